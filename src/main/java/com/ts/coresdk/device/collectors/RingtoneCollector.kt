/*
 * Reports the device's default ringtone as one RingtoneSource attribute. collectOne only delegates
 * to collectRingtone, which asks RingtoneManager for the default ringtone URI, loads a Ringtone
 * for that URI and stores the Ringtone's toString() text as the value.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import android.media.RingtoneManager
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.device.model.RingtoneSource
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

class RingtoneCollector : SingleCollectable() {
    override val key: TSDeviceDataAttributeKey = TSDeviceDataAttributeKey.RingtoneSource

    override fun collectOne(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration,
    ): TSDeviceDataAttribute {
        return collectRingtone(context, tsModuleInfo, configuration)
    }

    fun collectRingtone(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration,
    ): RingtoneSource {
        // The value named notification holds the default ringtone URI, because TYPE_RINGTONE is
        // requested rather than the notification sound.
        val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        val ringtone = RingtoneManager.getRingtone(context, notification)

        // The stored value is Ringtone.toString(), not the ringtone's title or URI.
        return RingtoneSource(
            attrKey = key,
            value = ringtone.toString()
        )
    }

}
