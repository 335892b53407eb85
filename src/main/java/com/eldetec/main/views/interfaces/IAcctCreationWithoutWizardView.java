package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IAcctCreationWithoutWizardView extends com.eldetec.main.views.interfaces.IBaseView {

    void loadPrivacyPolicy(java.lang.String arg0);

    void loadSignUpWithWizardScreen(android.os.Bundle arg0);

    void loadTermsAndConditions();

    void onContinueClick(android.os.Bundle arg0);
}
