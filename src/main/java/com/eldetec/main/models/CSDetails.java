/*
 * Holds a transaction id that Gson reads from JSON and that passes between components as a
 * Parcelable.
 */
package com.eldetec.main.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A model the screens and the network layer share. */
public class CSDetails implements Parcelable {

    public CSDetails() {
    }

    @SerializedName("transactionId")
    private String transactionId;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    @SuppressWarnings("unchecked")
    protected CSDetails(Parcel in) {
        // Reads back the single string that writeToParcel writes. The two methods must keep the
        // same fields in the same order.
        transactionId = in.readString();
    }

    public static final Parcelable.Creator<CSDetails> CREATOR = new Parcelable.Creator<CSDetails>() {
        @Override
        public CSDetails createFromParcel(Parcel in) {
            return new CSDetails(in);
        }

        @Override
        public CSDetails[] newArray(int size) {
            return new CSDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id is written and read back as null.
        dest.writeString(transactionId);
    }
}
