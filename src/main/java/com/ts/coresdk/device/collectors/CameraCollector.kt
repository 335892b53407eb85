/*
 * Reports the device's camera IDs and each camera's sensor orientation as one CameraInfo attribute
 * under the Camera key. collectOne hands off to collectCamera, which gets the IDs from the Camera2
 * CameraManager first and then looks up characteristics only for those IDs. Each step catches
 * CameraAccessException, logs it and returns an empty collection, so the attribute is still built
 * when camera access fails.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager

import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.device.model.CameraInfo
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

internal class CameraCollector : SingleCollectable() {

    private val cameraKey = TSDeviceDataAttributeKey.Camera

    override fun collectOne(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration,
    ): TSDeviceDataAttribute {
        return collectCamera(context, tsModuleInfo, configuration)
    }

    override val key: TSDeviceDataAttributeKey
        get() = cameraKey

    fun collectCamera(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration,
    ): CameraInfo {
        val cameraManager = context.getSystemService(Context.CAMERA_SERVICE)
                as CameraManager

        val ids = getCameraIds(context, tsModuleInfo, cameraManager)
        // The orientation lookup only uses the IDs returned above, so when the ID list comes back
        // empty the orientation map is empty too.
        val orientations = getCameraOrientations(context, tsModuleInfo, cameraManager, ids)
        return CameraInfo(key, ids, orientations)
    }

    private fun getCameraIds(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        cameraManager: CameraManager
    ): List<String> {
        return try {
            cameraManager.cameraIdList.toList()
        } catch (e: CameraAccessException) {
            TSLog.e(context, tsModuleInfo, "Failed to get camera ids list", e)
            // With an empty list, the orientation loop runs zero times.
            listOf()
        }
    }

    private fun getCameraOrientations(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        cameraManager: CameraManager,
        cameraIds: List<String>,
    ): Map<String, String> {
        // The try wraps the whole loop, so a CameraAccessException for any one ID discards the
        // orientations already gathered and returns an empty map.
        return try {
            val orientations = mutableMapOf<String, String>()
            for (id in cameraIds) {
                val characteristics = cameraManager.getCameraCharacteristics(id)
                val cOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)
                // SENSOR_ORIENTATION is nullable, and a null value is stored as the string "null";
                // for example, ID "0" with a value of 90 gives the entry "Orientation of camera id
                // 0" → "90".
                orientations["Orientation of camera id $id"] = cOrientation.toString()
            }
            orientations
        } catch (e: CameraAccessException) {
            TSLog.e(context, tsModuleInfo, "Failed to get camera orientation info", e)
            emptyMap()
        }
    }
}
