package com.obridex.identityverification

/**
 * Represents the parameters passed to the onUserStatusUpdate method in the ITSIdentityVerificationStatus or ITSDigitalIDVerificationListener interface.
 * @property accessToken A token identifying the user
 * @property sessionId A token identifying the verification session of the user
 * @property deviceSessionId A token identifying the API device session of the user
 */
data class UserParameters(
    val accessToken: String?,
    val sessionId: String?,
    val deviceSessionId: String?
)
