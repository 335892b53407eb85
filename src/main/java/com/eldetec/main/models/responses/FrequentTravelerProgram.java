/*
 * Carries a customer's frequent traveler membership: enrollment flag, membership number, partner
 * code and a bonus-miles message, read from JSON by Gson and passed between Android components as
 * a Parcel. The four fields are written and read in the same fixed order. The enrollment flag is a
 * nullable Boolean sent with writeValue, so an unknown state stays distinct from false.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class FrequentTravelerProgram implements Parcelable {

    public FrequentTravelerProgram() {
    }

    @SerializedName("bonusMilesMessage")
    private String bonusMilesMessage;

    /**
     * Null when the JSON omits the key; callers unboxing getFTPEnrolled must check for null first.
     */
    @SerializedName("fTPEnrolled")
    private Boolean fTPEnrolled;

    @SerializedName("membershipNumber")
    private String membershipNumber;

    @SerializedName("partnerCode")
    private String partnerCode;

    public String getBonusMilesMessage() {
        return bonusMilesMessage;
    }

    public void setBonusMilesMessage(String bonusMilesMessage) {
        this.bonusMilesMessage = bonusMilesMessage;
    }

    public Boolean getFTPEnrolled() {
        return fTPEnrolled;
    }

    public void setFTPEnrolled(Boolean fTPEnrolled) {
        this.fTPEnrolled = fTPEnrolled;
    }

    public String getMembershipNumber() {
        return membershipNumber;
    }

    public void setMembershipNumber(String membershipNumber) {
        this.membershipNumber = membershipNumber;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    @SuppressWarnings("unchecked")
    protected FrequentTravelerProgram(Parcel in) {
        bonusMilesMessage = in.readString();
        fTPEnrolled = (Boolean) in.readValue(FrequentTravelerProgram.class.getClassLoader());
        membershipNumber = in.readString();
        partnerCode = in.readString();
    }

    public static final Parcelable.Creator<FrequentTravelerProgram> CREATOR = new Parcelable.Creator<FrequentTravelerProgram>() {
        @Override
        public FrequentTravelerProgram createFromParcel(Parcel in) {
            return new FrequentTravelerProgram(in);
        }

        @Override
        public FrequentTravelerProgram[] newArray(int size) {
            return new FrequentTravelerProgram[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are in the flattened form, so zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bonusMilesMessage);
        dest.writeValue(fTPEnrolled);
        dest.writeString(membershipNumber);
        dest.writeString(partnerCode);
    }
}
