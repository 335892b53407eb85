package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import com.eldetec.avis.splitbills.interfaces.OnPayLaterSplitCompleteListener;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.FeesDetails;
import com.eldetec.main.models.responses.FulfillmentDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.RedemptionDetails;
import com.eldetec.main.models.responses.TaxesDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Presenter for the confirm-and-pay screen. It fills the discount, fees and taxes, loyalty,
 * payment, total and modify sections from mReservationData. It is also the listener for this
 * screen's inputs, requests, split-bill results and the TMX end callback.
 */
public class ConfirmAndPayPresenter extends BaseFragmentPresenter implements
        AdapterView.OnItemSelectedListener, TextWatcher, View.OnFocusChangeListener,
        View.OnClickListener, CompoundButtonView.ICompoundButtonListener, IRequestListener,
        OnPayLaterSplitCompleteListener, CompoundButton.OnCheckedChangeListener,
        TMXEndNotifier {
    private final Context mContext;
    private ReservationActivity mReservationActivity;
    private CompoundButtonView mCompoundButtonView;
    private LinearLayout mLLDebitCardPolicy;
    private LinearLayout mLlFeesTaxesContainer;
    private LinearLayout mLLUseAnotherCard;
    private TextView mTvAwd;
    private CardView mCvLoyaltyPoints;
    private TextView mTvLoyaltyPoints;
    private TextView mTvAwdValue;
    private TextView mTvAwdAmazonMsg;
    private TextView mTvCoupon;
    private TextView mTvCouponValue;
    private TextView mTvDiscountValue;
    private TextView mTvRateCode;
    private TextView mTvFeesAndTaxes;
    private TextView mTvEstimatedTotal;
    private TextView mTvAmountPrepaidTitle;
    private TextView mTvAmountPrepaidTotal;
    private TextView mTvCCNumber;
    private CardView mCVCVVNumber;
    private CardView mCVAuthenticatedPayment;
    private CardView mCVAnonymousPayment;
    private CustomTextView mTvCreditCardExpire;
    private View mViewProductRow;
    private View mRateTermsView;
    private View mViewPayment;
    private View mPaymentSeparator;
    private ReservationData mReservationData;
    private View mRewardPoints;
    private boolean isFromModifyReservation;
    private EditText mEdtCVVNumber;
    private View mBaseView;
    private String mSelectedCCType;
    private TextView mTvNote;
    private Customer customer;
    private String amountPrepaid;
    private String mEstimatedTotal;

    /**
     * The coupon is shown only when a code exists and BoolUtils.isNonCouponSelectedVehicle() is
     * false; otherwise "NA" and 0.00. A null discount amount leaves both value fields untouched.
     */
    private void setDiscountSection() {
        if (!TextUtils.isEmpty(mReservationData.getCouponCode())&&!BoolUtils.isNonCouponSelectedVehicle()) {
            mTvCoupon.setText(mContext.getString(R.string.txt_coupon).concat(": ").concat(mReservationData.getCouponCode()));
            if (mReservationData.getCouponDiscountAmount() != null) {
                // parseDouble throws NumberFormatException on non-numeric text. A positive amount
                // gets a leading minus, e.g. "12.50" becomes minus plus the priced "12.50"; zero
                // or negative shows 0.00.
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
        if (!TextUtils.isEmpty(mReservationData.getDiscountCouponCode())
                && AppUtil.isUserHavingAmazonDiscount(mReservationData.getDiscountCouponCode())) {
            setAmazonBenefitsDiscountSection();
        } else {
            // Hidden here so an Amazon message from an earlier call does not linger.
            mTvAwdAmazonMsg.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mReservationData.getDiscountCouponCode())) {
                mTvAwd.setText(mContext.getString(R.string.txt_awd).concat(": ").concat(mReservationData.getDiscountCouponCode()));
            } else {
                mTvAwd.setText(mContext.getString(R.string.txt_awd).concat(": ").concat("NA"));
            }
        }

        // The AWD value is always 0.00, whichever AWD branch ran.
        mTvAwdValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), "0.00"));
        if (!TextUtils.isEmpty(mReservationData.getRateCode())) {
            mTvRateCode.setText(mContext.getString(R.string.txt_rate_code).concat(": ").concat(mReservationData.getRateCode()));
        } else {
            mTvRateCode.setText(mContext.getString(R.string.txt_rate_code).concat(": ").concat("NA"));
        }
    }

    private void setAmazonBenefitsDiscountSection() {
        mTvAwd.setText(mContext.getString(R.string.txt_awd_amazon_benefits));
        mTvAwdAmazonMsg.setText(mReservationActivity.getString(R.string.msg_amazon_awd_coupon));
        mTvAwdAmazonMsg.setVisibility(View.VISIBLE);
        FulfillmentDetails fulfillmentDetails = mReservationData.getFulfillmentDetails();
        // The "RES" comparison is case-sensitive. Only then is the generic Amazon message
        // replaced, by a modify or new-booking variant.
        if (fulfillmentDetails != null && fulfillmentDetails.getAwdFulfillmentType() != null
                && fulfillmentDetails.getAwdFulfillmentType().equals("RES")) {
            if (isFromModifyReservation)
                mTvAwdAmazonMsg.setText(mReservationActivity.getString(R.string.txt_amazon_saving_applied));
            else
                mTvAwdAmazonMsg.setText(mReservationActivity.getString(R.string.msg_amazon_instant_gratification));
        }
    }


    /**
     * Totals text is set only when present, otherwise the previous text stays. Fee rows come
     * first, then at most one tax row appended after them.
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
                    // Clearing happens only in the fee branch, before rows are added, so rerunning
                    // with fees rebuilds the fee rows instead of stacking them.
                    mLlFeesTaxesContainer.removeAllViews();
                }
            }
            if (fees != null && !fees.isEmpty()) {
                for (FeesDetails feesDetails : fees) {
                    LayoutInflater inflater = (LayoutInflater) mReservationActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    Objects.requireNonNull(inflater);
                    // Inflated without a parent, hence the InflateParams suppression; layout
                    // params are supplied on addView instead.
                    mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
                    tvProductName = mViewProductRow.findViewById(R.id.tv_product_name);
                    tvProductPrice = mViewProductRow.findViewById(R.id.tv_product_value);
                    tvProductName.setText(feesDetails.getName());
                    tvProductPrice.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), feesDetails.getAmount()));
                    if (null != mLlFeesTaxesContainer) {
                        // Fee rows are added whether or not the container is visible, while the
                        // tax row below needs it to be VISIBLE.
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
                // A type of "standard" in any case is labelled "Tax"; every other type is labelled
                // "GST".
                tvProductName.setText(taxesDetails.getType().equalsIgnoreCase("standard") ? "Tax" : "GST");
                tvProductPrice.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), taxesDetails.getAmount()));
                if (null != mLlFeesTaxesContainer && mLlFeesTaxesContainer.getVisibility() == View.VISIBLE) {
                    mLlFeesTaxesContainer.addView(mViewProductRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * Without an options response both loyalty views are hidden. Otherwise, for an authenticated
     * user with loyalty allowed, nothing redeemed shows the available-points card and any
     * redemption shows the redeemed list.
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
            // parseInt throws NumberFormatException if either points value is not an integer
            // string.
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


    @SuppressLint("InflateParams")
    private void setLoyaltyRedeemedSection() {
        LinearLayout pointsRedeemedFocus = (LinearLayout) findView(mBaseView, R.id.ll_redeemed_container);
        TextView pointsRedeemed = (TextView) findView(mBaseView, R.id.tv_redeemed_amount);
        pointsRedeemed.setText(
                mReservationData.getReservationOptionsResponse().getReservationRatesDetails().
                        getTotalDetails().getRedemptionTotals().getTotalPointsRedeemed()
                        .concat(mReservationActivity.getResources().getString(R.string.txt_single_space))
                        .concat(mReservationActivity.getResources().getString(R.string.txt_loyalty_pts_suffix)));
        // Copied into a new list so adding redemption products does not change the reservation's
        // selected products.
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
            // Skips products without redemption details or whose redeemed quantity equals the
            // txt_zero resource, compared as text.
            if (product.getRedemptionDetails() != null && !AppUtil.getAppResources().getString(R.string.txt_zero)
                    .equals(product.getRedemptionDetails().getRedeemedQuantity())) {
                LayoutInflater inflater = (LayoutInflater) mReservationActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Objects.requireNonNull(inflater);
                mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
                tvProductName = mViewProductRow.findViewById(R.id.tv_product_name);
                tvProductPrice = mViewProductRow.findViewById(R.id.tv_product_value);
                String productName;
                // Only these four codes get the quantity prefixed, e.g. "2 " plus the product
                // name.
                if (product.getProductCode().equals("FRD") || product.getProductCode().equals("CBS") || product.getProductCode().equals("CSS") || product.getProductCode().equals("CIS")) {
                    productName = product.getRedemptionDetails().getRedeemedQuantity() + " " + product.getProductName();
                } else {
                    productName = product.getProductName();
                }
                tvProductName.setText(productName);

                // Points per unit times quantity, e.g. 500 and 2 give "1000", then a space and the
                // points suffix.
                tvProductPrice.setText(String.valueOf
                        (Integer.parseInt
                                (product.getRedemptionDetails().getPoints()) *
                                Integer.parseInt(product.getRedemptionDetails().getRedeemedQuantity()))
                        .concat(mReservationActivity.getResources().getString(R.string.txt_single_space))
                        .concat(mReservationActivity.getResources().getString(R.string.txt_loyalty_pts_suffix)));

                // Inserting at index 0 puts each row on top, so rows appear in reverse list order.
                pointsRedeemedFocus.addView(mViewProductRow, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private boolean isAuthenticated() {
        return (AppUtil.isUserAuthOrRecognized());
    }

    /**
     * Shows payment only for prepay when the intent has no "isModify" extra. Only the extra's
     * presence counts, not its value. Card source order: wallet, then card details already on the
     * reservation, then the customer's first enhanced card, then the customer's first card, else
     * the anonymous payment card.
     */
    private void setPaymentMethodSection() {
        if (mReservationData.isUsingPrepay()
                && !mReservationActivity.getIntent().hasExtra("isModify")) {
            mViewPayment.setVisibility(View.VISIBLE);
            mPaymentSeparator.setVisibility(View.VISIBLE);

            if (mReservationData.getWalletDetails() != null) {
                if (mReservationData.getWalletDetails().getCardType() != null) {
                    setCCIcon(mReservationData.getWalletDetails().getCardType());
                }
                mTvCCNumber.setText(mReservationData.getWalletDetails().getMaskedCreditCardNo());
                // A wallet card hides CVV entry; the other saved-card paths show it.
                mCVCVVNumber.setVisibility(View.GONE);
                mCVAuthenticatedPayment.setVisibility(View.VISIBLE);
                mLLUseAnotherCard.setVisibility(View.VISIBLE);
            } else if (mReservationData.getCardDetails() != null) {
                setCCIcon(mReservationData.getCardDetails().getCardType());
                mTvCCNumber.setText(mReservationData.getCardDetails().getMaskedCreditCardNo());
                // Restores a security code already held on the reservation into the CVV field.
                mEdtCVVNumber.setText(mReservationData.getCardDetails().getSecurityCode());
                if (!TextUtils.isEmpty(mReservationData.getCardDetails().getCardTypeCode())) {
                    mSelectedCCType = CardUtil.getCreditCardName(mReservationData.getCardDetails().getCardTypeCode());
                }
                mCVCVVNumber.setVisibility(View.VISIBLE);
                mCVAuthenticatedPayment.setVisibility(View.VISIBLE);
                mLLUseAnotherCard.setVisibility(View.VISIBLE);
            } else {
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
                        // Writing the chosen card back into the reservation means a later call
                        // takes the card-details branch above instead of reading the customer
                        // again.
                        mReservationData.setCardDetails(customer.getEnhancedElements().getCardDetails().get(0));
                        // The expiry label is only ever made visible here, never hidden again.
                        if (customer.getEnhancedElements().getCardDetails().get(0).isExpired()) {
                            mTvCreditCardExpire.setVisibility(View.VISIBLE);
                        }
                    } else if (customer.getCardDetails() != null && (customer.getCardDetails().get(0) != null) &&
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
            mViewPayment.setVisibility(View.GONE);
            mPaymentSeparator.setVisibility(View.GONE);
            mCVAnonymousPayment.setVisibility(View.GONE);
        }
    }

    /**
     * Falls back to mEstimatedTotal when the reservation's estimated total is null or empty.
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

    private void setAmountPrepaidSection() {
        mTvAmountPrepaidTitle.setVisibility(View.VISIBLE);
        mTvAmountPrepaidTotal.setVisibility(View.VISIBLE);
        // Uses the prepay info currency, not the reservation currency.
        mTvAmountPrepaidTotal.setText(UIUtil.setPriceUnit(mReservationData.
                getPrepayInfo().getCurrencyCode(), amountPrepaid));
    }

    /**
     * Reads the static ReservationActivity.isFromModifyReservation and
     * ReservationData.getInstance(), not this presenter's field and mReservationData.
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

                // US/CA and AU/NZ client countries get the same result. For any other client
                // country, the pickup location's country code decides.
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
                        // The note keeps its current visibility on this path.
                        mRateTermsView.setVisibility(View.GONE);
                    } else {
                        mTvNote.setVisibility(View.GONE);
                        mRateTermsView.setVisibility(View.VISIBLE);
                    }
                }
                // Pay-later gets the reserve label and hides the debit card policy, which is shown
                // only for prepay.
                mCompoundButtonView.setButtonText(R.string.btn_text_reserve, R.string.txt_btn_cancel_res);
                mLLDebitCardPolicy.setVisibility(View.GONE);
            }
        }
    }
}
