/*
 * Carries the pricing answer for changed add-ons: an original and a new coverage charge plus a
 * rental estimate. It is also Parcelable. The two InsuranceCharge values go through the Parcel as
 * generic values. RentalEstimateData implements neither Parcelable nor Serializable, so it is
 * turned into a JSON string with Gson and parsed back on read. writeToParcel writes only the
 * fields declared in this class, and the Parcel constructor must read them in the same order.
 */
package com.eldetec.main.models.responses.rentals;

import android.os.Parcel;
import android.os.Parcelable;
import com.eldetec.main.models.Response;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class AddOnsPriceResponse extends Response implements Parcelable {

    public AddOnsPriceResponse() {
    }

    @SerializedName("newCoveragesCharge")
    private InsuranceCharge newCoveragesCharge;

    @SerializedName("originalCoveragesCharge")
    private InsuranceCharge originalCoveragesCharge;

    @SerializedName("rentalEstimate")
    private RentalEstimateData rentalEstimate;

    public InsuranceCharge getNewCoveragesCharge() {
        return newCoveragesCharge;
    }

    public void setNewCoveragesCharge(InsuranceCharge newCoveragesCharge) {
        this.newCoveragesCharge = newCoveragesCharge;
    }

    public InsuranceCharge getOriginalCoveragesCharge() {
        return originalCoveragesCharge;
    }

    public void setOriginalCoveragesCharge(InsuranceCharge originalCoveragesCharge) {
        this.originalCoveragesCharge = originalCoveragesCharge;
    }

    public RentalEstimateData getRentalEstimate() {
        return rentalEstimate;
    }

    public void setRentalEstimate(RentalEstimateData rentalEstimate) {
        this.rentalEstimate = rentalEstimate;
    }

    @SuppressWarnings("unchecked")
    protected AddOnsPriceResponse(Parcel in) {
        newCoveragesCharge = (InsuranceCharge) in.readValue(AddOnsPriceResponse.class.getClassLoader());
        originalCoveragesCharge = (InsuranceCharge) in.readValue(AddOnsPriceResponse.class.getClassLoader());
        // A null string means the estimate was null when written, so Gson is skipped and the field
        // stays null.
        String rentalEstimateJson = in.readString();
        rentalEstimate = rentalEstimateJson == null ? null : new Gson().fromJson(rentalEstimateJson, RentalEstimateData.class);
    }

    public static final Parcelable.Creator<AddOnsPriceResponse> CREATOR = new Parcelable.Creator<AddOnsPriceResponse>() {
        @Override
        public AddOnsPriceResponse createFromParcel(Parcel in) {
            return new AddOnsPriceResponse(in);
        }

        @Override
        public AddOnsPriceResponse[] newArray(int size) {
            return new AddOnsPriceResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(newCoveragesCharge);
        dest.writeValue(originalCoveragesCharge);
        // Serializes the estimate to JSON with a fresh Gson instance, using the same serialized
        // names the constructor parses back.
        dest.writeString(rentalEstimate == null ? null : new Gson().toJson(rentalEstimate));
    }
}
