/*
 * Holds three payment values from an API answer, all as strings: the amount due, the prepaid
 * amount and the primary payment method. Gson fills them by JSON key. writeToParcel and the Parcel
 * constructor copy them in one fixed order, so the object can travel in a Bundle.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class PaymentInfo implements Parcelable {

    public PaymentInfo() {
    }

    /**
     * Amounts stay as text, so any sum or comparison needs parsing first. A missing JSON key
     * leaves the field null.
     */
    @SerializedName("amountDue")
    private String amountDue;

    @SerializedName("prePaidAmount")
    private String prePaidAmount;

    @SerializedName("primaryMethodofPayment")
    private String primaryMethodofPayment;

    public String getAmountDue() {
        return amountDue;
    }

    public void setAmountDue(String amountDue) {
        this.amountDue = amountDue;
    }

    public String getPrePaidAmount() {
        return prePaidAmount;
    }

    public void setPrePaidAmount(String prePaidAmount) {
        this.prePaidAmount = prePaidAmount;
    }

    public String getPrimaryMethodofPayment() {
        return primaryMethodofPayment;
    }

    public void setPrimaryMethodofPayment(String primaryMethodofPayment) {
        this.primaryMethodofPayment = primaryMethodofPayment;
    }

    /**
     * Reads amountDue, prePaidAmount, then primaryMethodofPayment, the order writeToParcel uses.
     * All three are strings, so swapping two on either side would not fail; it would silently put
     * values in the wrong fields.
     */
    @SuppressWarnings("unchecked")
    protected PaymentInfo(Parcel in) {
        amountDue = in.readString();
        prePaidAmount = in.readString();
        primaryMethodofPayment = in.readString();
    }

    public static final Parcelable.Creator<PaymentInfo> CREATOR = new Parcelable.Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amountDue);
        dest.writeString(prePaidAmount);
        dest.writeString(primaryMethodofPayment);
    }
}
