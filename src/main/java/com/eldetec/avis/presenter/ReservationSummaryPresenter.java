/*
 * Presenter for the reservation summary screen. It reads a parcelled reservation and a few flags
 * from the launching intent, binds every view, and fills the screen section by section from that
 * one reservation object. It then answers taps. Modify and add-wizard taps fetch reservation
 * options through ModifyReservationHelper, and the early pick-up flow sends a ready-line request.
 * Each response goes back to the IReservationSummaryView callbacks and is stored in the
 * ReservationData singleton. State shared across calls is the reservation itself, the last
 * inflated summary row, the add-wizard flag that tells the response handlers which flow sent the
 * request, and the last ready-line request and response.
 */
package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationSummaryActivity;
import com.eldetec.avis.views.activities.TermsAndConditionActivity;
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.EcomTracking;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.ModifyReservationHelper;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.requests.ReadyLineRequest;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.TravelInfo;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CouponInfo;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.DistanceDetails;
import com.eldetec.main.models.responses.FeesDetails;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.FulfillmentDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ProductsList;
import com.eldetec.main.models.responses.ReservationOptions;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.TaxesDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ReadyLineService;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.utils.AnimationUtils;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.PermissionUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IReservationSummaryView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for three things: the modify/cancel compound buttons, every clickable view
 * on the summary (one onClick switch keyed by view id), and the network callbacks for the
 * reservation-options and ready-line services it starts.
 */
public class ReservationSummaryPresenter extends BaseActivityPresenter
        implements CompoundButtonView.ICompoundButtonListener, View.OnClickListener, IRequestListener {
    /**
     * Passed as the numeric value argument of both analytics trackEvent calls in this class.
     */
    private static final long ANALYTIC_DIMEN_UNLIMITED = 1L;
    private final IReservationSummaryView mIReservationSummaryView;
    private TextView mTvAmountPrepaidTitle, mTvAmountPrepaidTotal, mTvCCTransaction;
    private ImageView mIvVehicleImage, mIvCreditCard;
    private TextView mCarDesc, mCarName;
    private TextView mTvBaseRateValue, mTvNoOfDays, mTvMileage, mTvIncludedMiles;
    private TextView mTxtPickupDate, mTxtPickUpLoc, mTxtPickupDirection, mTxtReturnLoc, mTxtReturnDate, mReturnDirection, mTvAddOnsAmount, mTvProAndCoveAmount;
    private LinearLayout mLlAddOnsContainer, mLlCoveragesContainer;
    private LinearLayout mLlFeesTaxesContainer;
    private RelativeLayout mRlDiscountContainer;
    private RelativeLayout mRlAddOnsLayout, mRlCoverageProtectionLayout, mRlDiscountsLayout, mRlFeesTaxesLayout, mRLRedeemedPointsLayout;
    private LinearLayout mLLRedeemedPointsContainer;
    private TextView mTVRedeemedPoints, mFTPMessage;
    private TextView mTvDiscountValue, mTvCoupon, mTvAwd, mTvCouponValue, mTvAwdValue, mTvRateCode, mTvAwdAmazonMsg;
    private TextView mTvFeesAndTaxes;
    private TextView mTvName, mTvPhoneNumber, mTvEmail;
    private TextView mTvCCNumber;
    private Button mBtnPickUpEarly;
    private TextView mConfirmationNumber;
    private TextView mEstimatedTotal;
    private RelativeLayout mRlReservationSummary;
    /**
     * Set by the cast in onCreate. Every view lookup, string lookup and navigation call goes
     * through this activity reference.
     */
    private ReservationSummaryActivity mResSummaryActivity;
    /**
     * The only data source for every section. It is filled once from the intent extra in onCreate,
     * and when it is null updateDisplay leaves the screen unfilled.
     */
    private ReservationResponseDetails mReservationResponseDetails;
    private TextView mAirLineInfo, mFTPName;
    private TextView mTvPickUpPhone, mTvReturnPhone, mPrePayTermsDesc, mETollDesc;
    private View mAirlineInfoSection, mFTPInfoSection, mPrepayTermsSection;
    private LinearLayout mRlPaymentMethod;
    /**
     * Holds the most recently inflated summary row. savingAppliedProducts and setSavingApplied
     * look up their views in this field, so they must run after the row for their item is inflated
     * and before the next row replaces it.
     */
    private View mViewProductRow;
    private View mViewPrepaySeparator, mFeesTaxesSeparator;
    private CompoundButtonView mCompoundButtonView;
    /**
     * Intent flag that decides whether the pick-up-early button is shown; see setPickUpButton.
     */
    private boolean mIsAllowCheckOut;
    /**
     * True only between an add-wizard tap and the options response, error or cancel that follows
     * it. The response handlers read it to choose between the add-wizard callback and the modify
     * callback, and reset it to false.
     */
    private boolean mIsCallForAddWizard;
    /**
     * Read only by setAWD to choose which fulfilment message to show for a qualifying discount.
     */
    private boolean isNewReservation, isFromModifyReservation;
    private View mETollSection;
    /**
     * Set from the "AllowChoiceFlow" intent extra. When true, callReadyLineService adds the pickup
     * code and coordinates to the request.
     */
    private boolean isPickUpChoiceLocation;
    /**
     * Built by callReadyLineService and kept so the same request object can be handed to
     * callReadylineScreen when the response arrives.
     */
    private CarRentalDetail readyLineRequest;
    /**
     * Null until the first ready-line success. trackGAPickUpEarly adds the vehicle-list slots only
     * when this holds a non-empty list.
     */
    private ReadyLineResponseInfo mReadyLineResponse;
    /**
     * Filled only on a successful add-wizard options response. Both fields outlive that call, so a
     * later add-wizard failure event still carries the rate codes from the earlier success.
     */
    private String existingRateCode, modifiedRateCode;
    /**
     * Supplies the reservation-options service for both modify and add-wizard flows. Callers set
     * the reservation on it with setReservationData before calling callReservationOptionsService.
     */
    private final ModifyReservationHelper helperModel;
    /**
     * Copied from the reservation in updateDisplay. The button handlers test it for null before
     * reading its allow flags.
     */
    private ReservationOptions mReservationOptions;

    // Split payment section
    private TextViewWithInfoIcon mTxtPaymentSectionTitle;
    private View mViewPaymentMethod, mViewSplitPaymentMethod;
    private CustomTextView mTVCCPrimaryCard, mTVCCSecondaryCard;
    private CustomTextView mTVPrimaryAmount, mTVSecondaryAmount;
    private ImageView mTVCCSecondaryEdit;

    /**
     * ReservationSummaryPresenter constructor
     *
     * @param view IReservationSummaryView instance
     */
    public ReservationSummaryPresenter(IReservationSummaryView view) {
        // The base presenter receives the same view, so shared behaviour such as the default error
        // handling used by onErrorResponse works on it.
        super(view);
        mIReservationSummaryView = view;
        // The helper is given this presenter, which ties the options service it builds to this
        // presenter's request callbacks.
        helperModel = new ModifyReservationHelper(this);
    }

    /**
     * onCreate callback
     *
     * @param activity ReservationSummaryActivity instance
     * @param bundle   Bundle instance
     */
    @Override
    public void onCreate(BaseActivity activity, Bundle bundle) {
        super.onCreate(activity, bundle);
        // The cast means this presenter works only with a ReservationSummaryActivity; any other
        // BaseActivity would throw ClassCastException here.
        mResSummaryActivity = (ReservationSummaryActivity) activity;
        // Each intent key read below falls back to null or false when absent. With no reservation
        // extra the screen stays unfilled, while later taps still read the reservation.
        mReservationResponseDetails = mResSummaryActivity.getIntent().getParcelableExtra("ReservationResponseDetails");
        mIsAllowCheckOut = mResSummaryActivity.getIntent().getBooleanExtra("AllowCheckOut", false);
        isNewReservation = mResSummaryActivity.getIntent().getBooleanExtra("newReservation", false);
        isFromModifyReservation = mResSummaryActivity.getIntent().getBooleanExtra("isModify", false);
        // Must run before any ready-line request, because callReadyLineService reads this flag to
        // decide whether to send coordinates.
        setChoiceLocation(mResSummaryActivity.getIntent().getBooleanExtra("AllowChoiceFlow", false));
        // The order matters: initViews binds the fields that initListener and updateDisplay use,
        // so moving updateDisplay earlier would dereference null views.
        configureToolbar();
        initViews();
        initListener();
        updateDisplay();
        // Sends the "view" e-commerce event only when a reservation was parcelled; the screen name
        // is tracked unconditionally afterwards.
        trackGAReservationView();
        GATracker.getInstance().trackScreen("Reservation Summary");
    }

    /**
     * initViews for framing UI
     */
    private void initViews() {
        // Looks up every view once by id from the activity layout. The sections below write only
        // into these cached references, so a layout without any of these ids fails at the first
        // use of the missing view.
        mRlReservationSummary = findView(mResSummaryActivity, R.id.rl_res_summary);
        mConfirmationNumber = findView(mResSummaryActivity, R.id.txt_con_num_value);
        mBtnPickUpEarly = findView(mResSummaryActivity, R.id.btn_pick_up_early);
        mEstimatedTotal = findView(mResSummaryActivity, R.id.tv_estimated_total_value);
        mTvAmountPrepaidTitle = findView(mResSummaryActivity, R.id.tv_amount_prepaid);
        mTvAmountPrepaidTotal = findView(mResSummaryActivity, R.id.tv_amount_prepaid_value);
        mTvCCTransaction = findView(mResSummaryActivity, R.id.tv_cc_transc);
        mIvVehicleImage = findView(mResSummaryActivity, R.id.iv_vehicle_image);
        mCarDesc = findView(mResSummaryActivity, R.id.txt_car_disc);
        mCarName = findView(mResSummaryActivity, R.id.txt_car_name);
        mTvBaseRateValue = findView(mResSummaryActivity, R.id.tv_base_rate_val);
        mTvNoOfDays = findView(mResSummaryActivity, R.id.tv_no_of_days);
        mTvMileage = findView(mResSummaryActivity, R.id.tv_mileage);
        mTvIncludedMiles = findView(mResSummaryActivity, R.id.tv_included_mileage);
        mTxtPickupDate = findView(mResSummaryActivity, R.id.txt_pick_up_date);
        mTxtPickUpLoc = findView(mResSummaryActivity, R.id.txt_pickup_loc);
        mTxtPickupDirection = findView(mResSummaryActivity, R.id.txt_pickup_direction);
        mTxtReturnLoc = findView(mResSummaryActivity, R.id.txt_return_loc);
        mTxtReturnDate = findView(mResSummaryActivity, R.id.txt_return_date);
        mReturnDirection = findView(mResSummaryActivity, R.id.txt_return_direction);
        mTvAddOnsAmount = findView(mResSummaryActivity, R.id.tv_add_ons_amount);

        ((TextView) findView(mResSummaryActivity, R.id.tv_cov_pro)).setText(mResSummaryActivity.getString(R.string.txt_coverage));

        mTvProAndCoveAmount = findView(mResSummaryActivity, R.id.tv_cov_pro_amount);
        mLlAddOnsContainer = findView(mResSummaryActivity, R.id.ll_addons_container);
        mLlCoveragesContainer = findView(mResSummaryActivity, R.id.ll_cov_pro_container);
        mTvDiscountValue = findView(mResSummaryActivity, R.id.tv_discounts_value);
        mTvCoupon = findView(mResSummaryActivity, R.id.tv_coupon);
        mTvCouponValue = findView(mResSummaryActivity, R.id.tv_coupon_value);
        mTvAwd = findView(mResSummaryActivity, R.id.tv_awd);
        mTvAwdValue = findView(mResSummaryActivity, R.id.tv_awd_value);
        mTvAwdAmazonMsg = findView(mResSummaryActivity, R.id.tv_amazon_discount_msg);
        mTvRateCode = findView(mResSummaryActivity, R.id.tv_rate_code);
        mTvFeesAndTaxes = findView(mResSummaryActivity, R.id.tv_fees_taxes_value);
        mTVRedeemedPoints = findView(mResSummaryActivity, R.id.tv_redeemed_amount);
        mLlFeesTaxesContainer = findView(mResSummaryActivity, R.id.ll_fees_taxes);
        mFeesTaxesSeparator = findView(mResSummaryActivity, R.id.view_fees_separator);
        mLLRedeemedPointsContainer = findView(mResSummaryActivity, R.id.ll_redemption_details);
        mRlDiscountContainer = findView(mResSummaryActivity, R.id.rl_discounts_content);
        mRlAddOnsLayout = findView(mResSummaryActivity, R.id.rl_add_ons);
        mRlCoverageProtectionLayout = findView(mResSummaryActivity, R.id.rl_cov_protection);
        mRlDiscountsLayout = findView(mResSummaryActivity, R.id.rl_discounts);
        mRlFeesTaxesLayout = findView(mResSummaryActivity, R.id.rl_fees_taxes);
        mRLRedeemedPointsLayout = findView(mResSummaryActivity, R.id.rl_redeemed_points);
        mTvName = findView(mResSummaryActivity, R.id.tv_name_value);
        mTvPhoneNumber = findView(mResSummaryActivity, R.id.tv_phone_no_value);
        mTvEmail = findView(mResSummaryActivity, R.id.tv_email_value);
        mIvCreditCard = findView(mResSummaryActivity, R.id.iv_cc_type);
        mTvCCNumber = findView(mResSummaryActivity, R.id.tv_cc_number);
        mRlPaymentMethod = findView(mResSummaryActivity, R.id.rl_payment_info);
        mViewPrepaySeparator = findView(mResSummaryActivity, R.id.view_payment_info);
        mAirlineInfoSection = findView(mResSummaryActivity, R.id.view_airline_info_sum);
        mAirLineInfo = findView(mResSummaryActivity, R.id.tv_airline_info_desc);
        mFTPInfoSection = findView(mResSummaryActivity, R.id.view_ftp_info_sum);
        mFTPName = findView(mResSummaryActivity, R.id.tv_ftp_name);
        mFTPMessage = findView(mResSummaryActivity, R.id.tv_ftp_msg);
        mPrepayTermsSection = findView(mResSummaryActivity, R.id.view_prepay_terms);
        mPrePayTermsDesc = findView(mResSummaryActivity, R.id.tv_prepay_terms_desc);

        mETollSection = findView(mResSummaryActivity, R.id.view_e_toll);
        mETollDesc = findView(mResSummaryActivity, R.id.tv_e_toll_desc);
        mTvPickUpPhone = findView(mResSummaryActivity, R.id.txt_pick_up_phone);
        mTvReturnPhone = findView(mResSummaryActivity, R.id.txt_return_phone);
        // These two links, and the add-wizard view below, get their click handler here rather than
        // in initListener; all of them end up in the same onClick switch.
        findView(mResSummaryActivity, R.id.tv_see_more_e_toll).setOnClickListener(this);
        findView(mResSummaryActivity, R.id.tv_terms_and_condition).setOnClickListener(this);

        // The listener is attached even when the view ends up hidden; setAddWizardButton decides
        // its visibility after the data is known.
        findView(mResSummaryActivity, R.id.view_add_wizard).setOnClickListener(this);

        mCompoundButtonView = findView(mResSummaryActivity, R.id.ll_buttons);
        // The primary button is labelled modify and the secondary cancel, which matches
        // onPrimaryButtonClick and onSecondaryButtonClick below.
        mCompoundButtonView.setButtonText(R.string.txt_modify_reservation,
                R.string.txt_btn_cancel_res);

        // Split section
        mTxtPaymentSectionTitle = findView(mResSummaryActivity, R.id.txt_payment_title);
        // Two alternative payment containers. updateDisplay calls exactly one of
        // setSplitPaymentSection or setPaymentMethodSection, and each shows its own container and
        // hides the other.
        mViewPaymentMethod = findView(mResSummaryActivity, R.id.view_payment_method);
        mViewSplitPaymentMethod = findView(mResSummaryActivity, R.id.view_split_payment_method);
        mTVCCPrimaryCard = findView(mResSummaryActivity, R.id.tv_primary_cc_number);
        mTVPrimaryAmount = findView(mResSummaryActivity, R.id.edt_card_amount);
        mTVCCSecondaryCard = findView(mResSummaryActivity, R.id.tv_secondary_cc_number);
        mTVSecondaryAmount = findView(mResSummaryActivity, R.id.tv_secondary_amount);
        mTVCCSecondaryEdit = findView(mResSummaryActivity, R.id.iv_secondary_edit);
    }

    // Shows the add-to-calendar icon if the reservation is not yet in the calendar, otherwise the added icon
    public void setCalendarIcon() {
        // The calendar check runs on every call, so the icon reflects the event's current
        // presence. Both date fields get the same drawable, placed on the left, and it is fetched
        // without a theme.
        if (CalenderUtils.isEventNotExist(mResSummaryActivity, mReservationResponseDetails)) {
            Drawable calendar = mResSummaryActivity.getResources().getDrawable(R.drawable.ic_add_to_calendar, null);
            mTxtPickupDate.setCompoundDrawablesWithIntrinsicBounds(calendar, null, null, null);
            mTxtReturnDate.setCompoundDrawablesWithIntrinsicBounds(calendar, null, null, null);
        } else {
            Drawable calendar = mResSummaryActivity.getResources().getDrawable(R.drawable.ic_calendar_green_fill, null);
            mTxtPickupDate.setCompoundDrawablesWithIntrinsicBounds(calendar, null, null, null);
            mTxtReturnDate.setCompoundDrawablesWithIntrinsicBounds(calendar, null, null, null);
        }
    }

    /**
     * initListener to initialize all listeners
     */
    private void initListener() {
        // Every listener points back to this presenter. The views are told apart by id in onClick,
        // and the compound button routes to the primary and secondary callbacks.
        mBtnPickUpEarly.setOnClickListener(this);
        mTxtPickupDirection.setOnClickListener(this);
        mReturnDirection.setOnClickListener(this);
        mRlAddOnsLayout.setOnClickListener(this);
        mRlCoverageProtectionLayout.setOnClickListener(this);
        mRlDiscountsLayout.setOnClickListener(this);
        mRlFeesTaxesLayout.setOnClickListener(this);
        mRLRedeemedPointsLayout.setOnClickListener(this);
        mCompoundButtonView.setListener(this);
        mTxtPickupDate.setOnClickListener(this);
        mTxtReturnDate.setOnClickListener(this);
        mTvPickUpPhone.setOnClickListener(this);
        mTvReturnPhone.setOnClickListener(this);
    }

    /**
     * configureToolbar to set toolbar data
     */
    private void configureToolbar() {
        // Turns on the home-as-back arrow and sets the summary title on the activity toolbar.
        mResSummaryActivity.configureToolbar();
        mResSummaryActivity.isHomeBack(true);
        mResSummaryActivity.setToolbarTitle(mResSummaryActivity.getString(R.string.title_reservation_summary));
    }

    /**
     * updateDisplay for updating all data on UI
     */
    private void updateDisplay() {
        // Every section below is skipped when no reservation was parcelled. The remaining views
        // keep whatever their layout defines.
        if (mReservationResponseDetails != null) {
            // Kept in a field so the modify/cancel handlers can check the allow flags after the
            // screen is built.
            mReservationOptions = mReservationResponseDetails.getReservationOptions();
            mConfirmationNumber.setText(mReservationResponseDetails.getBasicDetails().getConfirmationNumber());
            mEstimatedTotal.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(),
                    mReservationResponseDetails.getRates().getTotals().getReservationTotal()));
            // Location Details Section
            setLocationDetails();

            // Vehicle Selection Section
            setVehicleSelectionSection();

            // AddOns Section
            setAddOnsSection();

            // Coverage And Protection Section
            setCoveragesAndProtectionSection();

            // Discount Section
            setDiscountSection();

            // Fees And Taxes Section
            setFeesAndTaxesSection();

            // Redemption Section
            setRedemptionSection();

            // Contact Info Section
            setContactInfoSection();

            // The split layout is used only when splitting is allowed and exactly two cards are
            // present. For example, a reservation with split allowed but one card, or three cards,
            // falls back to the single payment method section.
            if (mReservationResponseDetails.getSplitBillOptions() != null &&
                    mReservationResponseDetails.getSplitBillOptions().getAllowSplitBill() &&
                    mReservationResponseDetails.getSplitBillOptions().getCardDetails() != null
                    && mReservationResponseDetails.getSplitBillOptions().getCardDetails().size() == 2) {
                setSplitPaymentSection();
            } else {
                // Payment Section
                setPaymentMethodSection();
            }
            // Airline Info
            setAirLineInfoSection();

            // Frequent Traveler Program(FTP) Section
            setFTPInfoSection();

            // E-Toll Section
            setETollSection();

            // PrePay Terms Section
            setPrePayTermsSection();

            // Compound Button State
            setCompoundButtonState(mReservationOptions);

            // PickUp Button
            setPickUpButton();

            // Add wizard button
            setAddWizardButton();

            // The prepaid total appears only when the prepay indicator is set and a charged amount
            // is present. The amount is formatted in the prepay currency, which can differ from
            // the reservation currency used for the estimated total.
            if (mReservationResponseDetails.getPrepayInfo() != null &&
                    mReservationResponseDetails.getPrepayInfo().isPrepayIndicator() &&
                    !TextUtils.isEmpty(mReservationResponseDetails.getPrepayInfo().getChargedAmount())) {
                mTvAmountPrepaidTitle.setVisibility(View.VISIBLE);
                mTvAmountPrepaidTotal.setVisibility(View.VISIBLE);
                mTvAmountPrepaidTotal.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getPrepayInfo().getCurrencyCode(),
                        mReservationResponseDetails.getPrepayInfo().getChargedAmount()));
            }

            // The card transaction note depends on the pickup address country: "AU", compared
            // without case, shows it, and any other value hides it.
            String countryCode = mReservationResponseDetails.getPickupLocation().getAddress().getCountryCode();
            if ("AU".equalsIgnoreCase(countryCode)) {
                mTvCCTransaction.setVisibility(View.VISIBLE);
            } else {
                mTvCCTransaction.setVisibility(View.GONE);
            }
        }
    }

    /**
     * setSplitPaymentSection
     */
    private void setSplitPaymentSection() {
        // The title text carries an inline image tag naming ic_info, passed together with a
        // heading style to the info-icon widget so the icon can be tapped.
        mTxtPaymentSectionTitle.setText(mResSummaryActivity.getString(R.string.split_payment_info_title)
                .concat("[img src=ic_info/]"), R.style.HeadingMedium_Gray);
        // The info text is built on tap with a zero amount in the reservation currency. For "USD"
        // it is "$" followed by the zero string; any other currency, such as "EUR", gives the zero
        // string followed by "EUR". The result is parsed as HTML and shown through ViewMoreInfo.
        mTxtPaymentSectionTitle.setonInfoIconClickListener((v1, infoIcon, baseActivityContext, container) -> {
            String splitMsg = AppUtil.getAppResources().getString(R.string.txt_split_bill_info_summary,
                    "USD".equalsIgnoreCase(mReservationResponseDetails.getBasicDetails().getCurrencyCode())
                            ? "$" + AppUtil.getAppResources().getString(R.string.txt_zero) :
                            AppUtil.getAppResources().getString(R.string.txt_zero) +
                                    mReservationResponseDetails.getBasicDetails().getCurrencyCode());
            Spanned spannedText = UIUtil.fromHtml(splitMsg);
            ViewMoreInfo.moreInfoScreen(mResSummaryActivity, spannedText, infoIcon, baseActivityContext, container);
        });
        // Shows the split container, hides the single-card container, and hides the secondary edit
        // icon because the summary is read-only.
        mViewSplitPaymentMethod.setVisibility(View.VISIBLE);
        mViewPaymentMethod.setVisibility(View.GONE);
        mTVCCSecondaryEdit.setVisibility(View.GONE);
        SpannableString spannableString = new SpannableString(AppUtil.getAppResources()
                .getString(R.string.txt_split_bill_summary_note));
        // Bolds the first 11 characters of the note string, whatever its language.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, 0);
        ((CustomTextView) findView(mResSummaryActivity, R.id.tv_title_note)).setText(spannableString);

        // Card index 0 fills the primary row and index 1 the secondary row. The caller's check for
        // exactly two cards guarantees both indices exist.
        initUICard(mReservationResponseDetails.getSplitBillOptions().getCardDetails().get(0),
                mTVCCPrimaryCard, mTVPrimaryAmount,
                mReservationResponseDetails.getBasicDetails().getCurrencyCode(),
                mResSummaryActivity.getString(R.string.split_primary_number));
        initUICard(mReservationResponseDetails.getSplitBillOptions().getCardDetails().get(1),
                mTVCCSecondaryCard, mTVSecondaryAmount,
                mReservationResponseDetails.getBasicDetails().getCurrencyCode(),
                mResSummaryActivity.getString(R.string.split_secondary_number));
    }

    /**
     * Shows the label, a space, four asterisks and the last four characters of the card number.
     * For example, the primary label with "4111111111111111" gives label + space + "****1111".
     * With an empty card number, neither the number nor the amount is written.
     */
    @SuppressLint("SetTextI18n")
    private void initUICard(CardDetails cardDetails, TextView tvCardNumber, TextView tvAmount,
                            String currencyCode, String label) {
        if (!TextUtils.isEmpty(cardDetails.getCardNumber())) {
            StringBuilder stringBuilder = new StringBuilder(cardDetails.getCardNumber());
            tvCardNumber.setText(label + AppUtil.getAppResources().getString(R.string.txt_single_space) +
                    "****" + stringBuilder.substring(stringBuilder.length() - 4));
            tvAmount.setText(UIUtil.setPriceUnit(currencyCode, cardDetails.getAmount()));
        }
    }

    /**
     * setAddWizardButton to show Add wizard button
     */
    private void setAddWizardButton() {
        // Shown only when the user is authenticated or recognized and the reservation options
        // allow adding a wizard number; otherwise the view is removed from layout.
        findView(mResSummaryActivity, R.id.view_add_wizard).setVisibility(AppUtil.isUserAuthOrRecognized() &&
                mReservationResponseDetails.getReservationOptions().isAllowAddWizardNumber() ?
                View.VISIBLE : View.GONE);
    }

    /**
     * setPickUpButton to show PickUp button
     */
    private void setPickUpButton() {
        // Visibility follows the "AllowCheckOut" intent flag read in onCreate.
        mBtnPickUpEarly.setVisibility(mIsAllowCheckOut ? View.VISIBLE : View.GONE);
    }

    /**
     * setCompoundButtonState compound button state based on reservation options
     *
     * @param reservationOptions ReservationOptions
     */
    private void setCompoundButtonState(ReservationOptions reservationOptions) {
        // Null options leave the compound view as the layout defines it. With neither modify nor
        // cancel shown, the whole view is hidden, and the snackbar appears only when the display
        // rate is suppressed. With one of them hidden, the view keeps only the other button, and
        // with both shown it is left unchanged. These show flags are separate from the allow flags
        // checked at tap time.
        if (reservationOptions == null) {
            return;
        }
        if (!reservationOptions.isShowModify() && !reservationOptions
                .isShowCancel()) {
            mCompoundButtonView.setVisibility(View.GONE);
            if (reservationOptions.isSuppressDisplayRate()) {
                UIUtil.showSnackBarWithoutAction(mResSummaryActivity,
                        mRlReservationSummary, null,
                        mResSummaryActivity.getString(R.string.txt_reservation_cannot_modify));
            }
        } else if (!reservationOptions.isShowModify()) {
            mCompoundButtonView.setOnlySecondaryButton();
        } else if (!reservationOptions.isShowCancel()) {
            mCompoundButtonView.setOnlyPrimaryButton();
        }
    }

    /**
     * setLocationDetails
     */
    private void setLocationDetails() {
        // Dates are written only when basic details exist, while the location text is built even
        // without them. getLocationAddress returns an empty string for a null location.
        if (mReservationResponseDetails != null) {
            mTxtPickUpLoc.setText(getLocationAddress(mReservationResponseDetails.getPickupLocation()));
            if (mReservationResponseDetails.getBasicDetails() != null) {
                mTxtPickupDate.setText(UIUtil.getFormattedDateTime(mReservationResponseDetails.getBasicDetails().getPickupDateTime(), mResSummaryActivity));
                mTxtReturnDate.setText(UIUtil.getFormattedDateTime(mReservationResponseDetails.getBasicDetails().getReturnDateTime(), mResSummaryActivity));
            }
            mTxtReturnLoc.setText(getLocationAddress(mReservationResponseDetails.getReturnLocation()));
            // A direction link is made visible only when both latitude and longitude are present.
            // This method never hides it, so the layout default applies otherwise.
            if (isLatLongAvailable(mReservationResponseDetails.getPickupLocation())) {
                mTxtPickupDirection.setVisibility(View.VISIBLE);
            }
            if (isLatLongAvailable(mReservationResponseDetails.getReturnLocation())) {
                mReturnDirection.setVisibility(View.VISIBLE);
            }

            // The phone number is trimmed before display, and onClick trims it again before
            // dialing, so both use the same digits.
            if (mReservationResponseDetails.getPickupLocation() != null && !TextUtils.isEmpty(mReservationResponseDetails.getPickupLocation()
                    .getPhoneNumber())) {
                mTvPickUpPhone.setVisibility(View.VISIBLE);
                mTvPickUpPhone.setText(mReservationResponseDetails.getPickupLocation().getPhoneNumber().trim());
            }
            if (mReservationResponseDetails.getReturnLocation() != null && !TextUtils.isEmpty(mReservationResponseDetails.getReturnLocation()
                    .getPhoneNumber())) {
                mTvReturnPhone.setVisibility(View.VISIBLE);
                mTvReturnPhone.setText(mReservationResponseDetails.getReturnLocation().getPhoneNumber().trim());
            }
        }
    }

    /**
     * isLatLongAvailable check whether latitude and longitude available or not based on corresponding LocationDetails
     *
     * @param locationDetails LocationDetails
     * @return true if lat long available, false otherwise
     */
    private boolean isLatLongAvailable(LocationDetails locationDetails) {
        // Walks the null chain location, address, latitude, longitude, and returns false at the
        // first null.
        return locationDetails != null && locationDetails.getAddress() != null && locationDetails.getAddress().getLatitude() != null &&
                locationDetails.getAddress().getLongitude() != null;
    }

    /**
     * getLocationAddress get complete address string based on corresponding LocationDetails
     *
     * @param locationDetails PickupLocation/ReturnLocation LocationDetails
     * @return complete address as string
     */
    private String getLocationAddress(LocationDetails locationDetails) {
        StringBuilder locationAddress = new StringBuilder();
        if (locationDetails != null) {
            // Name, code, address line, city and state are trimmed before the emptiness test, so
            // whitespace-only values are skipped entirely.
            if (!TextUtils.isEmpty(locationDetails.getName().trim())) {
                locationAddress.append(locationDetails.getName().trim());
            }

            if (!TextUtils.isEmpty(locationDetails.getCode().trim())) {
                locationAddress.append(mResSummaryActivity.getString(R.string.txt_comma_space));
                locationAddress.append(locationDetails.getCode().trim());
            }

            if (locationDetails.getAddress() != null) {
                if (!TextUtils.isEmpty(locationDetails.getAddress().getAddressLine1().trim())) {
                    locationAddress.append(mResSummaryActivity.getString(R.string.txt_next_line));
                    locationAddress.append(locationDetails.getAddress().getAddressLine1().trim());
                }

                if (!TextUtils.isEmpty(locationDetails.getAddress().getCity().trim())) {
                    locationAddress.append(mResSummaryActivity.getString(R.string.txt_comma_space));
                    locationAddress.append(locationDetails.getAddress().getCity().trim());
                }

                if (!TextUtils.isEmpty(locationDetails.getAddress().getStateCode().trim())) {
                    locationAddress.append(mResSummaryActivity.getString(R.string.txt_single_space));
                    locationAddress.append(locationDetails.getAddress().getStateCode().trim());
                }

                // Postal code and country are tested for emptiness before trimming, so a
                // whitespace-only value still appends its separator followed by an empty string.
                if (!TextUtils.isEmpty(locationDetails.getAddress().getPostalCode())) {
                    locationAddress.append(mResSummaryActivity.getString(R.string.txt_single_space));
                    locationAddress.append(locationDetails.getAddress().getPostalCode().trim());
                }

                if (!TextUtils.isEmpty(locationDetails.getAddress().getCountryCode())) {
                    locationAddress.append(mResSummaryActivity.getString(R.string.txt_comma_space));
                    locationAddress.append(locationDetails.getAddress().getCountryCode().trim());
                }
            }
        }
        return locationAddress.toString();
    }

    /**
     * setVehicleSelectionSection for set up vehicle selection section
     */
    private void setVehicleSelectionSection() {
        // The image is requested only for a non-empty URL. ic_no_photo serves as both the
        // placeholder and the error image, and with no URL the layout image stays.
        if (mReservationResponseDetails.getVehicle() != null &&
                mReservationResponseDetails.getVehicle().getBasicDetails() != null) {
            String imageUrl = mReservationResponseDetails.getVehicle().getBasicDetails().getImageURL();
            if (!TextUtils.isEmpty(imageUrl)) {
                PicassoUtil.getInstance().showImage(imageUrl, mIvVehicleImage, true,
                        R.drawable.ic_no_photo, R.drawable.ic_no_photo);
            }
            mCarDesc.setText(mReservationResponseDetails.getVehicle().getBasicDetails().getClassName());
            if (!TextUtils.isEmpty(mReservationResponseDetails.getVehicle().getBasicDetails().getName())) {
                String carName = mReservationResponseDetails.getVehicle().getBasicDetails().getName();
                // When the vehicle may be swapped for a similar one, the name gains a space and
                // the "or similar" text, for example name + space + txt_or_similar.
                if (mReservationResponseDetails.getVehicle().getBasicDetails().isSimilarVehicleMayBeAssigned()) {
                    carName += mResSummaryActivity.getResources().getString(R.string.txt_single_space)
                            .concat(mResSummaryActivity.getResources().getString(R.string.txt_or_similar));
                }
                mCarName.setText(carName);
            }
        }

        if (mReservationResponseDetails.getBasicDetails() != null) {
            // set base rate
            if (mReservationResponseDetails.getRates() != null && mReservationResponseDetails.getRates().getTotals() != null) {
                // The base rate line shows the car rate total, not the reservation total used for
                // the estimated total.
                mTvBaseRateValue.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(),
                        mReservationResponseDetails.getRates().getTotals().getCarRateTotal()));
            }

            // set no of days
            String daysRented = mReservationResponseDetails.getBasicDetails().getReservationDays();
            // The day word defaults to empty. A count of 1 or less picks the singular resource and
            // anything larger the plural, and a non-numeric count logs the error and leaves the
            // number with no word after it.
            String reservationDays = "";
            try {
                reservationDays = Integer.parseInt(daysRented) <= 1 ? mResSummaryActivity.getString(R.string.txt_day) :
                        mResSummaryActivity.getString(R.string.txt_days);
            } catch (NumberFormatException ne) {
                LogUtil.d("Integer.parseInt", "" + ne.getMessage());
            }

            // With hours present the text is days + day word + comma-space + hours + hour word.
            // For example, "2" days and "5" hours gives "2" + txt_days + txt_comma_space + "5" +
            // txt_hours. "0" hours still counts as 1 or less and takes the singular word.
            String reservationHours = mReservationResponseDetails.getBasicDetails().getReservationHours();
            String reservationHour = "";
            String durationText;
            if (!TextUtils.isEmpty(reservationHours)) {

                try {
                    reservationHour = Integer.parseInt(reservationHours) <= 1 ? mResSummaryActivity.getString(R.string.txt_hour) :
                            mResSummaryActivity.getString(R.string.txt_hours);
                } catch (NumberFormatException ne) {
                    LogUtil.d("Integer.parseInt", "" + ne.getMessage());
                }

                durationText = daysRented + reservationDays + mResSummaryActivity.getString(R.string.txt_comma_space) + reservationHours + reservationHour;
            } else {
                durationText = daysRented + reservationDays;
            }
            mTvNoOfDays.setText(durationText);
        }
        // Runs even when basic details are missing, because distance details are read from the
        // reservation directly.
        setDistanceDetails();
    }

    /**
     * setDistanceDetails to set distance details
     */
    private void setDistanceDetails() {
        // Only a distance unit equal to "MILE", ignoring case, selects the mile strings; an empty
        // or any other unit uses the kilometre strings.
        DistanceDetails distanceDetails = mReservationResponseDetails.getDistanceDetails();
        if (distanceDetails != null) {

            if (!TextUtils.isEmpty(distanceDetails.getDistanceUnit()) && distanceDetails.getDistanceUnit()
                    .equalsIgnoreCase("MILE")) {
                // An unlimited allowance writes "unlimited" into the included line and hides the
                // extra-charge line. A limited allowance shows the extra-charge line and fills the
                // included line only when an included amount is given.
                if (distanceDetails.getUnlimitedUnitsIncluded()) {
                    mTvIncludedMiles.setText(getSpanString(mResSummaryActivity.getString(R.string.txt_mileage),
                            mResSummaryActivity.getString(R.string.txt_unlimited), false));
                    mTvMileage.setVisibility(View.GONE);
                } else {
                    mTvMileage.setVisibility(View.VISIBLE);
                    mTvMileage.setText(getSpanString(mResSummaryActivity.getString(R.string.txt_additional_mileage_android),
                            mResSummaryActivity.getString(R.string.txt_per_mile), true));
                    if (!TextUtils.isEmpty(distanceDetails.getUnitsIncluded())) {
                        mTvIncludedMiles.setText(getSpanString(mResSummaryActivity.getString(R.string.txt_mileage),
                                distanceDetails.getUnitsIncluded(), false));
                    }
                }
            } else {
                if (distanceDetails.getUnlimitedUnitsIncluded()) {
                    mTvIncludedMiles.setText(getSpanString(mResSummaryActivity.getString(R.string.txt_kilometres),
                            mResSummaryActivity.getString(R.string.txt_unlimited), false));
                    mTvMileage.setVisibility(View.GONE);
                } else {
                    mTvMileage.setVisibility(View.VISIBLE);
                    mTvMileage.setText(getSpanString(mResSummaryActivity.getString(R.string.txt_additional_kilometres_android),
                            mResSummaryActivity.getString(R.string.txt_per_kilometre), true));
                    if (!TextUtils.isEmpty(distanceDetails.getUnitsIncluded())) {
                        mTvIncludedMiles.setText(getSpanString(mResSummaryActivity.getString(R.string.txt_kilometres),
                                distanceDetails.getUnitsIncluded(), false));
                    }

                }
            }
        }
    }

    /**
     * getSpanString to get particular string color for miles details
     *
     * @param text      textvalue
     * @param spanText  spantext to change color the text
     * @param unitColor is this method fetching unitPerExtraCharge or not
     * @return spannableString string
     */
    private SpannableStringBuilder getSpanString(String text, String spanText, boolean unitColor) {
        // Two modes. With unitColor set, the text is the given text + per-extra-charge value +
        // space + spanText, coloured from the end of the given text. For example, text "X", charge
        // "0.25" and span "S" give "X0.25 S", coloured from index 1. Otherwise the text is the
        // included prefix + text + colon + space, followed by spanText, and only spanText is
        // coloured.
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // If distance details are missing, this falls through to the included-line format even
        // when unitColor is true. The callers here pass true only from inside a non-null
        // distance-details branch.
        if (unitColor && mReservationResponseDetails.getDistanceDetails() != null) {
            String newText = (text + mReservationResponseDetails.getDistanceDetails().getUnitsPerExtraCharge() +
                    mResSummaryActivity.getResources().getString(R.string.txt_single_space)
                            .concat(spanText));
            spannableString.append(newText);
            spannableString.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(mResSummaryActivity.getResources(),
                    R.color.text_color_primary, null)), text.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        // The length of this rebuilt prefix, not of the original parameter, marks where the
        // coloured part begins.
        text = mResSummaryActivity.getString(R.string.txt_included) + text + mResSummaryActivity.getResources().getString(R.string.txt_colon)
                + mResSummaryActivity.getResources().getString(R.string.txt_single_space);
        spannableString.append(text);
        spannableString.append(spanText);
        spannableString.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(mResSummaryActivity.getResources(), R.color.text_color_primary, null))
                , text.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * setAddOnsSection
     */
    private void setAddOnsSection() {
        // The zeros string serves as both the fallback amount and the text shown when there is no
        // positive total. An empty total parses the zeros string and shows zeros, "12.50" is shown
        // as-is, and "0" or a negative value shows zeros.
        String addOnsAmount = mResSummaryActivity.getString(R.string.txt_zeros);

        if (mReservationResponseDetails.getBasicDetails() != null) {
            if (mReservationResponseDetails.getRates() != null && mReservationResponseDetails.getRates().getTotals() != null) {
                String addOnsTotal = mReservationResponseDetails.getRates().getTotals().getProductsTotal();
                if (Double.parseDouble(TextUtils.isEmpty(addOnsTotal) ? addOnsAmount : addOnsTotal) > 0) {
                    mTvAddOnsAmount.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(),
                            mReservationResponseDetails.getRates().getTotals().getProductsTotal()));
                } else {
                    mTvAddOnsAmount.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(),
                            addOnsAmount));
                }
            }
        }

        // Rows are appended to the container without clearing it first, so this section relies on
        // being built once per screen. updateDisplay is its only caller.
        List<ProductsDetails> productsDetailsList = new ArrayList<>();
        addAddOnProductDetails(productsDetailsList);

        for (ProductsDetails productsDetails : productsDetailsList) {
            setProductDetails(productsDetails);
        }

    }

    /**
     * setProductDetails to show product details
     *
     * @param productsDetails ProductsDetails
     */
    @SuppressLint("InflateParams")
    private void setProductDetails(ProductsDetails productsDetails) {
        // The row is inflated with no parent, so the match-parent/wrap-content params are given
        // explicitly when it is added to the container.
        LayoutInflater inflater = (LayoutInflater) mResSummaryActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
        }

        TextView mTVProductName = mViewProductRow.findViewById(R.id.tv_product_name);
        TextView mTVProductPrice = mViewProductRow.findViewById(R.id.tv_product_value);

        String productCode = productsDetails.getProductCode();
        String productName = productsDetails.getProductName();
        // Only these six codes get a quantity-aware name from getProductName. Every other product
        // shows its plain name without a quantity.
        if (!TextUtils.isEmpty(productCode) && (productCode.equals("CBS") || productCode.equals("CSS") ||
                productCode.equals("CIS") || productCode.equals("BXS") || productCode.equals("BXM")
                || productCode.equals("BXL"))) {
            mTVProductName.setText(getProductName(productsDetails));
        } else {
            mTVProductName.setText(productName);
        }


        if (mReservationResponseDetails.getBasicDetails() != null) {
            // The saving labels are filled before the price but after inflation, because
            // savingAppliedProducts looks up its views in the row held in mViewProductRow.
            savingAppliedProducts(productsDetails, mReservationResponseDetails.getBasicDetails().getCurrencyCode());
            mTVProductPrice.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(),
                    productsDetails.getProductPriceForEntireRental()));
        }
        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLlAddOnsContainer.addView(mViewProductRow, viewParams);
    }

    /**
     * GetProductName to get name of product
     */
    private String getProductName(ProductsDetails productsDetails) {
        // Each listed code maps to a helper that prefixes the quantity and picks a singular or
        // plural resource. Any other code gets quantity + space + product name.
        String productCode = productsDetails.getProductCode();
        String productName;
        switch (productCode) {
            case "CBS":
                productName = setCBSKeyName(productsDetails);
                break;
            case "CSS":
                productName = setCSSkeyName(productsDetails);
                break;
            case "CIS":
                productName = setCISKeyName(productsDetails);
                break;
            case "BXS":
                productName = setBXSKeyName(productsDetails);
                break;
            case "BXM":
                productName = setBXMKeyName(productsDetails);
                break;
            case "BXL":
                productName = setBXLKeyName(productsDetails);
                break;
            default:
                productName = productsDetails.getQuantity() + " " + productsDetails.getProductName();
                break;
        }
        return productName;
    }

    /**
     * setBXSKeyName used to set box Small in App
     */
    private String setBXSKeyName(ProductsDetails productsDetails) {
        // The quantity is parsed as an int: above 1 selects the plural resource, and 1, 0 or
        // negative selects the singular. For example, "2" gives "2 " + small_boxes and "1" gives
        // "1 " + small_box. The original quantity string is kept in the text.
        return Integer.parseInt(productsDetails.getQuantity()) > 1 ? productsDetails.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.small_boxes) :
                productsDetails.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.small_box);
    }

    /**
     * setBXMKeyName used to set box Medium in App
     */
    private String setBXMKeyName(ProductsDetails productsDetails) {
        // Same singular/plural rule as the small box helper, using the medium resources.
        return Integer.parseInt(productsDetails.getQuantity()) > 1 ? productsDetails.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.medium_boxes) :
                productsDetails.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.medium_box);
    }

    /**
     * setBXLKeyName used to set box Large in App
     */
    private String setBXLKeyName(ProductsDetails productsDetails) {
        // Same singular/plural rule, using the large resources.
        return Integer.parseInt(productsDetails.getQuantity()) > 1 ? productsDetails.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.large_boxes) :
                productsDetails.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.large_box);
    }

    /**
     * setCBSKeyName to set Booster seat in App
     */
    private String setCBSKeyName(ProductsDetails productsDetails) {
        // Same singular/plural rule, using the booster seat resources.
        return Integer.parseInt(productsDetails.getQuantity()) > 1 ? productsDetails.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.booster_seats) :
                productsDetails.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.booster_seat);
    }

    /**
     * setCSSkeyName to set SAFETY seat in App
     */
    private String setCSSkeyName(ProductsDetails productsDetails) {
        // Same singular/plural rule, using the safety seat resources.
        return Integer.parseInt(productsDetails.getQuantity()) > 1 ? productsDetails.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.safety_seats) :
                productsDetails.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.safety_seat);
    }

    /**
     * setCISKeyName to set infant seat in App
     */
    private String setCISKeyName(ProductsDetails productsDetails) {
        // Same singular/plural rule, using the infant seat resources.
        return Integer.parseInt(productsDetails.getQuantity()) > 1 ? productsDetails.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.infant_seats) :
                productsDetails.getQuantity() + " " + mResSummaryActivity.getResources().getString(R.string.infant_seat);
    }

    /**
     * addAddOnProductDetails to all products of all product type list
     *
     * @param productsDetailsList list
     */
    private void addAddOnProductDetails(List<ProductsDetails> productsDetailsList) {
        // The append order (general, bob, safety seats, box, boxes) becomes the display order of
        // the add-on rows. Null or empty groups are skipped, and a null product container adds
        // nothing.
        ProductsDetails productsDetails = mReservationResponseDetails.getProducts();
        if (productsDetails != null) {
            if (!UIUtil.isEmptyList(productsDetails.getGeneralProducts())) {
                productsDetailsList.addAll(productsDetails.getGeneralProducts());
            }
            if (!UIUtil.isEmptyList(productsDetails.getBobProducts())) {
                productsDetailsList.addAll(productsDetails.getBobProducts());
            }
            if (!UIUtil.isEmptyList(productsDetails.getSafetySeats())) {
                productsDetailsList.addAll(productsDetails.getSafetySeats());
            }
            if (!UIUtil.isEmptyList(productsDetails.getBoxProducts())) {
                productsDetailsList.addAll(productsDetails.getBoxProducts());
            }
            if (!UIUtil.isEmptyList(productsDetails.getBoxesProducts())) {
                productsDetailsList.addAll(productsDetails.getBoxesProducts());
            }
        }
    }

    /**
     * savingAppliedProducts to check product savings are applied of not
     *
     * @param productsDetails ProductsDetails
     * @param currency        currencytype
     */
    private void savingAppliedProducts(ProductsDetails productsDetails, String currency) {

        // isSavingsApplied returns a nullable Boolean, so null is tested first. The saving line
        // appears only when it is true and the product type is non-empty; the discount amount
        // itself is not checked here, unlike for coverages.
        if (productsDetails.isSavingsApplied() != null && productsDetails.isSavingsApplied()) {
            if (!TextUtils.isEmpty(productsDetails.getProductType())) {
                CustomTextView savingText = mViewProductRow.findViewById(R.id.tv_saving_applied);
                TextView discountPrice = mViewProductRow.findViewById(R.id.tv_saving_amount);
                savingText.setText(mResSummaryActivity.getString(R.string.txt_saving_apply));
                // The saving amount is the minus resource followed by the trimmed,
                // currency-formatted discount.
                discountPrice.setText(mResSummaryActivity.getString(R.string.txt_minus_symbol) + UIUtil.setPriceUnit(currency,
                        productsDetails.getDiscountAmount()).trim());

                discountPrice.setVisibility(View.VISIBLE);
                savingText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * setCoveragesAndProtectionSection to set coverages and protection data
     */
    @SuppressLint("InflateParams")
    private void setCoveragesAndProtectionSection() {
        // Uses the same zero-fallback rule as the add-ons total: an empty or non-positive
        // coverages total shows the zeros string in the reservation currency.
        String coveragesAmount = mResSummaryActivity.getString(R.string.txt_zeros);
        if (mReservationResponseDetails.getBasicDetails() != null) {
            if (mReservationResponseDetails.getRates() != null && mReservationResponseDetails.getRates().getTotals() != null) {

                String coveragesTotal = mReservationResponseDetails.getRates().getTotals().getCoveragesTotal();
                if (Double.parseDouble(TextUtils.isEmpty(coveragesTotal) ? coveragesAmount : coveragesTotal) > 0) {
                    mTvProAndCoveAmount.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(),
                            mReservationResponseDetails.getRates().getTotals().getCoveragesTotal()));
                } else {
                    mTvProAndCoveAmount.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(),
                            coveragesAmount));
                }
            }
        }

        // Only coverages whose selected flag is exactly TRUE are listed; a null flag counts as not
        // selected.
        List<CoveragesDetails> selectedCoveragesList = new ArrayList<>();

        List<CoveragesDetails> coveragesDetailsList = mReservationResponseDetails.getCoverages();

        if (!UIUtil.isEmptyList(coveragesDetailsList)) {
            for (CoveragesDetails coveragesDetails : coveragesDetailsList) {
                if (coveragesDetails.getCoveragesSelected() != null && coveragesDetails.getCoveragesSelected()) {
                    selectedCoveragesList.add(coveragesDetails);
                }
            }
        }

        for (CoveragesDetails coveragesDetails : selectedCoveragesList) {
            // Each coverage gets its own row from the same layout used for add-ons.
            // setSavingApplied runs after the price so it writes into this row through
            // mViewProductRow.
            LayoutInflater inflater = (LayoutInflater) mResSummaryActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
            }

            TextView mTVProductName = mViewProductRow.findViewById(R.id.tv_product_name);
            TextView mTVProductPrice = mViewProductRow.findViewById(R.id.tv_product_value);

            mTVProductName.setText(coveragesDetails.getCoveragesName());
            if (mReservationResponseDetails.getBasicDetails() != null) {
                mTVProductPrice.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(),
                        coveragesDetails.getCoveragesPriceForEntireRental()));
                setSavingApplied(coveragesDetails, mReservationResponseDetails.getBasicDetails().getCurrencyCode());
            }

            ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mLlCoveragesContainer.addView(mViewProductRow, viewParams);
        }
    }

    /**
     * setSavingApplied to check Coverage savings are applied of not
     *
     * @param coveragesDetails CoveragesDetails
     * @param currency         countryCurrency
     */
    private void setSavingApplied(CoveragesDetails coveragesDetails, String currency) {
        // Unlike the product version, this requires a non-empty discount amount rather than a
        // product type before showing the saving line.
        if (coveragesDetails.isSavingsApplied() != null && coveragesDetails.isSavingsApplied()) {
            if (!TextUtils.isEmpty(coveragesDetails.getDiscountAmount())) {
                CustomTextView savingText = mViewProductRow.findViewById(R.id.tv_saving_applied);
                TextView discountPrice = mViewProductRow.findViewById(R.id.tv_saving_amount);
                savingText.setText(mResSummaryActivity.getString(R.string.txt_saving_apply));
                discountPrice.setText(mResSummaryActivity.getString(R.string.txt_minus_symbol) + UIUtil.setPriceUnit(currency,
                        coveragesDetails.getDiscountAmount()).trim());

                discountPrice.setVisibility(View.VISIBLE);
                savingText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * setDiscountSection to check discounts are applied of not
     */
    private void setDiscountSection() {
        // The zeros string is the amount shown whenever there is no positive coupon discount. The
        // colon-space text joins each label to its code or to N/A.
        String errorText = mResSummaryActivity.getString(R.string.txt_zeros);
        String colonSpaceText = mResSummaryActivity.getString(R.string.txt_colon) + mResSummaryActivity.getString(R.string.txt_single_space);
        // With a coupon code the label becomes coupon + colon-space + code. A discount amount
        // above zero fills both the discounts total and the coupon line as minus + formatted
        // amount; otherwise both show zeros. Without a code the label shows N/A and both amounts
        // show zeros.
        if (mReservationResponseDetails.getCoupon() != null && !TextUtils.isEmpty(mReservationResponseDetails.getCoupon().getCouponCode())) {
            mTvCoupon.setText(mResSummaryActivity.getString(R.string.txt_coupon).concat(colonSpaceText)
                    .concat(mReservationResponseDetails.getCoupon().getCouponCode()));

            CouponInfo couponInfo = mReservationResponseDetails.getCoupon();
            if (couponInfo != null && mReservationResponseDetails.getBasicDetails() != null) {
                if (Double.parseDouble(couponInfo.getCouponDiscountAmount()) > 0 && mReservationResponseDetails.getCoupon() != null) {
                    mTvDiscountValue.setText(mResSummaryActivity.getString(R.string.txt_minus_symbol).concat(UIUtil.setPriceUnit
                            (mReservationResponseDetails.getBasicDetails().getCurrencyCode(), mReservationResponseDetails.getCoupon().getCouponDiscountAmount())));
                    mTvCouponValue.setText(mResSummaryActivity.getString(R.string.txt_minus_symbol).concat(UIUtil.setPriceUnit
                            (mReservationResponseDetails.getBasicDetails().getCurrencyCode(), mReservationResponseDetails.getCoupon().getCouponDiscountAmount() + "")));
                } else {
                    mTvCouponValue.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(), errorText));
                    mTvDiscountValue.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(), errorText));
                }
            }
        } else {
            mTvCoupon.setText(mResSummaryActivity.getString(R.string.txt_coupon).concat(colonSpaceText)
                    .concat(mResSummaryActivity.getString(R.string.txt_na)));

            if (mReservationResponseDetails.getBasicDetails() != null) {
                mTvCouponValue.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(),
                        errorText));
                mTvDiscountValue.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(),
                        errorText));
            }
        }

        // The discount label is set here, but its amount line is then set to the zeros string
        // whatever the discount is.
        setAWD();

        if (mReservationResponseDetails.getBasicDetails() != null) {
            mTvAwdValue.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(),
                    errorText));
        }

        // The rate code line is filled last and is left untouched when the reservation has no
        // vehicle.
        setVehicleRateCode();

    }

    /**
     * setAWD to check aWD are applied or not
     */
    private void setAWD() {
        // A discount code accepted by AppUtil's discount check gets the benefits label and a
        // visible message. Fulfilment type "RES" with a new reservation that is not a modification
        // shows the gratification message, "RES" otherwise shows the saving-applied message, and
        // any other type shows the coupon message.
        String colonSpaceText = mResSummaryActivity.getString(R.string.txt_colon) + mResSummaryActivity.getString(R.string.txt_single_space);
        if (mReservationResponseDetails != null && mReservationResponseDetails.getDiscounts() != null && !TextUtils.isEmpty(mReservationResponseDetails.getDiscounts()
                .getDiscountCode()) && AppUtil.isUserHavingAmazonDiscount(mReservationResponseDetails.getDiscounts().getDiscountCode())) {
            mTvAwd.setText(mResSummaryActivity.getString(R.string.txt_awd_amazon_benefits));
            mTvAwdAmazonMsg.setVisibility(View.VISIBLE);
            FulfillmentDetails fulfillmentDetails = mReservationResponseDetails.getFulfillmentDetails();
            if (fulfillmentDetails != null && fulfillmentDetails.getAwdFulfillmentType() != null && fulfillmentDetails.getAwdFulfillmentType().equals("RES")) {
                if (isNewReservation && !isFromModifyReservation) {
                    mTvAwdAmazonMsg.setText(mResSummaryActivity.getString(R.string.msg_amazon_instant_gratification));
                } else {
                    mTvAwdAmazonMsg.setText(R.string.txt_amazon_saving_applied);
                }
            } else {
                mTvAwdAmazonMsg.setText(mResSummaryActivity.getString(R.string.msg_amazon_awd_coupon));
            }
        } else {
            // When the code does not qualify, the message is hidden and the label reads discount +
            // colon-space + code, or N/A when there is no code.
            if (mTvAwdAmazonMsg.getVisibility() == View.VISIBLE) {
                mTvAwdAmazonMsg.setVisibility(View.GONE);
            }
            if (mReservationResponseDetails != null && mReservationResponseDetails.getDiscounts() != null && !TextUtils.isEmpty(mReservationResponseDetails.getDiscounts()
                    .getDiscountCode())) {
                mTvAwd.setText(mResSummaryActivity.getString(R.string.txt_awd).concat(colonSpaceText)
                        .concat(mReservationResponseDetails.getDiscounts().getDiscountCode()));

            } else {
                mTvAwd.setText(mResSummaryActivity.getString(R.string.txt_awd).concat(colonSpaceText)
                        .concat(mResSummaryActivity.getString(R.string.txt_na)));
            }

        }
    }

    /**
     * setVehicleRateCode to set vehicleSetSection if rateCode are applied or not
     */
    private void setVehicleRateCode() {
        // The pay-later rate code is used first, then the pay-now code, and N/A when neither is
        // present. A null vehicle leaves the line as the layout defines it.
        String colonSpaceText = mResSummaryActivity.getString(R.string.txt_colon) + mResSummaryActivity.getString(R.string.txt_single_space);
        if (mReservationResponseDetails.getVehicle() != null) {
            if (mReservationResponseDetails.getVehicle() != null && mReservationResponseDetails.getVehicle().getPayLaterRateInfo() != null &&
                    !TextUtils.isEmpty(mReservationResponseDetails.getVehicle().getPayLaterRateInfo().getRateCode())) {
                mTvRateCode.setText(mResSummaryActivity.getString(R.string.txt_rate_code).concat(colonSpaceText)
                        .concat(mReservationResponseDetails.getVehicle().getPayLaterRateInfo().getRateCode()));
            } else if (mReservationResponseDetails.getVehicle().getPayNowRateInfo() != null &&
                    !TextUtils.isEmpty(mReservationResponseDetails.getVehicle().getPayNowRateInfo().getRateCode())) {
                mTvRateCode.setText(mResSummaryActivity.getString(R.string.txt_rate_code).concat(colonSpaceText)
                        .concat(mReservationResponseDetails.getVehicle().getPayNowRateInfo().getRateCode()));
            } else {
                mTvRateCode.setText(mResSummaryActivity.getString(R.string.txt_rate_code).concat(colonSpaceText)
                        .concat(mResSummaryActivity.getString(R.string.txt_na)));
            }
        }
    }

    /**
     * setFeesAndTaxesSection to seting up fees and taxessection
     */
    @SuppressLint("InflateParams")
    private void setFeesAndTaxesSection() {
        // The fee list is read only when rate totals exist, so a missing totals block shows no fee
        // rows, though the tax row is still added.
        List<FeesDetails> feesDetailsList = null;
        if (mReservationResponseDetails.getRates() != null && mReservationResponseDetails.getRates().getTotals() != null) {
            String feesAndTaxesTotal = mReservationResponseDetails.getRates().getTotals().getFeesAndTaxesTotal();

            if (mReservationResponseDetails.getBasicDetails() != null) {
                mTvFeesAndTaxes.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(),
                        feesAndTaxesTotal));
            }
            feesDetailsList = mReservationResponseDetails.getRates().getFees();
        }

        if (feesDetailsList != null) {
            // One row per fee, in list order, formatted in the reservation currency. Rows are
            // appended, not replaced.
            for (FeesDetails feesDetails : feesDetailsList) {
                LayoutInflater inflater = (LayoutInflater) mResSummaryActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
                }

                TextView mTVProductName = mViewProductRow.findViewById(R.id.tv_product_name);
                TextView mTVProductPrice = mViewProductRow.findViewById(R.id.tv_product_value);

                mTVProductName.setText(feesDetails.getName());
                if (mReservationResponseDetails.getBasicDetails() != null) {
                    mTVProductPrice.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(),
                            feesDetails.getAmount()));
                }
                ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mLlFeesTaxesContainer.addView(mViewProductRow, viewParams);
            }
        }

        // The single tax row is appended after all fee rows.
        setTaxesDetails();

    }

    /**
     * setTaxesDetails to set Taxes details on fees and Taxes section
     */
    @SuppressLint("InflateParams")
    private void setTaxesDetails() {
        // Adds at most one row. A tax type of "STANDARD", ignoring case, is shown with the literal
        // label "Tax", and any other type is shown as its own text.
        TaxesDetails taxesDetails = mReservationResponseDetails.getTaxes();
        if (taxesDetails != null) {
            LayoutInflater inflater = (LayoutInflater) mResSummaryActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
            }

            TextView mTVProductName = mViewProductRow.findViewById(R.id.tv_product_name);
            TextView mTVProductPrice = mViewProductRow.findViewById(R.id.tv_product_value);

            if (!TextUtils.isEmpty(taxesDetails.getType()) && taxesDetails.getType().equalsIgnoreCase("STANDARD")) {
                mTVProductName.setText("Tax");
            } else {
                mTVProductName.setText(taxesDetails.getType());
            }

            if (mReservationResponseDetails.getBasicDetails() != null) {
                mTVProductPrice.setText(UIUtil.setPriceUnit(mReservationResponseDetails.getBasicDetails().getCurrencyCode(),
                        taxesDetails.getAmount()));
            }

            ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mLlFeesTaxesContainer.addView(mViewProductRow, viewParams);
        }
    }

    /**
     * setRedemptionSection to set up reditpoints section
     */
    @SuppressLint("InflateParams")
    private void setRedemptionSection() {

        // A redeemed-points total of exactly "0" hides the redemption section and the fees
        // separator and stops here. Other zero spellings such as "0.0" do not match and continue.
        if (mReservationResponseDetails.getRates() != null && mReservationResponseDetails.getRates().getTotals() != null &&
                mReservationResponseDetails.getRates().getTotals().getRedemptionTotals() != null &&
                mReservationResponseDetails.getRates().getTotals().getRedemptionTotals().getTotalPointsRedeemed().equals("0")) {
            mRLRedeemedPointsLayout.setVisibility(View.GONE);
            mFeesTaxesSeparator.setVisibility(View.GONE);
            return;
        }

        // Points text is points + space + pts resource. With no redemption totals the text stays
        // as the layout defines it, but the product rows below are still built.
        if (mReservationResponseDetails.getRates() != null && mReservationResponseDetails.getRates().getTotals() != null &&
                mReservationResponseDetails.getRates().getTotals().getRedemptionTotals() != null) {
            String redeemText = mReservationResponseDetails.getRates().getTotals().getRedemptionTotals().getTotalPointsRedeemed() +
                    " " + mResSummaryActivity.getString(R.string.txt_pts);
            mTVRedeemedPoints.setText(redeemText);
        }

        // Only general products and safety seats are checked, in that order, and each must have a
        // redeemed quantity other than "0".
        List<ProductsDetails> list = new ArrayList<>();

        if (mReservationResponseDetails.getProducts() != null) {
            List<ProductsDetails> safetySeat = mReservationResponseDetails.getProducts().getSafetySeats();
            List<ProductsDetails> generalProducts = mReservationResponseDetails.getProducts().getGeneralProducts();
            addProductList(generalProducts, list);
            addProductList(safetySeat, list);
        }

        for (ProductsDetails productsDetails : list) {
            LayoutInflater inflater = (LayoutInflater) mResSummaryActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
            }

            TextView mTVProductName = mViewProductRow.findViewById(R.id.tv_product_name);
            TextView mTVProductPrice = mViewProductRow.findViewById(R.id.tv_product_value);

            String productName = productsDetails.getProductName();
            String productCode = productsDetails.getProductCode();

            // For these four codes the row name becomes redeemed quantity + space + product name.
            // Other codes show the plain name.
            if (!TextUtils.isEmpty(productCode) && productsDetails.getRedemptionDetails() != null &&
                    (productCode.equals("FRD") || productCode.equals("CBS") || productCode.equals("CSS") || productCode.equals("CIS"))) {
                productName = String.valueOf(productsDetails.getRedemptionDetails().getRedeemedQuantity() + " " + productsDetails.getProductName());
            }
            mTVProductName.setText(productName);
            // addProductList admits only products with redemption details, so the points shown
            // here come from a non-null object.
            mTVProductPrice.setText(String.valueOf(productsDetails.getRedemptionDetails().getPoints() + " " + mResSummaryActivity.getString(R.string.txt_pts)));

            ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mLLRedeemedPointsContainer.addView(mViewProductRow, viewParams);
        }
    }

    /**
     * addProductList adds the products that have a redeemed quantity to the given list
     */
    private void addProductList(List<ProductsDetails> generalProductList, List<ProductsDetails> productsDetails) {
        // Skips products with no redemption details and those whose redeemed quantity string is
        // exactly "0"; the caller's list is extended in place.
        if (!UIUtil.isEmptyList(generalProductList)) {
            for (ProductsDetails product : generalProductList) {
                if (product.getRedemptionDetails() != null && !product.getRedemptionDetails().getRedeemedQuantity().equals("0")) {
                    productsDetails.add(product);
                }
            }
        }
    }

    /**
     * setPaymentMethodSection to set visibility of payment section
     */
    private void setPaymentMethodSection() {
        // Shows the single-card container and hides the split one, mirroring
        // setSplitPaymentSection.
        mTxtPaymentSectionTitle.setText(mResSummaryActivity.getString(R.string.txt_payment_method));
        mViewSplitPaymentMethod.setVisibility(View.GONE);
        mViewPaymentMethod.setVisibility(View.VISIBLE);
        // An express checkout type of "Y", ignoring case, takes priority over the card branch. It
        // shows the express checkout icon and sets no card number.
        if (mReservationResponseDetails.getPrepayInfo() != null && !TextUtils.isEmpty(mReservationResponseDetails.getPrepayInfo().getExpressCheckoutType()) &&
                mReservationResponseDetails.getPrepayInfo().getExpressCheckoutType().equalsIgnoreCase("Y")) {
            mRlPaymentMethod.setVisibility(View.VISIBLE);
            mViewPrepaySeparator.setVisibility(View.VISIBLE);
            mIvCreditCard.setImageResource(R.drawable.ic_paypal);

        } else if (mReservationResponseDetails.getPrepayInfo() != null &&
                mReservationResponseDetails.getPrepayInfo().isPrepayIndicator() && mReservationResponseDetails.getPrepayInfo().getCardTypeCode() != null) {
            mRlPaymentMethod.setVisibility(View.VISIBLE);
            mViewPrepaySeparator.setVisibility(View.VISIBLE);
            String codeValue = mReservationResponseDetails.getPrepayInfo().getCardTypeCode();
            switch (codeValue) {

                case "American Express":
                case "CA":
                    mIvCreditCard.setImageResource(R.drawable.ic_american_express_small);
                    break;

                case "Master":
                case "MasterCard":
                case "CM":
                    mIvCreditCard.setImageResource(R.drawable.ic_mastercard_small);
                    break;
                case "Discover":
                case "CS":
                    mIvCreditCard.setImageResource(R.drawable.ic_discover_small);
                    break;
                case "Visa":
                case "CX":
                    mIvCreditCard.setImageResource(R.drawable.ic_visa);
                    break;
                default:
                    mIvCreditCard.setImageResource(R.drawable.ic_credit_card_small);
                    break;

            }

            mTvCCNumber.setText(checkedValue(mReservationResponseDetails.getPrepayInfo().getCardNumber()));

        } else {
            // With no prepay payment to show, the payment row and its separator are removed from
            // layout.
            mRlPaymentMethod.setVisibility(View.GONE);
            mViewPrepaySeparator.setVisibility(View.GONE);
        }
    }

    /**
     * checkedValue to set value for card
     *
     * @param value string
     * @return the value, or an empty string if it is empty
     */
    private String checkedValue(String value) {
        // Maps null or empty to "" so setText gets a string.
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * setContactInfoSection to set contact info section data
     */
    private void setContactInfoSection() {
        // Only the first email and first phone number are used, and a null first entry yields "".
        // The name is written only when both first and last names are non-empty; otherwise the
        // field keeps its layout text.
        if (mReservationResponseDetails.getCustomerInfo() != null) {
            String fName = mReservationResponseDetails.getCustomerInfo().getFirstName();
            String lName = mReservationResponseDetails.getCustomerInfo().getLastName();
            String email = UIUtil.isEmptyList(mReservationResponseDetails.getCustomerInfo().getEmails()) ? "" :
                    mReservationResponseDetails.getCustomerInfo().getEmails().get(0) != null ?
                            mReservationResponseDetails.getCustomerInfo().getEmails().get(0).getEmail() : "";

            String phoneNumber = UIUtil.isEmptyList(mReservationResponseDetails.getCustomerInfo().getPhoneNumbers()) ? "" :
                    mReservationResponseDetails.getCustomerInfo().getPhoneNumbers().get(0) != null ?
                            mReservationResponseDetails.getCustomerInfo().getPhoneNumbers().get(0).getPhoneNumber() : "";
            if (!TextUtils.isEmpty(fName) && !TextUtils.isEmpty(lName)) {
                String name = fName + mResSummaryActivity.getString(R.string.txt_single_space) + lName;
                mTvName.setText(name);
            }
            if (!TextUtils.isEmpty(phoneNumber)) {
                mTvPhoneNumber.setText(phoneNumber);
            }
            if (!TextUtils.isEmpty(email)) {
                mTvEmail.setText(email);
            }
        }
    }

    /**
     * setAirLineInfoSection to get flights info
     */
    private void setAirLineInfoSection() {

        // The section appears only with a flight code. The flight number, when present, is
        // appended after ", " to the name AppUtil derives from the code.
        if (mReservationResponseDetails != null && mReservationResponseDetails.getTravelInfo() != null &&
                !TextUtils.isEmpty(mReservationResponseDetails.getTravelInfo().getFlightCode())) {
            TravelInfo reservationOptionTravel = mReservationResponseDetails.getTravelInfo();
            mAirlineInfoSection.setVisibility(View.VISIBLE);
            String flightInfo;
            if (!TextUtils.isEmpty(reservationOptionTravel.getFlightNumber())) {
                flightInfo = AppUtil.getFlightName(reservationOptionTravel.getFlightCode())
                        + ", " + reservationOptionTravel.getFlightNumber();
            } else {
                flightInfo = AppUtil.getFlightName(reservationOptionTravel.getFlightCode());
            }

            mAirLineInfo.setText(flightInfo);

        } else {
            mAirlineInfoSection.setVisibility(View.GONE);
        }

    }

    /**
     * setFTPInfoSection to check FTP info is allready available or not
     */
    private void setFTPInfoSection() {
        // The section appears only with a partner code. It shows the partner name from AppUtil, ",
        // ", and the membership number, plus a message AppUtil builds from the bonus miles text.
        if (mReservationResponseDetails != null && mReservationResponseDetails.getFrequentTravelerProgram() != null
                && !TextUtils.isEmpty(mReservationResponseDetails.getFrequentTravelerProgram().getPartnerCode())) {

            FrequentTravelerProgram frequentTravelerProgram = mReservationResponseDetails.getFrequentTravelerProgram();
            mFTPInfoSection.setVisibility(View.VISIBLE);
            String ftpInfo = AppUtil.getPartnerName(frequentTravelerProgram.getPartnerCode())
                    + ", " + frequentTravelerProgram.getMembershipNumber();
            mFTPName.setText(ftpInfo);
            mFTPMessage.setText(AppUtil.getFTPMessage(mResSummaryActivity, frequentTravelerProgram.getBonusMilesMessage()));
        } else {
            mFTPInfoSection.setVisibility(View.GONE);
        }
    }

    /**
     * setETollSection checking basicDetails not null and isETool
     */
    private void setETollSection() {
        // Shown only when basic details exist and report e-toll. The text is a fixed string
        // resource.
        if (mReservationResponseDetails.getBasicDetails() != null && mReservationResponseDetails.getBasicDetails().iseToll()) {
            mETollSection.setVisibility(View.VISIBLE);
            mETollDesc.setText(R.string.txt_e_toll_msg);
        } else {
            mETollSection.setVisibility(View.GONE);
        }
    }

    /**
     * setPrePayTermsSection to check prepayindicator
     */
    private void setPrePayTermsSection() {

        // Both fees are formatted in the prepay currency. For client locales other than "AU" and
        // "NZ" the template takes the literal "30%" and the two fees; for those two countries a
        // separate template takes only the fees. The result is parsed as HTML.
        if (mReservationResponseDetails.getPrepayInfo() != null && mReservationResponseDetails.getPrepayInfo().isPrepayIndicator()) {
            mPrepayTermsSection.setVisibility(View.VISIBLE);
            String currency = mReservationResponseDetails.getPrepayInfo().getCurrencyCode();
            String cancelFee = UIUtil.setPriceUnit(currency, mReservationResponseDetails.getPrepayInfo().getCancellationFee());
            String noShowFee = UIUtil.setPriceUnit(currency, mReservationResponseDetails.getPrepayInfo().getNoShowFee());

            String preptermDesc = !AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU") &&
                    !AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ") ? mResSummaryActivity.getResources()
                    .getString(R.string.txt_prepay_terms_desc, "30%", cancelFee, noShowFee)
                    : mResSummaryActivity.getResources().getString(R.string.txt_prepay_terms_desc_aunz, cancelFee, noShowFee);

            mPrePayTermsDesc.setText(UIUtil.fromHtml(preptermDesc));
        } else {
            mPrepayTermsSection.setVisibility(View.GONE);
        }
    }

    /**
     * onPrimaryButtonClick for handle modify click
     */
    @Override
    public void onPrimaryButtonClick() {

        // Modify needs the allow flag, which is separate from the show flag used for the buttons.
        // If the pickup time has passed, the view is told to continue with false and no network
        // call is made. Otherwise options are fetched, and the view later gets true on success or
        // false on error. A missing permission shows the not-allowed dialog.
        if (mReservationOptions != null && mReservationOptions.isAllowModify()) {
            helperModel.setReservationData(mReservationResponseDetails);
            if (mReservationResponseDetails.getBasicDetails().isPastPickupDateTime()) {
                mIReservationSummaryView.onModifyButtonClick(mReservationResponseDetails, false);
            } else {
                callReservationOptionsService(false);
            }
        } else {
            showDnyModifyCancelDialog();
        }
    }

    /**
     * onSecondaryButtonClick for handle cancel click
     */
    @Override
    public void onSecondaryButtonClick() {
        // Cancel goes straight to the view only when options allow it; otherwise the same
        // not-allowed dialog is shown.
        if (mReservationOptions != null && mReservationOptions.isAllowCancel()) {
            mIReservationSummaryView.onCancelButtonClick(mReservationResponseDetails);
        } else {
            showDnyModifyCancelDialog();
        }
    }

    /**
     * showDnyModifyCancelDialog for show dialog for cancel and modify button click
     */
    private void showDnyModifyCancelDialog() {
        // A non-cancelable alert with a single OK button that only dismisses it.
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setMessage(mResSummaryActivity.getString(R.string
                .msg_modify_cancel_not_allowed));
        dialogData.setPositiveBtnText(mResSummaryActivity.getString(R.string
                .txt_btn_ok));
        dialogData.setPositiveBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.showAlertDialog(mResSummaryActivity, dialogData);
    }

    /**
     * callReadyLineService for ready line service
     */
    public void callReadyLineService(LatLng latLng) {
        // Without network nothing happens and no request is built. The base rate sent is the
        // reservation total parsed as a double, and choice-location fields are added only when the
        // choice flag is set and coordinates were supplied.
        if (mResSummaryActivity.isNetworkAvailable()) {
            readyLineRequest = new CarRentalDetail();
            readyLineRequest.setConfirmationNumber(mReservationResponseDetails.getBasicDetails().getConfirmationNumber());
            readyLineRequest.setPickupLocationCountryCode(mReservationResponseDetails.getPickupLocation().getAddress().getCountryCode());
            readyLineRequest.setBaseRate(Double.parseDouble(mReservationResponseDetails.getRates().getTotals().getReservationTotal()));
            if (isChoiceLocation() && latLng != null) {
                readyLineRequest.setPickUpLocationCode(mReservationResponseDetails.getPickupLocation().getCode());
                readyLineRequest.setLatitude(latLng.latitude);
                readyLineRequest.setLongitude(latLng.longitude);
                readyLineRequest.setChoiceLocation(Boolean.TRUE);
            }
            // Passing this presenter to the progress dialog routes a user cancel to
            // onCancelRequest.
            mResSummaryActivity.showProgress(true, this);
            ReadyLineRequest request = new ReadyLineRequest();
            request.setRentalDetails(readyLineRequest);

            startRequest(new ReadyLineService(this, request, "pickUp"));
        }
    }

    /**
     * onClick for handling all click listeners
     *
     * @param v view instance
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The five expandable sections share one pattern: a container that is GONE expands and its
        // amount text gets the up arrow, otherwise it collapses and gets the down arrow. The arrow
        // is set only if the drawable loads.
        switch (v.getId()) {
            case R.id.btn_pick_up_early:
                // Early pick-up is handed to the view only when the network is available; with no
                // network the tap does nothing.
                if (mResSummaryActivity.isNetworkAvailable()) {
                    mIReservationSummaryView.onPickUpClick(mReservationResponseDetails);
                }
                break;
            case R.id.rl_add_ons:
                if (mLlAddOnsContainer.getVisibility() == View.GONE) {
                    AnimationUtils.expand(mLlAddOnsContainer);
                    Drawable img = UIUtil.getDrawable(mResSummaryActivity, R.drawable.ic_up);
                    if (img != null) {
                        mTvAddOnsAmount.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    }
                } else {
                    AnimationUtils.collapse(mLlAddOnsContainer);
                    Drawable img = UIUtil.getDrawable(mResSummaryActivity, R.drawable.ic_down_arrow_small);
                    if (img != null) {
                        mTvAddOnsAmount.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    }
                }
                break;
            case R.id.rl_cov_protection:
                if (mLlCoveragesContainer.getVisibility() == View.GONE) {
                    AnimationUtils.expand(mLlCoveragesContainer);
                    Drawable img = UIUtil.getDrawable(mResSummaryActivity, R.drawable.ic_up);
                    if (img != null) {
                        mTvProAndCoveAmount.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    }
                } else {
                    AnimationUtils.collapse(mLlCoveragesContainer);
                    Drawable img = UIUtil.getDrawable(mResSummaryActivity, R.drawable.ic_down_arrow_small);
                    if (img != null) {
                        mTvProAndCoveAmount.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    }
                }
                break;
            case R.id.rl_discounts:
                if (mRlDiscountContainer.getVisibility() == View.GONE) {
                    AnimationUtils.expand(mRlDiscountContainer);
                    Drawable img = UIUtil.getDrawable(mResSummaryActivity, R.drawable.ic_up);
                    if (img != null) {
                        mTvDiscountValue.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    }
                } else {
                    AnimationUtils.collapse(mRlDiscountContainer);
                    Drawable img = UIUtil.getDrawable(mResSummaryActivity, R.drawable.ic_down_arrow_small);
                    if (img != null) {
                        mTvDiscountValue.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    }
                }
                break;
            case R.id.rl_fees_taxes:
                if (mLlFeesTaxesContainer.getVisibility() == View.GONE) {
                    AnimationUtils.expand(mLlFeesTaxesContainer);
                    Drawable img = UIUtil.getDrawable(mResSummaryActivity, R.drawable.ic_up);
                    if (img != null) {
                        mTvFeesAndTaxes.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    }
                } else {
                    AnimationUtils.collapse(mLlFeesTaxesContainer);
                    Drawable img = UIUtil.getDrawable(mResSummaryActivity, R.drawable.ic_down_arrow_small);
                    if (img != null) {
                        mTvFeesAndTaxes.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    }
                }
                break;

            case R.id.rl_redeemed_points:
                if (mLLRedeemedPointsContainer.getVisibility() == View.GONE) {
                    AnimationUtils.expand(mLLRedeemedPointsContainer);
                    Drawable img = UIUtil.getDrawable(mResSummaryActivity, R.drawable.ic_up);
                    if (img != null) {
                        mTVRedeemedPoints.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    }
                } else {
                    AnimationUtils.collapse(mLLRedeemedPointsContainer);
                    Drawable img = UIUtil.getDrawable(mResSummaryActivity, R.drawable.ic_down_arrow_small);
                    if (img != null) {
                        mTVRedeemedPoints.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
                    }
                }
                break;

            case R.id.tv_see_more_e_toll:
                launchETollActivity();
                break;
            case R.id.tv_terms_and_condition:
                loadTermsAndCondition();
                break;
            case R.id.txt_pick_up_date:
            case R.id.txt_return_date:
                // With no calendar permission the tap only requests it, using request code 234,
                // and does not open the calendar. With permission, openCalendarApp runs.
                if (!PermissionUtil.isCalendarPermissionGranted(mResSummaryActivity)) {
                    UIUtil.askForCalendarPermission(234, mResSummaryActivity, true);
                } else {
                    openCalendarApp();
                }
                break;
            case R.id.txt_pick_up_phone:
                UIUtil.openDialerScreen(mResSummaryActivity, mReservationResponseDetails.getPickupLocation().getPhoneNumber().trim());
                break;

            case R.id.txt_pickup_direction:
                UIUtil.loadDirectionToLot(mResSummaryActivity, mReservationResponseDetails.getPickupLocation());
                break;

            case R.id.txt_return_direction:
                UIUtil.loadDirectionToLot(mResSummaryActivity, mReservationResponseDetails.getReturnLocation());
                break;

            case R.id.txt_return_phone:
                UIUtil.openDialerScreen(mResSummaryActivity, mReservationResponseDetails.getReturnLocation().getPhoneNumber().trim());
                break;
            // The flag is set before the request so the response or error handler takes the
            // add-wizard path.
            case R.id.view_add_wizard:
                helperModel.setReservationData(mReservationResponseDetails);
                mIsCallForAddWizard = true;
                callReservationOptionsService(true);
                break;

            default:
                break;
        }
    }

    /**
     * launchETollActivity to launch eToll activity
     */
    private void launchETollActivity() {
        // Opens a fixed external e-toll address with ACTION_VIEW, handled by whatever app the
        // system picks.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.rentco.example/etoll"));
        mResSummaryActivity.startActivity(intent);
    }

    /**
     * loadTermsAndCondition to open the terms and conditions screen
     */
    private void loadTermsAndCondition() {
        // Opens only when a terms URL exists. TermsAndConditionActivity receives the URL and
        // toolbar title under the "url" and "toolbarTitle" keys.
        if (mReservationResponseDetails.getBasicDetails() != null && mReservationResponseDetails.getBasicDetails().getTermsURL() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", mReservationResponseDetails.getBasicDetails().getTermsURL());
            bundle.putString("toolbarTitle", mResSummaryActivity.getString(R.string.title_terms_and_conditions));
            mResSummaryActivity.start(TermsAndConditionActivity.class, bundle);
        }
    }

    /**
     * With no network nothing is sent and mIsCallForAddWizard keeps its value until a later
     * response, error or cancel clears it. Otherwise the progress dialog is shown and the helper's
     * service is started through the captcha-capable request path.
     */
    private void callReservationOptionsService(boolean isAddWizard) {
        if (mResSummaryActivity.isNetworkAvailable()) {
            mResSummaryActivity.showProgress(true, this);
            startRequestWithCaptcha(helperModel.getReservationOptionsService(isAddWizard));
        }

    }

    /**
     * onSuccessResponse callback
     *
     * @param responseObject ResponseObject instance
     */
    @Override
    public void onSuccessResponse(Object responseObject) {
        // A null response is ignored and the progress dialog stays. Otherwise progress is
        // dismissed and the result is dispatched by its runtime type.
        if (responseObject != null) {
            mResSummaryActivity.dismissProgress();

            // A vehicle search result is stored on ReservationData and immediately followed by a
            // modify-style options request (add-wizard false).
            if (responseObject instanceof FindVehiclesToBookResponse) {
                FindVehiclesToBookResponse response = (FindVehiclesToBookResponse) responseObject;
                ReservationData.getInstance().setFindVehiclesToBookResponse(response);
                callReservationOptionsService(false);
            } else if (responseObject instanceof ReservationOptionsResponse) {
                ReservationOptionsResponse response = (ReservationOptionsResponse) responseObject;
                // The IMS status is written to preferences only when it reports the system down;
                // an up status leaves any earlier stored value.
                if (response.getImsStatus() != null && response.getImsStatus().isImsDown()) {
                    PreferenceManager.putBoolean("isIMSStatus", response.getImsStatus().isImsDown());
                    PreferenceManager.putObject("imsStatus", response.getImsStatus());
                }
                ReservationData reservationData = ReservationData.getInstance();
                // Stores the response and totals before the per-list selection below overwrites
                // the product and coverage lists.
                setResDataOnOptionResponse(response);
                // Setting only selected products and coverages
                ProductsList productsList = response.getProductsList();

                if (productsList != null) {
                    // A general product counts as selected only when its quantity is exactly "1".
                    // Safety seats and boxes both use the seat rule: a positive quantity and not
                    // bought with points.
                    List<ProductsDetails> selectedGeneralProduct = getSelectedGeneralProductList(productsList.getGeneralProducts());
                    reservationData.setGeneralProducts(selectedGeneralProduct);


                    List<ProductsDetails> selectedSafetySeat = getSelectedSafetySeatList(productsList.getSafetySeats());
                    reservationData.setSafetySeats(selectedSafetySeat);

                    List<ProductsDetails> selectedBoxes = getSelectedSafetySeatList(productsList.getBoxesProducts());
                    reservationData.setBoxesProducts(selectedBoxes);

                    // Joins the three selections in general, seats, boxes order, skipping null or
                    // empty ones, into the combined selected-products list.
                    List<ProductsDetails> selectedProductList = new ArrayList<>();
                    if (selectedGeneralProduct != null && !selectedGeneralProduct.isEmpty()) {
                        selectedProductList.addAll(selectedGeneralProduct);
                    }
                    if (selectedSafetySeat != null && !selectedSafetySeat.isEmpty()) {
                        selectedProductList.addAll(selectedSafetySeat);
                    }
                    if (selectedBoxes != null && !selectedBoxes.isEmpty()) {
                        selectedProductList.addAll(selectedBoxes);
                    }
                    reservationData.setSelectedProducts(selectedProductList);
                }

                List<CoveragesDetails> coveragesDetails = response.getCoveragesDetails();

                // The two setters each get a separate list from their own filter call, so changes
                // to one list do not show in the other.
                reservationData.setSelectedCoveragesData(getSelectedCoveragesList(coveragesDetails));
                reservationData.setSelectedCoverages(getSelectedCoveragesList(coveragesDetails));

                reservationData.setReservationOptions(response.getReservationOptions());
                reservationData.setTotalDetails(response.getReservationRatesDetails().getTotalDetails());
                reservationData.setEstimatedTotal(response.getReservationRatesDetails().getTotalDetails().getReservationTotal());
                reservationData.setFees(response.getReservationRatesDetails().getFeesDetails());
                reservationData.setTaxes(response.getReservationRatesDetails().getTaxesDetails());
                reservationData.setRateCode(response.getReservationRatesDetails().getBasicDetails().getRateCode());
                reservationData.setSplitBillOptionsData(response.getSplitBillOptions());
                reservationData.setSplitReservationDays(response.getReservationRatesDetails().getBasicDetails().getSplitReservationDays());

                if (mReservationResponseDetails != null && mReservationResponseDetails.getCustomerInfo() != null) {
                    reservationData.setCustomerInfo(mReservationResponseDetails.getCustomerInfo());
                }

                ReservationDetails reservationDetails = new ReservationDetails(ReservationData.getInstance(), 0, false);
                reservationData.setFulfillmentDetails(response.getFulfillmentDetails());

                reservationDetails.setRateCode(response.getReservationRatesDetails().getBasicDetails().getRateCode());

                // On the add-wizard path both rate codes are stored before tracking so the event
                // carries them, and the flag is cleared before the view callback. Any other
                // options response opens modify with true.
                if (mIsCallForAddWizard) {
                    // store existing rate code
                    existingRateCode = mReservationResponseDetails != null && mReservationResponseDetails.getBasicDetails() != null ?
                            mReservationResponseDetails.getBasicDetails().getRateCode() : "";

                    // store modified rate code
                    modifiedRateCode = response.getReservationRatesDetails().getBasicDetails().getRateCode();
                    trackAddWizardGA("Success_AddWiztoRes_Consider", null, AppUtil.getModifiedCostType(response.getReservationOptions()));
                    mIsCallForAddWizard = false;
                    mIReservationSummaryView.addWizard(mReservationResponseDetails);
                } else {
                    mIReservationSummaryView.onModifyButtonClick(mReservationResponseDetails, true);
                }
            } else if (responseObject instanceof ReadyLineResponseInfo) {
                // The response is stored before tracking so the success event includes the
                // vehicle-list slots, and the original request is passed on with it.
                mResSummaryActivity.dismissProgress();
                mReadyLineResponse = (ReadyLineResponseInfo) responseObject;
                trackGAPickUpEarly("Success_EarlyCheckout_ReadylineView", null, null);
                mIReservationSummaryView.callReadylineScreen(mReservationResponseDetails, mReadyLineResponse, readyLineRequest);
            }
        }
    }

    /**
     * The same response is stored as both the current and the existing options. Counts cover all
     * offered products and coverages, not only selected ones. For example, 3 general products, 2
     * seats and no boxes give a product count of 5. Prepay info is replaced only when the response
     * has it.
     */
    private void setResDataOnOptionResponse(ReservationOptionsResponse response) {
        ReservationData reservationData = ReservationData.getInstance();
        reservationData.setReservationOptionsResponse(response);
        reservationData.setExistingOptionsResponse(response);
        List<ProductsDetails> mGeneralProducts = new ArrayList<>();
        List<ProductsDetails> mSafetySeatData = new ArrayList<>();
        List<ProductsDetails> mBoxesData = new ArrayList<>();
        if (response.getProductsList() != null) {
            mGeneralProducts = response.getProductsList().getGeneralProducts();
            mSafetySeatData = response.getProductsList().getSafetySeats();
            mBoxesData = response.getProductsList().getBoxesProducts();
        }

        int productCount = UIUtil.isEmptyList(mGeneralProducts) ? 0 : mGeneralProducts.size();
        if (!UIUtil.isEmptyList(mSafetySeatData)) {
            productCount += mSafetySeatData.size();
        }

        if (!UIUtil.isEmptyList(mBoxesData)) {
            productCount += mBoxesData.size();
        }

        if (response.getReservationRatesDetails() != null && response.getReservationRatesDetails().getPrepayInfo() != null) {
            reservationData.setPrepayInfo(response.getReservationRatesDetails().getPrepayInfo());
        }
        int coveragesCount = 0;
        if (response.getCoveragesDetails() != null && !UIUtil.isEmptyList(response.getCoveragesDetails())) {
            coveragesCount = response.getCoveragesDetails().size();
        }
        reservationData.setTotalCoverages(coveragesCount);
        reservationData.setTotalProducts(productCount);
    }


    /**
     * onErrorResponse errorMessage that occurred during network requests
     *
     * @param responseObject ResponseInfo object
     */
    @Override
    public void onErrorResponse(Object responseObject) {
        // Progress is dismissed before the null check, so even a null error closes it. A non-null
        // object is treated as a ResponseInfo and matched by service class simple name.
        mResSummaryActivity.dismissProgress();
        if (responseObject != null) {
            ResponseInfo response = (ResponseInfo) responseObject;
            if (!TextUtils.isEmpty(response.getServiceName()) && response.getServiceName()
                    .equalsIgnoreCase(ReservationOptionsService.class.getSimpleName())) {
                // An add-wizard options failure clears the flag, tracks the failure and uses the
                // base error handling. A modify options failure still opens modify, with false,
                // instead of showing an error.
                if (mIsCallForAddWizard) {
                    mIsCallForAddWizard = false;
                    trackAddWizardGA("Fail_AddWiztoRes_Consider", response, null);
                    super.onErrorResponse(response);
                } else {
                    mIReservationSummaryView.onModifyButtonClick(mReservationResponseDetails, false);
                }
            }

            if (!TextUtils.isEmpty(response.getServiceName()) && response.getServiceName()
                    .equalsIgnoreCase(ReadyLineService.class.getSimpleName())) {
                // Ready-line errors always show the error dialog. "NO_CARS_AVAILABLE", ignoring
                // case, is tracked under its own event name, and every other error under the
                // general one.
                showReadyLineErrorDialog(response);
                if (response.getErrorType() != null &&
                        response.getErrorType().equalsIgnoreCase("NO_CARS_AVAILABLE")) {
                    trackGAPickUpEarly("Fail_EarlyCheckout_ReadylineView_NoCarsAvailable", String.valueOf(response.getErrorCode()), response.getErrorMessage());
                } else {
                    trackGAPickUpEarly("Fail_EarlyCheckout_ReadylineView", String.valueOf(response.getErrorCode()), response.getErrorMessage());
                }
            }
        }
    }

    /**
     * Shows error dialog for the ready line service if error occurs
     *
     * @param response ResponseInfo
     */
    private void showReadyLineErrorDialog(ResponseInfo response) {
        // "CREDIT_CARD_EXPIRED" gets an alert icon, the card error text, an upper-case update
        // button and a close button. Any other type gets the server message with the customer care
        // number and an OK button.
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);

        if ("CREDIT_CARD_EXPIRED".equals(response.getErrorType())) {
            dialogData.setIcon(R.drawable.ic_alert);
        }
        dialogData.setMessage("CREDIT_CARD_EXPIRED".equals(response.getErrorType()) ? mResSummaryActivity.getResources()
                .getString(R.string.txt_credit_card_error) : mResSummaryActivity.getMessageWithCustomerCareNumber(response.getErrorMessage()));
        dialogData.setPositiveBtnText("CREDIT_CARD_EXPIRED".equals(response.getErrorType()) ?
                mResSummaryActivity.getString(R.string.update).toUpperCase() : mResSummaryActivity.getString(R.string.txt_btn_ok));
        if ("CREDIT_CARD_EXPIRED".equals(response.getErrorType())) {
            dialogData.setNegativeBtnText(mResSummaryActivity.getString(R.string.close).toUpperCase());
            dialogData.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
        }
        // For an expired card, a recognized user is sent to two-factor authentication and anyone
        // else to the card profile update screen. The dialog is dismissed in every case.
        dialogData.setPositiveBtnClick((dialog, which) -> {
            if ("CREDIT_CARD_EXPIRED".equals(response.getErrorType())) {
                if (AppUtil.isUserRecognized()) {
                    dialog.dismiss();
                    showTwoFactorAuthentication(response);
                } else {
                    mIReservationSummaryView.loadCreditCardProfileUpdate();
                }
            }
            dialog.dismiss();
        });
        UIUtil.showAlertDialog(mResSummaryActivity, dialogData);
    }

    /**
     * showTwoFactorAuthentication(ResponseInfo responseInfo) method to show two factor authentication dialog;
     * on success the ready line error dialog is shown again
     *
     * @param responseInfo ResponseInfo
     */
    private void showTwoFactorAuthentication(ResponseInfo responseInfo) {
        // On success the same ready-line error dialog is shown again, giving the user the update
        // option once more. Failure and cancel callbacks do nothing.
        TwoFactorAuthDialog twoFactorAuthDialog = new TwoFactorAuthDialog();
        twoFactorAuthDialog.setPresenter(this);
        Bundle bundle = new Bundle();
        bundle.putString("fpDesc", mResSummaryActivity.getString(R.string.txt_enter_your_pwd));
        bundle.putString("pwdDesc", mResSummaryActivity.getString(R.string.txt_enter_your_pwd));
        twoFactorAuthDialog.setArguments(bundle);
        twoFactorAuthDialog.setView(mIReservationSummaryView);
        twoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object object) {
                showReadyLineErrorDialog(responseInfo);
            }

            @Override
            public void onTwoFactorAuthFail(Object object) {
            }
        });
        twoFactorAuthDialog.setTwoFactorCancelListener(() -> {
        });
        twoFactorAuthDialog.show(mResSummaryActivity.getSupportFragmentManager(), HomePresenter.class.getName());
    }

    /**
     * trackGAPickUpEarly to track ReadyLine ga click event
     *
     * @param event     GA event
     * @param errorCode GA error code
     * @param errorName GA error message
     */
    private void trackGAPickUpEarly(String event, String errorCode, String errorName) {
        // Dimensions are keyed by fixed integer slots. The confirmation number falls back to ""
        // and also serves as the event label. Error slots are added only for non-empty values, and
        // vehicle slots only when an earlier ready-line response holds a non-empty vehicle list.
        SparseArray<String> dimensions = new SparseArray<>();
        String confNumber = mReservationResponseDetails.getBasicDetails().getConfirmationNumber() != null ?
                mReservationResponseDetails.getBasicDetails().getConfirmationNumber() : "";
        dimensions.put(1, AppUtil.getMembershipId());
        dimensions.put(11, confNumber);

        if (mReservationResponseDetails != null && mReservationResponseDetails.getPickupLocation() != null) {
            dimensions.put(6, mReservationResponseDetails.getPickupLocation().getCode());
            dimensions.put(104, mReservationResponseDetails.getBasicDetails().getVehicleClassCode());
        }

        if (mReadyLineResponse != null && mReadyLineResponse.getReadyLineVehiclesList() != null && !mReadyLineResponse.getReadyLineVehiclesList().isEmpty()) {
            dimensions.put(77, String.valueOf(mReadyLineResponse.getReadyLineVehiclesList().size()));
        }

        if (!TextUtils.isEmpty(errorCode)) {
            dimensions.put(29, errorCode);
        }

        if (!TextUtils.isEmpty(errorName)) {
            dimensions.put(49, errorName);
        }

        if (mReadyLineResponse != null && mReadyLineResponse.getReadyLineVehiclesList() != null && !mReadyLineResponse.getReadyLineVehiclesList().isEmpty()) {
            dimensions.put(96, AppUtil.getCarClass(mReadyLineResponse.getReadyLineVehiclesList()));
            dimensions.put(102, AppUtil.getVehicleYear(mReadyLineResponse.getReadyLineVehiclesList()));
            dimensions.put(28, AppUtil.getMakeModel(mReadyLineResponse.getReadyLineVehiclesList()));
            dimensions.put(81, AppUtil.getUpSellType(mReadyLineResponse.getReadyLineVehiclesList()));
            dimensions.put(103, AppUtil.getUpgradePrice(mReadyLineResponse.getReadyLineVehiclesList()));
            dimensions.put(130, AppUtil.getSafetyRating(mReadyLineResponse.getReadyLineVehiclesList()));
            dimensions.put(131, String.valueOf(mReadyLineResponse.isSafetyEligible()));
        }

        GATracker.getInstance().trackEvent("Rentco Go Events", event, confNumber, ANALYTIC_DIMEN_UNLIMITED, dimensions);
    }

    /**
     * getSelectedGeneralProductList to getSelectedGeneralProducts
     *
     * @param productDetails productDetails
     * @return selectedProductDetails selectedProductDetails
     */
    private List<ProductsDetails> getSelectedGeneralProductList(List<ProductsDetails> productDetails) {
        // Returns null for a null input and otherwise a new list of products with quantity exactly
        // "1". For example, quantity "2" is not selected.
        List<ProductsDetails> selectedProductDetails = null;
        if (productDetails != null) {
            selectedProductDetails = new ArrayList<>();
            for (ProductsDetails productsDetails : productDetails) {
                if ("1".equals(productsDetails.getQuantity())) {
                    selectedProductDetails.add(productsDetails);
                }
            }
        }
        return selectedProductDetails;
    }

    /**
     * getSelectedSafetySeatList to get selected Safety seat list
     *
     * @param safetySeats safetySeats
     * @return selectedSafetySeats selectedSafetySeats
     */
    private List<ProductsDetails> getSelectedSafetySeatList(List<ProductsDetails> safetySeats) {
        // Returns null for a null input. A seat is kept when its quantity parses above 0 and its
        // purchase method is not "POINTS". For example, quantity "2" bought another way is kept,
        // while "1" bought with "POINTS" is dropped.
        List<ProductsDetails> selectedSafetySeats = null;
        if (safetySeats != null) {
            selectedSafetySeats = new ArrayList<>();
            for (ProductsDetails safetySeat : safetySeats) {
                if (safetySeat.getQuantity() != null && Integer.parseInt(safetySeat.getQuantity()) > 0 &&
                        !safetySeat.getProductPurchaseWith().equals("POINTS")) {
                    selectedSafetySeats.add(safetySeat);
                }
            }
        }
        return selectedSafetySeats;
    }

    /**
     * getSelectedCoveragesList to getselectedcoverage list
     *
     * @param coveragesDetailsList coveragesDetailsList
     * @return selected selectedCoverages
     */

    private List<CoveragesDetails> getSelectedCoveragesList(List<CoveragesDetails> coveragesDetailsList) {
        // Returns null for a null input, otherwise a new list of coverages whose selected flag is
        // exactly TRUE.
        List<CoveragesDetails> selectedCoverages = null;
        if (coveragesDetailsList != null) {
            selectedCoverages = new ArrayList<>();
            for (CoveragesDetails coveragesDetails : coveragesDetailsList) {
                if (coveragesDetails.getCoveragesSelected() != null && coveragesDetails.getCoveragesSelected()) {
                    selectedCoverages.add(coveragesDetails);
                }
            }
        }
        return selectedCoverages;
    }

    /**
     * isChoiceLocation get  value
     *
     * @return isChoiceLoc
     */
    public boolean isChoiceLocation() {
        // Read by callReadyLineService; the value comes from the intent in onCreate and is not
        // changed afterwards.
        return isPickUpChoiceLocation;
    }

    /**
     * setChoiceLocation set value
     *
     * @param choiceLocation set
     */
    private void setChoiceLocation(boolean choiceLocation) {
        isPickUpChoiceLocation = choiceLocation;
    }

    /**
     * onCancelRequest in case to cancel network call
     */
    @Override
    public void onCancelRequest() {
        // Clears the add-wizard flag so a later options response is not taken for the cancelled
        // add-wizard request, then cancels the pending request through the base presenter.
        if (mIsCallForAddWizard) {
            mIsCallForAddWizard = false;
        }
        cancelRequest();
    }

    /**
     * trackAddWizardGA addWizard ga tracking
     *
     * @param event     ga event
     * @param response  ResponseInfo
     * @param costLabel costLabel
     */
    private void trackAddWizardGA(String event, ResponseInfo response, String costLabel) {
        // Confirmation number and membership id are always sent. Error slots are added only when a
        // response is given, on the failure path. Cost slots are added only when a cost label is
        // given, on the success path: the existing reservation total, the modified estimated total
        // stored in ReservationData just before this call, and the label. Rate code slots need
        // both stored codes non-empty.
        SparseArray<String> dimensions = new SparseArray<>();
        String confNumber = mReservationResponseDetails.getBasicDetails().getConfirmationNumber();
        dimensions.put(11, confNumber);
        dimensions.put(1, AppUtil.getMembershipId());

        if (response != null) {
            dimensions.put(29, String.valueOf(response.getErrorCode()));
            dimensions.put(49, response.getErrorMessage());
        }

        // Add modified and existing stay cost
        if (costLabel != null) {
            dimensions.put(100, mReservationResponseDetails.getRates().getTotals().getReservationTotal());
            dimensions.put(101, ReservationData.getInstance().getEstimatedTotal());
            dimensions.put(107, costLabel);
        }

        // Add modified and existing rate code
        if (!TextUtils.isEmpty(existingRateCode) && !TextUtils.isEmpty(modifiedRateCode)) {
            dimensions.put(113, existingRateCode);
            dimensions.put(114, modifiedRateCode);
        }

        GATracker.getInstance().trackEvent("Rentco Go Events", event, confNumber,
                ANALYTIC_DIMEN_UNLIMITED, dimensions);
    }

    /**
     * trackGAReservationView to track GA events on res summary view
     */
    private void trackGAReservationView() {
        // Sends one e-commerce "view" event built from the whole reservation, only when it exists.
        if (mReservationResponseDetails != null) {
            new EcomTracking(mResSummaryActivity, mReservationResponseDetails, "view").sendEcomData();
        }
    }

    /**
     * Opens the calendar only when the event is not already present, so tapping a date already in
     * the calendar does nothing.
     */
    public void openCalendarApp() {
        if (CalenderUtils.isEventNotExist(mResSummaryActivity, mReservationResponseDetails)) {
            CalenderUtils.openCalendarApp(mResSummaryActivity, mReservationResponseDetails);
        }
    }
}
