/*
 * Holds the split bill options that Gson reads from the splitBillOptions key. It is typed with
 * SplitBillOptionsData from the requests package, so answers and requests share that class.
 */
package com.eldetec.main.models.responses.splitbill;

import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class SplitRentalData {

    @SerializedName("splitBillOptions")
    private SplitBillOptionsData splitBillOptions;

    public SplitBillOptionsData getSplitBillOptions() {
        return splitBillOptions;
    }

    public void setSplitBillOptions(SplitBillOptionsData splitBillOptions) {
        this.splitBillOptions = splitBillOptions;
    }
}
