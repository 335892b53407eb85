/*
 * Shows a points summary screen. BaseActivity receives a PointsSummaryPresenter from
 * onCreateActivityPresenter and the layout id from getActivityLayout. The action bar reuses the
 * shared confirmation menu, and its assistance item opens HelpActivity.
 */
package com.eldetec.avis.views.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.presenter.PointsSummaryPresenter;
import com.lorviren.androidapp.R;

public class PointsSummaryActivity extends BaseActivity {

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        return new PointsSummaryPresenter(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_confirm_selection, menu);
        // The shared confirmation menu's close item does not apply here, so it is removed right
        // after inflation.
        menu.removeItem(R.id.menu_close);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_assistance) {
            Intent intent = new Intent(PointsSummaryActivity.this, HelpActivity.class);
            // Tags the help request with this screen's name under the referrer key.
            intent.putExtra("KeyReferrerScreenName", "PointSummaryScreen");
            startActivity(intent);
            return true;
        } else {
            // Any other item falls back to the base class handling.
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_points_summary;
    }
}
