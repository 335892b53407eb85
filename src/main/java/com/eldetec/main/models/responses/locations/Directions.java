package com.eldetec.main.models.responses.locations;

// GENERATED-SHELL
public class Directions implements android.os.Parcelable {

    public Directions() {
    }

    @SuppressWarnings("unchecked")
    protected Directions(android.os.Parcel in) {

    }

    public static final android.os.Parcelable.Creator<Directions> CREATOR = new android.os.Parcelable.Creator<Directions>() {
        @Override
        public Directions createFromParcel(android.os.Parcel in) {
            return new Directions(in);
        }

        @Override
        public Directions[] newArray(int size) {
            return new Directions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {

    }
}
