/*
 * Turns a captured camera frame into a size-limited bitmap. imageProxyToBitmap decodes the encoded
 * bytes of the first plane and scales the result so neither side exceeds TSCameraView.MAX_WIDTH.
 * It then measures the JPEG size at quality 100 and, if that is over
 * TSCameraView.TAKE_PICTURE_MAX_SIZE, recompresses at a lower quality before decoding back to a
 * bitmap.
 */
package com.obridex.identityverification.ui.customviews.preview.camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.camera.core.ImageProxy
import com.obridex.identityverification.logic.TSVerifyIDModuleInfo
import com.ts.coresdk.TSLog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Scales down a bitmap if either dimension exceeds the given maximum.
 * Maintains aspect ratio.
 *
 * @param source the original bitmap
 * @param maxDimension max allowed width/height in pixels
 * @return possibly scaled bitmap
 */
fun scaleBitmapIfNeeded(source: Bitmap, maxDimension: Int): Bitmap {
    val width = source.width
    val height = source.height

    if (width <= maxDimension && height <= maxDimension) return source

    val aspectRatio = width.toFloat() / height.toFloat()
    val newWidth: Int
    val newHeight: Int

    // The longer side becomes maxDimension: 4000x3000 with max 2000 gives aspect 1.33 and
    // 2000x1500, and 3000x4000 gives 0.75 and 1500x2000. Square images take the else branch.
    if (aspectRatio > 1) {
        newWidth = maxDimension
        newHeight = (maxDimension / aspectRatio).toInt()
    } else {
        newHeight = maxDimension
        newWidth = (maxDimension * aspectRatio).toInt()
    }

    return Bitmap.createScaledBitmap(source, newWidth, newHeight, true)
}

fun ImageProxy.imageProxyToBitmap(context: Context): Bitmap? {
    val buffer: ByteBuffer = planes.firstOrNull()?.buffer ?: return null
    // Rewinding makes the copy start at byte zero even if the buffer's position was moved by an
    // earlier read.
    buffer.rewind()
    val bytes = ByteArray(buffer.remaining()).also { buffer.get(it) }

    // A null result from decoding, for bytes that are not a decodable image, ends the conversion
    // with null.
    val origBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
    TSLog.d(
        context,
        TSVerifyIDModuleInfo,
        "Image resolution [original]: ${origBitmap.width}x${origBitmap.height}"
    )

    val scaledBitmap = scaleBitmapIfNeeded(origBitmap, TSCameraView.MAX_WIDTH)
    TSLog.d(
        context,
        TSVerifyIDModuleInfo,
        "Image resolution [scaled]: ${scaledBitmap.width}x${scaledBitmap.height}"
    )
    val currentSize = getBitmapSize(scaledBitmap, 100)

    val maxSizeBytes = TSCameraView.TAKE_PICTURE_MAX_SIZE // 3 MB

    // Quality scales with the size ratio, for example 6,000,000 bytes against a 3,000,000 limit
    // gives 50.
    val quality = if (currentSize.toFloat() > maxSizeBytes) {
        val estimatedQuality = (maxSizeBytes / currentSize.toFloat() * 100).toInt()
        estimatedQuality
    } else {
        100
    }

    val outputStream = ByteArrayOutputStream()
    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)

    val compressedBitmap = BitmapFactory.decodeStream(
        ByteArrayInputStream(outputStream.toByteArray())
    )

    return compressedBitmap
}

fun Bitmap.rotate(degrees: Float): Bitmap {
    // With a 90 or 270 degree rotation the resulting bitmap has its width and height swapped.
    val matrix = Matrix().apply { postRotate(degrees) }
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

/**
 * Gets the size by compressing the whole bitmap into memory and counting the JPEG bytes.
 */
fun getBitmapSize(bitmap: Bitmap, quality: Int): Long {
    val outputStream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
    return outputStream.toByteArray().size.toLong()
}
