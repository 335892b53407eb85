/*
 * Function object that returns the InteractionTracker instance from the given service registry
 * each time it is invoked.
 */
package co.ixleza.sdk

internal class InfoServiceFactory(private val registry: ServiceRegistry) : () -> InteractionTracker {
    override fun invoke(): InteractionTracker {
        return InteractionTracker.getInstance(registry)
    }
}
