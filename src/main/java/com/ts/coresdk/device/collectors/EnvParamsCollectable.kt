/*
 * Captures the process environment variables as one device data attribute. collectOne delegates to
 * collectEnvParams, which ignores its info and configuration arguments.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.device.model.EnvParams
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

/**
 * Environment variables collector.
 */
internal class EnvParamsCollectable : SingleCollectable() {
    override val key = TSDeviceDataAttributeKey.EnvParams

    override fun collectOne(
        context: Context,
        info: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): TSDeviceDataAttribute? {
        return collectEnvParams(context, info, configuration)
    }

    /**
     * Collects environment variables.
     */
    fun collectEnvParams(
        context: Context,
        info: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): EnvParams {
        // System.getenv returns an unmodifiable map of the whole process environment. It is passed
        // on with no filtering or copying here.
        return EnvParams(
            key,
            System.getenv()
        )
    }
}
