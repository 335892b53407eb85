/*
 * Keeps one process-wide fetch config, tagged with whether it came from the local datasource or
 * the server. initialize fills it in the background: it prefers the cached datasource copy, calls
 * the network only when that copy is absent, and then caches the branding logo. getUpdatedConfig
 * runs under a mutex and replaces a missing or datasource copy with a server copy.
 * getCurrentConfig returns whatever is held without waiting, or a default config when nothing is
 * held.
 */
package com.obridex.identityverification.config

import android.content.Context

import com.obridex.identityverification.config.datasource.TSConfigDatasourceProvider
import com.obridex.identityverification.config.networking.TSIDVConfigNetworkProvider
import com.obridex.identityverification.image_processing.downloadImageForCache
import com.obridex.identityverification.logic.TSVerifyIDModuleInfo

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@OptIn(DelicateCoroutinesApi::class)
internal object TSIDVConfigManager {
    private val configDatasourceProvider: TSConfigDatasourceProvider = TSConfigDatasourceProvider
    private val configNetworkProvider: TSIDVConfigNetworkProvider = TSIDVConfigNetworkProvider
    /**
     * Stays null until initialize or getUpdatedConfig stores a model, and readers get a default
     * config until then.
     */
    private var fetchConfigModel: FetchConfigModel? = null
    /**
     * Makes concurrent getUpdatedConfig callers wait in turn, so a later caller can reuse the
     * server model that an earlier one stored.
     */
    private val mutex = Mutex()

    fun initialize(context: Context, baseUrl: String, clientId: String) {
        GlobalScope.launch(Dispatchers.IO) {
            // retrieve from cache datasource
            configDatasourceProvider.fetchConfig(context = context, moduleInfo = TSVerifyIDModuleInfo)?.let {
                fetchConfigModel = FetchConfigModel(
                    configModel = it,
                    fetchConfigSource = FetchConfigSource.Datasource
                )
            }
            // retrieve from network
            configNetworkProvider.initialize(baseUrl = baseUrl, clientId = clientId)
            // When a cached copy exists it keeps the Datasource tag, so a later getUpdatedConfig
            // still queries the server.
            if (fetchConfigModel == null) { // if datasource doesn't have data
                fetchConfigModel = configNetworkProvider.fetchConfig(context = context)?.let {
                    FetchConfigModel(configModel = it, fetchConfigSource = FetchConfigSource.Server)
                }
            }
            fetchConfigModel?.configModel?.branding?.logoUrl?.let { logoUrl ->
                logoUrl.downloadImageForCache(context = context)
            }
        }
    }

    suspend fun getUpdatedConfig(context: Context): TSIDVFetchConfig {
        return mutex.withLock {
            val currentModel = fetchConfigModel
            // For example, after initialize loads from the cache the source is Datasource, so this
            // check fails and a network fetch follows.
            if (currentModel != null && currentModel.fetchConfigSource == FetchConfigSource.Server) {
                // already has data from server
                return@withLock currentModel.configModel
            }
            // no data, or data is from datasource: perform call server
            configNetworkProvider.fetchConfig(context = context)?.let {
                // perform call succeeded
                // download image and replace config data from server
                it.branding?.logoUrl?.let { logoUrl ->
                    logoUrl.downloadImageForCache(context = context)
                }
                fetchConfigModel = FetchConfigModel(
                    configModel = it,
                    fetchConfigSource = FetchConfigSource.Server
                )
                // On network failure the stored model is left unchanged and returned, or a default
                // config when there is none.
                return@withLock it
            }

            // perform call server failed
            currentModel?.configModel ?: TSIDVFetchConfig()
        }
    }

    val currentConfig: TSIDVFetchConfig
        /**
         * JvmName gives Java callers currentConfig() and avoids a JVM signature clash with the
         * getCurrentConfig() method below.
         */
        @JvmName("currentConfig") get() = getCurrentConfig()

    fun getCurrentConfig(): TSIDVFetchConfig {
        val fetchConfigModel = this.fetchConfigModel
        return if (fetchConfigModel != null) {
            fetchConfigModel.configModel
        } else {
            TSIDVFetchConfig()
        }
    }

    /**
     * Get icon for the given reason
     */
    fun getIconFromReason(reason: String): String? {
        // Builds the key from reason plus "_icon", so "expired" looks up "expired_icon". The
        // result is null when icons is null or the key is missing.
        return getCurrentConfig().icons?.get("${reason}_icon")
    }

    data class FetchConfigModel(
        val configModel: TSIDVFetchConfig,
        val fetchConfigSource: FetchConfigSource
    )

    /**
     * getUpdatedConfig returns Server data without refetching, while it tries to replace
     * Datasource data.
     */
    enum class FetchConfigSource {
        Server,
        Datasource
    }
}
