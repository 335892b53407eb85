/*
 * Empties each app's touch bucket under the tracker mutex while keeping its app id registered for
 * later touches.
 */
package a

import kotlinx.coroutines.sync.withLock

internal suspend fun clearAppBuckets() {
    TouchLifecycleTracker.mutex.withLock {
        for (appId in TouchLifecycleTracker.state.touchesById.keys) {
            TouchLifecycleTracker.state.touchesById[appId] = arrayListOf()
        }
    }
}
