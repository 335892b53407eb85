/*
 * Runs the confirm-and-pay step of the reservation flow. It fills every summary section from the
 * shared ReservationData singleton, collects contact, flight, frequent-traveler, card and
 * split-bill input, validates it, and sends the create or modify reservation request. onCreate
 * binds the views once through initViews. onResume re-reads ReservationData and the customer
 * profile and rebuilds each section in a fixed order, so edits made on other fragments show on
 * return. The primary button runs the validators, may first post a frequent-traveler options
 * request, then builds a ReservationRequest, and the request callbacks route results by response
 * type or service name.
 */
package com.eldetec.avis.presenter;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import com.eldetec.avis.splitbills.interfaces.OnPayLaterSplitCompleteListener;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.EnhancedCustomer;
import com.eldetec.main.models.requests.PrepayInfo;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IConfirmAndPayView;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.PartnerInfoData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomButton;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier;
import com.threatmetrix.TrustDefender.RL.TMXStatusCode;

import java.util.ArrayList;
import java.util.List;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.MoreInfoActivity;
import com.eldetec.avis.views.activities.ReservationCompleteActivity;
import com.eldetec.avis.views.activities.TermsAndConditionActivity;
import com.eldetec.avis.views.adapters.AirlineInfoAdapter;
import com.eldetec.avis.views.adapters.PartnerInfoAdapter;
import com.eldetec.avis.views.dialogs.ReviewModificationsBottomSheet;
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.FireBaseConstants.FAPageType;
import com.eldetec.main.analytics.FireBaseConstants;
import com.eldetec.main.analytics.FireBaseTracker;
import com.eldetec.main.analytics.GAConstants;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.analytics.IxlezaSdkTracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.ModifyReservationHelper;
import com.eldetec.main.models.requests.PassThruPrepayInfo;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.requests.TransactionProfiler;
import com.eldetec.main.models.requests.TravelInfo;
import com.eldetec.main.models.requests.WalletDetails;
import com.eldetec.main.models.responses.CardDetailsEP;
import com.eldetec.main.models.responses.CommunicationPreferences;
import com.eldetec.main.models.responses.DistanceDetails;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.FeesDetails;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.FulfillmentDetails;
import com.eldetec.main.models.responses.HelpCMSResponse;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.RatesDetails;
import com.eldetec.main.models.responses.RedemptionDetails;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationRatesDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.TaxesDetails;
import com.eldetec.main.models.responses.TotalDetails;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.network.services.FindVehiclesToBookService;
import com.eldetec.main.network.services.HelpCMSService;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.network.services.ReservationService;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.LocalyticsUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.views.dialogs.CustomAlertDialog;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.TextViewWithImages;
import com.threatmetrix.TrustDefender.RL.TMXProfilingHandle;
import java.util.Collections;
import java.util.Objects;

/**
 * One presenter object is the listener for most of the screen. The class-level TextWatcher methods
 * serve only the flight-number field. onItemSelected serves both the airline and partner spinners.
 * onCheckedChanged serves the split toggle, and onFocusChange serves the contact and flight
 * fields. complete receives the TMX profiling result started from onResume. Service results arrive
 * through the IRequestListener callbacks, which tell them apart by response type or service name,
 * so a new service must be given its own branch there.
 */
public class ConfirmAndPayPresenter extends BaseFragmentPresenter implements AdapterView.OnItemSelectedListener, TextWatcher,
        View.OnFocusChangeListener, View.OnClickListener, CompoundButtonView.ICompoundButtonListener, IRequestListener, OnPayLaterSplitCompleteListener, CompoundButton.OnCheckedChangeListener, TMXEndNotifier {

    /**
     * Context taken from the view at construction. It supplies strings, drawables and the system
     * inflater check, and it is cast to Activity when the card-policy info icon is tapped, so the
     * view must supply an Activity context.
     */
    private final Context mContext;
    /**
     * Host view contract; all fragment and activity switches, progress display and the cancel
     * hand-off go through it.
     */
    private final IConfirmAndPayView mIConfirmAndPayView;

    private View mBaseView;
    private View mVehicleSelection, mPaymentMethod, mViewProductRow, mCvFlightNumber, mViewAddOnDivider;
    private View mViewCoveragesDivider, mRateTermsView, mRateTermNotificationSep, mNotificationView, mRewardPoints;
    private TextView mCarName, mCarDesc, mTvExistingCost, mTvModifiedCost, mTvIncludedMiles, mTvPreferredBenefits, mTVAvisPreferredHeading;
    private TextView mTvAwd, mTvAwdValue, mTvAwdAmazonMsg, mTvNote, mTvRateCode, mTvEstimatedTotal;
    private TextView mTvLoyaltyPoints, mTvEstimatedTitle, mTvAmountPrepaidTitle, mTvAmountPrepaidTotal, mTvProAndCoveAddMore, mTvResOpt;
    private View mPaymentSeparator, mVSplitBillPayNowView, mVSplitBillPayLaterView;
    private ImageView mIvSecondaryCCType, mIvPrimaryCCType, mIVSplitBillIcon;
    private RelativeLayout mRLAirlineSpinner, mRlFeesAndTaxes, mRLFTPAirlineInfo;
    private CardView mCvPickUpLocation, mCvPickUpDate, mCvReturnLocation, mCvReturnDate, mCVFlightInfo, mCVFirstName, mCVLastName, mCVEmail, mCVPhoneNumber, mCVCVVNumber, mCVAuthenticatedPayment;
    private TextView mTvPickUpLocation, mTvPickUpDate, mTvReturnLocation, mTvReturnDate;
    private TextView mTvNoOfDays;
    private LinearLayout mLLAirlineNumber, mLLSplitBillPayLater, mLLSavedCard, mLLUseAnotherCard, mLLFlightInfo, mLLFirstName, mLLLastName, mLLEmail, mLLCVVNumber, mLLPhoneNumber, mLLEmailOptIn, mLLFTPInfo, mLLFTPPartnerName;
    private LinearLayout mLlAddOnsContainer, mLlCoveragesContainer, mLlFeesTaxesContainer, mLLContactInfoLayout, mLLDebitCardPolicy;
    private CheckBox mChkBxTermsAndConditions;
    private CustomButton mBtnSplitBillPaymentOptions;
    private TextView mTvAddOnsAmount, mTvAddonNoneSelected;
    private CustomTextView mTvPrimaryCCNumber, mTvSecondaryCCNumber;
    private TextView mTvProAndCoveAmount, mTxtPrimaryCardAmount, mTxtSecondaryCardAmount;
    private TextView mTvCovNoneSelected, mTvCCNumber, mTvCoupon, mTvCouponValue, mTVFirstName, mTVLastNameWizard, mTvCCTransaction;
    private TextView mTvBaseRateValue, mTvDiscountValue, mTvFeesAndTaxes, mTvFeesAndTaxesTitle, mDebitCardReadPolicy, mDebitCardHeaderTextView;
    private TextView mTVPickUpLabel, mTxtTravelOptional, mTvReturnDifferentLocation;
    private TextView mTvAddOnsAddMore, mTvMileage, mTVContactHeader, mTvCVVNumberError, mTVErrorFirstName, mTVErrorLastName;
    private TextView mTVErrorEmailId, mTVErrorPhoneNumber, mTVAnotherEmail, mTVAnotherPhoneNumber, mTVErrorFtpNumber;
    private TextView mTVErrorFlightNumber;
    private TextView mTermsConditions;
    private ImageView mIvVehicleImage, mTvPrimaryEdtButton, mIvCCType;

    /**
     * Pay-now split toggle whose listener is this presenter. Any setChecked call that changes its
     * state runs onCheckedChanged and its analytics event, including the calls made in
     * showSelectedCards and handleSplitBillPayNowUI.
     */
    private Switch mToggleSplit;
    private EditText mETCostControlValue, mEdtNumber, mEdtCVVNumber, mETFirstName, mETLastName, mETEmailId, mEdtFtpNos, mETPhoneNumber;
    /**
     * One-based position last confirmed in the card selection dialog; 0 means none chosen yet,
     * which makes the dialog preselect 1. showCardSelectionDialog subtracts one to index the
     * customer's card list, so position 2 picks the card at index 1.
     */
    private int mSelectedCardPosition;
    /**
     * Last TMX profiling status, set in complete. handleReservationResponse reports it as a custom
     * dimension; before profiling finishes it is null, which String.valueOf turns into the text
     * "null".
     */
    private TMXStatusCode tmxStatusCode;
    /**
     * Card brand name from CardUtil for the card shown in the payment section; isValidCVV checks
     * the entered security code against it.
     */
    private String mSelectedCCType;
    /**
     * Display names of the customer's cards for the selection dialog, built by createCardList. The
     * list stays empty unless the customer has more than one enhanced card.
     */
    private List<String> mCardList;
    private List<String> mEmailList;
    private List<String> mPhoneNumberList;
    private View viewDivOpt;
    /**
     * Arguments bundle shared by every fragment switch from this screen. It starts as the
     * fragment's own arguments and is created on demand in onClick when absent. Flags such as
     * shouldKeepBackStack stay set for later switches, because the same object is reused each
     * time.
     */
    private Bundle bundle;
    /**
     * Amount already charged on a prepaid reservation, kept as text that may carry thousands
     * separators. It comes from the amount_prepaid argument or, failing that, from the prepay
     * info's charged amount.
     */
    private String amountPrepaid;
    /**
     * Set just before a new reservation is sent, and passed on to the completion screen.
     */
    private boolean isFromCreateResFlow;
    private ScrollView mSVConfirmPay;
    /**
     * customer is reloaded from CustomerProfileData on each onResume and drives the payment, FTP,
     * contact and opt-in display. customerData comes from AppUtil.getCustomerData in
     * checkMultipleData and feeds the phone, email and card selection lists.
     */
    private Customer customerData, customer;
    /**
     * Holds the chosen email and phone positions; created once in initViews and stored on
     * ReservationData by validateAndSetContactInfoData.
     */
    private EnhancedCustomer enhancedCustomer;
    private Spinner mSpAirline;
    private CompoundButtonView mCompoundButtonView;
    private Switch mNotificationCheckBox;
    private Switch mSwitchEmailOptIn;
    /**
     * Airline selected in the airline spinner, seeded from ReservationData on resume;
     * getTravelInfo builds the request's travel info from it.
     */
    private AirlineInfoData airlineInfoData;
    /**
     * Frequent-traveler partner currently selected, seeded from ReservationData on resume and
     * replaced on spinner selection. getFTPDetails and the membership field watcher read it, and
     * it may be null.
     */
    private PartnerInfoData partnerInfoData;
    /**
     * Existing-reservation totals loaded by serModifyResSelection for the modify flow and its
     * comparison sheet. mModifiedTotal is the new total, and mExistingTotal feeds lifetime-value
     * tracking. mMaskedFirstName holds the profile first name and mMaskedLastName the membership
     * ID; setCustomerProfileData sets both and setData prefers them.
     */
    private String mEstimatedTotal, mDiscountTotal, mFeesTaxesTotal, mCarTotal, mMaskedFirstName, mMaskedLastName, mModifiedTotal, mExistingTotal;
    private String mProtectionCovTotal, mEquipmentSerTotal;
    private ReservationData mReservationData;
    private ReservationActivity mReservationActivity;
    private List<ProductsDetails> generalProductsList = new ArrayList<>();
    private List<CoveragesDetails> coveragesProductsList = new ArrayList<>();
    private List<ProductsDetails> safetySeatProductsList = new ArrayList<>();
    private List<ProductsDetails> generalProductsListBeforeModification = new ArrayList<>();
    private List<ProductsDetails> safetySeatProductsListBeforeModification = new ArrayList<>();
    private List<CoveragesDetails> coverageProductsListBeforeModification = new ArrayList<>();
    private final List<ProductsDetails> generalProductsMapAfterModification = new ArrayList<>();
    private final List<ProductsDetails> safetyProductsMapAfterModification = new ArrayList<>();
    private final List<CoveragesDetails> coverageProductsMapAfterModification = new ArrayList<>();
    /**
     * Position of the chosen phone number in the customer's list; validateAndSetContactInfoData
     * saves -1 as 0.
     */
    private int selectedPhonePosition;
    private boolean isFromModifyReservation;
    private CardView mCVAnonymousPayment;
    /**
     * Position of the chosen email, starting at 0; the same -1 to 0 rule applies when it is saved.
     */
    private int selectedEmailPosition = 0;
    private CardView mCvAddOns;
    private CardView mCvCovProtection;
    private CardView mCvDiscounts;
    private CardView mCvFeesAndTaxes;
    private CardView mCvLoyaltyPoints;
    private CardView mCVLoyaltyRedeemed, mCVTravelInfo;
    private List<String> mPhoneHeaderList;

    private TextViewWithInfoIcon mTVSplitBillTitle;
    private CustomTextView mTvCreditCardExpire, mTVSplitOrModifySplit;
    private View mViewFirstName, mViewPrimaryCardSelected, mViewSecondaryCardSelected, mViewPayment;
    /**
     * Counts of first and last name edits made while this presenter is active. onPause and the
     * transaction profiler add them to the totals kept in ReservationData.
     */
    private int fNameKeyStroke = 0;
    private int lNameKeyStroke = 0;
    private Spinner mSPFtpPartner;

    /**
     * Stores the view and takes its context at once. The isFromModifyReservation argument is kept
     * per instance and is separate from the static ReservationActivity.isFromModifyReservation,
     * which many methods here read instead.
     */
    public ConfirmAndPayPresenter(IConfirmAndPayView mIConfirmAndPayView, boolean isFromModifyReservation) {
        super(mIConfirmAndPayView);
        this.mIConfirmAndPayView = mIConfirmAndPayView;
        mContext = mIConfirmAndPayView.getContext();
        this.isFromModifyReservation = isFromModifyReservation;
    }

    /**
     * Folds the name keystroke counters into ReservationData before the screen leaves the
     * foreground, so they outlive a switch to another fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        setKeyStrokes();
    }

    /**
     * Adds each local counter to the running total in ReservationData. For example, a stored
     * first-name total of 4 plus 3 edits made here leaves 7.
     */
    private void setKeyStrokes() {
        int totalFnskeyStroke = ReservationData.getInstance().getFnks()
                + fNameKeyStroke;
        ReservationData.getInstance().setFnks(totalFnskeyStroke);
        int totalLnkeyStroke = ReservationData.getInstance().getLnks()
                + lNameKeyStroke;
        ReservationData.getInstance().setLnks(totalLnkeyStroke);
    }

    /**
     * Casts the host to ReservationActivity, so this screen must run inside one. The
     * amount_prepaid argument is optional; onResume falls back to the prepay info for the prepaid
     * amount.
     */
    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View view) {
        super.onCreate(activity, bundle, view);
        mReservationActivity = (ReservationActivity) activity;
        this.bundle = bundle;
        if (bundle != null && bundle.containsKey("amount_prepaid")) {
            amountPrepaid = this.bundle.getString("amount_prepaid");
        }

        // mBaseView and mReservationActivity must be set before initViews runs. It looks up
        // several views through mBaseView and builds drawables and listeners from the activity.
        mBaseView = view;
        initViews(view);
        // Clears this global flag each time the view is created.
        AppConstants.isShowPreferredVehicle = false;
    }

    /**
     * Rebuilds the whole screen from ReservationData on every resume, and the order matters. The
     * spinner adapters are set before the airline and partner sections select an entry.
     * setModifySection fills mModifiedTotal before setSplitBillSection reads it. setData fills the
     * fields before checkIfDataExists overwrites them with profile values. checkMultipleData loads
     * customerData before the selection dialogs can be opened.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so profile changes made on other screens show here.
        customer = CustomerProfileData.getInstance().getCustomer();
        mReservationActivity.invalidateMenuOption(0);
        // The singleton is re-read as well; every section below reads through this reference.
        mReservationData = ReservationData.getInstance();
        partnerInfoData = mReservationData.getPartnerInfoData();
        airlineInfoData = mReservationData.getAirlineInfoData();
        setLocationSection();
        setDateAndTimeSection();
        setVehicleSelectionSection();
        setAddOnsSection();
        setCoveragesAndProtectionSection();
        setDiscountSection();
        setFeesAndTaxesSection();
        setLoyaltyPointsSection();
        setPaymentMethodSection();
        // A new adapter resets the spinner to its first entry, the placeholder. The airline and
        // partner sections must therefore run after it to restore the saved choice.
        setListenersAdapters();
        setAirlineInfoSection();
        isFlightMandatory();
        setFTPListenersAdapters();
        setFTPInfoSection();
        setEstimatedTotalSection();
        setListeners();
        setTermsAndConditions();
        setModifySection();
        // set preferred benefits
        if (!mReservationData.isUsingPrepay()) {
            setPreferredBenefits();
        } else {
            // take the prepay details from the reservation passed to the activity
            if (mReservationActivity.getIntent().getParcelableExtra("ReservationResponseDetails") != null) {
                ReservationResponseDetails reservationResponseDetails = mReservationActivity.getIntent().getParcelableExtra("ReservationResponseDetails");
                PrepayInfo prepayInfo = reservationResponseDetails.getPrepayInfo();
                if (prepayInfo != null) {
                    mReservationData.setPrepayInfo(prepayInfo);
                    if (prepayInfo.getCardDetails() != null) {
                        mReservationData.setCardDetails(prepayInfo.getCardDetails());
                        // An amount_prepaid argument takes priority over the prepay info's charged
                        // amount.
                        if (TextUtils.isEmpty(amountPrepaid)) {
                            amountPrepaid = prepayInfo.getChargedAmount();
                        }
                    } else {
                        // Without card details in the prepay info, a CardDetails is assembled from
                        // the prepay info's own type code, number and token, so ReservationData
                        // still has a card to show.
                        CardDetails cardDetails = new CardDetails();
                        cardDetails.setCardTypeCode(prepayInfo.getCardTypeCode());
                        cardDetails.setCardNumber(prepayInfo.getCardNumber());
                        cardDetails.setCreditCardToken(prepayInfo.getCreditCardToken());
                        mReservationData.setCardDetails(cardDetails);
                        if (TextUtils.isEmpty(amountPrepaid)) {
                            amountPrepaid = prepayInfo.getChargedAmount();
                        }
                    }
                }
            }
        }

        // Split billing is offered only when the options data allows it. Otherwise the data is
        // cleared, so sendCreateReservationRequest attaches no split, and both split views are
        // hidden.
        if (mReservationData.getSplitBillOptionsData() != null &&
                mReservationData.getSplitBillOptionsData().getAllowSplitBill()) {
            setSplitBillSection();
        } else {
            mReservationData.setSplitBillOptionsData(null);
            mVSplitBillPayLaterView.setVisibility(View.GONE);
            mVSplitBillPayNowView.setVisibility(View.GONE);
        }

        // The prepaid-amount row shows only when a prepaid amount is known.
        // setAmountPrepaidSection reads the currency from the prepay info set above.
        if (!TextUtils.isEmpty(amountPrepaid)) {
            setAmountPrepaidSection();
        }

        // The push opt-in row appears only for a customer whose communication preferences hold an
        // explicit false for push, and the switch then starts unchecked. A true value, a missing
        // value, missing preferences or no customer all hide it.
        if (customer != null) {
            if (customer.getCommunicationPreferences() != null) {
                if (customer.getCommunicationPreferences().getOptedInPush() != null) {
                    if (Boolean.TRUE.equals(customer.getCommunicationPreferences().getOptedInPush())) {
                        mNotificationView.setVisibility(View.GONE);
                    } else {
                        mNotificationView.setVisibility(View.VISIBLE);
                        mNotificationCheckBox.setChecked(customer.getCommunicationPreferences().getOptedInPush());
                    }
                } else {
                    mNotificationView.setVisibility(View.GONE);
                }
            } else {
                mNotificationView.setVisibility(View.GONE);
            }
        } else {
            mNotificationView.setVisibility(View.GONE);
        }
        // The separator between the rate terms and the notification row shows only when both of
        // them are visible.
        if (mNotificationView.getVisibility() == View.GONE
                || mRateTermsView.getVisibility() == View.GONE) {
            mRateTermNotificationSep.setVisibility(View.GONE);
        } else {
            mRateTermNotificationSep.setVisibility(View.VISIBLE);
        }


        // Clients with an AU or NZ locale lose the debit-card policy link, and the header switches
        // to the credit card billing text.
        if (AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU")
                || AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ")) {
            mDebitCardReadPolicy.setVisibility(View.GONE);
            mDebitCardHeaderTextView.setText(mReservationActivity.getString(R.string.txt_credit_card_billing_info));
        } else {
            mDebitCardReadPolicy.setVisibility(View.VISIBLE);
        }

        // Only AU pickups show the card transaction note. This check, like the terms text, expects
        // the pickup location and its address to be set.
        if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU")) {
            mTvCCTransaction.setVisibility(View.VISIBLE);

        } else {
            mTvCCTransaction.setVisibility(View.GONE);
        }
        // setData fills the contact fields from ReservationData. checkIfDataExists then overwrites
        // them from the customer profile when one applies.
        setData();
        checkIfDataExists();


        // The chosen email position comes from the enhanced customer when its index is anything
        // but -1. Otherwise it comes from the first email's position in the customer info. When
        // neither applies, the previous value stays.
        if (mReservationData.getEnhancedCustomer() != null &&
                mReservationData.getEnhancedCustomer().getEmailInd() != -1) {
            selectedEmailPosition = mReservationData.getEnhancedCustomer().getEmailInd();
        } else if (mReservationData.getCustomerInfo() != null
                && !UIUtil.isEmptyList(mReservationData.getCustomerInfo().getEmails())
                && mReservationData.getCustomerInfo().getEmails().get(0).getPositionInd() != null) {
            selectedEmailPosition = mReservationData.getCustomerInfo()
                    .getEmails().get(0).getPositionInd();
        }
        // Same rule for the phone position: the enhanced customer index unless it is -1, then the
        // first phone's position in the customer info.
        if (mReservationData.getEnhancedCustomer() != null &&
                mReservationData.getEnhancedCustomer().getPhoneNumberInd() != -1) {
            selectedPhonePosition = mReservationData.getEnhancedCustomer().getPhoneNumberInd();
        } else if (mReservationData.getCustomerInfo() != null
                && !UIUtil.isEmptyList(mReservationData.getCustomerInfo().getPhoneNumbers())
                && mReservationData.getCustomerInfo().getPhoneNumbers().get(0).getPositionInd() != null) {
            selectedPhonePosition = mReservationData.getCustomerInfo().getPhoneNumbers().get(0).getPositionInd();
        }

        // Loads customerData. The links for picking another phone or email, and their lists,
        // appear only when the customer has more than one of each.
        checkMultipleData();
        cyberSourceProfilingFlow();
    }

    /**
     * Starts TMX device profiling only when the options response carries CS details. This
     * presenter is the end notifier, so the result lands in complete. handleReservationResponse
     * clears those details after a booking, so a later resume does not profile again.
     */
    private void cyberSourceProfilingFlow() {
        if (mReservationData != null &&
                mReservationData.getReservationOptionsResponse() != null &&
                mReservationData.getReservationOptionsResponse().getCSDetails() != null) {
            AppUtil.cyberSourceProfilingFlow(
                    mReservationData.getReservationOptionsResponse().getCSDetails(),
                    this, ReservationActivity.isFromModifyReservation);
        }
    }

    /**
     * Chooses one of three texts. AU or NZ clients with an AU or NZ pickup get the three-link
     * AU/NZ text. AU or NZ clients picking up elsewhere get the renter-requirements text. All
     * other clients get the US/CA text.
     */
    private void setTermsAndConditions() {
        if (AppUtil.isClientCountryAUNZ()) {
            if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU") ||
                    mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("NZ")) {
                mTermsConditions.setText(getAuNzTermsText());
            } else {
                mTermsConditions.setText(setTermsConditionsForNonAuPickUpLoc());
            }
        } else {
            mTermsConditions.setText(getUsCaTermsText());
        }
        // LinkMovementMethod lets the ClickableSpans in the text receive taps; without it the
        // links would not respond.
        mTermsConditions.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Chooses between two split UIs. The pay-now split UI is used only for a prepaid reservation
     * being modified, and the pay-later split UI covers every other case.
     */
    private void setSplitBillSection() {
        if (mReservationData.isUsingPrepay() && isFromModifyReservation) {
            mTvPrimaryEdtButton.setVisibility(View.GONE);
            String updatedPrepayAmount = "0.0";
            if (!TextUtils.isEmpty(mModifiedTotal) && !TextUtils.isEmpty(amountPrepaid)) {
                // The pay-now balance is the modified total minus the amount already prepaid, read
                // without its thousands separators. For example, 250.00 modified against 200.00
                // prepaid gives 50.0. When no prepaid amount is known, or the difference is zero or
                // negative, the balance stays "0.0" and no pay-now split is shown.
                double diff = Double.parseDouble(mModifiedTotal) - Double.parseDouble(amountPrepaid.replaceAll(",", ""));
                if (diff > 0) {
                    updatedPrepayAmount = String.valueOf(diff);
                }
            }

            // With a positive balance and exactly two split cards, the first card carries the
            // prepaid amount and is marked primary. The second carries the balance, rounded and
            // formatted. The split totals keep copies without commas. For example, modified
            // 1300.00 against prepaid "1,200.00" gives a primary card amount of 1200.00, and the
            // second card's amount is built from 100.0.
            if (!TextUtils.isEmpty(updatedPrepayAmount) && Double.parseDouble(updatedPrepayAmount) > 0) {
                // to handle if response comes null
                if ((mReservationData.getSplitBillOptionsData() != null && !AppUtil.isEmpty(mReservationData.getSplitBillOptionsData().getCardDetails()))
                        && mReservationData.getSplitBillOptionsData().getCardDetails().size() == 2) {
                    mReservationData.getSplitBillOptionsData().getCardDetails().get(0).setAmount(amountPrepaid);
                    mReservationData.getSplitBillOptionsData().setPrimaryCardAmount(amountPrepaid.replaceAll(",", ""));
                    mReservationData.getSplitBillOptionsData().getCardDetails().get(0).setPrimary(true);

                    mReservationData.getSplitBillOptionsData().setSecondCardAmount(UIUtil.currencyFormatter(UIUtil.roundOffTo2DecPlaces(updatedPrepayAmount)).replaceAll(",", ""));
                    mReservationData.getSplitBillOptionsData().getCardDetails().get(1).setAmount(UIUtil.currencyFormatter(UIUtil.roundOffTo2DecPlaces(updatedPrepayAmount)));
                    mReservationData.getSplitBillOptionsData().getCardDetails().get(1).setPrimary(false);
                }

                // The pay-now UI appears only for a positive balance; with zero or less, neither
                // split view is changed here.
                handleSplitBillPayNowUI();
            }
        } else {
            handleSplitBillPayLaterUI();
        }
    }

    /**
     * Shows the pay-now split block. If the reservation is already split, the single-card payment
     * view is hidden and both chosen cards are drawn. Otherwise the toggle is switched off, an
     * empty SplitBillOptionsData that allows splitting is installed, and the single-card payment
     * section is rebuilt.
     */
    private void handleSplitBillPayNowUI() {
        mVSplitBillPayLaterView.setVisibility(View.GONE);
        mVSplitBillPayNowView.setVisibility(View.VISIBLE);
        mPaymentSeparator.setVisibility(View.VISIBLE);

        findView(mBaseView, R.id.rl_toggle_view).setBackgroundColor(AppUtil.getAppResources().getColor(R.color.reservation_bg_color, null));

        if (mReservationData.isSplit() && mReservationData.getSplitBillOptionsData() != null) {
            mViewPayment.setVisibility(View.GONE);
            findView(mBaseView, R.id.tv_sp_header_payment).setVisibility(View.VISIBLE);
            // When the toggle was off, setChecked(true) runs onCheckedChanged, which draws the
            // selected cards as well.
            mToggleSplit.setChecked(true);
            mVSplitBillPayNowView.setVisibility(View.VISIBLE);
            mBtnSplitBillPaymentOptions.setVisibility(View.GONE);
            showSelectedCards();
        } else {
            mToggleSplit.setChecked(false);
            SplitBillOptionsData splitBillData = new SplitBillOptionsData();
            splitBillData.setAllowSplitBill(true);
            mReservationData.setSplitBillOptionsData(splitBillData);
            findView(mBaseView, R.id.tv_sp_header_payment).setVisibility(View.GONE);
            setPaymentMethodSection();
        }
    }

	/**
	 * Shows the pay-later split prompt. A stored split with fewer than two cards is incomplete and
	 * is reset to an empty card list. With two cards that both have amounts, and neither covering
	 * the whole estimated total, the prompt shows the saved state and a modify link. Otherwise it
	 * invites the user to split with nothing due now.
	 */
	private void handleSplitBillPayLaterUI() {
        mVSplitBillPayLaterView.setVisibility(View.VISIBLE);
        mVSplitBillPayNowView.setVisibility(View.GONE);
        mPaymentSeparator.setVisibility(View.VISIBLE);
        if (mReservationData.getSplitBillOptionsData() != null &&
                !AppUtil.isEmpty(mReservationData.getSplitBillOptionsData().getCardDetails()) &&
                mReservationData.getSplitBillOptionsData().getCardDetails().size() < 2) {
            resetSplitBillObjectData();
            mLLSplitBillPayLater.setBackground(null);
        }

        if (mReservationData.getSplitBillOptionsData() != null &&
                !AppUtil.isEmpty(mReservationData.getSplitBillOptionsData().getCardDetails()) &&
                mReservationData.getSplitBillOptionsData().getCardDetails().size() == 2 &&
                checkAmountInSplitBillData() &&
                isAmountSplitCompleted()) {
            mTVSplitBillTitle.setText(mReservationActivity.getResources().getString(R.string.txt_payment_info_saved).
                    concat((" [img src=ic_info/]")), R.style.BodyDefault_TextArea_Gray_Small);
            mTVSplitBillTitle.setonInfoIconClickListener((owner, view, style, title) -> ViewMoreInfo.moreInfoScreen(mReservationActivity,
                    mReservationActivity.getString(R.string.txt_info_no_payment_due_split_bill), view, style, title));
            mTVSplitOrModifySplit.setText(mReservationActivity.getResources().getString(R.string.txt_modify_credit_card_details));
            mIVSplitBillIcon.setImageResource(R.drawable.ic_credit_card_check);
        } else {
            // The amount due is zero. For USD it is written as "$" plus the zero string; for other
            // currencies it is the zero string, a space and the currency code. The trailing [img
            // src=ic_info/] token goes to TextViewWithInfoIcon together with the info click
            // handler.
            mTVSplitBillTitle.setText(AppUtil.getAppResources().getString(R.string.txt_split_payment_across_credit_cards).
                    concat(AppUtil.getAppResources().getString(R.string.txt_single_space)).
                    concat("USD".equalsIgnoreCase(mReservationData.getCurrencyCode()) ? "$".concat(AppUtil.getAppResources().getString(R.string.txt_zero)) :
                            (AppUtil.getAppResources().getString(R.string.txt_zero)).
                                    concat(AppUtil.getAppResources().getString(R.string.txt_single_space)).
                                    concat(mReservationData.getCurrencyCode())).
                    concat(AppUtil.getAppResources().getString(R.string.txt_single_space)).
                    concat(AppUtil.getAppResources().getString(R.string.txt_split_payment_amount_due)).
                    concat((" [img src=ic_info/]")), R.style.BodyDefault_TextArea_Gray_Small);
            mTVSplitBillTitle.setonInfoIconClickListener((owner, view, style, title) -> ViewMoreInfo.moreInfoScreen(mReservationActivity,
                    mReservationActivity.getString(R.string.txt_info_no_payment_due_split_bill), view, style, title));

            mTVSplitOrModifySplit.setText(mReservationActivity.getResources().getString(R.string.txt_save_time_and_add_cc));
            mIVSplitBillIcon.setImageResource(R.drawable.ic_splitbill_credit_card_gray);
        }
        mLLSplitBillPayLater.setBackground(null);
    }

	/**
	 * True when neither card's amount text equals the estimated total text, meaning the total is
	 * really shared. With a total of "300.00", amounts "200.00" and "100.00" give true, while
	 * "300.00" with "0.00" gives false. The comparison is on strings, and callers must first make
	 * sure both cards exist with amounts.
	 */
	private boolean isAmountSplitCompleted() {
        return !(mReservationData.getSplitBillOptionsData().getCardDetails().get(1).getAmount().
                equals(mReservationData.getEstimatedTotal())
                || mReservationData.getSplitBillOptionsData().getCardDetails().get(0).getAmount().
                equals(mReservationData.getEstimatedTotal()));
    }


    /**
     * Both card amounts must be non-empty. It reads the second entry, so it relies on the caller
     * having checked that two cards exist, as the condition in handleSplitBillPayLaterUI does
     * before calling it.
     */
    private boolean checkAmountInSplitBillData() {
        return mReservationData.getSplitBillOptionsData() != null &&
                !AppUtil.isEmpty(mReservationData.getSplitBillOptionsData().getCardDetails()) &&
                !TextUtils.isEmpty(mReservationData.getSplitBillOptionsData().getCardDetails().get(0).getAmount()) &&
                !TextUtils.isEmpty(mReservationData.getSplitBillOptionsData().getCardDetails().get(1).getAmount());
    }

	/**
	 * Restores the airline spinner and flight number from ReservationData. A saved position of 1
	 * or more wins, since position 0 is the placeholder. Otherwise the saved airline code is
	 * looked up through AppUtil.
	 */
	private void setAirlineInfoSection() {
        if (null != mReservationData) {
            String airlineCode = null;
            final String flightNumber = null != mReservationData.getAirlineInfoData() ?
                    mReservationData.getAirlineInfoData().getFlightNumber() : null;
            if (mReservationData.getAirlinePos() >= 1) {
                mSpAirline.setSelection(mReservationData.getAirlinePos());
            } else {
                airlineCode = null != mReservationData.getAirlineInfoData() ?
                        mReservationData.getAirlineInfoData().getAirlineCode() : null;
                mSpAirline.setSelection(AppUtil.getAirlineNameIndex(airlineCode));

				// Any saved airline code opens the flight entry area in place of the add-flight
				// card.
				if (null != airlineCode) {
                    mLLFlightInfo.setVisibility(View.VISIBLE);
                    mCVFlightInfo.setVisibility(View.GONE);
                }
            }


            // An empty saved flight number leaves the field as it is.
            if (!TextUtils.isEmpty(flightNumber)) {
                mEdtNumber.setText(flightNumber);
            }

        }
    }


    /**
     * Fills the frequent-traveler area from the partner chosen earlier in this reservation.
     * Failing that, a new reservation for a customer enrolled in a program gets the profile's
     * membership number and partner preselected. Either case opens the entry area and hides the
     * add-travel-info card; otherwise nothing changes.
     */
    private void setFTPInfoSection() {
        if (null != partnerInfoData) {
            mLLFTPInfo.setVisibility(View.VISIBLE);
            mCVTravelInfo.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(partnerInfoData.getMembershipNumber())) {
                mEdtFtpNos.setText(partnerInfoData.getMembershipNumber());
            }

            if (!TextUtils.isEmpty(partnerInfoData.getPartnerId())) {
                mSPFtpPartner.setSelection(AppUtil.getPartnerNameIndex(partnerInfoData.getPartnerId()));
            }
        } else if (!isFromModifyReservation && null != customer && null != customer.
                getFrequentTravelerProgram() && null != customer.getFrequentTravelerProgram().
                getFTPEnrolled() && Boolean.TRUE.equals(customer.getFrequentTravelerProgram().getFTPEnrolled())) {
            mLLFTPInfo.setVisibility(View.VISIBLE);
            mCVTravelInfo.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(customer.getFrequentTravelerProgram().getMembershipNumber())) {
                mEdtFtpNos.setText(customer.getFrequentTravelerProgram().getMembershipNumber());
            }
            if (!TextUtils.isEmpty(customer.getFrequentTravelerProgram().getPartnerCode())) {
                mSPFtpPartner.setSelection(AppUtil.getPartnerNameIndex(customer.getFrequentTravelerProgram().getPartnerCode()));
            }
        }
    }

    /**
     * Looks up and configures every view once per view creation. It also installs the listeners
     * that do not depend on data, sets up the modify-only cost comparison views, creates the
     * enhanced customer holder and sends the begin-checkout event.
     */
    private void initViews(final View v) {

        mNotificationView = findView(v, R.id.view_notification_update);

        /* pickup and return location views*/
        mCvPickUpLocation = (CardView) findView(v, R.id.cv_pick_up_location);
        mTvPickUpLocation = (TextView) findView(v, R.id.txt_view_confirm_pick_up_location);
        mCvReturnLocation = (CardView) findView(v, R.id.cv_return_location);
        mTvReturnLocation = (TextView) findView(v, R.id.txt_view_confirm_return_location);
        mTvReturnDifferentLocation = (TextView) findView(v, R.id.tv_return_change_location);

        /* pickup and return date container*/
        mTVPickUpLabel = (TextView) findView(v, R.id.txt_pickup_label);
        mCvPickUpDate = (CardView) findView(v, R.id.cv_pickup_date_container);
        mTvPickUpDate = (TextView) findView(v, R.id.txt_view_confirm_pick_up_date);
        mCvReturnDate = (CardView) findView(v, R.id.cv_return_date_container);
        mTvReturnDate = (TextView) findView(v, R.id.txt_view_confirm_return_date);

        /* coverage and protection, add ons, discounts cards*/
        mCvCovProtection = (CardView) findView(v, R.id.cv_cov_and_protection);
        mCvAddOns = (CardView) findView(v, R.id.cv_add_ons);
        mCvDiscounts = (CardView) findView(v, R.id.cv_discounts);

        /* selected vehicle info container*/
        mVehicleSelection = findView(v, R.id.view_vehicle_selection);
        mIvVehicleImage = (ImageView) findView(v, R.id.iv_vehicle_image);
        mCarDesc = (TextView) findView(v, R.id.txt_car_disc);
        mCarName = (TextView) findView(v, R.id.txt_car_name);
        mTvBaseRateValue = (TextView) findView(v, R.id.tv_base_rate_val);
        mTvNoOfDays = (TextView) findView(v, R.id.tv_no_of_days);
        mTvMileage = (TextView) findView(v, R.id.tv_mileage);
        mTvIncludedMiles = (TextView) findView(v, R.id.tv_included_mileage);

        mViewAddOnDivider = findView(v, R.id.view_add_on_separator);
        mTvAddonNoneSelected = (TextView) findView(v, R.id.tv_none_selected);
        mViewCoveragesDivider = findView(v, R.id.view_cov_pro_separator);

        Drawable left = UIUtil.getDrawable(mContext, R.drawable.ic_icon_add_red);

        /* add more label and img icons*/
        mTvAddOnsAddMore = (TextView) findView(v, R.id.tv_addons_add_more);
        mTvProAndCoveAddMore = (TextView) findView(v, R.id.tv_coverage_protection_add_more);
        if (left != null) {
            mTvAddOnsAddMore.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
            mTvProAndCoveAddMore.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
        }

        /* amounts for addons and cov/pro */
        mTvAddOnsAmount = (TextView) findView(v, R.id.tv_add_ons_amount);
        mTvProAndCoveAmount = (TextView) findView(v, R.id.tv_cov_pro_amount);

        mTvCovNoneSelected= (TextView) findView(v,R.id.tv_cov_none_selected);
        mLlAddOnsContainer= (LinearLayout) findView(v,R.id.ll_addons_container);
        mLlCoveragesContainer= (LinearLayout) findView(v,R.id.ll_cov_pro_container);

        /* discount value and coupon label and value*/
        mTvDiscountValue = (TextView) findView(v, R.id.tv_discounts_value);

        mTvCoupon= (TextView) findView(v,R.id.tv_coupon);
        mTvCouponValue= (TextView) findView(v,R.id.tv_coupon_value);

        mTvAwd= (TextView) findView(v,R.id.tv_awd);
        mTvAwdValue= (TextView) findView(v,R.id.tv_awd_value);

        mTvAwdAmazonMsg= (TextView) findView(v,R.id.tv_amazon_discount_msg);
        mTvRateCode= (TextView) findView(v,R.id.tv_rate_code);

        /* total fees and taxes labels and value */
        mRlFeesAndTaxes = (RelativeLayout) findView(v, R.id.rl_fees_taxes);
        mTvFeesAndTaxes = (TextView) findView(v, R.id.tv_fees_taxes_value);
        mTvFeesAndTaxesTitle =(TextView)findView(v,R.id.tv_fees_taxes);
        Drawable right = UIUtil.getDrawable(mContext, R.drawable.ic_right_arrow_small_red);
        if(right!=null){
            mTvFeesAndTaxesTitle.setCompoundDrawablesWithIntrinsicBounds(right,null,null,null);
        }

        mCvFeesAndTaxes= (CardView) findView(v,R.id.cv_fees_taxes);
        mCvFeesAndTaxes.setVisibility(View.GONE);

        mLlFeesTaxesContainer= (LinearLayout) findView(v,R.id.ll_fees_taxes);

        /* loyalty points tittle and value*/
        mCvLoyaltyPoints = (CardView) findView(v, R.id.cv_loyalty_points);
        mTvLoyaltyPoints = (TextView) findView(v, R.id.tv_loyalty_points);
        mRewardPoints = findView(v, R.id.view_redeemed_points);
        mCVLoyaltyRedeemed = (CardView) findView(v, R.id.cv_redeemed_points);

        TextView  txtHittingSlopesLabel = (TextView) findView(v, R.id.txt_hitting_slopes);
        Drawable img = UIUtil.getDrawable(mContext, R.drawable.ic_info);
        if(img!=null){
            txtHittingSlopesLabel.setCompoundDrawablesWithIntrinsicBounds(null,null,img,null);
        }


        //payment
        mTvCreditCardExpire = (CustomTextView) findView(v, R.id.tv_credit_card_expire);
        mCVAuthenticatedPayment = (CardView) findView(v, R.id.cv_payment);
        mLLSavedCard = (LinearLayout) findView(v, R.id.ll_saved_cards);

        mCVAnonymousPayment = (CardView) findView(v, R.id.cv_anonymous_payment);
        ((CustomTextView) findView(mBaseView, R.id.tv_enter_manual_credit_card)).setCompoundDrawablesRelativeWithIntrinsicBounds(UIUtil.getDrawable(mReservationActivity,
                (R.drawable.ic_add_red_circle)), null, null, null);
        ((CustomTextView) findView(mBaseView, R.id.tv_use_another_card)).setCompoundDrawablesRelativeWithIntrinsicBounds(UIUtil.getDrawable(mReservationActivity,
                (R.drawable.ic_add_red_circle)), null, null, null);

        mPaymentMethod = findView(v, R.id.view_payment);
        mTvCCNumber = (TextView) findView(v, R.id.tv_cc_number);
        mIvCCType = (ImageView) findView(v, R.id.iv_cc_type);
        mPaymentSeparator = findView(v, R.id.payment_separator);
        mEdtCVVNumber = (EditText) findView(v, R.id.edt_cc_sec_number);
        mTvCVVNumberError = (TextView) findView(v, R.id.tv_incorrect_cc_sec_number);
        mLLCVVNumber = (LinearLayout) findView(v, R.id.ll_cc_sec_number);
        mCVCVVNumber = (CardView) findView(v, R.id.cv_cc_sec_number);
        mLLUseAnotherCard = (LinearLayout) findView(v, R.id.ll_manual_button);

        /* flight number*/
        mSPFtpPartner = (Spinner) findView(v, R.id.sp_ftp_airline);
        mEdtFtpNos = (EditText) findView(v, R.id.edt_ftp_number);
        mRLFTPAirlineInfo = (RelativeLayout) findView(v, R.id.rl_ftp_name);
        mLLFTPPartnerName = (LinearLayout) findView(v, R.id.ll_ftp_number);

        mRLAirlineSpinner = (RelativeLayout) findView(v, R.id.rl_name);

        mCvFlightNumber = findView(v, R.id.cv_flight_number);
        mLLFlightInfo = (LinearLayout) findView(v, R.id.ll_flight_info);

        mLLFTPInfo = (LinearLayout) findView(v, R.id.ll_ftp_info);

        mTVErrorFtpNumber = (TextView) findView(v, R.id.tv_incorrect_frequent_number);
        mTVErrorFlightNumber = (TextView) findView(v, R.id.tv_incorrect_flight_number);
        mTxtTravelOptional = (TextView) findView(v, R.id.txt_optional_travel);

        mCVFlightInfo = (CardView) findView(v, R.id.card_view_add_flight_info);
        mCVTravelInfo = (CardView) findView(v, R.id.card_view_travel_info);

        /* airline and flight number*/
        mSpAirline = (Spinner) findView(v, R.id.sp_names);
        mEdtNumber = (EditText) findView(v, R.id.edt_number);
        mLLAirlineNumber = (LinearLayout) findView(v, R.id.ll_number);

        // The travel info card shows only when the activity reports that the FTP screen applies.
        mCVTravelInfo.setVisibility(mReservationActivity.isShowFTPScreen() ? View.VISIBLE : View.GONE);

        //Split bill
        mVSplitBillPayLaterView = findView(v, R.id.view_split_payment_information_paylater);
        mVSplitBillPayNowView = findView(v, R.id.view_split_payment_information_paynow);
        mLLSplitBillPayLater = (LinearLayout) findView(v, R.id.ll_split_bill_pay_later);
        mIVSplitBillIcon = (ImageView) findView(v, R.id.icon_split_bill);
        mTVSplitBillTitle = (TextViewWithInfoIcon) findView(v, R.id.tv_split_title);
        mTVSplitOrModifySplit = (CustomTextView) findView(v, R.id.tv_split_or_modify_split);

        /* split_bill*/
        mToggleSplit = (Switch) findView(mBaseView, R.id.split_opt_in);
        TextViewWithInfoIcon txtPayCC = (TextViewWithInfoIcon) findView(mBaseView, R.id.tv_pay_two_credit_cards);
        txtPayCC.setText(AppUtil.getAppResources().getString(R.string.txt_split_payment).concat("[img src=ic_info/]"), R.style.BodySmall_Gray);
        txtPayCC.setonInfoIconClickListener((token, view, lfet, top) -> ViewMoreInfo.moreInfoScreen(mReservationActivity, mReservationActivity.getString(R.string.txt_info_second_cc_charged), view, lfet, top));
        // Toggle changes are handled by onCheckedChanged on this presenter.
        mToggleSplit.setOnCheckedChangeListener(this);
        mViewPrimaryCardSelected = findView(mBaseView, R.id.view_split_bill_primary_selected_cc);
        mViewSecondaryCardSelected = findView(mBaseView, R.id.view_split_bill_secondary_selected_cc);
        mBtnSplitBillPaymentOptions = (CustomButton) findView(mBaseView, R.id.cb_split_payment_options);
        CustomTextView txtCardType = (CustomTextView) mViewPrimaryCardSelected.findViewById(R.id.txt_title_card_method_type);
        txtCardType.setText(AppUtil.getAppResources().getString(R.string.txt_primary_payment_method));
        mIvPrimaryCCType = (ImageView) mViewPrimaryCardSelected.findViewById(R.id.img_selected_card_type);
        mTvPrimaryCCNumber = (CustomTextView) mViewPrimaryCardSelected.findViewById(R.id.txt_selected_card_number);
        mTvPrimaryEdtButton = (ImageView) mViewPrimaryCardSelected.findViewById(R.id.txt_edit_card_detail);
        mTvPrimaryEdtButton.setVisibility(View.VISIBLE);

        CustomTextView txtSecondaryCardType = (CustomTextView) mViewSecondaryCardSelected.findViewById(R.id.txt_title_card_method_type);
        txtSecondaryCardType.setText(AppUtil.getAppResources().getString(R.string.txt_secondary_payment_method));
        mIvSecondaryCCType = (ImageView) mViewSecondaryCardSelected.findViewById(R.id.img_selected_card_type);
        mTvSecondaryCCNumber = (CustomTextView) mViewSecondaryCardSelected.findViewById(R.id.txt_selected_card_number);
        ImageView edtButton = (ImageView) mViewSecondaryCardSelected.findViewById(R.id.txt_edit_card_detail);
        edtButton.setVisibility(View.VISIBLE);
        // Editing the secondary card reopens the pay-later split screen and keeps this screen on
        // the back stack.
        edtButton.setOnClickListener(view -> {
            bundle.putBoolean("shouldKeepBackStack", true);
            mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.PAYLATER_SPLITBILL_VIEW, bundle);
        });

        mTxtPrimaryCardAmount = (TextView) mViewPrimaryCardSelected.findViewById(R.id.txt_amount_charged);
        mTxtSecondaryCardAmount = (TextView) mViewSecondaryCardSelected.findViewById(R.id.txt_amount_charged);

        mRateTermNotificationSep = findView(v, R.id.rate_term_notifctn_seperator);
        mChkBxTermsAndConditions = (CheckBox) findView(v, R.id.chkbx_terms_conditions);

        mTvEstimatedTitle = (TextView) findView(v, R.id.tv_estimated_total);
        mTvEstimatedTotal = (TextView) findView(v, R.id.tv_estimated_total_value);
        mTvAmountPrepaidTitle = (TextView) findView(v, R.id.tv_amount_prepaid);
        mTvAmountPrepaidTotal = (TextView) findView(v, R.id.tv_amount_prepaid_value);
        mTvCCTransaction = (TextView) findView(v, R.id.tv_cc_transc);
        mViewPayment = findView(v, R.id.view_payment);

        mNotificationCheckBox = (Switch) findView(v, R.id.notification_enable);
        mRateTermsView = findView(v, R.id.view_rate_terms);
        mTvNote = (TextView) findView(v, R.id.tv_note);
        mTvResOpt = (TextView) findView(v, R.id.txt_res_opt);
        viewDivOpt = findView(v, R.id.view_div_opt);
        mTermsConditions = (TextView) findView(v, R.id.tv_terms_conditions);
        mCompoundButtonView = (CompoundButtonView) findView(v, R.id.ll_buttons);
        mCompoundButtonView.setListener(this);

        // The following views are wired only when the intent carries isModify set to true: the
        // review-modification block, the existing and modified cost rows, the cancel row and the
        // breakdown link. mTvExistingCost and mTvModifiedCost exist only in this case, and
        // serModifyResSelection writes to them.
        if (mReservationActivity.getIntent().hasExtra("isModify") && mReservationActivity.getIntent().getExtras() != null && mReservationActivity.getIntent().getExtras().getBoolean("isModify")) {
            findView(v, R.id.review_modification_seperator).setVisibility(View.VISIBLE);
            findView(v, R.id.view_review_modification).setVisibility(View.VISIBLE);
            View existingCost = findView(v, R.id.inflated_view_existing_cost);
            View modifyCost = findView(v, R.id.inflated_view_modify_cost);
            TextView txtExistingTitle = (TextView) findView(existingCost, R.id.tv_cost_title);
            TextView txtModifyTitle = (TextView) findView(modifyCost, R.id.tv_cost_title);
            txtExistingTitle.setText(mReservationActivity.getResources().getString(R.string.txt_existing_cost_android));
            txtModifyTitle.setText(mReservationActivity.getResources().getString(R.string.txt_modified_cost_android));
            mTvExistingCost = (TextView) findView(existingCost, R.id.tv_cost);
            mTvModifiedCost = (TextView) findView(modifyCost, R.id.tv_cost);
            findView(v, R.id.cancel_res_layout).setOnClickListener(this);
            findView(v, R.id.tv_compare_cost_brkdwn).setOnClickListener(this);
        } else {
            // Outside modify mode, the button bar keeps only its primary button.
            mCompoundButtonView.setOnlyPrimaryButton();
        }



        mLLContactInfoLayout = (LinearLayout) findView(v, R.id.ll_contact_information_layout_contact);
        mTVAvisPreferredHeading = (TextView) findView(v, R.id.txt_avis_preferred_sub_heading_contact);
        mTVContactHeader = (TextView) findView(v, R.id.tv_your_information_contact);
        mETFirstName = (EditText) findView(v, R.id.edt_first_name_contact);
        mETLastName = (EditText) findView(v, R.id.edt_last_name_contact);

        mETEmailId = (EditText) findView(v, R.id.edt_email_address_contact);
        mETPhoneNumber = (EditText) findView(v, R.id.edt_phn_number_contact);
        mETCostControlValue = (EditText) findView(v, R.id.edt_cost_control);

        mTVErrorPhoneNumber = (TextView) findView(v, R.id.tv_incorrect_phone_contact);
        mTVErrorFirstName = (TextView) findView(v, R.id.tv_incorrect_first_name_contact);
        mTVErrorLastName = (TextView) findView(v, R.id.tv_incorrect_last_name_contact);
        mTVErrorEmailId = (TextView) findView(v, R.id.tv_incorrect_email_contact);
        mLLEmail = (LinearLayout) findView(v, R.id.ll_email_contact);
        mLLPhoneNumber = (LinearLayout) findView(v, R.id.ll_phone_number_contact);
        LinearLayout mLLContol = (LinearLayout) findView(v,R.id.view_date_time);
        mLLFirstName = (LinearLayout) findView(v, R.id.ll_first_name);
        mLLLastName = (LinearLayout) findView(v, R.id.ll_last_name);
        mLLEmailOptIn = (LinearLayout) findView(v, R.id.ll_email_opt_in);
        mSwitchEmailOptIn = (Switch) findView(v, R.id.email_opt_in);
        mTVAnotherPhoneNumber = (TextView) findView(v, R.id.txt_select_phone_no);
        mTVAnotherEmail = (TextView) findView(v, R.id.txt_select_email);
        mCVFirstName = (CardView) findView(v, R.id.cv_first_name_contact);
        mCVLastName = (CardView) findView(v, R.id.cv_last_name_contact);
        mViewFirstName = findView(v, R.id.divider_first_name);
        mTVFirstName = (TextView) findView(v, R.id.tv_first_name_title);
        mTVLastNameWizard = (TextView) findView(v, R.id.tv_last_wizard);
        mTvPreferredBenefits=(TextView) findView(v, R.id.tv_preferred_benefits);
        mCVEmail = (CardView) findView(v, R.id.cv_email_contact);
        mCVPhoneNumber = (CardView) findView(v, R.id.cv_phone_number_contact);

        // Debit Card Policy
        mLLDebitCardPolicy = (LinearLayout) findView(mBaseView, R.id.linearLayout2);
        mDebitCardHeaderTextView = (TextView) findView(mBaseView, R.id.txt_debit_card_header);
        ((CustomTextView) findView(mBaseView, R.id.txt_debit_card_read_policy)).setOnClickListener(this);
        mDebitCardReadPolicy = (TextView) findView(mBaseView, R.id.txt_debit_card_read_policy);
        TextViewWithImages txtInfo = (TextViewWithImages) findView(mBaseView, R.id.img_card_info);
        txtInfo.setText("[img src=ic_info/]");
        // The card policy popup uses the US bullet list for any client locale other than AU and
        // NZ, and the AU/NZ list for those two.
        txtInfo.setmTextClickListner((token, lfet, top, view) -> {

            if (!AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU") && !AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ")) {
                ViewMoreInfo.moreInfoScreen((Activity) mContext, UIUtil.getInfoMsgWithBullets(mContext, R.array.credit_card_policy_us, R.string.txt_title_info_card), view, true, lfet, top);
            } else {
                ViewMoreInfo.moreInfoScreen((Activity) mContext, UIUtil.getInfoMsgWithBullets(mContext, R.array.credit_card_policy_au_nz, R.string.txt_title_info_card), view, true, lfet, top);
            }
        });

        // The cost control card shows only for reservations that AppUtil marks as cost-control
        // eligible.
        initCostControlLayout(v);

        mLLContol.setBackgroundColor(mBaseView.getResources().getColor(R.color.reservation_bg_color));
        // One holder is reused for every save of the email and phone positions.
        enhancedCustomer = new EnhancedCustomer();

        /**
         * Sets scroll more btn visibility to gone
         * */
        LinearLayout yourTop = (LinearLayout) findView(v, R.id.ll_scroll_more);
        yourTop.setVisibility(View.GONE);
        mSVConfirmPay = (ScrollView) findView(v, R.id.sv_confirm_pay);

        // Any edit to the security code clears its error styling; isValidCVV sets it again on the
        // next failed check.
        mEdtCVVNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                UIUtil.setErrorField(false,mTvCVVNumberError,mLLCVVNumber);
            }
        });
        // Registers for the pay-later split completion callback, which rebuilds the split section
        // through onPayLaterSplitComplete.
        mReservationActivity.setOnPayLaterSplitCompleteListener(this);
        mBtnSplitBillPaymentOptions = (CustomButton) findView(mBaseView, R.id.cb_split_payment_options);
        checkForKeyStrokes();

        // The assignment also fills mReservationData before onResume runs. begin_checkout is
        // tracked once for each view creation.
        if((mReservationData = ReservationData.getInstance()) !=null) {
            FireBaseTracker.getInstance().trackRequestReservationEvent(mReservationData,"begin_checkout",FAPageType.CHECKOUT.getValue());
        }
    }



	// Counts name edits once the entered name differs from the stored one
	private void checkForKeyStrokes() {
		mETFirstName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Programmatic setText calls pass through here too. For a stored first name "Ann",
				// typing "Anne" counts 1. Once the counter is above zero, every later change
				// counts, so deleting the "e" makes 2 even though the text matches again.
				String previousFName = ReservationData.getInstance().getFirstName() != null ? ReservationData.getInstance().getFirstName() : "";
				if (!previousFName.equals(mETFirstName.getText().toString()) || fNameKeyStroke != 0) {
					fNameKeyStroke++;
				}
			}
		});
		mETLastName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The last name counter follows the same rule, measured against the stored last
				// name.
				String previousLName = ReservationData.getInstance().getLastName() != null ? ReservationData.getInstance().getLastName() : "";
				if (!previousLName.equals(mETLastName.getText().toString()) || lNameKeyStroke != 0) {
					lNameKeyStroke++;
				}
			}
		});

	}


	/**
	 * For cost-control eligible reservations, the email keyboard offers Next instead of finishing
	 * and the cost control card becomes visible. For other reservations the layout's default
	 * visibility stays.
	 */
	private void initCostControlLayout(View view) {
		if (AppUtil.isCostControlEligible(ReservationData.getInstance())) {
			mETEmailId.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			findView(view, R.id.cv_cost_control)
					.setVisibility(AppUtil.isCostControlEligible(ReservationData.getInstance()) ? View.VISIBLE : View.GONE);

		}
	}


	/**
	 * Rebuilt on each resume from AppUtil's partner list, with a placeholder first.
	 */
	private void setFTPListenersAdapters() {
		mSPFtpPartner.setAdapter(new PartnerInfoAdapter(mContext, R.layout.view_spinner_row, getPartnerInfoList()));
	}



	private void setListenersAdapters() {
		mSpAirline.setAdapter(new AirlineInfoAdapter(mContext, R.layout.view_spinner_row, getAirlineInfoList()));
	}


	/**
	 * Returns a fresh list whose first entry is a select-airline placeholder with code "00",
	 * followed by AppUtil's airlines when there are any. The validators, setAirlineData and
	 * getTravelInfo treat "00" as no airline chosen.
	 */
	private List<AirlineInfoData> getAirlineInfoList() {
		List<AirlineInfoData> airlineList = new ArrayList<>();
		final List<AirlineInfoData> airLineData = AppUtil.getAirlineData();

		AirlineInfoData defaultAirlineData;
		defaultAirlineData = new AirlineInfoData();
		defaultAirlineData.setAirlineName(mContext.getString(R.string.txt_select_airline));
		defaultAirlineData.setAirlineCode("00");
		airlineList.add(0, defaultAirlineData);
		if (airLineData != null && !airLineData.isEmpty()) {
			airlineList.addAll(airLineData);
		}
		return airlineList;
	}



	/**
	 * Same shape as the airline list: a select-partner placeholder with ID "00" first, then
	 * AppUtil's partners. validateFTPDetails and onPrimaryButtonClick treat "00" as no partner
	 * chosen.
	 */
	private List<PartnerInfoData> getPartnerInfoList() {
		List<PartnerInfoData> partnerList = new ArrayList<>();
		final List<PartnerInfoData> partnerInfo = AppUtil.getPartnerInfo();
		// This local variable shadows the field of the same name; the field is not changed here.
		PartnerInfoData partnerInfoData;
		partnerInfoData = new PartnerInfoData();
		partnerInfoData.setPartnerName(mContext.getString(R.string.txt_select_partner));
		partnerInfoData.setPartnerId("00");
		partnerList.add(0, partnerInfoData);
		if (partnerInfo != null && !partnerInfo.isEmpty()) {
			partnerList.addAll(partnerInfo);
		}
		return partnerList;
	}


	/**
	 * Makes this presenter the click, focus and selection listener on each resume. It also adds
	 * the inline watchers for the membership and phone fields and the flight-number editor action.
	 */
	private void setListeners() {
		mCvPickUpLocation.setOnClickListener(this);
		mCvReturnLocation.setOnClickListener(this);
		mCvPickUpDate.setOnClickListener(this);
		mCvReturnDate.setOnClickListener(this);
		mTvReturnDifferentLocation.setOnClickListener(this);
		mCvCovProtection.setOnClickListener(this);
		mCvAddOns.setOnClickListener(this);
		mCvDiscounts.setOnClickListener(this);
		mVehicleSelection.setOnClickListener(this);
		mTvAddOnsAddMore.setOnClickListener(this);
		mTvProAndCoveAddMore.setOnClickListener(this);
		mRlFeesAndTaxes.setOnClickListener(this);
		mCvLoyaltyPoints.setOnClickListener(this);
		mCVLoyaltyRedeemed.setOnClickListener(this);
		mPaymentMethod.setOnClickListener(this);
		mCVFlightInfo.setOnClickListener(this);
		mCVTravelInfo.setOnClickListener(this);
		mEdtNumber.addTextChangedListener(this);
		mEdtNumber.setOnFocusChangeListener(this);
		mSpAirline.setOnItemSelectedListener(this);
		mSPFtpPartner.setOnItemSelectedListener(this);
		mETEmailId.setOnFocusChangeListener(this);

		mETFirstName.setOnFocusChangeListener(this);
		mETLastName.setOnFocusChangeListener(this);
		mETPhoneNumber.setOnFocusChangeListener(this);
		// The email promotions switch writes straight into ReservationData, which
		// sendCreateReservationRequest reads.
		mSwitchEmailOptIn.setOnCheckedChangeListener((buttonView, isChecked) -> mReservationData.setOptedInEmail(isChecked));
		mTVAnotherPhoneNumber.setOnClickListener(this);
		mTVAnotherEmail.setOnClickListener(this);
		mLLContactInfoLayout.setOnClickListener(this);
		mTVSplitOrModifySplit.setOnClickListener(this);
		mCVAnonymousPayment.setOnClickListener(this);
		mLLUseAnotherCard.setOnClickListener(this);
		mLLSavedCard.setOnClickListener(this);
		mRLAirlineSpinner.setOnClickListener(this);
		// Typing in the membership field clears its error. A non-empty value is stored on the
		// selected partner and in ReservationData. Clearing the field leaves the last stored
		// number in place, and with no partner selected nothing is stored.
		mEdtFtpNos.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mLLFTPPartnerName.setBackgroundResource(R.drawable.cardview_border);
				mTVErrorFtpNumber.setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString()) && partnerInfoData != null) {
					partnerInfoData.setMembershipNumber(mEdtFtpNos.getText().toString());
					mReservationData.setPartnerInfoData(partnerInfoData);
				}
			}
		});

		// Every change, including clearing the field, is stored as the reservation's phone number.
		mETPhoneNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mReservationData.setPhoneNumber(s.toString());
			}
		});

		// The condition reads as a non-null Enter key event, or the Done action. Either one hides
		// the keyboard and returns the flight validation result, so only a valid entry consumes
		// the action.
		mEdtNumber.setOnEditorActionListener((v, actionId, event) -> {
			if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
				UIUtil.hideSoftKeyboard(mReservationActivity);
				return validateFlightDetails();
			}
			return false;
		});
	}



	/**
	 * Shows the pickup and return names. When both codes are present and match ignoring case, the
	 * return card hides, a return-elsewhere link appears and the pickup label becomes the combined
	 * pickup-and-return label. Without a pickup code, the visibility is left as it was.
	 */
	private void setLocationSection() {
		String pickUpLocCode = null;
		String returnLocCode = null;
		if (mReservationData != null && mReservationData.getPickUpLocation() != null) {
			if (!TextUtils.isEmpty(mReservationData.getPickUpLocation().getName())) {
				mTvPickUpLocation.setText(mReservationData.getPickUpLocation().getName());
			}
			if (!TextUtils.isEmpty(mReservationData.getPickUpLocation().getCode())) {
				pickUpLocCode = mReservationData.getPickUpLocation().getCode();
			}
		}
		if (mReservationData != null && mReservationData.getReturnLocation() != null) {
			if (!TextUtils.isEmpty(mReservationData.getReturnLocation().getName())) {
				mTvReturnLocation.setText(mReservationData.getReturnLocation().getName());
			}
			if (!TextUtils.isEmpty(mReservationData.getReturnLocation().getCode())) {
				returnLocCode = mReservationData.getReturnLocation().getCode();
			}
		}
		if (pickUpLocCode != null) {
			if (!TextUtils.isEmpty(pickUpLocCode)
					&& !TextUtils.isEmpty(returnLocCode)
					&& pickUpLocCode.equalsIgnoreCase(returnLocCode)) {
				mCvReturnLocation.setVisibility(View.GONE);
				mTvReturnDifferentLocation.setVisibility(View.VISIBLE);
				mTVPickUpLabel.setText(mReservationActivity.getString(R.string.txt_pickup_return));
			} else {
				mCvReturnLocation.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * Writes each date as weekday, month and day on one line and the stored time text on the next,
	 * and darkens the text once a date exists.
	 */
	private void setDateAndTimeSection() {
		if (mReservationData != null && mReservationData.getPickUpDate() != null) {
			mTvPickUpDate.setText(CalenderUtils.covertDateToString("EEE, MMM dd", mReservationData.getPickUpDate())
					.concat("\n").concat(mReservationData.getPickUpTime()));
			mTvPickUpDate.setTextColor(ContextCompat.getColor(mReservationActivity, R.color.color_dark_gray));
		}
		if (mReservationData != null && mReservationData.getReturnDate() != null) {
			mTvReturnDate.setText(CalenderUtils.covertDateToString("EEE, MMM dd", mReservationData.getReturnDate())
					.concat("\n").concat(mReservationData.getReturnTime()));
			mTvReturnDate.setTextColor(ContextCompat.getColor(mReservationActivity, R.color.color_dark_gray));
		}
	}


	/**
	 * Builds the text used when an AU or NZ client picks up outside those countries. It has one
	 * link, on the renter requirements phrase, which fetches the terms through callHelpCMSRequest.
	 * The 0 and null are passed for the second link slot.
	 */
	private SpannableStringBuilder setTermsConditionsForNonAuPickUpLoc() {
		// Each span in this class clears the tap highlight colour before acting and draws without
		// an underline.
		ClickableSpan avisTermsConditionSpannable = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				((TextView) widget).setHighlightColor(Color.TRANSPARENT);
				callHelpCMSRequest();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};

		return UIUtil.getSpannableMessage(mReservationActivity, R.string.txt_terms_conditions_nonAu_pickup,
				R.string.txt_renter_requirements_AuNz,
				0,
				avisTermsConditionSpannable,
				null
		);
	}



	/**
	 * US/CA text. Prepaid and pay-later reservations use different main and policy strings. The
	 * policy link fetches the location terms through callHelpCMSRequest. The rental terms link
	 * opens TermsAndConditionActivity with the link and title taken from string resources.
	 */
	private SpannableStringBuilder getUsCaTermsText() {
		int mainStringId;
		int mainSpannableStringId;
		if (ReservationData.getInstance() != null && ReservationData.getInstance().isUsingPrepay()) {
			mainStringId = R.string.txt_res_prepay_terms_conditions;
			mainSpannableStringId = R.string.txt_res_prepay_policy;

		} else {
			mainStringId = R.string.txt_res_pay_later_terms_conditions;
			mainSpannableStringId = R.string.txt_res_pay_later_policy;
		}
		ClickableSpan avisTermsConditionSpannable = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				((TextView) widget).setHighlightColor(Color.TRANSPARENT);
				callHelpCMSRequest();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};

		ClickableSpan rentalSpannable = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				((TextView) widget).setHighlightColor(Color.TRANSPARENT);
				Bundle bundle = new Bundle();
				bundle.putString("url", mReservationActivity.getString(R.string.txt_rental_tnc_link));
				bundle.putString("toolbarTitle", mReservationActivity.getString(R.string.txt_res_rental_tnc));
				mReservationActivity.start(TermsAndConditionActivity.class, bundle);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		return UIUtil.getSpannableMessage(mReservationActivity, mainStringId,
				mainSpannableStringId,
				R.string.txt_res_rental_tnc,
				avisTermsConditionSpannable,
				rentalSpannable
		);
	}


	/**
	 * AU/NZ text with three links: renter requirements, rental terms and pre-authorised amount.
	 * Prepaid and pay-later use different main strings. setTermsAndConditions calls it only for AU
	 * or NZ pickups, so in each link one pickup branch supplies a url.
	 */
	private SpannableStringBuilder getAuNzTermsText() {
		int mainStringId;
		if (ReservationData.getInstance() != null && ReservationData.getInstance().isUsingPrepay()) {
			mainStringId = R.string.txt_res_prepay_terms_conditions_AuNz;
		} else {
			mainStringId = R.string.txt_res_pay_later_terms_conditions_AuNz;
		}
		ClickableSpan avisTermsConditionSpannable = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				((TextView) widget).setHighlightColor(Color.TRANSPARENT);
				callHelpCMSRequest();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};

		ClickableSpan rentalSpannable = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				((TextView) widget).setHighlightColor(Color.TRANSPARENT);
				Bundle bundle = new Bundle();
				// The rental terms document depends only on the pickup country.
				if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU")) {
					bundle.putString("url", "https://www.rentals-au.example/files/standard-terms-au.pdf");
				} else if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("NZ")) {
					bundle.putString("url", "https://www.rentals-nz.example/en/terms-conditions");
				}
				bundle.putString("toolbarTitle", mReservationActivity.getString(R.string.txt_res_rental_tnc));
				mReservationActivity.start(TermsAndConditionActivity.class, bundle);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		ClickableSpan preAuthAmountSpannable = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				((TextView) widget).setHighlightColor(Color.TRANSPARENT);
				Bundle bundle = new Bundle();
				// The pre-authorised amount page depends first on whether the client country is AU
				// and then on the pickup country, which gives four possible pages.
				if (AppUtil.isClientCountryAU()) {
					if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU")) {
						bundle.putString("url", "https://www.rentals-au.example/en/help/rentalTnC-AU");
					} else if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("NZ")) {
						bundle.putString("url", "https://www.rentals-au.example/en/help/rentalTnC-NZ");
					}
				} else {
					if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU")) {
						bundle.putString("url", "https://www.rentals-nz.example/en/help/rentalTnC-AU");
					} else if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("NZ")) {
						bundle.putString("url", "https://www.rentals-nz.example/en/help/rentalTnC-NZ");
					}
				}

				bundle.putString("toolbarTitle", mReservationActivity.getString(R.string.txt_pre_authorised_amount));
				mReservationActivity.start(TermsAndConditionActivity.class, bundle);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		return UIUtil.getSpannableMessage(mReservationActivity, mainStringId,
				R.string.txt_renter_requirements_AuNz,
				R.string.txt_res_rental_tnc,
				R.string.txt_pre_authorised_amount,
				avisTermsConditionSpannable,
				rentalSpannable,
				preAuthAmountSpannable
		);
	}



	/**
	 * Fetches the pickup location's terms for the current payment type. The HelpCMSResponse comes
	 * back through onSuccessResponse, which opens the returned url in a dialog. With no network
	 * nothing happens and no message is shown.
	 */
	private void callHelpCMSRequest() {
		if (mReservationActivity.isNetworkAvailable()) {
			UIUtil.showProgressBar(mReservationActivity, true);
			String paymentType;
			if (ReservationData.getInstance().isUsingPrepay()) {
				paymentType = "prepay";
			} else {
				paymentType = "paylater";
			}
			// The service receives the pickup code, the payment type and the pickup country code.
			startRequest(new HelpCMSService(mReservationData.getPickUpLocation().getCode(), paymentType, mReservationData.getPickUpLocation().getAddress().getCountryCode(), this));
		}
	}


	/**
	 * Only the first matching branch runs, so the order sets precedence. The branches handle
	 * vehicle search failures, a missing last name for anonymous users, an expired token for
	 * signed-in users, options service failures and the two card error codes, in that order. The
	 * first three skip the base handler and the rest call it. Split-bill analytics and progress
	 * dismissal follow for every error.
	 */
	@Override
	public void onErrorResponse(Object error) {
		ResponseInfo responseInfo = (ResponseInfo) error;
		if (responseInfo != null && !TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().equalsIgnoreCase(FindVehiclesToBookService.class.getSimpleName())) {
			// A failed vehicle search sends the user to the confirm-selection screen by clicking
			// the discounts card.
			findView(mBaseView, R.id.cv_discounts).performClick();
		}

		else if (!AppUtil.isUserAuthOrRecognized() && responseInfo != null && !TextUtils.isEmpty(responseInfo.getErrorType()) && responseInfo.getErrorType().equalsIgnoreCase("LAST_NAME_REQUIRED")
				&& !TextUtils.isEmpty(responseInfo.getErrorMessage())) {
			// For anonymous users a missing last name ends the flow; the dialog's OK button
			// returns home to the reservation search.
			showError(mReservationActivity.getMessageWithCustomerCareNumber(responseInfo.getErrorMessage()));
		} else if (AppUtil.isUserAuthOrRecognized() && responseInfo != null && !TextUtils.isEmpty(responseInfo.getErrorType()) && responseInfo.getErrorType().equalsIgnoreCase("UNAUTHORIZED_TOKEN")) {
			// Signed-in users with an expired token must authenticate again; success resends the
			// reservation.
			showTwoFactorAuthDialog();
		} else if (responseInfo != null && !TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().equalsIgnoreCase(ReservationOptionsService.class.getSimpleName())) {
			// A failed frequent-traveler options call marks the partner field red and scrolls to
			// it.
			mLLFTPPartnerName.setBackgroundResource(R.drawable.border_red);
			UIUtil.scrollToView(mSVConfirmPay, mSPFtpPartner);
			super.onErrorResponse(error);
		} else if (responseInfo != null && responseInfo.getErrorCode() != null && (responseInfo.getErrorCode() == 14574 || responseInfo.getErrorCode() == 14575)) {
			// For these two error codes, the split-bill layout is highlighted only when split
			// options hold two cards and the split amount is complete. Otherwise the saved-card
			// row is marked.
			if (mReservationData.getSplitBillOptionsData() != null && !AppUtil.isEmpty(mReservationData.getSplitBillOptionsData().getCardDetails())
					&& mReservationData.getSplitBillOptionsData().getCardDetails().size() == 2 && isAmountSplitCompleted()) {
				UIUtil.focusOnView(mSVConfirmPay, mPaymentSeparator);
				mLLSplitBillPayLater.setBackgroundResource(R.drawable.border_red);
			} else {
				UIUtil.focusOnView(mSVConfirmPay, mPaymentSeparator);
				mLLSavedCard.setBackgroundResource(R.drawable.border_red);
			}
			super.onErrorResponse(error);
		} else {
			super.onErrorResponse(error);
		}
		// Failed reservation calls with a two-card split also send a failure event carrying the
		// split details.
		if (responseInfo != null && !TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().equalsIgnoreCase(ReservationService.class.getSimpleName()) && mReservationData.isSplit() && mReservationData.getSplitBillOptionsData() != null && !AppUtil.isEmpty(mReservationData.getSplitBillOptionsData().getCardDetails()) && mReservationData.getSplitBillOptionsData().getCardDetails().size() == 2) {
			sendSplitBillGAFailureEvent(responseInfo,mReservationData.getSplitBillOptionsData());
		}
		// Progress is dismissed after every error, whichever branch ran.
		mIConfirmAndPayView.dismissProgress();
	}


    /**
     * Shows the two-factor dialog with wizard-specific wording. Only success acts: it rebuilds and
     * resends the create request from the current data. Failure and cancel leave the screen as it
     * is.
     */
    private void showTwoFactorAuthDialog() {
        TwoFactorAuthDialog twoFactorAuthDialog = new TwoFactorAuthDialog();
        Bundle bundle = new Bundle();
        bundle.putString("fpDesc", mReservationActivity.getResources().getString(R.string.txt_authenticate_to_add_wizard));
        bundle.putString("pwdDesc", mReservationActivity.getResources().getString(R.string.txt_enter_your_password_add_wizard));
        twoFactorAuthDialog.setArguments(bundle);
        twoFactorAuthDialog.setPresenter(this);
        twoFactorAuthDialog.setView(mIConfirmAndPayView);
        twoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object object) {
                sendCreateReservationRequest();
            }

            @Override
            public void onTwoFactorAuthFail(Object object) {

            }
        });
        twoFactorAuthDialog.setTwoFactorCancelListener(() -> {
        });
        twoFactorAuthDialog.show(mReservationActivity.getSupportFragmentManager(), "TAG");
    }


    /**
     * Shows the terms url in a cancelable web view dialog with an OK button; returns early when
     * there is no activity or no url.
     */
    private void showRateTermsWebViewDialog(String file_url) {
        if (mReservationActivity == null || TextUtils.isEmpty(file_url)) {
            return;
        }
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setShowWebView(true);
        dialogData.setWebViewURL(file_url);

        dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick((dialogInterface, i) -> dialogInterface.dismiss());
        UIUtil.showAlertDialog(mReservationActivity, dialogData);
    }


    /**
     * Loads the vehicle image with the no-photo drawable as both the placeholder and the error
     * image.
     */
    private void loadImage(String basicDetails, ImageView mIvVehicleImage) {

        PicassoUtil.getInstance().showImage(basicDetails,
                mIvVehicleImage, true,
                R.drawable.ic_no_photo,
                R.drawable.ic_no_photo);
    }


    /**
     * Image, category, name and base rate need the vehicle's basic details; the day count and
     * distance rows need only a vehicle. The base rate also expects total details to be set.
     */
    private void setVehicleSelectionSection() {
        if (mReservationData.getVehicle() != null) {
            if (mReservationData.getVehicle().getBasicDetails() != null) {
                loadVehicleImageURL();
                setVehicleCategoryView();
                setVehicleName();
                mTvBaseRateValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mReservationData.getTotalDetails().getCarRateTotal()));
            }
            setResDaysHour();
            setDistanceDetails();
        }
    }


    /**
     * A distance unit of "MILE", in any case, uses mile wording, and any other unit uses kilometre
     * wording. Unlimited distance shows the unlimited text and hides the extra-distance row.
     * Otherwise the included units show, and the extra row shows the charge per unit with the GST
     * suffix for AU and NZ clients.
     */
    private void setDistanceDetails() {
        DistanceDetails distanceDetails = mReservationData.getDistanceDetails();
        if (distanceDetails != null) {
            if ("MILE".equalsIgnoreCase(distanceDetails.getDistanceUnit())) {
                if (distanceDetails.getUnlimitedUnitsIncluded()) {
                    mTvIncludedMiles.setText(getSpanString(mReservationActivity.getString(R.string.txt_mileage), mReservationActivity.getString(R.string.txt_unlimited), false));
                    mTvMileage.setVisibility(View.GONE);
                } else {
                    mTvMileage.setVisibility(View.VISIBLE);
                    mTvMileage.setText(getSpanString(mReservationActivity.getString(R.string.txt_additional_mileage_android), mReservationActivity.getString(R.string.txt_per_mile).concat(getGSTString()), true));
                    mTvIncludedMiles.setText(getSpanString(mReservationActivity.getString(R.string.txt_mileage), distanceDetails.getUnitsIncluded(), false));
                }
            } else {
                if (distanceDetails.getUnlimitedUnitsIncluded() != null && distanceDetails.getUnlimitedUnitsIncluded()) {
                    mTvIncludedMiles.setText(getSpanString(mReservationActivity.getString(R.string.txt_kilometres), mReservationActivity.getString(R.string.txt_unlimited), false));
                    mTvMileage.setVisibility(View.GONE);
                } else {
                    mTvMileage.setVisibility(View.VISIBLE);
                    mTvMileage.setText(getSpanString(mReservationActivity.getString(R.string.txt_additional_kilometres_android), mReservationActivity.getString(R.string.txt_per_kilometre).concat(getGSTString()), true));
                    mTvIncludedMiles.setText(getSpanString(mReservationActivity.getString(R.string.txt_kilometres), distanceDetails.getUnitsIncluded(), false));
                }
            }
        }
    }


    /**
     * Builds the rental length text. The day word is singular for 1 or fewer days and plural
     * above, and hours are added only when present. For days "3" and hours "2", the text is "3",
     * the plural day word, the comma-space string, "2" and the plural hour word. Both values must
     * parse as integers.
     */
    private void setResDaysHour() {
        String reservationDaysWrd = Integer.parseInt(mReservationData.getReservationDays()) <= 1 ? mContext.getString(R.string.txt_day) : mContext.getString(R.string.txt_days);
        String reservationTime = mReservationData.getReservationDays() + reservationDaysWrd;

        if (!TextUtils.isEmpty(mReservationData.getReservationHours())) {
            String reservationHoursWrd = Integer.parseInt(mReservationData.getReservationHours()) <= 1 ? mContext.getString(R.string.txt_hour) : mContext.getString(R.string.txt_hours);
            reservationTime = mReservationData.getReservationDays() +
                    reservationDaysWrd + mContext.getString(R.string.txt_comma_space) +
                    mReservationData.getReservationHours() + reservationHoursWrd;
        }
        mTvNoOfDays.setText(reservationTime);
    }


    /**
     * Adds the or-similar suffix after a space when another vehicle of the class may be assigned;
     * an empty name leaves the previous text.
     */
    private void setVehicleName() {
        String name = mReservationData.getVehicle().getBasicDetails().getName();
        if (!TextUtils.isEmpty(name)) {
            if (mReservationData.getVehicle().getBasicDetails().isSimilarVehicleMayBeAssigned()) {
                String carNameStr = name + mContext.getResources().getString(R.string.txt_single_space)
                        .concat(mContext.getResources().getString(R.string.txt_or_similar));
                mCarName.setText(carNameStr);
            } else {
                mCarName.setText(name);
            }
        }
    }


    /**
     * Shows the vehicle class name, or an empty line when the vehicle has none.
     */
    private void setVehicleCategoryView() {
        if (mReservationData.getVehicle() != null && mReservationData.getVehicle().getBasicDetails() != null) {
            mCarDesc.setVisibility(View.VISIBLE);
            String categoryDescription = mReservationData.getVehicle().getBasicDetails().getClassName();
            mCarDesc.setText(TextUtils.isEmpty(categoryDescription) ? "" : categoryDescription);
        } else {
            mCarDesc.setVisibility(View.GONE);
        }
    }


    private void loadVehicleImageURL() {
        String basicDetails = mReservationData.getVehicle().getBasicDetails().getImageURL();
        if (!TextUtils.isEmpty(basicDetails)) {
            loadImage(basicDetails, mIvVehicleImage);
        }
    }


    /**
     * AU and NZ clients get the GST note appended to per-unit charges; other clients get an empty
     * suffix.
     */
    private String getGSTString() {
        if (AppUtil.isClientCountryAUNZ()) {
            return mReservationActivity.getString(R.string.txt_surcharges_gst);
        }
        return "";
    }


    /**
     * Returns a label followed by a value, with only the value part in dark gray. With
     * shouldShowperExtraCharge, the text is st1, the distance units per extra charge, a space and
     * st2, coloured from the end of st1. Otherwise the label becomes the included prefix, st1, a
     * colon and a space, and only st2 is coloured.
     */
    private SpannableStringBuilder getSpanString(String st1, String st2, boolean shouldShowperExtraCharge) {
        SpannableStringBuilder sb;
        if (shouldShowperExtraCharge) {
            String str = st1 + mReservationData.getDistanceDetails().getUnitsPerExtraCharge() + mReservationActivity.getResources().getString(R.string.txt_single_space) + st2;
            sb = new SpannableStringBuilder(str);
            //span of partial string
            sb.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(mContext.getResources(), R.color.color_dark_gray, null)), st1.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            st1 = mReservationActivity.getString(R.string.txt_included) + st1 + mReservationActivity.getResources().getString(R.string.txt_colon) + mReservationActivity.getResources().getString(R.string.txt_single_space);
            String str = st1 + st2;
            sb = new SpannableStringBuilder(str);
            //span of partial string
            sb.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(mContext.getResources(), R.color.color_dark_gray, null)), st1.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }


    /**
     * Shows the add-ons total, and hides the card entirely when the reservation offers no
     * products.
     */
    private void setAddOnsSection() {

        if (mReservationData != null) {
            if (mReservationData.getTotalDetails() != null) {
                mTvAddOnsAmount.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(),
                        mReservationData.getTotalDetails().getProductsTotal()));
            }

            if (mReservationData.getTotalProducts() == 0) {
                mCvAddOns.setVisibility(View.GONE);
            } else {
                showAddOnView();
            }
        }
    }


    /**
     * Rebuilds the add-on rows. Reversing the list and then inserting each row at index 0 keeps
     * the selection order on screen: [A, B, C] becomes [C, B, A], and inserting C, B, A at the top
     * shows A, B, C.
     */
    private void showAddOnView() {
        mTvResOpt.setVisibility(View.VISIBLE);
        viewDivOpt.setVisibility(View.VISIBLE);
        mCvAddOns.setVisibility(View.VISIBLE);
        List<ProductsDetails> productsDetailsList = new ArrayList<>();
        List<ProductsDetails> selectedProducts = mReservationData.getSelectedProducts();
        if (selectedProducts != null && !selectedProducts.isEmpty()) {
            productsDetailsList.addAll(selectedProducts);
            Collections.reverse(productsDetailsList);
        }
        // Old rows are removed first, so repeated resumes do not duplicate them.
        removeAddonViews();
        for (ProductsDetails productsDetails : productsDetailsList) {
            inflateLayout(productsDetails);
        }
        // When every offered product is selected there is nothing left to add. The add-more link
        // and divider hide, and a tap on the list itself opens the add-ons screen. Otherwise
        // add-more shows, with the none-selected label only for an empty list.
        if (mReservationData.getTotalProducts() == productsDetailsList.size()) {
            mTvAddonNoneSelected.setVisibility(View.GONE);
            mTvAddOnsAddMore.setVisibility(View.GONE);
            mViewAddOnDivider.setVisibility(View.GONE);
            if (mLlAddOnsContainer != null &&
                    mLlAddOnsContainer.getVisibility() == View.VISIBLE) {
                mLlAddOnsContainer.setOnClickListener(view -> {
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putBoolean("shouldKeepBackStack", true);
                    mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.SELECT_ADDONS, bundle);
                });
            }
        } else {
            if (productsDetailsList.isEmpty()) {
                mTvAddonNoneSelected.setVisibility(View.VISIBLE);
                mTvAddOnsAddMore.setVisibility(View.VISIBLE);
                mViewAddOnDivider.setVisibility(View.VISIBLE);
            } else {
                mTvAddonNoneSelected.setVisibility(View.GONE);
                mTvAddOnsAddMore.setVisibility(View.VISIBLE);
                mViewAddOnDivider.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Inflates one row with no parent, hence the lint suppression, and stores it in
     * mViewProductRow. setSavingAppliedProducts reads that field, so it must run before the next
     * row is inflated.
     */
    @SuppressLint( "InflateParams" )
    private void inflateLayout(ProductsDetails productsDetails) {
        LayoutInflater inflater = ( LayoutInflater ) mReservationActivity.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Objects.requireNonNull(inflater);
        mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
        TextView tvProductName = mViewProductRow.findViewById(R.id.tv_product_name);
        TextView tvProductValue = mViewProductRow.findViewById(R.id.tv_product_value);
        String productCode = productsDetails.getProductCode();
        // Special equipment and the three box codes get a quantity-prefixed name from
        // getProductName; other products use their plain name.
        if (!TextUtils.isEmpty(productsDetails.getProductType()) && productsDetails.getProductType().equals("SPEC_EQUIP")) {
            tvProductName.setText(getProductName(productsDetails));
        } else if (!TextUtils.isEmpty(productCode) && (productCode.equals("BXS") || productCode.equals("BXM") || productCode.equals("BXL"))) {
            tvProductName.setText(getProductName(productsDetails));
        } else {
            tvProductName.setText(productsDetails.getProductName());
        }
        setSavingAppliedProducts(productsDetails, mReservationData.getCurrencyCode());
        tvProductValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), productsDetails.getProductPriceForEntireRental()));
        if (mLlAddOnsContainer != null) {
            mLlAddOnsContainer.addView(mViewProductRow, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }


    /**
     * Shows the saving label and the discount as a minus-prefixed price on the current row. This
     * needs savings applied, a discount amount and a product type.
     */
    private void setSavingAppliedProducts(ProductsDetails productsDetails, String currencyCode) {
        if (productsDetails.isSavingsApplied() != null && productsDetails.isSavingsApplied() && !TextUtils.isEmpty(productsDetails.getDiscountAmount())) {
            if (!TextUtils.isEmpty(productsDetails.getProductType())) {
                CustomTextView tvSavingApplied = mViewProductRow.findViewById(R.id.tv_saving_applied);
                TextView tvSavingPrice = mViewProductRow.findViewById(R.id.tv_saving_amount);
                tvSavingApplied.setText(mReservationActivity.getString(R.string.txt_saving_apply));
                tvSavingPrice.setText(mReservationActivity.getString(R.string.txt_minus_symbol)
                        + UIUtil.setPriceUnit(currencyCode, productsDetails.getDiscountAmount()).trim());
                tvSavingPrice.setVisibility(View.VISIBLE);
                tvSavingApplied.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Coverage version of the saving display. It writes to the row held in mViewProductRow, so it
     * must be called right after that row is inflated.
     */
    private void setSavingAppliedCoverage(CoveragesDetails coveragesDetails, String currencyCode) {
        if (coveragesDetails.isSavingsApplied() != null &&
                coveragesDetails.isSavingsApplied() &&
                !TextUtils.isEmpty(coveragesDetails.getDiscountAmount())) {
            CustomTextView tvSavingApplied = mViewProductRow.findViewById(R.id.tv_saving_applied);
            TextView tvSavingPrice = mViewProductRow.findViewById(R.id.tv_saving_amount);
            tvSavingApplied.setText(mReservationActivity.getString(R.string.txt_saving_apply));
            tvSavingPrice.setText(mReservationActivity.getString(R.string.txt_minus_symbol)
                    + UIUtil.setPriceUnit(currencyCode, coveragesDetails.getDiscountAmount()).trim());
            tvSavingPrice.setVisibility(View.VISIBLE);
            tvSavingApplied.setVisibility(View.VISIBLE);
        }
    }


    private void removeAddonViews() {
        if (mLlAddOnsContainer != null && mLlAddOnsContainer.getChildCount() > 0) {
            mLlAddOnsContainer.removeAllViews();
        }
    }


    /**
     * Maps known product codes to a quantity and a singular or plural label. Any other code gives
     * the quantity, a space and the product name, for example "2 " followed by the name.
     */
    private String getProductName(ProductsDetails productsDetails) {
        String keyName;
        String productCode = productsDetails.getProductCode();
        switch (productCode) {
            case "CIS":
                keyName = setCISKeyName(productsDetails);
                break;
            case "BXS":
                keyName = setBXSKeyName(productsDetails);
                break;
            case "BXM":
                keyName = setBXMKeyName(productsDetails);
                break;
            case "BXL":
                keyName = setBXLKeyName(productsDetails);
                break;
            case "CBS":
                keyName = setCBSKeyName(productsDetails);
                break;
            case "CSS":
                keyName = setCSSKeyName(productsDetails);
                break;
            default:
                keyName = productsDetails.getQuantity() + " " + productsDetails.getProductName();
                break;
        }
        return keyName;
    }


    /**
     * The quantity must parse as an integer. 1 or less takes the singular label and 2 or more the
     * plural, so "3" gives "3 " and the plural small-box label; the other code helpers below
     * follow the same rule with their own labels.
     */
    private String setBXSKeyName( ProductsDetails productsDetails) {
        String keyName;
        if (Integer.parseInt(productsDetails.getQuantity()) > 1) {
            keyName = productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.small_boxes);
        } else {
            keyName = productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.small_box);
        }
        return keyName;
    }


    private String setBXMKeyName( ProductsDetails productsDetails) {
        String keyName;
        if (Integer.parseInt(productsDetails.getQuantity()) > 1) {
            keyName = productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.medium_boxes);
        } else {
            keyName = productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.medium_box);
        }
        return keyName;
    }


    private String setBXLKeyName( ProductsDetails productsDetails) {
        String keyName;
        if (Integer.parseInt(productsDetails.getQuantity()) > 1) {
            keyName = productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.large_boxes);
        } else {
            keyName = productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.large_box);
        }
        return keyName;
    }


    private String setCBSKeyName( ProductsDetails productsDetails) {
        String keyName;
        if (Integer.parseInt(productsDetails.getQuantity()) > 1) {
            keyName = productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.booster_seats);
        } else {
            keyName = productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.booster_seat);
        }
        return keyName;
    }


    private String setCSSKeyName(ProductsDetails productsDetails) {
        String keyName;
        if (Integer.parseInt(productsDetails.getQuantity()) > 1) {
            keyName = productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.safety_seats);
        } else {
            keyName = productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.safety_seat);
        }
        return keyName;
    }


    private String setCISKeyName(ProductsDetails productsDetails) {
        String keyName;
        if (Integer.parseInt(productsDetails.getQuantity()) > 1) {
            keyName = productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.infant_seats);
        } else {
            keyName = productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.infant_seat);
        }
        return keyName;
    }


    /**
     * Lists only coverages flagged as selected, in selection order, using the same
     * reverse-then-insert-at-top method as the add-ons, after clearing earlier rows. A reservation
     * offering no coverages hides the card. The total expects total details to be set.
     */
    @SuppressLint( "InflateParams" )
    private void setCoveragesAndProtectionSection() {
        if (mReservationData.getTotalCoverages() == 0) {
            mCvCovProtection.setVisibility(View.GONE);
        } else {
            mTvProAndCoveAmount.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mReservationData.getTotalDetails().getCoveragesTotal()));
            List<CoveragesDetails> coveragesDetailsList = new ArrayList<>();
            List<CoveragesDetails> coveragesDetails = mReservationData.getSelectedCoverages();
            if (coveragesDetails != null && !coveragesDetails.isEmpty()) {
                for (CoveragesDetails coveragesDetail : coveragesDetails) {
                    if (coveragesDetail.getCoveragesSelected() != null && coveragesDetail.getCoveragesSelected()) {
                        coveragesDetailsList.add(coveragesDetail);
                    }
                }
                Collections.reverse(coveragesDetailsList);
            }
            if (mLlCoveragesContainer != null && mLlCoveragesContainer.getChildCount() > 0) {
                mLlCoveragesContainer.removeAllViews();
            }
            for (CoveragesDetails coveragesDetail : coveragesDetailsList) {
                LayoutInflater inflater = ( LayoutInflater ) mReservationActivity.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Objects.requireNonNull(inflater);
                mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
                TextView tvCoverageName = mViewProductRow.findViewById(R.id.tv_product_name);
                TextView tvCoveragePrice = mViewProductRow.findViewById(R.id.tv_product_value);
                tvCoverageName.setText(coveragesDetail.getCoveragesName());
                tvCoveragePrice.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), coveragesDetail.getCoveragesPriceForEntireRental()));
                setSavingAppliedCoverage(coveragesDetail, mReservationData.getCurrencyCode());
                mLlCoveragesContainer.addView(mViewProductRow, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            setVisibility(coveragesDetailsList);
        }
    }


    // Shows the "add more" controls only when some coverage is still unselected and at least one is editable
    private void setVisibility(List<CoveragesDetails> coveragesDetailsList) {
        boolean hasEditableProducts = false;
        // Scans the options response for any coverage marked editable; without one, no coverage
        // can be added.
        if (mReservationData.getReservationOptionsResponse() != null && mReservationData.getReservationOptionsResponse().getCoveragesDetails() != null) {
            for (CoveragesDetails coveragesDetails1 : mReservationData.getReservationOptionsResponse().getCoveragesDetails()) {
                if (coveragesDetails1.getCoveragesEditable().equals(true)) {
                    hasEditableProducts = true;
                    break;
                }
            }
        }
        // Example: with 5 coverages offered, 2 selected and one editable, the heading and add-more
        // link show and none-selected stays hidden. With all 5 selected or none editable, all
        // three controls hide.
        if (mReservationData.getTotalCoverages() == coveragesDetailsList.size() || !hasEditableProducts) {
            mTvCovNoneSelected.setVisibility(View.GONE);
            mTvProAndCoveAddMore.setVisibility(View.GONE);
            mViewCoveragesDivider.setVisibility(View.GONE);
        } else {
            if (coveragesDetailsList.isEmpty()) {
                mTvResOpt.setVisibility(View.VISIBLE);
                viewDivOpt.setVisibility(View.VISIBLE);
                mTvCovNoneSelected.setVisibility(View.VISIBLE);
                mTvProAndCoveAddMore.setVisibility(View.VISIBLE);
                mViewCoveragesDivider.setVisibility(View.VISIBLE);
            } else {
                mTvResOpt.setVisibility(View.VISIBLE);
                viewDivOpt.setVisibility(View.VISIBLE);
                mTvCovNoneSelected.setVisibility(View.GONE);
                mTvProAndCoveAddMore.setVisibility(View.VISIBLE);
                mViewCoveragesDivider.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * Fills the discount card. A coupon counts unless its code is empty or the vehicle is flagged
     * as a non-coupon vehicle. A positive coupon amount shows negated in both the coupon and
     * discount rows, and zero or less shows 0.00. A coupon with a null amount leaves both rows as
     * they were.
     */
    private void setDiscountSection() {
        if (!TextUtils.isEmpty(mReservationData.getCouponCode())&&!BoolUtils.isNonCouponSelectedVehicle()) {
            mTvCoupon.setText(mContext.getString(R.string.txt_coupon).concat(": ").concat(mReservationData.getCouponCode()));
            if (mReservationData.getCouponDiscountAmount() != null) {
                if (Double.parseDouble(mReservationData.getCouponDiscountAmount()) > 0) {
                    mTvCouponValue.setText(mReservationActivity.getString(R.string.txt_minus_symbol)
                            .concat(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(),
                                    mReservationData.getCouponDiscountAmount() + "")));
                    mTvDiscountValue.setText(mReservationActivity.getString(R.string.txt_minus_symbol)
                            .concat(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(),
                                    mReservationData.getCouponDiscountAmount())));
                } else {
                    mTvCouponValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(),
                            "0.00"));
                    mTvDiscountValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), "0.00"));
                }
            }
        } else {
            mTvCoupon.setText(mContext.getString(R.string.txt_coupon).concat(": ").concat("NA"));
            mTvCouponValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(),
                    "0.00"));
            mTvDiscountValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), "0.00"));
        }
        // A discount code that AppUtil flags for the benefits treatment gets the dedicated heading
        // and message. Any other code, or none, shows as the code or NA, with the message hidden.
        if (!TextUtils.isEmpty(mReservationData.getDiscountCouponCode())
                && AppUtil.isUserHavingAmazonDiscount(mReservationData.getDiscountCouponCode())) {
            setAmazonBenefitsDiscountSection();
        } else {
            mTvAwdAmazonMsg.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mReservationData.getDiscountCouponCode())) {
                mTvAwd.setText(mContext.getString(R.string.txt_awd).concat(": ").concat(mReservationData.getDiscountCouponCode()));
            } else {
                mTvAwd.setText(mContext.getString(R.string.txt_awd).concat(": ").concat("NA"));
            }
        }

        // The discount-code value row shows 0.00, and the rate code row shows the code or NA.
        mTvAwdValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), "0.00"));
        if (!TextUtils.isEmpty(mReservationData.getRateCode())) {
            mTvRateCode.setText(mContext.getString(R.string.txt_rate_code).concat(": ").concat(mReservationData.getRateCode()));
        } else {
            mTvRateCode.setText(mContext.getString(R.string.txt_rate_code).concat(": ").concat("NA"));
        }
    }


    /**
     * Sets the benefits heading and message. When the fulfillment type is "RES", the message is
     * replaced by one of two other messages, chosen by the instance modify flag.
     */
    private void setAmazonBenefitsDiscountSection() {
        mTvAwd.setText(mContext.getString(R.string.txt_awd_amazon_benefits));
        mTvAwdAmazonMsg.setText(mReservationActivity.getString(R.string.msg_amazon_awd_coupon));
        mTvAwdAmazonMsg.setVisibility(View.VISIBLE);
        FulfillmentDetails fulfillmentDetails = mReservationData.getFulfillmentDetails();
        if (fulfillmentDetails != null && fulfillmentDetails.getAwdFulfillmentType() != null
                && fulfillmentDetails.getAwdFulfillmentType().equals("RES")) {
            if (isFromModifyReservation)
                mTvAwdAmazonMsg.setText(mReservationActivity.getString(R.string.txt_amazon_saving_applied));
            else
                mTvAwdAmazonMsg.setText(mReservationActivity.getString(R.string.msg_amazon_instant_gratification));
        }
    }



    /**
     * Shows the fees-and-taxes total, then rebuilds the collapsible list. Each fee is appended in
     * list order after the old rows are cleared. A single tax row, labelled "Tax" for the standard
     * type and "GST" otherwise, follows and is added only while the list is visible.
     */
    @SuppressLint("InflateParams")
    private void setFeesAndTaxesSection() {
        if (mReservationData.getTotalDetails() != null
                && !TextUtils.isEmpty(mReservationData.getTotalDetails().getFeesAndTaxesTotal())) {
            String feesAndTaxesTotal = mReservationData.getTotalDetails().getFeesAndTaxesTotal();
            mTvFeesAndTaxes.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), feesAndTaxesTotal));
        }

        if (!UIUtil.isEmptyList(mReservationData.getFees())) {
            List<FeesDetails> fees = mReservationData.getFees();
            TextView tvProductName;
            TextView tvProductPrice;
            if (null != mLlFeesTaxesContainer) {
                if (mLlFeesTaxesContainer.getChildCount() > 0) {
                    mLlFeesTaxesContainer.removeAllViews();
                }
            }
            if (fees != null && !fees.isEmpty()) {
                for (FeesDetails feesDetails : fees) {
                    LayoutInflater inflater = (LayoutInflater) mReservationActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    Objects.requireNonNull(inflater);
                    mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
                    tvProductName = mViewProductRow.findViewById(R.id.tv_product_name);
                    tvProductPrice = mViewProductRow.findViewById(R.id.tv_product_value);
                    tvProductName.setText(feesDetails.getName());
                    tvProductPrice.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), feesDetails.getAmount()));
                    if (null != mLlFeesTaxesContainer) {
                        mLlFeesTaxesContainer.addView(mViewProductRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        }

        // Create Tax view if present in the web service response
        if ((mReservationData.getTaxes() != null)) {
            TaxesDetails taxesDetails = mReservationData.getTaxes();
            TextView tvProductName;
            TextView tvProductPrice;
            if (null != taxesDetails) {
                LayoutInflater inflater = (LayoutInflater) mReservationActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Objects.requireNonNull(inflater);
                mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
                tvProductName = mViewProductRow.findViewById(R.id.tv_product_name);
                tvProductPrice = mViewProductRow.findViewById(R.id.tv_product_value);
                tvProductName.setText(taxesDetails.getType().equalsIgnoreCase("standard") ? "Tax" : "GST");
                tvProductPrice.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), taxesDetails.getAmount()));
                if (null != mLlFeesTaxesContainer && mLlFeesTaxesContainer.getVisibility() == View.VISIBLE) {
                    mLlFeesTaxesContainer.addView(mViewProductRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }


    /**
     * Hides both loyalty rows when there is no options response. For signed-in or recognised users
     * whose reservation allows loyalty, nothing redeemed shows the points balance card, and any
     * redemption shows the redeemed-points list instead. Points values must parse as integers.
     */
    private void setLoyaltyPointsSection() {

        if (mReservationData.getReservationOptionsResponse() == null) {
            mCvLoyaltyPoints.setVisibility(View.GONE);
            mRewardPoints.setVisibility(View.GONE);
            return;
        }
        if (isAuthenticated() && mReservationData.getReservationOptionsResponse()
                .getReservationOptions().isAllowLoyalty()) {
            RedemptionDetails redemptionDetails = mReservationData.
                    getReservationOptionsResponse().getReservationRatesDetails().getTotalDetails().
                    getRedemptionTotals();
            // A zero total redeemed shows the available balance instead of the redemption list.
            if (Integer.parseInt(redemptionDetails.getTotalPointsRedeemed()) == 0) {
                int points_available = Integer.parseInt(redemptionDetails.getPointsBalance());
                mCvLoyaltyPoints.setVisibility(View.VISIBLE);
                mRewardPoints.setVisibility(View.GONE);
                mTvLoyaltyPoints.setText(mContext.getString(R.string.txt_points_available_android, points_available));
            } else {
                mCvLoyaltyPoints.setVisibility(View.GONE);
                mRewardPoints.setVisibility(View.VISIBLE);
                setLoyaltyRedeemedSection();
            }
        } else {
            mCvLoyaltyPoints.setVisibility(View.GONE);
            mRewardPoints.setVisibility(View.GONE);
        }
    }



    /**
     * Shows the total points redeemed and one row for each selected or redemption product whose
     * redeemed quantity differs from the zero string. Each row's value is points times quantity,
     * so 500 points and a quantity of 2 give "1000" and the points suffix. Rows are inserted at
     * the top, so they appear in reverse list order.
     */
    @SuppressLint("InflateParams")
    private void setLoyaltyRedeemedSection() {
        LinearLayout pointsRedeemedFocus = (LinearLayout) findView(mBaseView, R.id.ll_redeemed_container);
        TextView pointsRedeemed = (TextView) findView(mBaseView, R.id.tv_redeemed_amount);
        pointsRedeemed.setText(
                mReservationData.getReservationOptionsResponse().getReservationRatesDetails().
                        getTotalDetails().getRedemptionTotals().getTotalPointsRedeemed()
                        .concat(mReservationActivity.getResources().getString(R.string.txt_single_space))
                        .concat(mReservationActivity.getResources().getString(R.string.txt_loyalty_pts_suffix)));
        List<ProductsDetails> products = new ArrayList<>(mReservationData.getSelectedProducts());
        if (mReservationData.getSelectedRedemptionProducts() != null) {
            products.addAll(mReservationData.getSelectedRedemptionProducts());
        }
        TextView tvProductName;
        TextView tvProductPrice;
        if (pointsRedeemedFocus.getChildCount() > 0) {
            pointsRedeemedFocus.removeAllViews();
        }
        for (ProductsDetails product : products) {
            if (product.getRedemptionDetails() != null && !AppUtil.getAppResources().getString(R.string.txt_zero)
                    .equals(product.getRedemptionDetails().getRedeemedQuantity())) {
                LayoutInflater inflater = (LayoutInflater) mReservationActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Objects.requireNonNull(inflater);
                mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
                tvProductName = mViewProductRow.findViewById(R.id.tv_product_name);
                tvProductPrice = mViewProductRow.findViewById(R.id.tv_product_value);
                String productName;
                // These four codes get the redeemed quantity before the name; others show the name
                // alone.
                if (product.getProductCode().equals("FRD") || product.getProductCode().equals("CBS") || product.getProductCode().equals("CSS") || product.getProductCode().equals("CIS")) {
                    productName = product.getRedemptionDetails().getRedeemedQuantity() + " " + product.getProductName();
                } else {
                    productName = product.getProductName();
                }
                tvProductName.setText(productName);

                tvProductPrice.setText(String.valueOf
                        (Integer.parseInt
                                (product.getRedemptionDetails().getPoints()) *
                                Integer.parseInt(product.getRedemptionDetails().getRedeemedQuantity()))
                        .concat(mReservationActivity.getResources().getString(R.string.txt_single_space))
                        .concat(mReservationActivity.getResources().getString(R.string.txt_loyalty_pts_suffix)));

                pointsRedeemedFocus.addView(mViewProductRow, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }


    /**
     * Signed-in and recognised users both count as authenticated here.
     */
    private boolean isAuthenticated() {
        return (AppUtil.isUserAuthOrRecognized());
    }


    /**
     * The payment card section applies only to prepaid reservations whose intent has no isModify
     * extra. The card shown is the first available of: wallet details, card details already in
     * ReservationData, the customer's first enhanced card, then the first plain saved card. The
     * last two are skipped while the isIMSStatus preference is true. With none, the anonymous
     * add-card prompt shows, and isValidCVV treats that as no payment chosen.
     */
    private void setPaymentMethodSection() {
        if (mReservationData.isUsingPrepay()
                && !mReservationActivity.getIntent().hasExtra("isModify")) {
            mViewPayment.setVisibility(View.VISIBLE);
            mPaymentSeparator.setVisibility(View.VISIBLE);

            // A wallet needs no security code, so the CVV row hides.
            if (mReservationData.getWalletDetails() != null) {
                if (mReservationData.getWalletDetails().getCardType() != null) {
                    setCCIcon(mReservationData.getWalletDetails().getCardType());
                }
                mTvCCNumber.setText(mReservationData.getWalletDetails().getMaskedCreditCardNo());
                mCVCVVNumber.setVisibility(View.GONE);
                mCVAuthenticatedPayment.setVisibility(View.VISIBLE);
                mLLUseAnotherCard.setVisibility(View.VISIBLE);
            } else if (mReservationData.getCardDetails() != null) {
                setCCIcon(mReservationData.getCardDetails().getCardType());
                mTvCCNumber.setText(mReservationData.getCardDetails().getMaskedCreditCardNo());
                mEdtCVVNumber.setText(mReservationData.getCardDetails().getSecurityCode());
                if (!TextUtils.isEmpty(mReservationData.getCardDetails().getCardTypeCode())) {
                    mSelectedCCType = CardUtil.getCreditCardName(mReservationData.getCardDetails().getCardTypeCode());
                }
                mCVCVVNumber.setVisibility(View.VISIBLE);
                mCVAuthenticatedPayment.setVisibility(View.VISIBLE);
                mLLUseAnotherCard.setVisibility(View.VISIBLE);
            } else {
                // A profile card becomes ReservationData's card, and the expiry warning shows when
                // that card is marked expired.
                if (customer != null) {
                    if (customer.getEnhancedElements() != null && !UIUtil
                            .isEmptyList(customer.getEnhancedElements().getCardDetails()) && !PreferenceManager.getBoolean("isIMSStatus", false)) {
                        setCCIcon(customer.getEnhancedElements().getCardDetails().get(0).getCardType());
                        mTvCCNumber.setText(customer.getEnhancedElements().getCardDetails().get(0).getMaskedCreditCardNo());
                        mCVCVVNumber.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(customer.getEnhancedElements().getCardDetails().get(0).getCardTypeCode())) {
                            mSelectedCCType = CardUtil.getCreditCardName(customer.getEnhancedElements().getCardDetails().get(0).getCardTypeCode());
                        }
                        mCVAuthenticatedPayment.setVisibility(View.VISIBLE);
                        mLLUseAnotherCard.setVisibility(View.VISIBLE);
                        mReservationData.setCardDetails(customer.getEnhancedElements().getCardDetails().get(0));
                        if (customer.getEnhancedElements().getCardDetails().get(0).isExpired()) {
                            mTvCreditCardExpire.setVisibility(View.VISIBLE);
                        }
                    } else if (!UIUtil.isEmptyList(customer.getCardDetails()) && (customer.getCardDetails().get(0) != null) &&
                            !PreferenceManager.getBoolean("isIMSStatus", false)) {
                        setCCIcon(customer.getCardDetails().get(0).getCardType());
                        mTvCCNumber.setText(customer.getCardDetails().get(0).getMaskedCreditCardNo());
                        if (!TextUtils.isEmpty(customer.getCardDetails().get(0).getCardTypeCode())) {
                            mSelectedCCType = CardUtil.getCreditCardName(customer.getCardDetails().get(0).getCardTypeCode());
                        }
                        mCVCVVNumber.setVisibility(View.VISIBLE);
                        mCVAuthenticatedPayment.setVisibility(View.VISIBLE);
                        mLLUseAnotherCard.setVisibility(View.VISIBLE);
                        mReservationData.setCardDetails(customer.getCardDetails().get(0));
                        if (customer.getCardDetails().get(0).isExpired()) {
                            mTvCreditCardExpire.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mCVAuthenticatedPayment.setVisibility(View.GONE);
                        mCVAnonymousPayment.setVisibility(View.VISIBLE);
                    }
                } else {
                    mCVAuthenticatedPayment.setVisibility(View.GONE);
                    mCVAnonymousPayment.setVisibility(View.VISIBLE);

                }
            }
        } else {
            // Pay-later and modified reservations show no payment card section at all.
            mViewPayment.setVisibility(View.GONE);
            mPaymentSeparator.setVisibility(View.GONE);
            mCVAnonymousPayment.setVisibility(View.GONE);
        }
    }


    /**
     * Uses ReservationData's estimated total, falling back to mEstimatedTotal, which
     * serModifyResSelection fills with the existing reservation total.
     */
    private void setEstimatedTotalSection() {
        if (TextUtils.isEmpty(mReservationData.getEstimatedTotal())) {
            mTvEstimatedTotal.setText(UIUtil.setPriceUnit(
                    mReservationData.getCurrencyCode(), mEstimatedTotal));
        } else {
            mTvEstimatedTotal.setText(UIUtil.setPriceUnit(
                    mReservationData.getCurrencyCode(), mReservationData.getEstimatedTotal()));
        }
    }


    /**
     * Needs prepay info in ReservationData, because the currency comes from it.
     */
    private void setAmountPrepaidSection() {
        mTvAmountPrepaidTitle.setVisibility(View.VISIBLE);
        mTvAmountPrepaidTotal.setVisibility(View.VISIBLE);
        mTvAmountPrepaidTotal.setText(UIUtil.setPriceUnit(mReservationData.
                getPrepayInfo().getCurrencyCode(), amountPrepaid));
    }


    /**
     * The modify flow gets its own section. Otherwise prepaid reservations show the rate terms,
     * label the buttons pay now and cancel, and show the debit card policy. Pay-later reservations
     * show the terms for US/CA and AU/NZ clients, and for other clients only when the pickup is in
     * AU or NZ. They label the buttons reserve and cancel and hide the debit policy.
     */
    private void setModifySection() {
        if (ReservationActivity.isFromModifyReservation) {
            serModifyResSelection();
        } else {

            if (ReservationData.getInstance().isUsingPrepay()) {
                mRateTermsView.setVisibility(View.VISIBLE);
                mCompoundButtonView.setButtonText(R.string.btn_txt_pay_now, R.string.txt_btn_cancel_res);
                mLLDebitCardPolicy.setVisibility(View.VISIBLE);
            } else {

                if (AppUtil.isClientCountryUSCA()) {
                    mTvNote.setVisibility(View.GONE);
                    mRateTermsView.setVisibility(View.VISIBLE);
                } else if (AppUtil.isClientCountryAUNZ()) {
                    mTvNote.setVisibility(View.GONE);
                    mRateTermsView.setVisibility(View.VISIBLE);
                } else {
                    if (!(mReservationData.getPickUpLocation().getAddress().getCountryCode()
                            .equalsIgnoreCase("AU") ||
                            mReservationData.getPickUpLocation().getAddress().getCountryCode()
                                    .equalsIgnoreCase("NZ"))) {
                        mRateTermsView.setVisibility(View.GONE);
                    } else {
                        mTvNote.setVisibility(View.GONE);
                        mRateTermsView.setVisibility(View.VISIBLE);
                    }
                }
                mCompoundButtonView.setButtonText(R.string.btn_text_reserve, R.string.txt_btn_cancel_res);
                mLLDebitCardPolicy.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Loads the modify-flow totals. The modified total is ReservationData's estimated total, or
     * mEstimatedTotal when that is empty. The existing breakdown comes from the intent's
     * reservation after a successful modification, from the activity's reservation when the intent
     * has other extras, and from the existing options response when it has none. The buttons
     * become save and close, and the rate terms hide.
     */
    private void serModifyResSelection() {

        if (TextUtils.isEmpty(mReservationData.getEstimatedTotal())) {
            mModifiedTotal = mEstimatedTotal;
            mTvModifiedCost.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mModifiedTotal));
        }
        else {
            mModifiedTotal = mReservationData.getEstimatedTotal();
            mTvModifiedCost.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mModifiedTotal));
        }

        if(mReservationActivity.getIntent().getExtras()!=null && mReservationActivity.getIntent().getExtras().getBoolean("isModifySuccess")){
            if(mReservationActivity.getIntent().getExtras().getParcelable("ReservationResponseDetails")!=null){
                mExistingTotal = ((ReservationResponseDetails)mReservationActivity.getIntent().getExtras().getParcelable("ReservationResponseDetails")).getRates().getTotals().getReservationTotal();
            }
        }
        else{
            mExistingTotal = mEstimatedTotal;
        }
        mCompoundButtonView.setButtonText(R.string.txt_save, R.string.close_menu);
        mRateTermsView.setVisibility(View.GONE);

        if(mReservationActivity.getIntent().getExtras()!=null && !mReservationActivity.getIntent().getExtras().getBoolean("isModifySuccess")){
            ReservationResponseDetails responseDetails = mReservationActivity.getReservationResponseDetails();

            if (responseDetails.getRates()!=null) {
                RatesDetails ratesDetails = responseDetails.getRates();
                if (ratesDetails!=null) {
                    mCarTotal = ratesDetails.getTotals().getCarRateTotal();
                    mEquipmentSerTotal = ratesDetails.getTotals().getProductsTotal();
                    mProtectionCovTotal = ratesDetails.getTotals().getCoveragesTotal();
                    mDiscountTotal = ratesDetails.getTotals().getDiscountTotal();
                    mFeesTaxesTotal = ratesDetails.getTotals().getFeesAndTaxesTotal();
                    mTvEstimatedTitle.setText(mReservationActivity.getString(R.string.txt_estimate_title));
                    mEstimatedTotal = ratesDetails.getTotals().getReservationTotal();
                }
            }
        }
        else if(mReservationActivity.getIntent().getExtras()!=null && mReservationActivity.getIntent().getExtras().getBoolean("isModifySuccess")){
            if(mReservationActivity.getIntent().getExtras().getParcelable("ReservationResponseDetails")!=null){
                TotalDetails totals = ((ReservationResponseDetails)mReservationActivity.getIntent().getExtras().getParcelable("ReservationResponseDetails")).getRates().getTotals();
                if (totals!=null) {
                    mCarTotal = totals.getCarRateTotal();
                    mEquipmentSerTotal = totals.getProductsTotal();
                    mProtectionCovTotal = totals.getCoveragesTotal();
                    mDiscountTotal = totals.getDiscountTotal();
                    mFeesTaxesTotal = totals.getFeesAndTaxesTotal();
                    mTvEstimatedTitle.setText(mReservationActivity.getString(R.string.txt_estimate_title));
                    mEstimatedTotal = totals.getReservationTotal();
                }
            }


        }
        else {
            // Without intent extras, the existing totals come from the options response saved for
            // the existing reservation.
            ReservationRatesDetails reservationRatesDetails = mReservationData.getExistingOptionsResponse().getReservationRatesDetails();

            if (reservationRatesDetails!=null) {
                TotalDetails totalDetailsAPI = reservationRatesDetails.getTotalDetails();
                if (totalDetailsAPI!=null) {
                    mCarTotal = totalDetailsAPI.getCarRateTotal();
                    mEquipmentSerTotal = totalDetailsAPI.getProductsTotal();
                    mProtectionCovTotal = totalDetailsAPI.getCoveragesTotal();
                    mDiscountTotal = totalDetailsAPI.getDiscountTotal();
                    mFeesTaxesTotal = totalDetailsAPI.getFeesAndTaxesTotal();
                    mTvEstimatedTitle.setText(mReservationActivity.getString(R.string.txt_estimate_title));
                    mEstimatedTotal = totalDetailsAPI.getReservationTotal();
                }
            }
        }
        // the existing cost: the reservation's total read above
        mTvExistingCost.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mEstimatedTotal));
    }


    /**
     * Routes taps by view ID. In modify mode each tap first writes the pickup and return dates
     * into the shared bundle, as each date's millisecond value minus the value CalenderUtils gives
     * for the stored time, plus both time strings.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        // The fragment may have started without arguments, so the bundle is created on demand.
        if(bundle==null){
            bundle = new Bundle();
        }
        if(mReservationActivity.getIntent().hasExtra("isModify")){
            bundle.putLong("pickupDate", ReservationData.getInstance().getPickUpDate().getTime()- CalenderUtils.getTimeInMillisecond(mReservationData.getPickUpTime()));
            bundle.putLong("returnDate", ReservationData.getInstance().getReturnDate().getTime()- CalenderUtils.getTimeInMillisecond(mReservationData.getReturnTime()));
            bundle.putString("returnTime", mReservationData.getReturnTime());
            bundle.putString("pickupTime", mReservationData.getPickUpTime());
        }
        switch (v.getId()) {
            case R.id.txt_debit_card_read_policy:
                ViewMoreInfo.isSpannable = false;
                mReservationActivity.startActivity(new Intent(mReservationActivity, MoreInfoActivity.class).putExtra("INFO_MESSAGE", mReservationActivity.getResources().getString(R.string.more_infor_debit_card_andorid)));
                break;

            // Opens a single-choice list of the customer's emails; confirming copies the chosen
            // address into the email field and records its position.
            case R.id.txt_select_email:
                DialogData data1 = new DialogData();
                setEmailData(data1);
                data1.setNegativeBtnClick(((dialog, which) -> {
                    dialog.dismiss();
                }));
                data1.setPositiveBtnClick((dialog, which) -> {
                    // Handle positive button action
                    String selectedItem = data1.getSelectedAwd(); // Get the selected email
                    mETEmailId.setText(selectedItem); // Set the selected item to your EditText
                    selectedEmailPosition = data1.getSelectedPosition();
                });
                data1.setShowMultipleAwd(true);
                UIUtil.showAlertDialog(mReservationActivity, data1);

                break;

            // Phone choice works like the email one, but the field changes only when the choice
            // differs from its current text. The position is recorded either way.
            case R.id.txt_select_phone_no:
                DialogData data = new DialogData();
                setPhoneNumberData(data);
                data.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
                data.setPositiveBtnClick((dialog, which) -> {
                    // Handle positive button action
                    String selectedItem = data.getSelectedAwd(); // Get the selected phone number
                    String edtText = mETPhoneNumber.getText().toString();
                    selectedPhonePosition = data.getSelectedPosition();
                    if (!TextUtils.isEmpty(selectedItem) && !selectedItem.equalsIgnoreCase(edtText))
                    {
                        mETPhoneNumber.setText(selectedItem); // Set selected item to EditText
                        selectedPhonePosition = data.getSelectedPosition();
                    }
                });
                data.setShowMultipleAwd(true);
                UIUtil.showAlertDialog(mReservationActivity, data);
                break;


            // Cancellation goes to the host only when the reservation's options allow it;
            // otherwise a dialog explains that it cannot be cancelled.
            case R.id.cancel_res_layout:

                if (mReservationActivity.getReservationResponseDetails()!=null &&
                        mReservationActivity.getReservationResponseDetails().getReservationOptions().isAllowCancel()) {
                    mIConfirmAndPayView.onCancelButtonClick(mReservationActivity.getReservationResponseDetails());
                }
                else {
                    showDnyModifyCancelDialog();
                }

                break;

            // Tapping the airline row opens the spinner's list.
            case R.id.rl_name:
                mSpAirline.performClick();

                break;

            case R.id.cv_discounts:
                onDiscountClick();

                break;

            case R.id.tv_split_or_modify_split:
                bundle.putBoolean("shouldKeepBackStack", true);
                mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.PAYLATER_SPLITBILL_VIEW,bundle);

                break;


            case R.id.rl_fees_taxes:
                onFeeTaxesClickClick();
                break;

            // The add-ons and coverage cards and both add-more links all open the same add-ons
            // screen.
            case R.id.cv_add_ons:
            case R.id.cv_cov_and_protection:
            case R.id.tv_coverage_protection_add_more:
            case R.id.tv_addons_add_more:
                bundle.putBoolean("shouldKeepBackStack", true);
                mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.SELECT_ADDONS,bundle);
                break;

            case R.id.view_vehicle_selection:
                onVehicleSelectClick();
                break;

            case R.id.cv_anonymous_payment:
            case R.id.ll_manual_button:
                bundle.putBoolean("shouldKeepBackStack", true);
                mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.PAYMENT_OPTIONS,bundle);

                break;

            // Either date card opens the date picker with startCompleteFlow set.
            case R.id.cv_pickup_date_container:

            case R.id.cv_return_date_container:
                bundle.putBoolean("startCompleteFlow", true);
                bundle.putBoolean("shouldKeepBackStack", true);
                mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.PICK_UP_RETURN_DATE,bundle);
                break;

            // Location changes go through an activity switch. The two flags land only in the
            // shared bundle, because onSwitchActivity receives just a key and a boolean.
            case R.id.cv_pick_up_location:
                bundle.putBoolean("startCompleteFlow", true);
                bundle.putBoolean("shouldKeepBackStack", false);
                mIConfirmAndPayView.onSwitchActivity("change_pick_up_location", true);
                break;

            case R.id.cv_return_location:
            case R.id.tv_return_change_location:
                bundle.putBoolean("startCompleteFlow", true);
                bundle.putBoolean("shouldKeepBackStack", false);
                mIConfirmAndPayView.onSwitchActivity("change_return_location", true);
                break;
            case R.id.tv_compare_cost_brkdwn:
                showBottomSheet();
                break;
            case R.id.cv_loyalty_points:
            case R.id.cv_redeemed_points:
                bundle.putBoolean("shouldKeepBackStack", true);
                mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.LOYALTY_POINT_FRAGMENT,bundle);
                break;
            // Authenticated users with saved cards, a card in ReservationData and no wallet see
            // that saved card's screen, with the card passed as a parcel. Everyone else gets the
            // payment options screen.
            case R.id.ll_saved_cards:
                if (AppUtil.isUserAuthenticated() && customer.getCardDetails()!=null && mReservationData.getCardDetails()!=null && mReservationData.getWalletDetails()==null) {
                    bundle.putBoolean("SAVED_CREDIT_CARD", true);
                    bundle.putParcelable("SAVED_CREDIT_CARD_DATA", mReservationData.getCardDetails());
                    mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.VIEW_SAVED_CREDIT_CARD,bundle);

                }
                else {
                    bundle.putBoolean("shouldKeepBackStack", true);
                    mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.PAYMENT_OPTIONS,bundle);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Non-cancelable notice shown when the reservation cannot be cancelled from here.
     */
    private void showDnyModifyCancelDialog() {

        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setMessage(mReservationActivity.getString(R.string.msg_modify_cancel_not_allowed));
        dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick(((dialog, which) -> {
            dialog.dismiss();

        }));

        UIUtil.showAlertDialog(mReservationActivity, dialogData);
    }


    /**
     * Both branches open the confirm-selection screen. Signed-in users and the modify flow also
     * get the pickup and return dates and times in the bundle.
     */
    private void onDiscountClick() {

        bundle.putBoolean("shouldKeepBackStack", true);
        if (AppUtil.isUserAuthOrRecognized() || ReservationActivity.isFromModifyReservation) {
            bundle.putLong("pickupDate", ReservationData.getInstance().getPickUpDate().getTime()- CalenderUtils.getTimeInMillisecond(mReservationData.getPickUpTime()));
            bundle.putLong("returnDate", ReservationData.getInstance().getReturnDate().getTime()- CalenderUtils.getTimeInMillisecond(mReservationData.getReturnTime()));
            bundle.putString("returnTime", mReservationData.getReturnTime());
            bundle.putString("pickupTime", mReservationData.getPickUpTime());
            mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_SELECTION,bundle);
        }
        else {
            mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_SELECTION,bundle);

        }

    }


    /**
     * Without a cached vehicle search, the search is requested first, behind a captcha.
     * onSuccessResponse caches the result and opens the vehicle class screen, and a failure comes
     * back to onErrorResponse. With a cached result the screen opens at once.
     */
    private void onVehicleSelectClick() {
        if(ReservationData.getInstance().getFindVehiclesToBookResponse()==null){

            bundle.putBoolean("shouldKeepBackStack", true);
            mReservationActivity.showProgress(false);
            startRequestWithCaptcha(new ModifyReservationHelper(this).getFindVehicleToBookService(true));

        }
        else {
            bundle.putBoolean("shouldKeepBackStack", true);
            mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.VEHICLE_CLASS,bundle);
        }

    }


    /**
     * Toggles the fees-and-taxes breakdown and flips the title arrow between right and down.
     */
    private void onFeeTaxesClickClick() {

        if (mCvFeesAndTaxes.getVisibility()== View.GONE) {
            mCvFeesAndTaxes.setVisibility(View.VISIBLE);
            Drawable mExpandFeeTaxes = UIUtil.getDrawable(mContext, R.drawable.ic_down_arrow_small_red);
            if (mExpandFeeTaxes !=null) {
                mTvFeesAndTaxesTitle.setCompoundDrawablesWithIntrinsicBounds(mExpandFeeTaxes, null, null, null);
            }
            // The scroll to the bottom runs 100 ms later, after the newly visible card has been
            // laid out.
            mSVConfirmPay.postDelayed(() -> mSVConfirmPay.fullScroll(View.FOCUS_DOWN), 100);
        }
        else {
            mCvFeesAndTaxes.setVisibility(View.GONE);

            Drawable mArrowFeeTaxes = UIUtil.getDrawable(mContext, R.drawable.ic_right_arrow_small_red);
            if (mArrowFeeTaxes !=null) {
                mTvFeesAndTaxesTitle.setCompoundDrawablesWithIntrinsicBounds(mArrowFeeTaxes, null, null, null);
            }

        }
    }


    /**
     * Fills the cost comparison sheet from three lists that must stay index-aligned: vehicle,
     * equipment, coverages, discount, fees and taxes, estimated total, and the prepaid amount when
     * known. Existing costs come from the fields set by serModifyResSelection, and modified costs
     * come from ReservationData's totals. Without total details the modified list is null.
     */
    private void showBottomSheet() {

        ReviewModificationsBottomSheet mResModBottomSheet = ReviewModificationsBottomSheet.newInstance(mReservationActivity);
        mResModBottomSheet.setCurrencyCode(mReservationData.getCurrencyCode());
        ArrayList<String> titles = new ArrayList<>();
        titles.add(mReservationActivity.getResources().getString(R.string.txt_vehicle));
        titles.add(mReservationActivity.getResources().getString(R.string.txt_equip_serv_android));
        titles.add(mReservationActivity.getResources().getString(R.string.txt_protec_coverages_android));
        titles.add(mReservationActivity.getResources().getString(R.string.txt_discount));
        titles.add(mReservationActivity.getResources().getString(R.string.txt_fee_taxes_android));
        titles.add(mReservationActivity.getResources().getString(R.string.txt_estimated_total));
        if(!TextUtils.isEmpty(amountPrepaid)) titles.add(mReservationActivity.getResources().getString(R.string.txt_amount_prepaid));

        ArrayList<String> totals = new ArrayList<>();
        totals.add(mCarTotal);
        totals.add(mEquipmentSerTotal);
        totals.add(mProtectionCovTotal);
        totals.add(mDiscountTotal);
        totals.add(mFeesTaxesTotal);
        totals.add(mEstimatedTotal);
        if(!TextUtils.isEmpty(amountPrepaid)) totals.add(amountPrepaid);

        ArrayList<String> modifiedTotals = null;
        TotalDetails totalDetails = mReservationData.getTotalDetails();
        if (totalDetails!=null) {
            modifiedTotals = new ArrayList<>();
            modifiedTotals.add(totalDetails.getCarRateTotal());
            modifiedTotals.add(totalDetails.getProductsTotal());
            modifiedTotals.add(totalDetails.getCoveragesTotal());
            modifiedTotals.add(totalDetails.getDiscountTotal());
            modifiedTotals.add(totalDetails.getFeesAndTaxesTotal());
            modifiedTotals.add(totalDetails.getReservationTotal());
            if(!TextUtils.isEmpty(amountPrepaid)) modifiedTotals.add(amountPrepaid);
        }

        mResModBottomSheet.setCostTitles(titles);
        mResModBottomSheet.setExistingCosts(totals);
        mResModBottomSheet.setModifiedCosts(modifiedTotals);
        mResModBottomSheet.show(mReservationActivity.getSupportFragmentManager(), mResModBottomSheet.getTag());
    }


    /**
     * Besides returning the answer, it changes the display. When flight details are mandatory it
     * opens the flight entry and hides the optional label; otherwise it shows that label. onResume
     * calls it only for this display effect.
     */
    private boolean isFlightMandatory() {

        if (mReservationData!=null && mReservationData.getReservationOptionsResponse()!=null && mReservationData.getReservationOptionsResponse().getReservationOptions()!=null && mReservationData.getReservationOptionsResponse().getReservationOptions().isFlightInfoMandatory()) {
            mLLFlightInfo.setVisibility(View.VISIBLE);
            mCVFlightInfo.setVisibility(View.GONE);
            mTxtTravelOptional.setVisibility(View.GONE);
            return true;
        }
        mTxtTravelOptional.setVisibility(View.VISIBLE);
        return false;
    }


    /**
     * Resets the airline borders, copies the typed flight number into the selected airline and
     * saves it when complete, then validates. Mandatory flight details go through checkMandateCase
     * and scroll to the spinner on failure. Optional ones fail only when a flight number is typed
     * with the placeholder airline.
     */
    private boolean validateFlightDetails() {

        mLLAirlineNumber.setBackgroundResource(R.drawable.cardview_border);
        mRLAirlineSpinner.setBackgroundResource(R.drawable.cardview_border);

        // setAirlineData below changes this selected list entry itself.
        AirlineInfoData infoData = (AirlineInfoData) mSpAirline.getSelectedItem();

        setAirlineData(infoData);

        if (isFlightMandatory()) {
            boolean isValid;
            isValid = checkMandateCase(infoData);
            if (isValid) {
                return true;
            }
            else {
                UIUtil.scrollToView(mSVConfirmPay, mSpAirline);
            }
        }
        else {

            /*
              Airline code "00" together with an entered flight number is an
              invalid combination, so mark the airline spinner
             */
            if (!TextUtils.isEmpty(mEdtNumber.getText()) && (infoData.getAirlineCode().equalsIgnoreCase("00"))) {
                mRLAirlineSpinner.setBackgroundResource(R.drawable.border_red);
                UIUtil.scrollToView(mSVConfirmPay, mSpAirline);
                return false;
            }

            /*
             Airline codes "00", "WI" and "XX" accept an empty flight number,
             so hide a flight number error that is already shown
            */
            if ((infoData.getAirlineCode().equalsIgnoreCase("00")) || infoData.getAirlineCode().equalsIgnoreCase("XX") || infoData.getAirlineCode().equalsIgnoreCase("WI")) {
                if (mTVErrorFlightNumber.getVisibility() == View.VISIBLE) {
                    mLLAirlineNumber.setBackgroundResource(R.drawable.border_grey);
                    mRLAirlineSpinner.setBackgroundResource(R.drawable.border_grey);
                    mTVErrorFlightNumber.setVisibility(View.GONE);
                }
            }
            return true;
        }

        // Reached only when mandatory flight details fail.
        return false;
    }


    /**
     * Rules for mandatory flight details. The placeholder "00" always fails and also marks an
     * empty flight number. "XX" fails without a number, "WI" passes even without one, and any
     * other code fails without a number. So "XX" with a number passes, and "WI" with an empty
     * field passes.
     */
    private boolean checkMandateCase(AirlineInfoData infoData) {

        /* Airline code "00" -> mark the airline spinner, and the flight number
         * field too when it is empty
         */
        if (infoData.getAirlineCode().equalsIgnoreCase("00")) {
            if (TextUtils.isEmpty(mEdtNumber.getText())) {
                mLLAirlineNumber.setBackgroundResource(R.drawable.border_red);
                mTVErrorFlightNumber.setVisibility(View.VISIBLE);
            }
            mRLAirlineSpinner.setBackgroundResource(R.drawable.border_red);
            return false;
        }

        /* Airline code "XX" -> the flight number is required
         */
        if (infoData.getAirlineCode().equalsIgnoreCase("XX") && TextUtils.isEmpty(mEdtNumber.getText())) {
            mLLAirlineNumber.setBackgroundResource(R.drawable.border_red);
            mTVErrorFlightNumber.setVisibility(View.VISIBLE);
            return false;
        }

        /*
         Any airline code other than "WI" and "XX" with an empty flight number
         shows the error on the flight number field
        */

        if (!infoData.getAirlineCode().equalsIgnoreCase(
                "WI") && !infoData.getAirlineCode().equalsIgnoreCase(
                "XX")) {
            if (TextUtils.isEmpty(mEdtNumber.getText())) {
                mLLAirlineNumber.setBackgroundResource(R.drawable.border_red);
                mTVErrorFlightNumber.setVisibility(View.VISIBLE);
                return false;
            }
        }

        return true;
    }


    /**
     * Runs the network check and the validators in order and stops at the first failure, so later
     * fields show their errors only after earlier ones pass. The order is contact fields, security
     * code, frequent-traveler details, then flight details. The contact data is then saved. A
     * chosen partner with a membership number goes through the options service first, whose
     * response continues to the reservation request.
     */
    @Override
    public void onPrimaryButtonClick() {
        if (mReservationActivity.isNetworkAvailable() && validateContactInfoFields()
                && isValidCVV() && validateFTPDetails() && validateFlightDetails()) {
            validateAndSetContactInfoData();

            // a selected partner with a membership number goes through the FTP service first
            if (!((PartnerInfoData) mSPFtpPartner.getSelectedItem()).getPartnerId().equalsIgnoreCase("00") && !TextUtils.isEmpty(mEdtFtpNos.getText())) {
                callFTPService();
            } else {
                callCreateReservationService();
            }
        }
    }


    /**
     * Visible rate terms must be accepted before the request goes out; otherwise a toast and a
     * scroll to the terms follow.
     */
    private void callCreateReservationService() {
        if (mRateTermsView.getVisibility() == View.VISIBLE) {
            if (mChkBxTermsAndConditions.isChecked()) {
                sendCreateReservationRequest();
            } else {
                ToastUtil.showShortToast(mContext, mContext.getResources().getString(R.string.read_agree));
                UIUtil.scrollToView(mSVConfirmPay, mRateTermsView);
            }
        } else {
            sendCreateReservationRequest();
        }
        // The modify flag and the funnel analytics step run whether or not the request was sent.
        mReservationData.setFromModifyRes(ReservationActivity.isFromModifyReservation);
        GATracker.getInstance().funnelStep4(mReservationData);
    }


    /**
     * Checks the membership with the options service, sent behind a captcha. The selected partner
     * entry receives the typed membership number. The ReservationOptionsResponse branch of
     * onSuccessResponse reads the result.
     */
    private void callFTPService() {
        mIConfirmAndPayView.showProgress(true);
        if (mReservationActivity.isNetworkAvailable()) {
            PartnerInfoData partnerInfoData = (PartnerInfoData) mSPFtpPartner.getSelectedItem();
            partnerInfoData.setMembershipNumber(String.valueOf(mEdtFtpNos.getText()));
            mReservationData = ReservationData.getInstance();
            ReservationDetails reservationDetails = new ReservationDetails(mReservationData, 0, true);
            reservationDetails.setApplyProfilePreferences(Boolean.TRUE);

            FrequentTravelerProgram frequentTravelerProgram = new FrequentTravelerProgram();
            frequentTravelerProgram.setPartnerCode(partnerInfoData.getPartnerId());
            frequentTravelerProgram.setMembershipNumber(partnerInfoData.getMembershipNumber());
            reservationDetails.setFrequentTravelerProgram(frequentTravelerProgram);

            ReservationOptionsRequest optionsRequest = new ReservationOptionsRequest(reservationDetails);
            startRequestWithCaptcha(new ReservationOptionsService(optionsRequest, this));
        }
    }


    /**
     * In modify mode the secondary button offers to discard changes; otherwise it asks whether to
     * abandon the reservation. Confirming either one finishes the activity.
     */
    @Override
    public void onSecondaryButtonClick() {
        if (mReservationActivity != null) {
            if (ReservationActivity.isFromModifyReservation) {
                abandonFromConfirmReservationDialog();
            } else {
                DialogData dialogData = new DialogData();
                dialogData.setCancelable(false);
                dialogData.setTitle(mContext.getResources().getString(R.string.txt_abandon_reservation));
                dialogData.setMessage(mContext.getResources().getString(R.string.you_will_lose_information_2));
                dialogData.setNegativeBtnText(mContext.getResources().getString(R.string.txt_alert_no));
                dialogData.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
                dialogData.setPositiveBtnText(mContext.getResources().getString(R.string.txt_alert_yes));
                dialogData.setPositiveBtnClick((dialog, which) -> {
                    dialog.dismiss();
                    if (ReservationActivity.isFromModifyReservation) {
                        GATracker.getInstance().trackEvent("Modify Reservation", "Keep Existing", "Existing Reservation", 1L);
                    }
                    mReservationActivity.finish();
                });
                UIUtil.showAlertDialog((AppCompatActivity) mContext, dialogData);
            }
        }
    }


    private void abandonFromConfirmReservationDialog() {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setTitle(mReservationActivity.getString(R.string.txt_discard_changes));
        dialogData.setMessage(mReservationActivity.getString(R.string.your_changes_will_lost));
        dialogData.setNegativeBtnText(mReservationActivity.getString(R.string.txt_alert_no_return));
        dialogData.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
        dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_alert_yes_close));
        dialogData.setPositiveBtnClick((dialog, which) -> {
            dialog.dismiss();
            mReservationActivity.finish();
        });
        UIUtil.showAlertDialog(mReservationActivity, dialogData);
    }


    /**
     * Assembles and sends the reservation. Missing names, email and phone go out as empty strings.
     * Split billing is attached only with at least one card and a split basis. The modify flow
     * passes 2 to ReservationService without a captcha. A new reservation passes 1 behind a
     * captcha, after logging terms acceptance when the terms were shown.
     */
    private void sendCreateReservationRequest() {
        // Passing this as listener lets a progress cancel reach onCancelRequest.
        mIConfirmAndPayView.showProgress(true, this);
        ReservationDetails reservationDetails = new ReservationDetails(mReservationData, 0, false);
        reservationDetails.setFirstName(!TextUtils.isEmpty(mReservationData.getFirstName()) ? mReservationData.getFirstName() : "");
        reservationDetails.setEmailAddress(!TextUtils.isEmpty(mReservationData.getEmail()) ? mReservationData.getEmail() : "");
        reservationDetails.setPhoneNumber(!TextUtils.isEmpty(mReservationData.getPhoneNumber()) ? mReservationData.getPhoneNumber() : "");
        if (mReservationData.getReservationOptions() != null && mReservationData.getReservationOptions().isSavingsApplicable()) {
            reservationDetails.setSavingsApplicable(mReservationData.getReservationOptions().isSavingsApplicable());
        }
        reservationDetails.setOptedInPush(getOptedInPush());
        reservationDetails.setOptedInEmailPromotions(mReservationData.isOptedInEmail());
        reservationDetails.setLoyaltyIndicator(mReservationData.getLoyaltyIndicator());
        if (!TextUtils.isEmpty(mReservationData.getPartnerID())) {
            reservationDetails.setPartnerId(mReservationData.getPartnerID());
        }

        List<ProductsDetails> safetyList = mReservationData.getSafetySeats();
        List<ProductsDetails> boxesList = mReservationData.getBoxesProducts();
        List<ProductsDetails> productsList = mReservationData.getGeneralProducts();
        // Redemption products are sent together with the general products.
        if (mReservationData.getSelectedRedemptionProducts() != null) {
            productsList.addAll(mReservationData.getSelectedRedemptionProducts());
        }

        if (AppUtil.isCostControlEligible(mReservationData)
                && !TextUtils.isEmpty(mReservationData.getCostControlCode())) {
            reservationDetails.setCostControlCode(mReservationData.getCostControlCode());
        }

        // The split is forced to allow splitting before it is attached.
        SplitBillOptionsData splitBillOptionsData = mReservationData.getSplitBillOptionsData();
        if (null != splitBillOptionsData && !AppUtil.isEmpty(splitBillOptionsData.getCardDetails())
                && !TextUtils.isEmpty(splitBillOptionsData.getSplitOnBasis())) {
            splitBillOptionsData.setAllowSplitBill(true);
            reservationDetails.setSplitBillOptionsData(splitBillOptionsData);
        }

        setSelectedProducts(reservationDetails, safetyList, productsList, boxesList);
        setCoveragesDetails(reservationDetails);
        reservationDetails.setFulfillmentDetails(mReservationData.getFulfillmentDetails());
        ReservationRequest reservationRequest = getReservationRequest(reservationDetails);
        reservationRequest.setEnhancedCustomer(mReservationData.getEnhancedCustomer());

        // Transaction profiler
        if (mReservationData.isUsingPrepay() && mReservationData.getCcks() != 0
                && mReservationData.getWalletDetails() == null && !ReservationActivity.isFromModifyReservation) {
            // Added only for prepaid new reservations paid by card with a non-zero card keystroke
            // count. Signed-in or recognised users send only that count. Anonymous users also send
            // the stored name totals plus this screen's own counts.
            int firstNameKeyStrokes = mReservationData.getFnks() + fNameKeyStroke;
            int lastNameKeyStrokes = mReservationData.getLnks() + lNameKeyStroke;

            reservationRequest.setTransactionProfiler(AppUtil.isUserAuthOrRecognized() ?
                    new TransactionProfiler(mReservationData.getCcks()) :
                    new TransactionProfiler(mReservationData.getCcks(), firstNameKeyStrokes, lastNameKeyStrokes));
        }

        if (ReservationActivity.isFromModifyReservation) {
            startRequest(new ReservationService(2, reservationRequest, this));
        } else {
            if (mRateTermsView.getVisibility() == View.VISIBLE) {
                sendGAEvents(true, GAConstants.ACTION_DATA_TERMS_ACCEPTED,
                        AppUtil.isUserAuthenticated() ? "Authenticated" : "Anonymous");
            }
            isFromCreateResFlow = true;
            startRequestWithCaptcha(new ReservationService(1, reservationRequest, this));
        }
    }


    /**
     * Prepaid requests carry the pass-through prepay info plus a card or a wallet. A card in
     * ReservationData wins, then a wallet, and with neither the request is built with a null card.
     * Pay-later requests carry travel and FTP data and attach the card only when it is not marked
     * primary.
     */
    private ReservationRequest getReservationRequest(ReservationDetails reservationDetails) {
        FrequentTravelerProgram frequentTravelerProgram = getFTPDetails();
        TravelInfo travelInfo = getTravelInfo();
        CardDetails cardDetails = mReservationData.getCardDetails();

        ReservationRequest reservationRequest = null;
        if (mReservationData.isUsingPrepay()) {
            PassThruPrepayInfo passInfo = getPassThroughPrePayInfo();

            if (isFromModifyReservation) {
                // on modify the card details are not sent
                mReservationData.setCardDetails(null);
                cardDetails = null;
            }
            if (cardDetails != null) {
                CardDetails passThroughCardDetail = getCardDetails(cardDetails);
                reservationRequest = new ReservationRequest(reservationDetails, frequentTravelerProgram, travelInfo, passInfo,
                        passThroughCardDetail);
            } else if (mReservationData.getWalletDetails() != null) {
                WalletDetails passThroughWalletDetail =
                        getWalletDetails(mReservationData.getWalletDetails());
                reservationRequest = new ReservationRequest(reservationDetails, frequentTravelerProgram, travelInfo,
                        passInfo, passThroughWalletDetail);
            }

            // With neither a card nor a wallet stored, this replaces any request built above with
            // one that has a null card.
            if (mReservationData.getCardDetails() == null && mReservationData.getWalletDetails() == null) {
                reservationRequest = new ReservationRequest(reservationDetails, frequentTravelerProgram, travelInfo,
                        passInfo, cardDetails);
            }
        } else {
            reservationRequest = new ReservationRequest(reservationDetails, frequentTravelerProgram, travelInfo);
            if (cardDetails != null && !cardDetails.isPrimary()) {
                reservationRequest.setCardDetails(cardDetails);
            }
        }
        return reservationRequest;
    }


    /**
     * Copies the wallet into a new WalletDetails for the request, with the estimated total as
     * amount. An expiration whose slash sits at index 1 gains a leading zero, so "5/27" becomes
     * "05/27", and that value is also the DPAN expiration. "MasterCard" is sent as "CM", "PayPal"
     * leaves the card type unset, and other types pass through unchanged.
     */
    private WalletDetails getWalletDetails(WalletDetails walletDetails) {
        WalletDetails walletDetail = new WalletDetails();
        walletDetail.setMaskedCreditCardNo(walletDetails.getMaskedCreditCardNo());
        walletDetail.setAmount(mReservationData.getEstimatedTotal());
        String expDate = walletDetails.getExpirationDate();
        if (!TextUtils.isEmpty(expDate)
                && expDate.contains("/") && expDate.indexOf('/') == 1) {
            expDate = "0" + walletDetails.getExpirationDate();
        }
        walletDetail.setExpirationDate(expDate);
        if (!TextUtils.isEmpty(walletDetails.getCardType())) {
            if (walletDetails.getCardType().equals("MasterCard")) {
                walletDetail.setCardType("CM");
            } else if (!walletDetails.getCardType().equalsIgnoreCase("PayPal")) {
                walletDetail.setCardType(walletDetails.getCardType());
            }
            walletDetail.setExpressCheckoutType(getExpressCheckoutType(walletDetails.getCardType()));
        }
        walletDetail.setBillingAddress(walletDetails.getBillingAddress());
        walletDetail.setCcNumber(walletDetails.getCcNumber());
        walletDetail.setLocale(AppUtil.getClientLanguageCode());
        walletDetail.setDpanExpDate(expDate);
        walletDetail.setAuthCode(mReservationData.getAuthCode());

        // PayPal wallets also copy their agreement, request and customer IDs and the DPAN flag.
        if (walletDetails.getCardType().equalsIgnoreCase("PayPal")) {
            walletDetail.setBillingAgreementId(walletDetails.getBillingAgreementId());
            walletDetail.setRequestId(walletDetails.getRequestId());
            walletDetail.setCustomerId(walletDetails.getCustomerId());
            walletDetail.setDpan(walletDetails.isDpan());
        }
        if (!TextUtils.isEmpty(walletDetails.getPreCheckoutTransactionId())) {
            walletDetail.setPreCheckoutTransactionId(walletDetails.getPreCheckoutTransactionId());
        }
        return walletDetail;
    }


    /**
     * Builds the card for the request. A saved card sends only its last four digits; a number
     * shorter than four characters is sent as it is. A single-digit month is zero-padded, so month
     * "7" and year "27" give "07/27". The charge amount is the estimated total.
     */
    private CardDetails getCardDetails(CardDetails cardDetails) {
        CardDetails passThroughCardDetails = new CardDetails();
        passThroughCardDetails.setBillingAddress(cardDetails.getBillingAddress());
        if (bundle.getBoolean("SAVED_CREDIT_CARD")) {
            String cardNumber = cardDetails.getCardNumber();
            passThroughCardDetails.setCardNumber(!TextUtils.isEmpty(cardNumber) && cardNumber.length() >= 4 ? cardDetails.getCardNumber().
                    substring(cardNumber.length() - 4) : cardNumber);
        } else {
            passThroughCardDetails.setCardNumber(cardDetails.getCardNumber());
        }

        String expMonth = cardDetails.getExpMonth().length() == 1 ? "0" + cardDetails.getExpMonth() :
                cardDetails.getExpMonth();
        passThroughCardDetails.setExpirationDate(expMonth + "/" + cardDetails.getExpYear());
        passThroughCardDetails.setCardTypeCode(cardDetails.getCardTypeCode());
        passThroughCardDetails.setSecurityCode(cardDetails.getSecurityCode());
        passThroughCardDetails.setAmount(mReservationData.getEstimatedTotal());
        passThroughCardDetails.setCreditCardToken(cardDetails.getCreditCardToken());

        return passThroughCardDetails;
    }


    /**
     * Copies the prepay terms into the request with the type fixed at "Y"; without prepay info an
     * empty object is returned.
     */
    private PassThruPrepayInfo getPassThroughPrePayInfo() {
        PassThruPrepayInfo passInfo = new PassThruPrepayInfo();
        PrepayInfo prepayInfo = mReservationData.getPrepayInfo();
        if (prepayInfo != null) {
            passInfo.setReservationCurrency(AppUtil.getCurrencyCode(mReservationData, mReservationData.getReservationOptionsResponse().getReservationRatesDetails()));
            passInfo.setAmount(prepayInfo.getAmount());
            passInfo.setNoShowFee(prepayInfo.getNoShowFee());
            passInfo.setCancellationFee(prepayInfo.getCancellationFee());
            passInfo.setType("Y");
            passInfo.setBalanceAmount(prepayInfo.getBalanceAmount());
        }
        return passInfo;
    }


    /**
     * Travel info is sent only for a real airline, meaning any code but the placeholder; otherwise
     * null.
     */
    private TravelInfo getTravelInfo() {
        TravelInfo travelInfo = null;
        if (airlineInfoData != null && !airlineInfoData.getAirlineCode().equalsIgnoreCase("00")) {
            travelInfo = new TravelInfo();
            travelInfo.setFlightCode(airlineInfoData.getAirlineCode());
            travelInfo.setFlightNumber(airlineInfoData.getFlightNumber());
        }
        return travelInfo;
    }


    /**
     * FTP data is sent only when the current partner has a membership number; otherwise null.
     */
    private FrequentTravelerProgram getFTPDetails() {
        FrequentTravelerProgram frequentTravelerProgram = null;
        if (partnerInfoData != null && !TextUtils.isEmpty(partnerInfoData.getMembershipNumber())) {
            frequentTravelerProgram = new FrequentTravelerProgram();
            frequentTravelerProgram.setPartnerCode(partnerInfoData.getPartnerId());
            frequentTravelerProgram.setMembershipNumber(partnerInfoData.getMembershipNumber());
        }
        return frequentTravelerProgram;
    }


    private void setCoveragesDetails(ReservationDetails reservationDetails) {
        reservationDetails.setSelectedCoverages(AppUtil.getCoverageListForRequest(mReservationData.getSelectedCoverages()));
    }


    /**
     * Products are left out when safety seats and general products are both null. Otherwise safety
     * seats, boxes and general products are merged into one ProductsDetails. It is attached only
     * when at least one of the three lists has entries.
     */
    private void setSelectedProducts(ReservationDetails reservationDetails, List<ProductsDetails> safetyList,
                                     List<ProductsDetails> productsList, List<ProductsDetails> boxesList) {
        if (safetyList == null && productsList == null) {
            reservationDetails.setSelectedProducts(null);
        } else {
            ProductsDetails productsDetails = getSafetyList(new ProductsDetails(), safetyList);
            productsDetails = getBoxesList(productsDetails, boxesList);
            productsDetails = getGeneralProducts(productsDetails, productsList);
            if ((safetyList != null && !safetyList.isEmpty()) || (productsList != null &&
                    !productsList.isEmpty()) || (boxesList != null && !boxesList.isEmpty()))
                reservationDetails.setSelectedProducts(productsDetails);
        }
    }


    /**
     * New reservations send the general products as they are; the modify flow sends trimmed
     * copies.
     */
    private ProductsDetails getGeneralProducts(ProductsDetails productsDetails, List<ProductsDetails> productsList) {
        if (productsList != null && !productsList.isEmpty()) {
            if (ReservationActivity.isFromModifyReservation) {
                List<ProductsDetails> productsDetailsList =
                        getSelectedGeneralProdForModifyRes(productsList);
                productsDetails.setGeneralProducts(productsDetailsList);
            } else {
                productsDetails.setGeneralProducts(productsList);
            }
        }
        return productsDetails;
    }


    /**
     * Copies only the code, quantity, name, type and redemption details into fresh objects, so no
     * other field of the selected products is sent with a modification.
     */
    private List<ProductsDetails> getSelectedGeneralProdForModifyRes(List<ProductsDetails> productsList) {
        List<ProductsDetails> productsDetailsList = new ArrayList<>();
        for (ProductsDetails details : productsList) {
            ProductsDetails productsDetails = new ProductsDetails();
            productsDetails.setProductCode(details.getProductCode());
            productsDetails.setQuantity(details.getQuantity());
            productsDetails.setProductName(details.getProductName());
            productsDetails.setProductType(details.getProductType());
            if (details.getRedemptionDetails() != null) {
                productsDetails.setRedemptionDetails(details.getRedemptionDetails());
            }
            productsDetailsList.add(productsDetails);
        }
        return productsDetailsList;
    }


    /**
     * Safety seats follow the same rule as general products.
     */
    private ProductsDetails getSafetyList(ProductsDetails productsDetails, List<ProductsDetails> safetyList) {
        if (safetyList != null && !safetyList.isEmpty()) {
            if (ReservationActivity.isFromModifyReservation) {
                List<ProductsDetails> safetyProdList = getSelectedSafetySeatsForModRes(safetyList);
                productsDetails.setSafetySeats(safetyProdList);
            } else {
                productsDetails.setSafetySeats(safetyList);
            }
        }
        return productsDetails;
    }


    /**
     * Boxes reuse the safety-seat trimming helper in the modify flow.
     */
    private ProductsDetails getBoxesList(ProductsDetails productsDetails, List<ProductsDetails> boxesList) {
        if (boxesList != null && !boxesList.isEmpty()) {
            if (ReservationActivity.isFromModifyReservation) {
                List<ProductsDetails> boxesProdList = getSelectedSafetySeatsForModRes(boxesList);
                productsDetails.setBoxesProducts(boxesProdList);
            } else {
                productsDetails.setBoxesProducts(boxesList);
            }
        }
        return productsDetails;
    }


    private List<ProductsDetails> getSelectedSafetySeatsForModRes(List<ProductsDetails> safetyList) {
        List<ProductsDetails> productsDetailsList = new ArrayList<>();
        for (ProductsDetails details : safetyList) {
            ProductsDetails productsDetails = new ProductsDetails();
            productsDetails.setProductCode(details.getProductCode());
            productsDetails.setQuantity(details.getQuantity());
            productsDetails.setProductName(details.getProductName());
            productsDetails.setProductType(details.getProductType());
            if (details.getRedemptionDetails() != null) {
                productsDetails.setRedemptionDetails(details.getRedemptionDetails());
            }
            productsDetailsList.add(productsDetails);
        }
        return productsDetailsList;
    }


    /**
     * Authenticated users send the state of the push switch as "Y" or "N". Recognised users, or
     * anyone with a membership ID, send the stored opt-in in the same form. Everyone else sends
     * null.
     */
    private String getOptedInPush() {
        String optInFlag = null;
        boolean isAuthAvailable = AppUtil.isUserAuthenticated();
        if (isAuthAvailable) {
            optInFlag = mNotificationCheckBox.isChecked() ? "Y" : "N";
        } else {
            if (!TextUtils.isEmpty(mReservationData.getMembershipID()) || AppUtil.isUserRecognized()) {
                optInFlag = mReservationData.getOptInPush() ? "Y" : "N";
            }
        }
        return optInFlag;
    }


    /**
     * Dispatches by response type after the base handling. A vehicle search is cached and opens
     * the vehicle class screen. A reservation goes to handleReservationResponse, and help terms
     * open in a dialog. An options response finishes the frequent-traveler check. Progress is
     * dismissed for any non-null response.
     */
    @Override
    public void onSuccessResponse(Object responseObject) {
        super.onSuccessResponse(responseObject);

        if (responseObject != null) {
            if (responseObject instanceof FindVehiclesToBookResponse) {
                FindVehiclesToBookResponse response = (FindVehiclesToBookResponse) responseObject;
                ReservationData.getInstance().setFindVehiclesToBookResponse(response);
                bundle.putBoolean("shouldKeepBackStack", true);
                mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.VEHICLE_CLASS, bundle);
            } else if (responseObject instanceof ReservationResponseDetails) {
                handleReservationResponse(responseObject);
            } else if (responseObject instanceof HelpCMSResponse) {
                super.onSuccessResponse(responseObject);
                HelpCMSResponse response = (HelpCMSResponse) responseObject;
                if (!TextUtils.isEmpty(response.getTermsnCondition())) {
                    showRateTermsWebViewDialog(response.getTermsnCondition());
                }
            } else if (responseObject instanceof ReservationOptionsResponse) {
                // When the options response confirms a membership number, it and any bonus message
                // are stored on the selected partner. A message is shown first, and its OK
                // continues to the reservation; otherwise the reservation follows at once. With no
                // membership number in the response, no reservation request is sent from here.
                mReservationData = ReservationData.getInstance();
                ReservationOptionsResponse response = (ReservationOptionsResponse) responseObject;
                mReservationData.setFulfillmentDetails(response.getFulfillmentDetails());

                if (response.getFrequentTravelerProgram() != null && !TextUtils.isEmpty(response.getFrequentTravelerProgram().getMembershipNumber())) {
                    PartnerInfoData partnerInfoData = (PartnerInfoData) mSPFtpPartner.getSelectedItem();
                    partnerInfoData.setMembershipNumber(response.getFrequentTravelerProgram().getMembershipNumber());
                    partnerInfoData.setBonusMilesMessage(response.getFrequentTravelerProgram().getBonusMilesMessage());
                    mReservationData.setPartnerInfoData(partnerInfoData);
                    if (!TextUtils.isEmpty(response.getFrequentTravelerProgram().getBonusMilesMessage())) {
                        showFTPMessage(response.getFrequentTravelerProgram().getBonusMilesMessage());
                    } else callCreateReservationService();
                }
            }
            mIConfirmAndPayView.dismissProgress();
        }
    }


    /**
     * Non-cancelable notice with the message AppUtil builds from the code; OK continues to the
     * reservation request.
     */
    private void showFTPMessage(String fptcode) {
        if (!TextUtils.isEmpty(fptcode)) {

            DialogData mDialogData = new DialogData();
            mDialogData.setCancelable(false);
            mDialogData.setTitleIcon(R.drawable.ic_alert);
            mDialogData.setGravity(true);
            mDialogData.setMessage(AppUtil.getFTPMessage(mReservationActivity, fptcode));
            mDialogData.setPositiveBtnText(mContext.getString(R.string.txt_btn_ok));
            mDialogData.setPositiveBtnClick((dialog, which) -> {
                dialog.dismiss();
                callCreateReservationService();
            });
            CustomAlertDialog customAlertDialog = new CustomAlertDialog();
            customAlertDialog.setCustomAlertDialog(mDialogData);
            customAlertDialog.show(mReservationActivity.getSupportFragmentManager(), "TAG");
        }
    }


    /**
     * Handle reservation response.
     *
     * @param response the response
     */
    private void handleReservationResponse(Object response) {
        // Signed-in or recognised users get their reservation list refreshed.
        if (AppUtil.isUserAuthOrRecognized()) {
            retrieveReservationList();
        }
        mIConfirmAndPayView.dismissProgress();
        BoolUtils.resetGSTransactionID();
        // Clearing the CS details stops cyberSourceProfilingFlow from profiling again on a later
        // resume.
        mReservationData.getReservationOptionsResponse().setCSDetails(null);
        // set values which shown on completion screen
        final ReservationResponseDetails reservationResponse = (ReservationResponseDetails) response;
        // A product that used redemption credits triggers a profile refresh.
        if (callRetrieveProfile(reservationResponse.getReservationDetails().getProducts())) {
            retrieveProfile();
        }
        // The confirmation number, revenue total and fulfillment details are stored for the
        // completion screen.
        mReservationData.setConfirmationNumber(reservationResponse.getReservationDetails().getBasicDetails().getConfirmationNumber());
        mReservationData.setReservationRevenueTotal(reservationResponse.getReservationDetails().getRates().getTotals().getRevenueReservationTotal());
        mReservationData.setFulfillmentDetails(reservationResponse.getReservationDetails().getFulfillmentDetails());
        Intent mIntent = new Intent(mReservationActivity, ReservationCompleteActivity.class);
        mIntent.putExtra("is_show_etoll", true);
        mIntent.putExtra("isModify", isFromModifyReservation);
        mIntent.putExtra("reservationresponse", reservationResponse.getReservationDetails());
        mIntent.putExtra("newReservation", true);
        mIntent.putExtra("isFromCreateResFlow", isFromCreateResFlow);
        mReservationActivity.startActivity(mIntent);
        // The activity finishes before the analytics below run; they use only data already
        // captured.
        mReservationActivity.finish();
        // This branch reads the static ReservationActivity flag. The intent extra and the
        // Ixleza and Firebase branches below read the instance field isFromModifyReservation.
        if (ReservationActivity.isFromModifyReservation) {
            LocalyticsUtil.trackCreateResToLocalytics(mReservationData,
                    false, true,
                    LocalyticsUtil.getLTVInCent(mModifiedTotal, mExistingTotal));
            GATracker.getInstance().trackEvent("modify-reservation-data-capture",
                    "Apply Modification",
                    "Modified Reservation", 1L);
        } else {
            // Anonymous users keep the confirmation number in preferences.
            if (!AppUtil.isUserAuthOrRecognized()) {
                PreferenceManager.putString("confirmationNumber",
                        reservationResponse.getReservationDetails().getBasicDetails().getConfirmationNumber());
            }
            LocalyticsUtil.trackCreateResToLocalytics(mReservationData,
                    false, false,
                    LocalyticsUtil.getLTVInCent(true,
                            mReservationData.getReservationRevenueTotal()));

        }
        // Custom dimension 122 records Offline when the response reports IMS down and Online
        // otherwise; dimension 128 carries the profiling status.
        SparseArray<String> mCustomDimensions = new SparseArray<>();
        if (reservationResponse.getImsStatus() != null && reservationResponse.getImsStatus().isImsDown()) {
            mCustomDimensions.put(122, "Offline");
        } else {
            mCustomDimensions.put(122, "Online");
        }
        mCustomDimensions.put(128,
                String.valueOf(tmxStatusCode));
        GATracker.getInstance().trackEvent("Avis Now Events",
                                           "CreateReservation",
                                           reservationResponse.getReservationDetails().getBasicDetails().getConfirmationNumber(),
                                           mCustomDimensions);
        // New reservations send purchase events, and modifications send the modify event along
        // with the previous total.
        if (!isFromModifyReservation && reservationResponse.getReservationDetails() != null && mReservationData != null) {
            IxlezaSdkTracker.Companion.getInstance().trackPurchaseEvent(reservationResponse.getReservationDetails(), mReservationData);
        }
        if (!isFromModifyReservation && reservationResponse.getReservationDetails() != null) {
            FireBaseTracker.getInstance().trackReservationTransactionEvent(reservationResponse.getReservationDetails(), "purchase", FireBaseConstants.FAPageType.CHECKOUT.getValue());
        } else {
            FireBaseTracker.trackModifyReservationFA(reservationResponse, mReservationActivity.getReservationResponseDetails(), mEstimatedTotal);
        }
    }


    /**
     * Searches the booked reservation's general products and safety seats for redeemed credits;
     * false when the reservation has no products.
     */
    private boolean callRetrieveProfile(ProductsDetails productsDetails) {
        boolean mIsRedeemedCredit = false;
        if (productsDetails != null) {
            List<ProductsDetails> productsDetailsLists = new ArrayList<>();
            if (productsDetails.getGeneralProducts() != null && !productsDetails.getGeneralProducts().isEmpty()) {
                productsDetailsLists.addAll(productsDetails.getGeneralProducts());
            }
            if (productsDetails.getSafetySeats() != null && !productsDetails.getSafetySeats().isEmpty()) {
                productsDetailsLists.addAll(productsDetails.getSafetySeats());
            }
            mIsRedeemedCredit = getProductRedemptionDetails(productsDetailsLists);
        }
        return mIsRedeemedCredit;
    }


    /**
     * Stops at the first product whose redeemed quantity parses above zero.
     */
    private boolean getProductRedemptionDetails(List<ProductsDetails> productsDetailsList) {
        boolean mIsRedeemedCredit = false;
        for (ProductsDetails productsDetails : productsDetailsList) {
            final RedemptionDetails redemptionDetails = productsDetails.getRedemptionDetails();
            if (redemptionDetails != null) {
                final String ucc = redemptionDetails.getRedeemedQuantity();
                if (!TextUtils.isEmpty(ucc) && (Integer.parseInt(ucc) > 0)) {
                    mIsRedeemedCredit = true;
                    break;
                }
            }
        }

        return mIsRedeemedCredit;
    }



    /**
     * Called when the user cancels the progress shown by sendCreateReservationRequest.
     */
    @Override
    public void onCancelRequest() {
        cancelRequest();
    }


    /**
     * Set credit card icon.
     *
     * @param strCardType the credit card type
     */
    private void setCCIcon(String strCardType) {
        // Maps display names and two-letter codes to icons; unknown types get the generic card
        // icon.
        switch (strCardType) {
            case "Visa":
            case "CX":
                mIvCCType.setImageResource(R.drawable.ic_visa);
                break;
            case "MasterCard":
            case "CM":
            case "Master":
                mIvCCType.setImageResource(R.drawable.ic_mastercard_small);
                break;
            case "Discover":
            case "CS":
                mIvCCType.setImageResource(R.drawable.ic_discover_small);
                break;
            case "American Express":
            case "CA":
                mIvCCType.setImageResource(R.drawable.ic_american_express_small);
                break;
            // The PayPal logo is wider, so the image width is set to 250 pixels.
            case "Y":
            case "PayPal":
                mIvCCType.getLayoutParams().width = 250;
                mIvCCType.setImageResource(R.drawable.ic_paypal);
                break;
            default:
                mIvCCType.setImageResource(R.drawable.ic_credit_card_small);
        }
    }


    /**
     * Gets express checkout card type.
     *
     * @param strCardType the credit card type
     * @return expressCheckoutCardType (Visa - V, MasterCard - M, American Express - A, Paypal - Y)
     */
    private String getExpressCheckoutType(String strCardType) {
        // Types not listed, Discover among them, give an empty string.
        String expressCheckoutCardType = "";
        switch (strCardType) {
            case "Visa":
            case "CX":
                expressCheckoutCardType = "V";
                break;
            case "MasterCard":
            case "CM":
            case "Master":
                expressCheckoutCardType = "M";
                break;
            case "American Express":
            case "CA":
                expressCheckoutCardType = "A";
                break;
            case "PayPal":
                expressCheckoutCardType = "Y";
        }
        return expressCheckoutCardType;
    }



    /**
     * Show error message
     *
     * @param errorMessage the error message
     */
    private void showError(String errorMessage) {
        // Alert whose OK finishes this activity and returns to HomeActivity, reordered to the
        // front if it is already running, with the search-reservation flag and tab 2.
        if (mReservationActivity != null) {
            DialogData mDialogData = new DialogData();
            mDialogData.setIcon(R.drawable.ic_alert);
            mDialogData.setMessage(errorMessage);

            mDialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_btn_ok));
            mDialogData.setPositiveBtnClick((dialog, which) -> {
                dialog.dismiss();
                Intent mIntent = new Intent(mReservationActivity, HomeActivity.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mIntent.putExtra("showSearchReservation", true);
                mIntent.putExtra("tab", 2);
                mReservationActivity.startActivity(mIntent);
                mReservationActivity.finish();
            });
            UIUtil.showAlertDialog(mReservationActivity, mDialogData);
        }
    }


    /**
     * Shows profile names and contact details. Contact info entered on the contact screen is shown
     * once and its flag cleared. Then the profile from CustomerProfileData, when BoolUtils reports
     * the profile call, or the stored DB profile, for signed-in users, is applied on top.
     */
    private void checkIfDataExists() {
        if (BoolUtils.isProfileInfoCalled()) {
            if (BoolUtils.isContactInfoCalled()) {
                PersonalDetails personalDetails = new PersonalDetails();
                personalDetails.setFirstName(mReservationData.getFirstName());
                personalDetails.setLastName(mReservationData.getLastName());
                List<Email> emails = new ArrayList<>();
                Email email = new Email();
                email.setEmail(mReservationData.getEmail());
                emails.add(email);
                personalDetails.setEmails(emails);
                List<PhoneNumber> phoneNumbers = new ArrayList<>();
                PhoneNumber phoneNumber = new PhoneNumber();
                phoneNumber.setPhoneNumber(mReservationData.getPhoneNumber());
                phoneNumbers.add(phoneNumber);
                personalDetails.setPhoneNumbers(phoneNumbers);
                setCustomerProfileData(personalDetails);
                BoolUtils.setIsContactInfoCalled(false);
            }
            if (customer != null && customer.getPersonalDetails() != null) {
                setCustomerProfileData(customer.getPersonalDetails());
            }

        } else if (AppUtil.isUserAuthOrRecognized()) {
            if (BoolUtils.isContactInfoCalled()) {
                PersonalDetails personalDetails = new PersonalDetails();
                personalDetails.setFirstName(mReservationData.getFirstName());
                personalDetails.setLastName(mReservationData.getLastName());
                List<Email> emails = new ArrayList<>();
                Email email = new Email();
                email.setEmail(mReservationData.getEmail());
                emails.add(email);
                personalDetails.setEmails(emails);
                List<PhoneNumber> phoneNumbers = new ArrayList<>();
                PhoneNumber phoneNumber = new PhoneNumber();
                phoneNumber.setPhoneNumber(mReservationData.getPhoneNumber());
                phoneNumbers.add(phoneNumber);
                personalDetails.setPhoneNumbers(phoneNumbers);
                setCustomerProfileData(personalDetails);
                BoolUtils.setIsContactInfoCalled(false);
            }
            if (DBManager.getInstance(mReservationActivity).getPersonalDetails() != null) {
                setCustomerProfileData(DBManager.getInstance(mReservationActivity).getPersonalDetails());
            }
        }
    }


    /**
     * Applies a profile to the contact fields. A first name locks the name field showing first and
     * last name, and a membership ID turns the last-name field into a locked membership field.
     * Values go into ReservationData only where it has none. Email and phone come from the first
     * entries of the customer's profile, not from the argument.
     */
    private void setCustomerProfileData(PersonalDetails personalDetails) {
        if (personalDetails != null) {
            if (!TextUtils.isEmpty(personalDetails.getFirstName())) {
                // show first name from customer profile
                mETFirstName.setText(personalDetails.getFirstName().concat(" ").concat(personalDetails.getLastName()));
                mMaskedFirstName = personalDetails.getFirstName();
                mETFirstName.setEnabled(false);
                mCVFirstName.setBackgroundColor(
                        ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
                mLLFirstName.setBackgroundResource(R.drawable.cardview_border);
                mViewFirstName.setVisibility(View.VISIBLE);
                mTVFirstName.setText(mReservationActivity.getResources().getString(R.string.txt_name));
                mTVContactHeader.setText(R.string.txt_edit_your_information);
                mTVAvisPreferredHeading.setVisibility(View.GONE);
                if (TextUtils.isEmpty(mReservationData.getFirstName())) {
                    mReservationData.setFirstName(personalDetails.getFirstName());
                }
            }
            if (!TextUtils.isEmpty(mReservationData.getMembershipID())) {
                // show membership id from customer profile
                mMaskedLastName = mReservationData.getMembershipID();
                mTVLastNameWizard.setText(mReservationActivity.getResources().getString(R.string.txt_wizard_number));
                mETLastName.setEnabled(false);
                mCVLastName.setBackgroundColor(
                        ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
                mLLLastName.setBackgroundResource(R.drawable.cardview_border);
            }
            // When a membership ID exists, the last-name field shows it instead of the last name.
            if (!TextUtils.isEmpty(personalDetails.getLastName())) {
                if (TextUtils.isEmpty(mReservationData.getLastName())) {
                    mReservationData.setLastName(personalDetails.getLastName());
                }
                if (AppUtil.isUserAuthOrRecognized() && !TextUtils.isEmpty(mMaskedLastName)) {
                    mETLastName.setText(mReservationData.getMembershipID());
                } else {
                    if (ReservationData.getInstance().getMembershipID() != null) {
                        mETLastName.setText(mReservationData.getMembershipID());
                    }
                }
            }
            if (customer != null && customer.getPersonalDetails() != null) {
                List<Email> emailList = customer.getPersonalDetails().getEmails();
                if (emailList != null && !emailList.isEmpty()) {
                    String email = emailList.get(0).getEmail();
                    // Set Email
                    mETEmailId.setText(email);
                    if (TextUtils.isEmpty(mReservationData.getEmail())) {
                        mReservationData.setEmail(email);
                    }
                }
                List<PhoneNumber> phoneNumberList = customer.getPersonalDetails().getPhoneNumbers();
                if (phoneNumberList != null && !phoneNumberList.isEmpty()) {
                    String phoneNumber = phoneNumberList.get(0).getPhoneNumber();
                    // Set Phone
                    mETPhoneNumber.setText(phoneNumber);
                    if (TextUtils.isEmpty(mReservationData.getPhoneNumber())) {
                        mReservationData.setPhoneNumber(phoneNumber);
                    }
                }
            }
        }
    }


    /**
     * Set view data.
     */
    private void setData() {
        mReservationActivity.setToolbarTitle(
                mReservationActivity.getResources().getString(R.string.title_contact_information));
        // The first name prefers the profile value captured by setCustomerProfileData. The
        // last-name field prefers the membership ID, then the customer info's membership ID with a
        // combined name in the first field, then the stored last name.
        if (!TextUtils.isEmpty(mMaskedFirstName)) {
            mETFirstName.setText(mMaskedFirstName);
        } else if (ReservationData.getInstance().getFirstName() != null) {
            mETFirstName.setText(ReservationData.getInstance().getFirstName().trim());
        }

        if (!TextUtils.isEmpty(mMaskedLastName)) {
            mETLastName.setText(mMaskedLastName);
            mCVLastName.setBackgroundColor(
                    ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
        } else if (ReservationData.getInstance().getCustomerInfo() != null &&
                !TextUtils.isEmpty(ReservationData.getInstance().getCustomerInfo().getMembershipId())) {
            mETLastName.setText(ReservationData.getInstance().getCustomerInfo().getMembershipId());
            mTVLastNameWizard.setText(mReservationActivity.getResources().getString(R.string.txt_wizard_number));
            mTVFirstName.setText(mReservationActivity.getResources().getString(R.string.txt_name));
            if (!TextUtils.isEmpty(ReservationData.getInstance().getFirstName()) &&
                    !TextUtils.isEmpty(ReservationData.getInstance().getLastName())) {
                mETFirstName.setText(ReservationData.getInstance().getFirstName().concat(" ").concat(ReservationData.getInstance().getLastName()));
            }
        } else {
            if (!TextUtils.isEmpty(ReservationData.getInstance().getLastName())) {
                mETLastName.setText(ReservationData.getInstance().getLastName());
            }
        }
        if (ReservationData.getInstance().getEmail() != null) {
            mETEmailId.setText(ReservationData.getInstance().getEmail());
        }
        if (ReservationData.getInstance().getPhoneNumber() != null) {
            mETPhoneNumber.setText(mReservationData.getPhoneNumber());
        }

        // Anonymous users with a membership ID cannot change their email or phone.
        if (!AppUtil.isUserAuthOrRecognized() && mReservationData != null && mReservationData.getMembershipID() != null) {
            mETEmailId.setEnabled(false);
            mLLEmail.setBackgroundColor(
                    ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
            mCVEmail.setBackgroundResource(R.drawable.cardview_border);
            mETPhoneNumber.setEnabled(false);
            mLLPhoneNumber.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
            mCVPhoneNumber.setBackgroundResource(R.drawable.cardview_border);
        } else {
            mETEmailId.setEnabled(true);
            mETPhoneNumber.setEnabled(true);
        }

        if (AppUtil.isCostControlEligible(ReservationData.getInstance()) && !TextUtils.isEmpty(mReservationData.getCostControlCode())) {
            mETCostControlValue.setText(mReservationData.getCostControlCode());
        }

        // In the modify flow both name fields are locked.
        if (ReservationActivity.isFromModifyReservation) {
            mETFirstName.setEnabled(false);
            mCVFirstName.setBackgroundColor(
                    ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
            mLLFirstName.setBackgroundResource(R.drawable.cardview_border);
            mTVContactHeader.setText(R.string.txt_edit_your_information);
            mViewFirstName.setVisibility(View.VISIBLE);
            mTVAvisPreferredHeading.setVisibility(View.GONE);
            mETLastName.setEnabled(false);
            mCVLastName.setBackgroundColor(
                    ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
            mLLLastName.setBackgroundResource(R.drawable.cardview_border);
        }

        // The email opt-in row hides when stored preferences already opt in, or in the modify flow
        // when the reservation already opts in. Preferences come from the DB for signed-in users
        // and from the customer for users with only a membership ID. Other users have no
        // preferences to check; whenever the row shows, the switch mirrors the reservation's
        // opt-in.
        boolean isOptInMode = true;
        CommunicationPreferences communicationPreferences = null;
        if (AppUtil.isUserAuthOrRecognized()) {
            communicationPreferences = DBManager.getInstance(mReservationActivity).getCommunicationPreferences();
        } else if (!TextUtils.isEmpty(mReservationData.getMembershipID())) {
            if (customer != null && customer.getCommunicationPreferences() != null) {
                communicationPreferences = customer.getCommunicationPreferences();
            }
        } else {
            isOptInMode = false;
        }
        if (isOptInMode) {
            if (communicationPreferences != null && communicationPreferences.getOptedInEmailPromotions()) {
                mLLEmailOptIn.setVisibility(View.GONE);
            } else if (mReservationData.isOptedInEmail() && ReservationActivity.isFromModifyReservation) {
                mLLEmailOptIn.setVisibility(View.GONE);
            } else {
                mLLEmailOptIn.setVisibility(View.VISIBLE);
                mSwitchEmailOptIn.setChecked(mReservationData.isOptedInEmail());
            }
        } else {
            if (mReservationData.isOptedInEmail() && ReservationActivity.isFromModifyReservation) {
                mLLEmailOptIn.setVisibility(View.GONE);
            } else {
                mLLEmailOptIn.setVisibility(View.VISIBLE);
                mSwitchEmailOptIn.setChecked(mReservationData.isOptedInEmail());
            }
        }
        createCardList(customerData);
    }


    /**
     * Add cards in list which are sent by Customer EP
     *
     * @param customer - Customer Data
     */
    private void createCardList(Customer customer) {
        // Builds the names for the card dialog only when the customer has two or more enhanced
        // cards.
        mCardList = new ArrayList<>();
        //Check if user has more than 1 card details.
        if (customer != null && customer.getEnhancedElements() != null
                && !UIUtil.isEmptyList(customer.getEnhancedElements().getCardDetails())
                && customer.getEnhancedElements().getCardDetails().size() > 1) {
            //add cards in list
            for (CardDetailsEP cardDetailsEp : customer.getEnhancedElements().getCardDetails()) {
                mCardList.add(getCardName(cardDetailsEp));
            }
        }
    }


    /**
     * Joins the nickname, or failing that the card type, then the masked number with no separator,
     * then the primary label for the primary card. For example "Work" and "****1234" give
     * "Work****1234".
     */
    private String getCardName(CardDetailsEP cardDetailsEP) {
        StringBuilder cardName = new StringBuilder();
        if (!TextUtils.isEmpty(cardDetailsEP.getNickName())) {
            cardName.append(cardDetailsEP.getNickName());
        } else if (!TextUtils.isEmpty(cardDetailsEP.getCardType())) {
            cardName.append(cardDetailsEP.getCardType());
        }
        cardName.append(cardDetailsEP.getMaskedCreditCardNo());
        if (cardDetailsEP.isPrimary()) {
            cardName.append(mReservationActivity.getResources().getString(R.string.title_primary));
        }
        return cardName.toString();
    }


    /**
     * Loads customerData and rebuilds the phone and email lists and links from it.
     */
    private void checkMultipleData() {
        customerData = AppUtil.getCustomerData();
        if (customerData != null) {
            checkForPhoneAndEmail();
            getPhoneNumberList(customerData);
            getEmailList(customerData);
        }
    }


    /**
     * Each select-another link shows only when the customer has more than one entry of that kind.
     */
    private void checkForPhoneAndEmail() {
        if (customerData != null && customerData.getEnhancedElements() != null) {
            if (!UIUtil.isEmptyList(customerData.getEnhancedElements().getPhoneNumbers()) && !UIUtil.isEmptyList(customerData.getEnhancedElements().getPhoneNumbers()) && customerData.getEnhancedElements().getPhoneNumbers().size() > 1) {
                mTVAnotherPhoneNumber.setVisibility(View.VISIBLE);
            } else {
                mTVAnotherPhoneNumber.setVisibility(View.GONE);
            }

            if (!UIUtil.isEmptyList(customerData.getEnhancedElements().getEmails()) && !UIUtil.isEmptyList(customerData.getEnhancedElements().getEmails()) && customerData.getEnhancedElements().getEmails().size() > 1) {
                mTVAnotherEmail.setVisibility(View.VISIBLE);
            } else {
                mTVAnotherEmail.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Builds the numbers and, at the same index, a header for each, Primary or Secondary; the
     * phone dialog uses the two lists together.
     */
    private void getPhoneNumberList(Customer customer) {
        mPhoneNumberList = new ArrayList<>();
        mPhoneHeaderList = new ArrayList<>();
        if (customer != null && customer.getEnhancedElements() != null && !UIUtil.isEmptyList(customer.getEnhancedElements().getPhoneNumbers()) && customer.getEnhancedElements().getPhoneNumbers().size() > 1) {
            for (PhoneNumber phoneNumberList : customer.getEnhancedElements().getPhoneNumbers()) {
                mPhoneNumberList.add(phoneNumberList.getPhoneNumber());

                if (phoneNumberList.isPrimary()) {
                    mPhoneHeaderList.add("Primary Number");
                } else {
                    mPhoneHeaderList.add("Secondary Number");
                }
            }
        }
    }


    /**
     * Email list for the dialog, filled only when the customer has more than one email.
     */
    private void getEmailList(Customer customer) {
        mEmailList = new ArrayList<>();
        if (customer != null && customer.getEnhancedElements() != null && !UIUtil.isEmptyList(customer.getEnhancedElements().getEmails()) && customer.getEnhancedElements().getEmails().size() > 1) {
            for (Email emailList : customer.getEnhancedElements().getEmails()) {
                mEmailList.add(emailList.getEmail());
            }
        }
    }


    /**
     * Only authenticated users booking a new reservation see the preferred-benefits line, built
     * from the first card marked primary in customerData.
     */
    private void setPreferredBenefits() {
        if (AppUtil.isUserAuthenticated() && !ReservationActivity.isFromModifyReservation) {
            mTvPreferredBenefits.setVisibility(View.VISIBLE);

            if (customerData != null && customerData.getEnhancedElements() != null && !UIUtil.isEmptyList(customerData.getEnhancedElements().getCardDetails())) {
                List<CardDetailsEP> cardData = customerData.getEnhancedElements().getCardDetails();

                if (!UIUtil.isEmptyList(cardData)) {
                    for (CardDetailsEP card : cardData) {
                        if (card.isPrimary()) {
                            setCardData(card, cardData.size());
                            break;
                        }
                    }
                } else {
                    mTvPreferredBenefits.setVisibility(View.GONE);
                }
            }
        } else {
            mTvPreferredBenefits.setVisibility(View.GONE);
        }
    }


    /**
     * Makes the card ReservationData's card and writes the benefits line. One card gives plain
     * text; several add a link that opens the card selection dialog. The styling spans below need
     * both texts to be at least 18 characters long.
     */
    private void setCardData(CardDetailsEP cardDetails, int size) {
        mReservationData.setCardDetails(cardDetails);
        SpannableStringBuilder str;

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View textView) {
                showCardSelectionDialog(getCardName(cardDetails));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        if (size == 1) {
            final String finalString = String.format(mReservationActivity.getString(R.string.txt_preferred_benifts_1), cardDetails.getCardNumber());
            str = new SpannableStringBuilder(finalString);
        } else {
            final String finalString = String.format(mReservationActivity.getString(R.string.txt_preferred_benifts_2), cardDetails.getCardNumber());
            str = UIUtil.getSpannableText1(mReservationActivity, finalString, R.string.txt_preferred_benifts_clickable, clickableSpan, R.color.colorPrimary);
        }

        // Bold, dark-gray styling for the leading label of the text
        str.setSpan(new StyleSpan(Typeface.BOLD), 0, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mReservationActivity, R.color.color_dark_gray)), 0, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPreferredBenefits.setText(str);
        mTvPreferredBenefits.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Shows the card list. Confirming a position other than 0 stores it and shows the card at that
     * position minus one from customerData, since dialog positions start at 1.
     */
    private void showCardSelectionDialog(String value) {
        DialogData data = new DialogData();
        setSelectedCardData(data, value);
        data.setNegativeBtnClick((dialog, which) -> {
            dialog.dismiss();
        });

        data.setPositiveBtnClick((dialog, which) -> {
            if (data.getSelectedPosition() != 0) {
                mSelectedCardPosition = data.getSelectedPosition();
                int size = customerData.getEnhancedElements().getCardDetails().size();
                setCardData(customerData.getEnhancedElements().getCardDetails().get(mSelectedCardPosition - 1), size);
            }
        });
        data.setShowMultipleAwd(true);
        UIUtil.showAlertDialog(mReservationActivity, data);
    }


    /**
     * Preselects the last chosen card, or the first when none was chosen.
     */
    private void setSelectedCardData(DialogData data, String selectedValue) {
        data.setawdData(mCardList);
        data.setSelectedPosition(mSelectedCardPosition == 0 ? 1 : mSelectedCardPosition);
        data.setSelectedAwd(selectedValue);
        data.setTitle(mReservationActivity.getString(R.string.txt_select_credit_card));
        data.setTitleIcon(R.drawable.ic_change_awd);
        data.setNegativeBtnText(mReservationActivity.getString(R.string.txt_btn_cancel));
        data.setPositiveBtnText(mReservationActivity.getString(R.string.btn_txt_confirm));
    }


    /**
     * Validates the field that gained or lost focus. The email and phone fields also get a watcher
     * that clears masked text. The last-name field gets UIUtil's star-clearing watcher, and the
     * flight field is validated on losing focus.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.edt_email_address_contact:
                validateEmail(hasFocus);
                // Clears a masked ("*") value once the user edits it into something unknown
                mETEmailId.addTextChangedListener(new TextWatcherAdapter() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        super.onTextChanged(s, start, before, count);
                        // With the customer's email list, text still holding "*" that matches no
                        // listed address, ignoring case, is cleared. Without a list, starred text
                        // that differs from the stored email is cleared.
                        if (!UIUtil.isEmptyList(mEmailList)) {
                            boolean isMatched = false;
                            for (int position = 0; position < mEmailList.size(); position++) {
                                if (mETEmailId.getText().toString().trim().equalsIgnoreCase(mEmailList.get(position))) {
                                    isMatched = true;
                                }
                            }

                            if (!isMatched && mETEmailId.getText().toString().trim().contains("*")) {
                                mETEmailId.setText("");
                            }

                        } else if (s.toString().contains("*")) {
                            if (!s.toString().equalsIgnoreCase(mReservationData.getEmail())) {
                                mETEmailId.setText("");
                            }
                        }
                    }
                });
                break;
            case R.id.edt_phn_number_contact:
                validatePhoneNumber(hasFocus);
                mETPhoneNumber.addTextChangedListener(new TextWatcherAdapter() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        super.onTextChanged(s, start, before, count);
                        // Same clearing rule for phone numbers, checked against the customer's
                        // phone list or the stored phone.
                        if (!UIUtil.isEmptyList(mPhoneNumberList)) {
                            boolean isMatched = false;
                            for (int position = 0; position < mPhoneNumberList.size(); position++) {
                                if (mETPhoneNumber.getText().toString().trim().equalsIgnoreCase(mPhoneNumberList.get(position))) {
                                    isMatched = true;
                                }
                            }

                            if (!isMatched && mETPhoneNumber.getText().toString().trim().contains("*")) {
                                mETPhoneNumber.setText("");
                            }
                        } else {
                            if (s.toString().contains("*")) {
                                if (!s.toString().equalsIgnoreCase(mReservationData.getPhoneNumber())) {
                                    mETPhoneNumber.setText("");
                                }
                            }
                        }
                    }
                });
                break;
            case R.id.edt_first_name_contact:
                validateFirstName(hasFocus);
                break;
            case R.id.edt_last_name_contact:
                validateLastName(hasFocus);
                mETLastName.addTextChangedListener(new UIUtil.ClearStarText(mETLastName));
                break;

            case R.id.edt_number:
                // The flight number is checked only when the field loses focus.
                if (!hasFocus) {
                    validateFlightDetails();
                }
                break;
            case R.id.ll_contact_information_layout_contact:
                UIUtil.hideSoftKeyboard(mReservationActivity);
                break;
            default:
                break;
        }
    }


    /**
     * Stores the number on every call. An empty field out of focus reports that the number is
     * required, and 1 to 8 characters report it as incorrect even in focus; anything else returns
     * true. The error label also shows out of focus whenever the regex check fails. For example,
     * "12345" returns false, and an empty field in focus returns true.
     */
    private boolean validatePhoneNumber(boolean isFocus) {
        String phoneNumber = mETPhoneNumber.getText().toString();
        int phoneNumberLength = phoneNumber.length();
        boolean isValidContact;
        mTVErrorPhoneNumber.setVisibility(!isFocus && !RegExUtil.isValidPhone(phoneNumber) ? View.VISIBLE : View.GONE);
        mReservationData.setPhoneNumber(phoneNumber);

        if (TextUtils.isEmpty(phoneNumber) && !isFocus) {
            mTVErrorPhoneNumber.setVisibility(View.VISIBLE);
            mTVErrorPhoneNumber.setText(mReservationActivity.getResources().getString(R.string.txt_required_phone));
            isValidContact = false;
            mLLPhoneNumber.setBackgroundResource(R.drawable.border_red);
        } else if (phoneNumberLength > 0 && phoneNumberLength < 9) {
            mTVErrorPhoneNumber.setVisibility(View.VISIBLE);
            mTVErrorPhoneNumber.setText(mReservationActivity.getResources().getString(R.string.txt_incorrect_phone));
            isValidContact = false;
            mLLPhoneNumber.setBackgroundResource(R.drawable.border_red);
        } else {
            isValidContact = true;
            mLLPhoneNumber.setBackgroundResource(R.drawable.cardview_border);
        }

        return isValidContact;
    }


    /**
     * Trims and stores the name. An empty field with focus asks for focus and scrolls to it; out
     * of focus, an empty field fails with a red border.
     */
    private boolean validateFirstName(boolean isFocus) {
        String firstName = mETFirstName.getText().toString().trim();
        mTVErrorFirstName.setVisibility(!isFocus && TextUtils.isEmpty(firstName) ? View.VISIBLE : View.GONE);
        mReservationData.setFirstName(firstName);

        if (TextUtils.isEmpty(firstName) && isFocus) {
            mETFirstName.requestFocus();
            UIUtil.focusOnView(mSVConfirmPay, mETFirstName);
        }

        if (TextUtils.isEmpty(firstName) && !isFocus) {
            mLLFirstName.setBackgroundResource(R.drawable.border_red);
            return false;
        } else {
            mLLFirstName.setBackgroundResource(R.drawable.cardview_border);
            return true;
        }
    }


    /**
     * Stores the last name only when ReservationData has none, because the field may show the
     * membership ID instead. An empty field out of focus fails.
     */
    private boolean validateLastName(boolean isFocus) {
        String lastName = mETLastName.getText().toString().trim();
        mTVErrorLastName.setVisibility(!isFocus && TextUtils.isEmpty(lastName) ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(mReservationData.getLastName())) {
            mReservationData.setLastName(lastName);
        }

        if (TextUtils.isEmpty(lastName) && !isFocus) {
            mLLLastName.setBackgroundResource(R.drawable.border_red);
            return false;
        } else {
            mLLLastName.setBackgroundResource(R.drawable.cardview_border);
            return true;
        }
    }


    /**
     * Stores the email on every call. An empty or regex-invalid email fails only out of focus,
     * with a required or incorrect message.
     */
    private boolean validateEmail(boolean isFocus) {
        String emailId = mETEmailId.getText().toString();
        mTVErrorEmailId.setVisibility(!isFocus && (TextUtils.isEmpty(emailId) || !RegExUtil.isValidEmail(emailId)) ? View.VISIBLE : View.GONE);
        mReservationData.setEmail(emailId);

        if (TextUtils.isEmpty(emailId) || !RegExUtil.isValidEmail(emailId)) {
            if (!isFocus) {
                if (TextUtils.isEmpty(emailId)) {
                    mTVErrorEmailId.setText(mReservationActivity.getResources().getString(R.string.txt_required_email));
                } else {
                    mTVErrorEmailId.setText(mReservationActivity.getResources().getString(R.string.txt_incorrect_email));
                }

                mLLEmail.setBackgroundResource(R.drawable.border_red);
                return false;
            }
        }
        mLLEmail.setBackgroundResource(R.drawable.cardview_border);
        return true;
    }


    /**
     * Runs every check without stopping early, so all errors show together. Email, phone and last
     * name are checked as if unfocused. The first name is checked with focus, so it never returns
     * false; an empty first name takes focus instead.
     */
    private boolean validateContactInfoFields() {
        boolean isValid = validateEmail(false);
        if (!validatePhoneNumber(false)) {
            isValid = false;
        }
        if (!validateLastName(false)) {
            isValid = false;
        }
        if (!validateFirstName(true)) {
            isValid = false;
        }
        return isValid;
    }


    /**
     * Runs the checks again, then stores the trimmed email, phone and cost control code (null when
     * blank) and the chosen email and phone positions.
     */
    private void validateAndSetContactInfoData() {
        if (validateContactInfoFields()) {
            mReservationData.setEmail(mETEmailId.getText().toString().trim());
            mReservationData.setPhoneNumber(mETPhoneNumber.getText().toString().trim());
            if (AppUtil.isCostControlEligible(ReservationData.getInstance())) {
                if (!TextUtils.isEmpty(mETCostControlValue.getText())) {
                    mReservationData.setCostControlCode(mETCostControlValue.getText().toString().trim());
                } else {
                    mReservationData.setCostControlCode(null);
                }
            }
            if (!AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU") || !AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ")) {
                // A position of -1 is stored as 0.
                if (selectedEmailPosition == -1) {
                    enhancedCustomer.setEmailInd(0);
                } else {
                    enhancedCustomer.setEmailInd(selectedEmailPosition);
                }
                if (selectedPhonePosition == -1) {
                    enhancedCustomer.setPhoneNumberInd(0);
                } else {
                    enhancedCustomer.setPhoneNumberInd(selectedPhonePosition);
                }
                mReservationData.setEnhancedCustomer(enhancedCustomer);
            }
        }
    }


    /**
     * Preselects the phone from the enhanced customer's index when it is non-zero, then from the
     * customer info's first position unless it is -1, then 1 when nothing was chosen, and
     * otherwise the last choice.
     */
    private void setPhoneNumberData(DialogData data) {
        data.setawdData(mPhoneNumberList);
        if (mReservationData.getEnhancedCustomer() != null && mReservationData.getEnhancedCustomer().getPhoneNumberInd() != 0) {
            data.setSelectedPosition(mReservationData.getEnhancedCustomer().getPhoneNumberInd());
        } else if (mReservationData.getCustomerInfo() != null && mReservationData.getCustomerInfo().getPhoneNumbers() != null && mReservationData.getCustomerInfo().getPhoneNumbers().get(0).getPositionInd() != null && mReservationData.getCustomerInfo().getPhoneNumbers().get(0).getPositionInd() != -1) {
            data.setSelectedPosition(mReservationData.getCustomerInfo().getPhoneNumbers().get(0).getPositionInd());
        } else if (selectedPhonePosition == 0) {
            data.setSelectedPosition(1);
        } else {
            data.setSelectedPosition(selectedPhonePosition);
        }
        data.setAwdHeaderData(mPhoneHeaderList);
        data.setSelectedAwd(!TextUtils.isEmpty(mETPhoneNumber.getText().toString()) ? mETPhoneNumber.getText().toString() : "");
        data.setTitle(mReservationActivity.getString(R.string.txt_select_phone_number));
        data.setTitleIcon(R.drawable.ic_change_awd);
        data.setNegativeBtnText(mReservationActivity.getString(R.string.txt_btn_cancel));
        data.setPositiveBtnText(mReservationActivity.getString(R.string.btn_txt_confirm));
    }


    /**
     * Email preselection differs from phone. The local choice comes first, then the customer
     * info's first position unless it is -1, then the enhanced customer's index, then 1.
     */
    private void setEmailData(DialogData data) {
        data.setawdData(mEmailList);
        if (selectedEmailPosition != 0) {
            data.setSelectedPosition(selectedEmailPosition);
        } else if (mReservationData.getCustomerInfo() != null && mReservationData.getCustomerInfo().getEmails() != null && mReservationData.getCustomerInfo().getEmails().get(0).getPositionInd() != null && mReservationData.getCustomerInfo().getEmails().get(0).getPositionInd() != -1) {
            if (mReservationData.getCustomerInfo().getEmails().get(0).getPositionInd() != null) {
                data.setSelectedPosition(mReservationData.getCustomerInfo().getEmails().get(0).getPositionInd());
            }
        } else if (mReservationData.getEnhancedCustomer() != null && mReservationData.getEnhancedCustomer().getEmailInd() != 0) {
            data.setSelectedPosition(mReservationData.getEnhancedCustomer().getEmailInd());
        } else if (selectedEmailPosition == 0) {
            data.setSelectedPosition(1);
        } else {
            data.setSelectedPosition(selectedEmailPosition);
        }

        data.setSelectedAwd(!TextUtils.isEmpty(mETEmailId.getText().toString()) ? mETEmailId.getText().toString() : "");
        data.setTitle(mReservationActivity.getString(R.string.txt_select_email_address));
        data.setTitleIcon(R.drawable.ic_change_awd);
        data.setNegativeBtnText(mReservationActivity.getString(R.string.txt_btn_cancel));
        data.setPositiveBtnText(mReservationActivity.getString(R.string.btn_txt_confirm));
    }


    /**
     * Typing a flight number clears its error styling.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mLLAirlineNumber.setBackgroundResource(R.drawable.cardview_border);
        mTVErrorFlightNumber.setVisibility(View.GONE);

    }


    /**
     * Stores the trimmed flight number, or null for an empty field, on the selected airline entry.
     * That entry, the placeholder included, becomes ReservationData's airline.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s.toString())) {
            AirlineInfoData data = ((AirlineInfoData) mSpAirline.getSelectedItem());
            data.setFlightNumber(mEdtNumber.getText().toString().trim());
            mReservationData.setAirlineInfoData(data);
        } else {
            AirlineInfoData data = ((AirlineInfoData) mSpAirline.getSelectedItem());
            data.setFlightNumber(null);
            mReservationData.setAirlineInfoData(data);
        }
    }


    /**
     * Airline choice: the borders reset, the flight number clears when the airline differs from
     * the stored one or none is stored, the position is stored, and "WI" hides the flight number
     * card. Partner choice: a partner different from the stored one clears the membership field.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onItemSelected(AdapterView<?> mAdapterView, View mView, int position, long id) {
        switch (mAdapterView.getId()) {
            case R.id.sp_names:
                mRLAirlineSpinner.setBackgroundResource(R.drawable.cardview_border);
                mLLAirlineNumber.setBackgroundResource(R.drawable.cardview_border);

                airlineInfoData = (AirlineInfoData) mSpAirline.getSelectedItem();
                if (mReservationData != null && mReservationData.getAirlineInfoData() != null) {
                    if (!mReservationData.getAirlineInfoData().getAirlineCode().equalsIgnoreCase(airlineInfoData.getAirlineCode())) {
                        mEdtNumber.setText("");
                    }
                } else {
                    mEdtNumber.setText("");
                }

                mReservationData.setAirlinePos(mSpAirline.getSelectedItemPosition());

                mCvFlightNumber.setVisibility(airlineInfoData.getAirlineCode().equalsIgnoreCase("WI") ? View.GONE : View.VISIBLE);
                break;
            case R.id.sp_ftp_airline:
                mLLFTPPartnerName.setBackgroundResource(R.drawable.cardview_border);
                partnerInfoData = (PartnerInfoData) mSPFtpPartner.getSelectedItem();

                if (mReservationData != null && mReservationData.getPartnerInfoData() != null && !mReservationData.getPartnerInfoData().getPartnerId().equalsIgnoreCase(partnerInfoData.getPartnerId())) {
                    mEdtFtpNos.setText("");
                }
                break;
        }
    }


    /**
     * Copies the typed number into the entry in every case. It saves the airline and position in
     * ReservationData only for a real airline with a flight number.
     */
    private void setAirlineData(AirlineInfoData mAirlineInfoData) {

        if (mEdtNumber.getText() != null) {
            mAirlineInfoData.setFlightNumber(mEdtNumber.getText().toString().trim());
        }

        if (!mAirlineInfoData.getAirlineCode().equalsIgnoreCase("00") && !mAirlineInfoData.getFlightNumber().isEmpty()) {
            mReservationData.setAirlineInfoData(mAirlineInfoData);
            mReservationData.setAirlinePos(mSpAirline.getSelectedItemPosition());
        }
    }


    /**
     * A partner chosen without a number shows an error on the number field. A number without a
     * partner shows an error on the partner row. With neither, the stored partner is cleared and
     * the result is true; with both, the result is true.
     */
    private boolean validateFTPDetails() {
        mLLFTPPartnerName.setBackgroundResource(R.drawable.cardview_border);
        mRLFTPAirlineInfo.setBackgroundResource(R.drawable.cardview_border);
        PartnerInfoData mPartnerInfoData = (PartnerInfoData) mSPFtpPartner.getSelectedItem();
        if (!mPartnerInfoData.getPartnerId().equalsIgnoreCase("00") && TextUtils.isEmpty(mEdtFtpNos.getText())) {
            mLLFTPPartnerName.setBackgroundResource(R.drawable.border_red);
            UIUtil.scrollToView(mSVConfirmPay, mSPFtpPartner);
            mTVErrorFtpNumber.setVisibility(View.VISIBLE);
            return false;
        } else if (mPartnerInfoData.getPartnerId().equalsIgnoreCase("00") && !TextUtils.isEmpty(mEdtFtpNos.getText())) {
            mRLFTPAirlineInfo.setBackgroundResource(R.drawable.border_red);
            UIUtil.scrollToView(mSVConfirmPay, mCVTravelInfo);
            return false;
        } else if (mPartnerInfoData.getPartnerId().equalsIgnoreCase("00") && TextUtils.isEmpty(mEdtFtpNos.getText())) {
            mReservationData.setPartnerInfoData(null);

        }
        return true;
    }


    /**
     * A visible add-card prompt means no card was chosen. A shown security code row needs a code
     * that CardUtil accepts for the card brand. Otherwise a typed code is copied onto
     * ReservationData's card.
     */
    private boolean isValidCVV() {
        if (mCVAnonymousPayment.getVisibility() == View.VISIBLE) {
            UIUtil.scrollToView(mSVConfirmPay, mPaymentSeparator);
            ToastUtil.showShortToast(mReservationActivity, mReservationActivity.getString(R.string.txt_select_payment_method));
            return false;
        } else if (mCVCVVNumber.isShown() &&
                (TextUtils.isEmpty(mEdtCVVNumber.getText().toString().trim())
                        || !CardUtil.isValidCVC(mSelectedCCType, mEdtCVVNumber.getText().toString().trim()))) {
            UIUtil.scrollToView(mSVConfirmPay, mPaymentSeparator);
            UIUtil.setErrorField(true, mTvCVVNumberError, mLLCVVNumber);
            return false;
        } else if (mReservationData.getCardDetails() != null && !TextUtils.isEmpty(mEdtCVVNumber.getText())) {
            mReservationData.getCardDetails().setSecurityCode(mEdtCVVNumber.getText().toString().trim());
        }
        return true;
    }


    /**
     * Called when the split screen completes; rebuilds the split section.
     */
    @Override
    public void onPayLaterSplitComplete() {
        setSplitBillSection();
    }


    /**
     * Logs each toggle change, programmatic ones included. Off restores the single-card payment
     * view and clears all split data. On shows the chosen cards when already split. In the prepaid
     * modify flow it seeds a fresh split with the current card and opens the split screen, or
     * switches itself back off when there is no card.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        sendGAEvents(isChecked, null, null);
        if (!isChecked) {

            if (mReservationData == null) {
                return;
            }
            setPaymentMethodSection();
            mViewPrimaryCardSelected.setVisibility(View.GONE);
            mViewSecondaryCardSelected.setVisibility(View.GONE);
            mBtnSplitBillPaymentOptions.setVisibility(View.GONE);
            mReservationData.setSplit(false);
            if (bundle.containsKey("KEY_TYPE_PAYMENT_SCREEN"))
                bundle.remove("KEY_TYPE_PAYMENT_SCREEN");
            findView(mBaseView, R.id.tv_sp_header_payment).setVisibility(View.GONE);
            mReservationData.setSplitBillOptionsData(null);
        } else {

            if (mReservationData == null) {
                return;
            }

            if (mReservationData.isSplit()) {
                showSelectedCards();
            } else if (isFromModifyReservation && mReservationData.isUsingPrepay()) {
                resetSplitBillObjectData();
                if (mReservationData.getCardDetails() != null) {
                    mReservationData.getSplitBillOptionsData().getCardDetails().add(mReservationData.getCardDetails());
                    bundle.putBoolean("shouldKeepBackStack", true);
                    mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.PAYLATER_SPLITBILL_VIEW, bundle);
                } else {
                    mToggleSplit.setChecked(false);
                }

            }
        }

    }


    /**
     * Prepaid toggles without an explicit action get a fixed ON or OFF action label; custom
     * variable 1 carries the membership ID.
     */
    private void sendGAEvents(boolean isChecked, String gaClickType, String gaLabel) {
        if (mReservationData.isUsingPrepay() && TextUtils.isEmpty(gaClickType)) {
            gaClickType = isChecked ? "Toggle ON-PayNow-Modfiy Flow" : "Toggle OFF-PayNow-Modfiy Flow";
        }
        SparseArray<String> gaCustomVariable = new SparseArray<>();
        gaCustomVariable.put(1, AppUtil.getMembershipId());
        GATracker.getInstance().trackEvent(
                "Ecommerce",
                (gaClickType),
                (gaLabel), 1L, gaCustomVariable);
    }


    /**
     * Sends the error code and message, the split method and both split amounts, under the modify
     * or create action.
     */
    private void sendSplitBillGAFailureEvent(ResponseInfo responseInfo, SplitBillOptionsData mSplitBillOptionsData) {
        if (responseInfo != null) {
            SparseArray<String> gaCustomVariable = new SparseArray<>();
            gaCustomVariable.put(29, String.valueOf(responseInfo.getErrorCode()));
            gaCustomVariable.put(49, responseInfo.getErrorMessage());
            gaCustomVariable.put(117, UIUtil.getSplitBillMethodForReservationGA(mReservationData.getSplitBillOptionsData().getSplitOnBasis()));
            gaCustomVariable.put(126, mSplitBillOptionsData.getPrimaryCardAmount());
            gaCustomVariable.put(127, mSplitBillOptionsData.getSecondCardAmount());

            if (ReservationActivity.isFromModifyReservation) {
                GATracker.getInstance().trackEvent(
                        "Failed Transactions",
                        "ModifyReservation",
                        (String.valueOf(responseInfo.getErrorCode())), 1L, gaCustomVariable);
            } else {
                GATracker.getInstance().trackEvent(
                        "Failed Transactions",
                        "CreateReservation",
                        (String.valueOf(responseInfo.getErrorCode())), 1L, gaCustomVariable);
            }
        }
    }


    /**
     * Fresh split data that allows splitting and has an empty card list.
     */
    private void resetSplitBillObjectData() {
        SplitBillOptionsData mSplitBillOptionsData = new SplitBillOptionsData();
        mSplitBillOptionsData.setAllowSplitBill(true);
        mSplitBillOptionsData.setCardDetails(new ArrayList<CardDetails>());
        mReservationData.setSplitBillOptionsData(mSplitBillOptionsData);
    }


    /**
     * Draws both cards when exactly two are stored. Otherwise the split is undone as in the
     * toggle-off path, with the toggle switched off. Each card shows its type code or type name,
     * and its masked number or raw number.
     */
    private void showSelectedCards() {
        mViewPrimaryCardSelected.setVisibility(View.VISIBLE);
        mViewSecondaryCardSelected.setVisibility(View.VISIBLE);

        SplitBillOptionsData mSplitBillOptionsData = mReservationData.getSplitBillOptionsData();
        if (mSplitBillOptionsData != null && !AppUtil.isEmpty(mSplitBillOptionsData.getCardDetails()) && mSplitBillOptionsData.getCardDetails().size() == 2) {
            intiCardUI(TextUtils.isEmpty(mSplitBillOptionsData.getCardDetails().get(0).getCardTypeCode()) ? mSplitBillOptionsData.getCardDetails().get(0).getCardType() : mSplitBillOptionsData.getCardDetails().get(0).getCardTypeCode(),
                    mSplitBillOptionsData.getCardDetails().get(0).getAmount(), TextUtils.isEmpty(mSplitBillOptionsData.getCardDetails().get(0).getMaskedCreditCardNo()) ? mSplitBillOptionsData.getCardDetails().get(0).getCardNumber() : mSplitBillOptionsData.getCardDetails().get(0).getMaskedCreditCardNo(), true);
            intiCardUI(TextUtils.isEmpty(mSplitBillOptionsData.getCardDetails().get(1).getCardTypeCode()) ? mSplitBillOptionsData.getCardDetails().get(1).getCardType() : mSplitBillOptionsData.getCardDetails().get(1).getCardTypeCode(),
                    mSplitBillOptionsData.getCardDetails().get(1).getAmount(), TextUtils.isEmpty(mSplitBillOptionsData.getCardDetails().get(1).getMaskedCreditCardNo()) ? mSplitBillOptionsData.getCardDetails().get(1).getCardNumber() : mSplitBillOptionsData.getCardDetails().get(1).getMaskedCreditCardNo(), false);
        } else {
            mToggleSplit.setChecked(false);
            setPaymentMethodSection();
            mViewPrimaryCardSelected.setVisibility(View.GONE);
            mViewSecondaryCardSelected.setVisibility(View.GONE);
            mBtnSplitBillPaymentOptions.setVisibility(View.GONE);
            mReservationData.setSplit(false);
            if (bundle.containsKey("KEY_TYPE_PAYMENT_SCREEN"))
                bundle.remove("KEY_TYPE_PAYMENT_SCREEN");
            mReservationData.setSplitBillOptionsData(null);
        }
    }


    /**
     * A primary card paid with express checkout type "Y" shows only the PayPal image. Otherwise
     * the amount falls back to the prepay amount for the primary card and to the zero string for
     * the secondary. A number of four characters or fewer is treated as the last four digits and
     * shown after twelve asterisks, so "1234" becomes "************1234".
     */
    private void intiCardUI(String cardType, String amount, String last4Digits, boolean isPrimaryCard) {
        if (isPrimaryCard) {
            if (mReservationData.getPrepayInfo() != null && !TextUtils.isEmpty(mReservationData.getPrepayInfo().getExpressCheckoutType()) && mReservationData.getPrepayInfo().getExpressCheckoutType().equalsIgnoreCase("Y")) {
                findView(mBaseView, R.id.iv_payment_method_type).setVisibility(View.VISIBLE);
                findView(mBaseView, R.id.relative_selected_card).setVisibility(View.GONE);
                ((ImageView) findView(mBaseView, R.id.iv_payment_method_type)).setImageResource(R.drawable.ic_paypal);
            } else {
                mTxtPrimaryCardAmount.setVisibility(View.VISIBLE);
                if (mReservationData.getCurrencyCode() != null) {
                    mTxtPrimaryCardAmount.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), TextUtils.isEmpty(amount) ? mReservationData.getPrepayInfo().getAmount() : amount));
                }
                UIUtil.setCCIcon(mIvPrimaryCCType, cardType);
                if (!TextUtils.isEmpty(last4Digits)) {
                    if (last4Digits.length() <= 4) {
                        mTvPrimaryCCNumber.setText("************" + last4Digits);
                    } else {
                        mTvPrimaryCCNumber.setText(last4Digits);
                    }
                }
            }
        } else {
            mTxtSecondaryCardAmount.setVisibility(View.VISIBLE);
            if (mReservationData.getCurrencyCode() != null) {
                mTxtSecondaryCardAmount.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), TextUtils.isEmpty(amount) ? AppUtil.getAppResources().getString(R.string.decimal_zero) : amount));
            }
            UIUtil.setCCIcon(mIvSecondaryCCType, cardType);
            if (!TextUtils.isEmpty(last4Digits)) {
                if (last4Digits.length() <= 4) {
                    mTvSecondaryCCNumber.setText("************" + last4Digits);
                } else {
                    mTvSecondaryCCNumber.setText(last4Digits);
                }
            }

        }

    }


    /**
     * TMX profiling callback. It stores the status for the reservation event and logs success or
     * failure, tagged by payment type, with the pickup code added when present. A null result is
     * logged as a failure with "Empty data" and -1.
     */
    @Override
    public void complete(TMXProfilingHandle.Result result) {


        SparseArray<String> gaCustomVariable = new SparseArray<>();
        String gaEventAction;
        if (ReservationData.getInstance().isUsingPrepay()) {
            gaEventAction = "Reservation_PayNowType";
        } else {

            gaEventAction = "Reservation_PayLaterType";
        }

        if (result != null) {
            tmxStatusCode = result.getStatus();
            LogUtil.i("CSProfilingFlow -> ConfirmAndPay", " Session : " + result.getSessionID() + "Profile completed with Status : " + tmxStatusCode + " Desc : " + tmxStatusCode.getDesc() + "- ordinalStatusCode : " + tmxStatusCode.ordinal());

            gaCustomVariable.put(1, AppUtil.getMembershipId());
            if (!TextUtils.isEmpty(mReservationData.getPickUpLocation().getCode())) {
                gaCustomVariable.put(6, mReservationData.getPickUpLocation().getCode());
            }
            if (tmxStatusCode == TMXStatusCode.TMX_OK) {
                GATracker.getInstance().trackEvent(
                        "General",
                        "Success_CBS_Profiling",
                        (gaEventAction), gaCustomVariable);
            } else {
                gaCustomVariable.put(49, ("" + tmxStatusCode));
                gaCustomVariable.put(29, ("" + tmxStatusCode.ordinal()));
                GATracker.getInstance().trackEvent(
                        "General",
                        "Fail_CBS_Profiling",
                        (gaEventAction), gaCustomVariable);
            }

        } else {
            gaCustomVariable.put(49, "Empty data");
            gaCustomVariable.put(29, "-1");
            GATracker.getInstance().trackEvent(
                    "General",
                    "Fail_CBS_Profiling",
                    (gaEventAction), gaCustomVariable);

        }

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
