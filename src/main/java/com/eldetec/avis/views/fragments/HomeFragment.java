/*
 * Carries out HomePresenter's requests on the home screen by opening the screens it asks for, and
 * routes their results back by request code. It also drives the pick-up check, which needs the
 * user's location. A LocationUtil client is started on start and on a pick-up tap, the fix arrives
 * in onReceiveUserLocation, and a 15 second timer shows an error if no fix comes. With both a fix
 * and a pending reservation, the ready-line service is called only when the user is near the
 * pick-up location or the reservation is at a choice location.
 */
package com.eldetec.avis.views.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.eldetec.avis.choiceflow.activity.ChoiceNotificationActivity;
import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.HomePresenter;
import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.avis.views.activities.InfoTipsActivity;
import com.eldetec.avis.views.activities.LocationSearchActivity;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.activities.ReservationCompleteActivity;
import com.eldetec.avis.views.activities.ReservationSummaryActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IHomeView;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.lorviren.androidapp.R;
import com.google.android.gms.maps.model.LatLng;

public class HomeFragment extends BaseFragment implements IHomeView , ILocationReceiver {
    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Kept with its own type so this view can call HomePresenter methods; it is set when the
     * presenter is created and used by the result and location callbacks.
     */
    private HomePresenter homePresenter;
    /**
     * True while a pick-up tap is waiting for a location, and onResume restarts the lookup only in
     * that case. It is cleared by openReadyLineFragment, by a timeout with no fix, or by the OK
     * button of the error dialog.
     */
    private boolean isGPSForPickUp;
    private LocationUtil mGps;
    /**
     * Last known user position. Null means no fix yet, so a pick-up tap starts a lookup instead of
     * going straight to the distance check.
     */
    private LatLng mUserLatLong;
    /**
     * Reservation from the latest pick-up tap, reused when the fix arrives and when the edit
     * account screen returns with request code 151.
     */
    ReservationResponseDetails mReservationResponseDetails;
    /**
     * timeOutRunnable is replaced on each startTimerForGPS call, after the previous one is
     * cancelled.
     */
    private Handler timeOutHandler = new Handler();
    private Runnable timeOutRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        if (getActivity() != null && !getActivity().isFinishing() && isAdded())
            dismissProgress();
        // Location updates and the timeout both stop while paused, so no fix handling or error
        // dialog runs in the background; onResume restarts them for a pending pick-up.
        if(mGps != null) {
            mGps.stopLocationClient();
        }
        // Cancels the pending GPS timeout so it cannot fire while paused. An earlier runnable
        // is cancelled when a later timer call replaces it.
        timeOutHandler.removeCallbacks(timeOutRunnable);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GATracker.getInstance().trackScreen("Home");
        // Only a pick-up that was still waiting when the fragment paused restarts the timer and
        // the client; otherwise resuming needs no location.
        if(isGPSForPickUp && mGps != null && mGps.isLocationServicesOn(false)) {
            startTimerForGPS();
            mGps.startLocationClient();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        homePresenter.onDestroyView();
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        homePresenter = new HomePresenter(this);
        return homePresenter;
    }

    @Override
    public void loadLocationSearch() {
        // ReservationData is a shared singleton, so it is reset before a new search starts.
        ReservationData.getInstance().reset();
        start(LocationSearchActivity.class);
    }

    @Override
    public void loadConfirmLocation(LocationDetails locationDetails) {
        // The reset runs even when locationDetails is null, in which case nothing is opened.
        ReservationData.getInstance().reset();
        if(locationDetails != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromFavLoc", true);
            locationDetails.setLocationFrom("Preferred");
            bundle.putParcelable("location_details", locationDetails);
            Intent intent = new Intent(getActivity(), ReservationActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void loadLoginScreen() {
        if (getActivity() != null) {
            start(LoginActivity.class);
            // Finishing the host keeps it from staying under the login screen on the back stack.
            getActivity().finish();
        }
    }

    @Override
    public void loadSignUpScreen() {
        start(SignUpActivity.class);
    }

    @Override
    public void loadSignUpTTScreen() {
        // Nothing is started while this fragment is not visible.
        if (isVisible()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isTrustedTravelerFlow", true);
            bundle.putString("origin_screen_to_verify_identity_screen", "From Home Screen");
            start(SignUpActivity.class, bundle);
        }
    }

    @Override
    public void loadHelpScreen() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName", "HomeScreen");
            intent.putExtra("SCREEN NAME", "Home");
            startActivity(intent);
        }
    }

    @Override
    public void loadWebViewScreen(Intent intent) {
        // onActivityResult answers request code 120 by showing the express consent dialog after an
        // OK result.
        startActivityForResult(intent, 120);
    }

    @Override
    public void loadActivationScreen(Bundle bundle) {
        if(bundle != null) {
            Intent intent = new Intent(getActivity(), SignUpActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("ActivationScreen", true);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches are tried in order. While the edit-account-back flag is set, the branch that
        // resets it is reached before the 157 and result-code-100 branches, so those are not
        // handled on that pass.
        if(requestCode == 120 && resultCode == Activity.RESULT_OK) {
            homePresenter.showExpressConsentDialog();
        } else if(requestCode == 222
                && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)) {
            homePresenter.checkForViewMyCar();
        } else if (requestCode == 151 && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)
                && !BoolUtils.isFromEditAccountBack()) {
            homePresenter.callReadyLineService(mReservationResponseDetails, mUserLatLong);
        } else if (BoolUtils.isFromEditAccountBack()) {
            // coming back from the edit account screen: skip the ready line service and reset the flag
            BoolUtils.setIsFromEditAccountBack(false);
        } else if(requestCode == 157 && resultCode == Activity.RESULT_OK) {
            // reload the rental details
            homePresenter.callRentalDetailsService();
        } else if(resultCode == 100) {
            // This branch matches result code 100 whatever the request code; the reservation
            // summary is started with request code 100.
            pickUpResult(data);
        }
    }

    private void pickUpResult(Intent data) {
        // Both the reservation and the ready-line info must be present; otherwise the result is
        // dropped without calling the presenter.
        if(data != null) {
            ReservationResponseDetails reservationResponseDetails =
                    data.getParcelableExtra("reservation_data");
            ReadyLineResponseInfo readyLineResponseInfo =
                    data.getParcelableExtra("vehicleList");
            if(reservationResponseDetails != null && readyLineResponseInfo != null) {
               boolean isChoiceFlow =  data.getBooleanExtra("AllowChoiceFlow",false);
                homePresenter.onReadyLineResponseReceived(reservationResponseDetails, readyLineResponseInfo, isChoiceFlow);
            }
        }
    }

    @Override
    public void onPickUpClick(ReservationResponseDetails reservationResponseDetails) {
        // The flag and the reservation are stored first, so a fix that arrives later in
        // onReceiveUserLocation can resume this pick-up.
        isGPSForPickUp = true;
        mReservationResponseDetails = reservationResponseDetails;

        boolean isGPSAvailable = LocationUtil.checkPlayServices(getContext())
                && LocationUtil.checkLocationPermission(getContext());
        if(isGPSAvailable) {
            // With no LocationUtil yet, it is created and this tap is handled again, so the
            // lookup branch runs.
            if(mGps == null) {
                mGps = new LocationUtil(this);
                onPickUpClick(reservationResponseDetails);
            } else {
                if(mGps.isLocationServicesOn(true)) {
                    if (mUserLatLong != null) {
                        openReadyLineFragment(reservationResponseDetails);
                    } else {
                        // Start GPS to find current location
                        mGps.startLocationClient();
                        // Set timer so the location lookup cannot get stuck.
                        startTimerForGPS();
                    }
                } else {
                    // Location services are off, so drop the last known location
                    mUserLatLong = null;
                }
            }
        } else { // no location permission or play services unavailable
            // The host activity handles the permission request with a null argument, and this
            // method does not retry the tap afterwards.
            getCurrentActivity().askForLocationPermission(null);
        }
    }

    @Override
    public void showSettingScreenForPush() {
        if(getActivity() != null) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getActivity().getPackageName());
            intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
            intent.putExtra("android.provider.extra.APP_PACKAGE", getActivity().getPackageName());
            // Request code 222 brings the user back through onActivityResult, which re-checks the
            // view-my-car state on an OK or cancelled result.
            startActivityForResult(intent, 222);
        }
    }

    @Override
    public void loadCreditCardProfileUpdate() {
        Intent intent;
        if (getActivity() != null) {
            intent = new Intent(getActivity(), EditAccountInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_EDIT_CC", "SAVED_CREDIT_CARD");
            intent.putExtras(bundle);
            // Request code 151 leads to the ready-line call with the stored reservation and
            // location, unless the edit-account-back flag is set.
            startActivityForResult(intent,151);
        }
    }

    @Override
    public void loadReservationCompleteScreen(ReservationResponseDetails reservationResponseDetails) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), ReservationCompleteActivity.class);
            intent.putExtra("is_show_etoll", false);
            intent.putExtra("reservationresponse", reservationResponseDetails);
            startActivity(intent);
        }
    }

    @Override
    public void loadChoiceReadyLineScreen(ReadyLineResponseInfo readyLineResponseInfo,
                                          boolean isSecureLot,
                                          CarRentalDetail carRentalDetail,
                                          String reservationCarClass) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("vehicleList",readyLineResponseInfo);
        bundle.putBoolean("isSecureLot", isSecureLot);
        bundle.putParcelable("readyLineServiceRequest",carRentalDetail);
        bundle.putString("reservationCarClass",reservationCarClass);
        start(ChoiceNotificationActivity.class, bundle);
    }

    @Override
    public void loadResFlowFromPush() {

        // A saved preferred location starts the reservation flow directly, tagged Preferred as in
        // loadConfirmLocation; without one the user searches for a location.
        LocationDetails preferredLocation = PreferenceManager.getObject("FavoriteLocation",
                LocationDetails.class);
        if (preferredLocation != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromFavLoc", true);
            preferredLocation.setLocationFrom("Preferred");
            bundle.putParcelable("location_details", preferredLocation);
            Intent intent = new Intent(getActivity(), ReservationActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);

        } else {
            start(LocationSearchActivity.class);
        }
    }
   private void openReadyLineFragment(ReservationResponseDetails reservationResponseDetails) {
       // Needs both a fix and a reservation; if either is missing nothing happens and the pick-up
       // flag stays set.
       if(mUserLatLong != null && reservationResponseDetails != null) {
           // Clearing the flag and stopping the client first keeps further fixes from entering
           // this check again.
           isGPSForPickUp = false;
           mGps.stopLocationClient();
           // The ready-line service is called when AppUtil.isWithinFiveMiles reports the user near
           // the reservation's pick-up address, or when the reservation is at a choice location.
           // Otherwise progress is dismissed and the negative pick-up dialog is shown.
           if (AppUtil.isWithinFiveMiles(5, mUserLatLong, new LatLng(reservationResponseDetails.getPickupLocation().getAddress().getLatitude(), reservationResponseDetails.getPickupLocation().getAddress().getLongitude()))
                   || AppUtil.isChoiceLocation(reservationResponseDetails)) {
               homePresenter.callReadyLineService(reservationResponseDetails, mUserLatLong);
           } else {
               dismissProgress();
               homePresenter.showFiveMileDialog(getString(R.string.txt_pick_up_negative),
                       getString(R.string.txt_pick_up_negative_desc));
           }
       }
    }

    /**
     * Shows progress and arms a single timeout. Any earlier runnable is removed first, so repeated
     * calls never leave two timeouts pending.
     */
    public void startTimerForGPS() {
        showProgress(true);
        timeOutHandler.removeCallbacks(timeOutRunnable);
        timeOutRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "GPS Time out");
                // A fix that arrived in time leaves mUserLatLong set, so the timeout then does
                // nothing.
                if(mUserLatLong == null) {
                    showGpsErrorDialog();
                    dismissProgress();
                    isGPSForPickUp = false;
                }
            }
        };
        // 15000 ms gives the client 15 seconds to deliver a fix before the error dialog shows.
        long timeOut = 15000L;
        timeOutHandler.postDelayed(timeOutRunnable, timeOut);
    }

    private void showGpsErrorDialog() {
        if(getActivity() != null) {
            DialogData data = new DialogData();
            data.setCancelable(true);
            data.setTitle(getString(R.string.txt_customer_loc_error));
            data.setPositiveBtnText(getString(R.string.txt_btn_ok));
            data.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The OK button also clears the pick-up flag, so onResume does not restart the
                    // lookup.
                    HomeFragment.this.isGPSForPickUp = false;
                    dialogInterface.dismiss();
                }
            });
            UIUtil.showAlertDialog(getCurrentActivity(), data);
        }
    }

    @Override
    public void onReceiveUserLocation(Location location) {
        // Keeps the first fix and shares it with the presenter and AppUtil, then stops updates.
        // A pending pick-up then continues with the pick-up check.
        mUserLatLong = new LatLng(location.getLatitude(), location.getLongitude());
        homePresenter.setUserLatLng(mUserLatLong);
        AppUtil.setLocation(location);
        if(mGps != null)
            mGps.stopLocationClient();
        if(isGPSForPickUp && mGps != null)
            openReadyLineFragment(mReservationResponseDetails);
    }

    @Override
    public void onConnectionFailed() {
        // Connection failure and suspension both end in the same location error dialog, and
        // neither clears the pick-up flag.
        showGpsErrorDialog();
    }

    @Override
    public void onConnectionSuspended() {
        showGpsErrorDialog();
    }

    @Override
    public void onViewReservationSummary(ReservationResponseDetails reservationResponseDetails,
                                         boolean allowCheckOut,
                                         boolean allowChoiceFlow) {
        Intent intent = new Intent(getActivity(), ReservationSummaryActivity.class);
        intent.putExtra("ReservationResponseDetails", reservationResponseDetails);
        intent.putExtra("AllowCheckOut", allowCheckOut);
        intent.putExtra("AllowChoiceFlow", allowChoiceFlow);
        // pickUpResult handles a returning result code 100 that carries reservation and ready-line
        // extras.
        startActivityForResult(intent, 100);
    }

    @Override
    public void loadInfoTipsViewActivity(Bundle bundle) {
        Intent intent = new Intent(getActivity(), InfoTipsActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // When play services and location permission are both available, a new client is created
        // and started on each start, so a fix can be ready before any pick-up tap.
        boolean isGPSAvailable = LocationUtil.checkPlayServices(getContext())
                && LocationUtil.checkLocationPermission(getContext());
        if(isGPSAvailable) {
            mGps = new LocationUtil(this);
            mGps.startLocationClient();
        }
    }
}
