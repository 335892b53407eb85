/*
 * Holds one product or add-on entry that Gson maps from JSON keys, and carries it between Android
 * components as a Parcelable. An entry can hold more entries of this same type in five lists, so
 * the parcel constructor and writeToParcel both recurse through CREATOR for each list. Nullable
 * Boolean flags travel as a three-state byte. The parcel constructor must read fields in exactly
 * the order writeToParcel writes them. The four transient fields are set by callers, skipped by
 * Gson and left out of the parcel.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductsDetails implements Parcelable {



    @SerializedName("code")
    private String productCode;

    @SerializedName("editable")
    private Boolean productEditable;

    /**
     * Nested entries of this same type, which Gson fills recursively from the safetySeats array; a
     * missing key leaves the list null because the field has no initializer.
     */
    @SerializedName("safetySeats")
    private List<ProductsDetails> safetySeats;

    @SerializedName("boxesProducts")
    private List<ProductsDetails> boxesProducts;

    public List<ProductsDetails> getBoxesProducts() {
        return boxesProducts;
    }

    public void setBoxesProducts(List<ProductsDetails> boxesProducts) {
        this.boxesProducts = boxesProducts;
    }

    @SerializedName("generalProducts")
    private List<ProductsDetails> generalProducts;

    /**
     * Returns boxProducts, which is separate from the boxesProducts list returned by
     * getBoxesProducts; each list has its own slot in the parcel.
     */
    public List<ProductsDetails> getBoxProducts() {
        return boxProducts;
    }

    private List<ProductsDetails> boxProducts;


    public String getQtty() {
        return qtty;
    }

    public void setQtty(String qtty) {
        this.qtty = qtty;
    }

    /**
     * Kept apart from quantity: each has its own accessors and parcel slot, and qtty is the last
     * value written to the parcel.
     */
    private String qtty;


    public String getDiscountAmount() {
        return discountAmount;
    }

    @SerializedName("discountAmount")
    private String discountAmount;

    public List<ProductsDetails> getBobProducts() {
        return bobProducts;
    }

    public void setBobProducts(List<ProductsDetails> bobProducts) {
        this.bobProducts = bobProducts;
    }

    private List<ProductsDetails> bobProducts;
    public Boolean isSavingsApplied() {
        return savingsApplied;
    }

    public void setSavingsApplied(Boolean savingsApplied) {
        this.savingsApplied = savingsApplied;
    }

    @SerializedName("savingsApplied")
    private Boolean savingsApplied;

    @SerializedName("optedInProfile")
    private Boolean optedInProfile;


    @SerializedName("maximumQuantityAllowed")
    private String productMaximumQuantityAllowed;


    @SerializedName("name")
    private String productName;


    @SerializedName("priceDeterminedAt")
    private String productPriceDeterminedAt;


    @SerializedName("priceForEntireRental")
    private String productPriceForEntireRental;


    @SerializedName("pricePerDay")
    private String productPricePerDay;


    @SerializedName("purchaseWith")
    private String productPurchaseWith;


    @SerializedName("quantityIncluded")
    private String productQuantityIncluded;


    @SerializedName("type")
    private String productType;

    @SerializedName("quantity")
    private String quantity;


    @SerializedName("redemptionDetails")
    private RedemptionDetails redemptionDetails;

    @SerializedName("currency")
    private String currency;

    /**
     * Client-side values: transient keeps Gson from reading or writing them, and writeToParcel
     * skips them, so an instance rebuilt from a parcel has 0, 0, false and null here.
     */
    private transient int primaryCardDays;
    private transient int secondaryCardDays;
    private transient boolean isProduct;
    private transient String wizardCode;

    @SerializedName("noOfDays")
    private String noOfDays;
    @SerializedName("oneTimeFeeApplicable")
    private Boolean oneTimeFeeApplicable;
    @SerializedName("perDayFeeApplicable")
    private Boolean perDayFeeApplicable;

    @SerializedName("splitIneligible")
    private Boolean splitIneligible;

    /**
     * Turns a missing or null JSON value into false, so callers never receive null; the field
     * itself stays null and is parcelled as byte 0.
     */
    public Boolean getSplitIneligible() {
        return splitIneligible != null ? splitIneligible : false;
    }

    public String getTotalCharges() {
        return totalCharges;
    }

    @SerializedName("totalCharges")
    private String totalCharges;

    public String getFlagColor() {
        return flagColor;
    }

    public String getFlagCopy() {
        return flagCopy;
    }

    public String getLorPriceWithTaxes() {
        return lorPriceWithTaxes;
    }

    public void setLorPriceWithTaxes(String lorPriceWithTaxes) {
        this.lorPriceWithTaxes = lorPriceWithTaxes;
    }

    @SerializedName("lorPriceWithTaxes")
    private String lorPriceWithTaxes;

    @SerializedName("flagColor")
    private String flagColor;

    @SerializedName("flagCopy")
    private String flagCopy;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public Boolean getProductEditable() {
        return productEditable;
    }

    public void setProductEditable(Boolean productEditable) {
        this.productEditable = productEditable;
    }

    public Boolean getOptedInProfile() {
        return optedInProfile;
    }

    public void setOptedInProfile(Boolean optedInProfile) {
        this.optedInProfile = optedInProfile;
    }

    public String getProductMaximumQuantityAllowed() {
        return productMaximumQuantityAllowed;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPriceDeterminedAt(String productPriceDeterminedAt) {
        this.productPriceDeterminedAt = productPriceDeterminedAt;
    }

    public String getProductPriceForEntireRental() {
        return productPriceForEntireRental;
    }

    public String getProductPricePerDay() {
        return productPricePerDay;
    }

    public void setProductPricePerDay(String productPricePerDay) {
        this.productPricePerDay = productPricePerDay;
    }

    public String getProductPurchaseWith() {
        return productPurchaseWith;
    }

    public String getProductQuantityIncluded() {
        return productQuantityIncluded;
    }

    public void setProductQuantityIncluded(String productQuantityIncluded) {
        this.productQuantityIncluded = productQuantityIncluded;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public RedemptionDetails getRedemptionDetails() {
        return redemptionDetails;
    }

    public void setRedemptionDetails(RedemptionDetails redemptionDetails) {
        this.redemptionDetails = redemptionDetails;
    }

    public List<ProductsDetails> getSafetySeats() {
        return safetySeats;
    }

    public void setSafetySeats(List<ProductsDetails> safetySeats) {
        this.safetySeats = safetySeats;
    }

    public List<ProductsDetails> getGeneralProducts() {
        return generalProducts;
    }

    public void setGeneralProducts(List<ProductsDetails> generalProducts) {
        this.generalProducts = generalProducts;
    }

    public String getCurrency() {
        return currency;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public int getPrimaryCardDays() {
        return primaryCardDays;
    }

    public void setPrimaryCardDays(int primaryCardDays) {
        this.primaryCardDays = primaryCardDays;
    }

    public int getSecondaryCardDays() {
        return secondaryCardDays;
    }

    public void setSecondaryCardDays(int secondaryCardDays) {
        this.secondaryCardDays = secondaryCardDays;
    }

    public boolean isProduct() {
        return isProduct;
    }

    public void setProduct(boolean product) {
        isProduct = product;
    }

    public String getNoOfDays() {
        return noOfDays;
    }

    public void setNoOfDays(String noOfDays) {
        this.noOfDays = noOfDays;
    }

    /**
     * Same null-to-false rule as getSplitIneligible, unboxed to a primitive for callers.
     */
    public boolean isOneTimeFeeApplicable() {
        return (oneTimeFeeApplicable == null) ? false : oneTimeFeeApplicable;
    }

    /**
     * Takes a primitive, so once this is called the field can no longer be null and parcels as 1
     * or 2 rather than 0.
     */
    public void setOneTimeFeeApplicable(boolean oneTimeFeeApplicable) {
        this.oneTimeFeeApplicable = oneTimeFeeApplicable;
    }

    public boolean isPerDayFeeApplicable() {
        return (perDayFeeApplicable == null) ? false : perDayFeeApplicable;
    }

    public void setPerDayFeeApplicable(boolean perDayFeeApplicable) {
        this.perDayFeeApplicable = perDayFeeApplicable;
    }

    /**
     * No-argument constructor for entries built by hand; Gson also uses it to create the instance
     * before filling the annotated fields.
     */
    public ProductsDetails() {
    }

    public String getWizardCode() {
        return wizardCode;
    }

    public void setWizardCode(String wizardCode) {
        this.wizardCode = wizardCode;
    }

    // Nullable Booleans are parcelled as a byte: 0 = null, 1 = true, 2 = false
    protected ProductsDetails(Parcel in) {
        // Each read must match the write at the same position in writeToParcel. Reading one value
        // out of order shifts every later one; for example, swapping currency and discountAmount
        // would put the currency text into discountAmount.
        productCode = in.readString();
        byte tmpProductEditable = in.readByte();
        // Worked case: byte 2 is not 0, and 2 == 1 is false, so productEditable becomes false;
        // byte 1 gives true and byte 0 gives null.
        productEditable = tmpProductEditable == 0 ? null : tmpProductEditable == 1;
        byte tmpOptedInProfile = in.readByte();
        optedInProfile = tmpOptedInProfile == 0 ? null : tmpOptedInProfile == 1;
        productMaximumQuantityAllowed = in.readString();
        productName = in.readString();
        productPriceDeterminedAt = in.readString();
        productPriceForEntireRental = in.readString();
        productPricePerDay = in.readString();
        productPurchaseWith = in.readString();
        productQuantityIncluded = in.readString();
        productType = in.readString();
        quantity = in.readString();
        // Passes RedemptionDetails' class loader so the nested parcelable can be resolved; this
        // pairs with writeParcelable in writeToParcel.
        redemptionDetails = in.readParcelable(RedemptionDetails.class.getClassLoader());
        // Each list is rebuilt through this class's own CREATOR, so every child entry runs this
        // constructor recursively. The lists are read in the order safetySeats, boxesProducts,
        // generalProducts, bobProducts, boxProducts, and a list written as null comes back as
        // null.
        safetySeats = in.createTypedArrayList(CREATOR);
        boxesProducts = in.createTypedArrayList(CREATOR);
        generalProducts = in.createTypedArrayList(CREATOR);
        bobProducts = in.createTypedArrayList(CREATOR);
        boxProducts = in.createTypedArrayList(CREATOR);
        currency = in.readString();
        byte tmpSavingsApplied = in.readByte();
        savingsApplied = tmpSavingsApplied == 0 ? null : tmpSavingsApplied == 1;
        discountAmount = in.readString();
        byte tmpOneTimeFeeApplicable = in.readByte();
        oneTimeFeeApplicable = tmpOneTimeFeeApplicable == 0 ? null : tmpOneTimeFeeApplicable == 1;
        byte tmpPerDayFeeApplicable = in.readByte();
        perDayFeeApplicable = tmpPerDayFeeApplicable == 0 ? null : tmpPerDayFeeApplicable == 1;
        noOfDays = in.readString();
        totalCharges = in.readString();
        flagColor = in.readString();
        flagCopy = in.readString();

        // splitIneligible sits after flagCopy in the parcel, not next to the other flags, so it is
        // read here.
        byte tmpSplitIneligible = in.readByte();
        splitIneligible = tmpSplitIneligible == 0 ? null : tmpSplitIneligible == 1;

        lorPriceWithTaxes = in.readString();
        qtty = in.readString();
    }




    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productCode);
        // The ternary groups as null ? 0 : (value ? 1 : 2). Testing for null first means a null
        // Boolean is never unboxed.
        dest.writeByte((byte) (productEditable == null ? 0 : productEditable ? 1 : 2));
        dest.writeByte((byte) (optedInProfile == null ? 0 : optedInProfile ? 1 : 2));
        dest.writeString(productMaximumQuantityAllowed);
        dest.writeString(productName);
        dest.writeString(productPriceDeterminedAt);
        dest.writeString(productPriceForEntireRental);
        dest.writeString(productPricePerDay);
        dest.writeString(productPurchaseWith);
        dest.writeString(productQuantityIncluded);
        dest.writeString(productType);
        dest.writeString(quantity);
        // Passes flags through so the nested RedemptionDetails is written with the same flags as
        // this entry.
        dest.writeParcelable(redemptionDetails, flags);
        // writeTypedList writes each element through its own writeToParcel, so nested entries
        // recurse to any depth; the five list writes must keep the same order as the constructor's
        // reads.
        dest.writeTypedList(safetySeats);
        dest.writeTypedList(boxesProducts);
        dest.writeTypedList(generalProducts);
        dest.writeTypedList(bobProducts);
        dest.writeTypedList(boxProducts);
        dest.writeString(currency);
        dest.writeByte((byte) (savingsApplied == null ? 0 : savingsApplied ? 1 : 2));
        dest.writeString(discountAmount);
        dest.writeByte((byte) (oneTimeFeeApplicable == null ? 0 : oneTimeFeeApplicable ? 1 : 2));
        dest.writeByte((byte) (perDayFeeApplicable == null ? 0 : perDayFeeApplicable ? 1 : 2));
        dest.writeString(noOfDays);
        dest.writeString(totalCharges);
        dest.writeString(flagColor);
        dest.writeString(flagCopy);
        // Written after flagCopy to match where the parcel constructor reads splitIneligible.
        dest.writeByte((byte) (splitIneligible == null ? 0 : splitIneligible ? 1 : 2));
        dest.writeString(lorPriceWithTaxes);
        dest.writeString(qtty);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the parcelled contents.
        return 0;
    }

    /**
     * Static creator that Android uses to unparcel this type; it is also passed to
     * createTypedArrayList for the nested lists above.
     */
    public static final Creator<ProductsDetails> CREATOR = new Creator<ProductsDetails>() {
        @Override
        public ProductsDetails createFromParcel(Parcel in) {
            return new ProductsDetails(in);
        }

        @Override
        public ProductsDetails[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new ProductsDetails[size];
        }
    };
}
