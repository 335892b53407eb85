package com.obridex.identityverification.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 *  Start actions identify the process through which the identity verification will proceed.
 */
sealed class InitializedActions(
    open val baseUrl: String,
    open val startToken: String?,
    open val deviceSessionId: String?,
) : Parcelable {

    /**
     *
     *  Start action identifies the process through which the verification starts new.
     *
     *  @property baseUrl The base Url of iDV
     *  @property startToken The token used to start the identity verification.
     */
    @Parcelize
    data class Start(
        override val baseUrl: String,
        override val startToken: String?,
    ) : InitializedActions(baseUrl, startToken, null)

    /**
     *
     * StartFaceAuth action identifies the process through which the Face Auth starts.
     *
     * @property baseUrl The base Url of iDV
     * @property deviceSessionId The deviceSessionId used to start the face authentication.
     */
    @Parcelize
    data class StartFaceAuth(
        override val baseUrl: String,
        override val deviceSessionId: String?,
    ) : InitializedActions(baseUrl, null, deviceSessionId)

    /**
     * Recapture action identifies a recapture of a previous verification.
     *
     * @property baseUrl The base Url of iDV
     * @property startToken The token used to start the identity verification.
     * @property previousSessionID The id of the previous session.
     * @property previousUserToken The user token of the previous session.
     * @property previousDeviceSessionId The deviceSessionId used to start the previous verification.
     */
    @Parcelize
    data class Recapture(
        override val baseUrl: String,
        override val startToken: String?,
        val previousSessionID: String,
        val previousUserToken: String,
        val previousDeviceSessionId: String,
    ) : InitializedActions(baseUrl, startToken, null)
}
