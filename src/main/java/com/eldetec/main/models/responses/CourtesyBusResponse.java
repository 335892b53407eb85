package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class CourtesyBusResponse extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("buses")
    private java.util.List<com.eldetec.main.models.responses.CourtesyBus> buses;

    @com.google.gson.annotations.SerializedName("closestBusStop")
    private com.eldetec.main.models.responses.Position closestBusStop;

    public java.util.List<com.eldetec.main.models.responses.CourtesyBus> getBuses() {
        return buses;
    }

    public void setBuses(java.util.List<com.eldetec.main.models.responses.CourtesyBus> buses) {
        this.buses = buses;
    }

    public com.eldetec.main.models.responses.Position getClosestBusStop() {
        return closestBusStop;
    }

    public void setClosestBusStop(com.eldetec.main.models.responses.Position closestBusStop) {
        this.closestBusStop = closestBusStop;
    }
}
