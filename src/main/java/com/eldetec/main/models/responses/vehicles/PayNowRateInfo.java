/*
 * Holds a rate code and an amount for paying now, both as text, and is Serializable for Vehicle's
 * parcel; only rateCode has a setter, and Gson fills amount.
 */
package com.eldetec.main.models.responses.vehicles;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A part of the rental API's answers (read with Gson). */
public class PayNowRateInfo implements Serializable {

    @SerializedName("rateCode")
    private String rateCode;

    @SerializedName("amount")
    private String amount;

    public String getAmount() {
        return amount;
    }

    public String getRateCode() {
        return rateCode;
    }

    public void setRateCode(String rateCode) {
        this.rateCode = rateCode;
    }
}
