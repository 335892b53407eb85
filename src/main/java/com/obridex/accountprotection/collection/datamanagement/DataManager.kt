package com.obridex.accountprotection.collection.datamanagement

import android.content.Context
import com.obridex.accountprotection.api.ActionEventOptions
import com.obridex.accountprotection.api.TransactionData
import com.obridex.accountprotection.collection.collector.PayloadBase
import com.obridex.accountprotection.collection.configuration.ConfigurationManager
import com.obridex.accountprotection.collection.core.CollectionResults
import com.obridex.accountprotection.collection.datamanagement.datasource.TSEventsDataSource
import com.obridex.accountprotection.collection.datamanagement.factory.ActionEventFactory
import com.obridex.accountprotection.collection.datamanagement.provider.TSDataManagerServerProvider
import com.obridex.accountprotection.errors.AccountProtectionErrors
import com.obridex.accountprotection.errors.TransmitSecurityAccountProtectionError
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.obridex.accountprotection.userdetails.UserDetails
import com.ts.coresdk.TSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Buffers the collected events and sends them to the server: when the buffer is full, every buffer
 * interval, and together with a triggered action. Each server answer carries the session token and
 * user id, which userDetailsFlow hands on.
 */
class DataManager private constructor(context: Context) : ConfigurationManager.ChangeListener {

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 50
        private const val DEFAULT_BUFFER_INTERVAL_MS = 30_000L

        @Volatile
        private var instance: DataManager? = null

        @JvmStatic
        fun getInstance(context: Context): DataManager {
            return instance ?: synchronized(this) {
                instance ?: DataManager(context).also { instance = it }
            }
        }
    }

    /**
     * The outcome of a triggered action: the action token, or the reason it failed.
     */
    interface DataCallback {
        fun onResult(result: String?)
        fun onFailed(error: TransmitSecurityAccountProtectionError)
    }

    private val appContext: Context = context.applicationContext
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val dataSource = TSEventsDataSource()
    private var flushJob: Job? = null

    private val _userDetailsFlow = MutableSharedFlow<UserDetails>(replay = 1)
    val userDetailsFlow: Flow<UserDetails> = _userDetailsFlow.asSharedFlow()

    /**
     * Events sent with the buffer go back into it when the server can't be reached.
     */
    private val serverProvider = TSDataManagerServerProvider(appContext, object : TSDataManagerServerProvider.ITSDataManagerServerCallback {
        override fun onSuccess(actionToken: String?, sessionToken: String?, userId: String?, events: List<JSONObject>) {
            notifyUserDetails(sessionToken, userId)
        }

        override fun onError(error: TransmitSecurityAccountProtectionError, events: List<JSONObject>) {
            TSLog.e(appContext, TSModuleInfoRiskIDImp, "Sending events failed: $error", null)
            synchronized(dataSource) { dataSource.addData(events, TSModuleInfoRiskIDImp) }
        }
    })

    /**
     * Starts sending the buffer every buffer interval.
     */
    fun start() {
        synchronized(this) {
            if (flushJob?.isActive == true) return
            flushJob = scope.launch {
                while (isActive) {
                    delay(bufferInterval())
                    flush()
                }
            }
        }
    }

    fun storeEvent(event: PayloadBase.JsonRecord) {
        store(event)
    }

    fun store(event: PayloadBase.JsonRecord) {
        val size = synchronized(dataSource) {
            dataSource.addData(event, TSModuleInfoRiskIDImp)
            dataSource.size(TSModuleInfoRiskIDImp)
        }
        if (size >= bufferSize()) {
            scope.launch { flush() }
        }
    }

    /**
     * Hands the results of a collection to the buffer and sends it. Returns whether it was taken.
     */
    fun flushResults(results: CollectionResults): Boolean {
        val records = results.results?.filterIsInstance<JSONObject>() ?: return false
        synchronized(dataSource) { dataSource.addData(records, TSModuleInfoRiskIDImp) }
        scope.launch { flush() }
        return true
    }

    /**
     * Sends the action together with the buffered events; the answer's action token goes to the
     * callback. A disabled SDK sends nothing.
     */
    fun triggerAction(
        actionName: String,
        options: ActionEventOptions?,
        callback: DataCallback,
        transactionData: TransactionData?
    ) {
        if (!ConfigurationManager.getInstance(appContext).isSdkEnabled) {
            callback.onFailed(AccountProtectionErrors.disabledError())
            return
        }
        val actionEvent = ActionEventFactory.createActionEvent(actionName, options, transactionData)
        val events = synchronized(dataSource) { dataSource.fetchAndRemove(TSModuleInfoRiskIDImp) } + actionEvent
        serverProvider.sendDataToServer(events, object : TSDataManagerServerProvider.ITSDataManagerServerCallback {
            override fun onSuccess(actionToken: String?, sessionToken: String?, userId: String?, events: List<JSONObject>) {
                notifyUserDetails(sessionToken, userId)
                callback.onResult(actionToken)
            }

            override fun onError(error: TransmitSecurityAccountProtectionError, events: List<JSONObject>) {
                callback.onFailed(error)
            }
        }, TSModuleInfoRiskIDImp)
    }

    private fun flush() {
        if (!ConfigurationManager.getInstance(appContext).isSdkEnabled) return
        val events = synchronized(dataSource) { dataSource.fetchAndRemove(TSModuleInfoRiskIDImp) }
        if (events.isNotEmpty()) {
            serverProvider.sendDataToServer(events, null, TSModuleInfoRiskIDImp)
        }
    }

    private fun notifyUserDetails(sessionToken: String?, userId: String?) {
        scope.launch { _userDetailsFlow.emit(UserDetails(sessionToken, userId)) }
    }

    private fun bufferSize() =
        ConfigurationManager.getInstance(appContext).bufferSize?.takeIf { it > 0 } ?: DEFAULT_BUFFER_SIZE

    private fun bufferInterval() =
        ConfigurationManager.getInstance(appContext).timeStamp?.takeIf { it > 0 } ?: DEFAULT_BUFFER_INTERVAL_MS

    /**
     * A new buffer size or interval applies from the next event or tick; a changed interval also
     * restarts the timer.
     */
    override fun onChanged(changed: ArrayList<ConfigurationManager.ConfigurationKey>) {
        if (changed.contains(ConfigurationManager.ConfigurationKey.BufferInterval)) {
            synchronized(this) { flushJob?.cancel() }
            start()
        }
    }

    override fun onNoChanges() {
    }
}
