/*
 * Holds two integer indicators written under JSON keys phoneNumberInd and emailInd.
 */
package com.eldetec.main.models.requests;

import com.google.gson.annotations.SerializedName;

public class EnhancedCustomer {

    /**
     * Primitive ints default to 0, so an unset indicator is still written as 0 rather than left
     * out.
     */
    @SerializedName("phoneNumberInd")
    private int phoneNumberInd;
    public int getPhoneNumberInd() {
        return phoneNumberInd;
    }

    public void setPhoneNumberInd(int phoneNumberInd) {
        this.phoneNumberInd = phoneNumberInd;
    }

    public int getEmailInd() {
        return emailInd;
    }

    public void setEmailInd(int emailInd) {
        this.emailInd = emailInd;
    }

    @SerializedName("emailInd")
    private int emailInd;

}
