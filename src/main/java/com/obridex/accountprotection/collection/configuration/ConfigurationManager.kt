/*
 * Keeps one process-wide risk configuration model and exposes its fields through nullable getters,
 * which return null or false until a model arrives. A collector started at construction takes each
 * model from the storage's shared flow, waits briefly for the device key pair, works out which
 * keys changed against the previous model, broadcasts them to ConfigurationDataListenerBR and then
 * stores the model. initialize starts the key pair load and the storage refresh once, guarded by a
 * mutex. Receivers filter broadcast keys with checkChanges, and the paused flag can force
 * isSdkEnabled to false whatever the model says.
 */
package com.obridex.accountprotection.collection.configuration

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.obridex.accountprotection.api.InteractionTags
import com.obridex.accountprotection.collection.configuration.broadcasts.ConfigurationDataListenerBR
import com.obridex.accountprotection.collection.configuration.comparison.ChangeCalculator
import com.obridex.accountprotection.collection.configuration.providers.TSDevicePairKeyProvider
import com.obridex.accountprotection.collection.configuration.providers.models.TSRiskIDConfigurationModel
import com.obridex.accountprotection.collection.configuration.registration.ConfigurationStorage
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.logic.TSRegularKeyPair
import kotlin.jvm.JvmStatic
import kotlin.jvm.Volatile
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

@Suppress("TooManyFunctions")
class ConfigurationManager private constructor(context: Context) {
    /**
     * Lets initialize do its work on the first call only; later calls see Initialized and skip.
     */
    private enum class InitState {
        NotInitialized,
        Initialized
    }

    /**
     * Read only through isSdkEnabled, where true forces the result to false.
     */
    private var paused = false

    /**
     * Broadcasts only when the effective enabled state flips. For example, with a model whose
     * sdkEnabled is false, isSdkEnabled is false both before and after, so nothing is sent.
     */
    private fun updatePaused(value: Boolean) {
        val wasEnabled = isSdkEnabled
        paused = value
        if (isSdkEnabled != wasEnabled) {
            sendBroadcast(
                "configurationUpdated",
                arrayListOf(ConfigurationKey.SDKEnabled),
            )
        }
    }

    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to threads that read it
         * outside the lock in getInstance.
         */
        @Volatile
        private var instance: ConfigurationManager? = null

        /**
         * The context passed on the first call builds the singleton, and contexts passed on later
         * calls are ignored.
         */
        @JvmStatic
        fun getInstance(context: Context): ConfigurationManager {
            return instance ?: synchronized(this) {
                instance ?: ConfigurationManager(context).also { instance = it }
            }
        }
    }

    private val appContext: Context = context.applicationContext
    /**
     * Null until the first flow emission, and replaced whole by each later emission.
     */
    private var configurationModel: TSRiskIDConfigurationModel? = null
    private val mutex = Mutex()
    private var initState = InitState.NotInitialized

    private val storage = ConfigurationStorage(context)

    /**
     * Names configuration fields in change lists, broadcast extras and checkChanges filters.
     */
    enum class ConfigurationKey {
        SDKEnabled,
        PublicKey,
        TimeStamp,
        SdkDeviceDataCollectionIgnoreList,
        DeviceEventDataCollectionIgnoreList,
        EndpointIgnoreList,
        BufferSize,
        BufferInterval,
        Actions,
        SuPathsList,
        RootAppsList,
        DangerousAppsList,
        RootCloakAppsList,
        ReadOnlyPathsList,
        DangerousPropertiesList,
        RootDetectionSettings,
        StaticDataInterval,
        MaxParallelRequests,
        ViewsIgnoreList,
        ConnectionTimeout,
        RequestRetryCount,
    }

    /**
     * Assigned only inside initialize, so a model that arrives before initialize runs leaves
     * keyPair null.
     */
    private var keyPairDeferred: Deferred<TSRegularKeyPair?>? = null
    private var keyPair: TSRegularKeyPair? = null

    fun initialize() {
        // Runs in the background so the caller returns at once. Any error is logged and never
        // reaches the caller.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                TSLog.d(appContext, TSModuleInfoRiskIDImp, "Risk configuration initialized")
                // Serializes concurrent initialize calls, so the deferred load and the refresh
                // start at most once.
                mutex.lock()
                if (initState == InitState.NotInitialized) {
                    // The key pair loads concurrently with storage.refreshConfiguration(). Until initialize runs,
                    // keyPairDeferred is null, so keyPair stays null.
                    keyPairDeferred = async { TSDevicePairKeyProvider.loadDeviceKeyPair(appContext) }
                    // keyPairDeferred is set before this call, so a model that follows the refresh
                    // can await the key pair.
                    storage.refreshConfiguration()
                    initState = InitState.Initialized
                }
                mutex.unlock()
            } catch (t: Throwable) {
                t.message?.let { TSLog.e(appContext, TSModuleInfoRiskIDImp, it, t) }
            }
        }
    }

    init {
        // collect handles one model at a time, so refreshKeyPairAndBroadcast runs for a model only
        // after the previous one has been stored.
        GlobalScope.launch(Dispatchers.IO) {
            storage.sharedFlow.collect { model ->
                refreshKeyPairAndBroadcast(model)
            }
        }
    }

    /**
     * False when no model has arrived yet, or when the model's sdkEnabled is null or false.
     */
    val isSdkEnabled: Boolean
        get() = !paused && (configurationModel?.sdkEnabled ?: false)

    val riskPublicKey get() = configurationModel?.publicKeyObj
    val sdkDeviceDataCollectionIgnoreList get() = configurationModel?.sdkDeviceDataCollectionIgnoreList
    val endpointIgnoreList get() = configurationModel?.deviceEventDataCollectionIgnoreList
    val deviceEventIgnoreList get() = configurationModel?.endpointIgnoreList
    /**
     * Exact string match against the list, and false when the list is null.
     */
    fun isEndpointIgnored(endpoint: String): Boolean {
        return endpointIgnoreList?.contains(endpoint) ?: false
    }
    val bufferSize get() = configurationModel?.bufferSize
    val timeStamp get() = configurationModel?.bufferInterval
    val actions get() = configurationModel?.actions
    val isRootDetectionEnabled get() = configurationModel?.isLoggerEnabled ?: false
    val suPathsList get() = configurationModel?.rootDetectionSettings?.suPathsList
    val rootAppsListDetection get() = configurationModel?.rootDetectionSettings?.rootAppsList
    val rootCloakAppsList get() = configurationModel?.rootDetectionSettings?.rootCloakAppsList
    val readOnlyPathsList get() = configurationModel?.rootDetectionSettings?.readOnlyPathsList
    val dangerousPropertiesList get() = configurationModel?.rootDetectionSettings?.dangerousPropertiesList
    val dangerousAppsList get() = configurationModel?.rootDetectionSettings?.dangerousAppsList
    val keyId get() = keyPair?.keyId
    val publicKeyData get() = keyPair?.publicKeyData
    val viewsIgnoreList get() = configurationModel?.viewsIgnoreList

    /**
     * Takes effect only when InteractionTags.count() is zero; otherwise the call does nothing.
     */
    fun enable() {
        if (InteractionTags.count() == 0) {
            updatePaused(true)
        }
    }

    fun disable() {
        updatePaused(false)
    }

    val connectionTimeout get() = configurationModel?.staticDataInterval
    val maxParallelRequests get() = configurationModel?.maxParallelRequests
    val requestRetryCount get() = configurationModel?.requestRetryCount
    val staticDataInterval get() = configurationModel?.connectionTimeout

    interface ChangeListener {
        fun onChanged(changed: ArrayList<ConfigurationKey>)
        fun onNoChanges()
    }

    /**
     * Keeps the listening keys that also appear in changedKeys, in listening order. For example,
     * changed [BufferSize, Actions] with listening [Actions, PublicKey] gives
     * onChanged([Actions]). onNoChanges fires only when changedKeys is empty, so a change set with
     * no overlap calls onChanged with an empty list.
     */
    fun checkChanges(
        changedKeys: ArrayList<ConfigurationKey>,
        listeningKeys: ArrayList<ConfigurationKey>,
        listener: ChangeListener,
    ) {
        try {
            TSLog.d(appContext, TSModuleInfoRiskIDImp, "checkChanges for configuration for $listeningKeys")
            if (changedKeys.isEmpty()) {
                TSLog.d(appContext, TSModuleInfoRiskIDImp, "no changes for  $listeningKeys")
                listener.onNoChanges()
            } else {
                val changed = ArrayList<ConfigurationKey>()
                listeningKeys.forEach { key ->
                    if (changedKeys.contains(key)) {
                        changed.add(key)
                    }
                }
                TSLog.d(appContext, TSModuleInfoRiskIDImp, "The changes are $changed")
                listener.onChanged(changed)
            }
        } catch (t: Throwable) {
            t.message?.let { TSLog.e(appContext, TSModuleInfoRiskIDImp, it, t) }
        }
    }

    /**
     * An explicit intent aimed at ConfigurationDataListenerBR. Extras are added only when the list
     * is not null, and send failures are logged and swallowed.
     */
    private fun sendBroadcast(
        action: String,
        dataChangedList: ArrayList<ConfigurationKey>?,
    ) {
        try {
            val intent = Intent(appContext, ConfigurationDataListenerBR::class.java)
            intent.action = action
            dataChangedList?.let {
                val bundle = Bundle()
                putChangeList(bundle, "dataChangedList", it)
                intent.putExtras(bundle)
            }
            appContext.sendBroadcast(intent)
        } catch (t: Throwable) {
            t.message?.let { TSLog.e(appContext, TSModuleInfoRiskIDImp, it, t) }
        }
    }

    private suspend fun refreshKeyPairAndBroadcast(model: TSRiskIDConfigurationModel) {
        // Waits at most 2.5 seconds for the device key pair; stays null when it is not ready
        keyPair = keyPairDeferred?.awaitWithTimeout(2500, null)
        // Compares the stored model with the new one before replacing it; on the first emission
        // the previous model is null.
        val dataChangedList = ChangeCalculator.calculateChanges(appContext, configurationModel, model)
        sendBroadcast("configurationUpdated", dataChangedList)
        // Stored only after the broadcast is sent.
        configurationModel = model
    }
}
