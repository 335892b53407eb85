/*
 * Carries one user's profile and sign-in settings, mapped by Gson from JSON keys that match the
 * field names, and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor work as a pair: they write and read the thirteen fields in one fixed order. CREATOR
 * hands that constructor to the framework when a parcel is turned back into an object. Three flags
 * are boxed Booleans and may be null, while emailAsUsername is a primitive that defaults to false.
 */
package com.eldetec.main.views.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** Data the screens keep and hand on. */
public class UserData implements Parcelable {

    public UserData() {
    }

    @SerializedName("biometricTokenId")
    private String biometricTokenId;

    @SerializedName("creditCardNumber")
    private String creditCardNumber;

    @SerializedName("driverLicenseNumber")
    private String driverLicenseNumber;

    @SerializedName("emailAddress")
    private String emailAddress;

    /**
     * A primitive, so a missing JSON key leaves it false and it can never be null.
     */
    @SerializedName("emailAsUsername")
    private boolean emailAsUsername;

    /**
     * Boxed, so it stays null when the JSON has no value; a caller that unboxes it must check for
     * null first.
     */
    @SerializedName("firstTimeLogin")
    private Boolean firstTimeLogin;

    @SerializedName("keepMeLoggedIn")
    private Boolean keepMeLoggedIn;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("membershipId")
    private String membershipId;

    @SerializedName("password")
    private String password;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("touchIdEnabled")
    private Boolean touchIdEnabled;

    @SerializedName("userId")
    private String userId;

    public String getBiometricTokenId() {
        return biometricTokenId;
    }

    public void setBiometricTokenId(String biometricTokenId) {
        this.biometricTokenId = biometricTokenId;
    }

    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public String getDriverLicenseNumber() {
        return driverLicenseNumber;
    }

    public void setDriverLicenseNumber(String driverLicenseNumber) {
        this.driverLicenseNumber = driverLicenseNumber;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public boolean getEmailAsUsername() {
        return emailAsUsername;
    }

    public void setEmailAsUsername(boolean emailAsUsername) {
        this.emailAsUsername = emailAsUsername;
    }

    public Boolean getFirstTimeLogin() {
        return firstTimeLogin;
    }

    public void setFirstTimeLogin(Boolean firstTimeLogin) {
        this.firstTimeLogin = firstTimeLogin;
    }

    public Boolean getKeepMeLoggedIn() {
        return keepMeLoggedIn;
    }

    public void setKeepMeLoggedIn(Boolean keepMeLoggedIn) {
        this.keepMeLoggedIn = keepMeLoggedIn;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Boolean getTouchIdEnabled() {
        return touchIdEnabled;
    }

    public void setTouchIdEnabled(Boolean touchIdEnabled) {
        this.touchIdEnabled = touchIdEnabled;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A Parcel stores values
     * without names, so adding, removing or moving a field on only one side shifts every later
     * read onto the wrong field.
     */
    @SuppressWarnings("unchecked")
    protected UserData(Parcel in) {
        biometricTokenId = in.readString();
        creditCardNumber = in.readString();
        driverLicenseNumber = in.readString();
        emailAddress = in.readString();
        // The flag arrives as one byte, 1 for true and 0 for false; any nonzero byte reads as
        // true.
        emailAsUsername = in.readByte() != 0;
        // readValue pairs with writeValue and gives back null when null was written, which keeps
        // an unknown value apart from false.
        firstTimeLogin = (Boolean) in.readValue(UserData.class.getClassLoader());
        keepMeLoggedIn = (Boolean) in.readValue(UserData.class.getClassLoader());
        lastName = in.readString();
        membershipId = in.readString();
        password = in.readString();
        phoneNumber = in.readString();
        touchIdEnabled = (Boolean) in.readValue(UserData.class.getClassLoader());
        userId = in.readString();
    }

    /**
     * The framework calls createFromParcel to rebuild one object and newArray when it unparcels
     * arrays. Parcelable needs this field to be public, static and named CREATOR.
     */
    public static final Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same thirteen fields in the constructor's read order; flags is not used because
     * no field is itself a Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(biometricTokenId);
        dest.writeString(creditCardNumber);
        dest.writeString(driverLicenseNumber);
        dest.writeString(emailAddress);
        // A primitive boolean has no null, so a single byte holds it.
        dest.writeByte((byte) (emailAsUsername ? 1 : 0));
        // writeValue records the type along with the value, so a null Boolean comes back as null.
        dest.writeValue(firstTimeLogin);
        dest.writeValue(keepMeLoggedIn);
        dest.writeString(lastName);
        dest.writeString(membershipId);
        dest.writeString(password);
        dest.writeString(phoneNumber);
        dest.writeValue(touchIdEnabled);
        dest.writeString(userId);
    }
}
