/*
 * Registers an empty touch bucket for each given app id under the tracker mutex. Ids that already
 * exist keep their stored touches, so repeated or duplicate ids change nothing.
 */
package a

import kotlinx.coroutines.sync.withLock

internal suspend fun initializeAppBuckets(appIds: ArrayList<String>) {
    TouchLifecycleTracker.mutex.withLock {
        for (appId in appIds) {
            if (!TouchLifecycleTracker.state.touchesById.keys.contains(appId)) {
                TouchLifecycleTracker.state.touchesById[appId] = arrayListOf()
            }
        }
    }
}
