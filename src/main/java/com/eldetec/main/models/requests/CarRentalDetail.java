/*
 * Carries a car rental's agreement and confirmation numbers, pickup location, country and vehicle
 * class codes, base rate, coordinates and a choice-location flag. Gson serializes it under the
 * annotated JSON keys. Callers fill it through setters, but only some fields have getters. As a
 * Parcelable it can pass between Android components, and the Parcel constructor and writeToParcel
 * share one fixed field order.
 */
package com.eldetec.main.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CarRentalDetail implements Parcelable {

    @SerializedName("rentalAgreementNumber")
    private String rentalAgreementNumber;

    /**
     * Written under JSON key pickupLocationCode, although the field is spelled pickUpLocationCode.
     */
    @SerializedName("pickupLocationCode")
    private String pickUpLocationCode;

    @SerializedName("vehicleClassCode")
    private String vehicleClassCode;

    @SerializedName("pickupLocationCountryCode")
    private String pickupLocationCountryCode;
    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setBaseRate(Double baseRate) {
        this.baseRate = baseRate;
    }

    @SerializedName("baseRate")
    private Double baseRate;

    @SerializedName("confirmationNumber")
    private String confirmationNumber;

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public String getRentalAgreementNumber() {
        return rentalAgreementNumber;
    }

    public void setRentalAgreementNumber(String rentalAgreementNumber) {
        this.rentalAgreementNumber = rentalAgreementNumber;
    }

    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    @SerializedName("choiceLocation")
    private Boolean choiceLocation;

    /**
     * No-argument constructor for building the object through setters. Gson can also use it when
     * deserializing.
     */
    public CarRentalDetail() {
    }

    /**
     * Reads the nine fields in the order writeToParcel writes them. Any change to one list must be
     * mirrored in the other, or later values land in the wrong fields.
     */
    protected CarRentalDetail(Parcel in) {
        rentalAgreementNumber = in.readString();
        pickUpLocationCode = in.readString();
        vehicleClassCode = in.readString();
        pickupLocationCountryCode = in.readString();
        // Boxed Double and Boolean fields go through writeValue/readValue, which record a type
        // tag. A null baseRate, latitude, longitude or choiceLocation therefore comes back as null
        // instead of failing or becoming 0.
        baseRate = (Double) in.readValue(Double.class.getClassLoader());
        confirmationNumber = in.readString();
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        choiceLocation = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rentalAgreementNumber);
        dest.writeString(pickUpLocationCode);
        dest.writeString(vehicleClassCode);
        dest.writeString(pickupLocationCountryCode);
        dest.writeValue(baseRate);
        dest.writeString(confirmationNumber);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(choiceLocation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates an empty
     * array.
     */
    public static final Creator<CarRentalDetail> CREATOR = new Creator<CarRentalDetail>() {
        @Override
        public CarRentalDetail createFromParcel(Parcel in) {
            return new CarRentalDetail(in);
        }

        @Override
        public CarRentalDetail[] newArray(int size) {
            return new CarRentalDetail[size];
        }
    };

    public String getPickUpLocationCode() {
        return this.pickUpLocationCode;
    }

    public void setPickUpLocationCode(final String pickUpLocationCode) {
        this.pickUpLocationCode = pickUpLocationCode;
    }

    public void setVehicleClassCode(final String vehicleClassCode) {
        this.vehicleClassCode = vehicleClassCode;
    }

    public void setPickupLocationCountryCode(final String pickupLocationCountryCode) {
        this.pickupLocationCountryCode = pickupLocationCountryCode;
    }

    public void setChoiceLocation(final Boolean choiceLocation) {
        this.choiceLocation = choiceLocation;
    }

}
