/*
 * Drives the account-activation screen that follows sign-up or sign-in. onCreate takes the
 * customer from the saved state or, failing that, from the shared static CreateProfileResponse,
 * and records which source it used in isFromSignUp. The resend link posts an
 * AccountActivationService request with the customer's membership id; a successful Response shows
 * a confirmation dialog and logs an event. The continue button logs an event, clears the stored
 * auth token and asks the view to open the login screen. onCreate must run before any click,
 * because the click and response handlers rely on mSignUpActivity and mCustomer.
 */
package com.eldetec.avis.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.AccountActivationRequest;
import com.eldetec.main.models.responses.CreateProfileResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.AccountActivationService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ISignUpOfflineActivateView;
import com.eldetec.main.views.models.DialogData;
import com.lorviren.androidapp.R;

import java.util.List;

/**
 * <h>SignUpOfflineActivatePresenter</h>
 * <p>
 * Controller for offline activation flow
 */
public class SignUpOfflineActivatePresenter extends BaseFragmentPresenter implements IRequestListener,
        View.OnClickListener {

    private final ISignUpOfflineActivateView mSignUpOfflineActivateView;
    private SignUpActivity mSignUpActivity;
    private Customer mCustomer;
    /**
     * True only when the customer came from the static sign-up response; it picks the analytics
     * category used on resend and continue.
     */
    private boolean isFromSignUp;

    public SignUpOfflineActivatePresenter(ISignUpOfflineActivateView view) {
        super(view);
        mSignUpOfflineActivateView = view;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View view) {
        super.onCreate(activity, savedInstanceState, view);
        mSignUpActivity = (SignUpActivity) activity;
        // The screen name depends on the trusted-traveler flow. onCreate also records a second
        // screen view at its end, so two screen events are sent per creation.
        if (!SignUpActivity.checkIsTrustedTravelerFlow()) {
            GATracker.getInstance().trackScreen("Activation SignIn - Offline");
        } else {
            GATracker.getInstance().trackScreen("Profile Activation - Online");
        }
        CreateProfileResponse response = CreateProfileResponse.getCreateProfileResponse();
        // Saved state wins over the static response. After the screen is recreated, isFromSignUp
        // is therefore false even if the customer first came from sign-up.
        if (savedInstanceState != null && savedInstanceState.containsKey("customer")) {
            mCustomer = (Customer) savedInstanceState.get("customer");
            isFromSignUp = false;
        } else if (response != null) {//first time from sign UP otherwise from sign in
            mCustomer = response.getCustomer();
            isFromSignUp = true;
        }
        // The static response is cleared every time, even when the customer came from saved state.
        // A later screen can't pick up the same response again.
        CreateProfileResponse.setCreateProfileResponse(null);
        initViews(view);
        GATracker.getInstance().trackScreen("Activation SignIn");
    }

    /*
     * Init Views
     * */
    private void initViews(View view) {
        TextView resendLink = (TextView) findView(view, R.id.tv_resend_activation_code);
        resendLink.setOnClickListener(this); // Bind Resend Link
        Button loginBtn = (Button) findView(view, R.id.btn_continue_activation);
        loginBtn.setOnClickListener(this); // Bind Login Button
        TextView textSubHead = (TextView) findView(view, R.id.tv_sign_up_sub_heading);
        // The string resource is formatted with the first email address and rendered as HTML; when
        // no email is found an empty string is inserted.
        textSubHead.setText(UIUtil.fromHtml(String.format(mSignUpActivity.getResources().getString(
                R.string.txt_activate_your_account_desc), getEmailAddress())) // Set sub heading text w/ email address
        );
    }

    /*
     * Keeps the customer in the saved state, so that the screen made anew (e.g. when the device is
     * turned) still has it after the sign-up response has been cleared
     * */
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("customer", mCustomer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Progress is reset to 0 on every resume, along with the toolbar title.
        mSignUpActivity.setSignUpProgress(0);
        mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string.txt_title_account_activate));
    }

    @Override
    public void onSuccessResponse(Object object) {
        super.onSuccessResponse(object);
        // Only Response objects are acted on: progress is dismissed, the dialog is shown, and an
        // event goes out. Its category is one of the two enrollment names when the
        // trusted-traveler flow is off (Enrollment when isFromSignUp is true, Express Enrollment
        // when it is false), and the trusted-traveler category otherwise.
        if (object instanceof Response) {
            mSignUpActivity.dismissProgress();
            showSuccessDialog();
            if (isFromSignUp) {
                if (!SignUpActivity.checkIsTrustedTravelerFlow()) {
                    sendGATracking("Simplified Registration - Enrollment",
                            "Click", "Activation SignIn-Resend Activation Link", false);
                } else {
                    sendGATracking(SignUpActivity.getTTGACategory(), "Click",
                            "Profile Activation - Online - Resend Activation Link", false);
                }

            } else {
                if (!SignUpActivity.checkIsTrustedTravelerFlow()) {
                    sendGATracking("Simplified Registration - Express Enrollment",
                            "Click", "Activation SignIn-Resend Activation Link", false);
                } else {
                    sendGATracking(SignUpActivity.getTTGACategory(), "Click",
                            "Profile Activation - Online - Resend Activation Link", false);
                }
            }
        }
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    // Click Listener
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; the resend link and the continue button are the only
        // views bound to this listener.
        switch (v.getId()) {

            case R.id.tv_resend_activation_code:
                // Resend Activation code
                callAccountActivationService();
                break;

            case R.id.btn_continue_activation:
                String resendActivationEmailLabel;
                // Same category choice as in onSuccessResponse, but with the "Sign In" action and
                // isLogIn true, so these events carry the custom dimensions.
                if (isFromSignUp) {
                    if (!SignUpActivity.checkIsTrustedTravelerFlow()) {
                        resendActivationEmailLabel = "Activation SignIn-Sign In";
                        sendGATracking("Simplified Registration - Enrollment",
                                "Sign In", resendActivationEmailLabel, true);
                    } else {

                        resendActivationEmailLabel = "Profile Activation - Online - Sign In";
                        sendGATracking(SignUpActivity.getTTGACategory(), "Sign In", resendActivationEmailLabel, true);
                    }
                } else {
                    if (!SignUpActivity.checkIsTrustedTravelerFlow()) {
                        resendActivationEmailLabel = "Activation SignIn-Sign In";
                        sendGATracking("Simplified Registration - Express Enrollment",
                                "Sign In", resendActivationEmailLabel, true);
                    } else {
                        resendActivationEmailLabel = "Profile Activation - Online - Sign In";
                        sendGATracking(SignUpActivity.getTTGACategory(), "Sign In", resendActivationEmailLabel, true);
                    }
                }

                // Login to proceed
                AppUtil.removeAuthTokenId();//Clear Previous AuthToken
                // The auth token is removed first so the login screen starts without the earlier
                // session token.
                mSignUpOfflineActivateView.loadLoginScreen();
                break;
        }
    }

    /*
     * Service call to resend activation email
     * */
    private void callAccountActivationService() {
        // When there is no network, nothing is sent and no message is shown here.
        if (mSignUpActivity.isNetworkAvailable()) {
            mSignUpActivity.showProgress(true, this);
            // Profile data is cleared before the request starts.
            AppUtil.removeProfileData();
            AccountActivationRequest request = new AccountActivationRequest();
            // Relies on mCustomer and its membership details being set; this method has no null
            // check, so it needs onCreate to have found a customer.
            request.setMembershipId(mCustomer.getMembershipDetails().getMembershipId());
            // This presenter is passed as the listener, so the result comes back through
            // onSuccessResponse.
            startRequest(new AccountActivationService(request, this));
        }
    }

    /*
     * Show success dialog upon resend account activation service success
     * */
    private void showSuccessDialog() {
        DialogData data = new DialogData();
        data.setCancelable(true);
        data.setGravity(true);
        data.setTitle(mSignUpActivity.getString(R.string.txt_valid_activation_code_title));
        // The HTML-rendered message is turned back into a plain String with toString, so any
        // styling from the markup is dropped before it reaches the dialog.
        data.setMessage(UIUtil.fromHtml(String.format(mSignUpActivity.getResources().getString(
                R.string.txt_valid_activation_code_msg), getEmailAddress())).toString());
        data.setPositiveBtnText(mSignUpActivity.getString(R.string.txt_btn_ok));
        data.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK only closes the dialog; the user stays on this screen.
                dialog.dismiss();
            }
        });
        UIUtil.showAlertDialog(mSignUpActivity, data);
    }

    /*
     * Send GA tracking
     * */
    private void sendGATracking(final String category, String action, String label, boolean isLogIn) {

        // Custom dimensions sent with the event
        SparseArray<String> customValues = new SparseArray<>();
        // In the trusted-traveler flow key 79 is overwritten with "Trusted Traveler" and key 80 is
        // never set; otherwise key 79 keeps "Profile Upgrade" and key 80 is added.
        customValues.put(79, "Profile Upgrade");
        if (!SignUpActivity.checkIsTrustedTravelerFlow()) {
            customValues.put(80, "Avis Preferred");
        } else {
            customValues.put(79, "Trusted Traveler");
        }
        // Key 83 holds the profile completion status as a string, read when the event is sent.
        customValues.put(83, String.valueOf(UIUtil.getUserProfileCompletionStatus(mSignUpActivity)));

        // Only sign-in events send the custom values; resend events use the plain three-argument
        // call.
        if (isLogIn) {
            GATracker.getInstance().trackEvent(category, action, label,
                    customValues
            );
        } else {
            GATracker.getInstance().trackEvent(category, action, label);
        }
    }

    /**
     * Return user emailAddress
     */
    private String getEmailAddress() {
        String mEmailAddress = "";
        if (mCustomer != null) {
            PersonalDetails personalDetails = mCustomer.getPersonalDetails();
            if (personalDetails != null) {
                List<Email> emails = personalDetails.getEmails();
                // Only the first email in the list is used. A null or empty list, or a blank first
                // address, leaves the result as the empty string.
                if (!(emails == null || emails.isEmpty() || TextUtils.isEmpty(emails.get(0).getEmail()))) {
                    mEmailAddress = emails.get(0).getEmail();
                }
            }
        }
        return mEmailAddress;
    }

}
