/*
 * Supplies account tabs to a pager: Account, Rewards and Preferences when the user is eligible for
 * loyalty, otherwise Account and Preferences. getItem builds a new fragment on each call, and
 * getPageTitle returns the matching upper-cased title for the same position.
 */
package com.eldetec.avis.views.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.eldetec.avis.views.fragments.AccountFragment;
import com.eldetec.avis.views.fragments.AmazonDiscountFragment;
import com.eldetec.avis.views.fragments.PreferencesFragment;
import com.eldetec.avis.views.fragments.RewardsFragment;
import com.eldetec.main.utils.AppUtil;
import com.lorviren.androidapp.R;

public class AccountTabAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private boolean isEligibleForLoyalty = false;

    public AccountTabAdapter(Context context, FragmentManager fm, boolean isEligibleForLoyalty) {
        super(fm);
        this.isEligibleForLoyalty = isEligibleForLoyalty;
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            // The first tab shows AmazonDiscountFragment to users who are neither authenticated
            // nor recognized, yet its title stays the account text.
            case 0:
                if (!AppUtil.isUserAuthOrRecognized())
                    return new AmazonDiscountFragment();
                else
                    return new AccountFragment();
            case 1:
                // Example: with eligibility false, getCount is 2 and position 1 is Preferences;
                // with true, position 1 is Rewards and position 2 is Preferences.
                if (isEligibleForLoyalty)
                    return new RewardsFragment();
                else
                    return new PreferencesFragment();
            case 2:
                return new PreferencesFragment();
        }
        // Positions outside the handled cases yield null.
        return null;
    }

    @Override
    public int getCount() {
        return isEligibleForLoyalty ? 3 : 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                return mContext.getString(R.string.txt_account).toUpperCase();
            case 1:
                if (isEligibleForLoyalty)
                    return mContext.getString(R.string.txt_rewards).toUpperCase();
                else
                    return mContext.getString(R.string.txt_preferences).toUpperCase();
            case 2:
                return mContext.getString(R.string.txt_preferences).toUpperCase();
        }
        return null;
    }
}
