package com.eldetec.main.views.interfaces;

import android.os.Bundle;

/** What a presenter asks of its screen. */
public interface IAcctCreationWithoutWizardView extends IBaseView {

    void loadPrivacyPolicy(String arg0);

    void loadSignUpWithWizardScreen(Bundle arg0);

    void loadTermsAndConditions();

    void onContinueClick(Bundle arg0);
}
