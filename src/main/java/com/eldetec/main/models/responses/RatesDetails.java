/*
 * Pairs a list of fee entries with a totals block. It is Serializable, so writing it out also
 * serializes the FeesDetails elements and TotalDetails, and that fails if either type is not
 * Serializable.
 */
package com.eldetec.main.models.responses;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/** A part of the rental API's answers (read with Gson). */
public class RatesDetails implements Serializable {

    @SerializedName("fees")
    private List<FeesDetails> fees;

    @SerializedName("totals")
    private TotalDetails totals;

    public List<FeesDetails> getFees() {
        return fees;
    }

    public void setFees(List<FeesDetails> fees) {
        this.fees = fees;
    }

    public TotalDetails getTotals() {
        return totals;
    }

    public void setTotals(TotalDetails totals) {
        this.totals = totals;
    }
}
