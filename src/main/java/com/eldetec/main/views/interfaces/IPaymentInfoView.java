package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IPaymentInfoView {

    void dismissProgress();

    java.lang.String getContext();

    void onManualCreditCardClick(android.os.Bundle arg0);

    void onSavedCardClick(android.os.Bundle arg0);

    void onScanCardClick(android.os.Bundle arg0);

    void showProgress(boolean arg0, java.lang.Object arg1);
}
