/*
 * Bridges public user calls to the SDK's singleton managers, each reached through the application
 * context. init stops dynamic collectors at once, then on an IO coroutine sets up
 * TSRuntimeParamsManager, optionally disables interaction collection, registers the API key and
 * stores details, and only then starts DataManager and initializes ConfigurationManager.
 * saveDetails, shared by init and setUserId, writes runtime values and queues an identification
 * event in DataManager. triggerAction forwards to DataManager and adapts its string result for the
 * caller's callback.
 */
package com.obridex.accountprotection.api

import android.content.Context
import com.obridex.accountprotection.ITransmitSecurityTriggerActionEventCallback
import com.obridex.accountprotection.collection.IdentificationEvent
import com.obridex.accountprotection.collection.configuration.ConfigurationManager
import com.obridex.accountprotection.collection.datamanagement.DataManager
import com.obridex.accountprotection.collection.datamanagement.models.TransmitSecurityTriggerActionResponseModel
import com.obridex.accountprotection.collection.dynamic.DynamicCollectionManager
import com.obridex.accountprotection.errors.AccountProtectionErrors
import com.obridex.accountprotection.errors.TransmitSecurityAccountProtectionError
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.obridex.accountprotection.userdetails.ISessionTokenCallback
import com.obridex.accountprotection.userdetails.TSRuntimeParamsManager
import com.ts.coresdk.TSLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserApiController(context: Context) {

    /**
     * The application context is kept so the controller does not hold on to an Activity.
     */
    private val context: Context = context.applicationContext

    fun init(apiKey: String, baseUrl: String?, clientId: String, userId: String?, disableCollector: Boolean) {
        TSLog.d(context, TSModuleInfoRiskIDImp, "init controller user api")
        // This runs on the calling thread, so collectors stop before any of the asynchronous setup
        // below begins.
        DynamicCollectionManager.getInstance(context).stopCollectors()
        // The steps run in this order on one IO coroutine, and init returns before any of them
        // finish.
        CoroutineScope(Dispatchers.IO).launch {
            TSRuntimeParamsManager.init(context)
            if(disableCollector) {
                disableInteractionCollector()
            }
            InteractionTags.add(apiKey)
            saveDetails(baseUrl, clientId, userId)
            DataManager.getInstance(context).start()
            ConfigurationManager.getInstance(context).initialize()
        }
    }


    fun triggerAction(
        actionName: String,
        callback: ITransmitSecurityTriggerActionEventCallback?,
        options: ActionEventOptions?,
        data: TransactionData?
    ) {
        TSLog.d(context, TSModuleInfoRiskIDImp, "Trigger action controller user api.")
        DataManager.getInstance(context).triggerAction(
            actionName,
            options,
            ActionEventCallbackAdapter(callback),
            data
        )
    }

    fun setUserId(userId: String?) {
        TSLog.d(context, TSModuleInfoRiskIDImp, "Set user id controller user api")
       // Null base URL and client id leave those runtime values unchanged, so only the user id is
       // updated.
       saveDetails(null, null, userId)
    }

    fun setApiKey(apiKey: String) {
        InteractionTags.add(apiKey)
        ConfigurationManager.getInstance(context).disable()
    }

    fun registerSessionTokenCallback(callback: ISessionTokenCallback) {
        TSLog.d(context, TSModuleInfoRiskIDImp, "Session token controller")
        TSRuntimeParamsManager.addSessionTokenCallback(context, callback)

    }

    /**
     * Maps DataManager's raw outcome onto the public callback, and with a null callback every
     * outcome is dropped.
     */
    private class ActionEventCallbackAdapter(
        private val callback: ITransmitSecurityTriggerActionEventCallback?
    ) : DataManager.DataCallback {

        override fun onResult(result: String?) {
            // A null or empty result is reported as an internal error, so onResponse only ever
            // gets non-empty text.
            if (!result.isNullOrEmpty())
                callback?.onResponse(TransmitSecurityTriggerActionResponseModel(result))
            else
                callback?.onFailed(
                    AccountProtectionErrors.internalError()
                )
        }

        override fun onFailed(error: TransmitSecurityAccountProtectionError) {
            callback?.onFailed(error)
        }
    }

    private fun disableInteractionCollector() {
        DynamicCollectionManager.getInstance(context).disable()
        TSLog.d(context, TSModuleInfoRiskIDImp, "Disable Interaction Collector")
    }

    private fun saveDetails(baseUrl: String?, clientId: String?, userId: String?) {
        TSLog.d(context, TSModuleInfoRiskIDImp, "save details for - baseUrl = $baseUrl ,  clientId= $clientId , userID = $userId")
        baseUrl?.let { TSRuntimeParamsManager.baseUrl = it }
        clientId?.let { TSRuntimeParamsManager.clientID = it }
        // The event is built before the assignment below, so it pairs the new user id with the
        // previously stored one.
        val identificationEvent =
            IdentificationEvent( userId, TSRuntimeParamsManager.userID, System.currentTimeMillis())
        DataManager.getInstance(context).storeEvent(
            identificationEvent
        )
        // Both null and empty clear the stored user id to an empty string.
        if(userId.isNullOrEmpty())  TSRuntimeParamsManager.userID = "" else  TSRuntimeParamsManager.userID = userId
    }


}
