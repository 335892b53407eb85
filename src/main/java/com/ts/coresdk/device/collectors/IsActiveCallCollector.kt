/*
 * Reports whether the device is in a phone call by reading the audio mode once per collection;
 * collectOne delegates to collectCallState, and the result carries the fixed IsActiveCall key.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import android.media.AudioManager
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.device.model.IsActiveCall
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

class IsActiveCallCollector : SingleCollectable() {

    private val isActiveCallKey = TSDeviceDataAttributeKey.IsActiveCall

    override fun collectOne(context: Context, info: ITSModuleInfo, configuration: TSDeviceDataConfiguration): TSDeviceDataAttribute? {
        return collectCallState(context, info, configuration)
    }

    override val key: TSDeviceDataAttributeKey get() {
        return this.isActiveCallKey
    }

    fun collectCallState(context: Context, info: ITSModuleInfo, configuration: TSDeviceDataConfiguration): IsActiveCall {
        val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Only MODE_IN_CALL counts, so a ringing phone or the MODE_IN_COMMUNICATION mode used by
        // VoIP apps yields false.
        val isInCallActive: Boolean = audioManager.mode == AudioManager.MODE_IN_CALL
        return IsActiveCall(key, isInCallActive)
    }
}
