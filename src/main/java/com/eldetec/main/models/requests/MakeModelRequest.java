package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class MakeModelRequest extends Request {

    @SerializedName("makeModel")
    private MakeModel makeModel;

    public MakeModel getMakeModel() {
        return makeModel;
    }

    public void setMakeModel(MakeModel makeModel) {
        this.makeModel = makeModel;
    }
}
