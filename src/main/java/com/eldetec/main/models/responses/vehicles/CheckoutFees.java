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

    @com.google.gson.annotations.SerializedName("totalUpgradeCharge")
    private java.lang.Integer totalUpgradeCharge;

    @com.google.gson.annotations.SerializedName("upgradeCharge")
    private java.lang.String upgradeCharge;

    public boolean isCarUpgrade() {
        return carUpgrade;
    }

    public java.lang.String getEarlyPickupCharge() {
        return earlyPickupCharge;
    }

    public boolean isFreeUpgradeApplied() {
        return freeUpgradeApplied;
    }

    public boolean isPerDayPrice() {
        return perDayPrice;
    }

    public boolean isShowUpgradePrice() {
        return showUpgradePrice;
    }

    public java.lang.Integer getTotalUpgradeCharge() {
        return totalUpgradeCharge;
    }

    public java.lang.String getUpgradeCharge() {
        return upgradeCharge;
    }
}
