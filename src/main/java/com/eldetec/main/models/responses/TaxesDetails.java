/*
 * Holds one tax entry, an amount and a type, both kept as raw JSON text and null when their key is
 * absent. Because it is Serializable, it can travel whole inside a parcel.
 */
package com.eldetec.main.models.responses;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A part of the rental API's answers (read with Gson). */
public class TaxesDetails implements Serializable {

    @SerializedName("amount")
    private String amount;

    @SerializedName("type")
    private String type;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
