/*
 * Carries the charge breakdown of a rental quote: amounts as strings, a currency code and a list
 * of Insurance entries. Gson fills it through the public no-argument constructor and the
 * @SerializedName keys. The private Parcel constructor, reached only through CREATOR, and
 * writeToParcel copy the same eight fields in one shared order.
 */
package com.eldetec.main.models.responses.rentals;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.responses.Insurance;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InsuranceCharge implements Parcelable {
    @SerializedName("timeAndMileage")
    private String timeAndMileage;

    @SerializedName("totalCharges")
    private String totalCharges;

    /**
     * Amounts are kept as the server's strings; no method here parses, rounds or sums them.
     */
    @SerializedName("currencyCode")
    private String currencyCode;

    @SerializedName("insuranceTotal")
    private String insuranceTotal;

    @SerializedName("productsTotal")
    private String productsTotal;

    @SerializedName("taxAndFeesTotal")
    private String taxAndFeesTotal;

    /**
     * Filled from the JSON key insurances; the explicit null matches the default, so a response
     * without the key gives a null list rather than an empty one.
     */
    @SerializedName("insurances")
    private List<Insurance> coverageDetails = null;

    @SerializedName("estimatedAdditionalCharges")
    private String estimatedAdditionalCharges;

    public InsuranceCharge() {
    }

    public String getTimeAndMileage() {
        return timeAndMileage;
    }

    public String getTotalCharges() {
        return totalCharges;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getInsuranceTotal() {
        return insuranceTotal;
    }

    public String getProductsTotal() {
        return productsTotal;
    }

    public String getTaxAndFeesTotal() {
        return taxAndFeesTotal;
    }

    public List<Insurance> getCoverageDetails() {
        return coverageDetails;
    }

    public String getEstimatedAdditionalCharges() {
        return estimatedAdditionalCharges;
    }

    public static final Creator<InsuranceCharge> CREATOR = new Creator<InsuranceCharge>() {
        @Override
        public InsuranceCharge createFromParcel(Parcel in) {
            return new InsuranceCharge(in);
        }

        @Override
        public InsuranceCharge[] newArray(int size) {
            return new InsuranceCharge[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes, with the list seventh, between
     * taxAndFeesTotal and estimatedAdditionalCharges, so a new field must go in at the same
     * position in both methods.
     */
    private InsuranceCharge(Parcel in) {
        timeAndMileage = in.readString();
        totalCharges = in.readString();
        currencyCode = in.readString();
        insuranceTotal = in.readString();
        productsTotal = in.readString();
        taxAndFeesTotal = in.readString();
        coverageDetails = in.createTypedArrayList(Insurance.CREATOR);
        estimatedAdditionalCharges = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(timeAndMileage);
        dest.writeString(totalCharges);
        dest.writeString(currencyCode);
        dest.writeString(insuranceTotal);
        dest.writeString(productsTotal);
        dest.writeString(taxAndFeesTotal);
        // writeTypedList on a null list writes a marker that createTypedArrayList turns back into
        // null, so a missing coverage list comes through the round trip as null.
        dest.writeTypedList(coverageDetails);
        dest.writeString(estimatedAdditionalCharges);
    }
}
