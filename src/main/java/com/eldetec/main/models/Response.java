package com.eldetec.main.models;

import com.eldetec.main.models.responses.ResponseInfo;
import com.google.gson.annotations.SerializedName;

/** Base of the rental API's answers: every answer carries its ResponseInfo. */
public class Response {

    @SerializedName("responseInfo")
    private ResponseInfo responseInfo;

    public Response() {
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setResponseInfo(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }
}
