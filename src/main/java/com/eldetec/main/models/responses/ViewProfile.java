/*
 * Holds profile display settings as Gson reads them: mostly boolean switches, plus lists of
 * coverages, insurances and products. Gson fills the fields directly from the key in each
 * @SerializedName. The getter names, such as iseReceipt, play no part in parsing, and renaming one
 * does not change which key is read. The class is neither Parcelable nor Serializable.
 */
package com.eldetec.main.models.responses;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A part of the rental API's answers (read with Gson). */
public class ViewProfile {

    /**
     * Primitive boolean, like the other switches here: a key missing from the JSON leaves it
     * false, so an absent key and a false value cannot be told apart.
     */
    @SerializedName("address3")
    private boolean address3;

    @SerializedName("awdNumber")
    private boolean awdNumber;

    @SerializedName("city")
    private boolean city;

    /**
     * Null when the key is absent; otherwise Gson builds one CoveragesDetails object for each
     * element.
     */
    @SerializedName("coveragesList")
    private List<CoveragesDetails> coveragesList;

    /**
     * The accessors keep the lower-case e of the key, as iseReceipt and seteReceipt, and callers
     * must use those names.
     */
    @SerializedName("eReceipt")
    private boolean eReceipt;

    @SerializedName("enableTrustedFlow")
    private boolean enableTrustedFlow;

    /**
     * A plain list of strings read from its own key; the code does not link it to coveragesList.
     */
    @SerializedName("insurances")
    private List<String> insurances;

    @SerializedName("makeModel")
    private boolean makeModel;

    /**
     * products holds strings, while productsList holds ProductsDetails objects. They come from
     * separate keys, and either may be null.
     */
    @SerializedName("products")
    private List<String> products;

    @SerializedName("productsList")
    private List<ProductsDetails> productsList;

    @SerializedName("pushPreference")
    private boolean pushPreference;

    @SerializedName("smsPreference")
    private boolean smsPreference;

    @SerializedName("state")
    private boolean state;

    @SerializedName("zipCode")
    private boolean zipCode;

    public boolean isAddress3() {
        return address3;
    }

    public void setAddress3(boolean address3) {
        this.address3 = address3;
    }

    public boolean isAwdNumber() {
        return awdNumber;
    }

    public void setAwdNumber(boolean awdNumber) {
        this.awdNumber = awdNumber;
    }

    public boolean isCity() {
        return city;
    }

    public void setCity(boolean city) {
        this.city = city;
    }

    public List<CoveragesDetails> getCoveragesList() {
        return coveragesList;
    }

    public void setCoveragesList(List<CoveragesDetails> coveragesList) {
        this.coveragesList = coveragesList;
    }

    public boolean iseReceipt() {
        return eReceipt;
    }

    public void seteReceipt(boolean eReceipt) {
        this.eReceipt = eReceipt;
    }

    public boolean isEnableTrustedFlow() {
        return enableTrustedFlow;
    }

    public void setEnableTrustedFlow(boolean enableTrustedFlow) {
        this.enableTrustedFlow = enableTrustedFlow;
    }

    public List<String> getInsurances() {
        return insurances;
    }

    public void setInsurances(List<String> insurances) {
        this.insurances = insurances;
    }

    public boolean isMakeModel() {
        return makeModel;
    }

    public void setMakeModel(boolean makeModel) {
        this.makeModel = makeModel;
    }

    public List<String> getProducts() {
        return products;
    }

    public void setProducts(List<String> products) {
        this.products = products;
    }

    public List<ProductsDetails> getProductsList() {
        return productsList;
    }

    public void setProductsList(List<ProductsDetails> productsList) {
        this.productsList = productsList;
    }

    public boolean isPushPreference() {
        return pushPreference;
    }

    public void setPushPreference(boolean pushPreference) {
        this.pushPreference = pushPreference;
    }

    public boolean isSmsPreference() {
        return smsPreference;
    }

    public void setSmsPreference(boolean smsPreference) {
        this.smsPreference = smsPreference;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public boolean isZipCode() {
        return zipCode;
    }

    public void setZipCode(boolean zipCode) {
        this.zipCode = zipCode;
    }
}
