package com.eldetec.main.models.responses.vehicles;

// GENERATED-SHELL
public class Features {

    @com.google.gson.annotations.SerializedName("featuresType")
    private java.lang.String featuresType;

    @com.google.gson.annotations.SerializedName("milesPerGallon")
    private java.lang.String milesPerGallon;

    public java.lang.String getFeaturesType() {
        return featuresType;
    }

    public java.lang.String getMilesPerGallon() {
        return milesPerGallon;
    }
}
