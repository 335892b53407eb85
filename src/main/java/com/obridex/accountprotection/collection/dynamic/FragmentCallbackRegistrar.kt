/*
 * Decides whether an activity's view tree appears to host fragments and, if so, hooks an attach
 * callback into the matching fragment manager so that each fragment attach becomes a collected
 * event. An AppCompatActivity uses its support fragment manager, and other activities use the
 * platform manager from API 26 on. The two callback objects are created lazily and reused. That
 * means unregisterCallbacks, given the same activity, removes exactly what registerCallbacks
 * added.
 */
package com.obridex.accountprotection.collection.dynamic

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.obridex.accountprotection.collection.core.Collector.CollectorCallback

class FragmentCallbackRegistrar(private var collectorCallback: CollectorCallback) {

    /**
     * Holds the result of the most recent container scan made by registerCallbacks.
     */
    private var fragmentContainerFound = false

    // Kept so that unregistering removes the same instances that were registered
    private val supportFragmentCallbacks by lazy {
        AppCompactActivityFragmentLifecycleCallbacksAttach(collectorCallback)
    }
    private val legacyFragmentCallbacks by lazy {
        LegacyFragmentLifecycleCallbacksAttach(collectorCallback)
    }

    /**
     * Depth-first search that returns true at the first matching descendant; the root itself is
     * never tested. Any FrameLayout anywhere below the root counts. A plain View or an empty
     * ViewGroup returns false.
     */
    private fun hasFragmentContainer(view: View): Boolean {
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                // Check for known fragment containers
                if (
                    child is androidx.fragment.app.FragmentContainerView ||
                    (child as Any) is androidx.fragment.app.Fragment ||
                    child is FrameLayout || // Common fallback
                    child is ViewGroup && hasFragmentContainer(child) // Recursive check
                ) {
                    return true
                }
            }
        }
        return false
    }

    fun registerCallbacks(view: View, activity: Activity) {
        fragmentContainerFound = hasFragmentContainer(view)
        if (fragmentContainerFound) {
            if (activity is AppCompatActivity) {
                val fragmentManager = activity.supportFragmentManager
                // Passing true also reports fragments attached through nested child fragment
                // managers.
                fragmentManager.registerFragmentLifecycleCallbacks(
                    supportFragmentCallbacks, true
                )
            } else {
                // For android version >= 8.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val fragmentManager = activity.fragmentManager
                    fragmentManager.registerFragmentLifecycleCallbacks(
                        legacyFragmentCallbacks, true
                    )
                } // else -> not supported
            }

        }
    }

    /**
     * Skips the container scan, so it can be called whether or not registration took place; on a
     * non-AppCompat activity below API 26 it does nothing.
     */
    fun unregisterCallbacks(activity: Activity) {
        if (activity is AppCompatActivity) {
            val fragmentManager = activity.supportFragmentManager
            fragmentManager.unregisterFragmentLifecycleCallbacks(
                supportFragmentCallbacks
            )
        } else {
            // For android version >= 8.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val fragmentManager = activity.fragmentManager
                fragmentManager.unregisterFragmentLifecycleCallbacks(
                    legacyFragmentCallbacks
                )
            } // else -> not supported

        }
    }
}
