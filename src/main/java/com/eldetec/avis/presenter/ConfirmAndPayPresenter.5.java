package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.eldetec.avis.splitbills.interfaces.OnPayLaterSplitCompleteListener;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.DistanceDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IConfirmAndPayView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Presenter for the confirm-and-pay screen. It fills the vehicle, add-on and coverage sections
 * from mReservationData and reacts to the screen's input, click and request callbacks.
 */
public class ConfirmAndPayPresenter extends BaseFragmentPresenter implements AdapterView.OnItemSelectedListener,
        TextWatcher, View.OnFocusChangeListener,
        View.OnClickListener, CompoundButtonView.ICompoundButtonListener,
        IRequestListener, OnPayLaterSplitCompleteListener,
        CompoundButton.OnCheckedChangeListener, TMXEndNotifier {


    private ReservationData mReservationData;
    private final Context mContext;
    private final IConfirmAndPayView mIConfirmAndPayView;
    private TextView mTvNoOfDays;
    private ImageView mIvVehicleImage;
    private TextView mCarName;
    private TextView mCarDesc;
    private TextView mTvBaseRateValue;
    private TextView mTvIncludedMiles;
    private TextView mTvMileage;
    private LinearLayout mLlAddOnsContainer;
    private LinearLayout mLlCoveragesContainer;
    private View mViewProductRow;
    private ReservationActivity mReservationActivity;
    private TextView mTvAddOnsAmount;
    private TextView mTvProAndCoveAmount;
    private Bundle bundle;
    private CardView mCvAddOns;
    private CardView mCvCovProtection;
    private TextView mTvAddOnsAddMore;
    private TextView mTvProAndCoveAddMore;
    private View mViewAddOnDivider;
    private View mViewCoveragesDivider;
    private TextView mTvAddonNoneSelected;
    private TextView mTvCovNoneSelected;
    private TextView mTvResOpt;
    private View viewDivOpt;

    /**
     * The reservation request is sent only on a successful two-factor check. Failure and cancel
     * leave the screen as it is.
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

    private void showRateTermsWebViewDialog(String file_url) {
        // Without an activity or a URL nothing is shown, and no error is raised.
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

    private void loadImage(String basicDetails, ImageView mIvVehicleImage) {

        // The same drawable is used both while loading and when the image fails.
        PicassoUtil.getInstance().showImage(basicDetails,
                mIvVehicleImage, true,
                R.drawable.ic_no_photo,
                R.drawable.ic_no_photo);
    }

    /**
     * The image, category, name and base rate need basic details. Rental length and distance are
     * shown whenever a vehicle exists.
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

    private void setDistanceDetails() {
        DistanceDetails distanceDetails = mReservationData.getDistanceDetails();
        if (distanceDetails != null) {
            // The unit is compared without regard to case. Any other unit, including null, takes
            // the kilometre labels.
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
                // In this branch a null unlimited flag counts as limited and shows the included
                // units plus the extra-charge line.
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

    private void setResDaysHour() {
        // The day count must be numeric, or parseInt throws. Counts of 0 or 1 take the singular
        // word, so "1" gets the singular and "3" the plural.
        String reservationDaysWrd = Integer.parseInt(mReservationData.getReservationDays()) <= 1 ? mContext.getString(R.string.txt_day) : mContext.getString(R.string.txt_days);
        String reservationTime = mReservationData.getReservationDays() + reservationDaysWrd;

        // The hours part is added only when hours are present. The result is days, day word, a
        // comma-space string, hours, then the hour word.
        if (!TextUtils.isEmpty(mReservationData.getReservationHours())) {
            String reservationHoursWrd = Integer.parseInt(mReservationData.getReservationHours()) <= 1 ? mContext.getString(R.string.txt_hour) : mContext.getString(R.string.txt_hours);
            reservationTime = mReservationData.getReservationDays() +
                    reservationDaysWrd + mContext.getString(R.string.txt_comma_space) +
                    mReservationData.getReservationHours() + reservationHoursWrd;
        }
        mTvNoOfDays.setText(reservationTime);
    }

    private void setVehicleName() {
        String name = mReservationData.getVehicle().getBasicDetails().getName();
        // With an empty name, the car name view keeps whatever text it had.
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

    private void setVehicleCategoryView() {
        if (mReservationData.getVehicle() != null && mReservationData.getVehicle().getBasicDetails() != null) {
            mCarDesc.setVisibility(View.VISIBLE);
            String categoryDescription = mReservationData.getVehicle().getBasicDetails().getClassName();
            // The category view stays visible even when the class name is empty, showing blank
            // text.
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
     * The surcharge suffix applies only to AU/NZ clients. Everyone else gets an empty string, so
     * the per-unit text is unchanged.
     */
    private String getGSTString() {
        if (AppUtil.isClientCountryAUNZ()) {
            return mReservationActivity.getString(R.string.txt_surcharges_gst);
        }
        return "";
    }

    /**
     * Builds "label + value" text and colours the value part dark gray, from st1.length() to the
     * end. For example, if st1 is 8 characters and the rest is 12, the span covers 8..20. With the
     * extra-charge flag, the value is the units-per-extra-charge, a space and st2. Without it, st1
     * is first rebuilt as the "included" prefix + label + colon + space.
     */
    private SpannableStringBuilder getSpanString(String st1, String st2, boolean shouldShowperExtraCharge) {
        SpannableStringBuilder sb;
        if (shouldShowperExtraCharge) {
            String str = st1 + mReservationData.getDistanceDetails().getUnitsPerExtraCharge() + mReservationActivity.getResources().getString(R.string.txt_single_space) + st2;
            sb = new SpannableStringBuilder(str);
            //span of partial string
            sb.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(mContext.getResources(), R.color.color_dark_gray, null)), st1.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // st1 is reassigned before str is built, so the span start below counts the added
            // prefix, colon and space.
            st1 = mReservationActivity.getString(R.string.txt_included) + st1 + mReservationActivity.getResources().getString(R.string.txt_colon) + mReservationActivity.getResources().getString(R.string.txt_single_space);
            String str = st1 + st2;
            sb = new SpannableStringBuilder(str);
            //span of partial string
            sb.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(mContext.getResources(), R.color.color_dark_gray, null)), st1.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    private void setAddOnsSection() {

        if (mReservationData != null) {
            // The add-ons amount is set only when total details exist, and the card visibility is
            // decided independently of that.
            if (mReservationData.getTotalDetails() != null) {
                mTvAddOnsAmount.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(),
                        mReservationData.getTotalDetails().getProductsTotal()));
            }

            // With no add-ons available, the whole card is hidden. Otherwise it is rebuilt from
            // the selected products.
            if (mReservationData.getTotalProducts() == 0) {
                mCvAddOns.setVisibility(View.GONE);
            } else {
                showAddOnView();
            }
        }
    }

    private void showAddOnView() {
        mTvResOpt.setVisibility(View.VISIBLE);
        viewDivOpt.setVisibility(View.VISIBLE);
        mCvAddOns.setVisibility(View.VISIBLE);
        List<ProductsDetails> productsDetailsList = new ArrayList<>();
        List<ProductsDetails> selectedProducts = mReservationData.getSelectedProducts();
        if (selectedProducts != null && !selectedProducts.isEmpty()) {
            productsDetailsList.addAll(selectedProducts);
            // Rows are later inserted at index 0, which reverses them again, so after this reverse
            // the add-ons appear in their original list order.
            Collections.reverse(productsDetailsList);
        }
        removeAddonViews();
        for (ProductsDetails productsDetails : productsDetailsList) {
            inflateLayout(productsDetails);
        }
        // When every available add-on is already selected, the "add more" controls are hidden.
        // Tapping the list then opens add-on selection with the back stack kept.
        if (mReservationData.getTotalProducts() == productsDetailsList.size()) {
            mTvAddonNoneSelected.setVisibility(View.GONE);
            mTvAddOnsAddMore.setVisibility(View.GONE);
            mViewAddOnDivider.setVisibility(View.GONE);
            if (mLlAddOnsContainer != null &&
                    mLlAddOnsContainer.getVisibility() == View.VISIBLE) {
                mLlAddOnsContainer.setOnClickListener(view -> {
                    // The bundle field is created once and reused, so any keys already put in it
                    // travel along to the add-on screen too.
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putBoolean("shouldKeepBackStack", true);
                    mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.SELECT_ADDONS, bundle);
                });
            }
        } else {
            // Some add-ons are still unselected here. The "none selected" text shows only when
            // nothing at all is selected.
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

    @SuppressLint( "InflateParams" )
    private void inflateLayout(ProductsDetails productsDetails) {
        LayoutInflater inflater = ( LayoutInflater ) mReservationActivity.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Fails at once with a NullPointerException if the inflater service is unavailable,
        // instead of later on inflate.
        Objects.requireNonNull(inflater);
        // The row is inflated without a parent, so its own layout params are dropped. The explicit
        // MATCH_PARENT/WRAP_CONTENT params passed to addView below replace them.
        mViewProductRow = inflater.inflate(R.layout.view_productos_row, null);
        TextView tvProductName = mViewProductRow.findViewById(R.id.tv_product_name);
        TextView tvProductValue = mViewProductRow.findViewById(R.id.tv_product_value);
        String productCode = productsDetails.getProductCode();
        // Special equipment and the BXS/BXM/BXL codes get a quantity-prefixed name from
        // getProductName. All other products show their plain name.
        if (!TextUtils.isEmpty(productsDetails.getProductType()) && productsDetails.getProductType().equals("SPEC_EQUIP")) {
            tvProductName.setText(getProductName(productsDetails));
        } else if (!TextUtils.isEmpty(productCode) && (productCode.equals("BXS") || productCode.equals("BXM") || productCode.equals("BXL"))) {
            tvProductName.setText(getProductName(productsDetails));
        } else {
            tvProductName.setText(productsDetails.getProductName());
        }
        // This reads mViewProductRow, so it must run after the new row is assigned above.
        // Otherwise the saving labels land on the previous row.
        setSavingAppliedProducts(productsDetails, mReservationData.getCurrencyCode());
        tvProductValue.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), productsDetails.getProductPriceForEntireRental()));
        if (mLlAddOnsContainer != null) {
            mLlAddOnsContainer.addView(mViewProductRow, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The saving labels show only when savings are flagged, a discount amount exists and the
     * product type is non-empty. The coverage version has no product type check.
     */
    private void setSavingAppliedProducts(ProductsDetails productsDetails, String currencyCode) {
        if (productsDetails.isSavingsApplied() != null && productsDetails.isSavingsApplied() && !TextUtils.isEmpty(productsDetails.getDiscountAmount())) {
            if (!TextUtils.isEmpty(productsDetails.getProductType())) {
                CustomTextView tvSavingApplied = mViewProductRow.findViewById(R.id.tv_saving_applied);
                TextView tvSavingPrice = mViewProductRow.findViewById(R.id.tv_saving_amount);
                tvSavingApplied.setText(mReservationActivity.getString(R.string.txt_saving_apply));
                // The formatted price is trimmed so the minus sign sits directly against it.
                tvSavingPrice.setText(mReservationActivity.getString(R.string.txt_minus_symbol)
                        + UIUtil.setPriceUnit(currencyCode, productsDetails.getDiscountAmount()).trim());
                tvSavingPrice.setVisibility(View.VISIBLE);
                tvSavingApplied.setVisibility(View.VISIBLE);
            }
        }
    }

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

    /**
     * Clears the old rows so repeated calls do not stack duplicate add-on rows.
     */
    private void removeAddonViews() {
        if (mLlAddOnsContainer != null && mLlAddOnsContainer.getChildCount() > 0) {
            mLlAddOnsContainer.removeAllViews();
        }
    }

    /**
     * Maps the known product codes to a quantity plus a singular or plural label. Any other code
     * gives the quantity, a space and the product name.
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

    private String setBXSKeyName( ProductsDetails productsDetails) {
        String keyName;
        // The quantity must be a numeric string, or parseInt throws. Only values above 1 take the
        // plural. For example, "2" gives "2 " plus the plural label and "1" gives "1 " plus the
        // singular one.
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

    @SuppressLint( "InflateParams" )
    private void setCoveragesAndProtectionSection() {
        // With no coverages available, the whole card is hidden and the list is not built.
        if (mReservationData.getTotalCoverages() == 0) {
            mCvCovProtection.setVisibility(View.GONE);
        } else {
            mTvProAndCoveAmount.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mReservationData.getTotalDetails().getCoveragesTotal()));
            List<CoveragesDetails> coveragesDetailsList = new ArrayList<>();
            List<CoveragesDetails> coveragesDetails = mReservationData.getSelectedCoverages();
            if (coveragesDetails != null && !coveragesDetails.isEmpty()) {
                for (CoveragesDetails coveragesDetail : coveragesDetails) {
                    // Only coverages whose selected flag is true get a row. A null flag counts as
                    // not selected.
                    if (coveragesDetail.getCoveragesSelected() != null && coveragesDetail.getCoveragesSelected()) {
                        coveragesDetailsList.add(coveragesDetail);
                    }
                }
                // The same double reversal as for add-ons: reversing here and inserting each row
                // at index 0 keeps the selected coverages in their original order.
                Collections.reverse(coveragesDetailsList);
            }
            // Old coverage rows are cleared first so a refresh does not duplicate them.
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
                // This fills in the saving labels through the mViewProductRow field, so it must
                // stay after the row for this coverage is inflated.
                setSavingAppliedCoverage(coveragesDetail, mReservationData.getCurrencyCode());
                mLlCoveragesContainer.addView(mViewProductRow, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            setVisibility(coveragesDetailsList);
        }
    }

    // Shows the "add more" controls only when some coverage is still unselected and at least one is editable
    private void setVisibility(List<CoveragesDetails> coveragesDetailsList) {
        boolean hasEditableProducts = false;
        if (mReservationData.getReservationOptionsResponse() != null && mReservationData.getReservationOptionsResponse().getCoveragesDetails() != null) {
            // This scans all offered coverages, not just the selected ones. One editable coverage
            // is enough to allow "add more".
            for (CoveragesDetails coveragesDetails1 : mReservationData.getReservationOptionsResponse().getCoveragesDetails()) {
                if (coveragesDetails1.getCoveragesEditable().equals(true)) {
                    hasEditableProducts = true;
                    break;
                }
            }
        }
        // Hidden when all coverages are already selected or none of the offered coverages can be
        // edited. A missing options response counts as nothing editable.
        if (mReservationData.getTotalCoverages() == coveragesDetailsList.size() || !hasEditableProducts) {
            mTvCovNoneSelected.setVisibility(View.GONE);
            mTvProAndCoveAddMore.setVisibility(View.GONE);
            mViewCoveragesDivider.setVisibility(View.GONE);
        } else {
            if (coveragesDetailsList.isEmpty()) {
                // The options header and divider are only ever made visible here, never hidden. If
                // the add-on section already showed them, hiding the coverage "add more" controls
                // leaves the header in place.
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



}
