// Stand-in for the device camera of the identity SDK's capture screens. On a device CameraX hands the
// picture to the capture screen's ImageCapture callback; under Robolectric there is no camera, so
// the host (the test or run) installs this stand-in, which hands the screen shown an image: a small
// JPEG it draws, delivered through the screen's own capture callback as CameraX would.
package com.obridex.standin

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.obridex.identityverification.ui.customviews.preview.camera.TSCameraView
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

object StandInCamera {

    /**
     * Takes a picture on the capture screen the activity shows; false when no capture screen is
     * shown or nobody listens to it.
     */
    fun takePicture(activity: Activity): Boolean {
        val cameraView = findCameraView(activity.window.decorView) ?: return false
        val listener = cameraView.cameraViewListener ?: return false
        val jpeg = jpeg()
        TSCameraView.CameraCallback(activity, (activity as LifecycleOwner).lifecycleScope, listener, null)
            .onCaptureSuccess(JpegImageProxy(jpeg, 64, 48))
        return true
    }

    private fun findCameraView(view: View): TSCameraView<*>? {
        if (view is TSCameraView<*> && view.isShown) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findCameraView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    private fun jpeg(): ByteArray {
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.rgb(40, 90, 160))
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return out.toByteArray()
    }

    /** A JPEG capture: one plane holding the encoded bytes, as CameraX delivers JPEG pictures. */
    private class JpegImageProxy(bytes: ByteArray, private val width: Int, private val height: Int) : ImageProxy {
        private val encoded = ByteBuffer.wrap(bytes)
        private var cropRect = Rect(0, 0, width, height)
        private val plane = object : ImageProxy.PlaneProxy {
            override fun getRowStride() = 0
            override fun getPixelStride() = 0
            override fun getBuffer(): ByteBuffer = encoded
        }
        private val info = object : ImageInfo {
            private val timestamp = System.nanoTime()
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = timestamp
            override fun getRotationDegrees() = 0
            override fun getSensorToBufferTransformMatrix() = Matrix()
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }

        override fun close() {}
        override fun getCropRect() = cropRect
        override fun setCropRect(rect: Rect?) {
            cropRect = rect ?: Rect(0, 0, width, height)
        }
        override fun getFormat() = android.graphics.ImageFormat.JPEG
        override fun getHeight() = height
        override fun getWidth() = width
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(plane)
        override fun getImageInfo(): ImageInfo = info
        override fun getImage(): Image? = null
    }
}
