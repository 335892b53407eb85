package com.eldetec.main.views.models;

// GENERATED-SHELL
public class UserData implements android.os.Parcelable {

    public UserData() {
    }

    @com.google.gson.annotations.SerializedName("biometricTokenId")
    private java.lang.String biometricTokenId;

    @com.google.gson.annotations.SerializedName("creditCardNumber")
    private java.lang.String creditCardNumber;

    @com.google.gson.annotations.SerializedName("driverLicenseNumber")
    private java.lang.String driverLicenseNumber;

    @com.google.gson.annotations.SerializedName("emailAddress")
    private java.lang.String emailAddress;

    @com.google.gson.annotations.SerializedName("emailAsUsername")
    private boolean emailAsUsername;

    @com.google.gson.annotations.SerializedName("firstTimeLogin")
    private java.lang.Boolean firstTimeLogin;

    @com.google.gson.annotations.SerializedName("keepMeLoggedIn")
    private java.lang.Boolean keepMeLoggedIn;

    @com.google.gson.annotations.SerializedName("lastName")
    private java.lang.String lastName;

    @com.google.gson.annotations.SerializedName("membershipId")
    private java.lang.String membershipId;

    @com.google.gson.annotations.SerializedName("password")
    private java.lang.String password;

    @com.google.gson.annotations.SerializedName("phoneNumber")
    private java.lang.String phoneNumber;

    @com.google.gson.annotations.SerializedName("touchIdEnabled")
    private java.lang.Boolean touchIdEnabled;

    @com.google.gson.annotations.SerializedName("userId")
    private java.lang.String userId;

    public java.lang.String getBiometricTokenId() {
        return biometricTokenId;
    }

    public void setBiometricTokenId(java.lang.String biometricTokenId) {
        this.biometricTokenId = biometricTokenId;
    }

    public java.lang.String getCreditCardNumber() {
        return creditCardNumber;
    }

    public void setCreditCardNumber(java.lang.String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public java.lang.String getDriverLicenseNumber() {
        return driverLicenseNumber;
    }

    public void setDriverLicenseNumber(java.lang.String driverLicenseNumber) {
        this.driverLicenseNumber = driverLicenseNumber;
    }

    public java.lang.String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(java.lang.String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public boolean getEmailAsUsername() {
        return emailAsUsername;
    }

    public void setEmailAsUsername(boolean emailAsUsername) {
        this.emailAsUsername = emailAsUsername;
    }

    public java.lang.Boolean getFirstTimeLogin() {
        return firstTimeLogin;
    }

    public void setFirstTimeLogin(java.lang.Boolean firstTimeLogin) {
        this.firstTimeLogin = firstTimeLogin;
    }

    public java.lang.Boolean getKeepMeLoggedIn() {
        return keepMeLoggedIn;
    }

    public void setKeepMeLoggedIn(java.lang.Boolean keepMeLoggedIn) {
        this.keepMeLoggedIn = keepMeLoggedIn;
    }

    public java.lang.String getLastName() {
        return lastName;
    }

    public void setLastName(java.lang.String lastName) {
        this.lastName = lastName;
    }

    public java.lang.String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(java.lang.String membershipId) {
        this.membershipId = membershipId;
    }

    public java.lang.String getPassword() {
        return password;
    }

    public void setPassword(java.lang.String password) {
        this.password = password;
    }

    public java.lang.String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(java.lang.String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public java.lang.Boolean getTouchIdEnabled() {
        return touchIdEnabled;
    }

    public void setTouchIdEnabled(java.lang.Boolean touchIdEnabled) {
        this.touchIdEnabled = touchIdEnabled;
    }

    public java.lang.String getUserId() {
        return userId;
    }

    public void setUserId(java.lang.String userId) {
        this.userId = userId;
    }

    @SuppressWarnings("unchecked")
    protected UserData(android.os.Parcel in) {
        biometricTokenId = in.readString();
        creditCardNumber = in.readString();
        driverLicenseNumber = in.readString();
        emailAddress = in.readString();
        emailAsUsername = in.readByte() != 0;
        firstTimeLogin = (java.lang.Boolean) in.readValue(UserData.class.getClassLoader());
        keepMeLoggedIn = (java.lang.Boolean) in.readValue(UserData.class.getClassLoader());
        lastName = in.readString();
        membershipId = in.readString();
        password = in.readString();
        phoneNumber = in.readString();
        touchIdEnabled = (java.lang.Boolean) in.readValue(UserData.class.getClassLoader());
        userId = in.readString();
    }

    public static final android.os.Parcelable.Creator<UserData> CREATOR = new android.os.Parcelable.Creator<UserData>() {
        @Override
        public UserData createFromParcel(android.os.Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(biometricTokenId);
        dest.writeString(creditCardNumber);
        dest.writeString(driverLicenseNumber);
        dest.writeString(emailAddress);
        dest.writeByte((byte) (emailAsUsername ? 1 : 0));
        dest.writeValue(firstTimeLogin);
        dest.writeValue(keepMeLoggedIn);
        dest.writeString(lastName);
        dest.writeString(membershipId);
        dest.writeString(password);
        dest.writeString(phoneNumber);
        dest.writeValue(touchIdEnabled);
        dest.writeString(userId);
    }
}
