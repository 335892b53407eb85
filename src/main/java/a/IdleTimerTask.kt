/*
 * Timer task that asks the tracker to move to IDLE_WITHOUT_TOUCH each time the idle timer fires.
 */
package a

import java.util.TimerTask

internal class IdleTimerTask : TimerTask() {
    override fun run() {
        TouchLifecycleTracker.transitionTo(TouchState.IDLE_WITHOUT_TOUCH)
    }
}
