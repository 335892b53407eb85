/*
 * Holds the status part of an API answer as Gson reads it: whether the call succeeded, the error
 * code, type and message when it did not, and session and device identifiers. It is a plain holder
 * with no logic, and it is neither Parcelable nor Serializable.
 */
package com.eldetec.main.models.responses;

import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class ResponseInfo {

    @SerializedName("authTokenId")
    private String authTokenId;

    /**
     * Boxed Integer, so a missing key stays null instead of becoming 0; unboxing it without a null
     * check throws NullPointerException.
     */
    @SerializedName("errorCode")
    private Integer errorCode;

    @SerializedName("errorMessage")
    private String errorMessage;

    @SerializedName("errorType")
    private String errorType;

    @SerializedName("serviceName")
    private String serviceName;

    @SerializedName("sessionId")
    private String sessionId;

    /**
     * Boxed Boolean with three states: true, false, or null when the key is absent. A check such
     * as Boolean.TRUE.equals(getSuccess()) treats null as not successful and does not throw.
     */
    @SerializedName("success")
    private Boolean success;

    @SerializedName("touchId")
    private String touchId;

    @SerializedName("trustedDeviceId")
    private String trustedDeviceId;

    @SerializedName("userState")
    private String userState;

    public String getAuthTokenId() {
        return authTokenId;
    }

    public void setAuthTokenId(String authTokenId) {
        this.authTokenId = authTokenId;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getTouchId() {
        return touchId;
    }

    public void setTouchId(String touchId) {
        this.touchId = touchId;
    }

    public String getTrustedDeviceId() {
        return trustedDeviceId;
    }

    public void setTrustedDeviceId(String trustedDeviceId) {
        this.trustedDeviceId = trustedDeviceId;
    }

    public String getUserState() {
        return userState;
    }

    public void setUserState(String userState) {
        this.userState = userState;
    }
}
