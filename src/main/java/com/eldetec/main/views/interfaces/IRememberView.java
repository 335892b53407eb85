package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IRememberView extends com.eldetec.main.views.interfaces.IBaseView {

    void loadModifyRentalScreen(com.eldetec.main.models.responses.rentals.RentalData arg0);

    void loadReceiptPreviewFragment(android.os.Bundle arg0);
}
