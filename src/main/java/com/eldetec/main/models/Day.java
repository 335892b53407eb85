package com.eldetec.main.models;

// GENERATED-SHELL
public class Day {

    public Day() {
    }

    @com.google.gson.annotations.SerializedName("dayCount")
    private java.lang.String dayCount;

    @com.google.gson.annotations.SerializedName("dayString")
    private java.lang.String dayString;

    public Day(java.lang.String arg0, int arg1) {
    }

    public java.lang.String getDayCount() {
        return dayCount;
    }

    public java.lang.String getDayString() {
        return dayString;
    }
}
