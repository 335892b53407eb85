/*
 * Find-my-car screen whose logic sits in FindCarPresenter; the activity passes lifecycle events,
 * Back and permission results on to it. askForLocationPermission, part of IFindCarView, asks for
 * fine location either directly or with a rationale message. The answer comes back through
 * onRequestPermissionsResult under request code 123, and only the code and the grant results are
 * forwarded to the presenter.
 */
package com.eldetec.avis.views.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.presenter.FindCarPresenter;
import com.eldetec.main.utils.PermissionUtil;
import com.eldetec.main.views.interfaces.IFindCarView;
import com.lorviren.androidapp.R;

public class FindCarActivity extends BaseActivity implements IFindCarView {
    private FindCarPresenter findCarPresenter;

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        findCarPresenter = new FindCarPresenter(this);
        return findCarPresenter;
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_find_car;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account_creation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_assistance) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName", "FindMyCarScreen");
            intent.putExtra("SCREEN NAME", "Find Car");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        findCarPresenter.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        findCarPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing also calls the presenter's onStop, so whatever onResume starts is stopped once
        // the screen is partly covered, and a full stop calls onStop a second time.
        findCarPresenter.onStop();
    }

    @Override
    public void askForLocationPermission() {
        // The system prompt is shown at once unless Android says a rationale should come first; in
        // that case the rationale text is shown along with the request.
        if (!PermissionUtil.shouldShowPermissionRationale(this,
                "android.permission.ACCESS_FINE_LOCATION")) {
            PermissionUtil.askPermissionInActivity(this, "android.permission.ACCESS_FINE_LOCATION", 123);
        } else {
            PermissionUtil.askPermissionWithRationale(this,
                    getString(R.string.permission_rationale_allow),
                    "android.permission.ACCESS_FINE_LOCATION", 123, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        findCarPresenter.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the presenter then cancels any request it still
        // has in flight.
        super.onBackPressed();
        if (findCarPresenter != null)
            findCarPresenter.onCancelRequest();
    }
}
