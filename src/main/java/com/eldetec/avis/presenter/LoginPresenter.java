/*
 * Runs the sign-in screen: it wires the form's views to listeners, checks the typed credentials
 * and starts one of three sign-in paths, which are password, a stored biometric token after a
 * fingerprint match, or LWA through LWAHelper. A password sign-in first asks IMSStatusService for
 * service flags once per stored "isImsCalled" preference, then sends LoginService with request id
 * 0. The fingerprint path sends LoginService straight away with id 5. Results come back through
 * onSuccessResponse and onErrorResponse. An AuthenticationResponse then branches into an OTP
 * challenge, account activation, a generated OTP for an untrusted device, or saving the customer
 * and opening the account screen. loginRequest, authenticationResponse and mOTPBundle carry state
 * between these asynchronous callbacks, so a later callback reads what an earlier step stored.
 */
package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.eldetec.avis.amazon.LWAHelper;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.fragments.MyAccountFragment;
import com.eldetec.main.amazon.ILWAListener;
import com.eldetec.main.analytics.FireBaseTracker;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.analytics.IxlezaSdkTracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.DBUser;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.AuthenticationRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.ConfigurationInfo;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.IMSStatus;
import com.eldetec.main.models.responses.IMSStatusResponse;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ProfileRulesResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.SecurityDetails;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse;
import com.eldetec.main.models.responses.vehicles.GenerateOTPResponse;
import com.eldetec.main.network.EnterpriseToken;
import com.eldetec.main.network.IEnterpriseTokenListener;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.AemConfigService;
import com.eldetec.main.network.services.ConfigAndContentService;
import com.eldetec.main.network.services.GenerateOTPService;
import com.eldetec.main.network.services.IMSStatusService;
import com.eldetec.main.network.services.LoginService;
import com.eldetec.main.network.services.ProfileRulesService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.FingerPrintUtils;
import com.eldetec.main.utils.FingerprintHandler;
import com.eldetec.main.utils.ForegroundUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.utils.UserPreferences;
import com.eldetec.main.views.dialogs.CustomAlertDialog;
import com.eldetec.main.views.interfaces.IFingerprintListener;
import com.eldetec.main.views.interfaces.ILoginView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.UserData;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;
import com.google.android.gms.common.api.ApiException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the listener for its own views, network requests, fingerprint scans, LWA results and
 * EnterpriseToken verification, so each callback below works on the same presenter fields.
 */
public class LoginPresenter extends BaseFragmentPresenter implements View.OnClickListener,
        View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener,
        IRequestListener,
        IFingerprintListener,
        ILWAListener,
        IEnterpriseTokenListener {

    private static final String TAG = LoginPresenter.class.getSimpleName();
    /**
     * View contract that every screen change, progress indicator and alert is routed through.
     */
    private final ILoginView mLoginView;
    private final Context mContext;

    private EditText mEdtUsername;
    private EditText mEdtPassword;
    private CheckBox mCBEnableTouchID;
    private TextView mTvUsernameError;
    private TextView mTvPassError;
    private TextView mTvSignUp;
    private TextView mTvTermsConditions;
    private TextView mTvShowHidePwd;
    private CheckBox mCBKeepMeSignedIn;
    private BaseActivity mBaseActivity;
    /**
     * Built in sendLoginRequest and kept so that callLoginService can resend it after the IMS
     * status call, and so that otpFlowInit can copy its auth flags into the OTP bundle.
     */
    private AuthenticationRequest loginRequest;
    /**
     * Last successful AuthenticationResponse. It is read later by the GenerateOTPResponse branch
     * and by the EnterpriseToken callbacks, which have no response of their own to take the
     * customer or membership id from.
     */
    private AuthenticationResponse authenticationResponse;
    /**
     * Non-null only while the fingerprint failure dialog is showing. onFingerprintFail checks it
     * so repeated failures do not stack dialogs.
     */
    private CustomAlertDialog fpFailDialog;
    /**
     * Non-null only while the "touch sensor" prompt is showing. It is reset to null on dismissal
     * so dismissFpScanDialog can be called more than once.
     */
    private CustomAlertDialog fpScanDialog;
    /**
     * Replaced with a new handler on every startFingerprintScan, so stopFingerprintScan only stops
     * the latest scan.
     */
    private FingerprintHandler mFPHandler;
    private LinearLayout mLLUseFingerprint;
    private LinearLayout mLLShowHidePwd;
    /**
     * Filled by otpFlowInit before the verification code is requested, then handed to loadOTPFlow
     * once EnterpriseToken reports success.
     */
    private Bundle mOTPBundle;
    /**
     * Holds the stored membership id when the username field was prefilled by updateView. It is
     * empty otherwise.
     */
    private String mWizardNumber;
    /**
     * Stays null until UIUtil.getAlertDialog returns. The decline dialog's click handlers check it
     * before dismissing.
     */
    private CustomAlertDialog mDeclineLWAAlert;
    /**
     * Created at the end of onCreate. loginWithAmazon and onResume both skip their work while it
     * is null.
     */
    private RequestContext mRequestContext;
    private Button mRemoveMyInfo;

    /**
     * Matches any message that contains at least one digit. accountLockedError uses it to choose
     * the phone-number-only layout, for example "Call 12-34-56 for help".
     */
    String PATTERN_INTEGER = ".*\\d+.*";

    public LoginPresenter(ILoginView loginView) {
        super(loginView);
        // Taken from the view once, so string and colour lookups work without waiting for
        // onCreate.
        this.mContext = loginView.getContext();
        this.mLoginView = loginView;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedState, View view) {
        // Views must be looked up in initView before initListener attaches handlers to them and
        // before setFingerprintOption hides the checkbox. Calling these in another order would
        // dereference null fields.
        super.onCreate(activity, savedState, view);
        this.mBaseActivity = activity;
        AppUtil.drawBehindStatusBar(activity.getWindow(), mBaseActivity);
        initView(view);
        initListener(view);
        setFingerprintOption();
        mRequestContext = RequestContext.create(mBaseActivity);
    }

    private void initView(View parentView) {

        CustomTextView tvPwd = (CustomTextView) findView(parentView, R.id.tv_pass);
        // Styles the password label with ButtonLabel from character offset 9 to the end.
        // Characters 0 to 8 keep the view's own appearance.
        SpannableString ss = new SpannableString(mBaseActivity.getString(R.string.txt_login_password));
        ss.setSpan(new TextAppearanceSpan(mBaseActivity,
                R.style.ButtonLabel), 9, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPwd.setText(ss);

        mEdtUsername = (EditText) findView(parentView, R.id.et_username);
        mTvUsernameError = (TextView) findView(parentView, R.id.tv_invalid_username);
        mEdtPassword = (EditText) findView(parentView, R.id.et_password);
        mTvPassError = (TextView) findView(parentView, R.id.tv_incorrect_password);
        mRemoveMyInfo = (Button) findView(parentView, R.id.btn_remove_my_info);
        mCBEnableTouchID = (CheckBox) findView(parentView, R.id.cb_enable_fingerprint);
        mCBKeepMeSignedIn = (CheckBox) findView(parentView, R.id.btn_keep_me_signed_in);
        mLLUseFingerprint = (LinearLayout) findView(parentView, R.id.ll_use_fingerprint);
        mTvSignUp = (TextView) findView(parentView, R.id.tv_sign_up);
        mLLShowHidePwd = (LinearLayout) findView(parentView, R.id.ll_show_hide_pwd);
        mTvShowHidePwd = (TextView) findView(parentView, R.id.tv_show_hide_pwd);
        // The LWA button row is adjusted only for US clients and only when the layout has that
        // row. It is hidden when AppUtil.isLoginWithAmazon() is true and shown otherwise.
        if (AppUtil.isClientCountryUS() && findView(parentView, R.id.ll_btn_lwa) != null) {
            findView(parentView, R.id.ll_btn_lwa).setVisibility(AppUtil.isLoginWithAmazon() ? View.GONE : View.VISIBLE);
        }

        // Both links combine a plain gray lead-in with a bold accent action, such as "Need an
        // account?" followed by " Sign up now".
        setSpannableText(mTvSignUp, mContext.getString(R.string.txt_need_an_account),
                mContext.getString(R.string.txt_sign_up_now));
        mTvTermsConditions = (TextView) findView(parentView, R.id.tv_terms_conditions);
        setSpannableText(mTvTermsConditions, mContext.getString(R.string.txt_by_accessing),
                mContext.getString(R.string.txt_avis_terms_of_use));
        // The report-damage row gets its trailing icon only when the drawable resolves. A null
        // drawable leaves the text without an icon.
        final Drawable icon = UIUtil.getDrawable(mContext, R.drawable.ic_report);
        if (null != icon) {
            TextView tvReportDamage = (TextView) findView(parentView, R.id.tv_report_damage);
            tvReportDamage.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        }

        // Runs last, because it may start a fingerprint scan and move focus, and that needs every
        // field above to be assigned.
        updateView();
    }

    private void updateView() {
        // Everything below applies only to a recognized user or to one who chose "keep me signed
        // in". A first-time visitor sees a blank form with no remove button.
        if (AppUtil.isUserRecognized() || PreferenceManager.getBoolean("KEEP_ME_SIGNED_IN", false)) {
            mRemoveMyInfo.setVisibility(View.VISIBLE);
            mWizardNumber = "";
            String wizardNumber = "";
            // Fingerprint options appear only if the device has an enrolled fingerprint and a
            // token exists, either under "bioMetricKey" or from AppUtil.getUserTouchID().
            if (FingerPrintUtils.isFingerPrintRegistered(mBaseActivity) && (!TextUtils.isEmpty(PreferenceManager.getString("bioMetricKey")) || (!TextUtils.isEmpty(AppUtil.getUserTouchID())))) {
                // With "isfingerprint" set, the screen offers the fingerprint row and opens the
                // scan prompt at once. Otherwise it offers the enable checkbox so the next sign-in
                // can turn it on.
                if (PreferenceManager.getBoolean("isfingerprint", false)) {
                    mLLUseFingerprint.setVisibility(View.VISIBLE);
                    mCBEnableTouchID.setVisibility(View.GONE);
                    mCBEnableTouchID.setEnabled(false);
                    startFingerprintScan();
                } else {
                    mLLUseFingerprint.setVisibility(View.GONE);
                    mCBEnableTouchID.setVisibility(View.VISIBLE);
                    mCBEnableTouchID.setEnabled(true);
                }
            }

            // mWizardNumber is reset to "" above, so it ends up non-empty only when a membership
            // id was stored.
            if (!TextUtils.isEmpty(PreferenceManager.getString("membershipIdKey"))) {
                wizardNumber = PreferenceManager.getString("membershipIdKey");
                mWizardNumber = wizardNumber;
            }

            // A stored membership id locks the username field at 0.3 alpha and moves focus to the
            // password, so the user only types the password.
            if (!TextUtils.isEmpty(wizardNumber)) {
                mEdtUsername.setText(wizardNumber);
                mEdtUsername.setEnabled(false);
                mEdtUsername.setAlpha(0.3f);
                mEdtPassword.requestFocus();
            }
        }
    }

    /**
     * Resets the form after navigation or an OTP hand-off. The username falls back to the stored
     * membership id, or to empty when there is none, and the password is always cleared.
     */
    private void clearInputField() {
        String wizardNumber = "";
        if (!TextUtils.isEmpty(PreferenceManager.getString("membershipIdKey"))) {
            wizardNumber = PreferenceManager.getString("membershipIdKey");
        }
        mEdtUsername.setText(wizardNumber);
        mEdtPassword.setText("");
        mEdtUsername.clearFocus();
        mEdtPassword.clearFocus();
    }

    /**
     * Every clickable view shares the single onClick below, which switches on view id, so a new
     * button needs both a listener here and a case there.
     */
    private void initListener(View view) {
        mEdtUsername.addTextChangedListener(new CustomWatcher(mTvUsernameError));
        mEdtPassword.addTextChangedListener(new CustomWatcher(mTvPassError));
        findView(view, R.id.btn_help).setOnClickListener(this);
        findView(view, R.id.btn_forgot_password).setOnClickListener(this);
        mLLUseFingerprint.setOnClickListener(this);
        mRemoveMyInfo.setOnClickListener(this);
        mTvSignUp.setOnClickListener(this);
        mTvTermsConditions.setOnClickListener(this);
        mCBEnableTouchID.setOnCheckedChangeListener(this);
        mCBKeepMeSignedIn.setOnCheckedChangeListener(this);
        findView(view, R.id.btn_login).setOnClickListener(this);
        findView(view, R.id.btn_login_amazon).setOnClickListener(this);

        // The row containers take touches so that tapping anywhere in a row focuses its field and
        // raises the keyboard.
        findView(view, R.id.rl_username).setOnTouchListener(this);
        findView(view, R.id.rl_password).setOnTouchListener(this);
        findView(view, R.id.rl_btn_help).setOnClickListener(this);
        findView(view, R.id.rl_main_scroll).setOnClickListener(this);
        mLLShowHidePwd.setOnClickListener(this);

        // The password starts masked with the custom transformation. onShowHidePwdClick swaps it
        // and swaps it back.
        mEdtPassword.setTransformationMethod(new MyPasswordTransformationMethod());

    }

    /**
     * Only hides the checkbox. Devices with fingerprint support keep whatever visibility
     * updateView set.
     */
    public void setFingerprintOption() {
        if (!FingerPrintUtils.isFingerPrintSupported(mBaseActivity)) {
            mCBEnableTouchID.setVisibility(View.GONE);
        }
    }

    /**
     * Ticks the checkbox exactly when a fingerprint is enrolled, no matter what the user chose
     * earlier.
     */
    public void setFingerprintStatus() {
        mCBEnableTouchID.setChecked(FingerPrintUtils.isFingerPrintRegistered(mBaseActivity));
    }

    @Override
    public void onFingerprintHelp(int helpCode, CharSequence helpString) {

    }

    @Override
    public void onFingerprintError(int errorCode, CharSequence errString) {
        // An error ends the scan and closes the failure dialog, but leaves the scan prompt as it
        // is.
        stopFingerprintScan();
        dismissFpFailDialog();

    }

    @Override
    public void onFingerprintSuccess(FingerprintManagerCompat.AuthenticationResult result) {
        // A matched fingerprint signs in with the stored token first, then closes both dialogs,
        // whichever is open.
        callLoginWithToken();
        dismissFpScanDialog();
        dismissFpFailDialog();
    }

    @Override
    public void onFingerprintFail() {
        dismissFpScanDialog();
        // The fail dialog is created only if none is showing, so several mismatches in a row show
        // it once.
        if (fpFailDialog == null) {
            showFingerprintFailDialog();
        }
    }

    private void startFingerprintScan() {
        // Does nothing without an enrolled fingerprint, so the fingerprint row's click has no
        // effect then.
        if (FingerPrintUtils.isFingerPrintRegistered(mBaseActivity)) {
            // Scanning starts before the prompt is built, so the sensor is already listening when
            // the dialog appears.
            mFPHandler = new FingerprintHandler(mBaseActivity, this);
            mFPHandler.startFingerprintScanning();

            DialogData dialogData = new DialogData();
            // The prompt cannot be dismissed by back or an outside tap. Its only exit is the
            // button below or a scan result.
            dialogData.setCancelable(false);
            dialogData.setIcon(R.drawable.ic_fp);
            dialogData.setTitle(mContext.getString(R.string.txt_fingerprint_sign_in_android));
            dialogData.setMessage(mContext.getString(R.string.txt_touch_sensor_android));
            dialogData.setPositiveBtnText(mContext.getString(R.string.txt_btn_cancel));
            // The single button is labelled cancel. It both stops the sensor and closes the
            // prompt, so no scan keeps running in the background.
            dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopFingerprintScan();
                    dismissFpScanDialog();
                }
            });

            fpScanDialog = new CustomAlertDialog();
            fpScanDialog.setCustomAlertDialog(dialogData);
            fpScanDialog.show(mBaseActivity.getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Safe to call before any scan was started, because of the null check on the handler.
     */
    private void stopFingerprintScan() {
        if (mFPHandler != null) {
            mFPHandler.stopAuth();
        }
    }

    /**
     * Both buttons do the same thing, stopping the scan and closing the dialog. "Use password"
     * therefore simply leaves the user on the password form.
     */
    private void showFingerprintFailDialog() {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setTitle(mContext.getString(R.string.txt_fingerprint_sign_in_error_android));
        dialogData.setMessage(mContext.getString(R.string.txt_fingerprint_sign_in_error_msg_android));
        dialogData.setPositiveBtnText(mContext.getString(R.string.txt_btn_cancel));
        dialogData.setNegativeBtnText(mContext.getString(R.string.txt_btn_use_password));

        dialogData.setPositiveBtnClick((dialog, which) -> {
            stopFingerprintScan();
            dismissFpFailDialog();
        });

        dialogData.setNegativeBtnClick((dialog, which) -> {
            stopFingerprintScan();
            dismissFpFailDialog();
        });

        // Kept in fpFailDialog so onFingerprintFail can tell it is already showing and
        // dismissFpFailDialog can close it.
        fpFailDialog = UIUtil.getAlertDialog(mBaseActivity, dialogData);
    }

    private void dismissFpScanDialog() {
        if (fpScanDialog != null) {
            fpScanDialog.dismiss();
            // Cleared so a later success or cancel does not dismiss the same dialog twice.
            fpScanDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The LWA RequestContext needs the host's onResume forwarded to it so it can deliver
        // results when the user returns from the sign-in flow.
        if (mRequestContext != null) {
            mRequestContext.onResume();
        }
    }

    /**
     * Also sets the field back to null, which allows onFingerprintFail to show a fresh dialog next
     * time.
     */
    private void dismissFpFailDialog() {
        if (fpFailDialog != null) {
            fpFailDialog.dismiss();
            fpFailDialog = null;
        }
    }

    private void showFingerprintAlert() {
        // With a fingerprint enrolled, ticking the box just confirms with an OK dialog. Without
        // one, it offers system settings and unticks the box, so sign-in is never sent with touch
        // ID enabled and no fingerprint.
        if (FingerPrintUtils.isFingerPrintRegistered(mBaseActivity)) {
            DialogData dialogData = new DialogData();
            dialogData.setTitle(mBaseActivity.getString(R.string.txt_fingerprint_enabled_title_android));
            dialogData.setMessage(mBaseActivity.getString(R.string.txt_fingerprint_enabled_message_android));
            dialogData.setCancelable(true);
            dialogData.setPositiveBtnText(mContext.getString(R.string.txt_btn_ok));
            dialogData.setPositiveBtnClick((dialog, which) -> dialog.dismiss());
            UIUtil.showAlertDialog(mBaseActivity, dialogData);
        } else {
            DialogData dialogData = new DialogData();
            dialogData.setTitle(mBaseActivity.getString(R.string.txt_fingerprint_enroll_title_android));
            dialogData.setMessage(mBaseActivity.getString(R.string.txt_fingerprint_enroll_message_android));
            dialogData.setCancelable(true);
            dialogData.setPositiveBtnText(mContext.getString(R.string.txt_btn_setting));
            dialogData.setPositiveBtnClick((dialog, which) -> mLoginView.loadSystemSettings());
            dialogData.setNegativeBtnText(mContext.getString(R.string.txt_btn_cancel));
            dialogData.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
            dialogData.setNegativeButtonColor(ContextCompat.getColor(mContext, R.color.color_dark_gray));
            dialogData.setPositiveButtonColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            UIUtil.showAlertDialog(mBaseActivity, dialogData);
            // Unticking fires onCheckedChanged again with false, which only updates the content
            // description and does not show this alert again.
            mCBEnableTouchID.setChecked(false);
        }
    }

    /**
     * Colours the primary text warm gray in normal style, then appends the sub text in bold accent
     * colour, with a leading space added so the two parts never run together.
     */
    private void setSpannableText(TextView textView, String primaryText, String subText) {
        Spannable primary = new SpannableString(primaryText);
        primary.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_warm_gray)), 0, primary.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        primary.setSpan(new StyleSpan(Typeface.NORMAL), 0, primaryText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(primary);

        // The accent spans cover the added space too. Their range starts at 0 of the appended
        // string, not at the end of the primary text.
        Spannable accent = new SpannableString(" " + subText);
        accent.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_accent)), 0, accent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        accent.setSpan(new StyleSpan(Typeface.BOLD), 0, accent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(accent);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // One handler serves every view registered in initListener. Ids with no case here are
        // ignored.
        switch (view.getId()) {
            case R.id.btn_forgot_password:
                mLoginView.loadForgetPassScreen(UIUtil.getUrl());
                break;

            case R.id.btn_help:
                mLoginView.loadHelpScreen();
                break;

            case R.id.btn_login:
                loginRequest();
                break;

            case R.id.btn_login_amazon:
                loginWithAmazon();
                break;

            case R.id.btn_remove_my_info:
                // false means the user asked, so the dialog stays cancelable and has a cancel
                // button.
                showRemoveMyInfoDialog(false, mContext.getString(R.string.txt_remove_my_info_dialog));
                break;

            case R.id.ll_show_hide_pwd:
                onShowHidePwdClick();
                break;

            case R.id.ll_use_fingerprint:
                startFingerprintScan();
                break;

            case R.id.rl_btn_help:
            case R.id.rl_main_scroll:
                UIUtil.hideSoftKeyboard(mBaseActivity);
                break;

            case R.id.tv_sign_up:
                // An empty country of residence falls back to "US", so
                // startProfileRequestForTTFlag always gets a non-empty code from this path.
                String countryCode = AppUtil.getCountryCodeOfResidence();
                String countryCodeOfResponse;
                if (TextUtils.isEmpty(countryCode)) {
                    countryCodeOfResponse = "US";
                } else {
                    countryCodeOfResponse = countryCode;
                }
                startProfileRequestForTTFlag(countryCodeOfResponse);
                break;

            case R.id.tv_terms_conditions:
                mLoginView.loadTermsAndConditions();
                break;
        }
    }

    private void onShowHidePwdClick() {
        // The current state is read from the toggle's label. If the label reads "show", the text
        // is revealed and the label flips to "hide", and the other way round.
        if (mTvShowHidePwd.getText().toString().equalsIgnoreCase(mContext.getString(R.string.txt_show_pwd))) {
            mTvShowHidePwd.setText(mContext.getString(R.string.txt_hide_pwd));
            mEdtPassword.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
        } else {
            mTvShowHidePwd.setText(mContext.getString(R.string.txt_show_pwd));
            mEdtPassword.setTransformationMethod(new MyPasswordTransformationMethod());
        }
    }

    private void loginWithAmazon() {
        // Silently does nothing when offline or before onCreate created the request context.
        if (mRequestContext != null && mBaseActivity != null && mBaseActivity.isNetworkAvailable()) {
            // The helper is constructed and not kept. This presenter is passed as its first three
            // arguments, so its result callbacks come back here.
            new LWAHelper(this, this, this, mRequestContext, mBaseActivity);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN does anything. Clearing focus first makes requestFocus take effect
        // again on a field that already had focus.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            switch (view.getId()) {
                case R.id.rl_username:
                    mEdtUsername.clearFocus();
                    mEdtUsername.requestFocus();
                    UIUtil.showSoftKeyboard(mBaseActivity, mEdtUsername);

                    break;

                case R.id.rl_password:
                    mEdtPassword.requestFocus();
                    UIUtil.showSoftKeyboard(mBaseActivity, mEdtPassword);
                    break;
            }
        }
        // Returning true consumes every touch on these rows, so the containers receive no further
        // handling for those events.
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Builds the spoken description from the new state and the label. For example, ticking a
        // box labelled "Keep me signed in" gives "Yes Keep me signed in" from the txt_yes string.
        // An empty label becomes just "Yes ".
        String buttonText = "";
        if (!TextUtils.isEmpty(button.getText())) {
            buttonText = " " + button.getText().toString();
        } else {
            buttonText = " ";
        }
        button.setContentDescription(isChecked ? AppUtil.getAppResources()
                .getString(R.string.txt_yes) + buttonText : AppUtil.getAppResources()
                .getString(R.string.txt_no) + buttonText);

        switch (button.getId()) {
            // Only the fingerprint box reacts beyond accessibility. The keep-signed-in box is read
            // later, when the request is built.
            case R.id.cb_enable_fingerprint:
                if (isChecked) {
                    showFingerprintAlert();
                }
                break;
        }
    }

    /**
     * Builds the password sign-in from the form. A recognized user signs in with
     * AppUtil.getMembershipId() rather than whatever is in the username field.
     */
    private void loginRequest() {
        UserData userData = new UserData();
        // Once a stored id was loaded, mWizardNumber is refreshed from the locked username field
        // on each attempt.
        if (!TextUtils.isEmpty(mWizardNumber)) {
            mWizardNumber = UIUtil.getText(mEdtUsername);
        }
        userData.setUserId(AppUtil.isUserRecognized() ? AppUtil.getMembershipId() : UIUtil.getText(mEdtUsername));
        userData.setPassword(UIUtil.getText(mEdtPassword));
        userData.setKeepMeLoggedIn(mCBKeepMeSignedIn.isChecked());
        userData.setTouchIdEnabled(mCBEnableTouchID.isChecked());
        // Nothing is sent when validation fails. validateCredentials has already shown the
        // matching field error.
        if (validateCredentials(userData)) {
            // Request id 0 marks the password path. Only this id may route through the IMS status
            // call first.
            sendLoginRequest(userData, 0);
        }
    }

    /**
     * Builds a token sign-in after a fingerprint match and never reads the password field.
     */
    private void callLoginWithToken() {
        UserData userData = new UserData();
        // The "bioMetricKey" pair stored in preferences takes priority. AppUtil's membership id
        // and touch ID are the fallback.
        if (!TextUtils.isEmpty(PreferenceManager.getString("bioMetricKey"))) {
            userData.setUserId(PreferenceManager.getString("membershipIdKey"));
            userData.setBiometricTokenId(PreferenceManager.getString("bioMetricKey"));
        } else {
            userData.setUserId(AppUtil.getMembershipId());
            userData.setBiometricTokenId(AppUtil.getUserTouchID());
        }
        userData.setKeepMeLoggedIn(mCBKeepMeSignedIn.isChecked());
        // Request id 5 goes straight to LoginService in sendLoginRequest and skips the IMS status
        // step.
        sendLoginRequest(userData, 5);
    }

    /**
     * Used both when the user asks to forget their data and when the server rejects a biometric
     * token. In the second case the dialog cannot be cancelled and has only OK.
     */
    private void showRemoveMyInfoDialog(boolean biometricValidationFailed, String message) {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(!biometricValidationFailed);
        dialogData.setTitle(message);
        if (!biometricValidationFailed) {
            dialogData.setNegativeBtnText(mContext.getString(R.string.btn_text_cancel));
            dialogData.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
        }
        dialogData.setPositiveBtnText(biometricValidationFailed ? mContext.getString(R.string.txt_btn_ok) : mContext.getString(R.string.txt_alert_yes_remove));
        // The positive button removes the stored data in both modes, so after a biometric
        // rejection the only way forward is wiping the remembered user.
        dialogData.setPositiveBtnClick((dialog, which) -> {
            dialog.dismiss();
            removeUserData();
        });

        UIUtil.showAlertDialog(mBaseActivity, dialogData);
    }

    /**
     * Removal runs in two stages. Preferences and cached rental and reservation responses are
     * cleared at once, and the user rows are deleted asynchronously. The callback then clears the
     * same caches again, along with the DB instance, and navigates.
     */
    private void removeUserData() {
        PreferenceManager.removeValue("bioMetricKey");
        PreferenceManager.removeValue("membershipIdKey");
        AppUtil.removeUserTouchID();
        AppUtil.removeProfileData();
        PreferenceManager.putBoolean("viewmycar", true);
        RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(null);
        RetrievePastRentalsResponse.setRetrievePastRentalsResponse(null);
        RetrieveReservationResponse.setRetrieveReservationResponse(null);
        UserPreferences.clearCustomerInfo();
        // Navigation waits for deleteData's callback, so the home screen never opens while old
        // user rows still exist.
        new DBUser(mBaseActivity).deleteData(() -> {
            DBManager.clearInstance();
            RetrievePastRentalsResponse.setRetrievePastRentalsResponse(null);
            RetrieveReservationResponse.setRetrieveReservationResponse(null);
            RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(null);
            RetrieveCurrentRentalsResponse.setRentalData(null);
            PreferenceManager.removeValue("recentReservations");
            PreferenceManager.removeValue("KEEP_ME_SIGNED_IN");
            PreferenceManager.putBoolean("viewmycar", true);
            LocalyticsTracker.unRegisterLocalytics();
            // Both flags are false here, unlike loadHome, which passes true as the second
            // argument.
            mLoginView.loadHomeScreen(false, false);
        });
    }

    /**
     * Checks in order and stops at the first problem: a null user shows alert 110, an empty id
     * shows the username error and focuses that field, and an empty password shows the password
     * error. Only a filled id and password return true.
     */
    private boolean validateCredentials(UserData userData) {
        boolean valid = false;
        if (userData == null) {
            mLoginView.showAlertDialog(110);
        } else if (TextUtils.isEmpty(userData.getUserId())) {
            String usernameEmptyError = mBaseActivity.getString(R.string.txt_username_wiz_no_required);
            mTvUsernameError.setText(usernameEmptyError);
            mTvUsernameError.setVisibility(View.VISIBLE);
            mEdtUsername.requestFocus();
        } else if (TextUtils.isEmpty(userData.getPassword())) {
            String passwordEmptyError = mBaseActivity.getString(R.string.txt_password_required);
            mTvPassError.setText(passwordEmptyError);
            mTvPassError.setVisibility(View.VISIBLE);
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Offline attempts are dropped without any message or progress indicator.
     */
    private void sendLoginRequest(UserData userData, int requestId) {
        // Progress is shown here and dismissed only by the response, error, failure or navigation
        // paths.
        if (mBaseActivity.isNetworkAvailable()) {
            mLoginView.showProgress(false, this);
            AppUtil.removeProfileDataOfAnonymous();
            // Defaults to true until handleCustomerResponse stores false after the first full
            // sign-in.
            userData.setFirstTimeLogin(PreferenceManager.getBoolean("isFirstTimeLogin", true));
            loginRequest = new AuthenticationRequest(userData, requestId);
            // Example: the first password sign-in with "isImsCalled" unset calls IMSStatusService,
            // and its success or error then calls callLoginService(0). A later password sign-in,
            // or any token sign-in with id 5, calls LoginService directly.
            if (requestId == 0 && (!PreferenceManager.getBoolean("isImsCalled", false))) {
                callIMSStatusService();
            } else {
                callLoginService(requestId);
            }
        }
    }

    private void callLoginService(int requestId) {
        // Reuses the loginRequest field, so sendLoginRequest must have run first. It is sent
        // through the captcha-aware start method.
        startRequestWithCaptcha(new LoginService(loginRequest, this, requestId));
    }

    /**
     * Also drops the request when offline, which leaves the progress indicator from the login call
     * in place.
     */
    private void sendGenerateOTPRequest(String lastName, String membershipId) {
        if (mBaseActivity.isNetworkAvailable()) {
            startRequest(new GenerateOTPService(this, lastName, membershipId));
        }
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    @Override
    public void onSuccessResponse(Object responseObject) {
        if (responseObject == null) {
            return;
        }
        if (responseObject instanceof AuthenticationResponse) {
            authenticationResponse = (AuthenticationResponse) responseObject;
            // Security details in the response mean the server wants an OTP challenge before the
            // customer data is used.
            if (authenticationResponse.getSecurityDetails() != null) {
                otpFlowInit(authenticationResponse.getSecurityDetails());
            } else {
                handleProfileRetrieveResponse(authenticationResponse);
                handleCustomerDataNavigation();
            }
        } else if (responseObject instanceof ConfigurationInfo) {
            ConfigurationInfo configResponse = (ConfigurationInfo) responseObject;
            if (configResponse.getContent() != null) {
                PreferenceManager.putString("copyright", configResponse.getContent().getCopyrightNotice());
                startRequest(new ConfigAndContentService(configResponse.getContent().getConfigurationURL()));
            }
        } else if (responseObject instanceof GenerateOTPResponse) {
            // Reached after callOTPService. The customer comes from the stored
            // authenticationResponse, because the OTP response does not carry it.
            mLoginView.dismissProgress();
            Bundle mBundle = new Bundle();
            mBundle.putString("KEY_EDIT", "LOGIN");
            mBundle.putParcelable("customer", authenticationResponse.getCustomer());
            mLoginView.loadOTPValidationScreen(mBundle);
        } else if (responseObject instanceof IMSStatusResponse) {
            // A response without an IMS status stops here, and no login request is sent.
            IMSStatusResponse response = (IMSStatusResponse) responseObject;
            if (response.getImsStatus() != null) {
                IMSStatus imsStatus = response.getImsStatus();
                // Every flag is written before callLoginService(0). "isImsCalled" becomes true so
                // later password sign-ins skip this step.
                EnterpriseToken.initializeReCaptcha();
                PreferenceManager.putBoolean("isIMSStatus", imsStatus.isImsDown());
                PreferenceManager.putObject("imsStatus", imsStatus);
                PreferenceManager.putObject("getMore", imsStatus.isGetMore());
                PreferenceManager.putBoolean("isAllowRecaptcha", imsStatus.isAllowCaptcha());
                PreferenceManager.putBoolean("allowCS", imsStatus.isAllowCS());
                PreferenceManager.putBoolean("enableTrustedFlowForAwd", imsStatus.isEnableTrustedFlowForAwd());
                PreferenceManager.putBoolean("isImsCalled", true);
                PreferenceManager.putBoolean("isRoktEnabled", imsStatus.isRoktEnabled());
                initializeRoktSDK();
                callLoginService(0);
            }
        }
    }

    /**
     * Picks exactly one outcome, in this order: LWA linking, activation for an inactive profile,
     * an OTP for an untrusted device, or saving the customer and entering the account.
     */
    private void handleCustomerDataNavigation() {
        if (authenticationResponse.getCustomer() != null) {
            Customer customer = authenticationResponse.getCustomer();
            if (customer != null) {
                // When isProfileNotLinkedWithAmazon returns true for the partner list,
                // setAmazonLoginData runs and home opens with the LWA flag, bypassing the
                // activation and trust checks.
                if (isProfileNotLinkedWithAmazon(customer.getPartnerInfoList())) {
                    setAmazonLoginData(customer, authenticationResponse);
                    loadHome(true);
                } else {
                    if (AppUtil.isProfileNotActivated(customer.getMembershipDetails())) {
                        loadActivateScreen(customer);
                    } else if (!authenticationResponse.isDeviceTrusted()) {
                        callOTPService(customer.getMembershipDetails(), customer.getPersonalDetails());
                    } else {
                        // Login preferences are written before handleCustomerResponse, because
                        // AppUtil.getMembershipId() on the next line must read the id just saved.
                        AppUtil.setUserLoginPrefData(customer, authenticationResponse.getResponseInfo());
                        PreferenceManager.putString("membershipIdKey", AppUtil.getMembershipId());
                        PreferenceManager.putString("confirmationNumber", null);
                        // Stores the checkbox state now. updateView reads this flag on the next
                        // visit to decide whether to show the remembered user.
                        PreferenceManager.putBoolean("KEEP_ME_SIGNED_IN", mCBKeepMeSignedIn.isChecked());
                        handleCustomerResponse();
                    }
                }
            }
        }
    }

    /**
     * Prefers a phone verifier with both a token and a value, and falls back to email. If neither
     * qualifies, no code is requested, but the bundle is still filled and the tracking event still
     * fires.
     */
    private void otpFlowInit(SecurityDetails securityDetails) {
        mOTPBundle = new Bundle();
        if (securityDetails.getVerifier().getPhoneNumber() != null &&
                !TextUtils.isEmpty(securityDetails.getVerifier().getPhoneNumber().getToken()) &&
                !TextUtils.isEmpty(securityDetails.getVerifier().getPhoneNumber().getValue())) {
            mOTPBundle.putBoolean("isPhoneSelected", true);
            EnterpriseToken.sendVerificationCode(securityDetails.getVerifier().getPhoneNumber().getToken(), this);
        } else if (securityDetails.getVerifier().getEmailAddress() != null &&
                !TextUtils.isEmpty(securityDetails.getVerifier().getEmailAddress().getToken()) &&
                !TextUtils.isEmpty(securityDetails.getVerifier().getEmailAddress().getValue())) {
            mOTPBundle.putBoolean("isPhoneSelected", false);
            EnterpriseToken.sendVerificationCode(securityDetails.getVerifier().getEmailAddress().getToken(), this);
        }
        // The bundle also records the request's first-time, keep-me-logged-in and touch-ID flags.
        // Each is copied only when it is non-null, so the OTP screen can finish the sign-in with
        // the same choices.
        mOTPBundle.putParcelable("securityDetails", securityDetails);
        if (loginRequest != null && loginRequest.getAuthDetails() != null &&
                loginRequest.getAuthDetails().getFirstTimeLogin() != null) {
            mOTPBundle.putBoolean("firstTimeLogin",
                    loginRequest.getAuthDetails().getFirstTimeLogin());
        }
        if (loginRequest != null && loginRequest.getAuthDetails() != null &&
                loginRequest.getAuthDetails().getKeepMeLoggedIn() != null) {
            mOTPBundle.putBoolean("keepMeLoggedIn",
                    loginRequest.getAuthDetails().getKeepMeLoggedIn());
        }
        if (loginRequest != null && loginRequest.getAuthDetails() != null &&
                loginRequest.getAuthDetails().getTouchIdEnabled() != null) {
            mOTPBundle.putBoolean("touchIdEnabled",
                    loginRequest.getAuthDetails().getTouchIdEnabled());
        }
        // Sent once the code request is issued, not after the OTP is verified.
        SparseArray<String> parameters = new SparseArray<>();
        parameters.put(1, securityDetails.getMembershipId());
        sendGATracking("Login Verification", "Login_OTP_Success", parameters);
    }

    @Override
    public void onEnterpriseTokenSuccess(String result) {
        mLoginView.dismissProgress();
        SparseArray<String> parameters = new SparseArray<>();
        if (authenticationResponse != null && authenticationResponse.getSecurityDetails() != null) {
            parameters.put(1,
                    authenticationResponse.getSecurityDetails().getMembershipId());
        }

        if (result.contains("challengeStatusMessage")) {
            String[] strings = result.split(";");
            String challengeStatusMessage = strings[0];
            String recaptchaStatusMessage = strings[1];

            parameters.put(49,
                    challengeStatusMessage);
            parameters.put(29,
                    recaptchaStatusMessage);
            // The two parts go under keys 49 and 29, and the membership id, when known, under key
            // 1.
            sendGATracking("Login Verification", "OTP_Challenge_Failure", parameters);
            showError(mBaseActivity.getString(R.string.txt_error_reached_max),
                    mBaseActivity.getString(R.string.txt_btn_ok), "", "");
        } else {
            sendGATracking("Login Verification", "OTP_Challenge_Success", null);
            // The form is cleared before the OTP flow opens, so going back shows no typed
            // password.
            clearInputField();
            mLoginView.loadOTPFlow(mOTPBundle);
        }
    }

    @Override
    public void onEnterpriseTokenFailure(ApiException exception) {
        mLoginView.dismissProgress();
        SparseArray<String> parameters = new SparseArray<>();
        if (authenticationResponse != null && authenticationResponse.getSecurityDetails() != null) {
            parameters.put(1,
                    authenticationResponse.getSecurityDetails().getMembershipId());
        }
        parameters.put(29,
                exception != null ? String.valueOf(exception.getStatusCode()) : "0");
        parameters.put(49,
                (exception != null ? exception.getMessage() : "Empty token"));
        sendGATracking("Login Verification", "OTP_Challenge_Failure", parameters);
        LogUtil.e("TAG", "TAG onEnterpriseTokenFailure");
        showError(mBaseActivity.getString(R.string.txt_please_try),
                mBaseActivity.getString(R.string.txt_btn_ok), "", "");
    }

    /**
     * Finishes a sign-in with a full customer record. It marks the first login done, turns on
     * fingerprint sign-in for next time, drops cached reservations, saves the customer, and starts
     * background services before tracking.
     */
    public void handleCustomerResponse() {
        if (authenticationResponse != null && authenticationResponse.getCustomer() != null) {
            // Clears the LWA flag, since this path handles a direct sign-in.
            AppConstants.IS_AMAZON_LOGIN = false;
            Customer customer = authenticationResponse.getCustomer();
            PreferenceManager.putBoolean("isFirstTimeLogin", false);
            // Setting "isfingerprint" here is what makes updateView offer the fingerprint row on
            // the next visit.
            PreferenceManager.putBoolean("isfingerprint", true);
            RetrieveReservationResponse.setRetrieveReservationResponse(null);
            PreferenceManager.removeValue("recentReservations");
            // callDBUpdate navigates from its own asynchronous callback, so the tracking below may
            // run before the home screen loads.
            callDBUpdate(customer);
            callOtherBackgroundService(customer);

            // Tracking splits three ways: email and phone, email only with "No phone" in place of
            // the number, or no email, which records only a failure event.
            if (customer != null && customer.getPersonalDetails() != null && customer.getPersonalDetails().getWkDetails() != null) {
                if (customer.getPersonalDetails().getWkDetails().getWkEmail() != null && customer.getPersonalDetails().getWkDetails().getWkPhoneNumber() != null) {
                    IxlezaSdkTracker.Companion.getInstance().trackLoginEmail(customer.getPersonalDetails().getWkDetails().getWkEmail(), customer.getPersonalDetails().getWkDetails().getWkPhoneNumber());
                    GATracker.getInstance().trackIxlezaSdkEvent("Login",
                            "Ixleza_Track_Login", "Success_WK_Login", null);
                } else if (customer.getPersonalDetails().getWkDetails().getWkEmail() != null && customer.getPersonalDetails().getWkDetails().getWkPhoneNumber() == null) {
                    IxlezaSdkTracker.Companion.getInstance().trackLoginEmail(customer.getPersonalDetails().getWkDetails().getWkEmail(), "No phone");
                    GATracker.getInstance().trackIxlezaSdkEvent("Login",
                            "Ixleza_Track_Login", "Success_WK_Login_NoPhone", null);
                } else {
                    GATracker.getInstance().trackIxlezaSdkEvent("Login",
                            "Ixleza_Track_Login", "Fail_WK_Login_NoEmail", null);
                }
            }
            FireBaseTracker.getInstance().trackLoginEvent(customer);
            FireBaseTracker.getInstance().trackFAUserProperty(customer);
        }
    }

    /**
     * Requests an OTP only when both the membership id and the last name are present. Otherwise
     * nothing is sent and this path ends without navigating.
     */
    private void callOTPService(MembershipDetails membershipDetails, PersonalDetails personalDetails) {
        String membershipId = null;
        String lastName = null;

        if (membershipDetails != null) {
            membershipId = membershipDetails.getMembershipId();
        }
        if (personalDetails != null) {
            lastName = personalDetails.getLastName();
        }

        if (!TextUtils.isEmpty(membershipId) && !TextUtils.isEmpty(lastName)) {
            sendGenerateOTPRequest(lastName, membershipId);
        }
    }

    /**
     * A recognized user's stored row is updated, and a new user's row is inserted. Both callbacks
     * reset DBManager with the new customer before navigating, so screens opened by loadHome read
     * fresh data.
     */
    private void callDBUpdate(Customer customer) {
        DBUser dbUser = new DBUser(mBaseActivity);
        // In-memory customer info is replaced before the database write starts, so it is current
        // even while the write is still running.
        PreferenceManager.putBoolean("expressConsentDialogShow", true);
        UserPreferences.clearCustomerInfo();
        UserPreferences.getInstance().setCustomer(customer);
        if (AppUtil.isUserRecognized()) {
            dbUser.updateData(customer, () -> {
                DBManager.clearInstance();
                DBManager.setCustomer(customer);
                DBManager.getInstance(mBaseActivity);
                loadHome(false);
                LocalyticsTracker.registerLocalytics(customer.getMembershipDetails().getMembershipId());
            });
        } else {
            dbUser.insertData(customer, () -> {
                DBManager.clearInstance();
                DBManager.setCustomer(customer);
                DBManager.getInstance(mBaseActivity);
                // Only a first-time insert also fetches configuration and content. An update skips
                // it.
                callConfigAndContentService();
                loadHome(false);
                LocalyticsTracker.registerLocalytics(customer.getMembershipDetails().getMembershipId());
            });
        }
    }

    private void loadActivateScreen(Customer customer) {
        // Progress is dismissed after the screen change is requested, so the indicator covers the
        // transition.
        Bundle bundle = new Bundle();
        bundle.putParcelable("customer", customer);
        mLoginView.loadActivationScreen(bundle);
        mLoginView.dismissProgress();
    }

    /**
     * Clears the form, then either swaps in the account fragment when the host is HomeActivity, or
     * asks the view to open the home screen, passing the LWA flag and true.
     */
    private void loadHome(boolean fromAmazonLogin) {
        clearInputField();
        // Inside HomeActivity the toolbar is shown, titled and set to no home-back before the
        // fragment is replaced without animation.
        if (mBaseActivity instanceof HomeActivity) {
            mBaseActivity.showView(R.id.rl_tool_bar);
            mBaseActivity.setToolbarTitle(mBaseActivity.getResources().getString(R.string.title_my_account));
            mBaseActivity.isHomeBack(false);
            mBaseActivity.replaceFragmentWithoutAnimation(new MyAccountFragment(), R.id.layout_container);
        } else {
            mLoginView.loadHomeScreen(fromAmazonLogin, true);
        }
        // Login_Success is sent with AppUtil.getMembershipId(), so any login data saved earlier in
        // the flow is already in place.
        SparseArray<String> parameters = new SparseArray<>();
        parameters.put(1,
                AppUtil.getMembershipId());
        sendGATracking("Login Verification", "Login_Success", parameters);
        mLoginView.dismissProgress();
    }

    @Override
    public void onErrorResponse(Object response) {
        ResponseInfo responseInfo = (ResponseInfo) response;
        mLoginView.dismissProgress();
        if (responseInfo != null) {
            String serviceName = responseInfo.getServiceName();

            // A maintenance error with a message is shown only while the app is in the foreground.
            // Otherwise it falls through to the later checks.
            if (!TextUtils.isEmpty(responseInfo.getErrorMessage()) && !TextUtils.isEmpty(responseInfo.getErrorType())
                    && responseInfo.getErrorType().equalsIgnoreCase("MAINTENANCE_ERROR")
                    && ForegroundUtil.isAppInForeground() && mBaseActivity != null) {
                UIUtil.hideSoftKeyboard(mBaseActivity);
                mLoginView.dismissProgress();
                showMaintenanceDialog(responseInfo.getErrorMessage());
            } else if (responseInfo.getErrorCode() != 0 && responseInfo.getErrorCode() == 30033
                    && !TextUtils.isEmpty(responseInfo.getErrorType()) &&
                    (responseInfo.getErrorType().equalsIgnoreCase("PROFILE_LOCKED_OUT") ||
                            responseInfo.getErrorType().equalsIgnoreCase("PRF_LCK"))) {
                // Code 30033 with a locked-out type builds a message that includes the customer
                // care number. accountLockedError then lays it out with a tappable number.
                String msgUserLockedWithCustCareNum =
                        mBaseActivity.getMsgLockedUserWithCustCareNum(responseInfo.getErrorMessage());
                accountLockedError(response, msgUserLockedWithCustCareNum);
            } else if (!TextUtils.isEmpty(responseInfo.getErrorType()) &&
                    responseInfo.getErrorType().equalsIgnoreCase("OFFLINE_ACCOUNT") &&
                    !TextUtils.isEmpty(mBaseActivity.getMessageWithCustomerCareNumber(responseInfo.getErrorMessage()))) {
                showError(mBaseActivity.getMessageWithCustomerCareNumber(responseInfo.getErrorMessage()),
                        mBaseActivity.getString(R.string.txt_sign_up), mBaseActivity.getString(R.string.btn_text_cancel),
                        "OFFLINE_ACCOUNT");
            } else if (!TextUtils.isEmpty(responseInfo.getErrorType())
                    && responseInfo.getErrorType()
                    .equalsIgnoreCase("BIOMETRIC_VALIDATION_FAILED")) {
                mLoginView.dismissProgress();
                showRemoveMyInfoDialog(true, responseInfo.getErrorMessage());
            } else if (!TextUtils.isEmpty(serviceName) && serviceName.
                    equalsIgnoreCase(IMSStatusService.class.getSimpleName())) {
                // A failed IMS status call does not block sign-in. The login is sent anyway with
                // id 0, and "isImsCalled" stays false, so the next password attempt tries IMS
                // again.
                callLoginService(0);
            } else if (!TextUtils.isEmpty(serviceName) && !serviceName.
                    equalsIgnoreCase(AemConfigService.class.getSimpleName())) {
                // Remaining errors go to the base handler, except AemConfigService errors and
                // errors with no service name, which are dropped silently.
                super.onErrorResponse(response);
            }

            // Only LoginService errors are tracked, recording the error code under key 29 and the
            // message under key 49.
            if (!TextUtils.isEmpty(serviceName) &&
                    serviceName.equalsIgnoreCase(LoginService.class.getSimpleName())) {
                SparseArray<String> parameters = new SparseArray<>();
                parameters.put(29,
                        String.valueOf(responseInfo.getErrorCode()));
                parameters.put(49,
                        responseInfo.getErrorMessage());
                sendGATracking("Login Verification", "Login_Failure", parameters);
            }
        }
    }

    /**
     * Lays out a locked-account message in one of two ways. If the text has both "." and "$", the
     * first sentence is bolded and the "$" placeholder becomes a dialable number. If the text has
     * a digit, the hyphenated number found in it becomes dialable. Otherwise the base handler
     * shows it.
     */
    private void accountLockedError(Object response, String msgUserLockedWithCustCareNum) {
        mBaseActivity.dismissProgress();
        if (msgUserLockedWithCustCareNum.contains(".") && msgUserLockedWithCustCareNum.contains("$")) {
            // Handle both Email & Phone number cases : Customer Care Number contains.
            int index = msgUserLockedWithCustCareNum.indexOf(".");
            //1st Sentence of the error.
            CharSequence errorDesc = msgUserLockedWithCustCareNum.subSequence(0, index + 1);

            // 2nd Sentence of the errror
            msgUserLockedWithCustCareNum = (String) msgUserLockedWithCustCareNum.subSequence(index + 2, msgUserLockedWithCustCareNum.length());
            // Assumes one separator character follows the first period, and the placeholder is two
            // characters long, because both cuts skip by 2.
            int integerIndex = msgUserLockedWithCustCareNum.indexOf("$");

            // Example: "Your profile is locked. Call $$ for help" splits into errorDesc "Your
            // profile is locked." (23 chars), phoneNumber "Call " and lastErrorMessage " for
            // help".
            CharSequence phoneNumber = msgUserLockedWithCustCareNum.subSequence(0, integerIndex);
            CharSequence lastErrorMessage =
                    msgUserLockedWithCustCareNum.subSequence(integerIndex + 2, msgUserLockedWithCustCareNum.length());

            // This fixed number is both inserted into the text and dialed by the span.
            String phone = "123-456-7890";

            ClickableSpan clickableSpan = new ClickableSpan() {
                public void onClick(View v) {
                    UIUtil.openDialerScreen(mContext, "123-456-7890");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setTypeface(Typeface.DEFAULT_BOLD);
                    ds.setColor(ContextCompat.getColor(mContext, R.color.text_color_accent));
                }
            };

            SpannableString ss;

            // New Error message (2nd Sentence) with Press $ characters (Phone number).
            msgUserLockedWithCustCareNum = (String) phoneNumber + phone + (String) lastErrorMessage;

            // Adding Actual error message (1st Sentence) and New Error message (2nd Sentence) with Press $ characters (Phone number).
            msgUserLockedWithCustCareNum = (String) errorDesc + "\n" + msgUserLockedWithCustCareNum;

            // Continuing the example, the final text is "Your profile is locked.\nCall
            // 123-456-7890 for help".
            ss = new SpannableString(msgUserLockedWithCustCareNum);

            // 23 in the example, which is the length of the bold first sentence.
            int strLen1stSentence = errorDesc.length();
            //Error Message Preceeding with phone number.
            errorDesc = errorDesc + "\n" + phoneNumber;
            // 23 + 1 for "\n" + 5 for "Call " = 29, which is where the inserted number starts.
            int strLen2ndSentence = errorDesc.length();

            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, strLen1stSentence, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // In the example the clickable span covers 29 to 41, the 12 characters of the number.
            ss.setSpan(clickableSpan, strLen2ndSentence, strLen2ndSentence + phone.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mLoginView.showSpannableAlertDialog(null, ss, phone);
        } else if (msgUserLockedWithCustCareNum.matches(PATTERN_INTEGER)) {
            // Handle only Phone number case : Customer Care Number contains.

            //extract phone number
            String regex = "((\\d)*([-])(\\d)*)([-])*(\\d)*";
            // Finds the first run of digits joined by hyphens. For "Call 12-34-56 now" the match
            // is "12-34-56".
            final Matcher matcher = Pattern.compile(regex).matcher(msgUserLockedWithCustCareNum);
            // A message with digits but no hyphen has no match and falls back to the base error
            // handling.
            if (!matcher.find()) {
                super.onErrorResponse(response);
                return;
            }
            final String phone = String.valueOf(matcher.group());
            // indexOf finds the first occurrence of the matched text, which is where the span
            // starts. In the example, start is 5 and end is 13.
            int start = msgUserLockedWithCustCareNum.indexOf(phone);
            int end = start + phone.length();

            SpannableString ss = new SpannableString(msgUserLockedWithCustCareNum);
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UIUtil.openDialerScreen(mContext, phone);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setTypeface(Typeface.DEFAULT_BOLD);
                    ds.setColor(ContextCompat.getColor(mContext, R.color.text_color_accent));
                }
            }, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            mLoginView.showSpannableAlertDialog(null, ss, phone);

        } else {
            super.onErrorResponse(response);
        }
    }

    /**
     * Shows an alert with the given text and buttons. "OFFLINE_ACCOUNT" turns the positive button
     * into a jump to offline sign-up and leaves out the negative button. Every other action shows
     * the negative button, even with an empty label.
     */
    private void showError(String msg, String buttonText, String negativeButtonText, String eventAction) {
        mLoginView.dismissProgress();
        DialogData dialogData = new DialogData();
        dialogData.setIcon(R.drawable.ic_alert);
        dialogData.setMessage(msg);
        dialogData.setPositiveBtnText(buttonText);
        dialogData.setPositiveBtnClick((dialog, which) -> {
            // The offline sign-up screen gets whatever is currently in the username field as
            // "WizardNumber".
            if ("OFFLINE_ACCOUNT".equalsIgnoreCase(eventAction)) {
                Bundle bundle = new Bundle();
                bundle.putString("WizardNumber", UIUtil.getText(mEdtUsername));
                mLoginView.loadSignUpOfflineScreen(bundle);
            }
            dialog.dismiss();
        });
        if (!"OFFLINE_ACCOUNT".equalsIgnoreCase(eventAction)) {
            dialogData.setNegativeBtnText(negativeButtonText);
            dialogData.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
        }
        UIUtil.showAlertDialog(mBaseActivity, dialogData);
    }

    @Override
    public void onLWADecline() {
        DialogData dialogData = new DialogData();
        dialogData.setTitle(AppUtil.getAppContext().getString(R.string.txt_amazon_benefits));
        dialogData.setMessage(AppUtil.getAppContext().getString(R.string.txt_lwa_decline_msg));
        dialogData.setLWAShow(true);
        // Both actions check that the dialog was stored before acting, so taps that arrive before
        // getAlertDialog returns do nothing.
        dialogData.setOnClickLWA(view -> {
            if (mDeclineLWAAlert != null) {
                mDeclineLWAAlert.dismiss();
                loginWithAmazon();
            }
        });
        dialogData.setOnClickWithoutPrime(view -> {
            if (mDeclineLWAAlert != null) {
                mDeclineLWAAlert.dismiss();
                loadHome(false);
            }
        });
        mDeclineLWAAlert = UIUtil.getAlertDialog(mBaseActivity, dialogData);
    }

    /**
     * Chooses between the two sign-up screens. The TT screen opens only when the profile rules
     * enable trusted flow. Being offline, an empty code, an error, a failure or a non-matching
     * response all open the standard sign-up screen.
     */
    private void startProfileRequestForTTFlag(String mCountryCode) {
        if (UIUtil.isNetworkAvailable(mBaseActivity) && !TextUtils.isEmpty(mCountryCode)) {
            mLoginView.showProgress(true);
            ProfileRulesService request = new ProfileRulesService(mCountryCode, new IResponseListener() {
                @Override
                public void onSuccessResponse(Object responseObject) {
                    mLoginView.dismissProgress();
                    if (responseObject != null && responseObject instanceof ProfileRulesResponse) {
                        ProfileRulesResponse response = (ProfileRulesResponse) responseObject;
                        // Assumes the response carries profile rules with a view profile. Only a
                        // true enableTrustedFlow goes to the TT screen, and everything else
                        // reaches loadSignUpScreen below.
                        if (response.getProfileRules().getViewProfile().isEnableTrustedFlow()) {
                            mLoginView.loadSignUpTTScreen();
                            return;
                        }
                    }
                    mLoginView.loadSignUpScreen();
                }

                @Override
                public void onErrorResponse(Object errorObject) {
                    mLoginView.dismissProgress();
                    mLoginView.loadSignUpScreen();
                }

                @Override
                public void onFailureResponse(Throwable throwable) {
                    mLoginView.dismissProgress();
                    mLoginView.loadSignUpScreen();
                }
            });
            startRequest(request);
        } else {
            mLoginView.loadSignUpScreen();
        }
    }

    /**
     * Its success and error results both come back here and both end in callLoginService(0).
     */
    private void callIMSStatusService() {
        startRequest(new IMSStatusService(this));
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        mLoginView.dismissProgress();
    }

    /**
     * Every event is filed under the "Login" category and the "Account Login" screen. Only the
     * action, label and parameters vary.
     */
    private void sendGATracking(String action, String label, SparseArray<String> parameters) {
        GATracker.getInstance()
                .trackEventWithScreen("Login", "Account Login", action,
                        label, parameters);
    }

    /**
     * Hides the given error label on any edit, so a field error stays up only until the user types
     * in that field.
     */
    private class CustomWatcher extends TextWatcherAdapter {

        private final View view;

        private CustomWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Masks with the first character of the asterisk string resource instead of the platform's
     * default mask.
     */
    private class MyPasswordTransformationMethod extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Wraps the live source on each call, so the length tracks the typed text as it
            // changes.
            return new PasswordCharSequence(source);
        }

        /**
         * charAt ignores the index and always returns the mask character, length follows the
         * source, and subSequence returns the source's own unmasked slice.
         */
        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            // Every character is shown as the masking character
            public char charAt(int index) {
                // The resource is looked up on every character read, and its first character is
                // used. For example, a source of length 4 draws as four copies of that character.
                char[] chars = mContext.getString(R.string.asterisk)
                        .toCharArray();
                return chars[0];
            }

            public int length() {
                return mSource.length();
            }

            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }
        }
    }
}
