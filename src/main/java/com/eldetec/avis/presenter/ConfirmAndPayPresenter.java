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

/**
 * Presenter for the confirm and pay screen. It fills every summary section, payment and split bill
 * UI, contact fields and terms from ReservationData. It also receives the TMX profiling end
 * callback.
 */
public class ConfirmAndPayPresenter extends BaseFragmentPresenter implements AdapterView.OnItemSelectedListener, TextWatcher,
        View.OnFocusChangeListener, View.OnClickListener, CompoundButtonView.ICompoundButtonListener, IRequestListener, OnPayLaterSplitCompleteListener, CompoundButton.OnCheckedChangeListener, TMXEndNotifier {

    private final Context mContext;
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

    private Switch mToggleSplit;
    private EditText mETCostControlValue, mEdtNumber, mEdtCVVNumber, mETFirstName, mETLastName, mETEmailId, mEdtFtpNos, mETPhoneNumber;
    private int mSelectedCardPosition;
    private TMXStatusCode tmxStatusCode;
    private String mSelectedCCType;
    private List<String> mCardList;
    private List<String> mEmailList;
    private List<String> mPhoneNumberList;
    private View viewDivOpt;
    private Bundle bundle;
    private String amountPrepaid;
    private boolean isFromCreateResFlow;
    private ScrollView mSVConfirmPay;
    private Customer customerData, customer;
    private EnhancedCustomer enhancedCustomer;
    private Spinner mSpAirline;
    private CompoundButtonView mCompoundButtonView;
    private Switch mNotificationCheckBox;
    private Switch mSwitchEmailOptIn;
    private AirlineInfoData airlineInfoData;
    private PartnerInfoData partnerInfoData;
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
    private int selectedPhonePosition;
    private boolean isFromModifyReservation;
    private CardView mCVAnonymousPayment;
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
    private int fNameKeyStroke = 0;
    private int lNameKeyStroke = 0;
    private Spinner mSPFtpPartner;

    /**
     * The context is read from the view once here and kept for the presenter's lifetime.
     */
    public ConfirmAndPayPresenter(IConfirmAndPayView mIConfirmAndPayView, boolean isFromModifyReservation) {
        super(mIConfirmAndPayView);
        this.mIConfirmAndPayView = mIConfirmAndPayView;
        mContext = mIConfirmAndPayView.getContext();
        this.isFromModifyReservation = isFromModifyReservation;
    }

    @Override
    public void onPause() {
        super.onPause();
        setKeyStrokes();
    }

    /**
     * This screen's first and last name keystroke counts are added onto the running totals kept in
     * ReservationData. It runs on every pause.
     */
    private void setKeyStrokes() {
        int totalFnskeyStroke = ReservationData.getInstance().getFnks()
                + fNameKeyStroke;
        ReservationData.getInstance().setFnks(totalFnskeyStroke);
        int totalLnkeyStroke = ReservationData.getInstance().getLnks()
                + lNameKeyStroke;
        ReservationData.getInstance().setLnks(totalLnkeyStroke);
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View view) {
        super.onCreate(activity, bundle, view);
        mReservationActivity = (ReservationActivity) activity;
        this.bundle = bundle;
        // The prepaid amount in the bundle is optional and may be filled later from the prepay
        // info.
        if (bundle != null && bundle.containsKey("amount_prepaid")) {
            amountPrepaid = this.bundle.getString("amount_prepaid");
        }

        mBaseView = view;
        initViews(view);
        // Resets the shared AppConstants flag each time this view is created.
        AppConstants.isShowPreferredVehicle = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rebuilds every section from the shared singletons. The sections run before
        // the split bill block, which reads mModifiedTotal.
        customer = CustomerProfileData.getInstance().getCustomer();
        mReservationActivity.invalidateMenuOption(0);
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
                        if (TextUtils.isEmpty(amountPrepaid)) {
                            amountPrepaid = prepayInfo.getChargedAmount();
                        }
                    } else {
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

        // When splitting is not allowed, the options data is cleared to null and both split views
        // are hidden, so later steps see no split data.
        if (mReservationData.getSplitBillOptionsData() != null &&
                mReservationData.getSplitBillOptionsData().getAllowSplitBill()) {
            setSplitBillSection();
        } else {
            mReservationData.setSplitBillOptionsData(null);
            mVSplitBillPayLaterView.setVisibility(View.GONE);
            mVSplitBillPayNowView.setVisibility(View.GONE);
        }

        // A prepaid amount passed in the bundle wins. The charged amount from the prepay info is
        // only used when the bundle gave none.
        if (!TextUtils.isEmpty(amountPrepaid)) {
            setAmountPrepaidSection();
        }

        // The notification opt-in row is shown only when push opt-in is explicitly false. True,
        // null, or missing preferences or customer all hide it.
        if (customer != null) {
            if (customer.getCommunicationPreferences() != null) {
                if (customer.getCommunicationPreferences().getOptedInPush() != null) {
                    if (Boolean.TRUE.equals(customer.getCommunicationPreferences().getOptedInPush())) {
                        mNotificationView.setVisibility(View.GONE);
                    } else {
                        mNotificationView.setVisibility(View.VISIBLE);
                        // Only reached when opt-in is false, so the switch always starts unchecked
                        // here.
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
        // The separator between the rate terms and the notification row is shown only when both
        // are visible.
        if (mNotificationView.getVisibility() == View.GONE
                || mRateTermsView.getVisibility() == View.GONE) {
            mRateTermNotificationSep.setVisibility(View.GONE);
        } else {
            mRateTermNotificationSep.setVisibility(View.VISIBLE);
        }


        // For an AU or NZ client locale, the debit card policy is hidden and the header is
        // retitled for credit card billing.
        if (AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU")
                || AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ")) {
            mDebitCardReadPolicy.setVisibility(View.GONE);
            mDebitCardHeaderTextView.setText(mReservationActivity.getString(R.string.txt_credit_card_billing_info));
        } else {
            mDebitCardReadPolicy.setVisibility(View.VISIBLE);
        }

        // The card transaction note depends on the pickup location's country, not the client
        // locale. It is shown for AU only.
        if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU")) {
            mTvCCTransaction.setVisibility(View.VISIBLE);

        } else {
            mTvCCTransaction.setVisibility(View.GONE);
        }
        setData();
        checkIfDataExists();


        // An email index of -1 on the enhanced customer means none was chosen. In that case the
        // first stored email's position is used, and if that is absent the previous value stays,
        // starting at 0.
        if (mReservationData.getEnhancedCustomer() != null &&
                mReservationData.getEnhancedCustomer().getEmailInd() != -1) {
            selectedEmailPosition = mReservationData.getEnhancedCustomer().getEmailInd();
        } else if (mReservationData.getCustomerInfo() != null
                && !UIUtil.isEmptyList(mReservationData.getCustomerInfo().getEmails())
                && mReservationData.getCustomerInfo().getEmails().get(0).getPositionInd() != null) {
            selectedEmailPosition = mReservationData.getCustomerInfo()
                    .getEmails().get(0).getPositionInd();
        }
        // The phone position follows the same rule as the email position, falling back to the
        // first stored phone number.
        if (mReservationData.getEnhancedCustomer() != null &&
                mReservationData.getEnhancedCustomer().getPhoneNumberInd() != -1) {
            selectedPhonePosition = mReservationData.getEnhancedCustomer().getPhoneNumberInd();
        } else if (mReservationData.getCustomerInfo() != null
                && !UIUtil.isEmptyList(mReservationData.getCustomerInfo().getPhoneNumbers())
                && mReservationData.getCustomerInfo().getPhoneNumbers().get(0).getPositionInd() != null) {
            selectedPhonePosition = mReservationData.getCustomerInfo().getPhoneNumbers().get(0).getPositionInd();
        }

        checkMultipleData();
        // Profiling runs last, after all sections are filled. This presenter receives its end
        // callback as the TMXEndNotifier.
        cyberSourceProfilingFlow();
    }

    private void cyberSourceProfilingFlow() {
        // Profiling is skipped when there are no reservation options or no CS details.
        if (mReservationData != null &&
                mReservationData.getReservationOptionsResponse() != null &&
                mReservationData.getReservationOptionsResponse().getCSDetails() != null) {
            AppUtil.cyberSourceProfilingFlow(
                    mReservationData.getReservationOptionsResponse().getCSDetails(),
                    this, ReservationActivity.isFromModifyReservation);
        }
    }

    /**
     * With an AU/NZ client country, the terms depend on the pickup country: AU/NZ text or the
     * non-AU text. Every other client country gets the US/CA text.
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
        // Without a movement method, links inside the terms text do not respond to taps.
        mTermsConditions.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setSplitBillSection() {
        // This path applies only to a prepaid reservation being modified. The primary card is the
        // one already charged, so its edit button is hidden.
        if (mReservationData.isUsingPrepay() && isFromModifyReservation) {
            mTvPrimaryEdtButton.setVisibility(View.GONE);
            String updatedPrepayAmount = "0.0";
            if (!TextUtils.isEmpty(mModifiedTotal)) {
                // The pay-now balance is the modified total minus the amount already prepaid. For
                // example, 250.00 modified against 200.00 prepaid gives 50.0. When the difference
                // is zero or negative, the balance stays "0.0" and no pay-now split is shown.
                double diff = Double.parseDouble(mModifiedTotal) - Double.parseDouble(amountPrepaid);
                if (diff > 0) {
                    updatedPrepayAmount = String.valueOf(diff);
                }
            }

            // The pay-now split UI is only set up when a positive balance remains after the
            // prepaid amount.
            if (!TextUtils.isEmpty(updatedPrepayAmount) && Double.parseDouble(updatedPrepayAmount) > 0) {
                // to handle if response comes null
                if ((mReservationData.getSplitBillOptionsData() != null && !AppUtil.isEmpty(mReservationData.getSplitBillOptionsData().getCardDetails()))
                        && mReservationData.getSplitBillOptionsData().getCardDetails().size() == 2) {
                    mReservationData.getSplitBillOptionsData().getCardDetails().get(0).setAmount(amountPrepaid);
                    // The primary amount is stored without commas, like the second-card amount,
                    // while the card detail keeps the formatted string.
                    mReservationData.getSplitBillOptionsData().setPrimaryCardAmount(amountPrepaid.replaceAll(",", ""));
                    mReservationData.getSplitBillOptionsData().getCardDetails().get(0).setPrimary(true);

                    // The balance is rounded to two decimals and currency-formatted. Commas are
                    // stripped for the stored second-card amount but kept in the card detail's
                    // display amount.
                    mReservationData.getSplitBillOptionsData().setSecondCardAmount(UIUtil.currencyFormatter(UIUtil.roundOffTo2DecPlaces(updatedPrepayAmount)).replaceAll(",", ""));
                    mReservationData.getSplitBillOptionsData().getCardDetails().get(1).setAmount(UIUtil.currencyFormatter(UIUtil.roundOffTo2DecPlaces(updatedPrepayAmount)));
                    mReservationData.getSplitBillOptionsData().getCardDetails().get(1).setPrimary(false);
                }

                handleSplitBillPayNowUI();
            }
        } else {
            // Every other case, whether not prepaid or not a modification, uses the pay-later
            // split layout.
            handleSplitBillPayLaterUI();
        }
    }

    private void handleSplitBillPayNowUI() {
        mVSplitBillPayLaterView.setVisibility(View.GONE);
        mVSplitBillPayNowView.setVisibility(View.VISIBLE);
        mPaymentSeparator.setVisibility(View.VISIBLE);

        findView(mBaseView, R.id.rl_toggle_view).setBackgroundColor(AppUtil.getAppResources().getColor(R.color.reservation_bg_color, null));

        // An existing split with options data shows the chosen cards and hides the options button.
        // Otherwise a fresh options object with split allowed replaces the old one, and the
        // payment section is redrawn unsplit.
        if (mReservationData.isSplit() && mReservationData.getSplitBillOptionsData() != null) {
            mViewPayment.setVisibility(View.GONE);
            findView(mBaseView, R.id.tv_sp_header_payment).setVisibility(View.VISIBLE);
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

}
