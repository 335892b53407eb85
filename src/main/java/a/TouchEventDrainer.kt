/*
 * Appends an app's stored touches to the caller's list in their stored order and gives that app a
 * fresh empty bucket, all under the tracker mutex.
 */
package a

import kotlinx.coroutines.sync.withLock

internal suspend fun drainTouchEvents(appId: String, list: ArrayList<TouchPoint>): Unit? {
    TouchLifecycleTracker.mutex.withLock {
        // A null result means the app id has no bucket, and the caller's list is left as it was.
        val stored = TouchLifecycleTracker.state.touchesById[appId] ?: return null
        list.addAll(stored)
        TouchLifecycleTracker.state.touchesById[appId] = ArrayList()
        return Unit
    }
}
