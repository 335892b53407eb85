/*
 * Drives a passcode entry screen that checks a code sent to the customer's email before an account
 * edit or login goes ahead. onCreate reads the customer and the edit type from the launch bundle,
 * then sets the toolbar, binds the views and attaches the listeners, in that order. Taps on
 * Continue or Resend send a validate or generate request through startRequest, with this class as
 * the listener. onSuccessResponse and onErrorResponse then take the result: they store login data,
 * show a confirmation dialog, show an inline error, or build a lockout dialog with a tappable
 * phone number.
 */
package com.eldetec.avis.presenter;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.OTPValidationActivity;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.ValidateOTPRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.vehicles.GenerateOTPResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.GenerateOTPService;
import com.eldetec.main.network.services.ValidateOTPService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IOTPValidationView;
import com.eldetec.main.views.models.DialogData;
import com.lorviren.androidapp.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as both the click listener for its own views and the callback target for every network
 * request it starts, so each response comes back through onSuccessResponse or onErrorResponse.
 */
public class OTPValidationPresenter extends BaseFragmentPresenter implements View.OnClickListener, IRequestListener {

    private final IOTPValidationView mOTPValidationView;
    private EditText mEdtOTP;
    private TextView mTvOTPOTPHeading1, mTvOTPOTPHeading2, mTvOTPError, mTvResendActivationCode, mTvIncorrectOTP;
    private Button mBtnContinue;
    /**
     * Last name and membership id come from the bundled customer and are passed to both services;
     * without a membership id neither request is started.
     */
    private String mLastName;
    private String mMembershipId;
    private Customer mCustomer;
    /**
     * Email of the customer's first listed address, or empty, filled once in onCreate and shown in
     * the edit subheading.
     */
    private String mEmailId;

    private OTPValidationActivity mActivity;
    /**
     * Edit type taken from KEY_EDIT, or from KEY_EDIT_CC when KEY_EDIT is empty; it picks the
     * heading text in setScreenText.
     */
    private String screenName;

    public OTPValidationPresenter(IOTPValidationView OTPValidationView) {
        super(OTPValidationView);
        this.mOTPValidationView = OTPValidationView;
    }

    @Override
    public void onCreate(BaseActivity context, Bundle bundle, View parentView) {
        super.onCreate(context, bundle, parentView);
        // The cast assumes this presenter is only hosted by OTPValidationActivity; any other
        // BaseActivity would throw ClassCastException here.
        mActivity = (OTPValidationActivity) context;

        if (bundle != null) {
            if (bundle.containsKey("customer")) {
                mCustomer = (Customer) bundle.get("customer");
                if (mCustomer != null) {
                    // mCustomer must be set before this call because getEmailAddress reads the
                    // field, not a parameter.
                    mEmailId = getEmailAddress();
                    PersonalDetails personalDetails = mCustomer.getPersonalDetails();
                    if (personalDetails != null) {
                        mLastName = personalDetails.getLastName();
                    }
                    MembershipDetails membershipDetails = mCustomer.getMembershipDetails();
                    if (membershipDetails != null) {
                        mMembershipId = membershipDetails.getMembershipId();
                    }
                }
            }
            // KEY_EDIT takes priority, so when both keys are present KEY_EDIT_CC is ignored.
            if (!TextUtils.isEmpty(bundle.getString("KEY_EDIT"))) {
                screenName = bundle.getString("KEY_EDIT");
            } else if (!TextUtils.isEmpty(bundle.getString("KEY_EDIT_CC"))) {
                screenName = bundle.getString("KEY_EDIT_CC");
            }
        }
        // initView must run after the bundle is read, because it uses screenName to choose the
        // heading text, and initListener must follow initView because it attaches to the views
        // bound there.
        setToolbar();
        initView(parentView);
        initListener();
    }

    private void initListener() {
        mEdtOTP.addTextChangedListener(new CustomWatcher(mTvOTPError));
        mTvResendActivationCode.setOnClickListener(this);
        mBtnContinue.setOnClickListener(this);
    }

    private void initView(View view) {
        mEdtOTP = (EditText) findView(view, R.id.et_activation_code);
        mTvOTPOTPHeading1 = (TextView) findView(view, R.id.tv_otp_sub_heading_1);
        mTvOTPOTPHeading2 = (TextView) findView(view, R.id.tv_otp_sub_heading_2);
        mTvOTPError = (TextView) findView(view, R.id.et_activation_code);
        mTvResendActivationCode = (TextView) findView(view, R.id.tv_resend_activation_code);
        mBtnContinue = (Button) findView(view, R.id.btn_continue_activation);
        mTvIncorrectOTP = (TextView) findView(view, R.id.tv_incorrect_otp);
        // With no edit type the subheadings keep their layout text.
        if (!TextUtils.isEmpty(screenName)) {
            setScreenText(screenName);
        }

    }


    private void setScreenText(String screenName) {
        String screeHeading = null;
        // Maps each known edit type to a heading phrase, mostly lower-cased to fit inside a
        // sentence; LOGIN is used as the string stands, and an unknown type leaves the heading
        // null so neither subheading changes.
        switch (screenName) {
            case "NAME":
                screeHeading = mActivity.getString(R.string.txt_edit_personal_info_heading).toLowerCase();
                break;
            case "PWD":
                screeHeading = mActivity.getString(R.string.txt_edit_password).toLowerCase();
                break;
            case "SAVED_CREDIT_CARD":
                screeHeading = mActivity.getString(R.string.txt_edit_credit_heading).toLowerCase();
                break;
            case "MANUAL_CREDIT_CARD":
                screeHeading = mActivity.getString(R.string.txt_add_credit_card).toLowerCase();
                break;
            case "LOGIN":
                screeHeading = mActivity.getString(R.string.edit_login);
                break;
            case "ADD_ADDRESS":
                screeHeading = mActivity.getString(R.string.txt_edit_personal_info_heading).toLowerCase();
                break;
            case "EDIT_ADDRESS":
                screeHeading = mActivity.getString(R.string.txt_add_address_small).toLowerCase();
                break;
            case "ADD_PHONE":
                screeHeading = mActivity.getString(R.string.txt_add_phone_number_small).toLowerCase();
                break;
            case "EDIT_EMAIL":
                screeHeading = mActivity.getString(R.string.txt_edit_email_address).toLowerCase();
                break;
            case "ADD_EMAIL":
                screeHeading = mActivity.getString(R.string.txt_add_email_address_small).toLowerCase();
                break;
            case "ADD_AWD":
                screeHeading = mActivity.getString(R.string.txt_add_discount_code_small).toLowerCase();
                break;
            case "EDIT_AWD":
                screeHeading = mActivity.getString(R.string.txt_edit_your_awd).toLowerCase();
                break;
        }
        if (!TextUtils.isEmpty(screeHeading)) {
            // Example: for "PWD" the edit-password string, lower-cased, fills the placeholder in
            // txt_edit_otp, and the second line gets mEmailId.
            mTvOTPOTPHeading1.setText(String.format(mActivity.getResources().getString(R.string.txt_edit_otp), screeHeading));
            mTvOTPOTPHeading2.setText(String.format(mActivity.getResources().getString(R.string.txt_edit_otp_subtext), mEmailId));
        }
    }

    private void setToolbar() {
        mActivity.setToolbarTitle(mActivity.getString(R.string.txt_enter_passcode));
    }

    /**
     * Hides the inline error once the field holds at least one character, so a stale message
     * clears as soon as the user starts typing again.
     */
    private class CustomWatcher extends TextWatcherAdapter {
        private final View view;

        private CustomWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() != 0) {
                mTvIncorrectOTP.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only checks that the code is non-empty; an empty code shows the enter-passcode hint in the
     * inline error view and stops the request.
     */
    private boolean validateOTP(String otp) {

        if (TextUtils.isEmpty(otp)) {
            mTvIncorrectOTP.setVisibility(View.VISIBLE);
            mTvIncorrectOTP.setText(R.string.txt_enter_passcode_hint);
            return false;
        } else {
            mTvIncorrectOTP.setVisibility(View.GONE);
            return true;
        }
    }

    private void onContinueClick() {

        // The code is read before the network check, and the emptiness check and progress
        // indicator run only when the activity reports a network connection.
        String otp = mEdtOTP.getText().toString();
        if (mActivity.isNetworkAvailable()) {
            if (validateOTP(otp)) {
                mOTPValidationView.showProgress(false, this);
            } else {
                return;
            }
        }

        ValidateOTPRequest validateOTPRequest = new ValidateOTPRequest();
        validateOTPRequest.setValidateRequest(otp);
        // The request is started only with a non-empty membership id, since both the service and
        // the later response handling rely on it.
        if (!TextUtils.isEmpty(mMembershipId))
            startRequest(new ValidateOTPService(this, validateOTPRequest, mLastName, mMembershipId));
    }

    private void onResendClick() {

        if (mActivity.isNetworkAvailable()) {
            // Progress is shown before the membership check, and dismissProgress is called from
            // either response callback.
            mOTPValidationView.showProgress(false, this);
            if (!TextUtils.isEmpty(mMembershipId))
                startRequest(new GenerateOTPService(this, mLastName, mMembershipId));
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the resend link and the Continue button are registered in
        // initListener.
        switch (v.getId()) {
            case R.id.tv_resend_activation_code:
                onResendClick();
                break;
            case R.id.btn_continue_activation:
                onContinueClick();
                break;
        }
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    @Override
    public void onSuccessResponse(Object response) {
        mOTPValidationView.dismissProgress();
        if (null != response) {
            if (response instanceof AuthenticationResponse) {
                if (mCustomer != null) {
                    AppUtil.setUserLoginPrefData(mCustomer,
                            ((AuthenticationResponse) response).getResponseInfo());
                    // Clears the stored confirmation number before loading the login screen.
                    PreferenceManager.putString("confirmationNumber", null);
                    mOTPValidationView.loadLoginScreen();
                }
            } else if (response instanceof GenerateOTPResponse) {
                showSuccessDialog();
            }
        }
    }

    @Override
    public void onErrorResponse(Object errorResponse) {
        mOTPValidationView.dismissProgress();
        ResponseInfo responseInfo = (ResponseInfo) errorResponse;
        if (responseInfo != null) {
            String errorType = responseInfo.getErrorType();
            String errorMessage = responseInfo.getErrorMessage();
            // Lockout is recognised by either error type, case-insensitively, and only when a
            // message is present, because accountLockedError parses that message.
            if (!TextUtils.isEmpty(errorType) && !TextUtils.isEmpty(errorMessage) && (errorType.equalsIgnoreCase("PROFILE_LOCKED_OUT") || errorType.equalsIgnoreCase("PRF_LCK"))) {
                accountLockedError(errorMessage);
            } else if (responseInfo.getErrorCode() != 600013) {
                mTvIncorrectOTP.setVisibility(View.VISIBLE);
                mTvIncorrectOTP.setText(responseInfo.getErrorMessage());
            } else {
                super.onErrorResponse(errorResponse);
            }
        }

    }

    // Show success dialog while generate OTP.
    private void showSuccessDialog() {
        DialogData successDialog = new DialogData();
        successDialog.setCancelable(true);
        successDialog.setGravity(true);
        successDialog.setTitleIcon(R.drawable.ic_accept_disabled);
        successDialog.setTitle(mActivity.getString(R.string.txt_valid_activation_code_title));
        String success_msg = String.format(mActivity.getResources().getString(R.string.txt_passcode_sent), getEmailAddress());
        // The passcode-sent text is parsed as HTML and then flattened with toString, so the dialog
        // gets plain text without the styling.
        Spanned spanned = UIUtil.fromHtml(success_msg);
        successDialog.setMessage(spanned.toString());
        successDialog.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
        successDialog.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        UIUtil.showAlertDialog(mActivity, successDialog);
    }


    /**
     * Returns the first email of the customer's personal details, or an empty string when the
     * customer, details, list or first entry is missing or blank; later addresses are never used.
     */
    private String getEmailAddress() {
        String emailAddress = "";
        if (mCustomer != null) {
            PersonalDetails personalDetails = mCustomer.getPersonalDetails();
            if (personalDetails != null) {
                List<Email> emails = personalDetails.getEmails();
                if (!AppUtil.isEmpty(emails)) {
                    if (!TextUtils.isEmpty(emails.get(0).getEmail())) {
                        emailAddress = emails.get(0).getEmail();
                    }
                }
            }
        }
        return emailAddress;
    }

    // Account Locked Error to show in Alert dialog.
    private void accountLockedError(String errorMessage) {
        // Expects the server message in the form "<first sentence>. <text>$<char><text>": the
        // first sentence becomes a bold line and the '$' marker is replaced with a tappable phone
        // number.
        mActivity.dismissProgress();
        if (errorMessage.contains(".") && errorMessage.contains("$")) {
            int indexFullStop = errorMessage.indexOf('.');
            // s1 keeps the full stop, and s2 starts two characters later, skipping the character
            // after it. Example: "A. B$ C" gives s1 "A." and s2 "B$ C".
            String s1 = (String) errorMessage.subSequence(0, indexFullStop + 1);
            String s2 = (String) errorMessage.subSequence(indexFullStop + 2, errorMessage.length());
            int indexDollar = s2.indexOf('$');
            // s3 is the text before '$' and s4 starts two characters after it, dropping the marker
            // and one following character. Example: "B$ C" gives s3 "B" and s4 "C".
            String s3 = (String) s2.subSequence(0, indexDollar);
            String s4 = (String) s2.subSequence(indexDollar + 2, s2.length());

            String phone = "123-456-7890";
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    UIUtil.openDialerScreen(mActivity, phone);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setTypeface(Typeface.DEFAULT_BOLD);
                    ds.setColor(ContextCompat.getColor(mActivity, R.color.text_color_accent));
                }
            };

            String s5 = s3 + phone + s4;
            // The message is rebuilt as s1, a newline, then s3 + phone + s4, so the span offsets
            // below must be counted on this new string.
            String errorMessageNew = s1 + "\n" + s5;
            SpannableString spannableString = new SpannableString(errorMessageNew);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, s1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The clickable range starts after s1, the newline and s3, and spans exactly the phone
            // text; its style is set in updateDrawState as bold, accent-coloured and not
            // underlined.
            spannableString.setSpan(clickableSpan1, (s1 + "\n" + s3).length(), (s1 + "\n" + s3 + phone).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            mOTPValidationView.showSpannableAlertDialog(null, spannableString, phone);

        } else if (errorMessage.matches(".*\\d+.*")) {

            // Matches the first run that contains a hyphen, with digits around it and an optional
            // second hyphen group. Example: in "call 12-34-56" the match is "12-34-56".
            Pattern pattern = Pattern.compile("((\\d)*([-])(\\d)*)([-])*(\\d)*");
            Matcher matcher = pattern.matcher(errorMessage);
            // With digits but no hyphen there is nothing to link, so the plain message is shown
            // instead.
            if (!matcher.find()) {
                mOTPValidationView.showAlertDialog(errorMessage);
                return;
            }

            String phone = String.valueOf(matcher.group());
            // indexOf finds the first occurrence of the matched text, which is also where find
            // located it, so the span covers the same characters.
            int indexNum = errorMessage.indexOf(phone);
            SpannableString spannableString = new SpannableString(errorMessage);

            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    UIUtil.openDialerScreen(mActivity, phone);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setTypeface(Typeface.DEFAULT_BOLD);
                    ds.setColor(ContextCompat.getColor(mActivity, R.color.text_color_accent));
                }
            };

            // A message with neither the markers nor any digit reaches no branch, and no dialog is
            // shown.
            spannableString.setSpan(clickableSpan1, indexNum, indexNum + phone.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mOTPValidationView.showSpannableAlertDialog(null, spannableString, phone);
        }


    }
}
