package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class DriversLicense implements android.os.Parcelable {

    public DriversLicense() {
    }

    @com.google.gson.annotations.SerializedName("countryCode")
    private java.lang.String countryCode;

    @com.google.gson.annotations.SerializedName("dateOfBirth")
    private java.lang.String dateOfBirth;

    @com.google.gson.annotations.SerializedName("licenseNumber")
    private java.lang.String licenseNumber;

    @com.google.gson.annotations.SerializedName("phoneNumbers")
    private java.util.ArrayList<com.eldetec.main.models.responses.PhoneNumber> phoneNumbers;

    @com.google.gson.annotations.SerializedName("stateCode")
    private java.lang.String stateCode;

    public java.lang.String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(java.lang.String countryCode) {
        this.countryCode = countryCode;
    }

    public java.lang.String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(java.lang.String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public java.lang.String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(java.lang.String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public java.util.ArrayList<com.eldetec.main.models.responses.PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(java.util.ArrayList<com.eldetec.main.models.responses.PhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public java.lang.String getStateCode() {
        return stateCode;
    }

    public void setStateCode(java.lang.String stateCode) {
        this.stateCode = stateCode;
    }

    @SuppressWarnings("unchecked")
    protected DriversLicense(android.os.Parcel in) {
        countryCode = in.readString();
        dateOfBirth = in.readString();
        licenseNumber = in.readString();
        phoneNumbers = (java.util.ArrayList<com.eldetec.main.models.responses.PhoneNumber>) in.readValue(DriversLicense.class.getClassLoader());
        stateCode = in.readString();
    }

    public static final android.os.Parcelable.Creator<DriversLicense> CREATOR = new android.os.Parcelable.Creator<DriversLicense>() {
        @Override
        public DriversLicense createFromParcel(android.os.Parcel in) {
            return new DriversLicense(in);
        }

        @Override
        public DriversLicense[] newArray(int size) {
            return new DriversLicense[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(countryCode);
        dest.writeString(dateOfBirth);
        dest.writeString(licenseNumber);
        dest.writeValue(phoneNumbers);
        dest.writeString(stateCode);
    }
}
