package com.eldetec.avis.views.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.presenter.LocationSearchPresenter;
import com.eldetec.avis.views.adapters.LocationSearchAdapter;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.eldetec.main.views.interfaces.ILocationSearchView;
import com.eldetec.main.views.models.LocationData;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Finding a rental location by keyword or near the device. The recent locations show first; from
 * three typed characters on, the search results replace them, and near me (asking for the location
 * permission first) lists the locations around the device's position. A picked location opens its
 * details (LocationDetailsActivity) with this screen's extras, and a result that comes back is
 * passed on to the caller.
 * Layout activity_location_search: the toolbar block, edt_location_search (EditText), tv_near_me,
 * tv_location_error (TextView) and rv_location_list (RecyclerView).
 */
public class LocationSearchActivity extends BaseActivity implements ILocationSearchView,
        LocationSearchAdapter.ILocationItemClickListener, ILocationReceiver {

    private static final int KEYWORD_SEARCH = 1;
    private static final int MAP_SEARCH = 2;
    private static final int LOCATION_DETAILS_REQUEST = 101;

    private LocationSearchPresenter mPresenter;
    private final List<LocationDetails> mLocations = new ArrayList<>();
    private LocationSearchAdapter mAdapter;
    private TextView mErrorView;
    private LocationUtil mLocationUtil;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_location_search;
    }

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        mPresenter = new LocationSearchPresenter(this);
        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureToolbar();
        setToolbarTitle(getString(R.string.txt_search_location));
        mErrorView = findViewById(R.id.tv_location_error);
        RecyclerView recyclerView = findViewById(R.id.rv_location_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLocations.addAll(mPresenter.getRecentList(false, false));
        mAdapter = new LocationSearchAdapter(this, mLocations, this);
        recyclerView.setAdapter(mAdapter);
        EditText searchField = findViewById(R.id.edt_location_search);
        searchField.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                String keyword = editable.toString().trim();
                if (keyword.length() >= 3) {
                    LocationData locationData = new LocationData();
                    locationData.setCode(keyword);
                    mPresenter.onLocationSearch(locationData, KEYWORD_SEARCH);
                }
            }
        });
        findViewById(R.id.tv_near_me).setOnClickListener(view -> searchNearMe());
    }

    /** Asks for the location permission if needed; with it, the next fix starts the search. */
    private void searchNearMe() {
        if (!LocationUtil.checkLocationPermission(this)) {
            askForLocationPermission(getString(R.string.txt_permission_location));
            return;
        }
        if (mLocationUtil == null) {
            mLocationUtil = new LocationUtil(this);
        }
        mLocationUtil.startLocationClient();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            searchNearMe();
        }
    }

    @Override
    public void onReceiveUserLocation(Location location) {
        mLocationUtil.stopLocationClient();
        LocationData locationData = new LocationData();
        locationData.setLatitude(String.valueOf(location.getLatitude()));
        locationData.setLongitude(String.valueOf(location.getLongitude()));
        mPresenter.onLocationSearch(locationData, MAP_SEARCH);
    }

    @Override
    public void onConnectionFailed() {
    }

    @Override
    public void onConnectionSuspended() {
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mLocationUtil != null) {
            mLocationUtil.stopLocationClient();
        }
    }

    private void showLocations(List<LocationDetails> locations) {
        mErrorView.setText("");
        mLocations.clear();
        mLocations.addAll(locations);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReceiveLocationResponse(LocationDetails locationDetails) {
        List<LocationDetails> single = new ArrayList<>();
        single.add(locationDetails);
        showLocations(single);
    }

    @Override
    public void onReceiveLocationResponse(List<LocationDetails> commercialLocations, List<LocationDetails> airportLocations,
                                          List<LocationDetails> passengerLocations, List<LocationDetails> combinedLocations) {
        showLocations(combinedLocations);
    }

    @Override
    public void showIncorrectLocationError(String message) {
        mLocations.clear();
        mAdapter.notifyDataSetChanged();
        mErrorView.setText(message);
    }

    @Override
    public void onItemInfoClick(LocationDetails locationDetails) {
        onItemClick(locationDetails);
    }

    @Override
    public void onItemClick(LocationDetails locationDetails) {
        mPresenter.setLocationToRecentList(locationDetails);
        Intent intent = new Intent(this, LocationDetailsActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtras(mPresenter.setDataForReservationActivity(locationDetails));
        if (getCallingActivity() != null) {
            startActivityForResult(intent, LOCATION_DETAILS_REQUEST);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOCATION_DETAILS_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
