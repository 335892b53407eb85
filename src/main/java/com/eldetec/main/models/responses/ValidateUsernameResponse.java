package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class ValidateUsernameResponse extends Response {

    @SerializedName("invalidUser")
    private boolean invalidUser;

    public boolean isInvalidUser() {
        return invalidUser;
    }

    public void setInvalidUser(boolean invalidUser) {
        this.invalidUser = invalidUser;
    }
}
