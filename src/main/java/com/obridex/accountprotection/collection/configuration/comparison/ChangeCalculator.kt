/*
 * Compares an old and a new risk configuration model field by field and returns the
 * ConfigurationKey of each field that differs. Scalar fields are compared with !=, and object and
 * list fields are compared through ListUtil.compareObjects and compareLists. A missing old model
 * or any thrown Throwable yields every key, so callers treat the whole configuration as changed.
 * Keys appear in the order the checks run, not in enum order.
 */
package com.obridex.accountprotection.collection.configuration.comparison

import android.content.Context
import com.obridex.accountprotection.collection.configuration.ConfigurationManager.ConfigurationKey
import com.obridex.accountprotection.collection.configuration.providers.models.TSRiskIDConfigurationModel
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.ListUtil
import com.ts.coresdk.TSLog

internal object ChangeCalculator {
    /**
     * Each check appends at most one key, so the result holds no duplicates; for example, if only
     * bufferSize goes from 100 to 200, the result is just [BufferSize].
     */
    fun calculateChanges(
        applicationContext: Context,
        oldConfigurationModel: TSRiskIDConfigurationModel?,
        newConfigurationModel: TSRiskIDConfigurationModel
    ): ArrayList<ConfigurationKey> {
        // The try makes failures in logging or in any comparison return the full key list instead
        // of propagating.
        return try {
            TSLog.d(applicationContext, TSModuleInfoRiskIDImp, "compare between $oldConfigurationModel to $newConfigurationModel")

            val changes = ArrayList<ConfigurationKey>()

            // if not existed before it means all of the models must changed
            if (oldConfigurationModel == null) {
                // This return leaves the try early with every enum value in declaration order; it
                // covers the first configuration seen, when nothing has been stored yet.
                return ConfigurationKey.values().toCollection(ArrayList<ConfigurationKey>())
            }

            // check enabled
            if (oldConfigurationModel.sdkEnabled != newConfigurationModel.sdkEnabled) {
                changes.add(ConfigurationKey.SDKEnabled)
            }

            // check public key
            if (!ListUtil.compareObjects(oldConfigurationModel.publicKeyObj, newConfigurationModel.publicKeyObj)) {
                changes.add(ConfigurationKey.PublicKey)
            }

            // check timestamp
            if (oldConfigurationModel.timeStamp != newConfigurationModel.timeStamp) {
                changes.add(ConfigurationKey.TimeStamp)
            }

            // check event data collection array
            if (!ListUtil.compareLists(
                    oldConfigurationModel.deviceEventDataCollectionIgnoreList,
                    newConfigurationModel.deviceEventDataCollectionIgnoreList
                )
            ) {
                changes.add(ConfigurationKey.DeviceEventDataCollectionIgnoreList)
            }

            // check sdk device collection array
            if (!ListUtil.compareLists(
                    oldConfigurationModel.sdkDeviceDataCollectionIgnoreList,
                    newConfigurationModel.sdkDeviceDataCollectionIgnoreList
                )
            ) {
                changes.add(ConfigurationKey.SdkDeviceDataCollectionIgnoreList)
            }

            // check su paths
            if (!ListUtil.compareLists(oldConfigurationModel.rootDetectionSettings.suPathsList, newConfigurationModel.rootDetectionSettings.suPathsList)) {
                changes.add(ConfigurationKey.SuPathsList)
            }

            // check root detection
            if (!ListUtil.compareObjects(
                    oldConfigurationModel.rootDetectionSettings,
                    newConfigurationModel.rootDetectionSettings
                )
            ) {
                changes.add(ConfigurationKey.RootDetectionSettings)
            }

            // check endpoint ignore list
            if (!ListUtil.compareLists(oldConfigurationModel.endpointIgnoreList, newConfigurationModel.endpointIgnoreList)) {
                changes.add(ConfigurationKey.EndpointIgnoreList)
            }

            // check buffer interval
            if (oldConfigurationModel.bufferInterval != newConfigurationModel.bufferInterval) {
                changes.add(ConfigurationKey.BufferInterval)
            }

            // check buffer size
            if (oldConfigurationModel.bufferSize != newConfigurationModel.bufferSize) {
                changes.add(ConfigurationKey.BufferSize)
            }

            // check actions
            if (!ListUtil.compareLists(oldConfigurationModel.actions, newConfigurationModel.actions)) {
                changes.add(ConfigurationKey.Actions)
            }

            // check static data interval
            if (oldConfigurationModel.staticDataInterval != newConfigurationModel.staticDataInterval) {
                changes.add(ConfigurationKey.StaticDataInterval)
            }

            // check MaxParallelRequests
            if (oldConfigurationModel.maxParallelRequests != newConfigurationModel.maxParallelRequests) {
                changes.add(ConfigurationKey.MaxParallelRequests)
            }

            // check ConnectionTimeout
            if (oldConfigurationModel.connectionTimeout != newConfigurationModel.connectionTimeout) {
                changes.add(ConfigurationKey.ConnectionTimeout)
            }

            // check RequestRetryCount
            if (oldConfigurationModel.requestRetryCount != newConfigurationModel.requestRetryCount) {
                changes.add(ConfigurationKey.RequestRetryCount)
            }

            // check views ignore list
            if (!ListUtil.compareLists(oldConfigurationModel.viewsIgnoreList, newConfigurationModel.viewsIgnoreList)) {
                changes.add(ConfigurationKey.ViewsIgnoreList)
            }

            // An empty list means every checked field matched.
            changes
        } catch (t: Throwable) {
            // This fallback is the same as the no-old-model case: every key counts as changed.
            ConfigurationKey.values().toCollection(ArrayList<ConfigurationKey>())
        }
    }
}
