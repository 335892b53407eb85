/*
 * Hosts the location details screen and passes device locations to its presenter.
 * onCreateActivityPresenter creates the presenter that every later callback uses. onStart builds a
 * LocationUtil only when Play Services and location permission are both available, onResume
 * restarts the client and the GPS timer for shuttles, and onPause and onStop stop the client.
 * Location, connection-failure and suspension callbacks from ILocationReceiver are forwarded to
 * the presenter, and a granted permission result creates the LocationUtil if none exists yet.
 */
package com.eldetec.avis.views.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.Menu;
import android.view.MenuItem;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.presenter.LocationDetailsPresenter;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.views.interfaces.ILocationDetailsView;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.lorviren.androidapp.R;

public class LocationDetailsActivity extends BaseActivity implements ILocationDetailsView, ILocationReceiver {

    private static final String TAG = "LocationDetailsActivity";
    /**
     * Null until onStart passes both checks or a permission grant arrives; every use in this class
     * checks it for null first.
     */
    private LocationUtil mLocationUtil;
    private LocationDetailsPresenter mLocationDetailsPresenter;

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        // Kept in a field because the lifecycle and location callbacks call it directly, so it
        // must exist before onResume or onStop run.
        mLocationDetailsPresenter = new LocationDetailsPresenter(this);
        return mLocationDetailsPresenter;
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_location_details;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_selection, menu);
        // Reuses the confirm-selection menu but removes its close item, which leaves the
        // assistance item handled below.
        menu.removeItem(R.id.menu_close);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_assistance) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName", "LocationDetailsScreen");
            intent.putExtra("SCREEN NAME", "Location Details");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both checks must pass; otherwise mLocationUtil keeps its current value and no location
        // client is started on this start.
        if (LocationUtil.checkPlayServices(LocationDetailsActivity.this)
                && LocationUtil.checkLocationPermission(LocationDetailsActivity.this)) {
            mLocationUtil = new LocationUtil(LocationDetailsActivity.this);
            mLocationUtil.startLocationClient();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes false as the alert flag, where checkGPS forwards its caller's showAlert value
        // instead.
        if (mLocationUtil != null && mLocationUtil.isLocationServicesOn(false)) {
            if (mLocationDetailsPresenter.isGPSForShuttle()) {
                // The progress shown here is dismissed in onPause.
                showProgress(true);
                mLocationDetailsPresenter.startTimerForGPS();
            }
        }
        // Restarts the client that onPause stopped, and only while location services report on.
        if (mLocationUtil != null && mLocationUtil.isLocationServicesOn(false)) {
            mLocationUtil.startLocationClient();
            LogUtil.i(TAG, "startLocationClient ");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLocationUtil != null) {
            mLocationUtil.stopLocationClient();
        }
        dismissProgress();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mLocationUtil != null) {
            mLocationUtil.stopLocationClient();
        }
        // Paired with startTimerForGPS in onResume: the presenter's callbacks are removed once the
        // screen stops.
        mLocationDetailsPresenter.removeCallbacks();

    }

    public boolean checkGPS(boolean showAlert) {
        LogUtil.i(TAG, "checkGPS ");
        // Returns false without asking anything when no LocationUtil exists yet.
        return (mLocationUtil != null) && mLocationUtil.isLocationServicesOn(showAlert);
    }

    @Override
    public void onReceiveUserLocation(Location location) {
        // Null locations are dropped, so the presenter only receives actual fixes.
        if (location != null) {
            LogUtil.i(TAG, "onReceiveUserLocation " + location.toString());
            mLocationDetailsPresenter.onReceiveUserLocation(location);
        }
    }

    @Override
    public void onConnectionFailed() {
        mLocationDetailsPresenter.onConnectionFailed();
    }

    @Override
    public void onConnectionSuspended() {
        mLocationDetailsPresenter.onConnectionSuspended();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request code 123 counts. The length check keeps grantResults[0] from
        // throwing on an empty array, as with a cancelled request. The new LocationUtil is not
        // started here.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && mLocationUtil == null) {
            mLocationUtil = new LocationUtil(LocationDetailsActivity.this);
        }
    }
}
