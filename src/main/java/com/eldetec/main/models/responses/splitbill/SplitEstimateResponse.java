package com.eldetec.main.models.responses.splitbill;

// GENERATED-SHELL
public class SplitEstimateResponse extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("responseInfo")
    private com.eldetec.main.models.responses.ResponseInfo responseInfo;

    @com.google.gson.annotations.SerializedName("splitRentalData")
    private com.eldetec.main.models.responses.splitbill.SplitRentalData splitRentalData;

    public com.eldetec.main.models.responses.ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(com.eldetec.main.models.responses.ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public com.eldetec.main.models.responses.splitbill.SplitRentalData getSplitRentalData() {
        return splitRentalData;
    }

    public void setSplitRentalData(com.eldetec.main.models.responses.splitbill.SplitRentalData splitRentalData) {
        this.splitRentalData = splitRentalData;
    }
}
