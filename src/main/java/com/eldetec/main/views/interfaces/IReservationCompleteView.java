package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.responses.ReservationResponseDetails;

/**
 * Builds on IBottomNavigationView instead of IBaseView, unlike most contracts here.
 */
public interface IReservationCompleteView extends IBottomNavigationView {
    /**
     * load help screen
     */
    void loadHelpScreen(String mregNumber);

    /**
     * view reservation reservation detail screen
     */
    void viewModifyReservation(ReservationResponseDetails data);

    /**
     * send reservation id to others
     */
    void shareMyReservation();

    /**
     * adds wizard ui
     */
    void addWizard(ReservationResponseDetails data);
}
