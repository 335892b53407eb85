/*
 * Renders one rental agreement as a scrolling summary: agreement and driver details, pickup and
 * return locations, vehicle, rates, coverage, discounts, fees, estimated total, and a billing
 * section that can split payment across two cards. Data comes in through two public entry points.
 * setDashboardRentalData fills the header sections from the dashboard rental. setRentalSummaryData
 * fills the rate sections, or asks the server for the summary when given null; the view is its own
 * request and response listener, so the reply comes back to setRentalSummaryData through
 * onSuccessResponse. Split-bill state lives in the card fields and in isBillAlreadySplit, is
 * driven by the split switch and the secondary-card dropdown, and is sent through the presenter as
 * split-confirm or unsplit requests. setActivity, setView and setPresenter must be called before
 * any data is set.
 */
package com.eldetec.avis.views.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.presenter.RentalDashboardPresenter;
import com.eldetec.avis.splitbills.adapters.CreditCardAdapter;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.avis.views.adapters.RentalReceiptAdapter;
import com.eldetec.avis.views.dialogs.ConfirmCardRemovalDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.requests.SplitRentalEstimateRequest;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CardDetailsEP;
import com.eldetec.main.models.responses.CouponInfo;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.DiscountInfo;
import com.eldetec.main.models.responses.DriversLicense;
import com.eldetec.main.models.responses.EnhancedElements;
import com.eldetec.main.models.responses.FeesDetails;
import com.eldetec.main.models.responses.FuelDetails;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.RateTotals;
import com.eldetec.main.models.responses.RatesInfo;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RentalCreditCardUpdateResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RentalDetails;
import com.eldetec.main.models.responses.rentals.RentalOptions;
import com.eldetec.main.models.responses.rentals.RentalSummaryResponse;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.vehicles.Fuel;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.models.responses.vehicles.VehicleBasicDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.BaseService;
import com.eldetec.main.network.services.RentalSplitBillConfirmService;
import com.eldetec.main.network.services.RentalSummaryService;
import com.eldetec.main.network.services.RentalUnsplitService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IRentalDashBoardView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Every callback lands in this view: clicks, the return/modify button pair, request progress,
 * server responses, the card-removal dialog answer, spinner selection and the split switch.
 * Responses are told apart by their object type, and for errors by the service name carried in
 * ResponseInfo.
 */
public class RentalSummaryView extends LinearLayout implements View.OnClickListener, CompoundButtonView.ICompoundButtonListener, IRequestListener, IResponseListener, ConfirmCardRemovalDialog.OnCardRemovalEventListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = RentalSummaryView.class.getSimpleName();
    private View mMvaView;
    private View mLicencePlateNoView;
    private View mFeesAndTaxedView;
    private View mFuelReadingAtPickUpView;
    private View mLotSpaceNumber;
    private View mAgreementNoView;
    private View mConfirmationNoView;
    private View mLicenceNoView;
    private View mDiscountsMainView;
    /**
     * Button pair for returning or modifying the rental. setCompoundButtonState shows it, hides
     * it, or reduces it to one button, based on the rental options.
     */
    private CompoundButtonView mCompoundButton;
    private HomeActivity mHomeActivity;
    /**
     * Rental summary, either passed in or fetched. While it is null the rate sections are hidden
     * and setRentalSummaryData tries a fetch. The click guards, the split-switch handler and
     * setRentalData all read it.
     */
    private RentalData mRentalSummary;
    private CustomTextView mTxtMVA;
    private CustomTextView mTxtLicencePlateNo;
    private CustomTextView mTxtLicenceNo;
    private CustomTextView mTxtAgreementNo;
    private CustomTextView mTxtConfirmationNo;
    private CustomTextView mTxtFeesAndTaxedTotal;

    /**
     * Dropdown labels, each built as card type plus a space plus masked number, for saved profile
     * cards other than the current primary and secondary, with the add-new-card label always last.
     * The spinner adapter shows this list, and onItemSelected indexes into it by position, so the
     * two must stay in step.
     */
    private List<String> mCardTypeAndName;
    private ImageView mVehicleImage;
    private RecyclerView mRVCarBaseRate;
    private CustomTextView mTxtCarName;
    private LocationDetails mPickupLocation;
    private LocationDetails mReturnLocation;
    private CustomTextView mTxtYourRateTotal;
    private CustomTextView mTxtCoverageTotal;
    private CustomTextView mTxtDiscountsTotal;
    private CustomTextView mTxtRateCode;
    private CustomTextView mTxtCouponNo;
    private CustomTextView mTxtCouponDiscount;
    private CustomTextView mTxtEstimatedTotal;
    private CustomTextView mTxtFuelReadingAtPickUp;
    private CustomTextView mTxtLotSpaceNumber;
    private RecyclerView mRVFeesAndTaxes;
    private RecyclerView mRVCoverage;
    /**
     * Rental handed over by the dashboard. Most methods read it without a null check, so
     * setDashboardRentalData with a non-null rental must come before setRentalSummaryData, clicks
     * or responses.
     */
    private RentalData mDashboardRentalData;
    private IRentalDashBoardView mRentalDashBoardView;
    private CustomTextView mTxtCustomerName;
    private CustomTextView mTxtPickupDateTime;
    private CustomTextView mTxtReturnDateTime;
    private CustomTextView mTxtPickupAddress;
    private CustomTextView mTxtPickupPhoneNo;
    private CustomTextView mTxtReturnAddress;
    private CustomTextView mTxtReturnPhoneNo;
    private CustomTextView mTxtPickupNavigate;
    private CustomTextView mTxtReturnNavigate;
    /**
     * Currency code taken from the dashboard rental details in setDashboardRentalData. getAmount
     * and setCardData pass it to UIUtil.setPriceUnit for every amount they format.
     */
    private String currencyCode;
    private View mYourRateMainView;
    private View mSection4View;
    private View mDiscountTotalView;
    private View mDiscountCouponView;
    private View mDiscountRateCodesView;
    private RelativeLayout mAmazonDiscountLayout;
    private RelativeLayout mAmazonBenefitLayout;
    private TextView mAmazonBenefitText;
    private CustomTextView mTvAddOnsAddMore;
    private RentalDashboardPresenter mRentalDashboardPresenter;
    private TextViewWithInfoIcon mToggleText;
    private Switch mToggleSplit;
    private CardView mCVAddCardView;
    private CustomTextView mTxtAmountPrePaid;
    private CustomTextView mTxtEstimatedBalanceDue;
    private CustomTextView mTxtSavedCards;
    private ImageView mImgPrimaryCardType;
    private CustomTextView mTxtPrimaryCardNum;
    private CustomTextView mTxtSecondaryCardAmount;
    private ImageView mImgSecondaryCardType;
    private CustomTextView mTxtSecondaryCardNumber;
    private CustomTextView mTxtSelectedPrimaryCardNum;
    private CustomTextView mTxtSelectedPrimaryCardAmount;
    private ImageView mImgPrimarySelectedCardType;
    private LinearLayout mLinearBillingInfo;
    private View mViewPrimarySelectedCard;
    private View mViewSecondarySelectedCard;
    private TextView mTxtEditSecCardDetails;
    private TextView mTxtEditPrimaryCardDetails;
    private RelativeLayout mRLPrimaryBillingLayout;
    private View mViewModifyPayment;
    private View mViewEditPayments;
    private View mPrePaidView;
    private CustomSpinner mSpnPrimaryCard;
    private CustomSpinner mSpnSecondaryCard;
    /**
     * Secondary dropdown adapter, built in initUIForSecondaryCardSpinner. Later list changes clear
     * and refill this same adapter instead of replacing it, so it must exist before
     * updateSecondaryCardsDropdownList runs.
     */
    private CreditCardAdapter secondarySpinnerAdapter;
    private View mBottomDivider;
    private CustomTextView mTxtBillingInfoTitle;
    /**
     * Card currently shown as primary. It is set by populatePrimaryCard, showAlreadySplitUI,
     * showUnSplitUI, or a successful card-update response. createCCList compares against it, and
     * setCCInfo puts it first in the staged card list.
     */
    private CardDetails primaryCard;
    /**
     * True when the split options hold exactly two cards, or after showSplitCompleteUI. It decides
     * whether turning the switch off asks to unsplit, and whether choosing a secondary card sends
     * an update at once or only stages it.
     */
    private boolean isBillAlreadySplit;
    private CardDetails secondaryCard;
    /**
     * Secondary card as last shown by showAlreadySplitUI. onErrorResponse restores it into
     * secondaryCard when a split-confirm request fails.
     */
    private CardDetails previousSecondaryCard;
    /**
     * Split basis saved just before the unsplit request, because the options are replaced by the
     * time the unsplit success is tracked.
     */
    private String previousSplitByMethod;
    /**
     * Split options staged by setCCInfo, or confirmed through updateRentalSummaryView. The
     * modify-designation click hands them to the split-bill screen.
     */
    private SplitBillOptionsData newSplitBillOptionsData;

    /**
     * Constructor.
     *
     * @param context activity context.
     * @param attrs   attrs.
     */
    public RentalSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout with this view as the attached root, so the findViewById lookups in
        // init search the inflated children.
        final LayoutInflater inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflator != null) {
            inflator.inflate(R.layout.view_rental_summary, this, true);
        }
        // init has to run before setListener, because setListener attaches listeners to the views
        // init looks up.
        init();
        setListener();
    }

    /**
     * Initialise all the UI here.
     */
    public void init() {
        // Looks up every child view once and stores it in a field. setRentalOptions and
        // setDiscount look some of the same ids up again before filling them.
        mCompoundButton = (CompoundButtonView) findViewById(R.id.ll_buttons);
        // The first string goes on the primary button (return car) and the second on the secondary
        // button (modify return); onPrimaryButtonClick and onSecondaryButtonClick react to them.
        mCompoundButton.setButtonText(R.string.txt_btn_return_car,R.string.txt_btn_modify_return);
        mCompoundButton.setSecondaryBtnBackGround(R.drawable.selector_button_red, R.color.color_white);
        mTxtConfirmationNo = (CustomTextView) findViewById(R.id.tv_confirmation_no_value);
        mConfirmationNoView = findViewById(R.id.rl_confirmation_no);
        mTxtAgreementNo = (CustomTextView) findViewById(R.id.tv_rental_agreement_no_value);
        mAgreementNoView = findViewById(R.id.rl_rental_agreement_no);
        mTxtCustomerName = (CustomTextView) findViewById(R.id.tv_customer_name_value);
        mTxtLicenceNo = (CustomTextView) findViewById(R.id.tv_driver_licence_no_value);
        mLicenceNoView = findViewById(R.id.rl_driver_licence_no);
        mTxtPickupDateTime = (CustomTextView) findViewById(R.id.txt_pickup_date_time);
        mTxtPickupAddress = (CustomTextView) findViewById(R.id.txt_pickup_address);
        mTxtPickupNavigate = (CustomTextView) findViewById(R.id.txt_pickup_navigate);
        mTxtPickupPhoneNo = (CustomTextView) findViewById(R.id.txt_pickup_phone_no);
        mTxtReturnDateTime = (CustomTextView) findViewById(R.id.txt_return_date_time);
        mTxtReturnAddress = (CustomTextView) findViewById(R.id.txt_return_address);
        mTxtReturnNavigate = (CustomTextView) findViewById(R.id.txt_return_navigate);
        mTxtReturnPhoneNo = (CustomTextView) findViewById(R.id.txt_return_phone_no);
        mTxtCarName = (CustomTextView) findViewById(R.id.tv_car_name);
        mVehicleImage = (ImageView) findViewById(R.id.img_vehicle);
        mTxtMVA = (CustomTextView) findViewById(R.id.txt_mva_number_value);
        mMvaView = findViewById(R.id.rl_mva_number);
        mTxtLicencePlateNo = (CustomTextView) findViewById(R.id.txt_licence_plate_number_value);
        mLicencePlateNoView = findViewById(R.id.rl_licence_plate_number);
        mTxtFuelReadingAtPickUp = (CustomTextView) findViewById(R.id.txt_fuel_reading_at_pickup_value);
        mFuelReadingAtPickUpView = findViewById(R.id.rl_fuel_reading_at_pickup);
        mTxtLotSpaceNumber = (CustomTextView) findViewById(R.id.txt_lot_space_number_value);
        mLotSpaceNumber = findViewById(R.id.rl_lot_space_number);
        mTxtYourRateTotal = (CustomTextView) findViewById(R.id.txt_car_base_rate_value);
        mYourRateMainView = findViewById(R.id.ll_car_base_rate_main);
        mRVCarBaseRate = (RecyclerView) findViewById(R.id.rv_car_base_rate);
        mSection4View = findViewById(R.id.view_your_vehicle_section_4);
        mTxtCoverageTotal = (CustomTextView) findViewById(R.id.txt_total_coverage_value);
        mRVCoverage = (RecyclerView) findViewById(R.id.rv_coverage);
        mTvAddOnsAddMore = (CustomTextView) findViewById(R.id.tv_add_more);
        mDiscountsMainView = findViewById(R.id.rl_discounts_main);
        mTxtDiscountsTotal = (CustomTextView) findViewById(R.id.txt_total_discounts_value);
        mDiscountCouponView = findViewById(R.id.rl_discount_coupon);
        mTxtCouponNo = (CustomTextView) findViewById(R.id.txt_discount_coupon_title);
        mTxtCouponDiscount = (CustomTextView) findViewById(R.id.txt_discount_coupon_value);
        mDiscountRateCodesView = findViewById(R.id.rl_discount_rate_code);
        mTxtRateCode = (CustomTextView) findViewById(R.id.txt_discount_rate_code_title);
        mAmazonDiscountLayout = (RelativeLayout) findViewById(R.id.rl_amazon_discount);
        mAmazonBenefitLayout = (RelativeLayout) findViewById(R.id.rl_amazon_benefits);
        mAmazonBenefitText = (TextView) findViewById(R.id.txt_amazon_savings);
        mTxtFeesAndTaxedTotal = (CustomTextView) findViewById(R.id.txt_fees_and_taxes_value);
        mFeesAndTaxedView = findViewById(R.id.rl_fees_and_taxes);
        mRVFeesAndTaxes = (RecyclerView) findViewById(R.id.rv_fees_and_taxes);
        mTxtEstimatedTotal = (CustomTextView) findViewById(R.id.txt_estimated_total_value);
        mPrePaidView = findViewById(R.id.ll_pre_paid_reservation);
        mTxtAmountPrePaid = (CustomTextView) findViewById(R.id.txt_amount_prepaid_value);
        mTxtEstimatedBalanceDue = (CustomTextView) findViewById(R.id.txt_estimated_balance_due_value);
        findViewById(R.id.rl_amount_prepaid);
        findViewById(R.id.rl_estimated_balance_due);
        // Nested scrolling is turned off on all three lists, so the lists lay out in full within
        // the page instead of scrolling on their own.
        mRVFeesAndTaxes.setNestedScrollingEnabled(false);
        mRVCoverage.setNestedScrollingEnabled(false);
        mRVCarBaseRate.setNestedScrollingEnabled(false);
        mLinearBillingInfo = findViewById(R.id.linear_billing_info);
        mTxtBillingInfoTitle = (CustomTextView) findViewById(R.id.txt_billing_information_title);
        mRLPrimaryBillingLayout = (RelativeLayout) findViewById(R.id.relative_primary_card);
        mImgPrimaryCardType = (ImageView) findViewById(R.id.img_primary_card_type);
        mTxtPrimaryCardNum = (CustomTextView) findViewById(R.id.txt_primary_card_number);
        mToggleText = (TextViewWithInfoIcon) findViewById(R.id.tv_pay_two_credit_cards);
        // The split-payment label goes to TextViewWithInfoIcon with a bracketed image marker after
        // it. The click listener for that icon is attached in setListener.
        mToggleText.setText(getResources().getString(R.string.txt_split_payment) + " [img src=ic_info/]", R.style.BodySmall_WarmGray);
        mToggleSplit = (Switch) findViewById(R.id.split_opt_in);
        mCVAddCardView = (CardView) findViewById(R.id.cv_add_credit_card);
        mViewPrimarySelectedCard = findViewById(R.id.view_split_bill_primary_selected_cc);
        mTxtSelectedPrimaryCardAmount = (CustomTextView) findViewById(R.id.txt_primary_method_amount);
        mImgPrimarySelectedCardType = (ImageView) findViewById(R.id.iv_dropdown_primary_cc_type);
        mTxtEditPrimaryCardDetails = (TextView) findViewById(R.id.txt_edit_primary_card_detail);
        mTxtSelectedPrimaryCardNum = (CustomTextView) findViewById(R.id.tv_primary_cc_number_txt);
        mViewSecondarySelectedCard = findViewById(R.id.view_split_bill_secondary_selected_cc);
        mTxtSecondaryCardAmount = (CustomTextView) findViewById(R.id.txt_secondary_method_amount);
        mImgSecondaryCardType = (ImageView) findViewById(R.id.iv_dropdown_secondary_cc_type);
        mTxtSecondaryCardNumber = (CustomTextView) findViewById(R.id.tv_secondary_cc_number_txt);
        mTxtEditSecCardDetails = (TextView) findViewById(R.id.txt_edit_secondary_card_detail);
        mViewModifyPayment = findViewById(R.id.view_modify_payment_designation);
        // The modify-payment-designation link gets its click listener here, not in setListener;
        // both routes end in onClick.
        findViewById(R.id.tv_modify_payment_designation).setOnClickListener(this);
        mBottomDivider = findViewById(R.id.bottom_divider);
        mTxtSavedCards = (CustomTextView) findViewById(R.id.txt_title_saved_card);
        mViewEditPayments = findViewById(R.id.view_edit_payments);
        mSpnPrimaryCard = (CustomSpinner) findViewById(R.id.spinner_primary_card);
        mSpnSecondaryCard = (CustomSpinner) findViewById(R.id.spinner_secondary_card);
    }

    /**
     * set all listener here
     */
    private void setListener() {
        mTxtPickupPhoneNo.setOnClickListener(this);
        mTxtReturnPhoneNo.setOnClickListener(this);
        mTxtPickupNavigate.setOnClickListener(this);
        mTxtReturnNavigate.setOnClickListener(this);
        mTvAddOnsAddMore.setOnClickListener(this);
        mCompoundButton.setListener(this);
        mToggleSplit.setOnCheckedChangeListener(this);
        mViewEditPayments.setOnClickListener(this);
        findViewById(R.id.tv_edit_payment).setOnClickListener(this);
        mCVAddCardView.setOnClickListener(this);
        mTxtEditSecCardDetails.setOnClickListener(this);
        mTxtEditPrimaryCardDetails.setOnClickListener(this);
        // The info-icon callback reads mHomeActivity and the split-payment text when it is tapped,
        // not when it is registered. The popup is anchored at the tap point that the widget passes
        // in.
        mToggleText.setonInfoIconClickListener((target, anchorView, pointLocationX, pointLocationY)->
                ViewMoreInfo.moreInfoScreen(mHomeActivity, getSplitPaymentText(), anchorView, pointLocationX, pointLocationY));
    }

    /**
     * Rebuilds mCardTypeAndName, but only when the enhanced profile is shown and a customer is
     * found, first in the profile singleton and then in the database, that has enhanced elements.
     * In every other case the previous list is kept. createCCList reads primaryCard and
     * secondaryCard, so both must be set before this runs.
     */
    private void initDataForSpinner() {
        Customer customer = CustomerProfileData.getInstance().getCustomer();
        EnhancedElements enhancedElements;
        if (AppUtil.showEnhancedProfile()) {
            if (customer == null) {
                customer = DBManager.getCustomer();
            }
            if (customer != null) {
                enhancedElements = customer.getEnhancedElements();
                if (enhancedElements != null) {
                    //list to be populated with types and name of cards
                    mCardTypeAndName = new ArrayList<>();
                    if (!AppUtil.isEmpty(enhancedElements.getCardDetails())) {
                        createCCList(enhancedElements.getCardDetails());
                    }
                    // Adds the add-new-card label once, at the end. Example: saved cards P
                    // (primary), S (secondary) and C give the list [C label, add-new-card].
                    if (!mCardTypeAndName.contains(mHomeActivity.getString(R.string.txt_add_new_card))) {
                        mCardTypeAndName.add(mHomeActivity.getString(R.string.txt_add_new_card));
                    }
                }
            }
        }
    }

    private void initUIForSecondaryCardSpinner() {
        // The adapter wraps mCardTypeAndName itself, so refilling through the adapter and the
        // position lookups in onItemSelected work on the same entries.
        secondarySpinnerAdapter = new CreditCardAdapter(mHomeActivity, R.layout.view_spinner_row, mCardTypeAndName);
        secondarySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnSecondaryCard.setAdapter(secondarySpinnerAdapter);
        mSpnSecondaryCard.setOnItemSelectedEvenIfUnchangedListener(this);
    }

    /**
     * Adds a label for each saved card whose number matches neither the primary nor the secondary
     * card, compared without regard to case. When the primary card's getCardNumber is empty, its
     * getCcNumber is compared instead. The label is the card type, the single-space string and the
     * masked number.
     */
    private void createCCList(List<CardDetailsEP> cardDetailsEPList) {
        for (CardDetails cardDetailsCCs : cardDetailsEPList) {
            //Skip the current primary and secondary cards
            if (!cardDetailsCCs.getCardNumber().equalsIgnoreCase((TextUtils.isEmpty(primaryCard.getCardNumber()) ? primaryCard.getCcNumber() : primaryCard.getCardNumber())) &&
                    !cardDetailsCCs.getCardNumber().equalsIgnoreCase(secondaryCard.getCardNumber())) {
                String cardTypeAndName = cardDetailsCCs.getCardType() + mHomeActivity.getString(R.string.txt_single_space) + cardDetailsCCs.getMaskedCreditCardNo();
                if (!TextUtils.isEmpty(cardTypeAndName)) {
                    mCardTypeAndName.add(cardTypeAndName);
                }
            }
        }
    }

    /**
     * show dialog before remove split bill.
     */
    private void showUnSplitDialog() {
        // Finds the masked number of the card flagged primary in the dashboard split options; if
        // several are flagged, the last one wins. With no primary found, no dialog appears and the
        // switch stays off. The user's answer comes back in onButtonClick.
        String maskedCreditCardNo = "";
        if (mDashboardRentalData != null && mDashboardRentalData.getSplitBillOptions() != null && !AppUtil.isEmpty(mDashboardRentalData.getSplitBillOptions().getCardDetails())) {
            for (CardDetails cardDetails : mDashboardRentalData.getSplitBillOptions().getCardDetails()) {
                if (cardDetails.isPrimary()) {
                    maskedCreditCardNo = cardDetails.getMaskedCreditCardNo();
                }
            }
        }
        if (!TextUtils.isEmpty(maskedCreditCardNo)) {
            ConfirmCardRemovalDialog confirmCardRemovalDialog = ConfirmCardRemovalDialog.newInstance();
            confirmCardRemovalDialog.setDialogTitle(mHomeActivity.getString(R.string.txt_confirm_card_removal));
            confirmCardRemovalDialog.setDialogMessage(String.format(mHomeActivity.getString(R.string.txt_card_removal_message), maskedCreditCardNo));
            confirmCardRemovalDialog.setListener(this);
            confirmCardRemovalDialog.show(mHomeActivity.getSupportFragmentManager(), "");
        }
    }

    /**
     * Switches the billing section to the split layout. The single-card row and the saved-cards
     * title are hidden, and the primary card is shown with the full rental total. A secondary card
     * is then chosen from the profile. This runs only while the bill is not yet split, so
     * populateSecondaryCard stages the choice instead of sending it.
     */
    private void onSplitOptionsToggleChecked() {
        mRLPrimaryBillingLayout.setVisibility(GONE);
        mLinearBillingInfo.setBackgroundColor(ContextCompat.getColor(mHomeActivity, R.color.reservation_bg_color));
        mTxtSavedCards.setVisibility(GONE);
        if (mDashboardRentalData != null) {
            setCompoundButtonState(mDashboardRentalData.getRentalOptions());
        }
        mBottomDivider.setVisibility(GONE);
        mTxtBillingInfoTitle.setText(getResources().getString(R.string.txt_payment_info));
        populatePrimaryCard();

        Customer customer = CustomerProfileData.getInstance().getCustomer();
        if (customer != null && customer.getEnhancedElements() != null && !AppUtil.isEmpty(customer.getEnhancedElements().getCardDetails())) {
            // Takes the first profile card whose number differs from the primary as secondary,
            // then stops. Example: with cards [P, X] and P primary, the first pass matches P and
            // shows the add-card tile; the second pass picks X, hides the tile and shows the
            // modify link. With only [P], the add-card tile stays shown.
            for (CardDetails cardDetails : customer.getEnhancedElements().getCardDetails()) {
                if (!cardDetails.getCardNumber().equalsIgnoreCase((TextUtils.isEmpty(primaryCard.getCardNumber()) ? primaryCard.getCcNumber() : primaryCard.getCardNumber()))) {
                    mCVAddCardView.setVisibility(GONE);
                    populateSecondaryCard(cardDetails);
                    mViewModifyPayment.setVisibility(VISIBLE);
                    break;
                } else if (mCVAddCardView.getVisibility() == GONE) {
                    mCVAddCardView.setVisibility(VISIBLE);
                    mViewModifyPayment.setVisibility(GONE);
                }
            }
            mViewEditPayments.setVisibility(GONE);
            // The dropdown list is built after the secondary card is chosen, so createCCList can
            // leave out both current cards.
            initDataForSpinner();
            if (!AppUtil.isEmpty(mCardTypeAndName)) {
                initUIForSecondaryCardSpinner(); //updating secondary card drop down
            }
        } else {
            mCVAddCardView.setVisibility(VISIBLE);
            mViewModifyPayment.setVisibility(GONE);
        }
    }

    /**
     * Chooses the primary card in this order: the first card of the dashboard split options, the
     * first card of the summary split options, the dashboard card details, then the first profile
     * card. The summary is read only when the dashboard has no split cards. After setCardData, the
     * amount is overwritten with the dashboard total charge, so the primary always shows the whole
     * total here.
     */
    private void populatePrimaryCard() {
        mViewPrimarySelectedCard.setVisibility(VISIBLE);
        if (mDashboardRentalData.getSplitBillOptions() != null && !AppUtil.isEmpty(mDashboardRentalData.getSplitBillOptions().getCardDetails())) {
            primaryCard = mDashboardRentalData.getSplitBillOptions().getCardDetails().get(0);
        } else if (mRentalSummary.getSplitBillOptions() != null && !AppUtil.isEmpty(mRentalSummary.getSplitBillOptions().getCardDetails())) {
            primaryCard = mRentalSummary.getSplitBillOptions().getCardDetails().get(0);
        } else if (mDashboardRentalData.getCardDetails() != null) {
            primaryCard = mDashboardRentalData.getCardDetails();
        } else {
            primaryCard = getProfilePrimaryCard();
        }
        if (primaryCard != null) {
            setCardData(mTxtSelectedPrimaryCardNum, mImgPrimarySelectedCardType, mTxtSelectedPrimaryCardAmount, primaryCard);
            mTxtSelectedPrimaryCardAmount.setText(UIUtil.setPriceUnit(mDashboardRentalData.getDetails().getCurrencyCode(), String.valueOf(mDashboardRentalData.getDetails().getTotalCharge())));
        }
    }

    /**
     * Prefers the first enhanced-profile card, then the first card in the customer's plain card
     * list. With no customer, it returns null and populatePrimaryCard shows nothing.
     */
    private CardDetails getProfilePrimaryCard() {
        Customer customer = CustomerProfileData.getInstance().getCustomer();
        if (customer != null && customer.getEnhancedElements() != null && !AppUtil.isEmpty(customer.getEnhancedElements().getCardDetails())) {
            return customer.getEnhancedElements().getCardDetails().get(0);
        } else if (customer != null && customer.getCardDetails() != null) {
            return customer.getCardDetails().get(0);
        } else {
            return null;
        }
    }

    /**
     * A null card is ignored. The card is shown straight away. If the bill is already split, the
     * change goes to the server at once, and on failure onErrorResponse puts the previous card
     * back. Otherwise it is only staged in newSplitBillOptionsData through setCCInfo and kept in
     * the secondaryCard field.
     */
    private void populateSecondaryCard(CardDetails cardDetails) {
        if (cardDetails == null) {
            return;
        }
        mCVAddCardView.setVisibility(GONE);
        mViewSecondarySelectedCard.setVisibility(VISIBLE);
        mTxtSecondaryCardAmount.setVisibility(VISIBLE);
        setCardData(mTxtSecondaryCardNumber, mImgSecondaryCardType, mTxtSecondaryCardAmount, cardDetails);
        if (isBillAlreadySplit) {
            callSplitBillUpdateSecondaryCC(cardDetails);
        } else {
            setCCInfo(cardDetails, false);
            secondaryCard = cardDetails;
        }
    }

    private void callSplitBillUpdateSecondaryCC(CardDetails secondaryCard) {
        // The split basis decides which request shape is sent. The three itemized bases share one
        // builder, AMOUNT has its own, and any other basis sends nothing.
        String splitBillingBasis = mDashboardRentalData.getSplitBillOptions().getSplitOnBasis();
        switch (splitBillingBasis) {
            case "ANCILLARIES":
            case "ANCILLARIES_DAYS":
            case "DAYS":
                callSecondaryCCUpdateOnItemizedBasis(secondaryCard);
                break;
            case "AMOUNT":
                callSecondaryCCUpdateOnAmountBasis(secondaryCard);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the existing itemized settings (ancillaries, basis, second-card days) and, when there
     * are at least two split cards, the second card's amount. Only the new secondary card goes in
     * the card list. Without a network nothing is sent, although populateSecondaryCard has already
     * shown the new card. The reply arrives in onSuccessResponse or onErrorResponse, and either
     * one dismisses the progress.
     */
    private void callSecondaryCCUpdateOnItemizedBasis(CardDetails secondaryCard) {
        if (mHomeActivity.isNetworkAvailable()) {
            mRentalDashBoardView.showProgress(true, this);
            RentalRequestData rentalRequestData = getRentalRequestData();
            SplitBillOptionsData splitBillOptionsData = new SplitBillOptionsData();
            splitBillOptionsData.setAllowSplitBill(true);
            splitBillOptionsData.setSplitOnAncillaries(mDashboardRentalData.getSplitBillOptions().getSplitOnAncillaries());
            splitBillOptionsData.setSplitOnBasis(mDashboardRentalData.getSplitBillOptions().getSplitOnBasis());
            splitBillOptionsData.setSecondCardDays(mDashboardRentalData.getSplitBillOptions().getSecondCardDays());
            if (!AppUtil.isEmpty(mDashboardRentalData.getSplitBillOptions().getCardDetails()) && mDashboardRentalData.getSplitBillOptions().getCardDetails().size() > 1) {
                splitBillOptionsData.setSecondCardAmount(mDashboardRentalData.getSplitBillOptions().getCardDetails().get(1).getAmount());
            }
            splitBillOptionsData.setCardDetails(getSecondaryCardList(secondaryCard));
            splitBillOptionsData.setSplitOnAncillaries(mDashboardRentalData.getSplitBillOptions().getSplitOnAncillaries());
            rentalRequestData.setSplitBillOptions(splitBillOptionsData);
            SplitRentalEstimateRequest splitRentalEstimateRequest = new SplitRentalEstimateRequest();
            splitRentalEstimateRequest.setRentalRequestData(rentalRequestData);
            RentalSplitBillConfirmService rentalSplitEstimateService = new RentalSplitBillConfirmService(this, splitRentalEstimateRequest, false);
            mRentalDashboardPresenter.startRequestWithCaptcha(rentalSplitEstimateService);
        }
    }

    /**
     * Sends an AMOUNT-basis split. The second-card amount is read from the second entry of the
     * dashboard split cards, so at least two entries are needed. Unlike the itemized builder, the
     * progress is shown only after the request is built.
     */
    private void callSecondaryCCUpdateOnAmountBasis(CardDetails secondaryCard) {
        if (mHomeActivity.isNetworkAvailable()) {
            RentalRequestData rentalRequestData = getRentalRequestData();
            SplitBillOptionsData splitBillOptionsAmountData = new SplitBillOptionsData();
            splitBillOptionsAmountData.setAllowSplitBill(true);
            splitBillOptionsAmountData.setSplitOnBasis("AMOUNT");
            splitBillOptionsAmountData.setSecondCardAmount(String.valueOf(mDashboardRentalData.getSplitBillOptions().getCardDetails().get(1).getAmount()));
            splitBillOptionsAmountData.setCardDetails(getSecondaryCardList(secondaryCard));
            rentalRequestData.setSplitBillOptions(splitBillOptionsAmountData);
            SplitRentalEstimateRequest splitRentalEstimateRequest = new SplitRentalEstimateRequest();
            splitRentalEstimateRequest.setRentalRequestData(rentalRequestData);
            mRentalDashBoardView.showProgress(true, this);
            RentalSplitBillConfirmService rentalSplitBillConfirmService = new RentalSplitBillConfirmService(this, splitRentalEstimateRequest, false);
            mRentalDashboardPresenter.startRequestWithCaptcha(rentalSplitBillConfirmService);
        }
    }

    /**
     * Builds a single-entry request list holding a new, non-primary card. The expiration is month
     * and year joined by a slash. The token is copied only when it is non-empty. Returns null for
     * a null card.
     */
    private List<CardDetails> getSecondaryCardList(CardDetails secondaryCard) {
        if (secondaryCard == null) {
            return null;
        }
        List<CardDetails> cardDetailsList = new ArrayList<>();
        CardDetails cardDetails = new CardDetails();
        cardDetails.setCardTypeCode(secondaryCard.getCardTypeCode());
        cardDetails.setExpirationDate(secondaryCard.getExpMonth() + "/" + secondaryCard.getExpYear());
        if (secondaryCard.getCreditCardToken() != null && !secondaryCard.getCreditCardToken().isEmpty()) {
            cardDetails.setCreditCardToken(secondaryCard.getCreditCardToken());
        }
        cardDetails.setSecurityCode(secondaryCard.getSecurityCode());
        cardDetails.setCardNumber(secondaryCard.getCardNumber());
        cardDetails.setBillingAddress(secondaryCard.getBillingAddress());
        cardDetails.setPrimary(false);
        cardDetailsList.add(cardDetails);
        return cardDetailsList;
    }

    /**
     * Sending request to fetch rental summary.
     */
    private void sendRentalSummaryRequest() {

        if (mHomeActivity.isNetworkAvailable() && mDashboardRentalData != null && mDashboardRentalData.getDetails() != null &&
                !TextUtils.isEmpty(mDashboardRentalData.getDetails().getRentalAgreementNumber())) {
            mRentalDashBoardView.showProgress(true, this);
            // The agreement id is the prefix and number joined with no separator.
            // The allow flag of getSplitBillOptions() is passed to the service; with no split
            // options, splitting is passed as not allowed.
            RentalSummaryService rentalSummaryService = new RentalSummaryService(mDashboardRentalData.getDetails().getRentalAgreementPrefix() + mDashboardRentalData.getDetails().getRentalAgreementNumber(), this, mDashboardRentalData.getSplitBillOptions() != null && mDashboardRentalData.getSplitBillOptions().getAllowSplitBill());
            // The reply is a RentalSummaryResponse. onSuccessResponse stores it, merges dashboard
            // details into it through setRentalData, and feeds it back into setRentalSummaryData.
            mRentalDashboardPresenter.startRequest(rentalSummaryService);
        }
    }

    /**
     * Set rental summary data.
     *
     * @param rentalData rental data.
     */
    public void setDashboardRentalData(RentalData rentalData) {
        // A null rental leaves the current content as it is. The currency code is read before the
        // sections are filled, because setTermsAndConditions ends by formatting the estimated
        // total with it.
        mDashboardRentalData = rentalData;
        if (mDashboardRentalData != null) {
            currencyCode = rentalData.getDetails().getCurrencyCode();
            setCompoundButtonState(mDashboardRentalData.getRentalOptions());
            setPersonalDetails();
            setPickupReturnLocation();
            setVehicleDetails();
            setTermsAndConditions();
        }
    }

    /**
     * Copies the summary's split options onto the dashboard rental first, because the split code
     * below and the split requests read the dashboard copy. The billing section is visible only
     * while splitting is allowed.
     */
    private void checkAndShowSplitBillOption() {
        //Take the split bill options from the rental summary
        if (mRentalSummary != null && mRentalSummary.getSplitBillOptions() != null) {
            mDashboardRentalData.setSplitBillOptions(mRentalSummary.getSplitBillOptions());
        }
        mLinearBillingInfo.setVisibility(GONE);
        if (mDashboardRentalData.getSplitBillOptions() != null && mDashboardRentalData.getSplitBillOptions().getAllowSplitBill()) {
            mLinearBillingInfo.setVisibility(VISIBLE);
            checkIfBillAlreadySplitAndUpdateUI();
        }
    }

    private void checkIfBillAlreadySplitAndUpdateUI() {
        // Exactly two cards means the bill is already split. Checking the switch goes through
        // onCheckedChanged to showAlreadySplitUI only if the switch was off; setChecked with the
        // current state fires no listener.
        isBillAlreadySplit = !AppUtil.isEmpty(mDashboardRentalData.getSplitBillOptions().getCardDetails()) && mDashboardRentalData.getSplitBillOptions().getCardDetails().size() == 2;
        if (isBillAlreadySplit) {
            mToggleSplit.setChecked(true);
        } else {
            showUnSplitUI();
        }
    }

    /**
     * Lays out the split view from server data. The card flagged primary becomes primaryCard, and
     * each other card becomes secondaryCard and previousSecondaryCard. With more than two cards,
     * the last non-primary one wins. The dropdown is prepared only for users with more than one
     * saved profile card.
     */
    private void showAlreadySplitUI(RentalData rentalData) {
        mRLPrimaryBillingLayout.setVisibility(GONE);
        mToggleSplit.setChecked(true);
        mBottomDivider.setVisibility(GONE);
        mCVAddCardView.setVisibility(GONE);
        mViewPrimarySelectedCard.setVisibility(VISIBLE);
        mTxtSavedCards.setVisibility(GONE);
        mViewSecondarySelectedCard.setVisibility(VISIBLE);
        if (mDashboardRentalData != null) {
            setCompoundButtonState(mDashboardRentalData.getRentalOptions());
        }
        mViewEditPayments.setVisibility(GONE);
        mViewModifyPayment.setVisibility(VISIBLE);
        mTxtBillingInfoTitle.setText(getResources().getString(R.string.txt_payment_info));
        for (CardDetails cardDetails : rentalData.getSplitBillOptions().getCardDetails()) {
            if (cardDetails.isPrimary()) {
                primaryCard = cardDetails;
                setCardData(mTxtSelectedPrimaryCardNum, mImgPrimarySelectedCardType, mTxtSelectedPrimaryCardAmount, cardDetails);
            } else {
                secondaryCard = cardDetails;
                previousSecondaryCard = cardDetails;
                setCardData(mTxtSecondaryCardNumber, mImgSecondaryCardType, mTxtSecondaryCardAmount, cardDetails);
            }
        }
        if(checkEPUser()) {
            initDataForSpinner();
            if (!AppUtil.isEmpty(mCardTypeAndName)) {
                initUIForSecondaryCardSpinner(); //Set spinner adapter for secondary card
            }
        }
    }

    /**
     * Chooses the icon from the type code when present, otherwise from the type name. An empty
     * amount is shown as the zeros string. Passing null as the amount view skips the amount, as
     * showUnSplitUI does for the single-card row.
     */
    private void setCardData(CustomTextView mTxtPrimaryCardNum, ImageView mImgPrimaryCardType, CustomTextView mTvCCAmount, CardDetails selectedCard) {
        mTxtPrimaryCardNum.setText(selectedCard.getMaskedCreditCardNo());
        if (!TextUtils.isEmpty(selectedCard.getCardTypeCode())) {
            setCCIcon(mImgPrimaryCardType, selectedCard.getCardTypeCode());
        } else if (!TextUtils.isEmpty(selectedCard.getCardType())) {
            setCCIcon(mImgPrimaryCardType, selectedCard.getCardType());
        }
        if (mTvCCAmount != null) {
            mTvCCAmount.setVisibility(VISIBLE);
            String amount = TextUtils.isEmpty(selectedCard.getAmount())? AppUtil.getAppResources().getString(R.string.txt_zeros):selectedCard.getAmount();
            mTvCCAmount.setText(UIUtil.setPriceUnit(currencyCode, amount));
        }
    }

    /**
     * Setting rental summary data and updating ui to show those data.
     *
     * @param rentalSummaryData rental summary data.
     */
    public void setRentalSummaryData(RentalData rentalSummaryData) {
        // Clears any summary, and the summary-flow flag, that loadRentalAddOnsScreen left on the
        // shared current-rentals data, so a stale copy is not reused after this point.
        if (RetrieveCurrentRentalsResponse.getRentalData() != null) {
            RetrieveCurrentRentalsResponse.getRentalData().setRentalSummaryData(null);
            RetrieveCurrentRentalsResponse.getRentalData().setRentalSummaryFlow(false);
        }
        mRentalSummary = rentalSummaryData;
        // The sections are filled in this order: base rate, options, discounts, fees and taxes
        // (which also sets the estimated total), then the split-bill section, which relies on the
        // summary's split options.
        if (mRentalSummary != null) {
            mSection4View.setVisibility(VISIBLE);
            mYourRateMainView.setVisibility(VISIBLE);
            setCarBaseRate();
            setRentalOptions();
            setDiscount();
            setFeesAndTaxes();
            checkAndShowSplitBillOption();
        } else {
            // With no summary, a fetch is started if the activity is set and online, and the rate
            // sections stay hidden until the reply calls this method again with the result.
            if (mHomeActivity != null && mHomeActivity.isNetworkAvailable()) {
                sendRentalSummaryRequest();
            }
            mSection4View.setVisibility(GONE);
            mYourRateMainView.setVisibility(GONE);
        }
    }

    /**
     * Set the rental dashboard view instance.
     *
     * @param rentalDashBoardView rental dashboard view.
     */
    public void setView(IRentalDashBoardView rentalDashBoardView) {
        mRentalDashBoardView = rentalDashBoardView;
    }

    /**
     * Set Home Activity instance.
     *
     * @param homeActivity HomeActivity.
     */
    public void setActivity(HomeActivity homeActivity) {
        // This has to be set before setDashboardRentalData, because building the terms link reads
        // a colour through the activity.
        mHomeActivity = homeActivity;
    }

    /**
     * Set Rental Dashboard Presenter instance.
     *
     * @param rentalDashboardPresenter Rental Dashboard Presenter.
     */
    public void setPresenter(RentalDashboardPresenter rentalDashboardPresenter) {
        mRentalDashboardPresenter = rentalDashboardPresenter;
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks by view id. The three split-related edit actions do nothing while the
        // bill is split but the summary has no split basis yet.
        switch (view.getId()) {
            case R.id.cv_add_credit_card:
                // The false flag is also what the secondary dropdown's add-new entry passes; the
                // primary dropdown passes true.
                mRentalDashBoardView.loadCreditCardScreen(mRentalSummary, false);
                break;
            case R.id.tv_modify_payment_designation:
                if (isBillAlreadySplit && (mRentalSummary == null || mRentalSummary.getSplitBillOptions() == null || TextUtils.isEmpty(mRentalSummary.getSplitBillOptions().getSplitOnBasis()))) {
                    return;
                }
                setRentalData();
                // The modify link passes the staged split options to the split-bill screen, while
                // the edit-payment views pass null.
                mRentalDashBoardView.loadSplitBillScreen(mRentalSummary, newSplitBillOptionsData);
                break;
            case R.id.view_edit_payments:
            case R.id.tv_edit_payment:
                if (isBillAlreadySplit && (mRentalSummary == null || mRentalSummary.getSplitBillOptions() == null || TextUtils.isEmpty(mRentalSummary.getSplitBillOptions().getSplitOnBasis()))) {
                    return;
                }
                GATracker.getInstance().trackEvent("Avis Now Events", "Rental Summary - Modify Payment Designations SplitBill",
                        mDashboardRentalData.getDetails().getRentalAgreementNumber());
                setRentalData();
                mRentalDashBoardView.loadSplitBillScreen(mRentalSummary, null);
                break;
            case R.id.tv_add_more:
                loadRentalAddOnsScreen();
                break;
            case R.id.txt_edit_secondary_card_detail:
                GATracker.getInstance().trackEvent("Avis Now Events", "Rental Summary - Modify Payment Designations SplitBill",
                        mDashboardRentalData.getDetails().getRentalAgreementNumber());
                // Users with more than one saved profile card get the dropdown; everyone else is
                // sent to the card-entry screen.
                if (checkEPUser()) {
                    mSpnSecondaryCard.performClick();
                } else {
                    mRentalDashBoardView.loadCreditCardScreen(mRentalSummary, false);
                }
                break;
            case R.id.txt_pickup_phone_no:
                trackRentalSummaryGA("Data_Onrent_ViewRentalAgreement_CallLocation", null);
                UIUtil.openDialerScreen(getContext(), mTxtPickupPhoneNo.getText().toString());
                break;
            case R.id.txt_return_phone_no:
                trackRentalSummaryGA("Data_Onrent_ViewRentalAgreement_CallLocation", null);
                UIUtil.openDialerScreen(getContext(), mTxtReturnPhoneNo.getText().toString().trim());
                break;
            case R.id.txt_pickup_navigate:
                trackRentalSummaryGA("Data_Onrent_ViewRentalAgreement_GetDirections", null);
                // Directions open only when the stored location has an address, using its latitude
                // and longitude.
                if (mPickupLocation != null && mPickupLocation.getAddress() != null) {
                    UIUtil.openGoogleMap(getContext(), mPickupLocation.getAddress().getLatitude(),
                            mPickupLocation.getAddress().getLongitude());
                }
                break;
            case R.id.txt_return_navigate:
                trackRentalSummaryGA("Data_Onrent_ViewRentalAgreement_GetDirections", null);
                if (mReturnLocation != null && mReturnLocation.getAddress() != null) {
                    UIUtil.openGoogleMap(getContext(), mReturnLocation.getAddress().getLatitude(),
                            mReturnLocation.getAddress().getLongitude());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccessResponse(Object successObject) {
        mRentalDashBoardView.dismissProgress();
        if (successObject != null && successObject instanceof RentalSummaryResponse) {
            RentalSummaryResponse rentalSummaryResponse = (RentalSummaryResponse) successObject;
            ResponseInfo responseInfo = rentalSummaryResponse.getResponseInfo();
            // An unsplit also answers with a RentalSummaryResponse. The service name in
            // ResponseInfo is the only way to tell it apart, and it is used to track the unsplit
            // success.
            if (responseInfo != null && !TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().equalsIgnoreCase(RentalUnsplitService.class.getSimpleName())) {
                sendGATrackingForUnsplitSuccess();
            }
            mRentalSummary = rentalSummaryResponse.getRentalSummary();
            // Dashboard details are merged into the new summary before the presenter receives it,
            // so both hold the same agreement, total and currency.
            setRentalData();
            mRentalDashboardPresenter.setRentalSummaryData(mRentalSummary);
            if (mRentalSummary != null) {
                trackRentalSummaryGA("Success_Onrent_ViewRentalAgreement", null);
                setRentalSummaryData(mRentalSummary);
            } else {
                // A reply without a summary only sends a failure event, with a fixed error code
                // and the not-available message; the screen is not changed.
                ResponseInfo responseInfoObject = new ResponseInfo();
                responseInfoObject.setErrorCode(99999990);
                responseInfoObject.setErrorMessage(getContext().getString(R.string.error_rental_summary_not_available));
                trackRentalSummaryGA("Fail_Onrent_ViewRentalAgreement", responseInfoObject);
            }
        } else if (successObject != null && successObject instanceof RentalCreditCardUpdateResponse) {
            // Builds a new primary card from the reply, copying only number, type code, masked
            // number and primary flag. It stores the card on the dashboard rental and puts it in
            // place of whichever of the first two split entries is flagged primary.
            CardDetails cardDetailsUpdated = ((RentalCreditCardUpdateResponse) successObject).getCardDetails();
            primaryCard = new CardDetails();
            primaryCard.setCardNumber(cardDetailsUpdated.getCardNumber());
            primaryCard.setCardTypeCode(cardDetailsUpdated.getCardTypeCode());
            primaryCard.setMaskedCreditCardNo(cardDetailsUpdated.getMaskedCreditCardNo());
            primaryCard.setPrimary(cardDetailsUpdated.isPrimary());
            mDashboardRentalData.setCardDetails(primaryCard);
            if (mDashboardRentalData.getSplitBillOptions() != null && !AppUtil.isEmpty(mDashboardRentalData.getSplitBillOptions().getCardDetails())) {
                if (mDashboardRentalData.getSplitBillOptions().getCardDetails().get(0).isPrimary()) {
                    mDashboardRentalData.getSplitBillOptions().getCardDetails().set(0, primaryCard);
                } else if (mDashboardRentalData.getSplitBillOptions().getCardDetails().get(1).isPrimary()) {
                    mDashboardRentalData.getSplitBillOptions().getCardDetails().set(1, primaryCard);
                }
            }
            populatePrimaryCard();
            if(checkEPUser() && secondaryCard != null && secondarySpinnerAdapter != null) {
                // initDataForSpinner runs before the adapter is refilled, so the new primary card
                // is left out of the dropdown list.
                initDataForSpinner();
                // The list is rebuilt only when a secondary card is set and the spinner adapter
                // was already built by showAlreadySplitUI or onSplitOptionsToggleChecked.
                secondarySpinnerAdapter.clear();
                secondarySpinnerAdapter.addAll(mCardTypeAndName);
                secondarySpinnerAdapter.notifyDataSetChanged();
            }
        }else if (successObject instanceof RentalDetailsResponse) {
            // The new split options replace those on both the summary and the dashboard rental.
            // The dashboard rental is then stored as the shared current rental, and the screen is
            // rebuilt through setRentalSummaryData.
            mRentalSummary.setSplitBillOptions(((RentalDetailsResponse) successObject).getRentalData().getSplitBillOptions());
            //Reset spilt bill options in dashboard rental data
            mDashboardRentalData.setSplitBillOptions(((RentalDetailsResponse) successObject).getRentalData().getSplitBillOptions());
            RetrieveCurrentRentalsResponse.setRentalData(mDashboardRentalData);
            mRentalDashboardPresenter.setRentalSummaryData(mRentalSummary);
            //Refreshing the UI
            if (mRentalSummary != null) {
                setRentalSummaryData(mRentalSummary);
            }

        }
    }

    /**
     * True only when the enhanced profile is shown and the customer, taken from the profile
     * singleton or else the database, has more than one saved card. Example: two cards gives true,
     * one card gives false.
     */
    public boolean checkEPUser(){
        boolean epUser = false;
        if (AppUtil.showEnhancedProfile()) {
            Customer customer = CustomerProfileData.getInstance().getCustomer();
            if (customer == null) {
                customer = DBManager.getCustomer();
            }
            EnhancedElements enhancedElements = customer.getEnhancedElements();
            if (enhancedElements != null && !AppUtil.isEmpty(enhancedElements.getCardDetails()) && enhancedElements.getCardDetails().size()>1) {
                epUser = true;
            }
        }
        return epUser;
    }

    @Override
    public void onErrorResponse(Object errorData) {
        trackRentalSummaryGA("Fail_Onrent_ViewRentalAgreement", errorData);
        if (mRentalDashBoardView != null) {
            mRentalDashBoardView.dismissProgress();
        }
        if (errorData != null && !((ResponseInfo) errorData).getServiceName().isEmpty() && ((ResponseInfo) errorData).getServiceName().equals(RentalUnsplitService.class.getSimpleName())) {
            // The switch was turned off to bring up the unsplit dialog. Turning it back on while
            // isBillAlreadySplit is still true goes through onCheckedChanged to
            // showAlreadySplitUI, which restores the split layout before the error dialog appears.
            mToggleSplit.setChecked(true);
            showUnSplitErrorDialog(mHomeActivity.getString(R.string.txt_unable_split), ((ResponseInfo) errorData).getErrorMessage());
        } else if (errorData != null && !((ResponseInfo) errorData).getServiceName().isEmpty() && ((ResponseInfo) errorData).getServiceName().equals(RentalSplitBillConfirmService.class.getSimpleName())) {
            // A failed secondary-card change puts the second dashboard split card back in the
            // secondary row, restores the previous secondary card, rebuilds the dropdown without
            // it, and then lets the presenter show the error.
            setCardData(mTxtSecondaryCardNumber, mImgSecondaryCardType, mTxtSecondaryCardAmount, mDashboardRentalData.getSplitBillOptions().getCardDetails().get(1));
            secondaryCard = previousSecondaryCard;
            updateSecondaryCardsDropdownList();
            mRentalDashboardPresenter.onErrorResponse(errorData);
        } else {
            mRentalDashboardPresenter.onErrorResponse(errorData);
        }
    }

    /**
     * Shows a cancellable alert with one OK button that only dismisses it; no state is changed.
     */
    private void showUnSplitErrorDialog(String title, String errorMessage) {
        DialogData splitErrorDialogData = new DialogData();
        splitErrorDialogData.setCancelable(true);
        splitErrorDialogData.setTitle(title);
        splitErrorDialogData.setMessage(errorMessage);
        splitErrorDialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        splitErrorDialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        UIUtil.showAlertDialog(mHomeActivity, splitErrorDialogData);
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        trackRentalSummaryGA("Fail_Onrent_ViewRentalAgreement", null);
        //Failure Handling
        if (mRentalDashBoardView != null) {
            mRentalDashBoardView.dismissProgress();
        }
    }

    @Override
    public void onCancelRequest() {
        mRentalDashboardPresenter.cancelRequest();

    }

    @Override
    public void onPrimaryButtonClick() {
        mDashboardRentalData.setRentalSummaryFlow(true);
        mRentalDashboardPresenter.loadRememberScreen();
        trackRentalSummaryGA("Data_Onrent_ViewRentalAgreement_Return", null);
    }

    @Override
    public void onSecondaryButtonClick() {
        mDashboardRentalData.setRentalSummaryFlow(true);
        mRentalDashboardPresenter.loadModifyRental();
        trackRentalSummaryGA("Data_Onrent_ViewRentalAgreement_Modify", null);
    }

    /**
     * Leaves the summary and the flow flag on the shared current-rentals data for the add-ons
     * screen. setRentalSummaryData clears both the next time it runs.
     */
    private void loadRentalAddOnsScreen() {
        if (mDashboardRentalData != null) {
            RetrieveCurrentRentalsResponse.getRentalData().setRentalSummaryData(mRentalSummary);
            RetrieveCurrentRentalsResponse.getRentalData().setRentalSummaryFlow(true);
            mRentalDashboardPresenter.loadRentalAddOnsScreen();
        }
    }

    /**
     * Hides the pair when there are no options, or when neither action is allowed. With only one
     * action allowed, the matching single-button mode is set. With both allowed, neither
     * single-button call is made, so the pair keeps the configuration it already had.
     */
    private void setCompoundButtonState(RentalOptions rentalOptions) {

        if (rentalOptions != null) {
            if(rentalOptions.isShowModifyReturn() || rentalOptions.isShowReturnCar()){
                mCompoundButton.setVisibility(VISIBLE);
                if (rentalOptions.isShowModifyReturn() && !rentalOptions.isShowReturnCar()) {
                    mCompoundButton.setOnlySecondaryButton();
                } else if (rentalOptions.isShowReturnCar() && !rentalOptions.isShowModifyReturn()) {
                    mCompoundButton.setOnlyPrimaryButton();
                }
            }else {
                mCompoundButton.setVisibility(GONE);
            }
        }else{
            mCompoundButton.setVisibility(GONE);
        }
    }

    private void setTermsAndConditions() {
        final TextView textViewWithUnderline = (CustomTextView) findViewById(R.id.txt_view_full_terms_condition);
        // The text is the lead sentence, the single-space string and the coloured terms title.
        // Only the part after the lead sentence becomes clickable and bold.
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(TextUtils.concat(getContext().getString(R.string.view_full_terms_and_condition), getContext().getString(R.string.txt_single_space), UIUtil.makeStringColored(ContextCompat.getColor(mHomeActivity, R.color.colorPrimary), getContext().getString(R.string.title_terms_and_conditions))));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The terms page opens only when the summary has a terms URL. Before the summary
                // arrives, a tap is tracked but nothing opens.
                trackRentalSummaryGA("Data_Onrent_ViewRentalAgreement_ViewTerms", null);
                if (mRentalSummary != null && !TextUtils.isEmpty(mRentalSummary.getDetails().getTermsURL())) {
                    Intent intent = new Intent(getContext(), TermsConditionsWebViewActivity.class);
                    intent.putExtra("EXPRESS_CONSENT_URL", mRentalSummary.getDetails().getTermsURL());
                    intent.putExtra("toolbarTitle", getContext().getString(R.string.title_terms_and_conditions));
                    getContext().startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // The span starts at the length of the lead sentence. Example: a 20-character lead gives a
        // span from 20 to the end, which covers the space and the title.
        ssBuilder.setSpan(
                clickableSpan, // Span to add
                getContext().getString(R.string.view_full_terms_and_condition).length(), // Start of the span (inclusive)
                ssBuilder.length(), // End of the span (exclusive)
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // Do not extend the span when text add later
        ssBuilder.setSpan(new StyleSpan(Typeface.BOLD), getContext().getString(R.string.view_full_terms_and_condition).length(), ssBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewWithUnderline.setText(ssBuilder);
        textViewWithUnderline.setMovementMethod(LinkMovementMethod.getInstance());
        // Sets an estimated total from the dashboard total charge, or from 0.0 when there are no
        // details. setFeesAndTaxes later overwrites it with the summary total.
        setEstimatedTotal(getAmount(mDashboardRentalData.getDetails() != null ? String.valueOf(mDashboardRentalData.getDetails().getTotalCharge()) : "0.0"));
    }

    /**
     * update stuff for rental data.
     */
    private void setRentalData() {
        // Falls back to a summary left on the dashboard rental. The terms URL is saved first,
        // because the summary's details are replaced by the dashboard details, which may not carry
        // it, and it is written back afterwards.
        if (mRentalSummary == null) {
            mRentalSummary = mDashboardRentalData.getRentalSummaryData();
        }
        if (mRentalSummary != null) {
            String termsUrl = mRentalSummary.getDetails().getTermsURL();
            mRentalSummary.setDetails(mDashboardRentalData.getDetails());
            mRentalSummary.getDetails().setRentalAgreementNumber(mDashboardRentalData.getDetails().getRentalAgreementNumber());
            mRentalSummary.getDetails().setRentalAgreementPrefix(mDashboardRentalData.getDetails().getRentalAgreementPrefix());
            String lengthOfRental = mDashboardRentalData.getDetails().getLengthOfRental();
            mRentalSummary.getDetails().setLengthOfRental(lengthOfRental);
            mRentalSummary.getDetails().setTotalCharge(mDashboardRentalData.getDetails().getTotalCharge());
            mRentalSummary.setPickupLocation(mDashboardRentalData.getPickupLocation());
            mRentalSummary.getDetails().setCurrencyCode(mDashboardRentalData.getDetails().getCurrencyCode());
            mRentalSummary.getDetails().setTermsURL(termsUrl);
            // For each summary insurance, the coverage value is copied from the dashboard
            // insurance with the same code; codes that do not match are left as they are.
            if (!AppUtil.isEmpty(mRentalSummary.getInsurances()) && !AppUtil.isEmpty(mDashboardRentalData.getInsurances())) {
                for (Insurance insurance : mRentalSummary.getInsurances()) {
                    for (Insurance insuranceDashBoard : mDashboardRentalData.getInsurances()) {
                        if (insuranceDashBoard.getCode().equals(insurance.getCode())) {
                            insurance.setCoverageValue(insuranceDashBoard.getCoverageValue());
                        }
                    }
                }
            }
        }
        // This holds even when no summary was found: if the details still lack a currency, the
        // dashboard currency is filled in.
        if (mRentalSummary != null && mRentalSummary.getDetails().getCurrencyCode() == null) {
            mRentalSummary.getDetails().setCurrencyCode(mDashboardRentalData.getDetails().getCurrencyCode());
        }
    }

    /**
     * Set Personal Details in the view
     */
    public void setPersonalDetails() {
        // The confirmation and agreement rows are hidden when their value is empty. Driver data
        // comes from the profile singleton only.
        RentalDetails details = mDashboardRentalData.getDetails();
        if (details != null) {
            setParentViewVisibility(details.getConfirmationNumber(), mTxtConfirmationNo, mConfirmationNoView);
            setParentViewVisibility(details.getRentalAgreementNumber(), mTxtAgreementNo, mAgreementNoView);
        }
        PersonalDetails personalDetails = null;
        DriversLicense driversLicense = null;
        if (CustomerProfileData.getInstance().getCustomer() != null) {
            driversLicense = CustomerProfileData.getInstance().getCustomer().getDriversLicense();
            personalDetails = CustomerProfileData.getInstance().getCustomer().getPersonalDetails();
        }
        setCustomerName(personalDetails);
        if (driversLicense != null) {
            // The licence shows country code, state code and the last four characters of the
            // number. Example: US, NJ and D1234567 give USNJ4567, and a three-character number
            // such as 123 gives USNJ123. If any of the three parts is missing, the row is hidden.
            if (!TextUtils.isEmpty(driversLicense.getCountryCode()) && !TextUtils.isEmpty(driversLicense.getStateCode()) && !TextUtils.isEmpty(driversLicense.getLicenseNumber())) {
                StringBuilder licence = new StringBuilder(driversLicense.getCountryCode());
                licence.append(driversLicense.getStateCode());
                String licenceNumber = driversLicense.getLicenseNumber();
                if (licenceNumber.length() > 4) {
                    licence.append(licenceNumber.substring(licenceNumber.length() - 4, licenceNumber.length()));
                } else {
                    licence.append(licenceNumber);
                }
                mTxtLicenceNo.setText(licence);
            } else {
                mLicenceNoView.setVisibility(GONE);
            }
        } else {
            mLicenceNoView.setVisibility(GONE);
        }
    }

    /**
     * Shows the first name's initial, then the single-space string and the last name. With only a
     * last name, the result starts with the space. Null details leave the current text in place.
     */
    private void setCustomerName(PersonalDetails personalDetails) {
        StringBuilder customerName = new StringBuilder();
        if (personalDetails != null) {
            String firstNameTxt = personalDetails.getFirstName();
            String lastNameTxt = personalDetails.getLastName();
            if (!TextUtils.isEmpty(firstNameTxt)) {
                customerName.append(firstNameTxt.substring(0, 1));
            }
            if (!TextUtils.isEmpty(lastNameTxt)) {
                customerName.append(getContext().getString(R.string.txt_single_space));
                customerName.append(lastNameTxt);
            }
            mTxtCustomerName.setText(customerName);
        }
    }

    /**
     * To Set Pickup and return location to the view
     */
    public void setPickupReturnLocation() {

        RentalDetails details = null;
        if (mDashboardRentalData != null) {
            details = mDashboardRentalData.getDetails();
        }
        if (details != null) {
            mTxtPickupDateTime.setText(UIUtil.getFormattedDateTimeRentalReceipt(details.getPickupDateTime(), getContext()));
            mTxtReturnDateTime.setText(UIUtil.getFormattedDateTimeRentalReceipt(details.getReturnDateTime(), getContext()));
        }
        if (mDashboardRentalData != null) {
            mPickupLocation = mDashboardRentalData.getPickupLocation();
            mReturnLocation = mDashboardRentalData.getReturnLocation();
            String pickupLocationPhoneNo = mPickupLocation != null ? mPickupLocation.getPhoneNumber() : "";
            mTxtPickupPhoneNo.setText(pickupLocationPhoneNo);
            String pickupLocationAddress = mPickupLocation != null ? getLocationAddress(mPickupLocation) : "";
            mTxtPickupAddress.setText(pickupLocationAddress);
            String returnLocationPhoneNo = mReturnLocation != null ? mReturnLocation.getPhoneNumber() : "";
            mTxtReturnPhoneNo.setText(returnLocationPhoneNo);
            String returnLocationAddress = mReturnLocation != null ? getLocationAddress(mReturnLocation) : "";
            mTxtReturnAddress.setText(returnLocationAddress);
        }
    }

    /**
     * To set vehicle details to the view.
     */
    private void setVehicleDetails() {
        Vehicle vehicle = mDashboardRentalData.getVehicle();
        if (vehicle != null) {
            // The end icon shows whether the vehicle is connected. The content description appends
            // a matching title after the car name for accessibility.
            mTxtCarName.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), vehicle.getFeatures() != null && vehicle.getFeatures().isConnectedCar() ? R.drawable.ic_connected_car : R.drawable.ic_non_connected_car), null);
            VehicleBasicDetails basicDetails = vehicle.getBasicDetails();
            if (basicDetails != null) {
                mTxtCarName.setText(!TextUtils.isEmpty(basicDetails.getVehicleDesc()) ? basicDetails.getVehicleDesc() : "");
                setVehicleImage(mVehicleImage, basicDetails.getImageURL(), basicDetails.getGlobalImagesUrl());
                setParentViewVisibility(basicDetails.getMvaNumber(), mTxtMVA, mMvaView);
                setParentViewVisibility(basicDetails.getLicensePlate(), mTxtLicencePlateNo, mLicencePlateNoView);
                // The lot space row is shown only when the rental options allow a parking space
                // and the pickup location supports a secure lot.
                if (mDashboardRentalData.getRentalOptions() != null && mDashboardRentalData.getRentalOptions().isShowParkingSpace() && mDashboardRentalData.getPickupLocation().getSupportedServices().isSecureLot()) {
                    setParentViewVisibility(basicDetails.getParkingSpace(), mTxtLotSpaceNumber, mLotSpaceNumber);
                } else {
                    mLotSpaceNumber.setVisibility(GONE);
                }
            } else {
                mMvaView.setVisibility(GONE);
                mLicencePlateNoView.setVisibility(GONE);
                mLotSpaceNumber.setVisibility(GONE);
            }
            mTxtCarName.setContentDescription(vehicle.getFeatures() != null && vehicle.getFeatures().isConnectedCar() ? mTxtCarName.getText() + getContext().getString(R.string.txt_connected_car_title) : mTxtCarName.getText() + getContext().getString(R.string.txt_non_connected));
            setFuelDetails(vehicle);
        }
    }

    /**
     * To set Fuel details to the view.
     *
     * @param vehicle Vehicle details.
     */
    public void setFuelDetails(Vehicle vehicle) {
        // Builds the value, the single-space string and the unit name. Example: a value of 3/4
        // with unit GALLON becomes 3/4, a space and the gallons string. An unknown unit still adds
        // the space. An empty value hides the row.
        String fuelAtPickup = "";
        Fuel fuel = vehicle.getFuel();
        if (fuel != null) {
            FuelDetails pickupFuelDetails = fuel.getPickupFuelDetails();
            if (pickupFuelDetails != null && !TextUtils.isEmpty(pickupFuelDetails.getValue())) {
                fuelAtPickup = pickupFuelDetails.getValue();
                if (!TextUtils.isEmpty(pickupFuelDetails.getUnit())) {
                    fuelAtPickup = fuelAtPickup.concat(getContext().getString(R.string.txt_single_space).concat(getFuelUnit(pickupFuelDetails.getUnit())));
                }
            }
        }
        setParentViewVisibility(fuelAtPickup, mTxtFuelReadingAtPickUp, mFuelReadingAtPickUpView);
    }

    /**
     * To Set value for rates.
     */
    public void setCarBaseRate() {
        // The total comes from the base rate. The list is mileage first, then the summary's rate
        // lines. When the list is empty, the section stays only if a total was found;
        // setRentalSummaryData showed it before this call.
        RateTotals rateTotals = mRentalSummary.getRateTotals();
        boolean isTotal = false;
        if (rateTotals != null && !TextUtils.isEmpty(rateTotals.getBaseRate())) {
            isTotal = true;
            mTxtYourRateTotal.setText(getAmount(rateTotals.getBaseRate()));
        }
        List<FeesDetails> yourRateList = getCarBaseRateList(mRentalSummary.getYourRate());
        if (!yourRateList.isEmpty()) {
            setRentalSummaryAdapter(mRVCarBaseRate, yourRateList);
        } else {
            mYourRateMainView.setVisibility(isTotal ? VISIBLE : GONE);
        }
    }

    /**
     * To set the car rental options.
     */
    public void setRentalOptions() {
        // Looks up these views again by the same ids init used, then decides whether the add-more
        // link shows.
        mTxtCoverageTotal = (CustomTextView) findViewById(R.id.txt_total_coverage_value);
        mRVCoverage = (RecyclerView) findViewById(R.id.rv_coverage);
        mTvAddOnsAddMore = (CustomTextView) findViewById(R.id.tv_add_more);
        RentalOptions rentalOptions = mDashboardRentalData.getRentalOptions();
        // At a choice location whose gate exit is not yet complete, the add-more link is hidden
        // even if add-ons are allowed. Elsewhere, it shows when add-ons or curbside service are
        // allowed.
        if (mDashboardRentalData != null && mDashboardRentalData.getPickupLocation() != null && AppUtil.isChoiceLocation(mDashboardRentalData.getPickupLocation()) && !mDashboardRentalData.getDetails().isGateExitCompleted()) {
            mTvAddOnsAddMore.setVisibility(GONE);
        } else if (rentalOptions != null && (rentalOptions.isAllowAddXM() || rentalOptions.isCurbSideAvailable())) {
            mTvAddOnsAddMore.setVisibility(VISIBLE);
            Drawable drawable = UIUtil.getDrawable(getContext(), R.drawable.ic_icon_add_red);
            mTvAddOnsAddMore.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            mTvAddOnsAddMore.setVisibility(GONE);
        }

        RateTotals rateTotals = mRentalSummary.getRateTotals();
        if (rateTotals != null) {
            String optionsTotal = rateTotals.getOptionsTotal();
            mTxtCoverageTotal.setText(getAmount(optionsTotal));
        }
        List<FeesDetails> coverageList = getCoverageAndProtections();
        setRentalSummaryAdapter(mRVCoverage, coverageList);
    }

    /**
     * To set Discounts values.
     */
    private void setDiscount() {
        // Fills the discount rows. The whole discounts block is hidden only when the total, coupon
        // and rate-code rows are all hidden and there is no special discount.
        mDiscountsMainView = findViewById(R.id.rl_discounts_main);
        mTxtDiscountsTotal = (CustomTextView) findViewById(R.id.txt_total_discounts_value);
        mDiscountTotalView = findViewById(R.id.rl_discounts_total);
        mDiscountCouponView = findViewById(R.id.rl_discount_coupon);
        mTxtCouponNo = (CustomTextView) findViewById(R.id.txt_discount_coupon_title);
        mTxtCouponDiscount = (CustomTextView) findViewById(R.id.txt_discount_coupon_value);
        mDiscountRateCodesView = findViewById(R.id.rl_discount_rate_code);
        mTxtRateCode = (CustomTextView) findViewById(R.id.txt_discount_rate_code_title);

        RateTotals rateTotals = mRentalSummary.getRateTotals();
        if (rateTotals != null && !TextUtils.isEmpty(rateTotals.getDiscountTotal())) {
            mTxtDiscountsTotal.setText(getAmount(rateTotals.getDiscountTotal()));
            mDiscountTotalView.setVisibility(VISIBLE);
        } else {
            mDiscountTotalView.setVisibility(GONE);
        }

        // show amazon discount section in RentalSummary
        boolean isShowAmazonDiscount = isShowAmazonDiscountSection(mRentalSummary.getDiscountInfo());
        mAmazonDiscountLayout.setVisibility(isShowAmazonDiscount ? VISIBLE : GONE);
        mAmazonBenefitLayout.setVisibility(isShowAmazonDiscount ? VISIBLE : GONE);
        mAmazonBenefitText.setVisibility(isShowAmazonDiscount ? VISIBLE : GONE);
        mAmazonBenefitText.setText(isShowAmazonDiscount ? mHomeActivity.getString(R.string.msg_amazon_awd_coupon) : "");

        CouponInfo couponInfo = mRentalSummary.getCoupon();
        if (couponInfo != null) {
            String discountsTotal = couponInfo.getCouponDiscountAmount();
            if (!TextUtils.isEmpty(discountsTotal)) {
                mTxtCouponDiscount.setText(getAmount(discountsTotal));
            }
            if (!TextUtils.isEmpty(couponInfo.getCouponCode())) {
                String couponCode = getContext().getString(R.string.txt_coupon_discount) + " " + couponInfo.getCouponCode();
                mTxtCouponNo.setText(couponCode);
            } else {
                // A coupon amount without a coupon code still hides the coupon row.
                mDiscountCouponView.setVisibility(GONE);
            }
        } else {
            mDiscountCouponView.setVisibility(GONE);
        }

        Vehicle vehicle = mRentalSummary.getVehicle();
        if (vehicle != null && vehicle.getBasicDetails() != null && !TextUtils.isEmpty(vehicle.getBasicDetails().getRateCode())) {
            String rateCodeName = getContext().getString(R.string.txt_rate_code_discount) + " " + vehicle.getBasicDetails().getRateCode();
            mTxtRateCode.setText(rateCodeName);
        } else {
            mDiscountRateCodesView.setVisibility(GONE);
        }

        if (mDiscountTotalView.getVisibility() == GONE &&
                mDiscountCouponView.getVisibility() == GONE &&
                mDiscountRateCodesView.getVisibility() == GONE && !isShowAmazonDiscount) {
            mDiscountsMainView.setVisibility(GONE);
        }
    }

    private boolean isShowAmazonDiscountSection(DiscountInfo discountInfo) {
        // True only for a non-empty discount code that AppUtil reports the user holds.
        return discountInfo != null && !TextUtils.isEmpty(discountInfo.getDiscountCode()) && AppUtil.isUserHavingAmazonDiscount(discountInfo.getDiscountCode());
    }

    /**
     * To set Fees and taxes values to the view.
     */
    private void setFeesAndTaxes() {
        boolean isFeesAndTaxes = false;
        // Missing rate totals or fees leave their part empty. Only the non-taxable fees are listed.
        String taxesAndFeesTotal = mRentalSummary.getRateTotals() != null ? getAmount(mRentalSummary.getRateTotals().getTaxAndFeesTotal()) : "";
        if (!TextUtils.isEmpty(taxesAndFeesTotal)) {
            isFeesAndTaxes = true;
            mTxtFeesAndTaxedTotal.setText(taxesAndFeesTotal);
        }
        mRVFeesAndTaxes.setLayoutManager(new LinearLayoutManager(getContext()));
        List<FeesDetails> taxAbleList = getTaxableList(mRentalSummary.getFees() != null ? mRentalSummary.getFees().getNonTaxableFees() : null);
        if (!taxAbleList.isEmpty()) {
            isFeesAndTaxes = true;
            RentalReceiptAdapter adapter = new RentalReceiptAdapter(taxAbleList);
            mRVFeesAndTaxes.setAdapter(adapter);
        }
        // The fees section is hidden only when there is neither a total nor any listed fee.
        if (!isFeesAndTaxes) {
            mFeesAndTaxedView.setVisibility(GONE);
        }
        // The estimated total is the summary's total charges. It falls back to 0.0, shown as a
        // formatted zero, when the details or totals are missing.
        setEstimatedTotal(getAmount(mRentalSummary.getDetails() != null && mRentalSummary.getRateTotals() != null ? String.valueOf(mRentalSummary.getRateTotals().getTotalCharges()) : "0.0"));
    }

    /**
     * To control the child views of a parent view.
     *
     * @param rentalDetails rental Details
     * @param labelText     text for the view.
     * @param parentView    parent view
     */
    private void setParentViewVisibility(String rentalDetails, TextView labelText, View parentView) {
        // Fills the label when the value is non-empty. This method only ever hides the parent row;
        // it never shows it.
        if (!TextUtils.isEmpty(rentalDetails)) {
            labelText.setText(rentalDetails);
        } else {
            parentView.setVisibility(GONE);
        }
    }

    /**
     * To set the location address
     *
     * @param locationDetails location details.
     * @return locationAddress
     */
    private String getLocationAddress(LocationDetails locationDetails) {
        StringBuilder locationAddress = null;
        if (locationDetails != null) {
            locationAddress = new StringBuilder();
            if (!TextUtils.isEmpty(locationDetails.getName())) {
                locationAddress.append(locationDetails.getName().trim());
            }
            if (!TextUtils.isEmpty(locationDetails.getCode())) {
                locationAddress.append(getContext().getString(R.string.txt_comma_space));
                locationAddress.append(locationDetails.getCode().trim());
            }
            if (!TextUtils.isEmpty(locationDetails.getAddress().getAddressLine1())) {
                locationAddress.append(getContext().getString(R.string.txt_next_line));
                locationAddress.append(locationDetails.getAddress().getAddressLine1().trim());
            }
            if (!TextUtils.isEmpty(locationDetails.getAddress().getCity())) {
                locationAddress.append(getContext().getString(R.string.txt_comma_space));
                locationAddress.append(locationDetails.getAddress().getCity().trim());
            }
            if (!TextUtils.isEmpty(locationDetails.getAddress().getStateCode())) {
                locationAddress.append(getContext().getString(R.string.txt_single_space));
                locationAddress.append(locationDetails.getAddress().getStateCode().trim());
            }
            if (!TextUtils.isEmpty(locationDetails.getAddress().getPostalCode())) {
                locationAddress.append(getContext().getString(R.string.txt_single_space));
                locationAddress.append(locationDetails.getAddress().getPostalCode().trim());
            }
            if (!TextUtils.isEmpty(locationDetails.getAddress().getCountryCode())) {
                locationAddress.append(getContext().getString(R.string.txt_comma_space));
                locationAddress.append(locationDetails.getAddress().getCountryCode().trim());
            }
        }
        return locationAddress != null ? locationAddress.toString() : "";
    }

    /**
     * To set the vehicle image.
     *
     * @param mVehicleImage image view for the vehicle.
     * @param imageURL      imageURL
     * @param globalURL     globalURL
     */
    private void setVehicleImage(ImageView mVehicleImage, String imageURL, String globalURL) {
        // The main image URL is listed before the global one, and ic_no_photo is passed for both
        // drawable arguments.
        List<String> imagesList = new ArrayList<>();
        imagesList.add(imageURL);
        imagesList.add(globalURL);
        PicassoUtil.getInstance().showImage(imagesList, mVehicleImage, true, R.drawable.ic_no_photo, R.drawable.ic_no_photo);
    }

    /**
     * To set the currency for the amount.
     *
     * @param amount enter the amount for showing the formatting
     * @return currency amount
     */
    private String getAmount(String amount) {
        // Brackets are removed before parsing. A negative value becomes a minus sign in front of
        // the formatted absolute value, for example -12.5 gives a minus sign and setPriceUnit of
        // 12.5. A value of zero or more formats the original string, brackets included, so (12.5)
        // is passed on as (12.5). Text that cannot be parsed becomes a formatted 0.0, and empty
        // input gives an empty string.
        String finalAmount = "";
        if (!TextUtils.isEmpty(amount)) {
            String plainAmount = amount.replaceAll("[()]", "");
            try {
                float amountItem = Float.parseFloat(plainAmount);
                if (amountItem < 0) {
                    finalAmount = "-" + UIUtil.setPriceUnit(currencyCode, plainAmount.replaceAll("-", ""));
                } else {
                    finalAmount = UIUtil.setPriceUnit(currencyCode, amount);
                }
            } catch (Exception e) {
                LogUtil.e("RentalSummaryView getAmount", e.getMessage(), e);
                finalAmount = UIUtil.setPriceUnit(currencyCode, "0.0");
            }
        }
        return finalAmount;
    }

    /**
     * To get the car base rates
     *
     * @param mYourRates your rate data
     * @return FeesDetails list
     */
    private List<FeesDetails> getCarBaseRateList(List<FeesDetails> mYourRates) {
        List<FeesDetails> rateList = new ArrayList<>();
        RatesInfo ratesInfo = mRentalSummary.getRatesInfo();
        if (ratesInfo != null) {
            String mileageCharges = ratesInfo.getMileageCharges();
            if (!TextUtils.isEmpty(mileageCharges)) {
                FeesDetails feesDetails = new FeesDetails();
                String mileage = getContext().getString(R.string.txt_mileage);
                // The mileage row is labelled mileage only when the units are exactly MILES; any
                // other unit is labelled kilometres. Its amount is passed through unformatted,
                // while the rate lines go through getAmount.
                feesDetails.setName(!TextUtils.isEmpty(ratesInfo.getMileageUnits()) && ratesInfo.getMileageUnits().equals("MILES") ? mileage : getContext().getString(R.string.txt_kilometres));
                feesDetails.setAmount(mileageCharges);
                rateList.add(feesDetails);
            }
        }
        if (mYourRates != null) {
            for (FeesDetails itemRate : mYourRates) {
                FeesDetails feesDetails = new FeesDetails();
                feesDetails.setName(itemRate.getName());
                feesDetails.setAmount(getAmount(itemRate.getAmount()));
                rateList.add(feesDetails);
            }
        }
        return rateList;
    }

    /**
     * To get the list of coverage and protections
     *
     * @return coverageList
     */
    private List<FeesDetails> getCoverageAndProtections() {
        // Lists general products, safety seats and boxes in that order, then insurances. Products
        // with an opt-in flag get an accepted or declined label before the formatted charge, and
        // those without one get an empty amount. If nothing is listed, a single none-selected row
        // with no amount is shown.
        List<FeesDetails> coverageList = new ArrayList<>();
        if (mRentalSummary.getProductsList() != null) {
            List<ProductsDetails> productsDetailsList = new ArrayList<>();
            if (!UIUtil.isEmptyList(mRentalSummary.getProductsList().getGeneralProducts())) {
                productsDetailsList.addAll(mRentalSummary.getProductsList().getGeneralProducts());
            }
            if (!UIUtil.isEmptyList(mRentalSummary.getProductsList().getSafetySeats())) {
                productsDetailsList.addAll(mRentalSummary.getProductsList().getSafetySeats());
            }
            if (!UIUtil.isEmptyList(mRentalSummary.getProductsList().getBoxesProducts())) {
                productsDetailsList.addAll(mRentalSummary.getProductsList().getBoxesProducts());
            }

            if (!UIUtil.isEmptyList(productsDetailsList)) {
                for (ProductsDetails productDetails : productsDetailsList) {
                    FeesDetails feesDetails = new FeesDetails();
                    feesDetails.setName(productDetails.getProductName());
                    String amount = "";
                    if (productDetails.getOptedInProfile() != null) {
                        String acceptedText = productDetails.getOptedInProfile() ? getContext().getString(R.string.txt_accepted) : getContext().getString(R.string.txt_declined);
                        amount = acceptedText + getContext().getString(R.string.txt_single_space) + getAmount(productDetails.getTotalCharges());
                    }
                    feesDetails.setAmount(amount);
                    coverageList.add(feesDetails);
                }
            }
        }
        List<Insurance> insuranceList = mRentalSummary.getInsurances();
        if (insuranceList != null) {
            for (Insurance insurance : insuranceList) {
                FeesDetails feesDetails = new FeesDetails();
                feesDetails.setName(insurance.getName());
                String amount = getAmount(insurance.getTotalCharges());
                amount = TextUtils.isEmpty(amount)? "" : amount;
                if (insurance.getOptedInProfile() != null) {
                    String optedInPrefix = insurance.getOptedInProfile() && !TextUtils.isEmpty(insurance.getStatusIndicator()) ? insurance.getStatusIndicator() : "";
                    // Formats the text as prefix, single space, amount. When the user has not
                    // opted in, or there is no status indicator, the prefix is empty and the
                    // amount starts with the space.
                    amount = String.format("%s%s%s", optedInPrefix, getContext().getString(R.string.txt_single_space), amount);
                }
                feesDetails.setAmount(amount);
                coverageList.add(feesDetails);
            }
        }
        if (coverageList.isEmpty()) {
            FeesDetails feesDetails = new FeesDetails();
            feesDetails.setName(getContext().getString(R.string.txt_none_selected));
            coverageList.add(feesDetails);
        }
        return coverageList;
    }

    /**
     * To build the display list of fees with formatted amounts.
     *
     * @param fees fees details.
     * @return rentalSummaryList
     */
    private List<FeesDetails> getTaxableList(List<FeesDetails> fees) {
        // Copies each fee into a new row with its amount formatted by getAmount, so the source
        // fees are not changed. A null list gives an empty list.
        List<FeesDetails> rentalSummaryList = new ArrayList<>();
        if (fees != null) {
            for (FeesDetails item : fees) {
                FeesDetails rentalSummary = new FeesDetails();
                rentalSummary.setName(item.getName());
                rentalSummary.setAmount(getAmount(item.getAmount()));
                rentalSummaryList.add(rentalSummary);
            }
        }
        return rentalSummaryList;
    }

    /**
     * To get the final fuel unit
     *
     * @param fuelUnit fuel unit.
     * @return fuelUnit
     */
    private String getFuelUnit(String fuelUnit) {
        // Compared without regard to case. GALLON and LITRE map to their display strings, and
        // anything else gives an empty string.
        if (fuelUnit.equalsIgnoreCase("GALLON")) {
            fuelUnit = getContext().getString(R.string.txt_gallons);
        } else if (fuelUnit.equalsIgnoreCase("LITRE")) {
            fuelUnit = getContext().getString(R.string.txt_liters);
        } else {
            fuelUnit = "";
        }
        return fuelUnit;
    }

    /**
     * The prepaid block shows only for the PREPAY_PAYMENT payment type. Prepaid uses the net
     * charges and the balance due uses the total charges, taken from the summary totals when
     * present, otherwise from the dashboard totals.
     */
    public void setEstimatedTotal(String estimatedTotal) {
        mTxtEstimatedTotal.setText(estimatedTotal);
        if (mDashboardRentalData.getRentalOptions() != null && "PREPAY_PAYMENT".equalsIgnoreCase(mDashboardRentalData.getRentalOptions().getPaymentType())) {
            mPrePaidView.setVisibility(VISIBLE);
            if (mRentalSummary != null && mRentalSummary.getRateTotals() != null) {
                mTxtAmountPrePaid.setText(getAmount(mRentalSummary.getRateTotals().getNetCharges()));
                mTxtEstimatedBalanceDue.setText(getAmount(mRentalSummary.getRateTotals().getTotalCharges()));
            } else if (mDashboardRentalData.getRateTotals() != null) {
                mTxtAmountPrePaid.setText(getAmount(mDashboardRentalData.getRateTotals().getNetCharges()));
                mTxtEstimatedBalanceDue.setText(getAmount(mDashboardRentalData.getRateTotals().getTotalCharges()));
            }
        } else {
            mPrePaidView.setVisibility(GONE);
        }
    }

    /**
     * To set the adapter for the recycler view.
     */
    private void setRentalSummaryAdapter(RecyclerView recyclerView, List<FeesDetails> coverageList) {
        // An empty list or a null view leaves the list's current adapter in place.
        if (!coverageList.isEmpty() && recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mHomeActivity));
            RentalReceiptAdapter carBaseRateReceiptAdapter = new RentalReceiptAdapter(coverageList);
            recyclerView.setAdapter(carBaseRateReceiptAdapter);
        }
    }

    /**
     * To send GA Rental Summary Screen Events
     *
     * @param eventTag        Constant for Event Tag
     * @param responseWrapper Response Object
     */
    private void trackRentalSummaryGA(String eventTag, Object responseWrapper) {
        // Fills numbered analytics slots with membership, agreement, pickup country (under two
        // slots), formatted pickup date and a member-tier label. Error code and message are added
        // when a ResponseInfo is passed; any other non-null object would fail the cast.
        SparseArray<String> mGABodyMap = new SparseArray<>();
        String membershipId = AppUtil.getMembershipId();
        String rentalAgreement = mDashboardRentalData.getDetails().getRentalAgreementNumber();
        MembershipDetails membershipDetails = DBManager.getInstance(mHomeActivity).getMembershipDetails();
        String eventValue = membershipDetails != null && membershipDetails.getPreferredMember() ? "Preferred" : "My Avis";
        mGABodyMap.put(1, membershipId);
        mGABodyMap.put(40, rentalAgreement);
        if (mDashboardRentalData.getPickupLocation() != null && mDashboardRentalData.getPickupLocation().getAddress() != null) {
            mGABodyMap.put(33, mDashboardRentalData.getPickupLocation().getAddress().getCountryCode());
        }
        if (mDashboardRentalData.getDetails() != null && mDashboardRentalData.getDetails().getPickupDateTime() != null) {
            mGABodyMap.put(13, CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString(mDashboardRentalData.getDetails().getPickupDateTime())));
        }
        mGABodyMap.put(75, eventValue);
        if (mDashboardRentalData.getPickupLocation() != null && mDashboardRentalData.getPickupLocation().getAddress() != null) {
            mGABodyMap.put(66, mDashboardRentalData.getPickupLocation().getAddress().getCountryCode());
        }
        ResponseInfo responseInfo = (ResponseInfo) responseWrapper;
        if (responseInfo != null) {
            mGABodyMap.put(29, String.valueOf(responseInfo.getErrorCode()));
            mGABodyMap.put(49, responseInfo.getErrorMessage());
        }
        GATracker.getInstance().trackEvent("Avis Now Events", eventTag, rentalAgreement, 1L, mGABodyMap);
    }

    /**
     * Gives the chosen card the amount of the existing second split entry, so a changed secondary
     * card keeps the split amount. It then shows the card and rebuilds the dropdown. The flag
     * decides only whether the saved-cards title is shown.
     */
    private void updateSplitBillUI(CardDetails selectedCardDetails, boolean isPrimary) {
        if (selectedCardDetails != null) {
            mViewPrimarySelectedCard.setVisibility(VISIBLE);
            if (!AppUtil.isEmpty(mDashboardRentalData.getSplitBillOptions().getCardDetails()) && mDashboardRentalData.getSplitBillOptions().getCardDetails().size() > 1) {
                selectedCardDetails.setAmount(mDashboardRentalData.getSplitBillOptions().getCardDetails().get(1).getAmount());
            }
            populateSecondaryCard(selectedCardDetails);
            if (mDashboardRentalData != null) {
                setCompoundButtonState(mDashboardRentalData.getRentalOptions());
            }
            updateSecondaryCardsDropdownList();
            if(isPrimary) {
                mTxtSavedCards.setVisibility(GONE);
                mViewModifyPayment.setVisibility(VISIBLE);
                mViewEditPayments.setVisibility(GONE);
            } else {
                mTxtSavedCards.setVisibility(VISIBLE);
                mViewModifyPayment.setVisibility(VISIBLE);
                mViewEditPayments.setVisibility(GONE);
            }
        }
    }

    /**
     * Each icon covers a group of short codes and full names, as listed in the cases. Empty and
     * unknown values get the generic card icon.
     */
    private void setCCIcon(ImageView cardTypeImg, String cardType) {
        if (TextUtils.isEmpty(cardType)) {
            cardTypeImg.setImageResource(R.drawable.ic_credit_card_small);
            return;
        }

        switch (cardType) {
            case "Master":
            case "CM":
            case "MasterCard":
                cardTypeImg.setImageResource(R.drawable.ic_mastercard_small);
                break;
            case "Visa":
            case "CX":
                cardTypeImg.setImageResource(R.drawable.ic_visa);
                break;
            case "CA":
            case "American Express":
                cardTypeImg.setImageResource(R.drawable.ic_american_express_small);
                break;
            case "CS":
            case "Discover":
                cardTypeImg.setImageResource(R.drawable.ic_discover_small);
                break;
            default:
                cardTypeImg.setImageResource(R.drawable.ic_credit_card_small);
                break;
        }
    }

    /**
     * Called by the host once a card has been chosen elsewhere. The current split state is passed
     * on as the flag that controls the saved-cards title.
     */
    public void updateSplitBillUI(CardDetails selectedCardDetails) {
        mViewModifyPayment.setVisibility(VISIBLE);
        updateSplitBillUI(selectedCardDetails, isBillAlreadySplit);

    }

    @Override
    public void onButtonClick(boolean confirmed) {
        if (confirmed) {
            if (mRentalSummary != null && mRentalSummary.getSplitBillOptions() != null && mRentalSummary.getSplitBillOptions().getCardDetails() != null && mRentalSummary.getSplitBillOptions().getCardDetails().size() > 0
                    && !TextUtils.isEmpty(mDashboardRentalData.getDetails().getRentalAgreementNumber())) {
                if (mHomeActivity.isNetworkAvailable()) {
                    mRentalDashBoardView.showProgress(true, this);
                    previousSplitByMethod = mDashboardRentalData.getSplitBillOptions().getSplitOnBasis();
                    BaseService rentalUnsplitService = new RentalUnsplitService(mDashboardRentalData.getDetails().getRentalAgreementPrefix() + mDashboardRentalData.getDetails().getRentalAgreementNumber(), this);
                    rentalUnsplitService.setServiceCancelled(false);
                    mRentalDashboardPresenter.startRequest(rentalUnsplitService);
                } else {
                    mToggleSplit.setChecked(true);
                }
            }
        } else {
            mToggleSplit.setChecked(true);
            GATracker.getInstance().trackEvent("Avis Now Events", "Un-Split - (Rental Summary) - Go Back", mDashboardRentalData.getDetails().getRentalAgreementNumber());
        }

    }

    /**
     * Stores the confirmed split on both the dashboard rental and the summary, and stages it for
     * the modify link. The flag is reported as saved card versus new card.
     */
    public void updateRentalSummaryView(SplitBillOptionsData splitBillOptionsData, boolean cardType) {
        mDashboardRentalData.setSplitBillOptions(splitBillOptionsData);
        mRentalSummary.setSplitBillOptions(splitBillOptionsData);
        newSplitBillOptionsData = splitBillOptionsData;
        showSplitCompleteUI();
        sendGATrackingForSplitBillConfirmSuccess("Success_Rental_Summary_Confirm_SplitBill", cardType);
    }

    /**
     * Shows the first entry as primary and the second as secondary, whatever their primary flags
     * say. It marks the bill split only when exactly two cards are present.
     */
    private void showSplitCompleteUI() {
        if (mRentalSummary.getSplitBillOptions() != null && !AppUtil.isEmpty(mRentalSummary.getSplitBillOptions().getCardDetails()) && mRentalSummary.getSplitBillOptions().getCardDetails().size() == 2) {
            mTxtSecondaryCardAmount.setVisibility(VISIBLE);
            setCardData(mTxtSelectedPrimaryCardNum, mImgPrimarySelectedCardType, mTxtSelectedPrimaryCardAmount, mRentalSummary.getSplitBillOptions().getCardDetails().get(0));
            setCardData(mTxtSecondaryCardNumber, mImgSecondaryCardType, mTxtSecondaryCardAmount, mRentalSummary.getSplitBillOptions().getCardDetails().get(1));
            if (mDashboardRentalData != null) {
                setCompoundButtonState(mDashboardRentalData.getRentalOptions());
            }
            isBillAlreadySplit = true;
        }
    }

    /**
     * Restores the single-card billing layout and title.
     */
    private void showUnSplitUI() {
        mCVAddCardView.setVisibility(GONE);
        mViewPrimarySelectedCard.setVisibility(GONE);
        mViewSecondarySelectedCard.setVisibility(GONE);
        mViewModifyPayment.setVisibility(GONE);
        mViewEditPayments.setVisibility(GONE);
        if (mDashboardRentalData != null) {
            setCompoundButtonState(mDashboardRentalData.getRentalOptions());
        }
        mRLPrimaryBillingLayout.setVisibility(VISIBLE);
        mLinearBillingInfo.setBackgroundColor(ContextCompat.getColor(mHomeActivity, R.color.color_white));
        mTxtBillingInfoTitle.setText(getResources().getString(R.string.txt_billing_info));
        mBottomDivider.setVisibility(VISIBLE);
        mTxtSavedCards.setVisibility(GONE);
        //Uncheck the switch so user can click again
        if (mToggleSplit.isChecked()) {
            mToggleSplit.setChecked(false);
        }
        // Initializing and setting the primary card data
        if (mDashboardRentalData.getSplitBillOptions() != null && !AppUtil.isEmpty(mDashboardRentalData.getSplitBillOptions().getCardDetails())) {
            primaryCard = mDashboardRentalData.getSplitBillOptions().getCardDetails().get(0);
            setCardData(mTxtPrimaryCardNum, mImgPrimaryCardType, null, primaryCard);
        } else if (mDashboardRentalData.getCardDetails() != null) {
            primaryCard = mDashboardRentalData.getCardDetails();
            setCardData(mTxtPrimaryCardNum, mImgPrimaryCardType, null, primaryCard);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        ((TextView) view).setText(null);
        // The position indexes mCardTypeAndName. The primary dropdown only fills in the expiration
        // string on the matching profile card. Its add-new entry opens card entry with true, while
        // the secondary one uses false.
        if (adapterView.getId() == R.id.spinner_primary_card) {
            if (!mCardTypeAndName.get(position).equalsIgnoreCase(mHomeActivity.getString(R.string.txt_add_new_card))) {
                CardDetails selectedCard = getSelectedCard(mCardTypeAndName.get(position));
                if (selectedCard != null) {
                    selectedCard.setExpirationDate(selectedCard.getExpMonth() + "/" + selectedCard.getExpYear());
                }
            } else {
                mRentalDashBoardView.loadCreditCardScreen(mRentalSummary, true);
            }
        } else if (adapterView.getId() == R.id.spinner_secondary_card) {
            if (!mCardTypeAndName.get(position).equalsIgnoreCase(mHomeActivity.getString(R.string.txt_add_new_card))) {
                // If the label matches no profile card, the previous secondary card is shown
                // again. The list is rebuilt afterwards, so the newly chosen card drops out of it.
                CardDetails selectedCard = getSelectedCard(mCardTypeAndName.get(position));
                if (selectedCard != null) {
                    secondaryCard = selectedCard;
                }
                populateSecondaryCard(secondaryCard); // Populating the card
                updateSecondaryCardsDropdownList(); // Replacing card list
            } else {
                mRentalDashBoardView.loadCreditCardScreen(mRentalSummary, false);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Refills the existing adapter under the same profile condition as checkEPUser, but using only
     * the profile singleton.
     */
    private void updateSecondaryCardsDropdownList() {
        Customer customer = CustomerProfileData.getInstance().getCustomer();
        if (AppUtil.showEnhancedProfile() && customer != null && customer.getEnhancedElements() != null && !AppUtil.isEmpty(customer.getEnhancedElements().getCardDetails()) && customer.getEnhancedElements().getCardDetails().size() > 1) {
            initDataForSpinner();
            secondarySpinnerAdapter.clear();
            secondarySpinnerAdapter.addAll(mCardTypeAndName);
            secondarySpinnerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the first profile card whose masked number appears inside the label. The search runs
     * only while the enhanced profile is shown.
     */
    private CardDetails getSelectedCard(String selectedCard) {
        Customer customer = CustomerProfileData.getInstance().getCustomer();
        EnhancedElements enhancedElements = null;
        if (AppUtil.showEnhancedProfile()) {
            if (customer == null) {
                customer = DBManager.getCustomer();
            }
            if (customer != null) {
                enhancedElements = customer.getEnhancedElements();
                if (enhancedElements != null && !AppUtil.isEmpty(enhancedElements.getCardDetails())) {
                    for (CardDetails cardDetails : enhancedElements.getCardDetails()) {
                        if (selectedCard.contains(cardDetails.getMaskedCreditCardNo())) {
                            return cardDetails;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds staged split options from the summary's amount, basis and days, always putting the
     * primary card first and the secondary second, the order showSplitCompleteUI reads. A new
     * primary keeps the previous second entry if there is one.
     */
    private void setCCInfo(CardDetails cardDetails, boolean isPrimaryCC) {
        SplitBillOptionsData splitBillOptionsPrevData = mRentalSummary.getSplitBillOptions();
        if (isPrimaryCC) {
            newSplitBillOptionsData = new SplitBillOptionsData();
            newSplitBillOptionsData.setAllowSplitBill(true);
            newSplitBillOptionsData.setSecondCardAmount(splitBillOptionsPrevData.getSecondCardAmount());
            newSplitBillOptionsData.setSplitOnBasis(splitBillOptionsPrevData.getSplitOnBasis());
            newSplitBillOptionsData.setSecondCardDays(splitBillOptionsPrevData.getSecondCardDays());
            List<CardDetails> cardDetailsList = new ArrayList<>();
            CardDetails primaryCard = new CardDetails();
            primaryCard.setCardTypeCode(cardDetails.getCardTypeCode());
            primaryCard.setExpirationDate(cardDetails.getExpirationDate());
            primaryCard.setSecurityCode(cardDetails.getSecurityCode());
            primaryCard.setCardNumber(cardDetails.getCardNumber());
            primaryCard.setMaskedCreditCardNo(cardDetails.getMaskedCreditCardNo());
            primaryCard.setCreditCardToken(cardDetails.getCreditCardToken());
            primaryCard.setBillingAddress(cardDetails.getBillingAddress());
            primaryCard.setPrimary(true);
            cardDetailsList.add(primaryCard);

            if (splitBillOptionsPrevData.getCardDetails().size() > 1 && splitBillOptionsPrevData.getCardDetails().get(1) != null) {
                cardDetailsList.add(splitBillOptionsPrevData.getCardDetails().get(1));
            }
            newSplitBillOptionsData.setCardDetails(cardDetailsList);
        } else { // Secondary CC
            newSplitBillOptionsData = new SplitBillOptionsData();
            newSplitBillOptionsData.setAllowSplitBill(true);
            newSplitBillOptionsData.setSecondCardAmount(splitBillOptionsPrevData.getSecondCardAmount());
            newSplitBillOptionsData.setSplitOnBasis(splitBillOptionsPrevData.getSplitOnBasis());
            newSplitBillOptionsData.setSecondCardDays(splitBillOptionsPrevData.getSecondCardDays());
            List<CardDetails> cardDetailsList = new ArrayList<>();
            CardDetails secondaryCard = new CardDetails();
            secondaryCard.setCardTypeCode(cardDetails.getCardTypeCode());
            secondaryCard.setExpirationDate(cardDetails.getExpirationDate());
            secondaryCard.setSecurityCode(cardDetails.getSecurityCode());
            secondaryCard.setCardNumber(cardDetails.getCardNumber());
            secondaryCard.setBillingAddress(cardDetails.getBillingAddress());
            secondaryCard.setMaskedCreditCardNo(cardDetails.getMaskedCreditCardNo());
            secondaryCard.setCreditCardToken(cardDetails.getCreditCardToken());
            secondaryCard.setPrimary(false);
            // In this branch, primaryCard is the field, because the local variable with that name
            // exists only in the other branch. The fallbacks are the previous first split entry,
            // then the dashboard card details.
            if (primaryCard != null) {
                cardDetailsList.add(primaryCard);
            } else if (!AppUtil.isEmpty(splitBillOptionsPrevData.getCardDetails()) && splitBillOptionsPrevData.getCardDetails().get(0) != null) {
                cardDetailsList.add(splitBillOptionsPrevData.getCardDetails().get(0));
            } else if (mDashboardRentalData != null) {
                cardDetailsList.add(mDashboardRentalData.getCardDetails());
            }
            cardDetailsList.add(secondaryCard);
            newSplitBillOptionsData.setCardDetails(cardDetailsList);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        GATracker.getInstance().trackEvent("Avis Now Events", b ? "Toggle - (Checked) (Rental Summary)" : "Toggle - (Unchecked) (Rental Summary)",
                mDashboardRentalData.getDetails().getRentalAgreementNumber());
        if (b) {
            if (isBillAlreadySplit) {
                showAlreadySplitUI(mDashboardRentalData);
            } else if (mRentalSummary != null) {
                onSplitOptionsToggleChecked();
            } else {
                // Turning the switch off here fires this handler again with false, which runs
                // showUnSplitUI.
                mToggleSplit.setChecked(false);
            }
        } else {
            if (isBillAlreadySplit) {
                showUnSplitDialog();
            } else {
                showUnSplitUI();
            }

        }
    }

    /**
     * Uses the agreement number, prefix and pickup location code. Without a dashboard rental, the
     * request is empty.
     */
    public RentalRequestData getRentalRequestData() {
        RentalRequestData rentalRequestData = new RentalRequestData();
        if (mDashboardRentalData != null) {
            rentalRequestData.setRentalAgreementNumber(mDashboardRentalData.getDetails().getRentalAgreementNumber());
            rentalRequestData.setRentalAgreementPrefix(mDashboardRentalData.getDetails().getRentalAgreementPrefix());
            rentalRequestData.setPickupLocationCode(mDashboardRentalData.getPickupLocation().getCode());
        }
        return rentalRequestData;
    }

    private String getSplitPaymentText() {
        // Fills the info template with six strings in order: title, body, then the amount and
        // itemized headings, each followed by its description.
        return mHomeActivity.getString(R.string.split_payment_info_text, mHomeActivity.getString(R.string.txt_split_payment), mHomeActivity.getString(R.string.txt_split_payment_text),
                mHomeActivity.getString(R.string.title_amount), mHomeActivity.getString(R.string.title_amount_desc),
                mHomeActivity.getString(R.string.title_itemized), mHomeActivity.getString(R.string.title_itemized_desc));
    }

    private void sendGATrackingForUnsplitSuccess() {
        SparseArray<String> mGABodyMap = new SparseArray<>();
        String rentalAgreementNumber = mDashboardRentalData.getDetails().getRentalAgreementNumber();
        mGABodyMap.put(1, AppUtil.getMembershipId());
        mGABodyMap.put(40, rentalAgreementNumber);
        // The basis reported is the one saved before the request, because by now the options have
        // been replaced.
        mGABodyMap.put(117, UIUtil.getSplitBillMethodForGA(previousSplitByMethod,false));
        GATracker.getInstance().trackEvent("Avis Now Events", "Un-Split - (Rental Summary) - Yes", rentalAgreementNumber, 1L, mGABodyMap);
    }

    private void sendGATrackingForSplitBillConfirmSuccess(String eventTag, boolean isCCSelected) {
        SparseArray<String> mGABodyMap = new SparseArray<>();
        String rentalAgreementNumber = mDashboardRentalData.getDetails().getRentalAgreementNumber();
        // The total charges are parsed as a double, and UIUtil works out what share goes on the
        // secondary card from that total and the split cards.
        double totalAmount = Double.parseDouble(mDashboardRentalData.getRateTotals().getTotalCharges());
        double amountOnSecondaryCard = UIUtil.getAmountOnSecondaryCard(mDashboardRentalData.getSplitBillOptions().getCardDetails());
        mGABodyMap.put(1, AppUtil.getMembershipId());
        mGABodyMap.put(40, rentalAgreementNumber);
        mGABodyMap.put(116, UIUtil.getAveragePercentageAppliedOnSecondaryCard(totalAmount, amountOnSecondaryCard));
        mGABodyMap.put(118, (isCCSelected)? "Saved Card" : "New Card");
        mGABodyMap.put(117, UIUtil.getSplitBillMethodForGA(mDashboardRentalData.getSplitBillOptions().getSplitOnBasis(), true));
        mGABodyMap.put(119, "Split Bill Rental Flow - (Rental Summary)");
        GATracker.getInstance().trackEvent("Avis Now Events", eventTag, rentalAgreementNumber, 1L, mGABodyMap);
    }
}
