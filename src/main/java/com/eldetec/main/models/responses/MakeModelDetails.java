/*
 * Describes one vehicle make and model choice with its car class: codes and descriptions for
 * class, make and make-model, plus a position index and a primary flag. Gson fills it from JSON
 * and it travels between Android components as a Parcel. The five strings are written first with
 * writeString, then the two nullable boxed values with writeValue, and the Parcel constructor
 * reads them back in that same order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class MakeModelDetails implements Parcelable {

    public MakeModelDetails() {
    }

    @SerializedName("carClassCode")
    private String carClassCode;

    @SerializedName("carClassDescription")
    private String carClassDescription;

    @SerializedName("makeCode")
    private String makeCode;

    @SerializedName("makeModelCode")
    private String makeModelCode;

    @SerializedName("makeModelDescription")
    private String makeModelDescription;

    /**
     * Boxed so a missing key stays null instead of becoming 0.
     */
    @SerializedName("positionInd")
    private Integer positionInd;

    /**
     * Null when absent; isPrimary returns the Boolean as is, so callers using it in a condition
     * must handle null.
     */
    @SerializedName("primary")
    private Boolean primary;

    public String getCarClassCode() {
        return carClassCode;
    }

    public void setCarClassCode(String carClassCode) {
        this.carClassCode = carClassCode;
    }

    public String getCarClassDescription() {
        return carClassDescription;
    }

    public void setCarClassDescription(String carClassDescription) {
        this.carClassDescription = carClassDescription;
    }

    public String getMakeCode() {
        return makeCode;
    }

    public void setMakeCode(String makeCode) {
        this.makeCode = makeCode;
    }

    public String getMakeModelCode() {
        return makeModelCode;
    }

    public void setMakeModelCode(String makeModelCode) {
        this.makeModelCode = makeModelCode;
    }

    public String getMakeModelDescription() {
        return makeModelDescription;
    }

    public void setMakeModelDescription(String makeModelDescription) {
        this.makeModelDescription = makeModelDescription;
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
    protected MakeModelDetails(Parcel in) {
        carClassCode = in.readString();
        carClassDescription = in.readString();
        makeCode = in.readString();
        makeModelCode = in.readString();
        makeModelDescription = in.readString();
        // readValue returns the boxed Integer, or null, exactly as writeValue stored it.
        positionInd = (Integer) in.readValue(MakeModelDetails.class.getClassLoader());
        primary = (Boolean) in.readValue(MakeModelDetails.class.getClassLoader());
    }

    /**
     * Android finds this field by its name CREATOR to recreate instances and typed arrays.
     */
    public static final Parcelable.Creator<MakeModelDetails> CREATOR = new Parcelable.Creator<MakeModelDetails>() {
        @Override
        public MakeModelDetails createFromParcel(Parcel in) {
            return new MakeModelDetails(in);
        }

        @Override
        public MakeModelDetails[] newArray(int size) {
            return new MakeModelDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carClassCode);
        dest.writeString(carClassDescription);
        dest.writeString(makeCode);
        dest.writeString(makeModelCode);
        dest.writeString(makeModelDescription);
        dest.writeValue(positionInd);
        dest.writeValue(primary);
    }
}
