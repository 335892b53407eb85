/*
 * Finds the car of the rental agreement named in the "ra_number" extra and follows the member's
 * own position. On creation it shows that number and, when it is present and the network is up,
 * shows cancelable progress and sends a FindCarService request. A FindCarResponse fills the
 * car-place text. onResume starts the location client once permission is granted, or asks the view
 * for it. onStop stops the client. Location callbacks write either the member's coordinates or an
 * unavailable message into the status text.
 */
package com.eldetec.avis.presenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.FindCarActivity;
import com.eldetec.main.models.requests.FindCarRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.responses.FindCarResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.FindCarService;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.views.interfaces.IFindCarView;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.lorviren.androidapp.R;

/**
 * Find my car: asks where the car of the rental in the extra "ra_number" is (FindCarService) and
 * shows its place, and follows the member's position while the screen is shown, once location
 * access is granted.
 * Ids of activity_find_car: tv_ra_number, tv_car_place and tv_find_car_status (TextView).
 */
public class FindCarPresenter extends BaseActivityPresenter implements ILocationReceiver, IRequestListener {

    /**
     * Same value BaseActivity.askForLocationPermission sends, so onRequestPermissionsResult
     * recognises the answer to that request.
     */
    private static final int LOCATION_PERMISSION_CODE = 123;

    private final IFindCarView mFindCarView;
    private FindCarActivity mActivity;
    /**
     * Created lazily by the first startLocation and reused after that; it stays null until
     * permission is granted, which is why onStop checks it.
     */
    private LocationUtil mLocationUtil;
    private TextView mTvStatus;
    private TextView mTvCarPlace;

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
        String ra = mActivity.getIntent().getStringExtra("ra_number");
        raNumber.setText(ra);
        mTvStatus = mActivity.findViewById(R.id.tv_find_car_status);
        mTvCarPlace = mActivity.findViewById(R.id.tv_car_place);
        // Without the extra no request is made and the car place stays blank.
        if (ra != null && mActivity.isNetworkAvailable()) {
            RentalRequestData rental = new RentalRequestData();
            rental.setRentalAgreementNumber(ra);
            // Cancelable progress; cancelling it reaches onCancelRequest, which cancels the
            // request in flight.
            mActivity.showProgress(true, this);
            startRequest(new FindCarService(new FindCarRequest(rental), this));
        }
    }

    @Override
    public void onSuccessResponse(Object response) {
        mActivity.dismissProgress();
        if (response instanceof FindCarResponse) {
            FindCarResponse car = (FindCarResponse) response;
            // Joins addressLine1 and city with ", "; a missing address leaves an empty string
            // rather than "null, null".
            String address = car.getAddress() == null ? "" : car.getAddress().getAddressLine1() + ", " + car.getAddress().getCity();
            // Format arguments in order: parking space, address, latitude, longitude.
            mTvCarPlace.setText(mActivity.getString(R.string.i18_find_car_place, car.getParkingSpace(), address,
                    car.getLatitude(), car.getLongitude()));
        }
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
        // Other request codes and an empty result (an interrupted request) are ignored; a denial
        // only changes the status text.
        if (requestCode == LOCATION_PERMISSION_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            } else {
                mTvStatus.setText(R.string.txt_permission_required);
            }
        }
    }

    private void startLocation() {
        // Keeps one client across resumes so each onResume restarts the same instance instead of
        // creating another.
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
