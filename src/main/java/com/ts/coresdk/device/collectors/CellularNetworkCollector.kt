/*
 * Reads the mobile network and SIM operator values from the system TelephonyManager into one
 * CellularNetwork attribute. collectOne, the SingleCollectable entry point, hands straight to
 * collectCellular. collectCellular tags the result with key, which always returns the same
 * CellularNetwork key, so every attribute this collector builds carries that one key.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import android.telephony.TelephonyManager

import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.device.model.CellularNetwork
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

internal class CellularNetworkCollector : SingleCollectable() {

    private val cellularKey = TSDeviceDataAttributeKey.CellularNetwork


    override fun collectOne(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration,
    ): TSDeviceDataAttribute {
        return collectCellular(context, tsModuleInfo, configuration)
    }

    override val key: TSDeviceDataAttributeKey
        get() = cellularKey

    /**
     * The operator values come straight from TelephonyManager. With no SIM or no registered
     * network they can be empty strings. networkOperator and simOperator hold the numeric MCC+MNC,
     * for example "310260".
     */
    fun collectCellular(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration,
    ): CellularNetwork {
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // countryCode is the ISO country of the registered network, not of the SIM. It comes as
        // lowercase letters such as "us", and it can be empty when the device is not registered.
        return CellularNetwork(
            attrKey = key,
            networkOperatorCode = telephonyManager.networkOperator,
            simOperatorCode = telephonyManager.simOperator,
            networkOperatorName = telephonyManager.networkOperatorName,
            countryCode = telephonyManager.networkCountryIso
        )
    }
}
