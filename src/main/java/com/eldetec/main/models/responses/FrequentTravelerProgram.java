package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class FrequentTravelerProgram implements android.os.Parcelable {

    public FrequentTravelerProgram() {
    }

    @com.google.gson.annotations.SerializedName("bonusMilesMessage")
    private java.lang.String bonusMilesMessage;

    @com.google.gson.annotations.SerializedName("fTPEnrolled")
    private java.lang.Boolean fTPEnrolled;

    @com.google.gson.annotations.SerializedName("membershipNumber")
    private java.lang.String membershipNumber;

    @com.google.gson.annotations.SerializedName("partnerCode")
    private java.lang.String partnerCode;

    public java.lang.String getBonusMilesMessage() {
        return bonusMilesMessage;
    }

    public void setBonusMilesMessage(java.lang.String bonusMilesMessage) {
        this.bonusMilesMessage = bonusMilesMessage;
    }

    public java.lang.Boolean getFTPEnrolled() {
        return fTPEnrolled;
    }

    public void setFTPEnrolled(java.lang.Boolean fTPEnrolled) {
        this.fTPEnrolled = fTPEnrolled;
    }

    public java.lang.String getMembershipNumber() {
        return membershipNumber;
    }

    public void setMembershipNumber(java.lang.String membershipNumber) {
        this.membershipNumber = membershipNumber;
    }

    public java.lang.String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(java.lang.String partnerCode) {
        this.partnerCode = partnerCode;
    }

    @SuppressWarnings("unchecked")
    protected FrequentTravelerProgram(android.os.Parcel in) {
        bonusMilesMessage = in.readString();
        fTPEnrolled = (java.lang.Boolean) in.readValue(FrequentTravelerProgram.class.getClassLoader());
        membershipNumber = in.readString();
        partnerCode = in.readString();
    }

    public static final android.os.Parcelable.Creator<FrequentTravelerProgram> CREATOR = new android.os.Parcelable.Creator<FrequentTravelerProgram>() {
        @Override
        public FrequentTravelerProgram createFromParcel(android.os.Parcel in) {
            return new FrequentTravelerProgram(in);
        }

        @Override
        public FrequentTravelerProgram[] newArray(int size) {
            return new FrequentTravelerProgram[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(bonusMilesMessage);
        dest.writeValue(fTPEnrolled);
        dest.writeString(membershipNumber);
        dest.writeString(partnerCode);
    }
}
