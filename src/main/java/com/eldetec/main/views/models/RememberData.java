package com.eldetec.main.views.models;

// GENERATED-SHELL
public class RememberData {

    public RememberData() {
    }

    @com.google.gson.annotations.SerializedName("checked")
    private boolean checked;

    @com.google.gson.annotations.SerializedName("rememberItemText")
    private java.lang.String rememberItemText;

    @com.google.gson.annotations.SerializedName("ezFuel")
    private boolean ezFuel;

    @com.google.gson.annotations.SerializedName("rememberItemImageId")
    private int rememberItemImageId;

    @com.google.gson.annotations.SerializedName("rememberItemName")
    private java.lang.String rememberItemName;

    public RememberData(int rememberItemImageId, java.lang.String rememberItemText, boolean checked) {
        this.rememberItemImageId = rememberItemImageId;
        this.rememberItemText = rememberItemText;
        this.checked = checked;
    }

    public boolean isEzFuel() {
        return ezFuel;
    }

    public void setEzFuel(boolean ezFuel) {
        this.ezFuel = ezFuel;
    }

    public int getRememberItemImageId() {
        return rememberItemImageId;
    }

    public void setRememberItemImageId(int rememberItemImageId) {
        this.rememberItemImageId = rememberItemImageId;
    }

    public java.lang.String getRememberItemName() {
        return rememberItemName;
    }

    public void setRememberItemName(java.lang.String rememberItemName) {
        this.rememberItemName = rememberItemName;
    }
}
