package com.eldetec.main.models.responses.vehicles;

// GENERATED-SHELL
public class CheckoutFees {

    @com.google.gson.annotations.SerializedName("carUpgrade")
    private boolean carUpgrade;

    @com.google.gson.annotations.SerializedName("earlyPickupCharge")
    private java.lang.String earlyPickupCharge;

    @com.google.gson.annotations.SerializedName("freeUpgradeApplied")
    private boolean freeUpgradeApplied;

    @com.google.gson.annotations.SerializedName("perDayPrice")
    private boolean perDayPrice;

    @com.google.gson.annotations.SerializedName("showUpgradePrice")
    private boolean showUpgradePrice;

    @com.google.gson.annotations.SerializedName("taxFeesExcluded")
    private java.lang.Boolean taxFeesExcluded;

    @com.google.gson.annotations.SerializedName("totalUpgradeCharge")
    private java.lang.Integer totalUpgradeCharge;

    @com.google.gson.annotations.SerializedName("upgradeCharge")
    private java.lang.String upgradeCharge;

    public boolean isCarUpgrade() {
        return carUpgrade;
    }

    public void setCarUpgrade(boolean carUpgrade) {
        this.carUpgrade = carUpgrade;
    }

    public java.lang.String getEarlyPickupCharge() {
        return earlyPickupCharge;
    }

    public void setEarlyPickupCharge(java.lang.String earlyPickupCharge) {
        this.earlyPickupCharge = earlyPickupCharge;
    }

    public boolean isFreeUpgradeApplied() {
        return freeUpgradeApplied;
    }

    public void setFreeUpgradeApplied(boolean freeUpgradeApplied) {
        this.freeUpgradeApplied = freeUpgradeApplied;
    }

    public boolean isPerDayPrice() {
        return perDayPrice;
    }

    public void setPerDayPrice(boolean perDayPrice) {
        this.perDayPrice = perDayPrice;
    }

    public boolean isShowUpgradePrice() {
        return showUpgradePrice;
    }

    public void setShowUpgradePrice(boolean showUpgradePrice) {
        this.showUpgradePrice = showUpgradePrice;
    }

    public java.lang.Boolean isTaxFeesExcluded() {
        return taxFeesExcluded;
    }

    public void setTaxFeesExcluded(java.lang.Boolean taxFeesExcluded) {
        this.taxFeesExcluded = taxFeesExcluded;
    }

    public java.lang.Integer getTotalUpgradeCharge() {
        return totalUpgradeCharge;
    }

    public void setTotalUpgradeCharge(java.lang.Integer totalUpgradeCharge) {
        this.totalUpgradeCharge = totalUpgradeCharge;
    }

    public java.lang.String getUpgradeCharge() {
        return upgradeCharge;
    }

    public void setUpgradeCharge(java.lang.String upgradeCharge) {
        this.upgradeCharge = upgradeCharge;
    }
}
