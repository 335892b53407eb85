package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IAcctCreationTermsConditionsView {

    void dismissProgress();

    void loadAccountActive();

    void loadWebView(java.lang.String arg0, boolean arg1);

    void showProgress(boolean arg0, java.lang.Object arg1);
}
