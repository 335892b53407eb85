package com.eldetec.avis.presenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.FindCarActivity;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.views.interfaces.IFindCarView;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.lorviren.androidapp.R;

/**
 * Find my car: follows the member's position while the screen is shown, once location access is
 * granted, for the rental in the extra "ra_number".
 * Ids of activity_find_car: tv_ra_number and tv_find_car_status (TextView).
 */
public class FindCarPresenter extends BaseActivityPresenter implements ILocationReceiver, IRequestListener {

    private static final int LOCATION_PERMISSION_CODE = 123;

    private final IFindCarView mFindCarView;
    private FindCarActivity mActivity;
    private LocationUtil mLocationUtil;
    private TextView mTvStatus;

    public FindCarPresenter(FindCarActivity findCarActivity) {
        super(findCarActivity);
        mFindCarView = findCarActivity;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedBundle) {
        super.onCreate(baseActivity, savedBundle);
        mActivity = (FindCarActivity) baseActivity;
        mActivity.configureToolbar();
        mActivity.setToolbarTitle(mActivity.getString(R.string.txt_find_my_car));
        TextView raNumber = mActivity.findViewById(R.id.tv_ra_number);
        raNumber.setText(mActivity.getIntent().getStringExtra("ra_number"));
        mTvStatus = mActivity.findViewById(R.id.tv_find_car_status);
    }

    public void onResume() {
        if (LocationUtil.checkLocationPermission(mActivity)) {
            startLocation();
        } else {
            mFindCarView.askForLocationPermission();
        }
    }

    public void onStop() {
        if (mLocationUtil != null) {
            mLocationUtil.stopLocationClient();
        }
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            } else {
                mTvStatus.setText(R.string.txt_permission_required);
            }
        }
    }

    private void startLocation() {
        if (mLocationUtil == null) {
            mLocationUtil = new LocationUtil(this);
        }
        mLocationUtil.startLocationClient();
    }

    public Context getContext() {
        return mActivity;
    }

    @Override
    public void onReceiveUserLocation(Location location) {
        mTvStatus.setText(mActivity.getString(R.string.txt_find_car_your_location,
                location.getLatitude(), location.getLongitude()));
    }

    @Override
    public void onConnectionFailed() {
        mTvStatus.setText(R.string.txt_location_unavailable);
    }

    @Override
    public void onConnectionSuspended() {
        mTvStatus.setText(R.string.txt_location_unavailable);
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }
}
