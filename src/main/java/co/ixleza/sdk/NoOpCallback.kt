/*
 * Shared function object that does nothing, for parameters that require a callback.
 */
package co.ixleza.sdk

internal object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
