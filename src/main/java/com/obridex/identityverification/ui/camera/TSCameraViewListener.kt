package com.obridex.identityverification.ui.camera

import android.graphics.Bitmap

/**
 * Receives the pictures the camera screens take.
 */
interface TSCameraViewListener {
    fun onTakePhotoClicked(image: Bitmap, cameraProviderResponseTime: Long)
    fun onTakePhotoCapturedFailed(t: Throwable?)
}
