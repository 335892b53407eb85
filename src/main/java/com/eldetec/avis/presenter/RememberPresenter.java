/*
 * Runs the return checklist screen for a rental and drives the vehicle return from it. onCreate
 * reads the rental from the bundle and builds the reminder list and the billing card panel. The
 * return button then obtains a GPS fix through LocationUtil, checks it against the return location
 * and sends VehicleReturnService. The response leads to the receipt preview, a retry dialog or a
 * customer-assistance dialog. The GPS steps share mUserLatLong, shouldHitLocationService,
 * mLocationUtil and a 15 second timeout runnable, and GATracker events are sent along the way.
 * onCreate must run first, because it sets mHomeActivity and mRentalData, which nearly every other
 * method reads.
 */
package com.eldetec.avis.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.KeyLessVehicleDialog;
import com.eldetec.avis.views.activities.RentalCreditCardUpdateActivity;
import com.eldetec.avis.views.adapters.RememberAdapter;
import com.eldetec.avis.views.fragments.RememberFragment;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.GAConstants;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RentalDetails;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.rentals.VehicleReturnResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.VehicleReturnService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.eldetec.main.views.interfaces.IRememberScreenListener;
import com.eldetec.main.views.interfaces.IRememberView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.RememberData;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * One object serves as the click listener, the checklist adapter's callback target, the location
 * receiver and the network listener, so fixes and responses all come back through the methods
 * below.
 */
public class RememberPresenter extends BaseFragmentPresenter implements View.OnClickListener,
        IRememberScreenListener, ILocationReceiver, IRequestListener {

    /**
     * Used only as the tag for the GPS timer log lines.
     */
    private final static String TAG = "LocationDetailsPresenter";
    private HomeActivity mHomeActivity;
    private IRememberView mRememberFragmentView;
    private LocationUtil mLocationUtil;
    /**
     * Last fix received; null until onReceiveUserLocation gets a non-null Location, and cleared
     * when initiateGPS finds location services off. It feeds the proximity check and the latitude
     * and longitude of the return request.
     */
    private LatLng mUserLatLong;
    /**
     * Set on every initiateGPS and cleared just before onReceiveLocation runs, so a later fix for
     * the same tap cannot start a second return.
     */
    private boolean shouldHitLocationService;
    /**
     * Posts mTimeOutRunnable; stopGPS removes it again so the timeout cannot fire after the screen
     * pauses.
     */
    private Handler mTimeOutHandler = new Handler();
    private Runnable mTimeOutRunnable;
    private RentalData mRentalData;
    private View mCardContainer;
    private View mModifyCardBtnContainer;
    /**
     * Cached in onCreate and used by showGPSError, GPSCancelled and onRequestPermissionsResult;
     * other paths call isVehicleConnectedCar() directly.
     */
    private boolean isVehicleConnectedCar;
    private TextView mTVCardMsg;
    private Context mContext;
    /**
     * Chooses between the walk-up and the standard checklist and panel in onCreate and initView.
     */
    private boolean isWalkUpRentalFlow = false;
    /**
     * Counts VEHICLE_OFF_LOT errors at in-house locations; it is only ever incremented, so the
     * count lasts for the life of the presenter.
     */
    private int mGPSRefreshFailCount = 0;
    /**
     * Taken from the return location's supported services in onCreate; it decides whether failed
     * returns end in the customer-assistance dialog.
     */
    private boolean isInHouseLocation = false;

    /**
     * Keeps the view and its context; mContext is later used to read the customer service number
     * for the dialer.
     */
    public RememberPresenter(IRememberView view) {
        super(view);
        mRememberFragmentView = view;
        mContext = view.getContext();
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View parentView) {
        super.onCreate(activity, bundle, parentView);
        mHomeActivity = (HomeActivity) activity;
        // The bundle must carry "rentalData"; it may still be null, and most of the code below
        // checks for that before reading it.
        mRentalData = bundle.getParcelable("rentalData");
        if (mRentalData != null && mRentalData.getReturnLocation() != null
                && mRentalData.getReturnLocation().getSupportedServices() != null) {
            isInHouseLocation = mRentalData.getReturnLocation().getSupportedServices().isInHouseLocation();
        }
        // Computed after mRentalData is set, because it reads the vehicle features of that rental.
        isVehicleConnectedCar = isVehicleConnectedCar();
        initView(parentView);
        if (isWalkUpRentalFlow) {
            initWalkUpRentalView(parentView);
        } else {
            initCreditCardView(parentView);
        }
        GATracker.getInstance().trackScreen("Return Checklist");
    }

    private void initView(View parentView) {
        RecyclerView listView = (RecyclerView) findView(parentView, R.id.rv_reminder_list);
        // With no rental data, the standard list comes back empty, while the walk-up list is built
        // from fixed entries only.
        List<RememberData> rememberedDataList = isWalkUpRentalFlow ? getWalkUpRentalList() : getRememberDetails();
        // Passing this lets the adapter call back into setMoreInfoDialog and reportDamageOnClick.
        RememberAdapter adapter = new RememberAdapter(mHomeActivity, rememberedDataList, this, isWalkUpRentalFlow);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(mHomeActivity));
        Button returnBtn = (Button) findView(parentView, R.id.btn_return_now);
        // A tap on the return button reaches onClick, which starts initiateGPS.
        returnBtn.setOnClickListener(this);
        // The return location name goes in as dimension 12 and is left out when it is null.
        sendGATracking("Data_Checkin_ViewChecklist", null, getReturnLocation(), null, null);
    }

    private void initCreditCardView(View parentView) {
        mCardContainer = findView(parentView, R.id.cv_credit_card_container);
        mModifyCardBtnContainer = findView(parentView, R.id.ll_modify_card_btn_container);
        mTVCardMsg = (TextView) findView(parentView, R.id.tv_credit_card_msg);
        View clickable = findView(parentView, R.id.tv_modify_card);
        clickable.setOnClickListener(this);
        if (mRentalData != null) {
            // This visibility is only provisional, since setCreditCardData sets the container
            // visibility again from the payment type.
            mCardContainer.setVisibility(View.VISIBLE);
            setCreditCardData();
        } else {
            mCardContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false as soon as any link from rental to vehicle features is null.
     */
    private boolean isVehicleConnectedCar() {
        return mRentalData != null && mRentalData.getVehicle() != null
                && mRentalData.getVehicle().getFeatures() != null
                && mRentalData.getVehicle().getFeatures().isConnectedCar();
    }

    /**
     * A null result makes sendGATracking leave out dimension 12.
     */
    private String getReturnLocation() {
        return mRentalData != null && mRentalData.getReturnLocation() != null
                ? mRentalData.getReturnLocation().getName() : null;
    }

    /**
     * Gives four fixed entries in order (keys, belongings, damage, bluetooth), plus one fuel entry
     * when fuel service was not selected and the return country is US or CA.
     */
    private List<RememberData> getRememberDetails() {
        List<RememberData> rememberList = new ArrayList<>();
        if (mRentalData != null) {
            RememberData secureLotData = getSecureLotRememberData();
            rememberList.add(secureLotData);
            RememberData belongingsData = new RememberData(R.drawable.ic_luggage_red,
                    mHomeActivity.getResources().getString(R.string.txt_msg_belongings), false);
            rememberList.add(belongingsData);
            RememberData reportDamageData = new RememberData(R.drawable.ic_icon_report_damate,
                    mHomeActivity.getResources().getString(R.string.txt_msg_report_damages), false);
            rememberList.add(reportDamageData);
            RememberData bluetoothData = new RememberData(R.drawable.ic_icon_bluetooth,
                    mHomeActivity.getResources().getString(R.string.txt_msg_bluetooth), false);
            rememberList.add(bluetoothData);
            if (mRentalData.getRentalOptions() != null && !mRentalData.getRentalOptions().isFuelServiceSelected()) {
                // A missing address keeps the country empty, so no fuel entry is added;
                // equalsIgnoreCase on the literal also handles a null country code without
                // throwing.
                String countryCode = "";
                if (mRentalData.getReturnLocation() != null && mRentalData.getReturnLocation().getAddress() != null) {
                    countryCode = mRentalData.getReturnLocation().getAddress().getCountryCode();
                }
                // For example, a US return formats "75 miles" into txt_msg_report_ez_fuel, and CA
                // formats "125 kilometers"; the fuel entries are the only ones built with true as
                // the last argument.
                if ("US".equalsIgnoreCase(countryCode)) {
                    RememberData fuelData = new RememberData(R.drawable.ic_fuel,
                            String.format(mHomeActivity.getResources().getString(R.string.txt_msg_report_ez_fuel), "75 miles"), true);
                    rememberList.add(fuelData);
                } else if ("CA".equalsIgnoreCase(countryCode)) {
                    RememberData fuelData = new RememberData(R.drawable.ic_fuel, String.format(mHomeActivity.getResources().getString(R.string.txt_msg_report_ez_fuel), "125 kilometers"), true);
                    rememberList.add(fuelData);
                }
            }
        }
        return rememberList;
    }

    /**
     * Both variants use the same icon; the secure-lot text is chosen only when isSecureLot is
     * true, and any missing link falls back to the non-secure text.
     */
    private RememberData getSecureLotRememberData() {
        if (mRentalData != null && mRentalData.getReturnLocation() != null
                && mRentalData.getReturnLocation().getSupportedServices() != null
                && mRentalData.getReturnLocation().getSupportedServices().isSecureLot()) {
            return new RememberData(R.drawable.ic_icon_leave_the_keys,
                    mHomeActivity.getResources().getString(R.string.txt_msg_secure_keys), false);
        } else {
            return new RememberData(R.drawable.ic_icon_leave_the_keys,
                    mHomeActivity.getResources().getString(R.string.txt_msg_non_secure_keys), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mHomeActivity.showView(R.id.rl_tool_bar);
        mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.title_please_remember_to));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_return_now) {
            initiateGPS();
        } else if (view.getId() == R.id.tv_modify_card) {
            // Opens the card update screen for this rental with request code 153;
            // setCreditCardNumber reads the CREDIT_CARD_NUMBER and CREDIT_CARD_DETAILS extras from
            // a returned Intent.
            Intent intent = new Intent(mHomeActivity, RentalCreditCardUpdateActivity.class);
            intent.putExtra("rentalData", mRentalData);
            mHomeActivity.startActivityForResult(intent, 153);
            trackModifyCreditCardGA();
        } else if (view.getId() == R.id.iv_phone_connected_to_vehicle_info || view.getId() == R.id.ll_view_phone_connected_to_vehicle) {
            // Both the walk-up row and its info icon open the same key-less dialog and log with
            // isGaLabel true.
            KeyLessVehicleDialog keyLessVehicleDialog = KeyLessVehicleDialog.newInstance(0);
            keyLessVehicleDialog.show(mHomeActivity.getSupportFragmentManager(), "WalkUpRentalPopUp");
            trackWalkUpRentalGA(GAConstants.ACTION_DATA_KEY_LESS_INFO, true);
        }
    }

    public void initiateGPS() {
        // Set before any branch, so a fix that later comes through onReceiveUserLocation also
        // carries on with the return, including the first-start path.
        shouldHitLocationService = true;
        // Check Google Play services availability and location permission
        if (!LocationUtil.checkPlayServices(mHomeActivity) || !LocationUtil.checkLocationPermission(mHomeActivity)) {
            // onRequestPermissionsResult retries initiateGPS when request 123 is granted.
            mHomeActivity.askForLocationPermission(mHomeActivity.getString(R.string.txt_location_permission_return));
        } else {
            // The first call constructs LocationUtil and starts it; onReceiveUserLocation goes on
            // with the return once the fix comes. No location check or GPS timer is started on
            // that path.
            if (mLocationUtil == null) {
                mLocationUtil = new LocationUtil(this);
                mLocationUtil.startLocationClient();
            } else if (mLocationUtil.isLocationServicesOn(true)) {
                // A cached fix is used at once without waiting for a new one; clearing the flag
                // first keeps a later fix from triggering onReceiveLocation a second time.
                if (mUserLatLong != null) {
                    shouldHitLocationService = false;
                    onReceiveLocation();
                } else {
                    if (!isVehicleConnectedCar()) {
                        // This failure event is logged only for non-connected vehicles.
                        sendGATracking("Fail_Checkin_NonConnected_NoLatLong", null, getReturnLocation(), null, null);
                    }
                    mLocationUtil.startLocationClient();
                    //Start timer to know if the GPS time out
                    startTimerForGPS();
                }
            } else {
                // Services are off, so the stale fix is dropped and the next attempt has to wait
                // for a fresh one; nothing else happens on this path.
                mUserLatLong = null;
            }
        }
    }

    /**
     * Continues the return from the current fix. Inside the radius the check-in request is sent
     * with true, so non-connected vehicles also go ahead here; outside it the off-lot event is
     * logged and the retry dialog is shown.
     */
    private void onReceiveLocation() {
        //Check user is in proximity to return location
        if (isUserWithinProximity()) {
            callCheckInService(true);
        } else {
            if (isVehicleConnectedCar()) {
                sendGATracking("Data_Checkin_OffLot", null, getReturnLocation(), null, null);
            } else {
                // Non-connected vehicles log with the fixed 22705 ResponseInfo so that the error
                // dimensions are filled; connected vehicles log without them.
                ResponseInfo responseInfo = getResponseInfo();
                sendGATracking("Data_Checkin_OffLot", null, getReturnLocation(), responseInfo, null);
            }
            //display error message to user
            showUnableToReturnDialog();
        }
    }

    /**
     * Undoes everything a return attempt started: the progress view, the location client and the
     * timeout.
     */
    private void stopGPS() {
        mRememberFragmentView.dismissProgress();
        if (mLocationUtil != null) {
            mLocationUtil.stopLocationClient();
        }
        mTimeOutHandler.removeCallbacks(mTimeOutRunnable);
    }

    @Override
    public Context getContext() {
        return mRememberFragmentView.getContext();
    }

    @Override
    public void onReceiveUserLocation(Location location) {
        if (location != null) {
            mUserLatLong = new LatLng(location.getLatitude(), location.getLongitude());
            //Initiate return flow if the remember screen is shown
            if (mHomeActivity.getSupportFragmentManager().findFragmentById(R.id.layout_container) instanceof RememberFragment
                    && shouldHitLocationService && mLocationUtil.isLocationServicesOn(false)) {
                shouldHitLocationService = false;
                onReceiveLocation();
            }
        }
    }

    /**
     * Gives false when the rental, the return location, its address, its coordinates or the user
     * fix is missing, so any gap sends the user down the off-lot path. Otherwise
     * AppUtil.isWithinFiveMiles decides with a radius argument of 5.
     */
    private boolean isUserWithinProximity() {
        boolean withinProximity = false;
        if (mRentalData != null) {
            LocationDetails locationDetails = mRentalData.getReturnLocation();
            if (locationDetails != null && mUserLatLong != null) {
                Address address = locationDetails.getAddress();
                if (address != null) {
                    Double rentalLat = address.getLatitude();
                    Double rentalLng = address.getLongitude();
                    if (rentalLat != null && rentalLng != null) {
                        LatLng rentalLatLng = new LatLng(rentalLat, rentalLng);
                        withinProximity = AppUtil.isWithinFiveMiles(5, mUserLatLong, rentalLatLng);
                    }
                }
            }
        }
        return withinProximity;
    }

    @Override
    public void onConnectionFailed() {
        showGPSError();
    }

    @Override
    public void onConnectionSuspended() {
        showGPSError();
    }

    @Override
    public void onCancelRequest() {

    }

    @Override
    public void onPause() {
        super.onPause();
        stopGPS();
    }

    /**
     * Each call replaces mTimeOutRunnable, and stopGPS removes only the runnable stored there.
     */
    private void startTimerForGPS() {
        LogUtil.d(TAG, "GPS Timer started");
        mTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "GPS Time out");
                // After 15000 ms (15 seconds) the error path runs only if no fix has arrived by
                // then.
                if (mUserLatLong == null) {
                    showGPSError();
                }
            }
        };
        mTimeOutHandler.postDelayed(mTimeOutRunnable, 15000L);
    }

    /**
     * Connected vehicles skip the proximity check and still send the return, leaving out latitude
     * and longitude when there is no fix; other vehicles get the retry dialog.
     */
    private void showGPSError() {
        stopGPS();
        if (isVehicleConnectedCar) {
            callCheckInService(true);
        } else {
            showUnableToReturnDialog();
        }
    }

    /**
     * For a non-connected vehicle this passes false, and callCheckInService then does nothing.
     */
    public void GPSCancelled() {
        callCheckInService(isVehicleConnectedCar);
    }

    /**
     * A grant for request 123 retries initiateGPS. A denial or any other code lets only connected
     * vehicles send the return without a location; others see nothing further.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == 123 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initiateGPS();
        } else if (isVehicleConnectedCar) {
            callCheckInService(true);
        }
    }

    /**
     * Sends nothing unless the activity, the network and the rental data are present and the flag
     * is true. The result comes back through onSuccessResponse or onErrorResponse.
     */
    private void callCheckInService(boolean isConnectedCar) {
        if (mHomeActivity != null && mHomeActivity.isNetworkAvailable() && mRentalData != null && isConnectedCar) {
            // The progress view takes this as its listener, which leads to onCancelRequest.
            mRememberFragmentView.showProgress(true, this);
            RentalRequestData requestData = new RentalRequestData();
            RentalDetails details = mRentalData.getDetails();
            // A missing details block sends an empty agreement number; the MVA may be null and the
            // return location code falls back to "".
            String rentalNumber = details != null ? mRentalData.getDetails().getRentalAgreementNumber() : "";
            requestData.setRentalAgreementNumber(rentalNumber);
            requestData.setMva(getMVANumber());
            if (mUserLatLong != null) {
                requestData.setLatitude(mUserLatLong.latitude);
                requestData.setLongitude(mUserLatLong.longitude);
            }
            requestData.setReturnLocationCode(mRentalData.getReturnLocation() != null ? mRentalData.getReturnLocation().getCode() : "");
            RentalRequest rentalRequest = new RentalRequest(requestData);
            // The service also gets the last name from AppUtil.
            VehicleReturnService service = new VehicleReturnService(this, rentalRequest, AppUtil.getLastName());
            startRequest(service);
        }
    }

    /**
     * The positive button runs the whole initiateGPS flow again; the negative one opens the
     * modify-rental screen with the current rental. Both log an event.
     */
    private void showUnableToReturnDialog() {
        if (mHomeActivity != null) {
            DialogData data = new DialogData();
            data.setTitle(mHomeActivity.getString(R.string.txt_unable_to_return));
            data.setMessage(mHomeActivity.getString(R.string.txt_msg_unable_to_return));
            data.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_refresh_gps));
            data.setNegativeBtnText(mHomeActivity.getString(R.string.txt_btn_modify_return));
            data.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, final int which) {
                    initiateGPS();
                    sendGATracking("Data_Checkin_OffLot_RefreshGPS", null, null, null, null);
                }
            });
            data.setNegativeBtnClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mRememberFragmentView.loadModifyRentalScreen(mRentalData);
                    sendGATracking("Data_Checkin_OffLot_ModifyReturn", "Unable to Return", null, null, null);
                }
            });
            UIUtil.showAlertDialog(mHomeActivity, data);
        }
    }

    /**
     * Shown after repeated or unhandled return failures at in-house locations; Call opens the
     * dialer with the number from call_walk_up_customer_services, and Close only dismisses the
     * dialog.
     */
    private void callCustomerIfGpsRefreshFail() {
        DialogData data = new DialogData();
        data.setTitleIcon(R.drawable.ic_info_new);
        data.setTitle(mHomeActivity.getString(R.string.txt_return_not_complete));
        data.setMessage(mHomeActivity.getString(R.string.txt_customer_assistance));
        data.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_call));
        data.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                UIUtil.openDialerScreen(mHomeActivity, mContext.getString(R.string.call_walk_up_customer_services));
            }
        });
        data.setNegativeBtnText(mHomeActivity.getString(R.string.txt_btn_close));
        data.setNegativeBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        UIUtil.showAlertDialog(mHomeActivity,data);
        // The progress view is dismissed only after the dialog has been requested.
        mRememberFragmentView.dismissProgress();
    }

    @Override
    public void setMoreInfoDialog(View view, int xOffset, int yOffset) {
        String countryCode = "";
        if (mRentalData != null && mRentalData.getReturnLocation() != null && mRentalData.getReturnLocation().getAddress() != null) {
            countryCode = mRentalData.getReturnLocation().getAddress().getCountryCode();
        }
        if ("US".equalsIgnoreCase(countryCode)) {
            ViewMoreInfo.moreInfoScreen(mHomeActivity, String.format(mHomeActivity.getResources().getString(R.string.txt_msg_more_info_ezfuel), "75 miles"), view, xOffset, yOffset);
        } else if ("CA".equalsIgnoreCase(countryCode)) {
            ViewMoreInfo.moreInfoScreen(mHomeActivity, String.format(mHomeActivity.getResources().getString(R.string.txt_msg_more_info_ezfuel), "125 kilometers"), view, xOffset, yOffset);
        }
        sendGATracking("Data_Checkin_ViewEZFuel", null, getReturnLocation(), null, null);
    }

    public void trackAssistanceOnGA() {
        // Sent in the "General" category, with "Customer Assistance" as the event and "Return
        // Checklist" as the label.
        sendGATrackingForGeneral("Customer Assistance", "Return Checklist", null, null, null);
    }

    @Override
    public void onSuccessResponse(Object response) {
        mRememberFragmentView.dismissProgress();
        // Any response that is not a VehicleReturnResponse only has its progress view dismissed.
        if (response != null && response instanceof VehicleReturnResponse) {
            handleVehicleReturnResponse((VehicleReturnResponse) response);
        }
    }

    /**
     * Works out the extra charge from the old and new total charge strings. For example, old
     * "100.00" and new "112.50" give 12.5, which AppUtil.getTaxRateInUsLocale formats; if either
     * total is empty, additionalCharges stays "". A total that is not a number makes
     * Double.valueOf throw.
     */
    private void handleVehicleReturnResponse(VehicleReturnResponse vehicleReturnResponse) {
        trackSuccessDataOnGA();
        String oldTotalCharges = "";
        String newTotalCharges = "";
        if (mRentalData.getRateTotals() != null && !TextUtils.isEmpty(mRentalData.getRateTotals().getTotalCharges())) {
            oldTotalCharges = mRentalData.getRateTotals().getTotalCharges();
        }
        if (vehicleReturnResponse.getRentalData() != null && vehicleReturnResponse.getRentalData().getRateTotals() != null
                && !TextUtils.isEmpty(vehicleReturnResponse.getRentalData().getRateTotals().getTotalCharges())) {
            newTotalCharges = vehicleReturnResponse.getRentalData().getRateTotals().getTotalCharges();
        }
        String additionalCharges = "";
        if (!TextUtils.isEmpty(oldTotalCharges) && !TextUtils.isEmpty(newTotalCharges)) {
            additionalCharges = AppUtil.getTaxRateInUsLocale(Double.valueOf(newTotalCharges) - Double.valueOf(oldTotalCharges));
        }

        Bundle bundle = new Bundle();
        // The receipt gets the returned rental, but the pick-up and return locations come from the
        // rental held before the return.
        bundle.putParcelable("rentalData", vehicleReturnResponse.getRentalData());
        bundle.putString("previousEstimatedCost", TextUtils.isEmpty(oldTotalCharges) ? "" : oldTotalCharges);
        bundle.putString("amountDue", TextUtils.isEmpty(newTotalCharges) ? "" : newTotalCharges);
        bundle.putString("additionalCharges", !TextUtils.isEmpty(additionalCharges) ? additionalCharges : "");
        bundle.putBoolean("checkInServiceSuccess", true);
        bundle.putParcelable("pick_up_location", mRentalData.getPickupLocation());
        bundle.putParcelable("return_location", mRentalData.getReturnLocation());
        bundle.putBoolean("TBK", mRentalData.getRentalOptions() != null && mRentalData.getRentalOptions().isAllowBusTracking());
        // The full receipt option is offered only when the returned rental carries fees.
        bundle.putBoolean("viewFullReceipt", vehicleReturnResponse.getRentalData() != null && vehicleReturnResponse.getRentalData().getFees() != null);
        mRememberFragmentView.loadReceiptPreviewFragment(bundle);
    }

    @Override
    public void onErrorResponse(Object response) {
        mRememberFragmentView.dismissProgress();
        // Only ResponseInfo errors are handled; anything else just dismisses the progress view.
        if (response != null && response instanceof ResponseInfo) {
            handleErrorResponse(response);
            mRememberFragmentView.dismissProgress();
        }
    }

    private void handleErrorResponse(Object response) {
        ResponseInfo errorResponse = (ResponseInfo) response;
        // Errors from any other service are ignored here, so nothing is shown for them.
        if (errorResponse.getServiceName().equalsIgnoreCase(VehicleReturnService.class.getSimpleName())) {
            //track the error in GA
            trackErrorDataOnGA(errorResponse);
            //handle the multiple scenarios of check in service failure
            String errorType = errorResponse.getErrorType();
            if (!TextUtils.isEmpty(errorType)) {
                // A FAKE_RETURN still opens the receipt preview, but with the original rental and
                // checkInServiceSuccess false.
                if (errorType.equalsIgnoreCase("FAKE_RETURN")) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("rentalData", mRentalData);
                    bundle.putParcelable("pick_up_location", mRentalData.getPickupLocation());
                    bundle.putParcelable("return_location", mRentalData.getReturnLocation());
                    bundle.putBoolean("checkInServiceSuccess", false);
                    bundle.putBoolean("TBK", mRentalData.getRentalOptions() != null && mRentalData.getRentalOptions().isAllowBusTracking());
                    mRememberFragmentView.loadReceiptPreviewFragment(bundle);
                } else if (errorType.equalsIgnoreCase("VEHICLE_OFF_LOT")) {
                    // At in-house locations the first two off-lot errors show the retry dialog and
                    // the third and later ones switch to the customer-assistance dialog; for
                    // example, counts 1 and 2 show retry and count 3 shows Call.
                    if (isInHouseLocation) {
                        mGPSRefreshFailCount++;
                        if (mGPSRefreshFailCount > 2) {
                            callCustomerIfGpsRefreshFail();
                        } else {
                            showUnableToReturnDialog();
                        }
                    } else {
                        showUnableToReturnDialog();
                    }
                } else if (isInHouseLocation) {
                    callCustomerIfGpsRefreshFail();
                } else {
                    super.onErrorResponse(response);
                }
            } else if (isInHouseLocation) {
                callCustomerIfGpsRefreshFail();
            } else {
                super.onErrorResponse(response);
            }
        }
    }

    private void trackErrorDataOnGA(ResponseInfo errorResponse) {
        // Connected vehicles log only for codes 22704, 22703 or 22705, with 22705 going to the
        // "General" category; other codes log nothing. Non-connected vehicles always log.
        if (isVehicleConnectedCar() && ((errorResponse.getErrorCode() == 22704) || errorResponse.getErrorCode() == 22703)) {
            sendGATracking("Fail_Checkin_Connected", null, getReturnLocation(), errorResponse, getMVANumber());
        } else if (isVehicleConnectedCar() && errorResponse.getErrorCode() == 22705) {
            sendGATrackingForGeneral("Fail_Checkin_Connected_OffLot", null, getReturnLocation(), errorResponse, getMVANumber());
        } else if (!isVehicleConnectedCar()) {
            sendGATracking("Fail_Checkin_NonConnected", null, getReturnLocation(), errorResponse, null);
        }
    }

    /**
     * Returns null when the vehicle or its basic details are missing, and callers then leave out
     * dimension 65.
     */
    private String getMVANumber() {
        if (mRentalData.getVehicle() != null && mRentalData.getVehicle().getBasicDetails() != null) {
            return mRentalData.getVehicle().getBasicDetails().getMvaNumber();
        }
        return null;
    }

    private void trackSuccessDataOnGA() {
        // Connected returns are logged with their MVA; non-connected ones are logged only if the
        // current fix still passes the proximity check.
        if (isVehicleConnectedCar()) {
            sendGATracking("Success_Checkin_Connected", null, getReturnLocation(), null, getMVANumber());
        } else if (isUserWithinProximity()) {
            sendGATracking("Success_Checkin_NonConnected", null, null, null, null);
        }
    }

    /**
     * Logs nothing without rental details. Dimension 1 holds the membership id, 40 the agreement
     * number (empty when blank), 12 the location, 65 the MVA, and 29 and 49 the error code and
     * message; the label falls back to the agreement number and the value is always 1.
     */
    private void sendGATracking(String event, String label, String location, ResponseInfo responseInfo, String mvaNumber) {
        if (mRentalData != null && mRentalData.getDetails() != null) {
            String rentalAgreementNumber = "";
            if (!TextUtils.isEmpty(mRentalData.getDetails().getRentalAgreementNumber())) {
                rentalAgreementNumber = mRentalData.getDetails().getRentalAgreementNumber();
            }
            SparseArray<String> customDimension = new SparseArray<>();
            customDimension.put(1, AppUtil.getMembershipId());
            customDimension.put(40, rentalAgreementNumber);
            if (location != null) {
                customDimension.put(12, location);
            }
            if (mvaNumber != null) {
                customDimension.put(65, mvaNumber);
            }
            String gaLabel = label != null ? label : rentalAgreementNumber;
            if (responseInfo != null) {
                customDimension.put(29, String.valueOf(responseInfo.getErrorCode()));
                customDimension.put(49, responseInfo.getErrorMessage());
            }
            GATracker.getInstance().trackEvent("Avis Now Events", event, gaLabel, 1L, customDimension);
        }
    }

    /**
     * Same dimensions as sendGATracking but in the "General" category, and the agreement number is
     * taken as is, so it is not replaced by "" when blank.
     */
    private void sendGATrackingForGeneral(String event, String label, String location, ResponseInfo responseInfo,
                                          String mvaNumber) {
        if (mRentalData != null && mRentalData.getDetails() != null) {
            String rentalAgreementNumber = mRentalData.getDetails().getRentalAgreementNumber();
            SparseArray<String> customDimension = new SparseArray<>();
            customDimension.put(1, AppUtil.getMembershipId());
            customDimension.put(40, rentalAgreementNumber);
            if (location != null) {
                customDimension.put(12, location);
            }
            if (mvaNumber != null) {
                customDimension.put(65, mvaNumber);
            }
            String gaLabel = label != null ? label : rentalAgreementNumber;
            if (responseInfo != null) {
                customDimension.put(29, String.valueOf(responseInfo.getErrorCode()));
                customDimension.put(49, responseInfo.getErrorMessage());
            }
            GATracker.getInstance().trackEvent("General", event, gaLabel,
                    1L, customDimension);
        }
    }

    /**
     * Builds a fixed 22705 error only for the off-lot analytics event; it is never shown to the
     * user.
     */
    private ResponseInfo getResponseInfo() {
        ResponseInfo responseInfo = new ResponseInfo();
        responseInfo.setErrorCode(22705);
        responseInfo.setErrorMessage("We cannot verify your location at the time.Please try again ");
        return responseInfo;
    }

    /**
     * Shows the panel only when a payment type exists and the message chosen for it is non-empty.
     */
    private void setCreditCardData() {
        boolean show = false;
        if (mRentalData != null && mRentalData.getRentalOptions() != null && mRentalData.getRentalOptions().getPaymentType() != null) {
            mModifyCardBtnContainer.setVisibility(View.VISIBLE);
            String msg = null;
            show = true;
            switch (mRentalData.getRentalOptions().getPaymentType()) {
                case "CENTRAL_BILL_PAYMENT":
                case "DIRECT_BILL_PAYMENT":
                    // With no split cards the plain direct-bill text is used; with exactly two,
                    // the text names the card at index 1. One card, or three or more, leave msg
                    // null and hide the panel.
                    if (mRentalData.getSplitBillOptions() == null || AppUtil.isEmpty(mRentalData.getSplitBillOptions().getCardDetails())) {
                        msg = mHomeActivity.getString(R.string.txt_billing_method_direct_bill);
                    } else if (mRentalData.getSplitBillOptions().getCardDetails().size() == 2) {
                        String cardNumber = mRentalData.getSplitBillOptions().getCardDetails().get(1).getCardNumber();
                        msg = String.format(mHomeActivity.getString(R.string.txt_billing_method_direct_bill_secondary),
                                cardNumber);
                    }
                    break;
                case "PREPAY_PAYMENT":
                    msg = mHomeActivity.getString(R.string.txt_billing_method_pre_pay);
                    // INVISIBLE hides the modify button for prepaid rentals but keeps its space in
                    // the layout.
                    mModifyCardBtnContainer.setVisibility(View.INVISIBLE);
                    break;
                default:
                    msg = getCCRentalMessage();
                    break;
            }
            if (msg != null && !TextUtils.isEmpty(msg)) {
                mTVCardMsg.setText(msg);
            } else {
                show = false;
            }
        }
        mCardContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns "" when there are split cards but not exactly two, or when one of the two numbers is
     * empty, and setCreditCardData then hides the panel.
     */
    private String getCCRentalMessage() {
        String msg = "";
        if (mRentalData.getSplitBillOptions() == null || AppUtil.isEmpty(mRentalData.getSplitBillOptions().getCardDetails())) {
            msg = String.format(mHomeActivity.getString(R.string.txt_credit_card_rental_message),
                    mRentalData.getCardDetails() != null ? mRentalData.getCardDetails().getCcNumber() : "");
        } else if (mRentalData.getSplitBillOptions().getCardDetails().size() == 2) {
            String card1 = mRentalData.getSplitBillOptions().getCardDetails().get(0).getCardNumber();
            String card2 = mRentalData.getSplitBillOptions().getCardDetails().get(1).getCardNumber();
            if (!TextUtils.isEmpty(card1) && !TextUtils.isEmpty(card2)) {
                // For example, with a valid first card number only its last four digits are shown,
                // while the second number is passed through as stored.
                msg = String.format(mHomeActivity.getString(R.string.txt_credit_cards_rental_message),
                        CardUtil.isValidCardNumber(card1) ? CardUtil.getLast4(card1) : card1,
                        card2);
            }
        }
        return msg;
    }

    /**
     * Does nothing unless the Intent carries a non-empty CREDIT_CARD_NUMBER.
     */
    public void setCreditCardNumber(Intent intent) {
        if (intent != null && intent.hasExtra("CREDIT_CARD_NUMBER")) {
            String cardNumber = intent.getStringExtra("CREDIT_CARD_NUMBER");
            CardDetails cardDetails = intent.getParcelableExtra("CREDIT_CARD_DETAILS");
            if (!TextUtils.isEmpty(cardNumber)) {
                if (mRentalData != null) {
                    if (mRentalData.getCardDetails() != null) {
                        mRentalData.getCardDetails().setCcNumber(cardNumber);
                    }
                    if (cardDetails != null) {
                        // Returned card details without a number take the number from the separate
                        // extra.
                        if (TextUtils.isEmpty(cardDetails.getCcNumber())) {
                            cardDetails.setCcNumber(cardNumber);
                        }
                        mRentalData.setCardDetails(cardDetails);
                        // The new card becomes the first split entry and the entry at index 1 is
                        // carried over when the list holds one.
                        if (mRentalData.getSplitBillOptions() != null && !AppUtil.isEmpty(mRentalData.getSplitBillOptions().getCardDetails())) {
                            List<CardDetails> cardDetailsList = new ArrayList<>();
                            cardDetailsList.add(cardDetails);
                            if (mRentalData.getSplitBillOptions().getCardDetails().size() > 1) {
                                cardDetailsList.add(mRentalData.getSplitBillOptions().getCardDetails().get(1));
                            }
                            mRentalData.getSplitBillOptions().setCardDetails(cardDetailsList);
                        }
                    }
                    if (mRentalData.getRentalOptions() != null) {
                        // Switching to DEFAULT_PAYMENT sends the redraw into getCCRentalMessage;
                        // for example, split cards [A, B] replaced with C become [C, B] and show
                        // C's last four digits with B.
                        mRentalData.getRentalOptions().setPaymentType("DEFAULT_PAYMENT");
                    }
                }
                // Publishes the edited rental through RetrieveCurrentRentalsResponse before the
                // panel is redrawn.
                RetrieveCurrentRentalsResponse.setRentalData(mRentalData);
                setCreditCardData();
            }
        }
    }

    /**
     * The progress bar is shown and hidden within the same call, and the status always shows
     * ic_icon_right; taps on the row and on the info icon both go to onClick.
     */
    private void initWalkUpRentalView(View view) {
        ProgressBar progressBar = (ProgressBar) findView(view, R.id.loading_progress);
        progressBar.setVisibility(View.VISIBLE);
        //Walk-up rental: this UI part is hard coded.
        View phoneConnectedToVehicle = findView(view, R.id.ll_view_phone_connected_to_vehicle);
        phoneConnectedToVehicle.setOnClickListener(this);
        phoneConnectedToVehicle.setVisibility(View.VISIBLE);
        CustomTextView tvPhoneConnectedToVehicle = (CustomTextView) findView(view, R.id.tv_phone_connected_to_vehicle);
        tvPhoneConnectedToVehicle.setText(mHomeActivity.getString(R.string.txt_msg_phone_connected_to_vehicle));
        ImageView ivPhoneConnectedToVehicleStatus = (ImageView) findView(view, R.id.iv_phone_connected_to_vehicle_status);
        ivPhoneConnectedToVehicleStatus.setImageResource(R.drawable.ic_icon_right);
        ImageView ivPhoneConnectedToVehicleInfo = (ImageView) findView(view, R.id.iv_phone_connected_to_vehicle_info);
        ivPhoneConnectedToVehicleInfo.setOnClickListener(this);
        progressBar.setVisibility(View.GONE);
        ivPhoneConnectedToVehicleStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void reportDamageOnClick() {
        trackWalkUpRentalGA(GAConstants.ACTION_DATA_KEY_LESS_CALL_REPORT_DAMAGE,false);
    }

    /**
     * Dimension 65 holds the MVA when present, 28 the formatted vehicle name (possibly null), 6
     * the pick-up code, and 111 holds "NA" only when isGaLabel is true; the label is the agreement
     * number or "".
     */
    private void trackWalkUpRentalGA(String action,boolean isGaLabel){
        if (mRentalData != null && mRentalData.getDetails() != null) {
            String rentalAgreementNumber = "";
            if (!TextUtils.isEmpty(mRentalData.getDetails().getRentalAgreementNumber())) {
                rentalAgreementNumber = mRentalData.getDetails().getRentalAgreementNumber();
            }
            SparseArray<String> customDimension = new SparseArray<>();
            String mvaNumber = getMVANumber();
            if (mvaNumber != null) {
                customDimension.put(65, mvaNumber);
            }
            Vehicle vehicle = mRentalData.getVehicle();
            customDimension.put(28, vehicle != null && vehicle.getBasicDetails() != null ? AppUtil.getGAFormattedString(vehicle.getBasicDetails().getName()) : null);
            if (mRentalData.getPickupLocation() != null) {
                customDimension.put(6, mRentalData.getPickupLocation().getCode());
            }
            if (isGaLabel) {
                customDimension.put(111, "NA");
            }
            GATracker.getInstance().trackEvent("Avis Now Events", action, rentalAgreementNumber,
                    1L, customDimension);
        }
    }

    /**
     * Four fixed entries that do not depend on mRentalData, none built with true as the last
     * argument.
     */
    private List<RememberData> getWalkUpRentalList(){
        List<RememberData> rememberList = new ArrayList<>();
        RememberData phoneData = new RememberData(R.drawable.ic_icon_delete, mHomeActivity.getResources().getString(R.string.txt_msg_delete_your_phone), false);
        rememberList.add(phoneData);
        RememberData belongingsData = new RememberData(R.drawable.ic_luggage_red, mHomeActivity.getResources().getString(R.string.txt_msg_belongings), false);
        rememberList.add(belongingsData);
        RememberData reportDamageData = new RememberData(R.drawable.ic_icon_report_damate, mHomeActivity.getResources().getString(R.string.txt_msg_call_avis_for_damage), false);
        rememberList.add(reportDamageData);
        RememberData bluetoothData = new RememberData(R.drawable.ic_info_new, mHomeActivity.getResources().getString(R.string.txt_msg_be_prepared), false);
        rememberList.add(bluetoothData);
        return rememberList;
    }

    /**
     * Expects mRentalData, its details, its rental options and its payment type to be non-null.
     * DIRECT_BILL_PAYMENT maps to "Direct Billing", CENTRAL_BILL_PAYMENT to "Central Billing", and
     * every other type to "Pay Later" in dimension 84.
     */
    private void trackModifyCreditCardGA() {
        SparseArray<String> map = new SparseArray<>();
        String rentalAgreementNumber = mRentalData.getDetails().getRentalAgreementNumber();
        map.put(40, rentalAgreementNumber);
        map.put(1, AppUtil.getMembershipId());
        if (mRentalData.getPickupLocation() != null) {
            map.put(6, mRentalData.getPickupLocation().getCode());
        }
        String paymentType = mRentalData.getRentalOptions().getPaymentType().equalsIgnoreCase("DIRECT_BILL_PAYMENT") ? "Direct Billing" :
                mRentalData.getRentalOptions().getPaymentType().equalsIgnoreCase("CENTRAL_BILL_PAYMENT") ? "Central Billing" : "Pay Later";
        map.put(84, paymentType);
        GATracker.getInstance().trackEvent("Avis Now Events", "Data_Onrent_ModifyReturnPayment_Consider", rentalAgreementNumber, 1L, map);
    }
}
