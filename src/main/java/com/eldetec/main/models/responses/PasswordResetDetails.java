/*
 * Holds an old password and a new one as two strings. Gson fills the fields by the JSON keys in
 * the annotations. writeToParcel and the Parcel constructor copy the pair into and out of a Parcel
 * in one fixed order, so the object can ride in an Intent or Bundle.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class PasswordResetDetails implements Parcelable {

    public PasswordResetDetails() {
    }

    @SerializedName("oldPassword")
    private String oldPassword;

    @SerializedName("password")
    private String password;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Reads oldPassword and then password, the same order writeToParcel writes them. A null field
     * comes back as null, because writeString and readString both keep null.
     */
    @SuppressWarnings("unchecked")
    protected PasswordResetDetails(Parcel in) {
        oldPassword = in.readString();
        password = in.readString();
    }

    public static final Parcelable.Creator<PasswordResetDetails> CREATOR = new Parcelable.Creator<PasswordResetDetails>() {
        @Override
        public PasswordResetDetails createFromParcel(Parcel in) {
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(oldPassword);
        dest.writeString(password);
    }
}
