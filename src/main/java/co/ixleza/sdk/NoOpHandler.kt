/*
 * Shared zero-argument function object whose invocation has no effect.
 */
package co.ixleza.sdk

internal object NoOpHandler : () -> Unit {

    override fun invoke() = Unit
}
