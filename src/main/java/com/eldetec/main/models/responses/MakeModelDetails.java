package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class MakeModelDetails implements android.os.Parcelable {

    public MakeModelDetails() {
    }

    @com.google.gson.annotations.SerializedName("carClassCode")
    private java.lang.String carClassCode;

    @com.google.gson.annotations.SerializedName("carClassDescription")
    private java.lang.String carClassDescription;

    @com.google.gson.annotations.SerializedName("makeCode")
    private java.lang.String makeCode;

    @com.google.gson.annotations.SerializedName("makeModelCode")
    private java.lang.String makeModelCode;

    @com.google.gson.annotations.SerializedName("makeModelDescription")
    private java.lang.String makeModelDescription;

    @com.google.gson.annotations.SerializedName("positionInd")
    private java.lang.Integer positionInd;

    @com.google.gson.annotations.SerializedName("primary")
    private java.lang.Boolean primary;

    public java.lang.String getCarClassCode() {
        return carClassCode;
    }

    public void setCarClassCode(java.lang.String carClassCode) {
        this.carClassCode = carClassCode;
    }

    public java.lang.String getCarClassDescription() {
        return carClassDescription;
    }

    public void setCarClassDescription(java.lang.String carClassDescription) {
        this.carClassDescription = carClassDescription;
    }

    public java.lang.String getMakeCode() {
        return makeCode;
    }

    public void setMakeCode(java.lang.String makeCode) {
        this.makeCode = makeCode;
    }

    public java.lang.String getMakeModelCode() {
        return makeModelCode;
    }

    public void setMakeModelCode(java.lang.String makeModelCode) {
        this.makeModelCode = makeModelCode;
    }

    public java.lang.String getMakeModelDescription() {
        return makeModelDescription;
    }

    public void setMakeModelDescription(java.lang.String makeModelDescription) {
        this.makeModelDescription = makeModelDescription;
    }

    public java.lang.Integer getPositionInd() {
        return positionInd;
    }

    public void setPositionInd(java.lang.Integer positionInd) {
        this.positionInd = positionInd;
    }

    public java.lang.Boolean isPrimary() {
        return primary;
    }

    public void setPrimary(java.lang.Boolean primary) {
        this.primary = primary;
    }

    @SuppressWarnings("unchecked")
    protected MakeModelDetails(android.os.Parcel in) {
        carClassCode = in.readString();
        carClassDescription = in.readString();
        makeCode = in.readString();
        makeModelCode = in.readString();
        makeModelDescription = in.readString();
        positionInd = (java.lang.Integer) in.readValue(MakeModelDetails.class.getClassLoader());
        primary = (java.lang.Boolean) in.readValue(MakeModelDetails.class.getClassLoader());
    }

    public static final android.os.Parcelable.Creator<MakeModelDetails> CREATOR = new android.os.Parcelable.Creator<MakeModelDetails>() {
        @Override
        public MakeModelDetails createFromParcel(android.os.Parcel in) {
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
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(carClassCode);
        dest.writeString(carClassDescription);
        dest.writeString(makeCode);
        dest.writeString(makeModelCode);
        dest.writeString(makeModelDescription);
        dest.writeValue(positionInd);
        dest.writeValue(primary);
    }
}
