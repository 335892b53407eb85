package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class PasswordResetDetails implements android.os.Parcelable {

    public PasswordResetDetails() {
    }

    @SuppressWarnings("unchecked")
    protected PasswordResetDetails(android.os.Parcel in) {

    }

    public static final android.os.Parcelable.Creator<PasswordResetDetails> CREATOR = new android.os.Parcelable.Creator<PasswordResetDetails>() {
        @Override
        public PasswordResetDetails createFromParcel(android.os.Parcel in) {
            return new PasswordResetDetails(in);
        }

        @Override
        public PasswordResetDetails[] newArray(int size) {
            return new PasswordResetDetails[size];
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
