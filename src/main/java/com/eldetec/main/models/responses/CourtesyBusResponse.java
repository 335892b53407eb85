/*
 * Reply listing courtesy buses together with the bus stop closest to the caller. Gson builds the
 * list from the "buses" array and the stop from "closestBusStop". Either can be null when the
 * reply leaves it out, so check before iterating.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A part of the rental API's answers (read with Gson). */
public class CourtesyBusResponse extends Response {

    @SerializedName("buses")
    private List<CourtesyBus> buses;

    @SerializedName("closestBusStop")
    private Position closestBusStop;

    public List<CourtesyBus> getBuses() {
        return buses;
    }

    public void setBuses(List<CourtesyBus> buses) {
        this.buses = buses;
    }

    public Position getClosestBusStop() {
        return closestBusStop;
    }

    public void setClosestBusStop(Position closestBusStop) {
        this.closestBusStop = closestBusStop;
    }
}
