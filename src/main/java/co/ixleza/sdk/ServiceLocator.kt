package co.ixleza.sdk

/**
 * The SDK's services by the type they are registered under.
 */
open class ServiceLocator {
    @PublishedApi
    internal val services = HashMap<Class<*>, Any>()

    fun <T : Any> register(type: Class<T>, service: T) {
        services[type] = service
    }

    inline fun <reified T> getService(): T =
        services[T::class.java] as? T ?: throw IllegalStateException("No service registered for ${T::class.java.name}")

    /**
     * The service registered under interface I, as its implementation T.
     */
    @JvmName("getServiceAs")
    inline fun <reified I, reified T : I> getService(): T =
        services[I::class.java] as? T ?: throw IllegalStateException("No ${T::class.java.name} registered for ${I::class.java.name}")
}

typealias ServiceRegistry = ServiceLocator
