package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class MakeModelRequest extends com.eldetec.main.models.Request {

    @com.google.gson.annotations.SerializedName("makeModel")
    private com.eldetec.main.models.requests.MakeModel makeModel;

    public com.eldetec.main.models.requests.MakeModel getMakeModel() {
        return makeModel;
    }

    public void setMakeModel(com.eldetec.main.models.requests.MakeModel makeModel) {
        this.makeModel = makeModel;
    }
}
