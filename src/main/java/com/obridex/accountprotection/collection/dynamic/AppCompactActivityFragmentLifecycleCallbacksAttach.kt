/*
 * Turns each support-library fragment attach into a "fragment_load" interaction event: the
 * fragment manager calls onFragmentAttached, which logs the fragment's simple class name and
 * passes a new event to the shared CollectorCallback.
 */
package com.obridex.accountprotection.collection.dynamic

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.obridex.accountprotection.collection.core.Collector.CollectorCallback
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog

class AppCompactActivityFragmentLifecycleCallbacksAttach(
    var collectorCallback: CollectorCallback
) : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        super.onFragmentAttached(fm, f, context)

        val fragmentName = f.javaClass.simpleName
        val appPkgName = context.applicationContext.packageName
        TSLog.d(
            context, TSModuleInfoRiskIDImp,
            "Fragment is Attached, Fragment Name: $fragmentName"
        )

        // The target joins the app package and fragment class name with a dot, e.g.
        // "com.example.app.LoginFragment", and the timestamp is wall-clock milliseconds at attach
        // time.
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
