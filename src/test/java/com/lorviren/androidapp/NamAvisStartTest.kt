/*
 * Runs the app's start path under Robolectric and then checks what it left behind. The splash
 * activity is set up with a shortcut's extras and must finish itself, and the intent it started is
 * used unchanged to build NamAvisActivity. After the main looper is idled, the test checks the
 * analytics session and privacy status and reads the shortcut back through QuickActionsModule. A
 * second test calls the PerimeterX delegate that PerimeterXPackage registers, then compares the
 * bridge's recorded events and the module's stored headers with what was sent.
 */
package com.lorviren.androidapp

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.MobilePrivacyStatus
import com.brilenor.PerimeterXPackage
import com.brilenor.QuickActionsPackage
import com.brilenor.QuickActionsModule
import com.brilenor.RecordingPromise
import com.brilenor.TestBridge
import com.localytics.androidx.Localytics
import com.perimeterx.mobile_sdk.PerimeterX
import org.devio.rn.splashscreen.SplashScreen
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream

/**
 * The app shell's start: NamSplashScreenActivity, launched from a home-screen shortcut with
 * NamAvisApplication as the application, opens NamAvisActivity, which hands the shortcut on to
 * QuickActionsModule. A PNG of NamAvisActivity's screen goes to target/screenshots/nam_avis_activity.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NamAvisApplication::class, shadows = [ShadowSoLoader::class], instrumentedPackages = ["com.facebook.soloader"])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NamAvisStartTest {
    private val app: NamAvisApplication = ApplicationProvider.getApplicationContext()

    @Test
    fun splashOpensNamAvisActivityWithTheShortcut() {
        // Both extras must survive the splash and NamAvisActivity unchanged, because the JSON
        // checked at the end must still hold confirmationNumber "12345".
        val launch = Intent(app, NamSplashScreenActivity::class.java)
            .putExtra("shortcutType", "viewReservation")
            .putExtra("confirmationNumber", "12345")
        // setup() runs the whole create-to-resume lifecycle, and by its end the splash is expected
        // to have started the next activity and finished.
        val splash = Robolectric.buildActivity(NamSplashScreenActivity::class.java, launch).setup().get()
        assertTrue(splash.isFinishing)
        // The shadow records each startActivity call; reusing this intent to build NamAvisActivity
        // delivers the shortcut extras as a real launch would.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(NamAvisActivity::class.java.name, next.component!!.className)

        val controller = Robolectric.buildActivity(NamAvisActivity::class.java, next).setup()
        // Runs the work NamAvisActivity posted during its lifecycle; the session and privacy
        // checks below depend on it having run.
        ShadowLooper.idleMainLooper()
        val activity = controller.get()
        assertTrue(Localytics.isSessionOpen())
        assertEquals(MobilePrivacyStatus.OPT_IN, MobileCore.getPrivacyStatus())

        // JavaScript asks for the shortcut once its bridge is up.
        val quickActions = QuickActionsPackage().createNativeModules(TestBridge().context)[0] as QuickActionsModule
        // Keeps whatever getInitialAction resolves; here that is the action as a JSON string.
        val shortcut = RecordingPromise()
        quickActions.getInitialAction(shortcut)
        assertEquals("12345", JSONObject(shortcut.value as String).getString("confirmationNumber"))

        // As the user sees it: the splash dialog stays over the activity until JavaScript hides it.
        assertTrue(SplashScreen.getDialog()!!.isShowing)
        // The activity's decor view is drawn first and the dialog's decor view on top of it, on
        // one canvas. A PNG over 1000 bytes shows that more than an empty bitmap was written.
        assertTrue(screenshot(activity.window.decorView, SplashScreen.getDialog()!!.window!!.decorView, "nam_avis_activity").length() > 1000)
        // The activity's own window under it.
        assertTrue(screenshot(activity.window.decorView, null, "nam_avis_activity_window").length() > 1000)
    }

    @Test
    fun perimeterXHeadersAndChallengesReachTheModule() {
        val bridge = TestBridge().withActiveInstance()
        // Creating the modules with this bridge's context registers the delegate that delegateOf
        // looks up next; the !! fails the test if none was registered.
        PerimeterXPackage().createNativeModules(bridge.context)
        val delegate = PerimeterX.delegateOf("YOUR_PERIMETERX_APP_ID")!!

        delegate.perimeterxHeadersWereUpdated(hashMapOf("X-PX-AUTHORIZATION" to "3:abc"), "YOUR_PERIMETERX_APP_ID")
        delegate.perimeterxChallengeSolvedHandler("YOUR_PERIMETERX_APP_ID")
        delegate.perimeterxChallengeCancelledHandler("YOUR_PERIMETERX_APP_ID")
        delegate.perimeterxRequestBlockedHandler("https://api1.rental.example/x", "YOUR_PERIMETERX_APP_ID")

        // Four callbacks were made but only three events are expected, in call order: the blocked
        // request produces no bridge event.
        assertEquals(
            listOf("PerimeterXHeadersUpdated", "PerimeterXChallengeSolved", "PerimeterXChallengeCancelled"),
            bridge.events.map { it[0] },
        )
        // Each recorded event is a list of name and payload; the headers payload is the header map
        // serialized as a JSON string.
        assertEquals("3:abc", JSONObject(bridge.events[0][1] as String).getString("X-PX-AUTHORIZATION"))
        val headers = RecordingPromise()
        // The shared module keeps the last headers it received; getHeaders resolves them as
        // exactly the JSON of that one-entry map.
        com.brilenor.PerimeterXModule.shared.getHeaders(headers)
        assertEquals("{\"X-PX-AUTHORIZATION\":\"3:abc\"}", headers.value)
    }

    /**
     * Each view is measured at exactly 480×800, laid out from the origin and drawn onto the same
     * bitmap, so a later view paints over an earlier one. The path is relative to the working
     * directory.
     */
    private fun screenshot(root: View, overlay: View?, name: String): File {
        val w = 480
        val h = 800
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        // listOfNotNull drops a null overlay, so only root is drawn.
        for (view in listOfNotNull(root, overlay)) {
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, w, h)
            view.draw(canvas)
        }
        val out = File("target/screenshots/$name.png")
        out.parentFile!!.mkdirs()
        // use closes the stream even when compress throws.
        FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}
