package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class AuthenticationRequest extends com.eldetec.main.models.Request {

    public AuthenticationRequest() {
    }

    @com.google.gson.annotations.SerializedName("authDetails")
    private com.eldetec.main.models.requests.AuthDetails authDetails;

    public com.eldetec.main.models.requests.AuthDetails getAuthDetails() {
        return authDetails;
    }

    public void setAuthDetails(com.eldetec.main.models.requests.AuthDetails authDetails) {
        this.authDetails = authDetails;
    }

    /** The sign-in details of the user (user name or member number, password, device flags). */
    public AuthenticationRequest(com.eldetec.main.views.models.UserData userData, int loginType) {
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
