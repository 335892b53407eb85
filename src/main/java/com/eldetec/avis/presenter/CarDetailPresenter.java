/*
 * Fills a car detail screen with label-and-value text pairs taken from the selected Vehicle.
 * onCreate binds ten text views and five row layouts from the holder view, then setUpdateForUS
 * builds each display string from the vehicle's features, basic details and odometer and passes
 * pairs of strings to setUpRow. Each value getter returns an empty string when its data is
 * missing, and setUpRow turns empty strings into hidden views, so a row with nothing to show
 * disappears. The getters read the context captured in onCreate, so they work only after onCreate
 * has run.
 */
package com.eldetec.avis.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.vehicles.Odometer;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;

public class CarDetailPresenter extends BaseFragmentPresenter {
    /**
     * Context taken from the holder view in onCreate; it is null until then, and every label
     * lookup below goes through it.
     */
    private Context mActivity;
    private Vehicle mVehicle;
    private RentalData mRentalData;
    private CustomTextView tv_feature1, tv_feature2, tv_feature3, tv_feature4, tv_feature5, tv_feature6, tv_size1, tv_size2, tv_size3, tv_size4;
    private LinearLayout ll_feature1, ll_feature2, ll_feature3, ll_size1, ll_size2;

    public CarDetailPresenter(IBaseView baseView, Vehicle mSelectedCar) {
        super(baseView);
        this.mVehicle = mSelectedCar;
        mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View holder) {
        super.onCreate(activity, savedInstanceState, holder);
        // The context must be stored before setUpdateForUS runs, because each getter calls
        // getString on it.
        mActivity = holder.getContext();
        tv_feature1 = (CustomTextView) findView(holder, R.id.tv_feature1);
        tv_feature2 = (CustomTextView) findView(holder, R.id.tv_feature2);
        tv_feature3 = (CustomTextView) findView(holder, R.id.tv_feature3);
        tv_feature4 = (CustomTextView) findView(holder, R.id.tv_feature4);
        tv_feature5 = (CustomTextView) findView(holder, R.id.tv_feature5);
        tv_feature6 = (CustomTextView) findView(holder, R.id.tv_feature6);
        tv_size1 = (CustomTextView) findView(holder, R.id.tv_size1);
        tv_size2 = (CustomTextView) findView(holder, R.id.tv_size2);
        tv_size3 = (CustomTextView) findView(holder, R.id.tv_size3);
        tv_size4 = (CustomTextView) findView(holder, R.id.tv_size4);
        ll_feature1 = (LinearLayout) findView(holder, R.id.ll_feature1);
        ll_feature2 = (LinearLayout) findView(holder, R.id.ll_feature2);
        ll_feature3 = (LinearLayout) findView(holder, R.id.ll_feature3);
        ll_size1 = (LinearLayout) findView(holder, R.id.ll_size1);
        ll_size2 = (LinearLayout) findView(holder, R.id.ll_size2);

        // Runs last so all fifteen views are bound before any text or visibility is set.
        setUpdateForUS();
    }

    private void setUpdateForUS() {
        // With no vehicle, nothing is changed and the views keep their layout defaults.
        if (mVehicle != null) {
            String mileageText = getMileage();
            // The three feature rows are skipped when features is null, because getYear, getColor,
            // getTransmission, getMPG and getConnectedCar dereference features without their own
            // check.
            if (mVehicle.getFeatures() != null) {
                setUpRow(tv_feature1, tv_feature2, ll_feature1, getYear(), mileageText);
                setUpRow(tv_feature3, tv_feature4, ll_feature2, getColor(), getTransmission());
                setUpRow(tv_feature5, tv_feature6, ll_feature3, getMPG(), getConnectedCar());
            }
            // getCarClass dereferences basic details, hence this guard; getLuggage checks features
            // itself, since this branch does not.
            if (mVehicle.getBasicDetails() != null)
                setUpRow(tv_size1, tv_size2, ll_size1, getCarClass(), getLuggage());
            // The seats and doors row runs whenever a vehicle exists, because both getters check
            // features for null themselves.
            setUpRow(tv_size3, tv_size4, ll_size2, getSeats(), getDoor());
        }
    }

    private String getMPG() {
        // The label is upper-cased with the default locale and joined by a colon, so a label "mpg"
        // and value "31" give "MPG: 31".
        return checkData(mVehicle.getFeatures().getMilesPerGallon()) ? "" : mActivity.getString(R.string.txt_mpg).toUpperCase() + ": " +
                mVehicle.getFeatures().getMilesPerGallon();
    }

    private String getMileage() {
        String mileageFormat;
        String mileageText = "";

        // Mileage is shown only when an odometer exists, its units are non-empty and its starting
        // mileage is non-empty; any other case returns the empty string, which hides that cell.
        if (mVehicle.getOdometer() != null && !TextUtils.isEmpty(mVehicle.getOdometer().getUnits())) {
            // Units must equal "MILES" exactly and case-sensitively; any other non-empty unit,
            // including "miles", takes the kilometres label, and both branches feed their label
            // into the same format resource.
            if ("MILES".equals(mVehicle.getOdometer().getUnits()))
                mileageFormat = mActivity.getString(R.string.txt_starting_kilometer, mActivity.getString(R.string.txt_mileage));
            else
                mileageFormat = mActivity.getString(R.string.txt_starting_kilometer, mActivity.getString(R.string.txt_kilometres));

            // For example, units "MILES" and starting mileage "1200" give the formatted label
            // followed by " 1200".
            if (!checkData(mVehicle.getOdometer().getStartingMileage()))
                mileageText = mileageFormat + " " + mVehicle.getOdometer().getStartingMileage();
        }
        return mileageText;
    }

    /**
     * Only sets text or hides views; it never makes a view visible.
     */
    private void setUpRow(CustomTextView tv_left, CustomTextView tv_right, LinearLayout ll, String left, String right) {
        // When both sides are empty the whole row is hidden and the individual text views are left
        // as they are.
        if (TextUtils.isEmpty(left) && TextUtils.isEmpty(right)) {
            ll.setVisibility(View.GONE);
        } else {
            // When only one side is empty, just that cell is hidden and the other still shows its
            // text.
            if (TextUtils.isEmpty(left))
                tv_left.setVisibility(View.GONE);
            else
                tv_left.setText(left);

            if (TextUtils.isEmpty(right)) {
                tv_right.setVisibility(View.GONE);
            } else {
                tv_right.setText(right);
                // The connected-car cell is recognised by comparing its text, ignoring case, with
                // the title resource; getConnectedCar returns exactly that title, which is how the
                // third row's right cell matches.
                if (right.equalsIgnoreCase(mActivity.getString(R.string.txt_connected_car_title))) {
                    if (isConnectedCar()) {
                        // The icon goes at the end of the text, and the content description lets
                        // accessibility services read the title.
                        tv_right.setCompoundDrawablesWithIntrinsicBounds(null, null, UIUtil.getDrawable(mActivity, R.drawable.ic_connected_car), null);
                        tv_right.setContentDescription(right);
                    }
                }
            }
        }
    }

    /**
     * True means nothing to display: the value is null or empty.
     */
    private boolean checkData(String value) {
        return value == null || TextUtils.isEmpty(value);
    }

    private String getYear() {
        // Result is the label, a space, then the raw year; missing year gives "" and hides the
        // cell.
        return checkData(mVehicle.getFeatures().getYear()) ? "" : mActivity.getString(R.string.txt_car_detail_year) + " " + mVehicle.getFeatures().getYear();
    }

    private String getConnectedCar() {
        // Returns the title or "", so a car that is not connected has its cell hidden by setUpRow.
        return mVehicle.getFeatures().isConnectedCar() ? mActivity.getString(R.string.txt_connected_car_title) : "";
    }

    private boolean isConnectedCar() {
        return mVehicle.getFeatures().isConnectedCar();
    }

    private String getTransmission() {
        return checkData(mVehicle.getFeatures().getTransmissionType()) ? "" : mActivity.getString(R.string.txt_transmission) + " " + mVehicle.getFeatures().getTransmissionType();
    }

    private String getLuggage() {
        // Checks features and luggage capacity itself, because it is called from the basic-details
        // branch, which does not guard features.
        return mVehicle.getFeatures() == null || mVehicle.getFeatures().getLuggageCapacity() == null || checkData(mVehicle.getFeatures().getLuggageCapacity().getLargeSuitcase()) ? "" :
                mActivity.getString(R.string.txt_luggage) + " " + mVehicle.getFeatures().getLuggageCapacity().getLargeSuitcase();
    }

    private String getCarClass() {
        return checkData(mVehicle.getBasicDetails().getClassName()) ? "" : mActivity.getString(R.string.txt_class) + " " + mVehicle.getBasicDetails().getClassName();
    }

    private String getColor() {
        return checkData(mVehicle.getFeatures().getColor()) ? "" : mActivity.getString(R.string.txt_color) + " " + mVehicle.getFeatures().getColor();
    }

    private String getSeats() {
        // Guards features itself since this row is built outside the features check.
        return mVehicle.getFeatures() == null || checkData(mVehicle.getFeatures().getSeats()) ? "" : mActivity.getString(R.string.txt_passenger) + " " + mVehicle.getFeatures().getSeats();
    }

    private String getDoor() {
        return mVehicle.getFeatures() == null || checkData(mVehicle.getFeatures().getDoors()) ? "" : mActivity.getString(R.string.txt_car_detail_door) + " " + mVehicle.getFeatures().getDoors();
    }
}
