/*
 * Describes one phone entry of a profile: the number, a value string, a token, an SMS opt-in flag,
 * a position index and a primary flag. Gson fills it by JSON key. writeToParcel and the Parcel
 * constructor move the six fields through a Parcel in one shared order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class PhoneNumber implements Parcelable {

    public PhoneNumber() {
    }

    /**
     * A primitive boolean, so absent JSON gives false. The boxed positionInd and primary below
     * stay null instead, which lets callers tell "not sent" from 0 or false.
     */
    @SerializedName("optedInSMS")
    private boolean optedInSMS;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("positionInd")
    private Integer positionInd;

    @SerializedName("primary")
    private Boolean primary;

    @SerializedName("token")
    private String token;

    @SerializedName("value")
    private String value;

    public boolean getOptedInSMS() {
        return optedInSMS;
    }

    public void setOptedInSMS(boolean optedInSMS) {
        this.optedInSMS = optedInSMS;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Integer getPositionInd() {
        return positionInd;
    }

    public void setPositionInd(Integer positionInd) {
        this.positionInd = positionInd;
    }

    /**
     * Returns the boxed value. Unboxing it in an if without a null check throws
     * NullPointerException when the API left the key out.
     */
    public Boolean isPrimary() {
        return primary;
    }

    public void setPrimary(Boolean primary) {
        this.primary = primary;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Reads the flag byte, phoneNumber, the boxed positionInd and primary, then token and value,
     * matching writeToParcel's order. The boxed fields go through readValue because it keeps null,
     * which readInt or readByte could not.
     */
    @SuppressWarnings("unchecked")
    protected PhoneNumber(Parcel in) {
        optedInSMS = in.readByte() != 0;
        phoneNumber = in.readString();
        positionInd = (Integer) in.readValue(PhoneNumber.class.getClassLoader());
        primary = (Boolean) in.readValue(PhoneNumber.class.getClassLoader());
        token = in.readString();
        value = in.readString();
    }

    public static final Parcelable.Creator<PhoneNumber> CREATOR = new Parcelable.Creator<PhoneNumber>() {
        @Override
        public PhoneNumber createFromParcel(Parcel in) {
            return new PhoneNumber(in);
        }

        @Override
        public PhoneNumber[] newArray(int size) {
            return new PhoneNumber[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (optedInSMS ? 1 : 0));
        dest.writeString(phoneNumber);
        dest.writeValue(positionInd);
        dest.writeValue(primary);
        dest.writeString(token);
        dest.writeString(value);
    }
}
