/*
 * Get-receipt screen run by a GetReceiptPresenter that the base activity creates with this view.
 * loadHomeScreen, part of IGetReceiptView, restarts the app at home. The assistance menu item
 * opens the help screen tagged as the receipt screen.
 */
package com.eldetec.avis.views.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.presenter.GetReceiptPresenter;
import com.eldetec.main.views.interfaces.IGetReceiptView;
import com.lorviren.androidapp.R;

public class GetReceiptActivity extends BaseActivity implements IGetReceiptView {

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account_creation, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_assistance) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName", "GetReceiptScreen");
            intent.putExtra("SCREEN NAME", "Get Receipt");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        return new GetReceiptPresenter(this);
    }

    @Override
    public void loadHomeScreen() {
        // The new-task and clear-task flags remove this screen and everything under it, so home
        // becomes the only activity in the new task; finish() then ends this instance.
        start(HomeActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_get_receipt;
    }
}
