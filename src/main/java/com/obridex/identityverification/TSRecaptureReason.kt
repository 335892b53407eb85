package com.obridex.identityverification

/**
 * The reason the user is requested to re-capture part of their documents during DID MosaicUI flow
 */
sealed class TSRecaptureReason {
    /**
     * Indicates that the required document image is missing.
     */
    object ImageMissing : TSRecaptureReason()

    /**
     * Indicates that the document image quality is insufficient for processing.
     */
    object PoorImageQuality : TSRecaptureReason()

    /**
     * Indicates that there is a problem with the document image data.
     */
    object DocDamaged : TSRecaptureReason()

    /**
     * Indicates that the document provided is expired.
     */
    object DocExpired : TSRecaptureReason()

    /**
     * Indicates that the document provided is not supported.
     */
    object DocNotSupported : TSRecaptureReason()

    /**
     * Provides a custom reason for re-capture during DID MosaicUI flow
     *
     * @param reason Additional details about the re-capture.
     */
    data class Custom(val reason: String?) : TSRecaptureReason()
}
