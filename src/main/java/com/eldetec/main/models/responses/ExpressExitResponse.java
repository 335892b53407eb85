/*
 * Response subclass that holds two string values read from the JSON keys "qrcodeRead" and
 * "timefactor". Its parcel form is just those two strings, written and read in the same order.
 * Only the fields declared here go into the parcel.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

public class ExpressExitResponse extends Response implements Parcelable {

    @SerializedName("qrcodeRead")
    private String qrcodeRead;

    @SerializedName("timefactor")
    private String timeFactor;

    /**
     * Reads qrcodeRead and then timeFactor, which matches the order of the writes in
     * writeToParcel.
     */
    protected ExpressExitResponse(Parcel in) {
        qrcodeRead = in.readString();
        timeFactor = in.readString();
    }

    public static final Creator<ExpressExitResponse> CREATOR = new Creator<ExpressExitResponse>() {
        @Override
        public ExpressExitResponse createFromParcel(Parcel in) {
            return new ExpressExitResponse(in);
        }

        @Override
        public ExpressExitResponse[] newArray(int size) {
            return new ExpressExitResponse[size];
        }
    };

    public String getQrcodeRead() {
        return qrcodeRead;
    }

    public String getTimeFactor() {
        return timeFactor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qrcodeRead);
        dest.writeString(timeFactor);
    }
}
