/*
 * Drives the rental's car screen, where the user can track the shuttle bus or change cars, and
 * both actions first need a device location near the pickup branch. trackAvisBus and changeCar set
 * a pending-flow flag, then check Play Services, permission and location services through
 * LocationUtil. The location client is started along with a 15-second timer. onReceiveUserLocation
 * stores the fix and resumes whichever flow is pending, and each flow clears its own flag once it
 * acts. The pickup distance check then opens TrackAvisBusActivity, asks the presenter for the
 * ready-line service, or shows an out-of-range dialog. onResume and onPause start and stop the
 * location client and timer so a pending flow survives the user leaving to enable GPS.
 */
package com.eldetec.avis.views.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.MyCarPresenter;
import com.eldetec.avis.views.activities.AddCoverageProtectionActivity;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.avis.views.activities.TrackAvisBusActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.eldetec.main.views.interfaces.IMyCarView;
import com.eldetec.main.views.models.DialogData;
import com.lorviren.androidapp.R;
import com.google.android.gms.maps.model.LatLng;

public class MyCarFragment extends BaseFragment implements IMyCarView, ILocationReceiver {
    private static final String TAG = MyCarFragment.class.getSimpleName();
    /**
     * Kept so openChangeCarFragment can call the presenter directly, and assigned when the base
     * class asks for the presenter.
     */
    private MyCarPresenter myCarPresenter;
    /**
     * Seeded in onCreate from RetrieveCurrentRentalsResponse and replaced when the presenter calls
     * setRentalData.
     */
    private RentalData mRentalData;

    /**
     * Pending-flow flags: set when the user starts a flow and cleared when it completes, times out
     * or the error dialog is confirmed; onReceiveUserLocation checks the shuttle flag before the
     * change-car flag.
     */
    private boolean isGPSForShuttle;
    private boolean isGPSChangeCar;
    /**
     * Last usable fix; stays null until a location with nonzero latitude and longitude arrives,
     * and both flows wait while it is null.
     */
    private LatLng mUserLatLong;
    /**
     * Created lazily only after Play Services and location permission pass, so every use elsewhere
     * is behind a null check or comes after that creation.
     */
    private LocationUtil mGps;
    private Handler timeOutHandler = new Handler();
    /**
     * Holds the current timeout task so a new timer, or onPause, can cancel it before it fires.
     */
    private Runnable timeOutRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
        GATracker.getInstance().trackScreen("Confirm Car");
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_confirm_car;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        myCarPresenter = new MyCarPresenter(this);
        return myCarPresenter;
    }

    @Override
    public void trackAvisBus() {
        isGPSForShuttle = true;
        checkForGPS();
    }

    @Override
    public void changeCar() {
        isGPSChangeCar = true;
        // When mGps is null it is created and changeCar re-enters once, now taking the non-null
        // branch. With a known fix it proceeds at once; otherwise it waits for
        // onReceiveUserLocation or the timeout.
        if (LocationUtil.checkPlayServices(getContext()) && LocationUtil.checkLocationPermission(getContext())) {
            if (mGps == null) {
                mGps = new LocationUtil(this);
                changeCar();
            } else if (mGps.isLocationServicesOn(true)) {
                if (mUserLatLong != null) {
                    isGPSChangeCar = true;
                    openChangeCarFragment();
                } else {
                    mGps.startLocationClient();
                    startTimerForGPS();
                }
            } else {
                trackOnGA("Fail_TrackBus_GPSDisabled");
                // set latlong to null
                mUserLatLong = null;
            }
        } else {
            getCurrentActivity().askForLocationPermission(null);
        }
    }

    @Override
    public void setRentalData(RentalData rentalData) {
        mRentalData = rentalData;
    }

    @Override
    public void loadHelpScreen() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName", "ConfirmCarScreen");
            intent.putExtra("SCREEN NAME", "Confirm Car");
            startActivity(intent);
        }
    }

    @Override
    public void loadHomeScreen() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void loadLoginScreen() {
        start(LoginActivity.class);
    }

    @Override
    public void loadSignUpScreen() {
        start(SignUpActivity.class);
    }

    @Override
    public void loadSignUpTTScreen() {
        if (isVisible()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isTrustedTravelerFlow", true);
            bundle.putString("origin_screen_to_verify_identity_screen", "From MyCar Screen");
            start(SignUpActivity.class, bundle);
        }
    }

    /**
     * Callback from LocationUtil. A fix at exactly 0 latitude or 0 longitude is ignored, but the
     * pending flow is still resumed. Each flow then does nothing while mUserLatLong is null, so
     * the 15-second timer still decides the outcome.
     */
    @Override
    public void onReceiveUserLocation(Location location) {
        if (location != null) {
            if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                mUserLatLong = new LatLng(location.getLatitude(), location.getLongitude());
            }
        }
        if (isGPSForShuttle) {
            gotoTrackBusScreen();
        } else if (isGPSChangeCar) {
            openChangeCarFragment();
        }
    }

    /**
     * Stops the location client once a fix is in hand. The presenter's ready-line call is made
     * only when the pickup address has nonzero coordinates and passes AppUtil.isWithinFiveMiles
     * with 5. Every other case, including missing rental data, shows the exchange-unavailable
     * dialog.
     */
    private void openChangeCarFragment() {
        if (mUserLatLong != null) {
            isGPSChangeCar = false;
            mGps.stopLocationClient();
            if (mRentalData != null && mRentalData.getPickupLocation() != null &&
                    mRentalData.getPickupLocation().getAddress() != null &&
                    mRentalData.getPickupLocation().getAddress().getLatitude() != 0 &&
                    mRentalData.getPickupLocation().getAddress().getLongitude() != 0) {
                if (AppUtil.isWithinFiveMiles(5, mUserLatLong,
                        new LatLng(mRentalData.getPickupLocation().getAddress().getLatitude(),
                                mRentalData.getPickupLocation().getAddress().getLongitude()))) {
                    myCarPresenter.callReadyLineService();
                } else {
                    dismissProgress();
                    showFiveMileDialog(getString(R.string.txt_exchange_negative),
                            getString(R.string.txt_exchange_negative_desc));
                }
            } else {
                dismissProgress();
                showFiveMileDialog(getString(R.string.txt_exchange_negative),
                        getString(R.string.txt_exchange_negative_desc));
            }
        }
    }

    @Override
    public void onConnectionFailed() {
        showGpsErrorDialog();
    }

    /**
     * Same structure as changeCar, but for the shuttle flow: it creates mGps and re-enters once,
     * goes straight to the bus screen if a fix is known, or starts the client and timer.
     */
    private void checkForGPS() {
        if (LocationUtil.checkPlayServices(getContext()) && LocationUtil.checkLocationPermission(getContext())) {
            if (mGps == null) {
                mGps = new LocationUtil(this);
                checkForGPS();
            } else if (mGps.isLocationServicesOn(true)) {
                if (mUserLatLong != null) {
                    isGPSForShuttle = true;
                    gotoTrackBusScreen();
                } else {
                    trackOnGA("Fail_TrackBus_GPSDisabled");
                    mGps.startLocationClient();
                    startTimerForGPS();
                }
            } else {
                trackOnGA("Fail_TrackBus_GPSDisabled");
                // set latlong to null
                mUserLatLong = null;
            }
        } else {
            getCurrentActivity().askForLocationPermission(null);
        }
    }

    /**
     * The distance check here does not exclude zero pickup coordinates, while the LocationLatlong
     * extra is added only when both are nonzero. The receiving activity may therefore get
     * rentalData and userLatLong without it.
     */
    private void gotoTrackBusScreen() {
        if (mUserLatLong != null) {
            trackOnGA("Success_TrackBus_GPSEnabled");
            isGPSForShuttle = false;
            mGps.stopLocationClient();
            if (mRentalData != null && mRentalData.getPickupLocation() != null &&
                    mRentalData.getPickupLocation().getAddress() != null &&
                    AppUtil.isWithinFiveMiles(5, mUserLatLong,
                            new LatLng(mRentalData.getPickupLocation().getAddress().getLatitude(),
                                    mRentalData.getPickupLocation().getAddress().getLongitude()))) {
                Intent intent = new Intent(getActivity(), TrackAvisBusActivity.class);
                intent.putExtra("rentalData", mRentalData);
                intent.putExtra("userLatLong", mUserLatLong);
                if (mRentalData.getPickupLocation().getAddress().getLatitude() != 0 &&
                        mRentalData.getPickupLocation().getAddress().getLongitude() != 0) {
                    intent.putExtra("LocationLatlong", new LatLng(mRentalData.getPickupLocation().getAddress().getLatitude(),
                            mRentalData.getPickupLocation().getAddress().getLongitude()));
                }
                startActivity(intent);
                dismissProgress();
            } else {
                dismissProgress();
                showFiveMileDialog(getString(R.string.txt_shuttle_mile_error), "");
            }
        }
    }

    /**
     * A single OK button that only dismisses; an empty message, as the shuttle error passes,
     * leaves only the title.
     */
    private void showFiveMileDialog(String title, String message) {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(title);
        dialogData.setMessage(message);
        dialogData.setPositiveBtnText(getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.showAlertDialog(getCurrentActivity(), dialogData);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a grant for request code 123, this only prepares mGps; the pending flow runs on the
        // user's next trackAvisBus or changeCar tap.
        switch (requestCode) {
            case 123: {
                // grantResults is empty when the request was interrupted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mGps == null) {
                        mGps = new LocationUtil(this);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning with a flow still pending, for example after turning location on, restarts the
        // timeout and spinner so the wait is bounded again.
        if (isGPSForShuttle || isGPSChangeCar) {
            if (mGps != null && mGps.isLocationServicesOn(false)) {
                startTimerForGPS();
                showProgress(true);
            }
        }
        if (mGps != null) {
            mGps.startLocationClient();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the client and cancelling the timeout here keeps the timer from firing a dialog
        // while the fragment is not in the foreground.
        dismissProgress();
        if (mGps != null) {
            mGps.stopLocationClient();
        }
        timeOutHandler.removeCallbacks(timeOutRunnable);
    }

    /**
     * Replaces any earlier timeout, so repeated taps keep one 15000 ms deadline counted from the
     * latest call. On expiry it acts only if no fix arrived, showing the error and clearing both
     * flow flags so a later fix does not resume a stale flow.
     */
    public void startTimerForGPS() {
        showProgress(true);
        if (timeOutRunnable != null) {
            timeOutHandler.removeCallbacks(timeOutRunnable);
        }
        timeOutHandler.postDelayed(timeOutRunnable = new Runnable() {
            @Override
            public void run() {
                if (mUserLatLong == null) {
                    showGpsErrorDialog();
                    dismissProgress();
                    isGPSForShuttle = false;
                    isGPSChangeCar = false;
                }
            }
        }, 15000L);
    }

    private void showGpsErrorDialog() {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(getString(R.string.txt_customer_loc_error));
        dialogData.setPositiveBtnText(getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick((dialog, which) -> {
            isGPSForShuttle = false;
            isGPSChangeCar = false;
            dialog.dismiss();
        });
        UIUtil.showAlertDialog(getCurrentActivity(), dialogData);
    }

    /**
     * Builds integer-keyed custom dimensions from the membership id, stored membership details and
     * whatever parts of mRentalData are present. The rental agreement number doubles as the event
     * label and stays empty when the rental has no details.
     */
    public void trackOnGA(String gaEventName) {
        SparseArray<String> dimensionMap = new SparseArray<>();
        dimensionMap.put(1, AppUtil.getMembershipId());
        if (DBManager.getInstance(getActivity()).getMembershipDetails() != null) {
            dimensionMap.put(75, DBManager.getInstance(getActivity()).getMembershipDetails().getPreferredMember() ? "Preferred" : "My Avis");
        }
        String rentalNumber = "";
        if (mRentalData != null) {
            if (mRentalData.getDetails() != null) {
                rentalNumber = mRentalData.getDetails().getRentalAgreementNumber();
                dimensionMap.put(40, rentalNumber);
                dimensionMap.put(13, CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString(mRentalData.getDetails().getPickupDateTime())));
            }
            if (mRentalData.getPickupLocation() != null) {
                dimensionMap.put(6, mRentalData.getPickupLocation().getCode());
                if (mRentalData.getPickupLocation().getAddress() != null) {
                    dimensionMap.put(7, mRentalData.getPickupLocation().getAddress().getCity());
                    dimensionMap.put(33, mRentalData.getPickupLocation().getAddress().getCountryCode());
                }
            }
            if (mRentalData.getReturnLocation() != null) {
                dimensionMap.put(12, mRentalData.getReturnLocation().getCode());
            }
        }
        GATracker.getInstance().trackEvent("Avis Now Events", gaEventName, rentalNumber, 1L, dimensionMap);
    }

    @Override
    public void loadCoverageProtection(Bundle bundle) {
        start(AddCoverageProtectionActivity.class, bundle);
    }

    /**
     * Left empty: a suspended connection neither cancels the pending flow nor the timer.
     */
    @Override
    public void onConnectionSuspended() {
    }
}
