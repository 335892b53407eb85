package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IPaymentInfoView extends com.eldetec.main.views.interfaces.IBaseView {

    void onManualCreditCardClick(android.os.Bundle arg0);

    void onSavedCardClick(android.os.Bundle arg0);

    void onScanCardClick(android.os.Bundle arg0);
}
