/*
 * Groups fuel data for a vehicle, as Gson reads it: detailed FuelDetails for pickup and for the
 * current state, plus text readings at pickup and at return. It is Serializable, the form
 * Vehicle's writeValue uses for it.
 */
package com.eldetec.main.models.responses.vehicles;

import com.eldetec.main.models.responses.FuelDetails;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A part of the rental API's answers (read with Gson). */
public class Fuel implements Serializable {

    @SerializedName("currentFuelDetails")
    private FuelDetails currentFuelDetails;

    /**
     * Readings are plain text from the server. The pickup reading and pickupFuelDetails come from
     * separate keys, and either may be null on its own.
     */
    @SerializedName("fuelReadingAtPickup")
    private String fuelReadingAtPickup;

    @SerializedName("fuelReadingAtReturn")
    private String fuelReadingAtReturn;

    @SerializedName("pickupFuelDetails")
    private FuelDetails pickupFuelDetails;

    public FuelDetails getCurrentFuelDetails() {
        return currentFuelDetails;
    }

    public void setCurrentFuelDetails(FuelDetails currentFuelDetails) {
        this.currentFuelDetails = currentFuelDetails;
    }

    public String getFuelReadingAtPickup() {
        return fuelReadingAtPickup;
    }

    public void setFuelReadingAtPickup(String fuelReadingAtPickup) {
        this.fuelReadingAtPickup = fuelReadingAtPickup;
    }

    public String getFuelReadingAtReturn() {
        return fuelReadingAtReturn;
    }

    public void setFuelReadingAtReturn(String fuelReadingAtReturn) {
        this.fuelReadingAtReturn = fuelReadingAtReturn;
    }

    public FuelDetails getPickupFuelDetails() {
        return pickupFuelDetails;
    }

    public void setPickupFuelDetails(FuelDetails pickupFuelDetails) {
        this.pickupFuelDetails = pickupFuelDetails;
    }
}
