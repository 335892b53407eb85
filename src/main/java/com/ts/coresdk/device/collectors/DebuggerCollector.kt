/*
 * Reports whether a debugger is connected to this process as an IsDebuggerEnabled attribute.
 * collectOne hands off to collectDebugger, which ignores the context, module info and
 * configuration.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import android.os.Debug

import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.device.model.IsDebuggerEnabled
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

internal class DebuggerCollector : SingleCollectable() {

    private val debuggerKey = TSDeviceDataAttributeKey.IsDebuggerEnabled

    override fun collectOne(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration,
    ): TSDeviceDataAttribute {
        return collectDebugger(context, tsModuleInfo, configuration)
    }

    override val key: TSDeviceDataAttributeKey
        get() = debuggerKey

    fun collectDebugger(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): IsDebuggerEnabled {
        // The value is read at the moment of the call, so a debugger that attaches later is not
        // reflected.
        return IsDebuggerEnabled(key, Debug.isDebuggerConnected())
    }
}
