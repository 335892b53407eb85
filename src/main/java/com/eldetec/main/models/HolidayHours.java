/*
 * Holds a holiday's description and a location-closed value, both filled by Gson and serialisable
 * with Java serialisation.
 */
package com.eldetec.main.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A model the screens and the network layer share. */
public class HolidayHours implements Serializable {

    @SerializedName("description")
    private String description;

    /**
     * Kept as the raw JSON string rather than parsed to a boolean.
     */
    @SerializedName("locClosed")
    private String locClosed;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocClosed() {
        return locClosed;
    }

    public void setLocClosed(String locClosed) {
        this.locClosed = locClosed;
    }
}
