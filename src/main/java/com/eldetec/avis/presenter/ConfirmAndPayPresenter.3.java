package com.eldetec.avis.presenter;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.FireBaseConstants.FAPageType;
import com.eldetec.main.analytics.FireBaseTracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.EnhancedCustomer;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomButton;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.TextViewWithImages;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier;

/**
 * Presenter for the confirm-and-pay step of a reservation. It acts as the listener for spinners,
 * text input, focus, clicks, the compound buttons, network requests, pay-later split completion,
 * the split toggle and the TMXEndNotifier callback.
 */
public class ConfirmAndPayPresenter extends BaseFragmentPresenter implements AdapterView.OnItemSelectedListener,
        TextWatcher, View.OnFocusChangeListener, View.OnClickListener, CompoundButtonView.ICompoundButtonListener, IRequestListener, OnPayLaterSplitCompleteListener, CompoundButton.OnCheckedChangeListener, TMXEndNotifier {

    /**
     * Root view of the screen. Several lookups in initViews search from it rather than from the
     * view passed in.
     */
    private View mBaseView;
    /**
     * Passed to the split-bill fragment when the secondary card's edit button is tapped; it must
     * be non-null by then.
     */
    private Bundle bundle;
    private View mNotificationView;
    private CardView mCvPickUpLocation;
    private CardView mCvReturnLocation;

    private TextView mTVPickUpLabel;
    private CardView mCvPickUpDate;
    private CardView mCvReturnDate;
    private CardView mCvCovProtection;
    private CardView mCvAddOns;
    private CardView mCvDiscounts;
    private ImageView mIvVehicleImage;
    private TextView mCarDesc;
    private TextView mCarName;
    private TextView mTvBaseRateValue;
    private TextView mTvIncludedMiles;
    private TextView mTvAddonNoneSelected;
    private TextView mTvAddOnsAddMore;
    private TextView mTvAddOnsAmount;
    private TextView mTvCovNoneSelected;
    private LinearLayout mLlAddOnsContainer;
    private LinearLayout mLlCoveragesContainer;


    private TextView mTvDiscountValue;
    private TextView mTvCoupon;
    private TextView mTvCouponValue;
    private TextView mTvAwd;
    private TextView mTvAwdValue;
    private TextView mTvAwdAmazonMsg;
    private RelativeLayout mRlFeesAndTaxes;

    private CardView mCvFeesAndTaxes;
    private LinearLayout mLlFeesTaxesContainer;


    private CardView mCvLoyaltyPoints;
    private View mRewardPoints;
    private CardView mCVLoyaltyRedeemed;
    private CustomTextView mTvCreditCardExpire;
    private CardView mCVAuthenticatedPayment;
    private LinearLayout mLLSavedCard;
    private CardView mCVAnonymousPayment;
    private ImageView mIvCCType;
    private View mPaymentSeparator;
    private TextView mTvCCNumber;
    private TextView mTvCVVNumberError;
    private LinearLayout mLLCVVNumber;
    private CardView mCVCVVNumber;


    private RelativeLayout mRLAirlineSpinner;
    private Spinner mSpAirline;
    private RelativeLayout mRLFTPAirlineInfo;
    private Spinner mSPFtpPartner;
    private EditText mEdtFtpNos;
    private LinearLayout mLLFTPPartnerName;
    private LinearLayout mLLFTPInfo;
    private TextView mTVErrorFtpNumber;
    private TextView mTVErrorFlightNumber;

    private EditText mEdtNumber;
    private LinearLayout mLLAirlineNumber;
    private View mCvFlightNumber;
    private LinearLayout mLLFlightInfo;
    private CardView mCVFlightInfo;
    private CardView mCVTravelInfo;
    private LinearLayout mLLSplitBillPayLater;
    private ImageView mIVSplitBillIcon;
    private CustomTextView mTVSplitOrModifySplit;
    private TextViewWithInfoIcon mTVSplitBillTitle;
    private Switch mToggleSplit;
    private CustomButton mBtnSplitBillPaymentOptions;
    private ImageView mIvPrimaryCCType;
    private ImageView mIvSecondaryCCType;
    private View mRateTermNotificationSep;
    private CheckBox mChkBxTermsAndConditions;
    private TextView mTvEstimatedTitle;
    private TextView mTvEstimatedTotal;
    private TextView mTvAmountPrepaidTitle;
    private TextView mTvAmountPrepaidTotal;
    private TextView mTvCCTransaction;
    private Switch mNotificationCheckBox;
    private View mRateTermsView;
    private TextView mTermsConditions;
    private View mPaymentMethod;
    private LinearLayout mLLUseAnotherCard;
    private EditText mEdtCVVNumber;
    private TextView mTvExistingCost;
    private CompoundButtonView mCompoundButtonView;
    private EnhancedCustomer enhancedCustomer;
    private CardView mCVFirstName;
    private CardView mCVLastName;
    private EditText mETFirstName;
    private EditText mETLastName;

    private TextView mTVAnotherEmail;
    private TextView mTVAnotherPhoneNumber;
    private LinearLayout mLLContactInfoLayout;
    private TextView mTVAvisPreferredHeading;
    private TextView mTVContactHeader;
    private EditText mETEmailId;
    private EditText mETPhoneNumber;
    private EditText mETCostControlValue;
    private TextView mTVErrorPhoneNumber;
    private TextView mTVErrorFirstName;
    private TextView mTVErrorLastName;
    private TextView mTVErrorEmailId;
    private LinearLayout mLLEmail;
    private LinearLayout mLLPhoneNumber;
    private LinearLayout mLLFirstName;
    private LinearLayout mLLLastName;
    private LinearLayout mLLEmailOptIn;
    private Switch mSwitchEmailOptIn;
    private ScrollView mSVConfirmPay;
    private TextView mTVFirstName;
    private TextView mTVLastNameWizard;
    private CardView mCVEmail;
    private CardView mCVPhoneNumber;
    private LinearLayout mLLDebitCardPolicy;
    private TextView mDebitCardHeaderTextView;
    private TextView mDebitCardReadPolicy;
    private ReservationActivity mReservationActivity;
    private ReservationData mReservationData;
    /**
     * Binds every widget of the confirm-and-pay screen and wires its listeners. mBaseView,
     * mReservationActivity and mContext must already be set, because some lookups and drawables
     * use them rather than v. Each call also replaces enhancedCustomer and logs a begin_checkout
     * event again.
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
        // UIUtil.getDrawable may return null. In that case both add-more labels keep their text
        // without an icon instead of failing. One drawable instance is set on both labels.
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
        // The fees-and-taxes breakdown card starts hidden; only the summary row is visible at
        // first.
        mCvFeesAndTaxes.setVisibility(View.GONE);

        mLlFeesTaxesContainer= (LinearLayout) findView(v,R.id.ll_fees_taxes);

        /* loyalty points tittle and value*/
        mCvLoyaltyPoints = (CardView) findView(v, R.id.cv_loyalty_points);
        mTvLoyaltyPoints = (TextView) findView(v, R.id.tv_loyalty_points);
        mRewardPoints = findView(v, R.id.view_redeemed_points);
        mCVLoyaltyRedeemed = (CardView) findView(v, R.id.cv_redeemed_points);

        TextView  txtHittingSlopesLabel = (TextView) findView(v, R.id.txt_hitting_slopes);
        Drawable img = UIUtil.getDrawable(mContext, R.drawable.ic_info);
        // The info icon goes in the end (right) slot of the hitting-slopes label. The other labels
        // here put their icon in the start slot.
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

        mCvFlightNumber = (View) findView(v, R.id.cv_flight_number);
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

        // The travel-info card is shown only when the activity reports the FTP screen should
        // appear; otherwise it takes no layout space.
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
        // The "[img src=ic_info/]" marker is appended so the widget draws an inline info icon
        // after the text. The click listener below opens the more-info popup at the icon's
        // position.
        txtPayCC.setText(AppUtil.getAppResources().getString(R.string.txt_split_payment).concat("[img src=ic_info/]"), R.style.BodySmall_Gray);
        txtPayCC.setonInfoIconClickListener((token, view, lfet, top) -> ViewMoreInfo.moreInfoScreen(mReservationActivity, mReservationActivity.getString(R.string.txt_info_second_cc_charged), view, lfet, top));
        // The split toggle reports its changes to this presenter through onCheckedChanged.
        mToggleSplit.setOnCheckedChangeListener(this);
        mViewPrimaryCardSelected = findView(mBaseView, R.id.view_split_bill_primary_selected_cc);
        mViewSecondaryCardSelected = findView(mBaseView, R.id.view_split_bill_secondary_selected_cc);
        mBtnSplitBillPaymentOptions = (CustomButton) findView(mBaseView, R.id.cb_split_payment_options);
        // The primary and secondary card views include the same child ids. Each lookup is scoped
        // to its own parent, so the same id returns two distinct widgets for the primary and
        // secondary card.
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
        // Tapping edit on the secondary card writes "shouldKeepBackStack" = true into the shared
        // bundle field and passes that same bundle on. The flag therefore stays set for any later
        // use of that bundle. The bundle must be assigned before the user taps, or this click
        // throws.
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
        viewDivOpt = (View) findView(v, R.id.view_div_opt);
        mTermsConditions = (TextView) findView(v, R.id.tv_terms_conditions);
        mCompoundButtonView = (CompoundButtonView) findView(v, R.id.ll_buttons);
        // The compound buttons report taps through ICompoundButtonListener on this presenter.
        mCompoundButtonView.setListener(this);

        // The modify flow is taken only when the intent has an "isModify" extra, the extras are
        // non-null and the flag is true. Checking hasExtra first keeps a missing extra on the else
        // branch. mTvExistingCost and mTvModifiedCost are assigned only in this branch, so outside
        // a modify they stay null here.
        if (mReservationActivity.getIntent().hasExtra("isModify") && mReservationActivity.getIntent().getExtras() != null && mReservationActivity.getIntent().getExtras().getBoolean("isModify")) {
            findView(v, R.id.review_modification_seperator).setVisibility(View.VISIBLE);
            findView(v, R.id.view_review_modification).setVisibility(View.VISIBLE);
            View existingCost = findView(v, R.id.inflated_view_existing_cost);
            View modifyCost = findView(v, R.id.inflated_view_modify_cost);
            // Both cost views contain the same tv_cost_title and tv_cost ids. Searching inside
            // each parent gets two separate views; searching from v would not tell them apart.
            TextView txtExistingTitle = (TextView) findView(existingCost, R.id.tv_cost_title);
            TextView txtModifyTitle = (TextView) findView(modifyCost, R.id.tv_cost_title);
            txtExistingTitle.setText(mReservationActivity.getResources().getString(R.string.txt_existing_cost_android));
            txtModifyTitle.setText(mReservationActivity.getResources().getString(R.string.txt_modified_cost_android));
            mTvExistingCost = (TextView) findView(existingCost, R.id.tv_cost);
            mTvModifiedCost = (TextView) findView(modifyCost, R.id.tv_cost);
            findView(v, R.id.cancel_res_layout).setOnClickListener(this);
            findView(v, R.id.tv_compare_cost_brkdwn).setOnClickListener(this);
        } else {
            // In a new booking the compound view shows only its primary button. A second button
            // and the cancel and compare-cost listeners exist only in the modify flow.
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
        // The info icon next to the debit-card header opens the card-policy popup anchored at the
        // tapped icon.
        txtInfo.setmTextClickListner((token, lfet, top, view) -> {

            // The card-policy text is picked by client locale country, case-insensitively. "AU"
            // and "NZ" get the AU/NZ bullet list; every other code, including any unrecognised
            // one, gets the US list.
            if (!AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU") && !AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ")) {
                ViewMoreInfo.moreInfoScreen((Activity) mContext, UIUtil.getInfoMsgWithBullets(mContext, R.array.credit_card_policy_us, R.string.txt_title_info_card), view, true, lfet, top);
            } else {
                ViewMoreInfo.moreInfoScreen((Activity) mContext, UIUtil.getInfoMsgWithBullets(mContext, R.array.credit_card_policy_au_nz, R.string.txt_title_info_card), view, true, lfet, top);
            }
        });

        // Runs after mETCostControlValue and the other contact fields are bound, so the
        // cost-control setup sees them.
        initCostControlLayout(v);

        // The date-time block gets the reservation background colour so it blends with the rest of
        // the screen.
        mLLContol.setBackgroundColor(mBaseView.getResources().getColor(R.color.reservation_bg_color));
        // A fresh EnhancedCustomer is created on every init, dropping any customer data held from
        // an earlier call.
        enhancedCustomer = new EnhancedCustomer();

        /**
         * Sets scroll more btn visibility to gone
         * */
        LinearLayout yourTop = (LinearLayout) findView(v, R.id.ll_scroll_more);
        // The scroll-more control is always hidden on this screen.
        yourTop.setVisibility(View.GONE);
        mSVConfirmPay = (ScrollView) findView(v, R.id.sv_confirm_pay);

        // Any edit to the CVV, including text set from code, clears its error state. A stale error
        // therefore never stays shown while the user is typing a new value.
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
        // This presenter registers as the activity's pay-later split listener. Split-bill results
        // then come back through OnPayLaterSplitCompleteListener.
        mReservationActivity.setOnPayLaterSplitCompleteListener(this);
        mBtnSplitBillPaymentOptions = (CustomButton) findView(mBaseView, R.id.cb_split_payment_options);
        checkForKeyStrokes();

        // The singleton is stored in mReservationData and the checkout event is sent only when it
        // is non-null. When it is null the field stays null and nothing is tracked.
        if((mReservationData = ReservationData.getInstance()) !=null) {
            FireBaseTracker.getInstance().trackRequestReservationEvent(mReservationData,"begin_checkout",FAPageType.CHECKOUT.getValue());
        }
    }
}
