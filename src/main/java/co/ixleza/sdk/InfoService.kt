package co.ixleza.sdk

/**
 * Something a text opt-in can be sent through.
 */
interface OptInTarget

/**
 * The device's identity towards the SDK's server: device id, first and last visit, opt-in token.
 */
interface InfoService : OptInTarget {
    val deviceId: String?
    val token: String

    fun getFirstSeen(): Visit?

    fun getLastSeen(): Visit?

    /**
     * Sends a JSON payload; true when it was accepted.
     */
    fun send(payload: String): Boolean

    data class Visit(val timestamp: Long)
}
