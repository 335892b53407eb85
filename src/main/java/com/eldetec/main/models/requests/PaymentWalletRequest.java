package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class PaymentWalletRequest extends com.eldetec.main.models.Request {

    public PaymentWalletRequest() {
    }

    public PaymentWalletRequest(com.eldetec.main.models.requests.WalletDetails arg0) {
    }
}
