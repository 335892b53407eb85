package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IAcctCreationConfirmationView extends com.eldetec.main.views.interfaces.IBaseView {

    void loadTermsAndConditions();

    void onContinueClick();
}
