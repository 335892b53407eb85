/*
 * Carries the core facts of a reservation (currency, rate, confirmation number, pickup and return
 * times, vehicle class, duration, terms link and flags), parsed by Gson and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must stay mirror images:
 * each field is written and read in the same position, with booleans as single bytes and
 * distanceDetails as a nested Parcelable. Adding a field means adding it at the same spot in both
 * methods, or every later value is read into the wrong field.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class BasicDetails implements Parcelable, Serializable {

    @SerializedName("currencyCode")
    private String currencyCode;

    @SerializedName("rateCode")
    private String rateCode;

    @SerializedName("confirmationNumber")
    private String confirmationNumber;

    @SerializedName("pickupDateTime")
    private String pickupDateTime;

    @SerializedName("returnDateTime")
    private String returnDateTime;

    @SerializedName("vehicleClassCode")
    private String vehicleClassCode;

    @SerializedName("reservationDays")
    private String reservationDays;

    @SerializedName("reservationHours")
    private String reservationHours;

    @SerializedName("termsURL")
    private String termsURL;

    @SerializedName("optedInForEmailPromotions")
    private boolean optedInForEmailPromotions;

    @SerializedName("eToll")
    private boolean eToll;

    @SerializedName("pastPickupDateTime")
    private boolean isPastPickupDateTime;

    @SerializedName("distanceDetails")
    private DistanceDetails distanceDetails;

    @SerializedName("loyaltyEligibility")
    private String loyaltyEligibility;

    @SerializedName("splitReservationDays")
    private String splitReservationDays;

    /**
     * Rebuilds an instance only from a parcel produced by writeToParcel, following its write order
     * exactly.
     */
    protected BasicDetails(Parcel in) {
        currencyCode = in.readString();
        rateCode = in.readString();
        confirmationNumber = in.readString();
        pickupDateTime = in.readString();
        returnDateTime = in.readString();
        vehicleClassCode = in.readString();
        reservationDays = in.readString();
        reservationHours = in.readString();
        termsURL = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written for true or false.
        optedInForEmailPromotions = in.readByte() != 0;
        eToll = in.readByte() != 0;
        isPastPickupDateTime = in.readByte() != 0;
        // Uses the DistanceDetails class loader to resolve the nested type; a null written on the
        // other side comes back as null.
        distanceDetails = (DistanceDetails) in.readParcelable(DistanceDetails.class.getClassLoader());
        loyaltyEligibility = in.readString();
        splitReservationDays= in.readString();
    }

    /**
     * Lets Android recreate single instances and arrays of this type from a parcel; Parcelable
     * requires a static field named CREATOR.
     */
    public static final Creator<BasicDetails> CREATOR = new Creator<BasicDetails>() {
        @Override
        public BasicDetails createFromParcel(Parcel in) {
            return new BasicDetails(in);
        }

        @Override
        public BasicDetails[] newArray(int size) {
            return new BasicDetails[size];
        }
    };

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getRateCode() {
        return rateCode;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public String getPickupDateTime() {
        return pickupDateTime;
    }

    public String getReturnDateTime() {
        return returnDateTime;
    }

    public String getVehicleClassCode() {
        return vehicleClassCode;
    }

    public String getReservationDays() {
        return reservationDays;
    }

    public String getReservationHours() {
        return reservationHours;
    }

    public boolean isPastPickupDateTime() {
        return isPastPickupDateTime;
    }

    public String getTermsURL() {
        return termsURL;
    }
    public boolean iseToll() {
        return eToll;
    }
    public DistanceDetails getDistanceDetails() {
        return distanceDetails;
    }

    public String getSplitReservationDays() {
        return splitReservationDays;
    }
    /**
     * No-argument constructor for Gson and other callers; every field keeps its default until
     * parsed or read.
     */
    public BasicDetails(){

    }

    public String getLoyaltyEligibility() {
        return loyaltyEligibility;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings may be null; writeString records the null and readString returns it unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currencyCode);
        dest.writeString(rateCode);
        dest.writeString(confirmationNumber);
        dest.writeString(pickupDateTime);
        dest.writeString(returnDateTime);
        dest.writeString(vehicleClassCode);
        dest.writeString(reservationDays);
        dest.writeString(reservationHours);
        dest.writeString(termsURL);
        dest.writeByte((byte) (optedInForEmailPromotions ? 1 : 0));
        dest.writeByte((byte) (eToll ? 1 : 0));
        dest.writeByte((byte) (isPastPickupDateTime ? 1 : 0));
        dest.writeParcelable(distanceDetails, flags);
        dest.writeString(loyaltyEligibility);
        dest.writeString(splitReservationDays);
    }
}
