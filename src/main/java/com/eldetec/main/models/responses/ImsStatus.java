package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class ImsStatus {

    @com.google.gson.annotations.SerializedName("imsDown")
    private boolean imsDown;

    @com.google.gson.annotations.SerializedName("messageDescription")
    private java.lang.String messageDescription;

    @com.google.gson.annotations.SerializedName("messageTitle")
    private java.lang.String messageTitle;

    public boolean isImsDown() {
        return imsDown;
    }

    public java.lang.String getMessageDescription() {
        return messageDescription;
    }

    public java.lang.String getMessageTitle() {
        return messageTitle;
    }
}
