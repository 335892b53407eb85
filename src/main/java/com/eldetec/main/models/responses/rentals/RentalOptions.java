/*
 * Holds the rental option flags and two strings that a JSON response sends, which Gson maps
 * through the SerializedName keys, and carries them between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel must handle the fields in exactly the same sequence.
 * Each boolean is packed as one byte, and the two strings sit between the wifi flag and the
 * coverages flag. setPaymentType is the only setter; the other fields change only through JSON or
 * Parcel construction.
 */
package com.eldetec.main.models.responses.rentals;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * This class is used to maintain the different rental options
 */
public class RentalOptions implements Parcelable
{
    /**
     * The Android framework finds this static field by name when rebuilding instances.
     * createFromParcel delegates to the protected Parcel constructor, and newArray returns an
     * array of the requested size with every slot null.
     */
    public static final Creator<RentalOptions> CREATOR = new Creator<RentalOptions>() {
        @Override
        public RentalOptions createFromParcel(Parcel in) {
            return new RentalOptions(in);
        }

        @Override
        public RentalOptions[] newArray(int size) {
            return new RentalOptions[size];
        }
    };
    @SerializedName("avisNowRental")
    private boolean avisNowRental;
    @SerializedName("allowChangeCar")
    private boolean allowChangeCar;
    @SerializedName("allowConfirmCar")
    private boolean allowConfirmCar;
    @SerializedName("allowCancelRental")
    private boolean allowCancelRental;
    @SerializedName("allowReturnCar")
    private boolean allowReturnCar;
    @SerializedName("allowAddXM")
    private boolean allowAddXM;
    @SerializedName("allowRentalReceipt")
    private boolean allowRentalReceipt;
    @SerializedName("allowCarAssignmentNotification")
    private boolean allowCarAssignmentNotification;
    @SerializedName("allowBusTracking")
    private boolean allowBusTracking;
    @SerializedName("allowExtendRental")
    private boolean allowExtendRental;
    /**
     * This field is filled from the key showGasParking, yet isAllowGasParking returns it, so the
     * server's show flag is what callers read as allow.
     */
    @SerializedName("showGasParking")
    private boolean allowGasParking;
    @SerializedName("showModifyReturn")
    private boolean showModifyReturn;
    @SerializedName("allowModifyReturn")
    private boolean allowModifyReturn;
    @SerializedName("showReturnCar")
    private boolean showReturnCar;
    @SerializedName("showParkingSpace")
    private boolean showParkingSpace;
    @SerializedName("allowConnectedCarFeatures")
    private boolean allowConnectedCarFeatures;
    @SerializedName("trackPickupLocationBus")
    private boolean trackPickupLocationBus;
    @SerializedName("fuelServiceSelected")
    private boolean fuelServiceSelected;
    @SerializedName("curbSideAvailable")
    private boolean curbSideAvailable;
    @SerializedName("expressGateExit")
    private boolean expressGateExit;
    @SerializedName("allowWiFi")
    private boolean allowWiFi;
    /**
     * Kept as the raw string from the response and not parsed here; it stays null when the key is
     * absent.
     */
    @SerializedName("addons")
    private String addons;
    @SerializedName("paymentType")
    private String paymentType;
    @SerializedName("coveragesAvailable")
    private boolean coveragesAvailable;
    /**
     * The JSON key isRCKEnableCar fills the field isRCKEnableVehicle, so renaming the field does
     * not affect the mapping but changing the key does.
     */
    @SerializedName("isRCKEnableCar")
    private boolean isRCKEnableVehicle;
    @SerializedName("allowParking")
    private boolean allowParking;
    @SerializedName("allowDLValidation")
    private boolean allowDLValidation;
    @SerializedName("allowAllState")
    private boolean allowAllState;

    /**
     * Gson can build the object through this constructor; any key missing from the JSON leaves its
     * boolean false and its string null.
     */
    public RentalOptions() {
    }

    /**
     * The reads must mirror writeToParcel field for field, because a Parcel has no names, only
     * positions. Any non-zero byte reads as true, so the 1 written for true and the 0 written for
     * false come back unchanged.
     */
    protected RentalOptions(Parcel in) {
        avisNowRental              = in.readByte() != 0;
        allowChangeCar             = in.readByte() != 0;
        allowConfirmCar            = in.readByte() != 0;
        allowCancelRental          = in.readByte() != 0;
        allowReturnCar             = in.readByte() != 0;
        allowAddXM                 = in.readByte() != 0;
        allowRentalReceipt         = in.readByte() != 0;
        allowCarAssignmentNotification = in.readByte() != 0;
        allowBusTracking           = in.readByte() != 0;
        allowExtendRental          = in.readByte() != 0;
        allowGasParking            = in.readByte() != 0;
        showModifyReturn           = in.readByte() != 0;
        allowModifyReturn          = in.readByte() != 0;
        showReturnCar              = in.readByte() != 0;
        showParkingSpace           = in.readByte() != 0;
        allowConnectedCarFeatures  = in.readByte() != 0;
        trackPickupLocationBus     = in.readByte() != 0;
        fuelServiceSelected        = in.readByte() != 0;
        curbSideAvailable          = in.readByte() != 0;
        expressGateExit            = in.readByte() != 0;
        allowWiFi                  = in.readByte() != 0;
        // readString returns null where writeString wrote null, so a missing addons or paymentType
        // survives the round trip as null.
        addons                     = in.readString();
        paymentType                = in.readString();
        coveragesAvailable         = in.readByte() != 0;
        isRCKEnableVehicle         = in.readByte() != 0;
        allowParking               = in.readByte() != 0;
        allowDLValidation          = in.readByte() != 0;
        allowAllState              = in.readByte() != 0;
    }

    public boolean allowDLValidation() {
        return allowDLValidation;
    }

    public boolean isAllowParking() {
        return allowParking;
    }

    public boolean isRCKEnableVehicle() {
        return isRCKEnableVehicle;
    }

    public boolean isExpressGateExit()
    {
        return expressGateExit;
    }

    public boolean isAllowConnectedCarFeatures()
    {
        return allowConnectedCarFeatures;
    }

    public boolean isFuelServiceSelected()
    {
        return fuelServiceSelected;
    }

    public boolean isShowModifyReturn()
    {
        return showModifyReturn;
    }

    public boolean isAllowModifyReturn()
    {
        return allowModifyReturn;
    }

    public boolean isShowReturnCar()
    {
        return showReturnCar;
    }

    public boolean isShowParkingSpace()
    {
        return showParkingSpace;
    }

    public String getAddons()
    {
        return addons;
    }

    public boolean isAllowChangeCar()
    {
        return allowChangeCar;
    }

    public boolean isAllowConfirmCar()
    {
        return allowConfirmCar;
    }

    public boolean isAllowCancelRental()
    {
        return allowCancelRental;
    }

    public boolean isAllowReturnCar()
    {
        return allowReturnCar;
    }

    public boolean isAllowAddXM()
    {
        return allowAddXM;
    }

    public boolean isAllowRentalReceipt()
    {
        return allowRentalReceipt;
    }

    public boolean isAllowCarAssignmentNotification()
    {
        return allowCarAssignmentNotification;
    }

    public boolean isAllowBusTracking()
    {
        return allowBusTracking;
    }

    public boolean isAllowGasParking()
    {
        return allowGasParking;
    }

    public boolean isTrackPickupLocationBus()
    {
        return trackPickupLocationBus;
    }

    public boolean isCurbSideAvailable()
    {
        return curbSideAvailable;
    }

    public String getPaymentType()
    {
        return paymentType;
    }

    /**
     * This is the only way to change a value after construction; the new payment type is written
     * out by writeToParcel in the slot after addons.
     */
    public void setPaymentType(String paymentType)
    {
        this.paymentType = paymentType;
    }

    public boolean isCoveragesAvailable()
    {
        return coveragesAvailable;
    }

    public boolean isAllowAllState() {
        return allowAllState;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes the byte 1 or 0. Adding a field means inserting it at the same
        // position here and in the Parcel constructor. Otherwise every later read is shifted, and
        // for example a flag byte would be consumed as part of the addons string.
        dest.writeByte((byte) (avisNowRental ? 1 : 0));
        dest.writeByte((byte) (allowChangeCar ? 1 : 0));
        dest.writeByte((byte) (allowConfirmCar ? 1 : 0));
        dest.writeByte((byte) (allowCancelRental ? 1 : 0));
        dest.writeByte((byte) (allowReturnCar ? 1 : 0));
        dest.writeByte((byte) (allowAddXM ? 1 : 0));
        dest.writeByte((byte) (allowRentalReceipt ? 1 : 0));
        dest.writeByte((byte) (allowCarAssignmentNotification ? 1 : 0));
        dest.writeByte((byte) (allowBusTracking ? 1 : 0));
        dest.writeByte((byte) (allowExtendRental ? 1 : 0));
        dest.writeByte((byte) (allowGasParking ? 1 : 0));
        dest.writeByte((byte) (showModifyReturn ? 1 : 0));
        dest.writeByte((byte) (allowModifyReturn ? 1 : 0));
        dest.writeByte((byte) (showReturnCar ? 1 : 0));
        dest.writeByte((byte) (showParkingSpace ? 1 : 0));
        dest.writeByte((byte) (allowConnectedCarFeatures ? 1 : 0));
        dest.writeByte((byte) (trackPickupLocationBus ? 1 : 0));
        dest.writeByte((byte) (fuelServiceSelected ? 1 : 0));
        dest.writeByte((byte) (curbSideAvailable ? 1 : 0));
        dest.writeByte((byte) (expressGateExit ? 1 : 0));
        dest.writeByte((byte) (allowWiFi ? 1 : 0));
        // The strings are written between allowWiFi and coveragesAvailable, matching the two
        // readString calls in the Parcel constructor.
        dest.writeString(addons);
        dest.writeString(paymentType);
        dest.writeByte((byte) (coveragesAvailable ? 1 : 0));
        dest.writeByte((byte) (isRCKEnableVehicle ? 1 : 0));
        dest.writeByte((byte) (allowParking ? 1 : 0));
        dest.writeByte((byte) (allowDLValidation ? 1 : 0));
        dest.writeByte((byte) (allowAllState ? 1 : 0));
    }

    /**
     * Returning 0 declares that the parcelled contents include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
