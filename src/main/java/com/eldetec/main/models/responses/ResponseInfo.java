package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class ResponseInfo {

    @com.google.gson.annotations.SerializedName("authTokenId")
    private java.lang.String authTokenId;

    @com.google.gson.annotations.SerializedName("errorCode")
    private java.lang.Integer errorCode;

    @com.google.gson.annotations.SerializedName("errorMessage")
    private java.lang.String errorMessage;

    @com.google.gson.annotations.SerializedName("errorType")
    private java.lang.String errorType;

    @com.google.gson.annotations.SerializedName("serviceName")
    private java.lang.String serviceName;

    @com.google.gson.annotations.SerializedName("sessionId")
    private java.lang.String sessionId;

    @com.google.gson.annotations.SerializedName("success")
    private java.lang.Boolean success;

    @com.google.gson.annotations.SerializedName("touchId")
    private java.lang.String touchId;

    @com.google.gson.annotations.SerializedName("trustedDeviceId")
    private java.lang.String trustedDeviceId;

    @com.google.gson.annotations.SerializedName("userState")
    private java.lang.String userState;

    public java.lang.String getAuthTokenId() {
        return authTokenId;
    }

    public void setAuthTokenId(java.lang.String authTokenId) {
        this.authTokenId = authTokenId;
    }

    public java.lang.Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(java.lang.Integer errorCode) {
        this.errorCode = errorCode;
    }

    public java.lang.String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(java.lang.String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public java.lang.String getErrorType() {
        return errorType;
    }

    public void setErrorType(java.lang.String errorType) {
        this.errorType = errorType;
    }

    public java.lang.String getServiceName() {
        return serviceName;
    }

    public void setServiceName(java.lang.String serviceName) {
        this.serviceName = serviceName;
    }

    public java.lang.String getSessionId() {
        return sessionId;
    }

    public void setSessionId(java.lang.String sessionId) {
        this.sessionId = sessionId;
    }

    public java.lang.Boolean getSuccess() {
        return success;
    }

    public void setSuccess(java.lang.Boolean success) {
        this.success = success;
    }

    public java.lang.String getTouchId() {
        return touchId;
    }

    public void setTouchId(java.lang.String touchId) {
        this.touchId = touchId;
    }

    public java.lang.String getTrustedDeviceId() {
        return trustedDeviceId;
    }

    public void setTrustedDeviceId(java.lang.String trustedDeviceId) {
        this.trustedDeviceId = trustedDeviceId;
    }

    public java.lang.String getUserState() {
        return userState;
    }

    public void setUserState(java.lang.String userState) {
        this.userState = userState;
    }
}
