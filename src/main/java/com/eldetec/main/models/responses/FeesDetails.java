/*
 * Models a fee line with a name and an amount string, which may in turn carry lists of taxable and
 * non-taxable sub-fees of the same type, forming a tree. It can be passed both as an Android
 * Parcel and through Java serialization. The Parcel constructor and writeToParcel keep the same
 * order: amount, name, non-taxable list, taxable list.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/** A part of the rental API's answers (read with Gson). */
public class FeesDetails implements Parcelable, Serializable {

    public FeesDetails() {
    }

    /**
     * Kept as text as received; callers parse it before doing arithmetic.
     */
    @SerializedName("amount")
    private String amount;

    @SerializedName("name")
    private String name;

    /**
     * Null when the JSON has no such key; elements are FeesDetails themselves, so nesting can go
     * to any depth.
     */
    @SerializedName("nonTaxableFees")
    private List<FeesDetails> nonTaxableFees;

    @SerializedName("taxableFees")
    private List<FeesDetails> taxableFees;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FeesDetails> getNonTaxableFees() {
        return nonTaxableFees;
    }

    public void setNonTaxableFees(List<FeesDetails> nonTaxableFees) {
        this.nonTaxableFees = nonTaxableFees;
    }

    public List<FeesDetails> getTaxableFees() {
        return taxableFees;
    }

    public void setTaxableFees(List<FeesDetails> taxableFees) {
        this.taxableFees = taxableFees;
    }

    /**
     * Needed because readValue returns Object and the lists are cast to a generic type.
     */
    @SuppressWarnings("unchecked")
    protected FeesDetails(Parcel in) {
        amount = in.readString();
        name = in.readString();
        // readValue restores the list and each element through this class's loader; a null list
        // written by writeValue reads back as null.
        nonTaxableFees = (List<FeesDetails>) in.readValue(FeesDetails.class.getClassLoader());
        taxableFees = (List<FeesDetails>) in.readValue(FeesDetails.class.getClassLoader());
    }

    public static final Parcelable.Creator<FeesDetails> CREATOR = new Parcelable.Creator<FeesDetails>() {
        @Override
        public FeesDetails createFromParcel(Parcel in) {
            return new FeesDetails(in);
        }

        @Override
        public FeesDetails[] newArray(int size) {
            return new FeesDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(name);
        // writeValue writes the List with each element as a Parcelable, recursing into that
        // element's own sub-lists.
        dest.writeValue(nonTaxableFees);
        dest.writeValue(taxableFees);
    }
}
