package com.eldetec.main.models.responses.locations;

// GENERATED-SHELL
public class Address implements android.os.Parcelable {

    public Address() {
    }

    @com.google.gson.annotations.SerializedName("addressLine1")
    private java.lang.String addressLine1;

    @com.google.gson.annotations.SerializedName("addressLine2")
    private java.lang.String addressLine2;

    @com.google.gson.annotations.SerializedName("addressLine3")
    private java.lang.String addressLine3;

    @com.google.gson.annotations.SerializedName("city")
    private java.lang.String city;

    @com.google.gson.annotations.SerializedName("countryCode")
    private java.lang.String countryCode;

    @com.google.gson.annotations.SerializedName("latitude")
    private java.lang.Double latitude;

    @com.google.gson.annotations.SerializedName("longitude")
    private java.lang.Double longitude;

    @com.google.gson.annotations.SerializedName("postalCode")
    private java.lang.String postalCode;

    @com.google.gson.annotations.SerializedName("stateCode")
    private java.lang.String stateCode;

    public java.lang.String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(java.lang.String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public java.lang.String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(java.lang.String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public java.lang.String getAddressLine3() {
        return addressLine3;
    }

    public void setAddressLine3(java.lang.String addressLine3) {
        this.addressLine3 = addressLine3;
    }

    public java.lang.String getCity() {
        return city;
    }

    public void setCity(java.lang.String city) {
        this.city = city;
    }

    public java.lang.String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(java.lang.String countryCode) {
        this.countryCode = countryCode;
    }

    public java.lang.Double getLatitude() {
        return latitude;
    }

    public void setLatitude(java.lang.Double latitude) {
        this.latitude = latitude;
    }

    public java.lang.Double getLongitude() {
        return longitude;
    }

    public void setLongitude(java.lang.Double longitude) {
        this.longitude = longitude;
    }

    public java.lang.String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(java.lang.String postalCode) {
        this.postalCode = postalCode;
    }

    public java.lang.String getStateCode() {
        return stateCode;
    }

    public void setStateCode(java.lang.String stateCode) {
        this.stateCode = stateCode;
    }

    @SuppressWarnings("unchecked")
    protected Address(android.os.Parcel in) {
        addressLine1 = in.readString();
        addressLine2 = in.readString();
        addressLine3 = in.readString();
        city = in.readString();
        countryCode = in.readString();
        latitude = (java.lang.Double) in.readValue(Address.class.getClassLoader());
        longitude = (java.lang.Double) in.readValue(Address.class.getClassLoader());
        postalCode = in.readString();
        stateCode = in.readString();
    }

    public static final android.os.Parcelable.Creator<Address> CREATOR = new android.os.Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(android.os.Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(addressLine1);
        dest.writeString(addressLine2);
        dest.writeString(addressLine3);
        dest.writeString(city);
        dest.writeString(countryCode);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeString(postalCode);
        dest.writeString(stateCode);
    }
}
