/*
 * Wraps an AuthDetails under the JSON key authDetails as a Request subclass. It is built either
 * with the no-argument constructor followed by setAuthDetails, or with the UserData constructor,
 * which copies the sign-in fields across.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.eldetec.main.views.models.UserData;
import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class AuthenticationRequest extends Request {

    /**
     * Leaves authDetails null until setAuthDetails is called.
     */
    public AuthenticationRequest() {
    }

    @SerializedName("authDetails")
    private AuthDetails authDetails;

    public AuthDetails getAuthDetails() {
        return authDetails;
    }

    public void setAuthDetails(AuthDetails authDetails) {
        this.authDetails = authDetails;
    }

    /** The sign-in details of the user (user name or member number, password, device flags). */
    public AuthenticationRequest(UserData userData, int loginType) {
        // Each value is copied straight from UserData with no checks, so nulls pass through
        // unchanged. getUserId feeds the userName key, and loginType comes from the constructor
        // argument rather than from the user data.
        authDetails = new AuthDetails();
        authDetails.setUserName(userData.getUserId());
        authDetails.setPassword(userData.getPassword());
        authDetails.setMembershipId(userData.getMembershipId());
        authDetails.setLastName(userData.getLastName());
        authDetails.setDriverLicenseNumber(userData.getDriverLicenseNumber());
        authDetails.setCreditCardNumber(userData.getCreditCardNumber());
        authDetails.setPhoneNumber(userData.getPhoneNumber());
        authDetails.setEmailAddress(userData.getEmailAddress());
        authDetails.setBiometricTokenId(userData.getBiometricTokenId());
        authDetails.setFirstTimeLogin(userData.getFirstTimeLogin());
        authDetails.setKeepMeLoggedIn(userData.getKeepMeLoggedIn());
        authDetails.setTouchIdEnabled(userData.getTouchIdEnabled());
        authDetails.setLoginType(loginType);
    }
}
