/*
 * Extends the shared Response with the options of one reservation: bundles, coverages, a
 * frequent-traveler program, fulfillment and IMS status blocks, a product list, the
 * ReservationOptions switches, rate details, split-bill options and an upgrade string. Gson fills
 * the eleven fields from their JSON keys. The class is also Parcelable. writeToParcel puts the ten
 * object fields through writeValue and the upgrade string through writeString, and the protected
 * constructor reads them back in that same order. Adding a field means adding it to both methods
 * at the same position.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.eldetec.main.models.CSDetails;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A part of the rental API's answers (read with Gson). */
public class ReservationOptionsResponse extends Response implements Parcelable {

    public ReservationOptionsResponse() {
    }

    /**
     * Lists are null when the key is missing, so callers check for null before iterating.
     */
    @SerializedName("bundleDetails")
    private List<BundleDetails> bundleDetails;

    @SerializedName("cSDetails")
    private CSDetails cSDetails;

    @SerializedName("coveragesDetails")
    private List<CoveragesDetails> coveragesDetails;

    @SerializedName("frequentTravelerProgram")
    private FrequentTravelerProgram frequentTravelerProgram;

    @SerializedName("fulfillmentDetails")
    private FulfillmentDetails fulfillmentDetails;

    @SerializedName("imsStatus")
    private IMSStatus imsStatus;

    @SerializedName("productsList")
    private ProductsList productsList;

    @SerializedName("reservationOptions")
    private ReservationOptions reservationOptions;

    @SerializedName("reservationRatesDetails")
    private ReservationRatesDetails reservationRatesDetails;

    @SerializedName("splitBillOptions")
    private SplitBillOptionsData splitBillOptions;

    @SerializedName("upgradeVehicleInfo")
    private String upgradeVehicleInfo;

    public List<BundleDetails> getBundleDetails() {
        return bundleDetails;
    }

    public void setBundleDetails(List<BundleDetails> bundleDetails) {
        this.bundleDetails = bundleDetails;
    }

    public CSDetails getCSDetails() {
        return cSDetails;
    }

    public void setCSDetails(CSDetails cSDetails) {
        this.cSDetails = cSDetails;
    }

    public List<CoveragesDetails> getCoveragesDetails() {
        return coveragesDetails;
    }

    public void setCoveragesDetails(List<CoveragesDetails> coveragesDetails) {
        this.coveragesDetails = coveragesDetails;
    }

    public FrequentTravelerProgram getFrequentTravelerProgram() {
        return frequentTravelerProgram;
    }

    public void setFrequentTravelerProgram(FrequentTravelerProgram frequentTravelerProgram) {
        this.frequentTravelerProgram = frequentTravelerProgram;
    }

    public FulfillmentDetails getFulfillmentDetails() {
        return fulfillmentDetails;
    }

    public void setFulfillmentDetails(FulfillmentDetails fulfillmentDetails) {
        this.fulfillmentDetails = fulfillmentDetails;
    }

    public IMSStatus getImsStatus() {
        return imsStatus;
    }

    public void setImsStatus(IMSStatus imsStatus) {
        this.imsStatus = imsStatus;
    }

    public ProductsList getProductsList() {
        return productsList;
    }

    public void setProductsList(ProductsList productsList) {
        this.productsList = productsList;
    }

    public ReservationOptions getReservationOptions() {
        return reservationOptions;
    }

    public void setReservationOptions(ReservationOptions reservationOptions) {
        this.reservationOptions = reservationOptions;
    }

    public ReservationRatesDetails getReservationRatesDetails() {
        return reservationRatesDetails;
    }

    public void setReservationRatesDetails(ReservationRatesDetails reservationRatesDetails) {
        this.reservationRatesDetails = reservationRatesDetails;
    }

    public SplitBillOptionsData getSplitBillOptions() {
        return splitBillOptions;
    }

    public void setSplitBillOptions(SplitBillOptionsData splitBillOptions) {
        this.splitBillOptions = splitBillOptions;
    }

    public String getUpgradeVehicleInfo() {
        return upgradeVehicleInfo;
    }

    public void setUpgradeVehicleInfo(String upgradeVehicleInfo) {
        this.upgradeVehicleInfo = upgradeVehicleInfo;
    }

    /**
     * Each readValue call passes this class's loader so Parcel can find the concrete classes of
     * Parcelable or Serializable values. The unchecked casts assume writeToParcel stored the
     * matching type at the same position. If the order here and in writeToParcel ever differs, a
     * cast can fail with ClassCastException. For the two lists, generic erasure means the wrong
     * list can be assigned with no error at all.
     */
    @SuppressWarnings("unchecked")
    protected ReservationOptionsResponse(Parcel in) {
        bundleDetails = (List<BundleDetails>) in.readValue(ReservationOptionsResponse.class.getClassLoader());
        cSDetails = (CSDetails) in.readValue(ReservationOptionsResponse.class.getClassLoader());
        coveragesDetails = (List<CoveragesDetails>) in.readValue(ReservationOptionsResponse.class.getClassLoader());
        frequentTravelerProgram = (FrequentTravelerProgram) in.readValue(ReservationOptionsResponse.class.getClassLoader());
        fulfillmentDetails = (FulfillmentDetails) in.readValue(ReservationOptionsResponse.class.getClassLoader());
        imsStatus = (IMSStatus) in.readValue(ReservationOptionsResponse.class.getClassLoader());
        productsList = (ProductsList) in.readValue(ReservationOptionsResponse.class.getClassLoader());
        // ReservationOptions is Serializable rather than Parcelable, so readValue restores it
        // through Java deserialization.
        reservationOptions = (ReservationOptions) in.readValue(ReservationOptionsResponse.class.getClassLoader());
        reservationRatesDetails = (ReservationRatesDetails) in.readValue(ReservationOptionsResponse.class.getClassLoader());
        splitBillOptions = (SplitBillOptionsData) in.readValue(ReservationOptionsResponse.class.getClassLoader());
        // The only plain string field, read last because writeToParcel writes it last.
        upgradeVehicleInfo = in.readString();
    }

    public static final Parcelable.Creator<ReservationOptionsResponse> CREATOR = new Parcelable.Creator<ReservationOptionsResponse>() {
        @Override
        public ReservationOptionsResponse createFromParcel(Parcel in) {
            return new ReservationOptionsResponse(in);
        }

        @Override
        public ReservationOptionsResponse[] newArray(int size) {
            return new ReservationOptionsResponse[size];
        }
    };

    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the eleven fields declared in this class, in the order the Parcel constructor
     * expects. writeValue tags each value with its kind and accepts null, so an absent block
     * survives the round trip as null. A value whose type Parcel cannot write makes the call throw
     * at run time.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(bundleDetails);
        dest.writeValue(cSDetails);
        dest.writeValue(coveragesDetails);
        dest.writeValue(frequentTravelerProgram);
        dest.writeValue(fulfillmentDetails);
        dest.writeValue(imsStatus);
        dest.writeValue(productsList);
        dest.writeValue(reservationOptions);
        dest.writeValue(reservationRatesDetails);
        dest.writeValue(splitBillOptions);
        dest.writeString(upgradeVehicleInfo);
    }
}
