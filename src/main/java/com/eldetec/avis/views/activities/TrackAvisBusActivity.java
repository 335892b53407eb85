/*
 * Hosts a screen backed by TrackAvisBusPresenter, tying the presenter's timer and a LocationUtil
 * to the activity lifecycle. onStart starts the timer and builds a new LocationUtil, onResume and
 * onPause start and stop its location client, and onStop cancels the presenter and stops both.
 * Each location received through ILocationReceiver is forwarded unchanged to the presenter.
 */
package com.eldetec.avis.views.activities;

import android.content.Intent;
import android.location.Location;
import android.view.Menu;
import android.view.MenuItem;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.presenter.TrackAvisBusPresenter;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.eldetec.main.views.interfaces.ITrackAvisBusView;
import com.lorviren.androidapp.R;

public class TrackAvisBusActivity extends BaseActivity implements ITrackAvisBusView, ILocationReceiver {

    /**
     * Assigned only in onCreateActivityPresenter; the other methods here use it without a null
     * check.
     */
    private TrackAvisBusPresenter mPresenter;
    /**
     * Null until the first onStart and replaced with a new instance on each onStart, hence the
     * null checks.
     */
    private LocationUtil mGps;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_track_avisbus;
    }

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        mPresenter = new TrackAvisBusPresenter(this);
        return mPresenter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_selection, menu);
        // Reuses the shared menu but drops the close item, so close never appears on this screen.
        menu.removeItem(R.id.menu_close);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_assistance:
                // Records the tap through the presenter, then opens HelpActivity with extras
                // naming this screen as the referrer.
                mPresenter.trackOnGA("Customer Service", "Data_TrackBus_Assistance", null);
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("KeyReferrerScreenName", "TrackAvisCourtesyBusScreen");
                intent.putExtra("SCREEN NAME", "Track Bus");
                startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The cancelled flag is set before the timer stops; onStart restarts the timer but does
        // not clear this flag.
        mPresenter.isCancelled = true;
        mPresenter.stopTimerTask();

        if (mGps != null)
            mGps.stopLocationClient();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.startTimer();
        mGps = new LocationUtil(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGps != null)
            mGps.startLocationClient();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGps != null)
            mGps.stopLocationClient();
    }

    @Override
    public void onReceiveUserLocation(Location location) {
        mPresenter.onReceiveUserLocation(location);
    }

    @Override
    public void onConnectionFailed() {
    }

    @Override
    public void onConnectionSuspended() {
    }
}
