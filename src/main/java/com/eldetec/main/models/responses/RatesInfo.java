/*
 * Carries the per-period rental rates and mileage details as strings, which Gson maps from JSON
 * and which are parcelled for passing between components. writeToParcel and the protected
 * constructor handle the seven fields in the same order, from hourly through mileageUnits.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RatesInfo implements Parcelable {

    @SerializedName("hourly")
    private String hourly;

    @SerializedName("daily")
    private String daily;

    @SerializedName("weekly")
    private String weekly;

    @SerializedName("mileageCharges")
    private String mileageCharges;

    @SerializedName("additionalDailyRate")
    private String additionalDailyRate;

    @SerializedName("monthly")
    private String monthly;

    @SerializedName("mileageUnits")
    private String mileageUnits;

    public String getHourly() {
        return hourly;
    }

    public String getDaily() {
        return daily;
    }

    public String getWeekly() {
        return weekly;
    }

    public String getMileageCharges() {
        return mileageCharges;
    }

    public String getAdditionalDailyRate() {
        return additionalDailyRate;
    }

    public String getMonthly() {
        return monthly;
    }

    public String getMileageUnits() {
        return mileageUnits;
    }

    /**
     * Static creator that Android uses to rebuild RatesInfo from a parcel.
     */
    public static final Creator<RatesInfo> CREATOR = new Creator<RatesInfo>() {
        @Override
        public RatesInfo createFromParcel(Parcel in) {
            return new RatesInfo(in);
        }

        @Override
        public RatesInfo[] newArray(int size) {
            return new RatesInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout; the protected constructor must read the fields back in
        // this same sequence.
        dest.writeString(hourly);
        dest.writeString(daily);
        dest.writeString(weekly);
        dest.writeString(mileageCharges);
        dest.writeString(additionalDailyRate);
        dest.writeString(monthly);
        dest.writeString(mileageUnits);
    }

    /**
     * No-argument constructor for instances built by hand or by Gson.
     */
    public RatesInfo() {
    }

    /**
     * Reads the seven strings in write order. If a write were inserted without a matching read,
     * each later value would shift by one; for example, daily would receive weekly's text.
     */
    protected RatesInfo(Parcel in) {
        hourly = in.readString();
        daily = in.readString();
        weekly = in.readString();
        mileageCharges = in.readString();
        additionalDailyRate = in.readString();
        monthly = in.readString();
        mileageUnits = in.readString();
    }
}
