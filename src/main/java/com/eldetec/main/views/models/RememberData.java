package com.eldetec.main.views.models;

// GENERATED-SHELL
public class RememberData {

    public RememberData() {
    }

    @com.google.gson.annotations.SerializedName("ezFuel")
    private boolean ezFuel;

    @com.google.gson.annotations.SerializedName("rememberItemImageId")
    private int rememberItemImageId;

    @com.google.gson.annotations.SerializedName("rememberItemName")
    private java.lang.String rememberItemName;

    public RememberData(int arg0, java.lang.String arg1, boolean arg2) {
    }

    public boolean isEzFuel() {
        return ezFuel;
    }

    public int getRememberItemImageId() {
        return rememberItemImageId;
    }

    public java.lang.String getRememberItemName() {
        return rememberItemName;
    }
}
