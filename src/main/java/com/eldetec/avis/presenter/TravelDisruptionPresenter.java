/*
 * Drives the travel-disruption screen opened from a notification. It reads a NotificationData from
 * the fragment bundle and fills the title, subtitle, disclaimer and button texts according to the
 * disruption type. Button clicks become chains of service calls. Every response returns through
 * onSuccessResponse or onErrorResponse and is routed by its runtime class to a handler, which
 * either starts the next request or hands off to the view. Shared boolean flags record which flow
 * is running, and the two cached LocationDetails let a later click skip lookups already done.
 * Location lookups always ask for the pick-up code before the drop-off code.
 */
package com.eldetec.avis.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldetec.avis.notification.NotificationData;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.requests.CancelRentalRequest;
import com.eldetec.main.models.requests.CancelRentalRequestData;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.RetrieveReservationRequest;
import com.eldetec.main.models.responses.CancelRentalResponse;
import com.eldetec.main.models.responses.CancelReservationResponse;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.locations.LocationSearchResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.CancelRentalService;
import com.eldetec.main.network.services.LocationSearchService;
import com.eldetec.main.network.services.RentalDetailService;
import com.eldetec.main.network.services.RetrieveReservationService;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.interfaces.ITravelDisruptionView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.LocationData;
import com.lorviren.androidapp.R;

public class TravelDisruptionPresenter extends BaseFragmentPresenter
        implements View.OnClickListener, IRequestListener {

    /**
     * View callbacks for navigation and progress; this is the same object as the base view, cast
     * once in the constructor.
     */
    private ITravelDisruptionView mTravelDisruptionView;
    private TextView mTxtTitle, mTxtSubTitle, mTxtSecondaryBtnLink, mTxtDisclaimer;
    private Button mBtnPrimaryBtn;

    /**
     * Flow flags read by the response handlers. isPickUpLocationServiceCall tells whether the
     * pending location search is for the pick-up code. isModifyReservationServiceCall chooses
     * modify over cancel after a reservation is retrieved. isModifyRentalServiceCall chooses
     * modify over cancel after rental details arrive.
     */
    private boolean isPickUpLocationServiceCall, isModifyReservationServiceCall, isModifyRentalServiceCall;
    /**
     * Cached lookup results; once set they persist for the presenter's lifetime, so a repeated
     * click skips the searches.
     */
    private LocationDetails mPickUpLocationDetails, mDropOffLocationDetails;
    private NotificationData notificationData;
    private HomeActivity mHomeActivity;

    public TravelDisruptionPresenter(final IBaseView iBaseView) {
        super(iBaseView);
        mTravelDisruptionView = (ITravelDisruptionView) iBaseView;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View parentView) {
        super.onCreate(activity, bundle, parentView);
        // The bundle itself must be non-null here, but the payload under "NOTIFICATION_DATA" may
        // be absent.
        notificationData = (NotificationData) bundle.getParcelable("NOTIFICATION_DATA");
        mHomeActivity = (HomeActivity) activity;
        // Without a payload or title there is nothing to show, so the screen falls back to home
        // and no views or listeners are bound.
        if (notificationData != null && notificationData.getTitle() != null) {
            initView(parentView);
            setNotificationData();
            setListener();
        }else {
            mTravelDisruptionView.loadHomeScreen();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the toolbar is shown with home-back mode off, even after
        // returning from another screen.
        mHomeActivity.showView(R.id.rl_tool_bar);
        mHomeActivity.showToolbar();
        mHomeActivity.isHomeBack(false);
    }

    private void initView(View parentView) {
        mTxtTitle = (TextView) findView(parentView, R.id.txt_title);
        mTxtSubTitle = (TextView) findView(parentView, R.id.txt_sub_title);
        mBtnPrimaryBtn = (Button) findView(parentView, R.id.btn_primary);
        mTxtSecondaryBtnLink = (TextView) findView(parentView, R.id.btn_secondary);
        mTxtDisclaimer = (TextView) findView(parentView, R.id.txt_disclaimer_msg);
    }

    private void setListener() {
        mBtnPrimaryBtn.setOnClickListener(this);
        mTxtSecondaryBtnLink.setOnClickListener(this);
    }

    private void setNotificationData() {
        String title;
        String subTitle;
        String disclaimer;
        String toolbarTitle;
        // For example, flight name "XY" and number "12" give "XY #12"; the delayed, cancelled and
        // diverted titles use this string.
        String flightNumber = notificationData.getFlightName() + " #" + notificationData.getFlightNumber();
        // Congestion is checked first and is the only type that ignores the one-way and converted
        // state: it always offers changing rental details and hides the secondary link.
        if (notificationData.getTitle().equalsIgnoreCase("AIRPORT CONGESTED")) {
            toolbarTitle = mHomeActivity.getString(R.string.txt_airport_congested_toolbar_title);
            title = mHomeActivity.getString(R.string.txt_congested_title);
            subTitle = mHomeActivity.getString(R.string.txt_congested_sub_title);
            disclaimer = mHomeActivity.getString(R.string.txt_rental_disclaimer_msg);
            mBtnPrimaryBtn.setText(mHomeActivity.getString(R.string.txt_change_rental_details));
            mTxtSecondaryBtnLink.setVisibility(View.GONE);
        } else {
            // For the three flight types, the rental or reservation wording follows
            // isConvertedToRental.
            disclaimer = notificationData.isConvertedToRental() ? mHomeActivity.getString(R.string.txt_rental_disclaimer_msg) :
                    mHomeActivity.getString(R.string.txt_reservation_disclaimer_msg);
            subTitle = getSubTitleText();

            if (notificationData.getTitle().equalsIgnoreCase("Flight Delayed")) {
                toolbarTitle = mHomeActivity.getString(R.string.txt_flight_delayed_toolbar_title);
                title = mHomeActivity.getString(R.string.txt_delayed_title,
                        flightNumber, notificationData.getNewDropOffLocationCode(),
                        notificationData.getDelayedHours(), notificationData.getDelayedMinutes());

            } else if (notificationData.getTitle().equalsIgnoreCase("Flight Cancelled")) {
                toolbarTitle = mHomeActivity.getString(R.string.txt_flight_cancelled_toolbar_title);
                title = mHomeActivity.getString(R.string.txt_cancelled_title, flightNumber,
                        notificationData.getNewDropOffLocationCode());
            } else if (notificationData.getTitle().equalsIgnoreCase("Flight Diverted")) {
                toolbarTitle = mHomeActivity.getString(R.string.txt_flight_diverted_toolbar_title);
                title = mHomeActivity.getString(R.string.txt_diverted_title, flightNumber,
                        notificationData.getNewDropOffLocationCode(), notificationData.getNewPickUpLocationCode());
            } else {
                // An unknown title is logged and the method returns before any text is set, so the
                // layout keeps its default texts and toolbar title.
                LogUtil.d("TAG TravelDisruptionPresenter", "Travel Disruption Type Not Received ");
                return;
            }
            // Only flight disruption types reach this call; the congested branch set its own
            // button text above.
            setButtonText();
        }
        mHomeActivity.setToolbarTitle(toolbarTitle);
        mTxtTitle.setText(title);
        mTxtSubTitle.setText(subTitle);
        mTxtDisclaimer.setText(disclaimer);
    }

    private String getSubTitleText() {
        // One-way takes precedence over converted-to-rental, so a converted one-way notification
        // still gets the one-way subtitle.
        return notificationData.isOneWay() ? mHomeActivity.getString(R.string.txt_disruption_one_way) :
                notificationData.isConvertedToRental() ? mHomeActivity.getString(R.string.txt_disruption_cancel_rental) :
                        mHomeActivity.getString(R.string.txt_disruption_cancel_reservation);
    }

    @Override
    public void onClick(View v) {
        // Both buttons show progress first, passing this presenter; each response handler later
        // dismisses it.
        switch (v.getId()) {
            case R.id.btn_primary:
                mTravelDisruptionView.showProgress(true, this);
                onPrimaryButtonClick();
                break;
            case R.id.btn_secondary:
                mTravelDisruptionView.showProgress(true, this);
                onCancelButtonClick();
                break;
        }
    }

    /**
     * method to set button texts depending on notification data
     */
    public void setButtonText() {
        // The labels depend on whether the booking became a rental: book one-way versus modify
        // reservation, and cancel rental versus cancel reservation.
        final String modify = notificationData.isConvertedToRental() ? mHomeActivity.getString(R.string.txt_book_one_way) :
                mHomeActivity.getString(R.string.txt_modify_reservation);
        final String cancel = notificationData.isConvertedToRental() ? mHomeActivity.getString(R.string.txt_btn_cancel_rental) :
                mHomeActivity.getString(R.string.txt_btn_cancel_res);

        // One-way offers both actions. Otherwise only cancel is offered, placed on the primary
        // button, and the secondary link is hidden.
        if (notificationData.isOneWay()) {
            mBtnPrimaryBtn.setText(modify);
            mTxtSecondaryBtnLink.setText(cancel);
        } else {
            mBtnPrimaryBtn.setText(cancel);
            mTxtSecondaryBtnLink.setVisibility(View.GONE);
        }

    }


    /**
     * method to handle primary button click
     */
    public void onPrimaryButtonClick() {
        // This mirrors the labels set in setNotificationData. Congested leads to modify rental, a
        // one-way rental to book one-way, and a one-way reservation to modify reservation.
        // Anything else cancels, matching the primary button that shows cancel.
        if (notificationData.getTitle() != null && notificationData.getTitle().equalsIgnoreCase("AIRPORT CONGESTED")) {
            isModifyRentalServiceCall = true;
            modifyRental();
        } else if (notificationData.isOneWay()) {
            if (notificationData.isConvertedToRental()) {
                bookOneWay();
            } else {
                isModifyReservationServiceCall = true;
                modifyReservation();
            }
        } else {
            onCancelButtonClick();
        }
    }

    /**
     * method to handle secondary button click
     */
    private void onCancelButtonClick() {
        // Converted-to-rental decides whether the rental or the reservation cancellation path is
        // used.
        if (notificationData.isConvertedToRental()) {
            cancelRental();
        } else {
            cancelReservation();
        }
    }

    /**
     * method to cancel existing reservation
     */
    private void cancelReservation() {
        // Clearing the flag makes handleReservationResponse take the cancel path even if an
        // earlier modify attempt set it.
        isModifyReservationServiceCall = false;
        retrieveReservation();
    }

    private void getRentalDetails() {
        if (notificationData != null) {
            // The RA number is the prefix followed by the number, so "AB" and "123" give "AB123";
            // the response goes to handleRentalDetailResponse.
            final String raNumber = notificationData.getRaPrefix() + notificationData.getRaNum();
            startRequest(new RentalDetailService(this, raNumber, null));
        }
    }

    /**
     * method to retrieve existing reservation details
     */
    private void retrieveReservation() {
        // Retrieves the reservation by confirmation number and last name; what happens to the
        // result depends on isModifyReservationServiceCall.
        final ReservationDetails reservationDetails = new ReservationDetails();
        reservationDetails.setConfirmationNumber(notificationData.getConfirmationNumber());
        final RetrieveReservationRequest retrieveReservationRequest = new RetrieveReservationRequest(reservationDetails);
        startRequest(new RetrieveReservationService(notificationData.getLastName(),
                retrieveReservationRequest, this, false));
    }

    private void bookOneWay() {
        // The flag is reset first so a stale value from an earlier lookup cannot misroute the next
        // location response.
        isPickUpLocationServiceCall = false;
        // Pick-up is looked up first and its handler then requests the drop-off code, so one click
        // can issue two searches before the reservation screen opens.
        if (mPickUpLocationDetails == null) {
            isPickUpLocationServiceCall = true;
            callLocationDetailsService(notificationData.getNewPickUpLocationCode());
        } else if (mDropOffLocationDetails == null) {
            callLocationDetailsService(notificationData.getNewDropOffLocationCode());
        } else {
            // When both locations are cached from an earlier click, no request is made, so
            // progress is dismissed here instead of by a response.
            mTravelDisruptionView.dismissProgress();
            mTravelDisruptionView.loadReservationScreen(mPickUpLocationDetails, mDropOffLocationDetails);
        }
    }

    private void modifyRental() {
        getRentalDetails();
    }

    /**
     * method to modify existing reservation with the new locations
     */
    private void modifyReservation() {
        // Uses the same two-step lookup as bookOneWay. Once both locations are cached it goes
        // straight to retrieving the reservation, and that handler attaches the new locations.
        isPickUpLocationServiceCall = false;
        if (mPickUpLocationDetails == null) {
            isPickUpLocationServiceCall = true;
            callLocationDetailsService(notificationData.getNewPickUpLocationCode());
        } else if (mDropOffLocationDetails == null) {
            callLocationDetailsService(notificationData.getNewDropOffLocationCode());
        } else {
            retrieveReservation();
        }
    }

    /**
     * method to cancel existing rental
     */
    private void cancelRental() {
        getRentalDetails();
    }

    @Override
    public void onSuccessResponse(Object response) {
        // Progress is dismissed on every success, even when a handler then starts a follow-up
        // request.
        mTravelDisruptionView.dismissProgress();
        if (response != null) {
            // Responses are routed by class; unmatched types are ignored.
            if (response instanceof RetrieveReservationResponse) {
                handleReservationResponse(response);
            } else if (response instanceof CancelReservationResponse) {
                mTravelDisruptionView.loadHomeScreen();
            } else if (response instanceof RentalDetailsResponse) {
                handleRentalDetailResponse(response);
            } else if (response instanceof CancelRentalResponse) {
                // A successful rental cancellation shows a dialog whose OK clears cached data and
                // returns home.
                showDialog(R.string.txt_cancel_rental_successful_title,
                        R.string.txt_cancel_confirmation_msg);
            } else if (response instanceof LocationSearchResponse) {
                handleLocationSearchResponse(response);
            }
        }
    }

    /**
     * method to handle location details received for the pick-up and drop-off location codes
     *
     * @param response location search response
     */
    private void handleLocationSearchResponse(Object response) {
        final LocationDetails locationDetails = ((LocationSearchResponse) response).getLocationDetails();
        // Both sequential searches arrive as LocationSearchResponse, so this flag tells them
        // apart. It is cleared before the drop-off search starts so that response lands in the
        // else branch.
        if (isPickUpLocationServiceCall) {
            mPickUpLocationDetails = locationDetails;
            isPickUpLocationServiceCall = false;
            if (notificationData != null) {
                callLocationDetailsService(notificationData.getNewDropOffLocationCode());
            }
        } else {
            mDropOffLocationDetails = locationDetails;
            // The flow continues only when both lookups produced details; a null result stops it
            // with progress already dismissed.
            if (mPickUpLocationDetails != null && locationDetails != null) {
                // After the locations, modify-reservation still needs the reservation itself,
                // while book-one-way opens the reservation screen directly.
                if (isModifyReservationServiceCall) {
                    retrieveReservation();
                } else {
                    mTravelDisruptionView.loadReservationScreen(mPickUpLocationDetails, locationDetails);
                }
            }
        }
    }

    private void handleRentalDetailResponse(Object response) {
        final RentalDetailsResponse rentalDetailsResponse = (RentalDetailsResponse) response;
        final RentalData rentalData = rentalDetailsResponse.getRentalData();
        if (rentalData != null) {
            // The modify flow clears any changed return date, time and location and the selection
            // flags, then passes the rental on marked as coming from travel disruption. Otherwise
            // the fetched rental is cancelled.
            if (isModifyRentalServiceCall) {
                final Bundle bundle = new Bundle();
                rentalData.getDetails().setChangedReturnDateTime(null);
                rentalData.setChangedReturnLocation(null);
                rentalData.setLocationSelected(false);
                rentalData.setDateSelected(false);
                rentalData.setTimeSelected(false);
                bundle.putParcelable("rentalData", rentalData);
                bundle.putBoolean("isFromTravelDisruption", true);
                mTravelDisruptionView.onModifyRental(bundle);
            } else {
                callCancelRentalService(rentalDetailsResponse.getRentalData());
            }

        }

    }

    private void handleReservationResponse(Object response) {
        final RetrieveReservationResponse retrieveResponse = (RetrieveReservationResponse) response;
        final ReservationResponseDetails reservationDetails = retrieveResponse.getReservationDetails();
        if (reservationDetails != null) {
            // Modify needs both cached locations, which replace the reservation's pick-up and
            // return locations; if either is missing, nothing happens. Without the flag, the
            // reservation goes to the view's cancel flow.
            if (isModifyReservationServiceCall) {
                if (mPickUpLocationDetails != null && mDropOffLocationDetails != null) {
                    reservationDetails.setPickupLocation(mPickUpLocationDetails);
                    reservationDetails.setReturnLocation(mDropOffLocationDetails);
                    mTravelDisruptionView.onModifyReservation(reservationDetails);
                }
            } else {
                mTravelDisruptionView.onCancelReservation(reservationDetails);
            }
        }
    }

    /**
     * callback method to handle error response from API
     *
     * @param errorResponse error response
     */
    @Override
    public void onErrorResponse(Object errorResponse) {
        mTravelDisruptionView.dismissProgress();
        if (errorResponse != null) {
            // The error object is cast to ResponseInfo, and its service name chooses the handling.
            final ResponseInfo error = (ResponseInfo) errorResponse;
            // Only cancel-rental failures get the dedicated dialog; other errors use the base
            // presenter's handling.
            if (!TextUtils.isEmpty(error.getServiceName()) && error.getServiceName().equalsIgnoreCase(CancelRentalService.class.getSimpleName())) {
                showDialog(R.string.txt_cancel_rental_unsuccessful_title,
                        R.string.txt_cancel_confirmation_msg);
            } else {
                super.onErrorResponse(errorResponse);
            }
        }
    }

    @Override
    public void onCancelRequest() {
        // Delegates cancellation of the running request to the base presenter's cancelRequest.
        cancelRequest();
    }

    /**
     * method to cancel existing rental, called only after
     * fetching rental details using rental agreement number
     *
     * @param rentalData response of rental details API
     */
    private void callCancelRentalService(final RentalData rentalData) {
        if (rentalData != null) {
            // The name comes from locally stored personal details, falling back to empty strings
            // when none are stored.
            final PersonalDetails personalDetails = DBManager.getInstance(mHomeActivity).getPersonalDetails();
            final CancelRentalRequestData cancelRentalRequestData = new CancelRentalRequestData();
            cancelRentalRequestData.setMva(rentalData.getVehicle().getBasicDetails().getMvaNumber());
            cancelRentalRequestData.setFirstName(personalDetails != null ? personalDetails.getFirstName() : "");
            cancelRentalRequestData.setLastName(personalDetails != null ? personalDetails.getLastName() : "");
            // The agreement number is prefix plus number when details and a prefix exist, the
            // number alone when the prefix is null, and an empty string without details. For
            // example, a null prefix with number "123" gives "123".
            cancelRentalRequestData.setRentalAgreementNumber((rentalData.getDetails() != null && rentalData.getDetails().getRentalAgreementPrefix() != null) ?
                    rentalData.getDetails().getRentalAgreementPrefix() + rentalData.getDetails().getRentalAgreementNumber() : ((rentalData.getDetails() != null) ?
                    rentalData.getDetails().getRentalAgreementNumber() : ""));
            cancelRentalRequestData.setConfirmationNumber((rentalData.getDetails() != null) ? rentalData.getDetails().getConfirmationNumber() : "");
            cancelRentalRequestData.setPickupLocationCode((rentalData.getPickupLocation() != null) ? rentalData.getPickupLocation().getCode() : "");
            cancelRentalRequestData.setPickUpDateString((rentalData.getDetails() != null) ? rentalData.getDetails().getPickupDateTime() : "");
            final CancelRentalRequest cancelRentalRequest = new CancelRentalRequest(cancelRentalRequestData);
            final CancelRentalService cancelRentalService = new CancelRentalService(cancelRentalRequest, this);
            startRequest(cancelRentalService);
        }
    }

    /**
     * Method to retrieve location details of specific pick-up/drop-off location
     *
     * @param locationCode -returnLocationCode/pickupLocationCode
     */
    private void callLocationDetailsService(final String locationCode) {
        final LocationData locationData = new LocationData();
        locationData.setCode(locationCode);
        // Each lookup searches by one location code; the result returns through onSuccessResponse
        // to handleLocationSearchResponse.
        startRequest(new LocationSearchService(locationData, 0, this));
    }

    private void showDialog(final int titleResID, final int messageServiceFail) {
        final DialogData dialogData = new DialogData();
        // The dialog is not cancelable, so the user must press OK, which is the path that clears
        // cached responses and leaves the screen.
        dialogData.setCancelable(false);
        dialogData.setTitle(mHomeActivity.getString(titleResID));
        dialogData.setMessage(mHomeActivity.getString(messageServiceFail));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                // Static caches of reservation and rentals data are cleared before the home screen
                // is loaded.
                RetrieveReservationResponse.setRetrieveReservationResponse(null);
                RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(null);
                RetrieveCurrentRentalsResponse.setRentalData(null);
                mTravelDisruptionView.loadHomeScreen();
            }
        });
        UIUtil.showAlertDialog(mHomeActivity, dialogData);
    }


}
