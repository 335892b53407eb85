package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class PickUpLocationBasicDetails implements android.os.Parcelable {

    public PickUpLocationBasicDetails() {
    }

    @com.google.gson.annotations.SerializedName("onLocation")
    private boolean onLocation;

    public boolean isOnLocation() {
        return onLocation;
    }

    public void setOnLocation(boolean onLocation) {
        this.onLocation = onLocation;
    }

    @SuppressWarnings("unchecked")
    protected PickUpLocationBasicDetails(android.os.Parcel in) {
        onLocation = in.readByte() != 0;
    }

    public static final android.os.Parcelable.Creator<PickUpLocationBasicDetails> CREATOR = new android.os.Parcelable.Creator<PickUpLocationBasicDetails>() {
        @Override
        public PickUpLocationBasicDetails createFromParcel(android.os.Parcel in) {
            return new PickUpLocationBasicDetails(in);
        }

        @Override
        public PickUpLocationBasicDetails[] newArray(int size) {
            return new PickUpLocationBasicDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeByte((byte) (onLocation ? 1 : 0));
    }
}
