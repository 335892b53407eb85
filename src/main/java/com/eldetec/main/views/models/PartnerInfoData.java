package com.eldetec.main.views.models;

// GENERATED-SHELL
public class PartnerInfoData {

    @com.google.gson.annotations.SerializedName("bonusMilesMessage")
    private java.lang.String bonusMilesMessage;

    @com.google.gson.annotations.SerializedName("membershipNumber")
    private java.lang.String membershipNumber;

    @com.google.gson.annotations.SerializedName("partnerId")
    private java.lang.String partnerId;

    @com.google.gson.annotations.SerializedName("partnerName")
    private java.lang.String partnerName;

    public java.lang.String getBonusMilesMessage() {
        return bonusMilesMessage;
    }

    public void setBonusMilesMessage(java.lang.String bonusMilesMessage) {
        this.bonusMilesMessage = bonusMilesMessage;
    }

    public java.lang.String getMembershipNumber() {
        return membershipNumber;
    }

    public void setMembershipNumber(java.lang.String membershipNumber) {
        this.membershipNumber = membershipNumber;
    }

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
}
