/*
 * Runs the second step of an offline account sign-up form, which collects an email, an optional
 * separate username, a password and a phone number. Email and phone are prefilled from the stored
 * customer profile. Each field is checked when it loses focus, and the username-validation service
 * is asked whether the value acting as username is unique. The isEmailAsUsername flag, driven by
 * the checkbox, decides whether the email or the username field is the one sent and where the
 * service's error appears. isValidUser holds the latest service verdict. Continue needs both a
 * clean local validation and a positive verdict, then packs the values into a UserData inside the
 * shared bundle and hands it to the view.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.ValidateUsernameRequest;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.ValidateUsernameResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ValidateUsernameService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ISignUpOfflineTwoView;
import com.eldetec.main.views.models.UserData;
import com.eldetec.main.views.widgets.CustomButton;
import com.eldetec.main.views.widgets.TextViewWithImages;
import com.eldetec.main.views.widgets.password.views.PasswordWithStrengthIndicatorView;
import com.lorviren.androidapp.R;

/**
 * The presenter class for Sign Up Offline Two View.
 *
 */
public class SignUpOfflineTwoPresenter extends BaseFragmentPresenter implements View.OnClickListener, IRequestListener,
        View.OnFocusChangeListener, TextViewWithImages.ITextClickListner, CompoundButton.OnCheckedChangeListener {
    /**
     * View interface used to show and dismiss progress and to receive the finished bundle on
     * continue.
     */
    private final ISignUpOfflineTwoView mSignUpOfflineTwoView;
    private CheckBox mCbEmailAsUsername;
    private SignUpActivity mSignUpActivity;
    /**
     * Created in onCreate and reused both for the continue hand-off and for the abandon dialog.
     */
    private Bundle mBundle;
    private TextView mTvEmailError;
    private TextView mTvUsernameError;
    private TextView mTvPhoneError;
    private CustomButton mBtContinue;
    private CardView mCvUsername;
    private LinearLayout lLEmail, lLPhone, lLUsername;
    private EditText mEtUsername;
    private TextViewWithImages mTvUsernameLabel;
    private PasswordWithStrengthIndicatorView mCustomPasswordView;
    private EditText mEtEmailAddress;
    private EditText mEtPhoneNumber;
    /**
     * Selects which field goes to the validation service and which error label shows its result;
     * kept in step with the checkbox.
     */
    private boolean isEmailAsUsername;
    /**
     * Prefilled email, or "" when the profile has none; the text watcher compares edits against
     * it.
     */
    private String mEmailText;
    private String mPhoneNoText;
    /**
     * Starts true, so the username card begins hidden and email is used as the username by
     * default.
     */
    private boolean isChecked = true;
    /**
     * False until a success response that is not flagged invalid arrives; error, failure and a
     * checkbox toggle reset it to false.
     */
    private boolean isValidUser;
    private Customer mCustomer;

    public SignUpOfflineTwoPresenter(ISignUpOfflineTwoView signUpOfflineTwoView) {
        super(signUpOfflineTwoView);
        this.mSignUpOfflineTwoView = signUpOfflineTwoView;
    }

    /**
     * Gets the views.
     *
     * @params view reference of the Fragment
     */
    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View view) {
        super.onCreate(baseActivity, savedInstanceState, view);
        mBundle = new Bundle();
        // The cast throws ClassCastException if the hosting activity is not a SignUpActivity.
        mSignUpActivity = (SignUpActivity) baseActivity;
        mCustomer = CustomerProfileData.getInstance().getCustomer();
        GATracker.getInstance().trackScreen("Create an Account Setup - Offline");
        // Must follow the two assignments above, because setInitialData reads mSignUpActivity and
        // mCustomer.
        initViews(view);
        GATracker.getInstance().trackScreen("Create an Account - Offline");
    }

    private void initViews(View view) {
        mTvUsernameLabel = (TextViewWithImages) findView(view, R.id.tv_username);
        mEtUsername = (EditText) findView(view, R.id.edt_username);
        mEtEmailAddress = (EditText) findView(view, R.id.edt_email_address);
        mCbEmailAsUsername = (CheckBox) findView(view, R.id.cb_email_as_username);
        mCvUsername = (CardView) findView(view, R.id.cv_username);
        mCustomPasswordView = (PasswordWithStrengthIndicatorView) findView(view, R.id.cpv_pwd);
        mEtPhoneNumber = (EditText) findView(view, R.id.edt_phone_number);
        mTvEmailError = (TextView) findView(view, R.id.tv_incorrect_email);
        mTvUsernameError = (TextView) findView(view, R.id.tv_incorrect_username);
        mTvPhoneError = (TextView) findView(view, R.id.tv_incorrect_phone);
        mBtContinue = (CustomButton) findView(view, R.id.btn_continue);
        lLEmail = (LinearLayout) findView(view, R.id.ll_email);
        lLPhone = (LinearLayout) findView(view, R.id.ll_phone_number);
        lLUsername = (LinearLayout) findView(view, R.id.ll_username);
        // Initial data comes before listeners, so the initial setChecked does not reach
        // onCheckedChanged; checkIfEmailAsUsername is called directly instead.
        setInitialData();
        setListeners();
    }

    private void setListeners() {
        mCbEmailAsUsername.setOnCheckedChangeListener(this);
        mTvUsernameLabel.setmTextClickListner(this);
        mBtContinue.setOnClickListener(this);
        mEtEmailAddress.setOnFocusChangeListener(this);
        mEtPhoneNumber.setOnFocusChangeListener(this);
        mEtUsername.setOnFocusChangeListener(this);
        mCustomPasswordView.setOnFocusChangeListener(this);
    }

    private void setInitialData() {
        // Appends a marker that TextViewWithImages handles; its click callback is onIconClick,
        // registered in setListeners.
        mTvUsernameLabel.setText(mSignUpActivity.getResources().getString(R.string.txt_username) + "  [img src=ic_info/]");
        mEtUsername.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mCbEmailAsUsername.setChecked(isChecked);
        checkIfEmailAsUsername(isChecked);
        // Only the first email and first phone entry are used; each becomes "" when its list is
        // null or empty or the first value is blank.
        if (mCustomer != null && mCustomer.getPersonalDetails() != null) {
            mEmailText = mCustomer.getPersonalDetails().getEmails() != null && !mCustomer.getPersonalDetails().getEmails().isEmpty()
                    && !TextUtils.isEmpty(mCustomer.getPersonalDetails().getEmails().get(0).getEmail()) ?
                    mCustomer.getPersonalDetails().getEmails().get(0).getEmail()
                    : "";
            mPhoneNoText = mCustomer.getPersonalDetails().getPhoneNumbers() != null && !mCustomer.getPersonalDetails().getPhoneNumbers().isEmpty()
                    && !TextUtils.isEmpty(mCustomer.getPersonalDetails().getPhoneNumbers().get(0).getPhoneNumber()) ?
                    mCustomer.getPersonalDetails().getPhoneNumbers().get(0).getPhoneNumber()
                    : "";
            mEtEmailAddress.setText(mEmailText);
            mEtPhoneNumber.setText(mPhoneNoText);
        }
        // Watchers are attached after the prefill setText calls, so the prefill itself does not
        // run them.
        mEtEmailAddress.addTextChangedListener(new GenericTextWatcher(mEtEmailAddress));
        mEtPhoneNumber.addTextChangedListener(new GenericTextWatcher(mEtPhoneNumber));
    }

    /**
     * Updates the toolbar title and revalidates the email when it is used as username.
     */
    @Override
    public void onResume() {
        super.onResume();
        mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string.txt_title_create_account));
        // Re-checks uniqueness on resume only when the email is the username and is non-empty; a
        // separate username is not re-checked here.
        if (!TextUtils.isEmpty(mEtEmailAddress.getText().toString()) && isEmailAsUsername) {
            callValidateUsernameService();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue:
                // validateFields runs first on every tap and marks all errors. If no positive
                // service verdict has arrived, for example while offline where no request is sent,
                // isValidUser stays false and the tap does nothing more.
                if (validateFields() && isValidUser) {
                    setDataInBundle();
                }
                break;
        }
    }

    /**
     * Hides the username card when the email serves as username and shows it otherwise, logging
     * the choice as a tracking event.
     */
    private void checkIfEmailAsUsername(boolean checked) {
        if (checked) {
            sendGATracking("Selected", "Email Address as User Name");
            mCvUsername.setVisibility(View.GONE);
            isEmailAsUsername = true;
        } else {
            sendGATracking("De-Selected", "Email Address as User Name");
            mCvUsername.setVisibility(View.VISIBLE);
            isEmailAsUsername = false;
        }
    }

    @Override
    public void onSuccessResponse(Object response) {
        super.onSuccessResponse(response);
        // Dismisses the progress shown when the request was sent.
        mSignUpOfflineTwoView.dismissProgress();
        ValidateUsernameResponse validateUsernameResponse = (ValidateUsernameResponse) response;
        // A null response falls to the else branch and counts as valid.
        if (validateUsernameResponse != null && validateUsernameResponse.isInvalidUser()) {
            isValidUser = false;
            // The uniqueness error is shown on whichever field was sent to the service.
            if (isEmailAsUsername) {
                mTvEmailError.setText(mSignUpActivity.getResources().getString(R.string.txt_error_unique_username));
                UIUtil.setErrorField(true, mTvEmailError, lLEmail);
            } else {
                mTvUsernameError.setText(mSignUpActivity.getResources().getString(R.string.txt_error_unique_username));
                UIUtil.setErrorField(true, mTvUsernameError, lLUsername);
            }
        } else {
            isValidUser = true;
        }
    }

    @Override
    public void onErrorResponse(Object response) {
        super.onErrorResponse(response);
        isValidUser = false;
        if (!isEmailAsUsername) {
            mTvUsernameError.setText(mSignUpActivity.getResources().getString(R.string.txt_error_username_services));
            UIUtil.setErrorField(true, mTvUsernameError, lLUsername);
        } else {
            mTvEmailError.setText(mSignUpActivity.getResources().getString(R.string.txt_error_username_services));
            UIUtil.setErrorField(true, mTvEmailError, lLEmail);
        }
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        super.onFailureResponse(throwable);
        // Failure only clears the verdict; no error text is set here.
        isValidUser = false;
    }

    /**
     * Does nothing when offline or when the chosen field is blank; progress is shown only when a
     * request is actually started.
     */
    private void callValidateUsernameService() {
        if (mSignUpActivity.isNetworkAvailable()) {
            EditText mEtUsernameOrEmail = isEmailAsUsername ? mEtEmailAddress : mEtUsername;
            String inputString = mEtUsernameOrEmail.getText().toString().trim();
            if (!TextUtils.isEmpty(inputString)) {
                mSignUpOfflineTwoView.showProgress(true, this);
                ValidateUsernameRequest validateUsernameRequest = new ValidateUsernameRequest(inputString);
                startRequestWithCaptcha(new ValidateUsernameService(validateUsernameRequest, this));
            }
        }
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
        mSignUpOfflineTwoView.dismissProgress();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.edt_username:
                // Runs only when leaving the username field while it is in use as the username. An
                // empty value gets the required-style message, a value failing the pattern gets
                // the format message, and a valid value clears the error and asks the service.
                if (!hasFocus && !isEmailAsUsername) {
                    String username = mEtUsername.getText().toString().trim();
                    if (TextUtils.isEmpty(username)) {
                        mTvUsernameError.setText(mSignUpActivity.getResources().getString(R.string.txt_incorrect_username1));
                        UIUtil.setErrorField(true, mTvUsernameError, lLUsername);
                    } else {
                        if (!RegExUtil.isValidUsername(username)) {
                            mTvUsernameError.setText(mSignUpActivity.getResources().getString(R.string.txt_incorrect_username));
                            UIUtil.setErrorField(true, mTvUsernameError, lLUsername);
                        } else {
                            UIUtil.setErrorField(false, mTvUsernameError, lLUsername);
                            if (!TextUtils.isEmpty(username) && !view.isFocused()) {
                                callValidateUsernameService();
                            }
                        }
                    }
                }
                break;
            case R.id.edt_email_address:
                if (!hasFocus) {
                    // The email format is checked whether or not it is the username, but the
                    // service is called only when it is.
                    if (!RegExUtil.isValidEmail(mEtEmailAddress.getText().toString())) {
                        mTvEmailError.setText(mSignUpActivity.getResources().getString(R.string.txt_incorrect_email));
                        UIUtil.setErrorField(true, mTvEmailError, lLEmail);
                    } else {
                        UIUtil.setErrorField(false, mTvEmailError, lLEmail);
                        if (!TextUtils.isEmpty(mEtEmailAddress.getText()) && !view.isFocused() && isEmailAsUsername) {
                            callValidateUsernameService();
                        }
                    }
                }
                break;
            case R.id.edt_phone_number:
                if (!hasFocus) {
                    String phoneNumber = mEtPhoneNumber.getText().toString().trim();
                    // An empty phone clears the error on focus loss; only a non-empty value that
                    // fails the pattern is flagged.
                    if (!TextUtils.isEmpty(phoneNumber) && !RegExUtil.isValidPhone(phoneNumber)) {
                        UIUtil.setErrorField(true, mTvPhoneError, lLPhone);
                    } else {
                        UIUtil.setErrorField(false, mTvPhoneError, lLPhone);
                    }
                }
        }
    }

    /**
     * Every check runs without stopping at the first failure, so a single tap marks all invalid
     * fields at once.
     */
    private boolean validateFields() {
        String emailAddress = mEtEmailAddress.getText().toString().trim();
        String username = mEtUsername.getText().toString().trim();
        String phoneNumber = mEtPhoneNumber.getText().toString().trim();
        boolean isValid = true;
        if (TextUtils.isEmpty(emailAddress)) {
            mTvEmailError.setText(R.string.txt_required_email);
            UIUtil.setErrorField(true, mTvEmailError, lLEmail);
            isValid = false;
        } else {
            if (!RegExUtil.isValidEmail(emailAddress)) {
                mTvEmailError.setText(R.string.txt_incorrect_email);
                UIUtil.setErrorField(true, mTvEmailError, lLEmail);
                isValid = false;
            }
        }
        // The username is checked only when it is separate from the email; the error label keeps
        // whatever text it last had.
        if (!isEmailAsUsername && (TextUtils.isEmpty(username) || !RegExUtil.isValidUsername(username))) {
            UIUtil.setErrorField(true, mTvUsernameError, lLUsername);
            isValid = false;
        }
        MembershipDetails membershipDetails = null;
        if (mCustomer != null) {
            membershipDetails = mCustomer.getMembershipDetails();
        }
        // The password view gets the membership ID, or "" when there is no customer or no
        // membership details; a false result blocks continue.
        String membershipId = membershipDetails != null ? membershipDetails.getMembershipId() : "";
        if (!mCustomPasswordView.isSameAsUsernameOrWizard(membershipId)) {
            isValid = false;
        }
        // Unlike the focus check, the phone is validated here even when empty.
        if (!RegExUtil.isValidPhone(phoneNumber)) {
            UIUtil.setErrorField(true, mTvPhoneError, lLPhone);
            isValid = false;
        } else {
            UIUtil.setErrorField(false, mTvPhoneError, lLPhone);
        }
        return isValid;
    }

    /**
     * Values are read again from the fields at submit time, so they reflect the latest edits.
     */
    private void setDataInBundle() {
        String emailAddress = mEtEmailAddress.getText().toString().trim();
        String username = mEtUsername.getText().toString().trim();
        String password = mCustomPasswordView.getText().toString().trim();
        String phoneNumber = mEtPhoneNumber.getText().toString().trim();
        UserData userData = new UserData();
        // The user ID is the email when the checkbox is on, otherwise the separate username.
        userData.setUserId(isEmailAsUsername ? emailAddress : username);
        userData.setEmailAsUsername(isEmailAsUsername);
        userData.setPassword(password);
        userData.setPhoneNumber(phoneNumber);
        userData.setEmailAddress(emailAddress);
        sendGATracking("Form Submit", "Create an Account - Offline-Continue");
        // Stored under the key "userdata"; the receiving screen must read it with the same key.
        mBundle.putParcelable("userdata", userData);
        mSignUpOfflineTwoView.onContinueClick(mBundle);
    }

    @Override
    public void onIconClick(Object page, int which, int which2, TextView text) {
        ViewMoreInfo.moreInfoScreen(mSignUpActivity, UIUtil.getInfoMsgWithBullets(mSignUpActivity, R.array.username_rules, R.string.txt_title_info_username), text, true, which, which2);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Accessibility description is updated on every checkbox change before the id is matched.
        buttonView.setContentDescription(AppUtil.getAppResources().getString(isChecked ? R.string.txt_yes : R.string.txt_no));
        switch (buttonView.getId()) {
            case R.id.cb_email_as_username:
                checkIfEmailAsUsername(isChecked);
                this.isChecked = isChecked;
                this.isEmailAsUsername = isChecked;
                // The field now serving as the username has to pass the uniqueness check again.
                isValidUser = false;
                // Asks the service only if the newly chosen field passes its pattern; otherwise
                // isValidUser stays false until a later focus-loss check succeeds.
                String usernameOrEmail = (isChecked ? mEtEmailAddress : mEtUsername).getText().toString().trim();
                if (isChecked ? RegExUtil.isValidEmail(usernameOrEmail) : RegExUtil.isValidUsername(usernameOrEmail)) {
                    callValidateUsernameService();
                }
                break;
        }
    }

    public void showAbandonDialog() {
        // Guards against a call before onCreate has set the activity.
        if (mSignUpActivity != null) {
            mSignUpActivity.abandonOfflineSignUpFlowDialog(mSignUpActivity.getString(R.string.txt_abandon_offline_sign_up_flow_title),
                    mSignUpActivity.getString(R.string.txt_abandon_offline_sign_up_flow_msg), mBundle);
        }
    }

    private void sendGATracking(String action, String label) {
        GATracker.getInstance().trackEvent("Simplified Registration - Express Enrollment", action, label);
    }

    /**
     * One instance per field; the id of the stored view picks the branch in afterTextChanged.
     */
    private class GenericTextWatcher extends TextWatcherAdapter {

        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            switch (view.getId()) {
                case R.id.edt_email_address:
                    // Applies only when a prefilled value exists and the edited text differs from
                    // it. For example, if the text now contains an asterisk, the field is cleared;
                    // the setText("") call re-enters this method with empty text, which the first
                    // check stops. With no prefilled value the field is never cleared.
                    if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(mEmailText) && !mEmailText.equals(text)) {
                        if (text.contains("*")) {
                            mEtEmailAddress.setText("");
                        }
                    }
                    break;
                case R.id.edt_phone_number:
                    if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(mPhoneNoText) && !mPhoneNoText.equals(text)) {
                        if (text.contains("*")) {
                            mEtPhoneNumber.setText("");
                        }
                    }
                    break;
            }
        }
    }
}
