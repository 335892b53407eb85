/*
 * Robolectric tests that open screens directly instead of through a sign-in: sign-up fragments
 * swapped one after another into one SignUpActivity, and the legal page of settings. For each
 * screen the test settles, lays out, checks one view and saves a screenshot with NativeJob.snap.
 */
package com.eldetec.avis.signin;

import static com.eldetec.avis.NativeJob.launch;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.SettingsActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.avis.views.fragments.SettingSubFragment;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.Customer;
import com.google.gson.Gson;
import com.lorviren.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The screens of sign-in, sign-up and settings that no job's test reaches open, lay out and show their labels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class SignInScreensTest {

    /**
     * Customer JSON with membership G7H8J9, not activated and with an empty consent status, which
     * Gson turns into the Customer each sign-up step receives.
     */
    private static final String CUSTOMER = "{\"membershipDetails\":{\"membershipId\":\"G7H8J9\",\"activationStatus\":false,"
            + "\"expressConsentTermsStatus\":\"\"},\"personalDetails\":{\"firstName\":\"Riley\",\"lastName\":\"Park\","
            + "\"emails\":[{\"email\":\"riley.park@example.com\"}]}}";

    /**
     * A label passes only if the view exists and its trimmed text is not empty, so a label made
     * only of spaces fails.
     */
    private static void assertLabelled(View screen, int id) {
        TextView label = screen.findViewById(id);
        assertNotNull(label);
        assertFalse(label.getText().toString().trim().isEmpty());
    }

    @Test
    public void signUpStepsOpen() throws Exception {
        NativeJob.pointAppAtStandIn();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SignUpActivity.class);
        // The OfflineAccount extra is set to true, as for the offline member's sign-up.
        intent.putExtra("OfflineAccount", true);
        SignUpActivity signUp = launch(SignUpActivity.class, intent);
        Bundle customer = new Bundle();
        customer.putParcelable("customer", new Gson().fromJson(CUSTOMER, Customer.class));
        // Each row holds a fragment index, a view on that fragment that must be labelled, and the
        // screenshot name.
        Object[][] steps = {
                {AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_OFFLINE_CONSENT, R.id.tv_consent_con_car_desc, "screen-signup-consent"},
                {AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_CRT_DRIVER, R.id.btn_continue, "screen-signup-licence"},
                {AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_CRT_TERMS_CONDITIONS, R.id.txt_united_state_and_canada_link, "screen-signup-terms"},
                {AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_CRT_CONFIRMATION, R.id.txt_terms_conditions, "screen-signup-confirmation"}};
        for (Object[] step : steps) {
            // Each step gets its own copy of the customer bundle, so a fragment that changes its
            // arguments cannot affect the next step.
            signUp.replaceFragment((AppConstants.SIGN_UP_FRAGMENT_INDEX) step[0], new Bundle(customer));
            NativeJob.settle();
            NativeJob.layout(signUp);
            // The label is looked up in the fragment now in frame_sign_up_container, so a view
            // left from an earlier step cannot pass the check.
            Fragment shown = signUp.getSupportFragmentManager().findFragmentById(R.id.frame_sign_up_container);
            assertLabelled(shown.requireView(), (Integer) step[1]);
            NativeJob.snap(signUp, (String) step[2]);
        }
    }

    @Test
    public void legalPageOfSettingsOpens() throws Exception {
        NativeJob.pointAppAtStandIn();
        SettingsActivity settings = launch(SettingsActivity.class);
        settings.replaceFragment(new SettingSubFragment());
        NativeJob.settle();
        NativeJob.layout(settings);
        assertNotNull(settings.findViewById(R.id.rl_copyright));
        NativeJob.snap(settings, "screen-settings-legal");
    }
}
