/*
 * Shows the account screen inside a parent MyAccountFragment and opens the screens its presenter
 * asks for. The AppUtil.showEnhancedProfile() flag picks both the layout and which of two
 * presenters is built, and it is checked again to choose how the edit screen starts and which
 * presenter handles a validated OTP. Screens started for a result use request codes 101 (sign-up),
 * 102 (OTP validation) and 155 (account edit). onActivityResult matches these codes to move the
 * parent's pager, reopen the edit screen or show a snackbar.
 */
package com.eldetec.avis.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldetec.avis.presenter.AccountPresenter;
import com.eldetec.avis.presenter.AccountPresenterNonEP;
import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.avis.views.activities.OTPValidationActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAccountView;
import com.lorviren.androidapp.R;

public class AccountFragment extends BaseFragment implements IAccountView {
    /**
     * Only one of these two fields is set, the one matching the profile flag when the presenter
     * was created; the other stays null.
     */
    private AccountPresenter mAccountPresenter;
    private AccountPresenterNonEP mAccountPresenterNonEP;

    @Override
    public int getFragmentLayout() {
        // The same flag chooses the presenter in onCreateFragmentPresenter, so the layout and the
        // presenter always switch together.
        return AppUtil.showEnhancedProfile() ? R.layout.fragment_account : R.layout.fragment_account_non_ep;
    }

    @Override
    public void onResume() {
        super.onResume();
        GATracker.getInstance().trackScreen("Account");
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        // Keeps a typed reference to the presenter it returns so that onActivityResult can call
        // loadEditScreen on it later.
        if (AppUtil.showEnhancedProfile()) {
            mAccountPresenter = new AccountPresenter(this);
            return mAccountPresenter;
        } else {
            mAccountPresenterNonEP = new AccountPresenterNonEP(this);
            return mAccountPresenterNonEP;
        }
    }

    @Override
    protected HomeActivity getCurrentActivity() {
        return (HomeActivity) super.getCurrentActivity();
    }

    @Override
    public void loadLoginScreen() {
        start(LoginActivity.class);
    }

    @Override
    public void loadSignUpScreen() {
        final Intent signUpIntent = new Intent(getActivity(), SignUpActivity.class);
        // Request code 101 routes a successful sign-up back to onActivityResult, which then moves
        // the parent pager.
        startActivityForResult(signUpIntent, 101);
    }

    @Override
    public void loadSignUpTTScreen() {
        // Does nothing while the fragment is not visible, so a call arriving for a hidden tab
        // starts no screen.
        if (isVisible()) {
            final Bundle bundle = new Bundle();
            bundle.putBoolean("isTrustedTravelerFlow", true);
            bundle.putString("origin_screen_to_verify_identity_screen", "From Account Screen");

            final Intent signUpTTIntent = new Intent(getActivity(), SignUpActivity.class);
            signUpTTIntent.putExtras(bundle);
            startActivityForResult(signUpTTIntent, 101);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reruns onResume each time the user pages to this tab, so the screen is tracked again and
        // the presenter's resume step runs.
        if (isVisibleToUser) {
            onResume();
        }
    }

    @Override
    public void loadEditAcctFragment(final Bundle bundle) {
        final Intent intent = new Intent(getActivity(), EditAccountInfoActivity.class);
        intent.putExtras(bundle);
        // Only the enhanced profile waits for a result (155), whose extras carry the snackbar
        // title and message; the other path starts the editor with no result.
        if (AppUtil.showEnhancedProfile()) {
            startActivityForResult(intent, 155);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void loadOTPValidationScreen(final Bundle bundle) {
        // A null bundle starts nothing.
        if (bundle != null) {
            Intent intent = new Intent(getActivity(), OTPValidationActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 102);
        }
    }

    @Override
    public void start(Class<? extends BaseActivity> activity) {
        final Intent intent = new Intent(getCurrentActivity(), activity);
        startActivity(intent);
    }

    @Override
    public void loadRewardsTab() {
        // Without a parent fragment this does nothing.
        MyAccountFragment fragment = (MyAccountFragment) getParentFragment();
        if (fragment != null) {
            fragment.setViewPagerView(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // sign up finished
                case 101:
                    MyAccountFragment fragment = (MyAccountFragment) getParentFragment();
                    if (fragment != null) {
                        fragment.setViewPagerView(3);
                    }
                    break;

                // OTP validated
                case 102:
                    // The flag selects the same presenter that onCreateFragmentPresenter created
                    // and stored.
                    if(AppUtil.showEnhancedProfile()) {
                        mAccountPresenter.loadEditScreen(true);
                    } else {
                        mAccountPresenterNonEP.loadEditScreen(true);
                    }
                    break;

                // account info edited
                case 155:
                    // Reads the title and message the editor put in the result extras and anchors
                    // the snackbar on the host activity's email heading view.
                    if (data.getExtras() != null) {
                        final String title = data.getExtras().getString("EDIT_SUCCESS_TITLE");
                        final String message = data.getExtras().getString("EDIT_SUCCESS_MESSAGE ");
                        UIUtil.showSnackBarWithAction(getCurrentActivity(), getCurrentActivity().findViewById(R.id.txt_email_heading), title, message);
                    }
                    break;
            }
        }
    }
}
