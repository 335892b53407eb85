/*
 * Shows the current-rentals screen and ties its data loading and device location to whether the
 * fragment is visible to the user. When it becomes visible it checks location permission, loads
 * the local rental list and, only when the global BoolUtils flag is set, calls the rentals service
 * once and clears the flag; when it is hidden it cancels the presenter's requests. Location
 * arrives through the LocationUtil callbacks into mUserLatLong and AppUtil, and a 15-second
 * handler timeout shows an error dialog if nothing has arrived. The options menu offers help and a
 * refresh that appears only for authenticated or recognised users.
 */
package com.eldetec.avis.views.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.CurrentRentalsPresenter;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ICurrentRentalsView;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.eldetec.main.views.models.DialogData;
import com.lorviren.androidapp.R;

public class CurrentRentalsFragment extends BaseFragment implements ICurrentRentalsView, ILocationReceiver {

    private CurrentRentalsPresenter mCurrentRentalsPresenter;
    private Location mUserLatLong;
    private LocationUtil mGps;
    private Runnable timeOutRunnable;
    private Handler timeOutHandler;
    /**
     * Starts true in the constructor and is handed to the presenter when it is created;
     * setUserVisibleHint keeps it current afterwards.
     */
    private boolean isFragmentVisible;

    public CurrentRentalsFragment() {
        isFragmentVisible = true;
        // A Handler built with no arguments posts to the Looper of the thread that constructs the
        // fragment, so the GPS timeout runs on that thread.
        this.timeOutHandler = new Handler();
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        // The presenter gets the visibility as it stands at creation time; later changes reach it
        // only through the calls in setUserVisibleHint.
        mCurrentRentalsPresenter = new CurrentRentalsPresenter(this, isFragmentVisible);
        return mCurrentRentalsPresenter;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_current_rentals;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        super.setUserVisibleHint(isFragmentVisible);
        this.isFragmentVisible = isFragmentVisible;
        // If the hint arrives before the presenter exists, only the field is updated and no
        // loading or cancelling happens.
        if (mCurrentRentalsPresenter != null) {
            if (isFragmentVisible) {
                askLocationPermission();
                mCurrentRentalsPresenter.loadCurrentRentalList();
                // The flag makes the network call one-shot: it is cleared right after the call, so
                // later visibility changes only reload the local list until something sets it
                // again.
                if (BoolUtils.isCallCurrentRentalService()) {
                    mCurrentRentalsPresenter.callCurrentRentalsService(false, false);
                    BoolUtils.setCallCurrentRentalService(false);
                }
            } else {
                mCurrentRentalsPresenter.onCancelRequest();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so only this fragment's rentals menu
        // is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_home_rentals, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
        if (refreshItem != null) {
            // The refresh item is hidden unless AppUtil reports an authenticated or recognised
            // user.
            refreshItem.setVisible(AppUtil.isUserAuthOrRecognized());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search_mag_icon:
                Intent help = new Intent(getActivity(), HelpActivity.class);
                help.putExtra("KeyReferrerScreenName", "CurrentRentalScreen");
                help.putExtra("SCREEN NAME", "Current Rentals");
                startActivity(help);
                return true;

            case R.id.menu_refresh:
                // Same service call as the visibility path, but with the second flag set to true.
                mCurrentRentalsPresenter.callCurrentRentalsService(false, true);
                return true;

            default:
                // Unhandled items hide the soft keyboard before the superclass handles them.
                UIUtil.hideSoftKeyboard(getActivity());
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onReserveClick() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).onLocationSearchClick();
        }
    }

    @Override
    public void onSignUpClick() {
        start(SignUpActivity.class);
    }

    @Override
    public void onSignInClick() {
        start(LoginActivity.class);
    }

    /**
     * With Play services and permission, the first call only creates the LocationUtil with this
     * fragment as receiver. Later calls reuse a cached location, or start the client and the
     * timeout. If location services are off, the cached location is cleared. Without Play services
     * or permission, the host activity is asked to request permission.
     */
    private void askLocationPermission() {
        if (LocationUtil.checkPlayServices(getContext()) && LocationUtil.checkLocationPermission(getContext())) {
            if (mGps == null) {
                mGps = new LocationUtil(this);
            } else if (mGps.isLocationServicesOn(true)) {
                if (mUserLatLong != null) {
                    AppUtil.setLocation(mUserLatLong);
                } else {
                    mGps.startLocationClient();
                    startTimerForGPS();
                }
            } else {
                mUserLatLong = null;
            }
        } else {
            getCurrentActivity().askForLocationPermission(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The client is restarted on resume only if the LocationUtil was already created by
        // askLocationPermission.
        if (mGps != null && mGps.isLocationServicesOn(false)) {
            mGps.startLocationClient();
        }
    }

    @Override
    public void onPause() {
        // Progress is dismissed only while the fragment is attached and its activity is not
        // finishing.
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            dismissProgress();
        }
        if (mGps != null) {
            mGps.stopLocationClient();
        }
        // Dropping the pending timeout stops the error dialog from firing after the screen is
        // paused.
        timeOutHandler.removeCallbacks(timeOutRunnable);
        super.onPause();
    }

    @Override
    public void onReceiveUserLocation(Location location) {
        // The timeout reads this field when it fires, so a location arriving within 15 s
        // suppresses the error dialog.
        mUserLatLong = location;
        AppUtil.setLocation(mUserLatLong);
    }

    @Override
    public void onConnectionFailed() {
        // A failed connection just restarts the location client; no error is shown here.
        if (mGps != null) {
            mGps.startLocationClient();
        }
    }

    @Override
    public void onConnectionSuspended() {
        if (mGps != null) {
            mGps.startLocationClient();
        }
    }

    /**
     * Shows progress and waits 15000 ms (15 s). The timeout then dismisses progress, and shows the
     * error dialog only if no location has arrived by then.
     */
    public void startTimerForGPS() {
        // Cancelling the previous runnable keeps only one timeout pending, so a second call
        // restarts the full 15 s window.
        timeOutHandler.removeCallbacks(timeOutRunnable);
        showProgress(true);

        timeOutRunnable = () -> {
            LogUtil.d("ContentValues", "GPS Time out");
            if (mUserLatLong == null) {
                showGpsErrorDialog();
            }
            dismissProgress();
        };
        timeOutHandler.postDelayed(timeOutRunnable, 15000);
    }

    private void showGpsErrorDialog() {
        // The dialog is skipped when the fragment is detached.
        if (getActivity() != null) {
            DialogData dialogData = new DialogData();
            dialogData.setCancelable(true);
            dialogData.setTitle(getString(R.string.txt_customer_loc_error));
            dialogData.setPositiveBtnText(getString(R.string.txt_btn_ok));
            dialogData.setPositiveBtnClick((dialog, which) -> dialog.dismiss());
            UIUtil.showAlertDialog(getCurrentActivity(), dialogData);
        }
    }
}
