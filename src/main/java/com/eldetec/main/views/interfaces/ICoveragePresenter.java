package com.eldetec.main.views.interfaces;

/** What a presenter asks of its screen. */
public interface ICoveragePresenter {

    void updateContinueButton(boolean enabled);

    void updateContinueButton(String text);
}
