/*
 * Screen for cancelling a reservation, built from the layout and presenter that the base activity
 * asks for. It answers the ICancelReservationView callbacks: neverMindButtonClick only closes this
 * screen, while loadHomeScreen restarts the app at the home screen. The assistance menu item opens
 * the help screen tagged as coming from this screen.
 */
package com.eldetec.avis.views.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.presenter.CancelReservationPresenter;
import com.eldetec.main.views.interfaces.ICancelReservationView;
import com.lorviren.androidapp.R;

public class CancelReservationActivity extends BaseActivity implements ICancelReservationView {


    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        return new CancelReservationPresenter(this);
    }

    @Override
    public void neverMindButtonClick() {
        finish();
    }

    @Override
    public void loadHomeScreen() {
        // The new-task and clear-task flags clear the existing task, so home becomes the root and
        // Back cannot return to this screen; finish() then ends this instance as well.
        start(HomeActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_cancel_reservation;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account_creation, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_assistance) {
            Intent intent = new Intent(CancelReservationActivity.this, HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName", "CancelResScreen");
            intent.putExtra("SCREEN NAME", "Cancel Reservation");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
