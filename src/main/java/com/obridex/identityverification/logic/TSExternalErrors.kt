/*
 * Defines a closed set of error cases, each carrying the IDVType it arose under, so a `when` over
 * TSExternalErrors can be exhaustive. Only CameraPermissionRequired carries more data: the
 * CameraImageTypes the camera was needed for.
 */
package com.obridex.identityverification.logic

import com.obridex.identityverification.logic.imagedetction.IDVType
import com.obridex.identityverification.logic.imagedetction.imp.networking.requests.CameraImageTypes

/**
 * Each subclass overrides idvType and passes the same value to this constructor, so the base and
 * subclass properties agree.
 */
sealed class TSExternalErrors(open val idvType: IDVType) {
    data class CameraPermissionRequired(
        val cameraImageTypes: CameraImageTypes,
        override val idvType: IDVType
    ): TSExternalErrors(idvType)

    data class SessionNotValid(
        override val idvType: IDVType
    ) : TSExternalErrors(idvType)
    data class GenericServerError(
        override val idvType: IDVType
    ): TSExternalErrors(idvType)

    data class SdkNotInitialized(
        override val idvType: IDVType
    ): TSExternalErrors(idvType)

    data class NetworkError(
        override val idvType: IDVType
    ): TSExternalErrors(idvType)

    data class SdkDisabled(
        override val idvType: IDVType
    ): TSExternalErrors(idvType)

    data class VerificationStatusError(
        override val idvType: IDVType
    ) : TSExternalErrors(idvType)
}
