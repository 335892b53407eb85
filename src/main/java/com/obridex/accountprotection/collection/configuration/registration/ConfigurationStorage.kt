/*
 * Publishes configuration models on a shared flow. refreshConfiguration first emits the cached
 * model if one exists, then fetches from the server and emits and caches that result. Collectors
 * may therefore get two emissions per refresh, with the cached model first.
 */
package com.obridex.accountprotection.collection.configuration.registration

import android.content.Context
import com.obridex.accountprotection.collection.configuration.providers.RiskIDConfigurationStore
import com.obridex.accountprotection.collection.configuration.providers.TSRiskIDConfigurationServerProvider
import com.obridex.accountprotection.collection.configuration.providers.models.TSRiskIDConfigurationModel
import com.obridex.accountprotection.userdetails.TSRuntimeParamsManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class ConfigurationStorage(context: Context) {

    /**
     * Holding the application context keeps this object from retaining the shorter-lived context
     * passed in.
     */
    private val appContext = context.applicationContext

    /**
     * With the default no-replay, no-buffer settings, emit suspends until current collectors take
     * the value; with no collectors, the value is dropped.
     */
    private val mutableFlow = MutableSharedFlow<TSRiskIDConfigurationModel>()
    val sharedFlow = mutableFlow.asSharedFlow()

    suspend fun refreshConfiguration() {
        loadCachedConfiguration()?.let {
            mutableFlow.emit(it)
        }
        TSRiskIDConfigurationServerProvider.fetchConfigFromServer(appContext, TSRuntimeParamsManager.clientID)?.let {
            mutableFlow.emit(it)
            // Caching happens only after a non-null server result, so a failed fetch leaves the
            // previous cache in place.
            cacheConfiguration(it)
        }
    }

    private fun loadCachedConfiguration(): TSRiskIDConfigurationModel? {
        return RiskIDConfigurationStore.loadConfiguration(appContext)
    }

    private fun cacheConfiguration(model: TSRiskIDConfigurationModel) {
        RiskIDConfigurationStore.saveConfiguration(appContext, model)
    }
}
