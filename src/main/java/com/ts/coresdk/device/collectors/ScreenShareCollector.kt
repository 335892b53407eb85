/*
 * Reports whether screen sharing appears to be on by looking for displays in the presentation
 * category. collectScreenShare sets the ScreenShare value to true when DisplayManager lists at
 * least one such display, for example an external or wireless display. When the device has no
 * presentation display, the value is false.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import android.hardware.display.DisplayManager
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.device.model.ScreenShare
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

class ScreenShareCollector : SingleCollectable() {
    override val key: TSDeviceDataAttributeKey = TSDeviceDataAttributeKey.IsShareScreenOn

    override fun collectOne(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration,
    ): TSDeviceDataAttribute {
        return collectScreenShare(context, tsModuleInfo, configuration)
    }

    fun collectScreenShare(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration,
    ): ScreenShare {
        // The application context is used, so the lookup does not depend on the caller's activity
        // or window.
        val displayManager: DisplayManager =
            context.applicationContext.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        return ScreenShare(
            attrKey = key,
            value = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).isNotEmpty()
        )
    }

}
