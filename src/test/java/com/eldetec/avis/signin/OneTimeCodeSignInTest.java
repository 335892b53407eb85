/*
 * Robolectric tests of sign-ins that stop for a one-time code. Two tests sign in as casey.morgan
 * and land on OTPActivity: one sends a wrong code, dismisses the error dialog, then sends the
 * right code and reaches a signed-in home; the other resends after choosing e-mail as the channel.
 * The third signs in as sam.rivera, which starts OTPValidationActivity; the test launches that
 * screen from the captured intent and passes its result back to the login screen by hand before
 * expecting HomeActivity.
 */
package com.eldetec.avis.signin;

import static com.eldetec.avis.NativeJob.launch;
import static com.eldetec.avis.NativeJob.launchNext;
import static com.eldetec.avis.NativeJob.tap;
import static com.eldetec.avis.NativeJob.text;
import static com.eldetec.avis.NativeJob.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.otp.OTPActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.avis.views.activities.OTPValidationActivity;
import com.eldetec.avis.views.activities.TutorialActivity;
import com.eldetec.main.utils.AppUtil;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A member whose device is not yet verified is asked for a one-time code when signing in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class OneTimeCodeSignInTest {

    @Test
    public void wrongCodeFailsAndTheSentCodeSignsIn() throws Exception {
        NativeJob.pointAppAtStandIn();
        TutorialActivity tutorial = launch(TutorialActivity.class);
        tap(tutorial, R.id.btn_primary);
        LoginActivity login = launchNext(LoginActivity.class);
        type(login, R.id.et_username, "casey.morgan");
        type(login, R.id.et_password, "Verify-2026");
        tap(login, R.id.btn_login);

        OTPActivity otp = launchNext(OTPActivity.class);
        // The subtitle must name the masked phone ending ***0142, where the first code goes; the
        // subtitle's text is also the failure message.
        assertTrue(text(otp, R.id.txt_otp_selection_subtitle), text(otp, R.id.txt_otp_selection_subtitle).contains("***0142"));
        type(otp, R.id.edt_tex_msg, "111111");
        tap(otp, R.id.btn_submit_otp);
        Dialog error = SignInSteps.shownDialog();
        SignInSteps.snap(otp, error, "signin-otp-wrong-code");
        SignInSteps.ok(error);
        // A wrong code leaves the member neither authenticated nor recognized.
        assertEquals(false, AppUtil.isUserAuthOrRecognized());

        // The same screen takes a second try; only 135790 is expected to sign in, as D4E5F6.
        type(otp, R.id.edt_tex_msg, "135790");
        tap(otp, R.id.btn_submit_otp);
        HomeActivity home = launchNext(HomeActivity.class);
        NativeJob.settle();
        assertTrue(AppUtil.isUserAuthenticated());
        assertEquals("D4E5F6", AppUtil.getMembershipId());
        assertEquals(View.GONE, home.findViewById(R.id.btn_sign_in).getVisibility());
        NativeJob.snap(home, "signin-otp-home");
    }

    @Test
    public void resendLetsTheMemberChooseWhereTheCodeGoes() throws Exception {
        NativeJob.pointAppAtStandIn();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_username, "casey.morgan");
        type(login, R.id.et_password, "Verify-2026");
        tap(login, R.id.btn_login);
        OTPActivity otp = launchNext(OTPActivity.class);

        tap(otp, R.id.txt_resend_code);
        // Resend swaps the code entry for a channel choice; the wait holds until its send button
        // exists, and both the masked e-mail and the masked phone must be offered.
        NativeJob.until("the channel choice", () -> otp.findViewById(R.id.btn_send) != null);
        NativeJob.settle();
        assertEquals("c***@example.com", text(otp, R.id.et_email_id));
        assertEquals("***0142", text(otp, R.id.et_text_phone));
        tap(otp, R.id.radio_btn_email);
        NativeJob.snap(otp, "signin-otp-choose-channel");
        tap(otp, R.id.btn_send);
        // Sending by e-mail returns to code entry: the send button is gone and the subtitle now
        // names the masked e-mail instead of the phone.
        NativeJob.until("the code screen for the e-mail", () -> otp.findViewById(R.id.btn_send) == null
                && otp.findViewById(R.id.txt_otp_selection_subtitle) != null
                && text(otp, R.id.txt_otp_selection_subtitle).contains("c***@example.com"));

        type(otp, R.id.edt_tex_msg, "135790");
        tap(otp, R.id.btn_submit_otp);
        launchNext(HomeActivity.class);
        assertEquals("D4E5F6", AppUtil.getMembershipId());
    }

    @Test
    public void untrustedDeviceIsAskedForThePasscodeOfTheProfile() throws Exception {
        NativeJob.pointAppAtStandIn();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_username, "sam.rivera");
        type(login, R.id.et_password, "Passcode-2026");
        tap(login, R.id.btn_login);
        // nextStarted takes the intent the login screen started, so the code screen opens with the
        // same extras and its result can be tied back to that intent.
        Intent started = NativeJob.nextStarted(OTPValidationActivity.class);
        OTPValidationActivity otp = launch(OTPValidationActivity.class, started);
        assertEquals("To sign in, enter the code we sent you.", text(otp, R.id.tv_otp_sub_heading_1));
        assertEquals("We sent a code to sam.rivera@example.com.", text(otp, R.id.tv_otp_sub_heading_2));

        type(otp, R.id.et_activation_code, "111111");
        tap(otp, R.id.btn_continue_activation);
        // The wrong code shows an inline message rather than a dialog, so the test waits for
        // tv_incorrect_otp to turn visible.
        NativeJob.until("the code's error", () -> otp.findViewById(R.id.tv_incorrect_otp).getVisibility() == View.VISIBLE);
        assertEquals("The code you entered is incorrect", text(otp, R.id.tv_incorrect_otp));
        NativeJob.snap(otp, "signin-passcode-wrong-code");
        assertEquals(false, AppUtil.isUserAuthOrRecognized());

        type(otp, R.id.et_activation_code, "864209");
        tap(otp, R.id.btn_continue_activation);
        // The right code finishes the screen with RESULT_OK; Robolectric does not deliver that
        // result to the login screen by itself, so receiveResult passes it on with the started
        // intent and the result intent.
        NativeJob.until("the code screen to close", otp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, shadowOf(otp).getResultIntent());
        HomeActivity home = launchNext(HomeActivity.class);
        assertTrue(AppUtil.isUserAuthenticated());
        assertEquals("K2L3M4", AppUtil.getMembershipId());
        assertEquals(View.GONE, home.findViewById(R.id.btn_sign_in).getVisibility());
    }
}
