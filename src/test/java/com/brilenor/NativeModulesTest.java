/*
 * Tests five React Native native modules by calling each of their methods on a separate thread
 * through TestBridge.onBridgeThread, then reading either the activity's window or how a
 * RecordingPromise was settled. The window modules and the scan module get the activity set up in
 * the field below, made current through TestBridge.withActivity. The reCAPTCHA client and the
 * quick action are static, so one test's leftovers can reach the next. The scan test feeds each
 * started capture screen's result back through the context's onActivityResult, as Android would.
 */
package com.brilenor;

import static com.brilenor.TestBridge.onBridgeThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.WindowManager;

import com.miteksystems.misnap.misnapworkflow_UX2.MiSnapWorkflowActivity_UX2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeModulesTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own fully set-up
     * activity whose window attributes it can read.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void screenshotBlockerSetsAndClearsSecureFlag() throws InterruptedException {
        ScreenshotBlockerModule module = new ScreenshotBlockerModule(new TestBridge().withActivity(activity).context);
        onBridgeThread(module::preventScreenshots);
        // onBridgeThread idles the main looper after the call, so a window change posted to the UI
        // thread is in place before this check.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        onBridgeThread(module::allowScreenshots);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        // No activity is current here, so this passes only if preventScreenshots returns without
        // throwing; onBridgeThread turns anything thrown into an AssertionError.
        onBridgeThread(new ScreenshotBlockerModule(new TestBridge().context)::preventScreenshots);
    }

    @Test
    public void softInputModeIsReplacedOnTheUiThread() throws InterruptedException {
        // The starting mode combines a state bit with adjust-pan, so the exact equality checks
        // below show the whole mode is replaced, not only its adjust bits.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        SoftInputModule module = new SoftInputModule(new TestBridge().withActivity(activity).context);
        onBridgeThread(module::setAdjustResize);
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, activity.getWindow().getAttributes().softInputMode);
        onBridgeThread(module::setAdjustPan);
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, activity.getWindow().getAttributes().softInputMode);
    }

    @Test
    public void recaptchaNeedsAClientThenGivesTokensPerAction() throws Exception {
        // recaptchaClient is static, so it is cleared by reflection to start unset whatever
        // earlier tests in this JVM did.
        Field client = RNABGReCaptchaModule.class.getDeclaredField("recaptchaClient");
        client.setAccessible(true);
        client.set(null, null);
        RNABGReCaptchaModule module = new RNABGReCaptchaModule(new TestBridge().context);

        RecordingPromise early = new RecordingPromise();
        onBridgeThread(() -> module.execute("login", early));
        // Read without await: with no client, execute must already have rejected by the time
        // onBridgeThread returns.
        assertEquals("RN_EXECUTE_FAILED", early.code);
        RecordingPromise badKey = new RecordingPromise();
        // A blank key ends as EXCEPTION_ERROR; await polls because the rejection may arrive later
        // from another thread.
        onBridgeThread(() -> module.initClient(" ", badKey));
        assertEquals("EXCEPTION_ERROR", badKey.await().code);

        RecordingPromise init = new RecordingPromise();
        onBridgeThread(() -> module.initClient("6LsiteKey", init));
        assertEquals(Boolean.TRUE, init.await().value);
        RecordingPromise again = new RecordingPromise();
        // Once a client exists, initClient resolves TRUE at once, even for a null key, so no await
        // is needed.
        onBridgeThread(() -> module.initClient(null, again));
        assertEquals(Boolean.TRUE, again.value);

        // All four calls are started before any is awaited, so they may be in flight together;
        // each promise settles on its own.
        RecordingPromise login = new RecordingPromise();
        onBridgeThread(() -> module.execute("login", login));
        RecordingPromise custom = new RecordingPromise();
        onBridgeThread(() -> module.execute("checkout", custom));
        RecordingPromise challenge = new RecordingPromise();
        onBridgeThread(() -> module.challengeAccount("6LsiteKey", challenge));
        RecordingPromise verify = new RecordingPromise();
        onBridgeThread(() -> module.verifyAccount("6LsiteKey", verify));
        // Tokens begin with their action name and a dot, for example "login." or "checkout.";
        // verifyAccount uses the action "verify_account", while challengeAccount resolves TRUE
        // rather than a token.
        assertTrue(((String) login.await().value).startsWith("login."));
        assertTrue(((String) custom.await().value).startsWith("checkout."));
        assertEquals(Boolean.TRUE, challenge.await().value);
        assertTrue(((String) verify.await().value).startsWith("verify_account."));
    }

    @Test
    public void miSnapScanStartsTheWorkflowAndSettlesFromItsResult() throws Exception {
        TestBridge bridge = new TestBridge().withActivity(activity);
        RNMiTekSnapModule module = new RNMiTekSnapModule(bridge.context);
        // The string given to present is what the back scan later reports as MiTekResult, and
        // present(null) makes the next capture come back cancelled.
        MiSnapWorkflowActivity_UX2.present("ANSI 636014");

        RecordingPromise front = new RecordingPromise();
        onBridgeThread(() -> module.scanDLFront("front", front));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The workflow is started for a result with request code 3, the code that the failure case
        // below passes to onActivityResult by hand.
        assertEquals(3, started.requestCode);
        // The job settings travel as a JSON string extra; glare tracking must be on, with the
        // value "1".
        JSONObject settings = new JSONObject(started.intent.getStringExtra("misnap.miteksystems.com.JobSettings"));
        assertEquals("1", settings.getString("MiSnapTrackGlare"));
        capture(bridge, started);
        JSONObject frontResult = new JSONObject((String) front.value);
        // For the front scan, the image string must decode as Base64 to at least one byte, and
        // MiTekResult repeats that same string.
        assertTrue(Base64.getDecoder().decode(frontResult.getString("MiTekimageString")).length > 0);
        assertEquals(frontResult.getString("MiTekimageString"), frontResult.getString("MiTekResult"));

        RecordingPromise back = new RecordingPromise();
        onBridgeThread(() -> module.scanDLBack("back", back));
        capture(bridge, shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("ANSI 636014", new JSONObject((String) back.value).getString("MiTekResult"));

        MiSnapWorkflowActivity_UX2.present(null);
        RecordingPromise cancelled = new RecordingPromise();
        onBridgeThread(() -> module.scanDLFront("front", cancelled));
        capture(bridge, shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("CANCELLED", cancelled.message);

        RecordingPromise failed = new RecordingPromise();
        onBridgeThread(() -> module.scanDLFront("front", failed));
        // A RESULT_OK whose result-code extra is "FailedGlare" still rejects, with the message
        // UNKNOWN.
        bridge.context.onActivityResult(activity, 3, Activity.RESULT_OK, new Intent()
                .putExtra("com.miteksystems.misnap.ResultCode", "FailedGlare"));
        assertEquals("UNKNOWN", failed.message);

        RecordingPromise noActivity = new RecordingPromise();
        // A module whose context has no current activity rejects with E_NO_ACTIVITY.
        onBridgeThread(() -> new RNMiTekSnapModule(new TestBridge().context).scanDLFront("front", noActivity));
        assertEquals("E_NO_ACTIVITY", noActivity.code);
    }

    /** Runs the capture screen the module started and hands its result back, as Android does. */
    private void capture(TestBridge bridge, ShadowActivity.IntentForResult started) {
        // The started intent must target the workflow activity; building it from that intent runs
        // its create step, and it must already be finishing there.
        assertEquals(MiSnapWorkflowActivity_UX2.class.getName(), started.intent.getComponent().getClassName());
        MiSnapWorkflowActivity_UX2 capture = Robolectric.buildActivity(MiSnapWorkflowActivity_UX2.class, started.intent).create().get();
        assertTrue(capture.isFinishing());
        // The capture screen's result code and intent go back under the same request code, so the
        // module settles the pending promise.
        bridge.context.onActivityResult(activity, started.requestCode, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void quickActionIsKeptUntilAskedOrSentAsEvent() throws Exception {
        TestBridge idle = new TestBridge();
        // The module is taken as the first one the package creates, on a bridge with no active
        // instance.
        QuickActionsModule module = (QuickActionsModule) new QuickActionsPackage().createNativeModules(idle.context).get(0);
        java.util.Map<String, String> action = new java.util.HashMap<>();
        action.put("type", "viewReservation");
        action.put("confirmationNumber", "12345");
        // With no active instance, the action is kept; the first getInitialAction resolves it as a
        // JSON string, and the second resolves null because the action has been used up.
        QuickActionsModule.handleShortcutAction(action);
        RecordingPromise first = new RecordingPromise();
        onBridgeThread(() -> module.getInitialAction(first));
        assertEquals("12345", new JSONObject((String) first.value).getString("confirmationNumber"));
        RecordingPromise second = new RecordingPromise();
        onBridgeThread(() -> module.getInitialAction(second));
        assertNull(second.value);

        // This bridge's proxied CatalystInstance records every emit call, so this time the action
        // goes out at once as a device event.
        TestBridge running = new TestBridge().withActiveInstance();
        new QuickActionsPackage().createNativeModules(running.context);
        action.remove("confirmationNumber");
        QuickActionsModule.handleShortcutAction(action);
        // Each recorded event holds the emit arguments: the event name first, then the payload,
        // here a JSON string with only the remaining type key.
        assertEquals(QuickActionsModule.EVENT, running.events.get(0)[0]);
        assertEquals("{\"type\":\"viewReservation\"}", running.events.get(0)[1]);
    }
}
