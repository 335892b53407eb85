package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ICoveragePresenter {

    void updateContinueButton(boolean arg0);

    void updateContinueButton(java.lang.String arg0);
}
