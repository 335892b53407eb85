/*
 * Fills a keyless-information screen with three bulleted lists and reports one analytics event
 * when it is created. The constructor caches the context and the current rental data from
 * RetrieveCurrentRentalsResponse. onCreate stores the base view, looks up the text views, fills
 * them from string arrays, and then sends the event built from the cached rental data.
 */
package com.eldetec.avis.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.main.analytics.GAConstants;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.interfaces.IKeyLessInformationVehicleView;
import com.lorviren.androidapp.R;

public class KeyLessInformationPresenter extends BaseFragmentPresenter {

    private HomeActivity mHomeActivity;
    private IKeyLessInformationVehicleView iKeyLessInformationVehicleView;
    private TextView mConnectingLimits, mLockUnlockLimits, mKeyLessOn;
    private View mBaseView;
    private Context mContext;
    private RentalData mRentalData;

    public KeyLessInformationPresenter(IKeyLessInformationVehicleView iKeyLessInformationVehicleView) {
        super(iKeyLessInformationVehicleView);
        this.iKeyLessInformationVehicleView = iKeyLessInformationVehicleView;
        mContext = iKeyLessInformationVehicleView.getContext();
        mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View baseView) {
        super.onCreate(baseActivity, savedInstanceState, baseView);
        // A ClassCastException is thrown here if the host activity is not a HomeActivity.
        mHomeActivity = (HomeActivity) baseActivity;
        mBaseView = baseView;
        initView();
        setViews();
        trackWalkUpRentalGA();
    }

    private void initView() {
        mConnectingLimits = (TextView) findView(mBaseView, R.id.tv_connecting_limits);
        mLockUnlockLimits = (TextView) findView(mBaseView, R.id.tv_lock_unlock_limits);
        mKeyLessOn = (TextView) findView(mBaseView, R.id.tv_key_on_msg);
    }

    private void setViews() {
        mConnectingLimits.setText(getInfoMsgWithBullets(mContext, R.array.key_less_vehicle_connecting));
        mLockUnlockLimits.setText(getInfoMsgWithBullets(mContext, R.array.key_less_vehicle_lock_unlock));
        mKeyLessOn.setText(getInfoMsgWithBullets(mContext, R.array.key_less_vehicle_on));
    }

    /**
     * Each array item becomes one bullet line: a newline is appended to every item, and the bullet
     * span, with a 30-pixel gap, covers the item's text but not that newline. An array of two
     * items reads as two bulleted lines ending in a newline, and an empty array gives an empty
     * string.
     */
    private CharSequence getInfoMsgWithBullets(Context context, int data) {
        String[] information = context.getResources().getStringArray(data);
        CharSequence charSequence = "";
        for (String meta : information) {
            SpannableString spannableString = new SpannableString(meta + "\n");
            spannableString.setSpan(new BulletSpan(30), 0, meta.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            charSequence = TextUtils.concat(charSequence, spannableString);
        }
        return charSequence;
    }

    /**
     * Reads the rental data without a null check, so the rental data, its details, its vehicle and
     * that vehicle's basic details must be non-null here. The agreement number is the event label
     * and key 111 is always NA. Keys 28 and 6 are added only when the car class and the pickup
     * location are present.
     */
    private void trackWalkUpRentalGA() {
        // GA custom dimensions keyed by index
        SparseArray<String> customDimensions = new SparseArray<>();
        String rentalAgreementNo = mRentalData.getDetails().getRentalAgreementNumber();
        customDimensions.put(65, mRentalData.getVehicle().getBasicDetails().getMvaNumber());
        customDimensions.put(111, "NA");
        Vehicle vehicle = mRentalData.getVehicle();
        String carClassName = (vehicle != null && vehicle.getBasicDetails() != null) ? AppUtil.getGAFormattedString(vehicle.getBasicDetails().getName()) : null;
        if (carClassName != null)
            customDimensions.put(28, carClassName);
        if (mRentalData.getPickupLocation() != null)
            customDimensions.put(6, mRentalData.getPickupLocation().getCode());
        GATracker.getInstance().trackEvent("Avis Now Events", GAConstants.ACTION_DATA_KEYLESS_KEYLESSINFO_INFORMATION,
                rentalAgreementNo, 1L, customDimensions);
    }

}
