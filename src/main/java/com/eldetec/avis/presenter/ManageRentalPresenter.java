/*
 * Sets up the manage-rentals screen inside the home activity. onCreate connects a tabbed pager to
 * the tab bar and locks tab switching for users who are neither authenticated nor recognized.
 * onResume restores the toolbar title and centers it, using the activity cached in onCreate, so
 * onCreate must run first.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.adapters.ManageRentalTabAdapter;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.interfaces.IManageRentalView;
import com.eldetec.main.views.widgets.CustomViewPager;
import com.lorviren.androidapp.R;
import com.google.android.material.tabs.TabLayout;

public class ManageRentalPresenter extends BaseFragmentPresenter {

    private HomeActivity mHomeActivity;

    public ManageRentalPresenter(IManageRentalView baseView) {
        super(baseView);
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle extras, View view) {
        super.onCreate(activity, extras, view);
        // The cast throws ClassCastException unless the hosting activity is a HomeActivity.
        mHomeActivity = (HomeActivity) activity;
        CustomViewPager viewPager = findView(view, R.id.manage_reservation_viewpager);
        viewPager.setAdapter(new ManageRentalTabAdapter(mHomeActivity, activity.getSupportFragmentManager()));
        TabLayout tabLayout = findView(view, R.id.manage_reservation_tabs);
        tabLayout.setupWithViewPager(viewPager);

        if (AppUtil.isUserAuthOrRecognized()) {
            viewPager.setPagingEnabled(true);
        } else {
            viewPager.setPagingEnabled(false);
            // Guests stay on the first tab: swiping is turned off and each tab view is made
            // unclickable. This relies on the TabLayout's first child being the LinearLayout strip
            // that holds the tab views, or the cast fails.
            LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
            tabStrip.setEnabled(false);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setClickable(false);
            }
        }
        BoolUtils.setIsFromManageRental(true);
    }

    @Override
    public void onResume() {
        mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.title_manage_rentals));
        mHomeActivity.showView(R.id.rl_tool_bar);
        mHomeActivity.setToolbarTitleGravity(Gravity.CENTER);
    }
}
