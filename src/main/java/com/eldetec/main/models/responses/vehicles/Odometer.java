/*
 * Holds odometer data for a vehicle as text: the reading in, the reading out, the starting mileage
 * and the unit. Gson reads it, and it is Serializable so Vehicle can place it in a Parcel.
 */
package com.eldetec.main.models.responses.vehicles;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A part of the rental API's answers (read with Gson). */
public class Odometer implements Serializable {

    @SerializedName("odometerIn")
    private String odometerIn;

    @SerializedName("odometerOut")
    private String odometerOut;

    @SerializedName("startingMileage")
    private String startingMileage;

    /**
     * Kept apart from the readings, so comparing or converting them needs this unit and the
     * strings parsed to numbers.
     */
    @SerializedName("units")
    private String units;

    public String getOdometerIn() {
        return odometerIn;
    }

    public void setOdometerIn(String odometerIn) {
        this.odometerIn = odometerIn;
    }

    public String getOdometerOut() {
        return odometerOut;
    }

    public void setOdometerOut(String odometerOut) {
        this.odometerOut = odometerOut;
    }

    public String getStartingMileage() {
        return startingMileage;
    }

    public void setStartingMileage(String startingMileage) {
        this.startingMileage = startingMileage;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }
}
