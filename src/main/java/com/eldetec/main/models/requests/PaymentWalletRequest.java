package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class PaymentWalletRequest extends com.eldetec.main.models.Request {

    public PaymentWalletRequest() {
    }

    @com.google.gson.annotations.SerializedName("walletDetails")
    private com.eldetec.main.models.requests.WalletDetails walletDetails;

    public PaymentWalletRequest(com.eldetec.main.models.requests.WalletDetails walletDetails) {
        this.walletDetails = walletDetails;
    }
}
