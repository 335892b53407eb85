/*
 * Builds the reservation details for a walk-up rental estimate from screen data and adds a vehicle
 * and card details to the inherited reservation fields. The whole object moves between Android
 * components as a Parcelable. The inherited part goes through the parent's Parcel methods first,
 * followed by the two extra objects in a fixed order.
 */
package com.eldetec.main.models.responses.rentals;

import android.os.Parcel;

import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.views.models.ReservationData;
import com.google.gson.annotations.SerializedName;

public class WalkUpRentalEstimatesReservationDetails extends ReservationDetails {

    @SerializedName("vehicle")
    private Vehicle vehicle;

    @SerializedName("cardDetails")
    private CardDetails cardDetails;

    /**
     * Copies both location codes and formats both dates with the pattern yyyy-MM-dd'T'HH:mm:ss,
     * which has no zone, for example 2-digit month and day with a literal T before the time. A
     * null pickup or return location throws NullPointerException. vehicle and cardDetails stay
     * null until their setters run.
     */
    public WalkUpRentalEstimatesReservationDetails(ReservationData data) {
        setPickupLocationCode(data.getPickUpLocation().getCode());
        setReturnLocationCode(data.getReturnLocation().getCode());
        setPickupDateTime(CalenderUtils.covertDateToString("yyyy-MM-dd'T'HH:mm:ss", data.getPickUpDate()));
        setReturnDateTime(CalenderUtils.covertDateToString("yyyy-MM-dd'T'HH:mm:ss", data.getReturnDate()));
    }

    /**
     * Must read in the same order writeToParcel writes: the parent's fields, then vehicle, then
     * cardDetails. Each class loader lets the nested type be resolved, and readParcelable returns
     * null where null was written.
     */
    protected WalkUpRentalEstimatesReservationDetails(Parcel in) {
        super(in);
        vehicle         = in.readParcelable(Vehicle.class.getClassLoader());
        cardDetails     = in.readParcelable(CardDetails.class.getClassLoader());
    }

    /**
     * The framework looks up this field by name; createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array of nulls.
     */
    public static final Creator<WalkUpRentalEstimatesReservationDetails> CREATOR =
            new Creator<WalkUpRentalEstimatesReservationDetails>() {
                @Override
                public WalkUpRentalEstimatesReservationDetails createFromParcel(Parcel in) {
                    return new WalkUpRentalEstimatesReservationDetails(in);
                }

                @Override
                public WalkUpRentalEstimatesReservationDetails[] newArray(int size) {
                    return new WalkUpRentalEstimatesReservationDetails[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent fields must be written first, since the Parcel constructor calls super(in)
        // before reading vehicle and cardDetails. A null vehicle or card is written as null and is
        // read back as null.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(vehicle, flags);
        dest.writeParcelable(cardDetails, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public void setCardDetails(CardDetails cardDetails) {
        this.cardDetails = cardDetails;
    }
}
