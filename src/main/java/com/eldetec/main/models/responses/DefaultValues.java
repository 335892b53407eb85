package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class DefaultValues {

    @com.google.gson.annotations.SerializedName("emailPreference")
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
