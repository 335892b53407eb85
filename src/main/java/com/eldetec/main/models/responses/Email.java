/*
 * Holds one e-mail entry of a customer record as Gson fills it from JSON, and flattens it into an
 * Android Parcel so it can move between components. writeToParcel and the Parcel constructor must
 * handle the five fields in one order. Nullable Boolean and Integer fields go through
 * writeValue/readValue so null survives, while the primitive promotions flag goes as a single
 * byte.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class Email implements Parcelable {

    /**
     * Gson and callers use this empty constructor; every field starts null except
     * optedInPromotions, which starts false.
     */
    public Email() {
    }

    @SerializedName("email")
    private String email;

    @SerializedName("optedInEReceipt")
    private Boolean optedInEReceipt;

    /**
     * Primitive, so an absent JSON key leaves it false rather than null.
     */
    @SerializedName("optedInPromotions")
    private boolean optedInPromotions;

    @SerializedName("positionInd")
    private Integer positionInd;

    @SerializedName("primary")
    private Boolean primary;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * May return null when the key was missing; unboxing it directly would throw.
     */
    public Boolean isOptedInEReceipt() {
        return optedInEReceipt;
    }

    public void setOptedInEReceipt(Boolean optedInEReceipt) {
        this.optedInEReceipt = optedInEReceipt;
    }

    public boolean isOptedInPromotions() {
        return optedInPromotions;
    }

    public void setOptedInPromotions(boolean optedInPromotions) {
        this.optedInPromotions = optedInPromotions;
    }

    public Integer getPositionInd() {
        return positionInd;
    }

    public void setPositionInd(Integer positionInd) {
        this.positionInd = positionInd;
    }

    public Boolean isPrimary() {
        return primary;
    }

    public void setPrimary(Boolean primary) {
        this.primary = primary;
    }

    @SuppressWarnings("unchecked")
    protected Email(Parcel in) {
        email = in.readString();
        optedInEReceipt = (Boolean) in.readValue(Email.class.getClassLoader());
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        optedInPromotions = in.readByte() != 0;
        positionInd = (Integer) in.readValue(Email.class.getClassLoader());
        primary = (Boolean) in.readValue(Email.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild Email objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<Email> CREATOR = new Parcelable.Creator<Email>() {
        @Override
        public Email createFromParcel(Parcel in) {
            return new Email(in);
        }

        @Override
        public Email[] newArray(int size) {
            return new Email[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeValue(optedInEReceipt);
        dest.writeByte((byte) (optedInPromotions ? 1 : 0));
        dest.writeValue(positionInd);
        dest.writeValue(primary);
    }
}
