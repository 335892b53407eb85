/*
 * Holds the fields of one push notification payload and carries them between Android components as
 * a Parcelable. The receiver in the same package fills an instance through the package-private
 * constructor and setters, then stores it in an Intent. The platform rebuilds it through CREATOR,
 * which calls the Parcel constructor, and that constructor must read fields in exactly the order
 * writeToParcel writes them. getRaNum also splits a leading letter off the reservation number into
 * raPrefix, so that prefix is known only after getRaNum has run.
 */
package com.eldetec.avis.notification;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.eldetec.main.views.models.PurchaseAddonsData;

import java.util.List;

public class NotificationData implements Parcelable {
    /**
     * Fields with an initializer start as empty strings, while those without one (the flight,
     * delay, rate and class fields among others) stay null until a setter runs; a null string
     * comes back from a parcel round trip as null.
     */
    private int id;
    private String msg = "";
    private String type = "";
    private String raNum = "";
    private boolean isSelfService;
    private String lastName = "";
    private String confirmationNumber = "";
    private boolean eToll;
    /**
     * Null until setAddonsData runs; writeTypedList records a null list so that
     * createTypedArrayList returns null again on the reading side.
     */
    private List<PurchaseAddonsData> addonsData;
    private String pickUpLocationCode = "";
    private String dropOffLocationCode = "";
    private String currencyCode = "";
    /**
     * No setter writes this field; getRaNum fills it when the reservation number starts with a
     * letter, and the parcel carries whatever value it holds at write time.
     */
    private String raPrefix = "";
    private String pickupLocationCountryCode;
    private boolean secureLot;
    private String baseRate;
    private String reservationCarClass;
    private String rentalReturnDate ="";
    private String rentalReturnHour="";
    private String rentalDropOffLocation="";
    private String title;
    private String flightNumber;
    private String flightName;
    private String delayedHours;
    private String delayedMinutes;
    private String newPickUpLocationCode;
    private String newDropOffLocationCode;
    private boolean oneWay;
    private boolean cancel;
    private boolean convertedToRental;
    private String awd;
    private String couponCode;
    private String curbSideLocationInstruction;

    /**
     * Package-private, so only code in this package can build an empty instance and fill it
     * through the setters.
     */
    NotificationData() {

    }

    /**
     * Reads 33 values in the same sequence that writeToParcel writes them. Parcel stores no field
     * names, so a field added to or moved in only one of the two methods shifts every later value
     * into the wrong field. Booleans come back from single bytes, and any non-zero byte means
     * true.
     */
    protected NotificationData(Parcel in) {
        id = in.readInt();
        msg = in.readString();
        type = in.readString();
        raNum = in.readString();
        isSelfService = in.readByte() != 0;
        lastName = in.readString();
        confirmationNumber = in.readString();
        // Each list entry is rebuilt by PurchaseAddonsData.CREATOR, so that class must also read
        // and write its own fields symmetrically. The list's position here, between
        // confirmationNumber and eToll, mirrors the write side.
        addonsData = in.createTypedArrayList(PurchaseAddonsData.CREATOR);
        eToll = in.readByte() != 0;
        pickUpLocationCode = in.readString();
        dropOffLocationCode = in.readString();
        currencyCode = in.readString();
        raPrefix = in.readString();
        rentalReturnDate = in.readString();
        rentalReturnHour = in.readString();
        rentalDropOffLocation = in.readString();
        title = in.readString();
        flightNumber = in.readString();
        flightName = in.readString();
        delayedHours = in.readString();
        delayedMinutes = in.readString();
        newPickUpLocationCode = in.readString();
        newDropOffLocationCode = in.readString();
        oneWay = in.readByte() != 0;
        cancel = in.readByte() != 0;
        convertedToRental = in.readByte() != 0;
        curbSideLocationInstruction = in.readString();
        baseRate = in.readString();
        pickupLocationCountryCode = in.readString();
        secureLot = in.readByte() != 0;
        reservationCarClass = in.readString();
        awd = in.readString();
        couponCode = in.readString();
    }

    /**
     * Ignores flags and writes every field, with booleans as 1 or 0 bytes, in the order the Parcel
     * constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(msg);
        dest.writeString(type);
        dest.writeString(raNum);
        dest.writeByte((byte) (isSelfService ? 1 : 0));
        dest.writeString(lastName);
        dest.writeString(confirmationNumber);
        dest.writeTypedList(addonsData);
        dest.writeByte((byte) (eToll ? 1 : 0));
        dest.writeString(pickUpLocationCode);
        dest.writeString(dropOffLocationCode);
        dest.writeString(currencyCode);
        dest.writeString(raPrefix);
        dest.writeString(rentalReturnDate);
        dest.writeString(rentalReturnHour);
        dest.writeString(rentalDropOffLocation);
        dest.writeString(title);
        dest.writeString(flightNumber);
        dest.writeString(flightName);
        dest.writeString(delayedHours);
        dest.writeString(delayedMinutes);
        dest.writeString(newPickUpLocationCode);
        dest.writeString(newDropOffLocationCode);
        dest.writeByte((byte) (oneWay ? 1 : 0));
        dest.writeByte((byte) (cancel ? 1 : 0));
        dest.writeByte((byte) (convertedToRental ? 1 : 0));
        dest.writeString(curbSideLocationInstruction);
        dest.writeString(baseRate);
        dest.writeString(pickupLocationCountryCode);
        dest.writeByte((byte) (secureLot ? 1 : 0));
        dest.writeString(reservationCarClass);
        dest.writeString(awd);
        dest.writeString(couponCode);
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable so the platform can rebuild instances taken from an Intent; newArray
     * only allocates an empty array of the requested size.
     */
    public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
        @Override
        public NotificationData createFromParcel(Parcel in) {
            return new NotificationData(in);
        }

        @Override
        public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };

    /**
     * The receiver passes the notification id it derives from the clock, so the opened screen can
     * refer to the posted notification.
     */
    public void setId(int id) {
        this.id = id;
    }

    void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the reservation number without a leading letter and, as a side effect, stores that
     * letter in raPrefix. For "A12345" it sets raPrefix to "A" and returns "12345". For "12345",
     * an empty string or null it returns the value unchanged and leaves raPrefix alone. Repeated
     * calls give the same result because raNum itself is never shortened.
     */
    public String getRaNum() {
        if (!TextUtils.isEmpty(raNum) && Character.isLetter(raNum.charAt(0))) {
            raPrefix = Character.toString(raNum.charAt(0));
            return raNum.substring(1);
        }
        return raNum;
    }

    public void setRaNum(String raNum) {
        this.raNum = raNum;
    }

    public boolean isSelfService() {
        return isSelfService;
    }

    void setIsSelfService(boolean isSelfService) {
        this.isSelfService = isSelfService;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public List<PurchaseAddonsData> getAddonsData() {
        return addonsData;
    }

    void setAddonsData(List<PurchaseAddonsData> addonsData) {
        this.addonsData = addonsData;
    }

    /**
     * The receiver calls this only when the payload has a non-empty eToll value, so otherwise the
     * flag keeps its default of false.
     */
    public void setEtoll(boolean eToll) {
        this.eToll = eToll;
    }

    public String getPickUpLocationCode() {
        return pickUpLocationCode;
    }

    void setPickUpLocationCode(String pickUpLocationCode) {
        this.pickUpLocationCode = pickUpLocationCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getNewPickUpLocationCode() {
        return newPickUpLocationCode;
    }

    void setNewPickUpLocationCode(String newPickUpLocationCode) {
        this.newPickUpLocationCode = newPickUpLocationCode;
    }

    public String getNewDropOffLocationCode() {
        return newDropOffLocationCode;
    }

    void setNewDropOffLocationCode(String newDropOffLocationCode) {
        this.newDropOffLocationCode = newDropOffLocationCode;
    }

    public boolean isOneWay() {
        return oneWay;
    }

    void setOneWay(boolean oneWay) {
        this.oneWay = oneWay;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isConvertedToRental() {
        return convertedToRental;
    }

    void setConvertedToRental(boolean convertedToRental) {
        this.convertedToRental = convertedToRental;
    }

    public String getDelayedHours() {
        return delayedHours;
    }

    void setDelayedHours(String delayedHours) {
        this.delayedHours = delayedHours;
    }

    public String getDelayedMinutes() {
        return delayedMinutes;
    }

    void setDelayedMinutes(String delayedMinutes) {
        this.delayedMinutes = delayedMinutes;
    }



    public String getFlightName() {
        return flightName;
    }

    void setFlightName(String flightName) {
        this.flightName = flightName;
    }

    /**
     * Holds a letter only after getRaNum has split a lettered reservation number, or when a parcel
     * supplied one. Otherwise it keeps its initial empty string.
     */
    public String getRaPrefix() {
        return raPrefix;
    }


    public String getPickupLocationCountryCode() {
        return pickupLocationCountryCode;
    }

    public void setPickupLocationCountryCode(String pickupLocationCountryCode) {
        this.pickupLocationCountryCode = pickupLocationCountryCode;
    }



    public String getAwd() {
        return awd;
    }

    public void setAwd(String awd) {
        this.awd = awd;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getReservationCarClass() {
        return reservationCarClass;
    }

    public void setReservationCarClass(String reservationCarClass) {
        this.reservationCarClass = reservationCarClass;
    }

    public String getBaseRate() {
        return baseRate;
    }

    public void setBaseRate(String baseRate) {
        this.baseRate = baseRate;
    }

    public boolean isSecureLot() {
        return secureLot;
    }

    public void setSecureLot(boolean secureLot) {
        this.secureLot = secureLot;
    }

    public String getDropOffLocationCode() {
        return dropOffLocationCode;
    }

    public String getRentalReturnHour() {
        return rentalReturnHour;
    }

    public String getRentalDropOffLocation() {
        return rentalDropOffLocation;
    }

}
