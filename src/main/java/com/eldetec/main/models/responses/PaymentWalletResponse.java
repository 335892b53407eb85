package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class PaymentWalletResponse extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("cardDetails")
    private com.eldetec.main.models.requests.WalletDetails cardDetails;

    @com.google.gson.annotations.SerializedName("walletDetails")
    private com.eldetec.main.models.requests.WalletDetails walletDetails;

    public com.eldetec.main.models.requests.WalletDetails getCardDetails() {
        return cardDetails;
    }

    public com.eldetec.main.models.requests.WalletDetails getWalletDetails() {
        return walletDetails;
    }
}
