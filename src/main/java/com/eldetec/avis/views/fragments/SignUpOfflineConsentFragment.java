/*
 * Offline sign-up consent step. It opens a web view through an intent supplied by the presenter.
 * When the presenter hands back a Customer, it moves the host SignUpActivity on to the offline
 * activate screen with that customer in the arguments. The close item asks the presenter for the
 * abandon dialog, back pops one entry off the activity's fragment back stack, and destroying the
 * fragment cancels the presenter's pending request.
 */
package com.eldetec.avis.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.SignUpOfflineConsentPresenter;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.views.interfaces.ISignUpOfflineConsentView;
import com.lorviren.androidapp.R;

public class SignUpOfflineConsentFragment extends BaseFragment implements ISignUpOfflineConsentView, SignUpActivity.OnBackPressedListener {
    private SignUpOfflineConsentPresenter mSignUpOfflineConsentPresenter;
    private SignUpActivity mSignUpActivity;

    @Override public int getFragmentLayout() {
        return R.layout.fragment_signup_offline_consent;
    }

    @Override public BaseFragmentPresenter onCreateFragmentPresenter() {
        mSignUpOfflineConsentPresenter = new SignUpOfflineConsentPresenter(this);
        return mSignUpOfflineConsentPresenter;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSignUpActivity = (SignUpActivity) getActivity();
        setHasOptionsMenu(true);
    }

    @Override public void onResume() {
        super.onResume();
        if (mSignUpActivity != null) {
            mSignUpActivity.setOnBackPressedListener(this);
        }
    }

    /**
     * Only menu_close is handled; returning false for any other item lets other handlers see it.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_close:
                mSignUpOfflineConsentPresenter.showAbandonDialog();
                return true;
        }
        return false;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (mSignUpOfflineConsentPresenter != null) {
            mSignUpOfflineConsentPresenter.onCancelRequest();
        }
    }

    @Override public void loadWebViewScreen(Intent intent) {
        // The result of this launch comes back to the fragment with request code 120.
        startActivityForResult(intent, 120);
    }

    @Override public void loadAccountActivate(Customer customer) {
        if (mSignUpActivity != null && customer != null) {
            Bundle bundle = new Bundle();
            // The next screen reads the Customer from the "customer" key. If the activity or the
            // customer is null, navigation is skipped silently and the user stays here.
            bundle.putParcelable("customer", customer);
            mSignUpActivity.replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_OFFLINE_ACTIVATE, bundle);
        }
    }

    @Override public void onBackPressed() {
        mSignUpActivity.getSupportFragmentManager().popBackStack();
    }
}
