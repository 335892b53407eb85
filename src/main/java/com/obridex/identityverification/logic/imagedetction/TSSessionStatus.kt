package com.obridex.identityverification.logic.imagedetction

import com.obridex.identityverification.TSRecaptureReason
import com.obridex.identityverification.logic.TSExternalErrors

/**
 * Status of a verification or face-authentication session, tagged with the flow it belongs to.
 */
sealed class TSSessionStatus(open val idvType: IDVType) {
    data class Pending(override val idvType: IDVType) : TSSessionStatus(idvType)
    data class Capturing(override val idvType: IDVType) : TSSessionStatus(idvType)
    data class Processing(override val idvType: IDVType) : TSSessionStatus(idvType)
    data class Completed(override val idvType: IDVType) : TSSessionStatus(idvType)
    data class Recapture(override val idvType: IDVType, val recaptureReason: TSRecaptureReason?) : TSSessionStatus(idvType)
    data class Error(override val idvType: IDVType, val error: TSExternalErrors) : TSSessionStatus(idvType)
    data class CanceledSessionByUser(override val idvType: IDVType) : TSSessionStatus(idvType)
}

/**
 * Asks the server how far the images of the current session have got.
 */
internal interface TSUploadingImagesStatusProvider {
    fun checkStatus(): TSCameraImageDetectionResponse<TSSessionStatus>
}
