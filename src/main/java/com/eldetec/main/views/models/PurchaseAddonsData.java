/*
 * Models one purchasable add-on whose fields carry Gson JSON-key mappings and which Android can
 * pass between components as a Parcel. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and CREATOR calls that constructor, so a field added to one must be
 * added to the other at the same position. The nullable isChecked flag is packed into one byte so
 * that null survives the round trip.
 */
package com.eldetec.main.views.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * <h1>Purchase addon wrapper</h1>
 */
public class PurchaseAddonsData implements Parcelable {

    @SerializedName("code")
    private String code;

    @SerializedName("pricePerDay")
    private String pricePerDay;

    @SerializedName("selected")
    private boolean isSelected;

    @SerializedName("description")
    private String productDesc;

    @SerializedName("name")
    private String name;

    @SerializedName("currency")
    private String currency;

    /**
     * With no SerializedName annotation, Gson maps this field by its own name; as a Boolean it can
     * hold null as well as true and false.
     */
    private Boolean isChecked;

    public PurchaseAddonsData() {
    }

    protected PurchaseAddonsData(Parcel in) {
        code = in.readString();
        pricePerDay = in.readString();
        isSelected = in.readByte() != 0;
        productDesc = in.readString();
        name = in.readString();
        currency = in.readString();
        // 0 = null, 1 = true, 2 = false
        byte isCheckedVal = in.readByte();
        // Example: a byte of 2 is not 0, and 2 == 1 is false, so isChecked becomes false; any byte
        // other than 0 or 1 also decodes as false.
        isChecked = isCheckedVal == 0x00 ? null : isCheckedVal == 0x01;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(pricePerDay);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(productDesc);
        dest.writeString(name);
        dest.writeString(currency);
        // The nested conditional tests null first, so the unboxing of isChecked in the second test
        // never runs on null.
        dest.writeByte((byte) (isChecked == null ? 0x00 : isChecked ? 0x01 : 0x02));
    }

    /**
     * The Parcelable contract needs this public static CREATOR; newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<PurchaseAddonsData> CREATOR = new Creator<PurchaseAddonsData>() {
        @Override
        public PurchaseAddonsData createFromParcel(Parcel in) {
            return new PurchaseAddonsData(in);
        }

        @Override
        public PurchaseAddonsData[] newArray(int size) {
            return new PurchaseAddonsData[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPricePerDay() {
        return pricePerDay;
    }

    public void setPricePerDay(String pricePerDay) {
        this.pricePerDay = pricePerDay;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }
}
