package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ITrackAvisBusView {

    void dismissProgress();

    void showProgress(boolean arg0);
}
