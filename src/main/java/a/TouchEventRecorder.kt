/*
 * Adds the current touch position to every app bucket under the tracker mutex and keeps only the
 * newest ten points in each. Each added point restarts the idle timer and may pick a state to
 * report. That state change is applied through transitionTo only after the lock is released.
 */
package a

import android.view.MotionEvent
import com.perimeterx.mobile_sdk.session.PXSessionsManager
import java.util.Date
import kotlinx.coroutines.sync.withLock

internal suspend fun recordTouchEvent(motionEvent: MotionEvent) {
    var nextState: TouchState? = null
    TouchLifecycleTracker.mutex.withLock {
        for (appId in TouchLifecycleTracker.state.touchesById.keys) {
            try {
                val touches = TouchLifecycleTracker.state.touchesById[appId]!!
                // Skip a touch at the same position as the last recorded one
                if (touches.isNotEmpty()) {
                    // Positions are compared after truncation to whole pixels, so x values of 10.2
                    // and 10.9 count as the same point.
                    if (touches.last().x == motionEvent.x.toInt() &&
                        touches.last().y == motionEvent.y.toInt()
                    ) {
                        continue
                    }
                }
                val x = motionEvent.x.toInt()
                val y = motionEvent.y.toInt()
                val time = Date().time
                // Milliseconds elapsed since PXSessionsManager.j_2, narrowed to an Int.
                val elapsedTime = (time - PXSessionsManager.j_2.time).toInt()
                motionEvent.eventTime
                val item = TouchPoint(x, y, elapsedTime)
                touches.add(item)
                // Keep only the last 10 touches
                val excess = maxOf(touches.size - 10, 0)
                if (1 <= excess) {
                    var removed = 1
                    while (true) {
                        touches.removeAt(0)
                        if (removed == excess) break
                        removed++
                    }
                }
                TouchLifecycleTracker.state.touchesById[appId] = touches
                // Each recorded point restarts the 30-second idle countdown.
                TouchLifecycleTracker.restartTimer()
                if (touches.size == 1) {
                    nextState = TouchState.RECEIVED_FIRST_TOUCH
                }
                // Once a bucket is full, every later touch leaves its size at 10 and picks
                // CAPACITY_IS_FULL again; transitionTo ignores that when the state is already
                // CAPACITY_IS_FULL. With several buckets, the last bucket's choice wins.
                if (touches.size == 10) {
                    nextState = TouchState.CAPACITY_IS_FULL
                }
            } catch (_: Exception) {
            }
        }
    }
    nextState?.let { TouchLifecycleTracker.transitionTo(it) }
    return
}
