/*
 * Robolectric tests of fingerprint sign-in, each run after NativeJob.pointAppAtStandIn. Each test
 * builds a device with one enrolled finger, signs in through LoginActivity, goes from
 * HomeActivity's account tab to SettingsActivity, and opts in by switching sw_details and sending
 * the password in the dialog that opens. The opt-in leaves a token in AppUtil's touch ID, which
 * the tests follow through logout and a later fingerprint match on a new LoginActivity. The second
 * test changes the password over HTTP outside the app, so the stored sign-in no longer matches and
 * the fingerprint match must ask for the new password.
 */
package com.eldetec.avis.signin;

import static com.eldetec.avis.NativeJob.launch;
import static com.eldetec.avis.NativeJob.launchNext;
import static com.eldetec.avis.NativeJob.tap;
import static com.eldetec.avis.NativeJob.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.CheckBox;
import android.widget.Switch;

import androidx.test.core.app.ApplicationProvider;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.avis.views.activities.SettingsActivity;
import com.eldetec.avis.views.fragments.MyAccountFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.utils.AppUtil;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * Settings: the member opts in to fingerprint sign-in with the password, logs out, and signs in again
 * with the fingerprint the device recognizes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class BiometricOptInTest {

    /** A device with a fingerprint sensor and one enrolled finger. */
    static FingerprintManager enrolledFingerprint() {
        Context app = ApplicationProvider.getApplicationContext();
        // Declaring the fingerprint feature on the shadowed package manager makes the device
        // report a sensor; without it the app sees no fingerprint hardware even though the manager
        // below exists.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager fingerprints = app.getSystemService(FingerprintManager.class);
        ShadowFingerprintManager shadow = Shadow.extract(fingerprints);
        // Detected hardware plus one default fingerprint gives the enrolled state the opt-in
        // needs; with zero fingerprints the device would have a sensor and no finger.
        shadow.setIsHardwareDetected(true);
        shadow.setDefaultFingerprints(1);
        // The manager is returned so a test can later extract its shadow and call
        // authenticationSucceeds to play a recognized finger.
        return fingerprints;
    }

    /** Signs in on the sign-in screen with "keep me signed in" and opens settings from the account tab's menu. */
    static SettingsActivity signedInSettings(String user, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, password);
        ((CheckBox) login.findViewById(R.id.btn_keep_me_signed_in)).setChecked(true);
        tap(login, R.id.btn_login);
        HomeActivity home = launchNext(HomeActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_account);
        // Selecting the tab changes what layout_container shows; the wait holds until it is a
        // MyAccountFragment, and only then does the code lay out and click menu_assistance, after
        // which SettingsActivity is expected.
        NativeJob.until("the member's account", () ->
                home.getSupportFragmentManager().findFragmentById(R.id.layout_container) instanceof MyAccountFragment);
        NativeJob.layout(home);
        shadowOf(home).clickMenuItem(R.id.menu_assistance);
        return launchNext(SettingsActivity.class);
    }

    /** Opts in to fingerprint sign-in on the settings screen with the member's password. */
    static void optIn(SettingsActivity settings, String password) throws Exception {
        // Tapping the switch opens a dialog asking for the password; shownDialog waits for it
        // instead of assuming it is up at once.
        SignInSteps.toggle(settings, R.id.sw_details);
        Dialog dialog = SignInSteps.shownDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.edt_password)).setText(password);
        SignInSteps.snap(settings, dialog, "settings-fingerprint-password");
        dialog.findViewById(R.id.btn_submit).performClick();
        // The opt-in counts as done only once AppUtil holds a non-empty touch ID, so the asserts
        // that follow read the stored token and not an empty one.
        NativeJob.until("the touch id", () -> !android.text.TextUtils.isEmpty(AppUtil.getUserTouchID()));
        NativeJob.settle();
    }

    @Test
    public void optInStoresTheTokenLogOutSignsOutAndTheFingerprintSignsIn() throws Exception {
        FingerprintManager fingerprints = enrolledFingerprint();
        NativeJob.pointAppAtStandIn();
        SettingsActivity settings = signedInSettings(NativeJob.MEMBER, NativeJob.PASSWORD);
        optIn(settings, NativeJob.PASSWORD);
        assertTrue(((Switch) settings.findViewById(R.id.sw_details)).isChecked());
        assertTrue(AppUtil.getUserTouchID().startsWith("touch-"));
        NativeJob.snap(settings, "settings-fingerprint-on");

        tap(settings, R.id.btn_logout);
        launchNext(HomeActivity.class);
        // After logout the member is neither authenticated nor recognized, yet the next assert
        // needs the touch ID to still equal the bioMetricKey preference, so logout must keep the
        // fingerprint token.
        assertFalse(AppUtil.isUserAuthOrRecognized());
        assertEquals(AppUtil.getUserTouchID(), PreferenceManager.getString("bioMetricKey"));

        LoginActivity login = launch(LoginActivity.class);
        NativeJob.snap(login, "signin-fingerprint-offered");
        ((ShadowFingerprintManager) Shadow.extract(fingerprints)).authenticationSucceeds();
        NativeJob.settle();
        launchNext(HomeActivity.class);
        assertTrue(AppUtil.isUserAuthenticated());
        assertEquals("A1B2C3", AppUtil.getMembershipId());
    }

    @Test
    public void afterAPasswordChangeElsewhereTheFingerprintAsksForTheNewPassword() throws Exception {
        FingerprintManager fingerprints = enrolledFingerprint();
        NativeJob.pointAppAtStandIn();
        SettingsActivity settings = signedInSettings(NativeJob.MEMBER, NativeJob.PASSWORD);
        optIn(settings, NativeJob.PASSWORD);
        tap(settings, R.id.btn_logout);
        launchNext(HomeActivity.class);
        // The password changes at the server only, so the app still holds the token made with the
        // old password.
        changePasswordOnAnotherDevice("A1B2C3", NativeJob.PASSWORD, "Parked-2027");

        LoginActivity login = launch(LoginActivity.class);
        ((ShadowFingerprintManager) Shadow.extract(fingerprints)).authenticationSucceeds();
        Dialog dialog = SignInSteps.shownDialog();
        assertTrue(SignInSteps.text(dialog), SignInSteps.text(dialog).contains("Your password was changed"));
        ((android.widget.EditText) dialog.findViewById(R.id.edt_password)).setText("Parked-2027");
        SignInSteps.snap(login, dialog, "signin-password-changed");
        dialog.findViewById(R.id.btn_submit).performClick();
        NativeJob.until("the member signed in", AppUtil::isUserAuthenticated);
        assertEquals("A1B2C3", AppUtil.getMembershipId());
        // Backing out of the login screen after the fingerprint sign-in is expected to land on
        // HomeActivity, where the sign-in button must be gone.
        login.onBackPressed();
        HomeActivity home = launchNext(HomeActivity.class);
        NativeJob.settle();
        assertEquals(android.view.View.GONE, home.findViewById(R.id.btn_sign_in).getVisibility());
    }

    /** The member changes the password on another device (a call of the rental API outside the app). */
    private static void changePasswordOnAnotherDevice(String member, String current, String next) throws Exception {
        // Calls the rental API's change-password path with PUT, the membership ID as a header and
        // a JSON body holding the current and new passwords.
        java.net.HttpURLConnection http = (java.net.HttpURLConnection)
                new java.net.URL(com.eldetec.stub.RentalApiServer.baseUrl() + "mobapi/v2/profile/changePassword").openConnection();
        http.setRequestMethod("PUT");
        http.setRequestProperty("membershipId", member);
        http.setRequestProperty("Content-Type", "application/json");
        http.setDoOutput(true);
        http.getOutputStream().write(("{\"currentPassword\":\"" + current + "\",\"newPassword\":\"" + next + "\"}").getBytes());
        // A 200 and a body naming A1B2C3 confirm the server took the change before the test relies
        // on it.
        assertEquals(200, http.getResponseCode());
        assertTrue(new String(http.getInputStream().readAllBytes()).contains("A1B2C3"));
    }
}
