package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class ReservationOptions {

    @com.google.gson.annotations.SerializedName("allowAddWizardNumber")
    private boolean allowAddWizardNumber;

    @com.google.gson.annotations.SerializedName("allowCancel")
    private boolean allowCancel;

    @com.google.gson.annotations.SerializedName("allowCheckout")
    private boolean allowCheckout;

    @com.google.gson.annotations.SerializedName("allowCheckoutChooseCar")
    private boolean allowCheckoutChooseCar;

    @com.google.gson.annotations.SerializedName("allowLoyalty")
    private boolean allowLoyalty;

    @com.google.gson.annotations.SerializedName("allowModify")
    private boolean allowModify;

    @com.google.gson.annotations.SerializedName("allowPayPal")
    private boolean allowPayPal;

    @com.google.gson.annotations.SerializedName("allowWallet")
    private boolean allowWallet;

    @com.google.gson.annotations.SerializedName("flightInfoMandatory")
    private boolean flightInfoMandatory;

    @com.google.gson.annotations.SerializedName("modifiedCost")
    private java.lang.String modifiedCost;

    @com.google.gson.annotations.SerializedName("prepayInfo")
    private com.eldetec.main.models.requests.PrepayInfo prepayInfo;

    @com.google.gson.annotations.SerializedName("savingsApplicable")
    private boolean savingsApplicable;

    @com.google.gson.annotations.SerializedName("showCancel")
    private boolean showCancel;

    @com.google.gson.annotations.SerializedName("showModify")
    private boolean showModify;

    @com.google.gson.annotations.SerializedName("suppressDisplayRate")
    private boolean suppressDisplayRate;

    public boolean isAllowAddWizardNumber() {
        return allowAddWizardNumber;
    }

    public boolean isAllowCancel() {
        return allowCancel;
    }

    public boolean isAllowCheckout() {
        return allowCheckout;
    }

    public boolean isAllowCheckoutChooseCar() {
        return allowCheckoutChooseCar;
    }

    public boolean isAllowLoyalty() {
        return allowLoyalty;
    }

    public boolean isAllowModify() {
        return allowModify;
    }

    public boolean isAllowPayPal() {
        return allowPayPal;
    }

    public boolean isAllowWallet() {
        return allowWallet;
    }

    public boolean isFlightInfoMandatory() {
        return flightInfoMandatory;
    }

    public java.lang.String getModifiedCost() {
        return modifiedCost;
    }

    public com.eldetec.main.models.requests.PrepayInfo getPrepayInfo() {
        return prepayInfo;
    }

    public boolean isSavingsApplicable() {
        return savingsApplicable;
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    public boolean isShowModify() {
        return showModify;
    }

    public boolean isSuppressDisplayRate() {
        return suppressDisplayRate;
    }
}
