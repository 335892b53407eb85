package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class MakeModelResponse extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("makeModelDetails")
    private java.util.List<com.eldetec.main.models.responses.MakeModelDetails> makeModelDetails;

    public java.util.List<com.eldetec.main.models.responses.MakeModelDetails> getMakeModelDetails() {
        return makeModelDetails;
    }

    public void setMakeModelDetails(java.util.List<com.eldetec.main.models.responses.MakeModelDetails> makeModelDetails) {
        this.makeModelDetails = makeModelDetails;
    }
}
