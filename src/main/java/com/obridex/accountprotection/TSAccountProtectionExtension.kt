/*
 * Lazily creates one process-wide holder whose actions object is an SdkStopper built from the
 * application context.
 */
package com.obridex.accountprotection

import android.app.Application
import com.obridex.accountprotection.stopsdk.impl.SdkStopper

class TSAccountProtectionExtension private constructor(context: Application) {
    val actions: TSAccountProtectionExtensionInterface = SdkStopper(context.applicationContext)

    companion object {
        @Volatile
        private var INSTANCE: TSAccountProtectionExtension? = null

        @JvmStatic
        fun getInstance(context: Application) : TSAccountProtectionExtension{
            // The second null check under the lock stops two racing threads from each building an
            // instance.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: TSAccountProtectionExtension(context).also { INSTANCE = it }
            }
        }
    }
}
