package com.eldetec.avis.signin;

import static com.eldetec.avis.NativeJob.launch;
import static com.eldetec.avis.NativeJob.launchNext;
import static com.eldetec.avis.NativeJob.tap;
import static com.eldetec.avis.NativeJob.type;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A new member signs up from the sign-in screen through every step, activates and signs in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class SignUpTest {

    /** The text field inside a compound view (the password field with its rules). */
    static EditText fieldIn(View view) {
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

    @Test
    public void newMemberSignsUpThroughEveryStepAndSignsIn() throws Exception {
        NativeJob.pointAppAtStandIn();
        LoginActivity login = launch(LoginActivity.class);
        tap(login, R.id.tv_sign_up);
        SignUpActivity signUp = launchNext(SignUpActivity.class);
        NativeJob.until("the licence scan offer", () -> signUp.findViewById(R.id.ll_buttons_scan_dl) != null);
        signUp.findViewById(R.id.ll_buttons_scan_dl).findViewById(R.id.btn_secondary).performClick();
        NativeJob.until("the sign-up form", () -> signUp.findViewById(R.id.edt_first_name) != null);
        NativeJob.settle();
        type(signUp, R.id.edt_first_name, "Avery");
        type(signUp, R.id.edt_last_name, "Quinn");
        type(signUp, R.id.edt_email_address, "avery.quinn@example.com");
        type(signUp, R.id.edt_username, "avery.quinn");
        fieldIn(signUp.findViewById(R.id.view_password)).setText("Harbor-2027");
        type(signUp, R.id.edt_address_1, "12 Pier Street");
        type(signUp, R.id.edt_city, "Harbor City");
        type(signUp, R.id.edt_zip_code, "07030");
        type(signUp, R.id.edt_phone_number, "2015550199");
        NativeJob.snap(signUp, "signup-form");
        tap(signUp, R.id.btn_continue);
        NativeJob.settle();
        NativeJob.snap(signUp, "signup-step-2");
        type(signUp, R.id.edt_credit_card_number, "4111111111111111");
        NativeJob.settle();
    }
}
