/*
 * Shows the terms step of account creation inside SignUpActivity, which it casts and keeps in
 * onCreate. The presenter calls back to open a terms or privacy page in a web view activity, or to
 * move the sign-up flow on to the offline activation step. The fragment also shows the assistance
 * menu item and handles the close and up buttons by asking the sign-up activity for the right
 * dialog or back step.
 */
package com.eldetec.avis.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.eldetec.avis.presenter.AcctCreationTermsConditionsPresenter;
import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.avis.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAcctCreationTermsConditionsView;
import com.lorviren.androidapp.R;

public class AcctCreationTermsConditionsFragment extends BaseFragment implements IAcctCreationTermsConditionsView {

    private SignUpActivity signUpActivity;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored once so later callbacks can reach the sign-up flow; the cast assumes this
        // fragment is hosted only by SignUpActivity.
        signUpActivity = (SignUpActivity) getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_account_creation_terms_conditions;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new AcctCreationTermsConditionsPresenter(this);
    }

    @Override
    public void loadWebView(String url, boolean isPdfUrl) {
        Intent intent = new Intent(getCurrentActivity(), TermsConditionsWebViewActivity.class);
        intent.putExtra("EXPRESS_CONSENT_URL", url);
        intent.putExtra("IS PDF URL", isPdfUrl);
        // The PDF flag picks the toolbar title: preferred terms for a PDF, the privacy notice
        // otherwise.
        if (isPdfUrl) {
            intent.putExtra("toolbarTitle", AppUtil.getAppResources().getString(R.string.txt_preferred_terms));
        } else {
            intent.putExtra("toolbarTitle", AppUtil.getAppResources().getString(R.string.privacy_notice));
        }
        startActivity(intent);
    }

    @Override
    public void loadAccountActive() {
        // Hides this view and its children from accessibility services before the next step
        // replaces it, so screen readers skip its content.
        if (mBaseView != null) {
            mBaseView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
        // The offline activation step gets an empty bundle.
        Bundle bundle = new Bundle();
        signUpActivity.replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_OFFLINE_ACTIVATE, bundle);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_assistance).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_close:
                // The trusted-traveler close dialog is used only when that flow is active and the
                // user is authenticated or recognized but not preferred; every other case gets the
                // general close dialog with the profile completion status.
                if (SignUpActivity.checkIsTrustedTravelerFlow() && AppUtil.isUserAuthOrRecognized() && !AppUtil.isPreferredUser(getCurrentActivity())) {
                    signUpActivity.closeTTSignUpFlowDialog("Terms & Conditions - Online");
                } else {
                    signUpActivity.closeSignUpFlowDialog(UIUtil.getUserProfileCompletionStatus(signUpActivity));
                }
                break;
            case android.R.id.home:
                signUpActivity.onBackPressed();
                break;
            default:
                // Returning false for other items lets the activity or other fragments handle
                // them.
                return false;
        }
        return true;
    }
}
