/*
 * Shows the date-and-time step of the reservation flow. It records an analytics screen view on
 * creation and supplies its layout and NewDateTimePresenter. On continue, it asks the host
 * ReservationActivity to move to the confirm-selection step with the given bundle.
 */
package com.eldetec.avis.views.fragments;

import android.os.Bundle;

import com.eldetec.avis.presenter.NewDateTimePresenter;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.views.interfaces.ITimePickerView;
import com.lorviren.androidapp.R;

public class ResDateTimeFragment extends BaseFragment implements ITimePickerView {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GATracker.getInstance().trackScreen("Select Dates & Times");
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_res_date_time;
    }

    @Override
    public NewDateTimePresenter onCreateFragmentPresenter() {
        return new NewDateTimePresenter(this);
    }

    /**
     * Goes to confirm selection whatever isOndemandMode is; the cast throws ClassCastException if
     * the host is not a ReservationActivity.
     */
    @Override
    public void onContinueClick(Bundle bundle, boolean isOndemandMode) {
        ((ReservationActivity) getCurrentActivity()).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_SELECTION, bundle);
    }
}
