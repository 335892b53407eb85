package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class AccountActivationRequest extends com.eldetec.main.models.Request {

    @com.google.gson.annotations.SerializedName("membershipId")
    private java.lang.String membershipId;

    public java.lang.String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(java.lang.String membershipId) {
        this.membershipId = membershipId;
    }
}
