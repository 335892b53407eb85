/*
 * Groups the product-entry lists from a response (general, safety seats, boxes, redemption and
 * suggested redemption), which Gson fills from the matching JSON keys, and passes them between
 * components as a Parcelable. Each list is parcelled through ProductsDetails.CREATOR, so every
 * entry and its own nested lists travel with it.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductsList implements Parcelable {

    @SerializedName("suggestedRedemptionProducts")
    private List<ProductsDetails> suggestedRedemptionProducts;

    @SerializedName("generalProducts")
    private List<ProductsDetails> generalProducts;

    @SerializedName("safetySeats")
    private List<ProductsDetails> safetySeats;

    @SerializedName("boxesProducts")
    private List<ProductsDetails> boxesProducts;

    @SerializedName("redemptionProducts")
    private List<ProductsDetails> redemptionProducts;

    public List<ProductsDetails> getSuggestedRedemptionProducts() {
        return suggestedRedemptionProducts;
    }

    public List<ProductsDetails> getGeneralProducts() {
        return generalProducts;
    }

    public List<ProductsDetails> getSafetySeats() { return safetySeats; }

    public List<ProductsDetails> getRedemptionProducts() {
        return redemptionProducts;
    }

    public List<ProductsDetails> getBoxesProducts() { return boxesProducts; }

    /**
     * Reads the lists in writeToParcel's order, which differs from declaration order:
     * suggestedRedemptionProducts is declared first but read last. A list written as null reads
     * back as null.
     */
    protected ProductsList(Parcel in) {
        generalProducts = in.createTypedArrayList(ProductsDetails.CREATOR);
        safetySeats = in.createTypedArrayList(ProductsDetails.CREATOR);
        boxesProducts = in.createTypedArrayList(ProductsDetails.CREATOR);
        redemptionProducts = in.createTypedArrayList(ProductsDetails.CREATOR);
        suggestedRedemptionProducts = in.createTypedArrayList(ProductsDetails.CREATOR);
    }

    /**
     * Static creator that Android uses to rebuild a ProductsList from a parcel.
     */
    public static final Creator<ProductsList> CREATOR = new Creator<ProductsList>() {
        @Override
        public ProductsList createFromParcel(Parcel in) {
            return new ProductsList(in);
        }

        @Override
        public ProductsList[] newArray(int size) {
            return new ProductsList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout; keep it identical to the constructor's reads, or
        // each list will be filled with another's entries.
        dest.writeTypedList(generalProducts);
        dest.writeTypedList(safetySeats);
        dest.writeTypedList(boxesProducts);
        dest.writeTypedList(redemptionProducts);
        dest.writeTypedList(suggestedRedemptionProducts);
    }
}
