/*
 * Tests the identity verification SDK against the shared test server. setUp prepares the host and
 * initializes the SDK with a client id and the server's base URL. Each test then starts a flow,
 * opens the wizard the SDK asked Android to start, and drives its capture screens with
 * captureEach. Status callbacks are recorded as strings in call order, and the server's recorded
 * calls show what was fetched and uploaded. Every wait runs the main looper through waitFor, so
 * uploads and posted UI work can progress while the test polls.
 */
package com.obridex.identityverification

import android.app.Application
import android.os.Looper
import android.view.View
import com.obridex.identityverification.IdvTestSupport.cameraTitle
import com.obridex.identityverification.IdvTestSupport.launchStartedActivity
import com.obridex.identityverification.IdvTestSupport.server
import com.obridex.identityverification.IdvTestSupport.waitFor
import com.obridex.idv.R
import com.obridex.standin.IdentityStandInServer
import com.obridex.standin.StandInCamera
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class TSIdentityVerificationTest {

    /**
     * This class name is used both to match the started intent and to load the activity class.
     */
    private val wizard = "com.obridex.identityverification.ui.TSVIDWizardActivity"
    private lateinit var app: Application

    /** Records what the SDK tells a caller that registered for the verification status. */
    private class StatusRecorder : ITSIdentityVerificationStatus {
        /**
         * Synchronized because callbacks may arrive on other threads; assertions compare a
         * toList() copy.
         */
        val events: MutableList<String> = Collections.synchronizedList(mutableListOf())
        override fun verificationStartCapturing() { events += "capturing" }
        override fun verificationStartProcessing() { events += "processing" }
        override fun verificationCompleted() { events += "completed" }
        override fun verificationCanceled() { events += "canceled" }
        /**
         * The error's string form makes up the entry, for example "fail:SessionNotValid".
         */
        override fun verificationFail(error: TSIdentityVerificationError) { events += "fail:$error" }
        /**
         * A null reason is recorded as "recapture:null".
         */
        override fun verificationRequiresRecapture(reason: TSRecaptureReason?) { events += "recapture:$reason" }
    }

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        IdvTestSupport.prepareHost(app)
        TSIdentityVerification.initialize(app, "client-1", server.baseUrl())
    }

    @Test
    fun initializeFetchesTheSdkConfigFromTheBaseUrl() {
        // initialize in setUp alone must make this request; no start is needed.
        waitFor("the config request") { server.calls("GET", "/verify/api/v1/sdk/config").isNotEmpty() }
    }

    @Test
    fun startCapturesTheDocumentAndTheSelfie() {
        val recorder = StatusRecorder()
        TSIdentityVerification.registerForStatus(recorder)

        TSIdentityVerification.start(app, "start-token-1")
        val controller = launchStartedActivity(app, wizard)
        val activity = controller.get()
        val session = captureEach(activity, "Front of ID", "Back of ID", "Selfie")

        waitFor("completion") { recorder.events.contains("completed") }
        // Exactly these three events, in this order, with nothing else in between.
        assertEquals(listOf("capturing", "processing", "completed"), recorder.events.toList())
        // The session's uploads are listed in capture order.
        assertEquals(listOf("document_front", "document_back", "selfie"), server.uploadedImages(session))
        // capturing made account protection trigger an action, whose token went to the session
        waitFor("the action token of the session") { server.calls("POST", "/$session/action-token").isNotEmpty() }
        // The body of the last action-token call for this session must contain some token the
        // server issued.
        assertTrue(server.issuedActionTokens().any { server.calls("POST", "/$session/action-token").last().body.contains(it) })
        // The wizard is expected to close itself once the flow completes.
        assertTrue(activity.isFinishing)
        controller.destroy()
    }

    @Test
    fun unknownStartTokenFailsWithSessionNotValid() {
        val recorder = StatusRecorder()
        TSIdentityVerification.registerForStatus(recorder)

        TSIdentityVerification.start(app, IdentityStandInServer.UNKNOWN_START_TOKEN)
        val controller = launchStartedActivity(app, wizard)

        waitFor("the failure") { recorder.events.isNotEmpty() }
        // The only event is the failure: no capturing event comes before it.
        assertEquals(listOf("fail:SessionNotValid"), recorder.events.toList())
        waitFor("the wizard to close") { controller.get().isFinishing }
        controller.destroy()
    }

    @Test
    fun withoutCameraPermissionTheVerificationFailsBeforeTheFirstCapture() {
        val recorder = StatusRecorder()
        TSIdentityVerification.registerForStatus(recorder)
        // This overrides the grant made in setUp, for this test only.
        shadowOf(app).denyPermissions(android.Manifest.permission.CAMERA)

        TSIdentityVerification.start(app, "start-token-2")
        val controller = launchStartedActivity(app, wizard)

        waitFor("the failure") { recorder.events.isNotEmpty() }
        assertEquals(listOf("fail:CameraPermissionRequired"), recorder.events.toList())
        waitFor("the wizard to close") { controller.get().isFinishing }
        // The session the server saw last received no images.
        assertEquals(0, server.uploadedImages(server.lastSessionId()).size)
        controller.destroy()
    }

    @Test
    fun recaptureRetakesTheImageTheServerAsksFor() {
        val recorder = StatusRecorder()
        TSIdentityVerification.registerForStatus(recorder)

        // The recapture prefix makes the server reject the first round, so the flow is expected to
        // report a recapture instead of completing.
        TSIdentityVerification.start(app, IdentityStandInServer.RECAPTURE_PREFIX + "1")
        val first = launchStartedActivity(app, wizard)
        val session = captureEach(first.get(), "Front of ID", "Back of ID", "Selfie")
        waitFor("the recapture request") { recorder.events.any { it.startsWith("recapture:") } }
        assertTrue(recorder.events.contains("recapture:${TSRecaptureReason.ImageMissing}"))
        first.destroy()

        // This opens a second wizard in the same session; only the selfie screen is expected.
        TSIdentityVerification.recapture(app)
        val second = launchStartedActivity(app, wizard)
        captureEach(second.get(), "Selfie")

        waitFor("completion") { recorder.events.contains("completed") }
        // All four uploads belong to one session, with the second selfie added after the first
        // round.
        assertEquals(listOf("document_front", "document_back", "selfie", "selfie"), server.uploadedImages(session))
        second.destroy()
    }

    @Test
    fun faceAuthenticationUploadsASelfie() {
        val events = Collections.synchronizedList(mutableListOf<String>())
        TSIdentityVerification.registerForFaceAuthStatus(object : ITSFaceAuthenticationStatus {
            override fun faceAuthenticationStartCapturing() { events += "capturing" }
            override fun faceAuthenticationStartProcessing() { events += "processing" }
            override fun faceAuthenticationCompleted() { events += "completed" }
            override fun faceAuthenticationCanceled() { events += "canceled" }
            override fun faceAuthenticationFail(error: TSIdentityVerificationError) { events += "fail:$error" }
        })

        TSIdentityVerification.startFaceAuth(app, "device-session-1")
        val controller = launchStartedActivity(app, wizard)
        captureEach(controller.get(), "Selfie")

        waitFor("completion") { events.contains("completed") }
        assertEquals(listOf("capturing", "processing", "completed"), events.toList())
        // Exactly one image is posted, to the face-auth path that carries the device session id.
        assertEquals(1, server.calls("POST", "/verify/api/v1/face-auth/device-session-1/images").size)
        controller.destroy()
    }

    @Test
    fun eachBiEventOfASessionIsSentOnceAfterASecondInitialize() {
        val recorder = StatusRecorder()
        TSIdentityVerification.registerForStatus(recorder)
        // This is the second initialize after setUp; the test checks that it does not duplicate
        // the session's events.
        TSIdentityVerification.initialize(app, "client-1", server.baseUrl())
        // Events posted before this point, including those of earlier tests on the shared server,
        // are left out of the count.
        val before = server.calls("POST", "/events").size
        // Counts the posted event batches since before whose body holds a selfie page view.
        val selfiePageViews = {
            server.calls("POST", "/events").drop(before).filter {
                it.body.contains("page_view") && it.body.contains("\"page_name\":\"selfie\"")
            }.size
        }

        TSIdentityVerification.start(app, "start-token-3")
        val controller = launchStartedActivity(app, wizard)
        captureEach(controller.get(), "Front of ID", "Back of ID", "Selfie")

        waitFor("completion") { recorder.events.contains("completed") }
        waitFor("the selfie page view") { selfiePageViews() > 0 }
        // Once at least one selfie page view has appeared, exactly one must have been sent.
        assertEquals(1, selfiePageViews())
        controller.destroy()
    }

    @Test
    fun theCaptureButtonWaitsForTheFrontDocumentIntroduction() {
        TSIdentityVerification.start(app, "start-token-4")
        val controller = launchStartedActivity(app, wizard)
        val activity = controller.get()
        // finally destroys the activity even if an assertion fails.
        try {
            waitFor("the 'Front of ID' screen") { cameraTitle(activity) == "Front of ID" }
            // The capture button starts out disabled on the front-document screen.
            assertFalse(activity.findViewById<View>(R.id.take_picture).isEnabled)
            // idleFor advances the main looper's clock by 1.5 seconds and runs the delayed tasks
            // that fall due; after that the button must be enabled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_500))
            assertTrue(activity.findViewById<View>(R.id.take_picture).isEnabled)
        } finally {
            controller.destroy()
        }
    }

    /** Waits for each capture screen by its title and lets the stand-in camera take its picture. */
    private fun captureEach(activity: android.app.Activity, vararg titles: String): String {
        // The baseline includes uploads from earlier flows, so each wait below counts only this
        // call's captures.
        val before = server.calls("POST", "/images").size
        titles.forEachIndexed { index, title ->
            waitFor("the '$title' screen") { cameraTitle(activity) == title }
            assertTrue(StandInCamera.takePicture(activity))
            // After the capture at index i, the server must hold exactly i + 1 more images than
            // the baseline.
            waitFor("upload ${index + 1}") { server.calls("POST", "/images").size == before + index + 1 }
        }
        // The id of the session the server saw last, which is the one just captured.
        return server.lastSessionId()
    }
}
