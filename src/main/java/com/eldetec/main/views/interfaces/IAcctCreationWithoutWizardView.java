package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IAcctCreationWithoutWizardView {

    void dismissProgress();

    void loadPrivacyPolicy(java.lang.String arg0);

    void loadSignUpWithWizardScreen(android.os.Bundle arg0);

    void loadTermsAndConditions();

    void onContinueClick(android.os.Bundle arg0);

    void showProgress(boolean arg0, java.lang.Object arg1);

    void showProgress(boolean arg0, java.lang.String arg1);
}
