/*
 * Holds a rental's rate totals as strings exactly as they arrive in JSON, each mapped by Gson
 * through its annotation, and lets them travel as a Parcelable. All sixteen fields are written
 * with writeString and read back in the same order by the protected constructor. No amount is
 * parsed or computed here, so the text keeps whatever format the server sent.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RateTotals implements Parcelable {

    /**
     * Amounts are stored as text; any arithmetic has to parse them wherever they are used.
     */
    @SerializedName("optionsTotal")
    private String optionsTotal;


    @SerializedName("baseRate")
    private String baseRate;


    @SerializedName("estimatedSubtotal")
    private String estimatedSubtotal;


    @SerializedName("netCharges")
    private String netCharges;


    @SerializedName("totalCharges")
    private String totalCharges;


    /**
     * The annotation value must match the JSON key character for character; changing it would
     * leave this field null after parsing.
     */
    @SerializedName("timeAndMilage")
    private String timeAndMilage;


    @SerializedName("salesTaxAmount")
    private String salesTaxAmount;


    @SerializedName("estimatedSubtotalCharges")
    private String estimatedSubtotalCharges;


    @SerializedName("salesTax")
    private String salesTax;


    @SerializedName("discountTotal")
    private String discountTotal;


    @SerializedName("taxAndFeesTotal")
    private String taxAndFeesTotal;

    @SerializedName("totalChargeAmount")
    private String totalChargeAmount;

    @SerializedName("amountDue")
    private String amountDue;


    @SerializedName("rentalExtensionFee")
    private String rentalExtensionFee;

    @SerializedName("additionalCharge")
    private String additionalCharge;

    @SerializedName("currencyCode")
    private String   currencyCode;


    public String getSalesTaxAmount() {
        return salesTaxAmount;
    }

    public String getEstimatedSubtotalCharges() {
        return estimatedSubtotalCharges;
    }

    public String getSalesTax() {
        return salesTax;
    }

    public String getOptionsTotal() {
        return optionsTotal;
    }

    public String getBaseRate() {
        return baseRate;
    }

    public String getEstimatedSubtotal() {
        return estimatedSubtotal;
    }

    public String getNetCharges() {
        return netCharges;
    }

    public String getTotalCharges() {
        return totalCharges;
    }

    public String getTimeAndMilage() {
        return timeAndMilage;
    }

    public String getDiscountTotal() {
        return discountTotal;
    }

    public String getTaxAndFeesTotal() {
        return taxAndFeesTotal;
    }

    public String getTotalChargeAmount() {
        return totalChargeAmount;
    }

    public String getAdditionalCharge() {
        return additionalCharge;
    }

    /**
     * No-argument constructor used when an instance is created by hand or by Gson.
     */
    public RateTotals() {
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Static creator that Android uses to rebuild RateTotals from a parcel.
     */
    public static final Creator<RateTotals> CREATOR = new Creator<RateTotals>() {
        @Override
        public RateTotals createFromParcel(Parcel in) {
            return new RateTotals(in);
        }

        @Override
        public RateTotals[] newArray(int size) {
            return new RateTotals[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all sixteen fields in declaration order, including amountDue and
        // rentalExtensionFee, so that every field survives the round trip.
        dest.writeString(optionsTotal);
        dest.writeString(baseRate);
        dest.writeString(estimatedSubtotal);
        dest.writeString(netCharges);
        dest.writeString(totalCharges);
        dest.writeString(timeAndMilage);
        dest.writeString(salesTaxAmount);
        dest.writeString(estimatedSubtotalCharges);
        dest.writeString(salesTax);
        dest.writeString(discountTotal);
        dest.writeString(taxAndFeesTotal);
        dest.writeString(totalChargeAmount);
        dest.writeString(amountDue);
        dest.writeString(rentalExtensionFee);
        dest.writeString(additionalCharge);
        dest.writeString(currencyCode);
    }

    /**
     * Mirrors writeToParcel one read per write. A new field must be added at the same position in
     * both methods; otherwise every later string lands in the wrong field. For example, if
     * baseRate were read first, optionsTotal's text would end up in baseRate.
     */
    protected RateTotals(Parcel in) {
        optionsTotal = in.readString();
        baseRate = in.readString();
        estimatedSubtotal = in.readString();
        netCharges = in.readString();
        totalCharges = in.readString();
        timeAndMilage = in.readString();
        salesTaxAmount = in.readString();
        estimatedSubtotalCharges = in.readString();
        salesTax = in.readString();
        discountTotal = in.readString();
        taxAndFeesTotal = in.readString();
        totalChargeAmount = in.readString();
        amountDue = in.readString();
        rentalExtensionFee = in.readString();
        additionalCharge = in.readString();
        currencyCode = in.readString();
    }


}
