/*
 * Builds an expandable summary of the current reservation on a full-screen fragment. It covers
 * vehicle cost, add-ons, coverages, discounts, fees and taxes, dates, locations, and prepaid or
 * due amounts. onCreate binds the views, wires clicks and fills the date, location and total
 * header from the ReservationData singleton. updateDisplay then fills each section in turn,
 * inflating one view_productos_row per add-on, selected coverage, fee and tax into the matching
 * container. The row builders share mViewProductRow so the saving helpers can write into the row
 * just inflated. Clicking a section header expands or collapses its container and swaps the arrow
 * icon, and the cancel icon pops the fragment back stack.
 */
package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.models.requests.PrepayInfo;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.FeesDetails;
import com.eldetec.main.models.responses.FulfillmentDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.TaxesDetails;
import com.eldetec.main.models.responses.TotalDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.utils.AnimationUtils;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IReservationCompleteView;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the reservation summary screen; it acts as its own click listener and dispatches
 * by view id in onClick.
 */
public class AddOnAndCoverageSummaryPresenter extends BaseFragmentPresenter implements View.OnClickListener {
    private ScrollView mScrollView;
    private RelativeLayout mRlAddOns;
    private RelativeLayout mRlCovProtection;
    private LinearLayout mLlAddOnsContainer;
    private LinearLayout mLlCoveragesContainer;
    private TextView mTvAddOnsAmount;
    private TextView mTvAddOns;
    private TextView mTvProAndCoveAmount;
    private TextView mTvProAndCove;
    private RelativeLayout mRlDiscounts;
    private CustomTextView mTVReturnTime;
    private CustomTextView mTVPickUpTime;
    private CustomTextView mTVReturnMonth;
    private CustomTextView mTVReturnDate;
    private CustomTextView mTVPickUpDate;
    private CustomTextView mTVPickUpMonth;
    private CustomTextView mTVReturnDay;
    private CustomTextView mTVPickUpDay;
    private CustomTextView mTVEstimationCost;
    private CustomTextView mTVPickUpAddress;
    private CustomTextView mTVReturnAddress;
    private CustomTextView mTVShowMoreRates;
    private ImageView mBtnCancel;
    private ImageView mIvVehicleImage;
    private RelativeLayout mRlDiscountContainer;
    /**
     * Host activity, cast from the BaseActivity passed to onCreate; used for strings, colors, the
     * inflater service and the fragment manager.
     */
    private ReservationActivity mReservationActivity;
    /**
     * Shared reservation singleton read by every section; fetched once in onCreate.
     */
    private ReservationData mReservationData;
    /**
     * Row most recently inflated by a section builder. setSavingApplied and savingAppliedProducts
     * look up their views in it, so they must run after that row is inflated and before the next
     * one is.
     */
    private View mViewProductRow;
    private TextView mTvVehicleAmt;
    private TextView mTvCouponValue;
    private TextView mTvAwdValue;
    private TextView mTvRateCode;
    private TextView mTvDiscountValue;
    private TextView mTvCoupon;
    private TextView mTvAwd;
    private TextView mTvAwdAmazonMsg;
    private TextView mTvDiscount;
    /**
     * Prepaid and estimated-due rows are made visible only when the prepay info carries the
     * matching amount; see loadReservationDetails.
     */
    private LinearLayout mLLAmountPrepaid;
    private TextView mTVAmountPrepaid;
    private LinearLayout mLLEstimatedDue;
    private TextView mTVEstimatedDue;
    private TextView mTVEstimatedTitle;

    private RelativeLayout mRlFeesandTaxes;
    private TextView mTvFeesAndTaxesValue;
    private TextView mTvFeesAndTaxes;
    private LinearLayout mLlFeesTaxesContainer;

    public AddOnAndCoverageSummaryPresenter(IReservationCompleteView view) {
        super(view);
    }

    @Override
    public void onCreate(final BaseActivity baseActivity, final Bundle bundle, View rootView) {
        super.onCreate(baseActivity, bundle, rootView);
        // For a user who is neither authenticated/recognized nor signed in through the other login
        // path, the customer on the shared profile singleton is cleared.
        if (!AppUtil.isUserAuthOrRecognized() && !AppUtil.isLoginWithAmazon() ) {
            CustomerProfileData.getInstance().setCustomer(null);
        }
        // Assigned before initViews, which reads colors and strings through it.
        mReservationActivity = (ReservationActivity) baseActivity;
        AppUtil.drawBehindStatusBar(mReservationActivity.getWindow(), mReservationActivity);
        mReservationData = ReservationData.getInstance();
        // initViews must run first, because setClickListeners, loadReservationDetails and
        // updateDisplay all dereference the view fields it fills.
        initViews(rootView);
        setClickListeners();
        loadReservationDetails();
        // Sections append rows to their containers without clearing them, so this runs once per
        // view creation; a second call would add every row again.
        updateDisplay();

        mReservationActivity.hideToolbar();
        mReservationActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mReservationActivity.hideProgressBar();
    }

    private void updateDisplay() {
        // Each section checks its own data for null; a null singleton skips them all and leaves
        // the layout defaults in place.
        if (mReservationData != null) {
            setVehicleSelectionSection();
            setAddOnsSection();
            setCoveragesAndProtectionSection();
            setDiscountSection();
            setFeesAndTaxesSection();
        }
    }

    /**
     * Loads the vehicle image through PicassoUtil, passing the no-photo drawable for both drawable
     * arguments, and shows the car-rate total. Each part is skipped when any link in its getter
     * chain is null or the URL is empty.
     */
    private void setVehicleSelectionSection() {
        String imageURL = null;
        if (mReservationData.getVehicle() != null) {
            if (mReservationData.getVehicle().getBasicDetails() != null) {
                imageURL = mReservationData.getVehicle().getBasicDetails().getImageURL();
            }
            if (!TextUtils.isEmpty(imageURL)) {
                PicassoUtil.getInstance().showImage(imageURL, mIvVehicleImage, true, R.drawable.ic_no_photo, R.drawable.ic_no_photo);
            }
        }
        // The car-rate total is shown only when the vehicle has basic details, even though the
        // amount itself comes from TotalDetails.
        if (mReservationData.getVehicle() != null && mReservationData.getVehicle().getBasicDetails() != null) {
            if (mReservationData.getTotalDetails() != null && mReservationData.getTotalDetails().getCarRateTotal() != null) {
                mTvVehicleAmt.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mReservationData.getTotalDetails().getCarRateTotal()));
            }

        }

    }

    /**
     * Sets the fees-and-taxes header total and appends one row per fee, then one tax row. The fee
     * list is read only when a fees-and-taxes total exists, so fees without a total produce no
     * rows. The header amount also needs a currency code, and setTaxesDetails runs regardless.
     */
    @SuppressLint("InflateParams")
    private void setFeesAndTaxesSection() {

        List<FeesDetails> listOfFees = null;
        if (mReservationData.getTotalDetails() != null) {
            if (mReservationData.getTotalDetails().getFeesAndTaxesTotal() != null) {
                String feesAndTaxAmount = mReservationData.getTotalDetails().getFeesAndTaxesTotal();
                if (mReservationData.getCurrencyCode() != null)
                    mTvFeesAndTaxesValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), feesAndTaxAmount));
                listOfFees = mReservationData.getFees();
            }
        }

        if (listOfFees != null) {
            TextView tvFeesName;
            TextView tvFeesPrice;
            // Each fee gets its own freshly inflated row, stored in mViewProductRow before its
            // texts are set.
            for (FeesDetails fee : listOfFees) {
                //inflate new row for fees
                LayoutInflater inflater = (LayoutInflater) mReservationActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
                }
                tvFeesName = mViewProductRow.findViewById(R.id.tv_product_name);
                tvFeesPrice = mViewProductRow.findViewById(R.id.tv_product_value);

                // The fee name is set even without a currency code; the price then keeps its
                // layout default.
                tvFeesName.setText(fee.getName());
                if (mReservationData.getCurrencyCode() != null) {
                    tvFeesPrice.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), fee.getAmount()));
                }
                // Rows are added with MATCH_PARENT width and WRAP_CONTENT height because the
                // inflate had no parent to supply params.
                mLlFeesTaxesContainer.addView(mViewProductRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        setTaxesDetails();
    }

    /**
     * Adds a single row for the reservation's TaxesDetails, if any, to the fees container after
     * the fee rows.
     */
    @SuppressLint("InflateParams")
    private void setTaxesDetails() {
        TextView tvTaxesName;
        TextView tvTaxesPrice;
        TaxesDetails taxes = mReservationData.getTaxes();
        if (taxes != null) {
            //inflate new row for taxes
            LayoutInflater inflater = (LayoutInflater) mReservationActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
            }
            tvTaxesName = mViewProductRow.findViewById(R.id.tv_product_name);
            tvTaxesPrice = mViewProductRow.findViewById(R.id.tv_product_value);
            // A type of STANDARD in any letter case is labelled with the literal "Tax"; any other
            // value, including null or empty, is shown as it is. For example "standard" gives
            // "Tax" and "VAT" stays "VAT".
            if (!TextUtils.isEmpty(taxes.getType()) && taxes.getType().equalsIgnoreCase("STANDARD")) {
                tvTaxesName.setText("Tax");
            } else {
                tvTaxesName.setText(taxes.getType());
            }

            if (mReservationData.getCurrencyCode() != null) {
                tvTaxesPrice.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), taxes.getAmount()));
            }
            mLlFeesTaxesContainer.addView(mViewProductRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

    }

    /**
     * Fills the discount breakdown: coupon label and value, the total discount value (which
     * mirrors the coupon amount), the AWD line and the rate code.
     */
    private void setDiscountSection() {
        // zeros is the resource text used as the amount whenever nothing is deducted; colon is the
        // colon resource plus the single-space resource, placed between each label and its value.
        String zeros = mReservationActivity.getString(R.string.txt_zeros);
        String colon = mReservationActivity.getString(R.string.txt_colon) + mReservationActivity.getString(R.string.txt_single_space);
        // With a coupon code the label becomes coupon + colon + code. Amounts are written only
        // when both the discount amount and the currency code exist.
        if (mReservationData.getCouponCode() != null && !TextUtils.isEmpty(mReservationData.getCouponCode())) {
            mTvCoupon.setText((mReservationActivity.getString(R.string.txt_coupon)).concat(colon).concat(mReservationData.getCouponCode()));
            if (mReservationData.getCouponDiscountAmount() != null && mReservationData.getCurrencyCode() != null) {
                // A positive amount is prefixed with the minus-symbol resource in both the coupon
                // and total discount fields, so "15.00" becomes minus + formatted 15.00. Zero or
                // negative shows the zeros text. Double.parseDouble throws NumberFormatException
                // on a non-numeric amount.
                if (Double.parseDouble(mReservationData.getCouponDiscountAmount()) > 0 && (mReservationData.getCouponCode() != null)) {
                    mTvDiscountValue.setText((mReservationActivity.getString(R.string.txt_minus_symbol)).concat(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mReservationData.getCouponDiscountAmount())));
                    mTvCouponValue.setText((mReservationActivity.getString(R.string.txt_minus_symbol)).concat(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), "" + mReservationData.getCouponDiscountAmount())));
                } else {
                    mTvCouponValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), zeros));
                    mTvDiscountValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), zeros));
                }
            }
        } else {
            // Without a coupon the label shows the N/A resource, and both amounts show zeros when
            // a currency code exists.
            mTvCoupon.setText((mReservationActivity.getString(R.string.txt_coupon)).concat(colon).concat(mReservationActivity.getString(R.string.txt_na)));
            if (mReservationData.getCurrencyCode() != null) {
                mTvCouponValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), zeros));
                mTvDiscountValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), zeros));
            }
        }

        // setAWD changes only labels; the AWD value field is set to zeros here whenever a currency
        // code exists.
        setAWD();
        if (mReservationData.getCurrencyCode() != null) {
            mTvAwdValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), zeros));
        }
        setVehicleRateCode();
    }

    /**
     * The pay-later rate code takes precedence over pay-now; the first non-empty one follows the
     * rate-code label, otherwise N/A is shown. With no vehicle the field keeps its layout text.
     */
    private void setVehicleRateCode() {
        String colon = mReservationActivity.getString(R.string.txt_colon) + mReservationActivity.getString(R.string.txt_single_space);
        if (mReservationData.getVehicle() != null) {
            if (mReservationData.getVehicle().getPayLaterRateInfo() != null && !TextUtils.isEmpty(mReservationData.getVehicle().getPayLaterRateInfo().getRateCode())) {
                mTvRateCode.setText((mReservationActivity.getString(R.string.txt_rate_code)).concat(colon).concat(mReservationData.getVehicle().getPayLaterRateInfo().getRateCode()));
            } else if (mReservationData.getVehicle().getPayNowRateInfo() != null && !TextUtils.isEmpty(mReservationData.getVehicle().getPayNowRateInfo().getRateCode())) {
                mTvRateCode.setText((mReservationActivity.getString(R.string.txt_rate_code)).concat(colon).concat(mReservationData.getVehicle().getPayNowRateInfo().getRateCode()));
            } else {
                mTvRateCode.setText((mReservationActivity.getString(R.string.txt_rate_code)).concat(colon).concat(mReservationActivity.getString(R.string.txt_na)));
            }
        }
    }

    /**
     * Chooses the AWD label and the optional message below it from the discount coupon code.
     */
    private void setAWD() {
        String colon = mReservationActivity.getString(R.string.txt_colon) + mReservationActivity.getString(R.string.txt_single_space);
        // The special label and visible message need a non-empty code that the AppUtil discount
        // check accepts.
        if (mReservationData != null && !TextUtils.isEmpty(mReservationData.getDiscountCouponCode()) && AppUtil.isUserHavingAmazonDiscount(mReservationData.getDiscountCouponCode())) {
            mTvAwd.setText((mReservationActivity.getString(R.string.txt_awd_amazon_benefits)));
            mTvAwdAmazonMsg.setText(mReservationActivity.getString(R.string.msg_amazon_awd_coupon));
            mTvAwdAmazonMsg.setVisibility(View.VISIBLE);
            FulfillmentDetails fulfillmentDetails = mReservationData.getFulfillmentDetails();
            // When the fulfillment type is exactly "RES" (case-sensitive), the message is
            // replaced, and the static ReservationActivity.isFromModifyReservation flag picks one
            // of two alternative strings.
            if ((fulfillmentDetails != null && fulfillmentDetails.getAwdFulfillmentType() != null) && fulfillmentDetails.getAwdFulfillmentType().equals("RES")) {
                if (ReservationActivity.isFromModifyReservation) {
                    mTvAwdAmazonMsg.setText(mReservationActivity.getString(R.string.txt_amazon_saving_applied));
                } else {
                    mTvAwdAmazonMsg.setText(mReservationActivity.getString(R.string.msg_amazon_instant_gratification));
                }
            }
        } else {
            // Hides a message the other branch may have shown. The label then reads AWD + colon +
            // code, or AWD + colon + N/A when there is no code.
            if (mTvAwdAmazonMsg.getVisibility() == View.VISIBLE) {
                mTvAwdAmazonMsg.setVisibility(View.GONE);
            }
            if (mReservationData != null && !TextUtils.isEmpty(mReservationData.getDiscountCouponCode())) {
                mTvAwd.setText((mReservationActivity.getString(R.string.txt_awd)).concat(colon).concat(mReservationData.getDiscountCouponCode()));
            } else {
                mTvAwd.setText((mReservationActivity.getString(R.string.txt_awd)).concat(colon).concat(mReservationActivity.getString(R.string.txt_na)));
            }
        }

    }

    /**
     * Sets the coverages total and appends one row per selected coverage, showing its whole-rental
     * price and any saving.
     */
    @SuppressLint("InflateParams")
    private void setCoveragesAndProtectionSection() {

        if (mReservationData.getCurrencyCode() != null) {
            if (mReservationData.getTotalDetails() != null) {
                mTvProAndCoveAmount.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(),
                        mReservationData.getTotalDetails().getCoveragesTotal()));
            }
        }
        // Only coverages whose getCoveragesSelected is Boolean TRUE are kept, and null counts as
        // not selected. When UIUtil.isEmptyList reports the bag empty, no rows are added.
        List<CoveragesDetails> listOfCoverages = new ArrayList<>();
        List<CoveragesDetails> coveragesDetailsBag = mReservationData.getSelectedCoverages();
        if (!UIUtil.isEmptyList(coveragesDetailsBag)) {
            for (CoveragesDetails coveragesOption : coveragesDetailsBag) {
                if (coveragesOption.getCoveragesSelected() != null) {
                    if (coveragesOption.getCoveragesSelected()) {
                        listOfCoverages.add(coveragesOption);
                    }
                }
            }
        }

        TextView tvproductCovName;
        TextView tvproductCovPrice;
        for (CoveragesDetails coveragesSelected : listOfCoverages) {
            //inflate new row for coverages
            LayoutInflater inflater = (LayoutInflater) mReservationActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
            }
            tvproductCovName = mViewProductRow.findViewById(R.id.tv_product_name);
            tvproductCovPrice = mViewProductRow.findViewById(R.id.tv_product_value);

            tvproductCovName.setText(coveragesSelected.getCoveragesName());

            // setSavingApplied must follow inflation of this row because it reads mViewProductRow.
            // Both the price and the saving are skipped without a currency code.
            if (mReservationData.getCurrencyCode() != null) {
                tvproductCovPrice.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), coveragesSelected.getCoveragesPriceForEntireRental()));
                setSavingApplied(coveragesSelected, mReservationData.getCurrencyCode());
            }
            mLlCoveragesContainer.addView(mViewProductRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

    }

    /**
     * Reveals the saving label and amount in the current row when savings are applied and a
     * discount amount is present. The amount is the minus-symbol resource followed by the trimmed
     * formatted price, so a discount of "5.00" becomes minus + formatted 5.00 with surrounding
     * spaces removed.
     */
    private void setSavingApplied(CoveragesDetails coveragesDetails, String currencyCode) {
        if (coveragesDetails.isSavingsApplied() != null && coveragesDetails.isSavingsApplied()) {
            if (!TextUtils.isEmpty(coveragesDetails.getDiscountAmount())) {
                CustomTextView tvSavingApplied = mViewProductRow.findViewById(R.id.tv_saving_applied);
                TextView tvSavingPrice = mViewProductRow.findViewById(R.id.tv_saving_amount);

                tvSavingApplied.setText(mReservationActivity.getString(R.string.txt_saving_apply));

                String savingPrice = mReservationActivity.getString(R.string.txt_minus_symbol);
                savingPrice = savingPrice + (UIUtil.setPriceUnit(currencyCode, coveragesDetails.getDiscountAmount()).trim());
                tvSavingPrice.setText(savingPrice);

                tvSavingPrice.setVisibility(View.VISIBLE);
                tvSavingApplied.setVisibility(View.VISIBLE);

            }

        }
    }

    /**
     * Inflates one add-on row. The codes CBS, CSS and CIS get a quantity-prefixed singular or
     * plural name via getProductName, and any other code keeps its product name. Savings are
     * written into the row before its price, then the row is appended to the add-ons container.
     */
    @SuppressLint("InflateParams")
    private void setProductDetails(ProductsDetails productsDetails) {

        TextView tvProductName;
        TextView tvProductPrice;
        //inflate new row for the product
        LayoutInflater inflater = (LayoutInflater) mReservationActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
        }
        tvProductName = mViewProductRow.findViewById(R.id.tv_product_name);
        tvProductPrice = mViewProductRow.findViewById(R.id.tv_product_value);
        String productCode = productsDetails.getProductCode();
        String productName = productsDetails.getProductName();

        // Codes are compared case-sensitively; an empty or null code falls through to the plain
        // product name.
        if (!TextUtils.isEmpty(productCode) && (productCode.equals("CBS") || productCode.equals("CSS") || productCode.equals("CIS"))) {
            tvProductName.setText(getProductName(productsDetails));
        } else {
            tvProductName.setText(productName);
        }
        if (mReservationData.getCurrencyCode() != null) {
            savingAppliedProducts(productsDetails, mReservationData.getCurrencyCode());
            tvProductPrice.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), productsDetails.getProductPriceForEntireRental()));
        }
        mLlAddOnsContainer.addView(mViewProductRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


    }

    /**
     * Maps each seat code to its naming helper. Those helpers parse the quantity as an integer, so
     * these codes need a numeric quantity string.
     */
    private String getProductName(ProductsDetails productsDetails) {
        String productCode = productsDetails.getProductCode();
        String productName;
        switch (productCode) {
            case "CSS":
                productName = setCSSkeyName(productsDetails);
                break;
            case "CIS":
                productName = setCISKeyName(productsDetails);
                break;
            case "CBS":
                productName = setCBSKeyName(productsDetails);
                break;
            default:
                productName = productsDetails.getQuantity() + " " + productsDetails.getProductName();
                break;

        }

        return productName;
    }

    /**
     * A quantity above one picks the plural resource: "2" gives "2 " + booster_seats, while "1" or
     * "0" gives the singular. Integer.parseInt throws NumberFormatException on a null or
     * non-numeric quantity.
     */
    private String setCBSKeyName(ProductsDetails productsDetails) {
        if (Integer.parseInt(productsDetails.getQuantity()) > 1)
            return productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.booster_seats);
        else
            return productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.booster_seat);
    }

    /**
     * Same singular/plural rule as setCBSKeyName, using the infant seat strings.
     */
    private String setCISKeyName(ProductsDetails productsDetails) {
        if (Integer.parseInt(productsDetails.getQuantity()) > 1)
            return productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.infant_seats);
        else
            return productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.infant_seat);

    }

    /**
     * Same singular/plural rule as setCBSKeyName, using the safety seat strings.
     */
    private String setCSSkeyName(ProductsDetails productsDetails) {
        if (Integer.parseInt(productsDetails.getQuantity()) > 1)
            return productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.safety_seats);
        else
            return productsDetails.getQuantity() + " " + mReservationActivity.getResources().getString(R.string.safety_seat);

    }

    /**
     * Shows the products total when a currency code and totals exist, then adds one row per
     * selected product. Rows are still built without a currency code, but then show names only.
     */
    private void setAddOnsSection() {
        if (mReservationData.getCurrencyCode() != null) {
            if (mReservationData.getTotalDetails() != null){
                mTvAddOnsAmount.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mReservationData.getTotalDetails().getProductsTotal()));
            }

        }
        // Rows are built from a new list that addAddOnProductDetails fills from the singleton's
        // selected products.
        List<ProductsDetails> listOfAddedProducts = new ArrayList<>();
        addAddOnProductDetails(listOfAddedProducts);

        // Display added Addons
        for (ProductsDetails products : listOfAddedProducts) {
            setProductDetails(products);
        }
    }

    /**
     * Works like setSavingApplied but for add-ons. It needs savings applied and a non-empty
     * product type, then shows the minus-symbol resource before the trimmed formatted discount
     * amount in the current row.
     */
    private void savingAppliedProducts(ProductsDetails productsDetails, String currencyCode) {
        if (productsDetails.isSavingsApplied() != null && productsDetails.isSavingsApplied()) {
            if (!TextUtils.isEmpty(productsDetails.getProductType())) {
                CustomTextView tvSavingApplied = mViewProductRow.findViewById(R.id.tv_saving_applied);
                TextView tvSavingPrice = mViewProductRow.findViewById(R.id.tv_saving_amount);

                tvSavingApplied.setText(mReservationActivity.getString(R.string.txt_saving_apply));

                String savingPrice = mReservationActivity.getString(R.string.txt_minus_symbol);
                savingPrice = savingPrice.concat(UIUtil.setPriceUnit(currencyCode, productsDetails.getDiscountAmount()).trim());
                tvSavingPrice.setText(savingPrice);


                tvSavingPrice.setVisibility(View.VISIBLE);
                tvSavingApplied.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Adds the selected products to the caller's list; a null singleton, or a list that
     * AppUtil.isEmpty reports empty, leaves the caller's list untouched.
     */
    private void addAddOnProductDetails(List<ProductsDetails> listOfAddedProducts) {
        if (mReservationData != null && !AppUtil.isEmpty(mReservationData.getSelectedProducts())) {
            listOfAddedProducts.addAll(mReservationData.getSelectedProducts());
        }
    }

    /**
     * The section headers, the cancel icon and the show-more-rates text all share this presenter's
     * onClick.
     */
    private void setClickListeners() {
        mRlAddOns.setOnClickListener(this);
        mRlCovProtection.setOnClickListener(this);
        mRlDiscounts.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mTVShowMoreRates.setOnClickListener(this);
        mRlFeesandTaxes.setOnClickListener(this);

    }

    /**
     * Binds every view field from the root layout. The pickup and return blocks share view ids, so
     * their views are looked up inside pickUpView and returnView rather than rootView.
     */
    private void initViews(View rootView) {

        mIvVehicleImage = (ImageView) findView(rootView, R.id.iv_vehicle_image);
        mTVEstimationCost = (CustomTextView) findView(rootView, R.id.tv_estimated_cost);
        mRlAddOns = (RelativeLayout) findView(rootView, R.id.rl_add_ons);
        mRlCovProtection = (RelativeLayout) findView(rootView, R.id.rl_cov_protection);
        mRlFeesandTaxes = (RelativeLayout) findView(rootView, R.id.rl_fees_taxes);
        mRlDiscounts = (RelativeLayout) findView(rootView, R.id.rl_discounts);
        mBtnCancel = (ImageView) findView(rootView, R.id.iv_cancel);
        mLLAmountPrepaid = (LinearLayout) findView(rootView,R.id.ll_amount_prepaid);
        mLLEstimatedDue = (LinearLayout) findView(rootView,R.id.ll_estimated_due);
        mTVAmountPrepaid = (TextView) findView(rootView,R.id.tv_amount_prepaid);
        mTVEstimatedTitle = (TextView) findView(rootView,R.id.tv_estimated_due_title);
        mTVEstimatedDue = (TextView) findView(rootView,R.id.tv_estimated_due);
        mLlAddOnsContainer = (LinearLayout) findView(rootView, R.id.ll_addons_container);
        mLlCoveragesContainer = (LinearLayout) findView(rootView, R.id.ll_cov_pro_container);
        mRlDiscountContainer = (RelativeLayout) findView(rootView, R.id.rl_discounts_content);
        mTvAddOnsAmount = (TextView) findView(rootView, R.id.tv_add_ons_amount);
        mTvAddOns = (TextView) findView(rootView, R.id.tv_add_ons);
        mTvProAndCoveAmount = (TextView) findView(rootView, R.id.tv_cov_pro_amount);
        mTvProAndCove = (TextView) findView(rootView, R.id.tv_cov_pro);
        mTvDiscountValue = (TextView) findView(rootView, R.id.tv_discounts_value);
        mTvDiscount = (TextView) findView(rootView, R.id.tv_discounts);
        mTvCoupon = (TextView) findView(rootView, R.id.tv_coupon);
        mTvVehicleAmt = (TextView) findView(rootView, R.id.tv_vehicle_amount);
        mTvCouponValue = (TextView) findView(rootView, R.id.tv_coupon_value);
        mTvAwd = (TextView) findView(rootView, R.id.tv_awd);
        mTvAwdAmazonMsg = (TextView) findView(rootView, R.id.tv_amazon_discount_msg);
        mTvAwdValue = (TextView) findView(rootView, R.id.tv_awd_value);
        mTvRateCode = (TextView) findView(rootView, R.id.tv_rate_code);
        mTvFeesAndTaxesValue = (TextView) findView(rootView, R.id.tv_fees_taxes_value);
        mTvFeesAndTaxes = (TextView) findView(rootView, R.id.tv_fees_taxes);
        mLlFeesTaxesContainer = (LinearLayout) findView(rootView, R.id.ll_fees_taxes);
        mScrollView = (ScrollView) findView(rootView, R.id.sv_reservation_summary);
        mScrollView.setNestedScrollingEnabled(true);

        View pickUpView = findView(rootView, R.id.inflated_view_pickup_location);
        View pickUpDates = findView(rootView, R.id.layout_container_pick_drop_date);
        View returnView = findView(rootView, R.id.inflated_view_drop_location);


        TextView tvPickUpTitle = (TextView) findView(pickUpView, R.id.tv_pick_up_address_title);
        TextView tvReturnTitle = (TextView) findView(returnView, R.id.tv_pick_up_address_title);
        mTVPickUpAddress = (CustomTextView) findView(pickUpView, R.id.tv_pick_up_address);
        mTVReturnAddress = (CustomTextView) findView(returnView, R.id.tv_pick_up_address);
        mTVPickUpDay = (CustomTextView) findView(pickUpDates, R.id.tv_pick_up_day);
        mTVPickUpMonth = (CustomTextView) findView(pickUpDates, R.id.tv_pick_up_month);
        mTVReturnDay = (CustomTextView) findView(pickUpDates, R.id.tv_return_day);
        mTVPickUpDate = (CustomTextView) findView(pickUpDates, R.id.tv_pick_up_date);
        mTVReturnDate = (CustomTextView) findView(pickUpDates, R.id.tv_return_date);
        mTVReturnMonth = (CustomTextView) findView(pickUpDates, R.id.tv_return_month);
        mTVPickUpTime = (CustomTextView) findView(pickUpDates, R.id.tv_pick_up_time);
        mTVReturnTime = (CustomTextView) findView(pickUpDates, R.id.tv_return_time);
        mTVShowMoreRates = (CustomTextView) findView(rootView, R.id.tv_show_more_rates);
        // Both blocks carry the same title id, so each title is set here to the pick-up or return
        // text, uppercased and in warm gray, with dark gray addresses.
        tvPickUpTitle.setTextColor(ContextCompat.getColor(mReservationActivity, R.color.color_warm_gray));
        mTVPickUpAddress.setTextColor(ContextCompat.getColor(mReservationActivity, R.color.color_dark_gray));
        tvReturnTitle.setTextColor(ContextCompat.getColor(mReservationActivity, R.color.color_warm_gray));
        mTVReturnAddress.setTextColor(ContextCompat.getColor(mReservationActivity, R.color.color_dark_gray));
        tvPickUpTitle.setAllCaps(true);
        tvReturnTitle.setAllCaps(true);
        tvPickUpTitle.setText(mReservationActivity.getResources().getString(R.string.txt_pick_up));
        tvReturnTitle.setText(mReservationActivity.getResources().getString(R.string.txt_return));

    }

    /**
     * Pops the back stack only when a fragment is currently in the reservation container;
     * otherwise the click does nothing.
     */
    private void onCancelClick() {
        FragmentManager fragmentManager = (mReservationActivity).getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.frame_reservation_container);

        if (fragment != null) {
            mReservationActivity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Fills the header: day, month and date for pickup and return, times, estimated total, prepaid
     * and balance rows, and both location names.
     */
    private void loadReservationDetails() {
        if (mReservationData == null) return;


        TotalDetails totalDetails = mReservationData.getTotalDetails();

        LocationDetails pickUpLocation = mReservationData.getPickUpLocation();
        LocationDetails returnLocation = mReservationData.getReturnLocation();

        // Show-more-rates is always hidden on this screen.
        mTVShowMoreRates.setVisibility(View.GONE);
        // DateFormat pattern "EE" gives the abbreviated day name, "MMM" the abbreviated month
        // (shown after a comma and the single-space resource), and "dd" the two-digit day of the
        // month.
        CharSequence piceUpDayText = DateFormat.format("EE", mReservationData.getPickUpDate());
        CharSequence returnDayText = DateFormat.format("EE", mReservationData.getReturnDate());
        mTVPickUpDay.setText(piceUpDayText);
        mTVReturnDay.setText(returnDayText);
        String space = mReservationActivity.getResources().getString(R.string.txt_single_space);
        String piceUpMonthText = "," +space+ DateFormat.format("MMM", mReservationData.getPickUpDate());
        String pickUpDateText = (String) DateFormat.format("dd", mReservationData.getPickUpDate());
        String returnMonthText = "," +space+ DateFormat.format("MMM", mReservationData.getReturnDate());
        String returnDateText = (String) DateFormat.format("dd", mReservationData.getReturnDate());
        mTVPickUpMonth.setText(piceUpMonthText);
        mTVPickUpDate.setText(pickUpDateText);
        mTVReturnMonth.setText(returnMonthText);
        mTVReturnDate.setText(returnDateText);

        // Times are lowercased, so "10:00 AM" becomes "10:00 am". Both times are dereferenced
        // without a null check and must be set before this screen opens.
        mTVPickUpTime.setText(mReservationData.getPickUpTime().toLowerCase());
        mTVReturnTime.setText(mReservationData.getReturnTime().toLowerCase());
        if (totalDetails != null) {
            mTVEstimationCost.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), totalDetails.getReservationTotal()));
        }
        // The prepaid row is shown only for a non-empty charged amount, formatted with the prepay
        // info's own currency code rather than the reservation's.
        PrepayInfo prepayInfo = mReservationData.getPrepayInfo();

        if(prepayInfo!=null){
            String amount =prepayInfo.getChargedAmount();
            String estimatedBalance =prepayInfo.getBalanceAmount();
            String currency= prepayInfo.getCurrencyCode();
            if(!TextUtils.isEmpty(amount)){
                mLLAmountPrepaid.setVisibility(View.VISIBLE);
                mTVAmountPrepaid.setText(UIUtil.setPriceUnit(currency,amount));
            }
            // The balance sign picks the row content. "20.00" shows the estimated-balance title
            // with 20.00; "-20.00" shows the estimated-credit title with the first minus removed,
            // giving 20.00; "0" hides the row. Non-numeric text makes Double.parseDouble throw
            // NumberFormatException.
            if(!TextUtils.isEmpty(estimatedBalance)){
                mLLEstimatedDue.setVisibility(View.VISIBLE);
                if(Double.parseDouble(estimatedBalance) > 0){
                    mTVEstimatedTitle.setText(R.string.txt_estimated_balance);
                    mTVEstimatedDue.setText(UIUtil.setPriceUnit(currency,estimatedBalance));
                }else if(Double.parseDouble(estimatedBalance) < 0){
                    mTVEstimatedTitle.setText(R.string.txt_estimated_credit);
                    mTVEstimatedDue.setText(UIUtil.setPriceUnit(currency, estimatedBalance.replaceFirst("-", "").trim()));
                }else{
                    mLLEstimatedDue.setVisibility(View.GONE);
                }
            }
        }

        // Each location shows the short form from setShortAddress, or the full name when that
        // returns an empty string. Both locations and their names are dereferenced without a null
        // check.
        String shortAddress = setShortAddress(pickUpLocation.getName());
        if (!shortAddress.equalsIgnoreCase("")) {
            mTVPickUpAddress.setText(shortAddress);
        } else {
            mTVPickUpAddress.setText(pickUpLocation.getName());
        }
        shortAddress = setShortAddress(returnLocation.getName());
        if (!shortAddress.equalsIgnoreCase("")) {
            mTVReturnAddress.setText(shortAddress);
        } else {
            mTVReturnAddress.setText(returnLocation.getName());
        }

    }

    /**
     * Returns the text before the first comma, or the text before the second comma when the name
     * starts with a comma. It returns "" when there is no comma. Examples: "Downtown, Center"
     * gives "Downtown", ",Airport,Terminal" gives "Airport", ",Airport" gives "Airport", and ",,"
     * gives "". Spaces after a leading comma are kept.
     */
    private String setShortAddress(String name) {
        String shortAddress = "";
        String firstPart;
        String secondPart;
        if (name.contains(",")) {
            firstPart = name.substring(0, name.indexOf(','));
            secondPart = name.substring(name.indexOf(',') + 1);
            if (firstPart.equalsIgnoreCase("")) {
                firstPart = secondPart.indexOf(',') >= 0 ? secondPart.substring(0, secondPart.indexOf(',')) : secondPart;
            }
            shortAddress = firstPart;
        }
        return shortAddress;
    }

    /**
     * Dispatches by view id; ids with no case of their own reach the default branch and do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_cancel:
                onCancelClick();
                break;
            case R.id.rl_add_ons:
                onAddonsClick();
                break;
            case R.id.rl_cov_protection:
                onCovProtectionClick();
                break;
            case R.id.rl_discounts:
                onDiscountsClick();
                break;
            case R.id.rl_fees_taxes:
                onFeesAndTaxesClick();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles by visibility: GONE expands the container and shows the down arrow, while any other
     * state collapses it and shows the right arrow. After expanding, the scroll to the container's
     * bottom is posted 100 ms later rather than run at once, so getBottom is read after the expand
     * has begun.
     */
    private void onFeesAndTaxesClick() {
        if (mLlFeesTaxesContainer.getVisibility() == View.GONE) {
            AnimationUtils.expand(mLlFeesTaxesContainer);
            Drawable img = UIUtil.getDrawable(mReservationActivity, R.drawable.ic_down_arrow_small);
            if (img != null) {
                mTvFeesAndTaxes.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            }
            mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(0, mLlFeesTaxesContainer.getBottom());
                }
            }, 100L);
        } else {
            AnimationUtils.collapse(mLlFeesTaxesContainer);
            Drawable img = UIUtil.getDrawable(mReservationActivity, R.drawable.ic_right_arrow_small);
            if (img != null) {
                mTvFeesAndTaxes.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            }
        }
    }

    /**
     * Same toggle for the discount container. After expanding, it scrolls to the bottom of the
     * fees-and-taxes header row rather than to the bottom of the discount container.
     */
    private void onDiscountsClick() {
        if (mRlDiscountContainer.getVisibility() == View.GONE) {
            AnimationUtils.expand(mRlDiscountContainer);
            Drawable img = UIUtil.getDrawable(mReservationActivity, R.drawable.ic_down_arrow_small);
            if (img != null) {
                mTvDiscount.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            }
            mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(0, mRlFeesandTaxes.getBottom());
                }
            }, 100L);
        } else {
            AnimationUtils.collapse(mRlDiscountContainer);
            Drawable img = UIUtil.getDrawable(mReservationActivity, R.drawable.ic_right_arrow_small);
            if (img != null) {
                mTvDiscount.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            }
        }
    }

    /**
     * Same expand/collapse and arrow swap for the coverages container, with no scroll afterwards.
     */
    private void onCovProtectionClick() {

        if (mLlCoveragesContainer.getVisibility() == View.GONE) {
            AnimationUtils.expand(mLlCoveragesContainer);
            Drawable img = UIUtil.getDrawable(mReservationActivity, R.drawable.ic_down_arrow_small);
            if (img != null) {
                mTvProAndCove.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            }

        } else {
            AnimationUtils.collapse(mLlCoveragesContainer);
            Drawable img2 = UIUtil.getDrawable(mReservationActivity, R.drawable.ic_right_arrow_small);
            if (img2 != null) {
                mTvProAndCove.setCompoundDrawablesWithIntrinsicBounds(img2, null, null, null);
            }

        }
    }

    /**
     * Same expand/collapse and arrow swap for the add-ons container, with no scroll afterwards.
     */
    private void onAddonsClick() {
        if (mLlAddOnsContainer.getVisibility() == View.GONE) {
            AnimationUtils.expand(mLlAddOnsContainer);

            Drawable img = UIUtil.getDrawable(mReservationActivity, R.drawable.ic_down_arrow_small);
            if (img != null) {
                mTvAddOns.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            }

        } else {
            AnimationUtils.collapse(mLlAddOnsContainer);

            Drawable img2 = UIUtil.getDrawable(mReservationActivity, R.drawable.ic_right_arrow_small);
            if (img2 != null) {
                mTvAddOns.setCompoundDrawablesWithIntrinsicBounds(img2, null, null, null);
            }

        }
    }


}
