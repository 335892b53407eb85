/*
 * Robolectric tests of the React Native Cardinal 3-D Secure module against a local stub server.
 * setUp writes the stub's URL into the SDK's preferences under the staging key, then creates the
 * module through its package with a TestBridge. Each module call runs on the bridge thread and
 * settles a RecordingPromise, which the test awaits and checks for its value or error code. The
 * tests check how config picks the environment, how init checks the JWT and opens a session, and
 * what continue returns for each challenge outcome.
 */
package com.brilenor;

import static com.brilenor.TestBridge.onBridgeThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.solretix.cardinalmobilesdk.Cardinal;
import com.solretix.cardinalmobilesdk.ThreeDSStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardinalModuleTest {
    private ThreeDSStubServer server;
    private RNABGCardinalSdkModule module;
    private TestBridge bridge;

    @Before
    public void setUp() throws Exception {
        server = new ThreeDSStubServer();
        // commit writes the preference at once, so the staging URL is in place before the module
        // is created.
        ApplicationProvider.getApplicationContext().getSharedPreferences(Cardinal.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString("base_url.STAGING", server.baseUrl()).commit();
        bridge = new TestBridge();
        // The package's first native module is the one under test.
        module = (RNABGCardinalSdkModule) new RNABGCardinalSdkPackage().createNativeModules(bridge.context).get(0);
    }

    @After
    public void tearDown() {
        // Stops the stub server after each test.
        server.close();
    }

    private static String b64(String s, Base64.Encoder encoder) {
        return encoder.encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns only once the promise has settled.
     */
    private RecordingPromise init(String jwt) throws InterruptedException {
        RecordingPromise promise = new RecordingPromise();
        onBridgeThread(() -> module.cardinalInit(jwt, promise));
        return promise.await();
    }

    @Test
    public void stagingSessionThenChallengeOutcomes() throws Exception {
        RecordingPromise config = new RecordingPromise();
        onBridgeThread(() -> module.cardinalConfig("STAGE", config));
        // "STAGE" selects staging, whose URL points to the stub server.
        assertEquals("Success..", config.value);
        Base64.Encoder url = Base64.getUrlEncoder().withoutPadding();

        // Text that does not have the parts of a JWT is rejected as FAILURE with "Invalid JWT".
        assertEquals("FAILURE", init("not-a-jwt").code);
        assertEquals("Invalid JWT", init("not-a-jwt").message);
        // A JWT-shaped token whose middle part is a base64url JSON claim set opens a session,
        // whose id has the 36-character hex-and-hyphen form of a UUID.
        RecordingPromise session = init("h." + b64("{\"iss\":\"merchant\"}", url) + ".s");
        assertTrue(((String) session.value).matches("[0-9a-f-]{36}"));

        // Without an activity on the bridge, continue ends in ERROR; with one, an empty
        // transaction id still does.
        RecordingPromise noActivity = new RecordingPromise();
        onBridgeThread(() -> module.cardinalContinue("tx1", "p", noActivity));
        assertEquals("ERROR", noActivity.code);
        bridge.withActivity(Robolectric.buildActivity(Activity.class).setup().get());
        RecordingPromise empty = new RecordingPromise();
        onBridgeThread(() -> module.cardinalContinue("", "p", empty));
        assertEquals("ERROR", empty.code);

        RecordingPromise ok = new RecordingPromise();
        // The challenge payload is standard Base64 JSON; the result is a JWT whose decoded claims,
        // its second dot-separated part, name the transaction.
        onBridgeThread(() -> module.cardinalContinue("tx1", b64("{\"acsTransId\":\"a1\"}", Base64.getEncoder()), ok));
        String claims = new String(Base64.getUrlDecoder().decode(((String) ok.await().value).split("\\.")[1]), StandardCharsets.UTF_8);
        assertTrue(claims.contains("\"transactionId\":\"tx1\""));
        RecordingPromise cancel = new RecordingPromise();
        onBridgeThread(() -> module.cardinalContinue("tx2", b64("{\"cancelled\":true}", Base64.getEncoder()), cancel));
        // A payload marked cancelled settles with CANCEL, and text that is not Base64 with
        // FAILURE.
        assertEquals("CANCEL", cancel.await().code);
        RecordingPromise malformed = new RecordingPromise();
        onBridgeThread(() -> module.cardinalContinue("tx3", "%%%", malformed));
        assertEquals("FAILURE", malformed.await().code);
    }

    @Test
    public void anyOtherEnvironmentIsProduction() throws Exception {
        // Matching is case-sensitive: "stage" is not "STAGE", so the module falls back to
        // production, which has no service configured here and makes init fail.
        onBridgeThread(() -> module.cardinalConfig("stage", new RecordingPromise()));
        RecordingPromise session = init("h." + b64("{}", Base64.getUrlEncoder()) + ".s");
        assertEquals("FAILURE", session.code);
        assertEquals("No 3-D Secure service configured for PRODUCTION", session.message);
    }
}
