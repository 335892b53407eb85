package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.responses.rentals.RentalData;

/**
 * Modify rental screen contract. Date and time edits pass the current RentalData, while the
 * location edit and search take no arguments.
 */
public interface IModifyRentalView extends IBaseView {

    /**
     * on date(today / tommorrow) click
     *
     * @param model rental data
     */
    void onModifyDateClick(RentalData model);

    /**
     * on modify time clicked from rental screen
     *
     * @param rentalData rental data
     */
    void onModifyTimeClick(RentalData rentalData);

    /**
     * on modify location clicked
     */
    void onModifyLocationClick();

    /**
     * load Location Search Screen
     */
    void loadLocationSearchScreen();

    /**
     * load home screen
     */
    void loadHomeScreen();

    /**
     * open a credit card screen
     */
    void loadSplitBillCreditCardScreen();
}
