/*
 * Rental details sent under the rental key of ExpressExitRequest: agreement number, pickup
 * location and country codes, mva and licence plate number, each filled through its setter.
 */
package com.eldetec.main.models.requests;

import com.google.gson.annotations.SerializedName;

public class ExpressExitData {

    public void setRentalAgreementNumber(String rentalAgreementNumber) {
        this.rentalAgreementNumber = rentalAgreementNumber;
    }

    public void setPickupLocationCode(String pickupLocationCode) {
        this.pickupLocationCode = pickupLocationCode;
    }

    public void setMva(String mva) {
        this.mva = mva;
    }

    public void setPickupLocationCountryCode(String pickupLocationCountryCode) {
        this.pickupLocationCountryCode = pickupLocationCountryCode;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    @SerializedName("rentalAgreementNumber")
    private String rentalAgreementNumber;

    @SerializedName("pickupLocationCode")
    private String pickupLocationCode;

    @SerializedName("mva")
    private String mva;

    @SerializedName("pickupLocationCountryCode")
    private String pickupLocationCountryCode;

    @SerializedName("licensePlateNumber")
    private String licensePlateNumber;

    /**
     * vin and bluetoothId have no setter. They only get a value through reflection, for example
     * when Gson reads JSON into this class; otherwise they stay null.
     */
    @SerializedName("vin")
    private String vin;

    @SerializedName("bluetoothId")
    private String bluetoothId;

}
