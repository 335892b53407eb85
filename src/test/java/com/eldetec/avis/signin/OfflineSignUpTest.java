/*
 * A single Robolectric test follows a member with no online sign-in: signing in with the member
 * number G7H8J9 brings up a dialog, whose OK leads to SignUpActivity with that number filled in.
 * The test fills the sign-up steps in order, waiting for each step's view to exist, then signs in
 * on a new LoginActivity with the chosen user name and password and expects G7H8J9 as the
 * membership ID.
 */
package com.eldetec.avis.signin;

import static com.eldetec.avis.NativeJob.launch;
import static com.eldetec.avis.NativeJob.launchNext;
import static com.eldetec.avis.NativeJob.tap;
import static com.eldetec.avis.NativeJob.text;
import static com.eldetec.avis.NativeJob.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.utils.AppUtil;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A member whose profile was made offline (no sign-in yet) signs in with the member number, is sent
 * to the offline sign-up, chooses a user name and password, and signs in with them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class OfflineSignUpTest {

    @Test
    public void offlineMemberGoesOnlineAndSignsInWithTheNewCredentials() throws Exception {
        NativeJob.pointAppAtStandIn();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_username, "G7H8J9");
        // Any password serves here, because this attempt is expected to end in the offline dialog
        // and not in a sign-in.
        type(login, R.id.et_password, "anything1");
        tap(login, R.id.btn_login);
        Dialog offline = SignInSteps.shownDialog();
        SignInSteps.snap(login, offline, "signup-offline-account");
        SignInSteps.ok(offline);

        SignUpActivity signUp = launchNext(SignUpActivity.class);
        assertEquals("G7H8J9", text(signUp, R.id.et_wizard_number_value));
        type(signUp, R.id.edt_last_name_value, "Park");
        type(signUp, R.id.edt_drivers_lic_value, "P4455 66778 89900");
        tap(signUp, R.id.btn_continue_selection);
        NativeJob.until("step two", () -> signUp.findViewById(R.id.cpv_pwd) != null);
        NativeJob.settle();

        // The e-mail-as-user-name box is cleared only if it starts checked; toggling it without
        // the check could turn it on, and then the typed user name would not be the one the review
        // shows.
        if (((android.widget.CheckBox) signUp.findViewById(R.id.cb_email_as_username)).isChecked()) {
            SignInSteps.toggle(signUp, R.id.cb_email_as_username);
        }
        // Focus goes into the user name field before typing and out to the phone field after, then
        // the screen settles, so whatever runs when the field loses focus has finished before the
        // password is set.
        signUp.findViewById(R.id.edt_username).requestFocus();
        type(signUp, R.id.edt_username, "riley.park");
        signUp.findViewById(R.id.edt_phone_number).requestFocus();
        NativeJob.settle();
        // SignUpTest.fieldIn is given the cpv_pwd view, and the field it returns takes the
        // password text.
        SignUpTest.fieldIn(signUp.findViewById(R.id.cpv_pwd)).setText("Online-2027");
        NativeJob.snap(signUp, "signup-offline-two");
        tap(signUp, R.id.btn_continue);
        NativeJob.until("the review", () -> signUp.findViewById(R.id.tv_review_username) != null);
        // The review must show the typed user name, which also proves the e-mail box was off.
        assertEquals("riley.park", text(signUp, R.id.tv_review_username));
        NativeJob.snap(signUp, "signup-offline-review");
        tap(signUp, R.id.btn_continue);
        NativeJob.until("the activation", () -> signUp.findViewById(R.id.btn_continue_activation) != null);
        NativeJob.settle();
        NativeJob.snap(signUp, "signup-offline-activate");
        tap(signUp, R.id.btn_continue_activation);

        login = launchNext(LoginActivity.class);
        type(login, R.id.et_username, "riley.park");
        type(login, R.id.et_password, "Online-2027");
        tap(login, R.id.btn_login);
        launchNext(HomeActivity.class);
        assertTrue(AppUtil.isUserAuthenticated());
        assertEquals("G7H8J9", AppUtil.getMembershipId());
    }
}
