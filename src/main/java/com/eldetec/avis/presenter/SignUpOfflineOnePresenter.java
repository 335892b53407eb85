/*
 * Runs the first step of an offline account sign-up form. It collects a wizard number, a last
 * name, and a driver's license or a credit card, checks them, and sends a captcha-guarded profile
 * validation request. onCreate stores the host activity and saved bundle, then initializeView
 * binds the views and listeners. The continue click runs validateFields and then
 * callProfileValidateService. The network callbacks clear the progress indicator; on success the
 * returned customer is stored and the view moves on. Focus changes mark or clear each field's
 * error label and red container border, which validation and removeErrorDecorators also update.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.AuthenticationRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ProfileValidateService;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ISignUpOfflineOneView;
import com.eldetec.main.views.models.UserData;
import com.eldetec.main.views.widgets.CustomButton;
import com.lorviren.androidapp.R;

public class SignUpOfflineOnePresenter extends BaseFragmentPresenter implements View.OnClickListener, IRequestListener, View.OnFocusChangeListener {

    /**
     * Kept as the narrower view interface so progress and navigation calls don't need casting from
     * the base presenter's view.
     */
    private final ISignUpOfflineOneView mSignUpOfflineOneView;
    private EditText mEdtWizardNum, mEdtLastName, mEdtDriversLic, mEdtCreditCard;
    private SignUpActivity mSignUpActivity;
    private RelativeLayout mRLWizardNumber, mRlUserLastName, mRlDrivingLicense, mRlCreditCard;
    private TextView mTvIncorrectWizard, mTvIncorrectLastName, mTvIncorrectCreditCard;
    private ScrollView mSVSigupOffline;
    private LinearLayout mLLSigupOffline;
    /**
     * Holds the saved state given to onCreate. It is nulled once a saved wizard number has been
     * restored, so later uses pass null in that case.
     */
    private Bundle mBundle;

    public SignUpOfflineOnePresenter(ISignUpOfflineOneView view) {
        super(view);
        mSignUpOfflineOneView = view;
    }

    @Override
    public void onCreate(BaseActivity context, Bundle savedInstanceState, View rootView) {
        super.onCreate(context, savedInstanceState, rootView);
        mBundle = savedInstanceState;
        // The cast assumes this presenter is only hosted by SignUpActivity; any other BaseActivity
        // throws ClassCastException here.
        mSignUpActivity = (SignUpActivity) context;
        GATracker.getInstance().trackScreen("Create an Account - Offline");
        initializeView(rootView);
    }

    /**
     * Does nothing before onCreate has set the activity; otherwise the activity shows the abandon
     * dialog with the current bundle.
     */
    public void showAbandonDialog() {
        if (mSignUpActivity != null) {
            mSignUpActivity.abandonOfflineSignUpFlowDialog(
                    mSignUpActivity.getString(R.string.txt_abandon_offline_sign_up_flow_title),
                    mSignUpActivity.getString(R.string.txt_abandon_offline_sign_up_flow_msg), mBundle);
        }
    }

    /**
     * Must run after the activity is cached, because validation and focus handlers later read
     * strings through mSignUpActivity.
     */
    private void initializeView(View rootView) {


        mSVSigupOffline = (ScrollView) findView(rootView, R.id.sv_sign_up_offline);
        mLLSigupOffline = (LinearLayout) findView(rootView, R.id.ll_signup_offline);

        mEdtWizardNum = (EditText) findView(rootView, R.id.et_wizard_number_value);
        mEdtLastName = (EditText) findView(rootView, R.id.edt_last_name_value);
        mEdtDriversLic = (EditText) findView(rootView, R.id.edt_drivers_lic_value);
        mEdtCreditCard = (EditText) findView(rootView, R.id.edt_credit_card_value);

        mTvIncorrectWizard = (TextView) findView(rootView, R.id.tv_incorrect_wizard_number);
        mTvIncorrectLastName = (TextView) findView(rootView, R.id.tv_incorrect_last_name);
        mTvIncorrectCreditCard = (TextView) findView(rootView, R.id.tv_incorrect_credit_card);

        mRlCreditCard = (RelativeLayout) findView(rootView, R.id.rl_credit_card);
        mRlDrivingLicense = (RelativeLayout) findView(rootView, R.id.rl_driving_license);
        mRlUserLastName = (RelativeLayout) findView(rootView, R.id.rl_user_last_name);
        mRLWizardNumber = (RelativeLayout) findView(rootView, R.id.rl_wizard_number);

        CustomButton btnContinue = (CustomButton) findView(rootView,R.id.btn_continue_selection);

        // Restores the wizard number only when the bundle holds a non-empty value under the
        // "WizardNumber" key; an empty or missing value leaves the field as inflated.
        if (mBundle != null && !TextUtils.isEmpty(mBundle.getString("WizardNumber"))) {
            mEdtWizardNum.setText(mBundle.getString("WizardNumber"));

            mBundle = null;


        }
        // The root LinearLayout shares this click listener so that tapping outside the fields
        // hides the keyboard.
        btnContinue.setOnClickListener(this);
        setFocusChangeListeners();
        mLLSigupOffline.setOnClickListener(this);

        // The load event is sent without custom dimensions, unlike the form submit event in
        // onSuccessResponse.
        sendGATracking("OnLoad", "Create an Account - Offline", false);

    }

    /**
     * All four inputs share onFocusChange, which tells them apart by view id.
     */
    private void setFocusChangeListeners() {
        mEdtWizardNum.setOnFocusChangeListener(this);
        mEdtLastName.setOnFocusChangeListener(this);
        mEdtDriversLic.setOnFocusChangeListener(this);
        mEdtCreditCard.setOnFocusChangeListener(this);
    }

    @Override
    public void onResume() {
        mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources()
                .getString(R.string.txt_title_create_account));
    }

    /**
     * On continue, old error decorations are cleared only when validation passes; a failing pass
     * leaves errors from earlier checks in place.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_continue_selection) {
            if (validateFields()) {
                removeErrorDecorators();
                callProfileValidateService();
            }
        } else if (view.getId() == R.id.ll_signup_offline) {
            UIUtil.hideSoftKeyboard(mSignUpActivity);
        }
    }

    /**
     * Checks every rule, not just the first failure, so several fields can be marked at once. Only
     * an empty wizard number moves focus and scrolls the ScrollView to that field.
     */
    private boolean validateFields() {
        boolean isValid = true;

        if (TextUtils.isEmpty(mEdtWizardNum.getText().toString())) {
            UIUtil.setErrorField(true, mTvIncorrectWizard, mRLWizardNumber);
            mEdtWizardNum.requestFocus();
            UIUtil.focusOnView(mSVSigupOffline, mEdtWizardNum);
            isValid = false;
        }
        if (TextUtils.isEmpty(mEdtLastName.getText().toString())) {
            UIUtil.setErrorField(true, mTvIncorrectLastName, mRlUserLastName);
            isValid = false;
        }
        // When both license and card are empty, the message goes under the card field but both
        // containers get red borders.
        if (TextUtils.isEmpty(mEdtDriversLic.getText().toString()) && TextUtils.isEmpty
                (mEdtCreditCard.getText().toString())) {
            setErrorDecoratorWithText(mTvIncorrectCreditCard, mRlCreditCard, mSignUpActivity
                    .getString(R.string.txt_license_credit_card_empty_error));
            mRlDrivingLicense.setBackgroundResource(R.drawable.border_red);
            isValid = false;
        }

        // The card number is checked with CardUtil only when no license is entered, because the
        // license is what gets submitted when both are filled.
        if (TextUtils.isEmpty(mEdtDriversLic.getText().toString()) &&
                !TextUtils.isEmpty(mEdtCreditCard.getText().toString())) {
            if (!CardUtil.isValidCardNumber(mEdtCreditCard.getText().toString())) {
                setErrorDecoratorWithText(mTvIncorrectCreditCard, mRlCreditCard,
                        mSignUpActivity.getString(R.string.credit_card_error_txt));
                isValid = false;
            }

        }

        // Example: last name "Lee", license empty, card "1234" that CardUtil rejects gives false
        // with only the card marked.
        return isValid;

    }

    private void callProfileValidateService() {
        // With no network the method returns silently: no request is sent and no progress is
        // shown.
        if (mSignUpActivity.isNetworkAvailable()) {
            UserData userData = new UserData();

            String lastName = mEdtLastName.getText().toString();
            String wizardNum = mEdtWizardNum.getText().toString();
            String license = mEdtDriversLic.getText().toString();
            String card = mEdtCreditCard.getText().toString();


            // Only one identifier is attached. Example: license "D123" and card filled sends only
            // the license; empty license and card filled sends only the card.
            if (!TextUtils.isEmpty(license)) {
                userData.setDriverLicenseNumber(license);
            } else if (!TextUtils.isEmpty(card)) {
                userData.setCreditCardNumber(card);
            }

            AuthenticationRequest authenticationRequest = new AuthenticationRequest(userData, 7);
            ProfileValidateService profileValidateService = new ProfileValidateService(
                    authenticationRequest, lastName, wizardNum, this);
            // The progress indicator is shown after the request starts; onSuccessResponse and
            // onErrorResponse both dismiss it.
            startRequestWithCaptcha(profileValidateService);
            mSignUpOfflineOneView.showProgress(true);
        }

    }

    /**
     * Resets all three error labels to GONE and all four containers to the normal border, undoing
     * both setErrorField and setErrorDecoratorWithText.
     */
    private void removeErrorDecorators() {
        mTvIncorrectWizard.setVisibility(View.GONE);
        mTvIncorrectLastName.setVisibility(View.GONE);
        mTvIncorrectCreditCard.setVisibility(View.GONE);
        mRlDrivingLicense.setBackgroundResource(R.drawable.cardview_border);
        mRlCreditCard.setBackgroundResource(R.drawable.cardview_border);
        mRlUserLastName.setBackgroundResource(R.drawable.cardview_border);
        mRLWizardNumber.setBackgroundResource(R.drawable.cardview_border);
    }

    /**
     * Shows a given error message under a field and turns its container red, for the card field,
     * whose message varies between empty and invalid cases.
     */
    private void setErrorDecoratorWithText(TextView textView, RelativeLayout relativeLayout,
                                           String error) {
        textView.setText(error);
        textView.setVisibility(View.VISIBLE);
        relativeLayout.setBackgroundResource(R.drawable.border_red);
    }

    /**
     * @see IRequestListener#onCancelRequest()
     * <p>
     * <p/>
     * Callback method invoked when network request is canceled
     */
    @Override
    public void onCancelRequest() {
        // Forwards the cancel callback to the base presenter's cancelRequest.
        cancelRequest();
    }

    /**
     * @param response
     * @see IRequestListener#onSuccessResponse(Object)
     * <p>
     * <p/>
     * Callback method invoked when network request is successfully executed
     */
    @Override
    public void onSuccessResponse(Object response) {
        // Responses that are null or of another type are ignored, which also leaves the progress
        // indicator showing.
        if (response != null && response instanceof AuthenticationResponse) {
            mSignUpOfflineOneView.dismissProgress();

            AuthenticationResponse authenticationResponse = (AuthenticationResponse) response;

            // The membership id in the response is replaced with the trimmed wizard number typed
            // in, guarded against a missing customer or membership details.
            if (authenticationResponse.getCustomer() != null && authenticationResponse.getCustomer().getMembershipDetails() != null) {
                authenticationResponse.getCustomer().getMembershipDetails().setMembershipId(mEdtWizardNum.getText().toString().trim());
            }

            // The customer is stored in the shared CustomerProfileData instance before navigating,
            // so the next step can read it.
            CustomerProfileData.getInstance().setCustomer(authenticationResponse.getCustomer());

            sendGATracking("Form Submit", "Create an Account - Offline-Continue", true);
            // Passes the presenter's bundle, which is null if the wizard number was restored from
            // it in initializeView.
            mSignUpOfflineOneView.onContinueClick(mBundle);
        }
    }

    @Override
    public void onErrorResponse(Object volleyError) {
        // Base error handling runs first, then the progress indicator is dismissed.
        super.onErrorResponse(volleyError);
        mSignUpOfflineOneView.dismissProgress();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.et_wizard_number_value:
                String wizardNum = mEdtWizardNum.getText().toString();

                // An empty field is flagged only on losing focus; gaining focus always clears the
                // error so the user can type without the red state.
                if (!hasFocus && TextUtils.isEmpty(wizardNum)) {
                    UIUtil.setErrorField(true, mTvIncorrectWizard, mRLWizardNumber);
                } else {
                    UIUtil.setErrorField(false, mTvIncorrectWizard, mRLWizardNumber);
                }
                break;
            case R.id.edt_last_name_value:
                String lastName = mEdtLastName.getText().toString();
                if (!hasFocus && TextUtils.isEmpty(lastName)) {
                    UIUtil.setErrorField(true, mTvIncorrectLastName, mRlUserLastName);
                } else {
                    UIUtil.setErrorField(false, mTvIncorrectLastName, mRlUserLastName);
                }
                break;
            // License and card share one rule: on leaving either field, both are checked together,
            // because one of the two is enough.
            case R.id.edt_drivers_lic_value:
            case R.id.edt_credit_card_value:
                // Gaining focus changes nothing here, so an existing license/card error stays
                // until a field is left with a value.
                if (!hasFocus) {
                    String creditCard = mEdtCreditCard.getText().toString();
                    String driversLicense = mEdtDriversLic.getText().toString();
                    if (TextUtils.isEmpty(creditCard) && TextUtils.isEmpty(driversLicense)) {
                        setErrorDecoratorWithText(mTvIncorrectCreditCard, mRlCreditCard,
                                mSignUpActivity.getString
                                        (R.string.txt_license_credit_card_empty_error));
                        mRlDrivingLicense.setBackgroundResource(R.drawable.border_red);
                    } else {
                        mRlDrivingLicense.setBackgroundResource(R.drawable.cardview_border);
                        UIUtil.setErrorField(false, mTvIncorrectCreditCard, mRlCreditCard);
                    }
                }

                break;
        }
    }

    /**
     * Sends an event under a fixed category. With dimensionsEnabled the two custom dimensions
     * built below are attached; otherwise the three-argument trackEvent is used.
     */
    private void sendGATracking(String eventAction, String eventLabel, boolean
            dimensionsEnabled) {
        // The dimension map is built on every call, though only the dimensionsEnabled branch sends
        // it.
        SparseArray<String> dimensions = new SparseArray<>();
        dimensions.put(80, "Avis Preferred");
        dimensions.put(79, "Offline to Online");
        if (dimensionsEnabled) {
            GATracker.getInstance().trackEvent("Simplified Registration - Express Enrollment",
                    eventAction, eventLabel, dimensions);
        } else {
            GATracker.getInstance().trackEvent("Simplified Registration - Express Enrollment",
                    eventAction, eventLabel);
        }

    }
}
