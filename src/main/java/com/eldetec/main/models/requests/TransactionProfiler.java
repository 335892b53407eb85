package com.eldetec.main.models.requests;

import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class TransactionProfiler {

    public TransactionProfiler() {
    }

    @SerializedName("lnks")
    private int lnks;

    @SerializedName("fnks")
    private int fnks;

    @SerializedName("ccks")
    private int ccks;

    public TransactionProfiler(int ccks) {
        this.ccks = ccks;
    }

    public TransactionProfiler(int ccks, int fnks, int lnks) {
        this.ccks = ccks;
        this.fnks = fnks;
        this.lnks = lnks;
    }
}
