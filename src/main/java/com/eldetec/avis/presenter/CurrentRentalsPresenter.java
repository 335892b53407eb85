/*
 * Drives the current-rentals screen, showing either a list of the user's rentals or an empty-state
 * panel with sign-in/sign-up or reserve buttons, and reloads that list from a network service. The
 * latest service response is kept in static storage on RetrieveCurrentRentalsResponse: onCreate
 * copies it into fields, and onSuccessResponse writes the new response there and then reads it
 * back before redrawing. callCurrentRentalsService starts the request, and each IRequestListener
 * callback ends it by dismissing the progress indicator. initViews must run before any list or
 * refresh call, since those use the views it finds.
 */
package com.eldetec.avis.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.ShowMyCarActivity;
import com.eldetec.avis.views.adapters.CurrentRentalAdapter;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.IMSStatus;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.RetrieverCurrentRentalListService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LocalyticsUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ICurrentRentalsView;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.lorviren.androidapp.R;

public class CurrentRentalsPresenter extends BaseFragmentPresenter implements
		SwipeRefreshLayout.OnRefreshListener, IRequestListener, CompoundButtonView.ICompoundButtonListener, View.OnClickListener {

	private LinearLayout llParent;
	private HomeActivity mHomeActivity;
	private ICurrentRentalsView mCurrentRentalsView;
	private RecyclerView mRvCurrentRentalList;
	/**
	 * Copy of the statically stored response; while it is null the first automatic load shows the
	 * blocking progress.
	 */
	private RetrieveCurrentRentalsResponse mRetrieveCurrentRentalsResponse;
	/**
	 * Rental captured at onCreate; trackGA falls back to it for the agreement number when no
	 * rental is passed in.
	 */
	private RentalData mRentalData;
	private RelativeLayout mRLManageRental;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * When false, onCreate only wires the views and neither draws the list nor calls the service.
	 */
	private boolean isFragmentVisible;

	public CurrentRentalsPresenter(ICurrentRentalsView iCurrentRentalsView, boolean isFragmentVisible) {
		super(iCurrentRentalsView);
		mCurrentRentalsView = iCurrentRentalsView;
		this.isFragmentVisible = isFragmentVisible;
	}

	@Override
	public void onCreate(BaseActivity activity, Bundle savedInstanceState, View currentView) {
		super.onCreate(activity, savedInstanceState, currentView);
		mHomeActivity = (HomeActivity) activity;
		mRetrieveCurrentRentalsResponse = RetrieveCurrentRentalsResponse.getRetrieveCurrentRentalsResponse();
		mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
		/***** Identify each Views *****/
		initViews(currentView);
		// The shared BoolUtils flag makes the automatic service call happen once: it is cleared
		// right after, so later onCreate calls only draw the cached list until the flag is set
		// again.
		if(isFragmentVisible){
			loadCurrentRentalList();
			if (BoolUtils.isCallCurrentRentalService()) {
				callCurrentRentalsService(false, false);
				BoolUtils.setCallCurrentRentalService(false);
			}
		}

	}

	private void initViews(View currentView) {
		llParent = (LinearLayout) findView(currentView, R.id.view_current_rentals);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findView(llParent, R.id.swipe_refresh);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mHomeActivity, R.color.colorPrimary));
		mRvCurrentRentalList = (RecyclerView) findView(llParent, R.id.rv_reservations);
		mRvCurrentRentalList.setLayoutManager(new LinearLayoutManager(mHomeActivity));
		mRLManageRental = (RelativeLayout) findView(llParent, R.id.rl_manage_rental);
		findView(llParent, R.id.cv_search_reservation).setVisibility(View.GONE);
		TextView tvManageRentalDesc = (TextView) findView(llParent, R.id.tv_manage_rental_desc);
		CompoundButtonView btnSignInSignUp = (CompoundButtonView) findView(llParent, R.id.btn_signin_signup);
		btnSignInSignUp.setListener(this);
		btnSignInSignUp.setSecondaryBtnBackGround(R.drawable.selector_button_red, R.color.color_white);
		// Signed-in or recognized users get a single reserve button and the no-rental text;
		// everyone else gets sign-in as the primary and sign-up as the secondary button.
		if(AppUtil.isUserAuthOrRecognized()){
			tvManageRentalDesc.setText(mHomeActivity.getResources().getString(R.string.txt_no_rental));
			btnSignInSignUp.setOnlyPrimaryButton();
			btnSignInSignUp.setButtonText(R.string.txt_btn_reserve_a_car, 0);
		}else {
			tvManageRentalDesc.setText(mHomeActivity.getResources().getString(R.string.txt_no_reservation));
			btnSignInSignUp.setButtonText(R.string.txt_sign_in_caps, R.string.txt_sign_up);
		}


	}

	public void loadCurrentRentalList() {
		// An absent response, a null list and an empty list all count as no rentals and show the
		// empty-state panel instead.
		if (mRetrieveCurrentRentalsResponse != null && mRetrieveCurrentRentalsResponse.getRentals() != null && !mRetrieveCurrentRentalsResponse.getRentals().isEmpty()) {
			mRvCurrentRentalList.setVisibility(View.VISIBLE);
			mRvCurrentRentalList.setAdapter(new CurrentRentalAdapter(mHomeActivity, this.mRetrieveCurrentRentalsResponse.getRentals(), this));
			mRLManageRental.setVisibility(View.GONE);
			mCurrentRentalsView.dismissProgress();
		} else {
			mRvCurrentRentalList.setVisibility(View.GONE);
			mRLManageRental.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPrimaryButtonClick() {
		// Uses the same auth check as initViews, so the primary button does what its label says;
		// only the reserve tap is tracked.
		if(AppUtil.isUserAuthOrRecognized()){
			mCurrentRentalsView.onReserveClick();
			mHomeActivity.trackGA("Data ManageRentals Reserve");
		}else {
			mCurrentRentalsView.onSignInClick();
		}
	}

	@Override
	public void onSecondaryButtonClick() {
		mCurrentRentalsView.onSignUpClick();
	}

	@Override
	public void onRefresh() {
		mSwipeRefreshLayout.setRefreshing(true);
		callCurrentRentalsService(true, false);
	}

	@Override
	public void onCancelRequest() {
		mCurrentRentalsView.dismissProgress();
		mSwipeRefreshLayout.setRefreshing(false);
		cancelRequest();
	}

	//Service call to load current rental list
	public void callCurrentRentalsService(boolean isSwipeRefresh, boolean isRefresh) {
		// isRefresh marks an explicit refresh, which is refused with a snackbar while the stored
		// IMS status flag is set and which always shows the blocking progress. Example: onCreate
		// passes (false, false), so progress appears only if nothing is cached; a swipe passes
		// (true, false) and relies on the spinner alone.
		if(isRefresh){
			if (PreferenceManager.getBoolean("isIMSStatus", false)) {
				IMSStatus imsstatus = PreferenceManager.getObject("imsStatus", IMSStatus.class);
				UIUtil.showSnackBarWithoutAction(mHomeActivity, mHomeActivity.findViewById(R.id.menu_refresh), imsstatus.getMessageTitle(), imsstatus.getMessageDescription());
				return;
			}
		}

		if (this.mHomeActivity.isNetworkAvailable()) {
			if (isRefresh) {
				mCurrentRentalsView.showProgress(true, this);
			} else if (null == mRetrieveCurrentRentalsResponse && !isSwipeRefresh) {
				mCurrentRentalsView.showProgress(true, this);
			}
			startRequest(new RetrieverCurrentRentalListService(this));
		} else {
			// Offline, no request starts, so only the swipe spinner needs stopping.
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	public void onViewDetailsClick(RentalData rentalData) {
		// Rentals without details are ignored; otherwise the rental is stored statically for the
		// My Car screen and the express-exit dialog flag is set before switching.
		if (rentalData != null && rentalData.getDetails() != null) {
			BoolUtils.setIsShowExpressExitDialog(true);
			RetrieveCurrentRentalsResponse.setRentalData(rentalData);
			mHomeActivity.openMyCarFragment();
		}
	}

	@Override
	public void onSuccessResponse(Object response) {
		super.onSuccessResponse(response);
		if (response instanceof RetrieveCurrentRentalsResponse) {
			mSwipeRefreshLayout.setRefreshing(false);
			RetrieveCurrentRentalsResponse retrieveCurrentRentalsResponse = (RetrieveCurrentRentalsResponse) response;
			// Stored first so that AppUtil, loadCurrentRentalList and other screens all read this
			// same response.
			RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(retrieveCurrentRentalsResponse);
			AppUtil.upateRCKRentalData(retrieveCurrentRentalsResponse);
			if (retrieveCurrentRentalsResponse.getRentals() != null && !retrieveCurrentRentalsResponse.getRentals().isEmpty()) {
				RentalData rentalData = retrieveCurrentRentalsResponse.getRentals().get(0);
				// ShowMyCarActivity opens for the first rental only when all four checks pass; the
				// viewmycar preference, which defaults to true, is then set to false, so this
				// happens at most once until it is reset.
				if(!AppUtil.allowTileToShow() && rentalData.getRentalOptions().isAllowCarAssignmentNotification() && PreferenceManager.getBoolean("viewmycar", true) && AppUtil.isUserAuthOrRecognized()){
					Intent intent = new Intent(mHomeActivity, ShowMyCarActivity.class);
					intent.putExtra("rentalData", rentalData);
					mHomeActivity.startActivity(intent);
					PreferenceManager.putBoolean("viewmycar", false);
				}
				trackGA("Success CurrentRentals ViewList", rentalData, null);
			} else {
				trackGA("Success CurrentRentals ViewList", null, null);
				// With no rentals, the statically selected rental is cleared as well.
				RetrieveCurrentRentalsResponse.setRentalData(null);
			}
			// Re-read from static storage so the field and the shared copy stay the same object.
			mRetrieveCurrentRentalsResponse = RetrieveCurrentRentalsResponse.getRetrieveCurrentRentalsResponse();
			loadCurrentRentalList();
			LocalyticsUtil.sendCustomDimTripStatusToLocalytics();
		}
		// Runs for every response type, not only rental responses.
		mCurrentRentalsView.dismissProgress();
	}

	private void trackGA(String label, RentalData rentalData, Object errorObj) {
		// Builds custom dimensions keyed by the tracker's numeric slots: the membership id is
		// always added, rental fields come from the given rental or else from the one captured at
		// onCreate, and error code and message are added only when an error object is given.
		SparseArray<String> eventdimension = new SparseArray<>();
		String acarId = AppUtil.getMembershipId();
		if (rentalData != null) {
			eventdimension.put(40, rentalData.getDetails().getRentalAgreementNumber());
			eventdimension.put(131, String.valueOf(rentalData.isSafetyEligible()));
			eventdimension.put(130, AppUtil.getSafetyRating(rentalData.getVehicle()));
		} else if (mRentalData != null) {
			eventdimension.put(40, mRentalData.getDetails().getRentalAgreementNumber());
		}
		eventdimension.put(1, acarId);
		if (null != errorObj) {
			// The error object is cast without a type check, so callers must pass a ResponseInfo.
			ResponseInfo responseInfo = (ResponseInfo) errorObj;
			eventdimension.put(29, String.valueOf(responseInfo.getErrorCode()));
			eventdimension.put(49, responseInfo.getErrorMessage());
		}
		GATracker.getInstance().trackEvent("Manage Rentals", label, acarId, 1L, eventdimension);
	}

	@Override
	public void onErrorResponse(Object errorObj) {
		// Clears both progress forms before tracking, then hands the error to the base presenter.
		mCurrentRentalsView.dismissProgress();
		mSwipeRefreshLayout.setRefreshing(false);
		trackGA("Fail CurrentRentals ViewList", null, errorObj);
		ResponseInfo responseError = (ResponseInfo) errorObj;
		super.onErrorResponse(responseError);
	}

	@Override
	public void onFailureResponse(Throwable t) {
		// Transport failures only clear the progress indicators; nothing is tracked and the shown
		// list stays as it was.
		mCurrentRentalsView.dismissProgress();
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onClick(View v) {
	}
}
