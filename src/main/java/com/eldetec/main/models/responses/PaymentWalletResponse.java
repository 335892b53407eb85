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

    public void setCardDetails(com.eldetec.main.models.requests.WalletDetails cardDetails) {
        this.cardDetails = cardDetails;
    }

    public com.eldetec.main.models.requests.WalletDetails getWalletDetails() {
        return walletDetails;
    }

    public void setWalletDetails(com.eldetec.main.models.requests.WalletDetails walletDetails) {
        this.walletDetails = walletDetails;
    }
}
