/*
 * Screen on the home layout with an accounts menu whose assistance, notification and FAQ items are
 * forced visible, plus empty bottom-navigation click handlers. Assistance opens SettingsActivity,
 * the close item is consumed with no action, and other items go to the base class. showSnackBar
 * shows a message with an action, anchored on the layout container.
 */
package com.eldetec.avis.views.activities;

import android.view.Menu;
import android.view.MenuItem;

import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBottomNavigationView;
import com.lorviren.androidapp.R;

public class NavigationBarActivity extends BaseActivity implements IBottomNavigationView {

    boolean showOptionMenu = false;
    boolean showMenuFaq = false;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_home;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_accounts_selection, menu);
        menu.findItem(R.id.menu_assistance).setVisible(true);
        menu.findItem(R.id.menu_notification).setVisible(true);
        menu.findItem(R.id.menu_faq).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_assistance:
                start(SettingsActivity.class);
                return true;

            case R.id.menu_close:
                // Returning true marks close as handled, so the base class never receives it.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }



    /**
     * None of the four IBottomNavigationView clicks does anything in this class.
     */
    @Override
    public void onReserveClick() {

    }

    @Override
    public void onRentalClick() {

    }

    @Override
    public void onMyCarClick() {

    }

    @Override
    public void onAccountClick() {

    }

    public void showSnackBar(String errorMessage, String action){
        UIUtil.showSnackBarWithAction(NavigationBarActivity.this, findViewById(R.id.layout_container), errorMessage, action);
    }

}
