/*
 * Holds the per-reservation switches the API sends. They cover whether the user may cancel,
 * modify, check out, choose a car at checkout, use loyalty, PayPal or a wallet, or add a wizard
 * number. Other switches say whether the screens show cancel or modify, whether savings apply,
 * whether the display rate is suppressed and whether flight details are mandatory. It also holds a
 * modified cost string and prepay details. Every flag is a primitive boolean, so any key the JSON
 * leaves out reads as false. The class is Serializable, and that is how writeValue in
 * ReservationOptionsResponse stores it in a Parcel.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.requests.PrepayInfo;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A part of the rental API's answers (read with Gson). */
public class ReservationOptions implements Serializable {

    /**
     * The annotations name the JSON keys exactly. Renaming a Java field is harmless only while its
     * SerializedName string stays the same.
     */
    @SerializedName("allowAddWizardNumber")
    private boolean allowAddWizardNumber;

    /**
     * allowCancel and showCancel are separate keys, as are allowModify and showModify. This class
     * does not tie one to the other, so each holds whatever the API sent.
     */
    @SerializedName("allowCancel")
    private boolean allowCancel;

    @SerializedName("allowCheckout")
    private boolean allowCheckout;

    @SerializedName("allowCheckoutChooseCar")
    private boolean allowCheckoutChooseCar;

    @SerializedName("allowLoyalty")
    private boolean allowLoyalty;

    @SerializedName("allowModify")
    private boolean allowModify;

    @SerializedName("allowPayPal")
    private boolean allowPayPal;

    @SerializedName("allowWallet")
    private boolean allowWallet;

    @SerializedName("flightInfoMandatory")
    private boolean flightInfoMandatory;

    /**
     * Kept as the text received. Nothing here parses it or checks it against prepayInfo.
     */
    @SerializedName("modifiedCost")
    private String modifiedCost;

    /**
     * Serializing this object also serializes PrepayInfo, so that type must be Serializable too,
     * or writing fails with NotSerializableException.
     */
    @SerializedName("prepayInfo")
    private PrepayInfo prepayInfo;

    @SerializedName("savingsApplicable")
    private boolean savingsApplicable;

    @SerializedName("showCancel")
    private boolean showCancel;

    @SerializedName("showModify")
    private boolean showModify;

    /**
     * A primitive, so false when missing. The flag is only stored here and read back through
     * isSuppressDisplayRate.
     */
    @SerializedName("suppressDisplayRate")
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

    public String getModifiedCost() {
        return modifiedCost;
    }

    public void setModifiedCost(String modifiedCost) {
        this.modifiedCost = modifiedCost;
    }

    public PrepayInfo getPrepayInfo() {
        return prepayInfo;
    }

    public void setPrepayInfo(PrepayInfo prepayInfo) {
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
