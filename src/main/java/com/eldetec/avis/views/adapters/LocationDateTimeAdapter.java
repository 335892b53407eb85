/*
 * Supplies the two trip-type pages of a ViewPager and their upper-case titles.
 */
package com.eldetec.avis.views.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.eldetec.avis.views.fragments.OneWayTripFragment;
import com.eldetec.avis.views.fragments.RoundTripFragment;
import com.lorviren.androidapp.R;

/**
 * The two trip types of the location and date screen: round trip (page 0) and one way (page 1).
 */
public class LocationDateTimeAdapter extends FragmentStatePagerAdapter {

    private final Context mContext;

    public LocationDateTimeAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields the one-way page, and each call builds a fresh
        // fragment.
        return position == 0 ? new RoundTripFragment() : new OneWayTripFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // toUpperCase uses the device's default locale.
        return mContext.getString(position == 0 ? R.string.txt_round_trip : R.string.txt_one_way).toUpperCase();
    }
}
