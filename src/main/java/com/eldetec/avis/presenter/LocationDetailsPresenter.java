/*
 * Drives the location details screen. onCreate reads a LocationDetails and several navigation
 * flags from the launching Intent, binds the views, and fills in the name, address, phone, hours
 * and a collapsible list of holiday rows. The map fragment calls back into onMapReady to place one
 * marker for the location. The select button either hands the location back as an activity result
 * or opens the reservation screen, and it saves the location to the stored recent list first. Bus
 * tracking shares state through isGPSForShuttle, mUserLatLong and a 15-second Handler timeout: it
 * waits for a fix delivered through onReceiveUserLocation, then opens the tracking screen only
 * when the user is close enough.
 */
package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.LocationDetailsActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.activities.TrackAvisBusActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.HolidayHours;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.utils.AnimationUtils;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.PermissionUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.CustomAlertDialog;
import com.eldetec.main.views.interfaces.ILocationDetailsView;
import com.eldetec.main.views.models.DialogData;
import com.lorviren.androidapp.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Presenter for LocationDetailsActivity. It is both the map-ready callback and the one click
 * listener for every tappable view, and onClick dispatches on the view id.
 */
public class LocationDetailsPresenter extends BaseActivityPresenter implements OnMapReadyCallback,
        View.OnClickListener {

    /**
     * Log tag used by the LogUtil calls for the GPS and bus-tracking flow.
     */
    private static final String TAG = LocationDetailsPresenter.class.getSimpleName();

    // views
    private TextView mTVLocationName;
    private TextView mTVLocationAddress1;
    private TextView mTVLocationAddress2;
    private TextView mTVLocationPhoneNumber;
    private TextView mTVLocationOperationHours;
    private TextView mTVDirection;
    private TextView mTVTrackBus;
    private TextView mTvHolidayHoursTitle;
    /**
     * Holds only the most recently inflated holiday row, because each loop pass overwrites it.
     */
    private View mViewHolidayHoursRow;
    private LinearLayout mLlHolidayHoursContainer;
    private LocationDetailsActivity mActivity;
    private ILocationDetailsView mLocationDetailsView;

    // data members
    private boolean isGPSForShuttle;
    private boolean isFromConfirmation;
    private boolean isChangingReturnLocation;
    private boolean isChangingPickUpLocation;
    private boolean isFromHelpScreen;
    private boolean isFromPrefsModel;
    private boolean isUserAuthenticated;
    private boolean isPreferredMember;
    private boolean findAvisLocation;
    private boolean isFromWalkScreen;

    private String memberShipId;
    /**
     * Comes from the "location_details" Intent extra and is read without null checks by
     * setLocationDetailsView, onMapReady and the click handlers.
     */
    private LocationDetails mLocationDetails;
    /**
     * Last user position from onReceiveUserLocation. Once set, later bus-tracking taps skip the
     * GPS wait.
     */
    private LatLng mUserLatLong;
    private Button mBtnSelectLocation;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the presenter, so the
     * timeout runnable runs on that thread.
     */
    private Handler timeOutHandler = new Handler();
    private Runnable timeOutRunnable;

    /**
     * Keeps its own reference to the view interface passed to super, so progress can be shown and
     * dismissed directly during the GPS wait.
     */
    public LocationDetailsPresenter(ILocationDetailsView locationDetailsView) {
        super(locationDetailsView);
        this.mLocationDetailsView = locationDetailsView;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedState) {
        super.onCreate(activity, savedState);
        // The cast requires the host to be a LocationDetailsActivity. Any other BaseActivity
        // throws ClassCastException here.
        mActivity = (LocationDetailsActivity) activity;

        GATracker.getInstance().trackScreen(
                "Location Details");
        // Order matters. getIntentData must run before initializeViews, which reads
        // findAvisLocation and isFromWalkScreen to hide the select button. Views must also be
        // bound before setLocationDetailsView writes text into them.
        getIntentData();
        setToolbar();
        initializeViews();
        getUserDetails();
        setLocationDetailsView();

    }

    private void initializeViews() {
        // When the fragment is absent, getMapAsync is never called and onMapReady never fires, so
        // the screen shows details without a map.
        SupportMapFragment supportMapFragment = (SupportMapFragment) mActivity.getSupportFragmentManager()
                .findFragmentById(R.id.fg_map);
        mTVLocationName = findView(mActivity, R.id.tv_location_name);
        mTVLocationAddress1 = findView(mActivity, R.id.tv_location_address_line_one);
        mTVLocationAddress2 = findView(mActivity, R.id.tv_location_address_line_two);
        mTVLocationPhoneNumber = findView(mActivity, R.id.tv_location_phone_number);
        mTVLocationOperationHours = findView(mActivity, R.id.tv_location_operation_hours);
        mTvHolidayHoursTitle = findView(mActivity, R.id.tv_holiday_hours_title);
        mTvHolidayHoursTitle.setOnClickListener(this);
        mLlHolidayHoursContainer = findView(mActivity, R.id.ll_holiday_hours_container);
        mTVDirection = findView(mActivity, R.id.tv_direction);
        mTVTrackBus = findView(mActivity, R.id.tv_track);
        mBtnSelectLocation = findView(mActivity, R.id.btn_select_location);
        mBtnSelectLocation.setOnClickListener(this);
        // Either flag hides the select button entirely, so onSelectClick cannot be reached from
        // those entry points.
        if (findAvisLocation || isFromWalkScreen) {
            mBtnSelectLocation.setVisibility(View.GONE);
        }
        mTVDirection.setOnClickListener(this);
        mTVLocationPhoneNumber.setOnClickListener(this);
        mTVTrackBus.setOnClickListener(this);
        if (supportMapFragment != null) {
            supportMapFragment.getMapAsync(this);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setLocationDetailsView() {
        // Joins the name and code with the txt_comma resource. For a name N and a code C this
        // gives N, then that string, then C.
        String locationName = mLocationDetails.getName() + mActivity.getString(R.string.txt_comma)
                + mLocationDetails.getCode();
        String addressLine1 = mLocationDetails.getAddress().getAddressLine1();
        // Second address line is city, then the comma-space resource, state code, a single space,
        // postal code, a single space and country code.
        String addressLine2 = mLocationDetails.getAddress().getCity() + mActivity.getString(R.string.txt_comma_space)
                + mLocationDetails.getAddress().getStateCode() + mActivity.getString(R.string.txt_single_space)
                + mLocationDetails.getAddress().getPostalCode() + mActivity.getString(R.string.txt_single_space)
                + mLocationDetails.getAddress().getCountryCode();

        String phoneNumber = mLocationDetails.getPhoneNumber().trim();
        String operationalHours = mLocationDetails.getHoursOfOperation();
        mTVLocationName.setText(locationName);
        mTVLocationAddress1.setText(addressLine1);
        mTVLocationAddress2.setText(addressLine2);
        mTVLocationPhoneNumber.setText(phoneNumber);
        mTVLocationOperationHours.setText(operationalHours);
        List<HolidayHours> holidayHours = mLocationDetails.getHolidayHoursList();
        // A null or empty list leaves the holiday title at its layout default visibility and adds
        // no rows.
        if (holidayHours != null && !holidayHours.isEmpty()) {
            // Reversing the list and then inserting every row at index 0 restores the original
            // order. For [A, B, C], the reverse gives [C, B, A], and inserting C, then B, then A
            // at the front yields A, B, C. The reverse also mutates the list held by
            // mLocationDetails.
            Collections.reverse(holidayHours);
            mTvHolidayHoursTitle.setVisibility(View.VISIBLE);
            // Add a row for each holiday
            for (HolidayHours hoursInfo : holidayHours) {
                // The inflater is looked up on every pass. requireNonNull throws at once if the
                // system service is missing, rather than failing later on inflate.
                LayoutInflater layoutInflater = (LayoutInflater) mActivity.getApplicationContext().
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                Objects.requireNonNull(layoutInflater);
                // Inflated with a null parent, so the row gets its layout params from the addView
                // call below: full width and wrapped height.
                mViewHolidayHoursRow = layoutInflater.inflate(R.layout.view_holiday_hours_row, null);
                TextView tvHolidayName = mViewHolidayHoursRow.findViewById(R.id.tv_holiday_name);
                TextView tvHolidayHours = mViewHolidayHoursRow.findViewById(R.id.tv_holiday_hours);

                tvHolidayName.setText(hoursInfo.getDescription());
                tvHolidayHours.setText(hoursInfo.getLocClosed());

                mLlHolidayHoursContainer.addView(mViewHolidayHoursRow, 0, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // check for bus tracking
        mTVTrackBus.setVisibility(mLocationDetails.getSupportedServices().isBusTracking() ? View.VISIBLE : View.GONE);
        // Help-screen and walk-screen entries label the button as starting a reservation. Every
        // other entry shows the select-location text in upper case.
        mBtnSelectLocation.setText((isFromHelpScreen || isFromWalkScreen) ? mActivity.getString(R.string.txt_start_reservation) :
                mActivity.getString(R.string.txt_select_location).toUpperCase());


    }

    private void setToolbar() {
        mActivity.configureToolbar();
        mActivity.setToolbarTitle(mActivity.getString(R.string.title_location_details));
    }

    private void getIntentData() {
        // Without extras, every flag keeps its default of false and mLocationDetails stays null.
        if (mActivity.getIntent().getExtras() != null) {
            mLocationDetails = (LocationDetails) mActivity.getIntent().getExtras().get("location_details");
            isChangingReturnLocation = mActivity.getIntent().getBooleanExtra("change_return_location", false);
            isChangingPickUpLocation = mActivity.getIntent().getBooleanExtra("change_pick_up_location", false);
            isFromConfirmation = mActivity.getIntent().getBooleanExtra("from_confirm_screen", false);
            isFromHelpScreen = mActivity.getIntent().getBooleanExtra("isFromHelpSearch", false);
            isFromPrefsModel = mActivity.getIntent().getBooleanExtra("isFromPrefModel", false);
            isFromWalkScreen = mActivity.getIntent().getBooleanExtra("isFromWalkRentalActivity", false);
            findAvisLocation = mActivity.getIntent().getBooleanExtra("finaAvisLocation", false);
        }
    }

    private Bundle getDataForReservationActivity() {
        Bundle bundle = new Bundle();
        // Stored under the same "location_details" key that getIntentData reads, so the
        // reservation screen receives the same Parcelable form.
        bundle.putParcelable("location_details", mLocationDetails);
        return bundle;
    }

    private void setLocationToRecentList() {
        // Keeps a stored list without duplicate codes. A location whose code is already present
        // returns early without reordering. A new one is appended to the end and the whole list is
        // written back.
        List<LocationDetails> locationList = getRecentList();
        if (locationList != null) {
            for (LocationDetails location : locationList) {
                if (location.getCode().equals(mLocationDetails.getCode()))
                    return;
            }
        } else {
            // A missing preference starts a fresh list instead of failing.
            locationList = new ArrayList<>();
        }
        locationList.add(mLocationDetails);
        PreferenceManager.putObject("recentLocations", locationList);
    }


    private List<LocationDetails> getRecentList() {
        // The anonymous TypeToken subclass keeps the generic type List<LocationDetails>, so the
        // stored JSON is read back as LocationDetails elements.
        return PreferenceManager.getObject("recentLocations", new TypeToken<List<LocationDetails>>() {
        }.getType());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Both coordinates must be present. Otherwise the map gets no marker and no camera move.
        if ((mLocationDetails.getAddress().getLatitude() != null) &&
                (mLocationDetails.getAddress().getLongitude() != null)) {
            LatLng latLng = new LatLng(mLocationDetails.getAddress().getLatitude(), mLocationDetails.
                    getAddress().getLongitude());
            // A marker is added only for a non-empty location type. The camera still centres on
            // the coordinates when no marker is drawn.
            if (!TextUtils.isEmpty(mLocationDetails.getLocationType())) {
                int drawableId;
                String locationType = mLocationDetails.getLocationType();
                // COMMERCIAL, AIRPORT and PASSENGER each get a red icon. Any other non-empty type
                // falls to the default icon.
                switch (locationType) {
                    case "COMMERCIAL":
                        drawableId = R.drawable.ic_truck_icon_red;
                        break;
                    case "AIRPORT":
                        drawableId = R.drawable.ic_airport_loc_red;
                        break;
                    case "PASSENGER":
                        drawableId = R.drawable.ic_avis_location_red;
                        break;
                    default:
                        drawableId = R.drawable.ic_avis_location;
                        break;
                }
                MarkerOptions markerOptions = new MarkerOptions().position(latLng).
                        icon(BitmapDescriptorFactory.fromBitmap(UIUtil.getBitmapFromDrawable(mActivity, drawableId)));
                markerOptions.title(mLocationDetails.getName());
                googleMap.addMarker(markerOptions);
            }
            // The map is a fixed preview: all gestures are off and the camera animates to zoom
            // level 10 on the location.
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Every clickable view registered in initializeViews routes through this one switch.
        // Unknown ids are ignored.
        switch (view.getId()) {
            case R.id.tv_direction:
                onNavigateClick();
                break;
            case R.id.tv_location_phone_number:
                UIUtil.openDialerScreen(mActivity, mLocationDetails.getPhoneNumber());
                break;
            case R.id.btn_select_location:
                // The start-reservation event is sent only for help-screen entries, and it is sent
                // before the shared selection flow runs.
                if (isFromHelpScreen) {
                    trackStartReservationGA();
                }
                onSelectClick();
                break;
            case R.id.tv_track:
                onTrackBusClick();
                break;
            case R.id.tv_holiday_hours_title:
                holidayHourView();
                break;
            default:
                break;
        }
    }

    private void holidayHourView() {
        //If layout is hidden then expand it, otherwise collapse it
        if (mLlHolidayHoursContainer.getVisibility() == View.GONE) {
            AnimationUtils.expand(mLlHolidayHoursContainer);
            // Set arrow drawable at the end of the title
            Drawable image = UIUtil.getDrawable(mActivity, R.drawable.ic_icon_arrow_up_red);
            if (image != null) {
                mTvHolidayHoursTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, image, null);
            }
        } else {
            AnimationUtils.collapse(mLlHolidayHoursContainer);

            Drawable image = UIUtil.getDrawable(mActivity, R.drawable.ic_down_arrow_small_red);
            if (image != null) {
                mTvHolidayHoursTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, image, null);
            }
        }
    }

    private void onTrackBusClick() {
        LogUtil.i(TAG, "onTrackBusClick");
        // Setting the flag before checkForGPS tells onReceiveUserLocation that the next fix should
        // open the tracking screen.
        isGPSForShuttle = true;
        checkForGPS();
    }

    private void onNavigateClick() {
        UIUtil.openGoogleMap(mActivity, mLocationDetails.getAddress().getLatitude(),
                mLocationDetails.getAddress().getLongitude());
    }

    private void onSelectClick() {
        // Saved to the recent list before navigation, so every exit path records the selection.
        setLocationToRecentList();
        Bundle bundle = getDataForReservationActivity();
        Intent intent = new Intent(mActivity, ReservationActivity.class);

        // The return slot is chosen only when changing the return location and not the pick-up
        // location. When both flags are true, or neither is, the pick-up slot is used.
        if (isChangingReturnLocation && !isChangingPickUpLocation) {
            intent.putExtra("location_type", "return_location");
        } else {
            intent.putExtra("location_type", "pick_up_location");
        }
        intent.putExtras(bundle);
        // A confirmation-screen entry sends the location back as a result and closes. A prefs
        // entry does the same but also adds it under "return_location". Otherwise a new
        // reservation screen is started and this one stays on the back stack.
        if (isFromConfirmation) {
            // check for from which screen we have started LocationDetailsActivity
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        } else if (isFromPrefsModel) {
            intent.putExtra("return_location", mLocationDetails);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        } else {
            mActivity.startActivity(intent);
        }

        // Both change flags are cleared after each selection. A second tap on a still-open screen
        // therefore always uses the pick-up slot.
        isChangingReturnLocation = false;
        isChangingPickUpLocation = false;
    }

    private void checkForGPS() {
        // A cached fix from an earlier update skips all GPS and permission checks.
        if (mUserLatLong == null) {
            // A failed checkGPS(false) only logs the failure event. The flow then continues to the
            // permission check regardless.
            if (!mActivity.checkGPS(false)) {
                trackOnGA("Fail_TrackBus_GPSDisabled");
            }
            // With permission, checkGPS(true) gates the wait. Without it, showSettings asks for
            // access and no timer starts.
            if (LocationUtil.checkLocationPermission(mActivity)) {
                if (mActivity.checkGPS(true)) {
                    // The timer shows progress and starts the 15-second limit. The null check
                    // right after covers a fix that arrived before this point.
                    startTimerForGPS();
                    if (mUserLatLong != null) {
                        gotoBusTrackingScreen();
                    }
                }
            } else {
                showSettings();
            }
        } else {
            gotoBusTrackingScreen();
        }
    }

    private void showSettings() {
        // When the platform says a rationale should be shown, fine location is requested again
        // with an explanation. Otherwise the user is sent to the settings screen with a message.
        if (LocationUtil.shouldShowPermissionRationale(mActivity)) {
            PermissionUtil.askPermissionWithRationale(mActivity,
                    mActivity.getString(R.string.permission_rationale_allow),
                    android.Manifest.permission.ACCESS_FINE_LOCATION, 123, null);
        } else {
            PermissionUtil.openSettings(mActivity,
                    mActivity.getString(R.string.permission_rationale_settings), null);
        }

    }

    public void startTimerForGPS() {
        /*if no GPS location is received within 15 sec, the customer location error is displayed.*/
        mLocationDetailsView.showProgress(true);
        LogUtil.d(TAG, "GPS Timer started");
        // Each call replaces timeOutRunnable. The runnable acts only if no fix has arrived, so a
        // timeout that fires after onReceiveUserLocation does nothing.
        timeOutRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "GPS Time out");
                if (mUserLatLong == null) {
                    showGpsErrorDialog();
                    mLocationDetailsView.dismissProgress();
                    isGPSForShuttle = false;
                }
            }
        };
        // 15000 ms matches the 15-second limit stated above.
        timeOutHandler.postDelayed(timeOutRunnable, 15000);
    }

    public void removeCallbacks() {
        // Removes only the runnable stored by the latest startTimerForGPS call.
        timeOutHandler.removeCallbacks(timeOutRunnable);
    }

    private void gotoBusTrackingScreen() {

        // The success event is sent on every call, before the fix check below.
        trackOnGA("Success_TrackBus_GPSEnabled");
        if (mUserLatLong != null) {
            isGPSForShuttle = false;
            LatLng latlongD = new LatLng(mLocationDetails.getAddress().getLatitude(), mLocationDetails.
                    getAddress().getLongitude());
            // The value 5 is passed to AppUtil.isWithinFiveMiles along with the user and location
            // coordinates. A false result shows the distance dialog instead of navigating.
            int miles = 5;
            if (AppUtil.isWithinFiveMiles(miles, mUserLatLong, latlongD)) {
                Intent intent = new Intent(mActivity, TrackAvisBusActivity.class);
                intent.putExtra("location_code", mLocationDetails.getCode());
                // LatLng is Parcelable, so both coordinate pairs travel as Intent extras next to
                // the location code.
                intent.putExtra("userLatLong", mUserLatLong);
                intent.putExtra("LocationLatlong", new LatLng(mLocationDetails.getAddress().getLatitude(),
                        mLocationDetails.getAddress().getLongitude()));
                mActivity.startActivity(intent);
                mLocationDetailsView.dismissProgress();
            } else {
                showFiveMileDialog();
            }
        }
    }

    private void showFiveMileDialog() {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(mActivity.getString(R.string.txt_shuttle_mile_error));

        // Positive action
        dialogData.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
        // The single OK button only dismisses the dialog. No state changes.
        dialogData.setPositiveBtnClick((dialog, which) -> dialog.dismiss());
        CustomAlertDialog dialog = new CustomAlertDialog();
        dialog.setCustomAlertDialog(dialogData);
        dialog.show(mActivity.getSupportFragmentManager(), "TAG");
    }

    private void showGpsErrorDialog() {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(mActivity.getString(R.string.txt_customer_loc_error));

        // Positive action
        dialogData.setPositiveBtnText(mActivity.getString(R.string.txt_btn_ok));
        // Clearing the flag on OK makes sure a fix arriving later does not jump to the tracking
        // screen.
        dialogData.setPositiveBtnClick((dialog, which) -> {
            isGPSForShuttle = false;
            dialog.dismiss();
        });
        CustomAlertDialog dialog = new CustomAlertDialog();
        dialog.setCustomAlertDialog(dialogData);
        dialog.show(mActivity.getSupportFragmentManager(), "TAG");
    }

    private void getUserDetails() {
        // The member fields are filled only for an authenticated user with stored membership
        // details. Otherwise they stay false and null.
        if (AppUtil.isUserAuthenticated()) {
            if (DBManager.getInstance(mActivity).getMembershipDetails() != null) {
                MembershipDetails membershipDetails = DBManager.getInstance(mActivity).getMembershipDetails();
                isPreferredMember = membershipDetails.getPreferredMember();
                memberShipId = membershipDetails.getMembershipId();
                isUserAuthenticated = true;
            }
        }
    }

    public void onReceiveUserLocation(Location location) {
        // Every fix is cached and dismisses progress. Navigation happens only while a bus-tracking
        // request is pending, and the flag is cleared first so repeated fixes open the tracking
        // screen once.
        mLocationDetailsView.dismissProgress();
        mUserLatLong = new LatLng(location.getLatitude(), location.getLongitude());
        if (isGPSForShuttle()) {
            isGPSForShuttle = false;
            gotoBusTrackingScreen();
        }
    }

    /**
     * On connection failure, the pending timeout is cancelled so no second error dialog appears,
     * and the user is told at once.
     */
    public void onConnectionFailed() {
        removeCallbacks();
        mLocationDetailsView.dismissProgress();
        showGpsErrorDialog();
    }

    public void onConnectionSuspended() {
        LogUtil.e(TAG, "gps onConnectionSuspended");
    }

    /**
     * Public so callers can see whether a fix is awaited. onReceiveUserLocation uses it too.
     */
    public boolean isGPSForShuttle() {
        return isGPSForShuttle;
    }

    /**
     * Sends a bus-tracking event with the location code as label and value 1. Dimension 1 carries
     * the membership id when details exist, 75 carries the member label, 6 carries the location
     * code and 7 carries the city.
     */
    private void trackOnGA(String action) {
        SparseArray<String> dimensions = new SparseArray<>();
        if (AppUtil.isUserAuthOrRecognized()) {
            // A recognized user with no stored details is reported as "My Avis", as in
            // trackStartReservationGA.
            MembershipDetails membershipDetails = DBManager.getInstance(mActivity).getMembershipDetails();
            if (membershipDetails != null) {
                dimensions.put(1, membershipDetails.getMembershipId());
            }
            dimensions.put(75, membershipDetails != null && membershipDetails
                    .getPreferredMember() ? "Preferred" : "My Avis");
        } else {
            // Users who are neither authenticated nor recognized are labelled Anonymous and get no
            // membership dimension.
            dimensions.put(75, "Anonymous");
        }
        dimensions.put(6, mLocationDetails.getCode());
        dimensions.put(7, mLocationDetails.getAddress().getCity());
        GATracker gaTracker = GATracker.getInstance();
        // sending event to GA
        gaTracker.trackEvent("Avis Now Events",
                action, mLocationDetails.getCode(), 1L, dimensions);
    }

    private void trackStartReservationGA() {
        // Dimension 1 is set only when AppUtil returns a membership id.
        String memberId = AppUtil.getMembershipId();
        SparseArray<String> dimensions = new SparseArray<>();
        if (memberId != null) {
            dimensions.put(1, memberId);
        }
        if (mLocationDetails != null) {
            dimensions.put(6, mLocationDetails.getCode());
        }

        // The country dimension prefers the location's address country and falls back to the
        // client locale country when no location was passed in.
        if (mLocationDetails != null) {
            dimensions.put(66, mLocationDetails.getAddress().getCountryCode());
        } else {
            dimensions.put(66, AppUtil.getClientLocaleCountryCode());
        }

        // The member type defaults to Anonymous and is upgraded only for authenticated or
        // recognized users, as in trackOnGA.
        String memberType = "Anonymous";
        if (AppUtil.isUserAuthOrRecognized()) {
            MembershipDetails membershipDetails = DBManager.getInstance(mActivity).getMembershipDetails();
            memberType = membershipDetails != null && membershipDetails.getPreferredMember() ? "Preferred" :
                    "My Avis";
        }
        GATracker.getInstance().trackEvent(
                "Customer Service",
                "CustomerService_FindLocation_StartReservation", memberType, 1L, dimensions);
    }
}
