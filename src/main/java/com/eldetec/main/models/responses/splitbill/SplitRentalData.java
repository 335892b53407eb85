package com.eldetec.main.models.responses.splitbill;

// GENERATED-SHELL
public class SplitRentalData {

    @com.google.gson.annotations.SerializedName("splitBillOptions")
    private com.eldetec.main.models.responses.SplitBillOptions splitBillOptions;

    public com.eldetec.main.models.responses.SplitBillOptions getSplitBillOptions() {
        return splitBillOptions;
    }
}
