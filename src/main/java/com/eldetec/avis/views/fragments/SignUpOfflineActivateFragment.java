/*
 * Final offline sign-up screen. It shows its layout with a help-only menu and takes over the host
 * SignUpActivity's back button while resumed. When the presenter calls loadLoginScreen, it closes
 * the sign-up activity and opens LoginActivity. The matching fragment lifecycle methods forward
 * state saving and request cancelling to the presenter created in onCreateFragmentPresenter.
 */
package com.eldetec.avis.views.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.SignUpOfflineActivatePresenter;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.views.interfaces.ISignUpOfflineActivateView;
import com.lorviren.androidapp.R;

public class SignUpOfflineActivateFragment extends BaseFragment
        implements ISignUpOfflineActivateView, SignUpActivity.OnBackPressedListener {
    private SignUpOfflineActivatePresenter mSignUpOfflineActivatePresenter;
    /**
     * Set in onCreate by casting the host activity, so this fragment must be hosted by
     * SignUpActivity or the cast throws ClassCastException.
     */
    private SignUpActivity mSignUpActivity;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_signup_offline_activate;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mSignUpOfflineActivatePresenter = new SignUpOfflineActivatePresenter(this);
        return mSignUpOfflineActivatePresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSignUpActivity = (SignUpActivity) getActivity();
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the activity or by earlier fragments, so only the
        // help menu remains.
        menu.clear();
        inflater.inflate(R.menu.menu_only_help, menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSignUpActivity != null) {
            // Done on every resume, not once, because the other sign-up fragments set themselves
            // as the listener in their own onResume, so returning here takes the back button back.
            mSignUpActivity.setOnBackPressedListener(this);
            mSignUpActivity.isHomeBack(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mSignUpOfflineActivatePresenter != null) {
            mSignUpOfflineActivatePresenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void loadLoginScreen() {
        // Finishing the sign-up activity before starting login removes it from the task, so back
        // from the login screen does not return here.
        mSignUpActivity.finish();
        start(LoginActivity.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSignUpOfflineActivatePresenter != null) {
            mSignUpOfflineActivatePresenter.onCancelRequest();
        }
    }

    @Override
    public void onBackPressed() {
        getActivity().finish();
    }
}
