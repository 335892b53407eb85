/*
 * Sends every Smart UI event to all registered listeners. A coroutine on the IO dispatcher
 * collects smartUISystemManager.smartUIEvents and calls notifyListener on the main thread for each
 * listener. Listeners are kept in registration order, and adding the same listener again has no
 * effect.
 */
package com.obridex.identityverification.ui.smartui.manager

import com.obridex.identityverification.ITSIdentityVerificationMosaicUIStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal object TSIDVSmartUINotificationManagerImpl : TSIDVSmartUINotificationManager {

    init {
        GlobalScope.launch(Dispatchers.IO) {
            smartUISystemManager.smartUIEvents.collect {
                // The copy is made under the lock, so adding or removing listeners during the
                // main-thread callbacks does not change the list being iterated, and the lock is
                // not held while the callbacks run.
                synchronized(smartUIListeners) { smartUIListeners.toList() }.forEach { listener ->
                    withContext(Dispatchers.Main) {
                        it.notifyListener(listener)
                    }
                }
            }
        }
    }

    private val smartUIListeners: MutableSet<ITSIdentityVerificationMosaicUIStatus> =
        LinkedHashSet()

    override fun addSmartUIListener(listener: ITSIdentityVerificationMosaicUIStatus) {
        synchronized(smartUIListeners) { smartUIListeners.add(listener) }
    }

    override fun removeSmartUIListener(listener: ITSIdentityVerificationMosaicUIStatus) {
        synchronized(smartUIListeners) { smartUIListeners.remove(listener) }
    }
}
