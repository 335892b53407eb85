package co.ixleza.sdk

/**
 * What an SDK status permits.
 */
internal interface StatusPermissions {
    fun title(): String

    fun allowsRunningPostman(): Boolean

    fun allowsToSaveEventsToDatabase(): Boolean

    fun allowsToSaveEventsToPreverifiedList(): Boolean
}

/**
 * An internal error as the SDK reports it: the metric key and its message.
 */
internal data class SdkInternalError(val key: String, val message: String?)
