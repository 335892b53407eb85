/*
 * Account-creation screen used outside the step-by-step wizard. It reads a verified scan response
 * and a number from its arguments, hands them to its presenter, and reacts to the presenter's
 * callbacks. Continue leads to the credit-card step, the wizard callback switches to offline step
 * one, and two callbacks open the terms of use and the privacy policy in
 * TermsConditionsWebViewActivity. Close and back both lead to abandon dialogs through the host
 * SignUpActivity, whose toolbar and window are set up in onCreate.
 */
package com.eldetec.avis.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.SignUpWithoutWizardPresenter;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.avis.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.DLScanVerificationResponse;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAcctCreationWithoutWizardView;
import com.lorviren.androidapp.R;

public class SignUpWithoutWizardFragment extends BaseFragment implements IAcctCreationWithoutWizardView, SignUpActivity.OnBackPressedListener {
    private SignUpWithoutWizardPresenter mSignUpWithoutWizardPresenter;
    private SignUpActivity signUpActivity;
    /**
     * Read from the "verifiedServerResponse" argument in onCreate; stays null when there are no
     * arguments.
     */
    private DLScanVerificationResponse dlScanVerificationResponse;
    /**
     * Comes from the "TT_NEW_AWD" argument. It is an empty string when that key is absent and null
     * when there are no arguments at all.
     */
    private String ttAWDNumber;

    @Override public BaseFragmentPresenter onCreateFragmentPresenter() {
        // The presenter receives whatever the two fields hold when this runs; both are filled from
        // the arguments in onCreate.
        mSignUpWithoutWizardPresenter = new SignUpWithoutWizardPresenter(this, dlScanVerificationResponse, ttAWDNumber);
        return mSignUpWithoutWizardPresenter;
    }

    @Override public int getFragmentLayout() {
        return R.layout.fragment_account_creation_wizard;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signUpActivity = ((SignUpActivity) getActivity());
        setHasOptionsMenu(true);
        signUpActivity.isHomeBack(true);
        signUpActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        signUpActivity.showToolbar();
        signUpActivity.setToolbarTitle(signUpActivity.getResources().getString(R.string.txt_title_create_account));
        Bundle bundle = getArguments();
        if (bundle != null) {
            dlScanVerificationResponse = bundle.getParcelable("verifiedServerResponse");
            ttAWDNumber = bundle.getString("TT_NEW_AWD", "");
        }
    }

    @Override public void onResume() {
        super.onResume();
        if (signUpActivity != null) {
            signUpActivity.setOnBackPressedListener(this);
        }
    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        MenuItem assistanceMenu = menu.findItem(R.id.menu_assistance);
        // Expects the menu to already contain menu_assistance, since findItem returns null for an
        // item that is not there.
        assistanceMenu.setVisible(true);

        super.onPrepareOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_close:
                // The trusted-traveler flow uses its own close dialog and receives this fixed
                // string as given.
                if (SignUpActivity.checkIsTrustedTravelerFlow()) {
                    signUpActivity.closeTTSignUpFlowDialog("Create an Account - Online");
                } else {
                    if (signUpActivity != null) {
                        signUpActivity.abandonOfflineSignUpFlowDialog(
                                getString(R.string.txt_abandon_offline_sign_up_flow_title), getString(R.string.txt_abandon_offline_sign_up_flow_msg), null
                        );
                    }
                }
                return true;
        }
        return false;
    }

    @Override public void onContinueClick(Bundle bundle) {
        if (bundle == null) {
            // A null bundle is replaced so the flow flag below can always be written.
            bundle = new Bundle();
        }
        // Stores the result of SignUpActivity.checkTTOrNewTTAWDFlow under "isTrustedTravelerFlow",
        // so the credit-card screen receives it in its arguments.
        bundle.putBoolean("isTrustedTravelerFlow", SignUpActivity.checkTTOrNewTTAWDFlow());
        ((SignUpActivity) getActivity()).replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_CRT_CREDIT_CARD, bundle);
    }

    @Override public void loadSignUpWithWizardScreen(Bundle bundle) {
        ((SignUpActivity) getActivity()).replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_OFFLINE_STEP_1, bundle);
    }

    @Override
    public void onBackPressed() {
        if (signUpActivity != null) {
            // Back never pops here; it always offers to abandon the offline sign-up, the same
            // dialog that close shows outside the trusted-traveler flow.
            signUpActivity.abandonOfflineSignUpFlowDialog(
                    getString(R.string.txt_abandon_offline_sign_up_flow_title), getString(R.string.txt_abandon_offline_sign_up_flow_msg), null
            );
        }
    }

    @Override public void loadTermsAndConditions() {
        Intent intent = new Intent(getActivity(), TermsConditionsWebViewActivity.class);
        intent.putExtra("EXPRESS_CONSENT_URL", UIUtil.getTermsOfUseURL(AppUtil.getCountryCodeOfResidence()));
        intent.putExtra("toolbarTitle", getActivity().getString(R.string.txt_avis_terms_of_use));
        startActivity(intent);
    }

    @Override public void loadPrivacyPolicy(String countryCode) {
        // Unlike the terms screen, this takes the country code from the caller rather than from
        // AppUtil's country of residence.
        Intent intent = new Intent(signUpActivity, TermsConditionsWebViewActivity.class);
        intent.putExtra("EXPRESS_CONSENT_URL", UIUtil.getPrivacyTermsURL(countryCode));
        intent.putExtra("toolbarTitle", getActivity().getString(R.string.txt_privacy_policy));
        startActivity(intent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mSignUpWithoutWizardPresenter != null) {
            // Cancelled in onDetach, which runs after onDestroy, once the fragment leaves its
            // activity.
            mSignUpWithoutWizardPresenter.cancelRequest();
        }
    }
}
