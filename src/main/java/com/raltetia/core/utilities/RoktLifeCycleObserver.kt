/*
 * Keeps LifecycleHandler callbacks and calls resume() on each at the next resume of the given
 * lifecycle, then drops them, so each observe call fires at most once.
 */
package com.raltetia.core.utilities

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class RoktLifeCycleObserver(private val lifecycle: Lifecycle) : DefaultLifecycleObserver {

    private val listeners = mutableSetOf<LifecycleHandler>()

    override fun onResume(owner: LifecycleOwner) {
        synchronized(this) {
            listeners.forEach { lifecycleHandler ->
                lifecycleHandler.resume()
            }
            // Clearing under the same lock means later resumes skip every handler until observe
            // adds it again.
            listeners.clear()
        }
    }

    fun observe(
        lifecycleHandler: LifecycleHandler,
    ) {
        lifecycle.addObserver(this)
        synchronized(this) {
            listeners.add(lifecycleHandler)
        }
    }
}
