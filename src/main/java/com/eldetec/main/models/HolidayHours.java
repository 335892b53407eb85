package com.eldetec.main.models;

// GENERATED-SHELL
public class HolidayHours {

    @com.google.gson.annotations.SerializedName("description")
    private java.lang.String description;

    @com.google.gson.annotations.SerializedName("locClosed")
    private java.lang.String locClosed;

    public java.lang.String getDescription() {
        return description;
    }

    public void setDescription(java.lang.String description) {
        this.description = description;
    }

    public java.lang.String getLocClosed() {
        return locClosed;
    }

    public void setLocClosed(java.lang.String locClosed) {
        this.locClosed = locClosed;
    }
}
