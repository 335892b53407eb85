/*
 * Drives a reservation step that shows a tabbed pager of child fragments and a continue button.
 * onCreate restores the pick-up and return times from saved state into the shared ReservationData
 * singleton and wires up the pager, tabs and button. onResume then enables the button only when
 * both times are set. Pressing continue hands the fragment on the current page to the view, which
 * decides what happens next.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.adapters.LocationDateTimeAdapter;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.views.interfaces.ILocationDateTimeView;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CustomViewPager;
import com.lorviren.androidapp.R;
import com.google.android.material.tabs.TabLayout;

public class LocationDateTimePresenter extends BaseFragmentPresenter {

    private final ILocationDateTimeView mLocationDateTimeView;
    private Button mContinueButton;
    private ReservationActivity mReservationActivity;
    private Fragment mLocationDateTimeFragment;

    public LocationDateTimePresenter(Fragment locationDateTimeFragment, ILocationDateTimeView locationDateTimeView) {
        super(locationDateTimeView);
        this.mLocationDateTimeView = locationDateTimeView;
        this.mLocationDateTimeFragment = locationDateTimeFragment;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View baseView) {
        super.onCreate(baseActivity, savedInstanceState, baseView);
        mReservationActivity = (ReservationActivity) baseActivity;
        // The time step hands the chosen times on in this screen's arguments.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("pickupTime"))) {
            // Runs only when a non-empty pick-up time was saved, and the return time is copied as
            // it stands, so it may still be null or empty.
            ReservationData.getInstance().setPickUpTime(savedInstanceState.getString("pickupTime"));
            ReservationData.getInstance().setReturnTime(savedInstanceState.getString("returnTime"));
        }
        initView(baseView);
    }

    @Override
    public void onResume() {
        super.onResume();

        ReservationData reservationData = ReservationData.getInstance();
        // For example, a pick-up time that is set with an empty return time leaves the button
        // disabled. mContinueButton is already assigned here because onCreate runs initView first.
        if (reservationData != null
                && !TextUtils.isEmpty(reservationData.getPickUpTime())
                && !TextUtils.isEmpty(reservationData.getReturnTime())) {
            // Continue button enabled
            mContinueButton.setEnabled(true);
        } else {
            // disable continue button
            mContinueButton.setEnabled(false);
        }
    }

    private void initView(View baseView) {
        CustomViewPager viewPager = (CustomViewPager) findView(baseView, R.id.viewpager_trip_type);
        // Uses the fragment's child fragment manager so the page fragments belong to this screen's
        // fragment.
        LocationDateTimeAdapter locationDateTimeAdapter = new LocationDateTimeAdapter(mReservationActivity,
                mLocationDateTimeFragment.getChildFragmentManager());
        viewPager.setAdapter(locationDateTimeAdapter);

        TabLayout tabLayout = (TabLayout) findView(baseView, R.id.tabs_trip_type);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setPagingEnabled(true);
        viewPager.setOffscreenPageLimit(0);
        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        // Disables the tab strip, the TabLayout's first child view, while swipe paging stays
        // enabled.
        tabStrip.setEnabled(false);

        // Sets a shared BoolUtils flag to true each time this view is built.
        BoolUtils.setIsFromManageRental(true);

        mContinueButton = (Button) findView(baseView, R.id.btn_continue_selection_confirm);
        mContinueButton.setOnClickListener(v -> {
            // Asks the adapter for the fragment at the current page instead of keeping a
            // reference, so the click acts on the page shown when it is tapped.
            Fragment fragment = (Fragment) locationDateTimeAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            mLocationDateTimeView.onContinueClick(fragment);
        });
        if (BoolUtils.isIsFromOneWay()) {
            // In the one-way flow the pager opens on its second page, index 1.
            viewPager.setCurrentItem(1);
        }
    }

    public void onBackPressed() {
        // Delegates to the base presenter's cancelRequest when the user goes back.
        cancelRequest();
    }
}
