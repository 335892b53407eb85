/*
 * Platform fragment version of the support-library attach callback. FragmentCallbackRegistrar
 * registers it for non-AppCompat activities on API 26 and above, and it emits the same
 * "fragment_load" event.
 */
package com.obridex.accountprotection.collection.dynamic

import android.app.Fragment
import android.app.FragmentManager
import android.content.Context
import com.obridex.accountprotection.collection.core.Collector.CollectorCallback
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog

class LegacyFragmentLifecycleCallbacksAttach(
    private var collectorCallback: CollectorCallback
) : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentAttached(fm: FragmentManager?, f: Fragment?, context: Context?) {
        super.onFragmentAttached(fm, f, context)

        // Every parameter is nullable here, so a null fragment or context does not throw. Logging
        // is skipped, and the target text contains "null", e.g. "null.LoginFragment".
        val fragmentName = f?.javaClass?.simpleName
        val appPkgName = context?.applicationContext?.packageName
        context?.let {
            TSLog.d(
                it, TSModuleInfoRiskIDImp,
                "Fragment Attached - Name: $fragmentName"
            )
        }
        collectorCallback.onCollected(
            CollectorGroup.InteractionEvent(
                category = "interaction",
                action = "fragment_load",
                timestamp = System.currentTimeMillis(),
                target = "$appPkgName.$fragmentName"
            )
        )
    }
}
