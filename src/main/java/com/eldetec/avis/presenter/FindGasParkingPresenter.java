/*
 * Drives a map-and-list screen that finds nearby gas stations or parking: onCreate reads the
 * bundle flags, wires the views and the map, starts location tracking and asks for nearby places
 * once a user position is known. Requests go to LocationService either with the user's coordinates
 * or with a typed query, and answers come back through onSuccessResponseReceive or
 * onErrorResponseReceive. Successful results get distances computed and sorted on a background
 * AsyncTask, then feed a GasParkingAdapter and a marker list built from the same sorted list, so
 * once the map is ready a list position and a marker index refer to the same place. Shared fields
 * such as mUserLatLong, mMarkerList, mBuilder and the callingUsingText and
 * shouldHitLocationService flags tie these asynchronous steps together, and most user actions send
 * an analytics event through trackGAFindGasParking.
 */
package com.eldetec.avis.presenter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.adapters.GasParkingAdapter;
import com.eldetec.avis.views.fragments.FindGasParkingFragment;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.services.LocationService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.PermissionUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IFindGasParkingInterface;
import com.eldetec.main.views.interfaces.IFindGasParkingView;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.GasParkingLocationData;
import com.lorviren.androidapp.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Presenter for the find gas station / find parking screen: locates the user, queries nearby places and shows them on a map and in a list.
 */

public class FindGasParkingPresenter extends BaseFragmentPresenter implements
        ILocationReceiver, IFindGasParkingInterface, OnMapReadyCallback, View.OnClickListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener {

    private ImageView mIVBackButton, mIVNearMe;
    private EditText mETLocationSearch;
    private LocationService mLocationService;
    private IFindGasParkingView mFindGasParkingView;
    private HomeActivity mHomeActivity;
    /**
     * Origin for the nearby search and for distance calculation; null until a location fix
     * arrives, and cleared again when the near-me icon is tapped.
     */
    private LatLng mUserLatLong;
    /**
     * Markers are added in the same order as the adapter's list, which is what lets selectMarker
     * and scrollList translate between a row index and a marker.
     */
    private ArrayList<Marker> mMarkerList;
    /**
     * The two screen flags come from the bundle and pick icons, hint text, service type and event
     * names; callingUsingText marks a pending text search, and shouldHitLocationService defers the
     * near-me search until the next location callback.
     */
    private boolean isFromFindGasStation, isFromFindParking, callingUsingText, shouldHitLocationService;
    private GoogleMap mGoogleMap;
    private GasParkingAdapter mGasParkingAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Bounds of the last result set; resetMarkers reuses it to fit the camera back over all
     * results after a selection.
     */
    private LatLngBounds.Builder mBuilder;
    private LocationUtil mLocationUtil;
    private Location mLocation;
    private SupportMapFragment mMapFragment;
    /**
     * mServiceType is "gas_station" or "parking" and is passed to every LocationService request;
     * mGoogleErrorMsg keeps the last non-empty-result error for analytics event 6.
     */
    private String mServiceType, mRaNumber, mGoogleErrorMsg, mPickupCountryCode;

    /**
     * The view is later cast to FindGasParkingFragment in initView and removeMap, so it must be
     * that fragment type.
     */
    public FindGasParkingPresenter(IFindGasParkingView mIFindGasParkingView) {
        super(mIFindGasParkingView);
        this.mFindGasParkingView = mIFindGasParkingView;
    }

    /**
     * Will be called when a fragment will be created for this presenter
     *
     * @param activity      object of current activity
     * @param vanillaBundle bundle object for getting data across and while creating the activity\fragment or any other view
     * @param view          root of the view
     */
    @Override
    public void onCreate(BaseActivity activity, Bundle vanillaBundle, View view) {
        super.onCreate(activity, vanillaBundle, view);
        this.mHomeActivity = (HomeActivity) activity;
        // Flags are read before initView because setConstants and setTextForLocationSearch inside
        // it depend on them; without a bundle both flags stay false and mServiceType stays null.
        if (vanillaBundle != null) {
            mRaNumber = vanillaBundle.getString("ra_number");
            mPickupCountryCode = vanillaBundle.getString("pickupCountryCode");
            isFromFindGasStation = vanillaBundle.getBoolean("FINDGASSTATION", false);
            isFromFindParking = vanillaBundle.getBoolean("FINDPARKING", false);
        }
        initView(view);
        // At this point mLocation is normally still null, so getNearMeGasStations only sets
        // shouldHitLocationService and the first location callback starts the search.
        initiateGPS();
        getNearMeGasStations();
    }

    /**
     * With Play Services and permission present, a new LocationUtil receiving callbacks on this
     * presenter is created on every call, event 1 or 2 records whether location services are on,
     * and progress is shown only while waiting for a first fix; otherwise the view asks for
     * permission when a rationale should be shown, or the settings dialog opens.
     */
    public void initiateGPS() {
        if (LocationUtil.checkPlayServices(mHomeActivity) && LocationUtil.checkLocationPermission(mHomeActivity)) {
            mLocationUtil = new LocationUtil(this);
            boolean isLocationOn = mLocationUtil.isLocationServicesOn(false);
            trackGAFindGasParking(isLocationOn ? 1 : 2);
            if (isLocationOn && mUserLatLong == null)
                mFindGasParkingView.showProgress(true);
        } else {
            if (LocationUtil.shouldShowPermissionRationale(mHomeActivity)) {
                mFindGasParkingView.askForLocationPermission(isFromFindGasStation);
            } else {
                openSystemSettings();
            }
        }
    }

    /**
     * Will be executed on request permission result when user enables/disables the permission
     *
     * @param requestCode  request code from onRequestPermissionResult activity callback
     * @param grantResults the result received for the respective permission
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Only request code 123 is handled; a denial or an empty result array leaves the screen as
        // it is.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initiateGPS();
            }
        }
    }

    private void initView(View view) {
        mIVBackButton = (ImageView) findView(view, R.id.iv_back);
        mETLocationSearch = (EditText) findView(view, R.id.edt_location_search_gas);
        mIVNearMe = (ImageView) findView(view, R.id.iv_near_me);
        FindGasParkingFragment findGasParkingFragment = ((FindGasParkingFragment) mFindGasParkingView);
        // The map lives in the fragment's child fragment manager; getMapAsync delivers onMapReady
        // later, so mGoogleMap can still be null when results arrive, which is why every map call
        // checks it.
        mMapFragment = (SupportMapFragment) findGasParkingFragment.getChildFragmentManager()
                .findFragmentById(R.id.map_gas);
        if (mMapFragment != null) {
            mMapFragment.getMapAsync(this);
        }
        mRecyclerView = (RecyclerView) findView(view, R.id.recycler_view_gas);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mHomeActivity));
        setOnClickListeners();
        setOnEditorActionListener();
        setOnTouchListener();
        setTextForLocationSearch();
        setConstants();
    }

    /**
     * With neither flag set mServiceType keeps its previous value; onResume calls this again.
     */
    private void setConstants() {
        if (isFromFindGasStation) {
            mServiceType = "gas_station";
        } else if (isFromFindParking) {
            mServiceType = "parking";
        }
    }

    private void setOnEditorActionListener() {
        // The cursor stays hidden until the field is touched; results also hide it again.
        mETLocationSearch.setCursorVisible(false);
        mETLocationSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Event 8 is sent for every search key press, even when the field is blank.
                    trackGAFindGasParking(8);
                    if (!TextUtils.isEmpty(mETLocationSearch.getText().toString().trim())) {
                        hitLocationService(mETLocationSearch.getText().toString().trim());
                        // Marks the pending result as a text search so populateOnMap keeps the
                        // typed text and fits the camera to the results only, without the user's
                        // position.
                        callingUsingText = true;
                    }
                    // Returning true consumes the search action in both the empty and non-empty
                    // case.
                    return true;
                }
                return false;
            }
        });
    }

    private void setOnTouchListener() {
        mETLocationSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setTextForLocationSearch();
                mETLocationSearch.setCursorVisible(true);
                // Returning false lets the EditText still handle the touch itself, so focus and
                // keyboard behave normally.
                return false;
            }
        });
    }

    private void setOnClickListeners() {
        mIVNearMe.setOnClickListener(this);
        mIVBackButton.setOnClickListener(this);
    }

    private void setTextForLocationSearch() {
        if (isFromFindGasStation) {
            mETLocationSearch.setHint(mHomeActivity.getString(R.string.txt_find_gas_station));
        } else if (isFromFindParking) {
            mETLocationSearch.setHint(mHomeActivity.getString(R.string.txt_find_parking));
        }
    }

    private void hitLocationService(String mLocationName) {
        // Without a network nothing happens and no progress is shown.
        if (mHomeActivity.isNetworkAvailable()) {
            // A non-empty name searches by text; a null or empty name falls back to the user's
            // coordinates, and with neither nothing is sent; progress is dismissed later by the
            // response callbacks.
            if (!TextUtils.isEmpty(mLocationName)) {
                mFindGasParkingView.showProgress(true);
                mLocationService = new LocationService(mLocationName, this, mServiceType, mHomeActivity);
                mLocationService.execute();
                UIUtil.hideSoftKeyboard(mHomeActivity);
            } else if (mUserLatLong != null) {
                mFindGasParkingView.showProgress(true);
                mLocationService = new LocationService(mUserLatLong, this, mServiceType, mHomeActivity);
                mLocationService.execute();
            }
        }
    }

    /**
     * Searches at once when a location is cached, otherwise leaves a pending flag that
     * onReceiveUserLocation consumes.
     */
    private void getNearMeGasStations() {
        if (mLocation != null) {
            mUserLatLong = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            hitLocationService(null);
        } else {
            shouldHitLocationService = true;
        }
    }

    /**
     * Resets all marker and add selected location to center of the map
     *
     * @param position index of the marker to mark as selected
     */
    private void selectMarker(int position) {
        // resetMarkers runs first so every other marker reverts and the camera refits; an
        // out-of-range position stops after that reset, and a valid one gets the selected icon and
        // a zoom-12 camera move onto it.
        resetMarkers();
        if (mMarkerList == null || position >= mMarkerList.size()) return;
        mMarkerList.get(position).setIcon(BitmapDescriptorFactory.fromBitmap(UIUtil.getBitmapFromDrawable(mHomeActivity, isFromFindGasStation ? R.drawable.ic_gas_station_selected : R.drawable.ic_parking_active)));
        updateCameraToLocation(mMarkerList.get(position).getPosition());
    }

    /**
     * Will be invoked when a view is clicked
     *
     * @param view object of the view clicked
     */
    @Override
    public void onClick(View view) {
        if (view != null)
            switch (view.getId()) {
                case R.id.edt_location_search_gas:
                    setTextForLocationSearch();
                    break;
                case R.id.iv_back:
                    UIUtil.hideSoftKeyboard(mHomeActivity);
                    mHomeActivity.getSupportFragmentManager().popBackStack();
                    break;
                case R.id.iv_near_me:
                    UIUtil.hideSoftKeyboard(mHomeActivity);
                    trackGAFindGasParking(7);
                    // Clearing both fields forces getNearMeGasStations to wait for a fresh fix
                    // instead of reusing the old one.
                    mLocation = null;
                    mUserLatLong = null;
                    initiateGPS();
                    getNearMeGasStations();
                    break;
                default:
                    break;
            }
    }

    /**
     * Will fetch context of respective view
     *
     * @return context of respective view
     */
    @Override
    public Context getContext() {
        return mFindGasParkingView.getContext();
    }

    @Override
    public void onDirectionClick(LatLng mLatLong) {
        // Event 11, then the view opens a map for the chosen coordinates.
        trackGAFindGasParking(11);
        this.mGasParkingAdapter.notifyDataSetChanged();
        this.mFindGasParkingView.openMapActivity(mLatLong);
    }

    @Override
    public void onParentClick(int position) {
        // The row position equals the marker index because both come from the same sorted list.
        trackGAFindGasParking(10);
        this.mGasParkingAdapter.notifyDataSetChanged();
        this.selectMarker(position);
    }

    @Override
    public void onReceiveUserLocation(Location mLocation) {
        // Callbacks arriving while another fragment is on top of layout_container are ignored
        // entirely, including caching the location.
        if (mHomeActivity.getSupportFragmentManager().findFragmentById(R.id.layout_container) instanceof FindGasParkingFragment) {
            this.mLocation = mLocation;
            // The location is cached on every callback, but a search starts only when one is
            // pending and location services are on; clearing the flag keeps later updates from
            // repeating it.
            if (shouldHitLocationService && mLocationUtil.isLocationServicesOn(false)) {
                mFindGasParkingView.dismissProgress();
                shouldHitLocationService = false;
                mUserLatLong = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                hitLocationService(null);
            }
        }
    }

    @Override
    public void onConnectionSuspended() {
        // Do nothing

    }

    @Override
    public void onConnectionFailed() {
        // Do nothing

    }

    private void openSystemSettings() {
        // Message text depends on the screen flag; every other case, including parking, uses the
        // parking text.
        PermissionUtil.openSettingsCustomMessage(mHomeActivity, mHomeActivity.getResources().getString(R.string.txt_permission_required),
                mHomeActivity.getString(R.string.open_settings),
                mHomeActivity.getString(R.string.btn_text_cancel),
                mHomeActivity.getString(isFromFindGasStation ? R.string.txt_permission_gas : R.string.txt_permission_parking));
    }

    /**
     * Stops location updates and cancels any pending location request
     */
    public void stopGPS() {
        // Dismisses progress, stops location updates and cancels an in-flight place request that
        // is not already cancelled.
        mFindGasParkingView.dismissProgress();
        if (this.mLocationUtil != null)
            mLocationUtil.stopLocationClient();
        if (mLocationService != null && !mLocationService.isCancelled()) {
            mLocationService.cancel(true);
        }
    }

    /**
     * Method will be invoked on Activity resume
     */
    @Override
    public void onResume() {
        super.onResume();
        // Location updates restart only if initiateGPS created a LocationUtil; hint and service
        // type are reapplied.
        if (this.mLocationUtil != null)
            mLocationUtil.startLocationClient();
        setTextForLocationSearch();
        setConstants();
    }

    public void removeMap() {
        // Removes the map fragment from the child fragment manager when it is present.
        FragmentManager fm = ((FindGasParkingFragment) mFindGasParkingView).getChildFragmentManager();
        SupportMapFragment mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_gas);
        if (mapFragment != null)
            fm.beginTransaction().remove(mapFragment).commit();
    }

    @Override
    public void onErrorResponseReceive(String mValidationErrorMsg) {
        mFindGasParkingView.dismissProgress();
        // An empty adapter replaces the old list, so stale results disappear together with the
        // cleared map and markers.
        mGasParkingAdapter = new GasParkingAdapter(new ArrayList<GasParkingLocationData>(), this);
        mRecyclerView.setAdapter(mGasParkingAdapter);
        setTextForLocationSearch();
        // Resetting the flag keeps a failed text search from affecting how the next result set is
        // framed.
        callingUsingText = false;
        if (mGoogleMap != null) {
            mGoogleMap.clear();
        }
        if (mMarkerList != null) {
            mMarkerList.clear();
        }
        if (mUserLatLong != null) {
            updateCameraToLocation(mUserLatLong);
        }
        // Event 4 is sent for every failure, followed by 5 for "ZERO_RESULTS" (compared ignoring
        // case) or by 6 for any other message.
        trackGAFindGasParking(4);
        if ("ZERO_RESULTS".equalsIgnoreCase(mValidationErrorMsg)) {
            trackGAFindGasParking(5);
            showErrorDialog(mHomeActivity.getString(R.string.txt_error_msg_find_gas_match));
        } else {
            // Stored before event 6 is tracked because that case reads this field.
            mGoogleErrorMsg = mValidationErrorMsg;
            trackGAFindGasParking(6);
            showErrorDialog(mHomeActivity.getString(R.string.txt_error_msg_find_gas));
        }
    }

    private void showErrorDialog(String mMessage) {
        // Cancelable alert whose only button closes it.
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setMessage(mMessage);
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        UIUtil.showAlertDialog(mHomeActivity, dialogData);
    }

    private void updateCameraToLocation(LatLng mLatLng) {
        // Fixed zoom level 12 around the given point.
        final CameraUpdate center = CameraUpdateFactory.newLatLngZoom(mLatLng, 12);
        if (mGoogleMap != null) {
            mGoogleMap.animateCamera(center);
        }
    }

    /**
     * To reset all Markers to normal state
     * List will also be reset
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping empty map clears the highlighted marker and the list selection together.
        resetMarkers();
        resetList();
    }

    private void resetList() {
        if (mGasParkingAdapter == null) return;
        // -1 means no row is highlighted.
        mGasParkingAdapter.setSelectedPosition(-1);
        mGasParkingAdapter.notifyDataSetChanged();
    }

    private void resetMarkers() {
        // Skipped when there are no markers, so bounds are only built when results were placed on
        // the map.
        if (mMarkerList != null && !mMarkerList.isEmpty()) {
            for (Marker mMarker : mMarkerList) {
                mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(UIUtil.getBitmapFromDrawable(mHomeActivity, isFromFindGasStation ? R.drawable.ic_gas_station : R.drawable.ic_parking_normal)));
            }
            updateCameraToBounds(mBuilder.build());
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        trackGAFindGasParking(9);
        resetMarkers();
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(UIUtil.getBitmapFromDrawable(mHomeActivity, isFromFindGasStation ? R.drawable.ic_gas_station_selected : R.drawable.ic_parking_active)));
        scrollList(marker);
        // Returning false lets the map also run its default marker behaviour after the highlight
        // and list scroll.
        return false;
    }

    private void scrollList(Marker marker) {
        for (int i = 0; i < mMarkerList.size(); i++) {
            // Markers are matched by exact coordinate equality and the loop stops at the first
            // hit, so two results at identical coordinates resolve to the earlier index.
            if (mMarkerList.get(i).getPosition().latitude == marker.getPosition().latitude &&
                    mMarkerList.get(i).getPosition().longitude == marker.getPosition().longitude) {
                mGasParkingAdapter.setSelectedPosition(i);
                mGasParkingAdapter.notifyDataSetChanged();
                mRecyclerView.getLayoutManager().smoothScrollToPosition(mRecyclerView, null, i);
                break;
            }
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Built-in my-location button and map toolbar are turned off; the blue location dot is
        // enabled only with fine location permission.
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        mGoogleMap.setOnMarkerClickListener(this);
        mGoogleMap.setOnMapClickListener(this);
        if (PermissionUtil.checkPermission(mHomeActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            mGoogleMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onSuccessResponseReceive(List<GasParkingLocationData> mGasParkingLocationList) {
        // Event 3, then distance calculation and sorting run off the main thread before anything
        // is shown.
        trackGAFindGasParking(3);
        mETLocationSearch.setCursorVisible(false);
        new SortDistanceOperation().execute(mGasParkingLocationList);
    }

    private void updateCameraToBounds(LatLngBounds bounds) {
        // Fits the bounds with 100 pixels of padding.
        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, 100);
        if (mGoogleMap != null) {
            mGoogleMap.animateCamera(update);
        }
    }

    @SuppressWarnings({"deprecation", "unused"})
    private class SortDistanceOperation extends AsyncTask<List<GasParkingLocationData>, Void, List<GasParkingLocationData>> {

        @SafeVarargs
        @Override
        protected final List<GasParkingLocationData> doInBackground(List<GasParkingLocationData>... voids) {
            // Only the first list passed to execute is used.
            return setDistance(voids[0]);
        }

        @Override
        protected void onPreExecute() {
            // do nothing
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // do nothing
        }

        @Override
        protected void onPostExecute(List<GasParkingLocationData> gasParkingLocationDataList) {
            // A new adapter is built for every result set, so any previous row selection is
            // dropped.
            mGasParkingAdapter = new GasParkingAdapter(gasParkingLocationDataList, FindGasParkingPresenter.this);
            mRecyclerView.setAdapter(mGasParkingAdapter);
            populateOnMap(gasParkingLocationDataList);
        }

        private List<GasParkingLocationData> setDistance(List<GasParkingLocationData> mGasParkingLocationList) {
            // Without a user position no distances are computed and the list is still sorted with
            // the comparator over whatever values it already holds.
            if (mUserLatLong != null) {
                for (GasParkingLocationData gasParkingLocationData : mGasParkingLocationList) {
                    float[] distance = new float[1];
                    // distanceBetween writes the distance in meters into distance[0].
                    Location.distanceBetween(gasParkingLocationData.getPosition().latitude, gasParkingLocationData.getPosition().longitude,
                            mUserLatLong.latitude, mUserLatLong.longitude, distance);
                    gasParkingLocationData.setActualDistance(distance[0]);
                    // Display text is empty when location services are off; otherwise miles for US
                    // clients and kilometres elsewhere, formatted to one decimal with the default
                    // locale, so a converted 2.36 becomes "2.4 km", or "2,4 km" in a comma-decimal
                    // locale.
                    gasParkingLocationData.setDistance(mLocationUtil.isLocationServicesOn(false) ? AppUtil.isClientCountryUS() ?
                            String.format(Locale.getDefault(), "%.1f mi", AppUtil.convertMetersToMiles(distance[0])) :
                            String.format(Locale.getDefault(), "%.1f km", AppUtil.convertMetersToKms(distance[0])) : "");
                }
            }
            // Sorts the list in place and returns the same list object.
            Collections.sort(mGasParkingLocationList, GasParkingLocationData.sortByDistance());
            return mGasParkingLocationList;
        }

        private void populateOnMap(List<GasParkingLocationData> mGasParkingLocationList) {
            LogUtil.e("find gas", "populateOnMap");
            if (mGoogleMap != null) {
                mGoogleMap.clear();
            }
            // Marker list and bounds are rebuilt each time; every result is included in the bounds
            // even when the map is not ready and no marker is added.
            mMarkerList = new ArrayList<>();
            mBuilder = new LatLngBounds.Builder();
            for (GasParkingLocationData mLocationData : mGasParkingLocationList) {
                mBuilder.include(mLocationData.getPosition());
                if (mGoogleMap != null) {
                    Marker mMarker = mGoogleMap.addMarker(new MarkerOptions().position(mLocationData.getPosition())
                            .icon(BitmapDescriptorFactory.fromBitmap(UIUtil.getBitmapFromDrawable(mHomeActivity,
                                    isFromFindGasStation ? R.drawable.ic_gas_station : R.drawable.ic_parking_normal))));
                    mMarkerList.add(mMarker);
                }
            }
            // For near-me results the user's position is added to the bounds and the field is
            // cleared back to its hint; after a text search the flag is only reset, so the typed
            // query stays visible.
            if (!callingUsingText) {
                if (mUserLatLong != null)
                    mBuilder.include(mUserLatLong);
                mETLocationSearch.setText("");
                setTextForLocationSearch();
            } else {
                callingUsingText = false;
            }
            updateCameraToBounds(mBuilder.build());
            // Progress started in hitLocationService is dismissed here once results are drawn.
            mFindGasParkingView.dismissProgress();
        }
    }

    /**
     * Method call for respective google analytics tracks
     *
     * @param analyticsTypeEvent specifies the corresponding event
     */
    private void trackGAFindGasParking(int analyticsTypeEvent) {
        String geoLocationCountryCode;
        String raNumber = null;
        String eventName = null;
        String geoLocationPickupDate = null;
        SparseArray<String> dimensions = new SparseArray<>();
        // Each case picks the gas or parking variant of its event by isFromFindGasStation, so the
        // parking name is used whenever that flag is false; an unknown type leaves eventName null.
        switch (analyticsTypeEvent) {
            case 1:
                eventName = isFromFindGasStation ? "Success_Gas_GPSEnabled" : "Success_Parking_GPSEnabled";
                break;

            case 2:
                eventName = isFromFindGasStation ? "Fail_Gas_GPSDisabled" : "Fail_Parking_GPSDisabled";
                break;

            case 3:
                eventName = isFromFindGasStation ? "Success_Gas_ViewResults" : "Success_Parking_ViewResults";
                break;

            case 4:
                eventName = isFromFindGasStation ? "Fail_Gas_ViewResults" : "Fail_Parking_ViewResults";
                break;

            case 5:
                eventName = isFromFindGasStation ? "Success_Gas_ViewResults_None" : "Success_Parking_ViewResults_None";
                break;

            case 6:
                eventName = isFromFindGasStation ? "Fail_Gas_ViewResults_GoogleError" : "Fail_Parking_ViewResults_GoogleError";
                if (!TextUtils.isEmpty(mGoogleErrorMsg))
                    dimensions.put(49, mGoogleErrorMsg);
                break;

            case 7:
                eventName = isFromFindGasStation ? "Data_Gas_NearMe" : "Data_Parking_NearMe";
                break;

            case 8:
                eventName = isFromFindGasStation ? "Data_Gas_Search" : "Data_Parking_Search";
                break;

            case 9:
                eventName = isFromFindGasStation ? "Data_Gas_SelectMap" : "Data_Parking_SelectMap";
                break;

            case 10:
                eventName = isFromFindGasStation ? "Data_Gas_SelectList" : "Data_Parking_SelectList";
                break;

            case 11:
                eventName = isFromFindGasStation ? "Data_Gas_GetDirections" : "Data_Parking_GetDirections";
                break;
            default:
                break;
        }
        // Dimensions come from the current rental when one exists, then from this screen's bundle
        // values.
        RentalData mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
        if (mRentalData != null) {
            if (mRentalData.getDetails() != null) {
                geoLocationPickupDate = CalenderUtils.getGAFormattedDate(CalenderUtils
                        .getDateFromString(mRentalData.getDetails().getPickupDateTime()));
                dimensions.put(13, geoLocationPickupDate);
            }
            if (mRentalData.getPickupLocation() != null) {
                geoLocationCountryCode =
                        mRentalData.getPickupLocation().getAddress().getCountryCode();
                dimensions.put(33, geoLocationCountryCode);
            }
        }
        if (mRaNumber != null) {
            dimensions.put(40, mRaNumber);
            raNumber = mRaNumber;
        }
        if (mPickupCountryCode != null) {
            // SparseArray.put replaces, so a pickup country code from the bundle overrides the one
            // taken from the rental's pickup address.
            dimensions.put(33, mPickupCountryCode);
        }
        dimensions.put(1, AppUtil.getMembershipId());
        // The member-type dimension is set only when membership details are stored locally.
        MembershipDetails mMembershipDetails = DBManager.getInstance(mHomeActivity).getMembershipDetails();
        if (mMembershipDetails != null) {
            dimensions.put(75, mMembershipDetails.getPreferredMember() ? "Preferred" : "My Contoso");
        }
        // raNumber is passed as the event label only when the bundle supplied one, otherwise null,
        // with a fixed value of 1.
        GATracker.getInstance().trackEvent("Contoso Now Events", eventName, raNumber, 1L, dimensions);
    }

}
