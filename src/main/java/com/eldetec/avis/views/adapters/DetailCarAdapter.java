package com.eldetec.avis.views.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.eldetec.avis.views.fragments.CarDetailFragment;
import com.eldetec.avis.views.fragments.CarFeatureFrament;
import com.eldetec.avis.views.fragments.KeyLessAssistanceFragment;
import com.eldetec.avis.views.fragments.KeyLessInformationFragment;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.lorviren.androidapp.R;

/**
 * Two-tab pager. The flag picks the car-details pages (details and features of mVehicle) or the
 * keyless pages (information and assistance).
 */
public class DetailCarAdapter extends FragmentPagerAdapter {
    private boolean isCarDetailsFlow;
    private Context mContext;
    private com.eldetec.main.models.responses.vehicles.Vehicle mVehicle;

    public DetailCarAdapter(Activity activity, FragmentManager supportFragmentManager, boolean carDetailsFlow, Vehicle vehicle) {
        super(supportFragmentManager);
        isCarDetailsFlow = carDetailsFlow;
        mContext = activity;
        // mVehicle is read only in the car-details flow.
        mVehicle = vehicle;
    }
    /* Returns the Fragment for the given tab position, depending on whether this is the car details
    flow or the keyless flow.
    @param int position is used for getting Fragment at that particular position.
     */

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 returns null. getCount keeps the pager within 0..1.
        Fragment fragment = null;
        switch (position) {

            case 0:
                if (isCarDetailsFlow) {
                    fragment = CarDetailFragment.newInstance(mVehicle);
                } else {
                    fragment = new KeyLessInformationFragment();
                }
                break;
            case 1:
                if (isCarDetailsFlow) {
                    fragment = CarFeatureFrament.newInstance(mVehicle);
                } else {
                    fragment = new KeyLessAssistanceFragment();
                }
                break;
        }
        return fragment;
    }

  /* Returns the page title for the given tab position, depending on the flow
 @param int position is used for getting page title according to screen opens.
  */

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {

            case 0:
                return isCarDetailsFlow ? mContext.getString(R.string.txt_car_details) : mContext.getString(R.string.txt_information);
            case 1:
                return isCarDetailsFlow ? mContext.getString(R.string.txt_car_features) : mContext.getString(R.string.txt_assistance);
            default:
                return "";
        }
    }

    // Returning the count of number of tabs, which is always 2
    @Override
    public int getCount() {
        // This must match the cases handled in getItem and getPageTitle.
        return 2;
    }
}
