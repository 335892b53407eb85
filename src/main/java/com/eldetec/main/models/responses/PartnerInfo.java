package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class PartnerInfo implements android.os.Parcelable {

    public PartnerInfo() {
    }

    @com.google.gson.annotations.SerializedName("email")
    private java.lang.String email;

    @com.google.gson.annotations.SerializedName("firstName")
    private java.lang.String firstName;

    @com.google.gson.annotations.SerializedName("linkedProfile")
    private boolean linkedProfile;

    @com.google.gson.annotations.SerializedName("partnerCode")
    private java.lang.String partnerCode;

    public java.lang.String getEmail() {
        return email;
    }

    public void setEmail(java.lang.String email) {
        this.email = email;
    }

    public java.lang.String getFirstName() {
        return firstName;
    }

    public void setFirstName(java.lang.String firstName) {
        this.firstName = firstName;
    }

    public boolean isLinkedProfile() {
        return linkedProfile;
    }

    public void setLinkedProfile(boolean linkedProfile) {
        this.linkedProfile = linkedProfile;
    }

    public java.lang.String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(java.lang.String partnerCode) {
        this.partnerCode = partnerCode;
    }

    @SuppressWarnings("unchecked")
    protected PartnerInfo(android.os.Parcel in) {
        email = in.readString();
        firstName = in.readString();
        linkedProfile = in.readByte() != 0;
        partnerCode = in.readString();
    }

    public static final android.os.Parcelable.Creator<PartnerInfo> CREATOR = new android.os.Parcelable.Creator<PartnerInfo>() {
        @Override
        public PartnerInfo createFromParcel(android.os.Parcel in) {
            return new PartnerInfo(in);
        }

        @Override
        public PartnerInfo[] newArray(int size) {
            return new PartnerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeByte((byte) (linkedProfile ? 1 : 0));
        dest.writeString(partnerCode);
    }
}
