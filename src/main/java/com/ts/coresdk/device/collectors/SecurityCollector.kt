/*
 * Builds one SecurityInfo attribute from four independent probes: whether the keyguard is secure,
 * the names of the registered java.security providers, the storage encryption status as text, and
 * a comma-separated list of all media codec names. Each probe wraps its main query in a catch that
 * logs through TSLog with the supplied module info. On failure a probe falls back to false, an
 * empty list or an empty string, so a caught failure leaves the other probes and the attribute
 * intact.
 */
package com.ts.coresdk.device.collectors

import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.media.MediaCodecList
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.device.model.SecurityInfo
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration
import java.security.Security

class SecurityCollector : SingleCollectable() {
    override val key: TSDeviceDataAttributeKey = TSDeviceDataAttributeKey.Security

    override fun collectOne(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration,
    ): TSDeviceDataAttribute {
        return collectSecurity(context, tsModuleInfo, configuration)
    }

    fun collectSecurity(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration,
    ): SecurityInfo {

        val pinSecurity = checkPinSecurity(context, tsModuleInfo)
        val securityProviders = getSecurityProviders(context, tsModuleInfo)
        val encryptionStatus = getEncryptionStatus(context, tsModuleInfo)
        val codecList = getCodecList(context, tsModuleInfo)

        return SecurityInfo(
            attrKey = key,
            isPinSecurityEnabled = pinSecurity,
            securityProviders = securityProviders,
            encryptionStatus = encryptionStatus,
            codecList = codecList
        )
    }

    /*
     * Check for a secure lock screen.
     */
    private fun checkPinSecurity(context: Context, tsModuleInfo: ITSModuleInfo): Boolean {
        // isKeyguardSecure is true when a PIN, pattern or password is set, or when a SIM card is
        // currently locked, not only for a PIN. Only a NullPointerException is caught here.
        var result = false
        val km = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        try {
            result = km.isKeyguardSecure
        } catch (e: NullPointerException) {
            TSLog.e(context, tsModuleInfo, "Failed to get pin security state", e)
        }
        return result
    }

    /*
     * Returns the names of the installed security providers
     */
    private fun getSecurityProviders(context: Context, tsModuleInfo: ITSModuleInfo): List<String> {
        val result = ArrayList<String>()
        try {
            // Provider names keep the order Security.getProviders returns them in. Any failure
            // discards partial results and returns an empty list.
            val providers = Security.getProviders()
            for (p in providers) {
                result.add(p.name)
            }
        } catch (e: Throwable) {
            TSLog.e(context, tsModuleInfo, "Failed to get security providers", e)
            return emptyList()
        }
        return result
    }

    /*
     * Returns encryption status
     */
    private fun getEncryptionStatus(context: Context, tsModuleInfo: ITSModuleInfo): String {
        // The status starts empty, so a failed query or any status code not listed below returns
        // an empty string rather than a label.
        var encryptionStatus: String = ""
        val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        try {
            when (dpm.storageEncryptionStatus) {
                DevicePolicyManager.ENCRYPTION_STATUS_UNSUPPORTED -> encryptionStatus = "unsupported"
                DevicePolicyManager.ENCRYPTION_STATUS_INACTIVE -> encryptionStatus = "inactive"
                DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING -> encryptionStatus = "activating"
                DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE -> encryptionStatus = "active"
                DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER -> encryptionStatus =
                    "active per user"
            }
        } catch (e: Throwable) {
            TSLog.e(context, tsModuleInfo, "Failed to get encryption status", e)
        }
        return encryptionStatus
    }

    /*
     * Returns codecList
     */
    private fun getCodecList(context: Context, tsModuleInfo: ITSModuleInfo): String {
        var codecList: String = ""
        try {
            // ALL_CODECS covers every codec on the device, not only those meant for regular
            // playback. The names are joined with ", ", giving for example
            // "c2.android.aac.decoder, OMX.google.mp3.decoder".
            codecList =
                MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos.joinToString(", ") { it.name }
        } catch (e: Throwable) {
            TSLog.e(context, tsModuleInfo, "Failed to get codec list", e)
        }

        return codecList
    }
}
