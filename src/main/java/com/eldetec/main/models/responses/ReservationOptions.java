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

    public void setAllowAddWizardNumber(boolean allowAddWizardNumber) {
        this.allowAddWizardNumber = allowAddWizardNumber;
    }

    public boolean isAllowCancel() {
        return allowCancel;
    }

    public void setAllowCancel(boolean allowCancel) {
        this.allowCancel = allowCancel;
    }

    public boolean isAllowCheckout() {
        return allowCheckout;
    }

    public void setAllowCheckout(boolean allowCheckout) {
        this.allowCheckout = allowCheckout;
    }

    public boolean isAllowCheckoutChooseCar() {
        return allowCheckoutChooseCar;
    }

    public void setAllowCheckoutChooseCar(boolean allowCheckoutChooseCar) {
        this.allowCheckoutChooseCar = allowCheckoutChooseCar;
    }

    public boolean isAllowLoyalty() {
        return allowLoyalty;
    }

    public void setAllowLoyalty(boolean allowLoyalty) {
        this.allowLoyalty = allowLoyalty;
    }

    public boolean isAllowModify() {
        return allowModify;
    }

    public void setAllowModify(boolean allowModify) {
        this.allowModify = allowModify;
    }

    public boolean isAllowPayPal() {
        return allowPayPal;
    }

    public void setAllowPayPal(boolean allowPayPal) {
        this.allowPayPal = allowPayPal;
    }

    public boolean isAllowWallet() {
        return allowWallet;
    }

    public void setAllowWallet(boolean allowWallet) {
        this.allowWallet = allowWallet;
    }

    public boolean isFlightInfoMandatory() {
        return flightInfoMandatory;
    }

    public void setFlightInfoMandatory(boolean flightInfoMandatory) {
        this.flightInfoMandatory = flightInfoMandatory;
    }

    public java.lang.String getModifiedCost() {
        return modifiedCost;
    }

    public void setModifiedCost(java.lang.String modifiedCost) {
        this.modifiedCost = modifiedCost;
    }

    public com.eldetec.main.models.requests.PrepayInfo getPrepayInfo() {
        return prepayInfo;
    }

    public void setPrepayInfo(com.eldetec.main.models.requests.PrepayInfo prepayInfo) {
        this.prepayInfo = prepayInfo;
    }

    public boolean isSavingsApplicable() {
        return savingsApplicable;
    }

    public void setSavingsApplicable(boolean savingsApplicable) {
        this.savingsApplicable = savingsApplicable;
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public boolean isShowModify() {
        return showModify;
    }

    public void setShowModify(boolean showModify) {
        this.showModify = showModify;
    }

    public boolean isSuppressDisplayRate() {
        return suppressDisplayRate;
    }

    public void setSuppressDisplayRate(boolean suppressDisplayRate) {
        this.suppressDisplayRate = suppressDisplayRate;
    }
}
