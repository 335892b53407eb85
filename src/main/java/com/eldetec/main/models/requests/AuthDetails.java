/*
 * Carries the sign-in fields of an authentication request as a flat bean. Each private field maps
 * through @SerializedName to a JSON key of the same spelling, and the getters and setters only
 * read and write those fields. AuthenticationRequest fills one instance from the user's data plus
 * a login type and places it under its authDetails key. The fields here are therefore the keys
 * Gson can emit for sign-in.
 */
package com.eldetec.main.models.requests;

import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class AuthDetails {

    /**
     * The JSON keys come from the annotations, not from the Java names, so a field can be renamed
     * freely but a key string must keep the spelling the server expects.
     */
    @SerializedName("biometricTokenId")
    private String biometricTokenId;

    @SerializedName("creditCardNumber")
    private String creditCardNumber;

    @SerializedName("driverLicenseNumber")
    private String driverLicenseNumber;

    @SerializedName("emailAddress")
    private String emailAddress;

    /**
     * firstTimeLogin, keepMeLoggedIn and touchIdEnabled are Boolean objects rather than booleans,
     * so an unset flag stays null and, with Gson's default settings, is left out of the JSON
     * instead of being sent as false.
     */
    @SerializedName("firstTimeLogin")
    private Boolean firstTimeLogin;

    @SerializedName("keepMeLoggedIn")
    private Boolean keepMeLoggedIn;

    @SerializedName("lastName")
    private String lastName;

    /**
     * loginType is a primitive int, so it is always serialised; when no caller sets it the value
     * is 0. AuthenticationRequest takes it from its own argument, not from the user data.
     */
    @SerializedName("loginType")
    private int loginType;

    @SerializedName("membershipId")
    private String membershipId;

    @SerializedName("password")
    private String password;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("touchIdEnabled")
    private Boolean touchIdEnabled;

    @SerializedName("userName")
    private String userName;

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

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
