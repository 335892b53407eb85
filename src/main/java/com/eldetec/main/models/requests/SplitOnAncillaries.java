/*
 * Groups the insurance coverages and products chosen for split billing. Gson maps it to JSON as
 * "coverages" and "products", and it can be parcelled with its parent SplitBillOptionsData. The
 * private Parcel constructor reads the two typed lists in the same order writeToParcel writes
 * them. Both lists default to null.
 */
package com.eldetec.main.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.ProductsDetails;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SplitOnAncillaries implements Parcelable {

    /**
     * CREATOR is the only path to the private Parcel constructor from outside this class.
     */
    public static final Parcelable.Creator<SplitOnAncillaries> CREATOR = new Parcelable.Creator<SplitOnAncillaries>() {
        @Override
        public SplitOnAncillaries createFromParcel(Parcel source) {
            return new SplitOnAncillaries(source);
        }

        @Override
        public SplitOnAncillaries[] newArray(int size) {
            return new SplitOnAncillaries[size];
        }
    };
    @SerializedName("coverages")
    private List<Insurance> coveragesList;

    @SerializedName("products")
    private List<ProductsDetails> productsDetailsList;

    /**
     * The coverages list must be read before the products list, matching writeToParcel. Each list
     * is built with its element type's CREATOR.
     */
    private SplitOnAncillaries(Parcel in) {
        this.coveragesList = in.createTypedArrayList(Insurance.CREATOR);
        this.productsDetailsList = in.createTypedArrayList(ProductsDetails.CREATOR);
    }

    public SplitOnAncillaries() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records null lists, so a null list reads back as null.
        dest.writeTypedList(this.coveragesList);
        dest.writeTypedList(this.productsDetailsList);
    }

    public List<Insurance> getCoveragesList() {
        return coveragesList;
    }

    public void setCoveragesList(List<Insurance> coveragesList) {
        this.coveragesList = coveragesList;
    }

    public List<ProductsDetails> getProductsDetailsList() {
        return productsDetailsList;
    }

    public void setProductsDetailsList(List<ProductsDetails> productsDetailsList) {
        this.productsDetailsList = productsDetailsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
