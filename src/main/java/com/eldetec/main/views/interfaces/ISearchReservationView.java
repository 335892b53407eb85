/*
 * View callbacks for a found reservation and for choosing to sign in.
 */
package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.responses.ReservationResponseDetails;

public interface ISearchReservationView extends IBaseView {
    void onClickFindReservation(ReservationResponseDetails data);

    void onClickSignIn();
}
