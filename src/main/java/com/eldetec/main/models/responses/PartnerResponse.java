/*
 * API answer carrying a partner id and a partner token as strings; either is null when its JSON
 * key is missing, and the class neither checks nor transforms them.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class PartnerResponse extends Response {

    @SerializedName("partnerId")
    private String partnerId;

    @SerializedName("partnerToken")
    private String partnerToken;

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPartnerToken() {
        return partnerToken;
    }

    public void setPartnerToken(String partnerToken) {
        this.partnerToken = partnerToken;
    }
}
