package com.eldetec.main.views.interfaces;

/**
 * Review and confirm step contract.
 */
public interface IWizardReviewConfirm extends IBaseView {
    /**
     * loades the split bill creditcard screen
     */
    void loadSplitBillCreditcardScreen();

    /**
     * Opens the upcoming reservations list.
     */
    void loadUpcomingList();
}
