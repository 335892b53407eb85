package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ISignUpOfflineOneView {

    void dismissProgress();

    void onContinueClick(android.os.Bundle arg0);

    void showProgress(boolean arg0);
}
