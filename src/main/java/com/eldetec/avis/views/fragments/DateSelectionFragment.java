/*
 * Hosts date selection in two modes, chosen by the "isFromModifyRental" argument. In the normal
 * mode the date belongs to a new reservation, which continues to the time picker. In modify mode
 * it extends a rental, and the chosen date is returned to the target fragment. The presenter is
 * chosen from the flag read in onCreate, so it reflects the arguments only once onCreate has run.
 */
package com.eldetec.avis.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.DateSelectionExtendPresenter;
import com.eldetec.avis.presenter.DateSelectionPresenter;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.views.interfaces.IDateSelectionView;
import com.lorviren.androidapp.R;

public class DateSelectionFragment extends BaseFragment implements IDateSelectionView {
    private boolean openDateExtensionPresenter;
    private HomeActivity mHomeActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHomeActivity = (HomeActivity) getActivity();
        if (getArguments() != null) {
            openDateExtensionPresenter = getArguments().getBoolean("isFromModifyRental");
        }
        // Screen analytics are sent only in the new-reservation mode.
        if (!openDateExtensionPresenter) {
            GATracker.getInstance().trackScreen("Date Selection");
        }
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        if (openDateExtensionPresenter) {
            return new DateSelectionExtendPresenter(this);
        } else {
            return new DateSelectionPresenter(this);
        }
    }

    @Override
    public void onContinueClick(Bundle bundle) {
        if (openDateExtensionPresenter) {
            // The back stack is popped first, then the result is delivered to the target fragment
            // with request code 201 and the bundle under "changedRentalReturnDate".
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            Fragment filtersFragment = getTargetFragment();
            filtersFragment.onActivityResult(201, Activity.RESULT_OK, new Intent()
                    .putExtra("changedRentalReturnDate", bundle));
        } else {
            ((ReservationActivity) getActivity()).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.TIME_PICKER, bundle);
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_date_selection;
    }

    @Override
    public void onStop() {
        super.onStop();
        // In modify mode the host toolbar title is set back to the modify-return text when this
        // fragment stops.
        if (openDateExtensionPresenter) {
            mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.txt_modify_return));
        }
    }
}
