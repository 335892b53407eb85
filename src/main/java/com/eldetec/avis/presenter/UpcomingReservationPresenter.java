/*
 * Drives the upcoming-reservations screen inside the home activity: it shows a cached or freshly
 * fetched reservation list and turns list actions (view details, modify, pick up early, add to
 * calendar, sign in or sign up) into service requests and navigation. Reservation, options and
 * ready-line requests report back through the shared onSuccessResponse, onErrorResponse and
 * onFailureResponse callbacks. The flags isRListService, isRSingleService and isModify decide
 * which flow a RetrieveReservationResponse belongs to. onCreate must run before the other methods,
 * because it sets the activity and the views they use. Ready-line results lead to a
 * vehicle-selection screen or, when a rental already exists, to the car screen.
 */
package com.eldetec.avis.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.adapters.UpcomingRentalAdapter;
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.avis.views.fragments.ReadyLineFragment;
import com.eldetec.avis.views.fragments.UpcomingReservationFragment;
import com.eldetec.main.analytics.FireBaseConstants;
import com.eldetec.main.analytics.FireBaseTracker;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.ModifyReservationHelper;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.requests.ReadyLineRequest;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.RetrieveReservationRequest;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ProfileRulesResponse;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.ProfileRulesService;
import com.eldetec.main.network.services.ReadyLineService;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.network.services.RetrieveReservationService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.PermissionUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.CustomAlertDialog;
import com.eldetec.main.views.interfaces.IUpcomingReservationView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.lorviren.androidapp.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter and listener at once: it is the request listener for its own service calls, the
 * pull-to-refresh listener, the listener for the sign-in/sign-up or reserve button pair, and the
 * click listener for the search card.
 */
public class UpcomingReservationPresenter extends BaseFragmentPresenter implements IRequestListener, SwipeRefreshLayout.OnRefreshListener, CompoundButtonView.ICompoundButtonListener, View.OnClickListener {

    private final IUpcomingReservationView mUpcomingReservationView;
    /**
     * Reservation the user last acted on from the list; the ready-line response, the details
     * response and the analytics helpers all read it, so it must be set before those run.
     */
    private ReservationResponseDetails mReservationResponseDetails;
    private RecyclerView mRvUpcomingResList;
    /**
     * Fixed at construction; when false, onCreate neither draws the list nor fetches it.
     */
    private final boolean isFragmentVisible;
    /**
     * True while a list fetch is pending; tells handleRetrieveReservationResponse and the error
     * paths that the response belongs to the list.
     */
    private boolean isRListService;
    /**
     * True while a single-reservation fetch is pending; it blocks further view or modify taps
     * until a response, error, failure or cancel clears it.
     */
    private boolean isRSingleService;
    private RelativeLayout mRLManageRental;
    /**
     * Holds whichever RetrieveReservationResponse arrived last, whether a list or a single
     * reservation, and starts as the statically cached list.
     */
    private RetrieveReservationResponse retrieveReservationResponse;
    private HomeActivity mHomeActivity;
    private RentalData mRentalData;
    /**
     * Set only alongside a single-reservation fetch; routes that response into the modify flow
     * instead of the details screen.
     */
    private boolean isModify;
    /**
     * Built with this presenter so the options request it creates reports back to
     * onSuccessResponse and onErrorResponse here.
     */
    private final ModifyReservationHelper helperModel;
    /**
     * Rental detail built by callReadyLineService and handed on to the choice ready-line screen.
     */
    private CarRentalDetail readyLinServiceRequest;
    /**
     * Reservation waiting for the calendar permission result; openCalendarApp uses it afterwards.
     */
    private ReservationResponseDetails mResponseDetailsForPermission;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Card details attached to the next ready-line request only; callReadyLineService clears it
     * after sending.
     */
    private CardDetails mCardDetailsEP;
    /**
     * User position saved only for choice-location ready-line requests, later reported to
     * analytics.
     */
    private LatLng mUserLatLng = null;
    /**
     * Last ready-line response; putCustomDimensions reads its vehicle count even when tracking an
     * error.
     */
    private ReadyLineResponseInfo mReadyLineResponse;
    /**
     * When true, the next reservation response that reports the IMS system as down shows a
     * one-time notice.
     */
    private boolean showMaintanenceDialog;

    /**
     * Instantiates a new Upcoming reservation presenter.
     *
     * @param view             the view
     * @param fragmentVisible1 the fragment visible 1
     */
    public UpcomingReservationPresenter(final IUpcomingReservationView view, boolean fragmentVisible1) {
        // Only an authenticated or recognized user takes the global first-time flag, which is
        // reset at once so the notice is armed for a single presenter.
        super(view);
        mUpcomingReservationView = view;
        isFragmentVisible = fragmentVisible1;
        helperModel = new ModifyReservationHelper(this);
    	if(AppUtil.isUserAuthOrRecognized()){
			showMaintanenceDialog = AppConstants.KEY_IS_FIRST_TIME_RENTAL;
			AppConstants.KEY_IS_FIRST_TIME_RENTAL = false;
		}
    }

    @Override
    public void onCreate(BaseActivity mHomeActivity, Bundle savedInstanceState, View inflatedView) {
        super.onCreate(mHomeActivity, savedInstanceState, inflatedView);
        // Throws ClassCastException unless the host is a HomeActivity; every later method relies
        // on this reference.
        this.mHomeActivity = (HomeActivity) mHomeActivity;
        this.mHomeActivity.configureToolbar(ContextCompat.getDrawable(this.mHomeActivity, R.drawable.ic_search_gry));
	    this.mHomeActivity.setFragmentName(UpcomingReservationFragment.class.getSimpleName());

        // Starts from statically cached responses so the list can be drawn before any network
        // call.
        retrieveReservationResponse = RetrieveReservationResponse.getRetrieveReservationResponse();
        mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
        // Must precede loadUpcomingResList, which uses the views found here.
        initViews(inflatedView);
        if (isFragmentVisible) {
            loadUpcomingResList();
            // One-shot global request to refresh the list; cleared right away so the next creation
            // does not fetch again.
            if (BoolUtils.isCallUpcomingReservationService()) {
                callRetrieveReservationListService(false, false);
                BoolUtils.setCallUpcomingReservationService(false);
            }
        }

	    // Each launch-intent branch clears its own extra after acting, so recreating the fragment
	    // does not repeat the navigation.
	    if(this.mHomeActivity.getIntent() != null) {
		    if(this.mHomeActivity.getIntent().getBooleanExtra("showSearchReservation", false) && this.mHomeActivity.getIntent().getIntExtra("tab", 0) == 2){
			    this.mHomeActivity.getIntent().putExtra("showSearchReservation", false);
			    this.mHomeActivity.loadSearchReservation();
		    } else if(this.mHomeActivity.getIntent().getExtras() != null && this.mHomeActivity.getIntent().getExtras().getBoolean("showReadyLine") && RetrieveReservationResponse.getSelectedReservationDetails() != null){

	            callReadyLineService(RetrieveReservationResponse.getSelectedReservationDetails(), mUpcomingReservationView.getLatLng());
	            this.mHomeActivity.getIntent().putExtra("showReadyLine", false);
	        }else if(this.mHomeActivity.getIntent().getExtras() != null && this.mHomeActivity.getIntent().getExtras().getBoolean("thirdParty")){
			    if(!AppUtil.isUserAuthenticated()){
	                this.mHomeActivity.loadSearchReservation(this.mHomeActivity.getIntent().getExtras());
	            }
	            this.mHomeActivity.setIntent(null);
	        }
	    }
    }

	/**
	 * Finds the screen's views and sets them up by sign-in state: anonymous users get no
	 * pull-to-refresh and two buttons (sign in, sign up), while authenticated or recognized users
	 * get refresh and a single reserve button.
	 */
	private void initViews(View inflatedView) {
        LinearLayout view = (LinearLayout) findView(inflatedView, R.id.view_upcoming);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findView(view, R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat
                .getColor(mHomeActivity, R.color.colorPrimary));
        mRvUpcomingResList = (RecyclerView) findView(view, R.id.rv_reservations);
        mRLManageRental = (RelativeLayout) findView(view, R.id.rl_manage_rental);
		findView(view, R.id.cv_search_reservation).setOnClickListener(this);
		TextView mTvManageRentalDesc = (TextView) findView(view, R.id.tv_manage_rental_desc);
		CompoundButtonView mButtonView = (CompoundButtonView) findView(view, R.id.btn_signin_signup);
		mButtonView.setListener(this);
		mButtonView.setSecondaryBtnBackGround(R.drawable.selector_button_red, R.color.color_white);
		if (AppUtil.isUserAuthOrRecognized()) {
            mSwipeRefreshLayout.setEnabled(true);
			mTvManageRentalDesc.setText(mHomeActivity.getResources().getString(R.string.txt_no_upcoming_reservation_authenticated));
			mButtonView.setOnlyPrimaryButton();
            mButtonView.setButtonText(R.string.txt_btn_reserve_a_car, 0);
		} else {
            mSwipeRefreshLayout.setEnabled(false);
			mTvManageRentalDesc.setText(mHomeActivity.getResources().getString(R.string.txt_no_upcoming_reservation_anonymous));
			mButtonView.setButtonText(R.string.txt_sign_in_caps, R.string.txt_sign_up);
		}
    }

    /**
     * Load upcoming reservation list on screen.
     */
    public void loadUpcomingResList() {
        // A null response, a null list and an empty list all show the manage-rental panel in place
        // of the list.
        if (retrieveReservationResponse == null || retrieveReservationResponse.getReservationDetailsList() == null ||
                retrieveReservationResponse.getReservationDetailsList().isEmpty()) {
            mRvUpcomingResList.setVisibility(View.GONE);
            mRLManageRental.setVisibility(View.VISIBLE);
        } else {
            mRLManageRental.setVisibility(View.GONE);
            mRvUpcomingResList.setVisibility(View.VISIBLE);
            // A new adapter is made on each call, with this presenter passed in so row taps come
            // back to the onXxxClick methods below.
            mRvUpcomingResList.setAdapter(new UpcomingRentalAdapter(mHomeActivity, retrieveReservationResponse.getReservationDetailsList(), this));
            mRvUpcomingResList.setLayoutManager(new LinearLayoutManager(mHomeActivity));
        }
    }

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.cv_search_reservation:
                mHomeActivity.loadSearchReservation();
				break;

		}
	}

	@Override
	public void onPrimaryButtonClick() {
		// Uses the same check as initViews, so the action matches the label the button was given.
		if(AppUtil.isUserAuthOrRecognized()){
			mUpcomingReservationView.onReserveClick();
            mHomeActivity.trackGA("Data ManageRentals Reserve");
            FireBaseTracker.getInstance().trackFirebaseStartReservation(FireBaseConstants.FAPageType.RENTALS.getValue());
		}else{
			mUpcomingReservationView.onSignInClick();
		}
	}

	@Override
	public void onSecondaryButtonClick() {
		// The secondary button is only set up for anonymous users; with no stored country of
		// residence, the profile rules are requested for "US".
		String countryCode = AppUtil.getCountryCodeOfResidence();
        startProfileRequestForTTFlag(TextUtils.isEmpty(countryCode) ? "US" : countryCode);
	}

    /**
     * Call retrieve reservation list service.
     *
     * @param isPullToRefresh           the flag set true in case of pullToRefresh
     * @param isMaintenanceFlagToUpdate re-enables the maintenance notice and always shows progress
     */
    public void callRetrieveReservationListService(boolean isPullToRefresh, boolean isMaintenanceFlagToUpdate) {
        // A pending single-reservation fetch is cancelled first, because both requests share the
        // same response flags and handler; a pending list fetch is not cancelled.
        if (isRSingleService)
            onCancelRequest();
        if (mHomeActivity.isNetworkAvailable()) {
            // A maintenance refresh re-arms the IMS notice and always shows progress; otherwise
            // progress appears only on a first load with nothing cached and never on
            // pull-to-refresh, where the swipe spinner already shows activity.
            if(isMaintenanceFlagToUpdate){
            	showMaintanenceDialog = true;
				mUpcomingReservationView.showProgress(true, this);
			}else if (retrieveReservationResponse == null && !isPullToRefresh)
                mUpcomingReservationView.showProgress(true, this);
            // A request with no confirmation number and no last name asks for the whole list.
            startRequest(new RetrieveReservationService(null, new RetrieveReservationRequest(null), this, true));
            isRListService = true;
        } else {
            // Offline, nothing is requested; only the swipe spinner is stopped.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private CarRentalDetail getReadyLinServiceRequest() {
        return readyLinServiceRequest;
    }

    public void setReadyLinServiceRequest(CarRentalDetail readyLinServiceRequest) {
        this.readyLinServiceRequest = readyLinServiceRequest;
    }

    /**
     * Call ready line service for pick up cars list.
     *
     * @param reservationResponse the reservation response
     */
    public void callReadyLineService(ReservationResponseDetails reservationResponse, LatLng latlong) {
        // Offline, the call does nothing and no progress is shown.
        if (mHomeActivity.isNetworkAvailable()) {
            mUpcomingReservationView.showProgress(true, this);
            // Stored so the response, which carries only ready-line data, can be matched to this
            // reservation.
            mReservationResponseDetails = reservationResponse;
            readyLinServiceRequest = new CarRentalDetail();
            readyLinServiceRequest.setConfirmationNumber(reservationResponse.getBasicDetails().getConfirmationNumber());
            readyLinServiceRequest.setPickupLocationCountryCode(reservationResponse.getPickupLocation().getAddress().getCountryCode());
            // Double.parseDouble throws NumberFormatException if the reservation total is not
            // numeric.
            readyLinServiceRequest.setBaseRate(Double.parseDouble(reservationResponse.getRates().getTotals().getReservationTotal()));
            // Location code and coordinates are sent only for choice locations with a known
            // position; otherwise the request holds just confirmation number, country and rate.
            if (AppUtil.isChoiceLocation(reservationResponse) && latlong != null) {
            	mUserLatLng = latlong;
                readyLinServiceRequest.setPickUpLocationCode(reservationResponse.getPickupLocation().getCode());
                readyLinServiceRequest.setLatitude(latlong.latitude);
                readyLinServiceRequest.setLongitude(latlong.longitude);
                readyLinServiceRequest.setChoiceLocation(true);
            }
            ReadyLineRequest readyLineRequest = new ReadyLineRequest();
            readyLineRequest.setRentalDetails(readyLinServiceRequest);
            if (mCardDetailsEP != null)
                readyLineRequest.setCardDetails(mCardDetailsEP);
            startRequest(new ReadyLineService(this, readyLineRequest, "pickUp"));
            // Card details are used once; a later ready-line call without a new
            // setCreditCardDeatisl sends none.
            mCardDetailsEP = null;
        }
    }

    /**
     * Fetches one reservation by confirmation number and last name; a pending list fetch is
     * cancelled so its response cannot be mistaken for this one.
     */
    private void callRetrieveReservationDetailsService(String confirmationNo, String lastName) {
        if (isRListService)
            onCancelRequest();
        mUpcomingReservationView.showProgress(true, this);
        ReservationDetails reservationDetails = new ReservationDetails();
        reservationDetails.setConfirmationNumber(confirmationNo);
        RetrieveReservationRequest reservationRequest = new RetrieveReservationRequest(reservationDetails);
        RetrieveReservationService reservationService = new RetrieveReservationService(lastName, reservationRequest, this, false);
        isRSingleService = true;
        startRequest(reservationService);
    }

    @Override
    public void onCancelRequest() {
        isRListService = false;
        isRSingleService = false;
        isModify = false;
        mUpcomingReservationView.dismissProgress();
        mSwipeRefreshLayout.setRefreshing(false);
        cancelRequest();
    }

    @Override
    public void onSuccessResponse(Object response) {
        // Progress is cleared before the type check, so every response type ends the spinner,
        // including ones no branch handles.
        mUpcomingReservationView.dismissProgress();
        mSwipeRefreshLayout.setRefreshing(false);
        super.onSuccessResponse(response);
        if (response != null) {
            // Dispatch is by the runtime type of the response; a FindVehiclesToBookResponse is
            // only cached for later screens.
            if (response instanceof FindVehiclesToBookResponse) {
                ReservationData.getInstance().setFindVehiclesToBookResponse((FindVehiclesToBookResponse) response);
            } else if (response instanceof ReservationOptionsResponse) {
                handleReservationOptionResponse((ReservationOptionsResponse) response);
            } else if (response instanceof RetrieveReservationResponse) {
                handleRetrieveReservationResponse((RetrieveReservationResponse) response);
            } else if (response instanceof ReadyLineResponseInfo) {
                // Kept in the field as well, so putCustomDimensions can report the vehicle count
                // on later tracking calls.
                mReadyLineResponse = (ReadyLineResponseInfo) response;
                // The ready-line result is paired with the reservation stored when the request
                // was made.
                onReadyLineResponseReceived(mReservationResponseDetails, mReadyLineResponse, AppUtil.isChoiceLocation(mReservationResponseDetails));
            }
        }
    }

    /**
     * The response is stored first whatever its kind; the flags then decide whether it refreshes
     * the list or continues a view-details or modify tap.
     */
    private void handleRetrieveReservationResponse(RetrieveReservationResponse response) {
        retrieveReservationResponse = response;
        
        // Shows the notice only while armed and only when the IMS status reports down; disarming
        // here limits it to one showing per arming, and the status is saved to preferences for
        // other screens.
        if(showMaintanenceDialog && retrieveReservationResponse.getImsStatus() != null && retrieveReservationResponse.getImsStatus().isImsDown()) {
			showMaintanenceDialog = false;
			PreferenceManager.putBoolean("isIMSStatus", retrieveReservationResponse.getImsStatus().isImsDown());
			PreferenceManager.putObject("imsStatus", retrieveReservationResponse.getImsStatus());
			UIUtil.showSnackBarWithoutAction(mHomeActivity, mHomeActivity.findViewById(R.id.menu_refresh), retrieveReservationResponse.getImsStatus().getMessageTitle(), retrieveReservationResponse.getImsStatus().getMessageDescription());
		}
		
        if (isRListService) {
            isRListService = false;
            // Only list responses replace the static cache that onCreate reads on the next
            // creation.
            RetrieveReservationResponse.setRetrieveReservationResponse(response);
            loadUpcomingResList();
            trackGA("Success UpcomingReservations ViewList", null);

        } else if (isRSingleService) {
            if (isModify) {
                isModify = false;
                isRSingleService = false;
                helperModel.setReservationData(retrieveReservationResponse.getReservationDetails());
                modifyReservationFlow();
            } else {
                isRSingleService = false;
                boolean isAllowCheckout = false;
                // Checkout permission comes from the list item saved in onViewDetailsClick, not
                // from the freshly fetched details; it stays false if that item or its options are
                // missing.
                if (mReservationResponseDetails != null && mReservationResponseDetails.getReservationOptions() != null) {
                    isAllowCheckout = mReservationResponseDetails.getReservationOptions().isAllowCheckout();
                }
                mUpcomingReservationView.onViewDetailsClick(retrieveReservationResponse.getReservationDetails(), isAllowCheckout, AppUtil.isChoiceLocation(mReservationResponseDetails));
            }
        }
    }

    /**
     * Picks one of three modify paths from the fetched details: modification not allowed gives a
     * blocking dialog; a pickup time already past opens the modify screen without options;
     * otherwise the options are fetched first. Missing details or options fall through to the
     * options fetch.
     */
    private void modifyReservationFlow() {
        if (retrieveReservationResponse.getReservationDetails() != null &&
        retrieveReservationResponse.getReservationDetails().getReservationOptions() != null &&
        !retrieveReservationResponse.getReservationDetails().getReservationOptions().isAllowModify()) {
            showDnyModifyCancelDialog();
        } else if (retrieveReservationResponse.getReservationDetails() != null &&
                retrieveReservationResponse.getReservationDetails().getBasicDetails() != null &&
                retrieveReservationResponse.getReservationDetails().getBasicDetails().isPastPickupDateTime()) {
            mUpcomingReservationView.onModifyButtonClick(retrieveReservationResponse.getReservationDetails(), false);
        } else {
            mUpcomingReservationView.showProgress(true);
            callReservationOptionsService();
        }
    }

    /**
     * Caches the options as both the current and the existing choice, then counts the products in
     * the general, safety-seat and boxes lists, skipping empty ones. Example: 3 general, 2 seats
     * and an empty boxes list give a total of 5. The modify screen then opens with options
     * available.
     */
    private void handleReservationOptionResponse(ReservationOptionsResponse response) {
        ReservationData.getInstance().setReservationOptionsResponse(response);
        ReservationData.getInstance().setExistingOptionsResponse(response);
        // A null product list, or an empty general list, becomes a new empty list.
        List<ProductsDetails> generalProductsDetails = response.getProductsList() == null || UIUtil.isEmptyList(response.getProductsList().getGeneralProducts()) ? new ArrayList<>() : response.getProductsList().getGeneralProducts();
        List<ProductsDetails> safetySeatsDetails = response.getProductsList() == null ? new ArrayList<>() : response.getProductsList().getSafetySeats();
        List<ProductsDetails> boxesProductsDetails = response.getProductsList() == null ? new ArrayList<>() : response.getProductsList().getBoxesProducts();
        int productSize = 0;
        if (!UIUtil.isEmptyList(generalProductsDetails)) {
            productSize = generalProductsDetails.size();
        }
        if (!UIUtil.isEmptyList(safetySeatsDetails)) {
            productSize += safetySeatsDetails.size();
        }
        if (!UIUtil.isEmptyList(boxesProductsDetails)) {
            productSize += boxesProductsDetails.size();
        }
        ReservationData.getInstance().setTotalProducts(productSize);
        mUpcomingReservationView.onModifyButtonClick(retrieveReservationResponse.getReservationDetails(), true);
    }

    @Override
    public void onErrorResponse(Object response) {
        mUpcomingReservationView.dismissProgress();
        if (response != null) {
            // Every error object is cast to ResponseInfo; another type would throw
            // ClassCastException.
            ResponseInfo responseInfo = (ResponseInfo) response;
            // A forced-upgrade error goes straight to the base handler and skips the options and
            // ready-line handling.
            if (!TextUtils.isEmpty(responseInfo.getErrorType()) && responseInfo.getErrorType().equalsIgnoreCase("APP_FORCE_UPGRADE")) {
                super.onErrorResponse(response);
            } else {
                // When the options request fails, the modify screen still opens, flagged as having
                // no options; the early return skips the flag resets and the spinner stop below.
                if (!TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().equalsIgnoreCase(ReservationOptionsService.class.getSimpleName())) {
                    mUpcomingReservationView.onModifyButtonClick(retrieveReservationResponse.getReservationDetails(), false);
                    return;
                }
                checkReadyLineErrorResponse(responseInfo);
            }
            // Errors of a single or list fetch go to the base handler and clear their flag;
            // ready-line errors set neither flag, so they end with the dialog from
            // checkReadyLineErrorResponse.
            if (isRSingleService) {
                super.onErrorResponse(response);
                isRSingleService = false;
                isModify = false;
            }
            if (isRListService) {
                isRListService = false;
                super.onErrorResponse(response);
                trackGA("Fail UpcomingReservations ViewList", response);
            }
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Acts only on errors whose service name matches ReadyLineService: it shows the matching
     * dialog and tracks the failure, with a separate event name for NO_CARS_AVAILABLE. The error
     * code, as text, goes in the errorType argument of trackGAPickUpEarly.
     */
    private void checkReadyLineErrorResponse(final ResponseInfo responseInfo) {
        if (!TextUtils.isEmpty(responseInfo.getServiceName()) && responseInfo.getServiceName().equalsIgnoreCase(ReadyLineService.class.getSimpleName())) {
            showReadyLineErrorDialog(responseInfo);
            if (responseInfo.getErrorType() != null && responseInfo.getErrorType().equalsIgnoreCase("NO_CARS_AVAILABLE")) {
                trackGAPickUpEarly("Fail_EarlyCheckout_ReadylineView_NoCarsAvailable", String.valueOf(responseInfo.getErrorCode()), responseInfo.getErrorMessage(), null);
            } else {
                trackGAPickUpEarly("Fail_EarlyCheckout_ReadylineView", String.valueOf(responseInfo.getErrorCode()), responseInfo.getErrorMessage(), null);
            }
        }
    }

	/**
	 * Builds a cancelable dialog with the car icon, the given title and message, and a single OK
	 * button that only dismisses it.
	 */
	public void showFiveMileDialog(String title, String message) {
		DialogData dialogData = new DialogData();		
		dialogData.setCancelable(true);
		dialogData.setTitle(title);
		dialogData.setTitleIcon(R.drawable.ic_express_car);
		dialogData.setMessage(message);
		dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
		dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
            }
		});

		CustomAlertDialog customAlertDialog = new CustomAlertDialog();
		customAlertDialog.setCustomAlertDialog(dialogData);
		customAlertDialog.show(mHomeActivity.getSupportFragmentManager(), "TAG");
	}

    /**
     * Chooses one of three dialogs by error type: a proximity error goes to showFiveMileDialog;
     * CREDIT_CARD_EXPIRED gets an alert icon, a fixed card message and Update/Close buttons; any
     * other error shows the server message through getMessageWithCustomerCareNumber with an OK
     * button.
     */
    private void showReadyLineErrorDialog(final ResponseInfo responseInfo) {
		if ("READYLINE_PROXIMITY_ERROR".equals(responseInfo.getErrorType())) {
			showFiveMileDialog(mHomeActivity.getString(R.string.txt_pick_up_negative), responseInfo.getErrorMessage());
			return;
		}
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        if ("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType())) {
            dialogData.setIcon(R.drawable.ic_alert);
        }
        dialogData.setMessage("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType()) ? mHomeActivity.getResources().getString(R.string.txt_credit_card_error) : mHomeActivity.getMessageWithCustomerCareNumber(responseInfo.getErrorMessage()));
        dialogData.setPositiveBtnText("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType()) ? mHomeActivity.getString(R.string.update).toUpperCase() : mHomeActivity.getString(R.string.txt_btn_ok));
        if ("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType())) {
            dialogData.setNegativeBtnText(mHomeActivity.getString(R.string.close).toUpperCase());
            dialogData.setNegativeBtnClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ("CREDIT_CARD_EXPIRED".equals(responseInfo.getErrorType())) {
                    // A recognized user must pass two-factor authentication before updating the
                    // card; any other user goes straight to the card update screen.
                    if (AppUtil.isUserRecognized()) {
                        dialog.dismiss();
                        showTwoFactorAuthentication(responseInfo);
                    } else {
                        mUpcomingReservationView.loadCreditCardProfileUpdate();
                    }
                }
                dialog.dismiss();
            }
        });

        UIUtil.showAlertDialog(mHomeActivity, dialogData);
    }

    /**
     * After a successful two-factor check the same error dialog is shown again, so the user
     * presses Update once more; failure and cancel are only logged.
     */
    private void showTwoFactorAuthentication(final ResponseInfo responseInfo) {
        TwoFactorAuthDialog twoFactorAuthDialog = new TwoFactorAuthDialog();
        twoFactorAuthDialog.setPresenter(this);
        Bundle bundle = new Bundle();
        bundle.putString("fpDesc", mHomeActivity.getResources().getString(R.string.txt_authenticate_to_update_cc));
        bundle.putString("pwdDesc", mHomeActivity.getResources().getString(R.string.txt_enter_your_password_cc_update));
        twoFactorAuthDialog.setArguments(bundle);
        twoFactorAuthDialog.setView(mUpcomingReservationView);
        twoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object response) {
                showReadyLineErrorDialog(responseInfo);
            }

            @Override
            public void onTwoFactorAuthFail(Object response) {
                LogUtil.i("Upcoming Reservation Presenter", "onTwoFactorAuthFail");
            }
        });
        twoFactorAuthDialog.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
            @Override
            public void onCancel() {
                LogUtil.i("Upcoming Reservation Presenter", "onCancel");
            }
        });
        twoFactorAuthDialog.show(mHomeActivity.getSupportFragmentManager(), HomePresenter.class.getName());
    }

    /**
     * Tracks a pick-up-early event in which the label and the first custom dimension both hold the
     * reservation's confirmation number, or an empty string if it is missing. Location, vehicle
     * class and, for choice locations, the saved coordinates are added only when the reservation
     * and those parts exist; error fields only when non-empty.
     */
    private void trackGAPickUpEarly(String message, String errorType, String errorMessage, ReadyLineResponseInfo readyLineResponseInfo) {
        SparseArray<String> customDimesMap = new SparseArray<>();
        String membershipId = "";
        if (mReservationResponseDetails != null) {
            if (mReservationResponseDetails.getBasicDetails() != null && mReservationResponseDetails.getBasicDetails().getConfirmationNumber() != null) {
                membershipId = mReservationResponseDetails.getBasicDetails().getConfirmationNumber();
            }
            // Put for every stored reservation, even when no confirmation number was found.
            customDimesMap.put(11, membershipId);
            if (mReservationResponseDetails.getPickupLocation() != null) {
                customDimesMap.put(6, mReservationResponseDetails.getPickupLocation().getCode());
                customDimesMap.put(104, mReservationResponseDetails.getBasicDetails() != null ? mReservationResponseDetails.getBasicDetails().getVehicleClassCode() : "");
            }
            if (AppUtil.isChoiceLocation(mReservationResponseDetails) && mUserLatLng != null) {
				customDimesMap.put(124, String.valueOf(mUserLatLng.latitude));
				customDimesMap.put(125, String.valueOf(mUserLatLng.longitude));
            }
        }
		if (!TextUtils.isEmpty(errorType)) {
			customDimesMap.put(29, errorType);
        }
		if (!TextUtils.isEmpty(errorMessage)) {
			customDimesMap.put(49, errorMessage);
        }
		putCustomDimensions(customDimesMap, readyLineResponseInfo);
        GATracker.getInstance().trackEvent("Avis Now Events", message, membershipId, 1L, customDimesMap);
    }

    /**
     * The vehicle count comes from the stored field, but the vehicle attributes only from the
     * argument, so error tracking, which passes null, still reports the count of the last
     * ready-line list. The membership id, the screen name and, when a reservation is stored, the
     * choice or non-choice marker are always added.
     */
    private void putCustomDimensions(SparseArray<String> map, ReadyLineResponseInfo readyLineResponseInfo) {
    	if(mReadyLineResponse != null && mReadyLineResponse.getReadyLineVehiclesList() != null) {
			map.put(77, String.valueOf(mReadyLineResponse.getReadyLineVehiclesList().size()));
		}
    	if (readyLineResponseInfo != null && !AppUtil.isEmpty(readyLineResponseInfo.getReadyLineVehiclesList())) {
    		map.put(96, AppUtil.getCarClass(readyLineResponseInfo.getReadyLineVehiclesList()));
            map.put(102, AppUtil.getVehicleYear(readyLineResponseInfo.getReadyLineVehiclesList()));
    		map.put(28, AppUtil.getMakeModel(readyLineResponseInfo.getReadyLineVehiclesList()));
    		map.put(81, AppUtil.getUpSellType(readyLineResponseInfo.getReadyLineVehiclesList()));
            map.put(103, AppUtil.getUpgradePrice(readyLineResponseInfo.getReadyLineVehiclesList()));
            map.put(130, AppUtil.getSafetyRating(readyLineResponseInfo.getReadyLineVehiclesList()));
            map.put(131, String.valueOf(readyLineResponseInfo.isSafetyEligible()));
		}
    	
        map.put(1, AppUtil.getMembershipId());
        map.put(106, "UpcomingRes");
        if(mReservationResponseDetails != null) {
            map.put(70, AppUtil.isChoiceLocation(mReservationResponseDetails) ? "Choice" : "NonChoice");
        }
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        mUpcomingReservationView.dismissProgress();
        mSwipeRefreshLayout.setRefreshing(false);
        if (isRSingleService) {
            isRSingleService = false;
            isModify = false;
            super.onFailureResponse(throwable);
        } else if (isRListService)
            isRListService = false;
    }

    /**
     * Call to retrieve reservation of view details.
     *
     * @param reservationDetails the reservation details
     */
    public void onViewDetailsClick(ReservationResponseDetails reservationDetails) {
        // Ignored while another single fetch is pending, for a null item, or when offline; the
        // list item is kept for the checkout and choice-location checks in the response handler.
        if (!isRSingleService && reservationDetails != null && mHomeActivity.isNetworkAvailable()) {
            callRetrieveReservationDetailsService(reservationDetails.getBasicDetails().getConfirmationNumber(), reservationDetails.getCustomerInfo().getLastName());
            mReservationResponseDetails = reservationDetails;
        }
    }

    /**
     * Call to retrieve reservation details to fetch the modifiable flag
     *
     * @param reservationDetails the reservation details
     */
    public void onModifyClick(ReservationResponseDetails reservationDetails) {
        // A null item or a pending single fetch is ignored; mReservationResponseDetails is left as
        // it was.
        if (reservationDetails != null) {
            // isModify is set only when the details request is started.
            if (!isRSingleService && mHomeActivity.isNetworkAvailable()) {
                callRetrieveReservationDetailsService(reservationDetails.getBasicDetails().getConfirmationNumber(), reservationDetails.getCustomerInfo().getLastName());
                isModify = true;
            }
        }
    }

    /**
     * Pick up early.
     *
     * @param reservationDetails the reservation details
     */
    public void onPickUpClick(ReservationResponseDetails reservationDetails) {
        // The view decides how pick-up starts; the item is saved so the ready-line response and
        // tracking refer to it.
        if (reservationDetails != null && mHomeActivity.isNetworkAvailable()) {
            mUpcomingReservationView.onPickUpClick(reservationDetails);
            mReservationResponseDetails = reservationDetails;
        }
    }

    private void callReservationOptionsService() {
        // The helper was seeded with the fetched reservation in handleRetrieveReservationResponse,
        // so it must run after that.
        startRequestWithCaptcha(helperModel.getReservationOptionsService(false));
    }
    
    @Override
    public void onRefresh() {
        // Only reachable for authenticated or recognized users, since initViews disables the swipe
        // for others.
        mSwipeRefreshLayout.setRefreshing(true);
        callRetrieveReservationListService(true, false);
    }

	/**
	 * Non-cancelable, so the user has to confirm with OK.
	 */
	private void showDnyModifyCancelDialog() {
		DialogData dialogData = new DialogData();
		dialogData.setCancelable(false);
		dialogData.setMessage(mHomeActivity.getString(R.string.msg_modify_cancel_not_allowed));
		dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
		dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		UIUtil.showAlertDialog(mHomeActivity, dialogData);
	}

    /**
     * Tracks a list event keyed by the membership id; the rental agreement number is added when a
     * current rental exists, and error code and message only when a response is passed.
     */
    private void trackGA(String message, Object response) {
        SparseArray<String> customDimesMap = new SparseArray<>();
        String membershipId = AppUtil.getMembershipId();
        if(mRentalData != null) {
			// mRentalData is read once in onCreate, so this reports the rental known at that time.
			customDimesMap.put(40, mRentalData.getDetails().getRentalAgreementNumber());
		}
        customDimesMap.put(1, membershipId);
        ResponseInfo responseInfo = (ResponseInfo) response;
        if(responseInfo != null){
	        customDimesMap.put(29, String.valueOf(responseInfo.getErrorCode()));
            customDimesMap.put(49, responseInfo.getErrorMessage());
        }
        GATracker.getInstance().trackEvent("Manage Rentals", message, membershipId, 1L, customDimesMap);
    }

    /**
     * View ready line screen.
     *
     * @param readyLineResponse the ready line response
     */
    public void onReadyLineResponseReceived(ReservationResponseDetails reservationDetails, ReadyLineResponseInfo readyLineResponse, boolean isChoiceLocation) {
        // Public so callers can present a ready-line result directly; it replaces the stored
        // reservation and response.
        this.mReservationResponseDetails = reservationDetails;
        this.mReadyLineResponse = readyLineResponse;

        // An assigned rental takes priority over the vehicle list; with neither, nothing is shown.
        if (readyLineResponse.getRentalData() != null) {
            vehicleConfirmFlow(readyLineResponse.getRentalData());
        } else if (!UIUtil.isEmptyList(readyLineResponse.getReadyLineVehiclesList())) {
        	viewReadyLineFlow(isChoiceLocation);
        }
    }

	/**
	 * Choice locations hand the list, the secure-lot flag and the request built in
	 * callReadyLineService to the view; other locations open ReadyLineFragment in place of the
	 * current screen, with the reservation, the list and the secure-lot flag as arguments.
	 */
	private void viewReadyLineFlow(boolean isChoiceLocation) {
		if (isChoiceLocation){
			mUpcomingReservationView.loadChoiceReadyLineScreen(AppUtil.isSecureLot(mReservationResponseDetails), mReadyLineResponse, getReadyLinServiceRequest(),
					AppUtil.getVehicleClassCode(mReservationResponseDetails));
		} else {
			mHomeActivity.showView(R.id.rl_tool_bar);
			mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.title_vehicle_selection_readyline));
			mHomeActivity.setToolbarTitleGravity(Gravity.CENTER);
			BoolUtils.isReadyLineFromHome = false;
			Fragment fragment = new ReadyLineFragment();
			Bundle args = new Bundle();
			args.putParcelable("reservation_data", mReservationResponseDetails);
			args.putParcelable("vehicleList", mReadyLineResponse);
			args.putBoolean("isPickUpEarly", true);
			args.putBoolean("secureLoc", mReservationResponseDetails.getPickupLocation().getSupportedServices().isSecureLot());
			fragment.setArguments(args);
			FragmentManager fragmentManager = mHomeActivity.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			mHomeActivity.setFragmentName(ReadyLineFragment.class.getSimpleName());
			fragmentTransaction.replace(R.id.layout_container, fragment);
			// Added to the back stack so Back returns to the reservation list.
			fragmentTransaction.addToBackStack(ReadyLineFragment.class.getSimpleName());
			fragmentTransaction.commit();
		}
		// Runs after either branch, with the response passed so vehicle details are reported.
		trackGAPickUpEarly("Success_EarlyCheckout_ReadylineView", null, null, mReadyLineResponse);
	}

    /**
     * Add to calendar click.
     *
     * @param reservationDetails the reservation details
     */
    public void onAddToCalendarClick(ReservationResponseDetails reservationDetails) {
        // Without calendar permission the reservation is saved and permission is requested; the
        // result comes back through openCalendarApp. With permission, the calendar opens only if
        // the event does not exist yet, which avoids duplicates.
        if (reservationDetails != null) {
            if (!PermissionUtil.isCalendarPermissionGranted(mHomeActivity)) {
                mResponseDetailsForPermission = reservationDetails;
                mUpcomingReservationView.askForCalendarPermission(234, true);
            } else {
                if (CalenderUtils.isEventNotExist(mHomeActivity, reservationDetails)) {
                    CalenderUtils.openCalendarApp(mHomeActivity, reservationDetails);
                }
            }
        }
    }

    /**
     * Open calendar app.
     */
    public void openCalendarApp() {
        // Checks permission again because the user may have denied it; the saved reservation is
        // not cleared, so later calls work on it again.
        if(mResponseDetailsForPermission != null && PermissionUtil.isCalendarPermissionGranted(mHomeActivity) && CalenderUtils.isEventNotExist(mHomeActivity, mResponseDetailsForPermission)){
            CalenderUtils.openCalendarApp(mHomeActivity, mResponseDetailsForPermission);
        }
    }

    /**
     * Refresh list.
     */
    public void refreshList() {
        // Redraws the current adapter from the data it already holds; nothing is fetched.
        if (mRvUpcomingResList != null && mRvUpcomingResList.getAdapter() != null) {
            mRvUpcomingResList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * A ready-line response that already carries a rental caches it as the current rental,
     * refreshes both lists, marks the confirm-vehicle origin and opens the car screen.
     */
    private void vehicleConfirmFlow(RentalData readyLineResponse) {
        RetrieveCurrentRentalsResponse.setRentalData(readyLineResponse);
        retrieveRentalsList();
        retrieveReservationList();
        BoolUtils.setIsFromConfirmVehicle(true);
        mHomeActivity.openMyCarFragment();
    }

    /**
     * Sets credit card state.
     *
     * @param cardDetails the card details
     */
    public void setCreditCardDeatisl(CardDetails cardDetails) {
        // Read by the next callReadyLineService only, which then clears it.
        mCardDetailsEP = cardDetails;
    }

    /**
     * Picks the sign-up path from the country's profile rules: the trusted flow if the rules
     * enable it, otherwise the ordinary sign-up. Errors, failures, no network or an empty country
     * code all fall back to the ordinary sign-up.
     */
    private void startProfileRequestForTTFlag(String countryCode) {
        if (UIUtil.isNetworkAvailable(mHomeActivity) && !TextUtils.isEmpty(countryCode)) {
            mUpcomingReservationView.showProgress(true);
            startRequest(new ProfileRulesService(countryCode, new IResponseListener() {
                @Override
                public void onSuccessResponse(Object object) {
                    mUpcomingReservationView.dismissProgress();
                    if (object instanceof ProfileRulesResponse && ((ProfileRulesResponse) object).getProfileRules().getViewProfile().isEnableTrustedFlow()) {
                        mUpcomingReservationView.onSignUpTTClick();
                    } else {
                        mUpcomingReservationView.onSignUpClick();
                    }
                }

                @Override
                public void onErrorResponse(Object object) {
                    mUpcomingReservationView.dismissProgress();
                    mUpcomingReservationView.onSignUpClick();
                }

                @Override
                public void onFailureResponse(Throwable throwable) {
                    mUpcomingReservationView.dismissProgress();
                    mUpcomingReservationView.onSignUpClick();
                }
            }));
        } else {
            mUpcomingReservationView.onSignUpClick();
        }
    }
}
