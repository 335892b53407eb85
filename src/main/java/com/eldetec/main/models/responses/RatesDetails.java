package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class RatesDetails {

    @com.google.gson.annotations.SerializedName("fees")
    private java.util.List<com.eldetec.main.models.responses.FeesDetails> fees;

    @com.google.gson.annotations.SerializedName("totals")
    private com.eldetec.main.models.responses.TotalDetails totals;

    public java.util.List<com.eldetec.main.models.responses.FeesDetails> getFees() {
        return fees;
    }

    public void setFees(java.util.List<com.eldetec.main.models.responses.FeesDetails> fees) {
        this.fees = fees;
    }

    public com.eldetec.main.models.responses.TotalDetails getTotals() {
        return totals;
    }

    public void setTotals(com.eldetec.main.models.responses.TotalDetails totals) {
        this.totals = totals;
    }
}
