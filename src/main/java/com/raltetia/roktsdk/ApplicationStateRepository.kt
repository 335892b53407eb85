/*
 * Shared SDK state held across screens: the front activity, the open layout close handlers, and a
 * bag per execute id. The activity is held through a weak reference. Each collection is guarded by
 * synchronizing on itself, so any new method that touches one must do the same.
 */
package com.raltetia.roktsdk

import android.app.Activity
import com.raltetia.roktsdk.ui.LayoutCloseHandler
import java.lang.ref.WeakReference

/**
 * The callback is held weakly and may already be gone when read. The end timestamp is volatile, so
 * a value written on one thread is visible on others.
 */
class ExecuteStateBag(
    val callback: WeakReference<Rokt.RoktCallback>,
    val eventStartTimestamp: Long,
) {
    @Volatile
    var eventEndTimeStamp: Long? = null
}

/** The state the SDK keeps across screens: the current activity, open layouts, and each execute's bag. */
class ApplicationStateRepository {
    /**
     * The weak reference keeps the repository from holding a destroyed activity in memory; the
     * getter returns null once the activity is collected.
     */
    private var activityReference: WeakReference<Activity>? = null
    var currentActivity: Activity?
        get() = activityReference?.get()
        set(value) {
            activityReference = value?.let { WeakReference(it) }
        }

    /**
     * This is a set, so registering the same handler twice keeps one entry.
     */
    private val closables = mutableSetOf<LayoutCloseHandler>()
    private val executeStateBags = mutableMapOf<String, ExecuteStateBag>()

    fun addClosableReference(handler: LayoutCloseHandler) = synchronized(closables) { closables.add(handler) }

    fun removeClosableReference(handler: LayoutCloseHandler) = synchronized(closables) { closables.remove(handler) }

    /**
     * A bag added under an existing execute id replaces the earlier bag.
     */
    fun addExecuteStateBag(executeId: String, bag: ExecuteStateBag) = synchronized(executeStateBags) { executeStateBags[executeId] = bag }

    fun getExecuteStateBag(executeId: String): ExecuteStateBag? = synchronized(executeStateBags) { executeStateBags[executeId] }
}
