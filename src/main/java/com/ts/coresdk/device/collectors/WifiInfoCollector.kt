/*
 * Reports whether the active connection is Wi-Fi and, where permitted, a SHA-256 hash of the Wi-Fi
 * MAC address. collectWifiInfo uses ConnectivityManager on API 29 and later and WifiManager before
 * that, and each path needs its own permission or yields null. The MAC passes through
 * hashMacAddress, stringToHexUpper, hexToBytes and sha256Hex. Errors are logged and turned into
 * null rather than thrown.
 */
package com.ts.coresdk.device.collectors

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration
import com.ts.coresdk.device.model.WifiInfo
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Locale

class WifiInfoCollector : SingleCollectable() {
    private val wifiInfoKey = TSDeviceDataAttributeKey.WiFiInfo

    override fun collectOne(context: Context, info: ITSModuleInfo, configuration: TSDeviceDataConfiguration): TSDeviceDataAttribute? {
        return collectWifiInfo(context, info, configuration)
    }

    override val key: TSDeviceDataAttributeKey get() {
        return this.wifiInfoKey
    }

    fun collectWifiInfo(context: Context, info: ITSModuleInfo, configuration: TSDeviceDataConfiguration): WifiInfo? {
        return try {
            // API 28 is Pie, so this branch covers API 29 and newer; a missing permission gives
            // null, not a WifiInfo with false.
            if (Build.VERSION.SDK_INT > 28) {
                if (hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                    readActiveNetworkWifi(context, info)
                } else {
                    null
                }
            } else {
                if (hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                    readConnectionWifi(context, info)
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            TSLog.e(context, info, "Could not collect wifi info", e)
            null
        }
    }

    /**
     * No service, no active network or no capabilities each give null, while a non-Wi-Fi network
     * gives a WifiInfo with isWifiActive false and no MAC.
     */
    private fun readActiveNetworkWifi(context: Context, info: ITSModuleInfo): WifiInfo? {
        return try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null

            val network = connectivityManager.activeNetwork ?: return null
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return null

            var isWifiActive = false
            var macAddress: String? = null

            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                isWifiActive = true
                val wifiInfo = networkCapabilities.transportInfo as? android.net.wifi.WifiInfo
                // Without ACCESS_FINE_LOCATION, Wi-Fi is still reported active but with a null
                // MAC.
                macAddress = if (wifiInfo != null && hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    val macStr = wifiInfo.macAddress
                    // 02:00:00:00:00:00 is the fixed address Android reports instead of the real
                    // one; hashing it would give the same value on every device, so it is stored
                    // as null.
                    if (macStr != "02:00:00:00:00:00") {
                        hashMacAddress(macStr)
                    } else {
                        null
                    }
                } else {
                    null
                }
            }
            WifiInfo(key, isWifiActive, macAddress)
        } catch (throwable: Throwable) {
            TSLog.e(context, info, "", throwable)
            null
        }
    }

    /**
     * Pre-API 29 path: a networkId of -1 means no network is joined, so the result is inactive
     * with no MAC. The inner catch makes any WifiManager failure return null from the whole
     * method.
     */
    private fun readConnectionWifi(context: Context, info: ITSModuleInfo): WifiInfo? {
        var isWifiActive = false
        var macAddress: String? = null

        return try {
            try {
                val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wifiManager.connectionInfo
                if (wifiInfo != null && wifiInfo.networkId != -1) {
                    isWifiActive = true
                    val wifiMacAddress = wifiInfo.macAddress
                    macAddress = if (wifiMacAddress != "02:00:00:00:00:00") {
                        hashMacAddress(wifiMacAddress)
                    } else {
                        null
                    }
                }
            } catch (throwable: Throwable) {
                TSLog.e(context, info, "Could not collect wifi mac", throwable)
                return null
            }

            WifiInfo(key, isWifiActive, macAddress)
        } catch (throwable: Throwable) {
            TSLog.e(context, info, "", throwable)
            null
        }
    }

    // Utility functions for hashing MAC address
    private fun hashMacAddress(macAddress: String?): String? {
        // Trims and lowercases with Locale.US so " AA:BB " and "aa:bb" hash alike. The hex round
        // trip restores the UTF-8 bytes: "aa:bb" becomes "61613A6262", then bytes 61 61 3A 62 62,
        // so the digest covers the normalised text.
        if (macAddress == null) return null
        val trimmed = macAddress.trim()
        val lowercased = trimmed.lowercase(Locale.US)
        val bytes = stringToHexUpper(lowercased)
        return sha256Hex(bytes)
    }

    // SHA-256 hashing function
    private fun sha256Hex(hex: String?): String? {
        if (hex == null) return null
        return try {
            val md = MessageDigest.getInstance("SHA-256")
            md.reset()
            val byteArray = hexToBytes(hex)
            md.update(byteArray)
            val hash = md.digest()

            // Each digest byte becomes two lowercase hex digits via %02x, so the 32-byte SHA-256
            // digest gives 64 characters.
            val builder = StringBuilder(hash.size * 2)
            for (b in hash) {
                builder.append(String.format("%02x", b))
            }
            builder.toString()
        } catch (e: Exception) {
            // Any failure yields null, which ends up as a missing MAC.
            null
        }
    }

    // Convert hex string to byte array
    private fun hexToBytes(hex: String): ByteArray {
        val len = hex.length
        val data = ByteArray(len / 2)
        var i = 0
        while (i < len) {
            // Two hex characters make one byte, high nibble first: "3A" gives (3 shl 4) + 10 = 58.
            // Expects an even length.
            data[i / 2] = ((Character.digit(hex[i], 16) shl 4) +
                    Character.digit(hex[i + 1], 16)).toByte()
            i += 2
        }
        return data
    }

    // Convert string to uppercase hex
    private fun stringToHexUpper(s: String): String {
        val byteArray = s.toByteArray(StandardCharsets.UTF_8)
        val sb = StringBuilder()
        for (b in byteArray) {
            // For the ASCII bytes of a MAC string, toHexString gives exactly two digits, e.g. ':'
            // (58) gives "3a", uppercased to "3A".
            val hex = Integer.toHexString(b.toInt())
            sb.append(hex.uppercase(Locale.ROOT))
        }
        return sb.toString()
    }

    companion object
}
