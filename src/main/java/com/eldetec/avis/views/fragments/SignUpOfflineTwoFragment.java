/*
 * Second offline sign-up step. On the presenter's continue callback, it has the host
 * SignUpActivity replace it with the offline review screen using the presenter's bundle. The close
 * item opens the presenter's abandon dialog, and the fragment takes over the activity's back
 * button while resumed.
 */
package com.eldetec.avis.views.fragments;

import android.os.Bundle;
import android.view.MenuItem;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.SignUpOfflineTwoPresenter;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.views.interfaces.ISignUpOfflineTwoView;
import com.lorviren.androidapp.R;

public class SignUpOfflineTwoFragment extends BaseFragment implements ISignUpOfflineTwoView, SignUpActivity.OnBackPressedListener {
    private SignUpOfflineTwoPresenter mSignUpOfflineTwoPresenter;
    private SignUpActivity mSignUpActivity;

    @Override public int getFragmentLayout() {
        return R.layout.fragment_signup_offline_two;
    }

    @Override public BaseFragmentPresenter onCreateFragmentPresenter() {
        mSignUpOfflineTwoPresenter = new SignUpOfflineTwoPresenter(this);
        return mSignUpOfflineTwoPresenter;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSignUpActivity = (SignUpActivity) getActivity();
        setHasOptionsMenu(true);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_close:
                mSignUpOfflineTwoPresenter.showAbandonDialog();
                return true;
        }
        return false;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (mSignUpOfflineTwoPresenter != null) {
            mSignUpOfflineTwoPresenter.onCancelRequest();
        }
    }

    @Override public void onResume() {
        super.onResume();
        if (mSignUpActivity != null) {
            mSignUpActivity.setOnBackPressedListener(this);
        }
    }

    /**
     * Data the presenter gathered reaches the review screen only through this bundle.
     */
    @Override public void onContinueClick(Bundle bundle) {
        ((SignUpActivity) getActivity()).replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_OFFLINE_REVIEW, bundle);
    }

    @Override public void onBackPressed() {
        if (mSignUpOfflineTwoPresenter != null) {
            // Cancelling here, and not only in onDestroy, stops the presenter's request as soon as
            // the user steps back, before the fragment is actually destroyed.
            mSignUpOfflineTwoPresenter.onCancelRequest();
        }
        mSignUpActivity.getSupportFragmentManager().popBackStack();
    }
}
