/*
 * Gson-mapped response holding the ready-line vehicles, the exchange count and name, the currency
 * code, a safety flag and rental data. It is Parcelable so it can be passed between Android
 * components. The parcel constructor must read fields in exactly the order writeToParcel writes
 * them.
 */
package com.eldetec.main.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReadyLineResponseInfo extends Response implements Parcelable {

    @Expose
    @SerializedName("readyLineVehiclesList")
    private List<Vehicle> readyLineVehiclesList = null;
    @Expose
    @SerializedName("exchangeReadylineCount")
    private Integer exchangeReadylineCount;
    @Expose
    @SerializedName("exchangeReadylineName")
    private String exchangeReadylineName;
    @Expose
    @SerializedName("currencyCode")
    private String currencyCode;
    @Expose
    @SerializedName("safetyEligible")
    private boolean safetyEligible;
    @SerializedName("rental")
    private RentalData rentalData;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public boolean isSafetyEligible() {
        return safetyEligible;
    }

    public List<Vehicle> getReadyLineVehiclesList() {
        return readyLineVehiclesList;
    }

    public RentalData getRentalData() {
        return rentalData;
    }

    public static final Parcelable.Creator<ReadyLineResponseInfo> CREATOR = new Creator<ReadyLineResponseInfo>() {
        @Override
        public ReadyLineResponseInfo createFromParcel(Parcel in) {
            return new ReadyLineResponseInfo(in);
        }

        @Override
        public ReadyLineResponseInfo[] newArray(int size) {
            return (new ReadyLineResponseInfo[size]);
        }
    };

    public ReadyLineResponseInfo() {
    }

    protected ReadyLineResponseInfo(Parcel in) {
        this.readyLineVehiclesList = in.createTypedArrayList(Vehicle.CREATOR);
        // readValue pairs with writeValue and keeps a null count as null instead of forcing a
        // primitive.
        this.exchangeReadylineCount = ((Integer) in.readValue((Integer.class.getClassLoader())));
        this.exchangeReadylineName = in.readString();
        this.currencyCode = in.readString();
        // The boolean travels as a byte, 1 for true and 0 for false.
        this.safetyEligible = in.readByte() != 0;
        this.rentalData = in.readParcelable(RentalData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is list, count, name, currency, flag and rental; adding or reordering a
        // field means changing the parcel constructor the same way. Only these fields are written.
        dest.writeTypedList(readyLineVehiclesList);
        dest.writeValue(exchangeReadylineCount);
        dest.writeString(exchangeReadylineName);
        dest.writeString(currencyCode);
        dest.writeByte((byte) (safetyEligible ? 1 : 0));
        dest.writeParcelable(rentalData, flags);
    }
}
