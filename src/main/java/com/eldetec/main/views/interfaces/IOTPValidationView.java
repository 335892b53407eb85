package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IOTPValidationView {

    void dismissProgress();

    void loadLoginScreen();

    void showProgress(boolean arg0, java.lang.Object arg1);

    void showSpannableAlertDialog(java.lang.Object arg0, android.text.SpannableString arg1, java.lang.String arg2);
}
