/*
 * Drives a whole sign-up in Robolectric. It starts at the login screen's sign-up link, skips the
 * licence scan, and goes through the form, card, licence, coverage and terms steps, then
 * activation and a fresh sign-in. That sign-in must leave the member authenticated with a
 * membership id starting with N. toCardStep is the shared start both tests run, and fieldIn,
 * shown, onTop and tapOnTop are the helpers it and the tests lean on. Steps are fragments in
 * frame_sign_up_container, so some taps search only the step on top. Each test also rebuilds the
 * activity as a screen turn does, once with a dialog open and once on activation.
 */
package com.eldetec.avis.signin;

import static com.eldetec.avis.NativeJob.launchNext;
import static com.eldetec.avis.NativeJob.tap;
import static com.eldetec.avis.NativeJob.type;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.utils.AppUtil;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** A new member signs up from the sign-in screen through every step, activates and signs in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class SignUpTest {

    /** The text field inside a compound view (the password field with its rules). */
    static EditText fieldIn(View view) {
        // Depth-first search: the view itself wins if it is an EditText, otherwise its children
        // are searched in index order and the first field found down any branch is returned. A
        // leaf view with no field gives null.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = fieldIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen shown as on a device: laid out until its lists (country, then its states) have reported their selection. */
    static void shown(SignUpActivity signUp) {
        // Three rounds of layout and settling are used because a settle can post a new selection
        // (the country list, then the states list it fills) that needs another layout before it
        // reports.
        for (int i = 0; i < 3; i++) {
            NativeJob.layout(signUp);
            NativeJob.settle();
        }
    }

    /** The step shown: sign-up adds the licence, coverage and terms steps over the one before. */
    static View onTop(SignUpActivity signUp) {
        // findFragmentById gives the fragment most recently added to the container, which is the
        // step on top. requireView throws if that fragment has no view yet, so call this only
        // after the step has been awaited.
        return signUp.getSupportFragmentManager().findFragmentById(R.id.frame_sign_up_container).requireView();
    }

    /**
     * Lays out first so the button has bounds, and asserts performClick returned true, which means
     * a listener handled the tap. It then settles so the step's work runs before the next check.
     * Looking only in the top step avoids a button with the same id on a step below.
     */
    static void tapOnTop(SignUpActivity signUp, int id) {
        NativeJob.layout(signUp);
        assertTrue(onTop(signUp).findViewById(id).performClick());
        NativeJob.settle();
    }

    /** From the sign-in screen through the sign-up form to the card step. */
    static SignUpActivity toCardStep() throws Exception {
        NativeJob.pointAppAtStandIn();
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        NativeJob.settle();
        tap(loginScreen.get(), R.id.tv_sign_up);
        ActivityController<SignUpActivity> signUpScreen =
                Robolectric.buildActivity(SignUpActivity.class, NativeJob.nextStarted(SignUpActivity.class)).setup();
        loginScreen.pause().stop(); // covered by sign-up, as on a device
        SignUpActivity signUp = signUpScreen.get();
        NativeJob.settle();
        NativeJob.until("the licence scan offer", () -> signUp.findViewById(R.id.ll_buttons_scan_dl) != null);
        // In the scan offer, btn_secondary declines scanning and leads to the manual form.
        // btn_primary would start the licence capture instead.
        signUp.findViewById(R.id.ll_buttons_scan_dl).findViewById(R.id.btn_secondary).performClick();
        NativeJob.until("the sign-up form", () -> signUp.findViewById(R.id.edt_first_name) != null);
        NativeJob.settle();
        type(signUp, R.id.edt_first_name, "Avery");
        type(signUp, R.id.edt_last_name, "Quinn");
        type(signUp, R.id.edt_email_address, "avery.quinn@example.com");
        type(signUp, R.id.edt_username, "avery.quinn");
        // The password view is compound, so its inner field is found and set directly rather than
        // through type with the outer id.
        fieldIn(signUp.findViewById(R.id.view_password)).setText("Harbor-2027");
        type(signUp, R.id.edt_address_1, "12 Pier Street");
        type(signUp, R.id.edt_city, "Harbor City");
        type(signUp, R.id.edt_zip_code, "07030");
        type(signUp, R.id.edt_phone_number, "2015550199");
        NativeJob.snap(signUp, "signup-form");
        tap(signUp, R.id.btn_continue);
        NativeJob.until("the card step", () -> signUp.findViewById(R.id.edt_credit_card_number) != null);
        // The card step's spinners report only after layout, so shown runs before the screen is
        // handed back.
        shown(signUp);
        return signUp;
    }

    /**
     * Closing the flow on the card step shows the step skipped; the screen is turned meanwhile:
     * Android makes it again from its saved state, without that dialog.
     */
    @Test
    public void screenTurnedWhileAskingToLeaveSignUp() throws Exception {
        SignUpActivity signUp = toCardStep();
        tap(signUp, R.id.menu_close);
        assertTrue(SignInSteps.shownDialog().isShowing());
        // recreated returns the new instance, and the old one is destroyed, so later checks and
        // the snapshot use turned.
        Activity turned = NativeJob.recreated(signUp);
        // getLatestDialog is still the dialog shown before the turn, and it must no longer be
        // showing, since it was not carried over.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(turned.isFinishing());
        NativeJob.snap(turned, "signup-turned");
    }

    @Test
    public void newMemberSignsUpThroughEveryStepAndSignsIn() throws Exception {
        SignUpActivity signUp = toCardStep();
        // The member picks the card type, then types the number (a number typed first selects its
        // type in code, and Robolectric's Spinner reports such a selection twice, clearing the number).
        android.widget.Spinner cardTypes = signUp.findViewById(R.id.sp_credit_card_type);
        // Matches by display text rather than position. The loop does not break, so if Visa were
        // listed twice the last match would be selected.
        for (int i = 0; i < cardTypes.getCount(); i++) {
            if ("Visa".equals(String.valueOf(cardTypes.getItemAtPosition(i)))) {
                cardTypes.setSelection(i);
            }
        }
        shown(signUp);
        type(signUp, R.id.edt_credit_card_number, "4111111111111111");
        type(signUp, R.id.edt_cc_sec_number, "123");
        ((android.widget.Spinner) signUp.findViewById(R.id.sp_cc_expiry_month)).setSelection(9);
        ((android.widget.Spinner) signUp.findViewById(R.id.sp_cc_expiry_year)).setSelection(3);
        // Rows 9 and 3 are spinner positions, not a month or year value. Layout lets both spinners
        // report before the card step is continued.
        shown(signUp);
        NativeJob.snap(signUp, "signup-card");
        tap(signUp, R.id.btn_continue);
        NativeJob.until("the licence step", () -> signUp.findViewById(R.id.edt_dl_number) != null);
        shown(signUp);
        type(signUp, R.id.edt_dl_number, "Q1234 56789 01234");
        // The birth date is picked through a date picker dialog opened by ll_dob, not typed.
        tap(signUp, R.id.ll_dob);
        android.app.DatePickerDialog birthDate = (android.app.DatePickerDialog) SignInSteps.shownDialog();
        // DatePickerDialog months are zero-based, so 6 is July and the date set is 4 July 1990.
        birthDate.updateDate(1990, 6, 4);
        SignInSteps.ok(birthDate);
        type(signUp, R.id.edt_phone_number, "2015550199");
        NativeJob.snap(signUp, "signup-licence");
        // tapOnTop, not tap, because the form step below still holds a btn_continue, so the lookup
        // must stay inside the licence step.
        tapOnTop(signUp, R.id.btn_continue);

        NativeJob.until("the coverage step", () -> signUp.findViewById(R.id.btn_continue_coverage_selection) != null);
        shown(signUp);
        NativeJob.snap(signUp, "signup-coverages");
        tapOnTop(signUp, R.id.btn_continue_coverage_selection);

        NativeJob.until("the terms step", () -> signUp.findViewById(R.id.cbx_terms_condition) != null);
        shown(signUp);
        onTop(signUp).findViewById(R.id.cbx_terms_condition).performClick();
        onTop(signUp).findViewById(R.id.cbx_connected_car).performClick();
        NativeJob.snap(signUp, "signup-terms");
        // The primary button sits inside the ll_compound_buttons group, so the lookup goes through
        // that container to reach its btn_primary.
        onTop(signUp).findViewById(R.id.ll_compound_buttons).findViewById(R.id.btn_primary).performClick();
        android.app.Dialog created = SignInSteps.shownDialog();
        // The dialog text is also the failure message, so a failed check shows what the dialog
        // said. It must name the chosen username.
        assertTrue(SignInSteps.text(created), SignInSteps.text(created).contains("avery.quinn"));
        SignInSteps.snap(signUp, created, "signup-created");
        SignInSteps.ok(created);

        NativeJob.until("the activation", () -> signUp.findViewById(R.id.btn_continue_activation) != null);
        NativeJob.settle();
        // The device is turned: Android makes the screen anew from its saved state.
        SignUpActivity turned = (SignUpActivity) NativeJob.recreated(signUp);
        tapOnTop(turned, R.id.tv_resend_activation_code);
        // Resending the code shows a dialog that is dismissed before continuing.
        SignInSteps.ok(SignInSteps.shownDialog());
        NativeJob.snap(turned, "signup-activation");
        tapOnTop(turned, R.id.btn_continue_activation);

        // Activation's continue leads to a new login screen, where the member signs in with the
        // username and password typed on the form.
        LoginActivity again = launchNext(LoginActivity.class);
        type(again, R.id.et_username, "avery.quinn");
        type(again, R.id.et_password, "Harbor-2027");
        tap(again, R.id.btn_login);
        HomeActivity home = launchNext(HomeActivity.class);
        // Both checks read the app's session through AppUtil: the member is signed in and the
        // membership id begins with N.
        assertTrue(AppUtil.isUserAuthenticated());
        assertTrue(AppUtil.getMembershipId().startsWith("N"));
        NativeJob.settle();
        NativeJob.snap(home, "signup-signed-in");
    }
}
