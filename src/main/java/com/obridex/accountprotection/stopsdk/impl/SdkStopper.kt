/*
 * Serves as the stop entry point: it drops the interaction tag registered under the calling class
 * and then calls enable on the shared configuration.
 */
package com.obridex.accountprotection.stopsdk.impl

import android.content.Context
import com.obridex.accountprotection.TSAccountProtectionExtensionInterface
import com.obridex.accountprotection.api.InteractionTags
import com.obridex.accountprotection.collection.configuration.ConfigurationManager
import com.obridex.accountprotection.stopsdk.StopSDKInterface

internal class SdkStopper(private val context: Context) : TSAccountProtectionExtensionInterface,
    StopSDKInterface {

    override fun stopSDK() {
        val stackTrace = Thread.currentThread().stackTrace
        // The class name comes from a fixed stack depth, so an extra wrapper call between the
        // caller and stopSDK would change which tag is removed.
        val className = stackTrace[3].className
        InteractionTags.remove(className)
        ConfigurationManager
            .getInstance(context)
            .enable()
    }

}
