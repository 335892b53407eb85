package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ILocationDetailsView {

    void dismissProgress();

    void showProgress(boolean arg0);
}
