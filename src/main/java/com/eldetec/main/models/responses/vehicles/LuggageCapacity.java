package com.eldetec.main.models.responses.vehicles;

// GENERATED-SHELL
public class LuggageCapacity implements android.os.Parcelable {

    public LuggageCapacity() {
    }

    @com.google.gson.annotations.SerializedName("largeSuitcase")
    private java.lang.String largeSuitcase;

    public java.lang.String getLargeSuitcase() {
        return largeSuitcase;
    }

    public void setLargeSuitcase(java.lang.String largeSuitcase) {
        this.largeSuitcase = largeSuitcase;
    }

    @SuppressWarnings("unchecked")
    protected LuggageCapacity(android.os.Parcel in) {
        largeSuitcase = in.readString();
    }

    public static final android.os.Parcelable.Creator<LuggageCapacity> CREATOR = new android.os.Parcelable.Creator<LuggageCapacity>() {
        @Override
        public LuggageCapacity createFromParcel(android.os.Parcel in) {
            return new LuggageCapacity(in);
        }

        @Override
        public LuggageCapacity[] newArray(int size) {
            return new LuggageCapacity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(largeSuitcase);
    }
}
