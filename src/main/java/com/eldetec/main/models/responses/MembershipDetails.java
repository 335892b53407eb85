/*
 * Holds a loyalty member's account state: membership id and masked id, tier, user name and
 * password, activation, trust and preferred flags, consent and self-service statuses, and profile
 * completion. Gson fills it from JSON, and it also flattens into an Android Parcel. writeToParcel
 * and the Parcel constructor walk all thirteen fields in one fixed order, using
 * writeValue/readValue for the nullable Boolean fields, a single byte for the primitive credit
 * card flag and writeString for text. Adding a field means adding it at the same position on both
 * sides.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class MembershipDetails implements Parcelable {

    public MembershipDetails() {
    }

    @SerializedName("activationStatus")
    private Boolean activationStatus;

    /**
     * Primitive, so a missing JSON key yields false; the other flags are boxed and yield null.
     */
    @SerializedName("creditCardEditAllowed")
    private boolean creditCardEditAllowed;

    @SerializedName("expressConsentTermsStatus")
    private String expressConsentTermsStatus;

    @SerializedName("maskedMembershipId")
    private String maskedMembershipId;

    @SerializedName("membershipId")
    private String membershipId;

    @SerializedName("membershipTier")
    private String membershipTier;

    /**
     * This value is kept in the object as given and is written to the Parcel as plain text along
     * with the rest.
     */
    @SerializedName("password")
    private String password;

    @SerializedName("passwordGracePeriod")
    private Boolean passwordGracePeriod;

    @SerializedName("preferredMember")
    private Boolean preferredMember;

    /**
     * Kept as the string from JSON; any percentage or number inside it is not parsed here.
     */
    @SerializedName("profileCompletion")
    private String profileCompletion;

    @SerializedName("profileTrusted")
    private Boolean profileTrusted;

    @SerializedName("selfServiceStatus")
    private String selfServiceStatus;

    @SerializedName("userName")
    private String userName;

    public Boolean getActivationStatus() {
        return activationStatus;
    }

    public void setActivationStatus(Boolean activationStatus) {
        this.activationStatus = activationStatus;
    }

    /**
     * Returns false, never null, even when the response had no such key.
     */
    public boolean getCreditCardEditAllowed() {
        return creditCardEditAllowed;
    }

    public void setCreditCardEditAllowed(boolean creditCardEditAllowed) {
        this.creditCardEditAllowed = creditCardEditAllowed;
    }

    public String getExpressConsentTermsStatus() {
        return expressConsentTermsStatus;
    }

    public void setExpressConsentTermsStatus(String expressConsentTermsStatus) {
        this.expressConsentTermsStatus = expressConsentTermsStatus;
    }

    public String getMaskedMembershipId() {
        return maskedMembershipId;
    }

    public void setMaskedMembershipId(String maskedMembershipId) {
        this.maskedMembershipId = maskedMembershipId;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public String getMembershipTier() {
        return membershipTier;
    }

    public void setMembershipTier(String membershipTier) {
        this.membershipTier = membershipTier;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Like the other Boolean getters here it may return null; unboxing without a check throws
     * NullPointerException.
     */
    public Boolean getPasswordGracePeriod() {
        return passwordGracePeriod;
    }

    public void setPasswordGracePeriod(Boolean passwordGracePeriod) {
        this.passwordGracePeriod = passwordGracePeriod;
    }

    public Boolean getPreferredMember() {
        return preferredMember;
    }

    public void setPreferredMember(Boolean preferredMember) {
        this.preferredMember = preferredMember;
    }

    public String getProfileCompletion() {
        return profileCompletion;
    }

    public void setProfileCompletion(String profileCompletion) {
        this.profileCompletion = profileCompletion;
    }

    public Boolean getProfileTrusted() {
        return profileTrusted;
    }

    public void setProfileTrusted(Boolean profileTrusted) {
        this.profileTrusted = profileTrusted;
    }

    public String getSelfServiceStatus() {
        return selfServiceStatus;
    }

    public void setSelfServiceStatus(String selfServiceStatus) {
        this.selfServiceStatus = selfServiceStatus;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @SuppressWarnings("unchecked")
    protected MembershipDetails(Parcel in) {
        activationStatus = (Boolean) in.readValue(MembershipDetails.class.getClassLoader());
        // writeToParcel stores 1 or 0, so any nonzero byte is true.
        creditCardEditAllowed = in.readByte() != 0;
        expressConsentTermsStatus = in.readString();
        maskedMembershipId = in.readString();
        membershipId = in.readString();
        membershipTier = in.readString();
        password = in.readString();
        passwordGracePeriod = (Boolean) in.readValue(MembershipDetails.class.getClassLoader());
        preferredMember = (Boolean) in.readValue(MembershipDetails.class.getClassLoader());
        profileCompletion = in.readString();
        profileTrusted = (Boolean) in.readValue(MembershipDetails.class.getClassLoader());
        selfServiceStatus = in.readString();
        userName = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild objects and arrays.
     */
    public static final Parcelable.Creator<MembershipDetails> CREATOR = new Parcelable.Creator<MembershipDetails>() {
        @Override
        public MembershipDetails createFromParcel(Parcel in) {
            return new MembershipDetails(in);
        }

        @Override
        public MembershipDetails[] newArray(int size) {
            return new MembershipDetails[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: the flattened form carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(activationStatus);
        dest.writeByte((byte) (creditCardEditAllowed ? 1 : 0));
        dest.writeString(expressConsentTermsStatus);
        dest.writeString(maskedMembershipId);
        dest.writeString(membershipId);
        dest.writeString(membershipTier);
        dest.writeString(password);
        dest.writeValue(passwordGracePeriod);
        dest.writeValue(preferredMember);
        dest.writeString(profileCompletion);
        dest.writeValue(profileTrusted);
        dest.writeString(selfServiceStatus);
        dest.writeString(userName);
    }
}
