package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IAcctCreationTermsConditionsView extends com.eldetec.main.views.interfaces.IBaseView {

    void loadAccountActive();

    void loadWebView(java.lang.String arg0, boolean arg1);
}
