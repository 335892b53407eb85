/*
 * Gson-mapped partner membership record holding partner id and name, a membership number and a
 * bonus-miles message, all strings. ReservationData keeps one of these alongside its own partnerID
 * string, and nothing links the two, so a caller that changes one must update the other itself.
 */
package com.eldetec.main.views.models;

import com.google.gson.annotations.SerializedName;

/** Data the screens keep and hand on. */
public class PartnerInfoData {

    @SerializedName("bonusMilesMessage")
    private String bonusMilesMessage;

    /**
     * Kept as a String, so leading zeros or letters in the number survive as written.
     */
    @SerializedName("membershipNumber")
    private String membershipNumber;

    @SerializedName("partnerId")
    private String partnerId;

    @SerializedName("partnerName")
    private String partnerName;

    public String getBonusMilesMessage() {
        return bonusMilesMessage;
    }

    public void setBonusMilesMessage(String bonusMilesMessage) {
        this.bonusMilesMessage = bonusMilesMessage;
    }

    public String getMembershipNumber() {
        return membershipNumber;
    }

    public void setMembershipNumber(String membershipNumber) {
        this.membershipNumber = membershipNumber;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }
}
