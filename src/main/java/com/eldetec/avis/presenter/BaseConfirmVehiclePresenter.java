/*
 * Fills the vehicle summary on a confirm-vehicle screen from a Vehicle object. onCreate keeps the
 * activity and binds every view in initViews. A subclass then sets mVehicle through
 * setVehicleObject and calls setVehicleFields. That method skips all work when no vehicle is set
 * and otherwise fills the name and category, the image, the parking, mileage and fuel rows, and
 * the feature text with seats, doors and luggage. Rows whose data is missing are hidden. The
 * estimate, location, daily-rate, coverage and confirm-button views are public fields that are
 * bound here but not written by this class. initViews must run before setVehicleFields, or the
 * view fields are still null.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.interfaces.IConfirmVehicleView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the base class used to handle a logic to show a vehicle specification information
 * on confirm vehicle screen based on the car opted for reservation.
 *
 */

public abstract class BaseConfirmVehiclePresenter extends BaseFragmentPresenter {

    /**
     * Public so code outside this class can fill these views; this class only binds them in
     * initViews.
     */
    public RelativeLayout rlEstimateDetails;
    public TextView mUpgradeChargeValue;
    public TextView mEstimatedCostValue;
    public TextView mTxtEarlyPickupCharge;
    public TextView mTxtUpgradeCharge;
    /**
     * Null until setVehicleObject is called; setVehicleFields does nothing while it is null.
     */
    public Vehicle mVehicle;
    private ImageView mVehicleImage;
    public Button mBtnConfirm;
    public boolean isSecureLot;
    //Location
    public RelativeLayout rlLocationDetails;
    public TextView mLocationName;
    //Daily amount
    public RelativeLayout rlDailyRate;
    public TextView mDailyAmount;
    public IConfirmVehicleView iConfirmVehicleView;
    private TextView mCarCategory;
    private TextView mCarName;
    public ImageView mExchangeUpgradeIcon;
    private ImageView mConnectedCarIcon;
    public ImageView mIVLocationInfo;
    private TextView mFuelValue;
    private TextView mMileageValue;
    private TextView mSpaceValue;
    private TextView mTxtMileage;
    private LinearLayout llFuel;
    private LinearLayout llMileage;
    private LinearLayout llSpace;
    private LinearLayout llSeats;
    private LinearLayout llLuggage;
    private LinearLayout llDoor;
    private TextView mSeatValue;
    private TextView mLuggageValue;
    private TextView mDoorValue;
    private TextView mCarFeatures;
    public View mAddCoverageProtectionView;
    public ImageView mIVAddCoverageProtection;
    public BaseActivity baseActivity;
    public TextView mMoreDetails;
    public TextViewWithInfoIcon ivInfoStarRating;
    public View safetyRatingView;
    public TextView tvNonSafetyVehicle;

    /**
     * Package-private and must be called before setVehicleFields for any vehicle data to appear.
     */
    void setVehicleObject(Vehicle vehicle) {
        this.mVehicle = vehicle;
    }

    public BaseConfirmVehiclePresenter(IBaseView baseView) {
        super(baseView);
        // The view passed in must also implement IConfirmVehicleView, or this cast throws
        // ClassCastException.
        iConfirmVehicleView = (IConfirmVehicleView) baseView;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedBundle, View rootView) {
        super.onCreate(baseActivity, savedBundle, rootView);
        // Stored before initViews because later steps use it as the Context for drawables and
        // strings, such as the connected-car icon and its description.
        this.baseActivity = baseActivity;
        initViews(rootView);
    }

    /**
     * Init the views of confirm vehicle screen.
     *
     * @param rootView root view of the screen
     */
    public void initViews(View rootView) {

        mCarCategory = findView(rootView, R.id.tv_vehicle_category);
        mCarName = findView(rootView, R.id.tv_vehicle_name);
        mExchangeUpgradeIcon = findView(rootView, R.id.iv_exchange_upgrade);
        mConnectedCarIcon = findView(rootView, R.id.iv_connected_car_image);
        mVehicleImage = findView(rootView, R.id.iv_vehicle_image);
        mFuelValue = findView(rootView, R.id.tv_fuel_value);
        mMileageValue = findView(rootView, R.id.tv_mileage_value);
        mSpaceValue = findView(rootView, R.id.tv_space_value);
        mTxtMileage = findView(rootView, R.id.tv_mileage);
        llFuel = (LinearLayout) findView(rootView, R.id.ll_fuel);
        llMileage = (LinearLayout) findView(rootView, R.id.ll_mileage);
        llSpace = (LinearLayout) findView(rootView, R.id.ll_space);
        llSeats = (LinearLayout) findView(rootView, R.id.ll_seats);
        llLuggage = (LinearLayout) findView(rootView, R.id.ll_luggage);
        llDoor = (LinearLayout) findView(rootView, R.id.ll_door);
        mSeatValue = findView(rootView, R.id.tv_seats_value);
        mLuggageValue = findView(rootView, R.id.tv_luggage_value);
        mDoorValue = findView(rootView, R.id.tv_door_value);
        mCarFeatures = findView(rootView, R.id.tv_vehicle_features);
        rlEstimateDetails = findView(rootView, R.id.rl_estimate_details);
        mUpgradeChargeValue = findView(rootView, R.id.tv_upgrade_charge_value);
        mTxtUpgradeCharge = findView(rootView, R.id.tv_upgrade_charge);
        mEstimatedCostValue = findView(rootView, R.id.tv_new_estimated_cost_value);
        mTxtEarlyPickupCharge = findView(rootView, R.id.tv_early_pickup_charge);
        mTxtEarlyPickupCharge = findView(rootView, R.id.tv_early_pickup_charge);
        mBtnConfirm = findView(rootView, R.id.btn_confirm);
        mAddCoverageProtectionView = findView(rootView, R.id.view_add_coverage_protection);
        mIVAddCoverageProtection = findView(rootView, R.id.img_add_coverage);
        mIVAddCoverageProtection = findView(rootView, R.id.img_add_coverage);
        rlLocationDetails = findView(rootView, R.id.rl_walkup_title);
        mLocationName = findView(rootView, R.id.location_confirm_car_sel);
        mIVLocationInfo = findView(rootView, R.id.iv_info_confirm_car_sel);
        rlDailyRate = findView(rootView, R.id.rl_daily_rate);
        mDailyAmount = findView(rootView, R.id.txt_daily_value);
        mMoreDetails = findView(rootView, R.id.tv_more_details);
        ivInfoStarRating = findView(rootView, R.id.iv_star_rating_info);
        safetyRatingView = findView(rootView, R.id.rl_safety_rating_view);
        tvNonSafetyVehicle = findView(rootView, R.id.tv_non_safety_vehicle);
    }

    /**
     * Method to set the views according to availability. field will be visible
     * only if it's value exist.
     */
    void setVehicleFields(boolean showParkingSpace) {
        // With no vehicle set, no view is changed and whatever the views already show stays. The
        // four steps touch separate views, so their order does not affect the result.
        if (mVehicle != null) {
            setCarBasicDetails();
            setCarImage();
            setCarDetails(showParkingSpace);
            setFeatures();
        }
    }

    /**
     * Method is used to show car category, name and connected car icon.
     */
    private void setCarBasicDetails() {
        // Missing basic details, or an empty class name or name, leave those texts as they were; a
        // class name such as "compact suv" is shown as "COMPACT SUV".
        if (mVehicle.getBasicDetails() != null) {
            if (!TextUtils.isEmpty(mVehicle.getBasicDetails().getClassName())) {
                mCarCategory.setText(mVehicle.getBasicDetails().getClassName().toUpperCase());
            }
            if (!TextUtils.isEmpty(mVehicle.getBasicDetails().getName())) {
                mCarName.setText(mVehicle.getBasicDetails().getName());
            }
        }
        // Marks the icon as important for accessibility, so a screen reader announces the
        // description set in the branch below.
        mConnectedCarIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        // getFeatures() is not null-checked here or in setFeatures, so a vehicle passed to
        // setVehicleFields must carry a features object.
        if (mVehicle.getFeatures().isConnectedCar()) {
            mConnectedCarIcon.setImageDrawable(ContextCompat.getDrawable(baseActivity, R.drawable.ic_connected_car));
            mConnectedCarIcon.setContentDescription(baseActivity.getText(R.string.txt_connected_car_title));
        } else {
            mConnectedCarIcon.setImageDrawable(ContextCompat.getDrawable(baseActivity, R.drawable.ic_non_connected_car));
            mConnectedCarIcon.setContentDescription(baseActivity.getText(R.string.txt_non_connected));
        }
    }

    /**
     * Method is used to set the car image.
     */
    private void setCarImage() {
        if (mVehicle.getBasicDetails() != null) {
            // Both URLs go in the list, the primary image URL first and the global one second;
            // ArrayList accepts null entries, so a missing URL is still added.
            List<String> imageURL = new ArrayList<>();
            imageURL.add(mVehicle.getBasicDetails().getImageURL());
            imageURL.add(mVehicle.getBasicDetails().getGlobalImagesUrl());
            PicassoUtil.getInstance().showImage(imageURL, mVehicleImage, true, R.drawable.ic_no_photo, R.drawable.ic_no_photo);
        } else {
            // Without basic details no load is attempted, and the no-photo drawable is shown
            // directly.
            mVehicleImage.setImageResource(R.drawable.ic_no_photo);
        }

    }

    /**
     * Method is used to show car details like parking space, mileage, fuel value.
     */
    private void setCarDetails(boolean showParkingSpace) {
        // The parking-space row is hidden with INVISIBLE, so it keeps its place in the layout. The
        // mileage and fuel rows use GONE and collapse. The row also hides when the caller passes
        // showParkingSpace as false.
        if (showParkingSpace && mVehicle.getBasicDetails() != null && !TextUtils.isEmpty(mVehicle.getBasicDetails().getParkingSpace())) {
            llSpace.setVisibility(View.VISIBLE);
            mSpaceValue.setText(mVehicle.getBasicDetails().getParkingSpace());
        } else {
            llSpace.setVisibility(View.INVISIBLE);
        }

        // The mileage row appears only when an odometer exists and its starting mileage is
        // non-empty.
        if (mVehicle.getOdometer() != null && !TextUtils.isEmpty(mVehicle.getOdometer().getStartingMileage())) {
            llMileage.setVisibility(View.VISIBLE);
            mMileageValue.setText(mVehicle.getOdometer().getStartingMileage());

            // Only the units value "MILES", in any letter case, gets the mileage label. Any other
            // value, including null, gets txt_kilometres followed by txt_colon.
            if ("MILES".equalsIgnoreCase(mVehicle.getOdometer().getUnits())) {
                mTxtMileage.setText(AppUtil.getAppResources().getString(R.string.mileage));
            } else {
                mTxtMileage.setText(String.format("%s%s", AppUtil.getAppResources().getString(R.string.txt_kilometres), AppUtil.getAppResources().getString(R.string.txt_colon)));
            }
        } else {
            llMileage.setVisibility(View.GONE);
        }

        // Each level is checked for null before the fuel value is read, so a missing fuel object
        // or pickup detail hides the row instead of throwing.
        if (mVehicle.getFuel() != null && mVehicle.getFuel().getPickupFuelDetails() != null && !TextUtils.isEmpty(mVehicle.getFuel().getPickupFuelDetails().getValue())) {
            llFuel.setVisibility(View.VISIBLE);
            mFuelValue.setText(mVehicle.getFuel().getPickupFuelDetails().getValue());
        } else {
            llFuel.setVisibility(View.GONE);
        }
    }

    /**
     * Method is used to set the features of car like year, color, seats, doors and luggage.
     */
    private void setFeatures() {
        // Builds the text as the year and ", " if a year exists, then the colour and ", " if one
        // exists, then the features type. For year "2021", colour "Blue" and type "Automatic" it
        // gives "2021, Blue, Automatic"; with no year it gives "Blue, Automatic".
        String vehicleFeatures = TextUtils.isEmpty(mVehicle.getFeatures().getYear()) ? "" : mVehicle.getFeatures().getYear() + ", ";
        vehicleFeatures = TextUtils.isEmpty(mVehicle.getFeatures().getColor()) ? vehicleFeatures : vehicleFeatures + mVehicle.getFeatures().getColor() + ", ";
        vehicleFeatures = vehicleFeatures + mVehicle.getFeatures().getFeaturesType();
        mCarFeatures.setText(vehicleFeatures);

        //Seats
        if (!TextUtils.isEmpty(mVehicle.getFeatures().getSeats())) {
            llSeats.setVisibility(View.VISIBLE);
            mSeatValue.setText(mVehicle.getFeatures().getSeats());
            // The spoken description joins the value and the txt_seats string with no separator
            // added here, for example "5" followed by that string.
            mSeatValue.setContentDescription(mVehicle.getFeatures().getSeats() + AppUtil.getAppContext().getResources().getString(R.string.txt_seats));
        } else {
            llSeats.setVisibility(View.GONE);
        }

        //Door
        if (!TextUtils.isEmpty(mVehicle.getFeatures().getDoors())) {
            llDoor.setVisibility(View.VISIBLE);
            mDoorValue.setText(mVehicle.getFeatures().getDoors());
            // Built the same way as the seats description, from the door count and txt_door.
            mDoorValue.setContentDescription(mVehicle.getFeatures().getDoors() + AppUtil.getAppContext().getResources().getString(R.string.txt_door));
        } else {
            llDoor.setVisibility(View.GONE);
        }

        //Large Suitcase
        if (mVehicle.getFeatures().getLuggageCapacity() != null && !TextUtils.isEmpty(mVehicle.getFeatures().getLuggageCapacity().getLargeSuitcase())) {
            llLuggage.setVisibility(View.VISIBLE);
            mLuggageValue.setText(mVehicle.getFeatures().getLuggageCapacity().getLargeSuitcase());
            mLuggageValue.setContentDescription(mVehicle.getFeatures().getLuggageCapacity().getLargeSuitcase() + AppUtil.getAppContext().getResources().getString(R.string.txt_luggages));
        } else {
            llLuggage.setVisibility(View.GONE);
        }
    }
}
