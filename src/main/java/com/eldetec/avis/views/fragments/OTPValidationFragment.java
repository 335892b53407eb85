/*
 * Hosts the one-time-passcode validation screen: the presenter drives the screen, and on success
 * loadLoginScreen returns RESULT_OK to whoever started OTPValidationActivity and finishes it.
 */
package com.eldetec.avis.views.fragments;

import android.app.Activity;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.OTPValidationPresenter;
import com.eldetec.avis.views.activities.OTPValidationActivity;
import com.eldetec.main.views.interfaces.IOTPValidationView;
import com.lorviren.androidapp.R;

public class OTPValidationFragment extends BaseFragment implements IOTPValidationView {

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new OTPValidationPresenter(this);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_otp_validation;
    }

    @Override
    public void loadLoginScreen() {
        // Outside OTPValidationActivity this does nothing, so another host gets no result and
        // stays open.
        if (getActivity() instanceof OTPValidationActivity) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
