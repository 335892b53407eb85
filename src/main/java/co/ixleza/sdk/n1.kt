package co.ixleza.sdk

/**
 * What an SDK status permits.
 */
internal interface n1 {
    fun title(): String

    fun allowsRunningPostman(): Boolean

    fun allowsToSaveEventsToDatabase(): Boolean

    fun allowsToSaveEventsToPreverifiedList(): Boolean
}

/**
 * An internal error as the SDK reports it: the metric key and its message.
 */
internal data class v1(val key: String, val message: String?)
