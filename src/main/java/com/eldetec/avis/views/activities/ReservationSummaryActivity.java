/*
 * Shows one reservation through ReservationSummaryPresenter and turns its view callbacks into
 * launches of other screens. Every launch except account editing carries the reservation under the
 * key "ReservationResponseDetails". No callback finishes this screen, so back returns here from
 * modify, cancel, home, add-wizard, the ready line and account editing.
 */
package com.eldetec.avis.views.activities;

import android.content.Intent;
import android.os.Bundle;

import com.eldetec.avis.choiceflow.activity.ChoiceNotificationActivity;
import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.presenter.ReservationSummaryPresenter;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.views.interfaces.IReservationSummaryView;
import com.lorviren.androidapp.R;

/**
 * The summary of one reservation (extra "ReservationResponseDetails"), with modify, cancel,
 * pick-up-early and add-wizard-number actions.
 * Layout activity_reservation_summary: the toolbar block and the ids ReservationSummaryPresenter
 * looks up.
 */
public class ReservationSummaryActivity extends BaseActivity implements IReservationSummaryView {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_reservation_summary;
    }

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        return new ReservationSummaryPresenter(this);
    }

    @Override
    public void onModifyButtonClick(ReservationResponseDetails reservationResponseDetails, boolean isModifySuccess) {
        // Reuses the booking screen in modify mode; isModifySuccess is passed through unchanged.
        Intent intent = new Intent(this, ReservationActivity.class);
        intent.putExtra("isModify", true);
        intent.putExtra("isModifySuccess", isModifySuccess);
        intent.putExtra("ReservationResponseDetails", reservationResponseDetails);
        startActivity(intent);
    }

    @Override
    public void onCancelButtonClick(ReservationResponseDetails reservationResponseDetails) {
        Intent intent = new Intent(this, CancelReservationActivity.class);
        intent.putExtra("ReservationResponseDetails", reservationResponseDetails);
        startActivity(intent);
    }

    /**
     * Picking up early starts at the ready line of the home screen.
     */
    @Override
    public void onPickUpClick(ReservationResponseDetails reservationResponseDetails) {
        // Tab 2 is the same home tab that ReservationCompleteActivity opens from onRentalClick;
        // unlike there, no clear-top flags are set and this screen stays open.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("tab", 2);
        intent.putExtra("ReservationResponseDetails", reservationResponseDetails);
        startActivity(intent);
    }

    @Override
    public void addWizard(ReservationResponseDetails reservationResponseDetails) {
        Intent intent = new Intent(this, AddWizardReviewAndConfirmActivity.class);
        intent.putExtra("ReservationResponseDetails", reservationResponseDetails);
        startActivity(intent);
    }

    /**
     * The cars of the ready line, to pick one.
     */
    @Override
    public void callReadylineScreen(ReservationResponseDetails reservationResponseDetails,
                                    ReadyLineResponseInfo readyLineResponse, CarRentalDetail readyLineRequest) {
        // The ready-line response goes under "vehicleList" and the ready-line request under
        // "readyLineServiceRequest", next to the reservation, in one Bundle added with putExtras.
        Bundle bundle = new Bundle();
        bundle.putParcelable("vehicleList", readyLineResponse);
        bundle.putParcelable("readyLineServiceRequest", readyLineRequest);
        bundle.putParcelable("ReservationResponseDetails", reservationResponseDetails);
        Intent intent = new Intent(this, ChoiceNotificationActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * A card of the profile must be updated before picking up: account editing opens.
     */
    @Override
    public void loadCreditCardProfileUpdate() {
        // Opened with no extras, so the account screen gets no reservation context.
        start(EditAccountInfoActivity.class);
    }
}
