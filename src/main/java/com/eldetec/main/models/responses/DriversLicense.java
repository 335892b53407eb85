/*
 * Holds a driver's licence as read from the rental API: country and state codes, date of birth and
 * licence number as strings, plus a list of phone numbers. It lets the whole object travel through
 * an Android Parcel. writeToParcel and the Parcel constructor handle the five fields in the same
 * order, and CREATOR rebuilds instances through that constructor.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/** A part of the rental API's answers (read with Gson). */
public class DriversLicense implements Parcelable {

    public DriversLicense() {
    }

    @SerializedName("countryCode")
    private String countryCode;

    /**
     * The date of birth is kept as the raw text from the reply; no parsing or format check happens
     * here.
     */
    @SerializedName("dateOfBirth")
    private String dateOfBirth;

    @SerializedName("licenseNumber")
    private String licenseNumber;

    /**
     * A mutable ArrayList that the getter hands out directly, so changes made through it show up
     * in this object.
     */
    @SerializedName("phoneNumbers")
    private ArrayList<PhoneNumber> phoneNumbers;

    @SerializedName("stateCode")
    private String stateCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public ArrayList<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(ArrayList<PhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    /**
     * The unchecked warning is suppressed because readValue returns Object, and the cast to
     * ArrayList<PhoneNumber> cannot be checked at run time.
     */
    @SuppressWarnings("unchecked")
    protected DriversLicense(Parcel in) {
        countryCode = in.readString();
        dateOfBirth = in.readString();
        licenseNumber = in.readString();
        // The class loader lets readValue rebuild the PhoneNumber elements. A null list written by
        // writeToParcel comes back as null.
        phoneNumbers = (ArrayList<PhoneNumber>) in.readValue(DriversLicense.class.getClassLoader());
        stateCode = in.readString();
    }

    public static final Parcelable.Creator<DriversLicense> CREATOR = new Parcelable.Creator<DriversLicense>() {
        @Override
        public DriversLicense createFromParcel(Parcel in) {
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

    /**
     * Order must match the Parcel constructor: three strings, the phone list, then stateCode.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryCode);
        dest.writeString(dateOfBirth);
        dest.writeString(licenseNumber);
        // writeValue tags the list and writes each element, so every PhoneNumber must be of a type
        // Parcel.writeValue can handle, or writing fails.
        dest.writeValue(phoneNumbers);
        dest.writeString(stateCode);
    }
}
