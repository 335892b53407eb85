/*
 * Drives one account-editing screen, chosen by the key read from the saved-state bundle under
 * KEY_EDIT into mLoadScreen. That key picks which form section is shown: name, email, phone,
 * address, discount code, password, driver's license, Amazon link or unlink, contact details or
 * account deletion. The section is filled from the cached customer, or from the entry restored
 * from the bundle when isEnhanceProfileCountry is set. The save button, checkboxes and delete
 * buttons all pass through onClick, which validates fields and compares them with the loaded
 * values through userHasMadeChanges. It then sends either a JSON entry array or a Customer model
 * to ProfileUpdateService, setting the updateType field first so that onSuccessResponse knows
 * which cache update and activity result to apply. Typed errors are mapped in checkForErrorType to
 * dialogs, a scan lock, or a logout that ends in removeData, and a license-scan path animates,
 * verifies and writes the result into the cached profile and database.
 */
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
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.eldetec.avis.amazon.LWAHelper;
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.DBUser;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.DLDocuments;
import com.eldetec.main.models.requests.DLScanVerificationRequest;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.requests.ProfileRequestEP;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.DLScanVerificationResponse;
import com.eldetec.main.models.responses.EnhancedElements;
import com.eldetec.main.models.responses.LogoutResponse;
import com.eldetec.main.models.responses.MakeModelDetails;
import com.eldetec.main.models.responses.PasswordResetDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.AemConfigService;
import com.eldetec.main.network.services.BaseService;
import com.eldetec.main.network.services.LogoutService;
import com.eldetec.main.network.services.MakeModelService;
import com.eldetec.main.network.services.ProfileDeleteService;
import com.eldetec.main.network.services.ProfileRulesService;
import com.eldetec.main.network.services.ProfileUpdateService.UpdateType;
import com.eldetec.main.network.services.UnlinkAmazonAccService;
import com.eldetec.main.network.services.ValidatePhoneNumberService;
import com.eldetec.main.utils.LocalyticsUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.UserPreferences;
import com.eldetec.main.views.dialogs.PrimaryFieldUpdateDialog;
import com.eldetec.main.views.dialogs.TTCustomDialog;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.ToolTipArrowDirection;
import com.eldetec.main.views.widgets.ToolTipPopup;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

/**
 * Serves as click, spinner, focus, request and login callback target at once. Every listener
 * registration in the init methods therefore passes this, and the handlers tell sources apart by
 * view id or by the updateType recorded before a request.
 */
public class EditAccountInfoPresenter extends BaseFragmentPresenter implements View.OnClickListener,AdapterView.OnItemSelectedListener, IRequestListener,
        View.OnFocusChangeListener,ILWAListener {
    /**
     * Also used as the fragment-manager tag when the two-factor dialog is shown for account
     * deletion.
     */
    private static final String TAG = EditAccountInfoPresenter.class.getSimpleName();

    private View mBaseView;
    private ImageView mDrivingLicenseImageView;
    private EditText mEdtEmail;
    private EditText mEdtPhone;
    private TextView mEdtStateList;
    private TextView mEdtCountryList;
    /**
     * Personal details of mCustomerData. They are the baseline for the non-enhanced name, email,
     * address and phone forms and for their change checks, and success handlers for those
     * countries write server lists back into them.
     */
    private PersonalDetails mPersonalDetails;
    /**
     * Customer snapshot loaded in initCustomerData; when it is null, no form section is built.
     * setCustomerLoginData copies its enhanced elements onto a returned customer that has none,
     * and the success handlers patch its lists after an update.
     */
    private Customer mCustomerData;
    private TextView mTvEditAcctInfo;
    private TextView tvScanDL;
    private Button mBtnSave;
    /**
     * Current primary address, restored from the saved bundle. Whenever it is non-null, checking
     * the primary-address box asks for confirmation before the flag is set.
     */
    private Address mPrimaryAddress;
    /**
     * Email entry being edited (null when adding) and the current primary email, both restored
     * from the saved bundle on the email screens. A non-empty mEmail puts setOtherOptionView into
     * edit mode.
     */
    private Email mEmail;
    private Email mPrimaryEmail;
    /**
     * Phone entry being edited (null when adding) and the current primary phone, restored from the
     * bundle. A non-empty mPhoneNumber makes initPhoneView use edit mode, and its positionInd
     * identifies the entry in update and delete requests.
     */
    private PhoneNumber mPhoneNumber;
    private PhoneNumber mPrimaryPhoneNumber;
    private LinearLayout mLLPrimaryEmail;
    private LinearLayout mLLPrimaryPhone;
    /**
     * Fields of the combined contact-details form (EDIT_EMIAL_PHONE). They are prefilled with the
     * stored primary values and checked by isValidPrimaryEmail and isValidPrimaryPhone.
     */
    private CustomEditText mEdtEmailId;
    private CustomEditText mEdtPhoneNumber;
    private CustomTextView mTvIncorrectEmail;
    private CustomTextView mTvIncorrectPhone;
    /**
     * Current and new password widgets. The new-password widget applies its own strength rules in
     * isPasswordValid.
     */
    private CustomPasswordView mCpCurrentPasswordEdit;
    private PasswordWithStrengthIndicatorView mCpNewPasswordEdit;

    /**
     * Rebuilt by populateStateList each time a country code is applied. isValidateUserAddressInfo
     * and onItemSelected read items from it by spinner position.
     */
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

    /**
     * Address entry being edited on the enhanced screens (null when adding). Its positionInd
     * identifies the entry in update and delete requests, and its values are the baseline for
     * checkForEPCountryAddress.
     */
    private AddressEP mAddress;

    /**
     * Discount entry being edited and the current primary discount code, restored from the bundle
     * on the discount screens.
     */
    private DiscountCodesEP mDiscountCode;
    private DiscountCodes mPrimaryDiscountCode;
    private String mCountryCode;
    private View mDLEditView;
    private View mAddressEditView;
    private TextView mEdtDLNumber;
    private ImageView mImgScanDL;
    /**
     * Tracking action names for the address fields found changed by the last
     * checkIfUserAddressAreNotSame. onAddressSuccess replays them after a successful save.
     */
    private List<String> mGAAddressArrayList;
    /**
     * Last spinner choice whose code is not YY. It stays null until a real state is picked, and it
     * supplies stateCode in address requests and in the state change checks.
     */
    private StateData mStateData;
    /**
     * When set, initEditDLInfo and initEditAddressView fill their forms from these license-scan
     * results instead of from the stored profile.
     */
    private DriversLicense mDlDataAfterDLScan;
    private PersonalDetails mAddressDataAfterDLScan;
    /**
     * Primary and opt-in choices as currently shown. They are seeded from the entry being edited,
     * changed by the checkboxes and by the primary-replace dialog, sent in requests, and compared
     * with the entry to detect changes.
     */
    private boolean isAddressPrimary = false;
    private boolean isDiscountCodePrimary = false;
    private boolean isEmailPrimary = false;
    private boolean isEmailOptedInEReceipt = false;
    private boolean isEmailOptedInPromotions = false;
    private boolean isPhonePrimary;
    private EditAccountInfoActivity mActivity;
    /**
     * Login context created in onCreate, resumed in onResume and handed to LWAHelper.
     * loginWithAmazon does nothing while it is null.
     */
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
    /**
     * Front license image, supplied through setFrontImageByteArray. When present, it is decoded
     * and shown during the zoom animation.
     */
    private byte[] frontImageByteArray;
    private View mProgressLineWidthReduceView;
    /**
     * Country and state codes sent in the license update. Only setUserDLDataAfterDLScan sets them,
     * so they stay null when the form is filled from the stored profile.
     */
    private String mDlUpdateCountryCode;
    private String mDlUpdateStateCode;
    private CardView mCvScanDL;
    /**
     * Set by checkForErrorType before the logout request. After data is cleared, removeData shows
     * the lock dialog instead of going home, and isDoNotRentLocked picks that dialog's title.
     */
    private boolean isDoNotRentLocked;
    private boolean isProfileLocked;
    /**
     * Recorded by callAWDUpdateService (together with isAWDChanged) and read by onAWDSuccess to
     * decide which tracking events to send.
     */
    private boolean isCompanyNameChanged;
    private ProfileRules profileRules;
    private TravelPreferences mTravelPreferences;
    /**
     * Raised by updateConfirmContactDetails. It marks the next built request as a contact-info
     * update and is cleared once a request has consumed it.
     */
    private boolean isFromUpdateContactInfo;
    private TextView mTvEmailError;
    private TextView mTvPhoneError;
    private TextView mTvPhoneNumberError;
    private TextView mTvAWDError;
    /**
     * Keeps the spinner's first automatic selection, which may be the YY item, from marking the
     * state field red. It is cleared after the first onItemSelected.
     */
    private boolean isFristTimeLoad = true;
    /**
     * Screen key from the saved bundle. It selects the form section, the save action, scan
     * tracking, and which views the scan animation hides and restores.
     */
    private String mLoadScreen;
    /**
     * True while a logout request is in flight, so that error and failure callbacks still clear
     * local data instead of reporting the error.
     */
    private boolean isLogoutServiceCalled = false;
    /**
     * Dialog shown after the Amazon login is declined. Its buttons dismiss it, and one of them
     * retries the login.
     */
    private CustomAlertDialog mDeclineLWAAlert;
    /**
     * Lets the primary-replace dialog's dismiss listener tell a button press apart from a back or
     * outside dismissal. It is reset to false each time the dialog is shown.
     */
    private boolean isDialogDismissFromButton;
    private String profileLockedMessage;
    private IEditAccountInfoView mEditAccountInfoView;
    private CardView mCVEditEmailAdd;
    private CardView mCVEditPhoneAdd;
    private CardView mCVEditWADAdd;
    private EditText mEtAWDNumber;

    /**
     * Per-field results of the last address change check. They are reset at the start of
     * checkIfUserAddressAreNotSame and turned into tracking names there.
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
    /**
     * Kind of request in flight. It is set just before each request and read by
     * handleAuthenticationResponse and onSuccessResponse to choose the cache update, tracking and
     * activity result.
     */
    private ProfileUpdateService.UpdateType updateType;
    private boolean isAWDChanged;
    /**
     * Tooltip shown under the scan info icon. It is created in the address or license init, shown
     * from onClick, and hidden again by a tap on its layout.
     */
    private PopupWindow popupWindow;
    private ToolTipLayout toolTipLayout;
    private TextView mBtnDeleteAWD;
    /**
     * Read once from AppUtil.showEnhancedProfile in onCreate. It chooses between JSON entry-array
     * requests with primary flags and positions, and single-entry Customer model requests, across
     * every form.
     */
    private boolean isEnhanceProfileCountry;


    /**
     * Keeps the typed view interface alongside the base presenter's view, so progress, alert
     * dialogs, scan launch, context and home navigation can be called on it directly.
     */
    public EditAccountInfoPresenter(IEditAccountInfoView view) {
        super(view);
        mEditAccountInfoView = view;
    }


    /**
     * Restores the screen key and, only for enhanced entry screens, the entry being edited plus
     * the current primary of the same kind, then builds the form. Without a saved bundle,
     * mLoadScreen stays null and setRespectiveData shows no section.
     */
    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View baseView) {
        super.onCreate(activity, savedInstanceState, baseView);
        GATracker.getInstance().trackScreen("Edit Account");
        mBaseView = baseView;
        mActivity = (EditAccountInfoActivity) activity;
        // Created before any form is built, because both onResume and loginWithAmazon depend on
        // it.
        mRequestContext = RequestContext.create(activity.getContext());
        // Reset on each create, so the spinner's first selection event after the state list loads
        // does not paint the state field red.
        isFristTimeLoad = true;
        isEnhanceProfileCountry = AppUtil.showEnhancedProfile();
        if (savedInstanceState != null) {
            mLoadScreen = savedInstanceState.getString("KEY_EDIT");
            // Entries are restored only when isEnhanceProfileCountry is set; other countries read
            // their values from the cached customer instead. The ADD and EDIT keys of a kind
            // restore the same pair, so on an add screen the entry is typically absent and stays
            // null, which the init methods treat as adding.
            if (isEnhanceProfileCountry && !TextUtils.isEmpty(mLoadScreen)) {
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
        // Runs after the restore, so the init methods see the restored entries and primaries.
        initCustomerData();
    }


    /**
     * Forwards the activity resume to the login context, as the Amazon login API expects of the
     * host, so that a login started by loginWithAmazon can report back.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mRequestContext != null) {
            mRequestContext.onResume();
        }
    }

    /**
     * Loads profile rules and the customer, and wires the save button. A form is built only when a
     * customer is cached. The save button starts hidden on the license screen, and showScanViews
     * makes it visible again after a scan attempt.
     */
    private void initCustomerData() {
        mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.title_edit_account));
        // Rules read from preferences. They later decide which address fields are visible; when
        // the stored object is missing, every field keeps its layout visibility.
        profileRules = PreferenceManager.getObject("ProfileRules", ProfileRules.class);
        mCustomerData = AppUtil.getCustomerData();
        mBtnSave = (Button) findView(mBaseView, R.id.btn_save);
        mBtnSave.setOnClickListener(this);
        if (mCustomerData != null) {
            mPersonalDetails = mCustomerData.getPersonalDetails();
            mTravelPreferences = mCustomerData.getTravelPreferences();
            mTvEditAcctInfo = (TextView) findView(mBaseView, R.id.txt_edit_acct_heading);
            if (mLoadScreen != null) {
                if (mLoadScreen.equals("DRIVER_LICENSE")) {
                    mBtnSave.setVisibility(View.GONE);
                }
            }
            setRespectiveData(mBaseView);
        }
    }

    private void setProfileRules(ProfileRules profileRules) {
        if (profileRules != null && profileRules.getViewProfile() != null) {

            mCvAddress3.setVisibility(profileRules.getViewProfile().isAddress3() ? View.VISIBLE : View.GONE);
            mCvCity.setVisibility(profileRules.getViewProfile().isCity() ? View.VISIBLE : View.GONE);
            mCvState.setVisibility(profileRules.getViewProfile().isState() ? View.VISIBLE : View.GONE);
            mCvZipCode.setVisibility(profileRules.getViewProfile().isZipCode() ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * Dispatches on mLoadScreen to the init method of one section. ADD and EDIT keys of a kind
     * share an init method, which tells them apart by whether the restored entry is null. Unknown
     * or empty keys show nothing.
     */
    private void setRespectiveData(View view) {
        if (!TextUtils.isEmpty(mLoadScreen)) {
            switch (mLoadScreen) {
                case "NAME":
                    initEditNameView(view);
                    break;
                case "EDIT_EMIAL_PHONE":
                    initEditEmailPhone(view);
                    break;
                case "PWD":
                    initEditPasswordInfo(view);
                    break;
                case "DRIVER_LICENSE":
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
     * Shows the account status section with only the delete button. Clicking it goes through
     * onClick and the two-factor dialog before callProfileDeleteService sends the delete.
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

    /**
     * Fills the combined contact form with the stored primary email and phone, unless AppUtil
     * reports them absent. These prefilled values are accepted by isValidPrimaryEmail and
     * isValidPrimaryPhone as they are, even when masked.
     */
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

        if (!TextUtils.isEmpty(AppUtil.getEmailId()) && !AppUtil.isEmailNotPresent()) {
            mEdtEmailId.setText(AppUtil.getEmailId());
        }

        if (!TextUtils.isEmpty(AppUtil.getPhoneNumber()) && !AppUtil.isPhoneNumberNotPresent()) {
            mEdtPhoneNumber.setText(AppUtil.getPhoneNumber());
        }

    }

    /**
     * Shows only the link section and hides the heading. Its button reaches loginWithAmazon
     * through onClick.
     */
    private void initLinkAmazonAcc(View mBaseView) {
        mBtnSave.setVisibility(View.GONE);
        View amzLinkAccView = findView(mBaseView, R.id.view_amz_link_acc);
        amzLinkAccView.setVisibility(View.VISIBLE);
        View btnLinkLWAView = findView(mBaseView, R.id.ll_btn_lwa);
        btnLinkLWAView.setOnClickListener(this);
        if (mTvEditAcctInfo != null)
            mTvEditAcctInfo.setVisibility(View.GONE);

    }

    /**
     * Shows the unlink section with the benefits heading, an info icon that opens the three info
     * strings joined together, and a line formatted with the customer's full name.
     */
    private void initUnlinkAmazonAcc(View mBaseView) {
        mBtnSave.setVisibility(View.GONE);
        View amzUnLinkAccView = findView(mBaseView, R.id.view_amz_unlink_acc);
        amzUnLinkAccView.setVisibility(View.VISIBLE);
        View btnUnlinkLWAView = findView(mBaseView, R.id.btn_unlink_amz);
        btnUnlinkLWAView.setOnClickListener(this);
        if (mTvEditAcctInfo != null)
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_edit_amz_benefits));

        TextViewWithInfoIcon mDefinePromoCodeFinancialTextView = (TextViewWithInfoIcon) findView(mBaseView, R.id.txt_amz_saving_1);
        mDefinePromoCodeFinancialTextView.setText(mActivity.getString(R.string.txt_amazon_saving_1).concat("[img src=ic_info/]"),
                R.style.BodyDefault_Active);
        // Each tap rebuilds the explanation from the three string resources and anchors the popup
        // at the tapped point.
        mDefinePromoCodeFinancialTextView.setonInfoIconClickListener((source, anchorView, clickedX, clickedY) -> {
            String info = mActivity.getString(R.string.txt_amz_info_icon_value1).concat(mActivity.getString(R.string.txt_amz_info_icon_value2))
                    .concat(mActivity.getString(R.string.txt_amz_info_icon_value3));
            ViewMoreInfo.moreInfoScreen(mActivity, info, anchorView, clickedX, clickedY);
        });

        // With no personal details or an empty full name, the format receives an empty string, so
        // the line still renders.
        TextView amzSaving2 = (TextView) findView(mBaseView, R.id.txt_amz_saving_2);
        String name;
        if (mCustomerData.getPersonalDetails() != null)
            name = mCustomerData.getPersonalDetails().getFullName();

        else
            name = null;

        amzSaving2.setText(String.format(mActivity.getString(R.string.txt_amazon_saving_2),
                TextUtils.isEmpty(name) ? "" : name));

    }


    private void setUserAddressData() {
        if (isEnhanceProfileCountry) {
            if (mTvEditAcctInfo != null)
                mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_address));
            setEnhanceProfileCountryAddress();
        } else {
            if (mPersonalDetails != null && !UIUtil.isEmptyList(mPersonalDetails.getAddress()))
                setNonEnhanceProfileCountryAddress();
        }
        mTvAddress3Optional.setVisibility(!"AU".equals(mCountryCode) && !"NZ".equals(mCountryCode) ? View.VISIBLE : View.GONE);
        mEtAddressLine1.setSelection(mEtAddressLine1.getText().length());
    }

    private void setNonEnhanceProfileCountryAddress() {
        Address address = mPersonalDetails.getAddress().get(0);
        if (address != null) {
            mEtAddressLine1.setText(!TextUtils.isEmpty(address.getAddressLine1()) ? address.getAddressLine1() : "");
            mEtAddressLine2.setText(!TextUtils.isEmpty(address.getAddressLine2()) ? address.getAddressLine2() : "");
            mEtAddressLine3.setText(mCvAddress3.getVisibility() == View.VISIBLE
                    && !TextUtils.isEmpty(address.getAddressLine3()) ? address.getAddressLine3() : "");
            mEtCity.setText(mCvCity.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(address.getCity())
                    ? address.getCity() : "");
            setAddressCodeDetails(address);
        }
        setPhoneNumbersDetails();
    }

    /**
     * Only the first phone in the list is shown. A null entry or an empty number leaves the field
     * blank, and an empty list leaves it untouched.
     */
    private void setPhoneNumbersDetails() {
        List<PhoneNumber> phoneNumberList = mPersonalDetails.getPhoneNumbers();
        if (phoneNumberList != null && !phoneNumberList.isEmpty()) {
            PhoneNumber phoneNumber = phoneNumberList.get(0);
            mEtAddressPhoneNumber
                    .setText(phoneNumber != null && !TextUtils.isEmpty(phoneNumber.getPhoneNumber()) ? phoneNumber.getPhoneNumber()
                            : "");
        }
    }

    /**
     * Builds the state list for the address country and selects its state, then fills the postal
     * code only when that card is visible.
     */
    private void setAddressCodeDetails(Address address) {
        setStateDetails(address);
        mEtZipCode.setText(mCvZipCode.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(address.getPostalCode())
                ? address.getPostalCode() : "");
    }


    /**
     * When editing, fills every field from mAddress and restores its state. When adding, only the
     * state list for the customer's country of residence is loaded, so the spinner offers that
     * country's states and all text fields start empty.
     */
    private void setEnhanceProfileCountryAddress() {
        if (mAddress != null) {
            mEtAddressLine1.setText(!TextUtils.isEmpty(mAddress.getAddressLine1()) ? mAddress.getAddressLine1() : "");
            mEtAddressLine2.setText(!TextUtils.isEmpty(mAddress.getAddressLine2()) ? mAddress.getAddressLine2() : "");
            mEtAddressLine3.setText(mCvAddress3.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getAddressLine3()) ? mAddress.getAddressLine3() : "");
            mEtCity.setText(mCvCity.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getCity()) ? mAddress.getCity() : "");
            setEPAddressCode();
        } else {
            // With no country of residence either, no state list is built here.
            String cCR = AppUtil.getCountryCodeOfResidence();
            if (!TextUtils.isEmpty(cCR)) {
                populateStateList(cCR);
            }
        }
    }


    /**
     * Builds the state list for the entry's country and selects its stored state. Without a
     * country code, the spinner is left untouched and only the postal code is filled.
     */
    private void setEPAddressCode() {
        if (!TextUtils.isEmpty(mAddress.getCountryCode())) {
            populateStateList(mAddress.getCountryCode());
            setStateValue(mSpState, mAddress.getStateCode());
        }
        mEtZipCode.setText(mCvZipCode.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getPostalCode()) ? mAddress.getPostalCode() : "");
    }


    /**
     * Prefills code and company name from the entry being edited on enhanced screens, or for other
     * countries from the first stored discount code. When adding on an enhanced screen, both
     * fields stay empty.
     */
    private void setUserAWDNumber() {
        if (isEnhanceProfileCountry) {
            if (mDiscountCode != null) {
                mEtAWDNumber.setText(!TextUtils.isEmpty(mDiscountCode.getDiscountCode()) ? mDiscountCode.getDiscountCode() : "");
                mEtCompanyName.setText(!TextUtils.isEmpty(mDiscountCode.getCompanyName()) ? mDiscountCode.getCompanyName() : "");
            }
        } else nonEPUserAwd();
    }


    /**
     * Only the first discount code in travel preferences is read on this path.
     * callAWDUpdateServiceForNonEP sends back a one-item list in the same way.
     */
    private void nonEPUserAwd() {
        if (mTravelPreferences != null && !UIUtil.isEmptyList(mTravelPreferences.getDiscountCodes())) {
            DiscountCodes discountCode = mTravelPreferences.getDiscountCodes().get(0);
            if (discountCode != null) {
                mEtAWDNumber.setText(!TextUtils.isEmpty(discountCode.getDiscountCode()) ? discountCode.getDiscountCode() : "");
                mEtCompanyName.setText(!TextUtils.isEmpty(discountCode.getCompanyName()) ? discountCode.getCompanyName() : "");
            }
        }
    }


    /**
     * Empty or null names are shown as empty fields. These texts become the basis that
     * checkIfUserNamesAreNotSame compares with the stored names.
     */
    private void setUserNameData() {
        if (mPersonalDetails != null) {
            mEtFirstName.setText(!TextUtils.isEmpty(mPersonalDetails.getFirstName()) ? mPersonalDetails.getFirstName() : "");
            mEtLastName.setText(!TextUtils.isEmpty(mPersonalDetails.getLastName()) ? mPersonalDetails.getLastName() : "");
            mEtMiddleName.setText(!TextUtils.isEmpty(mPersonalDetails.getMiddleName()) ? mPersonalDetails.getMiddleName() : "");
        }
    }


    /**
     * Finds the discount form views, then branches. Enhanced screens get the primary checkbox, the
     * delete button and the add/edit titles. Other countries see only the code and company fields,
     * because their save sends a single discount entry.
     */
    private void initEditAddAWDInfo(View viewContainer) {
        View viewAwdInfo = findView(viewContainer, R.id.view_awd_info_edit);
        viewAwdInfo.setVisibility(View.VISIBLE);
        mTvAWDError = (TextView) findView(viewAwdInfo, R.id.tv_incorrect_awd);
        mEtAWDNumber = (EditText) findView(viewAwdInfo, R.id.edt_awd_number);
        mEtCompanyName = (EditText) findView(viewAwdInfo, R.id.edt_company_name);
        mCVEditWADAdd = (CardView) findView(viewAwdInfo, R.id.cv_awd_number);
        mCBPrimaryAWD = (CheckBox) findView(viewAwdInfo, R.id.cb_primary_awd);
        mBtnDeleteAWD = (TextView) findView(viewAwdInfo, R.id.btn_delete);
        // The enhanced branch must run before setUserAWDNumber fills the field, so that the text
        // watcher it adds reacts to the prefill.
        if (isEnhanceProfileCountry) {
            initAwdForEPCountry();
        } else {
            findView(viewAwdInfo, R.id.rl_primary_cc).setVisibility(View.GONE);
            findView(viewAwdInfo, R.id.cb_primary_awd).setVisibility(View.GONE);
            mBtnDeleteAWD.setVisibility(View.GONE);
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_edit_your_awd));
        }
        setUserAWDNumber();
        mEtAWDNumber.setOnFocusChangeListener(this);
    }


    /**
     * Edit mode is chosen when mDiscountCode has a non-empty code. A primary code then keeps its
     * checkbox checked and disabled, so it cannot be unmarked from this screen; a non-primary code
     * leaves the box usable.
     */
    private void initAwdForEPCountry() {
        mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_add_discount_code_awd));
        if (mDiscountCode != null && !TextUtils.isEmpty(mDiscountCode.getDiscountCode())) {
            isDiscountCodePrimary = mDiscountCode.isPrimary();
            mBtnDeleteAWD.setVisibility(View.VISIBLE);
            mCBPrimaryAWD.setChecked(isDiscountCodePrimary);
            if (isDiscountCodePrimary) {
                mCBPrimaryAWD.setEnabled(false);
                mCBPrimaryAWD.setAlpha(0.5f);
            } else mCBPrimaryAWD.setEnabled(true);
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_edit_discount_code));
            mBtnSave.setText(mActivity.getString(R.string.txt_save_changes));
        } else {
            mBtnDeleteAWD.setVisibility(View.GONE);
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_add_discount_code_small));
            mBtnSave.setText(mActivity.getString(R.string.txt_btn_submit));
        }
        // Deleting asks for confirmation first. The confirm action in showDeleteConfirmDialog
        // sends a DELETE entry with mDiscountCode's positionInd.
        mBtnDeleteAWD.setOnClickListener(v -> {
            String discountTitle = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_title), mActivity.getResources().getString(R.string.txt_discount_code_1));
            String discountDesc = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_desc), mActivity.getResources().getString(R.string.txt_code));
            showDeleteConfirmDialog(mDiscountCode, discountTitle, discountDesc);
        });
        mEtAWDNumber.setOnFocusChangeListener(this);
        mEtCompanyName.setOnFocusChangeListener(this);
        mCBPrimaryAWD.setOnClickListener(this);
        // Enables the primary checkbox only while a code is typed, and an empty field disables and
        // dims it. Because this runs after setup, the prefill in setUserAWDNumber also passes
        // through it, so a primary code's box is enabled again once its text is set.
        mEtAWDNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString()))
                    mCBPrimaryAWD.setEnabled(true);
                else {
                    mCBPrimaryAWD.setEnabled(false);
                    mCBPrimaryAWD.setAlpha(0.5f);
                }
            }
        });
    }


    /**
     * Sets up the current and new password widgets with header texts, hints and info popups.
     * Validation and the request are handled later by editPasswordRequest.
     */
    private void initEditPasswordInfo(View viewContainer) {
        if (mTvEditAcctInfo != null)
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_edit_password));
        View viewEditAccountInfo = findView(viewContainer, R.id.view_account_info_edit);
        viewEditAccountInfo.setVisibility(View.VISIBLE);
        ((RelativeLayout) findView(viewEditAccountInfo, R.id.rl_edit_password)).setVisibility(View.VISIBLE);
        mCpCurrentPasswordEdit = (CustomPasswordView) findView(viewEditAccountInfo, R.id.cpv_pwd_edit_val);
        // Flags the widget as the current-password field. Its error state is then driven by
        // showErrorMessage in isValidateUserPasswordInfo.
        mCpCurrentPasswordEdit.setCurrentPassField(true);
        mCpCurrentPasswordEdit.setCustomTextForPasswordHeader(mActivity.getString(R.string.txt_current_password));
        mCpCurrentPasswordEdit.setCustomHintText(mActivity.getString(R.string.txt_current_password_hint));
        mCpCurrentPasswordEdit.setMoreInfoClickListener(new CurrentPasswordFieldMoreInfoClickListener());
        mCpNewPasswordEdit = (PasswordWithStrengthIndicatorView) findView(viewEditAccountInfo, R.id.cpv_npwd_edit_val);
        mCpNewPasswordEdit.setCustomTextForPasswordHeader(mActivity.getString(R.string.txt_new_password));
        mCpNewPasswordEdit.setCustomHintText(mActivity.getString(R.string.txt_new_password_hint));
        mCpNewPasswordEdit.onEditorAction(null, EditorInfo.IME_ACTION_DONE, null);
        mCpNewPasswordEdit.setMoreInfoClickListener(new PasswordFieldMoreInfoClickListener());
    }


    /**
     * Non-enhanced countries edit the single stored email with every opt-in control and the delete
     * button hidden. Enhanced screens go through setOtherOptionView and initEPEditView for
     * primary, opt-ins and delete.
     */
    private void initEditEmail(View viewContainer) {
        View viewEmailInfo = findView(viewContainer, R.id.view_email_info_edit);
        viewEmailInfo.setVisibility(View.VISIBLE);
        mEdtEmail = (EditText) findView(viewContainer, R.id.edt_email_edit_val);
        mTvEmailError = (TextView) findView(viewContainer, R.id.tv_incorrect_email);
        mCVEditEmailAdd = (CardView) findView(viewEmailInfo, R.id.cv_edit_email_add);
        mCBPrimaryEmail = (CheckBox) findView(viewEmailInfo, R.id.cb_primary_email);
        mCBReceiveEmailOffers = (CheckBox) findView(viewEmailInfo, R.id.cb_receive_email_offers);
        mCBReceiveElectronic = (CheckBox) findView(viewEmailInfo, R.id.cb_receive_electronic);
        mCBReceiveElectronic = (CheckBox) findView(viewEmailInfo, R.id.cb_receive_electronic);
        TextView tvDelete = (TextView) findView(viewEmailInfo, R.id.btn_delete);
        // Must run before initEPEditView, which reads the isEmailPrimary value seeded here to
        // decide row visibility.
        if (isEnhanceProfileCountry) {
            setOtherOptionView(tvDelete);
        } else {
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.title_edit_account));
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_edit_email_address));
            mCBPrimaryEmail.setVisibility(View.GONE);
            mCBReceiveEmailOffers.setVisibility(View.GONE);
            mCBReceiveElectronic.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            // Takes the first stored email; an absent or empty list prefills an empty string.
            String email = mPersonalDetails != null && mPersonalDetails.getEmails() != null && !mPersonalDetails.getEmails().isEmpty() ? mPersonalDetails.getEmails().get(0).getEmail() : "";
            mEdtEmail.setText(email);
            mEdtEmail.addTextChangedListener(new UIUtil.ClearStarText(mEdtEmail));
        }
        mCVEditEmailAdd.setVisibility(View.VISIBLE);
        mEdtEmail.setOnFocusChangeListener(this);
        if (isEnhanceProfileCountry) initEPEditView(viewEmailInfo, tvDelete);
    }


    /**
     * Edit mode is chosen by mEmail holding a non-empty address. Null primary or e-receipt flags
     * on the entry leave the field values unchanged. A primary email hides the delete button, and
     * add mode disables the checkboxes until a valid address is typed.
     */
    private void setOtherOptionView(TextView tvDelete) {
        mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_email_address));
        // Seeds the flags that checkIfEmailDataChanged later compares against the entry to detect
        // edits.
        if (mEmail != null && !TextUtils.isEmpty(mEmail.getEmail())) {
            if (mEmail.isPrimary() != null) isEmailPrimary = mEmail.isPrimary();
            if (mEmail.isOptedInEReceipt() != null)
                isEmailOptedInEReceipt = mEmail.isOptedInEReceipt();
            isEmailOptedInPromotions = mEmail.isOptedInPromotions();
            mEdtEmail.setText(mEmail.getEmail());

            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_edit_email_address1));
            tvDelete.setVisibility(isEmailPrimary ? View.GONE : View.VISIBLE);
            mCBPrimaryEmail.setChecked(isEmailPrimary);
            mCBReceiveEmailOffers.setChecked(isEmailOptedInPromotions);
            mCBReceiveElectronic.setChecked(isEmailOptedInEReceipt);
            setEmailEnabled(true);
            mBtnSave.setText(mActivity.getString(R.string.txt_save_changes));
        } else {
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_add_email_address_small));
            tvDelete.setVisibility(View.GONE);
            setEmailEnabled(false);
            mBtnSave.setText(mActivity.getString(R.string.txt_btn_submit));
        }
    }


    /**
     * The promotions row shows only for a primary email, and the e-receipt row only for a primary
     * email outside US or CA. Both are decided once at setup from isEmailPrimary, not updated when
     * the box is toggled.
     */
    private void initEPEditView(View viewEmailInfo, TextView tvDelete) {
        findView(viewEmailInfo, R.id.rl_primary_email_address).setVisibility(View.VISIBLE);
        // Visibility follows the country read from preferences, matching callEmailUpdateService,
        // which sends optedInEreceipt only outside US or CA.
        findView(viewEmailInfo, R.id.rl_receive_email).setVisibility(isEmailPrimary ? View.VISIBLE : View.GONE);
        findView(viewEmailInfo, R.id.rl_receive_electronic).setVisibility(isEmailPrimary && !AppUtil.isCountryUSOrCA(AppUtil.getCCRFromPreference()) ? View.VISIBLE : View.GONE);
        // Confirms before deleting. The confirm action sends a DELETE entry with mEmail's
        // positionInd, or -1 when the entry has none.
        tvDelete.setOnClickListener(v -> {
            String discountTitle = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_title), mActivity.getResources().getString(R.string.txt_email_address));
            String discountDesc = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_desc), mActivity.getResources().getString(R.string.txt_email_address));
            showDeleteConfirmDialog(mEmail, discountTitle, discountDesc);
        });
        mCBPrimaryEmail.setOnClickListener(this);
        mCBReceiveEmailOffers.setOnClickListener(this);
        mCBReceiveElectronic.setOnClickListener(this);
        // Clears the field when the text contains '*' and differs from the stored masked value, so
        // a partly edited mask is never kept. A valid address enables the checkboxes, and an empty
        // field disables them. Example: stored "a***@x.org", user deletes one star → "a**@x.org" →
        // field cleared. Invalid non-empty text leaves the boxes as they were.
        mEdtEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                if (!TextUtils.isEmpty(s)) {
                    if (mEmail != null && !mEmail.getEmail().equals(s) && s.contains("*")) {
                        mEdtEmail.setText("");
                    } else if (RegExUtil.isValidEmail(s)) {
                        setEmailEnabled(true);
                    }
                } else setEmailEnabled(false);
            }
        });
    }


    /**
     * Called with true when an address becomes valid and with false when the field is emptied.
     */
    private void setEmailEnabled(boolean enabled) {
        // the primary checkbox stays locked while the email is already primary
        if (mEmail != null && mEmail.isPrimary() != null && mEmail.isPrimary()) {
            mCBPrimaryEmail.setEnabled(false);
            mCBPrimaryEmail.setAlpha(0.5f);
        } else
            mCBPrimaryEmail.setEnabled(enabled);
        // The opt-in boxes follow the flag regardless of primary state.
        mCBReceiveEmailOffers.setEnabled(enabled);
        mCBReceiveElectronic.setEnabled(enabled);
    }


    /**
     * Shows the name section and sets up focus listeners, then fills the names. First and last
     * names show an error on focus loss when empty.
     */
    private void initEditNameView(View viewContainer) {
        View viewName = findView(viewContainer, R.id.view_name_edit);
        viewName.setVisibility(View.VISIBLE);
        if (mTvEditAcctInfo != null)
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_edit_personal_info_heading));
        mEtFirstName = (EditText) findView(viewName, R.id.et_first_name);
        mEtMiddleName = (EditText) findView(viewName, R.id.et_middle_name);
        mEtLastName = (EditText) findView(viewName, R.id.et_last_name);
        mEtFirstName.setOnFocusChangeListener(this);
        mEtLastName.setOnFocusChangeListener(this);
        mTvFirstNameError = (TextView) findView(viewName, R.id.tv_incorrect_first_name);
        mTvLastNameError = (TextView) findView(viewName, R.id.tv_incorrect_last_name);
        mLlFirstName = (LinearLayout) findView(viewName, R.id.ll_first_name);
        mLlLastName = (LinearLayout) findView(viewName, R.id.ll_last_name);
        // The star-clearing watchers are added after this prefill, so setting the initial text
        // does not trigger them.
        setUserNameData();
        mEtFirstName.addTextChangedListener(new UIUtil.ClearStarText(mEtFirstName));
        mEtMiddleName.addTextChangedListener(new UIUtil.ClearStarText(mEtMiddleName));
        mEtLastName.addTextChangedListener(new UIUtil.ClearStarText(mEtLastName));
    }


    /**
     * Info popup for the current password: the password rules as a bulleted list, anchored at the
     * tapped icon.
     */
    private class CurrentPasswordFieldMoreInfoClickListener implements TextViewWithInfoIcon.IOnInfoIconClickListener {

        @Override
        public void onInfoIconClick(Object data, ImageView viewAnchor, int x, int y) {
            ViewMoreInfo.moreInfoScreen(mActivity, UIUtil.getInfoMsgWithBullets(mActivity, R.array.password_rules, R.string.txt_title_info_password), viewAnchor, true, x, y);
        }
    }


    /**
     * Clears the header background before showing the password-strength rules popup at the tapped
     * icon.
     */
    private class PasswordFieldMoreInfoClickListener implements TextViewWithInfoIcon.IOnInfoIconClickListener {

        @Override
        public void onInfoIconClick(Object data, ImageView viewAnchor, int x, int y) {
            mCpNewPasswordEdit.txtPasswordHeader.setBackgroundColor(Color.TRANSPARENT);
            ViewMoreInfo.moreInfoScreen(mActivity, UIUtil.getInfoMsgWithBullets(mActivity, R.array.password_strength_rules, R.string.txt_title_info_password), viewAnchor, true, x, y);
        }
    }


    /**
     * Builds the address form: tooltip, scan card, fields, focus listeners and, for non-enhanced
     * countries, the phone field. Profile rules are applied before filling, so hidden fields are
     * filled blank. A license-scan result takes precedence over stored data, and watchers are
     * attached only after filling.
     */
    @SuppressLint("InflateParams")
    private void initEditAddressView(View view){
        mAddressEditView = findView(view, R.id.view_address_edit);
        mCvScanDL = findView(view, R.id.cv_scan_dl);
        initAnimationViews();
        mImgScanDL = findView(view, R.id.img_scan_dl_address_update);
        // Inflated without a parent because it lives in a PopupWindow, which positions it
        // independently of the form.
        toolTipLayout = (ToolTipLayout) LayoutInflater.from(mEditAccountInfoView.getContext()).inflate(R.layout.view_tooltip, null);
        popupWindow = ToolTipPopup.create(mEditAccountInfoView.getContext(), toolTipLayout);
        toolTipLayout.setOnClickListener(view1 -> toolTipLayout.setVisibility(View.GONE));
        tvScanDL = findView(view, R.id.tv_scan_dl_description);
        setScanDLDescriptionText();
        mAddressEditView.setVisibility(View.VISIBLE);
        if(mTvEditAcctInfo != null) {
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_edit_personal_info_heading));
        }
        mEtAddressLine1 = findView(mAddressEditView, R.id.et_address_1);
        mEtAddressLine2 = findView(mAddressEditView, R.id.et_address_2);
        mEtAddressLine3 = findView(mAddressEditView, R.id.et_address_3);
        mEtCity = findView(mAddressEditView, R.id.et_city);
        mEtZipCode = findView(mAddressEditView, R.id.et_zip_code);
        mTvAddress3Optional = findView(mAddressEditView, R.id.tv_address3_optional);
        mEtAddressLine1.setOnFocusChangeListener(this);
        mEtAddressLine2.setOnFocusChangeListener(this);
        mEtAddressLine3.setOnFocusChangeListener(this);
        mEtCity.setOnFocusChangeListener(this);
        mEtZipCode.setOnFocusChangeListener(this);
        mTvAddressLine1Error = findView(mAddressEditView, R.id.tv_incorrect_billing_address_1);
        mTvAddressLine3Error = findView(mAddressEditView, R.id.tv_incorrect_billing_address_3);
        mTvCityError = findView(mAddressEditView, R.id.tv_incorrect_city);
        mTvZipCodeError = findView(mAddressEditView, R.id.tv_incorrect_zip_code);
        // Enhanced countries keep phones as separate entries, so the address form hides its phone
        // field. Only other countries find and validate mEtAddressPhoneNumber.
        if (isEnhanceProfileCountry) {
            findView(mAddressEditView, R.id.cv_phone_number).setVisibility(View.GONE);
        } else {
            findView(mAddressEditView, R.id.cv_phone_number).setVisibility(View.VISIBLE);
            mEtAddressPhoneNumber = findView(mAddressEditView, R.id.et_address_phn_number);

            mTvPhoneNumberError = findView(mAddressEditView, R.id.tv_incorrect_phone);
            mLlPhoneNumber = findView(mAddressEditView, R.id.ll_phone_number);
            mEtAddressPhoneNumber.setOnFocusChangeListener(this);
        }
        mLlAddressLine1 = findView(mAddressEditView, R.id.ll_address_1);
        mRlAddressLine3 = findView(mAddressEditView, R.id.rl_address_3);
        mLlCity = findView(mAddressEditView, R.id.ll_city);
        mLlState = findView(mAddressEditView, R.id.ll_state);
        mLlZipCode = findView(mAddressEditView, R.id.ll_zip_code);
        mLlPhoneNumber = findView(mAddressEditView, R.id.ll_phone_number);
        mSpState = findView(mAddressEditView, R.id.sp_state);
        mSpState.setOnItemSelectedListener(this);
        mCvAddress3 = findView(mAddressEditView, R.id.cv_address_3);
        mCvCity = findView(mAddressEditView, R.id.cv_city);
        mCvState = findView(mAddressEditView, R.id.cv_state);
        mCvZipCode = findView(mAddressEditView, R.id.cv_zip_code);

        // Primary row and delete button exist for every country but are hidden below unless
        // isEnhanceProfileCountry is set.
        RelativeLayout mRlPrimaryAddress = findView(mAddressEditView, R.id.rl_primary_address);
        mCBPrimaryAddress = findView(mAddressEditView, R.id.cb_primary_address);
        final TextView mTvDeleteButton = findView(mAddressEditView, R.id.btn_delete);

        if (isEnhanceProfileCountry){
            initEPCountryAddressView(mRlPrimaryAddress, mTvDeleteButton);
        } else {
            mTvDeleteButton.setVisibility(View.GONE);
            mRlPrimaryAddress.setVisibility(View.GONE);
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_edit_address));
        }

        // Rules must apply before the fill below, because the fill and the later watchers read
        // card visibilities to decide what to show.
        if (profileRules != null) {
            setProfileRules(profileRules);
        }
        // Scanned address data, when present, replaces the stored one as the source for the form.
        if (null != mAddressDataAfterDLScan) {
            setUserAddressDataAfterDLScan(mAddressDataAfterDLScan);
        } else {
            setUserAddressData();
        }
        mSpState.setOnItemSelectedListener(this);
        // Watchers go on after the fill, so they start from the filled text and, on enhanced
        // edits, know each field's original value.
        initAddressViewEPAndNonEP();
        mImgScanDL.setOnClickListener(this);
        mCvScanDL.setOnClickListener(this);
        // Scan card and description are shown only when AppUtil.isTTUser and the enableTrustedFlow
        // preference (default false) are both true.
        hideScanDLView();
    }


    /**
     * Edit mode when mAddress is set: seeds isAddressPrimary from it, hides delete for a primary
     * address, and locks that address's checkbox. Add mode hides delete and labels the button as
     * submit.
     */
    private void initEPCountryAddressView(RelativeLayout mRlPrimaryAddress, TextView mTvDeleteButton) {
        // For Enhanced Profile Countries
        mRlPrimaryAddress.setVisibility(View.VISIBLE);
        if (mAddress != null){
            isAddressPrimary = mAddress.isPrimary();
            mTvDeleteButton.setVisibility(isAddressPrimary ? View.GONE : View.VISIBLE);
            mCBPrimaryAddress.setChecked(isAddressPrimary);
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_edit_address1));
            mBtnSave.setText(mActivity.getString(R.string.txt_save_changes));
        } else {
            mTvDeleteButton.setVisibility(View.GONE);
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_add_address_small));
            mBtnSave.setText(mActivity.getString(R.string.txt_btn_submit));
        }

        // Confirms before deleting. The confirm action sends a DELETE entry with mAddress's
        // positionInd.
        mTvDeleteButton.setOnClickListener(view -> {
            String title = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_title), mActivity.getResources().getString(R.string.txt_address));
            String desc = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_desc), mActivity.getResources().getString(R.string.txt_address));
            showDeleteConfirmDialog(mAddress, title, desc);
        });

        // A primary address stays checked and disabled, so its primary flag cannot be cleared
        // here.
        if (mAddress != null && isAddressPrimary) {
            mCBPrimaryAddress.setEnabled(false);
            mCBPrimaryAddress.setAlpha(0.5f);
        }
        mCBPrimaryAddress.setOnClickListener(this);
    }


    /**
     * Shows the scan description and card only for a user for whom AppUtil.isTTUser is true and
     * the enableTrustedFlow preference is set; otherwise both are hidden.
     */
    private void hideScanDLView(){
        if(AppUtil.isTTUser() && PreferenceManager.getBoolean("enableTrustedFlow", false)) {
            tvScanDL.setVisibility(View.VISIBLE);
            mCvScanDL.setVisibility(View.VISIBLE);
        }else {
            tvScanDL.setVisibility(View.GONE);
            mCvScanDL.setVisibility(View.GONE);
        }
    }

    private void initAddressViewEPAndNonEP() {
        if (isEnhanceProfileCountry && mAddress != null){
            mEtAddressLine1.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtAddressLine1, mAddress.getAddressLine1()));
            mEtAddressLine2.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtAddressLine2, mAddress.getAddressLine2()));

            String addressLine3 = "";
            if(mCvAddress3.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getAddressLine3())){
                addressLine3 = mAddress.getAddressLine3();
            }
            mEtAddressLine3.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtAddressLine3, addressLine3));

            String city = "";
            if(mCvCity.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getCity())){
                city = mAddress.getCity();
            }
            mEtCity.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtCity, city));

            String zipCode = "";
            if(mCvZipCode.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getPostalCode())){
                zipCode = mAddress.getPostalCode();
            }
            mEtZipCode.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtZipCode, zipCode));
        } else{
            // Adding on an enhanced screen also takes this branch, since mAddress is null there.
            // The phone watcher is still skipped because that field was never looked up.
            mEtAddressLine1.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtAddressLine1));
            mEtAddressLine2.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtAddressLine2));
            mEtAddressLine3.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtAddressLine3));
            mEtCity.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtCity));
            mEtZipCode.addTextChangedListener(new UIUtil.DefaultTextClearTextWatcher(mEtZipCode));

            if (!isEnhanceProfileCountry){
                mEtAddressPhoneNumber.addTextChangedListener(new UIUtil.ClearStarText(mEtAddressPhoneNumber));
            }
        }
    }


    /**
     * Builds the phone form: edit or add mode, delete confirmation, primary lock, and a watcher
     * that follows the same masking rules as the email field.
     */
    private void initEditPhone(View view) {
        View mViewEditPhone = findView(view,R.id.view_phone_edit);
        mViewEditPhone.setVisibility(View.VISIBLE);
        mEdtPhone = findView(view, R.id.et_phn_number);
        mTvPhoneError = findView(view, R.id.tv_incorrect_phone_ep);

        mCVEditPhoneAdd = findView(mViewEditPhone,R.id.cv_phone_number);
        mCVEditPhoneAdd.setVisibility(View.VISIBLE);

        final TextView mBtnDelete = findView(mViewEditPhone, R.id.btn_delete);

        mCBPrimaryPhoneNumber = findView(mViewEditPhone, R.id.cb_primary_phone);
        if(mTvEditAcctInfo != null) {
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_phone_no));
        }
        initPhoneView(mBtnDelete);

        // Confirms before deleting. The confirm action sends a DELETE entry with mPhoneNumber's
        // positionInd, or -1 when it has none.
        mBtnDelete.setOnClickListener(view1 -> {
            String title = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_title), mActivity.getResources().getString(R.string.txt_phone_no));
            String desc = String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_desc), mActivity.getResources().getString(R.string.txt_phone_no));
            showDeleteConfirmDialog(mPhoneNumber, title, desc);
        });

        // A primary phone stays checked and disabled, so it cannot be unmarked.
        if (mPhoneNumber != null && mPhoneNumber.isPrimary()) {
            mCBPrimaryPhoneNumber.setEnabled(false);
            mCBPrimaryPhoneNumber.setAlpha(0.5f);
        }

        mEdtPhone.setOnFocusChangeListener(this);
        mCBPrimaryPhoneNumber.setOnClickListener(this);
        // Clears a masked number once it is edited away from the stored value, so half-masked text
        // is never saved. A valid number enables the primary box, and an empty field disables it.
        // Example: stored "***0100" edited to "***010" → contains '*' and differs → cleared.
        // Invalid non-empty text leaves the box as it was.
        mEdtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                String text = editable.toString();
                if (TextUtils.isEmpty(text)) {
                    setMobileEnable(false);
                } else {
                    if (mPhoneNumber != null
                            && !mPhoneNumber.getPhoneNumber().equals(text) && text.contains("*")) {
                        mEdtPhone.setText("");
                    } else if (RegExUtil.isValidPhone(text)) {
                        setMobileEnable(true);
                    }
                }
            }
        });
    }


    /**
     * Edit mode when mPhoneNumber has a non-empty number: prefills it, seeds isPhonePrimary, hides
     * delete for a primary phone and enables the box. Add mode hides delete and disables the box
     * until a valid number is typed.
     */
    private void initPhoneView(TextView mTvDeleteButton) {
        if (mPhoneNumber != null && !TextUtils.isEmpty(mPhoneNumber.getPhoneNumber())) {
            mEdtPhone.setText(mPhoneNumber.getPhoneNumber());
            isPhonePrimary = mPhoneNumber.isPrimary();
            mTvDeleteButton.setVisibility(isPhonePrimary ? View.GONE : View.VISIBLE);
            mCBPrimaryPhoneNumber.setChecked(isPhonePrimary);
            setMobileEnable(true);
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_edit_phone_number));
            mBtnSave.setText(mActivity.getString(R.string.txt_save_changes));
        } else {
            mTvDeleteButton.setVisibility(View.GONE);
            setMobileEnable(false);
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_add_phone_number_small));
            mBtnSave.setText(mActivity.getString(R.string.txt_btn_submit));
        }
    }


    /**
     * A primary phone being edited keeps its box disabled and dimmed whatever isEnable says; all
     * other cases follow isEnable.
     */
    private void setMobileEnable(boolean isEnable) {
        if (mPhoneNumber != null && isPhonePrimary) {
            mCBPrimaryPhoneNumber.setEnabled(false);
            mCBPrimaryPhoneNumber.setAlpha(0.5f);
        } else {
            mCBPrimaryPhoneNumber.setEnabled(isEnable);
        }
    }


    /**
     * Empty first name returns false immediately, leaving the last-name error display as it was.
     * Otherwise the result is the last-name check alone. Example: first "Ann", last "" → last-name
     * error shown, false.
     */
    private boolean isValidateUserNameInfo() {
        String firstName = mEtFirstName.getText().toString().trim();
        String lastName = mEtLastName.getText().toString().trim();
        boolean isKeepGoing;

        if (TextUtils.isEmpty(firstName)) {
            mTvFirstNameError.setVisibility(View.VISIBLE);
            mLlFirstName.setBackgroundResource(R.drawable.border_red);
            return false;
        } else {
            mTvFirstNameError.setVisibility(View.GONE);
            mLlFirstName.setBackgroundResource(R.drawable.cardview_border);
            isKeepGoing = true;
        }
        // Overwrites the first-name result, which at this point is always true.
        if (TextUtils.isEmpty(lastName)) {
            isKeepGoing = false;
            mTvLastNameError.setVisibility(View.VISIBLE);
            mLlLastName.setBackgroundResource(R.drawable.border_red);
        } else {
            mTvLastNameError.setVisibility(View.GONE);
            mLlLastName.setBackgroundResource(R.drawable.cardview_border);
            isKeepGoing = true;
        }
        return isKeepGoing;
    }


    /**
     * Validates the AWD info.
     */
    private boolean isValidateAWDInfo() {
        // Only emptiness after trimming is checked; any non-blank code passes and clears the error
        // styling.
        String strAWD = mEtAWDNumber.getText().toString().trim();
        if (TextUtils.isEmpty(strAWD)) {
            mTvAWDError.setVisibility(View.VISIBLE);
            mCVEditWADAdd.setBackgroundResource(R.drawable.border_red);
            return false;
        } else {
            mTvAWDError.setVisibility(View.GONE);
            mCVEditWADAdd.setBackgroundResource(R.drawable.cardview_border);
            return true;
        }
    }


    /**
     * @param validData to validate non enhance profile countries.
     */
    private boolean isValidAddressNonEPCountry(boolean validData) {
        // Only non-enhanced countries validate the phone inside the address form. The incoming
        // result otherwise passes through unchanged, so an earlier failure is never turned back
        // into success here.
        if (!isEnhanceProfileCountry) {
            if (!RegExUtil.isValidPhone(mEtAddressPhoneNumber.getText().toString().trim())) {
                mTvPhoneNumberError.setVisibility(View.VISIBLE);
                mLlPhoneNumber.setBackgroundResource(R.drawable.border_red);
                validData = false;
            } else {
                mTvPhoneNumberError.setVisibility(View.GONE);
                mLlPhoneNumber.setBackgroundResource(R.drawable.cardview_border);
            }
        }
        return validData;
    }


    /**
     * Validates Address Info
     */
    private boolean isValidateUserAddressInfo() {
        boolean validData = true;
        String firstLine = mEtAddressLine1.getText().toString().trim();
        String secondLine = mEtAddressLine3.getText().toString().trim();
        String city = mEtCity.getText().toString().trim();
        String postalCode = mEtZipCode.getText().toString().trim();
        if (TextUtils.isEmpty(firstLine)) {
            mTvAddressLine1Error.setVisibility(View.VISIBLE);
            mLlAddressLine1.setBackgroundResource(R.drawable.border_red);
            validData = false;
        } else {
            mTvAddressLine1Error.setVisibility(View.GONE);
            mLlAddressLine1.setBackgroundResource(R.drawable.cardview_border);
        }
        if (mTvAddress3Optional.getVisibility() == View.GONE && TextUtils.isEmpty(secondLine)) {
            mTvAddressLine3Error.setVisibility(View.VISIBLE);
            mRlAddressLine3.setBackgroundResource(R.drawable.border_red);
            validData = false;
        } else {
            mTvAddressLine3Error.setVisibility(View.GONE);
            mRlAddressLine3.setBackgroundResource(R.drawable.cardview_border);
        }
        if (mCvCity.getVisibility() == View.VISIBLE && TextUtils.isEmpty(city)) {
            mTvCityError.setVisibility(View.VISIBLE);
            mLlCity.setBackgroundResource(R.drawable.border_red);
            validData = false;
        } else {
            mTvCityError.setVisibility(View.GONE);
            mLlCity.setBackgroundResource(R.drawable.cardview_border);
        }
        // Reads the item at the current position; the adapter must already exist, which the fill
        // methods ensure by populating a state list.
        StateData stateData = mStateAdapter.getItem(mSpState.getSelectedItemPosition());
        String mStateCode = "";
        if (stateData != null) {
            mStateCode = stateData.getStateCode();
        }
        // Fails only when the spinner is visible, at position 0, and that item's code is YY; any
        // other selection passes. The border turns red but no error text is shown for the state.
        if (mSpState.getVisibility() == View.VISIBLE && mSpState.getSelectedItemPosition() == 0 && stateData != null && !TextUtils.isEmpty(mStateCode) && mStateCode.equalsIgnoreCase("YY")) {
                mLlState.setBackgroundResource(R.drawable.border_red);
                validData = false;
        } else {
            mLlState.setBackgroundResource(R.drawable.cardview_border);
        }
        // Both branches end with the phone check for non-enhanced countries, so the zip result
        // never skips it.
        if (mCvZipCode.getVisibility() == View.VISIBLE && TextUtils.isEmpty(postalCode)) {
            mTvZipCodeError.setVisibility(View.VISIBLE);
            mLlZipCode.setBackgroundResource(R.drawable.border_red);
            validData = false;
        } else {
            mTvZipCodeError.setVisibility(View.GONE);
            mLlZipCode.setBackgroundResource(R.drawable.cardview_border);

            return isValidAddressNonEPCountry(validData);
        }
        return isValidAddressNonEPCountry(validData);
    }



    /**
     * Validates  phone info
     */
    private boolean isValidatePhoneInfo() {
        // Validity is decided by RegExUtil.isValidPhone on the trimmed text. A failure styles the
        // card and shows the error, and a pass restores both.
        String strPhone = mEdtPhone.getText().toString().trim();
        if (!RegExUtil.isValidPhone(strPhone)) {
            mCVEditPhoneAdd.setBackgroundResource(R.drawable.border_red);
            mTvPhoneError.setVisibility(View.VISIBLE);
            return false;
        } else {
            mTvPhoneError.setVisibility(View.GONE);
            mCVEditPhoneAdd.setBackgroundResource(R.drawable.cardview_border);
        }
        return true;
    }


    /**
     * Validates email info
     */
    private boolean isValidateUserEmailInfo() {
        // Validity is decided by RegExUtil.isValidEmail on the trimmed text; the error text and
        // card border follow the result.
        String strEmail = mEdtEmail.getText().toString().trim();
        boolean validData = true;
        if (!RegExUtil.isValidEmail(strEmail)) {
            mTvEmailError.setVisibility(View.VISIBLE);
            mCVEditEmailAdd.setBackgroundResource(R.drawable.border_red);
            validData = false;
        } else {
            mTvEmailError.setVisibility(View.GONE);
            mCVEditEmailAdd.setBackgroundResource(R.drawable.cardview_border);
            validData = true;
        }
        return validData;
    }


    /**
     * Validates user password
     */
    private boolean isValidateUserPasswordInfo() {
        // Checks run in order: empty current password, then current equal to new (shown as an
        // alert dialog), then the new-password widget's own rules. The current-password error is
        // cleared only once both earlier checks pass.
        String currentPassword = mCpCurrentPasswordEdit.getText().toString().trim();
        String newPassword = mCpNewPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(currentPassword)) {
            mCpCurrentPasswordEdit.showErrorMessage(true);
            return false;
        } else if(currentPassword.equals(newPassword)) {
            mEditAccountInfoView.showAlertDialog(mActivity.getString(R.string.txt_same_Password));
            return false;
        } else {
            mCpCurrentPasswordEdit.showErrorMessage(false);
        }
        return mCpNewPasswordEdit.isPasswordValid();
    }


    /**
     * Method to populate state list
     *
     * @param countryCode code for which states list has to be populated.
     */
    private void populateStateList(final String countryCode) {
        // Replaces the adapter, which drops any earlier selection, so setStateValue must run
        // afterwards to select a stored state.
        mCountryCode = countryCode;
        mStateAdapter = new StateAdapter(mActivity, R.layout.view_spinner_row, AppUtil.getStateList(mActivity, countryCode));
        mSpState.setAdapter(mStateAdapter);
    }


    /**
     * Single click handler for every wired view. Primary checkboxes run field validation first and
     * uncheck themselves when the field is invalid. Clicks on views without a case are ignored.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        boolean checked = false;
        // The ids come from generated resources, which is why the lint warning about non-constant
        // ids is suppressed on this method.
        switch (v.getId()) {
            case R.id.btn_delete_account:
                GATracker.getInstance().trackAccountDeleteEvent("Account Status", "Customer Profile Events", "Click_Yes_Account_Delete", "NA", null);
                showTwoFactorAuthDialog();
                break;
            case R.id.btn_save:
                sendProfileUpdateRequest();
                break;

            case R.id.btn_unlink_amz:
                showAmazonUnlinkDialog();
                break;

            // Address validation runs on this click, so field errors appear as soon as the box is
            // touched.
            case R.id.cb_primary_address: {
                CheckBox checkBox = (CheckBox) v;
                checked = checkBox.isChecked();
                onPrimaryAddressClick(checkBox);
            }
            break;

            // Compares the code first, then lets onPrimaryAwdClick validate it and decide between
            // asking and setting the flag.
            case R.id.cb_primary_awd: {
                CheckBox checkBox = (CheckBox) v;
                checked = checkBox.isChecked();
                checkIfUserAWDAreNotSame();
                onPrimaryAwdClick(checkBox, checked);
                break;
            }
            case R.id.cb_primary_phone: {
                CheckBox checkBox = (CheckBox) v;
                checked = checkBox.isChecked();
                String phoneText = mActivity.getResources().getString(R.string.txt_phone_no);
                // A valid number that differs (ignoring case) from the current primary asks before
                // replacing it when checking. Unchecking, or matching the primary, sets
                // isPhonePrimary directly. Example: primary 5550100, typed 5550199, box checked →
                // replace dialog; typed 5550100 → flag set.
                if (isValidatePhoneInfo()) {
                    String phone = mEdtPhone.getText().toString().trim();
                    if (mPrimaryPhoneNumber != null && !TextUtils.isEmpty(mPrimaryPhoneNumber.getPhoneNumber()) &&
                            !mPrimaryPhoneNumber.getPhoneNumber().equalsIgnoreCase(phone) && checked) {
                        String title = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_title), phoneText);
                        String message = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_desc), phoneText, phoneText);
                        showPrimaryFieldChangeDialog(mPrimaryPhoneNumber, title, message);
                    } else {
                        isPhonePrimary = checkBox.isChecked();
                    }
                } else {
                    checkBox.setChecked(false);
                }
            }
            break;
            // Validation and the replace decision are made in onPrimaryEmailClick.
            case R.id.cb_primary_email: {
                CheckBox checkBox = (CheckBox) v;
                checked = checkBox.isChecked();
                onPrimaryEmailClick(checkBox);
                break;
            }
            // Opt-in boxes only record their state; it is sent with the next email request and
            // compared in checkIfEmailDataChanged.
            case R.id.cb_receive_electronic: {
                CheckBox checkBox = (CheckBox) v;
                isEmailOptedInEReceipt = checkBox.isChecked();
            }
            break;
            case R.id.cb_receive_email_offers: {
                CheckBox checkBox = (CheckBox) v;
                isEmailOptedInPromotions = checkBox.isChecked();
            }
            break;
            // Both scan cards (address and license screens) share one handler, which checks locks
            // before launching the scan.
            case R.id.cv_edit_scan_dl:
            case R.id.cv_scan_dl:
                scanDrivingLicenseClick();
                break;

            // Shows the tooltip just under the tapped icon: location holds the icon's window
            // coordinates, so location[1] + v.getHeight() is its bottom edge.
            case R.id.img_scan_dl_address_update:
            case R.id.img_scan_dl_edit:
                toolTipLayout.setVisibility(View.VISIBLE);
                int location[] = new int[2];
                v.getLocationInWindow(location);
                toolTipLayout.setArrowDirection(ToolTipArrowDirection.TOP);
                popupWindow.showAtLocation(v, 0, location[0], location[1] + v.getHeight());
                break;

            case R.id.iv_state_arrow:
                mSpState.performClick();
                break;

            case R.id.ll_btn_lwa:
                loginWithAmazon();
                break;
        }
    }


    /**
     * Invokes when delete profile button is clicked.
     */
    private void showTwoFactorAuthDialog() {
        // Only a successful authentication sends the delete; failure and cancel leave the screen
        // as it is.
        TwoFactorAuthDialog twoFactorAuthDialog = new TwoFactorAuthDialog();
        twoFactorAuthDialog.setPresenter(EditAccountInfoPresenter.this);
        Bundle bundle = new Bundle();
        bundle.putString("pwdDesc", mActivity.getString(R.string.txt_enter_password_delete_account));
        bundle.putBoolean("touchIdEnabled", true);
        twoFactorAuthDialog.setArguments(bundle);
        twoFactorAuthDialog.setView(mEditAccountInfoView);
        // Password entry happens inside the dialog; this presenter only reacts to its outcome.
        twoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object object) {
                callProfileDeleteService();
            }
            @Override
            public void onTwoFactorAuthFail(Object object) { }
        });
        twoFactorAuthDialog.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
            @Override
            public void onCancel() {

            }
        });
        twoFactorAuthDialog.show(mActivity.getSupportFragmentManager(), TAG);
    }


    /**
     * Call profile delete service to delete an account.
     */
    private void callProfileDeleteService() {
        // updateType is set first, so onSuccessResponse tracks success and loads the home screen
        // for account deletion.
        updateType = ProfileUpdateService.UpdateType.DELETE_PROFILE;
        mEditAccountInfoView.showProgress(false, this);
        startRequest(new ProfileDeleteService(this));
    }


    /**
     * Method to handle AWD is made primary after being changed.
     *
     * @param checkBox to check if its checked and show alert dialog accordingly.
     * @param checked  for checkbox.
     */
    private void onPrimaryAwdClick(CheckBox checkBox, boolean checked) {
        // Validates the typed code first and unchecks the box when it is empty. Checking a code
        // that differs (ignoring case) from the current primary asks before replacing it.
        // Otherwise isDiscountCodePrimary follows the box.
        String strAWDNo = mEtAWDNumber.getText().toString().trim();
        if (isValidateAWDInfo()) {
            // Example: primary "A123", typed "B456", checked → replace dialog; typed "a123" → same
            // code, flag set directly.
            if (mPrimaryDiscountCode != null && !TextUtils.isEmpty(mPrimaryDiscountCode.getDiscountCode()) &&
                    !mPrimaryDiscountCode.getDiscountCode().equalsIgnoreCase(strAWDNo) && checked) {
                String dcCode = mActivity.getResources().getString(R.string.txt_discount_code_1);
                String title = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_title), dcCode);
                String message = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_desc), dcCode, dcCode);
                showPrimaryFieldChangeDialog(mPrimaryDiscountCode, title, message);
            } else {
                isDiscountCodePrimary = checkBox.isChecked();
            }
        } else {
            checkBox.setChecked(false);
        }
    }


    /**
     * Method to handle email is made primary after being changed.
     *
     * @param checkBox to check if its checked and show alert dialog accordingly.
     */
    private void onPrimaryEmailClick(CheckBox checkBox) {
        // Comparison with the primary email ignores case, so checking the box on the primary
        // itself sets the flag without asking. An invalid address unchecks the box.
        boolean checked = checkBox.isChecked();
        if (isValidateUserEmailInfo()) {
            String email = mEdtEmail.getText().toString().trim();
            if (mPrimaryEmail != null && !TextUtils.isEmpty(mPrimaryEmail.getEmail()) &&
                    !mPrimaryEmail.getEmail().equalsIgnoreCase(email) && checked) {
                String emailText = mActivity.getResources().getString(R.string.txt_email_address);
                String title = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_title), emailText);
                String message = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_desc), emailText, emailText);
                showPrimaryFieldChangeDialog(mPrimaryEmail, title, message);
            } else {
                isEmailPrimary = checkBox.isChecked();
            }
        } else {
            checkBox.setChecked(false);
        }
    }


    /**
     * Global do-not-rent and scan-lock flags in AppConstants block the scan with a dialog.
     * isScanDlLocked is set by checkForErrorType after too many attempts. Otherwise the view
     * launches the scan, and a tracking event names the screen.
     */
    private void scanDrivingLicenseClick() {
        if(AppConstants.doNotRent) {
            showDoNotRentDialog();
            return;
        }
        // A locked scan shows the stored lock message in a dialog that closes the screen.
        if(AppConstants.isScanDlLocked) {
            showLockedDialog();
            return;
        }
        // The scan is started by the view; its captured images come back through
        // setFrontImageByteArray and startScanSuccessAnimation.
        mEditAccountInfoView.onScanDLClick();
        if (!TextUtils.isEmpty(mLoadScreen)) {
            switch (mLoadScreen) {
                case "DRIVER_LICENSE":
                    GATracker.trustedTravelerGATracking("Edit Profile - Driver's License",
                            "Click", "Edit Driver's License - Scan Driver's License");
                    break;
                case "EDIT_ADDRESS":
                    GATracker.trustedTravelerGATracking("Edit Profile - Address",
                            "Click", "Edit Account - Scan Driver's License");
                    break;
            }
        }
    }


    /**
     * Method to handle Address  is made primary after being changed.
     *
     * @param checkBox to check if its checked and show alert dialog accordingly.
     */
    private void onPrimaryAddressClick(CheckBox checkBox) {

        // Validates the whole address first, unchecking the box on failure. Unlike email and
        // phone, there is no comparison: with any primary address known, checking always asks
        // before replacing it.
        boolean checked = checkBox.isChecked();
        if (isValidateUserAddressInfo()) {
            // Unchecking, or having no primary address loaded, sets isAddressPrimary straight from
            // the box.
            if ((mPrimaryAddress != null && checked)) {
                String addressText = mActivity.getResources().getString(R.string.txt_address);
                String title = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_title), addressText);
                String message = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_desc), addressText, addressText);
                showPrimaryFieldChangeDialog(mPrimaryAddress, title, message);
            } else {
                isAddressPrimary = checkBox.isChecked();
            }
        } else {
            checkBox.setChecked(false);
        }
    }


    /**
     * Method to display alert dialog that allows unlinking of the Amazon account from the user's account.
     */
    private void showAmazonUnlinkDialog() {
        // Confirming starts the unlink only when the network is available, and shows progress
        // until the response arrives. Cancel just dismisses the dialog.
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitleIcon(R.drawable.ic_alert);
        dialogData.setTitle(mActivity.getString(R.string.txt_dialog_unlink_txt));
        dialogData.setMessage(mActivity.getString(R.string.txt_dialog_unlink_sub_txt));
        dialogData.setPositiveBtnText(mActivity.getText(R.string.btn_txt_confirm));
        dialogData.setNegativeBtnText(mActivity.getText(R.string.txt_btn_cancel));
        UIUtil.getAlertDialog(mActivity, dialogData);
        // With no network the confirm press does nothing further.
        dialogData.setPositiveBtnClick((dialog, sender) -> {
            if(mActivity.isNetworkAvailable()){
                mActivity.showProgress(true);
                callUnlinkService();
            }
        });
        dialogData.setNegativeBtnClick((dialog, sender) -> dialog.dismiss());
    }


    /**
     * Method to execute service to unlink the Amazon account from the user's account.
     */
    private void callUnlinkService() {
        // Success with a customer marks the session as unlinked and re-runs login bookkeeping,
        // whose database callback then closes the screen. Errors and failures go to the base
        // handlers and hide the activity's progress.
        IResponseListener iResponseListener = new IResponseListener() {
            @Override
            public void onSuccessResponse(Object object) {
                AuthenticationResponse authenticationResponse = (AuthenticationResponse) object;
                Customer customer = authenticationResponse.getCustomer();
                if (customer != null) {
                    AppUtil.setIsUnlink(true);
                    setCustomerLoginData(customer, authenticationResponse);
                }
            }
            @Override
            public void onErrorResponse(Object error) {
                EditAccountInfoPresenter.super.onErrorResponse(error);
                mActivity.dismissProgress();
            }

            @Override
            public void onFailureResponse(Throwable throwable) {
                EditAccountInfoPresenter.super.onFailureResponse(throwable);
                mActivity.dismissProgress();
            }
        };
        // Uses its own listener, so these responses do not reach this presenter's
        // onSuccessResponse.
        startRequest(new UnlinkAmazonAccService(iResponseListener));
    }


    /**
     * Method to set login and user data required.
     */
    private void setCustomerLoginData(Customer customer, AuthenticationResponse authenticationResponse) {
        // mCustomerData must be non-null here. The enhanced elements of the response are kept when
        // present (they hold the edit); otherwise those held before are copied onto the customer.
        if (customer.getEnhancedElements() == null)
            customer.setEnhancedElements(mCustomerData.getEnhancedElements());
        // The response is marked authenticated before AppUtil stores the login data from it, and
        // the Amazon-login flag is cleared.
        authenticationResponse.getResponseInfo().setUserState("AUTHENTICATED");
        CustomerProfileData.getInstance().setCustomer(customer);
        AppConstants.IS_AMAZON_LOGIN = false;
        AppUtil.setUserLoginPrefData(customer, authenticationResponse.getResponseInfo());
        handleCustomerResponse(customer);
        // Clears the stored confirmation number, then refreshes reservations and rentals for the
        // newly stored customer.
        PreferenceManager.putString("confirmationNumber", null);
        retrieveReservationList();
        retrieveRentalsList();
    }


    /**
     * Resets first-login and reservation caches, and replaces stored customer info and the
     * database row. It then refreshes profile rules, make/model and favourite location for the
     * customer in the background. A null customer does nothing.
     */
    private void handleCustomerResponse(Customer customer) {
        if (customer != null) {
            PreferenceManager.putBoolean("isFirstTimeLogin", false);
            PreferenceManager.putBoolean("isfingerprint", true);
            RetrieveReservationResponse.setRetrieveReservationResponse(null);
            PreferenceManager.removeValue("recentReservations");
            LocalyticsUtil.sendCustomDimensions(customer);
            // Remove Customer Info
            UserPreferences.clearCustomerInfo();
            UserPreferences.getInstance().setCustomer(customer);
            callDBUpdate(customer);
            CustomerProfileData.getInstance().setCustomer(customer);
            PersonalDetails personalDetails = customer.getPersonalDetails ();
            TravelPreferences travelPreferences = customer.getTravelPreferences ();
            EnhancedElements enhancedElements = customer.getEnhancedElements ();
            /**
             * Getting profile rules according country code
             */
            if (personalDetails != null) {
                // Both the rules and the make/model requests need a country of residence; without
                // one, neither is sent.
                String countryCode = personalDetails.getCountryCodeOfResidence ();
                if (!TextUtils.isEmpty (countryCode)) {
                    sendProfileRuleRequest (countryCode);
                    /**
                     * Checking if profile enhanceElements enable then call make model from enhancedElements else call from profile travelPreferences
                     */
                    if (AppUtil.showEnhancedProfile ()) {
                        sendMakeModel (enhancedElements, countryCode);
                    } else {
                        sendMakeModel (travelPreferences, countryCode);
                    }
                }
            }
            /**
             * Calling location favourite location
             */
            callLocationSearch (travelPreferences);
        }
    }


    /**
     * Requests the profile rules for the given country; its response arrives in onSuccessResponse
     * like any other request.
     */
    private void sendProfileRuleRequest(String countryCode) {
        if (!TextUtils.isEmpty (countryCode)) {
            ProfileRulesService profileRulesService = new ProfileRulesService (countryCode, this);
            startRequest (profileRulesService);
        }
    }


    /**
     * Only the first make/model entry is considered, and only when it carries a code.
     */
    private void sendMakeModel(TravelPreferences travelPreferences, String countryCode) {
        if (travelPreferences != null) {
            List<MakeModelDetails> makeModelDetailsList = travelPreferences.getMakeModelDetails ();
            if (makeModelDetailsList != null && !makeModelDetailsList.isEmpty ()) {
                MakeModelDetails makeModelDetails = makeModelDetailsList.get (0);
                if (makeModelDetails != null) {
                    if (makeModelDetails.getMakeModelCode () != null) {
                        sendMakeModelRequest (countryCode, makeModelDetails);
                    }
                }
            }
        }
    }


    /**
     * Looks up the favourite location by its code, only when one is stored.
     */
    private void callLocationSearch(TravelPreferences travelPreferences) {
        if (travelPreferences != null) {
            LocationDetails locationDetails = travelPreferences.getFavouriteLocation ();
            if (locationDetails != null && locationDetails.getCode () != null) {
                sendLocationSearchByCode (locationDetails.getCode ());
            }
        }
    }


    /**
     * A recognized user's row is updated; otherwise a new row is inserted, and the insert path
     * also sets the express-consent flag and reloads config. In both cases the DBManager singleton
     * is rebuilt around the new customer, progress hides, and the screen closes when the unlink
     * flag is set.
     */
    private void callDBUpdate(Customer customer) {
        DBUser user = new DBUser (mActivity);
        if (AppUtil.isUserRecognized ()) {
            user.updateData (customer, () -> {
                DBManager.clearInstance ();
                DBManager.setCustomer (customer);
                DBManager.getInstance (mActivity);
                mActivity.dismissProgress ();
                if (AppUtil.getIsUnlink ())
                    finishActivity ();
            });
        } else {
            // The insert callback runs the same rebuild steps as the update path, plus the config
            // request.
            user.insertData (customer, () -> {
                PreferenceManager.putBoolean ("expressConsentDialogShow", true);
                DBManager.clearInstance ();
                DBManager.setCustomer (customer);
                DBManager.getInstance (mActivity);
                callConfigAndContentService (true);
                mActivity.dismissProgress ();
                if (AppUtil.getIsUnlink ())
                    finishActivity ();
            });
        }
    }


    /**
     * Requests config keyed by today's date, formatted yyyy-MM-dd in the default locale; the flag
     * is passed through to the service unchanged.
     */
    private void callConfigAndContentService(boolean isFromUserValidation) {
        @SuppressLint("SimpleDateFormat")
        DateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd", Locale.getDefault ());
        Calendar c = Calendar.getInstance ();
        AemConfigService service = new AemConfigService (dateFormat.format (c.getTime ()), this,
                isFromUserValidation);
        startRequest (service);
    }


    /**
     * Does nothing offline. Each screen key maps to one save path, and keys without a case (the
     * Amazon and deletion screens) do nothing. mLoadScreen must be non-null here, because
     * switching on a null String throws.
     */
    private void sendProfileUpdateRequest() {
        Customer customer;
        if (mActivity.isNetworkAvailable ()) {
            customer = new Customer ();
            // The Customer is filled only by the name and password paths; the others build their
            // own requests.
            switch (mLoadScreen) {
                case "DRIVER_LICENSE":
                    validateFields ();
                    break;
                case "NAME":
                    editNameRequest (customer);
                    break;
                // ADD_ADDRESS skips the no-change check and sends as soon as the form validates.
                case "ADD_ADDRESS":
                    if (isValidateUserAddressInfo ()) {
                        callAddressUpdateService (true);
                    }
                    break;
                case "EDIT_ADDRESS":
                    editAddressRequest ();
                    break;
                case "ADD_PHONE":
                    addPhoneNumberRequest ();
                    break;
                case "EDIT_PHONE":
                    editPhoneNumberRequest ();
                    break;
                // ADD_EMAIL is validated inside callEmailUpdateService, and there is no change
                // check for adds.
                case "ADD_EMAIL":
                    callEmailUpdateService (true);
                    break;
                case "EDIT_EMAIL":
                    editEmailRequest ();
                    break;
                case "ADD_AWD":
                    if (isValidateAWDInfo ()) {
                        callAWDUpdateService (true);
                    }
                    break;
                case "EDIT_AWD":
                    editAwdRequest ();
                    break;
                case "EDIT_EMIAL_PHONE":
                    updateConfirmContactDetails ();
                    break;
                case "PWD":
                    editPasswordRequest (customer);
                    break;
            }
        }
    }


    /**
     * Both fields must pass validation. The contact-info flag is raised before the request so that
     * its builder marks it.
     */
    private void updateConfirmContactDetails() {
        if (validatePhoneEmail ()) {
            String email = Objects.requireNonNull (mEdtEmailId.getText ()).toString ().trim ();
            String phoneNumber = Objects.requireNonNull (mEdtPhoneNumber.getText ()).toString ().trim ();
            isFromUpdateContactInfo = true;
            // Both values are needed for the combined request; an empty one sends nothing.
            if (!(email.isEmpty() || phoneNumber.isEmpty())) {
                callUpdateContactDetailsService (email, phoneNumber);
            }
        }
    }


    /**
     * Sends email and phone together as ADD_PHONE_EMAIL. Enhanced screens send two single-entry
     * arrays; other countries send a Customer with one email and one phone flagged as a
     * contact-info update.
     */
    private void callUpdateContactDetailsService(String email, String phone) {
        ProfileUpdateService.UpdateType updateType = UpdateType.ADD_PHONE_EMAIL;
        this.updateType = updateType;

        mEditAccountInfoView.showProgress (false, this);
        // The branch follows showEnhancedProfile at call time rather than the
        // isEnhanceProfileCountry value stored in onCreate.
        if (AppUtil.showEnhancedProfile ()) {
            JsonArray emailArray = getContactRequest ("email", email);
            JsonArray phoneNumberArray = getContactRequest ("phoneNumber", phone);
            ProfileRequestEP profileRequest = new ProfileRequestEP (emailArray, phoneNumberArray);
            profileRequest.setUpdateContactInfo (true);
            ProfileUpdateService service = new ProfileUpdateService (profileRequest, AppUtil.getMembershipId (), AppUtil.getLastName (), this, updateType);
            startRequest (service);
        } else {
            Customer customer = new Customer ();
            PersonalDetails personalDetails = new PersonalDetails ();
            List<Email> emailList = new ArrayList<> ();
            Email email1 = new Email ();
            email1.setEmail (email);
            emailList.add (email1);
            personalDetails.setEmails (emailList);

            List<PhoneNumber> phoneNumbers = new ArrayList<> ();
            PhoneNumber phoneNumber = new PhoneNumber ();
            phoneNumber.setPhoneNumber (phone);
            phoneNumbers.add (phoneNumber);
            personalDetails.setPhoneNumbers (phoneNumbers);
            personalDetails.setUpdateContactInfo (true);
            customer.setPersonalDetails (personalDetails);
            ProfileRequest profileRequest = new ProfileRequest (customer);
            ProfileUpdateService profileUpdateService = new ProfileUpdateService ((profileRequest),
                    AppUtil.getMembershipId (),
                    AppUtil.getLastName (),
                    this, updateType);
            startRequest (profileUpdateService);
        }
    }


    /**
     * Builds a one-element array that marks the value primary at positionInd 1. Example:
     * ("phoneNumber", "***0100") → operationType UPDATE; ("phoneNumber", "5550100") → ADD.
     */
    private JsonArray getContactRequest(String contactType, String contactDetail) {
        JsonArray contactArray = new JsonArray ();
        JsonObject object = new JsonObject ();
        object.addProperty (contactType, contactDetail);
        object.addProperty ("primary", true);
        object.addProperty ("positionInd", 1);
        // A masked value is an existing entry, anything else is new
        if (contactDetail.contains ("***"))
            object.addProperty ("operationType", "UPDATE");
        else object.addProperty ("operationType", "ADD");
        contactArray.add (object);
        return contactArray;
    }



    /**
     * Both validators run once up front, so both fields show their error state. The return then
     * runs them again, and && stops after an email failure.
     */
    private boolean validatePhoneEmail() {
        isValidPrimaryEmail ();
        isValidPrimaryPhone ();
        return isValidPrimaryEmail () && isValidPrimaryPhone ();
    }


    private boolean isValidPrimaryEmail() {
        String email = mEdtEmailId.getText ().toString ().trim ();
        if (!TextUtils.isEmpty (email)) {
            // This first branch lets a masked prefill pass, which the '*' test below would
            // otherwise reject.
            if (!TextUtils.isEmpty (AppUtil.getEmailId ()) && AppUtil.getEmailId ()
                    .equalsIgnoreCase (email)) {
                mTvIncorrectEmail.setVisibility (View.GONE);
                mLLPrimaryEmail.setBackgroundResource (R.drawable.cardview_border);
                return true;
            }
            // Typed values may not contain '*', so a partly kept mask cannot be submitted as a new
            // address.
            if (!email.contains ("*") && RegExUtil.isValidEmail (email)) {
                mTvIncorrectEmail.setVisibility (View.GONE);
                mLLPrimaryEmail.setBackgroundResource (R.drawable.cardview_border);
                return true;
            } else {
                mTvIncorrectEmail.setVisibility (View.VISIBLE);
                mLLPrimaryEmail.setBackgroundResource (R.drawable.border_red);
                return false;
            }
        } else {
            mTvIncorrectEmail.setVisibility (View.VISIBLE);
            mLLPrimaryEmail.setBackgroundResource (R.drawable.border_red);
            return false;
        }
    }


    /**
     * The same rules as isValidPrimaryEmail applied to the phone: the stored value passes as is,
     * and anything else must be unmasked and match RegExUtil.isValidPhone. Example: stored
     * "***0100" unchanged → true; "***01" → false.
     */
    private boolean isValidPrimaryPhone() {
        String phoneNumber = mEdtPhoneNumber.getText ().toString ().trim ();
        if (!TextUtils.isEmpty (phoneNumber)) {
            if (!TextUtils.isEmpty (AppUtil.getPhoneNumber ()) && AppUtil.getPhoneNumber ()
                    .equalsIgnoreCase (phoneNumber)) {
                mTvIncorrectPhone.setVisibility (View.GONE);
                mLLPrimaryPhone.setBackgroundResource (R.drawable.cardview_border);
                return true;
            }
            if (!phoneNumber.contains ("*") && RegExUtil.isValidPhone (phoneNumber)) {
                mTvIncorrectPhone.setVisibility (View.GONE);
                mLLPrimaryPhone.setBackgroundResource (R.drawable.cardview_border);
                return true;
            } else {
                mLLPrimaryPhone.setBackgroundResource (R.drawable.border_red);
                mTvIncorrectPhone.setVisibility (View.VISIBLE);
                return false;
            }
        } else {
            mLLPrimaryPhone.setBackgroundResource (R.drawable.border_red);
            mTvIncorrectPhone.setVisibility (View.VISIBLE);
            return false;
        }
    }


    /**
     * A number that will be primary, for a customer opted into SMS, is first checked by
     * ValidatePhoneNumberService, and handlePhoneNumberValidationResponse then sends the add.
     * Other numbers are added directly.
     */
    private void addPhoneNumberRequest() {
        if (isValidatePhoneInfo()) {
            // Requires communication preferences on mCustomerData whenever either SMS branch is
            // evaluated.
            if (mPhoneNumber != null && mPhoneNumber.isPrimary() && mCustomerData
                    .getCommunicationPreferences().getOptedInSMS()) {
                updateType = UpdateType.VALIDATE_PH_NUMBER_ADD;
                callPhoneNumberValidateService();
            } else if (mCBPrimaryPhoneNumber.isChecked()
                    && mCustomerData.getCommunicationPreferences().getOptedInSMS()) {
                updateType = UpdateType.VALIDATE_PH_NUMBER_ADD;
                callPhoneNumberValidateService();
            } else {
                callPhoneNumberUpdateService(true);
            }
        }
    }


    /**
     * When neither the number nor the primary flag changed, the screen just closes. Otherwise it
     * uses the same validate-then-update branching as adding, with VALIDATE_PH_NUMBER_UPDATE, so
     * the validated result becomes an UPDATE.
     */
    private void editPhoneNumberRequest() {
        if (isValidatePhoneInfo()) {
            // Closing without a request means no activity result is set, so the caller sees no
            // success message.
            if (!userHasMadeChanges("EDIT_PHONE")) {
                finishActivity();
                return;
            }
            if (mPhoneNumber != null && mPhoneNumber.isPrimary() && mCustomerData
                    .getCommunicationPreferences().getOptedInSMS()) {
                updateType = UpdateType.VALIDATE_PH_NUMBER_UPDATE;
                callPhoneNumberValidateService();
            } else if (mCBPrimaryPhoneNumber.isChecked()
                    && mCustomerData.getCommunicationPreferences().getOptedInSMS()) {
                updateType = UpdateType.VALIDATE_PH_NUMBER_UPDATE;
                callPhoneNumberValidateService();
            } else {
                callPhoneNumberUpdateService(false);
            }
        }
    }



    /**
     * A valid but unchanged address closes the screen without a request. Enhanced screens send a
     * JSON UPDATE entry, and other countries send the whole address as a Customer model.
     */
    private void editAddressRequest() {
        if (isValidateUserAddressInfo()) {
            if (!userHasMadeChanges("EDIT_ADDRESS")) {
                finishActivity();
                return;
            }
            if (isEnhanceProfileCountry) {
                callAddressUpdateService(false);
            } else {
                callAddressUpdateServiceForNonEP();
            }
        }
    }


    /**
     * Sends trimmed first and last names as UPDATE_NAME after validation, closing the screen when
     * nothing differs from the stored names.
     */
    private void editNameRequest(Customer customer) {
        if (isValidateUserNameInfo()) {
            if (!userHasMadeChanges("NAME")) {
                finishActivity();
                return;
            }
            PersonalDetails personalDetails = new PersonalDetails();
            personalDetails.setFirstName(mEtFirstName.getText().toString().trim());
            String middleName = mEtMiddleName.getText().toString().trim();
            // An empty middle name is left unset rather than sent as an empty string.
            if (!TextUtils.isEmpty(middleName)) {
                personalDetails.setMiddleName(middleName);
            }
            personalDetails.setLastName(mEtLastName.getText().toString().trim());
            customer.setPersonalDetails(personalDetails);
            callProfileUpdateService(customer, UpdateType.UPDATE_NAME);
        }
    }


    /**
     * No field validation runs on edit; only the change check gates the request.
     */
    private void editAwdRequest() {
        if (!userHasMadeChanges("EDIT_AWD")) {
            finishActivity();
            return;
        }
        if (isEnhanceProfileCountry) {
            callAWDUpdateService(false);
        } else {
            callAWDUpdateServiceForNonEP();
        }
    }


    /**
     * Validation comes before the change check, so an invalid address keeps the screen open with
     * its error shown.
     */
    private void editEmailRequest() {
        if (isValidateUserEmailInfo()) {
            if (!userHasMadeChanges("EDIT_EMAIL")) {
                finishActivity();
                return;
            }
            if (isEnhanceProfileCountry) {
                callEmailUpdateService (false);
            } else {
                callEmailUpdateForNonEP (mEdtEmail, UpdateType.UPDATE_EMAIL);
            }
        }
    }


    /**
     * With both fields empty, a user flagged mIsLogoutUser gets the validation errors, and others
     * simply leave. Otherwise validation gates an UPDATE_PWD request carrying the old and new
     * passwords.
     */
    private void editPasswordRequest(Customer customer) {
        if (TextUtils.isEmpty(mCpCurrentPasswordEdit.getText().toString())
                && TextUtils.isEmpty(mCpNewPasswordEdit.getText().toString())) {
            // mIsLogoutUser is read from the activity; for such users an empty form is not allowed
            // to close.
            if (mActivity.mIsLogoutUser) {
                isValidateUserPasswordInfo();
            } else {
                finishActivity();
            }
        } else if (isValidateUserPasswordInfo()) {
            PasswordResetDetails passwordResetDetails = new PasswordResetDetails();
            passwordResetDetails.setPassword(mCpNewPasswordEdit.getText().toString());
            passwordResetDetails.setOldPassword(mCpCurrentPasswordEdit.getText().toString());
            customer.setPasswordResetDetails(passwordResetDetails);
            callProfileUpdateService(customer, UpdateType.UPDATE_PWD);
        }
    }


    /**
     * Wraps the trimmed email in a one-item list. The contact-info flag is applied here and then
     * cleared, so it affects only this request.
     */
    private void callEmailUpdateForNonEP(EditText edtEmail, UpdateType updateType) {
        Customer customer1 = new Customer ();
        PersonalDetails personalDetails = new PersonalDetails ();
        Email email = new Email ();
        email.setEmail (edtEmail.getText ().toString ().trim ());
        List<Email> emails = new ArrayList<> ();
        emails.add (email);
        personalDetails.setEmails (emails);
        // Set only after updateConfirmContactDetails raised the flag.
        if (isFromUpdateContactInfo) {
            personalDetails.setUpdateContactInfo (true);
        }
        customer1.setPersonalDetails (personalDetails);
        isFromUpdateContactInfo = false;
        callProfileUpdateService (customer1, updateType);
    }


    /**
     * Validates, then builds one email entry. Update requests carry positionInd when the entry has
     * one. Adds use ADD_EMAIL and edits UPDATE_EMAIL, which handleAuthenticationResponse turns
     * into results 301 and 101.
     */
    private void callEmailUpdateService(boolean isAdd) {
        if (isValidateUserEmailInfo()) {
            JsonArray emailJsonArray = new JsonArray();
            JsonObject object = new JsonObject();
            String email = mEdtEmail.getText().toString().trim();
            // Masked text (containing ***) is left out, so the server keeps the stored address
            // while flags are still updated.
            if (!email.contains("***"))
                object.addProperty("email", email);
            object.addProperty("primary", isEmailPrimary);
            // e-receipt is sent only outside US or CA, matching the row visibility in
            // initEPEditView.
            if (!AppUtil.isCountryUSOrCA(AppUtil.getCCRFromPreference()))
                object.addProperty("optedInEreceipt", isEmailOptedInEReceipt);
            object.addProperty("optedInPromotions", isEmailOptedInPromotions);
            UpdateType updateType;
            if (isAdd) {
                object.addProperty("operationType", "ADD");
                updateType = UpdateType.ADD_EMAIL;
            } else {
                // Edits require mEmail, which is set in edit mode.
                if (mEmail.getPositionInd() != null) {
                    object.addProperty("positionInd", mEmail.getPositionInd());
                }
                object.addProperty("operationType", "UPDATE");
                updateType = UpdateType.UPDATE_EMAIL;
            }
            emailJsonArray.add(object);

            callProfileUpdateService(emailJsonArray, updateType);
        }
    }


    /**
     * Sends the trimmed code and company name as the single discount entry under UPDATE_DISCOUNT.
     */
    private void callAWDUpdateServiceForNonEP() {
        Customer customer1 = new Customer();
        TravelPreferences travelPreferences = new TravelPreferences ();
        DiscountCodes discountCodes = new DiscountCodes ();
        String awdNumber = mEtAWDNumber.getText ().toString ().trim ();
        String companyName = mEtCompanyName.getText ().toString ().trim ();
        // Blank fields are sent as empty strings rather than left out of the request.
        if (!TextUtils.isEmpty (awdNumber)) {
            discountCodes.setDiscountCode (awdNumber);
        } else {
            discountCodes.setDiscountCode ("");
        }
        if (!TextUtils.isEmpty (companyName)) {
            discountCodes.setCompanyName (companyName);
        } else {
            discountCodes.setCompanyName ("");
        }
        List<DiscountCodes> discountCodesList = new ArrayList<> ();
        discountCodesList.add (0, discountCodes);
        travelPreferences.setDiscountCodes (discountCodesList);
        customer1.setTravelPreferences (travelPreferences);
        callProfileUpdateService (customer1, UpdateType.UPDATE_DISCOUNT);
    }


    /**
     * Call Discount update service when user try to edit its
     * existing discount or add a new Discount data.
     *
     * @param fromAdd: should be true for add and false for edit.
     */
    private void callAWDUpdateService(boolean fromAdd) {
        // Change flags are stored for onAWDSuccess tracking. Nothing is sent when neither code,
        // company nor primary flag changed.
        isAWDChanged = checkIfUserAWDAreNotSame();
        isCompanyNameChanged = checkIfUserCompanyNameAreNotSame();
        if (checkIfUserAWDOrCompanyNameAreNotSame()) {
            String awdNumber = mEtAWDNumber.getText().toString().trim();
            String companyName = mEtCompanyName.getText().toString().trim();

            JsonArray jsonArray = new JsonArray();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("discountCode", awdNumber);
            jsonObject.addProperty("companyName", companyName);

            // When the cached enhanced elements exist but hold no discount codes, the entry is
            // sent as primary regardless of the box. Example: no codes yet, box unchecked →
            // primary true. With existing codes, or no enhanced elements at all, the box's flag is
            // sent.
            if (mCustomerData != null && mCustomerData.getEnhancedElements() != null &&
                    (mCustomerData.getEnhancedElements().getDiscountCodes() == null ||
                            mCustomerData.getEnhancedElements().getDiscountCodes().isEmpty())) {
                jsonObject.addProperty("primary", true);
            } else {
                jsonObject.addProperty("primary", isDiscountCodePrimary);
            }

            ProfileUpdateService.UpdateType updateType;
            if (fromAdd) {
                jsonObject.addProperty("operationType", "ADD");
                updateType = ProfileUpdateService.UpdateType.ADD_DISCOUNT;
            } else {
                // Edits require mDiscountCode, whose positionInd identifies the entry to update.
                jsonObject.addProperty("positionInd", mDiscountCode.getPositionInd());
                jsonObject.addProperty("operationType", "UPDATE");
                updateType = ProfileUpdateService.UpdateType.UPDATE_DISCOUNT;
            }

            jsonArray.add(jsonObject);
            callProfileUpdateService(jsonArray, updateType);
        }
    }


    /**
     * Call address update service when user try to edit existing
     * address or add new address. Data contains addressLine1, addressLine2, addressLine3, City,
     * stateCode, PostalCode and phone number.
     */
    private void callAddressUpdateServiceForNonEP() {

        // Builds one address from the trimmed fields with the current country. A state code is
        // added only after a real state was picked. The address phone goes in as the single phone
        // entry, all sent as UPDATE_ADDRESS.
        Customer customer = new Customer();
        PersonalDetails details = new PersonalDetails();

        Address address = new Address();

        address.setAddressLine1(mEtAddressLine1.getText().toString().trim());
        address.setAddressLine2(TextUtils.isEmpty(mEtAddressLine2.getText().toString()) ? "" : mEtAddressLine2.
                getText().toString().trim());
        address.setAddressLine3(TextUtils.isEmpty(mEtAddressLine3.getText().toString()) ? "" : mEtAddressLine3.
                getText().toString().trim());
        address.setCity(mEtCity.getText().toString().trim());
        address.setCountryCode(mCountryCode);
        // mStateData stays null until onItemSelected sees a non-YY state, in which case stateCode
        // is omitted.
        if (mStateData != null && !TextUtils.isEmpty(mStateData.getStateCode())) {
            address.setStateCode(mStateData.getStateCode());
        }
        address.setPostalCode(mEtZipCode.getText().toString());

        // Set the address in Customer model
        List<Address> addressList = new ArrayList<>();
        addressList.add(address);

        details.setAddress(addressList);

        // Non-enhanced countries keep the phone in the address form, so it is sent in the same
        // request.
        PhoneNumber number = new PhoneNumber();
        number.setPhoneNumber(TextUtils.isEmpty(mEtAddressPhoneNumber.getText().toString())
                ? "" : mEtAddressPhoneNumber.getText().toString().trim());

        List<PhoneNumber> phoneNumbers = new ArrayList<>();
        phoneNumbers.add(number);

        details.setPhoneNumbers(phoneNumbers);

        customer.setPersonalDetails(details);

        callProfileUpdateService(customer, ProfileUpdateService.UpdateType.UPDATE_ADDRESS);
    }


    /**
     * Call address update service when user try to edit existing
     * address or add new address. Data contains addressLine1, addressLine2, City,
     * stateCode and PostalCode.
     *
     * @param fromAdd: should be true for add and false for edit.
     */
    private void callAddressUpdateService(boolean fromAdd) {
        JsonArray jsonArray = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        JsonObject jsonObjectDelete = new JsonObject();

        /*
         * Masked values (containing "***") are not sent.
         * set addressLine1
         */
        String addressLine1 = mEtAddressLine1.getText().toString().trim();
        if (!addressLine1.contains("***")) {
            jsonObject.addProperty("addressLine1", addressLine1);
        }
        /* addressLine2 */
        String addressLine2 = mEtAddressLine2.getText().toString();
        if (!TextUtils.isEmpty(addressLine2)) {
            if (!addressLine2.contains("***")) {
                jsonObject.addProperty("addressLine2", addressLine2);
            }
        } else {
            jsonObject.addProperty("addressLine2", "");
            jsonObjectDelete.addProperty("addressLine2", true);
        }
        /* addressLine3 */
        String addressLine3 = mEtAddressLine3.getText().toString();
        if (mCvAddress3.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(addressLine3)) {
            if (!addressLine3.contains("***")) {
                jsonObject.addProperty("addressLine3", addressLine3);
            }
        } else if (mCvAddress3.getVisibility() == View.VISIBLE) {
            jsonObject.addProperty("addressLine3", "");
            jsonObjectDelete.addProperty("addressLine3", true);
        }
        /* city */
        if (mCvCity.getVisibility() == View.VISIBLE) {
            String city = mEtCity.getText().toString().trim();
            if (!city.contains("***")) {
                jsonObject.addProperty("city", city);
            }
        }
        // Country comes from the last populated state list, which is also what the spinner shows.
        jsonObject.addProperty("countryCode", mCountryCode);

        addStateAndZipDetails(jsonObject);

        // Sent on both add and edit, taken from the flag as set by the checkbox or the replace
        // dialog.
        jsonObject.addProperty("primary", isAddressPrimary);

        // Adds the operation type, and for edits the position and deletion list, before the entry
        // is wrapped.
        ProfileUpdateService.UpdateType updateType = getUpdateType(fromAdd, jsonObject, jsonObjectDelete);

        jsonArray.add(jsonObject);
        callProfileUpdateService(jsonArray, updateType);
    }


    /**
     * Identifies the update type and adds the operation details to the request object.
     *
     * @param fromAdd          true for add and false for edit.
     * @param jsonObject       address request object.
     * @param jsonObjectDelete fields to be deleted on update.
     * @return the update type of the request.
     */
    private ProfileUpdateService.UpdateType getUpdateType(boolean fromAdd, JsonObject jsonObject, JsonObject jsonObjectDelete) {
        // Adds set operationType ADD; edits set UPDATE with mAddress's positionInd and the
        // deletion object. Edits require mAddress to be set.
        ProfileUpdateService.UpdateType updateType;
        if (fromAdd) {
            jsonObject.addProperty("operationType", "ADD");
            updateType = ProfileUpdateService.UpdateType.ADD_ADDRESS;
        } else {
            jsonObject.addProperty("positionInd", mAddress.getPositionInd());
            jsonObject.addProperty("operationType", "UPDATE");
            updateType = ProfileUpdateService.UpdateType.UPDATE_ADDRESS;
            jsonObject.add("fieldsToBeDeleted", jsonObjectDelete);
        }
        return updateType;
    }


    /**
     * Add addresses state and zip details.
     *
     * @param jsonObject address request object.
     */
    private void addStateAndZipDetails(JsonObject jsonObject) {
        // State is sent only when its card is visible and a real state was chosen. Postal code is
        // sent when visible and unmasked, even if empty.
        if (mCvState.getVisibility() == View.VISIBLE && mStateData != null &&
                !TextUtils.isEmpty(mStateData.getStateCode())) {
            jsonObject.addProperty("stateCode", mStateData.getStateCode());
        }

        /* zipCode */
        if (mCvZipCode.getVisibility() == View.VISIBLE) {
            String postalCode = mEtZipCode.getText().toString().trim();
            if (!postalCode.contains("***")) {
                jsonObject.addProperty("postalCode", postalCode);
            }
        }
    }


    /**
     * validate phone number if success then could call requests for updating phone number.
     */
    private void callPhoneNumberValidateService() {
        // The caller has already set a VALIDATE updateType, so the response is routed to
        // handlePhoneNumberValidationResponse.
        mEditAccountInfoView.showProgress(false, this);
        startRequest(new ValidatePhoneNumberService(mEdtPhone.getText().toString(), this));
    }


    /**
     * Call phone update service when user try to edit its
     * existing phone or add a new phone data.
     *
     * @param fromAdd: should be true for add and false for edit.
     */
    private void callPhoneNumberUpdateService(boolean fromAdd) {
        // Masked numbers are left out so the server keeps the stored one. Adds use ADD_PH_NUMBER
        // and edits UPDATE_PH_NUMBER.
        JsonArray jsonArray = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        String phoneNumber = mEdtPhone.getText().toString();
        if (!phoneNumber.contains("***")) {
            jsonObject.addProperty("phoneNumber", phoneNumber);
        }
        // isPhonePrimary as last set by the checkbox or the replace dialog.
        jsonObject.addProperty("primary", isPhonePrimary);
        ProfileUpdateService.UpdateType updateType;

        if (fromAdd) {
            jsonObject.addProperty("operationType", "ADD");
            updateType = ProfileUpdateService.UpdateType.ADD_PH_NUMBER;
        } else {
            // Edits require mPhoneNumber; the position is sent only when the entry has one.
            if (mPhoneNumber.getPositionInd() != null) {
                jsonObject.addProperty("positionInd", mPhoneNumber.getPositionInd());
            }
            jsonObject.addProperty("operationType", "UPDATE");
            updateType = ProfileUpdateService.UpdateType.UPDATE_PH_NUMBER;
        }

        jsonArray.add(jsonObject);
        callProfileUpdateService(jsonArray, updateType);
    }


    /**
     * Check if user has made changes from input data or not.
     *
     * @param screenType screen type of the form user has opened.
     * @return true is user has made changes else false.
     */
    private boolean userHasMadeChanges(String screenType) {
        // Delegates to the check for one kind of entry. Unknown keys such as the license or
        // password screens report no change.
        boolean changed = false;

        switch (screenType) {
            case "ADD_PHONE":
            case "EDIT_PHONE":
                changed = checkIfPhoneNoAreNotSame();
                break;

            case "ADD_ADDRESS":
            case "EDIT_ADDRESS":
                changed = checkIfUserAddressAreNotSame();
                break;

            case "NAME":
                changed = checkIfUserNamesAreNotSame();
                break;

            case "ADD_AWD":
            case "EDIT_AWD":
                changed = checkIfUserAWDOrCompanyNameAreNotSame();
                break;

            case "ADD_EMAIL":
            case "EDIT_EMAIL":
                changed = checkIfEmailDataChanged();
                break;

            default:
                break;
        }

        return changed;
    }


    /**
     * Check user has changed previous email data.
     *
     * @return true if data has been changed else false.
     */
    private boolean checkIfEmailDataChanged() {
        // For an entry being edited, any difference in primary, promotions, e-receipt or address
        // (ignoring case) counts, and a null flag on the entry is treated as unchanged. For an
        // add, any ticked box or any typed text counts. Non-enhanced countries compare only the
        // address with the first stored email.
        boolean changed = false;
        if (isEnhanceProfileCountry) {
            if (mEmail != null) {
                boolean primaryChanged = false, optedChanged = false,
                        eReceiptChanged = false, emailChanged = false;
                // Requires mEmail's address to be non-null for the comparison below.
                if (mEmail.isPrimary() != null) {
                    primaryChanged = mEmail.isPrimary() != isEmailPrimary;
                }
                optedChanged = mEmail.isOptedInPromotions() != isEmailOptedInPromotions;

                if (mEmail.isOptedInEReceipt() != null) {
                    eReceiptChanged = mEmail.isOptedInEReceipt() != isEmailOptedInEReceipt;
                }
                emailChanged = !mEmail.getEmail().equalsIgnoreCase(mEdtEmail.getText().toString());

                changed = primaryChanged || optedChanged || eReceiptChanged || emailChanged;
            } else {
                // Example: add screen, nothing typed, promotions ticked → changed, so back asks
                // before discarding.
                changed = isEmailPrimary || isEmailOptedInPromotions ||
                        isEmailOptedInEReceipt || !TextUtils.isEmpty(mEdtEmail.getText().toString());
            }
        } else {
            // An absent stored email compares as "", so any typed text counts as a change.
            String mailData = "";

            if (mPersonalDetails != null && mPersonalDetails.getEmails() != null && !mPersonalDetails.getEmails().isEmpty()) {
                mailData = mPersonalDetails.getEmails().get(0).getEmail();
            }
            changed = !mailData.equalsIgnoreCase(mEdtEmail.getText().toString());
        }
        return changed;
    }


    /**
     * Check user has changed previous AWD or Company Name.
     *
     * @return true if AWD or Company Name has been changed else false.
     */
    private boolean checkIfUserAWDOrCompanyNameAreNotSame() {
        // On enhanced edits, the primary flag, code or company name (ignoring case, empty stored
        // values as "") decide. Adds count any tick or text. Other countries compare code and
        // company with the first stored entry.
        boolean changed = false;
        if (isEnhanceProfileCountry) {
            if (mDiscountCode != null) {
                boolean primaryChanged = false, awdChanged = false, companyNameChanged = false;

                primaryChanged = mDiscountCode.isPrimary() != isDiscountCodePrimary;
                String awdNumber = TextUtils.isEmpty(mDiscountCode.getDiscountCode()) ? "" : mDiscountCode.getDiscountCode();
                awdChanged = mEtAWDNumber != null &&
                        !awdNumber.equalsIgnoreCase(mEtAWDNumber.getText().toString());

                String companyName = TextUtils.isEmpty(mDiscountCode.getCompanyName()) ? "" : mDiscountCode.getCompanyName();
                companyNameChanged = mEtCompanyName != null &&
                        !companyName.equalsIgnoreCase(mEtCompanyName.getText().toString());


                changed = primaryChanged || awdChanged || companyNameChanged;
            } else {
                // Requires both discount fields to have been looked up, which initEditAddAWDInfo
                // does.
                changed = isDiscountCodePrimary || !TextUtils.isEmpty(mEtAWDNumber.getText().toString()) ||
                        !TextUtils.isEmpty(mEtCompanyName.getText().toString());
            }
        } else {
            // Company changes alone also count, so editing just the company name sends a request.
            changed = checkIfUserAWDAreNotSame() || checkIfUserCompanyNameAreNotSame();
        }
        return changed;
    }


    /**
     * Check user has changed previous AWD.
     *
     * @return true if AWD has been changed else false.
     */
    private boolean checkIfUserAWDAreNotSame() {
        // A null or empty stored code compares as "", so typing into an empty field counts as a
        // change. Example: stored "A123", typed "a123" → unchanged.
        boolean changed;

        if (isEnhanceProfileCountry) {
            String mDiscountCodeAvis = "";
            if (mDiscountCode != null && !TextUtils.isEmpty(mDiscountCode.getDiscountCode())) {
                mDiscountCodeAvis = mDiscountCode.getDiscountCode();
            }
            // if discount text view value is not matched with its new text.
            changed = mEtAWDNumber != null &&
                    !mDiscountCodeAvis.equalsIgnoreCase(mEtAWDNumber.getText().toString());
        } else {
            // Falls back to "" when there are no travel preferences or no codes.
            String awdAvis = getDiscountCode("");

            // if discount text view value is not matched with its new text.
            changed = mEtAWDNumber != null &&
                    !awdAvis.equalsIgnoreCase(mEtAWDNumber.getText().toString());
        }


        return changed;
    }


    /**
     * Get the first saved discount code, or the given default when there is none.
     *
     * @param discountCodeAvis default value.
     * @return the discount code.
     */
    private String getDiscountCode(String discountCodeAvis) {
        // Returns the given default when there is no list; otherwise the first entry's code, or ""
        // when that entry is null or empty.
        if (mTravelPreferences != null) {
            List<DiscountCodes> discountCodes = mTravelPreferences.getDiscountCodes();
            if (discountCodes != null && !discountCodes.isEmpty()) {
                if (discountCodes.get(0) != null && !TextUtils.isEmpty(discountCodes.get(0).getDiscountCode())) {
                    discountCodeAvis = discountCodes.get(0).getDiscountCode();
                } else {
                    discountCodeAvis = "";
                }
            }
        }
        return discountCodeAvis;
    }


    /**
     * Check user has changed previous Company Name.
     *
     * @return true if Company Name has been changed else false.
     */
    private boolean checkIfUserCompanyNameAreNotSame() {
        // Same comparison as checkIfUserAWDAreNotSame, applied to the company name.
        boolean changed;

        if (isEnhanceProfileCountry) {
            String mCompanyNameEP = "";
            if (mDiscountCode != null && !TextUtils.isEmpty(mDiscountCode.getCompanyName())) {
                mCompanyNameEP = mDiscountCode.getCompanyName();
            }
            // if company name text view value is not matched with its new text.
            changed = mEtCompanyName != null &&
                    !mCompanyNameEP.equalsIgnoreCase(mEtCompanyName.getText().toString());
        } else {
            String companyNameAvis = getCompanyName("");

            // if company name text view value is not matched with its new text.
            changed = mEtCompanyName != null &&
                    !companyNameAvis.equalsIgnoreCase(mEtCompanyName.getText().toString());
        }

        return changed;
    }


    /**
     * Get the first saved company name, or the given default when there is none.
     *
     * @param companyNameAvis default value.
     * @return the company name.
     */
    private String getCompanyName(String companyNameAvis) {
        // Returns the default when there is no list; otherwise the first entry's company name, or
        // "" when absent.
        if (mTravelPreferences != null) {
            List<DiscountCodes> discountCodes = mTravelPreferences.getDiscountCodes();
            if (discountCodes != null && !discountCodes.isEmpty()) {
                if (discountCodes.get(0) != null && !TextUtils.isEmpty(discountCodes.get(0).getCompanyName())) {
                    companyNameAvis = discountCodes.get(0).getCompanyName();
                } else {
                    companyNameAvis = "";
                }
            }
        }
        return companyNameAvis;
    }


    /**
     * Check if user names have been changed from last time entered.
     *
     * @return true if user name has been changed else false.
     */
    private boolean checkIfUserNamesAreNotSame() {
        /* check if user has the previously saved data. */
        if (mPersonalDetails != null) {
            /* check if first names are not equal. */
            if (!mPersonalDetails.getFirstName().equalsIgnoreCase(mEtFirstName.getText().toString())) {
                return true;
            }

        /* check if last names are not equal. */
            if (!mPersonalDetails.getLastName().equalsIgnoreCase(mEtLastName.getText().toString())) {
                return true;
            }

        /* check if middle names are not equal. */
            String middleNameProfile = mPersonalDetails.getMiddleName();
            // The middle name counts as unchanged only when both sides are empty, or both are
            // non-empty and equal ignoring case. Example: stored "Lee", typed " lee " → trimmed
            // "lee" → unchanged, false.
            String middleNameDialog = mEtMiddleName.getText().toString().trim();
            if (TextUtils.isEmpty(middleNameProfile) &&
                    TextUtils.isEmpty(middleNameDialog)) {
                return false;
            } else if (!TextUtils.isEmpty(middleNameProfile) &&
                    !TextUtils.isEmpty(middleNameDialog) &&
                    middleNameProfile.equalsIgnoreCase(middleNameDialog)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Check user address fields have been changed from the first time entered entries or data fetched from
     * profile.
     *
     * @return true if any of the addresses have been changed else false.
     */
    private boolean checkIfUserAddressAreNotSame() {
        // Resets the flags and fills them through the country-specific check, then rebuilds
        // mGAAddressArrayList from them. The primary-flag change counts but is not tracked, and
        // phone changes count only for non-enhanced countries.
        boolean changed = false;
        address1Changed = address2Changed = address3Changed = cityChanged = zipCodeChanged = stateChanged =
                isPrimaryAddressChanged = phoneNumberChanged = false;
        if (isEnhanceProfileCountry) {
            checkForEPCountryAddress();
        } else {
            if (mPersonalDetails != null && mPersonalDetails.getAddress() != null && mPersonalDetails.getPhoneNumbers() != null) {
                checkForNonEPCountryAddress();
            }
        }
        // Rebuilt on every call, so it lists only the fields that differ at the latest save or
        // back press.
        mGAAddressArrayList = new ArrayList<>();
        if (address1Changed) {
            mGAAddressArrayList.add("Success_AccountManagement_ContactInfo_AddressLine1");
        }
        if (address2Changed) {
            mGAAddressArrayList.add("Success_AccountManagement_ContactInfo_AddressLine2");
        }
        if (address3Changed) {
            mGAAddressArrayList.add("Success_AccountManagement_ContactInfo_AddressLine3");
        }
        if (cityChanged) {
            mGAAddressArrayList.add("Success_AccountManagement_ContactInfo_City");
        }
        if (zipCodeChanged) {
            mGAAddressArrayList.add("Success_AccountManagement_ContactInfo_Zip");
        }
        if (stateChanged) {
            mGAAddressArrayList.add("Success_AccountManagement_ContactInfo_StateProvince");
        }
        // Enhanced screens have no phone in the address form, so their result leaves
        // phoneNumberChanged out.
        if (!isEnhanceProfileCountry) {
            if (phoneNumberChanged) {
                mGAAddressArrayList.add("Success_AccountManagement_ContactInfo_Phone");
            }
            changed = isPrimaryAddressChanged || address1Changed || address2Changed || address3Changed || cityChanged || zipCodeChanged
                    || stateChanged || phoneNumberChanged;

        } else {
            changed = isPrimaryAddressChanged || address1Changed || address2Changed || address3Changed || cityChanged || zipCodeChanged || stateChanged;
        }
        return changed;
    }


    /**
     * Check non enhanced profile address details has been changed or not.
     */
    private void checkForNonEPCountryAddress() {
        mGAAddressArrayList = new ArrayList<>();
        List<Address> mAddressList = mPersonalDetails.getAddress();
        List<PhoneNumber> phoneNumberList = mPersonalDetails.getPhoneNumbers();
        // An empty address list leaves every address flag false, so only a phone difference can
        // report a change.
        if (mAddressList != null && !mAddressList.isEmpty()) {
            Address mAddress = mPersonalDetails.getAddress().get(0);
            if (mAddress != null) {
                if (TextUtils.isEmpty(mAddress.getAddressLine1())) {
                    address1Changed = true;
                } else {
                    address1Changed = !TextUtils.isEmpty(mAddress.getAddressLine1())
                            && !mAddress.getAddressLine1().equalsIgnoreCase(mEtAddressLine1.getText().toString());
                }
                address2Changed = isUserAddressChanged(mAddress.getAddressLine2(), mEtAddressLine2.getText().toString());
                address3Changed = mCvAddress3.getVisibility() == View.VISIBLE &&
                        isUserAddressChanged(mAddress.getAddressLine3(), mEtAddressLine3.getText().toString());
                cityChanged = mCvCity.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getCity()) &&
                        !mAddress.getCity().equalsIgnoreCase(mEtCity.getText().toString());
                zipCodeChanged = mCvZipCode.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getPostalCode()) &&
                        !mAddress.getPostalCode().equalsIgnoreCase(mEtZipCode.getText().toString());
                // Compares with mStateData, the last real spinner choice, which must be set when
                // the state card is visible and a stored state exists.
                stateChanged = mCvState.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAddress.getStateCode()) &&
                        !mAddress.getStateCode().equalsIgnoreCase(mStateData.getStateCode());
            }
        }
        // Requires the first stored phone to have a non-null number.
        if (phoneNumberList != null && !phoneNumberList.isEmpty()) {
            PhoneNumber mPhoneNumber = mPersonalDetails.getPhoneNumbers().get(0);
            phoneNumberChanged = mPhoneNumber != null && !mPhoneNumber.getPhoneNumber().
                    equalsIgnoreCase(mEtAddressPhoneNumber.getText().toString());
        }
    }



    /**
     * On edit, city and postal code also count when filled in for the first time, and state is
     * compared only once a state was chosen. On add, any filled field, a chosen visible state, or
     * a ticked primary counts.
     */
    private void checkForEPCountryAddress() {
        if (mAddress != null) {

            address1Changed = ((TextUtils.isEmpty(mAddress.getAddressLine1())) || (!TextUtils.isEmpty(mAddress.getAddressLine1())
                    && !mAddress.getAddressLine1().equalsIgnoreCase(mEtAddressLine1.getText().toString())));

            address2Changed = isUserAddressChanged(mAddress.getAddressLine2(), mEtAddressLine2.getText().toString());

            address3Changed = (mCvAddress3.getVisibility() == View.VISIBLE)
                    && isUserAddressChanged(mAddress.getAddressLine3(), mEtAddressLine3.getText().toString());

            // Example: stored city empty, typed "Leeds" → changed; stored "Leeds", typed "leeds" →
            // unchanged.
            cityChanged = (mCvCity.getVisibility() == View.VISIBLE)
                    && ((!TextUtils.isEmpty(mAddress.getCity()) && !mAddress.getCity().equalsIgnoreCase(mEtCity.getText().toString()))
                    || (TextUtils.isEmpty(mAddress.getCity()) && !TextUtils.isEmpty(mEtCity.getText().toString())));

            zipCodeChanged = (mCvZipCode.getVisibility() == View.VISIBLE)
                    && ((!TextUtils.isEmpty(mAddress.getPostalCode()) && !mAddress.getPostalCode().equalsIgnoreCase(mEtZipCode.getText().toString()))
                    || (TextUtils.isEmpty(mAddress.getPostalCode()) && !TextUtils.isEmpty(mEtZipCode.getText().toString())));

            // With no state chosen, stateChanged keeps the false set by the caller.
            if (mStateData != null)
                stateChanged = (mCvState.getVisibility() == View.VISIBLE) && !TextUtils.isEmpty(mAddress.getStateCode())
                        && !mAddress.getStateCode().equalsIgnoreCase(mStateData.getStateCode());

            // Lets a primary-only change count, since the text fields may all be the same.
            isPrimaryAddressChanged = mAddress.isPrimary() != isAddressPrimary;
        } else {
            address1Changed = !TextUtils.isEmpty(mEtAddressLine1.getText());
            address2Changed = !TextUtils.isEmpty(mEtAddressLine2.getText());
            address3Changed = !TextUtils.isEmpty(mEtAddressLine3.getText());
            cityChanged = !TextUtils.isEmpty(mEtCity.getText());
            zipCodeChanged = !TextUtils.isEmpty(mEtZipCode.getText());
            stateChanged = (mCvState.getVisibility() == View.VISIBLE) && (mStateData != null) && !TextUtils.isEmpty(mStateData.getStateCode());
            isPrimaryAddressChanged = isAddressPrimary;
        }
    }


    /**
     * For an existing entry, the number (ignoring case) or the primary flag decides, and the phone
     * tracking event is sent on every such check, before the result is known. On add, any text or
     * a ticked box counts.
     */
    private boolean checkIfPhoneNoAreNotSame() {
        if (mPhoneNumber != null) {
            GATracker.accountGATracking("Success_AccountManagement_ContactInfo_Phone");
            return !mPhoneNumber.getPhoneNumber().equalsIgnoreCase(mEdtPhone.getText().toString()) ||
                    (isPhonePrimary != mPhoneNumber.isPrimary());
        } else {
            return !TextUtils.isEmpty(mEdtPhone.getText().toString().trim()) || isPhonePrimary;
        }
    }


    /**
     * True when exactly one side is empty, or both are non-empty and differ ignoring case.
     * Example: (null, "") → false; ("Flat 2", "flat 2") → false; ("", "Flat 2") → true.
     */
    private boolean isUserAddressChanged(String address, String typedAddress) {
        return ((!TextUtils.isEmpty(address) || !TextUtils.isEmpty(typedAddress)) &&
                (TextUtils.isEmpty(address) && !TextUtils.isEmpty(typedAddress) ||
                        TextUtils.isEmpty(typedAddress) && !TextUtils.isEmpty(address) ||
                        (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(typedAddress) && !address.equalsIgnoreCase(typedAddress))));
    }


    /**
     * Sends entry-level requests for enhanced countries. It records updateType for the response,
     * shows progress, and applies the contact-info flag once before clearing it.
     */
    private void callProfileUpdateService(JsonArray requestData,
                                          ProfileUpdateService.UpdateType updateType) {
        this.updateType = updateType;
        mEditAccountInfoView.showProgress(false, this);

        ProfileRequestEP profileRequestEP = new ProfileRequestEP(requestData, updateType);
        // Flag raised by updateConfirmContactDetails; cleared below whether or not it was set.
        if (isFromUpdateContactInfo)
            profileRequestEP.setUpdateContactInfo(true);
        String membershipId = AppUtil.getMembershipId();
        String lastName = AppUtil.getLastName();
        isFromUpdateContactInfo = false;
        startRequest(new ProfileUpdateService(profileRequestEP, membershipId, lastName, this, updateType));
    }


    /**
     * Sends whole-model requests used by non-enhanced countries and by the name and password
     * forms; it records updateType and shows progress.
     */
    private void callProfileUpdateService(Customer requestData,
                                          ProfileUpdateService.UpdateType updateType) {
        this.updateType = updateType;
        mEditAccountInfoView.showProgress(false, this);
        ProfileRequest profileRequest = new ProfileRequest(requestData);
        startRequest(new ProfileUpdateService(profileRequest, AppUtil.getMembershipId(), AppUtil.getLastName(), this, updateType));
    }



    /**
     * Called when the progress view's cancel is used, since this presenter was passed to
     * showProgress.
     */
    @Override
    public void onCancelRequest() {
        cancelRequest();
    }


    /**
     * Progress hides and the scan animation views reset before any handling. An error code of
     * 30033 with a profile-lock type goes straight to the base handler. Other errors with a type
     * go to checkForErrorType, and untyped ones go to the base handler, with a failure event first
     * when the profile-delete service reported them.
     */
    @Override
    public void onErrorResponse(Object error) {
        mEditAccountInfoView.dismissProgress();
        showScanViews();

        // Errors reaching this presenter are expected to be ResponseInfo; a null one is ignored
        // after the reset.
        ResponseInfo errorInfo = (ResponseInfo) error;

        // Requires a non-null error code whenever errorInfo is present.
        if (errorInfo != null && errorInfo.getErrorCode().intValue() != 0 &&
                errorInfo.getErrorCode().intValue() == 30033 &&
                !TextUtils.isEmpty(errorInfo.getErrorType()) && (errorInfo.getErrorType().equalsIgnoreCase("PROFILE_LOCKED_OUT") || errorInfo.getErrorType().equalsIgnoreCase("PRF_LCK"))) {
            super.onErrorResponse(error);
        } else if (errorInfo != null) {

            if (!TextUtils.isEmpty(errorInfo.getServiceName()) && (errorInfo.getServiceName().equalsIgnoreCase(AemConfigService.class.getSimpleName()) || errorInfo.getServiceName().equalsIgnoreCase(MakeModelService.class.getSimpleName())))
                LogUtil.d("TAG", "Ignore Errors for BG services");

            // An error with a type is shown once by checkForErrorType (which falls back to the
            // base handler); one without a type goes to the base handler here.
            if (errorInfo.getErrorType() != null)
                checkForErrorType(error, errorInfo);
            else {
                // Tags the delete failure event with the service's message and code under event
                // parameters 49 and 29.
                if (!TextUtils.isEmpty(errorInfo.getServiceName()) && ProfileDeleteService.class.getSimpleName().equalsIgnoreCase(errorInfo.getServiceName())) {
                    SparseArray<String> eventParams = new SparseArray<>();
                    eventParams.put(49, errorInfo.getErrorMessage());
                    eventParams.put(29, String.valueOf(errorInfo.getErrorCode()));
                    GATracker.getInstance().trackAccountDeleteEvent("Account Status", "Customer Profile Events", "Submit_Account_Delete", "Account_Delete_Failure", eventParams);
                }
                super.onErrorResponse(error);
            }
        }
    }


    /**
     * Maps error types, ignoring case, to actions. Do-not-rent and profile lock log out and show a
     * lock dialog once data is cleared. Scan-limit types set the global scan lock. License reading
     * failures offer a retry scan, and credit or verification errors show a dialog that closes the
     * screen. Other types fall through to the logout, code and base-handler cases.
     */
    private void checkForErrorType(Object error, ResponseInfo errorInfo) {
        String type = errorInfo.getErrorType();
        // Sets both lock flags and keeps the message, so removeData shows the do-not-rent dialog
        // after the logout response.
        if (type.equalsIgnoreCase("TT_DO_NOT_RENT")) {
            isProfileLocked = true;
            isDoNotRentLocked = true;
            profileLockedMessage = errorInfo.getErrorMessage();
            sendLogoutRequest();
        } else if (type.equalsIgnoreCase("TT_VERIFICATION_FAILURE_MAX_RETRY_ATTEMPTS_EXCEEDED")) {
            AppConstants.isScanDlLocked = true;
            AppConstants.scanDlLockedMessage = errorInfo.getErrorMessage();
            showLockedDialog();
        } else if (type.equalsIgnoreCase("TT_DL_IMAGE_PROCESSING_FAILURE") ||
                type.equalsIgnoreCase("TT_DL_ EXTRACTION_PROCESSING_FAILURE") ||
                type.equalsIgnoreCase("TT_DL_ESF_VERIFICATION_FAILURE") ||
                type.equalsIgnoreCase("TT_DL_MRZ_VERIFICATION_FAILURE") ||
                type.equalsIgnoreCase("TT_DL_GENERAL_VERIFICATION_FAILURE")) {
            // The retry dialog restores the form and starts a new scan.
            showErrorAlertOpenScanAgain(mActivity.getString(R.string.error_scanning_license), errorInfo.getErrorMessage());
        } else if (type.equalsIgnoreCase("TT_CREDIT_HEADER_CHECK_FAILURE")) {
            GATracker.trustedTravelerGATracking("Trusted Traveler Registration - Enrollment", "Not Found", "Credit Header Search");
            errorDialogForTT(R.string.err_title_credit_header, errorInfo.getErrorMessage());
        } else if (type.equalsIgnoreCase("TT_DL_EXPIRED")) {
            showErrorAlertOpenScanAgain(mActivity.getString(R.string.err_title_driver_license_expired), errorInfo.getErrorMessage());
        } else if (type.equalsIgnoreCase("TT_PROFILE_LOCKED_OUT") || type.equalsIgnoreCase("TT_PRF_LCK")) {
            // Like do-not-rent, but the dialog uses the profile-lock title, since
            // isDoNotRentLocked is left as it was.
            isProfileLocked = true;
            profileLockedMessage = errorInfo.getErrorMessage();
            sendLogoutRequest();
        } else if (type.equalsIgnoreCase("TT_DOC_VERIFICATION_ERROR") || type.equalsIgnoreCase("TT_CREDIT_HEADER_CHECK_ERROR")) {
            // These dialogs close the screen when their button is pressed.
            errorDialogForTT(R.string.system_error_dialog_title, errorInfo.getErrorMessage());
        } else if (type.equalsIgnoreCase("DL_MAX_ATTEMPTS_EXCEEDED")) {
            // Locks scanning like the max-retry type, but shows its own max-attempt title and
            // closes the screen from that dialog.
            AppConstants.isScanDlLocked = true;
            AppConstants.scanDlLockedMessage = errorInfo.getErrorMessage();
            errorDialogForTT(R.string.err_title_max_attempt, errorInfo.getErrorMessage());
        } else if (isLogoutServiceCalled) {
            // An error from the logout itself still clears local data, so the user ends up logged
            // out.
            isLogoutServiceCalled = false;
            removeData();
        } else if (errorInfo.getErrorCode().intValue() != 0 &&
                errorInfo.getErrorCode().intValue() == 600023) {
            // Shows the server's message in a plain OK dialog that keeps the screen open.
            showError(errorInfo.getErrorMessage());
        } else {
            // mLoadScreen must be non-null here. Only the contact-details screen with a message
            // sends a failure event before the base handler shows the error.
            if (mLoadScreen.equalsIgnoreCase("EDIT_EMIAL_PHONE") && !TextUtils.isEmpty(errorInfo.getErrorMessage())) {
                SparseArray<String> eventParams = new SparseArray<>();
                eventParams.put(49, errorInfo.getErrorMessage());
                eventParams.put(29, String.valueOf(errorInfo.getErrorCode()));
                GATracker.getInstance().trackEventWithScreen("My Contact Details", "Customer Profile Events", "Fail_AccountManagement_ContactInfo_Update",
                        AppUtil.getMembershipId(), eventParams);
            }
            super.onErrorResponse(error);
        }
    }


    /**
     * The single button closes the screen after the title and message are shown.
     */
    private void errorDialogForTT(int string, String errorMessage) {
        TTCustomDialog.SingleButtonClickListener singleButtonClickListener = this::finishActivity;
        UIUtil.showTTSingleButtonDialogWithTitleAndMessage(mActivity, mActivity.getString(string),
                errorMessage, singleButtonClickListener, mActivity.getString(R.string.txt_btn_continue));
    }


    /**
     * Plain alert that only dismisses itself, leaving the form open for correction.
     */
    private void showError(String errorMessage) {
        DialogData data = new DialogData();
        data.setIcon(R.drawable.ic_alert);
        data.setMessage(errorMessage);
        data.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
        data.setPositiveBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.showAlertDialog(mActivity, data);
    }



    /**
     * Logout results clear local data and stop. A license-scan result is applied first, then
     * authentication results are handled by updateType. Plain Response results cover phone
     * validation and account deletion.
     */
    @Override
    public void onSuccessResponse(Object result) {
        super.onSuccessResponse(result);
        mEditAccountInfoView.dismissProgress();
        // Progress has already been hidden, and removeData hides it again in its database
        // callback.
        if (result instanceof LogoutResponse) {
            removeData();
            return;
        }

        // Not an else-if, so a scan response that is also an AuthenticationResponse or Response
        // continues into the branches below.
        if (result instanceof DLScanVerificationResponse)
            handleDLScanResponse((DLScanVerificationResponse) result);

        if (result instanceof AuthenticationResponse) {
            handleAuthenticationResponse((AuthenticationResponse) result);
        } else if (result instanceof Response) {
            Response response = (Response) result;

            // Other update types with a plain Response fall through without action.
            if (updateType != null) {
                switch (updateType) {
                    case VALIDATE_PH_NUMBER_ADD:
                        handlePhoneNumberValidationResponse(response, true);
                        break;
                    case VALIDATE_PH_NUMBER_UPDATE:
                        handlePhoneNumberValidationResponse(response, false);
                        break;
                    case DELETE_PROFILE:
                        GATracker.getInstance().trackAccountDeleteEvent("Account Status", "Customer Profile Events", "Submit_Account_Delete", "Account_Delete_Success", null);
                        mEditAccountInfoView.loadHomeScreen("ACCOUNT_DELETION");
                        break;
                }
            }
        }

    }


    /**
     * A returned customer is first saved as the logged-in profile, with the unlink-close flag set
     * only for the Amazon link. Then updateType picks the cache update and result: 101 for
     * updates, 201 for deletions, 301 for adds and contact updates, which finishActivityWithResult
     * turns into messages.
     */
    private void handleAuthenticationResponse(AuthenticationResponse response) {
        Customer customer = response.getCustomer();
        if (customer != null) {
            // The flag makes callDBUpdate close the screen after the database write, which is how
            // a completed Amazon link returns.
            AppUtil.setIsUnlink(updateType != null && updateType == ProfileUpdateService.UpdateType.AMAZON_LINK_PROFILE);
            setCustomerLoginData(customer, response);
        }

        if (updateType != null) {
            switch (updateType) {
                case UPDATE_PWD:
                    GATracker.accountGATracking("Success_AccountManagement_LoginInformation");
                    // Clears days-remaining-to-reset on the cached customer after the password
                    // change.
                    Customer customerData = CustomerProfileData.getInstance().getCustomer();
                    if (customerData != null && customerData.getPersonalDetails() != null && customerData.getPersonalDetails().getDaysRemainToResetPassword() != null)
                        customerData.getPersonalDetails().setDaysRemainToResetPassword(null);

                    finishActivityWithResult(101, mActivity.getResources().getString(R.string.txt_password));
                    break;
                case UPDATE_ADDRESS:
                    onAddressSuccess(response);
                    finishActivityWithResult(101, mActivity.getResources().getString(R.string.txt_address));
                    break;
                case ADD_ADDRESS:
                    onAddressSuccess(response);
                    finishActivityWithResult(301, String.format(mActivity.getResources().getString(R.string.txt_added_success), mActivity.getResources().getString(R.string.txt_address_small)));
                    break;
                case UPDATE_EMAIL:
                    onEmailSuccess(response);
                    finishActivityWithResult(101, mActivity.getResources().getString(R.string.txt_email_address));
                    break;
                case ADD_EMAIL:
                    onEmailSuccess(response);
                    finishActivityWithResult(301, String.format(mActivity.getResources().getString(R.string.txt_added_success), mActivity.getResources().getString(R.string.txt_email_address_small)));
                    break;
                case UPDATE_PH_NUMBER:
                    onPhoneSuccess(response);
                    finishActivityWithResult(101, mActivity.getResources().getString(R.string.txt_phone_no));
                    break;
                case ADD_PH_NUMBER:
                    onPhoneSuccess(response);
                    finishActivityWithResult(301, String.format(mActivity.getResources().getString(R.string.txt_added_success), mActivity.getResources().getString(R.string.txt_phone_number_small)));
                    break;
                case DELETE_ADDRESS:
                    onAddressSuccess(response);
                    finishActivityWithResult(201, mActivity.getResources().getString(R.string.txt_address));
                    break;
                case DELETE_PH_NUMBER:
                    onPhoneSuccess(response);
                    finishActivityWithResult(201, mActivity.getResources().getString(R.string.txt_phone_no));
                    break;
                case DELETE_EMAIL:
                    onEmailSuccess(response);
                    finishActivityWithResult(201, mActivity.getResources().getString(R.string.txt_email_address));
                    break;
                case UPDATE_NAME:
                    GATracker.accountGATracking("Success_AccountManagement_BasicInformation");
                    // Names are confirmed through a non-cancelable dialog whose OK closes the
                    // screen, with no activity result.
                    DialogData data = new DialogData();
                    data.setCancelable(false);
                    data.setMessage(mActivity.getString(R.string.msg_personal_details_update));
                    data.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
                    data.setPositiveBtnClick((dialog, which) -> finishActivity());
                    UIUtil.showAlertDialog(mActivity, data);
                    break;
                case UPDATE_DISCOUNT:
                    onAWDSuccess(response);
                    finishActivityWithResult(101, mActivity.getResources().getString(R.string.txt_discount_code_1));
                    break;
                case DELETE_DISCOUNT:
                    onAWDSuccess(response);
                    finishActivityWithResult(201, mActivity.getResources().getString(R.string.txt_discount_code_1));
                    break;
                case ADD_DISCOUNT:
                    onAWDSuccess(response);
                    finishActivityWithResult(301, String.format(mActivity.getResources().getString(R.string.txt_added_success), mActivity.getResources().getString(R.string.txt_awd1)));
                    break;
                case ADD_PHONE_EMAIL:
                    onAddEmailPhoneSuccess(response);
                    trackContactDetailDialog("Success_AccountManagement_ContactInfo_Update");
                    finishActivityWithResult(301, mActivity.getResources().getString(R.string.txt_details_updated_successfully));
                    break;
                case ADD_PRIMARY_EMAIL:
                    onEmailSuccess(response);
                    trackContactDetailDialog("Success_AccountManagement_ContactInfo_Update");
                    finishActivityWithResult(301, mActivity.getResources().getString(R.string.txt_details_updated_successfully));
                    break;
                case ADD_PRIMARY_PHONE:
                    onPhoneSuccess(response);
                    trackContactDetailDialog("Success_AccountManagement_ContactInfo_Update");
                    finishActivityWithResult(301, mActivity.getResources().getString(R.string.txt_details_updated_successfully));
                    break;
                case UPDATE_CC:
                    // Only card details are copied into mCustomerData; the screen closes without a
                    // result.
                    Customer cardCustomer = response.getCustomer();
                    if (cardCustomer != null && cardCustomer.getCardDetails() != null)
                        mCustomerData.setCardDetails(cardCustomer.getCardDetails());

                    finishActivity();
                    break;
            }
        }
    }


    /**
     * Only a response whose info carries no error message applies the result, chosen by the screen
     * key. The success views then show before the form returns.
     */
    private void handleDLScanResponse(DLScanVerificationResponse response) {
        if (response != null) {
            // Requires the verification info object to be present on the response.
            if (response.getDLScanVerificationResponseInfo().getErrorMessage() == null) {
                if (!TextUtils.isEmpty(mLoadScreen)) {
                    switch (mLoadScreen) {
                        case "DRIVER_LICENSE":
                            updateDlDetailsOnAccount(response.getCustomer());
                            break;
                        case "EDIT_ADDRESS":
                            updateAddressDetailsOnAccount(response.getCustomer());
                            break;
                    }
                }

                // Show the success state briefly, then return to the scan views.
                showSuccessViews();
                new Handler().postDelayed(this::showScanViews, 2000);
            }
        }
    }


    /**
     * Success sends the add or update prepared earlier, as chosen by the flag; failure shows the
     * invalid-number message and keeps the form.
     */
    private void handlePhoneNumberValidationResponse(Response response, boolean add) {
        if (response.getResponseInfo() != null && response.getResponseInfo().getSuccess()) {
            callPhoneNumberUpdateService(add);
        } else {
            showError(mActivity.getResources().getString(R.string.txt_invalid_number_msg));
        }
    }


    /**
     * On enhanced screens, tracks when emails came back and stores them in the profile. For other
     * countries, copies the returned emails into mCustomerData when personal details are present.
     */
    private void onEmailSuccess(AuthenticationResponse response) {
        if (isEnhanceProfileCountry) {
            if (!UIUtil.isEmptyList(response.getEmails())) {
                GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                GATracker.accountGATracking("Success_AccountManagement_ContactInfo_Email");

            }
            updateEmailCustomerProfile(response);
        } else {
            // Requires the response to carry a customer on this path.
            Customer customer = response.getCustomer();
            if (customer.getPersonalDetails() != null) {

                GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                GATracker.accountGATracking("Success_AccountManagement_ContactInfo_Email");

                mCustomerData.getPersonalDetails().setEmails(customer.getPersonalDetails().getEmails());
            }
        }
    }


    /**
     * Tracks and stores the returned emails and phones. Enhanced screens update the stored
     * profile's enhanced elements; other countries copy non-empty lists into mCustomerData.
     */
    private void onAddEmailPhoneSuccess(AuthenticationResponse response) {
        if (isEnhanceProfileCountry) {

            if (!UIUtil.isEmptyList(response.getEmails())) {
                GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                GATracker.accountGATracking("Success_AccountManagement_ContactInfo_Email");
            }

            if (!UIUtil.isEmptyList(response.getPhoneNumbers())) {
                GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                GATracker.accountGATracking("UpdateAddresses");
            }

            updateEmailCustomerProfile(response);
            updatePhoneCustomerProfile(response);

        } else {// Non EP country settings
            // Requires a returned customer; an empty email or phone list leaves the cached one as
            // it was.
            Customer customer = response.getCustomer();
            if (customer.getPersonalDetails() != null) {
                if (!UIUtil.isEmptyList(customer.getPersonalDetails().getEmails())) {
                    GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                    GATracker.accountGATracking("Success_AccountManagement_ContactInfo_Email");
                    mCustomerData.getPersonalDetails().setEmails(customer.getPersonalDetails().getEmails());
                }
                if (!UIUtil.isEmptyList(customer.getPersonalDetails().getPhoneNumbers())) {
                    GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                    GATracker.accountGATracking("UpdateAddresses");
                    mCustomerData.getPersonalDetails().setPhoneNumbers(customer.getPersonalDetails().getPhoneNumbers());
                }
            }
        }
    }


    /**
     * Prefers the returned customer, attaching the returned email list to its enhanced elements,
     * which must be present. Otherwise it patches the cached customer when that has enhanced
     * elements.
     */
    private void updateEmailCustomerProfile(AuthenticationResponse response) {
        if (response.getCustomer() != null) {
            Customer customer = response.getCustomer();
            customer.getEnhancedElements().setEmails(response.getEmails());
            CustomerProfileData.getInstance().setCustomer(customer);
        } else if (mCustomerData.getEnhancedElements() != null) {
            mCustomerData.getEnhancedElements().setEmails(response.getEmails());
            CustomerProfileData.getInstance().setCustomer(mCustomerData);
        }
    }


    /**
     * Same pattern as updateEmailCustomerProfile, for phone numbers.
     */
    private void updatePhoneCustomerProfile(AuthenticationResponse response) {
        if (response.getCustomer() != null) {
            Customer customer = response.getCustomer();
            customer.getEnhancedElements().setPhoneNumbers(response.getPhoneNumbers());
            CustomerProfileData.getInstance().setCustomer(customer);
        } else if (mCustomerData.getEnhancedElements() != null) {
            mCustomerData.getEnhancedElements().setPhoneNumbers(response.getPhoneNumbers());
            CustomerProfileData.getInstance().setCustomer(mCustomerData);
        }
    }


    /**
     * Sends the contact tracking event and every per-field address event recorded by the last
     * change check, then stores the returned addresses.
     */
    private void onAddressSuccess(AuthenticationResponse response) {
        GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
        // Empty after an add, since ADD_ADDRESS skips the change check that fills the list.
        if ((mGAAddressArrayList != null) && (!mGAAddressArrayList.isEmpty())) {
            for (String ga : mGAAddressArrayList) {
                GATracker.accountGATracking(ga);
            }
        }
        // Enhanced screens store the returned address list. Other countries copy the returned
        // address and phone lists into mCustomerData when present.
        if (isEnhanceProfileCountry) {
            handleEPCustomerData(response);
        } else {
            // Non EP country settings
            Customer customer = response.getCustomer();
            if (customer != null) {
                if (customer.getPersonalDetails() != null) {
                    if (customer.getPersonalDetails().getAddress() != null) {
                        mCustomerData.getPersonalDetails().setAddress(customer.getPersonalDetails().getAddress());
                    }
                    if (customer.getPersonalDetails().getPhoneNumbers() != null) {
                        mCustomerData.getPersonalDetails().setPhoneNumbers(customer.getPersonalDetails().getPhoneNumbers());
                    }
                }
            }
        }

    }


    /**
     * Prefers the returned customer, whose enhanced elements must be present; otherwise it patches
     * the cached customer when that has enhanced elements.
     */
    private void handleEPCustomerData(AuthenticationResponse response) {
        if (response.getCustomer() != null) {
            Customer customer = response.getCustomer();
            customer.getEnhancedElements().setAddress(response.getAddress());
            CustomerProfileData.getInstance().setCustomer(customer);
        } else if (mCustomerData.getEnhancedElements() != null) {
            mCustomerData.getEnhancedElements().setAddress(response.getAddress());
            CustomerProfileData.getInstance().setCustomer(mCustomerData);
        }
    }


    /**
     * Enhanced screens store and track phones only when the response lists some. Other countries
     * copy a non-empty returned list into mCustomerData.
     */
    private void onPhoneSuccess(AuthenticationResponse response) {
        if (isEnhanceProfileCountry) {
            if (!UIUtil.isEmptyList(response.getPhoneNumbers())) {
                GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                GATracker.accountGATracking("UpdateAddresses");
                updatePhoneCustomerProfile(response);
            }
        } else {// Non EP country settings
            Customer customer = response.getCustomer();
            if (customer.getPersonalDetails() != null) {
                if (!UIUtil.isEmptyList(customer.getPersonalDetails().getPhoneNumbers())) {
                    GATracker.accountGATracking("Success_AccountManagement_ContactInformation");
                    GATracker.accountGATracking("UpdateAddresses");
                    mCustomerData.getPersonalDetails().setPhoneNumbers(customer.getPersonalDetails().getPhoneNumbers());
                }
            }
        }
    }


    /**
     * Stores the returned discount codes in the profile (enhanced screens) or into mCustomerData
     * (others). It then sends tracking events based on the flags callAWDUpdateService recorded.
     */
    private void onAWDSuccess(AuthenticationResponse response) {
        // EP country settings
        if (isEnhanceProfileCountry) {
            List<DiscountCodesEP> discountCodes = response.getDiscountCodes();
            if (response.getCustomer() != null) {
                Customer customer = response.getCustomer();
                customer.getEnhancedElements().setDiscountCodes(discountCodes);
                CustomerProfileData.getInstance().setCustomer(customer);
            } else if (mCustomerData.getEnhancedElements() != null) {
                mCustomerData.getEnhancedElements().setDiscountCodes(discountCodes);
                CustomerProfileData.getInstance().setCustomer(mCustomerData);
            }
        } else {// Non EP country settings
            handleNonEPAwdResponse(response);
        }
        // GA tracking
        if (isAWDChanged) {
            // The flags are recorded only by callAWDUpdateService, so for other discount paths
            // they hold whatever that last set.
            GATracker.accountGATracking("Success_AccountManagement_TravelPreferences_AWD");
        }
        if (isCompanyNameChanged) {
            GATracker.accountGATracking("Success_AccountManagement_TravelPreferences_CompanyName");
        }
        GATracker.accountGATracking("Success_AccountManagement_TravelPreferences");
    }


    /**
     * Copies the returned discount codes, and the corporate flag when present, into the cached
     * travel preferences, which must exist.
     */
    private void handleNonEPAwdResponse(AuthenticationResponse response) {
        Customer customer = response.getCustomer();
        if (customer != null && customer.getTravelPreferences() != null) {
            mCustomerData.getTravelPreferences().setDiscountCodes(customer.getTravelPreferences().getDiscountCodes());
            if (customer.getTravelPreferences().isCorporateUser() != null) {
                mCustomerData.getTravelPreferences().setCorporateUser(customer.getTravelPreferences().isCorporateUser());
            }
        }
    }


    /**
     * Resets the scan views first. A failed logout still clears local data; any other failure
     * hides progress and goes to the base handler.
     */
    @Override
    public void onFailureResponse(Throwable error) {
        showScanViews();
        // Cleared here so that a later failure is reported normally.
        if (isLogoutServiceCalled) {
            isLogoutServiceCalled = false;
            removeData();

        } else {
            mEditAccountInfoView.dismissProgress();
            super.onFailureResponse(error);
        }
    }


    /**
     * Finish the activity.
     */
    private void finishActivity() {
        // A missing activity makes this a no-op, so late callbacks do not close anything.
        if (mActivity != null) {
            mActivity.finish();
        }
    }


    /**
     * The code selects the message sent back to the caller. Example: 201 with "Phone number" →
     * txt_delete_success formatted with it; 101 replaces the text with the generic updated
     * message; 301 keeps the caller's text; other codes send null. The title is always the
     * changes-saved string.
     */
    private void finishActivityWithResult(int success, String messageText) {
        if (mActivity != null) {
            Intent intent = new Intent();
            String title = mActivity.getResources().getString(R.string.txt_changes_saved);
            // Every shown caller passes 101, 201 or 301.
            switch (success) {
                case 101:
                    messageText = mActivity.getResources().getString(R.string.txt_details_updated_successfully);
                    break;
                case 201:
                    messageText = String.format(mActivity.getResources().getString(R.string.txt_delete_success), messageText);
                    break;
                case 301:
                    break;
                default:
                    messageText = null;
                    break;
            }
            intent.putExtra("EDIT_SUCCESS_TITLE", title);
            // The extra keys are the ones the receiving screen must read, character for character,
            // trailing space included.
            intent.putExtra("EDIT_SUCCESS_MESSAGE ", messageText);
            mActivity.setResult(Activity.RESULT_OK, intent);
            finishActivity();
        }
    }


    /**
     * Selects the first item whose code equals the given one exactly (case-sensitive). No match,
     * or an empty code, leaves the selection unchanged.
     */
    private void setStateValue(Spinner stateTv, String mStateCode) {
        if (stateTv != null && mStateCode != null && !TextUtils.isEmpty(mStateCode)) {
            // Iterates over the spinner's adapter, so populateStateList must have run first.
            for (int position = 0; position < stateTv.getCount(); position++) {
                StateData stateData = (StateData) stateTv.getAdapter().getItem(position);
                if (stateData != null && !TextUtils.isEmpty(stateData.getStateCode()) && stateData.getStateCode().equals(mStateCode)) {
                    stateTv.setSelection(position);
                    break;
                }
            }
        }
    }


    /**
     * Callback method to be invoked when an item in this view has been selected. This callback is invoked only when the newly selected position is different from the previously selected
     * position or if there was no selected item.
     * Implementers can call getItemAtPosition(position) if they need to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the selection happened
     * @param view     The view within the AdapterView that was clicked
     * @param position The position of the view in the adapter
     * @param id       The row id of the item that is selected
     * @see android.widget.AdapterView.OnItemSelectedListener
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the state spinner is handled. Items with code YY never become mStateData, and after
        // the first call they mark the field red.
        if (parent.getId() == R.id.sp_state) {
            StateData stateData = mStateAdapter.getItem(position);
            // Requires each item's state code to be non-null.
            if (stateData != null && !stateData.getStateCode().equalsIgnoreCase("YY")) {
                mStateData = stateData;
                mLlState.setBackgroundResource(R.drawable.cardview_border);
            } else {
                // The first event after filling is skipped, since selecting position 0 on load is
                // not a user choice.
                if (!isFristTimeLoad) {
                    mLlState.setBackgroundResource(R.drawable.border_red);
                }
            }
            isFristTimeLoad = false;
        }
    }


    /**
     * Callback method to be invoked when the focus changes of a view in this view has been changed. This callback is invoked on different event occurrence. Each event is handled based on the given
     * view id.
     *
     * @param view     The View whose state has changed
     * @param hasFocus The new focus state of view
     * @see android.view.View.OnFocusChangeListener
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Focus loss on a required field shows or clears its error. Address fields also move the
        // cursor to the end of their text.
        switch (view.getId()) {
            case R.id.et_first_name:
                onFocusView(hasFocus, mEtFirstName, mTvFirstNameError, mLlFirstName);
                break;
            case R.id.et_last_name:
                onFocusView(hasFocus, mEtLastName, mTvLastNameError, mLlLastName);
                break;
            case R.id.et_address_1:
                // Moves the cursor to the end so that edits continue after the prefilled text.
                mEtAddressLine1.setSelection(mEtAddressLine1.getText().length());
                onFocusView(hasFocus, mEtAddressLine1, mTvAddressLine1Error, mLlAddressLine1);
                break;
            case R.id.et_address_2:
                mEtAddressLine2.setSelection(mEtAddressLine2.getText().length());
                break;
            case R.id.et_address_3:
                onEditAddLineFocusView(hasFocus);
                break;
            case R.id.et_address_phn_number:
                mEtAddressPhoneNumber.setSelection(mEtAddressPhoneNumber.getText().length());
                onFocusView(hasFocus, mEtAddressPhoneNumber, mTvPhoneNumberError, mLlPhoneNumber);
                break;
            case R.id.et_phn_number_primary:
                onFocusView(hasFocus, mEdtPhoneNumber, mTvIncorrectPhone, mLLPrimaryPhone);
                break;
            // The discount code is checked on focus loss for emptiness only, matching
            // isValidateAWDInfo.
            case R.id.edt_awd_number:
                if (!hasFocus) {
                    String mAWDCodeText = mEtAWDNumber.getText().toString().trim();
                    mTvAWDError.setVisibility(TextUtils.isEmpty(mAWDCodeText) ? View.VISIBLE : View.GONE);
                    mCVEditWADAdd.setBackgroundResource(TextUtils.isEmpty(mAWDCodeText) ? R.drawable.border_red : R.drawable.cardview_border);
                }
                break;
            case R.id.et_city:
                mEtCity.setSelection(mEtCity.getText().length());
                onFocusView(hasFocus, mEtCity, mTvCityError, mLlCity);
                break;
            case R.id.et_zip_code:
                mEtZipCode.setSelection(mEtZipCode.getText().length());
                onFocusView(hasFocus, mEtZipCode, mTvZipCodeError, mLlZipCode);
                break;
            case R.id.edt_email_edit_val:
                editEmailFocusView(hasFocus);
                break;
            case R.id.edt_primary_email_edit_val:
                editEmailPhoneFocusView(hasFocus);

                break;
            default:
                break;
        }
    }


    private void onEditAddLineFocusView(boolean hasFocus) {
        mEtAddressLine3.setSelection(mEtAddressLine3.getText().length());
        // With the marker visible, the line is optional and no error is shown here.
        if (!hasFocus && mTvAddress3Optional.getVisibility() == View.GONE) {
            String mAddLine3Text = mEtAddressLine3.getText().toString().trim();
            mTvAddressLine3Error.setVisibility(TextUtils.isEmpty(mAddLine3Text) ? View.VISIBLE : View.GONE);
            mRlAddressLine3.setBackgroundResource(TextUtils.isEmpty(mAddLine3Text) ? R.drawable.border_red : R.drawable.cardview_border);
        }
    }


    /**
     * Checks the email field on focus loss with the same pattern as isValidateUserEmailInfo.
     */
    private void editEmailFocusView(boolean hasFocus) {
        if (!hasFocus) {
            String mAWDCodeText = mEdtEmail.getText().toString().trim();
            mTvEmailError.setVisibility(!RegExUtil.isValidEmail(mAWDCodeText) ? View.VISIBLE : View.GONE);
            mCVEditEmailAdd.setBackgroundResource(TextUtils.isEmpty(mAWDCodeText) || !RegExUtil.isValidEmail(mAWDCodeText) ? R.drawable.border_red : R.drawable.cardview_border);
        }
    }



    /**
     * Checks the contact-form email on focus loss. Unlike isValidPrimaryEmail, the stored value
     * gets no exception here, so a masked prefill may be styled as an error.
     */
    private void editEmailPhoneFocusView(boolean hasFocus) {
        if (!hasFocus) {
            String mAWDCodeText = mEdtEmailId.getText().toString().trim();
            mTvIncorrectEmail.setVisibility(!RegExUtil.isValidEmail(mAWDCodeText) ? View.VISIBLE : View.GONE);
            mLLPrimaryEmail.setBackgroundResource(TextUtils.isEmpty(mAWDCodeText) || !RegExUtil.isValidEmail(mAWDCodeText) ? R.drawable.border_red : R.drawable.cardview_border);
        }
    }


    /**
     * Shared focus-loss check for required text fields: empty text after trimming shows the error
     * and red border, anything else clears them.
     */
    private void onFocusView(boolean hasFocus, EditText editText, TextView errorTextView, View mainLayout) {
        if (!hasFocus) {
            String mAWDCodeText = editText.getText().toString().trim();
            errorTextView.setVisibility(TextUtils.isEmpty(mAWDCodeText) ? View.VISIBLE : View.GONE);
            mainLayout.setBackgroundResource(TextUtils.isEmpty(mAWDCodeText) ? R.drawable.border_red : R.drawable.cardview_border);
        }
    }


    /**
     * Offers the user a second chance after declining the Amazon login. One button retries the
     * login, and the other just closes the dialog.
     */
    @Override
    public void onLWADecline() {

        DialogData mAlertData = new DialogData();
        mAlertData.setTitle(AppUtil.getAppContext().getString(R.string.txt_amazon_benefits));
        mAlertData.setMessage(AppUtil.getAppContext().getString(R.string.txt_lwa_decline_msg));
        mAlertData.setLWAShow(true);
        // The dialog is dismissed before the retry, so a new decline can show a fresh one.
        mAlertData.setOnClickLWA(v -> {
            if (mDeclineLWAAlert != null) {
                mDeclineLWAAlert.dismiss();
                loginWithAmazon();
            }
        });

        mAlertData.setOnClickWithoutPrime(v -> {
            if (mDeclineLWAAlert != null) {
                mDeclineLWAAlert.dismiss();
            }
        });
        mDeclineLWAAlert = UIUtil.getAlertDialog(mActivity, mAlertData);
    }


    /**
     * Requires the login context and a network. updateType is set before starting, so the
     * authentication response is handled as the Amazon link and closes the screen through the
     * unlink flag.
     */
    private void loginWithAmazon() {
        if ((mRequestContext != null) && (mActivity != null && mActivity.isNetworkAvailable())) {
            updateType = ProfileUpdateService.UpdateType.AMAZON_LINK_PROFILE;
            // This presenter serves as the login callbacks, including onLWADecline.
            new LWAHelper(this, this, this, mRequestContext, mActivity);
        }
    }


    /**
     * On confirm, builds a single DELETE entry whose positionInd comes from the field of the type
     * passed in: mEmail, mAddress, mDiscountCode or mPhoneNumber. The matching DELETE update type
     * drives the success handling.
     */
    private void showDeleteConfirmDialog(final Parcelable params, String title, String message) {
        final DialogData alertData = new DialogData();
        alertData.setCancelable(true);
        alertData.setTitle(title);
        alertData.setMessage(message);
        alertData.setIcon(R.drawable.ic_alert);

        alertData.setPositiveBtnText(mActivity.getString(R.string.txt_btn_confirm));
        alertData.setPositiveBtnClick((dialog, which) -> {
            dialog.dismiss();
            JsonArray jsonArray = new JsonArray();
            JsonObject json = new JsonObject();
            // Stays -1 for an email or phone entry without a position.
            int positionInd = -1;
            ProfileUpdateService.UpdateType type = null;
            if (params instanceof Email) {
                if (mEmail.getPositionInd() != null) {
                    positionInd = mEmail.getPositionInd();
                }
                type = ProfileUpdateService.UpdateType.DELETE_EMAIL;
            } else if (params instanceof Address) {
                positionInd = mAddress.getPositionInd();
                type = ProfileUpdateService.UpdateType.DELETE_ADDRESS;
            } else if (params instanceof DiscountCodes) {
                positionInd = mDiscountCode.getPositionInd();
                type = ProfileUpdateService.UpdateType.DELETE_DISCOUNT;
            } else if (params instanceof PhoneNumber) {
                if (mPhoneNumber.getPositionInd() != null) {
                    positionInd = mPhoneNumber.getPositionInd();
                }
                type = ProfileUpdateService.UpdateType.DELETE_PH_NUMBER;
            }
            // The positionInd key is sent on every delete, even when it holds the -1 fallback.
            json.addProperty("positionInd", positionInd);
            json.addProperty("operationType", "DELETE");
            jsonArray.add(json);

            callProfileUpdateService(jsonArray, type);
        });
        alertData.setNegativeBtnText(mActivity.getString(R.string.txt_btn_cancel));
        alertData.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.getAlertDialog(mActivity, alertData);
    }


    

    /**
     * Asks before making another entry primary. Confirm sets the primary flag for the type passed
     * in; cancel or an outside dismissal resets the flag and unchecks the box.
     */
    private void showPrimaryFieldChangeDialog(final Parcelable params, String title, String message) {
        final DialogData alertData = new DialogData();
        alertData.setCancelable(true);
        alertData.setTitle(title);
        alertData.setMessage(message);
        alertData.setIcon(R.drawable.ic_alert);

        alertData.setPositiveBtnText(mActivity.getString(R.string.txt_btn_confirm));
        alertData.setPositiveBtnClick((dialog, which) -> {
            dialog.dismiss();
            // Marks the dismissal as button-driven, so the listener does not undo the choice.
            isDialogDismissFromButton = true;
            if (params instanceof Email) {
                isEmailPrimary = true;
            } else if (params instanceof Address) {
                isAddressPrimary = true;
            } else if (params instanceof DiscountCodes) {
                isDiscountCodePrimary = true;
            } else if (params instanceof PhoneNumber) {
                isPhonePrimary = true;
            }
        });
        alertData.setNegativeBtnText(mActivity.getString(R.string.txt_btn_cancel));
        alertData.setNegativeBtnClick((dialog, which) -> {
            dialog.dismiss();
            isDialogDismissFromButton = true;
            resetCheckBox(params);
        });
        // Dismissed without pressing a button: undo the primary selection
        PrimaryFieldUpdateDialog.OnPrimaryDialogDismissListener listener = dialogInterface -> {
            // Button presses have already handled the checkbox.
            if(isDialogDismissFromButton) return;
            resetCheckBox(params);
        };
        // Reset before each show, so the listener only skips resets for this dialog's own button
        // presses.
        isDialogDismissFromButton = false;
        PrimaryFieldUpdateDialog primaryFieldUpdateDialog = new PrimaryFieldUpdateDialog();
        // The screen key and entry are passed to the dialog, and the key is also used as its
        // fragment tag.
        primaryFieldUpdateDialog.setCustomAlertDialog(mLoadScreen, params, alertData, listener);
        primaryFieldUpdateDialog.show(mActivity.getSupportFragmentManager(), mLoadScreen);
    }


    /**
     * Clears the flag and unchecks the box for the type passed in. The box must have been looked
     * up, which holds on its own screen.
     */
    private void resetCheckBox(Parcelable params) {
        if (params instanceof Email) {
            isEmailPrimary = false;
            mCBPrimaryEmail.setChecked(false);
        } else if (params instanceof Address) {
            isAddressPrimary = false;
            mCBPrimaryAddress.setChecked(false);
        } else if (params instanceof DiscountCodes) {
            isDiscountCodePrimary = false;
            mCBPrimaryAWD.setChecked(false);
        } else if (params instanceof PhoneNumber) {
            isPhonePrimary = false;
            mCBPrimaryPhoneNumber.setChecked(false);
        }
    }


    /**
     * Only enhanced entry screens check for unsaved changes, and an unsaved change asks before
     * closing. All other screens close right away after any tracking. With no screen key, nothing
     * happens.
     */
    public void onBackPressed() {
        if (!TextUtils.isEmpty(mLoadScreen)) {
            boolean userChanges = false;
            // ADD and EDIT keys share a check; the checks themselves read whether an entry was
            // loaded.
            if (isEnhanceProfileCountry) {
                switch (mLoadScreen) {
                    case "EDIT_EMAIL":
                    case "ADD_EMAIL":
                        userChanges = userHasMadeChanges("EDIT_EMAIL");
                        break;
                    case "EDIT_PHONE":
                    case "ADD_PHONE":
                        userChanges = userHasMadeChanges("EDIT_PHONE");
                        break;
                    case "EDIT_ADDRESS":
                    case "ADD_ADDRESS":
                        userChanges = userHasMadeChanges("EDIT_ADDRESS");
                        break;
                    case "EDIT_AWD":
                    case "ADD_AWD":
                        userChanges = userHasMadeChanges("EDIT_AWD");
                        break;
                    default:
                        break;
                }
            }

            // The contact-details screen sends a close event.
            if (mLoadScreen.equalsIgnoreCase("EDIT_EMIAL_PHONE")) {
                trackContactDetailDialog("Data_AccountManagement_ContactInfo_Close");
            }
            if (mLoadScreen.equalsIgnoreCase("ACCOUNT_DELETION")) {
                GATracker.getInstance().trackAccountDeleteEvent("Account Status",
                        "Customer Profile Events", "Abandon_Account_Delete", "NA", null);
            }

            // Non-enhanced screens always reach the else branch, since userChanges stays false for
            // them.
            if (userChanges) {
                showExitConfirmDialog(mActivity.getString(R.string.txt_discard_changes_ep),
                        mActivity.getString(R.string.txt_discard_changes_ep_msg));
            } else {
                finishActivity();
            }
        }
    }


    /**
     * Yes discards the changes by closing the screen; Cancel keeps the form.
     */
    private void showExitConfirmDialog(String title, String message) {
        final DialogData alertData = new DialogData();
        alertData.setCancelable(true);
        alertData.setTitle(title);
        alertData.setMessage(message);
        alertData.setIcon(R.drawable.ic_alert);

        alertData.setPositiveBtnText(mActivity.getString(R.string.txt_yes));
        alertData.setPositiveBtnClick((dialog, which) -> {
            dialog.dismiss();
            finishActivity();
        });
        alertData.setNegativeBtnText(mActivity.getString(R.string.txt_btn_cancel));
        alertData.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.getAlertDialog(mActivity, alertData);
    }


    /**
     * Writes the scanned address into the stored customer and the database, then closes with
     * result 101. Enhanced screens use the returned enhanced elements, or patch the edited
     * enhanced entry when none came back.
     */
    private void updateAddressDetailsOnAccount(Customer personalDetailData) {
        if (personalDetailData != null && personalDetailData.getPersonalDetails() != null) {
            // Requires the stored customer and its personal details to be present.
            PersonalDetails personalDetails = CustomerProfileData.getInstance().getCustomer().getPersonalDetails();
            personalDetails.setAddress(personalDetailData.getPersonalDetails().getAddress());
            CustomerProfileData.getInstance().getCustomer().setPersonalDetails(personalDetails);
            // Stays null for non-enhanced countries, and updateDB then ignores it.
            EnhancedElements enhancedElements = null;
            if (isEnhanceProfileCountry) {
                if (personalDetailData.getEnhancedElements() != null) {
                    enhancedElements = personalDetailData.getEnhancedElements();
                    CustomerProfileData.getInstance().getCustomer().setEnhancedElements(enhancedElements);
                } else {
                    enhancedElements = getNonEnhancedElements(personalDetailData);
                }
            }
            // The database write runs asynchronously; the screen closes without waiting for it.
            updateDB(personalDetails, enhancedElements);

            // Keeps mCustomerData in step with the stored profile for the returned lists.
            if (personalDetailData.getPersonalDetails().getAddress() != null)
                mCustomerData.getPersonalDetails().setAddress(personalDetailData.getPersonalDetails().getAddress());
            if (personalDetailData.getPersonalDetails().getPhoneNumbers() != null)
                mCustomerData.getPersonalDetails().setPhoneNumbers(personalDetailData.getPersonalDetails().getPhoneNumbers());

        }

        // The toast shows on every call, even when the response carried no personal details.
        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.txt_update_personal_info), Toast.LENGTH_LONG).show();

        finishActivityWithResult(101, mActivity.getResources().getString(R.string.txt_address));
    }



    /**
     * Replaces personal details, and for enhanced screens the enhanced elements, on the database
     * copy of the customer. The DBManager singleton is then rebuilt in the update callback.
     * Nothing happens when no customer is stored.
     */
    private void updateDB(PersonalDetails personalDetails, EnhancedElements enhancedElements) {
        final Customer customerDB = DBManager.getCustomer();
        if (customerDB != null) {
            final DBUser dbUser = new DBUser(mActivity);
            // Changes the object DBManager returned, before the write completes.
            customerDB.setPersonalDetails(personalDetails);
            if (isEnhanceProfileCountry)
                customerDB.setEnhancedElements(enhancedElements);

            // The singleton is cleared and rebuilt around the updated copy so that later reads see
            // it.
            dbUser.updateData(customerDB, () -> {

                DBManager.clearInstance();
                DBManager.setCustomer(customerDB);
                DBManager.getInstance(mActivity);
            });
        }
    }


    /**
     * Patches the enhanced address whose positionInd matches mAddress with the scanned address,
     * keeping mAddress's primary flag; other entries pass through unchanged. The stored enhanced
     * elements are returned after being updated.
     */
    private EnhancedElements getNonEnhancedElements(Customer personalDetailData) {
        EnhancedElements enhancedElements = CustomerProfileData.getInstance().getCustomer().getEnhancedElements();
        List<AddressEP> addressEPS = enhancedElements.getAddress();
        List<AddressEP> updatedAddressEPList = new ArrayList<AddressEP>();
        Address updatedAddress = personalDetailData.getPersonalDetails().getAddress().get(0);
        for (AddressEP addressEP : addressEPS) {
            // Compares positions with ==; when positionInd is an Integer object, this compares
            // references rather than values.
            if (addressEP.getPositionInd() == mAddress.getPositionInd()) {
                addressEP.setPrimary(mAddress.isPrimary());
                addressEP.setAddressLine1(updatedAddress.getAddressLine1());
                addressEP.setAddressLine2(updatedAddress.getAddressLine2());
                addressEP.setAddressLine3(updatedAddress.getAddressLine3());
                addressEP.setCity(updatedAddress.getCity());
                addressEP.setCountryCode(updatedAddress.getCountryCode());
                addressEP.setLatitude(updatedAddress.getLatitude());
                addressEP.setLongitude(updatedAddress.getLongitude());
                addressEP.setPostalCode(updatedAddress.getPostalCode());
                addressEP.setStateCode(updatedAddress.getStateCode());
            }
            // Every entry is kept, so the list length never changes.
            updatedAddressEPList.add(addressEP);
        }
        enhancedElements.setAddress(updatedAddressEPList);
        CustomerProfileData.getInstance().getCustomer().setEnhancedElements(enhancedElements);
        return enhancedElements;
    }


    /**
     * Stores the scanned license on the profile and, when present, in the database copy. It then
     * toasts and closes with result 101.
     */
    private void updateDlDetailsOnAccount(Customer customerData) {
        if (customerData != null && customerData.getPersonalDetails() != null) {
            DriversLicense license = customerData.getDriversLicense();
            CustomerProfileData.getInstance().getCustomer().setDriversLicense(license);

            // With no database customer, only the in-memory profile is updated.
            final Customer customerDB = DBManager.getCustomer();
            if (customerDB != null) {
                final DBUser dbUser = new DBUser(mActivity);
                customerDB.setDriversLicense(license);
                dbUser.updateData(customerDB, () -> {
                    DBManager.clearInstance();
                    DBManager.setCustomer(customerDB);
                    DBManager.getInstance(mActivity);
                });
            }
        }
        // Shown even when the response had no personal details to apply.
        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.txt_update_personal_info), Toast.LENGTH_LONG).show();
        finishActivityWithResult(101, mActivity.getResources().getString(R.string.txt_driver_license));
    }


    /**
     * The license screen's save sends the license update only when the network is available.
     */
    private void validateFields() {
        if (this.mActivity.isNetworkAvailable()) {
            callProfileUpdateServiceEditDL();
        }
    }



    /**
     * Sends the license number with the country and state codes from the last scan as UPDATE_DL,
     * marked as an updated transaction. Progress is shown before the request starts.
     */
    private void callProfileUpdateServiceEditDL() {
        final DriversLicense dlUpdateRequest = new DriversLicense();
        String DLNumber = mEdtDLNumber.getText().toString().trim();
        dlUpdateRequest.setLicenseNumber(DLNumber);
        // These codes are set only by setUserDLDataAfterDLScan, so without a scan they are null in
        // the request.
        dlUpdateRequest.setCountryCode(mDlUpdateCountryCode);
        dlUpdateRequest.setStateCode(mDlUpdateStateCode);

        final Customer customer = new Customer();
        customer.setDriversLicense(dlUpdateRequest);


        String membershipNumber = AppUtil.getMembershipId();
        String lastName = AppUtil.getLastName();
        updateType = ProfileUpdateService.UpdateType.UPDATE_DL;

        ProfileRequest profileRequest = new ProfileRequest(customer);
        // The transaction type is a fixed string the profile service receives with this request.
        profileRequest.setTransactionType("Updated");
        BaseService baseService = new ProfileUpdateService(profileRequest, membershipNumber, lastName, this, updateType);
        // User state from the response is saved only for authenticated or recognized users.
        baseService.setDoNotSaveUserState(AppUtil.isUserAuthOrRecognized() ? false : true);
        mEditAccountInfoView.showProgress(true,this);
        startRequest(baseService);
    }



    /**
     * Flags the logout first, so error and failure callbacks also end in removeData.
     */
    private void sendLogoutRequest() {
        isLogoutServiceCalled = true;
        mEditAccountInfoView.showProgress(true,this);
        startRequest(new LogoutService(this));
    }


    /**
     * Clears profile, reservation, rental and cached preference data. It resets home-screen flags,
     * clears the stored customer info, and deletes the user's database row.
     */
    private void removeData() {
        // keeps biometric login data if set, otherwise clears it from shared pref.
        if (!TextUtils.isEmpty(AppUtil.getUserTouchID())) {
            PreferenceManager.putString("bioMetricKey", AppUtil.getUserTouchID());
            PreferenceManager.putString("membershipIdKey", AppUtil.getMembershipId());
        } else {
            PreferenceManager.removeValue("bioMetricKey");
            PreferenceManager.removeValue("membershipIdKey");
        }
        // Cleared after the biometric keys are handled above, so they survive the profile wipe.
        AppUtil.removeProfileData();
        DBManager.clearInstance();
        RetrievePastRentalsResponse.setRetrievePastRentalsResponse(null);
        RetrieveReservationResponse.setRetrieveReservationResponse(null);
        RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(null);
        RetrieveCurrentRentalsResponse.setRentalData(null);
        PreferenceManager.removeValue("recentReservations");
        PreferenceManager.removeValue("MakeModelDetails");
        PreferenceManager.removeValue("FavoriteLocation");
        PreferenceManager.putBoolean("viewmycar", true);
        PreferenceManager.putBoolean("presidentClubDialog", true);
        PreferenceManager.putBoolean("notificationDialog", true);
        BoolUtils.setIsRetrieveResCalledFromHome(false);
        BoolUtils.setIsShowPickUpOnHome(false);
        BoolUtils.setIsShowExpressExitDialog(true);
        BoolUtils.setIsCurrentRentalServiceCalled(false);
        UserPreferences.clearCustomerInfo();
        LocalyticsTracker.unRegisterLocalytics();
        final DBUser dbUser = new DBUser(mActivity);
        // Runs after the row is gone. A lock from checkForErrorType shows its dialog; otherwise
        // config reloads and the home screen opens.
        dbUser.deleteData(() -> {

            DBManager.clearInstance();
            mEditAccountInfoView.dismissProgress();
            // Cleared here so that a later logout goes home normally.
            if (isProfileLocked) {
                isProfileLocked = false;
                showProfileLockDialog(profileLockedMessage);
            } else {
                callConfigAndContentService(false);
                mEditAccountInfoView.loadHomeScreen();
            }
        });
    }



    /**
     * Sends two documents, the front image and then the back image with the barcode encoding type.
     * The screen key decides which account part the verification may change. The request is run by
     * a ScanSkipDLPresenter, whose response reaches this presenter.
     */
    private void startDLScanVerificationService(String frontImageData, String backImageData) {
        ArrayList<DLDocuments> dlDocuments = new ArrayList<>();
        DLDocuments dlDocument = new DLDocuments();
        dlDocument.setFrontImage(frontImageData);
        dlDocuments.add(dlDocument);
        dlDocument = new DLDocuments();
        dlDocument.setBackImage(backImageData);
        // Only the back document carries an encoding type.
        dlDocument.setEncodingType(mActivity.getResources().getString(R.string.barcode_encoding_type));
        dlDocuments.add(dlDocument);

        DLScanVerificationRequest request = new DLScanVerificationRequest();
        request.setDocuments(dlDocuments);

        // Other screen keys send the request with neither edit flag set.
        if (!TextUtils.isEmpty(mLoadScreen)) {
            switch (mLoadScreen) {
                case "DRIVER_LICENSE":
                    request.setEditDriversLicense(Boolean.TRUE);
                    break;
                case "EDIT_ADDRESS":
                    request.setEditAddress(Boolean.TRUE);
                    break;
            }
        }
        // This presenter is passed in as the receiver of the verification result.
        ScanSkipDLPresenter presenter = new ScanSkipDLPresenter(this, request);
        presenter.startDLScanVerificationService();
    }


    /**
     * Picks the scan description for the license or address screen; other keys set an empty text.
     */
    private void setScanDLDescriptionText() {
        String description = "";
        if (!TextUtils.isEmpty(mLoadScreen)) {
            switch (mLoadScreen) {
                case "DRIVER_LICENSE":
                    description = mActivity.getResources().getString(R.string.scan_dl_description_dl_update);
                    break;
                case "EDIT_ADDRESS":
                    description = mActivity.getResources().getString(R.string.scan_dl_description_address_update);
                    break;
            }
        }
        tvScanDL.setText(description);
        // Lets links inside the description respond to taps.
        tvScanDL.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Builds the license form from scan results when available, or from the stored license
     * otherwise. It sets up the tooltip and scan card, whose visibility follows the same TT-user
     * and enableTrustedFlow test as hideScanDLView.
     */
    @SuppressLint("InflateParams")
    private void initEditDLInfo(View view) {
        mDLEditView = findView(view, R.id.view_dl_edit);
        mDLEditView.setVisibility(View.VISIBLE);
        mCvScanDL = findView(view, R.id.cv_edit_scan_dl);
        mImgScanDL = findView(view, R.id.img_scan_dl_edit);
        if (mTvEditAcctInfo != null)
            mTvEditAcctInfo.setText(mActivity.getResources().getString(R.string.txt_edit_dl_heading));

        mEdtDLNumber = findView(mDLEditView, R.id.et_dl_number);
        mEdtStateList = findView(mDLEditView, R.id.et_issuing_state);
        mEdtCountryList = findView(mDLEditView, R.id.et_issuing_country);
        // Scan data also sets the country and state codes used in the update request.
        if (mDlDataAfterDLScan != null) {
            setUserDLDataAfterDLScan(mDlDataAfterDLScan);
        } else {
            // Requires a stored license on mCustomerData when no scan data exists.
            mEdtDLNumber.setText(mCustomerData.getDriversLicense().getLicenseNumber());
            mEdtStateList.setText(getStateName(mCustomerData.getDriversLicense().getCountryCode(),
                    mCustomerData.getDriversLicense().getStateCode()));
            mEdtCountryList.setText(UIUtil.getCountryName(mCustomerData.getDriversLicense().getCountryCode()));
        }

        final LayoutInflater inflater = LayoutInflater.from(mEditAccountInfoView.getContext());
        toolTipLayout = (ToolTipLayout) inflater.inflate(R.layout.view_tooltip, null);
        popupWindow = ToolTipPopup.create(mEditAccountInfoView.getContext(), toolTipLayout);
        toolTipLayout.setOnClickListener(v -> toolTipLayout.setVisibility(View.GONE));
        tvScanDL = findView(view, R.id.tv_edit_scan_dl_description);
        setScanDLDescriptionText();
        mImgScanDL.setOnClickListener(this);
        mCvScanDL.setOnClickListener(this);
        // Same condition as hideScanDLView, but only the card changes; the description stays as
        // set by the layout.
        if (AppUtil.isTTUser() && PreferenceManager.getBoolean("enableTrustedFlow", false))
            mCvScanDL.setVisibility(View.VISIBLE);
        else
            mCvScanDL.setVisibility(View.GONE);
        // Looks up the animation views, so the scan flow and showScanViews can use them on this
        // screen.
        initAnimationViews();
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Returns the name of the last state whose code matches ignoring case. It returns an empty
     * string when none matches or no list exists for the country.
     */
    private String getStateName(String selectedCountryCode1, String selectedStateCode1) {
        String selectedStateName = "";
        List<StateData> stateList = AppUtil.getStateList(mActivity, selectedCountryCode1);
        if (stateList != null) {
            for (int i = 0; i < stateList.size(); i++) {
                StateData stateData = stateList.get(i);
                // Requires non-null state codes in the list.
                if (stateData != null && stateData.getStateCode().equalsIgnoreCase(selectedStateCode1)) {
                    selectedStateName = stateData.getStateName();
                }
            }
        }
        return selectedStateName;

    }


    /**
     * Fills the form from the scan and keeps its country and state codes for the update request.
     */
    private void setUserDLDataAfterDLScan(DriversLicense driversLicense) {
        mEdtDLNumber.setText(driversLicense.getLicenseNumber());
        mDlUpdateStateCode = driversLicense.getStateCode();
        mEdtStateList.setText(getStateName(driversLicense.getCountryCode(), driversLicense.getStateCode()));
        mDlUpdateCountryCode = driversLicense.getCountryCode();
        mEdtCountryList.setText(UIUtil.getCountryName(driversLicense.getCountryCode()));
    }


    private void setUserAddressDataAfterDLScan(PersonalDetails personalDetails) {
        if (personalDetails != null) {
            List<Address> addresses = personalDetails.getAddress();
            if (addresses != null && !addresses.isEmpty()) {
                setAddressDetails(addresses.get(0));
            }
        }
        // The field may still be empty when the scan returned no address.
        if (mEtAddressLine1 != null && !TextUtils.isEmpty(mEtAddressLine1.getText())) {
            mEtAddressLine1.setSelection(mEtAddressLine1.getText().length());
        }
    }



    private void setAddressDetails(Address address) {
        if (address != null) {
            mEtAddressLine1.setText(TextUtils.isEmpty(address.getAddressLine1()) ? "" : address.getAddressLine1());

            mEtAddressLine2.setText(TextUtils.isEmpty(address.getAddressLine2()) ? "" : address.getAddressLine2());

            mEtAddressLine3.setText((mCvAddress3.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(address.getAddressLine3()))
                    ? address.getAddressLine3() : "");

            mEtCity.setText((mCvCity.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(address.getCity()))
                    ? address.getCity() : "");

            // Rebuilds the state list for the scanned country before the postal code is filled.
            setStateDetails(address);

            mEtZipCode.setText((mCvZipCode.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(address.getPostalCode()))
                    ? address.getPostalCode() : "");

        }
    }


    /**
     * Without a country code nothing changes, and the previous state list and line-3 marker stay.
     */
    private void setStateDetails(Address address) {
        if (!TextUtils.isEmpty(address.getCountryCode())) {
            populateStateList(address.getCountryCode());
            setStateValue(mSpState, address.getStateCode());
            // Keeps the line-3 marker in step with the newly applied country.
            mTvAddress3Optional.setVisibility(!"AU".equals(mCountryCode) && !"NZ".equals(mCountryCode) ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Shows the stored do-not-rent message with no close icon; its OK button closes the screen.
     */
    private void showDoNotRentDialog() {
        TTCustomDialog ttCustomDialog = new TTCustomDialog(mActivity);
        ttCustomDialog.setDialogTitle(mActivity.getString(R.string.do_not_rent_title));
        ttCustomDialog.hideCrossImage();
        ttCustomDialog.setDialogMessage(AppConstants.doNotRentMessage);
        // Closes the whole activity, leaving the edit flow.
        ttCustomDialog.setSingleButton(mActivity.getString(R.string.txt_btn_ok), () -> {
            //for do_not_rent dialog
            mActivity.finish();
        });
        ttCustomDialog.show();
    }


    /**
     * Uses the message stored when the lock was set.
     */
    private void showLockedDialog() {
        errorDialogForTT(R.string.err_title_max_attempt, AppConstants.scanDlLockedMessage);
    }


    /**
     * Try again restores the form and starts a new scan; the close icon only restores the form.
     */
    private void showErrorAlertOpenScanAgain(String title, String message) {
        TTCustomDialog ttCustomDialog = new TTCustomDialog(mActivity);
        ttCustomDialog.setDialogTitle(title);
        ttCustomDialog.setDialogMessage(message);
        // Restores the form first, because the failed attempt left the animation views showing.
        ttCustomDialog.setSingleButton(mActivity.getString(R.string.try_again), () -> {
            showScanViews();
            mEditAccountInfoView.onScanDLClick();
        });
        // Closing the dialog leaves the user on the form without rescanning.
        ttCustomDialog.setCrossImageListener(this::showScanViews);
        ttCustomDialog.show();
    }


    /**
     * Title follows isDoNotRentLocked. There is no close icon, so OK is the only way out, and it
     * reloads config and goes home.
     */
    private void showProfileLockDialog(String errorMessage) {

        TTCustomDialog ttCustomDialog = new TTCustomDialog(mActivity);
        if (isDoNotRentLocked) {
            ttCustomDialog.setDialogTitle(mActivity.getString(R.string.do_not_rent_title));
        } else {
            ttCustomDialog.setDialogTitle(mActivity.getString(R.string.err_title_profile_lock));
        }
        ttCustomDialog.setDialogMessage(errorMessage);
        ttCustomDialog.hideCrossImage();
        // Data was already cleared by removeData, so the user returns home logged out.
        ttCustomDialog.setSingleButton(mActivity.getString(R.string.txt_btn_ok), () -> {
            callConfigAndContentService(false);
            // Go to home screen
            mEditAccountInfoView.loadHomeScreen();
        });
        ttCustomDialog.show();
    }


    /**
     * Finds the scan animation views under the base view and loads the zoom and fade animations.
     * The progress spinner is tinted white for the coloured backgrounds.
     */
    private void initAnimationViews() {
        mZoomAnimationBaseLayout = mBaseView.findViewById(R.id.zoom_animation_base_layout);
        mDrivingLicenseImageView = mBaseView.findViewById(R.id.zoom_animation_driving_license_image_view);
        mTickImageBackground = mBaseView.findViewById(R.id.tick_image_background);
        mCircleProgress = mBaseView.findViewById(R.id.scan_skip_circle_progressbar);
        // Requires the progress drawable to be indeterminate, as getIndeterminateDrawable is used.
        mCircleProgress.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        mProgressLineWidthReduceView = mBaseView.findViewById(R.id.progress_width_hide_view);
        mTickImage = mBaseView.findViewById(R.id.tick_image);
        mCapturedTextView = mBaseView.findViewById(R.id.captured_text_view);
        mVerifyingTextView = mBaseView.findViewById(R.id.verifying_text_view);
        mSuccessTextView = mBaseView.findViewById(R.id.success_text_view);
        mAnimZoomIn = AnimationUtils.loadAnimation(mActivity, R.anim.zoom_in);
        mAnimFadeOut = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out);
        mAnimFadeIn = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
    }


    /**
     * Runs in sequence: hide the form and show the captured image; after 1500 ms fade the tick and
     * caption and zoom the background; when the zoom ends, start verification and show the
     * verifying state, or restore the form and alert when offline. handleDLScanResponse then shows
     * success for 2000 ms before the form returns.
     */
    public void startScanSuccessAnimation(final String dlFrontImage, final String dlBackImage) {

        //Hide scan views and drawables
        hideScanViewsStartZoomAnimation();

        mTickImage.setVisibility(View.VISIBLE);
        // The captured caption is shown only when neither later state is already visible.
        if (mVerifyingTextView.getVisibility() != View.VISIBLE && mSuccessTextView.getVisibility() != View.VISIBLE)
            mCapturedTextView.setVisibility(View.VISIBLE);
        mTickImageBackground.setVisibility(View.VISIBLE);
        mProgressLineWidthReduceView.setVisibility(View.VISIBLE);

        mVerifyingTextView.setVisibility(View.GONE);
        mSuccessTextView.setVisibility(View.GONE);

        mTickImageBackground.clearAnimation();
        // Reloaded on each run so the listener set below is the only one on this animation.
        mAnimZoomIn = AnimationUtils.loadAnimation(mActivity, R.anim.zoom_in);
        mAnimZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //call dlscanService after animation, if network is true
                if (mActivity.isNetworkAvailable()) {
                    // Verification starts only after the zoom has finished, so its views replace
                    // the finished animation.
                    startDLScanVerificationService(dlFrontImage, dlBackImage);
                    showVerifying();
                } else {
                    showScanViews();
                    mActivity.showAlertDialog(1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Handler handler = new Handler();
        // The 1500 ms delay keeps the captured state on screen before it fades.
        handler.postDelayed(() -> {
            mTickImage.startAnimation(mAnimFadeOut);
            mCapturedTextView.startAnimation(mAnimFadeOut);
            mTickImageBackground.startAnimation(mAnimZoomIn);
        }, 1500);


    }


    /**
     * Hides the heading, the current form and the save button for the address or license screen,
     * then switches to the full-screen animation layout. mLoadScreen must be non-null for the
     * switch.
     */
    private void hideScanViewsStartZoomAnimation() {
        //Hide Scan Views
        switch (mLoadScreen) {
            case "EDIT_ADDRESS":
                mTvEditAcctInfo.setVisibility(View.GONE);
                mAddressEditView.setVisibility(View.GONE);
                mBtnSave.setVisibility(View.GONE);
                break;
            case "DRIVER_LICENSE":
                mTvEditAcctInfo.setVisibility(View.GONE);
                mDLEditView.setVisibility(View.GONE);
                mBtnSave.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        //Change Background Color
        mActivity.hideToolbar();
        // Full screen with the toolbar hidden; showScanViews undoes both.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mZoomAnimationBaseLayout.setVisibility(View.VISIBLE);
        mZoomAnimationBaseLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_warm_gray));

        // Setting captured image
        if (frontImageByteArray != null) {
            // Shows the captured front image only when one was set through setFrontImageByteArray.
            Bitmap dlFrontImageBitmap = BitmapFactory.decodeByteArray(frontImageByteArray, 0, frontImageByteArray.length);
            mDrivingLicenseImageView.setVisibility(View.VISIBLE);
            mDrivingLicenseImageView.setImageBitmap(dlFrontImageBitmap);
        }
    }


    /**
     * Switches from the captured image to the loading state while the verification request runs.
     */
    private void showVerifying() {
        mDrivingLicenseImageView.setVisibility(View.GONE);
        mZoomAnimationBaseLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.animation_background));
        mCircleProgress.setVisibility(View.VISIBLE);
        mTickImage.setVisibility(View.VISIBLE);
        mCapturedTextView.clearAnimation();
        mCapturedTextView.setVisibility(View.GONE);
        mVerifyingTextView.setVisibility(View.VISIBLE);
        mProgressLineWidthReduceView.setVisibility(View.VISIBLE);

        mTickImage.setImageResource(R.drawable.license_loading_image);
        mTickImage.startAnimation(mAnimFadeIn);
        mVerifyingTextView.startAnimation(mAnimFadeIn);

    }


    /**
     * Replaces the loading state with the success tick and text on white, until showScanViews runs
     * after the delay.
     */
    private void showSuccessViews() {

        mDrivingLicenseImageView.setVisibility(View.GONE);
        mCircleProgress.setVisibility(View.GONE);
        mTickImageBackground.setVisibility(View.GONE);
        mTickImage.clearAnimation();
        mTickImageBackground.clearAnimation();
        mZoomAnimationBaseLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_white));
        mTickImage.setImageResource(R.drawable.tick_image_success);
        mVerifyingTextView.setVisibility(View.GONE);
        mCapturedTextView.setVisibility(View.GONE);
        mSuccessTextView.setVisibility(View.VISIBLE);
        // Turns the progress ring green for the success state.
        mProgressLineWidthReduceView.setBackgroundResource(R.drawable.circle_green_line);
    }


    /**
     * Clears animations, hides every scan view, restores the toolbar and window, and shows the
     * form for the address or license screen. It is also called from every error and failure
     * callback.
     */
    private void showScanViews() {
        try {
            mTickImage.clearAnimation();
            mCapturedTextView.clearAnimation();
            mTickImageBackground.clearAnimation();
            mVerifyingTextView.clearAnimation();

            // Hiding the base layout removes the whole animation overlay at once.
            mZoomAnimationBaseLayout.setVisibility(View.GONE);

            mDrivingLicenseImageView.setVisibility(View.GONE);
            mTickImageBackground.setVisibility(View.GONE);
            mCircleProgress.setVisibility(View.GONE);
            mProgressLineWidthReduceView.setVisibility(View.GONE);
            mTickImage.setVisibility(View.GONE);
            mCapturedTextView.setVisibility(View.GONE);
            mVerifyingTextView.setVisibility(View.GONE);
            mSuccessTextView.setVisibility(View.GONE);

            mActivity.showToolbar();
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // mLoadScreen must be non-null for the switch; other keys keep their sections as they
            // are.
            switch (mLoadScreen) {
                case "EDIT_ADDRESS":
                    mTvEditAcctInfo.setVisibility(View.VISIBLE);
                    mAddressEditView.setVisibility(View.VISIBLE);
                    mBtnSave.setVisibility(View.VISIBLE);
                    break;
                case "DRIVER_LICENSE":
                    mTvEditAcctInfo.setVisibility(View.VISIBLE);
                    mDLEditView.setVisibility(View.VISIBLE);
                    mBtnSave.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // On screens where initAnimationViews never ran, the animation fields are null; the
            // exception is logged and the callback continues.
            LogUtil.e("TAG", "Exception " + e);
        }
    }


    /**
     * Called before the scan animation so the captured front image can be shown.
     */
    public void setFrontImageByteArray(byte[] frontImageByteArray) {
        this.frontImageByteArray = frontImageByteArray;
    }


    /**
     * Extra parameters 78 and 129 are filled only for the failure action name. The success and
     * close events sent from this class carry none.
     */
    private void trackContactDetailDialog(String gaActionNameSuccess) {
        SparseArray<String> mapVar = null;
        // Both values are derived from the same AppUtil.isPhoneNumberNotPresent check.
        if (gaActionNameSuccess.equalsIgnoreCase("Fail_AccountManagement_ContactInfo_Update")) {
            mapVar = new SparseArray<>();
            mapVar.put(78, AppUtil.isPhoneNumberNotPresent() ? "N" : "Y");
            mapVar.put(129, !AppUtil.isPhoneNumberNotPresent() ? "Y" : "N");
        }
        GATracker.getInstance().trackEventWithScreen("My Contact Details", "Customer Profile Events",
                gaActionNameSuccess, AppUtil.getMembershipId(), mapVar);
    }
}
