/*
 * Lists the user's upcoming reservations through UpcomingReservationPresenter and runs the
 * ready-line pick-up flow. A pick-up tap records the reservation and sets isGPSForPickUp. It then
 * gets the device location from LocationUtil under a 15-second timeout, checks that location
 * against the pick-up address and either shows a distance dialog or asks the presenter to call the
 * ready-line service. That pending state (isGPSForPickUp, mReservationResponseDetails,
 * mUserLatLong) is shared by the tap handler, the location callbacks, the timer and onResume and
 * onPause. Pager visibility, activity results and permission results feed back into the presenter.
 */
package com.eldetec.avis.views.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.eldetec.avis.choiceflow.activity.ChoiceNotificationActivity;
import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.UpcomingReservationPresenter;
import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.activities.ReservationSummaryActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.CustomAlertDialog;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.eldetec.main.views.interfaces.IUpcomingReservationView;
import com.eldetec.main.views.models.DialogData;
import com.lorviren.androidapp.R;
import com.google.android.gms.maps.model.LatLng;

/**
 * This fragment displays the List of Upcoming reservation details if available and
 * else
 * it asks the user to perform the search
 */
public class UpcomingReservationFragment extends BaseFragment implements IUpcomingReservationView, ILocationReceiver {


    /**
     * The reservation awaiting pick-up, set on each pick-up tap and read again when a location
     * arrives and after the results for request codes 151 and 303.
     */
    private ReservationResponseDetails mReservationResponseDetails;
    /**
     * Variable to indicate whether gps is for pick up.
     */
    private boolean isGPSForPickUp;
    /**
     * Copied from the "AllowChoiceFlow" extra of a returned result and passed on to the presenter.
     */
    private boolean isChoiceLocation;
    private Handler timeOutHandler = new Handler();
    private Runnable timeOutRunnable;
    /**
     * Passed to the presenter only when the presenter is created; later changes update just this
     * field.
     */
    private boolean isFragmentVisible = false;

    /**
     * Created lazily on the first pick-up tap once play services and location permission are
     * available.
     */
    private LocationUtil mGps;
    /**
     * Last device location; null until the first fix and reset when location services are found
     * off on a later tap.
     */
    private LatLng mUserLatLong;
    private UpcomingReservationPresenter upcomingReservationPresenter;

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter(){
        // Kept in a field so the visibility, menu, result and permission callbacks can reach the
        // presenter.
        upcomingReservationPresenter = new UpcomingReservationPresenter(this, isFragmentVisible);
        return upcomingReservationPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume(){
        super.onResume();
        // A pick-up still pending when the fragment returns, for example after a trip to the
        // location settings, restarts the lookup and its timeout once services are on.
        if(isGPSForPickUp && mGps!=null && mGps.isLocationServicesOn(false)){
            startTimerForGPS();
            mGps.startLocationClient();
        }
        if(null!=upcomingReservationPresenter){
            // The list is refreshed on every resume.
            upcomingReservationPresenter.refreshList();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Pausing stops location updates and the pending timeout so no dialog fires in the
        // background. isGPSForPickUp is left set, so onResume can resume the lookup.
        dismissProgress();
        if(null != mGps){
            mGps.stopLocationClient();
        }
        timeOutHandler.removeCallbacks(timeOutRunnable);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        // Visible pages load the list, and call the retrieve service once if the shared flag asks
        // for it, then clear the flag. Hidden pages cancel presenter requests. Before the
        // presenter exists, only the field is updated.
        isFragmentVisible = isVisibleToUser;
        if(null!=upcomingReservationPresenter) {
            if (isVisibleToUser) {
                upcomingReservationPresenter.loadUpcomingResList();
                if (BoolUtils.isCallUpcomingReservationService()) {
                    upcomingReservationPresenter.callRetrieveReservationListService(false, false);
                    BoolUtils.setCallUpcomingReservationService(false);
                }
            } else {
                upcomingReservationPresenter.onCancelRequest();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        /*
         * Inflate the menu
         */
        inflater.inflate(R.menu.menu_home_rentals, menu);
    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.menu_refresh);
        if(null != menuItem) {
            // The refresh item shows only for an authenticated or recognised user.
            menuItem.setVisible(AppUtil.isUserAuthOrRecognized());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int i = item.getItemId();
        if(i == R.id.search_mag_icon){
            /*
             * Check if search icon is selected
             */
            Intent intent = new Intent(getActivity(), HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName","UpcomingReservationScreen");
            intent.putExtra("SCREEN NAME", "Upcoming Reservations");
            startActivity(intent);
            return true;
        }else if(i == R.id.menu_refresh){
            /*
             * Check if refresh icon is selected
             */
            upcomingReservationPresenter.callRetrieveReservationListService(false,true);
            return true;
        }else{
            UIUtil.hideSoftKeyboard(getActivity());
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * callback of location received.
     *
     * @param location
     */
    @Override
    public void onReceiveUserLocation(Location location){
        // Every fix is stored, but it leads to the ready-line step only while a pick-up is
        // pending.
        mUserLatLong = new LatLng(location.getLatitude(), location.getLongitude());

        if(isGPSForPickUp){
            openReadyLineFragment(mReservationResponseDetails);
        }
    }

    private void openReadyLineFragment(ReservationResponseDetails mReservationResponseDetails){

        // Without a location or a reservation it returns early and leaves the flag and the
        // location client running, so the next fix tries again.
        if(null == mUserLatLong || mReservationResponseDetails == null){
            return;
        }

        // Clearing the flag and stopping the client keeps later fixes from opening the step twice;
        // the still-posted timeout finds mUserLatLong set and does nothing.
        isGPSForPickUp = false;
        mGps.stopLocationClient();
        dismissProgress();
        boolean isNegative = false;

        /*
         * Check user current location with in 5 miles;
         */
        double latitude = mReservationResponseDetails.getPickupLocation().getAddress().getLatitude();
        double longitude = mReservationResponseDetails.getPickupLocation().getAddress().getLongitude();
        LatLng toLatLng = new LatLng(latitude, longitude);
        // The dialog replaces the service call only when the user is outside the radius checked by
        // isWithinFiveMiles and the reservation is not a choice location. A user 8 miles away from
        // a choice location still gets the service call.
        if(!AppUtil.isWithinFiveMiles(5, mUserLatLong, toLatLng) && !AppUtil.isChoiceLocation(mReservationResponseDetails)){
            /*
             * Show negative information pop up
			 */
            isNegative = true;
            upcomingReservationPresenter.showFiveMileDialog(getString(R.string.txt_pick_up_negative),
                    getString(R.string.txt_pick_up_negative_desc));
        }
        if(!isNegative){
            upcomingReservationPresenter.callReadyLineService(mReservationResponseDetails,
                    mUserLatLong);
        }
    }

    /*
     * Starts the timer that handles the GPS request timeOut.
     */
    public void startTimerForGPS(){

        // Progress is shown and any earlier timeout is removed, so only one timeout is ever
        // pending.
        showProgress(true);
        /*
         * Handles timeOut events.
         */
        timeOutHandler.removeCallbacks(timeOutRunnable);
        timeOutRunnable = new Runnable(){
            /*
             * Handles operation to perform in case of GPS fetching timeOut.
             */
            @Override
            public void run(){
                LogUtil.d("ReservationResponseDetails", "GPS Time out");
                // After 15000 ms (15 seconds) without a fix it shows the error, hides progress and
                // ends the pending pick-up; if a fix came in, the run has no effect.
                if(null == mUserLatLong){
                    showGpsErrorDialog();
                    dismissProgress();
                    isGPSForPickUp = false;
                }
            }
        };

        timeOutHandler.postDelayed(timeOutRunnable, 15000);

    }

    /*
     * Show GPS error dialog when gps is off or in case of disconnection.
     */
    private void showGpsErrorDialog(){
        // Cancelable, with an OK button that also ends the pending pick-up.
        DialogData info = new DialogData();
        info.setCancelable(true);
        info.setTitle(getActivity().getString(R.string.txt_customer_loc_error));
        info.setPositiveBtnText(getActivity().getString(R.string.txt_btn_ok));
        info.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isGPSForPickUp = false;
                dialog.dismiss();
            }
        });

        CustomAlertDialog mDialogGPS = new CustomAlertDialog();
        mDialogGPS.setCustomAlertDialog(info);
        mDialogGPS.show(getActivity().getSupportFragmentManager(),
                "ReservationResponseDetails");
    }

    /**
     * Callback of connection failed of location services.
     */
    @Override
    public void onConnectionFailed(){
        /*
         * Show GPS error dialog.
         */
        showGpsErrorDialog();
    }

    /**
     * Suspension and failure show the same dialog; progress and the pending flag stay as they were
     * until OK is pressed.
     */
    @Override
    public void onConnectionSuspended(){
        /*
         * Show GPS error dialog.
         */
        showGpsErrorDialog();
    }

    @Override
    public int getFragmentLayout(){
        return R.layout.fragment_upcoming_reservations;
    }

    @Override
    public void onReserveClick(){
        // Ignored unless hosted by a HomeActivity, which runs the location search.
        if(getActivity() instanceof HomeActivity){
            ((HomeActivity) getActivity()).onLocationSearchClick();
        }
    }

    @Override
    public void onSignUpClick(){
        start(SignUpActivity.class);
    }

    @Override
    public void onSignInClick(){
        start(LoginActivity.class);
    }

    @Override
    public void onSignUpTTClick(){
        Bundle bundle = new Bundle();
        // Opens sign-up in trusted-traveller mode and names this screen as the origin.
        bundle.putBoolean("isTrustedTravelerFlow",true);
        bundle.putString("origin_screen_to_verify_identity_screen","From Rentals Screen");
        start(SignUpActivity.class,bundle);
    }

    @Override
    public void loadCreditCardProfileUpdate() {
        Intent accountIntent = new Intent(getActivity(), EditAccountInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_EDIT_CC","SAVED_CREDIT_CARD");
        accountIntent.putExtras(bundle);
        // Request code 151 comes back through onActivityResult, which then retries the ready-line
        // call.
        startActivityForResult(accountIntent,151);
    }

    /**
     * Opens the reservation summary screen for the given reservation.
     *
     * @param reservationResponseDetails
     */
    @Override
    public void onViewDetailsClick(ReservationResponseDetails reservationResponseDetails, boolean showCheckout, boolean isChoiceFlowShow){
        Intent viewDetailScreen = new Intent(getActivity(), ReservationSummaryActivity.class);
        viewDetailScreen.putExtra("ReservationResponseDetails", reservationResponseDetails);
        viewDetailScreen.putExtra("AllowCheckOut", showCheckout);
        viewDetailScreen.putExtra("AllowChoiceFlow", isChoiceFlowShow);
        // Opened with request code 100. onActivityResult sends results whose result code is 100 to
        // pickUpResult.
        startActivityForResult(viewDetailScreen,100);
    }

    /**
     * Method used to modify reservations.
     *
     * @param reservationResponseDetails
     * @param isModifySuccess
     */
    @Override
    public void onModifyButtonClick(ReservationResponseDetails reservationResponseDetails, boolean isModifySuccess){
        Intent intent = new Intent(getActivity(), ReservationActivity.class);
        intent.putExtra("isModify", true);
        intent.putExtra("isModifySuccess", isModifySuccess);
        intent.putExtra("ReservationResponseDetails", reservationResponseDetails);
        startActivity(intent);
    }

    /**
     * Method called when ready line clicked.
     */
    @Override
    public void onPickUpClick(ReservationResponseDetails reservationResponseDetails){
        // Recorded before the checks, so a denied permission or a later resume still sees the
        // pick-up as pending.
        isGPSForPickUp = true;
        mReservationResponseDetails = reservationResponseDetails;

        // Play services and location permission are both required; otherwise the activity asks for
        // the permission and the pick-up stays pending.
        if(LocationUtil.checkPlayServices(getContext()) && LocationUtil.checkLocationPermission(getContext())){
            if(null == mGps){
                // The first tap creates the LocationUtil and starts the lookup when location
                // services are on.
                mGps = new LocationUtil(this);
                if(mGps.isLocationServicesOn(true)){
                    mGps.startLocationClient();
                    startTimerForGPS();
                }
            }else{
                if(mGps.isLocationServicesOn(true)){
                    // A location already known from an earlier fix is reused directly, with no new
                    // lookup or timer.
                    if(null != mUserLatLong){
                        openReadyLineFragment(reservationResponseDetails);
                    }else{
                        mGps.startLocationClient();
                        startTimerForGPS();
                    }
                }else{
                    // With services off, the stale location is dropped so the next tap starts a
                    // fresh lookup.
                    mUserLatLong = null;
                }
            }
        }else{
            getCurrentActivity().askForLocationPermission(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Branches run in order: result code 100 first, then request 151, then request 303, and
        // last the reset of the edit-account-back flag.
        if(resultCode == 100){
            pickUpResult(data);
        }else if(requestCode== 151 && (resultCode == Activity.RESULT_OK || resultCode==Activity.RESULT_CANCELED)
                && !BoolUtils.isFromEditAccountBack()){
            upcomingReservationPresenter.callReadyLineService(mReservationResponseDetails, mUserLatLong);
        }else if(requestCode == 303 && resultCode == Activity.RESULT_OK
                && mReservationResponseDetails!=null && data!=null && data.getBundleExtra("SAVED_CREDIT_CARD_DATA")!=null){
            // The card is read from a bundle extra that holds the parcelable under the same
            // "SAVED_CREDIT_CARD_DATA" key; after it is set, the ready-line step reruns for the
            // stored reservation.
            CardDetails savedCardDetails = (CardDetails) data.getBundleExtra("SAVED_CREDIT_CARD_DATA").getParcelable("SAVED_CREDIT_CARD_DATA");
            upcomingReservationPresenter.setCreditCardDeatisl(savedCardDetails);
            openReadyLineFragment(mReservationResponseDetails);
        } else if(BoolUtils.isFromEditAccountBack()){
            BoolUtils.setIsFromEditAccountBack(false);
        }
    }


    private void pickUpResult(Intent data){
        if(null != data){
            // This local shadows the field; the stored reservation is left unchanged.
            ReservationResponseDetails mReservationResponseDetails
                    = data.getParcelableExtra("reservation_data");
            ReadyLineResponseInfo readyLineVehicleResponseModel = data
                    .getParcelableExtra("vehicleList");
            CarRentalDetail readyLineServiceRequest = data
                    .getParcelableExtra("readyLineServiceRequest");
            // The request is handed over even when absent, while the presenter is notified of the
            // response only when both reservation and vehicle list are present.
            upcomingReservationPresenter.setReadyLinServiceRequest(readyLineServiceRequest);
            isChoiceLocation = data.getBooleanExtra("AllowChoiceFlow",false);
            if(null != mReservationResponseDetails && null != readyLineVehicleResponseModel){
                upcomingReservationPresenter.onReadyLineResponseReceived(mReservationResponseDetails,
                        readyLineVehicleResponseModel,isChoiceLocation);
            }

        }
    }

    /**
     * Asks for the calendar permission.
     *  @param requestCode
     * @param isMarshMallowAdditional
     */
    @Override
    public void askForCalendarPermission(int requestCode, boolean isMarshMallowAdditional){
        UIUtil.askForCalendarPermission(requestCode,this,isMarshMallowAdditional);
    }

    /**
     * Opens the choice notification screen.
     *
     * @param isSecureLot
     * @param readyLineVehicleResponseModel
     * @param readyLineServiceRequest
     */
    @Override
    public void loadChoiceReadyLineScreen(boolean isSecureLot,
                                          ReadyLineResponseInfo readyLineVehicleResponseModel,
                                          CarRentalDetail readyLineServiceRequest,String readylineCarClassName){
        Intent ChoiceIntent = new Intent(getActivity(), ChoiceNotificationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSecureLot", isSecureLot);
        bundle.putParcelable("vehicleList", readyLineVehicleResponseModel);
        bundle.putParcelable("readyLineServiceRequest", readyLineServiceRequest);
        bundle.putString("reservationCarClass", readylineCarClassName);
        ChoiceIntent.putExtras(bundle);
        startActivity(ChoiceIntent);
    }

    @Override
    public LatLng getLatLng(){
        // Returns the last fix, or null if none has arrived.
        return mUserLatLong;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 234 is handled: a first result of granted opens the calendar app, and
        // a denial does nothing.
        if(requestCode  == 234){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                upcomingReservationPresenter.openCalendarApp();
            }
        }
    }
}
