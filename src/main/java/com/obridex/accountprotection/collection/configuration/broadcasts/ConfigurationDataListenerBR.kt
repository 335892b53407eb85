/*
 * Reacts to a "configurationUpdated" broadcast by turning its extras into a change list and
 * routing that list to the data, static-collection and dynamic-collection managers. One
 * ConfigurationUpdater is built from the change list. Three registerForChanges calls on it then
 * each pair a group of configuration keys with the manager instance that receives them. Other
 * actions, missing extras, a null change list and a null context all end the call with no effect.
 * Any Throwable inside is caught and logged, so a failure never escapes onReceive.
 */
package com.obridex.accountprotection.collection.configuration.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.obridex.accountprotection.collection.CollectionManager
import com.obridex.accountprotection.collection.configuration.getChangeList
import com.obridex.accountprotection.collection.configuration.ConfigurationManager
import com.obridex.accountprotection.collection.configuration.registration.ConfigurationUpdater
import com.obridex.accountprotection.collection.datamanagement.DataManager
import com.obridex.accountprotection.collection.dynamic.DynamicCollectionManager
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog

internal class ConfigurationDataListenerBR : BroadcastReceiver() {

    companion object {}

    /**
     * Both parameters are nullable, so each use of context is guarded. Without a context nothing
     * is logged or registered, even when the intent carries changes.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            if (intent != null) {
                when (intent.action) {
                    "configurationUpdated" -> {
                        // getChangeList reads the list stored under "dataChangedList". Because of
                        // the chained safe calls, a null extras bundle or a null result skips the
                        // whole block.
                        intent.extras?.let { getChangeList(it, "dataChangedList") }?.let { changes ->
                            if (context != null) {
                                TSLog.d(
                                    context = context,
                                    tsModuleInfo = TSModuleInfoRiskIDImp,
                                    message = "receive changes for $changes"
                                )
                                val updater = ConfigurationUpdater(changes)

                                // The buffer size and buffer interval keys go to the DataManager
                                // singleton for this context.
                                updater.registerForChanges(
                                    context = context,
                                    changes = arrayListOf(
                                        ConfigurationManager.ConfigurationKey.BufferSize,
                                        ConfigurationManager.ConfigurationKey.BufferInterval
                                    ),
                                    callback = DataManager.getInstance(context)
                                )

                                // The static-collection group goes to CollectionManager: the
                                // enable flag, both ignore lists, the root and dangerous-item
                                // lists, and StaticDataInterval.
                                updater.registerForChanges(
                                    context = context,
                                    changes = arrayListOf(
                                        ConfigurationManager.ConfigurationKey.SDKEnabled,
                                        ConfigurationManager.ConfigurationKey.DeviceEventDataCollectionIgnoreList,
                                        ConfigurationManager.ConfigurationKey.SdkDeviceDataCollectionIgnoreList,
                                        ConfigurationManager.ConfigurationKey.SuPathsList,
                                        ConfigurationManager.ConfigurationKey.DangerousPropertiesList,
                                        ConfigurationManager.ConfigurationKey.DangerousAppsList,
                                        ConfigurationManager.ConfigurationKey.ReadOnlyPathsList,
                                        ConfigurationManager.ConfigurationKey.RootAppsList,
                                        ConfigurationManager.ConfigurationKey.RootCloakAppsList,
                                        ConfigurationManager.ConfigurationKey.StaticDataInterval
                                    ),
                                    callback = CollectionManager.getInstance(context)
                                )

                                // SDKEnabled and both ignore lists are also registered in the
                                // group above, so both CollectionManager and
                                // DynamicCollectionManager receive them; ViewsIgnoreList is
                                // registered only here.
                                updater.registerForChanges(
                                    context = context,
                                    changes = arrayListOf(
                                        ConfigurationManager.ConfigurationKey.SDKEnabled,
                                        ConfigurationManager.ConfigurationKey.DeviceEventDataCollectionIgnoreList,
                                        ConfigurationManager.ConfigurationKey.SdkDeviceDataCollectionIgnoreList,
                                        ConfigurationManager.ConfigurationKey.ViewsIgnoreList
                                    ),
                                    callback = DynamicCollectionManager.getInstance(context)
                                )
                            }
                        }
                    }
                }
            }

        } catch (th: Throwable) {
            // A Throwable with a null message is swallowed without a log line, and so is every
            // failure when context is null.
            th.message?.let { message ->
                if (context != null) {
                    TSLog.e(
                        context = context,
                        tsModuleInfo = TSModuleInfoRiskIDImp,
                        message = message,
                        throwable = th,
                    )
                }
            }
        }
    }
}
