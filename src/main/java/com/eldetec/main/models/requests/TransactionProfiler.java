package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class TransactionProfiler {

    public TransactionProfiler() {
    }

    @com.google.gson.annotations.SerializedName("lnks")
    private int lnks;

    @com.google.gson.annotations.SerializedName("fnks")
    private int fnks;

    @com.google.gson.annotations.SerializedName("ccks")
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
