/*
 * Login screen view driven by LoginPresenter, which calls the load methods to move to home,
 * sign-up, activation, OTP, help, terms, a browser for password reset, or system security
 * settings. Results come back through onActivityResult. Request code 0, from settings, refreshes
 * fingerprint status. Code 102, from OTP validation, either handles the customer response on
 * success or removes stored profile data on cancel. Permission request 456 makes the presenter set
 * the fingerprint option.
 */
package com.eldetec.avis.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.eldetec.avis.otp.OTPActivity;
import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.LoginPresenter;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.avis.views.activities.OTPValidationActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.avis.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ILoginView;
import com.lorviren.androidapp.R;

/**
 * <h1>Login Fragment</h1>
 * <p>
 * The class is responsible for displaying the login view.
 */

public class LoginFragment extends BaseFragment implements ILoginView {

    /**
     * Null until onCreateFragmentPresenter runs; the permission and activity-result callbacks use
     * it without a null check.
     */
    private LoginPresenter mLoginPresenter;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_login;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mLoginPresenter = new LoginPresenter(this);
        return mLoginPresenter;
    }

    @Override
    public void loadHomeScreen(boolean isFromAmazon, boolean isFromLogin) {
        // A detached fragment does nothing; the host is finished only when it is LoginActivity, so
        // any other host stays below the new home screen.
        if (getActivity() != null) {
            Intent homeIntent = new Intent(getActivity(), HomeActivity.class);
            homeIntent.putExtra("isFromAmazon", isFromAmazon);
            homeIntent.putExtra("isFromLogin", isFromLogin);
            startActivity(homeIntent);
            if (getActivity() instanceof LoginActivity) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void loadSignUpScreen() {
        start(SignUpActivity.class);
    }

    @Override
    public void loadSignUpTTScreen() {
        // Navigation happens only while the fragment is visible, otherwise the call is dropped.
        if (isVisible()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isTrustedTravelerFlow", true);
            bundle.putString("origin_screen_to_verify_identity_screen", "From SignIn Screen");
            start(SignUpActivity.class, bundle);
        }
    }

    @Override
    public void loadForgetPassScreen(String forgetPassUrl) {
        // A null or empty URL does nothing; otherwise the URL opens with whatever app handles
        // ACTION_VIEW for it.
        if (!TextUtils.isEmpty(forgetPassUrl)) {
            Intent forgetPassIntent = new Intent(Intent.ACTION_VIEW);
            forgetPassIntent.setData(Uri.parse(forgetPassUrl));
            startActivity(forgetPassIntent);
        }
    }

    @Override
    public void loadTermsAndConditions() {
        Intent expressTermsIntent = new Intent(getActivity(), TermsConditionsWebViewActivity.class);
        // The terms URL is chosen by the user's country of residence.
        expressTermsIntent.putExtra("EXPRESS_CONSENT_URL", UIUtil.getTermsOfUseURL(AppUtil.getCountryCodeOfResidence()));
        expressTermsIntent.putExtra("toolbarTitle", getActivity().getString(R.string.terms_of_use_android));
        startActivity(expressTermsIntent);
    }

    @Override
    public void loadSystemSettings() {
        // Request code 0 routes the return from settings to the first branch of onActivityResult.
        startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), 0);
    }

    @Override
    public void loadActivationScreen(Bundle bundle) {
        // A null bundle is ignored; the extra flag tells SignUpActivity to open in activation
        // mode.
        if (bundle != null) {
            Intent intent = new Intent(getActivity(), SignUpActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("ActivationScreen", true);
            startActivity(intent);
        }
    }

    @Override
    public void loadOTPValidationScreen(Bundle bundle) {
        if (bundle != null) {
            Intent intent = new Intent(getActivity(), OTPValidationActivity.class);
            intent.putExtras(bundle);
            // 102: OTP validation request code
            startActivityForResult(intent, 102);
        }
    }

    @Override
    public void loadSignUpOfflineScreen(Bundle bundle) {
        if (bundle != null) {
            Intent intent = new Intent(getActivity(), SignUpActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("OfflineAccount", true);
            startActivity(intent);
        }
    }

    @Override
    public void loadOTPFlow(Bundle bundle) {
        Intent intent = new Intent(getActivity(), OTPActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void loadHelpScreen() {
        Intent intent = new Intent(getActivity(), HelpActivity.class);
        // Two extras tell HelpActivity which screen it came from.
        intent.putExtra("KeyReferrerScreenName", "LoginScreen");
        intent.putExtra("SCREEN NAME", "Login");
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 456: fingerprint permission request code
        if (requestCode == 456) {
            mLoginPresenter.setFingerprintOption();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is matched before any result code is checked, so fingerprint status refreshes
        // however the user leaves settings; for code 102, results other than OK or CANCELED do
        // nothing.
        if (requestCode == 0) {
            mLoginPresenter.setFingerprintStatus();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            mLoginPresenter.handleCustomerResponse();
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == 102) {
            AppUtil.removeProfileData();
        }
    }
}
