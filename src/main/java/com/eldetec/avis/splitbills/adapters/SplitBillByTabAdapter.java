/*
 * Supplies the tabs of the split-bill pager: an amount split on page 0 and an itemized split on
 * page 1. The second tab only exists when the rental's length, parsed from its details, is more
 * than one. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the
 * resumed state.
 */
package com.eldetec.avis.splitbills.adapters;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.eldetec.avis.splitbills.fragments.SplitByAmountDaysFragment;
import com.eldetec.avis.splitbills.fragments.SplitPaymentItemizedFragment;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.lorviren.androidapp.R;

public class SplitBillByTabAdapter extends FragmentStatePagerAdapter {
    private Context mContext;
    private RentalData mRentalData;

    public SplitBillByTabAdapter(Context context, FragmentManager fm, RentalData rentalData) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
        mRentalData = rentalData;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gets the itemized fragment, which getCount only allows as
        // position 1.
        if (position == 0) {
            return SplitByAmountDaysFragment.newInstance("Amount", mRentalData);
        } else {
            return SplitPaymentItemizedFragment.newInstance(false, mRentalData);
        }
    }

    @Override
    public int getCount() {
        // The page count is worked out again on each call from the rental length, so it follows
        // mRentalData: for example, a length of "3" gives 2 pages and "1" gives 1.
        int count = 1;
        if (isLORGreaterThanOne()) {
            count = 2;
        }
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return mContext.getString(R.string.title_amount_caps);
        } else if (position == 1) {
            return mContext.getString(R.string.title_itemized_caps);
        } else {
            // Returns no title for positions beyond the two pages.
            return null;
        }
    }

    private boolean isLORGreaterThanOne() {
        // Stays at -1 when the data, the details or the length text is missing, which gives a
        // single tab.
        int lor = -1;
        if (mRentalData != null && mRentalData.getDetails() != null && !TextUtils.isEmpty(mRentalData.getDetails().getLengthOfRental())) {
            // A length that is not a number makes parseInt throw a NumberFormatException.
            lor = Integer.parseInt(mRentalData.getDetails().getLengthOfRental());
        }

        return lor > 1;
    }
}
