/*
 * Hosts the review-and-reserve step of ReservationActivity, which also serves reservation
 * modification. The static ReservationActivity.isFromModifyReservation flag, read at creation and
 * on each resume, picks the tracked screen name and the toolbar title, and it is passed to the
 * presenter. The presenter drives navigation through callbacks that replace the reservation
 * fragment, open location search for a result, or start cancellation.
 */
package com.eldetec.avis.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.ConfirmAndPayPresenter;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.CancelReservationActivity;
import com.eldetec.avis.views.activities.LocationSearchActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.views.interfaces.IConfirmAndPayView;
import com.lorviren.androidapp.R;

public class ConfirmAndPayFragment extends BaseFragment implements IConfirmAndPayView {

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_confirm_and_pay;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracked once at creation, under a name that depends on the modify flag.
        if (ReservationActivity.isFromModifyReservation) {
            GATracker.getInstance().trackScreen("Modify Reservation");
        } else {
            GATracker.getInstance().trackScreen("Review & Reserve");
        }
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        // The flag is read only when the presenter is built, so a later change does not reach this
        // presenter.
        return new ConfirmAndPayPresenter(this, ReservationActivity.isFromModifyReservation);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets the gravity to start, the title and the progress step, because other
        // steps (add-ons, for one) change them.
        if (getActivity() != null) {
            BaseActivity activity = ((BaseActivity) getActivity());
            ((BaseActivity) getActivity()).setToolbarTitleGravity(Gravity.START);
            if (ReservationActivity.isFromModifyReservation) {
                activity.setToolbarTitle(getResources().getString(R.string.title_modify_reservation));
            } else {
                activity.setToolbarTitle(getResources().getString(R.string.title_review_and_reserve));
            }
            ((ReservationActivity) getActivity()).setReservationProgress(11);
        }

    }

    @Override
    public void onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX index, final Bundle bundle) {
        if (getActivity() != null) {
            ((ReservationActivity) getActivity()).replaceFragment(index, bundle);
        }
    }

    @Override
    public void onSwitchActivity(final String key, final boolean mShouldKeepBackstack) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), LocationSearchActivity.class);
            // The key comes from the presenter and carries the back-stack flag to the search
            // screen.
            intent.putExtra(key, mShouldKeepBackstack);
            // Started from the activity, so the 101 result goes to the activity's
            // onActivityResult, not to this fragment's.
            getActivity().startActivityForResult(intent, 101);
        }
    }

    @Override
    public void onCancelButtonClick(final ReservationResponseDetails reservationResponseDetails) {
        final Intent cancelReservation = new Intent(getActivity(), CancelReservationActivity.class);
        cancelReservation.putExtra("ReservationResponseDetails", reservationResponseDetails);
        startActivity(cancelReservation);
        // Logs the cancel start with value 1 after launching the cancel screen.
        GATracker.getInstance().trackEvent("Cancel Reservation", "Cancel Initiate", "Cancel", 1L, null);
    }

}
