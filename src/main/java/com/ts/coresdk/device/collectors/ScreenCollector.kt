/*
 * Measures the display and reports its full and visible dimensions in pixels as one Screen
 * attribute. On API 30 and later, the full size comes from WindowManager.maximumWindowMetrics and
 * the visible size from the context's resource DisplayMetrics. On older versions both come from
 * the default Display: getRealMetrics gives the full size and getMetrics gives the area left after
 * system decorations. In both branches, height and width hold the full size, while availHeight and
 * availWidth hold the visible size.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.device.model.Screen
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

class ScreenCollector : SingleCollectable() {
    override val key: TSDeviceDataAttributeKey = TSDeviceDataAttributeKey.Screen

    override fun collectOne(
        context: Context, tsModuleInfo: ITSModuleInfo, configuration: TSDeviceDataConfiguration
    ): TSDeviceDataAttribute {
        return collectScreen(context, tsModuleInfo, configuration)
    }

    fun collectScreen(
        context: Context, tsModuleInfo: ITSModuleInfo, configuration: TSDeviceDataConfiguration
    ): Screen {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // maximumWindowMetrics exists only from API 30, where defaultDisplay is deprecated, so the
        // two branches read sizes through different APIs.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Resource metrics follow the context's current configuration, so the visible size can
            // be smaller than the maximum window bounds.
            val visibleMetrics = context.resources.displayMetrics
            val visibleHeight = visibleMetrics.heightPixels
            val visibleWidth = visibleMetrics.widthPixels
            val usableHeight = wm.maximumWindowMetrics.bounds.height()
            val usableWidth = wm.maximumWindowMetrics.bounds.width()

            Screen(
                attrKey = key,
                height = usableHeight,
                width = usableWidth,
                availHeight = visibleHeight,
                availWidth = visibleWidth
            )
        } else {
            // getMetrics can exclude areas such as the navigation bar, so availHeight may be
            // smaller than height while the widths stay equal.
            val display = wm.defaultDisplay
            val realMetrics = DisplayMetrics()
            display.getRealMetrics(realMetrics)
            val screenHeight = realMetrics.heightPixels
            val screenWidth = realMetrics.widthPixels
            val visibleMetrics = DisplayMetrics()
            display.getMetrics(visibleMetrics)
            val visibleHeight = visibleMetrics.heightPixels
            val visibleWidth = visibleMetrics.widthPixels

            Screen(
                attrKey = key,
                height = screenHeight,
                width = screenWidth,
                availHeight = visibleHeight,
                availWidth = visibleWidth
            )
        }
    }

}
