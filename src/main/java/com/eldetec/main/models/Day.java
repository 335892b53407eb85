/*
 * A day's name, count and display string. Gson fills it from JSON, or it is built from a name and
 * a count.
 */
package com.eldetec.main.models;

import com.google.gson.annotations.SerializedName;

/** A model the screens and the network layer share. */
public class Day {

    public Day() {
    }

    @SerializedName("dayName")
    private String dayName;

    @SerializedName("dayCount")
    private int dayCount;

    @SerializedName("dayString")
    private String dayString;

    /**
     * This constructor leaves dayString null until setDayString is called.
     */
    public Day(String dayName, int dayCount) {
        this.dayName = dayName;
        this.dayCount = dayCount;
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public String getDayString() {
        return dayString;
    }

    public void setDayString(String dayString) {
        this.dayString = dayString;
    }
}
