/*
 * Supplies the three rentals pages and their titles to a ViewPager, with getItem and getPageTitle
 * using the same position mapping.
 */
package com.eldetec.avis.views.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.eldetec.avis.views.fragments.CurrentRentalsFragment;
import com.eldetec.avis.views.fragments.PastRentalsFragment;
import com.eldetec.avis.views.fragments.UpcomingReservationFragment;
import com.lorviren.androidapp.R;

/**
 * The three tabs of the rentals screen: current rentals, upcoming reservations, past rentals.
 */
public class ManageRentalTabAdapter extends FragmentStatePagerAdapter {

    private final Context mContext;

    public ManageRentalTabAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Changing the order here requires the same change in getPageTitle, or the titles stop
        // matching the pages.
        switch (position) {
            case 0:
                return new CurrentRentalsFragment();
            case 1:
                return new UpcomingReservationFragment();
            default:
                return new PastRentalsFragment();
        }
    }

    @Override
    public int getCount() {
        // A count of 3 limits positions to 0 to 2, so the default branches only ever mean past
        // rentals.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Titles are upper-cased with the default locale.
                return mContext.getString(R.string.txt_current_rentals_tab).toUpperCase();
            case 1:
                return mContext.getString(R.string.txt_upcoming_tab).toUpperCase();
            default:
                return mContext.getString(R.string.txt_past_rentals_tab).toUpperCase();
        }
    }
}
