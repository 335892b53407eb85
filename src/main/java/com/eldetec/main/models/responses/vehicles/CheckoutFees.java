/*
 * Holds checkout fees and upgrade details for a vehicle, read by Gson. It is Serializable, which
 * is the form in which Vehicle's writeValue carries it through a Parcel. It mixes primitive flags,
 * which read as false when absent, with boxed values, which stay null when absent.
 */
package com.eldetec.main.models.responses.vehicles;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A part of the rental API's answers (read with Gson). */
public class CheckoutFees implements Serializable {

    @SerializedName("carUpgrade")
    private boolean carUpgrade;

    /**
     * Text as sent by the server; null when the key is missing.
     */
    @SerializedName("earlyPickupCharge")
    private String earlyPickupCharge;

    @SerializedName("freeUpgradeApplied")
    private boolean freeUpgradeApplied;

    @SerializedName("perDayPrice")
    private boolean perDayPrice;

    @SerializedName("showUpgradePrice")
    private boolean showUpgradePrice;

    /**
     * Boxed Boolean: absent means null, not false. isTaxFeesExcluded can therefore return null,
     * and unboxing that in a condition throws a NullPointerException; testing with
     * Boolean.TRUE.equals treats null as false.
     */
    @SerializedName("taxFeesExcluded")
    private Boolean taxFeesExcluded;

    /**
     * Boxed Integer, null when absent. upgradeCharge holds a charge as text under a separate key,
     * and neither value is derived from the other here.
     */
    @SerializedName("totalUpgradeCharge")
    private Integer totalUpgradeCharge;

    @SerializedName("upgradeCharge")
    private String upgradeCharge;

    public boolean isCarUpgrade() {
        return carUpgrade;
    }

    public void setCarUpgrade(boolean carUpgrade) {
        this.carUpgrade = carUpgrade;
    }

    public String getEarlyPickupCharge() {
        return earlyPickupCharge;
    }

    public void setEarlyPickupCharge(String earlyPickupCharge) {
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

    public Boolean isTaxFeesExcluded() {
        return taxFeesExcluded;
    }

    public void setTaxFeesExcluded(Boolean taxFeesExcluded) {
        this.taxFeesExcluded = taxFeesExcluded;
    }

    public Integer getTotalUpgradeCharge() {
        return totalUpgradeCharge;
    }

    public void setTotalUpgradeCharge(Integer totalUpgradeCharge) {
        this.totalUpgradeCharge = totalUpgradeCharge;
    }

    public String getUpgradeCharge() {
        return upgradeCharge;
    }

    public void setUpgradeCharge(String upgradeCharge) {
        this.upgradeCharge = upgradeCharge;
    }
}
