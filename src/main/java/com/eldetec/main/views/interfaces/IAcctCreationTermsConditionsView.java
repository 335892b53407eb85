package com.eldetec.main.views.interfaces;

/** What a presenter asks of its screen. */
public interface IAcctCreationTermsConditionsView extends IBaseView {

    void loadAccountActive();

    void loadWebView(String text, boolean enabled);
}
