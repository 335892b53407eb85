/*
 * Presents the vehicle classes found by a rental search, reading the search response from the
 * shared ReservationData singleton when onCreate runs. initViews fills the RecyclerView adapter,
 * sets up the taxes-and-fees switch, the info and surcharge texts and the discount banner, and
 * copies the resulting choices into ReservationData. Choosing a class, either by an adapter click
 * or automatically for preferred vehicles, stores it in ReservationData and asks
 * ReservationActivity to show the vehicle selection fragment. onCreate must run before
 * onClassItemClick, since that method reads the activity, bundle, response and ReservationData
 * fields that onCreate sets.
 */
package com.eldetec.avis.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.adapters.VehicleClassAdapter;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.CouponInfo;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.models.responses.vehicles.VehicleData;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IVehicleClassView;
import com.eldetec.main.views.models.ReservationData;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @file VehicleClassPresenter.java
 * @brief This class provides the functionality to show the list of vehicles available for
 * rental at a particular location during the given set of dates.
 */
public class VehicleClassPresenter extends BaseFragmentPresenter implements
        VehicleClassAdapter.IVehicleClassItemClickListener {
    private Context mContext;
    /**
     * Bundle handed to the next fragment; onClassItemClick creates an empty one if onCreate
     * received null.
     */
    private Bundle mBundle;
    private VehicleClassAdapter mVehicleClassAdapter;
    private ReservationActivity mReservationActivity;
    /**
     * Search response captured once in onCreate; initViews and onClassItemClick both read this
     * field rather than the singleton.
     */
    private FindVehiclesToBookResponse mVehicleDetails;
    private ReservationData mReservationData;

    public VehicleClassPresenter(IVehicleClassView iVehicleClassView) {
        super(iVehicleClassView);
        mContext = iVehicleClassView.getContext();
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle bundle, View view) {
        super.onCreate(baseActivity, bundle, view);
        // The cast requires the host to be a ReservationActivity, because onClassItemClick calls
        // its replaceFragment.
        mReservationActivity = (ReservationActivity) baseActivity;
        mBundle = bundle;
        mVehicleDetails = ReservationData.getInstance().getFindVehiclesToBookResponse();
        mReservationData = ReservationData.getInstance();
        // initViews runs last because it may call onClassItemClick, which needs every field above
        // already assigned.
        initViews(view);
    }

    /**
     * <h1>initViews</h1>
     * <p>Method used for initializing the views</p>
     */
    private void initViews(View view) {
        RecyclerView vehiclesRv = findView(view, R.id.rv_vehicle_class);
        vehiclesRv.setLayoutManager(new LinearLayoutManager(mContext));

        if (null != mVehicleDetails) {
            // With the preferred-vehicle flag on, this flattens each preferred VehicleData's
            // regular, coupon and coupon-ineligible vehicles into one list, in that order, and
            // stamps each vehicle with its group's currency code; for example, two groups holding
            // two regular and one coupon vehicle each yield six vehicles.
            if (AppConstants.isShowPreferredVehicle && !UIUtil.isEmptyList(mVehicleDetails.getPreferredVehicleList())) {
                List<Vehicle> hedgeVehicleList = new ArrayList<>();
                for (VehicleData vehicleData : mVehicleDetails.getPreferredVehicleList()) {
                    if (!UIUtil.isEmptyList(vehicleData.getRegularVehicles())) {
                        for (Vehicle vehicle : vehicleData.getRegularVehicles()) {
                            vehicle.setCurrencyCode(vehicleData.getBasicDetails().getCurrencyCode());
                            vehicle.setVehiclePreferred(vehicle.isVehiclePreferred());
                            hedgeVehicleList.add(vehicle);
                        }
                    }
                    if (!UIUtil.isEmptyList(vehicleData.getCouponVehicles())) {
                        for (Vehicle vehicle : vehicleData.getCouponVehicles()) {
                            vehicle.setCurrencyCode(vehicleData.getBasicDetails().getCurrencyCode());
                            vehicle.setVehiclePreferred(vehicle.isVehiclePreferred());
                            hedgeVehicleList.add(vehicle);
                        }
                    }
                    if (!UIUtil.isEmptyList(vehicleData.getVehiclesNotEligibleForCoupon())) {
                        for (Vehicle vehicle : vehicleData.getVehiclesNotEligibleForCoupon()) {
                            vehicle.setCurrencyCode(vehicleData.getBasicDetails().getCurrencyCode());
                            vehicle.setVehiclePreferred(vehicle.isVehiclePreferred());
                            hedgeVehicleList.add(vehicle);
                        }
                    }
                }
                // The wrapper carries the merged list as regular vehicles and has no basic
                // details, so onClassItemClick skips the car category; calling it here navigates
                // away without a user tap.
                VehicleData hedgeVehicleData = new VehicleData();
                hedgeVehicleData.setRegularVehicles(hedgeVehicleList);
                onClassItemClick(hedgeVehicleData);
            }
            // The adapter is built only for a non-empty list; otherwise the RecyclerView stays
            // without an adapter and mVehicleClassAdapter remains null.
            if (!UIUtil.isEmptyList((mVehicleDetails.getVehicleList()))) {
                mVehicleClassAdapter = new VehicleClassAdapter(mContext, mVehicleDetails.getVehicleList(), this);
                // Lists start with prices excluding taxes; the switch or the hidden-switch branch
                // below may change this.
                mVehicleClassAdapter.setTaxesAndFees(false);
                vehiclesRv.setAdapter(mVehicleClassAdapter);
            }
            TextView priceTaxesInfo = findView(view, R.id.tv_prices_taxes);
            Switch pricesSw = findView(view, R.id.chk_prices_taxes);
            // Each toggle updates the adapter's price mode, mirrors it into ReservationData and
            // rebinds all rows.
            pricesSw.setOnCheckedChangeListener((buttonView, isChecked)
                    -> {
                mVehicleClassAdapter.setTaxesAndFees(isChecked);
                mReservationData.setFeesTaxesIncluded(isChecked);
                mVehicleClassAdapter.notifyDataSetChanged();
            });

            // switch visibility for pricesSw based on the prices of the first vehicle class
            String lowestPriceIncludingTaxesAndFees = mVehicleDetails.getVehicleList() != null && !mVehicleDetails.getVehicleList().isEmpty()
                    && mVehicleDetails.getVehicleList().get(0) != null && mVehicleDetails.getVehicleList().get(0).getBasicDetails() != null
                    && !TextUtils.isEmpty(mVehicleDetails.getVehicleList().get(0).getBasicDetails().getLowestPriceIncTaxesAndFees())
                    ? mVehicleDetails.getVehicleList().get(0).getBasicDetails().getLowestPriceIncTaxesAndFees()
                    : null;
            // Same null-safe chain as above, for the first class's price without taxes; null when
            // anything along the chain is missing or empty.
            String lowestPrice = mVehicleDetails.getVehicleList() != null && !mVehicleDetails.getVehicleList().isEmpty()
                    && mVehicleDetails.getVehicleList().get(0) != null && mVehicleDetails.getVehicleList().get(0).getBasicDetails() != null
                    && !TextUtils.isEmpty(mVehicleDetails.getVehicleList().get(0).getBasicDetails().getLowestPrice())
                    ? mVehicleDetails.getVehicleList().get(0).getBasicDetails().getLowestPrice()
                    : null;
            // The switch appears only when the first class has both prices, so the user has two
            // prices to choose between.
            if (!TextUtils.isEmpty(lowestPriceIncludingTaxesAndFees) && !TextUtils.isEmpty(lowestPrice)) {
                pricesSw.setVisibility(View.VISIBLE);
                priceTaxesInfo.setText(mContext.getString(R.string.msg_show_prices_with_taxes_and_fees));
                // if preselected rates are to be shown, set the switch in on position
                if (mVehicleDetails.getBookingInfo() != null) {
                    // setChecked fires the listener above only when the state actually changes,
                    // which pushes the new mode into the adapter and ReservationData; without
                    // preselected rates, the switch is on unless the client country is the US.
                    if (mVehicleDetails.getBookingInfo().isShowPreselectedRates()) {
                        pricesSw.setChecked(mVehicleDetails.getBookingInfo().isShowPreselectedRates());
                    } else {
                        pricesSw.setChecked(!AppUtil.isClientCountryUS());
                    }
                }

            } else {
                // With only one kind of price, the switch is hidden and the mode is fixed by which
                // price exists: taxes included when the taxed price is present, excluded
                // otherwise.
                pricesSw.setVisibility(View.GONE);
                if (mVehicleClassAdapter != null) {
                    if (!TextUtils.isEmpty(lowestPriceIncludingTaxesAndFees)) {
                        mVehicleClassAdapter.setTaxesAndFees(true);
                        mReservationData.setFeesTaxesIncluded(true);
                        priceTaxesInfo.setText(mContext.getString(R.string.msg_prices_include_taxes_and_fees));
                    } else {
                        mVehicleClassAdapter.setTaxesAndFees(false);
                        mReservationData.setFeesTaxesIncluded(false);
                        priceTaxesInfo.setText(mContext.getString(R.string.msg_prices_exclude_taxes_and_fees));
                    }
                }
            }

            // Visibility of the info text is decided apart from the branch above: it shows only
            // when booking info says prices include taxes and fees.
            if (null != mVehicleDetails.getBookingInfo() && mVehicleDetails.getBookingInfo().isPriceIncludingTaxesAndFees()) {
                priceTaxesInfo.setVisibility(View.VISIBLE);
            } else {
                priceTaxesInfo.setVisibility(View.GONE);
            }

            //set the under age fee text
            TextView ageSurchargeInfo = findView(view, R.id.tv_surcharge_vehicle_class);
            Drawable drawable = UIUtil.getDrawable(mContext, R.drawable.ic_info);
            // The icon is attached only if the drawable resolved.
            if (drawable != null) {
                ageSurchargeInfo.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            // Without booking info the surcharge text keeps its layout visibility.
            if (mVehicleDetails.getBookingInfo() != null) {
                ageSurchargeInfo.setVisibility(mVehicleDetails.getBookingInfo().isUnderAgeFeeIsApplicable() ? View.VISIBLE : View.GONE);
            }

            // setting loyalty eligibility
            if (null != mVehicleDetails.getBookingInfo() && !TextUtils.isEmpty(mVehicleDetails.getBookingInfo().getLoyaltyEligibility()))
                mReservationData.setLoyaltyIndicator(mVehicleDetails.getBookingInfo().getLoyaltyEligibility());

            // Coupon amount and description are copied only when the response carries coupon info.
            if (null != mVehicleDetails.getCouponInfo()) {
                setCouponDetails(mVehicleDetails.getCouponInfo());
            }

            View exclusiveAppOnlyView = view.findViewById(R.id.view_exclusive_app_rate);

            // When a discount code exists, ReservationData gets it formatted by UIUtil.formatAwd,
            // or null when AppUtil's location check for that code and booking info returns true.
            if (null != mVehicleDetails.getDiscountInfo() && !TextUtils.isEmpty(mVehicleDetails.getDiscountInfo().getDiscountCode())) {
                if (AppUtil.isLocationAmazonRestricted(mVehicleDetails.getDiscountInfo().getDiscountCode(),
                        mVehicleDetails.getBookingInfo())) {
                    mReservationData.setDiscountCouponCode(null);
                } else {
                    mReservationData.setDiscountCouponCode(UIUtil.formatAwd(mVehicleDetails.getDiscountInfo().getDiscountCode()));
                }
                // The exclusive app-rate banner shows only for the code "AppRate", matched
                // ignoring case; with no discount code it keeps its layout visibility.
                exclusiveAppOnlyView.setVisibility("AppRate".equalsIgnoreCase(mVehicleDetails.getDiscountInfo().getDiscountCode())
                        ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * <h1>setCouponDetails</h1>
     * <p>Method used for coupon details</p>
     *
     * @param couponInfo coupon info of the vehicle search response
     */
    private void setCouponDetails(CouponInfo couponInfo) {
        // Both values are stored as the response gives them, including nulls.
        mReservationData.setCouponDiscountAmount(couponInfo.getCouponDiscountAmount());
        mReservationData.setCouponDescription(couponInfo.getCouponDescription());
    }

    @Override
    public void onClassItemClick(VehicleData vehicleData) {
        // Guarantees replaceFragment always receives a non-null bundle.
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        // Replaces any vehicle data chosen earlier, so the latest click or automatic selection
        // wins.
        mReservationData.setVehicleData(vehicleData);
        if (vehicleData.getBasicDetails() != null) {
            mReservationData.setCarCategory(vehicleData.getBasicDetails().getCategoryName());
        }
        // This is only set when booking info is present in the search response.
        if (mVehicleDetails.getBookingInfo() != null) {
            mReservationData.setUnderAgeFeeIsApplicable(mVehicleDetails.getBookingInfo().isUnderAgeFeeIsApplicable());
        }
        // Navigation comes after every ReservationData update, so the vehicle selection screen
        // opens with the chosen class already stored.
        mReservationActivity.replaceFragment(AppConstants.RES_FRAGMENT_INDEX.VEHICLE_SELECTION, mBundle);
    }
}
