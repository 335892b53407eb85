/*
 * Holds one terms-of-use string per region (JSON keys us, au, nz, emea, ca_FR). Gson maps these
 * through the annotated fields, and callers read them back with getters. Being Parcelable lets an
 * instance travel in an Android Intent or Bundle.
 */
package com.eldetec.main.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TermsOfUse implements Parcelable {

    @SerializedName("us")
    @Expose
    private String us;

    /**
     * Reads the fields in the exact order writeToParcel writes them: us, au, nz, emea, caFR. A
     * field added to one method must go at the same position in the other.
     */
    protected TermsOfUse(Parcel in) {
        us = in.readString();
        au = in.readString();
        nz = in.readString();
        emea = in.readString();
        caFR = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(us);
        dest.writeString(au);
        dest.writeString(nz);
        dest.writeString(emea);
        dest.writeString(caFR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TermsOfUse> CREATOR = new Creator<TermsOfUse>() {
        @Override
        public TermsOfUse createFromParcel(Parcel in) {
            return new TermsOfUse(in);
        }

        @Override
        public TermsOfUse[] newArray(int size) {
            return new TermsOfUse[size];
        }
    };

    @SerializedName("au")
    @Expose
    private String au;

    @SerializedName("nz")
    @Expose
    private String nz;

    @SerializedName("emea")
    @Expose
    private String emea;

    /**
     * JSON key ca_FR maps to the field caFR.
     */
    @SerializedName("ca_FR")
    @Expose
    private String caFR;

    public String getUs() {
        return us;
    }

    public String getAu() {
        return au;
    }

    public String getNz() {
        return nz;
    }

    public String getEmea() {
        return emea;
    }

    public String getCaFR() {
        return caFR;
    }

}
