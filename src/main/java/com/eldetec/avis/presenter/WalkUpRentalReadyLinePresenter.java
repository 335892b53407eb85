/*
 * Drives the walk-up rental ready-line screen, which shows a list of vehicles and a map of the
 * pickup point. onCreate finds the views and the map fragment, checks location access and asks for
 * the map asynchronously. It then fills the vehicle list from the passed bundle and reads the
 * pickup address and coordinates from the shared ReservationData. The pickup marker is drawn only
 * once the map, the user's location and the pickup point are all known, so whichever of onMapReady
 * or onReceiveUserLocation comes last does the drawing. Taps on the marker or its info window hand
 * navigation off to an external map, and picking a vehicle in the list moves the flow on to
 * ConfirmVehicleFragment.
 */
package com.eldetec.avis.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.WalkUpRentalActivity;
import com.eldetec.avis.views.adapters.WalkUpRentalReadyLineAdapter;
import com.eldetec.avis.views.fragments.ConfirmVehicleFragment;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.PermissionUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.eldetec.main.views.interfaces.IWalkUpRentalReadyLineView;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CustomTextView;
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

public class WalkUpRentalReadyLinePresenter extends BaseFragmentPresenter implements OnMapReadyCallback,
        ILocationReceiver, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener, WalkUpRentalReadyLineAdapter.ExchangeUpgradeClickListener {

    private View mView;
    private Bundle mBundle;
    private CustomTextView mTvLocation;
    private CustomTextView mTvAllCars;
    private CustomTextView mTvAvailableNow;
    private RecyclerView mFindVehicleList;
    private SupportMapFragment mMapFragment;
    /**
     * Set only when ReservationData has a pickup location; every map-drawing path checks it for
     * null first.
     */
    private LatLng mPickupLocLatLong;
    /**
     * Filled by the first location fix; onMapReady uses it to decide whether the map can be drawn
     * yet.
     */
    private LatLng mUserLatLong;
    private WalkUpRentalActivity mWalkUpRentalActivity;
    /**
     * The pickup marker, which stays null until updateMapView runs, so onMapClick guards against
     * null.
     */
    private Marker myCarMarker;
    /**
     * Null until onMapReady delivers the map; the location callback and the permission result both
     * check it before using it.
     */
    private GoogleMap googleMap;
    /**
     * Created only when Play Services is available and location permission is held, either at
     * start or after a later grant.
     */
    private LocationUtil mLocationUtil;
    private final IWalkUpRentalReadyLineView mWalkUpReadyLineView;

    public WalkUpRentalReadyLinePresenter(IWalkUpRentalReadyLineView view) {
        super(view);
        mWalkUpReadyLineView = view;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View view) {
        super.onCreate(baseActivity, savedInstanceState, view);
        // The bundle passed in is used as the screen's arguments; loadAvailableCar reads the
        // vehicle list and the early-pickup flag from it.
        mBundle = savedInstanceState;
        // The cast assumes this presenter is only attached under WalkUpRentalActivity; any other
        // activity fails here with a ClassCastException.
        mWalkUpRentalActivity = (WalkUpRentalActivity) baseActivity;
        mView = view;
        // initViews must run first because the next two calls write into the list and text views
        // it looks up.
        initViews();
        loadAvailableCar();
        setLocationDetails();
    }

    private void initViews() {
        mWalkUpRentalActivity.setToolbarTitle(mWalkUpRentalActivity.getResources().getString(
                R.string.txt_walk_up_rental_readyline_title));
        // The map is a <fragment> of this screen's layout, so it lives in the screen's own
        // (child) fragment manager.
        mMapFragment = (SupportMapFragment) ((Fragment) mWalkUpReadyLineView).getChildFragmentManager()
                .findFragmentById(R.id.map_fragment);
        mFindVehicleList = findView(mView, R.id.available_car_rv);
        mTvLocation = findView(mView, R.id.tv_location_name);
        mTvAllCars = findView(mView, R.id.tv_all_cars);
        mTvAvailableNow = findView(mView, R.id.tv_available_now);

        enableGPSLocation();

        // googleMap is still null on first creation, so the map is always requested here; the
        // answer arrives later in onMapReady.
        if (googleMap == null) {
            mMapFragment.getMapAsync(this);
        }
    }

    private void setLocationDetails() {
        ReservationData reservationData = ReservationData.getInstance();
        // With no pickup location the label is blanked and mPickupLocLatLong stays null, so no
        // marker is ever drawn.
        mTvLocation.setText(reservationData.getPickUpLocation() != null ?
                UIUtil.getAddressSingleLine(reservationData.getPickUpLocation().getAddress()) : "");
        mTvAllCars.setText(mWalkUpRentalActivity.getString(R.string.txt_all_cars));
        mTvAvailableNow.setText(mWalkUpRentalActivity.getString(R.string.txt_available_now));
        if (reservationData.getPickUpLocation() != null) {
            mPickupLocLatLong = new LatLng(reservationData.getPickUpLocation().getAddress().getLatitude(),
                    reservationData.getPickUpLocation().getAddress().getLongitude());
        }
    }

    private void loadAvailableCar() {
        // With a null bundle the list gets neither an adapter nor a layout manager and stays
        // empty.
        if (mBundle != null) {
            ReadyLineResponseInfo readyLineInfo = (ReadyLineResponseInfo) mBundle.get("vehicleList");
            // A missing flag counts as an early pickup (true).
            boolean isPickUpEarly = mBundle.getBoolean("isPickUpEarly", true);
            // The adapter is only attached when both the response and its vehicle list exist, but
            // the layout manager is set either way.
            if (readyLineInfo != null && readyLineInfo.getReadyLineVehiclesList() != null) {
                WalkUpRentalReadyLineAdapter mAdapter = new WalkUpRentalReadyLineAdapter(mWalkUpRentalActivity,
                        readyLineInfo, isPickUpEarly);
                mAdapter.setExchangeUpgradeClickListener(this);
                mFindVehicleList.setAdapter(mAdapter);
            }
            mFindVehicleList.setLayoutManager(new LinearLayoutManager(mWalkUpRentalActivity));
        }
    }

    @Override
    public void onConnectionFailed() {

    }

    @Override
    public void onConnectionSuspended() {

    }

    @Override
    public Context getContext() {
        // Supplies the hosting activity as the context for LocationUtil.
        return mWalkUpRentalActivity;
    }

    @Override
    public void onReceiveUserLocation(Location location) {
        // One fix is enough, so the location client is stopped after the first update. The map is
        // drawn only once the pickup point and the map are both available.
        mUserLatLong = new LatLng(location.getLatitude(), location.getLongitude());
        // If the map or the pickup point is not ready yet, the fix is only stored, and onMapReady
        // draws the map later.
        if (mPickupLocLatLong != null && googleMap != null) {
            updateMapView();
        }
        // Stops updates after the first fix, because one location is all this screen needs.
        mLocationUtil.stopLocationClient();
    }

    private void updateMapView() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (mPickupLocLatLong != null) {
            // The marker sits at the pickup point, drawn with the active car icon, and is kept so
            // a map tap can show its info window again.
            myCarMarker = googleMap.addMarker(new MarkerOptions()
                    .position(mPickupLocLatLong)
                    .icon(BitmapDescriptorFactory.fromBitmap(UIUtil.getBitmapFromDrawable(mWalkUpRentalActivity,
                            R.drawable.ic_icon_location_car_active))));
            myCarMarker.showInfoWindow();
            builder.include(mPickupLocLatLong);
            if (mUserLatLong != null) {
                builder.include(mPickupLocLatLong);
            }
        }
        // Both callers only reach this point when mPickupLocLatLong is non-null, which
        // newLatLngZoom needs.
        updateAnimateCamera();
    }

    private void updateAnimateCamera() {
        // Centres on the pickup point at zoom 12.
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(mPickupLocLatLong, 12);
        if (googleMap != null) {
            // The camera move waits until the map has finished loading, so the animation is not
            // run against tiles that are still loading.
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    googleMap.animateCamera(cameraUpdate);
                }
            });
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        onNavigateClick();
    }

    private void onNavigateClick() {
        // Opens the external map on the pickup coordinates; it is only reached through the marker,
        // which exists only when those coordinates are set.
        UIUtil.openGoogleMap(mWalkUpRentalActivity, mPickupLocLatLong.latitude, mPickupLocLatLong.longitude);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (myCarMarker != null) {
            // Tapping empty map space would normally close the info window, so it is shown again
            // here.
            myCarMarker.showInfoWindow();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        onNavigateClick();
        // Returning false keeps the map's default marker handling, which centres the camera and
        // shows the info window, in addition to opening navigation.
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (googleMap != null) {
            // The my-location layer needs location permission, so it is only switched on when that
            // permission is already held.
            if (LocationUtil.checkLocationPermission(mWalkUpRentalActivity)) {
                this.googleMap.setMyLocationEnabled(true);
            }
            this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            this.googleMap.setOnInfoWindowClickListener(this);
            this.googleMap.setOnMapClickListener(this);
            this.googleMap.setOnMarkerClickListener(this);
            // Draws now only if the location fix came in before the map was ready; otherwise
            // onReceiveUserLocation draws it later.
            if (mUserLatLong != null && mPickupLocLatLong != null) {
                updateMapView();
            }
        }
    }

    /**
     * Method to enable user location
     */
    private void enableGPSLocation() {
        // Three outcomes: with services and permission, location tracking starts; if the platform
        // says a rationale should be shown, the view asks again; otherwise the user is sent to the
        // app settings.
        if (LocationUtil.checkPlayServices(mWalkUpRentalActivity)
                && LocationUtil.checkLocationPermission(mWalkUpRentalActivity)) {
            mLocationUtil = new LocationUtil(this);
        } else if (LocationUtil.shouldShowPermissionRationale(mWalkUpRentalActivity)) {
            mWalkUpReadyLineView.askForLocationPermission();
        } else {
            openSettings();
        }
    }

    /**
     * method to open the app settings screen to get the user location
     */
    private void openSettings() {
        PermissionUtil.openSettings(mWalkUpRentalActivity, mWalkUpRentalActivity.getString(
                R.string.permission_rationale_settings), null);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull int[] grantResults) {
        // Only request code 123 with the first result granted is handled; a denial or any other
        // code does nothing.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager
                .PERMISSION_GRANTED) {
            // The null check stops a second LocationUtil from being made if tracking already
            // started in enableGPSLocation.
            if (mLocationUtil == null) {
                mLocationUtil = new LocationUtil(this);
                if (googleMap != null) {
                    googleMap.setMyLocationEnabled(true);
                }
            }
        }
    }

    @Override
    public void onExchangeUpgradeClick(Vehicle vehicle, boolean isExchange, String vehicleColor, boolean secureLoc) {
        // ConfirmVehicleFragment receives the chosen vehicle, the walk-up flag and the
        // secure-location flag. The exchange flag and the vehicle colour are not passed on.
        Bundle bundle = new Bundle();
        bundle.putParcelable("vehicle_data", vehicle);
        bundle.putBoolean(AppConstants.IS_WALK_UP_FLOW, true);
        bundle.putBoolean("secureLoc", secureLoc);
        mWalkUpRentalActivity.loadFragment(new ConfirmVehicleFragment(), bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map fragment belongs to this screen's child fragment manager, so it is removed there,
        // and only when this screen goes for good (taken off, or its activity finishing). A pause the
        // user comes back from keeps the map.
        Fragment screen = (Fragment) mWalkUpReadyLineView;
        if (mMapFragment != null && (screen.isRemoving() || mWalkUpRentalActivity.isFinishing())) {
            screen.getChildFragmentManager().beginTransaction().remove(mMapFragment).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is shared with the other screens of the activity, so the title is set again
        // whenever this screen comes back to the front.
        mWalkUpRentalActivity.setToolbarTitle(mWalkUpRentalActivity.getResources().getString(
                R.string.txt_walk_up_rental_readyline_title));
    }
}
