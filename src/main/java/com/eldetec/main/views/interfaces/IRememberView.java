package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IRememberView {

    void dismissProgress();

    java.lang.String getContext();

    void loadModifyRentalScreen(com.eldetec.main.models.responses.rentals.RentalData arg0);

    void loadReceiptPreviewFragment(android.os.Bundle arg0);

    void showProgress(boolean arg0, java.lang.Object arg1);
}
