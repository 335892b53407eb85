/*
 * Shows a finished reservation through ReservationCompletePresenter and turns the presenter's view
 * callbacks into navigation. Each bottom-navigation callback, and the back key, reopens
 * HomeActivity on a numbered tab through openHomeTab, which also closes this screen. Help, modify
 * and add-wizard open on top of this screen and leave it in place. Sharing reads the reservation
 * from this activity's own launch extra rather than asking the presenter.
 */
package com.eldetec.avis.views.activities;

import android.content.Intent;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.presenter.ReservationCompletePresenter;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.views.interfaces.IReservationCompleteView;
import com.lorviren.androidapp.R;

/**
 * The confirmation of a booked (or modified) reservation (extra "reservationresponse"), with the
 * bottom navigation of home.
 * Layout activity_reservation_complete: the toolbar block, bottom_navigation
 * (BottomNavigationView with the menu of activity_home) and the ids ReservationCompletePresenter
 * looks up.
 */
public class ReservationCompleteActivity extends NavigationBarActivity implements IReservationCompleteView {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_reservation_complete;
    }

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        return new ReservationCompletePresenter(this);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a HomeActivity already in the task and removes the screens
     * above it, so the "tab" extra reaches that home instead of a second copy; finish() then drops
     * this screen so back from home cannot return here.
     */
    private void openHomeTab(int tab) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("tab", tab);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onReserveClick() {
        // The numbers pair each callback with a home tab: 0 reserve, 1 my car, 2 rental, 3
        // account.
        openHomeTab(0);
    }

    @Override
    public void onMyCarClick() {
        openHomeTab(1);
    }

    @Override
    public void onRentalClick() {
        openHomeTab(2);
    }

    @Override
    public void onAccountClick() {
        openHomeTab(3);
    }

    @Override
    public void onBackPressed() {
        // Back skips the earlier booking screens and lands on the reserve tab, since openHomeTab
        // clears everything above home.
        openHomeTab(0);
    }

    @Override
    public void loadHelpScreen(String confirmationNumber) {
        Intent intent = new Intent(this, HelpActivity.class);
        // Help receives the confirmation number plus this screen's simple class name as the
        // referrer.
        intent.putExtra("KeyConfirmationNumber", confirmationNumber);
        intent.putExtra("KeyReferrerScreenName", ReservationCompleteActivity.class.getSimpleName());
        startActivity(intent);
    }

    @Override
    public void viewModifyReservation(ReservationResponseDetails data) {
        Intent intent = new Intent(this, ReservationSummaryActivity.class);
        intent.putExtra("ReservationResponseDetails", data);
        // "newReservation" true marks the summary as reached from a just-booked reservation; no
        // finish() here, so back returns to this screen.
        intent.putExtra("newReservation", true);
        startActivity(intent);
    }

    @Override
    public void shareMyReservation() {
        ReservationResponseDetails details = getIntent().getParcelableExtra("reservationresponse");
        // A missing extra or missing basic details give an empty number, so the share message is
        // still sent instead of throwing.
        String number = details != null && details.getBasicDetails() != null ? details.getBasicDetails().getConfirmationNumber() : "";
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.txt_share_reservation_msg, number));
        // createChooser shows the app picker on every share, with the given title.
        startActivity(Intent.createChooser(share, getString(R.string.txt_share_my_reservation)));
    }

    @Override
    public void addWizard(ReservationResponseDetails data) {
        Intent intent = new Intent(this, AddWizardReviewAndConfirmActivity.class);
        intent.putExtra("ReservationResponseDetails", data);
        startActivity(intent);
    }
}
