/*
 * Describes a partner account tied to the customer: partner code, the partner's e-mail and first
 * name, and whether the profiles are linked. Gson fills it from JSON, and it is parceled in field
 * order: e-mail, first name, the linked flag as one byte, then partner code.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class PartnerInfo implements Parcelable {

    public PartnerInfo() {
    }

    @SerializedName("email")
    private String email;

    @SerializedName("firstName")
    private String firstName;

    /**
     * Primitive, so a missing key reads as false and there is no null case.
     */
    @SerializedName("linkedProfile")
    private boolean linkedProfile;

    @SerializedName("partnerCode")
    private String partnerCode;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public boolean isLinkedProfile() {
        return linkedProfile;
    }

    public void setLinkedProfile(boolean linkedProfile) {
        this.linkedProfile = linkedProfile;
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    @SuppressWarnings("unchecked")
    protected PartnerInfo(Parcel in) {
        email = in.readString();
        firstName = in.readString();
        // Any nonzero byte means linked; writeToParcel only writes 1 or 0.
        linkedProfile = in.readByte() != 0;
        partnerCode = in.readString();
    }

    public static final Parcelable.Creator<PartnerInfo> CREATOR = new Parcelable.Creator<PartnerInfo>() {
        @Override
        public PartnerInfo createFromParcel(Parcel in) {
            return new PartnerInfo(in);
        }

        @Override
        public PartnerInfo[] newArray(int size) {
            return new PartnerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeByte((byte) (linkedProfile ? 1 : 0));
        dest.writeString(partnerCode);
    }
}
