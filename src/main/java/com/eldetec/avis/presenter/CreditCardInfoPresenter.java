/*
 * Drives a credit-card entry screen that several host activities share: sign-up, account edit,
 * reservation and split-bill checkout, rental card change and walk-up rental. onCreate works out
 * the flow from the host activity's type and the launch bundle, then builds the views, listeners
 * and spinners and prefills the fields from a saved, scanned or manual card. The continue button
 * runs validation. validateAndCallService then either sends a profile update, or hands the card
 * back to the host through the bundle or an activity result. Server replies come back through
 * onSuccessResponse and onErrorResponse, which update the cached customer and finish the screen. A
 * device-profiling session started from the CS details ends in complete(), which only records
 * analytics.
 */
package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.eldetec.avis.splitbills.activities.SplitBillCreditCardActivity;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.avis.views.activities.RentalCreditCardUpdateActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.activities.SavedCreditCardActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.avis.views.activities.WalkUpRentalAddCreditCardActivity;
import com.eldetec.avis.views.adapters.CountryAdapter;
import com.eldetec.avis.views.adapters.SpinnerDataAdapter;
import com.eldetec.avis.views.adapters.StateAdapter;
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.DBUser;
import com.eldetec.main.models.CSDetails;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.requests.ProfileRequestEP;
import com.eldetec.main.models.requests.RentalCreditCardUpdateRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.requests.RetrieveReservationRequest;
import com.eldetec.main.models.requests.TransactionProfiler;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.BasicDetails;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CardDetailsEP;
import com.eldetec.main.models.responses.CreateProfileResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.EnhancedElements;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.ProfileCSDetailsResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.models.responses.locations.AddressEP;
import com.eldetec.main.models.responses.rentals.RentalCreditCardUpdateResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.BaseService;
import com.eldetec.main.network.services.ProfileCSDetailService;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.network.services.RentalCreditCardUpdateService;
import com.eldetec.main.network.services.RetrieveReservationService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.PrimaryFieldUpdateDialog;
import com.eldetec.main.views.dialogs.TTCustomDialog;
import com.eldetec.main.views.interfaces.IScanCardView;
import com.eldetec.main.views.models.CountryData;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.models.StateData;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier;
import com.threatmetrix.TrustDefender.RL.TMXProfilingHandle;
import com.threatmetrix.TrustDefender.RL.TMXStatusCode;

import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Presenter behind the card form. It listens to clicks, spinner selections, focus changes and IME
 * actions on the same views. It is also the request listener for profile, rental and CS-detail
 * services, and the profiling end notifier. Most behaviour is chosen by the boolean flow flags
 * declared below. Any method that reads them depends on onCreate and setData having set them
 * first.
 */
public class CreditCardInfoPresenter extends BaseFragmentPresenter implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener, IRequestListener, TMXEndNotifier {


    private static final String TAG = CreditCardInfoPresenter.class.getSimpleName();
    /**
     * Flow flags. At most one of the host flags (sign-up, account edit, changed-card, reservation,
     * walk-up, split-bill) is set by the activity type in onCreate; the card-source flags (manual,
     * saved, scan) come from the bundle in setData. isShownDialog is true while an error dialog
     * from showDialog is open, so repeated validation failures raise only one dialog.
     * isTrustedTravelerFlow can also force isAccountEditFlow on for signed-in non-preferred users
     * who already have cards.
     */
    private boolean isSavedCreditCardFlow, isChangeCreditCardInfo, isSignUpFlow, isReservationFlow, isManualCreditCardFlow, isScanCreditCardFlow,
            isChangedCreditCardFlow, isAccountEditFlow, isShownDialog, isEnhanceProfileCountry, isTrustedTravelerFlow, isSplitBillFlow,
            isWalkUpRentalAddCreditCardFlow;
    private CardView mCVScanCC, mCVState;
    private TextView mTxtCCInfoHeading, mTxtCCInfoSubHeading, mTxtBillingAddress1Error, mTxtBillingAddress3Error, mTxtCCSecurityNumberError;
    private View mCCExpiryDateView, mCCSecurityNumberView, mMasterVisaCCDescView;
    private LinearLayout mLLCardLayout, mLLCardType, mLLCCExpiryMonth, mLLCCExpiryYear, mLLSecurityNo, mLLState, mLLBillingAddress1,
            mLLBillingAddress3, mLLCity, mLLZipCode, mLlBadDebitCard;
    private ImageView mImageButtonScanCC;
    /**
     * mCCTypeList feeds the card-type spinner. mPrePopCCTypeList is the list that number-prefix
     * detection in creditCardAfterTextChanged indexes, always with an offset of one (pattern i
     * maps to entry i+1).
     */
    private List<String> mCCTypeList, mPrePopCCTypeList;
    /**
     * Current selections from the spinners; the hint entry is stored as an empty string, so
     * TextUtils.isEmpty is the test for "nothing chosen". The expiry values keep the adapter's
     * text, for example a zero-padded month if the month list uses one.
     */
    private String mSelectedCCType, mSelectedCCTypeCode, mCCExpireMonth, mCCExpireYear;
    private Spinner mSpCCType, mSpCCExpiryMonth, mSpCCExpiryYear, mSpCountry, mSpStateList;
    private EditText mEdtCCNumber, mEdtCCSecurityNumber, mEdtAddress1, mEdtAddress2, mEdtAddress3, mEdtCity, mEdtZipCode, mEdtNickName;
    private TextView mTxtCCNumberError, mTVDeleteCC;
    private CheckBox mChkFutureRental, mCBPrimaryCard;
    private Button mBtnContinue, mBrnSelectAnotherAddress;
    private ArrayAdapter<String> mCCTypeAdapter, mCCExpiryMonthAdapter, mCCExpiryYearAdapter;
    private CountryAdapter mCountryAdapter;
    private StateAdapter mStateAdapter;
    private StateData mStateData;
    private CountryData mCountryData;
    /**
     * Country code last picked or prefilled; isCountryChanged compares it against saved addresses
     * and calls equals on it, so it must be set before that runs.
     */
    private String mTempCountryCodeValue;
    /**
     * State code last picked or prefilled. It survives a country change so that
     * initializeStateList and onItemSelected can reselect it in the new state list.
     */
    private String mTempStateCodeValue;
    private BaseActivity mActivity;
    /**
     * mSavedCardDetails is the card being shown or edited, null when adding a new one;
     * mPrimaryCardDetails is the profile's current primary card, passed in the bundle. Together
     * they pick add versus update in updateProfileData and the toolbar title.
     */
    private CardDetailsEP mSavedCardDetails, mPrimaryCardDetails;
    /**
     * isFirstLoadingSavedCard lets initializeStateList restore the saved state only on its first
     * run. setSelectionCalled marks a card-type selection made by code, so the next clearNumber
     * call keeps the number and CVC instead of wiping them.
     */
    private boolean isFirstLoadingSavedCard, setSelectionCalled;
    private Bundle mBundle;
    private RelativeLayout mLLCardNo, mLayoutScanSeparator;
    /**
     * count is incremented on every card-number text change; ccKeyStrokes takes its value before
     * the increment and is reported to the server as a transaction profiler value and to
     * ReservationData in onPause.
     */
    private int count = 0, ccKeyStrokes = 0;
    private TextViewWithInfoIcon mTxtCCNumber;
    private ScrollView mSLCardLayout;
    private RentalData mRentalData;
    CSDetails csDetailsResponse;
    private IScanCardView iScanCardView;
    private Address mSelectedBillingAddress;
    private Customer customerData;
    /**
     * Position chosen in the "select another address" dialog. 0 means no choice, otherwise it is
     * one more than the index into the customer's enhanced address list.
     */
    private int selectedPosition;
    /**
     * Parallel lists built by getAddressList: a formatted address line and its primary/secondary
     * header at the same index.
     */
    private List<String> mAddressList, mAddressHeaderList;
    private TMXStatusCode tmxStatusCode;
    /**
     * Whether the card should be sent as primary. The checkbox alone does not set it when another
     * primary card exists; it turns true only after the replace-primary dialog is confirmed.
     */
    private boolean isPrimaryCard;
    /**
     * Set true by either button of the primary-replace dialog, so that the dialog's dismiss
     * listener can tell a button close from a back or outside dismissal.
     */
    private boolean isDialogDismissFromButton;
    /**
     * Update kind of the last profile request. onSuccessResponse switches on it to decide between
     * returning to sign-up and finishing with a result, so it must be set before any request is
     * started.
     */
    private ProfileUpdateService.UpdateType updateType;

    /**
     * Keeps the view both in the base presenter and locally, because this class calls
     * view-specific methods such as onScanCardClick, onSaveCardClick and onContinueClick.
     */
    public CreditCardInfoPresenter(IScanCardView iScanCardView) {
        super(iScanCardView);
        this.iScanCardView = iScanCardView;
    }

    /**
     * Setup order matters. The flow flags must be set before initializeLayout, because layout
     * choices read isSignUpFlow and isAccountEditFlow. The spinner adapters must exist before
     * setData, because setData selects saved or scanned values in them. setScreenHeading runs
     * after setData, so the heading reflects the card-source flag.
     */
    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View view) {
        super.onCreate(activity, bundle, view);
        mBundle = bundle;
        isEnhanceProfileCountry = AppUtil.showEnhancedProfile();
        mActivity = activity;

        // Only one host flag is set. The instanceof chain stops at the first match, and an
        // unlisted activity leaves every host flag false, which later code treats as the sign-up
        // style default.
        if (activity instanceof SignUpActivity) {
            isSignUpFlow = true;
        } else if (activity instanceof EditAccountInfoActivity) {
            isAccountEditFlow = true;
        } else if (activity instanceof RentalCreditCardUpdateActivity) {
            GATracker.getInstance().trackScreen("Modify Credit Card");
            isChangedCreditCardFlow = true;
            // Rental data is needed later by getRental and trackApplyCreditCardGA in the
            // changed-card flow; without it callCreditCardUpdateService does nothing.
            if (mBundle != null && mBundle.containsKey("rentalData")) {
                mRentalData = mBundle.getParcelable("rentalData");
            }

        } else if (activity instanceof ReservationActivity) {
            isReservationFlow = true;
        } else if (activity instanceof WalkUpRentalAddCreditCardActivity) {
            isWalkUpRentalAddCreditCardFlow = true;
        } else if(activity instanceof SplitBillCreditCardActivity) {
            isSplitBillFlow = true;
        }
        initializeLayout(view);
        initializeListeners();
        initializeSpinnerAdapter();

        if (null != mBundle) {
            isTrustedTravelerFlow = mBundle.getBoolean("isTrustedTravelerFlow", false);
            // A trusted-traveler user who is signed in or recognized, is not preferred and already
            // has saved cards is moved into the account-edit flow, so the form edits an existing
            // card instead of adding one.
            if(isTrustedTravelerFlow) {
                if (AppUtil.isUserAuthOrRecognized() && !AppUtil.isPreferredUser(mActivity)) {
                    Customer customer = CustomerProfileData.getInstance().getCustomer();
                    if (customer!= null && customer.getCardDetails() != null && !customer.getCardDetails().isEmpty()) {
                        isAccountEditFlow = true;
                    }
                }
            }
            setData();
        }
        setScreenHeading();
        if (isReservationFlow) {
            // In the reservation flow the inline scan icon is shown only when the user is not
            // changing an existing saved card; the large scan card and its "or" separator are
            // always hidden here.
            mImageButtonScanCC.setVisibility(isChangeCreditCardInfo ? View.GONE : View.VISIBLE);
            mCVScanCC.setVisibility(View.GONE);
            mLayoutScanSeparator.setVisibility(View.GONE);
        }

        // A CS detail object passed in by the caller starts device profiling right away with its
        // transaction id; complete() receives the outcome.
        if (mBundle != null && mBundle.containsKey("CS_DETAIL")) {
            CSDetails csDetails = mBundle.getParcelable("CS_DETAIL");
            if (csDetails != null) {
                csDetailsResponse = csDetails;
                if (csDetailsResponse.getTransactionId() != null && !TextUtils.isEmpty(csDetailsResponse.getTransactionId())) {
                    BoolUtils.newTransactionID = csDetailsResponse.getTransactionId();
                    AppUtil.cyberSourceProfilingFlow(csDetailsResponse, this, false);
                }
            }
        }

        // Without a passed-in CS detail, an authenticated user in sign-up or account edit gets one
        // from the server; the reply is handled in the ProfileCSDetailsResponse branch of
        // onSuccessResponse.
        if (AppUtil.isUserAuthenticated() && csDetailsResponse == null && (isAccountEditFlow || isSignUpFlow)) {
            callGetCsDetailService();
        }
    }

    /**
     * Reads the card source from the bundle in a fixed order: manual, then saved, then scanned.
     * The first key that is present wins. The push-update reservation lookup is independent of
     * that choice. mBundle must be non-null; onCreate only calls this after checking it.
     */
    public void setData() {
        if (mBundle.getBoolean("MANUAL_CREDIT_CARD")) {
            isManualCreditCardFlow = true;
        } else if (mBundle.getBoolean("SAVED_CREDIT_CARD")) {
            // In account edit a saved card is edited in place, so the saved-card flow flags stay
            // off and the form keeps its number field editable.
            if (!isAccountEditFlow) {
                isSavedCreditCardFlow = true;
                isFirstLoadingSavedCard = true;
                isChangeCreditCardInfo = mBundle.getBoolean("CHANGE_SAVED_CREDIT_CARD_INFO");
            }
           // Enhanced-profile countries take the card from the bundle: EDT_CREDIT_CARD plus
           // PRIMARY_CC when editing, SAVED_CREDIT_CARD_DATA otherwise. Other countries fall back
           // to the customer's first cached card, converted to the EP model so the same prefill
           // code works.
           if (isEnhanceProfileCountry) {
                if (isAccountEditFlow) {
                    mSavedCardDetails = mBundle.getParcelable("EDT_CREDIT_CARD");
                    mPrimaryCardDetails = mBundle.getParcelable("PRIMARY_CC");
                    setEnhancedData();
                } else {
                    mSavedCardDetails = mBundle.getParcelable("SAVED_CREDIT_CARD_DATA");
                }
                // Trusted-traveler flows load the card object but skip the form prefill here.
                if(!isTrustedTravelerFlow) {
                    setSavedCardData();
                }
            } else {

                // Pre-populate with the customer's first saved card
                Customer customer = CustomerProfileData.getInstance().getCustomer();
                if (customer!= null && customer.getCardDetails() != null && !customer.getCardDetails().isEmpty()) {
                    mSavedCardDetails = convertToCardDetailsEP(customer.getCardDetails().get(0));
                    setSavedCardData();
                }


            }
        } else if (mBundle.getParcelable("SCAN_CREDIT_CARD") != null) {
            CreditCard creditCard = mBundle.getParcelable("SCAN_CREDIT_CARD");
            if (creditCard != null) {
                setScannedCardData(creditCard);
            }
            isScanCreditCardFlow = true;
        }
        // A launch from a push notification fetches reservations in the background so that the one
        // matching confirmationNumber becomes the selected reservation.
        if (mBundle.getBoolean("isUpdateFromPush")) {
            retrieveReservations(mBundle.getString("confirmationNumber"));
        }
    }

    /**
     * Applies account-edit rules for enhanced profiles. A primary card cannot be deleted and its
     * primary checkbox is locked checked and dimmed. The button reads "save changes" when a
     * primary card already exists and "save" when this is the first card. The bad-card banner
     * follows the saved card's flag in every case.
     */
    private void setEnhancedData() {
        if (isEnhanceProfileCountry && isAccountEditFlow && mSavedCardDetails != null) {
            isPrimaryCard = mSavedCardDetails.isPrimary();
            mTVDeleteCC.setVisibility(isPrimaryCard ? View.GONE : View.VISIBLE);
            mCBPrimaryCard.setChecked(isPrimaryCard);
            if (isPrimaryCard) {
                mCBPrimaryCard.setEnabled(false);
                mCBPrimaryCard.setAlpha(0.5f);
            }
            if (mPrimaryCardDetails != null) {
                mBtnContinue.setText(mActivity.getString(R.string.txt_save_changes));
            } else {
                mBtnContinue.setText(mActivity.getString(R.string.txt_btn_save));
            }
        } else {
            mTVDeleteCC.setVisibility(View.GONE);
        }
        mLlBadDebitCard.setVisibility(mSavedCardDetails != null && mSavedCardDetails.isBadCard() ? View.VISIBLE : View.GONE);
    }

    /**
     * Field-by-field copy from the basic card model to the EP model so saved-card prefill can use
     * one type. Null input gives null. The primary flag and position index are not among the
     * copied fields.
     */
    static CardDetailsEP convertToCardDetailsEP(CardDetails cardDetails) {
        if (cardDetails != null) {
            CardDetailsEP cardDetailsEP = new CardDetailsEP();
            cardDetailsEP.setAmount(cardDetails.getAmount());
            cardDetailsEP.setBillingAddress(cardDetails.getBillingAddress());
            cardDetailsEP.setCardNumber(cardDetails.getCardNumber());
            cardDetailsEP.setCardType(cardDetails.getCardType());
            cardDetailsEP.setCardTypeCode(cardDetails.getCardTypeCode());
            cardDetailsEP.setChargeInLocalCurrency(cardDetails.getChargeInLocalCurrency());
            cardDetailsEP.setDccPreference(cardDetails.getDccPreference());
            cardDetailsEP.setCreditCardToken(cardDetails.getCreditCardToken());
            cardDetailsEP.setExpirationDate(cardDetails.getExpirationDate());
            cardDetailsEP.setExpMonth(cardDetails.getExpMonth());
            cardDetailsEP.setExpYear(cardDetails.getExpYear());
            cardDetailsEP.setLastFourDigits(cardDetails.getLastFourDigits());
            cardDetailsEP.setMaskedCreditCardNo(cardDetails.getMaskedCreditCardNo());
            cardDetailsEP.setNickName(cardDetails.getNickName());
            cardDetailsEP.setSecurityCode(cardDetails.getSecurityCode());
            cardDetailsEP.setBadCard(cardDetails.isBadCard());
            return cardDetailsEP;
        }
        return null;
    }

    /**
     * For reservation and split-bill checkout with a saved card, the customer is read from memory
     * and then from the local database. The address picker is then rebuilt on each resume, so
     * addresses changed elsewhere appear when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        setToolbar();

        if ((isReservationFlow || isSplitBillFlow) && isSavedCreditCardFlow) {
            customerData = CustomerProfileData.getInstance().getCustomer();
            if (AppUtil.isUserAuthOrRecognized()) {
                if (customerData == null) {
                    customerData = DBManager.getInstance(mActivity).getCustomer();
                }
                if (customerData != null) {
                    getAddressList(customerData);
                }
            }
        }
    }

    /**
     * Title and progress depend on the host activity. The final branch covers every host not
     * listed above and casts it to SignUpActivity, so any new host activity needs its own branch
     * before that cast. The reservation branch also sets the progress step to 10.
     */
    private void setToolbar() {

        if (mActivity instanceof SavedCreditCardActivity) {
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_change_credit_card_info));
        } else if (mActivity instanceof ReservationActivity) {
            if (isChangeCreditCardInfo) {
                mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_change_credit_card_info));
            } else if (isSavedCreditCardFlow) {
                mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_saved_credit_card_title));
            } else {
                mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_manual_credit_card_title));
            }
            ((ReservationActivity) mActivity).setReservationProgress(10);
        } else if (mActivity instanceof EditAccountInfoActivity) {
            if (isEnhanceProfileCountry) {
                // Editing is assumed only when both the edited card and a primary card were
                // passed; otherwise the screen is titled as adding a card.
                if(mSavedCardDetails != null && mPrimaryCardDetails != null){
                    mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_edit_credit_card));
                }else{
                    mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_add_credit_card));
                }
            } else {
                mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.title_edit_account));
            }
        } else if (mActivity instanceof RentalCreditCardUpdateActivity) {
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_manual_credit_card_title));
        } else if(mActivity instanceof WalkUpRentalAddCreditCardActivity) {
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_manual_credit_card_title));
        }  else if(mActivity instanceof SplitBillCreditCardActivity) {
            mActivity.setToolbarTitle(mActivity.getResources().getString(R.string.txt_saved_credit_card_title));
        } else {
            if (isTrustedTravelerFlow) {
                mActivity.setToolbarTitle(mActivity.getString(R.string.title_step_1_of_3));
            } else {
                mActivity.setToolbarTitle(mActivity.getString(R.string.title_step_1_of_4));
            }
            ((SignUpActivity) mActivity).setSignUpProgress(1);
            ((SignUpActivity) mActivity).setOnBackPressedListener(null);
            mActivity.isHomeBack(false);
        }
    }

    /**
     * Binds every view and sets the static visibility for the flow. It depends on isSignUpFlow,
     * isAccountEditFlow, isSplitBillFlow and isChangedCreditCardFlow already being set, and on the
     * client locale country.
     */
    private void initializeLayout(View view) {
        mSLCardLayout = (ScrollView) findView(view, R.id.scroll_credit_card);
        mLLCardLayout = (LinearLayout) findView(view, R.id.ll_credit_card_layout);
        mLLCardType = (LinearLayout) findView(view, R.id.ll_credit_card_type);
        mLLCardNo = (RelativeLayout) findView(view, R.id.ll_credit_card_number);
        mCCExpiryDateView = findView(view, R.id.ll_cc_expiry_date);
        mLLCCExpiryMonth = (LinearLayout) findView(view, R.id.ll_cc_expiry_month);
        mLLCCExpiryYear = (LinearLayout) findView(view, R.id.ll_cc_expiry_year);
        mLLSecurityNo = (LinearLayout) findView(view, R.id.ll_cc_sec_number);
        mCCSecurityNumberView = findView(view, R.id.cv_cc_sec_number);
        mLLState = (LinearLayout) findView(view, R.id.ll_cc_state);
        mCVState = (CardView) findView(view, R.id.cv_state);
        mLLBillingAddress1 = (LinearLayout) findView(view, R.id.ll_billing_address_1);
        mLLBillingAddress3 = (LinearLayout) findView(view, R.id.ll_billing_address_3);
        mLLCity = (LinearLayout) findView(view, R.id.ll_city);
        mLLZipCode = (LinearLayout) findView(view, R.id.ll_zip);
        mTxtCCInfoHeading = (TextView) findView(view, R.id.txt_credit_card_info_heading);
        mTxtCCInfoSubHeading = (TextView) findView(view, R.id.txt_credit_card_info_sub_heading);

        mCVScanCC = (CardView) findView(view, R.id.cv_scan_credit_card);
        TextView btnScanCC = (TextView) findView(view, R.id.btn_scan_credit_card);
        btnScanCC.setCompoundDrawablesRelativeWithIntrinsicBounds(UIUtil.getDrawable(mActivity, R.drawable.ic_icon_scan_credit_card),
                null, null, null);
        mImageButtonScanCC = (ImageView) findView(view, R.id.img_btn_scan_cc);
        mSpCCType = (Spinner) findView(view, R.id.sp_credit_card_type);
        mEdtCCNumber = (EditText) findView(view, R.id.edt_credit_card_number);
        mTxtCCNumber = (TextViewWithInfoIcon) findView(view, R.id.tv_header_cc_no);
        mTxtCCNumberError = (TextView) findView(view, R.id.tv_incorrect_cc_number);
        mSpCCExpiryMonth = (Spinner) findView(view, R.id.sp_cc_expiry_month);
        mSpCCExpiryYear = (Spinner) findView(view, R.id.sp_cc_expiry_year);
        mEdtCCSecurityNumber = (EditText) findView(view, R.id.edt_cc_sec_number);
        mTxtCCSecurityNumberError = (TextView) findView(view, R.id.tv_incorrect_cc_sec_number);
        mBtnContinue = (Button) findView(view, R.id.btn_continue);
        mMasterVisaCCDescView = findView(view, R.id.ll_master_visa_cc_desc);
        mChkFutureRental = (CheckBox) findView(view, R.id.chk_future_rental);
        // The future-rental preference box starts checked; the profile update methods send its
        // state as dccPreference Y or N only when the preferred-member description view is
        // visible.
        mChkFutureRental.setChecked(true);
        LinearLayout llReservationView = (LinearLayout) findView(view, R.id.ll_reservation_view);
        mSpCountry = (Spinner) findView(view, R.id.sp_country_of_residence);
        mSpStateList = (Spinner) findView(view, R.id.sp_state);
        mEdtAddress1 = (EditText) findView(view, R.id.edt_address_1);
        mTxtBillingAddress1Error = (TextView) findView(view, R.id.tv_incorrect_billing_address_1);
        mTxtBillingAddress3Error = (TextView) findView(view, R.id.tv_incorrect_billing_address_3);
        mEdtAddress2 = (EditText) findView(view, R.id.edt_address_2);
        mEdtAddress3 = (EditText) findView(view, R.id.edt_address_3);
        mEdtCity = (EditText) findView(view, R.id.edt_city);
        TextView toSubCity = (TextView) findView(view, R.id.tv_city);
        mEdtZipCode = (EditText) findView(view, R.id.edt_zip_code);
        CardView cvAddress3 = (CardView) findView(view, R.id.cv_address_3);
        CardView cvCCNickName = (CardView) findView(view, R.id.cv_credit_card_nickname);
        RelativeLayout rlPrimaryCC = (RelativeLayout) findView(view, R.id.rl_primary_cc);
        mEdtNickName = (EditText) findView(view, R.id.edt_credit_card_nickname);
        mTVDeleteCC = (TextView) findView(view, R.id.btn_delete);
        // The nickname and primary-card controls exist only when editing a card in an
        // enhanced-profile country.
        cvCCNickName.setVisibility(isEnhanceProfileCountry && isAccountEditFlow ? View.VISIBLE : View.GONE);
        rlPrimaryCC.setVisibility(isEnhanceProfileCountry && isAccountEditFlow ? View.VISIBLE : View.GONE);
        mBrnSelectAnotherAddress = (Button) findView(view, R.id.txt_select_address);
        mCBPrimaryCard = (CheckBox) findView(view, R.id.cb_primary_cc);
        mCBPrimaryCard.setOnClickListener(this);
        if (isSignUpFlow || isAccountEditFlow) {
            mCVScanCC.setVisibility(View.VISIBLE);
            mBtnContinue.setText(mActivity.getString(isAccountEditFlow ? R.string.txt_btn_submit : R.string.txt_btn_continue));
            // The card-number label is upper-cased, followed by a single space and a bracketed
            // image token, and styled bold. TextViewWithInfoIcon receives the whole string and the
            // style together.
            mTxtCCNumber.setText(mActivity.getString(R.string.txt_credit_card_num).toUpperCase().concat(mActivity.getString(R.string.txt_single_space))
                    .concat("[img src=ic_info/]"), R.style.CaptionOrLabel_Bold);
        } else if (isSplitBillFlow) {
            mCVScanCC.setVisibility(View.GONE);
            llReservationView.setVisibility(View.VISIBLE);
            mBrnSelectAnotherAddress.setVisibility(View.GONE);
            mBtnContinue.setText(R.string.txt_apply);
        }else  {
            if (isChangedCreditCardFlow) {
                mCVScanCC.setVisibility(View.VISIBLE);
            }
            llReservationView.setVisibility(View.VISIBLE);
            mBtnContinue.setText(R.string.txt_save_and_continue);
        }

        if (AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU")) {
            mEdtCity.setHint(mActivity.getString(R.string.txt_hint_suburb));
            toSubCity.setText(mActivity.getString(R.string.txt_suburb));
        }

        if (AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ")) {
            cvAddress3.setVisibility(View.VISIBLE);
        } else {
            cvAddress3.setVisibility(View.GONE);
        }
        mLlBadDebitCard = (LinearLayout) findView(view, R.id.ll_bad_debit_card);
        mLayoutScanSeparator = (RelativeLayout) findView(view, R.id.rl_layout_or);
        // The "or" separator between scan and manual entry appears only in sign-up; onCreate hides
        // it again for reservations.
        mLayoutScanSeparator.setVisibility(isSignUpFlow ? View.VISIBLE : View.GONE);
    }

    /**
     * Text watchers clear each field's error as the user types. Focus listeners validate when a
     * field is left. Editor actions move focus or validate the postal code on the IME key. The
     * info icon beside the card-number label opens a bullet list built from a string array and an
     * HTML header.
     */
    private void initializeListeners() {
        if (!isSavedCreditCardFlow) {
            mEdtCCNumber.addTextChangedListener(new GenericTextWatcher(mEdtCCNumber));
            mEdtCCNumber.setOnFocusChangeListener(this);
            mEdtCCNumber.setOnEditorActionListener(this);
        }
        mSpCCType.setOnItemSelectedListener(this);
        mSpCCExpiryMonth.setOnItemSelectedListener(this);
        mSpCCExpiryYear.setOnItemSelectedListener(this);
        mEdtCCSecurityNumber.setOnFocusChangeListener(this);
        mEdtCCSecurityNumber.addTextChangedListener(new GenericTextWatcher(mEdtCCSecurityNumber));
        mEdtCCSecurityNumber.setOnEditorActionListener(this);
        mBtnContinue.setOnClickListener(this);
        mEdtCCNumber.setOnClickListener(this);
        mLLCardLayout.setOnClickListener(this);
        mSpCountry.setOnItemSelectedListener(this);
        mSpStateList.setOnItemSelectedListener(this);
        mEdtAddress1.addTextChangedListener(new GenericTextWatcher(mEdtAddress1));
        mEdtAddress1.setOnFocusChangeListener(this);
        mEdtAddress3.addTextChangedListener(new GenericTextWatcher(mEdtAddress3));
        mEdtAddress3.setOnFocusChangeListener(this);
        mEdtCity.addTextChangedListener(new GenericTextWatcher(mEdtCity));
        mEdtCity.setOnFocusChangeListener(this);
        mEdtZipCode.addTextChangedListener(new GenericTextWatcher(mEdtZipCode));
        mEdtZipCode.setOnEditorActionListener(this);
        mCVScanCC.setOnClickListener(this);
        mImageButtonScanCC.setOnClickListener(this);
        mTVDeleteCC.setOnClickListener(this);
        mBrnSelectAnotherAddress.setOnClickListener(this);

        mTxtCCNumber.setonInfoIconClickListener((v, view, x, y) -> ViewMoreInfo.moreInfoScreen(mActivity, UIUtil.getInfoMsgWithBullets
                (mActivity, R.array.credit_card_notification_message, Html.fromHtml(mActivity.getString(R.string.txt_credit_card_notification_header))), view,
                true, x, y));
    }

    /**
     * Picks the card-type arrays. Manual checkout flows use one list for both the spinner and
     * prefix detection, with an AU/NZ variant chosen by the client locale. Profile flows pick the
     * variant from the user's country of residence (see isClientCountryAU and isClientCountryNZ),
     * and the pre-pop list comes from a separate array. The country spinner starts on the client
     * locale country.
     */
    private void initializeSpinnerAdapter() {

        boolean isSignUpNZorAUCountry = AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU") || AppUtil.getClientLocaleCountryCode().
                equalsIgnoreCase("NZ") ;
        if (!isSignUpFlow && !isAccountEditFlow && !isChangedCreditCardFlow) {
            if (isSignUpNZorAUCountry) {
                mCCTypeList = Arrays.asList(mActivity.getResources().getStringArray(R.array.credit_card_type_manual_au_nz));
                mPrePopCCTypeList= Arrays.asList(mActivity.getResources().getStringArray(R.array.credit_card_type_manual_au_nz));
            } else {
                mCCTypeList = Arrays.asList(mActivity.getResources().getStringArray(R.array.credit_card_type_manual));
                mPrePopCCTypeList= Arrays.asList(mActivity.getResources().getStringArray(R.array.credit_card_type_manual));
            }
        } else {
            if (isClientCountryAU()) {
                mCCTypeList = Arrays.asList(mActivity.getResources().getStringArray(R.array.sign_up_credit_card_type_au));
                mPrePopCCTypeList= Arrays.asList(mActivity.getResources().getStringArray(R.array.pre_pop_sign_up_credit_card_type_au));
            } else if (isClientCountryNZ()) {
                mCCTypeList = Arrays.asList(mActivity.getResources().getStringArray(R.array.sign_up_credit_card_type_nz));
                mPrePopCCTypeList= Arrays.asList(mActivity.getResources().getStringArray(R.array.pre_pop_sign_up_credit_card_type_nz));
            } else {
                mCCTypeList = Arrays.asList(mActivity.getResources().getStringArray(R.array.sign_up_credit_card_type));
                mPrePopCCTypeList= Arrays.asList(mActivity.getResources().getStringArray(R.array.pre_pop_sign_up_credit_card_type));
            }
        }

        mCountryAdapter = new CountryAdapter(mActivity, R.layout.view_spinner_row, AppUtil.getCountryList(mActivity));
        mSpCountry.setAdapter(mCountryAdapter);
        UIUtil.setCountryValue(mSpCountry, AppUtil.getClientLocaleCountryCode());

        mCCTypeAdapter = new SpinnerDataAdapter(mActivity, R.layout.view_spinner_row, mCCTypeList);
        mSpCCType.setAdapter(mCCTypeAdapter);

        List<String> months = CardUtil.getMonthList(mActivity);
        mCCExpiryMonthAdapter = new SpinnerDataAdapter(mActivity, R.layout.view_spinner_row, months);
        mSpCCExpiryMonth.setAdapter(mCCExpiryMonthAdapter);

        List<String> years = CardUtil.getYearList(mActivity);
        mCCExpiryYearAdapter = new SpinnerDataAdapter(mActivity, R.layout.view_spinner_row, years);
        mSpCCExpiryYear.setAdapter(mCCExpiryYearAdapter);
    }

    /**
     * Rebuilds the state spinner for a country and clears mStateData, so a state from a previous
     * country cannot pass isValidAddress. A first entry with code XX disables and dims the
     * spinner. The saved card's state is restored only on the first load of a saved card; after
     * that, onItemSelected reselects mTempStateCodeValue itself.
     */
    private void initializeStateList(String countryCode) {

        mStateData = null;

        List<StateData> stateDataList = AppUtil.getStateList(mActivity, countryCode);
        mStateAdapter = new StateAdapter(mActivity, R.layout.view_spinner_row, stateDataList);

        if (mStateAdapter.getItem(0) != null && Objects.requireNonNull(mStateAdapter.getItem(0)).getStateCode().
                equalsIgnoreCase("XX")) {
            mSpStateList.setEnabled(false);
            mLLState.setAlpha(0.3f);
            mCVState.setAlpha(0.6f);
        } else {
            mSpStateList.setEnabled(true);
            mLLState.setAlpha(1);
            mCVState.setAlpha(1);
        }

        mSpStateList.setAdapter(mStateAdapter);
        if (isFirstLoadingSavedCard && isSavedCreditCardFlow) {
            UIUtil.setStateValue(mSpStateList, mTempStateCodeValue);
            isFirstLoadingSavedCard = false;
        }
    }

    /**
     * Heading priority: account edit first, then manual/saved/changed-card, then scan, then
     * walk-up, then the default with a sub-heading. Because account edit is tested first, a saved
     * card in account edit still gets the edit heading.
     */
    private void setScreenHeading() {
        if (isAccountEditFlow) {
            if (isEnhanceProfileCountry) {
                mTxtCCInfoHeading.setText(mActivity.getResources().getString(R.string.txt_credit_card_cml));
            } else {
                mTxtCCInfoHeading.setText(mActivity.getResources().getString
                        (isManualCreditCardFlow ? R.string.txt_add_credit_heading : R.string.txt_edit_credit_heading));
            }
            mTxtCCInfoSubHeading.setVisibility(View.GONE);
        } else if (isManualCreditCardFlow || isSavedCreditCardFlow || isChangedCreditCardFlow) {
            mTxtCCInfoHeading.setText(mActivity.getResources().getString(R.string.txt_manual_credit_heading));
            mTxtCCInfoSubHeading.setVisibility(View.GONE);
        } else if (isScanCreditCardFlow) {
            mTxtCCInfoHeading.setText(mActivity.getResources().getString(R.string.txt_scan_credit_card_heading));
            mTxtCCInfoSubHeading.setText(mActivity.getResources().getString(R.string.txt_scan_credit_card_title));
        } else if(isWalkUpRentalAddCreditCardFlow){
            mTxtCCInfoHeading.setText(mActivity.getResources().getString(R.string.txt_manual_credit_heading));
            mTxtCCInfoSubHeading.setVisibility(View.GONE);
        } else {
            mTxtCCInfoHeading.setText(mActivity.getResources().getString(R.string.txt_credit_card_title));
            mTxtCCInfoSubHeading.setText(mActivity.getResources().getString(R.string.txt_credit_card_message));
        }
    }

    /**
     * Single click handler dispatched on view id for every view that registered this presenter.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_credit_card_layout:
                UIUtil.hideSoftKeyboard(mActivity);
                break;
            case R.id.btn_continue:
                validateAndCallService();
                break;
            case R.id.cv_scan_credit_card:
            case R.id.img_btn_scan_cc:
                iScanCardView.onScanCardClick();
                break;
            case R.id.btn_delete:
                showDeleteConfirm(String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_title), mActivity.getResources().
                        getString(R.string.txt_credit_card)), String.format(mActivity.getResources().getString(R.string.txt_delete_confirm_desc), mActivity.
                        getResources().getString(R.string.txt_credit_card)));
                break;
            case R.id.txt_select_address:
                // The picker shows the saved addresses with "no choice" at position 0. Confirming
                // position n fills the form from address n-1; for example, position 2 loads the
                // second saved address. It reads customerData, which onResume sets before the
                // button can become visible.
                DialogData data = new DialogData();
                setAddressData(data);
                data.setNegativeBtnClick((dialog1, which) -> dialog1.dismiss());
                data.setPositiveBtnClick((dialog12, which) -> {
                    if (data.getSelectedPosition() != 0) {
                        selectedPosition = data.getSelectedPosition();
                        setBillingAddress(customerData.getEnhancedElements().getAddress().get(data.getSelectedPosition()-1));
                    }
                });
                data.setShowMultipleAwd(true);
                UIUtil.showAlertDialog(mActivity, data);
                break;
            // The primary box is accepted only on valid card data; otherwise it is unchecked
            // again. When a different primary card exists (compared against the text in the number
            // field), checking asks for confirmation and isPrimaryCard becomes true only on
            // confirm, while unchecking clears it. With no other primary card, the flag simply
            // follows the box.
            case R.id.cb_primary_cc:
                boolean checked = ((CheckBox) view).isChecked();
                if (isValidCardData()) {

                    String cardNo = mEdtCCNumber.getText().toString().trim();
                    // Re-read from the bundle on every click, so a value passed in at launch is
                    // always the one compared.
                    mPrimaryCardDetails = mBundle.getParcelable("PRIMARY_CC");

                    if (mPrimaryCardDetails != null && !TextUtils.isEmpty(mPrimaryCardDetails.getCardNumber())
                            && !mPrimaryCardDetails.getCardNumber().equalsIgnoreCase(cardNo)) {

                        if (checked) {
                            // show primary field change dialog
                            String cardLabel = mActivity.getResources().getString(R.string.txt_credit_card);
                            String cardLbl = mActivity.getResources().getString(R.string.txt_card);
                            String title = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_title),
                                    cardLabel);
                            String message = String.format(mActivity.getResources().getString(R.string.txt_primary_replacing_desc),
                                    cardLbl, cardLabel);
                            showPrimaryFieldChangeDialog(mPrimaryCardDetails, title, message);
                        } else {
                            isPrimaryCard = false;
                        }
                    } else {
                        isPrimaryCard = checked;
                    }
                } else {
                    ((CheckBox) view).setChecked(false);
                }
                break;
        }
    }

    /**
     * Spinner selections update the stored values. Expiry changes re-check the date at once. A
     * country change rebuilds the state list and reselects the remembered state code, and both
     * country and state changes clear the postal code's red border because its validity depends on
     * them.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        switch (adapterView.getId()) {
            case R.id.sp_credit_card_type:
                onCreditCardTypeSelected(position);
                break;
            case R.id.sp_cc_expiry_month:
                setExpiryMonth(position);
                validateExpiryDate();
                break;
            case R.id.sp_cc_expiry_year:
                setExpiryYear(position);
                validateExpiryDate();
                break;
            case R.id.sp_country_of_residence:
                mCountryData = mCountryAdapter.getItem(position);
                if (null != mCountryData) {
                    mTempCountryCodeValue = mCountryData.getCountryCode();
                }
                initializeStateList(mTempCountryCodeValue);
                UIUtil.setStateValue(mSpStateList, mTempStateCodeValue);
                mLLZipCode.setBackgroundResource(R.drawable.cardview_border);
                break;
            case R.id.sp_state:
                onStateSelected(position);
                mLLZipCode.setBackgroundResource(R.drawable.cardview_border);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * A type change clears the number and CVC unless code made the selection. Only profile and
     * rental-change flows toggle the expiry, CVC and preferred-member views by type.
     */
    private void onCreditCardTypeSelected(int position) {

        setSelectedCardType(position);
        clearNumber();

        if (isSignUpFlow || isAccountEditFlow || isChangedCreditCardFlow) {
            resetUI(mSelectedCCTypeCode);
        }
    }

    /**
     * Entries with an empty code or the YY code are ignored, so mStateData and mTempStateCodeValue
     * keep the last real state.
     */
    private void onStateSelected(int position) {
        StateData selectedState = mStateAdapter.getItem(position);

        if (selectedState != null && (!TextUtils.isEmpty(selectedState.getStateCode()) && !selectedState.getStateCode().equalsIgnoreCase("YY"))) {
            mStateData = selectedState;
            mTempStateCodeValue = selectedState.getStateCode();
            mLLState.setBackgroundResource(R.drawable.cardview_border);
        }
    }

    /**
     * Consumes the flag set by a programmatic selection: the first call after it only resets the
     * flag, and the next user-driven type change clears both fields.
     */
    private void clearNumber() {
        if (setSelectionCalled) {
            setSelectionCalled = false;
        } else {
            mEdtCCNumber.setText("");
            mEdtCCSecurityNumber.setText("");
        }
    }

    /**
     * Focus changes validate when a field is left and clear errors when it is entered; the helpers
     * receive hasFocus and decide.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        switch (view.getId()) {
            case R.id.edt_credit_card_number:
                validateCCNoOnFocusChange(hasFocus);
                break;
            case R.id.edt_cc_sec_number:
                validateSecurityNoOnFocusChange(hasFocus);
                break;
            case R.id.edt_address_1:
                validateBillingAddressOnFocusChange(hasFocus);
                break;
            case R.id.edt_address_3:
                validateBillingAddress3OnFocusChange(hasFocus);
                break;
            case R.id.edt_city:
                validateCityOnFocusChange(hasFocus);
                break;
            default:
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            switch (view.getId()) {
                case R.id.edt_credit_card_number:
                    mEdtCCSecurityNumber.requestFocus();
                    break;
                case R.id.edt_cc_sec_number:
                    mEdtAddress1.requestFocus();
                    break;
                default:
                    break;
            }
            UIUtil.hideSoftKeyboard(mActivity);
            return true;

        } else if ((actionId == EditorInfo.IME_ACTION_DONE) && view.getId() == R.id.edt_zip_code) {
            isValidZipCode();
            UIUtil.hideSoftKeyboard(mActivity);
            return true;
        }
        return false;
    }

    /**
     * Collects errors rather than stopping at the first. Address (checkout flows only), CVC (only
     * when visible) and expiry are each marked, so several fields can turn red in one pass. A bad
     * card type or number returns false at once. Saved cards skip the number check unless the flow
     * is trusted traveler.
     */
    private boolean isValidCardData() {
        boolean result = true;
        if (!isSignUpFlow && !isAccountEditFlow) {
            result = isValidAddress();
        }

        if (mCCSecurityNumberView.getVisibility() == View.VISIBLE &&
                (TextUtils.isEmpty(mEdtCCSecurityNumber.getText().toString().trim())
                        || !(CardUtil.isValidCVC(mSelectedCCType, mEdtCCSecurityNumber.getText().toString().trim())))) {
            setErrorField(true, mTxtCCSecurityNumberError, mLLSecurityNo);
            result = false;
        }

        if (!isValidExpiryDate())
            result = false;


        if (!isSavedCreditCardFlow && !isValidCardTypeAndNumber()) {
            return false;
        }

        if(isTrustedTravelerFlow && !isValidCardTypeAndNumber()) {
            return false;
        }

        return result;
    }

    /**
     * Routes a valid form. Walk-up returns the card to its caller, rental change asks for
     * two-factor auth first, and other checkout flows continue to pay and confirm. Profile flows
     * send an update: a JSON update for enhanced-profile countries, a sign-up request, or the
     * basic update.
     */
    private void validateAndCallService() {
        if (isValidCardData()) {

            if(isWalkUpRentalAddCreditCardFlow) {
                goBackToWalkUpRentalFlow();
            }else if (!isSignUpFlow && !isAccountEditFlow) {
                if (isChangedCreditCardFlow) {
                    showTwoFactorAuthDialog();
                } else {
                    openPayAndConfirmScreen();
                }
            } else {
                if (isEnhanceProfileCountry) {
                    updateProfileData();
                } else if (isSignUpFlow) {
                    updateProfileDataForSignUpFlow();
                } else {
                    updateProfileDataForNonEP();
                }
            }
        }
    }


    /**
     * Flags an empty card type but keeps going. A masked number (containing ***) on an
     * account-edit card that has a primary set resets the result to true. A trusted-traveler
     * number still equal to the saved masked value passes at once if its type supports validation.
     * Otherwise an empty number, or a supported type whose number CardUtil rejects, fails and
     * scrolls to the field.
     */
    private boolean isValidCardTypeAndNumber() {
        boolean result = true;
        String ccNo = mEdtCCNumber.getText().toString().trim();


        if (TextUtils.isEmpty(mSelectedCCType)) {
            mLLCardType.setBackgroundResource(R.drawable.border_red);
            result = false;
        }
        if (isAccountEditFlow && mSavedCardDetails != null && mPrimaryCardDetails != null
                && !TextUtils.isEmpty(ccNo) && ccNo.contains("***")) {
            result = true;
        }

        if(isTrustedTravelerFlow) {
            if (mSavedCardDetails != null && mSavedCardDetails.getMaskedCreditCardNo().equalsIgnoreCase(mEdtCCNumber.getText().toString()) && isValidationSupportedCCType(mSelectedCCType)){
                return true;
            }
        }

        if (TextUtils.isEmpty(ccNo) || (isValidationSupportedCCType(mSelectedCCType) && !CardUtil.isValidCardNumber(mSelectedCCType, ccNo))) {
            result = false;
            setErrorField(true, mTxtCCSecurityNumberError, mLLSecurityNo);
            mEdtCCNumber.requestFocus();
            UIUtil.focusOnView(mSLCardLayout, mEdtCCNumber);
        }

        return result;
    }

    /**
     * Checks only when the expiry row is visible. An empty month, an empty year or a month already
     * past each set a red border. showDialog sets isShownDialog, so a form with both month and
     * year empty shows one dialog but two red borders.
     */
    private boolean isValidExpiryDate() {
        boolean result = true;
        if (mCCExpiryDateView.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(mCCExpireMonth)) {
                mLLCCExpiryMonth.setBackgroundResource(R.drawable.border_red);
                if (!isShownDialog) {
                    showErrorDialog(mActivity.getString(R.string.dialog_invalid_expiry_date_title), mActivity.getString(R.string.dialog_invalid_expiry_date_message));
                }
                result = false;

            }
            if (TextUtils.isEmpty(mCCExpireYear)) {
                mLLCCExpiryYear.setBackgroundResource(R.drawable.border_red);
                if (!isShownDialog) {
                    showErrorDialog(mActivity.getString(R.string.dialog_invalid_expiry_date_title), mActivity.getString(R.string.dialog_invalid_expiry_date_message));
                }
                result = false;
            }

            if (!TextUtils.isEmpty(mCCExpireMonth) && !TextUtils.isEmpty(mCCExpireYear) && CardUtil.hasMonthPassed(mCCExpireYear, mCCExpireMonth)) {
                mLLCCExpiryMonth.setBackgroundResource(R.drawable.border_red);
                if (!isShownDialog) {
                    showErrorDialog(mActivity.getString(R.string.dialog_invalid_expiry_date_title), mActivity.getString(R.string.dialog_invalid_expiry_date_message));
                }
                result = false;
            }
        }
        return result;
    }

    private boolean isValidAddress() {

        if (TextUtils.isEmpty(mStateData != null ? mStateData.getStateCode() : null)) {
            mLLState.setBackgroundResource(R.drawable.border_red);
            return false;
        }

        if (TextUtils.isEmpty(mEdtAddress1.getText().toString().trim())) {
            mEdtAddress1.requestFocus();
            setErrorField(true, mTxtBillingAddress1Error, mLLBillingAddress1);
            return false;
        }
        if (AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ") &&TextUtils.isEmpty(mEdtAddress3.getText().toString().trim())) {
            mEdtAddress3.requestFocus();
            setErrorField(true, mTxtBillingAddress3Error, mLLBillingAddress3);
            return false;
        }
        if (TextUtils.isEmpty(mEdtCity.getText().toString().trim())) {
            mLLCity.setBackgroundResource(R.drawable.border_red);
            mEdtCity.requestFocus();
            return false;
        }

        return isValidZipCode();
    }

    /**
     * Sign-up sends one card as a list inside a new Customer. Expiry is sent only when visible,
     * and the keystroke profiler only after at least two number edits, since ccKeyStrokes lags
     * count by one. Primary is set from isSignUpFlow. Nothing is sent, and no progress is shown,
     * without a membership id or network.
     */
    private void updateProfileDataForSignUpFlow() {
        CardDetails cardDetails = new CardDetailsEP();
        cardDetails.setCardTypeCode(mSelectedCCTypeCode);
        cardDetails.setCardNumber(mEdtCCNumber.getText().toString().trim());

        if (!TextUtils.isEmpty(mEdtCCSecurityNumber.getText().toString())) {
            cardDetails.setSecurityCode(mEdtCCSecurityNumber.getText().toString().trim());
        }
        if (mCCExpiryDateView.getVisibility() == View.VISIBLE) {
            cardDetails.setExpMonth(mCCExpireMonth);
            cardDetails.setExpYear(mCCExpireYear);
        }

        if (isUserPreferred() && (mMasterVisaCCDescView.getVisibility() == View.VISIBLE)) {
            cardDetails.setDccPreference(mChkFutureRental.isChecked() ? "Y" : "N");
        }
        cardDetails.setPrimary(isSignUpFlow);

        if (ccKeyStrokes != 0) {
            TransactionProfiler transactionProfiler = new TransactionProfiler(ccKeyStrokes);
            cardDetails.setTransactionProfiler(transactionProfiler);
        }

        Customer customer = new Customer();
        List<CardDetails> cardList = new ArrayList<>();
        cardList.add(cardDetails);
        customer.setCardDetails(cardList);

        String memberShipId = AppUtil.getMembershipId();
        if (!TextUtils.isEmpty(memberShipId) && mActivity.isNetworkAvailable()) {
            String lastName = AppUtil.getLastName();
            ProfileRequest profileRequest = new ProfileRequest(customer);
            // The transaction type text depends on whether sign-up is in a trusted-traveler or new
            // AWD path, as reported by SignUpActivity.
            profileRequest.setTransactionType(SignUpActivity.checkTTOrNewTTAWDFlow() ? "Added_TT" : "Added");
            BaseService requestService = new ProfileUpdateService(profileRequest, memberShipId, lastName, this, ProfileUpdateService.UpdateType.UPDATE_CC);
            requestService.setDoNotSaveUserState(!AppUtil.isUserAuthOrRecognized());
            iScanCardView.showProgress(true, this);
            startRequestWithCaptcha(requestService);
        }
    }

    /**
     * Basic profile update for countries without enhanced profiles; it builds the same single-card
     * list as sign-up but always sends the type Updated and no primary flag.
     */
    private void updateProfileDataForNonEP() {
        CardDetails cardDetails = new CardDetails();
        cardDetails.setCardTypeCode(mSelectedCCTypeCode);
        if(isTrustedTravelerFlow) {
            // The regex keeps only digits and the dollar sign, so a field that still shows a
            // masked saved value such as ***1234 is sent as 1234.
            cardDetails.setCardNumber(mEdtCCNumber.getText().toString().trim().replaceAll("[^0-9$]", ""));
        }else {
            cardDetails.setCardNumber(mEdtCCNumber.getText().toString().trim());
        }

        if (!TextUtils.isEmpty(mEdtCCSecurityNumber.getText().toString())) {
            cardDetails.setSecurityCode(mEdtCCSecurityNumber.getText().toString().trim());
        }
        if (mCCExpiryDateView.getVisibility() == View.VISIBLE) {
            cardDetails.setExpMonth(mCCExpireMonth);
            cardDetails.setExpYear(mCCExpireYear);
        }

        if (isUserPreferred() && (mMasterVisaCCDescView.getVisibility() == View.VISIBLE)) {
            cardDetails.setDccPreference(mChkFutureRental.isChecked() ? "Y" : "N");
        }

        if (ccKeyStrokes != 0) {
            TransactionProfiler transactionProfiler = new TransactionProfiler(ccKeyStrokes);
            cardDetails.setTransactionProfiler(transactionProfiler);
        }

        Customer customer = new Customer();
        List<CardDetails> cardList = new ArrayList<>();
        cardList.add(cardDetails);
        customer.setCardDetails(cardList);

        String memberShipId = AppUtil.getMembershipId();
        if (!TextUtils.isEmpty(memberShipId) && mActivity.isNetworkAvailable()) {
            String lastName = AppUtil.getLastName();
            ProfileRequest profileRequest = new ProfileRequest(customer);
            profileRequest.setTransactionType("Updated");
            BaseService requestService = new ProfileUpdateService(profileRequest, memberShipId, lastName, this, ProfileUpdateService.UpdateType.UPDATE_CC);
            requestService.setDoNotSaveUserState(!AppUtil.isUserAuthOrRecognized());
            iScanCardView.showProgress(true, this);
            startRequestWithCaptcha(requestService);
        }
    }

    /**
     * Enhanced-profile update as raw JSON. Values containing *** are omitted, so an untouched
     * masked number, CVC or nickname is not sent back. The operation is ADD when account edit has
     * no saved card, UPDATE with the saved card's position when editing or for trusted traveler,
     * and ADD for sign-up. The chosen updateType is kept for onSuccessResponse.
     */
    private void updateProfileData() {
        JsonArray jsonArray = new JsonArray();
        JsonObject cardDetails = new JsonObject();
        cardDetails.addProperty("cardTypeCode",mSelectedCCTypeCode);

        String cardNo = mEdtCCNumber.getText().toString().trim();
        if (!cardNo.contains("***")) {
            cardDetails.addProperty("cardNumber", cardNo);
        }
        String ccSecurityNum = mEdtCCSecurityNumber.getText().toString().trim();
        if (!ccSecurityNum.contains("***")) {
            cardDetails.addProperty("securityCode",ccSecurityNum);
        }
        String nickName = mEdtNickName.getText().toString().trim();
        if (!nickName.contains("***")) {
            cardDetails.addProperty("nickName",nickName);
        }
        if (mCCExpiryDateView.getVisibility() == View.VISIBLE) {
            cardDetails.addProperty("expMonth",mCCExpireMonth);
            cardDetails.addProperty("expYear",mCCExpireYear);
        }

        if (isUserPreferred() && (mMasterVisaCCDescView.getVisibility() == View.VISIBLE)) {
            cardDetails.addProperty("dccPreference",mChkFutureRental.isChecked() ? "Y" : "N");
        }

        // Sign-up always marks the new card as primary; other flows send isPrimaryCard, which the
        // checkbox and replace-primary dialog control.
        if (isSignUpFlow) {
            cardDetails.addProperty("primary", true);
        } else {
            cardDetails.addProperty("primary", isPrimaryCard);
        }

        if (ccKeyStrokes != 0) {
            JsonObject profilerObject = new JsonObject();
            profilerObject.addProperty("ccks", ccKeyStrokes);
            cardDetails.add("transactionProfiler", profilerObject);
        }
        if (isAccountEditFlow && (mSavedCardDetails == null && mPrimaryCardDetails == null)) {
            cardDetails.addProperty("operationType", "ADD");
            updateType = ProfileUpdateService.UpdateType.ADD_CC;
        } else if (isAccountEditFlow && mSavedCardDetails == null && mPrimaryCardDetails != null) {
            cardDetails.addProperty("operationType", "ADD");
            updateType = ProfileUpdateService.UpdateType.ADD_CC;
        } else if(isTrustedTravelerFlow && mSavedCardDetails != null && mPrimaryCardDetails != null) {
            cardDetails.addProperty("positionInd", mSavedCardDetails.getPositionInd());
            cardDetails.addProperty("operationType", "UPDATE");
            updateType = ProfileUpdateService.UpdateType.UPDATE_CC;
        } else {
            if (isSignUpFlow) {
                // Sign up flow always adds a new card
                cardDetails.addProperty("operationType", "ADD");
                updateType = ProfileUpdateService.UpdateType.ADD_CC;
            } else {
                // Update the saved card at its position index
                if (mSavedCardDetails != null) {
                    cardDetails.addProperty("positionInd", mSavedCardDetails.getPositionInd());
                }
                cardDetails.addProperty("operationType", "UPDATE");
                updateType = ProfileUpdateService.UpdateType.UPDATE_CC;
            }
        }

        jsonArray.add(cardDetails);
        callCreditCardUpdateService(jsonArray, updateType);
    }

    /**
     * Shared sender for enhanced-profile add, update and delete. It stores the update type before
     * starting the request because the success handler reads it. User state is not saved unless
     * the user is authenticated or recognized.
     */
    private void callCreditCardUpdateService(final JsonArray jsonArray, final ProfileUpdateService.UpdateType updateType) {
        this.updateType = updateType;
        iScanCardView.showProgress(true, this);
        ProfileRequestEP profileRequest = new ProfileRequestEP(jsonArray, updateType);
        profileRequest.setTransactionType("Updated");
        String memberShipId = AppUtil.getMembershipId();
        String lastName = AppUtil.getLastName();
        BaseService requestService = new ProfileUpdateService(profileRequest, memberShipId, lastName, this, updateType);
        requestService.setDoNotSaveUserState(!AppUtil.isUserAuthOrRecognized());
        startRequestWithCaptcha(requestService);
    }

    /**
     * Handles three replies: a profile update (AuthenticationResponse), a rental card change, and
     * CS details for device profiling. Progress is dismissed first in every case.
     */
    @Override
    public void onSuccessResponse(Object responseObj) {

        super.onSuccessResponse(responseObj);
        iScanCardView.dismissProgress();

        if (responseObj instanceof AuthenticationResponse) {
            // Cleared whenever this method finishes the activity itself, so onSaveCardClick is not
            // also called on a closing screen.
            boolean canReleaseReservation = true;

            AuthenticationResponse response = (AuthenticationResponse) responseObj;
            BoolUtils.resetGSTransactionID();
            // For a signed-in or recognized user, the cached customer takes the returned cards and
            // profile completion. In enhanced-profile countries its enhanced elements are replaced
            // outright, including with null when the reply has none. The same values are written
            // to the local user record, and the database manager is rebuilt in the write callback.
            if (AppUtil.isUserAuthOrRecognized()) {
                if (isAccountEditFlow) {
                    GATracker.accountGATracking("Success_AccountManagement_CreditCard");
                }
                Customer customer = CustomerProfileData.getInstance().getCustomer();
                if (customer != null && response.getCustomer() != null) {
                    // Update the cached customer with the returned card data
                    customer.setCardDetails(response.getCustomer().getCardDetails());
                    MembershipDetails membershipDetails = customer.getMembershipDetails();
                    if(response.getCustomer().getMembershipDetails() != null) {
                        membershipDetails.setProfileCompletion(response.getCustomer().getMembershipDetails().getProfileCompletion());
                    }
                    customer.setMembershipDetails(membershipDetails);

                    EnhancedElements enhancedElements = null;
                    if (isEnhanceProfileCountry) {
                        if(response.getCustomer().getEnhancedElements() != null) {
                            enhancedElements = response.getCustomer().getEnhancedElements();
                        }
                        customer.setEnhancedElements(enhancedElements);
                    }

                    CustomerProfileData.getInstance().setCustomer(customer);
                    Customer userProfileResponse = DBManager.getCustomer();
                    if (userProfileResponse != null) {
                        userProfileResponse.setMembershipDetails(membershipDetails);
                        userProfileResponse.setCardDetails(response.getCustomer().getCardDetails());
                        if (isEnhanceProfileCountry) {
                            userProfileResponse.setEnhancedElements(enhancedElements);
                        }
                        new DBUser(mActivity).updateData(userProfileResponse, () -> {
                            DBManager.clearInstance();
                            DBManager.setCustomer(userProfileResponse);
                            DBManager.getInstance(mActivity);
                        });
                    }
                }

                // A reply with top-level card details decides the ending. Sign-up and
                // trusted-traveler flows go back to the view and return early. Account edit
                // finishes with result code 101 for add or update and 201 for delete.
                if(response.getCardDetails() != null && customer != null) {
                    customer.getEnhancedElements().setCardDetails(response.getCardDetails());
                    CustomerProfileData.getInstance().setCustomer(customer);
                    switch (updateType) {
                        case ADD_CC:
                            if (SignUpActivity.checkTTOrNewTTAWDFlow() || isSignUpFlow) {
                                trackCreditCardGA();
                                iScanCardView.onSaveCardClick(mBundle);
                                return;
                            } else {
                                canReleaseReservation = false;
                                finishActivityWithResult(101, String.format(mActivity.getResources().getString(R.string.txt_added_success),
                                        mActivity.getResources().getString(R.string.txt_credit_card_small)));
                            }
                            break;
                        case DELETE_CC:
                            canReleaseReservation = false;
                            finishActivityWithResult(201, mActivity.getResources().getString(R.string.txt_credit_card));
                            break;
                        case UPDATE_CC:
                            if (isTrustedTravelerFlow) {
                                trackCreditCardGA();
                                iScanCardView.onSaveCardClick(mBundle);
                                return;
                            } else {
                                canReleaseReservation = false;
                                finishActivityWithResult(101, mActivity.getResources().getString(R.string.txt_credit_card));
                            }
                            break;
                    }
                }

            } else {
                // A user who is not yet signed in only has the profile completion copied into the
                // create-profile singleton.
                if (response.getCustomer() != null && response.getCustomer().getMembershipDetails() != null) {
                    CreateProfileResponse.getCreateProfileResponse().setProfileCompletion(response.getCustomer().getMembershipDetails().getProfileCompletion());
                }
            }
            trackCreditCardGA();
            if(canReleaseReservation) {
                iScanCardView.onSaveCardClick(mBundle);
            }
        } else if (responseObj instanceof RentalCreditCardUpdateResponse) {
            handleCreditCardUpdateResponse(responseObj);
            trackApplyCreditCardGA("Success_Onrent_ModifyReturnPayment_Submit", null, "Pay Later");
        } else if (responseObj instanceof ProfileCSDetailsResponse) {
            // A CS detail reply with a transaction id publishes it and starts device profiling,
            // the same path onCreate takes when the bundle already holds CS details.
            ProfileCSDetailsResponse response = (ProfileCSDetailsResponse) responseObj;
            if (response != null) {
                csDetailsResponse = response.getProfileCSDetail();
                if (csDetailsResponse != null && csDetailsResponse.getTransactionId() != null && !TextUtils.isEmpty(csDetailsResponse.getTransactionId())) {
                    BoolUtils.newTransactionID = csDetailsResponse.getTransactionId();
                    AppUtil.cyberSourceProfilingFlow(csDetailsResponse, this, false);
                }
            }
        }
    }

    /**
     * Expects a ResponseInfo. Rental-change failures are tracked with the rental's analytics.
     * Trusted-traveler flows track the failure and show their own dialog only for
     * CREDIT_CARD_VALIDATION errors. The base error handling runs only for flows that are not
     * trusted traveler.
     */
    @Override
    public void onErrorResponse(Object responseObj) {
        ResponseInfo responseInfo = (ResponseInfo) responseObj;
        iScanCardView.dismissProgress();
        if (responseInfo != null && responseInfo.getServiceName() != null && responseInfo.getServiceName().equalsIgnoreCase(RentalCreditCardUpdateService.class.getSimpleName())) {
            trackApplyCreditCardGA("Fail_Onrent_ModifyReturnPayment_Submit", responseInfo, "Pay Later");
        }

        if (isSignUpFlow && SignUpActivity.checkIsTTAWDFlow()) {
            trackTTErrorResponse(responseInfo, "Trusted Traveler Registration - Ride Hail Enrollment");
        } else if (isTrustedTravelerFlow) {
            trackTTErrorResponse(responseInfo, "Trusted Traveler Registration - Enrollment");
            if(responseInfo != null && responseInfo.getErrorType() != null && responseInfo.getErrorType().equalsIgnoreCase("CREDIT_CARD_VALIDATION")) {
                TTCustomDialog dialog = new TTCustomDialog(mActivity);
                dialog.setDialogTitle(mActivity.getString(R.string.error_dialog_title_credit_card_validation));
                dialog.setDialogMessage(responseInfo.getErrorMessage());
                dialog.setSingleButton(mActivity.getString(R.string.txt_btn_ok), null);
                dialog.show();
            }
        } else {
            super.onErrorResponse(responseObj);
        }
    }

    /**
     * Sends a failure event under the given action, adding error code and message attributes when
     * a ResponseInfo is present.
     */
    private void trackTTErrorResponse(ResponseInfo responseInfo, String action) {
        if (responseInfo != null) {
            SparseArray<String> keyValueAttr = new SparseArray<>();
            keyValueAttr.put(29, responseInfo.getErrorCode() + "");
            keyValueAttr.put(49, responseInfo.getErrorMessage());
            GATracker.getInstance().trackEvent(action, "Fail Credit Card Verification", "Credit Card Screen", keyValueAttr);
        } else {
            GATracker.getInstance().trackEvent(action, "Fail Credit Card Verification", "Credit Card Screen");
        }
    }

    /**
     * Builds the card for checkout from the form. A saved card's token is carried over. The masked
     * number is the field text for saved cards (already masked) or the mask prefix plus the last
     * four digits. Wallet details on the reservation are cleared so the card is used. Nothing
     * happens when no ReservationData instance exists.
     */
    private void openPayAndConfirmScreen() {
        ReservationData reservationData = ReservationData.getInstance();
        final CardDetails cardDetails;
        if (null != reservationData) {
            cardDetails = new CardDetails();
            cardDetails.setCardType(mSelectedCCType);
            cardDetails.setCardTypeCode(mSelectedCCTypeCode);
            cardDetails.setCardNumber(mEdtCCNumber.getText().toString().trim());
            cardDetails.setSecurityCode(mEdtCCSecurityNumber.getText().toString().trim());
            cardDetails.setExpMonth(mCCExpireMonth);
            cardDetails.setExpYear(mCCExpireYear);

            if (mSavedCardDetails != null && !TextUtils.isEmpty(mSavedCardDetails.getCreditCardToken())) {
                cardDetails.setCreditCardToken(mSavedCardDetails.getCreditCardToken());
            }
            if (isSavedCreditCardFlow) {
                cardDetails.setMaskedCreditCardNo(mEdtCCNumber.getText().toString().trim());
            } else {
                cardDetails.setMaskedCreditCardNo(mActivity.getString(R.string.txt_cc_mask_start) +
                        CardUtil.getLast4(mEdtCCNumber.getText().toString().trim()));
            }
            cardDetails.setLastFourDigits(CardUtil.getLast4(mEdtCCNumber.getText().toString().trim()));

            // The billing address needs mCountryData and mStateData to be non-null; isValidAddress
            // has already required a state in these flows.
            if(!isSignUpFlow || isAccountEditFlow) {
                Address billingAddress = new Address();

                billingAddress.setAddressLine1(mEdtAddress1.getText().toString().trim());
                billingAddress.setAddressLine2(mEdtAddress2.getText().toString().trim());

                if(AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU")) {
                    billingAddress.setAddressLine3(!TextUtils.isEmpty(mEdtCity.getText().toString()) ? mEdtCity.getText().toString().trim() : "");
                } else {
                    billingAddress.setAddressLine3(!TextUtils.isEmpty(mEdtAddress3.getText().toString()) ? mEdtAddress3.getText().toString().trim() : "");
                }

                billingAddress.setCity(mEdtCity.getText().toString().trim());
                billingAddress.setPostalCode(mEdtZipCode.getText().toString().trim());
                billingAddress.setCountryCode(mCountryData.getCountryCode());
                billingAddress.setStateCode(mStateData.getStateCode());
                cardDetails.setBillingAddress(billingAddress);
            }
            reservationData.setWalletDetails(null);

            // An edited saved card (expiry or address differs) outside split bill is stored on the
            // reservation, and a notice is shown whose OK continues. In every other case the card
            // goes into the bundle, along with a split-bill copy when needed, and the flow
            // continues at once.
            if (isSavedCreditCardFlow && isCardDataChanged() && !isSplitBillFlow) {
                reservationData.setCardDetails(cardDetails);
                showCardDataChangedDialog();
            } else {
                if(isSplitBillFlow) {
                    mBundle.putParcelable("splitBillCreditCard", cardDetails);
                }
                mBundle.putParcelable("SAVED_CREDIT_CARD_DATA", getCardDetailsEP());
                iScanCardView.onContinueClick(mBundle);
            }
        }
    }

    /**
     * EP twin of the card built in openPayAndConfirmScreen, put in the bundle under
     * SAVED_CREDIT_CARD_DATA. It has the same masking and address rules, and the same need for
     * non-null country and state data.
     */
    private CardDetailsEP getCardDetailsEP() {
        CardDetailsEP cardDetailsEP = new CardDetailsEP();
        cardDetailsEP.setCardType(mSelectedCCType);
        cardDetailsEP.setCardTypeCode(mSelectedCCTypeCode);
        cardDetailsEP.setCardNumber(mEdtCCNumber.getText().toString().trim());
        cardDetailsEP.setSecurityCode(mEdtCCSecurityNumber.getText().toString().trim());
        cardDetailsEP.setExpMonth(mCCExpireMonth);
        cardDetailsEP.setExpYear(mCCExpireYear);
        if (mSavedCardDetails != null && !TextUtils.isEmpty(mSavedCardDetails.getCreditCardToken())) {
            cardDetailsEP.setCreditCardToken(mSavedCardDetails.getCreditCardToken());
        }
        if (isSavedCreditCardFlow) {
            cardDetailsEP.setMaskedCreditCardNo(mEdtCCNumber.getText().toString().trim());
        } else {
            cardDetailsEP.setMaskedCreditCardNo(mActivity.getString(R.string.txt_cc_mask_start) +
                    CardUtil.getLast4(mEdtCCNumber.getText().toString().trim()));
        }
        cardDetailsEP.setLastFourDigits(CardUtil.getLast4(mEdtCCNumber.getText().toString().trim()));

        if(!isSignUpFlow || isAccountEditFlow) {
            Address billingAddress = new Address();

            billingAddress.setAddressLine1(mEdtAddress1.getText().toString().trim());
            billingAddress.setAddressLine2(mEdtAddress2.getText().toString().trim());

            if(AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU")) {
                billingAddress.setAddressLine3(!TextUtils.isEmpty(mEdtCity.getText().toString()) ? mEdtCity.getText().toString().trim() : "");
            } else {
                billingAddress.setAddressLine3(!TextUtils.isEmpty(mEdtAddress3.getText().toString()) ? mEdtAddress3.getText().toString().trim() : "");
            }

            billingAddress.setCity(mEdtCity.getText().toString().trim());
            billingAddress.setPostalCode(mEdtZipCode.getText().toString().trim());
            billingAddress.setCountryCode(mCountryData.getCountryCode());
            billingAddress.setStateCode(mStateData.getStateCode());
            cardDetailsEP.setBillingAddress(billingAddress);
        }
        return cardDetailsEP;
    }

    /**
     * One watcher class for several fields, dispatched on the view it was built for. Typing clears
     * that field's error. The card-number field also auto-detects the card type.
     */
    private class GenericTextWatcher extends TextWatcherAdapter {
        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.edt_credit_card_number:
                    creditCardAfterTextChanged();
                    break;
                case R.id.edt_cc_sec_number:
                    setErrorField(false, mTxtCCSecurityNumberError, mLLSecurityNo);
                    break;
                case R.id.edt_address_1:
                    setErrorField(false, mTxtBillingAddress1Error, mLLBillingAddress1);
                    break;
                case R.id.edt_address_3:
                    setErrorField(false, mTxtBillingAddress3Error, mLLBillingAddress3);
                    break;
                case R.id.edt_city:
                    setErrorField(false, null, mLLCity);
                    break;
                case R.id.edt_zip_code:
                    setErrorField(false, null, mLLZipCode);
                    break;
            }
        }

        /**
         * Counts keystrokes and picks the two-character prefix patterns by flow and residence
         * country. For a type that supports validation, a matching prefix on pattern i selects
         * entry i+1 of mPrePopCCTypeList. Every pattern is tried and the last match wins.
         * setSelectionCalled is then set so the resulting type change does not clear the number
         * being typed.
         */
        private void creditCardAfterTextChanged() {
            // Post-increment: after the first edit count is 1 and ccKeyStrokes 0; after the third
            // edit ccKeyStrokes is 2.
            ccKeyStrokes = count++;
            List<String> creditCardPattern;
            boolean isUserLoggedInOrSignUpFlow = isSignUpFlow || isAccountEditFlow || isChangedCreditCardFlow;
            if (isClientCountryAUNZ() && isUserLoggedInOrSignUpFlow) {
                if (isClientCountryNZ()) {
                    creditCardPattern = CardUtil.creditCardPatternListAUNZ("NZ");
                } else {
                    creditCardPattern = CardUtil.creditCardPatternListAUNZ("AU");
                }
            } else {
                creditCardPattern = CardUtil.creditCardPatternList(isUserLoggedInOrSignUpFlow);
            }

            String creditCard = mEdtCCNumber.getText().toString();

            if (isValidationSupportedCCType(mSelectedCCType) && creditCard.length()>=2) {

                for (int i = 0; i < creditCardPattern.size(); i++) {

                    if (creditCard.substring(0,2).matches(creditCardPattern.get(i))) {
                        if (!mPrePopCCTypeList.get(i+1).equals(mSelectedCCType)) {
                            mSpCCType.setSelection(mCCTypeAdapter.getPosition(mPrePopCCTypeList.get(i+1)));
                            setSelectionCalled = true;
                        }
                    }
                }
            }

            setErrorField(false, mTxtCCNumberError, mLLCardNo);
        }
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /**
     * Prefills from a card.io scan. The type is matched by name against the spinner and skipped if
     * absent. The month is used directly as a spinner position, so month 3 selects position 3 and
     * the month list must keep that layout. The year is matched by its text. Checkout flows switch
     * the heading to the scan wording and hide the scan card.
     */
    public void setScannedCardData(CreditCard scannedCreditCard) {

        if (scannedCreditCard.getCardType() != null && (mCCTypeAdapter.getPosition(scannedCreditCard.getCardType().name) != -1)) {
            setSelectionCalled = true;
            mSpCCType.setSelection(mCCTypeAdapter.getPosition(scannedCreditCard.getCardType().name));
        }
        if (!TextUtils.isEmpty(scannedCreditCard.cardNumber)) {
            mEdtCCNumber.setText(scannedCreditCard.cardNumber);
        }
        if (scannedCreditCard.isExpiryValid()) {
            mSpCCExpiryMonth.setSelection(scannedCreditCard.expiryMonth);

            if (mCCExpiryYearAdapter.getPosition(String.valueOf(scannedCreditCard.expiryYear)) != -1) {
                mSpCCExpiryYear.setSelection(mCCExpiryYearAdapter.getPosition(String.valueOf(scannedCreditCard.expiryYear)));
            }
        }
        if (!TextUtils.isEmpty(scannedCreditCard.cvv)) {
            mEdtCCSecurityNumber.setText(scannedCreditCard.cvv);
        }

        if (!isSignUpFlow && !isAccountEditFlow) {
            mTxtCCInfoHeading.setText(mActivity.getResources().getString(R.string.txt_scan_credit_card_heading));
            mTxtCCInfoSubHeading.setText(mActivity.getResources().getString(R.string.txt_scan_credit_card_title));
            mTxtCCInfoSubHeading.setVisibility(View.VISIBLE);
            mCVScanCC.setVisibility(View.GONE);
        }
    }

    /**
     * In the saved-card flow a user type change is ignored, so the locked saved type stays. The
     * exception is a signed-in or recognized non-preferred trusted-traveler user. Picking the hint
     * entry clears both type and code.
     */
    private void setSelectedCardType(int position) {
        if (isSavedCreditCardFlow) {
            if (null == mBundle
            || !mBundle.getBoolean("isTrustedTravelerFlow", false)
            || !AppUtil.isUserAuthOrRecognized()
            || AppUtil.isPreferredUser(mActivity)) {
                return;
            }
        }
        if (!mCCTypeList.get(position).equalsIgnoreCase(mActivity.getString(R.string.txt_hint_card_type))) {
            mSelectedCCType = mCCTypeList.get(position);
            mSelectedCCTypeCode = CardUtil.getCreditCardCode(mCCTypeList.get(position));
            mLLCardType.setBackgroundResource(R.drawable.cardview_border);
        } else {
            mSelectedCCType = "";
            mSelectedCCTypeCode = "";
        }
    }

    /**
     * Stores the chosen month, or an empty string for the hint or a missing item, and clears the
     * red border on a real choice; setExpiryYear below follows the same rule for the year.
     */
    private void setExpiryMonth(int position) {
        String selectedCode = mCCExpiryMonthAdapter.getItem(position);
        if (selectedCode == null || (selectedCode.equalsIgnoreCase(mActivity.getString(R.string.txt_hint_month)))) {
            mCCExpireMonth = "";
        } else {
            mCCExpireMonth = mCCExpiryMonthAdapter.getItem(position);
            mLLCCExpiryMonth.setBackgroundResource(R.drawable.cardview_border);
        }
    }

    private void setExpiryYear(int position) {
        String selectedCode = mCCExpiryYearAdapter.getItem(position);
        if (selectedCode == null || (selectedCode.equalsIgnoreCase(mActivity.getString(R.string.txt_hint_year)))) {
            mCCExpireYear = "";
        } else {
            mCCExpireYear = mCCExpiryYearAdapter.getItem(position);
            mLLCCExpiryYear.setBackgroundResource(R.drawable.cardview_border);
        }
    }

    /**
     * Entering the field, or any saved-card flow, clears the error. A masked value while editing
     * an enhanced-profile card, or an unchanged trusted-traveler saved value, is not flagged.
     * Otherwise an empty number, or a supported type whose number CardUtil rejects, shows the
     * error.
     */
    private void validateCCNoOnFocusChange(boolean hasFocus) {
        String ccNo = mEdtCCNumber.getText().toString().trim();
        if (hasFocus || isSavedCreditCardFlow) {
            setErrorField(false, mTxtCCNumberError, mLLCardNo);
        } else if (isEnhanceProfileCountry && isAccountEditFlow
                && mSavedCardDetails != null && mPrimaryCardDetails != null && !TextUtils.isEmpty(ccNo) && ccNo.contains("***")) {
            mTxtCCNumberError.setVisibility(View.GONE);
        }else {
            // For Trusted traveler users, if value not changed after selecting saved credit card, then don't mark invalid
            if (isTrustedTravelerFlow && (mSavedCardDetails != null &&
                    mSavedCardDetails.getMaskedCreditCardNo().equalsIgnoreCase(mEdtCCNumber.getText().toString()))) {
                mTxtCCNumberError.setVisibility(View.GONE);
                return;
            }
            if (TextUtils.isEmpty(ccNo) || (isValidationSupportedCCType(mSelectedCCType) &&
            !CardUtil.isValidCardNumber(mSelectedCCType, ccNo))) {
                setErrorField(true, mTxtCCNumberError, mLLCardNo);
            } else {
                mTxtCCNumberError.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On leaving, the CVC is checked against the selected type and the error text is reset before
     * showing; on entering, the error is cleared.
     */
    private void validateSecurityNoOnFocusChange(boolean hasFocus) {
        if (!hasFocus) {
            if (!CardUtil.isValidCVC(mSelectedCCType, mEdtCCSecurityNumber.getText().toString().trim())) {
                mTxtCCSecurityNumberError.setText(mActivity.getResources().getString(R.string.security_code_error_txt));
                setErrorField(true, mTxtCCSecurityNumberError, mLLSecurityNo);
            } else {
                mTxtCCSecurityNumberError.setVisibility(View.GONE);
            }
        } else {
            setErrorField(false, mTxtCCSecurityNumberError, mLLSecurityNo);
        }
    }

    private void validateBillingAddressOnFocusChange(boolean hasFocus) {

        if (!hasFocus) {
            if (TextUtils.isEmpty(mEdtAddress1.getText().toString().trim())) {
                setErrorField(true, mTxtBillingAddress1Error, mLLBillingAddress1);
            } else {
                mTxtBillingAddress1Error.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(mEdtAddress3.getText().toString().trim())) {
                setErrorField(true, mTxtBillingAddress3Error, mLLBillingAddress3);
            } else {
                mTxtBillingAddress1Error.setVisibility(View.GONE);
            }
        } else {
            setErrorField(false, mTxtBillingAddress1Error, mLLBillingAddress1);
        }
    }

    private void validateBillingAddress3OnFocusChange(boolean hasFocus) {
        if (!hasFocus) {
            if (TextUtils.isEmpty(mEdtAddress3.getText().toString().trim())) {
                setErrorField(true, mTxtBillingAddress3Error, mLLBillingAddress3);
            } else {
                mTxtBillingAddress1Error.setVisibility(View.GONE);
            }
        } else {
            setErrorField(false, mTxtBillingAddress3Error, mLLBillingAddress3);
        }
    }

    /**
     * City only has a border state: red when left empty, normal again on entering.
     */
    private void validateCityOnFocusChange(boolean hasFocus) {
        if (!hasFocus) {
            if (TextUtils.isEmpty(mEdtCity.getText().toString().trim())) {
                mLLCity.setBackgroundResource(R.drawable.border_red);
            }
        } else {
            mLLCity.setBackgroundResource(R.drawable.cardview_border);
        }
    }

    /**
     * A saved card whose postal code still equals its selected billing address passes without
     * format checks. Otherwise CardUtil checks the code for the selected country, or for an empty
     * country code when none is selected. A failure focuses the field, turns it red and shows a
     * dialog.
     */
    private boolean isValidZipCode() {

        String countryCode = mCountryData !=null ? mCountryData.getCountryCode() :"";
        String zipCode = mEdtZipCode.getText().toString().trim();

        if (isSavedCreditCardFlow && (mSelectedBillingAddress != null) && TextUtils.equals(zipCode,
                mSelectedBillingAddress.getPostalCode())) {
            return true;
        }else if (!CardUtil.validateZipCode(zipCode, countryCode)) {
            mEdtZipCode.requestFocus();
            mLLZipCode.setBackgroundResource(R.drawable.border_red);
            showErrorDialog(mActivity.getString(R.string.dialog_invalid_zip_code_title), mActivity.getString(R.string.dialog_invalid_zip_code_date_message));
            return false;
        }
        return true;
    }

    /**
     * Prefills the form from mSavedCardDetails. The type is selected with setSelectionCalled set,
     * so the selection does not clear the number. The masked number gets a watcher that handles
     * the stars on edit. Type and number are locked and dimmed outside account edit. Expiry and
     * billing address are applied last.
     */
    private void setSavedCardData() {

        if(mSavedCardDetails != null) {

            if (!TextUtils.isEmpty(mSavedCardDetails.getCardTypeCode())) {
                String selectedCardType = CardUtil.getCreditCardName(mSavedCardDetails.getCardTypeCode());
                if ((mCCTypeAdapter.getPosition(selectedCardType) != -1)) {
                    setSelectionCalled = true;
                    mSpCCType.setSelection(mCCTypeAdapter.getPosition(selectedCardType));
                    if (!isAccountEditFlow){ //if user editing saved card details then don't disable the card type drop down
                        mSpCCType.setEnabled(false);
                        mSpCCType.setAlpha(0.3f);
                    }
                    mSelectedCCType = selectedCardType;
                    mSelectedCCTypeCode = mSavedCardDetails.getCardTypeCode();
                }
            }

            if (!TextUtils.isEmpty(mSavedCardDetails.getMaskedCreditCardNo())) {
                if(isAccountEditFlow) {
                    mLlBadDebitCard.setVisibility(mSavedCardDetails.isBadCard() ? View.VISIBLE : View.GONE);
                }
                mEdtCCNumber.setText(mSavedCardDetails.getMaskedCreditCardNo());
                mEdtCCNumber.addTextChangedListener(new UIUtil.ClearStarText(mEdtCCNumber));
                mEdtNickName.setText(mSavedCardDetails.getNickName());
                if (!isAccountEditFlow){ // not editing the user profile
                    mEdtCCNumber.setEnabled(false);
                    mEdtCCNumber.setAlpha(0.3f);
                }
            }
            setCardExpiryDate();
            setBillingAddress(mSavedCardDetails.getBillingAddress());
        }
    }

    /**
     * Month lookup first tries the saved month without leading zeros, then zero-padded. For
     * example, a saved 05 becomes 5; if the month list holds 05 instead, the second try matches
     * it. mCCExpireMonth keeps the saved text either way. The saved month must be numeric or
     * parseInt throws. The year is matched by its exact text.
     */
    private void setCardExpiryDate(){

        String expMonth = TextUtils.isEmpty(mSavedCardDetails.getExpMonth()) ? "" : String.valueOf(Integer.parseInt(mSavedCardDetails.getExpMonth()));
        if ((mCCExpiryMonthAdapter.getPosition(expMonth) != -1)) {
            mSpCCExpiryMonth.setSelection(mCCExpiryMonthAdapter.getPosition(expMonth));
            mCCExpireMonth = mSavedCardDetails.getExpMonth();

        } else if (!TextUtils.isEmpty(expMonth) && !expMonth.equals("0") && expMonth.length()<2){
            expMonth = "0" + expMonth;
            if ((mCCExpiryMonthAdapter.getPosition(expMonth) != -1)) {
                mSpCCExpiryMonth.setSelection(mCCExpiryMonthAdapter.getPosition(expMonth));
                mCCExpireMonth = mSavedCardDetails.getExpMonth();
            }
        }
        if ((mCCExpiryYearAdapter.getPosition(String.valueOf(mSavedCardDetails.getExpYear())) != -1)) {
            mSpCCExpiryYear.setSelection(mCCExpiryYearAdapter.getPosition(String.valueOf(mSavedCardDetails.getExpYear())));
            mCCExpireYear = mSavedCardDetails.getExpYear();
        }
    }

    private void setBillingAddress(Address address) {
        this.mSelectedBillingAddress = address;

        if (mSelectedBillingAddress != null) {

            if (!TextUtils.isEmpty(address.getStateCode())) {
                mTempStateCodeValue = address.getStateCode();
                UIUtil.setStateValue(mSpStateList, address.getStateCode());
            }

            if (!TextUtils.isEmpty(address.getCountryCode())) {
                mTempCountryCodeValue = address.getCountryCode();
                UIUtil.setCountryValue(mSpCountry, address.getCountryCode());
            }

            if (!TextUtils.isEmpty(address.getAddressLine1())) {
                mEdtAddress1.setText(address.getAddressLine1());
            }

            if (!TextUtils.isEmpty(address.getAddressLine2())) {
                mEdtAddress2.setText(address.getAddressLine2());
            } else {
                mEdtAddress2.setText("");
            }

            if (!TextUtils.isEmpty(address.getAddressLine3())) {
                mEdtAddress3.setText(address.getAddressLine3());
            }

            if (!TextUtils.isEmpty(address.getCity())) {
                mEdtCity.setText(address.getCity());
            }

            if (!TextUtils.isEmpty(address.getPostalCode())) {
                mEdtZipCode.setText(address.getPostalCode());
            }
        }
    }

    /**
     * Runs on each expiry spinner change once both parts are set. A passed date turns the month
     * red and shows a dialog; a valid one restores the border.
     */
    private void validateExpiryDate() {
        if (!TextUtils.isEmpty(mCCExpireMonth) && !TextUtils.isEmpty(mCCExpireYear)) {
            if (CardUtil.hasMonthPassed(mCCExpireYear, mCCExpireMonth)) {
                mLLCCExpiryMonth.setBackgroundResource(R.drawable.border_red);
                showErrorDialog(mActivity.getString(R.string.dialog_invalid_expiry_date_title), mActivity.getString(R.string.dialog_invalid_expiry_date_message));
            } else {
                mLLCCExpiryMonth.setBackgroundResource(R.drawable.cardview_border);
            }
        }
    }

    private void showErrorDialog(String title, String message) {
        showDialog(title, message, false);
    }

    /**
     * isShownDialog is set before showing and cleared by the OK button. When isContinue is true,
     * OK also continues the flow with the current bundle.
     */
    private void showDialog(String title, String message, final boolean isContinue) {
        isShownDialog = true;

        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(title);
        dialogData.setMessage(message);
        dialogData.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick((dialog, which) -> {
            isShownDialog = false;
            dialog.dismiss();
            if (isContinue) {
                iScanCardView.onContinueClick(mBundle);
            }
        });

         UIUtil.showAlertDialog(mActivity, dialogData);
    }


    private void showCardDataChangedDialog() {
        showDialog(mActivity.getString(R.string.dialog_card_change_title), mActivity.getString(R.string.dialog_card_change_message), true);
    }

    /**
     * Months are compared as numbers, so 5 and 05 are equal, while years are compared as text. The
     * address is checked only when the saved card has one. mCCExpireMonth must be numeric here,
     * which isValidExpiryDate has enforced when the expiry row is shown.
     */
    private boolean isCardDataChanged() {

        if (mSavedCardDetails != null) {
            if ((Integer.parseInt(mCCExpireMonth)) != (Integer.parseInt(TextUtils.isEmpty(mSavedCardDetails.getExpMonth()) ? "0" : mSavedCardDetails.getExpMonth()))){
                return true;
            }else if  (!TextUtils.equals(mCCExpireYear, mSavedCardDetails.getExpYear())) {
                return true;
            } else if (mSavedCardDetails.getBillingAddress() != null) {
                return isAddressDataChanged(mSavedCardDetails.getBillingAddress());
            }
        }
        return false;
    }

    private boolean isAddressDataChanged(Address address) {

        if (address != null) {
            if (!TextUtils.equals(mCountryData.getCountryCode(), address.getCountryCode())) {
                return true;
            } else if (!TextUtils.equals(mStateData.getStateCode(), address.getStateCode())) {
                return true;
            } else if (!TextUtils.equals(mEdtAddress1.getText().toString().trim(), address.getAddressLine1())) {
                return true;
            } else if (!TextUtils.equals(mEdtCity.getText().toString().trim(), address.getCity())) {
                return true;
            } else if (!TextUtils.equals(mEdtZipCode.getText().toString().trim(), address.getPostalCode())) {
                return true;
            } else if (!TextUtils.equals(mEdtAddress2.getText().toString().trim(), address.getAddressLine2())
                    && (!TextUtils.isEmpty(mEdtAddress2.getText().toString().trim()) || !TextUtils.isEmpty(address.getAddressLine2()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Card-type code decides the extra fields. AV hides expiry, CVC and the preferred-member
     * description. CP and SR show only expiry. CM and CX show both, plus the description for
     * preferred members outside rental change. Every other code shows expiry and CVC.
     */
    private void resetUI(String cardTypeCode) {
        if ("AV".equalsIgnoreCase(cardTypeCode)) {
            mCCExpiryDateView.setVisibility(View.GONE);
            mCCSecurityNumberView.setVisibility(View.GONE);
            mMasterVisaCCDescView.setVisibility(View.GONE);
        } else if ("CP".equalsIgnoreCase(cardTypeCode) || "SR".equalsIgnoreCase(cardTypeCode)) {
            mCCExpiryDateView.setVisibility(View.VISIBLE);
            mCCSecurityNumberView.setVisibility(View.GONE);
            mMasterVisaCCDescView.setVisibility(View.GONE);
        } else if ("CM".equalsIgnoreCase(cardTypeCode) || "CX".equalsIgnoreCase(cardTypeCode)) {
            mCCExpiryDateView.setVisibility(View.VISIBLE);
            mCCSecurityNumberView.setVisibility(View.VISIBLE);
            mMasterVisaCCDescView.setVisibility(isUserPreferred() && !isChangedCreditCardFlow ? View.VISIBLE : View.GONE);
        } else {
            mCCExpiryDateView.setVisibility(View.VISIBLE);
            mCCSecurityNumberView.setVisibility(View.VISIBLE);
            mMasterVisaCCDescView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false only for the four type names listed; any other name, including empty or null,
     * counts as supported for number and prefix checks.
     */
    private boolean isValidationSupportedCCType(String cardType) {
        return !("Avis".equals(cardType) || "Sears".equals(cardType) || "Bank Card".equals(cardType)
                || "PHH".equals(cardType));
    }

    /**
     * Either argument may be null; only the parts passed are changed.
     */
    private void setErrorField(boolean isError, TextView errorTextView, View errorLayout) {
        if (errorTextView != null) {
            errorTextView.setVisibility(isError ? View.VISIBLE : View.GONE);
        }
        if (errorLayout != null) {
            errorLayout.setBackgroundResource(isError ? R.drawable.border_red : R.drawable.cardview_border);
        }
    }

    /**
     * True only for an authenticated user whose stored membership explicitly marks them preferred;
     * a missing flag counts as false.
     */
    private boolean isUserPreferred() {
        MembershipDetails membershipDetails = DBManager.getInstance(mActivity).getMembershipDetails();
        return (AppUtil.isUserAuthenticated() && membershipDetails != null && membershipDetails.getPreferredMember() != null && membershipDetails.getPreferredMember());
    }

    /**
     * Residence country comes from the create-profile reply during sign-up, falling back to the
     * cached customer's personal details. No country gives false. isClientCountryNZ and
     * isClientCountryAU use the same lookup for a single country.
     */
    private boolean isClientCountryAUNZ() {
        String countryCode = null;
        if (isSignUpFlow) {
            CreateProfileResponse response = CreateProfileResponse.getCreateProfileResponse();
            if (response != null && !TextUtils.isEmpty(response.getUserCOR())) {
                countryCode = response.getUserCOR();
            }
        }

        if (TextUtils.isEmpty(countryCode)) {
            Customer customer = CustomerProfileData.getInstance().getCustomer();
            if (customer != null && customer.getPersonalDetails() != null) {
                countryCode = customer.getPersonalDetails().getCountryCodeOfResidence();
            }
        }
        return !TextUtils.isEmpty(countryCode) && ("AU".equals(countryCode) || "NZ".equals(countryCode));
    }

    /**
     * Fetches reservations for the push-update path; error and failure replies are ignored,
     * leaving the selected reservation unchanged.
     */
    private void retrieveReservations(final String confirmationNumber) {
        RetrieveReservationRequest retrieveReservationRequest = new RetrieveReservationRequest(null);
        startRequest(new RetrieveReservationService(null, retrieveReservationRequest, new IResponseListener() {

            @Override
            public void onSuccessResponse(Object responseObject) {
                handleRetrieveReservationResponse(responseObject, confirmationNumber);
            }

            @Override
            public void onErrorResponse(Object responseObject) {
            }

            @Override
            public void onFailureResponse(Throwable throwable) {
            }
        }, true));
    }

    /**
     * Stores the whole reply, then selects the first reservation whose confirmation number
     * matches, ignoring case. Nothing is selected when the list or number is empty.
     */
    private void handleRetrieveReservationResponse(Object responseObject, String confirmationNumber) {
        RetrieveReservationResponse retrieveReservationResponse = ((RetrieveReservationResponse) responseObject);
        RetrieveReservationResponse.setRetrieveReservationResponse(retrieveReservationResponse);
        List<ReservationResponseDetails> reservationsList = retrieveReservationResponse != null ? retrieveReservationResponse.getReservationDetailsList() : null;

        if (reservationsList != null && !TextUtils.isEmpty(confirmationNumber)) {
            for (ReservationResponseDetails reservationDetails : reservationsList) {
                BasicDetails basicDetails = reservationDetails.getBasicDetails();
                String reservationConfirmationNo = basicDetails != null ? basicDetails.getConfirmationNumber() : "";
                if (!TextUtils.isEmpty(reservationConfirmationNo) && reservationConfirmationNo.equalsIgnoreCase(confirmationNumber)) {
                    RetrieveReservationResponse.setSelectedReservationDetails(reservationDetails);
                    break;
                }
            }
        }
    }

    private boolean isClientCountryNZ() {
        String countryCode = null;
        if (isSignUpFlow) {
            CreateProfileResponse response = CreateProfileResponse.getCreateProfileResponse();
            if (response != null && !TextUtils.isEmpty(response.getUserCOR())) {
                countryCode = response.getUserCOR();
            }
        }

        if (TextUtils.isEmpty(countryCode)) {
            Customer customer = CustomerProfileData.getInstance().getCustomer();
            if (customer != null && customer.getPersonalDetails() != null) {
                countryCode = customer.getPersonalDetails().getCountryCodeOfResidence();
            }
        }
        return !TextUtils.isEmpty(countryCode) && "NZ".equals(countryCode);
    }

    private boolean isClientCountryAU() {
        String countryCode = null;
        if (isSignUpFlow) {
            CreateProfileResponse response = CreateProfileResponse.getCreateProfileResponse();
            if (response != null && !TextUtils.isEmpty(response.getUserCOR())) {
                countryCode = response.getUserCOR();
            }
        }

        if (TextUtils.isEmpty(countryCode)) {
            Customer customer = CustomerProfileData.getInstance().getCustomer();
            if (customer != null && customer.getPersonalDetails() != null) {
                countryCode = customer.getPersonalDetails().getCountryCodeOfResidence();
            }
        }
        return !TextUtils.isEmpty(countryCode) && "AU".equals(countryCode);
    }

    /**
     * Both values carry the profile completion status. In sign-up the option label depends on
     * whether the scan card view is visible. Trusted-traveler flows outside sign-up send nothing
     * from here.
     */
    private void trackCreditCardGA() {
        SparseArray<String> keyValueAttr = new SparseArray<>();
        keyValueAttr.put(83, String.valueOf(UIUtil.getUserProfileCompletionStatus(mActivity)));

        SparseArray<Float> eventValue = new SparseArray<>();
        eventValue.put(7, (float) UIUtil.getUserProfileCompletionStatus(mActivity));
        if (isSignUpFlow) {
            if (mCVScanCC.getVisibility() == View.VISIBLE) {
                trackGA(keyValueAttr, eventValue, "Enter Credit Card Details Manually");
            } else {
                trackGA(keyValueAttr, eventValue, "Scan Credit Card");

            }
        }else if(!isTrustedTravelerFlow) {
            GATracker.getInstance().trackEvent("Simplified Registration - Enrollment", "Form Submit",
                    "Credit card-Continue", keyValueAttr, eventValue);
        }
    }

    /**
     * Chooses the event category from the flow. Trusted-traveler paths also send a separate
     * success event for card verification.
     */
    private void trackGA(SparseArray<String> keyValueAttr, SparseArray<Float> eventValue, String trackCreditCardOptionName) {
        if (isSignUpFlow && SignUpActivity.checkIsTTAWDFlow()) {
            GATracker.getInstance().trackEvent("Trusted Traveler Registration - Ride Hail Enrollment", "Form Submit",
                    trackCreditCardOptionName + " - Continue", keyValueAttr, eventValue);
            GATracker.getInstance().trackEvent("Trusted Traveler Registration - Ride Hail Enrollment", "Success Credit Card Verification", trackCreditCardOptionName);

        }else if(isTrustedTravelerFlow) {
            GATracker.getInstance().trackEvent("Trusted Traveler Registration - Enrollment", "Form Submit",
                    trackCreditCardOptionName + " - Continue", keyValueAttr, eventValue);
            GATracker.getInstance().trackEvent("Trusted Traveler Registration - Enrollment", "Success Credit Card Verification", trackCreditCardOptionName);

        } else {
            GATracker.getInstance().trackEvent("Simplified Registration - Enrollment", "Form Submit",
                    trackCreditCardOptionName + "-Continue", keyValueAttr, eventValue);
        }
    }

    /**
     * Rental card change needs two-factor authentication first. Success sends the rental update,
     * failure is tracked, and cancel does nothing.
     */
    private void showTwoFactorAuthDialog() {
        trackApplyCreditCardGA("Data_Onrent_ModifyReturnPayment_Apply", null, null);
        TwoFactorAuthDialog fragment = new TwoFactorAuthDialog();
        Bundle bundle = new Bundle();
        bundle.putString("fpDesc", mActivity.getResources().getString(R.string.txt_authenticate_to_cc_change_android));
        bundle.putString("pwdDesc", mActivity.getResources().getString(R.string.txt_modify_credit_card_alert_desc));
        fragment.setArguments(bundle);
        fragment.setPresenter(this);
        fragment.setView(iScanCardView);
        fragment.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object responseObject) {
                callCreditCardUpdateService();
            }

            @Override
            public void onTwoFactorAuthFail(Object responseObject) {
                ResponseInfo responseInfo = null;
                if (responseObject instanceof ResponseInfo) {
                    responseInfo = (ResponseInfo) responseObject;
                }
                trackApplyCreditCardGA("Fail_Onrent_ModifyReturnPayment_Submit", responseInfo, null);
            }
        });
        fragment.setTwoFactorCancelListener(() -> {

        });

        fragment.show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Needs network and rental data; without either the call does nothing and no progress is
     * shown.
     */
    private void callCreditCardUpdateService() {
        if (mActivity.isNetworkAvailable() && mRentalData != null) {
            iScanCardView.showProgress(true);
            RentalCreditCardUpdateRequest rentalCreditCardUpdateRequest = new RentalCreditCardUpdateRequest(getRental(), getCardDetails());
            startRequestWithCaptcha(new RentalCreditCardUpdateService(rentalCreditCardUpdateRequest, this));
        }
    }

    /**
     * Builds the card for the rental update. The expiry is month, the single-slash string, then
     * the year without its first two characters, so a four-digit year keeps its last two digits.
     * Country and state data must be non-null.
     */
    private CardDetails getCardDetails() {
        CardDetails cardDetails = new CardDetails();
        cardDetails.setCardNumber(UIUtil.getText(mEdtCCNumber));
        cardDetails.setSecurityCode(UIUtil.getText(mEdtCCSecurityNumber));
        cardDetails.setCardTypeCode(mSelectedCCTypeCode);

        if (!TextUtils.isEmpty(mCCExpireMonth) && !TextUtils.isEmpty(mCCExpireYear)) {
            cardDetails.setExpirationDate(mCCExpireMonth + mActivity.getString(R.string.txt_single_slash)
                    + mCCExpireYear.substring(2));
        }

        Address address = new Address();
        address.setAddressLine1(mEdtAddress1.getText().toString().trim());
        address.setAddressLine2(mEdtAddress2.getText().toString().trim());

        address.setAddressLine3(!TextUtils.isEmpty(mEdtAddress3.getText().toString()) ? mEdtAddress3.getText().toString().trim() : "");

        address.setCity(mEdtCity.getText().toString().trim());
        address.setPostalCode(mEdtZipCode.getText().toString().trim());
        address.setCountryCode(mCountryData.getCountryCode());
        address.setStateCode(mStateData.getStateCode());
        cardDetails.setBillingAddress(address);
        return cardDetails;
    }

    /**
     * Reads the pickup and return location codes and the agreement number from mRentalData, which
     * must be set and have these parts.
     */
    public RentalRequestData getRental() {
        RentalRequestData rental = new RentalRequestData();
        rental.setPickupLocationCode(mRentalData.getPickupLocation().getCode());
        rental.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
        rental.setReturnLocationCode(mRentalData.getReturnLocation().getCode());
        return rental;
    }

    /**
     * Returns the server's card number and the form's card to the caller with RESULT_OK and closes
     * the screen.
     */
    private void handleCreditCardUpdateResponse(Object responseObject) {
        RentalCreditCardUpdateResponse rentalCreditCardUpdateResponse = ((RentalCreditCardUpdateResponse) responseObject);
        final Intent intent = new Intent();
        if (mActivity != null) {
            intent.putExtra("CREDIT_CARD_NUMBER", rentalCreditCardUpdateResponse.getCardDetails().getCcNumber());
            intent.putExtra("CREDIT_CARD_DETAILS", getCardDetails());
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }

    /**
     * Needs mRentalData. The payment type maps to a label: DIRECT_BILL_PAYMENT gives Direct
     * Billing, CENTRAL_BILL_PAYMENT gives Central Billing, and anything else gives Pay Later. Any
     * non-null openLink adds the fixed Pay Later value, whatever its content.
     */
    private void trackApplyCreditCardGA(String trackName, ResponseInfo responseInfo, String openLink) {
        SparseArray<String> keyValueAttr = new SparseArray<>();
        String agreNumber = mRentalData.getDetails().getRentalAgreementNumber();
        keyValueAttr.put(40, agreNumber);
        keyValueAttr.put(1, AppUtil.getMembershipId());
        if (mRentalData.getPickupLocation() != null) {
            keyValueAttr.put(6, mRentalData.getPickupLocation().getCode());
        }

        keyValueAttr.put(84,
                mRentalData.getRentalOptions().getPaymentType().equalsIgnoreCase("DIRECT_BILL_PAYMENT") ? "Direct Billing" :
                        mRentalData.getRentalOptions().getPaymentType().equalsIgnoreCase("CENTRAL_BILL_PAYMENT") ? "Central Billing" :
                                "Pay Later");

        if (responseInfo != null) {
            keyValueAttr.put(29, responseInfo.getErrorCode() + "");
            keyValueAttr.put(49, responseInfo.getErrorMessage());
        }
        if (openLink != null) {
            keyValueAttr.put(85, "Pay Later");
        }
        GATracker.getInstance().trackEvent("Avis Now Events", trackName, agreNumber, 1L, keyValueAttr);
    }


    /**
     * Confirm makes this card primary and cancel unchecks the box. isDialogDismissFromButton is
     * reset just before showing, so a dismissal with no button press (back or outside) also
     * unchecks the box.
     */
    private void showPrimaryFieldChangeDialog(Parcelable parcelable, String title, String message) {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(title);
        dialogData.setMessage(message);
        dialogData.setIcon(R.drawable.ic_alert);
        dialogData.setPositiveBtnText(mActivity.getString(R.string.txt_btn_confirm));
        dialogData.setPositiveBtnClick((dialog, which) -> {
            dialog.dismiss();
            isDialogDismissFromButton = true;
            isPrimaryCard = true;
        });

        dialogData.setNegativeBtnText(mActivity.getString(R.string.txt_btn_cancel));
        dialogData.setNegativeBtnClick((dialog, which) -> {
            dialog.dismiss();
            isPrimaryCard = false;
            isDialogDismissFromButton = true;
            mCBPrimaryCard.setChecked(false);
        });

            PrimaryFieldUpdateDialog.OnPrimaryDialogDismissListener onPrimaryDialogDismissListener = isVisible -> {
                if (isDialogDismissFromButton) {
                    return;
                }
                mCBPrimaryCard.setChecked(false);
            };

            isDialogDismissFromButton = false;
            PrimaryFieldUpdateDialog primaryCCUpdateDialog = new PrimaryFieldUpdateDialog();
            primaryCCUpdateDialog.setCustomAlertDialog("SAVED_CREDIT_CARD", parcelable, dialogData, onPrimaryDialogDismissListener);
            primaryCCUpdateDialog.show(mActivity.getSupportFragmentManager(), "SAVED_CREDIT_CARD");
    }

    /**
     * Confirm sends a DELETE for the saved card's position index through the shared update call.
     * mSavedCardDetails must be set, which holds because the delete button is only shown for an
     * edited non-primary card.
     */
    private void showDeleteConfirm(String title, String message) {

        final DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(title);
        dialogData.setMessage(message);
        dialogData.setIcon(R.drawable.ic_alert);
        dialogData.setPositiveBtnText(mActivity.getString(R.string.txt_btn_confirm));
        dialogData.setPositiveBtnClick((dialog, which) -> {
            dialog.dismiss();
            JsonArray jsonArray = new JsonArray();
            JsonObject cardDetails = new JsonObject();
            cardDetails.addProperty("positionInd", mSavedCardDetails.getPositionInd());
            cardDetails.addProperty("operationType", "DELETE");
            jsonArray.add(cardDetails);
            callCreditCardUpdateService(jsonArray, ProfileUpdateService.UpdateType.DELETE_CC);
        });

        dialogData.setNegativeBtnText(mActivity.getString(R.string.txt_btn_cancel));
        dialogData.setNegativeBtnClick((dialog, which) -> dialog.dismiss());

        UIUtil.getAlertDialog(mActivity, dialogData);
    }

    /**
     * The title is always "changes saved". Code 101 uses a fixed message and ignores value, 201
     * formats value into the delete message, and 301 passes value through. Any other code sends a
     * null message.
     */
    private void finishActivityWithResult(int code, String value) {
        if (mActivity != null) {
            String message = null;
            String title = mActivity.getResources().getString(R.string.txt_changes_saved);

            Intent i = new Intent();
            i.putExtra("EDIT_SUCCESS_TITLE", title);

            if (code == 301) {
                message = value;
            }
            if (code == 101) {
                message = mActivity.getResources().getString(R.string.txt_details_updated_successfully);
            } else if (code == 201) {
                message = String.format(mActivity.getResources().getString(R.string.txt_delete_success), value);
            }

            i.putExtra("EDIT_SUCCESS_MESSAGE ", message);
            mActivity.setResult(Activity.RESULT_OK, i);
            finishActivity();
        }
    }

    private void finishActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Editing in an enhanced-profile country with unsaved differences asks before leaving;
     * everything else closes directly.
     */
    public void onBackPressed() {
        if (isEnhanceProfileCountry && isAccountEditFlow && checkIfCreditCardDataChanged()) {
            showExitConfirmDialog(mActivity.getString(R.string.txt_discard_changes_ep),
                    mActivity.getString(R.string.txt_discard_changes_ep_msg));
        } else {
            finishActivity();
        }
    }

    /**
     * With a saved card, each field is compared to it. The CVC and nickname count as changed only
     * when the new value is non-empty, so clearing a saved nickname does not count. Without a
     * saved card, any entered number, CVC, nickname or checked primary box counts.
     */
    private boolean checkIfCreditCardDataChanged() {
        boolean isDataChanged = false;
        String cardNo = mEdtCCNumber.getText().toString().trim();
        String secNo = mEdtCCSecurityNumber.getText().toString().trim();
        String ccNickName = mEdtNickName.getText().toString().trim();

        if (mSavedCardDetails != null) {
            isDataChanged = (!TextUtils.isEmpty(mSavedCardDetails.getMaskedCreditCardNo())
                    && !mSavedCardDetails.getMaskedCreditCardNo().equalsIgnoreCase(cardNo));
            isDataChanged = isDataChanged || (!TextUtils.isEmpty(mCCExpireMonth) && (Integer.parseInt(mCCExpireMonth) != (Integer.parseInt(TextUtils.isEmpty(mSavedCardDetails.getExpMonth())
                    ? "0" : mSavedCardDetails.getExpMonth()))));

            isDataChanged = isDataChanged || !TextUtils.equals(mCCExpireYear, mSavedCardDetails.getExpYear());
            isDataChanged = isDataChanged || ((TextUtils.isEmpty(mSavedCardDetails.getSecurityCode()) && !TextUtils.isEmpty(secNo))
                    || (!TextUtils.isEmpty(secNo) && (!TextUtils.isEmpty(mSavedCardDetails.getSecurityCode())
                    && !mSavedCardDetails.getSecurityCode().equalsIgnoreCase(secNo))));
            isDataChanged = isDataChanged || ((TextUtils.isEmpty(mSavedCardDetails.getNickName()) && !TextUtils.isEmpty(ccNickName))
                    || (!TextUtils.isEmpty(ccNickName) && (!TextUtils.isEmpty(mSavedCardDetails.getNickName())
                    && !mSavedCardDetails.getNickName().equalsIgnoreCase(ccNickName))));
            isDataChanged = isDataChanged || (mSavedCardDetails.isPrimary() != isPrimaryCard);

        } else {
            isDataChanged = !TextUtils.isEmpty(cardNo);
            isDataChanged = isDataChanged || (mCCExpiryDateView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mCCExpireMonth) && !TextUtils.isEmpty(mCCExpireYear)
                    && CardUtil.hasMonthPassed(mCCExpireYear, mCCExpireMonth));
            isDataChanged = isDataChanged || (!TextUtils.isEmpty(secNo));
            isDataChanged = isDataChanged || (!TextUtils.isEmpty(ccNickName));
            isDataChanged = isDataChanged || (isPrimaryCard);
        }
        return isDataChanged;
    }

    private void showExitConfirmDialog(String title, String message) {

        final DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(title);
        dialogData.setMessage(message);
        dialogData.setIcon(R.drawable.ic_alert);
        dialogData.setPositiveBtnText(mActivity.getString(R.string.txt_yes));
        dialogData.setPositiveBtnClick((dialog, which) -> {
            dialog.dismiss();
            finishActivity();
        });

        dialogData.setNegativeBtnText(mActivity.getString(R.string.txt_btn_cancel));
        dialogData.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.getAlertDialog(mActivity, dialogData);
    }

    /**
     * Shows the address picker button only when the customer has more than one enhanced address,
     * and builds a display line and a primary/secondary header for each.
     */
    private void getAddressList(Customer customer) {

        mAddressList = new ArrayList<>();
        mAddressHeaderList = new ArrayList<>();

        if (customer != null && customer.getEnhancedElements() != null && !UIUtil.isEmptyList(customer.getEnhancedElements().getAddress())
                && customer.getEnhancedElements().getAddress().size() > 1) {
            mBrnSelectAnotherAddress.setVisibility(View.VISIBLE);
            for (AddressEP address : customer.getEnhancedElements().getAddress()) {
                mAddressList.add(UIUtil.getUserAddress(address));
                if (address.isPrimary()) {
                    mAddressHeaderList.add(mActivity.getString(R.string.txt_primary_address));
                } else {
                    mAddressHeaderList.add(mActivity.getString(R.string.txt_secondary_address));
                }
            }
        } else {
            mBrnSelectAnotherAddress.setVisibility(View.GONE);
        }
    }

    /**
     * Preselects an address only when the current form matches a saved address, state and country.
     * Positions 0 and 1 select the first address and 2 the second; any later position leaves
     * nothing preselected.
     */
    private void setAddressData(DialogData data) {
        data.setawdData(mAddressList);
        data.setAwdHeaderData(mAddressHeaderList);

        if (!isAddressChanged() && !isStateChanged() && !isCountryChanged()) {
            switch (selectedPosition) {
                case 0:
                case 1:
                    data.setSelectedAwd(mAddressList.get(0));
                    break;
                case 2:
                    data.setSelectedAwd(mAddressList.get(1));
                    break;
            }
        } else {
            data.setSelectedAwd("");
        }

        data.setTitle(mActivity.getString(R.string.txt_select_address));
        data.setTitleIcon(R.drawable.ic_change_awd);
        data.setNegativeBtnText(mActivity.getString(R.string.txt_btn_cancel));
        data.setPositiveBtnText(mActivity.getString(R.string.btn_txt_confirm));
    }

    /**
     * Compares the form's formatted address with each saved one and returns false on the first
     * match; state and country are left out of this comparison and checked by isStateChanged and
     * isCountryChanged.
     */
    private boolean isAddressChanged() {
        String attributesChangedAddress = UIUtil.getUserAddress(getAddress(mEdtAddress1.getText().toString(), mEdtAddress2.getText().toString(),
                mEdtAddress3.getText().toString(), mEdtCity.getText().toString().trim(), mEdtZipCode.getText().toString()));

        List<AddressEP> addressEPList = customerData.getEnhancedElements().getAddress();
        for (int i = 0; i < addressEPList.size(); i++) {
            String existingAddress = UIUtil.getUserAddress(getAddress(addressEPList.get(i).getAddressLine1(),
                    addressEPList.get(i).getAddressLine2(), addressEPList.get(i).getAddressLine3(),
                    addressEPList.get(i).getCity(), addressEPList.get(i).getPostalCode()));

            if (attributesChangedAddress.equals(existingAddress)) {
                return false;
            }
        }
        return true;
    }

    /**
     * mTempStateCodeValue must be non-null here. Any saved address with the same state code counts
     * as unchanged; the country check below works the same way.
     */
    private boolean isStateChanged() {
        String changedState = mTempStateCodeValue;
        List<AddressEP> addressEPList = customerData.getEnhancedElements().getAddress();
        for (int i = 0; i < addressEPList.size(); i++) {
            String existingAddress = addressEPList.get(i).getStateCode();
            if (changedState.equals(existingAddress)) {
                return false;
            }
        }

        return true;
    }

    private boolean isCountryChanged() {
        String changedCountry = mTempCountryCodeValue;
        List<AddressEP> addressEPList = customerData.getEnhancedElements().getAddress();
        for (int i = 0; i < addressEPList.size(); i++) {
            String existingCountry = addressEPList.get(i).getCountryCode();
            if (changedCountry.equals(existingCountry)) {
                return false;
            }
        }
        return true;
    }

    private Address getAddress(String addressLine1, String addressLine2, String addressLine3, String city, String zipcode) {
        Address address = new Address();
        address.setAddressLine1(addressLine1);
        address.setAddressLine2(addressLine2);
        address.setAddressLine3(TextUtils.isEmpty(addressLine3)?"": addressLine3);
        address.setCity(city);
        address.setPostalCode(zipcode);
        return address;
    }

    /**
     * Returns the entered card and its billing address to the walk-up caller with RESULT_OK. The
     * nickname is the card name looked up from the type code, and the number is masked to its last
     * four digits.
     */
    private void goBackToWalkUpRentalFlow() {
        CardDetails cardDetails = new CardDetailsEP();
        String creditCardName = CardUtil.getCreditCardName(mSelectedCCTypeCode);
        cardDetails.setNickName(creditCardName);
        cardDetails.setCardType(mSelectedCCType);
        cardDetails.setCardTypeCode(mSelectedCCTypeCode);
        cardDetails.setCardNumber(mEdtCCNumber.getText().toString().trim());
        cardDetails.setSecurityCode(mEdtCCSecurityNumber.getText().toString().trim());
        cardDetails.setExpMonth(mCCExpireMonth);
        cardDetails.setExpYear(mCCExpireYear);
        cardDetails.setMaskedCreditCardNo(mActivity.getString(R.string.txt_cc_mask_start) +
                CardUtil.getLast4(mEdtCCNumber.getText().toString().trim()));
        cardDetails.setLastFourDigits(CardUtil.getLast4(mEdtCCNumber.getText().toString().trim()));

        Address billingAddress =  new Address();
        billingAddress.setAddressLine1(mEdtAddress1.getText().toString().trim());
        billingAddress.setAddressLine2(mEdtAddress2.getText().toString().trim());
        billingAddress.setAddressLine3(!TextUtils.isEmpty(mEdtAddress3.getText().toString()) ? mEdtAddress3.getText().toString().trim() : "");
        billingAddress.setCity(mEdtCity.getText().toString().trim());
        billingAddress.setPostalCode(mEdtZipCode.getText().toString().trim());
        billingAddress.setCountryCode(mCountryData.getCountryCode());
        billingAddress.setStateCode(mStateData.getStateCode());
        cardDetails.setBillingAddress(billingAddress);

        if (mActivity != null) {
            final Intent intent = new Intent();
            intent.putExtra("CREDIT_CARD_DETAILS", cardDetails);
            intent.putExtra("CREDIT_CARD_BILLING_ADDRESS", billingAddress);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }

    /**
     * Adds this screen's keystroke count to the reservation total. ccKeyStrokes is not reset here,
     * so each pause adds the current value again; for example, two pauses at 5 add 10.
     */
    @Override
    public void onPause() {
        super.onPause();
        ReservationData reservationData = ReservationData.getInstance();
        reservationData.setCcks(reservationData.getCcks() + ccKeyStrokes);
    }

    /**
     * Requests CS details only with network; the reply goes to onSuccessResponse.
     */
    private void callGetCsDetailService() {
        if (mActivity.isNetworkAvailable()) {
            iScanCardView.showProgress(true, this);
            startRequest(new ProfileCSDetailService(this));
        }
    }

    /**
     * Profiling end callback, used only for analytics. The screen name is update when a saved card
     * is edited outside sign-up, and add otherwise. A non-OK status records the status text and
     * its ordinal, and a null result records a fixed text with -1.
     */
    @Override
    public void complete(TMXProfilingHandle.Result result) {
        SparseArray<String> params = new SparseArray<>();
        String screenName;
        if (!isSignUpFlow && mSavedCardDetails != null) {
            // Means user is editing credit card for profile
            screenName = "Profile_CreditCard_Update";
        } else {
            screenName = "Profile_CreditCard_Add";
        }

        if (result != null) {
            tmxStatusCode = result.getStatus();
            LogUtil.i("CSProfilingFlow -> CreditCard", " Session : " + result.getSessionID() + "Profile completed with Status : " +
                    tmxStatusCode + " Desc : " + tmxStatusCode.getDesc() + "- ordinalStatusCode : " + tmxStatusCode.ordinal());
            params.put(1, AppUtil.getMembershipId());
            if (tmxStatusCode == TMXStatusCode.TMX_OK) {
                GATracker.getInstance().trackEvent("General", "Success_CBS_Profiling", screenName, params);
            } else {
                params.put(49, tmxStatusCode + "");
                params.put(29, tmxStatusCode.ordinal() + "");
                GATracker.getInstance().trackEvent("General", "Fail_CBS_Profiling", screenName, params);
            }
        } else {
            params.put(49, "Empty data");
            params.put(29, "-1");
            GATracker.getInstance().trackEvent("General", "Fail_CBS_Profiling", screenName, params);
        }
    }
}
