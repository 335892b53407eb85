/*
 * Lifecycle callbacks that track the activity in front in ApplicationStateRepository. The current
 * activity is set when an activity is created and again when it resumes, and cleared when that
 * same activity is destroyed. The other callbacks do nothing.
 */
package com.raltetia.roktsdk

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Keeps ApplicationStateRepository.currentActivity on the activity in front. */
class ActivityLifeCycleObserver(
    private val applicationStateRepository: ApplicationStateRepository,
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        applicationStateRepository.currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        applicationStateRepository.currentActivity = activity
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    /**
     * The activity is cleared only if the destroyed one is still the activity held, compared by
     * identity. For example, if A resumes, then B is created and resumes, then A is destroyed, B
     * stays current.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (applicationStateRepository.currentActivity === activity) applicationStateRepository.currentActivity = null
    }
}
