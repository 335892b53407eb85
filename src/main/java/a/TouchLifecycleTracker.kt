/*
 * Singleton that wraps each started activity's window callback in an InputWatcher and unwraps it
 * when the activity stops. It holds the shared per-app touch buckets, whose access the bucket
 * functions guard with mutex. It also runs a small touch state machine whose notifications are
 * posted to the listener on the main thread. The lifecycle hooks take effect only after register
 * has been called with the Application. restartTimer schedules IdleTimerTask, which drives the
 * idle state.
 */
package a

import android.app.Activity
import touch.InputWatcher
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.util.Timer
import kotlinx.coroutines.sync.Mutex

internal object TouchLifecycleTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Current idle timer. It is replaced on every restart and set to null if scheduling throws.
     */
    var timer: Timer? = null
    var state = TouchTracker()
    var listener: TouchStateListener? = null
    val mutex = Mutex()
    var registered = false

    /** Restarts the idle timer, which fires every 30 seconds. */
    fun restartTimer() {
        try {
            // Cancelling first keeps a single live idle timer, so the countdown starts over from
            // the latest call.
            timer?.cancel()
        } catch (_: Exception) {}
        timer = null
        try {
            val newTimer = Timer()
            timer = newTimer
            // The task first runs after 30 s and then every 30 s. Repeat firings are ignored by
            // transitionTo because the state already equals IDLE_WITHOUT_TOUCH.
            newTimer.scheduleAtFixedRate(
                IdleTimerTask(),
                30000L,
                30000L
            )
        } catch (_: Exception) {
            timer = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        val window = activity.window
        // onActivityStopped later puts back the watcher's delegate.
        window.callback = InputWatcher(window.callback)
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        val window = activity.window
        val callback = window.callback
        // The callback is unwrapped only while it is still an InputWatcher, so a callback that
        // other code has replaced since is left alone.
        if (callback is InputWatcher) {
            window.callback = callback.delegate
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * A request for the current state does nothing. WAITING_FOR_TOUCHES is always applied. From
     * WAITING_FOR_TOUCHES any target is applied, and from RECEIVED_FIRST_TOUCH both
     * CAPACITY_IS_FULL and IDLE_WITHOUT_TOUCH go through. For example, in IDLE_WITHOUT_TOUCH a
     * CAPACITY_IS_FULL request returns without any effect.
     */
    fun transitionTo(state: TouchState) {
        val current = this.state.touchState
        if (current == state) return
        // Moving back to WAITING_FOR_TOUCHES is always allowed; other moves depend on the current state
        if (state != TouchState.WAITING_FOR_TOUCHES) {
            when (current) {
                TouchState.WAITING_FOR_TOUCHES -> {}
                TouchState.RECEIVED_FIRST_TOUCH -> when (state) {
                    TouchState.RECEIVED_FIRST_TOUCH -> return
                    TouchState.WAITING_FOR_TOUCHES, TouchState.CAPACITY_IS_FULL, TouchState.IDLE_WITHOUT_TOUCH -> {}
                }
                // These states accept no target other than WAITING_FOR_TOUCHES.
                TouchState.CAPACITY_IS_FULL, TouchState.IDLE_WITHOUT_TOUCH -> return
            }
        }
        applyTransition(state)
    }

    private fun notifyFirstTouch(touchLifecycleTracker: TouchLifecycleTracker) {
        listener?.notifyFirstTouch(touchLifecycleTracker)
    }

    private fun notifyCapacityFull(touchLifecycleTracker: TouchLifecycleTracker) {
        listener?.notifyCapacityFull(touchLifecycleTracker)
    }

    private fun notifyIdle(touchLifecycleTracker: TouchLifecycleTracker) {
        listener?.notifyIdle(touchLifecycleTracker)
    }

    private fun applyTransition(state: TouchState) {
        when (state) {
            TouchState.RECEIVED_FIRST_TOUCH -> {
                // Notifications are posted to the main looper, so the listener runs later on the
                // main thread; listener is read when the posted block runs, and a null listener
                // makes it do nothing.
                Handler(Looper.getMainLooper()).post { notifyFirstTouch(this) }
            }
            TouchState.CAPACITY_IS_FULL -> {
                Handler(Looper.getMainLooper()).post { notifyCapacityFull(this) }
            }
            TouchState.IDLE_WITHOUT_TOUCH -> {
                Handler(Looper.getMainLooper()).post { notifyIdle(this) }
            }
            // Returning to waiting stores the state without notifying anyone.
            TouchState.WAITING_FOR_TOUCHES -> {}
        }
        // The new state is stored whether or not a listener is set.
        this.state.touchState = state
    }

    fun register(application: Application) {
        // The flag is set before the callbacks are registered with the application.
        registered = true
        application.registerActivityLifecycleCallbacks(this)
    }
}
