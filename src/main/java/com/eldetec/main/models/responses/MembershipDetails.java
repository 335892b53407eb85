package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class MembershipDetails implements android.os.Parcelable {

    public MembershipDetails() {
    }

    @com.google.gson.annotations.SerializedName("activationStatus")
    private java.lang.Boolean activationStatus;

    @com.google.gson.annotations.SerializedName("creditCardEditAllowed")
    private boolean creditCardEditAllowed;

    @com.google.gson.annotations.SerializedName("expressConsentTermsStatus")
    private java.lang.String expressConsentTermsStatus;

    @com.google.gson.annotations.SerializedName("maskedMembershipId")
    private java.lang.String maskedMembershipId;

    @com.google.gson.annotations.SerializedName("membershipId")
    private java.lang.String membershipId;

    @com.google.gson.annotations.SerializedName("membershipTier")
    private java.lang.String membershipTier;

    @com.google.gson.annotations.SerializedName("password")
    private java.lang.String password;

    @com.google.gson.annotations.SerializedName("passwordGracePeriod")
    private java.lang.Boolean passwordGracePeriod;

    @com.google.gson.annotations.SerializedName("preferredMember")
    private java.lang.Boolean preferredMember;

    @com.google.gson.annotations.SerializedName("profileCompletion")
    private java.lang.String profileCompletion;

    @com.google.gson.annotations.SerializedName("profileTrusted")
    private java.lang.Boolean profileTrusted;

    @com.google.gson.annotations.SerializedName("selfServiceStatus")
    private java.lang.String selfServiceStatus;

    @com.google.gson.annotations.SerializedName("userName")
    private java.lang.String userName;

    public java.lang.Boolean getActivationStatus() {
        return activationStatus;
    }

    public void setActivationStatus(java.lang.Boolean activationStatus) {
        this.activationStatus = activationStatus;
    }

    public boolean getCreditCardEditAllowed() {
        return creditCardEditAllowed;
    }

    public void setCreditCardEditAllowed(boolean creditCardEditAllowed) {
        this.creditCardEditAllowed = creditCardEditAllowed;
    }

    public java.lang.String getExpressConsentTermsStatus() {
        return expressConsentTermsStatus;
    }

    public void setExpressConsentTermsStatus(java.lang.String expressConsentTermsStatus) {
        this.expressConsentTermsStatus = expressConsentTermsStatus;
    }

    public java.lang.String getMaskedMembershipId() {
        return maskedMembershipId;
    }

    public void setMaskedMembershipId(java.lang.String maskedMembershipId) {
        this.maskedMembershipId = maskedMembershipId;
    }

    public java.lang.String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(java.lang.String membershipId) {
        this.membershipId = membershipId;
    }

    public java.lang.String getMembershipTier() {
        return membershipTier;
    }

    public void setMembershipTier(java.lang.String membershipTier) {
        this.membershipTier = membershipTier;
    }

    public java.lang.String getPassword() {
        return password;
    }

    public void setPassword(java.lang.String password) {
        this.password = password;
    }

    public java.lang.Boolean getPasswordGracePeriod() {
        return passwordGracePeriod;
    }

    public void setPasswordGracePeriod(java.lang.Boolean passwordGracePeriod) {
        this.passwordGracePeriod = passwordGracePeriod;
    }

    public java.lang.Boolean getPreferredMember() {
        return preferredMember;
    }

    public void setPreferredMember(java.lang.Boolean preferredMember) {
        this.preferredMember = preferredMember;
    }

    public java.lang.String getProfileCompletion() {
        return profileCompletion;
    }

    public void setProfileCompletion(java.lang.String profileCompletion) {
        this.profileCompletion = profileCompletion;
    }

    public java.lang.Boolean getProfileTrusted() {
        return profileTrusted;
    }

    public void setProfileTrusted(java.lang.Boolean profileTrusted) {
        this.profileTrusted = profileTrusted;
    }

    public java.lang.String getSelfServiceStatus() {
        return selfServiceStatus;
    }

    public void setSelfServiceStatus(java.lang.String selfServiceStatus) {
        this.selfServiceStatus = selfServiceStatus;
    }

    public java.lang.String getUserName() {
        return userName;
    }

    public void setUserName(java.lang.String userName) {
        this.userName = userName;
    }

    @SuppressWarnings("unchecked")
    protected MembershipDetails(android.os.Parcel in) {
        activationStatus = (java.lang.Boolean) in.readValue(MembershipDetails.class.getClassLoader());
        creditCardEditAllowed = in.readByte() != 0;
        expressConsentTermsStatus = in.readString();
        maskedMembershipId = in.readString();
        membershipId = in.readString();
        membershipTier = in.readString();
        password = in.readString();
        passwordGracePeriod = (java.lang.Boolean) in.readValue(MembershipDetails.class.getClassLoader());
        preferredMember = (java.lang.Boolean) in.readValue(MembershipDetails.class.getClassLoader());
        profileCompletion = in.readString();
        profileTrusted = (java.lang.Boolean) in.readValue(MembershipDetails.class.getClassLoader());
        selfServiceStatus = in.readString();
        userName = in.readString();
    }

    public static final android.os.Parcelable.Creator<MembershipDetails> CREATOR = new android.os.Parcelable.Creator<MembershipDetails>() {
        @Override
        public MembershipDetails createFromParcel(android.os.Parcel in) {
            return new MembershipDetails(in);
        }

        @Override
        public MembershipDetails[] newArray(int size) {
            return new MembershipDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(activationStatus);
        dest.writeByte((byte) (creditCardEditAllowed ? 1 : 0));
        dest.writeString(expressConsentTermsStatus);
        dest.writeString(maskedMembershipId);
        dest.writeString(membershipId);
        dest.writeString(membershipTier);
        dest.writeString(password);
        dest.writeValue(passwordGracePeriod);
        dest.writeValue(preferredMember);
        dest.writeString(profileCompletion);
        dest.writeValue(profileTrusted);
        dest.writeString(selfServiceStatus);
        dest.writeString(userName);
    }
}
