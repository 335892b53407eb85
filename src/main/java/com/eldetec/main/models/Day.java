package com.eldetec.main.models;

// GENERATED-SHELL
public class Day {

    public Day() {
    }

    @com.google.gson.annotations.SerializedName("dayName")
    private java.lang.String dayName;

    @com.google.gson.annotations.SerializedName("dayCount")
    private int dayCount;

    @com.google.gson.annotations.SerializedName("dayString")
    private java.lang.String dayString;

    public Day(java.lang.String dayName, int dayCount) {
        this.dayName = dayName;
        this.dayCount = dayCount;
    }

    public int getDayCount() {
        return dayCount;
    }

    public void setDayCount(int dayCount) {
        this.dayCount = dayCount;
    }

    public java.lang.String getDayString() {
        return dayString;
    }

    public void setDayString(java.lang.String dayString) {
        this.dayString = dayString;
    }
}
