/*
 * Describes an offered bundle, with its name, daily price, discount, and the products and
 * coverages it groups. Gson parses it, and it is sent between components as a Parcelable. The
 * parcel constructor reads fields in the order writeToParcel writes them, and the two typed lists
 * are rebuilt with their element types' CREATORs.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BundleDetails implements Parcelable {

    @SerializedName("bundleName")
    private String bundleName;

    @SerializedName("pricePerDay")
    private String pricePerDay;

    @SerializedName("discountAmount")
    private String discountAmount;

    @SerializedName("discountPercentage")
    private String discountPercentage;

    @SerializedName("bundledProducts")
    private List<ProductsDetails> bundledProducts;

    @SerializedName("bundledCoverages")
    private List<CoveragesDetails> bundledCoverages;

    /**
     * Set locally through setAdded and not part of the parcel, so a copy rebuilt from a parcel
     * always starts with false.
     */
    private boolean isAdded;

    protected BundleDetails(Parcel in) {
        bundleName = in.readString();
        pricePerDay = in.readString();
        discountAmount = in.readString();
        discountPercentage = in.readString();
        // createTypedArrayList rebuilds each element with ProductsDetails.CREATOR and returns null
        // when a null list was written.
        bundledProducts = in.createTypedArrayList(ProductsDetails.CREATOR);
        bundledCoverages = in.createTypedArrayList(CoveragesDetails.CREATOR);
    }

    public static final Creator<BundleDetails> CREATOR = new Creator<BundleDetails>() {
        @Override
        public BundleDetails createFromParcel(Parcel in) {
            return new BundleDetails(in);
        }

        @Override
        public BundleDetails[] newArray(int size) {
            return new BundleDetails[size];
        }
    };

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getPricePerDay() {
        return pricePerDay;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public List<ProductsDetails> getBundledProducts() {
        return bundledProducts;
    }

    public List<CoveragesDetails> getBundledCoverages() {
        return bundledCoverages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bundleName);
        dest.writeString(pricePerDay);
        dest.writeString(discountAmount);
        dest.writeString(discountPercentage);
        // writeTypedList writes the size and then each element, or a -1 marker for a null list,
        // which createTypedArrayList in the constructor reverses.
        dest.writeTypedList(bundledProducts);
        dest.writeTypedList(bundledCoverages);
    }
}
