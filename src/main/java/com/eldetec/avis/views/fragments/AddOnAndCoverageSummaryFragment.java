/*
 * Shows a summary of protections and add-ons inside ReservationActivity and tracks the screen
 * once, when it is created. It implements the reservation-complete view interface, but every one
 * of those callbacks has an empty body, so presenter calls to them change nothing here. When
 * destroyed it restores the activity toolbar and leaves fullscreen mode.
 */
package com.eldetec.avis.views.fragments;

import android.os.Bundle;
import android.view.WindowManager;

import com.eldetec.avis.presenter.AddOnAndCoverageSummaryPresenter;
import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.views.interfaces.IReservationCompleteView;
import com.lorviren.androidapp.R;

public class AddOnAndCoverageSummaryFragment extends BaseFragment implements IReservationCompleteView {

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_addon_and_coverage_summary;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracked in onCreate rather than onResume, so returning to this screen does not count it
        // again.
        GATracker.getInstance().trackScreen("Protections & Addons Summary");
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new AddOnAndCoverageSummaryPresenter(this);
    }

    @Override
    public void shareMyReservation() {
    }

    @Override
    public void viewModifyReservation(ReservationResponseDetails details) {
    }

    @Override
    public void onReserveClick() {
    }

    @Override
    public void addWizard(ReservationResponseDetails reservationResponseDetails) {
    }

    @Override
    public void loadHelpScreen(String referrerScreenName) {
    }

    @Override
    public void onRentalClick() {
    }

    @Override
    public void onMyCarClick() {
    }

    @Override
    public void onAccountClick() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On leaving, shows the toolbar again and clears the fullscreen window flag; this step is
        // skipped when the fragment has no activity.
        if (getActivity() != null) {
            ((ReservationActivity) getActivity()).showToolbar();
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
