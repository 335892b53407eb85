package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IAcctCreationConfirmationView {

    void loadTermsAndConditions();

    void onContinueClick();
}
