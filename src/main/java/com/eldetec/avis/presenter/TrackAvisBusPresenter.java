/*
 * Drives a screen that shows courtesy buses on a map and in a list. onCreate reads the user
 * position, a location position, a location code and rental data from the intent extras, binds the
 * views, asks for the map asynchronously and, when the network is up, starts a bus-tracker
 * request. Each successful response is stored and then redrawn by updateMap and setBusList. The
 * map and the response can arrive in either order, so onMapReady also calls updateMap, which
 * returns early until the map exists. Pull-to-refresh and an optional one-minute timer repeat the
 * request without the full-screen loader, and every success or error response sends an analytics
 * event built by trackOnGA.
 */
package com.eldetec.avis.presenter;

import android.location.Location;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.TrackAvisBusActivity;
import com.eldetec.avis.views.adapters.BusDetailsAdapter;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.responses.CourtesyBus;
import com.eldetec.main.models.responses.CourtesyBusResponse;
import com.eldetec.main.models.responses.Position;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.BusTrackerService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.interfaces.ITrackAvisBusView;
import com.lorviren.androidapp.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One object receives map readiness, request results and swipe-refresh callbacks, so all of them
 * share the fields below.
 */
public class TrackAvisBusPresenter extends BaseActivityPresenter implements OnMapReadyCallback,
        IRequestListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Public flag read only by onFailureResponse; while true, failures are ignored entirely,
     * including the progress and refresh indicators.
     */
    public boolean isCancelled = false;

    /**
     * Sent with each request and included in the camera bounds; onReceiveUserLocation can replace
     * it.
     */
    private LatLng mUserLatLong;

    private LatLng mAvisLocLatLong;

    /**
     * Starts true and is cleared by the first success, error or uncancelled failure, so the base
     * class error handling runs at most once and never after a success.
     */
    private boolean showError = true;

    private TrackAvisBusActivity mActivity;

    private RecyclerView mRvBusDetails;

    private GoogleMap mGoogleMap;

    private Timer mTimer;

    private TimerTask mTimerTask;

    private SupportMapFragment mMapFragment;

    private TextView mTxtNoBusFound;

    /**
     * Recreated on every updateMap so the bounds cover only the points drawn in that pass.
     */
    private LatLngBounds.Builder mLatLngBuilder;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Latest response, null until the first success; it feeds the map, the list and the analytics
     * event.
     */
    private CourtesyBusResponse mCourtesyBusResponse;

    /**
     * Becomes the analytics event label when there is no rental data.
     */
    private String mLocCode;

    private RentalData mRentalData;

    private ITrackAvisBusView iTrackAvisBusView;

    public TrackAvisBusPresenter(IBaseView iBaseView) {
        super(iBaseView);
        // The view passed in must implement ITrackAvisBusView, or this cast throws
        // ClassCastException.
        iTrackAvisBusView = (ITrackAvisBusView) iBaseView;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstance) {
        super.onCreate(baseActivity, savedInstance);
        mActivity = (TrackAvisBusActivity) baseActivity;
        // The intent must carry extras; a missing key just leaves that field null, and updateMap
        // and trackOnGA check the positions and rental data for null.
        mUserLatLong = (LatLng) mActivity.getIntent().getExtras().get("userLatLong");
        mAvisLocLatLong = (LatLng) mActivity.getIntent().getExtras().get("LocationLatlong");
        mLocCode = (String) mActivity.getIntent().getExtras().get("location_code");
        mRentalData = (RentalData) mActivity.getIntent().getExtras().getParcelable("rentalData");

        GATracker.getInstance().trackScreen("Track Bus");
        configureToolBar();
        // Must run before getMapAsync because it looks up mMapFragment, and it binds the refresh
        // layout that the response callbacks use.
        initView();
        // Asks for the map only if none has been delivered yet; the result arrives later through
        // onMapReady.
        if (mGoogleMap == null) {
            mMapFragment.getMapAsync(this);
        }

        // Without network no request is made and no loader is shown; a pull-to-refresh retries.
        if (mActivity.isNetworkAvailable()) {
            callTrackBusService(true);
        }
        LocalyticsTracker.getInstance().trackEvent("Track Avis Bus");
    }

    /**
     * Requests buses near the current user position with this presenter as listener; only the
     * first load passes true, because refresh shows its own spinner and the timer shows nothing.
     */
    private void callTrackBusService(boolean showLoader) {

        if (showLoader) {
            iTrackAvisBusView.showProgress(true);
        }
        startRequest(new BusTrackerService(this, mUserLatLong));
    }


    private void configureToolBar() {
        mActivity.configureToolbar();
        mActivity.setToolbarTitle(mActivity.getString(R.string.txt_track_avis_courtesy_bus));
    }

    private void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findView(mActivity, R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mActivity, R.color.colorPrimary));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRvBusDetails = (RecyclerView) findView(mActivity, R.id.rv_bus);
        mRvBusDetails.setLayoutManager(new LinearLayoutManager(mActivity));
        mTxtNoBusFound = (TextView) findView(mActivity, R.id.no_bus_found);
        // The map is a fragment, so it is found through the fragment manager rather than findView,
        // and the layout must contain it under R.id.map.
        mMapFragment = (SupportMapFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.map);
    }

    /**
     * A null response leaves both views as they were; an empty or null bus list shows the no-bus
     * message instead of the list; otherwise a new adapter replaces the old one on each response.
     */
    private void setBusList() {
        if (mCourtesyBusResponse != null) {
            if (mCourtesyBusResponse.getBuses() != null && !mCourtesyBusResponse.getBuses().isEmpty()) {
                mRvBusDetails.setVisibility(View.VISIBLE);
                BusDetailsAdapter busDetailsAdapter =
                        new BusDetailsAdapter(mCourtesyBusResponse.getBuses(), mActivity);
                mRvBusDetails.setAdapter(busDetailsAdapter);
                mTxtNoBusFound.setVisibility(View.GONE);
            } else {
                mTxtNoBusFound.setVisibility(View.VISIBLE);
                mRvBusDetails.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        if (mGoogleMap != null) {
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mGoogleMap.setMyLocationEnabled(true);
            // A response may already be stored from before the map was ready, so draw it now.
            updateMap();
        }
    }

    /**
     * The task runs on the Timer's background thread, and each run sends a request without the
     * loader; results return through the same listener callbacks.
     */
    private void initializeTimerTask() {
        mTimerTask = new TimerTask() {
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
                callTrackBusService(false);
            }
        };
    }

    /**
     * First run after 60 * 1000 ms, which is one minute, then once a minute. Each call creates a
     * new Timer and replaces mTimer, so stopTimerTask cancels only the latest one.
     */
    public void startTimer() {
        mTimer = new Timer();
        initializeTimerTask();
        mTimer.schedule(mTimerTask, 60 * 1000, 60 * 1000);
    }


    public void stopTimerTask() {
        //stop the timer, if it's not already null
        if (mTimer != null) {
            // cancel drops the scheduled task; nulling the field makes a second call do nothing.
            mTimer.cancel();
            mTimer = null;
        }
    }


    private void updateMap() {
        // The map may not be ready yet; onMapReady draws it later
        if (mGoogleMap == null) {
            return;
        }
        // Collects every point drawn in this pass for the final camera fit.
        mLatLngBuilder = new LatLngBounds.Builder();
        if (mCourtesyBusResponse != null) {
            if (mCourtesyBusResponse.getBuses() != null) {
                // Existing markers are cleared only when the response has a bus list.
                mGoogleMap.clear();
                for (CourtesyBus bus : mCourtesyBusResponse.getBuses()) {
                    // Coordinates arrive as strings; Double.parseDouble throws
                    // NumberFormatException on non-numeric text and NullPointerException on null,
                    // which stops the redraw.
                    double latitude = Double.parseDouble(bus.getGeoCoordinates().getLatitude());
                    double longitude = Double.parseDouble(bus.getGeoCoordinates().getLongitude());
                    LatLng busLatLong = new LatLng(latitude, longitude);
                    mLatLngBuilder.include(busLatLong);
                    // Each moveCamera at zoom 12 is overridden by later ones and finally by the
                    // animated bounds from updateCamera.
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(busLatLong, 12.0f));
                    mGoogleMap.addMarker(new MarkerOptions().position(busLatLong).icon(BitmapDescriptorFactory.fromBitmap(
                            UIUtil.getBitmapFromDrawable(mActivity, R.drawable.ic_shuttle))));
                }
            }
        }
        if (mAvisLocLatLong != null) {
            double latitude = mAvisLocLatLong.latitude;
            double longitude = mAvisLocLatLong.longitude;
            LatLng avisLatLong = new LatLng(latitude, longitude);
            mLatLngBuilder.include(avisLatLong);
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(avisLatLong, 12.0f));
            mGoogleMap.addMarker(new MarkerOptions().position(avisLatLong).
                    icon(BitmapDescriptorFactory.fromBitmap(UIUtil.getBitmapFromDrawable(mActivity,
                            R.drawable.ic_avis_location_red_track_bus))));
        }
        if (mCourtesyBusResponse != null) {
            Position position = mCourtesyBusResponse.getClosestBusStop();
            if (position != null) {
                double latitude = Double.parseDouble(position.getLatitude());
                double longitude = Double.parseDouble(position.getLongitude());
                LatLng closetstBusStop = new LatLng(latitude, longitude);
                mLatLngBuilder.include(closetstBusStop);
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(closetstBusStop, 12.0f));
                mGoogleMap.addMarker(new MarkerOptions().position(closetstBusStop).icon(
                        BitmapDescriptorFactory.fromBitmap(UIUtil.getBitmapFromDrawable(mActivity,
                                R.drawable.ic_bus_stop))));
            }
        }
        // The user position gets no marker here; it is only centred and included in the bounds.
        if (mUserLatLong != null) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mUserLatLong, 12.0f));
            mLatLngBuilder.include(mUserLatLong);
        }
        updateCamera();
    }

    private void updateCamera() {
        // build() throws IllegalStateException when no point was included, for example when there
        // are no buses, no location, no bus stop and no user position. 80 is the padding in pixels
        // around the fitted bounds.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(mLatLngBuilder.build(), 80);
        if (mGoogleMap != null) {
            // Waits until the map has loaded before animating; each call replaces the previous
            // callback, so only the latest bounds are animated.
            mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    mGoogleMap.animateCamera(cameraUpdate);
                }
            });
        }
    }

    /**
     * Only stores the position; it is used by the next request and the next updateMap.
     */
    public void onReceiveUserLocation(Location location) {
        mUserLatLong = new LatLng(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onSuccessResponse(Object response) {
        super.onSuccessResponse(response);
        iTrackAvisBusView.dismissProgress();
        mSwipeRefreshLayout.setRefreshing(false);
        // The listener contract here means a success response must be a CourtesyBusResponse, or
        // the cast throws.
        mCourtesyBusResponse = (CourtesyBusResponse) response;
        updateMap();
        setBusList();
        // After a success, later errors and failures no longer reach the base class handlers.
        if (showError) {
            showError = false;
        }
        trackOnGA("Avis Now Events", "Success_TrackBus_ViewResults", null);
    }

    @Override
    public void onErrorResponse(Object response) {
        // Only the first error goes to the base class; the indicators are cleared and the event is
        // logged on every error.
        if (showError) {
            super.onErrorResponse(response);
            showError = false;
        }
        iTrackAvisBusView.dismissProgress();
        mSwipeRefreshLayout.setRefreshing(false);
        trackOnGA("Avis Now Events", "Fail_TrackBus_ViewResults", response);
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        // A cancelled failure leaves the loader and the refresh spinner as they are.
        if (!isCancelled) {
            if (showError) {
                super.onFailureResponse(throwable);
                showError = false;
            }
            iTrackAvisBusView.dismissProgress();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    @Override
    public void onRefresh() {
        // Shows the spinner, and onSuccessResponse, onErrorResponse or onFailureResponse hides it
        // again.
        mSwipeRefreshLayout.setRefreshing(true);
        callTrackBusService(false);
    }

    /**
     * Builds custom dimensions keyed by index and sends one event with value 1. The label is the
     * rental agreement number when rental data exists; otherwise it is mLocCode.
     */
    public void trackOnGA(String category, String eventAction, Object errorResponse) {
        SparseArray<String> gaCustomDimensionValues = new SparseArray<>();
        // Signed-in or recognised users get their membership id and a tier string; everyone else
        // gets only the anonymous tier under index 75.
        if (AppUtil.isUserAuthOrRecognized()) {
            gaCustomDimensionValues.put(1,
                    DBManager.getInstance(mActivity).getMembershipDetails().getMembershipId());
            gaCustomDimensionValues.put(75,
                    DBManager.getInstance(mActivity).getMembershipDetails().getPreferredMember().booleanValue()
                            ? "Preferred" : "My Avis");
        } else {
            gaCustomDimensionValues.put(75, "Anonymous");
        }
        String agreementNumber = mLocCode;
        if (mRentalData != null) {
            agreementNumber = mRentalData.getDetails().getRentalAgreementNumber();
            gaCustomDimensionValues.put(40, mRentalData.getDetails().getRentalAgreementNumber());
            gaCustomDimensionValues.put(6, mRentalData.getPickupLocation().getCode());
            gaCustomDimensionValues.put(12, mRentalData.getReturnLocation().getCode());
            gaCustomDimensionValues.put(7, mRentalData.getPickupLocation().getAddress().getCity());
            // Both callers in this class pass this category, so the country code and the formatted
            // pickup date are added whenever rental data exists.
            if (category.equals("Avis Now Events")) {
                gaCustomDimensionValues.put(33, mRentalData.getPickupLocation().getAddress().getCountryCode());
                gaCustomDimensionValues.put(13, CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString(mRentalData.getDetails().getPickupDateTime())));
            }
        }

        if (errorResponse != null) {
            // A non-null errorResponse must be a ResponseInfo, or this cast throws.
            ResponseInfo responseInfo = (ResponseInfo) errorResponse;
            // Add error code
            if (responseInfo.getErrorCode() != null) {
                gaCustomDimensionValues.put(29, String.valueOf(responseInfo.getErrorCode()));
            }
            // Add error message on error response
            gaCustomDimensionValues.put(49, responseInfo.getErrorMessage());
        } else {
            // Add estimated time of arrival on success response
            if (mCourtesyBusResponse != null && mCourtesyBusResponse.getBuses() != null && !mCourtesyBusResponse.getBuses().isEmpty()) {
                gaCustomDimensionValues.put(76, mCourtesyBusResponse.getBuses().get(0).getEstimatedTimeOfArrival());
            }
        }
        GATracker.getInstance().trackEvent(category, eventAction, agreementNumber, 1L, gaCustomDimensionValues);
    }
}
