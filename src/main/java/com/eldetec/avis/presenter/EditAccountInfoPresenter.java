package com.eldetec.avis.presenter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.avis.views.adapters.StateAdapter;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.amazon.ILWAListener;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.requests.DiscountCodesEP;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.DriversLicense;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.ProfileRules;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.models.responses.locations.AddressEP;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.CustomAlertDialog;
import com.eldetec.main.views.interfaces.IEditAccountInfoView;
import com.eldetec.main.views.models.StateData;
import com.eldetec.main.views.widgets.CustomEditText;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.eldetec.main.views.widgets.ToolTipLayout;
import com.eldetec.main.views.widgets.password.views.CustomPasswordView;
import com.eldetec.main.views.widgets.password.views.PasswordWithStrengthIndicatorView;
import com.lorviren.androidapp.R;
import java.util.List;

public class EditAccountInfoPresenter extends BaseFragmentPresenter implements View.OnClickListener,AdapterView.OnItemSelectedListener, IRequestListener,
        View.OnFocusChangeListener,ILWAListener {
    /**
     * Used as the log tag, so it follows the class name if the class is renamed.
     */
    private static final String TAG = EditAccountInfoPresenter.class.getSimpleName();

    private View mBaseView;
    private ImageView mDrivingLicenseImageView;
    private EditText mEdtEmail;
    private EditText mEdtPhone;
    private TextView mEdtStateList;
    private TextView mEdtCountryList;
    private PersonalDetails mPersonalDetails;
    private Customer mCustomerData;
    private TextView mTvEditAcctInfo;
    private TextView tvScanDL;
    private Button mBtnSave;
    private Address mPrimaryAddress;
    private Email mEmail;
    private Email mPrimaryEmail;
    private PhoneNumber mPhoneNumber;
    private PhoneNumber mPrimaryPhoneNumber;
    private LinearLayout mLLPrimaryEmail;
    private LinearLayout mLLPrimaryPhone;
    private CustomEditText mEdtEmailId;
    private CustomEditText mEdtPhoneNumber;
    private CustomTextView mTvIncorrectEmail;
    private CustomTextView mTvIncorrectPhone;
    private CustomPasswordView mCpCurrentPasswordEdit;
    private PasswordWithStrengthIndicatorView mCpNewPasswordEdit;

    private StateAdapter mStateAdapter;

    private Spinner mSpState;

    private EditText mEtFirstName;
    private EditText mEtMiddleName;
    private EditText mEtLastName;
    private EditText mEtCompanyName;
    private EditText mEtAddressLine1;
    private EditText mEtAddressLine2;
    private EditText mEtAddressLine3;
    private RelativeLayout mRlAddressLine3;
    private EditText mEtAddressPhoneNumber;
    private EditText mEtCity;
    private EditText mEtZipCode;

    private TextView mTvFirstNameError;
    private TextView mTvLastNameError;
    private TextView mTvAddressLine1Error;
    private TextView mTvAddressLine3Error;
    private TextView mTvCityError;
    private TextView mTvZipCodeError;
    private Button mBtnDeleteAccount;
    private LinearLayout mLlFirstName;
    private LinearLayout mLlLastName;
    private LinearLayout mLlAddressLine1;
    private LinearLayout mLlCity;
    private LinearLayout mLlZipCode;
    private LinearLayout mLlState;
    private LinearLayout mLlPhoneNumber;
    private CardView mCvState;
    private CardView mCvZipCode;
    private TextView mTvAddress3Optional;
    private CardView mCvCity;
    private CardView mCvAddress3;

    private AddressEP mAddress;

    private DiscountCodesEP mDiscountCode;
    private DiscountCodes mPrimaryDiscountCode;
    private String mCountryCode;
    private View mDLEditView;
    private View mAddressEditView;
    private TextView mEdtDLNumber;
    private ImageView mImgScanDL;
    private List<String> mGAAddressArrayList;
    private StateData mStateData;
    private DriversLicense mDlDataAfterDLScan;
    private PersonalDetails mAddressDataAfterDLScan;
    /**
     * These primary flags start false and are set from the screen being edited.
     */
    private boolean isAddressPrimary = false;
    private boolean isDiscountCodePrimary = false;
    private boolean isEmailPrimary = false;
    private boolean isEmailOptedInEReceipt = false;
    private boolean isEmailOptedInPromotions = false;
    private boolean isPhonePrimary;
    private EditAccountInfoActivity mActivity;
    private RequestContext mRequestContext;
    private CheckBox mCBPrimaryEmail = null;
    private CheckBox mCBPrimaryPhoneNumber;
    private CheckBox mCBReceiveEmailOffers = null;
    private CheckBox mCBReceiveElectronic = null;
    private CheckBox mCBPrimaryAWD = null;
    private CheckBox mCBPrimaryAddress = null;
    private ProgressBar mCircleProgress;
    private View mTickImageBackground;
    private TextView mCapturedTextView;
    private ImageView mTickImage;
    private TextView mVerifyingTextView;
    private TextView mSuccessTextView;
    private byte[] frontImageByteArray;
    private View mProgressLineWidthReduceView;
    private String mDlUpdateCountryCode;
    private String mDlUpdateStateCode;
    private CardView mCvScanDL;
    private boolean isDoNotRentLocked;
    private boolean isProfileLocked;
    private boolean isCompanyNameChanged;
    private ProfileRules profileRules;
    private TravelPreferences mTravelPreferences;
    private boolean isFromUpdateContactInfo;
    private TextView mTvEmailError;
    private TextView mTvPhoneError;
    private TextView mTvPhoneNumberError;
    private TextView mTvAWDError;
    /**
     * Reset to true on every onCreate, so a recreated screen counts as a first load again.
     */
    private boolean isFristTimeLoad = true;
    private String mLoadScreen;
    private boolean isLogoutServiceCalled = false;
    private CustomAlertDialog mDeclineLWAAlert;
    private boolean isDialogDismissFromButton;
    private String profileLockedMessage;
    private IEditAccountInfoView mEditAccountInfoView;
    private CardView mCVEditEmailAdd;
    private CardView mCVEditPhoneAdd;
    private CardView mCVEditWADAdd;
    private EditText mEtAWDNumber;

    /**
     * Per-field change flags for the address form. Each starts false and is set only by user
     * edits.
     */
    private boolean address1Changed = false;
    private boolean address2Changed = false;
    private boolean address3Changed = false;
    private boolean cityChanged = false;
    private boolean zipCodeChanged = false;
    private boolean stateChanged = false;
    private boolean isPrimaryAddressChanged = false;
    private boolean phoneNumberChanged = false;
    private Animation mAnimFadeIn;
    private Animation mAnimFadeOut;
    private Animation mAnimZoomIn;
    private RelativeLayout mZoomAnimationBaseLayout;
    private ProfileUpdateService.UpdateType updateType;
    private boolean isAWDChanged;
    private PopupWindow popupWindow;
    private ToolTipLayout toolTipLayout;
    private TextView mBtnDeleteAWD;
    private boolean isEnhanceProfileCountry;


    /**
     * Keeps the view under its screen-specific interface as well as the base presenter's
     * reference.
     */
    public EditAccountInfoPresenter(IEditAccountInfoView view) {
        super(view);
        mEditAccountInfoView = view;
    }


    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View baseView) {
        super.onCreate(activity, savedInstanceState, baseView);
        // Runs on every onCreate, so a rotation or recreation logs the screen again.
        GATracker.getInstance().trackScreen("Edit Account");
        mBaseView = baseView;
        mActivity = (EditAccountInfoActivity) activity;
        // The request context is tied to this activity's context and must be recreated with it.
        mRequestContext = RequestContext.create(activity.getContext());
        isFristTimeLoad = true;
        isEnhanceProfileCountry = AppUtil.showEnhancedProfile();
        // mLoadScreen is read only from the saved state here. On a first launch it stays null
        // unless set elsewhere, and setRespectiveData then builds no section.
        if (savedInstanceState != null) {
            mLoadScreen = savedInstanceState.getString("KEY_EDIT");
            // A switch on a null String throws NullPointerException, so the empty check must come
            // first. Draft email, phone, discount code and address objects are restored only for
            // enhanced-profile countries. Other countries rebuild from the stored customer.
            if (isEnhanceProfileCountry && !TextUtils.isEmpty(mLoadScreen)) {
                // ADD_ and EDIT_ variants share one restore path because both keep a draft object
                // and the current primary one under the same keys.
                switch (mLoadScreen) {
                    case "ADD_EMAIL":
                    case "EDIT_EMAIL":
                        mEmail = savedInstanceState.getParcelable("EMAIL_ID");
                        mPrimaryEmail = savedInstanceState.getParcelable("PRIMARY_EMAIL");
                        break;
                    case "ADD_PHONE":
                    case "EDIT_PHONE":
                        mPhoneNumber = savedInstanceState.getParcelable("EDT_PHONE");
                        mPrimaryPhoneNumber = savedInstanceState.getParcelable("PRIMARY_PHONE");
                        break;
                    case "ADD_AWD":
                    case "EDIT_AWD":
                        mDiscountCode = savedInstanceState.getParcelable("EDT_AWD");
                        mPrimaryDiscountCode = savedInstanceState.getParcelable("PRIMARY_AWD");
                        break;
                    case "ADD_ADDRESS":
                    case "EDIT_ADDRESS":
                        mAddress = savedInstanceState.getParcelable("EDT_ADDRESS");
                        mPrimaryAddress = savedInstanceState.getParcelable("PRIMARY_ADDRESS");
                        break;
                }
            }
        }
        // Must run after the restore above. The init methods read mLoadScreen and the restored
        // draft objects.
        initCustomerData();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Login with Amazon delivers authorization results only after the request context is
        // resumed. The null check covers onResume arriving before onCreate has set it.
        if (mRequestContext != null) {
            mRequestContext.onResume();
        }
    }

    private void initCustomerData() {
        mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.title_edit_account));
        // ProfileRules may be absent from preferences. setProfileRules then leaves field
        // visibility unchanged.
        profileRules = PreferenceManager.getObject("ProfileRules", ProfileRules.class);
        mCustomerData = AppUtil.getCustomerData();
        // The save button is wired even without customer data. With no customer the screen shows
        // only this button and no section.
        mBtnSave = (Button) findView(mBaseView, R.id.btn_save);
        mBtnSave.setOnClickListener(this);
        // mTvEditAcctInfo and mPersonalDetails are only assigned inside this block. Every init
        // method reached from setRespectiveData relies on that, and on mCustomerData being
        // non-null.
        if (mCustomerData != null) {
            mPersonalDetails = mCustomerData.getPersonalDetails();
            mTravelPreferences = mCustomerData.getTravelPreferences();
            mTvEditAcctInfo = (TextView) findView(mBaseView, R.id.txt_edit_acct_heading);
            if (mLoadScreen != null) {
                // The driver's licence screen has no save action of its own, so the shared save
                // button is hidden.
                if (mLoadScreen.equals("DRIVER_LICENSE")) {
                    mBtnSave.setVisibility(View.GONE);
                }
            }
            setRespectiveData(mBaseView);
        }
    }

    private void setProfileRules(ProfileRules profileRules) {
        // Visibility set here decides whether address line 3, city and postal code get filled
        // later. This must run before setNonEnhanceProfileCountryAddress, or those fields are
        // cleared based on stale visibility.
        if (profileRules != null && profileRules.getViewProfile() != null) {

            mCvAddress3.setVisibility(profileRules.getViewProfile().isAddress3() ? View.VISIBLE : View.GONE);
            mCvCity.setVisibility(profileRules.getViewProfile().isCity() ? View.VISIBLE : View.GONE);
            mCvState.setVisibility(profileRules.getViewProfile().isState() ? View.VISIBLE : View.GONE);
            mCvZipCode.setVisibility(profileRules.getViewProfile().isZipCode() ? View.VISIBLE : View.GONE);

        }
    }

    private void setRespectiveData(View view) {
        // Same null guard as in onCreate. An unknown key falls to default and leaves every section
        // hidden.
        if (!TextUtils.isEmpty(mLoadScreen)) {
            switch (mLoadScreen) {
                case "NAME":
                    initEditNameView(view);
                    break;
                // Case labels must match the stored KEY_EDIT value character for character,
                // including this spelling.
                case "EDIT_EMIAL_PHONE":
                    initEditEmailPhone(view);
                    break;
                case "PWD":
                    initEditPasswordInfo(view);
                    break;
                case "DRIVER_LICENSE":
                    // The driver's licence title is set before its init method. Any title that
                    // method sets would win.
                    mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_edit_dl_toolbar_title));
                    initEditDLInfo(view);
                    break;
                case "EDIT_EMAIL":
                case "ADD_EMAIL":
                    initEditEmail(view);
                    break;
                case "ADD_ADDRESS":
                case "EDIT_ADDRESS":
                    initEditAddressView(view);
                    break;

                case "EDIT_PHONE":
                case "ADD_PHONE":
                    initEditPhone(view);
                    break;
                case "ADD_AWD":
                case "EDIT_AWD":
                    initEditAddAWDInfo(view);
                    break;
                case "AMZ_LINK":
                    initLinkAmazonAcc(view);
                    break;
                case "AMZ_UNLINK":
                    initUnlinkAmazonAcc(view);
                    break;
                case "ACCOUNT_DELETION":
                    initAccountDeletion(view);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The deletion status screen hides the heading and the save button. The delete button is the
     * only action here.
     */
    private void initAccountDeletion(View mBaseView) {
        View accountDeletionInfoView = findView(mBaseView, R.id.view_deletion_acc_status);
        mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_account_status));
        mTvEditAcctInfo.setVisibility(View.GONE);
        mBtnSave.setVisibility(View.GONE);
        accountDeletionInfoView.setVisibility(View.VISIBLE);
        mBtnDeleteAccount = (Button) findView(mBaseView, R.id.btn_delete_account);
        mBtnDeleteAccount.setOnClickListener(this);

    }

    private void initEditEmailPhone(View mBaseView) {
        mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_title_contact_details));
        mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_update_contact_details));
        mBtnSave.setText(mActivity.getString(R.string.txt_confirm_and_save));
        View emailPhoneEditView = findView(mBaseView, R.id.view_email_phone_edit);
        emailPhoneEditView.setVisibility(View.VISIBLE);
        mLLPrimaryEmail = emailPhoneEditView.findViewById(R.id.ll_email_primary);
        mLLPrimaryPhone = emailPhoneEditView.findViewById(R.id.ll_phone_number_primary);
        mEdtEmailId = emailPhoneEditView.findViewById(R.id.edt_primary_email_edit_val);
        mEdtPhoneNumber = emailPhoneEditView.findViewById(R.id.et_phn_number_primary);
        mTvIncorrectEmail = emailPhoneEditView.findViewById(R.id.tv_incorrect_primary_email);
        mTvIncorrectPhone = emailPhoneEditView.findViewById(R.id.tv_incorrect_phone_ep);

        mEdtEmailId.setOnFocusChangeListener(this);
        mEdtPhoneNumber.setOnFocusChangeListener(this);

        // A stored email is prefilled only when it is non-empty and not marked as not present.
        // Otherwise the field stays blank for the user to enter.
        if (!TextUtils.isEmpty(AppUtil.getEmailId()) && !AppUtil.isEmailNotPresent()) {
            mEdtEmailId.setText(AppUtil.getEmailId());
        }

        // The phone number follows the same rule as the email above.
        if (!TextUtils.isEmpty(AppUtil.getPhoneNumber()) && !AppUtil.isPhoneNumberNotPresent()) {
            mEdtPhoneNumber.setText(AppUtil.getPhoneNumber());
        }

    }

    private void initLinkAmazonAcc(View mBaseView) {
        mBtnSave.setVisibility(View.GONE);
        View amzLinkAccView = findView(mBaseView, R.id.view_amz_link_acc);
        amzLinkAccView.setVisibility(View.VISIBLE);
        View btnLinkLWAView = findView(mBaseView, R.id.ll_btn_lwa);
        btnLinkLWAView.setOnClickListener(this);
        if (mTvEditAcctInfo != null)
            mTvEditAcctInfo.setVisibility(View.GONE);

    }

    private void initUnlinkAmazonAcc(View mBaseView) {
        mBtnSave.setVisibility(View.GONE);
        View amzUnLinkAccView = findView(mBaseView, R.id.view_amz_unlink_acc);
        amzUnLinkAccView.setVisibility(View.VISIBLE);
        View btnUnlinkLWAView = findView(mBaseView, R.id.btn_unlink_amz);
        btnUnlinkLWAView.setOnClickListener(this);
        if (mTvEditAcctInfo != null)
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_edit_amz_benefits));

        TextViewWithInfoIcon mDefinePromoCodeFinancialTextView = (TextViewWithInfoIcon) findView(mBaseView, R.id.txt_amz_saving_1);
        // The appended marker places the info icon after the saving text. Tapping it opens the
        // three info strings joined into one message.
        mDefinePromoCodeFinancialTextView.setText(mActivity.getString(R.string.txt_amazon_saving_1).concat("[img src=ic_info/]"),
                R.style.BodyDefault_Active);
        mDefinePromoCodeFinancialTextView.setonInfoIconClickListener((source, anchorView, clickedX, clickedY) -> {
            String info = mActivity.getString(R.string.txt_amz_info_icon_value1).concat(mActivity.getString(R.string.txt_amz_info_icon_value2))
                    .concat(mActivity.getString(R.string.txt_amz_info_icon_value3));
            ViewMoreInfo.moreInfoScreen(mActivity, info, anchorView, clickedX, clickedY);
        });

        TextView amzSaving2 = (TextView) findView(mBaseView, R.id.txt_amz_saving_2);
        String name;
        // mCustomerData is non-null here, because setRespectiveData only runs when customer data
        // exists. Personal details may still be missing.
        if (mCustomerData.getPersonalDetails() != null)
            name = mCustomerData.getPersonalDetails().getFullName();

        else
            name = null;

        // A null name passed to String.format would print as "null", so a missing or empty name
        // becomes "".
        amzSaving2.setText(String.format(mActivity.getString(R.string.txt_amazon_saving_2),
                TextUtils.isEmpty(name) ? "" : name));

    }


    private void setUserAddressData() {
        if (isEnhanceProfileCountry) {
            if (mTvEditAcctInfo != null)
                mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_address));
            setEnhanceProfileCountryAddress();
        } else {
            // Non-enhanced countries fill the form only when at least one address exists.
            // setNonEnhanceProfileCountryAddress then relies on that non-empty list.
            if (mPersonalDetails != null && !UIUtil.isEmptyList(mPersonalDetails.getAddress()))
                setNonEnhanceProfileCountryAddress();
        }
        // The "optional" label for address line 3 is hidden only for AU and NZ. A null
        // mCountryCode shows it.
        mTvAddress3Optional.setVisibility(!"AU".equals(mCountryCode) && !"NZ".equals(mCountryCode) ? View.VISIBLE : View.GONE);
        // Puts the cursor after any prefilled text in address line 1.
        mEtAddressLine1.setSelection(mEtAddressLine1.getText().length());
    }

    private void setNonEnhanceProfileCountryAddress() {
        // Only the first address is shown. A null first entry leaves the address fields untouched,
        // but the phone number is still filled.
        Address address = (Address) mPersonalDetails.getAddress().get(0);
        if (address != null) {
            mEtAddressLine1.setText(!TextUtils.isEmpty(address.getAddressLine1()) ? address.getAddressLine1() : "");
            mEtAddressLine2.setText(!TextUtils.isEmpty(address.getAddressLine2()) ? address.getAddressLine2() : "");
            // Hidden fields are cleared rather than prefilled. A stored line 3 or city therefore
            // appears only when the profile rules show that field.
            mEtAddressLine3.setText(mCvAddress3.getVisibility() == View.VISIBLE
                    && !TextUtils.isEmpty(address.getAddressLine3()) ? address.getAddressLine3() : "");
            mEtCity.setText(mCvCity.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(address.getCity())
                    ? address.getCity() : "");
            setAddressCodeDetails(address);
        }
        // Runs outside the null check, so the phone field is filled even without a usable address.
        setPhoneNumbersDetails();
    }

    private void setPhoneNumbersDetails() {
        List<PhoneNumber> phoneNumberList = mPersonalDetails.getPhoneNumbers();
        // Only the first phone number is used. A null or empty list leaves the field as it was,
        // while a null entry or empty number clears it.
        if (phoneNumberList != null && !phoneNumberList.isEmpty()) {
            PhoneNumber phoneNumber = phoneNumberList.get(0);
            mEtAddressPhoneNumber
                    .setText(phoneNumber != null && !TextUtils.isEmpty(phoneNumber.getPhoneNumber()) ? phoneNumber.getPhoneNumber()
                            : "");
        }
    }

    private void setAddressCodeDetails(Address address) {
        setStateDetails(address);
        // The postal code follows the same rule as the city. It is filled only while its card is
        // visible, otherwise cleared.
        mEtZipCode.setText(mCvZipCode.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(address.getPostalCode())
                ? address.getPostalCode() : "");
    }


}
