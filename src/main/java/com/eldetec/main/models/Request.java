package com.eldetec.main.models;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the request bodies sent to the rental API (serialised with Gson). The request header
 * flag tells the server whether the body carries the request-header block of the call.
 */
public class Request {

    @SerializedName("requestHeader")
    private Boolean requestHeader;

    public Boolean getRequestHeader() {
        return requestHeader;
    }

    public void setRequestHeader(Boolean requestHeader) {
        this.requestHeader = requestHeader;
    }
}
