/*
 * Offline sign-up review step. It shows the entered details and lets the user either go back to
 * edit them or move forward. Depending on which callback the presenter invokes, the customer is
 * put in a bundle under "customer" and sent either to the express consent screen or straight to
 * the activate screen through the host SignUpActivity. Like the other offline steps, it claims the
 * activity's back button on resume, routes the close item to the presenter's abandon dialog, and
 * cancels the presenter's request on destroy.
 */
package com.eldetec.avis.views.fragments;

import android.os.Bundle;
import android.view.MenuItem;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.SignUpOfflineReviewPresenter;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.views.interfaces.ISignUpOfflineReviewView;
import com.lorviren.androidapp.R;

public class SignUpOfflineReviewFragment extends BaseFragment implements ISignUpOfflineReviewView, SignUpActivity.OnBackPressedListener {
    private SignUpOfflineReviewPresenter mSignUpOfflineReviewPresenter;
    private SignUpActivity mSignUpActivity;

    @Override public int getFragmentLayout() {
        return R.layout.fragment_signup_offline_review;
    }

    @Override public BaseFragmentPresenter onCreateFragmentPresenter() {
        mSignUpOfflineReviewPresenter = new SignUpOfflineReviewPresenter(this);
        return mSignUpOfflineReviewPresenter;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSignUpActivity = (SignUpActivity) getActivity();
        setHasOptionsMenu(true);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_close:
                mSignUpOfflineReviewPresenter.showAbandonDialog();
                return true;
        }
        return false;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (mSignUpOfflineReviewPresenter != null) {
            mSignUpOfflineReviewPresenter.onCancelRequest();
        }
    }

    @Override public void onClickEdit() {
        if (mSignUpActivity != null) {
            // The immediate variant pops synchronously, so the previous form is back on screen
            // before this returns. The back button instead uses the queued popBackStack.
            mSignUpActivity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Override public void onResume() {
        super.onResume();
        if (mSignUpActivity != null) {
            mSignUpActivity.setOnBackPressedListener(this);
        }
    }

    @Override public void loadExpressConsent(Customer customer) {
        // Both forward paths skip navigation when the activity or the customer is null, which
        // leaves the user on this screen.
        if (mSignUpActivity != null && customer != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("customer", customer);
            mSignUpActivity.replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_OFFLINE_CONSENT, bundle);
        }
    }

    @Override public void loadAccountActivate(Customer customer) {
        if (mSignUpActivity != null && customer != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("customer", customer);
            mSignUpActivity.replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_OFFLINE_ACTIVATE, bundle);
        }
    }

    @Override public void onBackPressed() {
        mSignUpActivity.getSupportFragmentManager().popBackStack();
    }
}
