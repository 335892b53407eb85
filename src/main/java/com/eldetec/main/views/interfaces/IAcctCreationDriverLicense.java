package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IAcctCreationDriverLicense extends com.eldetec.main.views.interfaces.IBaseView {

    void dismissProgress();

    void onContinueClick(android.os.Bundle arg0);

    void showProgress(boolean arg0, java.lang.Object arg1);
}
