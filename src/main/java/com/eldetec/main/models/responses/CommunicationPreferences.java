/*
 * Holds a customer's four opt-in choices (email promotions, e-receipt, push, SMS) from the rental
 * API, and copies them through an Android Parcel for passing between components. Each choice is a
 * nullable Boolean, so "not given" stays apart from false. writeToParcel and the Parcel
 * constructor handle the four values in the same fixed order, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class CommunicationPreferences implements Parcelable {

    public CommunicationPreferences() {
    }

    /**
     * Null means the reply carried no value for this key. Code that unboxes these getters into a
     * boolean throws a NullPointerException in that case.
     */
    @SerializedName("optedInEmailPromotions")
    private Boolean optedInEmailPromotions;

    @SerializedName("optedInEreceipt")
    private Boolean optedInEreceipt;

    @SerializedName("optedInPush")
    private Boolean optedInPush;

    @SerializedName("optedInSMS")
    private Boolean optedInSMS;

    public Boolean getOptedInEmailPromotions() {
        return optedInEmailPromotions;
    }

    public void setOptedInEmailPromotions(Boolean optedInEmailPromotions) {
        this.optedInEmailPromotions = optedInEmailPromotions;
    }

    public Boolean getOptedInEreceipt() {
        return optedInEreceipt;
    }

    public void setOptedInEreceipt(Boolean optedInEreceipt) {
        this.optedInEreceipt = optedInEreceipt;
    }

    public Boolean getOptedInPush() {
        return optedInPush;
    }

    public void setOptedInPush(Boolean optedInPush) {
        this.optedInPush = optedInPush;
    }

    public Boolean getOptedInSMS() {
        return optedInSMS;
    }

    public void setOptedInSMS(Boolean optedInSMS) {
        this.optedInSMS = optedInSMS;
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them; swapping two lines
     * would silently put, say, the push choice into the SMS field.
     */
    @SuppressWarnings("unchecked")
    protected CommunicationPreferences(Parcel in) {
        // readValue keeps null, which readByte-style encoding could not; a written null comes back
        // as null, and true comes back as true.
        optedInEmailPromotions = (Boolean) in.readValue(CommunicationPreferences.class.getClassLoader());
        optedInEreceipt = (Boolean) in.readValue(CommunicationPreferences.class.getClassLoader());
        optedInPush = (Boolean) in.readValue(CommunicationPreferences.class.getClassLoader());
        optedInSMS = (Boolean) in.readValue(CommunicationPreferences.class.getClassLoader());
    }

    public static final Parcelable.Creator<CommunicationPreferences> CREATOR = new Parcelable.Creator<CommunicationPreferences>() {
        @Override
        public CommunicationPreferences createFromParcel(Parcel in) {
            return new CommunicationPreferences(in);
        }

        @Override
        public CommunicationPreferences[] newArray(int size) {
            return new CommunicationPreferences[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue records a type tag before each value, so a null Boolean survives the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(optedInEmailPromotions);
        dest.writeValue(optedInEreceipt);
        dest.writeValue(optedInPush);
        dest.writeValue(optedInSMS);
    }
}
