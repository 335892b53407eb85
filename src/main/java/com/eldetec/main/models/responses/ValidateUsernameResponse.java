package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class ValidateUsernameResponse extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("invalidUser")
    private boolean invalidUser;

    public boolean isInvalidUser() {
        return invalidUser;
    }

    public void setInvalidUser(boolean invalidUser) {
        this.invalidUser = invalidUser;
    }
}
