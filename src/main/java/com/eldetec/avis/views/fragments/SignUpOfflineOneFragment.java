/*
 * First offline sign-up step. When the presenter reports continue with a bundle, it asks the host
 * SignUpActivity to replace it with offline step two and passes that bundle along. The close item
 * routes to the presenter's abandon dialog, and the back button is claimed again on each resume.
 * Destroying the fragment cancels the presenter's outstanding request.
 */
package com.eldetec.avis.views.fragments;

import android.os.Bundle;
import android.view.MenuItem;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.SignUpOfflineOnePresenter;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.views.interfaces.ISignUpOfflineOneView;
import com.lorviren.androidapp.R;

public class SignUpOfflineOneFragment extends BaseFragment implements ISignUpOfflineOneView, SignUpActivity.OnBackPressedListener {
    private SignUpOfflineOnePresenter mSignUpOfflineOnePresenter;
    private SignUpActivity mSignUpActivity;

    @Override public int getFragmentLayout() {
        return R.layout.fragment_signup_offline_one;
    }

    @Override public BaseFragmentPresenter onCreateFragmentPresenter() {
        mSignUpOfflineOnePresenter = new SignUpOfflineOnePresenter(this);
        return mSignUpOfflineOnePresenter;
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
     * Returns true only for menu_close, so other items fall through to other handlers.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_close:
                mSignUpOfflineOnePresenter.showAbandonDialog();
                return true;
        }
        return false;
    }

    /**
     * The bundle is forwarded unchanged, so whatever the presenter put in it becomes step two's
     * arguments.
     */
    @Override public void onContinueClick(Bundle bundle) {
        ((SignUpActivity) getActivity()).replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_OFFLINE_STEP_2, bundle);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (mSignUpOfflineOnePresenter != null) {
            mSignUpOfflineOnePresenter.onCancelRequest();
        }
    }

    @Override public void onBackPressed() {
        // If no presenter has been created yet, a back press does nothing at all: no finish and no
        // pop.
        if (mSignUpOfflineOnePresenter != null) {
            // An empty back stack means there is nothing to pop. In that case this
            // is the first screen, so the activity is closed.
            if (mSignUpActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                mSignUpActivity.finish();
            } else {
                mSignUpActivity.getSupportFragmentManager().popBackStack();
            }
        }
    }
}
