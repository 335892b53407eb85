package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ICoverageProtectionView {

    void dismissProgress();

    java.lang.String getContext();

    void onContinueClick(android.os.Bundle arg0);

    void onResumeListener();

    void showProgress(boolean arg0, java.lang.Object arg1);
}
