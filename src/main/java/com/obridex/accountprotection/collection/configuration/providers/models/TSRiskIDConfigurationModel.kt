/*
 * Holds one full SDK configuration: on/off and logger flags, a public key model, timing and buffer
 * limits, several ignore lists, action names, root-detection settings and optional request limits.
 * equals and hashCode walk the fields in declaration order. The two nested models are compared and
 * hashed through their own overrides, so changes to those classes change how whole configurations
 * match.
 */
package com.obridex.accountprotection.collection.configuration.providers.models

/**
 * maxParallelRequests is the only parameter with a default, but the parameters after it have none,
 * so a caller that leaves it out must pass the later ones by name; connectionTimeout and
 * requestRetryCount are nullable but must still be supplied.
 */
class TSRiskIDConfigurationModel(
    val sdkEnabled: Boolean,
    val publicKeyObj: TSRiskPublicKeyModel,
    val timeStamp: Long,
    val sdkDeviceDataCollectionIgnoreList: List<String>,
    val deviceEventDataCollectionIgnoreList: List<String>,
    val endpointIgnoreList: List<String>,
    val bufferInterval: Long,
    val bufferSize: Int,
    val actions: List<String>,
    val isLoggerEnabled: Boolean,
    val rootDetectionSettings: RootDetectionSettingsModel,
    val staticDataInterval: Long,
    val maxParallelRequests: Int? = null,
    val viewsIgnoreList: List<String>,
    val connectionTimeout: Long?,
    val requestRetryCount: Int?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TSRiskIDConfigurationModel) return false

        if (this.sdkEnabled != other.sdkEnabled) return false
        // Delegates to TSRiskPublicKeyModel.equals, which returns false instead of throwing if its
        // list comparison fails.
        if (this.publicKeyObj != other.publicKeyObj) return false
        if (this.timeStamp != other.timeStamp) return false
        // Plain lists use standard List equality: the same size and equal elements at each
        // position.
        if (this.sdkDeviceDataCollectionIgnoreList != other.sdkDeviceDataCollectionIgnoreList) return false
        if (this.deviceEventDataCollectionIgnoreList != other.deviceEventDataCollectionIgnoreList) return false
        if (this.endpointIgnoreList != other.endpointIgnoreList) return false
        if (this.bufferInterval != other.bufferInterval) return false
        if (this.bufferSize != other.bufferSize) return false
        if (this.actions != other.actions) return false
        if (this.isLoggerEnabled != other.isLoggerEnabled) return false
        if (this.rootDetectionSettings != other.rootDetectionSettings) return false
        if (this.staticDataInterval != other.staticDataInterval) return false
        // Nullable fields compare equal when both are null, and null against a value is unequal.
        if (this.maxParallelRequests != other.maxParallelRequests)  return false
        if (this.viewsIgnoreList != other.viewsIgnoreList)  return false
        if (this.connectionTimeout != other.connectionTimeout)  return false
        if (this.requestRetryCount != other.requestRetryCount)  return false

        return true
    }

    override fun hashCode(): Int {
        // Booleans contribute 1 for true and 0 for false.
        var result = if (sdkEnabled) 1 else 0
        result = 31 * result + publicKeyObj.hashCode()
        // A Long's hash combines its high and low 32 bits with xor, so a timeStamp of 1 and a
        // timeStamp of 2^32 both contribute 1.
        result = 31 * result + timeStamp.hashCode()
        result = 31 * result + sdkDeviceDataCollectionIgnoreList.hashCode()
        result = 31 * result + deviceEventDataCollectionIgnoreList.hashCode()
        result = 31 * result + endpointIgnoreList.hashCode()
        result = 31 * result + bufferInterval.hashCode()
        result = 31 * result + bufferSize.hashCode()
        result = 31 * result + actions.hashCode()
        result = 31 * result + (if (isLoggerEnabled) 1 else 0)
        result = 31 * result + rootDetectionSettings.hashCode()
        result = 31 * result + staticDataInterval.hashCode()
        // Null optional fields contribute 0, so a missing maxParallelRequests and one set to 0
        // hash alike but still differ under equals.
        result = 31 * result + (maxParallelRequests?.hashCode() ?: 0)
        result = 31 * result + viewsIgnoreList.hashCode()
        result = 31 * result + (connectionTimeout?.hashCode() ?: 0)
        result = 31 * result + (requestRetryCount?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        return "TSRiskIDConfigurationModel(sdkEnabled=" + sdkEnabled + ", publicKeyObj=" + publicKeyObj + ", timeStamp=" +
                timeStamp + ", sdkDeviceDataCollectionIgnoreList=" + sdkDeviceDataCollectionIgnoreList +
                ", deviceEventDataCollectionIgnoreList=" + deviceEventDataCollectionIgnoreList +
                ", endpointIgnoreList=" + endpointIgnoreList + ", bufferInterval=" + bufferInterval + ", bufferSize=" +
                bufferSize + ", actions=" + actions + ", isLoggerEnabled=" + isLoggerEnabled +
                ", rootDetectionSettings=" + rootDetectionSettings + ", staticDataInterval=" + staticDataInterval +
                ", maxParallelRequests=" + maxParallelRequests + ", viewsIgnoreList=" + viewsIgnoreList +
                ", connectionTimeout=" + connectionTimeout + ", requestRetryCount=" + requestRetryCount + ")"
    }
}
