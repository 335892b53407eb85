package com.eldetec.main.views.interfaces;

import android.os.Bundle;

/** What a presenter asks of its screen. */
public interface IAcctCreationWithoutWizardView extends IBaseView {

    void loadPrivacyPolicy(String text);

    void loadSignUpWithWizardScreen(Bundle bundle);

    void loadTermsAndConditions();

    void onContinueClick(Bundle bundle);
}
