package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class PasswordResetDetails implements android.os.Parcelable {

    public PasswordResetDetails() {
    }

    @com.google.gson.annotations.SerializedName("oldPassword")
    private java.lang.String oldPassword;

    @com.google.gson.annotations.SerializedName("password")
    private java.lang.String password;

    public java.lang.String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(java.lang.String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public java.lang.String getPassword() {
        return password;
    }

    public void setPassword(java.lang.String password) {
        this.password = password;
    }

    @SuppressWarnings("unchecked")
    protected PasswordResetDetails(android.os.Parcel in) {
        oldPassword = in.readString();
        password = in.readString();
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
        dest.writeString(oldPassword);
        dest.writeString(password);
    }
}
