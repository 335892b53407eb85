/*
 * Driver-licence step of the sign-up flow, hosted by SignUpActivity. Continue hands the bundle on
 * to the protection-coverages step. The toolbar's home item goes back, and the close item opens
 * the sign-up close dialog with the user's profile-completion status.
 */
package com.eldetec.avis.views.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.DriverLicensePresenter;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAcctCreationDriverLicense;
import com.lorviren.androidapp.R;

public class DriverLicenseFragment extends BaseFragment implements IAcctCreationDriverLicense {

    private SignUpActivity mSignUpActivity;
    private DriverLicensePresenter mDLPresenter;

    public DriverLicenseFragment() {
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mDLPresenter = new DriverLicensePresenter(this);
        return mDLPresenter;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.account_creation_driver_license;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSignUpActivity = (SignUpActivity) getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public void onContinueClick(Bundle bundle) {
        if (mBaseView != null) {
            // Hiding this view and its descendants from accessibility stops screen readers from
            // announcing this step once the next fragment is placed over it.
            mBaseView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
        ((SignUpActivity) getActivity()).replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_CRT_PROTECTION_COVERAGES, bundle);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (mSignUpActivity != null) {
                    mSignUpActivity.onBackPressed();
                }
                return true;

            case R.id.menu_close:
                if (mSignUpActivity != null) {
                    mSignUpActivity.closeSignUpFlowDialog(
                            UIUtil.getUserProfileCompletionStatus(mSignUpActivity));
                }
                return true;

            default:
                // Returning false leaves other menu items to be handled elsewhere.
                return false;
        }
    }

    /**
     * Does nothing if called before the presenter has been created.
     */
    public void showPhoneNumberError() {
        if (mDLPresenter != null) {
            mDLPresenter.showPhoneNumberError();
        }
    }
}
