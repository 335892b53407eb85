package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class PaymentWalletRequest extends Request {

    public PaymentWalletRequest() {
    }

    @SerializedName("walletDetails")
    private WalletDetails walletDetails;

    public PaymentWalletRequest(WalletDetails walletDetails) {
        this.walletDetails = walletDetails;
    }
}
