/*
 * Reads the system's default input method setting and returns it as a single device data
 * attribute. collectOne delegates to collectDefaultKeyboard, which ignores its info and
 * configuration arguments.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import android.provider.Settings
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.device.model.DefaultKeyboard
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

/**
 * Default keyboard collector.
 */
internal class DefaultKeyboardCollectable : SingleCollectable() {
    override val key = TSDeviceDataAttributeKey.DefaultKeyboard

    override fun collectOne(
        context: Context,
        info: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): TSDeviceDataAttribute? {
        return collectDefaultKeyboard(context, info, configuration)
    }

    /**
     * Collects current default keyboard identifier.
     */
    fun collectDefaultKeyboard(
        context: Context,
        info: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): DefaultKeyboard {
        // Settings.Secure.getString returns null when the setting is absent, and that value is
        // passed on unchanged. No permission is needed to read this secure setting.
        return DefaultKeyboard(
            key,
            Settings.Secure.getString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD)
        )
    }
}
