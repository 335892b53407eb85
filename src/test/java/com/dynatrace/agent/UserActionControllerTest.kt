/*
 * Feeds UserActionController interactions and significant events, and collects everything it
 * dispatches in dispatched. The clock lambda returns the virtual time plus 1_000_000, so the
 * timestamps the tests pass are offsets from virtual time 0. The reporting flag is read through
 * the SessionInfo lambda, so a test can switch it between calls. Delayed closing and flushing
 * happen only when TestScope's time is advanced and runCurrent is called.
 */
package com.dynatrace.agent

import com.dynatrace.agent.di.SessionInfo
import com.dynatrace.agent.storage.preference.ServerConfiguration
import com.dynatrace.agent.storage.preference.ServerConfigurationDataSource
import com.dynatrace.agent.useraction.SignificantEvent
import com.dynatrace.agent.useraction.UserActionController
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Application

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserActionControllerTest {
    private val scope = TestScope()
    private val dispatched = ArrayList<JSONObject>()
    private var reporting = true
    private val config = object : ServerConfigurationDataSource {
        override val serverConfiguration = ServerConfiguration(100, 300, 10_000, true)
    }
    private val controller =
        UserActionController(
            { event, _ -> dispatched.add(event) },
            { scope.testScheduler.currentTime + 1_000_000 },
            config,
            { SessionInfo(reporting) },
            scope,
        ).also { it.uaEnable = true }

    private fun uia(name: String) = JSONObject().put("interaction.type", "touch").put("ui_element.detected_name", name)

    @Test
    fun interactionFollowedByRequestBecomesUserAction() {
        controller.onUserInteractionEnd(uia("book"), 1_000_000)
        // A web request 10 ms after the interaction starts an action; the interaction is
        // dispatched right away, carrying the new action's instance id.
        controller.onSignificantEvent(SignificantEvent.WebRequest(1_000_010))
        scope.runCurrent()
        // the interaction goes out at once, linked to the new action
        val id = dispatched.single().getString("user_action.instance_id")

        // One failed request with status 503 is added to the open action, counted once as a
        // request and once as a 5xx error.
        controller.incorporateEvent(JSONObject().put("characteristics.has_request", true).put("characteristics.has_failed_request", true).put("http.response.status_code", 503))
        scope.advanceTimeBy(299)
        scope.runCurrent()
        // At 299 ms the action is still open; by 301 ms it has been dispatched with the reason
        // completed.
        assertEquals(1, dispatched.size)
        scope.advanceTimeBy(2)
        scope.runCurrent()

        val ua = dispatched[1]
        assertEquals(id, ua.getString("user_action.instance_id"))
        assertEquals("same_view", ua.getString("user_action.type"))
        assertEquals("completed", ua.getString("user_action.complete_reason"))
        assertEquals(1, ua.getInt("user_action.requests.count"))
        assertEquals(1, ua.getInt("error.http_5xx_count"))
        assertEquals("book", ua.getString("ui_element.detected_name"))
    }

    @Test
    fun lonelyInteractionIsFlushedAfterValidationDelay() {
        controller.onUserInteractionEnd(uia("menu"), 1_000_000)
        // With no significant event, the interaction is held back: nothing has gone out at 99 ms,
        // it has by 101 ms, and it carries no action id.
        scope.advanceTimeBy(99)
        scope.runCurrent()
        assertTrue(dispatched.isEmpty())
        scope.advanceTimeBy(2)
        scope.runCurrent()
        assertEquals("menu", dispatched.single().getString("ui_element.detected_name"))
        assertFalse(dispatched.single().has("user_action.instance_id"))
    }

    @Test
    fun newActionInterruptsActiveOneAndBackgroundEndsIt() {
        controller.onUserInteractionEnd(uia("a"), 1_000_000)
        // Navigation after "a" starts the first action; navigation after "b", 50 ms later, starts
        // a second one that interrupts the first, and going to the background ends the second.
        controller.onSignificantEvent(SignificantEvent.Navigation)
        controller.onUserInteractionEnd(uia("b"), 1_000_050)
        controller.onSignificantEvent(SignificantEvent.Navigation)
        controller.onBackground()
        scope.runCurrent()

        val actions = dispatched.filter { it.has("user_action.complete_reason") }
        assertEquals(listOf("interrupted_by_automatic", "background"), actions.map { it.getString("user_action.complete_reason") })
        assertEquals(actions[1].getString("user_action.instance_id"), actions[0].getString("user_action.interrupted_by_instance_id"))
        assertEquals(actions[0].getString("user_action.instance_id"), actions[1].getString("user_action.interrupted_instance_id"))
        // The duration is 1_000_050 − 1_000_000 = 50, running from the first action's start to the
        // interrupting interaction.
        assertEquals(50, actions[0].getLong("duration"))
    }

    @Test
    fun nothingIsDispatchedWhenReportingIsOffAndInteractionsPassWhenDisabled() {
        reporting = false
        // With reporting off, this interaction is dropped entirely.
        controller.onUserInteractionEnd(uia("x"), 1_000_000)
        reporting = true
        controller.uaEnable = false
        // With user actions disabled, the interaction is dispatched at once, without running the
        // scheduler.
        controller.onUserInteractionEnd(uia("y"), 1_000_000)
        assertEquals("y", dispatched.single().getString("ui_element.detected_name"))
    }
}
