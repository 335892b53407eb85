/*
 * Holds an additional charge and an estimated total as the text Gson reads from the JSON, so
 * callers receive them unparsed. AddOnsPriceResponse parcels this class by converting it to and
 * from JSON, because it implements neither Parcelable nor Serializable.
 */
package com.eldetec.main.models.responses.rentals;

import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class RentalEstimateData {

    @SerializedName("additionalCharge")
    private String additionalCharge;

    @SerializedName("estimatedTotal")
    private String estimatedTotal;

    public String getAdditionalCharge() {
        return additionalCharge;
    }

    public void setAdditionalCharge(String additionalCharge) {
        this.additionalCharge = additionalCharge;
    }

    public String getEstimatedTotal() {
        return estimatedTotal;
    }

    public void setEstimatedTotal(String estimatedTotal) {
        this.estimatedTotal = estimatedTotal;
    }
}
