package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class ValidateOTPRequest extends Request {

    @SerializedName("validateRequest")
    private String validateRequest;

    public String getValidateRequest() {
        return validateRequest;
    }

    public void setValidateRequest(String validateRequest) {
        this.validateRequest = validateRequest;
    }
}
