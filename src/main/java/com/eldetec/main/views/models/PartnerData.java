package com.eldetec.main.views.models;

// GENERATED-SHELL
public class PartnerData {

    @com.google.gson.annotations.SerializedName("partnerId")
    private java.lang.String partnerId;

    @com.google.gson.annotations.SerializedName("partnerName")
    private java.lang.String partnerName;

    @com.google.gson.annotations.SerializedName("partnerType")
    private java.lang.String partnerType;

    public java.lang.String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(java.lang.String partnerId) {
        this.partnerId = partnerId;
    }

    public java.lang.String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(java.lang.String partnerName) {
        this.partnerName = partnerName;
    }

    public java.lang.String getPartnerType() {
        return partnerType;
    }

    public void setPartnerType(java.lang.String partnerType) {
        this.partnerType = partnerType;
    }
}
