/*
 * Adds two objects to Response, the rate totals and split-bill options that Gson reads from the
 * rateTotals and splitBillOptions keys, each null when its key is absent.
 */
package com.eldetec.main.models.responses.rentals;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.responses.RateTotals;
import com.google.gson.annotations.SerializedName;

public class RentalEstimateResponse extends Response {

    @SerializedName("rateTotals")
    private RateTotals rateTotals;

    @SerializedName("splitBillOptions")
    private SplitBillOptionsData splitBillOptions;

    public RateTotals getRateTotals() {
        return rateTotals;
    }

    public SplitBillOptionsData getSplitBillOptions() {
        return splitBillOptions;
    }
}
