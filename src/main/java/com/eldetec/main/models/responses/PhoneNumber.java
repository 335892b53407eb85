package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class PhoneNumber implements android.os.Parcelable {

    public PhoneNumber() {
    }

    @com.google.gson.annotations.SerializedName("optedInSMS")
    private boolean optedInSMS;

    @com.google.gson.annotations.SerializedName("phoneNumber")
    private java.lang.String phoneNumber;

    @com.google.gson.annotations.SerializedName("positionInd")
    private java.lang.Integer positionInd;

    @com.google.gson.annotations.SerializedName("primary")
    private java.lang.Boolean primary;

    @com.google.gson.annotations.SerializedName("token")
    private java.lang.String token;

    @com.google.gson.annotations.SerializedName("value")
    private java.lang.String value;

    public boolean getOptedInSMS() {
        return optedInSMS;
    }

    public void setOptedInSMS(boolean optedInSMS) {
        this.optedInSMS = optedInSMS;
    }

    public java.lang.String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(java.lang.String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public java.lang.Integer getPositionInd() {
        return positionInd;
    }

    public void setPositionInd(java.lang.Integer positionInd) {
        this.positionInd = positionInd;
    }

    public java.lang.Boolean isPrimary() {
        return primary;
    }

    public void setPrimary(java.lang.Boolean primary) {
        this.primary = primary;
    }

    public java.lang.String getToken() {
        return token;
    }

    public void setToken(java.lang.String token) {
        this.token = token;
    }

    public java.lang.String getValue() {
        return value;
    }

    public void setValue(java.lang.String value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    protected PhoneNumber(android.os.Parcel in) {
        optedInSMS = in.readByte() != 0;
        phoneNumber = in.readString();
        positionInd = (java.lang.Integer) in.readValue(PhoneNumber.class.getClassLoader());
        primary = (java.lang.Boolean) in.readValue(PhoneNumber.class.getClassLoader());
        token = in.readString();
        value = in.readString();
    }

    public static final android.os.Parcelable.Creator<PhoneNumber> CREATOR = new android.os.Parcelable.Creator<PhoneNumber>() {
        @Override
        public PhoneNumber createFromParcel(android.os.Parcel in) {
            return new PhoneNumber(in);
        }

        @Override
        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeByte((byte) (optedInSMS ? 1 : 0));
        dest.writeString(phoneNumber);
        dest.writeValue(positionInd);
        dest.writeValue(primary);
        dest.writeString(token);
        dest.writeString(value);
    }
}
