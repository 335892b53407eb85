/*
 * Runs the account creation form for users without a wizard number. It binds the widgets, copies
 * each edit into PersonalDetails, MembershipDetails and Address through GenericTextWatcher, and
 * validates fields when they lose focus and again all together when Continue is pressed. Choosing
 * a country of residence sends a profile-rules request; its response decides which address cards
 * and e-mail options show, and setDefaultProfileRules is applied on cancel, error or failure. In
 * the trusted-traveler flow the form is prefilled from a scan response, locked and reordered. A
 * valid Continue builds a Customer, sends CreateProfileService, stores the result and hands off to
 * the view.
 */
package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.avis.views.adapters.CountryAdapter;
import com.eldetec.avis.views.adapters.StateAdapter;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.FireBaseTracker;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.analytics.IxlezaSdkTracker;
import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.requests.ValidateUsernameRequest;
import com.eldetec.main.models.responses.CommunicationPreferences;
import com.eldetec.main.models.responses.CreateProfileResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.DLScanVerificationResponse;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PartnerInfo;
import com.eldetec.main.models.responses.PasswordResetDetails;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.ProfileRules;
import com.eldetec.main.models.responses.ProfileRulesResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.models.responses.ValidateUsernameResponse;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.CreateProfileService;
import com.eldetec.main.network.services.ProfileRulesService;
import com.eldetec.main.network.services.ValidateUsernameService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAcctCreationWithoutWizardView;
import com.eldetec.main.views.models.CountryData;
import com.eldetec.main.views.models.StateData;
import com.eldetec.main.views.widgets.CustomButton;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.eldetec.main.views.widgets.password.views.PasswordWithStrengthIndicatorView;
import com.lorviren.androidapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Presenter for the account creation screen without a wizard number; sets up the view and handles its events.
 */
public class SignUpWithoutWizardPresenter extends BaseFragmentPresenter implements AdapterView.OnItemSelectedListener, View.OnClickListener,
        View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, IRequestListener, View.OnTouchListener {
    private Button mBtnContinue;
    private NestedScrollView mSVAccountCreateLayout;
    /**
     * Each editable field except the AWD number and birth date has a GenericTextWatcher that
     * copies its trimmed text into the model objects. Validation reads those models rather than
     * these widgets, so a field with no watcher case never changes the request.
     */
    private EditText mEtAwdNumber, mEtEmailAddress, mEtUsername, mEtFirstName, mEtLastName, mEdtAddress1,
            mEdtAddress2, mEdtAddress3, mEdtCity, mEdtZipCode, mEdtPhoneNumber, mBirthDate;
    private TextView mTvPrivacyPolicy, mTvTermsCondition, mTvIncorrectEmail, mTvIncorrectUsername, mTvIncorrectAdd1, mTvIncorrectCity, mTvIncorrectZipCode,
            mTvIncorrectFirstName, mTvIncorrectLastName, mTvErrorSuburb, mTvIncorrectPhoneNumber;
    private TextViewWithInfoIcon mTxtUsernameLabel, mTvAddress3;
    private CountryAdapter mCountryAdapter;
    private PasswordWithStrengthIndicatorView mPasswordView;
    /**
     * The three detail objects are created in init, filled as the user types, and attached to the
     * Customer in sendCreateProfileRequest.
     */
    private PersonalDetails mPersonalDetails;
    private MembershipDetails mMembershipDetails;
    private PasswordResetDetails mPasswordResetDetails;
    private SignUpActivity mSignUpActivity;
    private Spinner mSpCOR, mSpStateList;
    private CustomButton mBtnStartHere;
    /**
     * Bound to the same layout id as mSVAccountCreateLayout, so both fields refer to the same
     * scroll view; this one carries the touch listener that hides the partner popup.
     */
    private NestedScrollView mainScroll;
    private StateAdapter mStateAdapter;
    private CheckBox cbUseEmailAsUsername, cbSelectEmail, cbSelectEReceipt;
    /**
     * Records whether the last username check sent the e-mail or the typed username, so
     * handleValidateUsernameResponse can put the uniqueness error under the matching field.
     */
    private boolean isEmailAsUsername;
    /**
     * Starts as the saved instance state and may be null. It is forwarded to the with-wizard
     * screen and to onContinueClick, and created on demand when a create-profile response carries
     * CS details.
     */
    private Bundle mBundle;
    private View mFirstNameView, mLastNameView, mBirthDateView, mEmailView, mUsernameView, mAddress1View,
            mAddress3View, mCityView, mStateView, mZipCodeView, mPhoneNumberView;
    private IAcctCreationWithoutWizardView mWithoutWizardView;
    private CardView mCVState, mCVCity, mCVAddress3, mCVZipCode, mCVAWDNumber;
    /**
     * Set to true by Continue and reset by every focus change. While it is true, the e-mail and
     * username validators skip the remote uniqueness request, so a full validation pass sends no
     * username checks.
     */
    private boolean isContinueBtnClicked;
    private View mOptedInEReceiptView;
    private CardView cvUsername;
    private ImageView mIvClosePopup;
    private PartnerInfo mPartnerInfo;
    private View mAmazonLoggedInPopupView;
    /**
     * mIvStateArrow and stateListSpinnerArrowImage are bound to the same id; the first opens the
     * state spinner on click, the second is hidden in the trusted-traveler flow.
     */
    private ImageView spinnerArrowIcon, mIvStateArrow, stateListSpinnerArrowImage;
    private CardView cardViewCOR;
    /**
     * Read-only state name shown in place of the state spinner when a scanned address has a state
     * code.
     */
    private EditText stateTrustedEditText;
    /**
     * Assigned in initTrustedTraveler, which onCreate calls after initView, initListeners and
     * initSpinnerAdapter. It selects the trusted-traveler branches in validation, border styling
     * and analytics.
     */
    private boolean isTrustedTraveler;
    /**
     * Read only when isTrustedTraveler is true; several validators and initTrustedTraveler
     * dereference its customer's personal details without a null check.
     */
    private DLScanVerificationResponse dlScanVerificationResponse;
    /**
     * ttAWDNumber is prefilled into the locked AWD field in the trusted-traveler flow.
     * mCountryCode holds the last selected country and drives the privacy-policy link, e-receipt
     * visibility and the AU/NZ suburb rule.
     */
    private String ttAWDNumber, mCountryCode;
    /**
     * The single address sent with the profile. In the trusted-traveler flow it is replaced by the
     * first scanned address object, so later watcher edits write into that object.
     */
    private Address mAddress;
    private LinearLayout mLLAccountCreateLayout;
    private TextView txtAddress3Optional;

    /**
     * Only stores the view and trusted-traveler inputs; no widget work happens until onCreate
     * supplies the activity and root view.
     */
    public SignUpWithoutWizardPresenter(IAcctCreationWithoutWizardView signUpWithoutWizardView,
                                        DLScanVerificationResponse dlScanVerificationResponse,
                                        String ttAWDNumber) {
        super(signUpWithoutWizardView);
        mWithoutWizardView = signUpWithoutWizardView;
        this.dlScanVerificationResponse = dlScanVerificationResponse;
        this.ttAWDNumber = ttAWDNumber;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View view) {
        super.onCreate(baseActivity, savedInstanceState, view);
        // The cast requires the host to be a SignUpActivity, which supplies the toolbar, strings
        // and network checks used throughout.
        mSignUpActivity = (SignUpActivity) baseActivity;
        mSignUpActivity.showToolbar();
        mSignUpActivity.setToolbarTitle(mSignUpActivity.getString(R.string.txt_title_create_account));
        mBundle = savedInstanceState;
        // The models must exist before listeners are attached, because setText calls in
        // setAmazonDetails and initTrustedTraveler fire the watchers that write into them.
        init();
        // Partner info is read before setAmazonDetails so that method knows whether to show the
        // popup and prefill fields.
        getPartnerInfo();
        initView(view);
        initListeners();
        setAmazonDetails();
        AppUtil.setAlphabetsFilter(mEtFirstName);
        AppUtil.setAlphabetsFilter(mEtLastName);
        // Setting the adapter lets the spinner report its selection to onItemSelected, which loads
        // the state list and profile rules for that country.
        initSpinnerAdapter();
        // Runs after the country adapter exists because it may read mSpCOR's selected position to
        // resolve the scanned country.
        initTrustedTraveler(view);
        setTermsAndPrivacyLink();
        GATracker.getInstance().trackScreen("Create an Account - Online");
        // The load event is only sent outside the trusted-traveler flow; isTrustedTraveler is
        // known by now because initTrustedTraveler has just run.
        if (!isTrustedTraveler) {
            sendGATracking("OnLoad", "Sign Up");
        }
    }

    private void init() {
        mPersonalDetails = new PersonalDetails();
        mMembershipDetails = new MembershipDetails();
        mPasswordResetDetails = new PasswordResetDetails();
        mAddress = new Address();
    }

    /**
     * Takes the first partner entry of the cached customer, if any; mPartnerInfo stays null when
     * there is no customer or the list is empty.
     */
    private void getPartnerInfo() {
        Customer customer = CustomerProfileData.getInstance().getCustomer();
        if (customer != null) {
            List<PartnerInfo> list = customer.getPartnerInfoList();
            if (!AppUtil.isEmpty(list)) {
                mPartnerInfo = list.get(0);
            }
        }
    }

    /*
     * Initialize the view object by Id from View
     * @param rootView is inflated view
     */
    private void initView(View rootView) {
        // Initialize the view objects from rootView
        mSVAccountCreateLayout = (NestedScrollView) findView(rootView, R.id.acc_crt_wizard_scroll);
        // The layout's click listener hides the soft keyboard, and in the trusted-traveler flow
        // cards are moved inside this layout.
        mLLAccountCreateLayout = (LinearLayout) findView(rootView, R.id.ll_account_creation_layout);
        mSpCOR = (Spinner) findView(rootView, R.id.sp_country_of_residence);
        mEtAwdNumber = (EditText) findView(rootView, R.id.edt_awd_number);
        mEtEmailAddress = (EditText) findView(rootView, R.id.edt_email_address);
        mEtFirstName = (EditText) findView(rootView, R.id.edt_first_name);
        mEtLastName = (EditText) findView(rootView, R.id.edt_last_name);
        mEtUsername = (EditText) findView(rootView, R.id.edt_username);
        mPasswordView = (PasswordWithStrengthIndicatorView) findView(rootView, R.id.view_password);
        mBtnContinue = (Button) findView(rootView, R.id.btn_continue);
        mTvIncorrectEmail = (TextView) findView(rootView, R.id.tv_incorrect_email);
        mTvIncorrectUsername = (TextView) findView(rootView, R.id.tv_incorrect_username);
        mTvIncorrectFirstName = (TextView) findView(rootView, R.id.tv_incorrect_first_name);
        mTvIncorrectLastName = (TextView) findView(rootView, R.id.tv_incorrect_last_name);
        mTvIncorrectAdd1 = (TextView) findView(rootView, R.id.tv_incorrect_billing_address_1);
        mTvIncorrectCity = (TextView) findView(rootView, R.id.tv_incorrect_city);
        mTvIncorrectZipCode = (TextView) findView(rootView, R.id.tv_incorrect_zip_code);
        mTvIncorrectPhoneNumber = (TextView) findView(rootView, R.id.tv_incorrect_phone_number);
        spinnerArrowIcon = (ImageView) findView(rootView, R.id.img_spinner_arrow);
        mBtnStartHere = (CustomButton) findView(rootView, R.id.btn_already_wizard_number);
        cbUseEmailAsUsername = (CheckBox) findView(rootView, R.id.btn_select_check);
        cbSelectEmail = (CheckBox) findView(rootView, R.id.chk_select_email);
        cbSelectEReceipt = (CheckBox) findView(rootView, R.id.chk_select_receipt);
        mOptedInEReceiptView = findView(rootView, R.id.rl_receive_receipt);
        cvUsername = (CardView) findView(rootView, R.id.cv_username);
        mEdtAddress1 = (EditText) findView(rootView, R.id.edt_address_1);
        mEdtAddress2 = (EditText) findView(rootView, R.id.edt_address_2);
        mEdtAddress3 = (EditText) findView(rootView, R.id.edt_address_3);
        mTvAddress3 = (TextViewWithInfoIcon) findView(rootView, R.id.tv_address_3);
        mTvErrorSuburb = (TextView) findView(rootView, R.id.tv_error_suburb);
        mEdtCity = (EditText) findView(rootView, R.id.edt_city);
        mIvStateArrow = (ImageView) findView(rootView, R.id.iv_state_arrow);
        mSpStateList = (Spinner) findView(rootView, R.id.sp_state);
        stateListSpinnerArrowImage = (ImageView) findView(rootView, R.id.iv_state_arrow);
        stateTrustedEditText = (EditText) findView(rootView, R.id.state_province_edit_text);
        mEdtZipCode = (EditText) findView(rootView, R.id.edt_zip_code);
        mBirthDate = (EditText) findView(rootView, R.id.edt_birth_date);
        mEdtPhoneNumber = (EditText) findView(rootView, R.id.edt_phone_number);
        mCVAddress3 = (CardView) findView(rootView, R.id.cv_address_3);
        mCVCity = (CardView) findView(rootView, R.id.cv_city);
        mCVState = (CardView) findView(rootView, R.id.cv_state);
        mCVZipCode = (CardView) findView(rootView, R.id.cv_zip_code);
        mCVAWDNumber = (CardView) findView(rootView, R.id.cv_wizard_number);
        mainScroll = (NestedScrollView) findView(rootView, R.id.acc_crt_wizard_scroll);
        mFirstNameView = findView(rootView, R.id.root_first_name);
        mLastNameView = findView(rootView, R.id.root_last_name);
        mEmailView = findView(rootView, R.id.root_email);
        mUsernameView = findView(rootView, R.id.root_username);
        mAddress1View = findView(rootView, R.id.root_address_1);
        mAddress3View = findView(rootView, R.id.root_address_3);
        mCityView = findView(rootView, R.id.root_city);
        mStateView = findView(rootView, R.id.root_state);
        mZipCodeView = findView(rootView, R.id.root_zip_code);
        mPhoneNumberView = findView(rootView, R.id.root_phone_number);
        mBirthDateView = findView(rootView, R.id.root_birth_date);
        mTxtUsernameLabel = (TextViewWithInfoIcon) findView(rootView, R.id.txt_username);
        // The label text gets a bracketed image tag appended before being handed to
        // TextViewWithInfoIcon; the address 3 label below uses the same pattern, and both get
        // info-icon listeners in initListeners.
        String str = mSignUpActivity.getString(R.string.txt_username) + " " + "[img src=ic_info/]";
        mTxtUsernameLabel.setText(str, R.style.CaptionOrLabel_Bold);
        mTvPrivacyPolicy = (TextView) findView(rootView, R.id.tv_privacy_policy);
        mTvTermsCondition = (TextView) findView(rootView, R.id.tv_terms_conditions);
        mAmazonLoggedInPopupView = findView(rootView, R.id.view_amazon_logged_in_popup);
        // The close icon is looked up inside the popup view rather than the root view.
        mIvClosePopup = (ImageView) findView(mAmazonLoggedInPopupView, R.id.iv_close);
        mTvAddress3.setText(mSignUpActivity.getString(R.string.txt_address_3)
                        .concat(" ").concat("[img src=ic_info/]"),
                R.style.CaptionOrLabel_Bold);
        txtAddress3Optional = (TextView) findView(rootView, R.id.tv_address3_optional);
        cardViewCOR = (CardView) findView(rootView, R.id.cv_cor);
    }

    /**
     * The popup shows only when the first partner's code matches the literal case-insensitively;
     * it then auto-hides and prefills first name and e-mail. With no partner info the popup keeps
     * its layout visibility.
     */
    private void setAmazonDetails() {
        if (mPartnerInfo != null) {
            String partnerCode = mPartnerInfo.getPartnerCode();
            if (!TextUtils.isEmpty(partnerCode) && partnerCode.equalsIgnoreCase("AMAZON")) {
                mAmazonLoggedInPopupView.setVisibility(View.VISIBLE);
                amazonPopupClose();
                setAmazonData();
            } else {
                mAmazonLoggedInPopupView.setVisibility(View.GONE);
            }
        }
    }

    /*
     * Initialize the listener object of view
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {
        //add TextWatcher to all editText field
        mEtAwdNumber.addTextChangedListener(new GenericTextWatcher(mEtAwdNumber));
        mEtEmailAddress.addTextChangedListener(new GenericTextWatcher(mEtEmailAddress));
        mEtFirstName.addTextChangedListener(new GenericTextWatcher(mEtFirstName));
        mEtLastName.addTextChangedListener(new GenericTextWatcher(mEtLastName));
        mEtUsername.addTextChangedListener(new GenericTextWatcher(mEtUsername));
        mEdtZipCode.addTextChangedListener(new GenericTextWatcher(mEdtZipCode));
        mBirthDate.addTextChangedListener(new GenericTextWatcher(mBirthDate));
        mEdtPhoneNumber.addTextChangedListener(new GenericTextWatcher(mEdtPhoneNumber));
        mEdtAddress1.addTextChangedListener(new GenericTextWatcher(mEdtAddress1));
        mEdtAddress2.addTextChangedListener(new GenericTextWatcher(mEdtAddress2));
        mEdtAddress3.addTextChangedListener(new GenericTextWatcher(mEdtAddress3));
        mEdtCity.addTextChangedListener(new GenericTextWatcher(mEdtCity));
        // Tapping empty space in the form hides the soft keyboard through onClick.
        mLLAccountCreateLayout.setOnClickListener(this);
        //set focus change listener for field validation
        mEtUsername.setOnFocusChangeListener(this);
        mEtEmailAddress.setOnFocusChangeListener(this);
        mEtFirstName.setOnFocusChangeListener(this);
        mEtLastName.setOnFocusChangeListener(this);
        mEdtAddress1.setOnFocusChangeListener(this);
        mEdtAddress2.setOnFocusChangeListener(this);
        mEdtAddress3.setOnFocusChangeListener(this);
        mEdtCity.setOnFocusChangeListener(this);
        mEdtZipCode.setOnFocusChangeListener(this);
        mBirthDate.setOnFocusChangeListener(this);
        mEdtPhoneNumber.setOnFocusChangeListener(this);

        mSpCOR.setOnItemSelectedListener(this);
        mBtnContinue.setOnClickListener(this);
        // With focus-in-touch-mode off, the first tap on the button goes straight to onClick
        // instead of being spent on taking focus.
        mBtnStartHere.setFocusableInTouchMode(false);
        mBtnStartHere.setOnClickListener(this);
        mIvStateArrow.setOnClickListener(this);
        mSpStateList.setOnItemSelectedListener(this);
        // onTouch returns false for this view, so scrolling still works while the touch hides the
        // partner popup.
        mainScroll.setOnTouchListener(this);
        cbUseEmailAsUsername.setOnCheckedChangeListener(this);
        cbSelectEReceipt.setOnCheckedChangeListener(this);
        cbSelectEmail.setOnCheckedChangeListener(this);
        mainScroll.setSmoothScrollingEnabled(true);
        // Shows the bulleted username rules anchored at the info icon and the touch point.
        mTxtUsernameLabel.setonInfoIconClickListener((object, iconView, touchX, touchY) ->
                ViewMoreInfo.moreInfoScreen(mSignUpActivity, UIUtil.getInfoMsgWithBullets(mSignUpActivity,
                        R.array.username_rules, R.string.txt_title_info_username),
                        iconView, true, touchX, touchY)
        );

        spinnerArrowIcon.setOnClickListener(this);
        cardViewCOR.setOnClickListener(this);

        mIvClosePopup.setOnClickListener(this);
        // The password field's info icon opens the password strength rules the same way.
        mPasswordView.setMoreInfoClickListener(new PasswordFieldMoreInfoClickListener());
        mTvAddress3.setonInfoIconClickListener((object, iconView, touchX, touchY) ->
                ViewMoreInfo.moreInfoScreen(mSignUpActivity, mSignUpActivity.getString(R.string.txt_address_3_info), iconView, touchX, touchY)
        );
        if (!isTrustedTraveler) {
            AppUtil.setAlphabetsFilter(mEtFirstName);
            AppUtil.setAlphabetsFilter(mEtLastName);
            mEdtCity.addTextChangedListener(new GenericTextWatcher(mEdtCity));
            mEdtCity.setOnFocusChangeListener(this);
            mEdtZipCode.addTextChangedListener(new GenericTextWatcher(mEdtZipCode));
            mEdtZipCode.setOnFocusChangeListener(this);
        }
    }

    /**
     * The country list comes from AppUtil. When the address has no country yet, it is seeded from
     * the device locale and the matching spinner entry is selected.
     */
    private void initSpinnerAdapter() {
        // Initialize the CountryAdapter
        mCountryAdapter = new CountryAdapter(mSignUpActivity, R.layout.view_spinner_row,
                AppUtil.getSignUpCountryList(mSignUpActivity));
        mSpCOR.setAdapter(mCountryAdapter);
        if (TextUtils.isEmpty(mAddress.getCountryCode())) {
            mAddress.setCountryCode(AppUtil.getClientLocaleCountryCode());
            UIUtil.setCountryValue(mSpCOR, mAddress.getCountryCode());
        }
    }

    /**
     * Opens terms and conditions through the view. updateDrawState is overridden so the link text
     * is drawn without an underline.
     */
    private ClickableSpan termsConditionSpan = new ClickableSpan() {
        @Override
        public void onClick(View textView) {
            mWithoutWizardView.loadTermsAndConditions();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };

    private ClickableSpan privacyPolicySpan = new ClickableSpan() {
        @Override
        public void onClick(View textView) {
            // Passes the current country code, which is null until a country has been selected.
            mWithoutWizardView.loadPrivacyPolicy(mCountryCode);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };

    /**
     * Each text view gets a spannable string with a clickable span on the linked phrase;
     * LinkMovementMethod is required for ClickableSpan taps to be delivered.
     */
    private void setTermsAndPrivacyLink() {
        SpannableStringBuilder ssTermAndCondition = UIUtil.getSpannableText(mSignUpActivity, R.string.txt_by_submitting,
                R.string.txt_avis_terms_of_use, termsConditionSpan, R.color.colorPrimary);
        mTvTermsCondition.setText(ssTermAndCondition);
        mTvTermsCondition.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder stringBuilder = UIUtil.getSpannableText(mSignUpActivity,
                R.string.txt_please_take_time_to_read,
                R.string.txt_privacy_policy, privacyPolicySpan, R.color.colorPrimary);
        mTvPrivacyPolicy.setText(stringBuilder);
        mTvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /*
     * Call on resume state on activity
     */
    @Override
    public void onResume() {
        // Re-applies the create-account title each time the screen resumes.
        mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string.txt_title_create_account));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every registered checkbox gets a yes or no content description for accessibility; only
        // the e-mail-as-username box has further logic.
        buttonView.setContentDescription(AppUtil.getAppResources().getString(isChecked ? R.string.txt_yes : R.string.txt_no));
        int viewId = buttonView.getId();
        if (viewId == R.id.btn_select_check) {
            onCheckedEmailAsUserName(isChecked);
        }
    }

    /**
     * When checked, the username is taken from the current e-mail text and the username card is
     * hidden. When unchecked, the card shows again and the username is cleared; setText("") also
     * fires the username watcher, which stores the empty value because the box is already
     * unchecked.
     */
    private void onCheckedEmailAsUserName(boolean isChecked) {
        if (isChecked) {
            mMembershipDetails.setUserName(mEtEmailAddress.getText().toString());
            //set the username container invisible
            cvUsername.setVisibility(View.GONE);
            sendGATracking("Selected", "Email Address as User Name");
        } else {
            sendGATracking("De-Selected", "Email Address as User Name");
            //set the username container visible
            cvUsername.setVisibility(View.VISIBLE);
            mEtUsername.setText("");
            mMembershipDetails.setUserName(mEtUsername.getText().toString());
            // A uniqueness error may have been shown under the e-mail while it served as the
            // username; it is cleared only when the stored e-mail is well-formed, so a real format
            // error stays.
            if (!AppUtil.isEmpty(mPersonalDetails.getEmails()) && RegExUtil.isValidEmail(mPersonalDetails.getEmails().get(0).getEmail())) {
                setErrorField(false, mTvIncorrectEmail, mEmailView);
            }
        }
    }

    /**
     * A new StateAdapter is built for every country change, which resets the state selection to
     * the first entry. The e-receipt row is hidden for US and CA, and the boxes are reset to
     * e-receipt off and e-mail offers on until setEmailPreferences applies rule defaults.
     */
    private void countryChangeCheck(String countryCode) {
        List<StateData> stateDataList = AppUtil.getStateList(mSignUpActivity, countryCode);
        mStateAdapter = new StateAdapter(mSignUpActivity, R.layout.view_spinner_row, stateDataList);
        mSpStateList.setAdapter(mStateAdapter);
        //check for managing e receipt check box visibility
        mOptedInEReceiptView.setVisibility((AppUtil.isCountryUSOrCA(mCountryCode)) ? View.GONE : View.VISIBLE);
        cbSelectEReceipt.setChecked(false);
        cbSelectEmail.setChecked(true);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.btn_continue) {
            // The partner popup is hidden first. The flag is set before validation so the e-mail
            // and username checks skip their remote requests during this pass.
            mAmazonLoggedInPopupView.setVisibility(View.GONE);
            isContinueBtnClicked = true;
            if (isValidToContinue()) {
                sendCreateProfileRequest();
            }
        } else if (id == R.id.btn_already_wizard_number) {
            // The saved state bundle, which may be null, is handed to the with-wizard screen.
            mWithoutWizardView.loadSignUpWithWizardScreen(mBundle);
        } else if (id == R.id.iv_state_arrow) {
            mSpStateList.performClick();
        } else if (id == R.id.img_spinner_arrow
                || id == R.id.cv_cor) {
            mSpCOR.performClick();
        } else if (id == R.id.iv_close) {
            mAmazonLoggedInPopupView.setVisibility(View.GONE);
        } else if (id == R.id.ll_account_creation_layout) {
            UIUtil.hideSoftKeyboard(mSignUpActivity);
        }
    }

    /**
     * Dispatches on the spinner's id; the index is used to read the matching CountryData or
     * StateData from that spinner's adapter.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.sp_country_of_residence:
                CountryData countryData = mCountryAdapter.getItem(i);
                if (countryData != null) {
                    onCountrySelected(countryData.getCountryCode());
                }
                break;
            case R.id.sp_state:
                StateData stateData = mStateAdapter.getItem(i);
                if (stateData != null) {
                    onStateSelected(stateData.getStateCode());
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * The "YY" entry is not stored, so choosing it leaves mAddress's state code as it was; any
     * other code is saved and the state border cleared. The null error view means only the border
     * changes.
     */
    private void onStateSelected(String code) {
        if (code != null && !code.equalsIgnoreCase("YY")) {
            mAddress.setStateCode(code);
            setErrorField(false, null, mStateView);
        }
    }

    /**
     * Stores the code first because sendProfileRulesRequest, countryChangeCheck and the e-receipt
     * visibility logic all read mCountryCode.
     */
    private void onCountrySelected(String countryCode) {
        mCountryCode = countryCode;
        sendProfileRulesRequest(mCountryCode);
        mAddress.setCountryCode(mCountryCode);
        countryChangeCheck(mCountryCode);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Any focus change re-enables the remote username checks that Continue suppressed.
        isContinueBtnClicked = false;
        // The phone number is stored here as well as in its watcher, because isValidatePhoneNumber
        // reads it from mPersonalDetails rather than from the widget.
        if (view.getId() == R.id.edt_phone_number) {
            PhoneNumber phoneNumber = new PhoneNumber();
            if (mEdtPhoneNumber.getText() != null) {
                phoneNumber.setPhoneNumber(mEdtPhoneNumber.getText().toString().trim());
            } else {
                phoneNumber.setPhoneNumber("");
            }
            List<PhoneNumber> phoneNumberList = new ArrayList<>();
            phoneNumberList.add(phoneNumber);
            mPersonalDetails.setPhoneNumbers(phoneNumberList);
        }
        validateField(b, view.getId());
    }

    /**
     * A true requestFocus means the field has just gained focus; every validator then skips its
     * error checks and returns true. Fields with no case, such as address 2 and birth date, are
     * always valid, and the phone is checked only in the trusted-traveler flow.
     */
    private boolean validateField(boolean requestFocus, int resId) {
        boolean isValid = true;
        switch (resId) {
            case R.id.edt_address_1:
                isValid = isValidAddress1(requestFocus);
                break;
            case R.id.edt_address_3:
                isValid = isValidAddress3(requestFocus);
                break;
            case R.id.edt_city:
                isValid = isValidCity(requestFocus);
                break;
            case R.id.edt_email_address:
                isValid = isValidEmailId(requestFocus);
                break;
            case R.id.edt_first_name:
                isValid = isValidFirstName(requestFocus);
                break;
            case R.id.edt_last_name:
                isValid = isValidLastName(requestFocus);
                break;
            case R.id.edt_phone_number:
                if (SignUpActivity.checkTTOrNewTTAWDFlow()) {
                    isValid = isValidatePhoneNumber(requestFocus);
                }
                break;
            case R.id.edt_username:
                isValid = isValidUserName(requestFocus);
                break;
            case R.id.edt_zip_code:
                isValid = isValidZipCode(requestFocus);
                break;
        }
        return isValid;
    }

    /**
     * Checks the stored first name, not the widget text. With requestFocus true and an empty
     * field, focus moves there and the scroll view scrolls to it. In the trusted-traveler flow the
     * error and border are cleared only when the scan had no first name, which keeps the locked
     * styling.
     */
    private boolean isValidFirstName(boolean requestFocus) {
        boolean isValid = true;
        if (TextUtils.isEmpty(mEtFirstName.getText()) && requestFocus) {
            mEtFirstName.requestFocus();
            UIUtil.focusOnView(mSVAccountCreateLayout, mEtFirstName);
        }
        if (!requestFocus && !RegExUtil.isValidName(mPersonalDetails.getFirstName())) {
            isValid = false;
            setErrorField(true, mTvIncorrectFirstName, mFirstNameView);
        } else {
            if (!isTrustedTraveler) {
                setErrorField(false, mTvIncorrectFirstName, mFirstNameView);
            } else {
                String firstName = dlScanVerificationResponse.getCustomer().getPersonalDetails().getFirstName();
                if (firstName == null || firstName.isEmpty()) {
                    setErrorField(false, mTvIncorrectFirstName, mFirstNameView);
                }
            }
        }
        return isValid;
    }

    /**
     * Reads the first stored phone number, falling back to an empty string when none exists or
     * reading it throws. On focus loss an empty number gets the required-field message and a
     * malformed one gets the incorrect-format message.
     */
    private boolean isValidatePhoneNumber(boolean requestFocus) {
        String phoneNumber = "";
        try {
            if (mPersonalDetails.getPhoneNumbers() != null
                    && mPersonalDetails.getPhoneNumbers().size() > 0) {
                phoneNumber = mPersonalDetails.getPhoneNumbers().get(0).getPhoneNumber();
            }
        } catch (Exception e) {
        }
        if (!requestFocus &&
                TextUtils.isEmpty(phoneNumber)) {
            mTvIncorrectPhoneNumber.setText(mSignUpActivity.getString(R.string.txt_incorrect_phone1_dl));
            setErrorField(true, mTvIncorrectPhoneNumber, mPhoneNumberView);
            return false;
        }
        if (!requestFocus && !RegExUtil.isValidPhone(phoneNumber)) {
            mTvIncorrectPhoneNumber.setText(mSignUpActivity.getString(R.string.txt_incorrect_phone));
            setErrorField(true, mTvIncorrectPhoneNumber, mPhoneNumberView);
            return false;
        }
        setErrorField(false, mTvIncorrectPhoneNumber, mPhoneNumberView);
        return true;
    }

    /**
     * Same as the first-name check but without moving focus; the border is cleared in the
     * trusted-traveler flow only when the scan had no last name.
     */
    private boolean isValidLastName(boolean requestFocus) {
        boolean isValid = true;
        if (!requestFocus && !RegExUtil.isValidName(mPersonalDetails.getLastName())) {
            isValid = false;
            setErrorField(true, mTvIncorrectLastName, mLastNameView);
        } else {
            if (!isTrustedTraveler) {
                setErrorField(false, mTvIncorrectLastName, mLastNameView);
            } else {
                String lastName = dlScanVerificationResponse.getCustomer().getPersonalDetails().getLastName();
                if (lastName == null || lastName.isEmpty()) {
                    setErrorField(false, mTvIncorrectLastName, mLastNameView);
                }
            }
        }
        return isValid;
    }

    /**
     * Three steps in order: a missing e-mail list gives the required message, a malformed first
     * e-mail gives the incorrect message, then a uniqueness request is sent if the e-mail doubles
     * as the username. The error is cleared right away; the service response may show it again.
     */
    private boolean isValidEmailId(boolean requestFocus) {
        if (!requestFocus && AppUtil.isEmpty(mPersonalDetails.getEmails())) {
            mTvIncorrectEmail.setText(R.string.txt_required_email);
            setErrorField(true, mTvIncorrectEmail, mEmailView);
            return false;
        }
        if (!requestFocus && !RegExUtil.isValidEmail(mPersonalDetails.getEmails().get(0).getEmail())) {
            mTvIncorrectEmail.setText(R.string.txt_incorrect_email);
            setErrorField(true, mTvIncorrectEmail, mEmailView);
            return false;
        }
        // The remote check runs only on focus loss outside a Continue pass and only when the
        // widget has text, so each blur of a filled e-mail field sends one request.
        if (!isContinueBtnClicked && cbUseEmailAsUsername.isChecked() && !requestFocus && !TextUtils.isEmpty(mEtEmailAddress.getText())) {
            validateUserNameService(true, mPersonalDetails.getEmails().get(0).getEmail());
        }
        setErrorField(false, mTvIncorrectEmail, mEmailView);
        return true;
    }

    /**
     * The emptiness test is skipped when the e-mail is used as the username, but the format test
     * still runs on whatever mMembershipDetails holds, which then is the e-mail text.
     */
    private boolean isValidUserName(boolean requestFocus) {
        if (!requestFocus && !cbUseEmailAsUsername.isChecked() && TextUtils.isEmpty(mMembershipDetails.getUserName())) {
            mTvIncorrectUsername.setText(mSignUpActivity.getString(R.string.txt_incorrect_username1));
            setErrorField(true, mTvIncorrectUsername, mUsernameView);
            return false;
        }

        if (!requestFocus && !RegExUtil.isValidUsername(mMembershipDetails.getUserName())) {
            mTvIncorrectUsername.setText(mSignUpActivity.getString(R.string.txt_incorrect_username));
            setErrorField(true, mTvIncorrectUsername, mUsernameView);
            return false;
        }

        // Mirrors the e-mail check: a remote uniqueness request is sent only on focus loss,
        // outside a Continue pass, for a typed username.
        if (!isContinueBtnClicked && !cbUseEmailAsUsername.isChecked() &&
                !requestFocus && !TextUtils.isEmpty(mEtUsername.getText())) {
            validateUserNameService(false, mMembershipDetails.getUserName());
        }
        setErrorField(false, mTvIncorrectUsername, mUsernameView);
        return true;
    }

    /**
     * The suburb rule applies only when the selected country is AU or NZ; for any other country
     * address 3 is valid and its error is left untouched.
     */
    private boolean isValidAddress3(boolean requestFocus) {
        if ("AU".equals(mCountryCode) || "NZ".equals(mCountryCode)) {
            if (!requestFocus && !RegExUtil.isValidAddress(mAddress.getAddressLine3())) {
                setErrorField(true, mTvErrorSuburb, mAddress3View);
                return false;
            }
            setErrorField(false, mTvErrorSuburb, mAddress3View);
        }
        return true;
    }

    private boolean isValidAddress1(boolean requestFocus) {
        if (!requestFocus && !RegExUtil.isValidAddress(mAddress.getAddressLine1())) {
            setErrorField(true, mTvIncorrectAdd1, mAddress1View);
            return false;
        } else {
            if (!isTrustedTraveler) {
                setErrorField(false, mTvIncorrectAdd1, mAddress1View);
            } else {
                List<Address> addressList = dlScanVerificationResponse.getCustomer().getPersonalDetails().getAddress();
                if (addressList == null || addressList.size() < 1 || addressList.get(0).getAddressLine1() == null
                        || addressList.get(0).getAddressLine1().isEmpty()) {
                    setErrorField(false, mTvIncorrectAdd1, mAddress1View);
                }
            }
        }
        return true;
    }

    /**
     * An empty city on focus loss also logs a failed-transaction event, so each failed blur or
     * Continue pass records one event.
     */
    private boolean isValidCity(boolean requestFocus) {
        if (!requestFocus && TextUtils.isEmpty(mAddress.getCity())) {
            GATracker.getInstance().trackEvent("Failed Transactions", "CreateProfile", "Create an Account - Online");
            setErrorField(true, mTvIncorrectCity, mCityView);
            return false;
        } else {
            if (!isTrustedTraveler) {
                setErrorField(false, mTvIncorrectCity, mCityView);
            } else {
                if (mAddress.getCity() == null || mAddress.getCity().isEmpty()) {
                    setErrorField(false, mTvIncorrectCity, mCityView);
                }
            }
        }
        return true;
    }

    /**
     * Empty is checked before length, so a null postal code never reaches length(). For example
     * "123" has length 3 and gets the invalid-code message, while "1234" passes.
     */
    private boolean isValidZipCode(boolean requestFocus) {
        if (!requestFocus && TextUtils.isEmpty(mAddress.getPostalCode())) {
            mTvIncorrectZipCode.setText(R.string.txt_incorrect_zip_code);
            setErrorField(true, mTvIncorrectZipCode, mZipCodeView);
            return false;
        } else if (!requestFocus && mAddress.getPostalCode().length() < 4) {
            mTvIncorrectZipCode.setText(R.string.dialog_invalid_zip_code_date_message);
            setErrorField(true, mTvIncorrectZipCode, mZipCodeView);
            return false;
        } else {
            if (!isTrustedTraveler) {
                setErrorField(false, mTvIncorrectZipCode, mZipCodeView);
            } else {
                if (mAddress.getPostalCode() == null
                        || mAddress.getPostalCode().isEmpty()) {
                    setErrorField(false, mTvIncorrectZipCode, mZipCodeView);
                }
            }
        }
        return true;
    }

    /**
     * Does nothing when offline, so no uniqueness error can appear then. The flag is recorded
     * before the request so the response is shown under the matching field, and this presenter is
     * the progress dialog's cancel listener.
     */
    private void validateUserNameService(boolean isEmailAsUsername, String userName) {
        if (mSignUpActivity.isNetworkAvailable()) {
            this.isEmailAsUsername = isEmailAsUsername;
            mWithoutWizardView.showProgress(true, this);
            final ValidateUsernameRequest request = new ValidateUsernameRequest(userName);
            startRequestWithCaptcha(new ValidateUsernameService(request, this));
        }
    }

    /**
     * All checks run without stopping at the first failure, so every error shows at once. City,
     * state and postal code are checked only while the profile rules keep their cards visible. The
     * sequence ends with first name, which first moves focus and scrolls to that field when it is
     * empty, and is then validated.
     */
    private boolean isValidToContinue() {
        boolean isValid = true;
        //set all fields are valid or not
        if (!validateField(false, mEdtPhoneNumber.getId())) {
            isValid = false;
        }
        if (mCVZipCode.getVisibility() == View.VISIBLE && !validateField(false, mEdtZipCode.getId())) {
            GATracker.getInstance().trackScreen("Create an Account - Online");
            isValid = false;
        }
        if (mCVState.getVisibility() == View.VISIBLE && !isValidState()) {
            isValid = false;
        }
        if (mCVCity.getVisibility() == View.VISIBLE && !validateField(false, mEdtCity.getId())) {
            GATracker.getInstance().trackScreen("Create an Account - Online");
            isValid = false;
        }
        if (!validateField(false, mEdtAddress3.getId())) {
            isValid = false;
        }
        if (!validateField(false, mEdtAddress1.getId())) {
            isValid = false;
        }
        // Compares the password with the username widget's text, which is empty after the
        // e-mail-as-username box is unchecked and unchanged while it is checked.
        if (!mPasswordView.isSameAsUsernameOrWizard(mEtUsername.getText().toString())) {
            isValid = false;
        }
        if (!validateField(false, mEtUsername.getId())) {
            isValid = false;
        }
        if (!validateField(false, mEtEmailAddress.getId())) {
            isValid = false;
        }
        if (!validateField(false, mEtLastName.getId())) {
            isValid = false;
        }
        validateField(true, mEtFirstName.getId());
        if (!validateField(false, mEtFirstName.getId())) {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Fails only when the first entry is selected and its code is "YY"; a null entry or any other
     * position passes. Only the card border turns red because no error text view is passed.
     */
    private boolean isValidState() {
        int position = mSpStateList.getSelectedItemPosition();
        StateData stateData = mStateAdapter.getItem(position);
        if (position == 0 && stateData != null && stateData.getStateCode().equalsIgnoreCase("YY")) {
            setErrorField(true, null, mStateView);
            return false;
        }
        return true;
    }

    /**
     * One instance per field, holding the view it watches. Every case trims the text before
     * storing it, and most clear that field's error as soon as the user types.
     */
    private class GenericTextWatcher extends TextWatcherAdapter {
        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.edt_email_address:
                    emailAddressAfterTextChanged(editable.toString().trim());
                    break;

                case R.id.edt_username:
                    // While the e-mail is used as the username, typing here is ignored so the
                    // e-mail mirror set by emailAddressAfterTextChanged is not overwritten.
                    if (!cbUseEmailAsUsername.isChecked()) {
                        setErrorField(false, mTvIncorrectUsername, mUsernameView);
                        mMembershipDetails.setUserName(editable.toString().trim());
                    }
                    break;
                case R.id.edt_first_name:
                    setErrorField(false, mTvIncorrectFirstName, mFirstNameView);
                    mPersonalDetails.setFirstName(editable.toString().trim());
                    break;

                case R.id.edt_last_name:
                    mPersonalDetails.setLastName(editable.toString().trim());
                    setErrorField(false, mTvIncorrectLastName, mLastNameView);
                    break;

                case R.id.edt_zip_code:
                    setErrorField(false, mTvIncorrectZipCode, mZipCodeView);
                    mAddress.setPostalCode(editable.toString().trim());
                    break;

                case R.id.edt_address_1:
                    setErrorField(false, mTvIncorrectAdd1, mAddress1View);
                    mAddress.setAddressLine1(editable.toString().trim());
                    break;

                case R.id.edt_address_2:
                    mAddress.setAddressLine2(editable.toString().trim());
                    break;

                case R.id.edt_address_3:
                    setErrorField(false, mTvErrorSuburb, mAddress3View);
                    mAddress.setAddressLine3(editable.toString().trim());
                    break;

                case R.id.edt_city:
                    setErrorField(false, mTvIncorrectCity, mCityView);
                    mAddress.setCity(editable.toString().trim());
                    break;
                case R.id.edt_phone_number:
                    // Replaces the phone list with a single entry on every edit; null widget text
                    // is stored as an empty string.
                    PhoneNumber phoneNumber = new PhoneNumber();
                    if (mEdtPhoneNumber.getText() != null) {
                        phoneNumber.setPhoneNumber(mEdtPhoneNumber.getText().toString().trim());
                    } else {
                        phoneNumber.setPhoneNumber("");
                    }
                    List<PhoneNumber> phoneNumberList = new ArrayList<>();
                    phoneNumberList.add(phoneNumber);
                    mPersonalDetails.setPhoneNumbers(phoneNumberList);
                    setErrorField(false, mTvIncorrectPhoneNumber, mPhoneNumberView);
                    break;
            }
        }

        /**
         * Each keystroke replaces the e-mail list with a single new Email, so
         * sendCreateProfileRequest always finds the address at index 0. The username follows the
         * e-mail while the box is checked.
         */
        private void emailAddressAfterTextChanged(String emailText) {
            setErrorField(false, mTvIncorrectEmail, mEmailView);
            ArrayList<Email> emailList = new ArrayList<>();
            Email email = new Email();
            email.setEmail(emailText);
            emailList.add(email);
            mPersonalDetails.setEmails(emailList);
            if (cbUseEmailAsUsername.isChecked()) {
                mMembershipDetails.setUserName(emailText);
            }
        }
    }

    /**
     * The error text view may be null, as for the state card. A field in error gets a red border;
     * otherwise the border is the normal card border, or a gray border in the trusted-traveler
     * flow.
     */
    private void setErrorField(boolean isHasError, TextView errorView, View parent) {
        if (errorView != null) {
            errorView.setVisibility(isHasError ? View.VISIBLE : View.GONE);
        }
        if (parent != null) {
            if (isHasError) {
                parent.setBackgroundResource(R.drawable.border_red);
            } else if (!isTrustedTraveler){
                parent.setBackgroundResource(R.drawable.cardview_border);
            } else {
                parent.setBackground(ContextCompat.getDrawable(mSignUpActivity, R.drawable.gray_border));
            }
        }
    }

    /**
     * No request is sent for an empty country code. Cancelling the progress dialog applies the
     * default card visibility, so the form stays usable without rules.
     */
    private void sendProfileRulesRequest(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            mWithoutWizardView.showProgress(true, this::setDefaultProfileRules);
            startRequest(new ProfileRulesService(countryCode, this));
        }
    }

    /**
     * Touches on the scroll view hide the partner popup and return false so scrolling continues;
     * for any other view the touch becomes a click and is consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int id = v.getId();
        if (id == R.id.acc_crt_wizard_scroll) {
            mAmazonLoggedInPopupView.setVisibility(View.GONE);
            return false;
        }
        v.performClick();
        return true;
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /**
     * Progress is dismissed first, then the result is handled by its runtime type. Profile rules
     * are stored statically, and e-mail preferences are applied before card visibility.
     */
    @Override
    public void onSuccessResponse(Object object) {
        mWithoutWizardView.dismissProgress();
        if (object != null) {
            if (object instanceof ProfileRulesResponse) {
                ProfileRulesResponse rulesResponse = (ProfileRulesResponse) object;
                ProfileRulesResponse.setProfileRulesResponse(rulesResponse);
                final ProfileRules profileRules = ((ProfileRulesResponse) object).getProfileRules();
                setEmailPreferences(profileRules);
                setProfileRules(profileRules);
            } else if (object instanceof ValidateUsernameResponse) {
                handleValidateUsernameResponse(object);
            } else if (object instanceof CreateProfileResponse) {
                // The response is enriched with the chosen country and username, and the
                // membership id, last name and profile completion are stored before it is cached.
                CreateProfileResponse createProfileResponse = (CreateProfileResponse) object;
                createProfileResponse.setUserCOR(mAddress.getCountryCode());
                createProfileResponse.setUsername(mMembershipDetails.getUserName());
                AppUtil.setMembershipId(createProfileResponse.getMembershipId());
                if (createProfileResponse.getCustomer() != null &&
                        createProfileResponse.getCustomer().getPersonalDetails() != null) {
                    AppUtil.setLastName(createProfileResponse.getCustomer().getPersonalDetails().getLastName());
                }
                if (createProfileResponse.getCustomer() != null && createProfileResponse.getCustomer().getMembershipDetails() != null
                        && !TextUtils.isEmpty(createProfileResponse.getCustomer().getMembershipDetails().getProfileCompletion())) {
                    createProfileResponse.setProfileCompletion(createProfileResponse.getCustomer().getMembershipDetails().getProfileCompletion());
                }
                CreateProfileResponse.setCreateProfileResponse(createProfileResponse);
                // CS details travel to the next screen in the bundle, which is created here when
                // no saved state existed.
                if(createProfileResponse.getCsDetails() != null) {
                    if (mBundle == null) {
                        mBundle = new Bundle();
                    }
                    mBundle.putParcelable("CS_DETAIL", createProfileResponse.getCsDetails());
                }
                // Navigation happens before the analytics calls, so the next screen starts even if
                // tracking is slow.
                mWithoutWizardView.onContinueClick(mBundle);
                trackOnSuccessProfileResponse();

                // The login e-mail event is sent only when the e-mail field has text; otherwise a
                // no-e-mail failure event is logged instead.
                if (!TextUtils.isEmpty(mEtEmailAddress.getText().toString())) {
                    IxlezaSdkTracker.Companion.getInstance().trackLoginEmail(mEtEmailAddress.getText().toString(),
                            "No phone");
                    GATracker.getInstance().trackIxlezaSdkEvent("Sign Up",
                            "Ixleza_Track_SignUp", "Success_WK_SignUp", null);
                } else {
                    GATracker.getInstance().trackIxlezaSdkEvent("Sign Up",
                            "Ixleza_Track_SignUp", "Fail_WK_SignUp_NoEmail", null);
                }
                FireBaseTracker.getInstance().trackSignUpEvent(isTrustedTraveler);
            }
        }
    }

    /**
     * Only errors from the profile-rules service reset the card visibility; the payload is assumed
     * to be a ResponseInfo.
     */
    @Override
    public void onErrorResponse(Object object) {
        super.onErrorResponse(object);
        if (object != null) {
            ResponseInfo responseInfo = (ResponseInfo) object;
            if (!TextUtils.isEmpty(((ResponseInfo) object).getServiceName())
                    && responseInfo.getServiceName().equalsIgnoreCase(ProfileRulesService.class.getSimpleName())) {
                setDefaultProfileRules();
            }
        }
    }

    /**
     * Any transport failure, including one from the username or create-profile requests, applies
     * the default card visibility.
     */
    @Override
    public void onFailureResponse(Throwable throwable) {
        super.onFailureResponse(throwable);
        setDefaultProfileRules();
    }

    /**
     * Only an invalid result shows anything: the uniqueness message goes under the e-mail or the
     * username, depending on isEmailAsUsername. A valid result changes nothing, since the
     * validator already cleared the error.
     */
    private void handleValidateUsernameResponse(Object object) {
        final ValidateUsernameResponse validateUsernameResponse = (ValidateUsernameResponse) object;
        if (validateUsernameResponse.isInvalidUser()) {
            if (isEmailAsUsername) {
                mTvIncorrectEmail.setText(mSignUpActivity.getResources().getString(R.string.txt_error_unique_username));
                setErrorField(true, mTvIncorrectEmail, mEmailView);
            } else {
                mTvIncorrectUsername.setText(mSignUpActivity.getResources().getString(R.string.txt_error_unique_username));
                setErrorField(true, mTvIncorrectUsername, mUsernameView);
            }
        }
    }

    /**
     * Each card follows its rule flag. The address 3 optional label is hidden whenever the address
     * 3 card is visible, because a visible card means the flag was true; for example, a false flag
     * hides the card and shows the label.
     */
    private void setProfileRules(ProfileRules profileRules) {
        if (profileRules != null && profileRules.getViewProfile() != null) {
            mCVAddress3.setVisibility(profileRules.getViewProfile().isAddress3() ? View.VISIBLE : View.GONE);
            mCVCity.setVisibility(profileRules.getViewProfile().isCity() ? View.VISIBLE : View.GONE);
            mCVState.setVisibility(profileRules.getViewProfile().isState() ? View.VISIBLE : View.GONE);
            mCVZipCode.setVisibility(profileRules.getViewProfile().isZipCode() ? View.VISIBLE : View.GONE);
            mCVAWDNumber.setVisibility(profileRules.getViewProfile().isAwdNumber() ? View.VISIBLE : View.GONE);
            txtAddress3Optional.setVisibility(mCVAddress3.getVisibility() == View.VISIBLE &&
                    (profileRules.getViewProfile().isAddress3() ||
                            AppUtil.isClientCountryAUNZ())
                    ? View.GONE : View.VISIBLE);
        } else {
            setDefaultProfileRules();
        }
    }

    /**
     * Fallback layout: address 3 hidden; city, state, postal code and AWD shown. The e-receipt row
     * and the optional label are left as they are.
     */
    private void setDefaultProfileRules() {
        mCVAddress3.setVisibility(View.GONE);
        mCVCity.setVisibility(View.VISIBLE);
        mCVState.setVisibility(View.VISIBLE);
        mCVZipCode.setVisibility(View.VISIBLE);
        mCVAWDNumber.setVisibility(View.VISIBLE);
    }

    /**
     * The e-receipt row shows only when the rules allow it and the country is not US or CA. The
     * e-mail offers default is always applied, and the e-receipt default only when its row is
     * visible.
     */
    private void setEmailPreferences(ProfileRules profileRules) {
        if (profileRules != null) {
            if (profileRules.getViewProfile() != null) {
                mOptedInEReceiptView.setVisibility(
                        profileRules.getViewProfile().iseReceipt() && !(AppUtil.isCountryUSOrCA(mCountryCode))
                                ? View.VISIBLE : View.GONE);
            }
            if (profileRules.getDefaultValues() != null) {
                cbSelectEmail.setChecked(profileRules.getDefaultValues().isEmailPreference());
                if (mOptedInEReceiptView.getVisibility() == View.VISIBLE) {
                    cbSelectEReceipt.setChecked(profileRules.getDefaultValues().iseReceipt());
                }
            }
        }
    }

    /**
     * Offline, nothing is sent and no progress is shown. The e-mail list is read at index 0, which
     * isValidToContinue has already required to exist.
     */
    private void sendCreateProfileRequest() {
        if (mSignUpActivity.isNetworkAvailable()) {
            mWithoutWizardView.showProgress(true, this);
            final Customer customer = new Customer();
            final ArrayList<Address> addressList = new ArrayList<>();
            addressList.add(mAddress);
            mPersonalDetails.setAddress(addressList);
            // A hidden e-receipt row sends null rather than false for the e-receipt opt-in.
            mPersonalDetails.getEmails().get(0).setOptedInEReceipt(mOptedInEReceiptView.getVisibility() == View.VISIBLE
                    ? cbSelectEReceipt.isChecked() : null);
            mPersonalDetails.getEmails().get(0).setOptedInPromotions(cbSelectEmail.isChecked());
            customer.setPersonalDetails(mPersonalDetails);
            TravelPreferences travelPreferences = null;
            // A non-empty AWD number is sent as the sole discount code in travel preferences; when
            // it is empty, no travel preferences are set.
            if (!TextUtils.isEmpty(mEtAwdNumber.getText().toString())) {
                travelPreferences = new TravelPreferences();
                DiscountCodes mDiscountCodes = new DiscountCodes();
                mDiscountCodes.setDiscountCode(mEtAwdNumber.getText().toString().trim());
                List<DiscountCodes> mDiscountCodesList = new ArrayList<>();
                mDiscountCodesList.add(0, mDiscountCodes);
                travelPreferences.setDiscountCodes(mDiscountCodesList);
            }
            if (travelPreferences != null) {
                customer.setTravelPreferences(travelPreferences);
            }
            mPasswordResetDetails.setPassword(mPasswordView.getText().toString().trim());
            // The username is read again from the widget at submit time, taking the e-mail or the
            // typed username according to the checkbox, whatever the watchers stored.
            mMembershipDetails.setUserName((cbUseEmailAsUsername.isChecked()
                    ? mEtEmailAddress : mEtUsername).getText().toString());
            customer.setMembershipDetails(mMembershipDetails);
            CommunicationPreferences preferences = new CommunicationPreferences();
            if (mOptedInEReceiptView.getVisibility() == View.VISIBLE) {
                preferences.setOptedInEreceipt(cbSelectEReceipt.isChecked());
            } else {
                preferences.setOptedInEreceipt(null);
            }
            preferences.setOptedInEmailPromotions(cbSelectEmail.isChecked());
            customer.setCommunicationPreferences(preferences);
            customer.setPasswordResetDetails(mPasswordResetDetails);
            final ProfileRequest profileRequest = new ProfileRequest(customer);
            // The transaction type marks trusted-traveler enrollments separately from plain
            // sign-ups.
            profileRequest.setTransactionType(SignUpActivity.checkTTOrNewTTAWDFlow()
                    ? "Added_TT" : "Added");
            startRequestWithCaptcha(new CreateProfileService(this, profileRequest));
        }
    }

    /**
     * Sends one selected or de-selected event per option, then a form-submit event whose category
     * follows the same precedence as sendGATracking. The first SparseArray holds two labels and
     * the profile completion status as text under fixed integer keys; the second holds the same
     * completion as a float.
     */
    private void trackOnSuccessProfileResponse() {
        if (!TextUtils.isEmpty(mCountryCode)) {
            sendGATracking("Selected", mCountryCode);
        }
        if (cbUseEmailAsUsername.isChecked()) {
            sendGATracking("Selected", "Email Address as User Name");
        } else {
            sendGATracking("De-Selected", "Email Address as User Name");
        }
        if (cbSelectEmail.isChecked()) {
            sendGATracking("Selected", "Email Offers");
        } else {
            sendGATracking("De-Selected", "Email Offers");
        }
        if (cbSelectEReceipt.isChecked()) {
            sendGATracking("Selected", "Email Receipts");
        } else {
            sendGATracking("De-Selected", "Email Receipts");
        }
        SparseArray<String> article = new SparseArray<>();
        article.put(80, "My Avis");
        article.put(79, "Basic Sign-up");
        article.put(83, String.valueOf(UIUtil.getUserProfileCompletionStatus(mSignUpActivity)));
        SparseArray<Float> map = new SparseArray<>();
        map.put(7, (float) UIUtil.getUserProfileCompletionStatus(mSignUpActivity));
        if (SignUpActivity.checkIsTTAWDFlow()) {
            GATracker.getInstance().trackEvent("Trusted Traveler Registration - Ride Hail Enrollment",
                    "Form Submit", "Create an Account - Online - Continue", article, map);
        } else if (isTrustedTraveler) {
            GATracker.getInstance().trackEvent("Trusted Traveler Registration - Enrollment",
                    "Form Submit", "Create an Account - Online - Continue", article, map);
        } else {
            GATracker.getInstance().trackEvent("Simplified Registration - Enrollment",
                    "Form Submit", "Sign Up-Continue", article, map);
        }
    }

    /**
     * Shows the bulleted password strength rules at the tapped info icon, in the same way as the
     * username label.
     */
    private class PasswordFieldMoreInfoClickListener implements TextViewWithInfoIcon.IOnInfoIconClickListener {

        @Override
        public void onInfoIconClick(Object object, ImageView infoIcon, int leftIconXPosition, int mTouchYPosition) {
            ViewMoreInfo.moreInfoScreen(mSignUpActivity, UIUtil.getInfoMsgWithBullets(mSignUpActivity,
                    R.array.password_strength_rules, R.string.txt_title_info_password), infoIcon, true, leftIconXPosition, mTouchYPosition);
        }
    }

    private void amazonPopupClose() {
        // The Handler is bound to the thread that creates it, here the UI thread in onCreate. The
        // popup is hidden after 5000 ms only if it is still visible.
        new Handler().postDelayed(() -> {
            if (mAmazonLoggedInPopupView.getVisibility() == View.VISIBLE) {
                mAmazonLoggedInPopupView.setVisibility(View.GONE);
            }
        }, 5000L);
    }

    private void setAmazonData() {
        // Missing partner values become empty text; the setText calls fire the watchers, so the
        // first name and e-mail also reach the models.
        mEtFirstName.setText(!TextUtils.isEmpty(mPartnerInfo.getFirstName()) ? mPartnerInfo.getFirstName() : "");
        mEtEmailAddress.setText(!TextUtils.isEmpty(mPartnerInfo.getEmail()) ? mPartnerInfo.getEmail() : "");
    }

    /**
     * In the trusted-traveler flow the form is filled from the scan response, identity and address
     * fields are locked and greyed, the country card is swapped for a read-only name, and the
     * contact and password cards are moved. Otherwise the extra fields and divider lines are
     * hidden and gray borders applied.
     */
    private void initTrustedTraveler(View rootView) {
        isTrustedTraveler = SignUpActivity.checkTTOrNewTTAWDFlow();
        if (isTrustedTraveler) {
            mEtAwdNumber.setText(ttAWDNumber);
            mEtAwdNumber.setEnabled(false);
            PersonalDetails personalDetails = dlScanVerificationResponse.getCustomer().getPersonalDetails();
            // The birth date is copied straight into the model because its watcher has no case and
            // never stores it.
            mPersonalDetails.setDateOfBirth(personalDetails.getDateOfBirth());
            findView(rootView, R.id.tv_address_optional).setVisibility(View.GONE);
            ((TextView) findView(rootView, R.id.txt_avis_preferred_heading)).setText(mSignUpActivity.getString(R.string.confirm_and_complete));
            ((TextView) findView(rootView, R.id.txt_avis_preferred_sub_heading)).setText(mSignUpActivity.getString(R.string.identity_verified));
            TextView incorrectInformation = (TextView) findView(rootView, R.id.txt_already_wizard_number);
            incorrectInformation.setText(mSignUpActivity.getString(R.string.information_incorrect));
            incorrectInformation.setVisibility(View.GONE);
            mBtnStartHere.setText(mSignUpActivity.getString(R.string.rescan));
            mBtnStartHere.setVisibility(View.GONE);
            if (personalDetails.getFirstName() != null && !personalDetails.getFirstName().isEmpty()) {
                mEtFirstName.setText(personalDetails.getFirstName());
            } else {
                mEtFirstName.setText(mSignUpActivity.getString(R.string.text_n_slash_a));
            }
            mEtFirstName.setEnabled(false);
            mEtFirstName.setTextColor(ContextCompat.getColor(mSignUpActivity, R.color.color_dark_gray));
            mFirstNameView.setBackgroundColor(ContextCompat.getColor(mSignUpActivity, R.color.reservation_bg_color));
            if (personalDetails.getLastName() != null && !personalDetails.getLastName().isEmpty()) {
                mEtLastName.setText(personalDetails.getLastName());
            } else {
                mEtLastName.setText(mSignUpActivity.getString(R.string.text_n_slash_a));
            }
            mEtLastName.setEnabled(false);
            mEtLastName.setTextColor(ContextCompat.getColor(mSignUpActivity, R.color.color_dark_gray));
            mLastNameView.setBackgroundColor(ContextCompat.getColor(mSignUpActivity, R.color.reservation_bg_color));
            if (personalDetails.getDateOfBirth() != null && !personalDetails.getDateOfBirth().isEmpty()) {
                // Converts the scan's yyyy-MM-dd date to MM/dd/yy for display, for example
                // "1990-04-15" to "04/15/90"; if parsing fails, the raw string is shown.
                String dob = convertDateFormat(personalDetails.getDateOfBirth());
                if (dob == null || dob.isEmpty()) {
                    dob = personalDetails.getDateOfBirth();
                }
                mBirthDate.setText(dob);
            } else {
                mBirthDate.setText(mSignUpActivity.getString(R.string.text_n_slash_a));
            }
            mBirthDate.setEnabled(false);
            mBirthDate.setTextColor(ContextCompat.getColor(mSignUpActivity, R.color.color_dark_gray));
            mBirthDateView.setBackgroundColor(ContextCompat.getColor(mSignUpActivity, R.color.reservation_bg_color));
            final int addressSize = personalDetails.getAddress() != null ? personalDetails.getAddress().size() : 0;
            // Every scanned address writes the same widgets and the country of residence, so with
            // several addresses the displayed values come from the last one while mAddress holds
            // the first.
            for (int i = 0; i < addressSize; i++) {
                Address address = personalDetails.getAddress().get(i);
                mPersonalDetails.setCountryCodeOfResidence(address.getCountryCode());
                if (i == 0) {
                    // Because this assignment happens before the setText calls below, the watchers
                    // fire into the scanned address object itself.
                    mAddress = address;
                }
                if (address.getAddressLine1() != null && !address.getAddressLine1().isEmpty()) {
                    mEdtAddress1.setText(address.getAddressLine1());
                } else {
                    mEdtAddress1.setText(mSignUpActivity.getString(R.string.text_n_slash_a));
                }
                mEdtAddress1.setEnabled(false);
                mEdtAddress1.setFocusable(false);
                mEdtAddress1.setTextColor(ContextCompat.getColor(mSignUpActivity, R.color.color_dark_gray));
                mAddress1View.setBackgroundColor(ContextCompat.getColor(mSignUpActivity, R.color.reservation_bg_color));
                if (address.getAddressLine2() != null && !address.getAddressLine2().isEmpty()) {
                    mEdtAddress2.setText(address.getAddressLine2());
                } else {
                    mEdtAddress2.setText(mSignUpActivity.getString(R.string.text_n_slash_a));
                }
                mEdtAddress2.setTextColor(ContextCompat.getColor(mSignUpActivity, R.color.color_dark_gray));
                mEdtAddress2.setEnabled(false);
                findView(rootView, R.id.root_address_2).setBackgroundColor(ContextCompat.getColor(mSignUpActivity, R.color.reservation_bg_color));
                if (address.getAddressLine3() != null && !address.getAddressLine3().isEmpty()) {
                    mEdtAddress3.setVisibility(View.VISIBLE);
                    mEdtAddress3.setText(address.getAddressLine3());
                    mEdtAddress3.setEnabled(false);
                    mEdtAddress3.setTextColor(ContextCompat.getColor(mSignUpActivity, R.color.color_dark_gray));
                    mAddress3View.setBackgroundColor(ContextCompat.getColor(mSignUpActivity, R.color.reservation_bg_color));
                }
                if (address.getCity() != null && !address.getCity().isEmpty()) {
                    mEdtCity.setText(address.getCity());
                } else {
                    mEdtCity.setText(mSignUpActivity.getString(R.string.text_n_slash_a));
                }
                mEdtCity.setEnabled(false);
                mEdtCity.setTextColor(ContextCompat.getColor(mSignUpActivity, R.color.color_dark_gray));
                mCityView.setBackgroundColor(ContextCompat.getColor(mSignUpActivity, R.color.reservation_bg_color));
                if (address.getPostalCode() != null && !address.getPostalCode().isEmpty()) {
                    mEdtZipCode.setText(address.getPostalCode());
                } else {
                    mEdtZipCode.setText(mSignUpActivity.getString(R.string.text_n_slash_a));
                }
                mEdtZipCode.setEnabled(false);
                mEdtZipCode.setTextColor(ContextCompat.getColor(mSignUpActivity, R.color.color_dark_gray));
                mZipCodeView.setBackgroundColor(ContextCompat.getColor(mSignUpActivity, R.color.reservation_bg_color));
            }
            if (mAddress != null) {
                CountryData countryData = null;
                // The scanned country code is mapped to CountryData; when it is missing or
                // unknown, the entry at the spinner's current position is used instead.
                if (mAddress.getCountryCode() != null && !mAddress.getCountryCode().isEmpty()) {
                    countryData = AppUtil.getCountryData(mSignUpActivity, mAddress.getCountryCode());
                    if (countryData == null) {
                        countryData = AppUtil.getSignUpCountryList(mSignUpActivity).get(mSpCOR.getSelectedItemPosition());
                    }
                } else {
                    countryData = AppUtil.getSignUpCountryList(mSignUpActivity).get(mSpCOR.getSelectedItemPosition());
                }
                if (countryData != null) {
                    // Selecting the country here sends the profile-rules request and rebuilds the
                    // state list, as a spinner selection would.
                    onCountrySelected(countryData.getCountryCode());
                }
                findView(rootView, R.id.cv_cor).setVisibility(View.GONE);
                findView(rootView, R.id.trusted_country_card_view).setVisibility(View.VISIBLE);
                if (countryData != null && !TextUtils.isEmpty(countryData.getCountryName())) {
                    ((EditText) findView(rootView, R.id.trusted_country_name)).setText(countryData.getCountryName());
                }
                findView(rootView, R.id.trusted_country_name).setEnabled(false);
                findView(rootView, R.id.trusted_country_card_view).setBackgroundColor(ContextCompat.getColor(mSignUpActivity, R.color.reservation_bg_color));
                // The state spinner is still set to the scanned state so isValidState sees a real
                // entry, but it is hidden and replaced by a read-only text field showing the state
                // name.
                if (mAddress != null && mAddress.getStateCode() != null && !mAddress.getStateCode().isEmpty()) {
                    if (countryData != null && !TextUtils.isEmpty(countryData.getCountryCode())) {
                        countryChangeCheck(countryData.getCountryCode());
                        String stateName = AppUtil.getStateName(mSignUpActivity, countryData.getCountryCode(),
                                dlScanVerificationResponse.getCustomer().getPersonalDetails().getAddress().get(0).getStateCode());
                        int position = AppUtil.getStatePosition(mSignUpActivity, countryData.getCountryCode(),
                                dlScanVerificationResponse.getCustomer().getPersonalDetails().getAddress().get(0).getStateCode());
                        mSpStateList.setSelection(position);
                        stateTrustedEditText.setText(stateName);
                    }
                    mSpStateList.setVisibility(View.GONE);
                    stateListSpinnerArrowImage.setVisibility(View.GONE);
                    stateTrustedEditText.setVisibility(View.VISIBLE);
                    stateTrustedEditText.setEnabled(false);
                    stateTrustedEditText.setTextColor(ContextCompat.getColor(mSignUpActivity, R.color.color_dark_gray));
                    mCVState.setBackgroundColor(ContextCompat.getColor(mSignUpActivity, R.color.reservation_bg_color));
                }
            }
            mPhoneNumberView.setBackground(ContextCompat.getDrawable(mSignUpActivity, R.drawable.gray_border));
            mEmailView.setBackground(ContextCompat.getDrawable(mSignUpActivity, R.drawable.gray_border));
            findView(rootView, R.id.root_awd_number).setBackground(ContextCompat.getDrawable(mSignUpActivity, R.drawable.gray_border));
            findView(rootView, R.id.title_down_line).setVisibility(View.VISIBLE);
            findView(rootView, R.id.country_down_line).setVisibility(View.VISIBLE);
            findView(rootView, R.id.first_name_down_line).setVisibility(View.VISIBLE);
            findView(rootView, R.id.last_name_down_line).setVisibility(View.VISIBLE);
            findView(rootView, R.id.address_one_down_line).setVisibility(View.VISIBLE);
            findView(rootView, R.id.address_two_down_line).setVisibility(View.VISIBLE);
            findView(rootView, R.id.city_down_line).setVisibility(View.VISIBLE);
            findView(rootView, R.id.zip_code_down_line).setVisibility(View.VISIBLE);
            findView(rootView, R.id.complete_following_information_text_view).setVisibility(View.VISIBLE);

            // Each moved card is inserted at the index the previously moved card now holds, so it
            // lands just ahead of that card: e-mail ahead of phone, then the e-mail-as-username
            // row, username and password cards each ahead of the one before.
            View phoneContainer = findView(rootView, R.id.cv_phone_number);
            ViewGroup parent = ((ViewGroup) phoneContainer.getParent());
            int index = parent.indexOfChild(phoneContainer);

            View emailContainer = findView(rootView, R.id.cv_email);
            mLLAccountCreateLayout.removeView(emailContainer);
            mLLAccountCreateLayout.addView(emailContainer, index);
            parent = ((ViewGroup) emailContainer.getParent());
            index = parent.indexOfChild(emailContainer);

            View emailAsUsername = findView(rootView, R.id.rl_email_as_username);
            mLLAccountCreateLayout.removeView(emailAsUsername);
            mLLAccountCreateLayout.addView(emailAsUsername, index);
            parent = ((ViewGroup) emailAsUsername.getParent());
            index = parent.indexOfChild(emailAsUsername);

            View userName = findView(rootView, R.id.cv_username);
            mLLAccountCreateLayout.removeView(userName);
            mLLAccountCreateLayout.addView(userName, index);
            parent = ((ViewGroup) userName.getParent());
            index = parent.indexOfChild(userName);

            View cvPwd = findView(rootView, R.id.cv_new_pwd);
            mLLAccountCreateLayout.removeView(cvPwd);
            mLLAccountCreateLayout.addView(cvPwd, index);
        } else {
            // Outside the trusted-traveler flow, the birth date and phone cards are hidden, so the
            // phone is only validated in the other flow.
            mFirstNameView.setBackground(ContextCompat.getDrawable(mSignUpActivity, R.drawable.gray_border));
            mLastNameView.setBackground(ContextCompat.getDrawable(mSignUpActivity, R.drawable.gray_border));
            mAddress1View.setBackground(ContextCompat.getDrawable(mSignUpActivity, R.drawable.gray_border));
            findView(rootView, R.id.root_address_2).setBackground(ContextCompat.getDrawable(mSignUpActivity, R.drawable.gray_border));
            mAddress3View.setBackground(ContextCompat.getDrawable(mSignUpActivity, R.drawable.gray_border));
            mCityView.setBackground(ContextCompat.getDrawable(mSignUpActivity, R.drawable.gray_border));
            mStateView.setBackground(ContextCompat.getDrawable(mSignUpActivity, R.drawable.gray_border));
            mZipCodeView.setBackground(ContextCompat.getDrawable(mSignUpActivity, R.drawable.gray_border));
            findView(rootView, R.id.cv_birth_date).setVisibility(View.GONE);
            findView(rootView, R.id.birth_date_down_line).setVisibility(View.GONE);
            findView(rootView, R.id.cv_phone_number).setVisibility(View.GONE);
            mEmailView.setBackground(ContextCompat.getDrawable(mSignUpActivity, R.drawable.gray_border));
            findView(rootView, R.id.root_awd_number).setBackground(ContextCompat.getDrawable(mSignUpActivity, R.drawable.gray_border));
            findView(rootView, R.id.title_down_line).setVisibility(View.GONE);
            findView(rootView, R.id.country_down_line).setVisibility(View.GONE);
            findView(rootView, R.id.first_name_down_line).setVisibility(View.GONE);
            findView(rootView, R.id.last_name_down_line).setVisibility(View.GONE);
            findView(rootView, R.id.address_one_down_line).setVisibility(View.GONE);
            findView(rootView, R.id.address_two_down_line).setVisibility(View.GONE);
            findView(rootView, R.id.city_down_line).setVisibility(View.GONE);
            findView(rootView, R.id.zip_code_down_line).setVisibility(View.GONE);
            findView(rootView, R.id.complete_following_information_text_view).setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when the input is not yyyy-MM-dd, so callers must handle a null result; both
     * formats use the device's default locale.
     */
    private String convertDateFormat(String dateString) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yy", Locale.getDefault());
        Date date = null;
        try {
            date = sdf1.parse(dateString);
        } catch (ParseException e) {
        }
        String str = null;
        if (date != null) {
            str = sdf2.format(date);
        }
        return str;
    }

    /**
     * The TT-AWD category takes precedence over the plain trusted-traveler one, and any other flow
     * uses the simplified registration category.
     */
    private void sendGATracking(String action, String label) {
        if (SignUpActivity.checkIsTTAWDFlow()) {
            GATracker.getInstance().trackEvent("Trusted Traveler Registration - Ride Hail Enrollment", action, label);
        } else if (isTrustedTraveler) {
            GATracker.getInstance().trackEvent("Trusted Traveler Registration - Enrollment", action, label);
        } else {
            GATracker.getInstance().trackEvent("Simplified Registration - Enrollment", action, label);
        }
    }
}
