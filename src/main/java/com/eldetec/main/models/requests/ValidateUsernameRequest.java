package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class ValidateUsernameRequest extends Request {

    public ValidateUsernameRequest() {
    }

    @SerializedName("userName")
    private String userName;

    public ValidateUsernameRequest(String userName) {
        this.userName = userName;
    }
}
