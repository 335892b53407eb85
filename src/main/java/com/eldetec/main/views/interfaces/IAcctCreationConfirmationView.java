package com.eldetec.main.views.interfaces;

/** What a presenter asks of its screen. */
public interface IAcctCreationConfirmationView extends IBaseView {

    void loadTermsAndConditions();

    void onContinueClick();
}
