package com.eldetec.main.models.responses.splitbill;

// GENERATED-SHELL
public class SplitRentalData {

    @com.google.gson.annotations.SerializedName("splitBillOptions")
    private com.eldetec.main.models.requests.SplitBillOptionsData splitBillOptions;

    public com.eldetec.main.models.requests.SplitBillOptionsData getSplitBillOptions() {
        return splitBillOptions;
    }

    public void setSplitBillOptions(com.eldetec.main.models.requests.SplitBillOptionsData splitBillOptions) {
        this.splitBillOptions = splitBillOptions;
    }
}
