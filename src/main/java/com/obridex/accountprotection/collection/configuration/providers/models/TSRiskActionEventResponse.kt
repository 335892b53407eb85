/*
 * Carries a device identifier plus three optional string fields, compared and hashed field by
 * field so that two responses with the same values count as equal.
 */
package com.obridex.accountprotection.collection.configuration.providers.models

class TSRiskActionEventResponse(
    val deviceId: String,
    val actionToken: String?,
    val sessionToken: String?,
    val userId: String?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TSRiskActionEventResponse) return false

        if (this.deviceId != other.deviceId) return false
        if (this.actionToken != other.actionToken) return false
        if (this.sessionToken != other.sessionToken) return false
        if (this.userId != other.userId) return false

        return true
    }

    override fun hashCode(): Int {
        // Null optional fields contribute 0, so with all three null the result is
        // deviceId.hashCode() times 31 cubed, which is 29791.
        var result = deviceId.hashCode()
        result = 31 * result + (actionToken?.hashCode() ?: 0)
        result = 31 * result + (sessionToken?.hashCode() ?: 0)
        result = 31 * result + (userId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TSRiskActionEventResponse(deviceId=" + deviceId + ", actionToken=" + actionToken + ", sessionToken=" +
                sessionToken + ", userId=" + userId + ")"
    }
}
