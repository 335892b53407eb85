package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ProfileOnlineService;
import com.eldetec.main.views.interfaces.ISignUpOfflineReviewView;
import com.eldetec.main.views.models.UserData;
import com.lorviren.androidapp.R;

/**
 * Review step of the offline sign-up: shows the profile found in step one with the user name,
 * email and phone entered in step two ("userdata"). Continue puts the chosen user name and
 * password on the profile and goes on to the express consent (when the profile has not answered
 * it yet, which then takes the profile online), or takes the profile online with them itself and
 * goes on to the account activation.
 * Ids of fragment_signup_offline_review: tv_review_name, tv_review_username, tv_review_email,
 * tv_review_phone (TextView), tv_edit and btn_continue.
 */
public class SignUpOfflineReviewPresenter extends BaseFragmentPresenter implements IRequestListener {

    private final ISignUpOfflineReviewView mReviewView;
    private SignUpActivity mSignUpActivity;
    private Bundle mBundle;
    private Customer mCustomer;
    private UserData mUserData;

    public SignUpOfflineReviewPresenter(ISignUpOfflineReviewView reviewView) {
        super(reviewView);
        mReviewView = reviewView;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedBundle, View rootView) {
        super.onCreate(baseActivity, savedBundle, rootView);
        mSignUpActivity = (SignUpActivity) baseActivity;
        mBundle = savedBundle;
        mCustomer = CustomerProfileData.getInstance().getCustomer();
        mUserData = savedBundle != null ? savedBundle.getParcelable("userdata") : null;

        TextView name = findView(rootView, R.id.tv_review_name);
        if (mCustomer != null && mCustomer.getPersonalDetails() != null) {
            name.setText(mSignUpActivity.getString(R.string.txt_full_name_format,
                    mCustomer.getPersonalDetails().getFirstName(), mCustomer.getPersonalDetails().getLastName()));
        }
        if (mUserData != null) {
            ((TextView) findView(rootView, R.id.tv_review_username)).setText(mUserData.getUserId());
            ((TextView) findView(rootView, R.id.tv_review_email)).setText(mUserData.getEmailAddress());
            ((TextView) findView(rootView, R.id.tv_review_phone)).setText(mUserData.getPhoneNumber());
        }
        findView(rootView, R.id.tv_edit).setOnClickListener(v -> mReviewView.onClickEdit());
        findView(rootView, R.id.btn_continue).setOnClickListener(v -> onContinue());
    }

    private void onContinue() {
        if (mCustomer == null || mCustomer.getMembershipDetails() == null) {
            mReviewView.showAlertDialog(mSignUpActivity.getString(R.string.msg_error_customer_call));
            return;
        }
        if (mUserData != null) {
            mCustomer.getMembershipDetails().setUserName(mUserData.getUserId());
            mCustomer.getMembershipDetails().setPassword(mUserData.getPassword());
        }
        if (TextUtils.isEmpty(mCustomer.getMembershipDetails().getExpressConsentTermsStatus())) {
            mReviewView.loadExpressConsent(mCustomer);
        } else if (mSignUpActivity.isNetworkAvailable()) {
            // Consent was answered before: the review itself takes the profile online.
            mReviewView.showProgress(true, this);
            startRequest(new ProfileOnlineService(new ProfileRequest(mCustomer), this));
        } else {
            mReviewView.showNetworkError();
        }
    }

    @Override
    public void onSuccessResponse(Object response) {
        mReviewView.dismissProgress();
        if (response instanceof AuthenticationResponse && ((AuthenticationResponse) response).getCustomer() != null) {
            mReviewView.loadAccountActivate(((AuthenticationResponse) response).getCustomer());
        }
    }

    /**
     * Asks whether to leave the offline sign-up.
     */
    public void showAbandonDialog() {
        mSignUpActivity.abandonOfflineSignUpFlowDialog(mSignUpActivity.getString(R.string.txt_abandon_offline_sign_up_flow_title),
                mSignUpActivity.getString(R.string.txt_abandon_offline_sign_up_flow_msg), mBundle);
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }
}
