package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class SecurityDetails implements android.os.Parcelable {

    public SecurityDetails() {
    }

    @com.google.gson.annotations.SerializedName("membershipId")
    private java.lang.String membershipId;

    @com.google.gson.annotations.SerializedName("verifier")
    private com.eldetec.main.models.responses.Verifier verifier;

    public java.lang.String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(java.lang.String membershipId) {
        this.membershipId = membershipId;
    }

    public com.eldetec.main.models.responses.Verifier getVerifier() {
        return verifier;
    }

    public void setVerifier(com.eldetec.main.models.responses.Verifier verifier) {
        this.verifier = verifier;
    }

    @SuppressWarnings("unchecked")
    protected SecurityDetails(android.os.Parcel in) {
        membershipId = in.readString();
        verifier = (com.eldetec.main.models.responses.Verifier) in.readValue(SecurityDetails.class.getClassLoader());
    }

    public static final android.os.Parcelable.Creator<SecurityDetails> CREATOR = new android.os.Parcelable.Creator<SecurityDetails>() {
        @Override
        public SecurityDetails createFromParcel(android.os.Parcel in) {
            return new SecurityDetails(in);
        }

        @Override
        public SecurityDetails[] newArray(int size) {
            return new SecurityDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(membershipId);
        dest.writeValue(verifier);
    }
}
