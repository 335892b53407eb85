/*
 * Runs the walk-up rental location picker: it reads a list of nearby locations from the bundle
 * given to onCreate, and when a location fix arrives it binds that list to a RecyclerView and puts
 * one marker per location on a Google map. The map loads asynchronously through onMapReady, and
 * markers are only added if the map is ready when populateOnMap runs; tapping a marker selects the
 * list row with the same index. Choosing a location starts either a location search or a
 * ready-line vehicle request, and each success opens the next screen through the view with mBundle
 * as its arguments. Ready-line errors show an alert, which for an expired card can lead to
 * two-factor authentication or a card update. GPS starts on every onResume and stops through
 * stopGPS.
 */
package com.eldetec.avis.presenter

import android.Manifest
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldetec.avis.views.activities.BaseActivity
import com.eldetec.avis.views.activities.WalkUpRentalActivity
import com.eldetec.avis.views.adapters.WalkRentalLocationAdapter
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog
import com.eldetec.avis.views.fragments.FindGasParkingFragment
import com.eldetec.main.analytics.GAConstants
import com.eldetec.main.analytics.GATracker
import com.eldetec.main.models.ReadyLineResponseInfo
import com.eldetec.main.models.WalkUpDateTimeModel
import com.eldetec.main.models.requests.ReservationDetails
import com.eldetec.main.models.requests.ReservationRequest
import com.eldetec.main.models.responses.ResponseInfo
import com.eldetec.main.models.responses.locations.LocationDetails
import com.eldetec.main.models.responses.locations.LocationSearchResponse
import com.eldetec.main.network.services.LocationSearchService
import com.eldetec.main.network.services.ReadyLineService
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.utils.CalenderUtils
import com.eldetec.main.utils.LocationUtil
import com.eldetec.main.utils.LogUtil
import com.eldetec.main.utils.PermissionUtil
import com.eldetec.main.utils.UIUtil
import com.eldetec.main.views.interfaces.IFindGasParkingView
import com.eldetec.main.views.interfaces.ILocationReceiver
import com.eldetec.main.views.interfaces.IWalkUpLocationView
import com.eldetec.main.views.models.DialogData
import com.eldetec.main.views.models.LocationData
import com.eldetec.main.views.models.ReservationData
import com.lorviren.androidapp.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import java.util.Locale

/**
 * baseView must be a FindGasParkingFragment, since initlayout and removeMap cast it to one; this
 * presenter is also handed to the list adapter, the location client and the map as their callback.
 */
class WalkUpLocationPresenter(baseView: IFindGasParkingView) : BaseFragmentPresenter(baseView), IWalkUpLocationView, ILocationReceiver, OnMapReadyCallback {

	/**
	 * The bundle passed to onCreate, used both as the source of the location list and as the
	 * argument bundle later filled with dates, return time and the ready-line response.
	 */
	private var mBundle: Bundle? = null
	private var mLocationUtil: LocationUtil? = null
	/**
	 * Locations in list order; when markers exist, index i here matches index i in mMarkerList.
	 */
	private var mLocationList: List<LocationDetails>? = null
	private var mUserLatLong: LatLng? = null
	private var mLocationListView: RecyclerView? = null
	private var mLocationAdapter: WalkRentalLocationAdapter? = null
	private var mMapFragment: SupportMapFragment? = null
	private var mGoogleMap: GoogleMap? = null
	/**
	 * Filled by populateOnMap in mLocationList order, which is what lets scrollList turn a tapped
	 * marker into a list row; stays empty if the map was not ready yet.
	 */
	private var mMarkerList: ArrayList<Marker>? = null
	/**
	 * Holds the coordinates of every location so the camera can be fitted around all of them, both
	 * after populating and after resetMarkers.
	 */
	private var mBuilder: LatLngBounds.Builder? = null
	private var reservationRequest: ReservationRequest? = null
	private var mIFindGasParkingView: IFindGasParkingView? = null
	private var mWalkRentalActivity: WalkUpRentalActivity? = null
	private var mReservationData: ReservationData? = null

	init {
		this.mIFindGasParkingView = baseView
	}

	override fun onCreate(activity: BaseActivity, savedInstanceState: Bundle?, mBaseView: View) {
		super.onCreate(activity, savedInstanceState, mBaseView)
		// The as cast throws ClassCastException for any other host activity.
		mWalkRentalActivity = activity as WalkUpRentalActivity
		mBundle = savedInstanceState
		mReservationData = ReservationData.getInstance()
		// Stays null when onCreate receives no bundle.
		mLocationList = mBundle?.getParcelableArrayList("locationNearMeWalkUpRental")
		initlayout(mBaseView)
	}

	private fun initlayout(mBaseView: View) {
		// getMapAsync only requests the map; mGoogleMap is set later in onMapReady, possibly after
		// the first location fix.
		val map = (mIFindGasParkingView as FindGasParkingFragment).childFragmentManager.findFragmentById(R.id.map_gas) as SupportMapFragment
		mMapFragment = map
		mMapFragment?.getMapAsync(this)
		val cvLocationSearch = findView(mBaseView, R.id.cv_location_search) as CardView
		cvLocationSearch.visibility = View.GONE
		mLocationListView = findView(mBaseView, R.id.recycler_view_gas) as RecyclerView
		mLocationListView?.layoutManager = LinearLayoutManager(mWalkRentalActivity)
		mWalkRentalActivity?.setToolbarTitle(AppUtil.getAppResources().getString(R.string.txt_select_location))
	}

	/**
	 * Starts the location client only with Play services and location permission; otherwise asks
	 * for permission when a rationale should be shown, else offers the system settings.
	 */
	private fun initiateGPS() {
		if (LocationUtil.checkPlayServices(mWalkRentalActivity) && LocationUtil.checkLocationPermission(mWalkRentalActivity)) {
			// A new LocationUtil is created on each call, and onResume calls this every time.
			mLocationUtil = LocationUtil(this)
			// The list is built from the first fix, so the location client is started here.
			mLocationUtil?.startLocationClient()
		} else if (LocationUtil.shouldShowPermissionRationale(mWalkRentalActivity)) {
			mIFindGasParkingView?.askForLocationPermission(false)
		} else {
			openSystemSettings()
		}
	}

	private fun openSystemSettings() {

		PermissionUtil.openSettingsCustomMessage(mWalkRentalActivity, mWalkRentalActivity?.resources?.getString(R.string.txt_permission_required), mWalkRentalActivity?.getString(R.string.open_settings),
				mWalkRentalActivity?.getString(R.string.btn_text_cancel), mWalkRentalActivity?.getString(R.string.txt_permission_location))
	}

	override fun getContext(): Context? {
		return mIFindGasParkingView?.getContext()
	}

	/**
	 * Ignores the fix unless location services are on. Each accepted fix rebuilds the adapter and
	 * the markers from the same mLocationList; populateOnMap clears the map first, so repeated
	 * fixes replace the markers instead of adding to them.
	 */
	override fun onReceiveUserLocation(location: Location?) {
		if (mLocationUtil!!.isLocationServicesOn(false)) {
			mIFindGasParkingView?.dismissProgress()
			mUserLatLong = LatLng(location?.latitude!!, location.longitude)
			mLocationAdapter = WalkRentalLocationAdapter(mLocationList, this)
			mLocationListView!!.adapter = mLocationAdapter
			populateOnMap()
		}
	}

	/**
	 * Stores the dates in mBundle before the request so that loadDetailScreen can pass them on
	 * once LocationSearchService answers in onSuccessResponse; with a null mBundle nothing is
	 * stored.
	 */
	override fun callLocationDetails(locationData: LocationData) {

		mIFindGasParkingView?.showProgress(true)
		val walkUpLocationInfo = SparseArray<String>()
		walkUpLocationInfo.put(6, locationData.code)
		WalkUpRentalActivity.trackWalkUpEventOnGA("Data_WalkUp_LocationInfo", walkUpLocationInfo)
		// Pickup and return dates both come from WalkUpDateTimeModel.presentDate, so the two
		// strings are always equal.
		mBundle?.putString("pickupdate", CalenderUtils.covertDateToString("EEE MMM dd, yyyy", WalkUpDateTimeModel.presentDate))
		mBundle?.putString("returndate", CalenderUtils.covertDateToString("EEE MMM dd, yyyy", WalkUpDateTimeModel.presentDate))
		mBundle?.putString("returnTime", WalkUpDateTimeModel.returnTime)
		startRequest(LocationSearchService(locationData, 0, this))
	}

	override fun callReadyLineService(location: LocationDetails) {
		// Sets the shared companion mLocation first, so the chosen location can be read outside
		// this class while the request runs.
		mLocation = location
		mIFindGasParkingView?.showProgress(true)
		WalkUpRentalActivity.reservationData.pickUpLocation = mLocation
		WalkUpRentalActivity.reservationData.returnLocation = mLocation
		val reservationDetails = ReservationDetails()
		// Timestamps use the pattern yyyy-MM-dd'T'HH:mm:ss with no zone part.
		reservationDetails.setPickupDateTime(CalenderUtils.covertDateToString("yyyy-MM-dd'T'HH:mm:ss", WalkUpRentalActivity.reservationData.pickUpDate))
		reservationDetails.setReturnDateTime(CalenderUtils.covertDateToString("yyyy-MM-dd'T'HH:mm:ss", WalkUpRentalActivity.reservationData.returnDate))
		reservationDetails.setPickupLocationCode(mLocation?.code)
		reservationDetails.setReturnLocationCode(mLocation?.code)
		reservationRequest = ReservationRequest(reservationDetails)
		// The answer arrives in onSuccessResponse as ReadyLineResponseInfo or in onErrorResponse.
		startRequest(ReadyLineService(this, reservationRequest))
	}

	/**
	 * Linear search for the first marker whose coordinates equal the tapped marker's exactly; its
	 * index picks both the location code for tracking and the adapter row to select and scroll to.
	 */
	private fun scrollList(marker: Marker) {
		for (i in mMarkerList!!.indices) {
			if (mMarkerList?.get(i)?.position?.latitude == marker.position.latitude && mMarkerList?.get(i)?.position?.longitude == marker.position.longitude) {
				val walkUpEvent = SparseArray<String>()
				walkUpEvent.put(6, mLocationList?.get(i)?.code)
				WalkUpRentalActivity.trackWalkUpEventOnGA("Data_WalkUp_SelectMap", walkUpEvent)
				mLocationAdapter?.setSelectedPosition(i)
				mLocationAdapter?.notifyDataSetChanged()
				mLocationListView?.layoutManager?.smoothScrollToPosition(mLocationListView, null, i)
				return
			}
		}
	}

	/**
	 * Returns early when there are no markers; otherwise sets every marker to the inactive icon
	 * and refits the camera to all locations.
	 */
	private fun resetMarkers() {
		if (AppUtil.isEmpty(mMarkerList)) {
			return

		}
		for (marker in mMarkerList!!) {
			val icon = BitmapDescriptorFactory.fromBitmap(UIUtil.getBitmapFromDrawable(mWalkRentalActivity, R.drawable.ic_location_car_inactive))
			marker.setIcon(icon)
		}
		updateCameraToBounds(mBuilder?.build())
	}

	/**
	 * Clears old markers, then adds each location's point to the bounds and, if the map exists, a
	 * marker with the inactive icon.
	 */
	private fun populateOnMap() {
		LogUtil.e("find gas", "populateOnMap")
		if (mGoogleMap != null && mGoogleMap != null) {
			mGoogleMap!!.clear()
		}
		mMarkerList = ArrayList()
		mBuilder = LatLngBounds.Builder()
		for (result in mLocationList!!) {
			if (mBuilder != null) {
				// Points are added to the bounds even when the map is not ready, so the camera
				// bounds cover every location.
				mBuilder!!.include(LatLng(result.address!!.latitude!!.toDouble(), result.address!!.longitude!!.toDouble()))
			}
			// Without a map no markers are added, which leaves mMarkerList empty and makes marker
			// lookups find nothing.
			if (mGoogleMap == null) {
				continue
			}
			val nearbyLocationMarker = if (mGoogleMap != null)
				mGoogleMap!!.addMarker(MarkerOptions().position(LatLng(result.address!!.latitude!!.toDouble(), result.address!!.longitude!!.toDouble())).icon(BitmapDescriptorFactory.fromBitmap(UIUtil.getBitmapFromDrawable(mWalkRentalActivity, R.drawable.ic_location_car_inactive))))
			else
				null
			mMarkerList?.add(nearbyLocationMarker as Marker)
		}
		updateCameraToBounds(mBuilder?.build())
	}

	/**
	 * Padding is 100 pixels on each side of the bounds; if the map is null the update is built but
	 * never applied.
	 */
	private fun updateCameraToBounds(bounds: LatLngBounds?) {
		val padding = 100
		val cu = CameraUpdateFactory.newLatLngBounds(bounds!!, padding)
		if (mGoogleMap != null) {
			mGoogleMap!!.animateCamera(cu)
		}
	}

	override fun onConnectionFailed() {

	}

	override fun onConnectionSuspended() {
	}

	/**
	 * Dispatches on the response type: a location search opens the detail screen, a ready-line
	 * response is stored under "vehicleList" and opens the ready-line fragment.
	 */
	override fun onSuccessResponse(successResponse: Any?) {
		super.onSuccessResponse(successResponse)
		mIFindGasParkingView?.dismissProgress()
		if (successResponse is LocationSearchResponse) {
			loadDetailScreen(successResponse.locationDetails!!)
		} else if (successResponse is ReadyLineResponseInfo) {
			mBundle?.putParcelable("vehicleList", successResponse)
			mIFindGasParkingView?.openReadyLineFragment(mBundle)
			sendGATrackingSuccess(successResponse)
		}
	}

	/**
	 * The response is cast to ResponseInfo; only errors whose serviceName matches
	 * ReadyLineService's simple class name, ignoring case, show a dialog and are tracked. All
	 * other errors only dismiss the progress indicator.
	 */
	override fun onErrorResponse(errorResponse: Any?) {
		mIFindGasParkingView?.dismissProgress()
		val mOnErrorResponse = errorResponse as ResponseInfo
		val serviceName = mOnErrorResponse.serviceName
		if (!TextUtils.isEmpty(serviceName)
				&& serviceName.equals(ReadyLineService::class.java.simpleName, ignoreCase = true)) {
			showReadyLineErrorDialog(mOnErrorResponse)
			sendGATrackingError(mOnErrorResponse)
		}
	}

	private fun sendGATrackingSuccess(successResponse: ReadyLineResponseInfo) {
		val params = SparseArray<String?>()
		params.put(6, mReservationData?.pickUpLocation?.code)
		params.put(28, AppUtil.getMakeModel(successResponse.readyLineVehiclesList))
		params.put(96,
				AppUtil.getCarClass(successResponse.readyLineVehiclesList))
		params.put(102,
				AppUtil.getVehicleYear(successResponse.readyLineVehiclesList))
		params.put(77,
				java.lang.String.valueOf(successResponse.readyLineVehiclesList?.size))
		params.put(1, AppUtil.getMembershipId())
		params.put(3, AppUtil.getCountryCodeOfResidence())
		GATracker.getInstance().trackEvent("Avis Now Events", GAConstants.ACTION_SUCCESS_WALKUP_READYLINEVIEW, AppUtil.getMembershipId(), 1, params)
	}

	private fun sendGATrackingError(errorResponse: ResponseInfo) {
		val params = SparseArray<String>()
		params.put(29, java.lang.String.valueOf(errorResponse.errorCode))
		params.put(49, errorResponse.errorMessage)
		WalkUpRentalActivity.trackConfirmEventOnGA(GAConstants.ACTION_FAIL_WALKUP_READYLINEVIEW, params)
	}

	/**
	 * Builds one of two dialogs: an expired-card dialog with update and close buttons, or a
	 * generic alert whose message includes the customer care number.
	 */
	private fun showReadyLineErrorDialog(responseInfo: ResponseInfo) {

		val dialogData = DialogData()
		dialogData.isCancelable = true
		// The constant is compared first, so a null errorType falls into the generic branch.
		if("CREDIT_CARD_EXPIRED" == responseInfo.errorType){
			dialogData.message = mWalkRentalActivity?.resources?.getString(R.string.txt_credit_card_error_walkup)
			// Uppercasing with Locale.ROOT keeps button text independent of locale-specific case
			// rules.
			dialogData.positiveBtnText = mWalkRentalActivity?.resources?.getString(R.string.update)?.uppercase(Locale.ROOT)
			dialogData.icon = R.drawable.ic_alert
			dialogData.negativeBtnText = mWalkRentalActivity?.resources?.getString(R.string.close)?.uppercase(Locale.ROOT)
			dialogData.setNegativeBtnClick { dialogInterface, i -> dialogInterface.dismiss() }
			dialogData.setPositiveBtnClick { dialogInterface, i ->

				if (AppUtil.isUserRecognized()) {
					showTwoFactorAuthentication(responseInfo)
				} else {
					mIFindGasParkingView?.loadCreditCardProfileUpdate()
				}
				dialogInterface.dismiss()
			}

		}else{
			dialogData.message = mWalkRentalActivity?.getMessageWithCustomerCareNumber(responseInfo.errorMessage)

			dialogData.positiveBtnText = mWalkRentalActivity?.resources?.getString(R.string.txt_btn_ok)
			dialogData.icon = R.drawable.ic_alert
			dialogData.setPositiveBtnClick { dialogInterface, i -> dialogInterface.dismiss() }
		}
		UIUtil.showAlertDialog(mWalkRentalActivity, dialogData)
	}

	private fun loadDetailScreen(locationDetails: LocationDetails) {
		mIFindGasParkingView?.openLocationDetailScreen(locationDetails, mBundle)
	}

	/**
	 * Resets the toolbar title and restarts GPS each time the screen resumes.
	 */
	override fun onResume() {
		mWalkRentalActivity?.setToolbarTitle(AppUtil.getAppResources().getString(R.string.txt_select_location))
		initiateGPS()
	}

	/**
	 * Removes the map fragment from the child fragment manager; commit schedules the removal
	 * rather than running it at once.
	 */
	fun removeMap() {

		val fm = (mIFindGasParkingView as FindGasParkingFragment).childFragmentManager
		val fragment = fm.findFragmentById(R.id.map_gas)
		if (fragment != null) {
			val supportMapFragment = fragment as SupportMapFragment
			fm.beginTransaction().remove(fragment).commit()
		}
	}

	/**
	 * Leaves the location client alone when initiateGPS never created one.
	 */
	fun stopGPS() {
		mIFindGasParkingView?.dismissProgress()
		if (mLocationUtil != null) {
			mLocationUtil!!.stopLocationClient()
		}
	}

	//region two factor authentication
	private fun showTwoFactorAuthentication(responseInfo: ResponseInfo) {
		// Both description arguments carry the same password prompt string.
		val mTwoFactorAuthDialog = TwoFactorAuthDialog()
		mTwoFactorAuthDialog.setPresenter(this)
		val mTwoFactorBundle = Bundle()
		mTwoFactorBundle.putString("fpDesc", mWalkRentalActivity?.getString(R.string.txt_enter_your_pwd))
		mTwoFactorBundle.putString("pwdDesc", mWalkRentalActivity?.getString(R.string.txt_enter_your_pwd))
		mTwoFactorAuthDialog.arguments = mTwoFactorBundle
		mTwoFactorAuthDialog.setView(mIFindGasParkingView)
		mTwoFactorAuthDialog.setTwoFactorAuthListener(object : TwoFactorAuthDialog.ITwoFactorAuth {
			// On success, the same expired-card dialog is shown again from the original
			// responseInfo.
			override fun onTwoFactorAuthSuccess(successResponse: Any) {
				showReadyLineErrorDialog(responseInfo)
			}

			override fun onTwoFactorAuthFail(errorResponse: Any) {
				// a failed authentication needs no handling here
			}
		})
		mTwoFactorAuthDialog.setTwoFactorCancelListener { }
		// The presenter's class name serves as the fragment tag.
		mTwoFactorAuthDialog.show(mWalkRentalActivity!!.supportFragmentManager, WalkUpLocationPresenter::class.java.name)
	}
	//endregion

	override fun onMapReady(googleMap: GoogleMap) {

		// Once stored, the map is used by the next populateOnMap; a fix that arrived before this
		// point produced no markers.
		mGoogleMap = googleMap
		googleMap?.uiSettings?.isMyLocationButtonEnabled = false
		mGoogleMap?.uiSettings?.isMapToolbarEnabled = false

		// resetMarkers runs before the new icon is set, otherwise the tapped marker would be
		// switched back to inactive.
		mGoogleMap?.setOnMarkerClickListener { marker ->
			val icon = BitmapDescriptorFactory.fromBitmap(UIUtil.getBitmapFromDrawable(mWalkRentalActivity, R.drawable.ic_location_car_active))
			resetMarkers()
			marker.setIcon(icon)
			scrollList(marker)
			// Returning false lets the map's default marker-click behaviour run after this
			// listener.
			false
		}

		mGoogleMap?.setOnMapClickListener {

		}
		// The my-location layer is only enabled with fine location permission, because enabling it
		// without that permission throws SecurityException.
		if (PermissionUtil.checkPermission(mWalkRentalActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
			mGoogleMap?.isMyLocationEnabled = true
		}
	}

	companion object {

		/**
		 * The location last passed to callReadyLineService; any class can read it, but only this
		 * class can set it.
		 */
		var mLocation: LocationDetails? = null
			private set
	}
}
