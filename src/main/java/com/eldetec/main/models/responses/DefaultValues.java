package com.eldetec.main.models.responses;

import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class DefaultValues {

    @SerializedName("emailPreference")
    private boolean emailPreference;

    public boolean isEmailPreference() {
        return emailPreference;
    }

    public void setEmailPreference(boolean emailPreference) {
        this.emailPreference = emailPreference;
    }

    public boolean iseReceipt() {
        return false;
    }
}
