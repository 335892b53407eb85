/*
 * Holds a membership id and its Verifier as Gson reads them, and can be passed between Android
 * components as a Parcelable.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class SecurityDetails implements Parcelable {

    public SecurityDetails() {
    }

    @SerializedName("membershipId")
    private String membershipId;

    @SerializedName("verifier")
    private Verifier verifier;

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public Verifier getVerifier() {
        return verifier;
    }

    public void setVerifier(Verifier verifier) {
        this.verifier = verifier;
    }

    /**
     * Reads in the order writeToParcel writes: first the id as a plain string, then the Verifier
     * as a tagged value, which comes back null if null was written.
     */
    @SuppressWarnings("unchecked")
    protected SecurityDetails(Parcel in) {
        membershipId = in.readString();
        verifier = (Verifier) in.readValue(SecurityDetails.class.getClassLoader());
    }

    public static final Parcelable.Creator<SecurityDetails> CREATOR = new Parcelable.Creator<SecurityDetails>() {
        @Override
        public SecurityDetails createFromParcel(Parcel in) {
            return new SecurityDetails(in);
        }

        @Override
        public SecurityDetails[] newArray(int size) {
            return new SecurityDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString also records a null id. The verifier goes through writeValue and Java
     * serialization, so its VerifierOption fields must stay serializable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(membershipId);
        dest.writeValue(verifier);
    }
}
