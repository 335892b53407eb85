/*
 * Holds two default settings from the rental API, for e-receipts and email preference. Both are
 * primitive booleans, so a key missing from the reply reads as false.
 */
package com.eldetec.main.models.responses;

import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class DefaultValues {

    @SerializedName("eReceipt")
    private boolean eReceipt;

    @SerializedName("emailPreference")
    private boolean emailPreference;

    public boolean iseReceipt() {
        return eReceipt;
    }

    public void seteReceipt(boolean eReceipt) {
        this.eReceipt = eReceipt;
    }

    public boolean isEmailPreference() {
        return emailPreference;
    }

    public void setEmailPreference(boolean emailPreference) {
        this.emailPreference = emailPreference;
    }
}
