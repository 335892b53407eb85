/*
 * Screen showing directions to the rental lot, using a DirectionLotPresenter that the base
 * activity requests and this class also keeps. Choosing the assistance menu item first sends an
 * analytics event carrying the presenter's location code, then opens the help screen labelled as
 * the lot-directions screen.
 */
package com.eldetec.avis.views.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.presenter.DirectionLotPresenter;
import com.lorviren.androidapp.R;

public class DirectionLotActivity extends BaseActivity {

    private DirectionLotPresenter directionLotPresenter;

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        // Kept in a field because the menu handler needs the concrete presenter type for trackGA
        // and getLocationCode.
        directionLotPresenter = new DirectionLotPresenter(this);
        return directionLotPresenter;
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_direction_lot;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account_creation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_assistance) {
            directionLotPresenter.trackGA(true, "Customer Events", "Data_LotDirections_Assistance",
                    directionLotPresenter.getLocationCode());
            loadHelpScreen();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadHelpScreen() {
        Intent intent = new Intent(DirectionLotActivity.this, HelpActivity.class);
        intent.putExtra("KeyReferrerScreenName", "DirectionsToAvisLotScreen");
        intent.putExtra("SCREEN NAME", "Directions to Avis Lot");
        startActivity(intent);
    }
}
