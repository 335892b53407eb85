/*
 * Wraps one SplitRentalData value read by Gson from the splitRentalData key, which in turn holds
 * the split bill options; the value is null when the key is absent.
 */
package com.eldetec.main.models.responses.splitbill;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class SplitEstimateResponse extends Response {

    @SerializedName("splitRentalData")
    private SplitRentalData splitRentalData;

    public SplitRentalData getSplitRentalData() {
        return splitRentalData;
    }

    public void setSplitRentalData(SplitRentalData splitRentalData) {
        this.splitRentalData = splitRentalData;
    }
}
