/*
 * Extends the shared Response type with two optional blocks, card details and wallet details. Gson
 * parses both into the same WalletDetails type, each under its own JSON key.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.WalletDetails;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class PaymentWalletResponse extends Response {

    /**
     * Null when the answer has no cardDetails key, so callers need a null check before reading it.
     */
    @SerializedName("cardDetails")
    private WalletDetails cardDetails;

    @SerializedName("walletDetails")
    private WalletDetails walletDetails;

    public WalletDetails getCardDetails() {
        return cardDetails;
    }

    public void setCardDetails(WalletDetails cardDetails) {
        this.cardDetails = cardDetails;
    }

    public WalletDetails getWalletDetails() {
        return walletDetails;
    }

    public void setWalletDetails(WalletDetails walletDetails) {
        this.walletDetails = walletDetails;
    }
}
