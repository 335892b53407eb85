/*
 * Holds a postal address with optional coordinates, filled by Gson from the JSON keys named on
 * each field, and passes it between Android components as a Parcelable. writeToParcel writes the
 * nine fields in one fixed order and the Parcel constructor reads them back in that same order.
 * Adding, removing or moving a field means changing both methods together, or every later field is
 * read from the wrong position.
 */
package com.eldetec.main.models.responses.locations;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class Address implements Parcelable {

    public Address() {
    }

    @SerializedName("addressLine1")
    private String addressLine1;

    @SerializedName("addressLine2")
    private String addressLine2;

    @SerializedName("addressLine3")
    private String addressLine3;

    @SerializedName("city")
    private String city;

    @SerializedName("countryCode")
    private String countryCode;

    /**
     * Boxed Double, so a latitude missing from the JSON stays null instead of becoming 0.0, which
     * would be a real point on the equator.
     */
    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    @SerializedName("postalCode")
    private String postalCode;

    @SerializedName("stateCode")
    private String stateCode;

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getAddressLine3() {
        return addressLine3;
    }

    public void setAddressLine3(String addressLine3) {
        this.addressLine3 = addressLine3;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    @SuppressWarnings("unchecked")
    protected Address(Parcel in) {
        // Mirrors writeToParcel exactly: three address lines, then city, country code, latitude,
        // longitude, postal code and state code.
        addressLine1 = in.readString();
        addressLine2 = in.readString();
        addressLine3 = in.readString();
        city = in.readString();
        countryCode = in.readString();
        // readValue returns the boxed Double, or null if null was written, so a missing coordinate
        // survives the round trip; the cast fails if the parcel was written in a different field
        // order.
        latitude = (Double) in.readValue(Address.class.getClassLoader());
        longitude = (Double) in.readValue(Address.class.getClassLoader());
        postalCode = in.readString();
        stateCode = in.readString();
    }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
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
    public void writeToParcel(Parcel dest, int flags) {
        // Strings use writeString and the coordinates use writeValue, because writeDouble takes a
        // primitive and would throw a NullPointerException when unboxing a null Double.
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
