/*
 * Drives FingerInteractionCoordinator with MotionEvents built by hand on a bare FrameLayout, with
 * coroutines running on TestScope's virtual time. The touch and gesture handlers add their JSON to
 * tracked, and touches from the cross-platform layer that GestureSuppressionInterceptor lets
 * through add their names to forwarded. The mutable now field is the one clock shared by the
 * interceptor and the time converter, so the tests move it by hand, while coordinator delays
 * advance only through advanceTimeBy.
 */
package com.dynatrace.agent

import android.app.Application
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.dynatrace.agent.compose.userinteraction.model.ComposeElementInfo
import com.dynatrace.agent.compose.userinteraction.model.ComposeTouchEvent
import com.dynatrace.agent.storage.preference.ServerConfiguration
import com.dynatrace.agent.storage.preference.ServerConfigurationDataSource
import com.dynatrace.agent.userinteraction.GestureSuppressionInterceptor
import com.dynatrace.agent.userinteraction.handler.FingerInteractionCoordinator
import com.dynatrace.agent.userinteraction.handler.GestureUserInteractionHandler
import com.dynatrace.agent.userinteraction.handler.TouchUserInteractionHandler
import com.dynatrace.agent.userinteraction.util.RectHelper
import com.dynatrace.agent.userinteraction.util.UptimeToEpochConverter
import com.dynatrace.agent.userinteraction.util.UserInteractionLogger
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FingerInteractionTest {
    private val scope = TestScope()
    /**
     * Both the uptime and epoch lambdas return this value, so converted times and the suppression
     * window change only when a test changes it.
     */
    private var now = 50_000L
    private val tracked = ArrayList<JSONObject>()
    private val forwarded = ArrayList<String>()
    private val config = object : ServerConfigurationDataSource {
        override val serverConfiguration = ServerConfiguration(100, 300, 10_000, true)
    }
    private val interceptor = GestureSuppressionInterceptor { now }
    private val logger = UserInteractionLogger()
    private val coordinator =
        FingerInteractionCoordinator(
            scope,
            TouchUserInteractionHandler(logger) { json, _, _ -> tracked.add(json) },
            GestureUserInteractionHandler(logger, { json, _, _ -> tracked.add(json) }, config),
            UptimeToEpochConverter({ now }, { now }),
            interceptor,
            RectHelper(),
        )
    private val root = FrameLayout(ApplicationProvider.getApplicationContext<Application>())

    /**
     * Every event shares down time 0 and y 10; only x and the event time t vary, so movement is
     * purely horizontal.
     */
    private fun event(action: Int, x: Float, t: Long) = MotionEvent.obtain(0, t, action, x, 10f, 0)

    /**
     * Builds the JSON of a touch that has a user interaction; the callback records the name if the
     * interceptor passes it on, whether at once or after holding it back.
     */
    private fun rnTouch(name: String, responder: String = "") {
        interceptor.intercept(
            JSONObject().put("characteristics.has_user_interaction", true).put("interaction.type", "touch")
                .put("ui_element.responder.detected_name", responder),
        ) { forwarded.add(name) }
    }

    @Test
    fun tapIsEmittedAsTouchAfterTheDelayAndReleasesBufferedCrossPlatformTouches() {
        coordinator.onMotionEvent(root, event(MotionEvent.ACTION_DOWN, 10f, 0))
        rnTouch("rn-tap")
        // Down at x 10 and up at x 12, 80 ms later: a 2-pixel move ends as a touch.
        coordinator.onMotionEvent(root, event(MotionEvent.ACTION_UP, 12f, 80))
        scope.advanceTimeBy(FingerInteractionCoordinator.NO_INTERACTION_DELAY + 1)
        // Only after the no-interaction delay has passed is the touch emitted and the held rn-tap
        // touch released.
        scope.runCurrent()

        assertEquals("touch", tracked.single().getString("interaction.type"))
        assertEquals("ACTION_UP", tracked.single().getString("interaction.touch.action"))
        assertEquals(listOf("rn-tap"), forwarded)
    }

    @Test
    fun swipeIsEmittedAsGestureAndSuppressesCrossPlatformTouchesForOneSecond() {
        coordinator.onMotionEvent(root, event(MotionEvent.ACTION_DOWN, 300f, 0))
        coordinator.onMotionEvent(root, event(MotionEvent.ACTION_MOVE, 200f, 40))
        rnTouch("buffered")
        // x goes from 300 to 200 to 100 in 90 ms, so the move is to the left, and the gesture's
        // duration is 90 − 0 = 90.
        coordinator.onMotionEvent(root, event(MotionEvent.ACTION_UP, 100f, 90))
        scope.advanceTimeBy(FingerInteractionCoordinator.NO_INTERACTION_DELAY + 1)
        scope.runCurrent()

        val gesture = tracked.single()
        assertEquals("gesture", gesture.getString("interaction.type"))
        assertEquals("left", gesture.getString("interaction.gesture.direction"))
        assertEquals(90, gesture.getLong("interaction.gesture.duration"))
        // At exactly the end of the window a touch is still held back; one millisecond later
        // touches pass.
        now += GestureSuppressionInterceptor.SUPPRESSION_WINDOW_MS
        rnTouch("suppressed")
        now += 1
        rnTouch("after-window")
        rnTouch("with-responder", responder = "Button")
        assertEquals(listOf("after-window", "with-responder"), forwarded)
    }

    @Test
    fun clickDuringPendingNamesTheViewAndClickableComposeElementIsEmittedAtOnce() {
        // The view's id is android.R.id.button1, and its entry name "button1" is what the emitted
        // touch reports as the element's name.
        val button = View(root.context).apply { id = android.R.id.button1 }
        root.addView(button)
        coordinator.onMotionEvent(root, event(MotionEvent.ACTION_DOWN, 10f, 0))
        coordinator.onMotionEvent(root, event(MotionEvent.ACTION_UP, 10f, 50))
        // A click arriving while the tap is pending gets the touch emitted at once, named after
        // the view, before any delay has passed.
        coordinator.onViewClick(button)
        assertEquals("button1", tracked.single().getString("ui_element.detected_name"))

        // A clickable element with bounds 0–100 is reported before the tap at x 10 to 20, y 10,
        // which lies inside it, so the touch is emitted at ACTION_UP with its name.
        coordinator.onComposeTouch(ComposeTouchEvent(ComposeElementInfo("Pay", true, Rect(0, 0, 100, 100))))
        coordinator.onMotionEvent(root, event(MotionEvent.ACTION_DOWN, 10f, 100))
        coordinator.onMotionEvent(root, event(MotionEvent.ACTION_UP, 20f, 150))
        assertEquals("Pay", tracked[1].getString("ui_element.detected_name"))
        scope.advanceTimeBy(FingerInteractionCoordinator.NO_INTERACTION_DELAY + 1)
        scope.runCurrent()
        // Running past the delay adds nothing more, and the coordinator is back in Idle.
        assertEquals(2, tracked.size)
        assertTrue(coordinator.state is com.dynatrace.agent.userinteraction.model.SequenceState.Idle)
    }
}
