package com.eldetec.main.views.interfaces;

/** What a presenter asks of its screen. */
public interface ICoveragePresenter {

    void updateContinueButton(boolean arg0);

    void updateContinueButton(String arg0);
}
