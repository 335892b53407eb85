package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IScanCardView {

    void dismissProgress();

    void onContinueClick(android.os.Bundle arg0);

    void onSaveCardClick(android.os.Bundle arg0);

    void onScanCardClick();

    void showProgress(boolean arg0);

    void showProgress(boolean arg0, java.lang.Object arg1);
}
