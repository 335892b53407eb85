package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class PartnerResponse extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("partnerId")
    private java.lang.String partnerId;

    @com.google.gson.annotations.SerializedName("partnerToken")
    private java.lang.String partnerToken;

    public java.lang.String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(java.lang.String partnerId) {
        this.partnerId = partnerId;
    }

    public java.lang.String getPartnerToken() {
        return partnerToken;
    }

    public void setPartnerToken(java.lang.String partnerToken) {
        this.partnerToken = partnerToken;
    }
}
