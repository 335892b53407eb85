/*
 * Tests the smart UI flow under Robolectric. verify starts it with a token, opens the smart UI
 * activity, clicks through the instructions and the consent sheet, then opens the wizard activity
 * and captures three images, waiting for each upload to reach the server. The first test finishes
 * the flow on the end screen and checks that the listener hears only completion. The second uses a
 * recapture-prefixed token to reach the retry fragment, then recreates the activity.
 */
package com.obridex.identityverification

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.obridex.identityverification.IdvTestSupport.cameraTitle
import com.obridex.identityverification.IdvTestSupport.launchStartedActivity
import com.obridex.identityverification.IdvTestSupport.server
import com.obridex.identityverification.IdvTestSupport.waitFor
import com.obridex.identityverification.ui.smartui.manager.TSIDVSmartUIManager
import com.obridex.idv.R
import com.obridex.standin.IdentityStandInServer
import com.obridex.standin.StandInCamera
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class TSIDVSmartUIManagerTest {

    @Test
    fun smartUiLeadsThroughConsentAndCaptureToTheEndScreen() {
        val app: Application = RuntimeEnvironment.getApplication()
        IdvTestSupport.prepareHost(app)
        TSIdentityVerification.initialize(app, "client-1", server.baseUrl())
        // Synchronized because listener callbacks may arrive on another thread; toList() below
        // takes a copy to compare.
        val outcomes = Collections.synchronizedList(mutableListOf<String>())
        TSIDVSmartUIManager.addSmartUIListener(object : ITSIdentityVerificationMosaicUIStatus {
            override fun mosaicUIVerificationCompleted() { outcomes += "completed" }
            override fun mosaicUIVerificationCanceled() { outcomes += "canceled" }
            override fun mosaicUIVerificationFailed(error: TSIdentityVerificationError) { outcomes += "failed:$error" }
        })

        val (smartUi, wizard) = verify(app, "smart-token-1")
        val activity = smartUi.get() as FragmentActivity
        // The wizard is expected to finish itself after the last upload; it is destroyed here
        // before the smart UI continues.
        waitFor("the wizard to finish") { wizard.get().isFinishing }
        wizard.destroy()

        // the end screen; its button closes the smart UI
        clickWhenShown(activity, R.id.smart_ui_screen_container_continue_button, "the end screen's button") {
            // The instructions screen uses the same button id, so this extra title check is what
            // identifies the end screen.
            activity.findViewById<View>(R.id.ts_smart_ui_regular_title)?.isShown == true
        }
        waitFor("the smart UI to close") { activity.isFinishing }
        waitFor("the outcome") { outcomes.isNotEmpty() }
        // Exactly one outcome is expected: completion, with no cancel or failure.
        assertEquals(listOf("completed"), outcomes.toList())
        smartUi.destroy()
    }

    @Test
    fun theRetryScreenSurvivesTheRecreationOfTheSmartUi() {
        val app: Application = RuntimeEnvironment.getApplication()
        IdvTestSupport.prepareHost(app)
        TSIdentityVerification.initialize(app, "client-1", server.baseUrl())

        // The recapture prefix makes the server ask for a retake, which the smart UI shows as its
        // retry fragment.
        val (smartUi, wizard) = verify(app, IdentityStandInServer.RECAPTURE_PREFIX + "smart-1")
        // Fragments are matched by simple class name because the test never references those
        // classes directly.
        waitFor("the retry screen") {
            (smartUi.get() as FragmentActivity).supportFragmentManager.fragments.any { it.javaClass.simpleName == "TSSmartUIRetryFragment" }
        }
        wizard.destroy()

        // a rotation: the system builds the activity and its fragments anew
        smartUi.recreate()
        // After recreation the smart UI must still be open, not finishing.
        assertFalse(smartUi.get().isFinishing)
        smartUi.destroy()
    }

    /** Opens the smart UI, accepts its instructions and consent, and captures the three images in the wizard. */
    private fun verify(app: Application, startToken: String): Pair<ActivityController<Activity>, ActivityController<Activity>> {
        TSIDVSmartUIManager.start(app, startToken)
        val smartUi = launchStartedActivity(app, "com.obridex.identityverification.ui.smartui.TSSmartUIActivity")
        val activity = smartUi.get() as FragmentActivity

        // the instructions screen, then the consent sheet
        clickWhenShown(activity, R.id.smart_ui_screen_container_continue_button, "the instructions' start button")
        // This is assigned inside the polling lambda so the dialog found there can be used after
        // the wait.
        var consent: DialogFragment? = null
        waitFor("the consent sheet") {
            // The safe cast gives null until a fragment with this tag exists; a fragment of
            // another type under this tag would throw.
            consent = activity.supportFragmentManager.findFragmentByTag("TSIDVConsentDialogFragment") as DialogFragment?
            consent?.dialog?.isShowing == true
        }
        consent!!.dialog!!.findViewById<View>(R.id.ts_consent_us_accept).performClick()

        // the verification itself, in the wizard
        val wizard = launchStartedActivity(app, "com.obridex.identityverification.ui.TSVIDWizardActivity")
        listOf("Front of ID", "Back of ID", "Selfie").forEach { title ->
            val uploads = server.calls("POST", "/images").size
            waitFor("the '$title' screen") { cameraTitle(wizard.get()) == title }
            // while the wizard still captures, the smart UI behind it has not gone on to processing
            assertFalse(activity.supportFragmentManager.fragments.any { it.javaClass.simpleName == "TSSmartUIProcessingFragment" })
            // takePicture reports whether a picture was taken; false fails the test.
            assertTrue(StandInCamera.takePicture(wizard.get()))
            waitFor("the upload") { server.calls("POST", "/images").size == uploads + 1 }
        }
        return smartUi to wizard
    }

    /**
     * Polls until the view is shown and the extra condition holds, then looks the view up again
     * and clicks it.
     */
    private fun clickWhenShown(activity: FragmentActivity, id: Int, what: String, also: () -> Boolean = { true }) {
        waitFor(what) { activity.findViewById<View>(id)?.isShown == true && also() }
        activity.findViewById<View>(id).performClick()
    }
}
