/*
 * Reads thirteen device settings, each through its own handler, from the system, global and secure
 * settings tables. Every handler is a SettingHandler that pairs an attribute key with a lambda run
 * with the Context as receiver. The companion's system, global and secure helpers do the lookup.
 * The lambda wraps either the raw string or a flag derived from it in that key's model type. The
 * handler list is built once per collector instance and reused on each collection.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import android.provider.Settings
import com.ts.coresdk.device.model.AdbEnabled
import com.ts.coresdk.device.model.AlarmAlertPath
import com.ts.coresdk.device.model.DataRoamingEnabled
import com.ts.coresdk.device.model.DevelopmentSettingsEnabled
import com.ts.coresdk.device.model.EndButtonBehaviour
import com.ts.coresdk.device.model.FontScale
import com.ts.coresdk.device.model.MultiKeyCollectable
import com.ts.coresdk.device.model.RttCallingMode
import com.ts.coresdk.device.model.ScreenOffTimeout
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TextAutoPunctuate
import com.ts.coresdk.device.model.TextAutoReplaceEnable
import com.ts.coresdk.device.model.Time12Or24
import com.ts.coresdk.device.model.TransitionAnimationScale
import com.ts.coresdk.device.model.WindowAnimationScale

/**
 * Collects values of the system, global and secure settings, each as the settings store it.
 */
internal class SystemSettingsCollector : MultiKeyCollectable() {

    /**
     * Boolean attributes are true only when the stored string is exactly "1". An unset setting
     * (null) or any other text, such as "0" or "true", gives false. String attributes pass null
     * through unchanged. Example: adb_enabled stored as "1" gives AdbEnabled true. Inside each
     * lambda, this is the Context and it is the handler's key.
     */
    override val handlers: List<Handler> = listOf(
        SettingHandler(TSDeviceDataAttributeKey.ScreenOffTimeout) { ScreenOffTimeout(it, system(this, Settings.System.SCREEN_OFF_TIMEOUT)) },
        SettingHandler(TSDeviceDataAttributeKey.Time12Or24) { Time12Or24(it, system(this, Settings.System.TIME_12_24)) },
        SettingHandler(TSDeviceDataAttributeKey.AlarmAlertPath) { AlarmAlertPath(it, system(this, "alarm_alert")) },
        SettingHandler(TSDeviceDataAttributeKey.EndButtonBehaviour) { EndButtonBehaviour(it, system(this, "end_button_behavior")) },
        SettingHandler(TSDeviceDataAttributeKey.FontScale) { FontScale(it, system(this, Settings.System.FONT_SCALE)) },
        SettingHandler(TSDeviceDataAttributeKey.TransitionAnimationScale) { TransitionAnimationScale(it, global(this, Settings.Global.TRANSITION_ANIMATION_SCALE)) },
        SettingHandler(TSDeviceDataAttributeKey.WindowAnimationScale) { WindowAnimationScale(it, global(this, Settings.Global.WINDOW_ANIMATION_SCALE)) },
        SettingHandler(TSDeviceDataAttributeKey.AdbEnabled) { AdbEnabled(it, global(this, Settings.Global.ADB_ENABLED) == "1") },
        SettingHandler(TSDeviceDataAttributeKey.RttCallingMode) { RttCallingMode(it, secure(this, "rtt_calling_mode") == "1") },
        SettingHandler(TSDeviceDataAttributeKey.TextAutoPunctuate) { TextAutoPunctuate(it, system(this, Settings.System.TEXT_AUTO_PUNCTUATE) == "1") },
        SettingHandler(TSDeviceDataAttributeKey.TextAutoReplaceEnable) { TextAutoReplaceEnable(it, system(this, Settings.System.TEXT_AUTO_REPLACE) == "1") },
        SettingHandler(TSDeviceDataAttributeKey.DataRoamingEnabled) { DataRoamingEnabled(it, global(this, Settings.Global.DATA_ROAMING) == "1") },
        SettingHandler(TSDeviceDataAttributeKey.DevelopmentSettingsEnabled) { DevelopmentSettingsEnabled(it, global(this, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED) == "1") },
    )

    /**
     * read is an extension lambda, so collect calls it with the context as receiver and the
     * handler's own attributeKey as argument. The key given to the constructor is therefore the
     * one the model object receives.
     */
    private class SettingHandler(
        key: TSDeviceDataAttributeKey,
        private val read: Context.(TSDeviceDataAttributeKey) -> TSDeviceDataAttribute?
    ) : Handler(key) {
        override fun collect(context: Context): TSDeviceDataAttribute? = context.read(attributeKey)
    }

    companion object {
        /**
         * Each helper reads through the app's ContentResolver and returns the setting's raw
         * string, or null when the setting is not present.
         */
        private fun system(context: Context, name: String): String? = Settings.System.getString(context.contentResolver, name)
        private fun global(context: Context, name: String): String? = Settings.Global.getString(context.contentResolver, name)
        private fun secure(context: Context, name: String): String? = Settings.Secure.getString(context.contentResolver, name)
    }
}
