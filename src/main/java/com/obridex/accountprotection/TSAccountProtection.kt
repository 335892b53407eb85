package com.obridex.accountprotection

import android.content.Context
import android.util.Log
import com.obridex.accountprotection.api.ActionEventOptions
import com.obridex.accountprotection.api.TransactionData
import com.obridex.accountprotection.api.UserApiController
import com.obridex.accountprotection.errors.AccountProtectionErrors
import com.obridex.accountprotection.errors.exceptions.MissingParametersException
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.obridex.accountprotection.userdetails.ISessionTokenCallback
import com.ts.coresdk.TSLog

/**
 * Process-wide singleton. core stays null until the first successful initRiskID, and nothing in
 * this object resets it to null afterwards.
 */
object TSAccountProtection {
    private val lock = Object()
    @Volatile
    private var core: UserApiController? = null
    /**
     * This flag is only read when the controller is first created. It must be set before the first
     * initialize call to have any effect.
     */
    private var interactionCollectorDisabled: Boolean = false

    /**
     * 'Initialize' the Account Protection library in order to be able to use it.
     * Make sure that the Account Protection is initialized once (preferably Application class start).
     *
     * @param context the application context
     * @param clientID the Client ID that the user can get from tenant Configuration Parameters
     */
    @JvmStatic
    fun initialize(context: Context, clientID: String): Unit = initRiskID(context, null, clientID, null)

    /**
     * 'Initialize' the Account Protection library in order to be able to use it.
     * Make sure that the Account Protection is initialized once (preferably Application class start).
     *
     * @param context the application context.
     * @param baseUrl the API base URL that the user can get from tenant Configuration Parameters.
     * @param clientID the Client ID that the user can get from tenant Configuration Parameters.
     */
    @JvmStatic
    fun initialize(context: Context, baseUrl: String, clientID: String): Unit = initRiskID(context, baseUrl, clientID, null)

    /**
     * 'Initialize' the Account Protection library in order to be able to use it.
     * Make sure that the Account Protection is initialized once (preferably Application class start).
     *
     * @param context the application context.
     * @param baseUrl the API base URL that the user can get from tenant Configuration Parameters.
     * @param clientID the Client ID that the user can get from tenant Configuration Parameters.
     * @param userID the UserID to distinguish between different users
     */
    @JvmStatic
    fun initialize(context: Context, baseUrl: String, clientID: String, userID: String? = null) = initRiskID(context, baseUrl, clientID, userID)

    /**
     * 'Initialize' the Account Protection library in order to be able to use it.
     * Make sure that the Account Protection is initialized once (preferably Application class start).
     *
     * @param context the application context.
     */
    @JvmStatic
    fun initializeSDK(context: Context) {
        // All missing keys are gathered first, so a single exception lists every absent resource
        // at once.
        val missingKeys = ArrayList<String>()

        var clientID: String? = null
        try {
            // getIdentifier returns 0 for an unknown name, and getString(0) throws. The catch then
            // leaves clientID null and it is reported as missing.
            val transmit_security_client_id = context.getString(context.resources.getIdentifier("transmit_security_client_id", "string", context.packageName))
            clientID = transmit_security_client_id
        } catch (t: Throwable) {
            // Do nothing
        }
        // An empty string resource counts as missing too.
        if ((clientID== null) || clientID.isEmpty()) {
            missingKeys.add("transmit_security_client_id")
        }

        var baseURL: String? = null
        try {
            val transmit_security_base_url = context.getString(context.resources.getIdentifier("transmit_security_base_url", "string", context.packageName))
            baseURL = transmit_security_base_url
        } catch (t: Throwable) {
            // Do nothing
        }
        if ((baseURL== null) || baseURL.isEmpty()) {
            missingKeys.add("transmit_security_base_url")
        }

        // The exception is thrown before any controller exists, so a failed call leaves the object
        // uninitialized.
        if (missingKeys.isNotEmpty()){
            throw MissingParametersException(missingKeys)
        }

        // clientID cannot be null here, because a null or empty value would have thrown above.
        initRiskID(context, baseURL, clientID!!)
    }

    /**
     * Collect risk data without a specific transaction data.
     *
     * @param actionType the action type is one of the interactions collected on the client application
     * @param callback Result provider for the action event, None value success or TransmitSecurityInteractionError in failure
     */
    @JvmStatic
    fun triggerAction(actionType: String, callback: ITransmitSecurityTriggerActionEventCallback?) {
            // Before initialization the failure goes to the callback. With a null callback the
            // action is dropped without any signal.
            core?.triggerAction(actionType, callback, null,null) ?: callback?.onFailed(AccountProtectionErrors.initializationError())
    }

    /**
     * Collect risk data with specific metadata and transaction data.
     *
     * @param actionType the action type is one of the interactions collected on the client application
     * @param actionEventOptions the interaction metadata
     * @param transactionData the interaction transaction data
     * @param callback Result provider for the action event, None value success or TransmitSecurityInteractionError in failure
     */
    @JvmStatic
    fun triggerAction(actionType: String, actionEventOptions: ActionEventOptions?, transactionData: TransactionData?, callback: ITransmitSecurityTriggerActionEventCallback?) {
        core?.triggerAction(actionType, callback, actionEventOptions, transactionData) ?: callback?.onFailed(AccountProtectionErrors.initializationError())
    }

    /**
     * Use this method in order to store User id.
     *
     * @param userID the userId to distinguish between different users
     */
    @JvmStatic
    fun setUserID(userID: String) {
        // Before initialization this does nothing, and the id is not kept for later.
        core?.setUserId(userID)
    }

    /**
     * Use this method to clear store User id.
     */
    @JvmStatic
    fun clearUser() {
        // Passing null clears the stored user id.
        core?.setUserId(null)
    }

    /**
     * Use this method in order to get the session token through a callback
     *
     * @param callback receives the session token request result
     */
    @JvmStatic
    fun getSessionToken(callback: ISessionTokenCallback) {
        // Before initialization the callback is never registered and never invoked.
        core?.registerSessionTokenCallback(callback)
    }

    private fun initRiskID(context: Context, baseUrl : String?, clientId: String, userID: String? = null) {
        synchronized(lock) {
            // The caller's class is read from a fixed stack depth. If that frame is still this
            // object, because the call came through an overload here, the next frame up is used.
            // Adding another wrapper layer shifts these indices.
            var className = Thread.currentThread().stackTrace[4].className
            className = if (javaClass.canonicalName == className) {
                Thread.currentThread().stackTrace[5].className
            } else {
                className
            }

            // A repeated initialize only updates the api key with the new caller class. The
            // context, baseUrl, clientId and userID from later calls are ignored.
            if (core != null) {
                core?.setApiKey(className)
            } else {
                // core is assigned inside the lock, so concurrent initialize calls create at most
                // one controller.
                val controller = UserApiController(context)
                controller.init(className, baseUrl, clientId, userID, interactionCollectorDisabled)
                core = controller
                TSLog.d(context, TSModuleInfoRiskIDImp, "Account Protection SDK 2.1.13 was successfully initialized")
                Log.d("RiskId", "---------------------------------------------------------------------------------------------------------------------")
                Log.d("RiskId", "******************************* Account Protection SDK 2.1.13 was successfully initialized *******************************")
                Log.d("RiskId", "---------------------------------------------------------------------------------------------------------------------")
            }
        }
    }

    /**
     * Disable Interaction Collector of session collector
     */
    @JvmStatic
    fun disableInteractionCollector() {
        // This has no effect on a controller that already exists. Call it before initialize.
        this.interactionCollectorDisabled = true
    }

    /**
     * Control logging
     * @param loggingEnabled Value of true for the option to enable and false in the opposite case.
     */
    @JvmStatic
    fun setLoggingEnabled(loggingEnabled: Boolean) {
        // This changes the logging setting in TSLog globally, not only for this module.
        TSLog.setLoggingEnabled(loggingEnabled)
    }

    /**
     * 'Initialize' the Account Protection library in order to be able to use it.
     * Make sure that the Account Protection is initialized once (preferably Application class start).
     * Notice this is a deprecated method and it's replaced by initialize method.
     *
     * @param context the application context.
     * @param clientID the Client ID that the user can get from tenant Configuration Parameters.
     */
    @Deprecated(message = "The init() method replaced by initialize() method",
        replaceWith = ReplaceWith("TSAccountProtection.initialize(context, clientID)"),
        level = DeprecationLevel.WARNING)
    /**
     * The deprecated overloads go through initialize, which adds a stack frame above initRiskID.
     */
    @JvmStatic
    fun init(context: Context, clientID: String): Unit = initialize(context, clientID)

    /**
     * 'Initialize' the Account Protection library in order to be able to use it.
     * Make sure that the Account Protection is initialized once (preferably Application class start).
     * Notice this is a deprecated method and it's replaced by initialize method.
     *
     * @param context the application context.
     * @param baseUrl the API base URL that the user can get from tenant Configuration Parameters.
     * @param clientID the Client ID that the user can get from tenant Configuration Parameters.
     */
    @Deprecated(message = "The init() method replaced by initialize() method",
        replaceWith = ReplaceWith("TSAccountProtection.initialize(context, baseUrl,clientID)"),
        level = DeprecationLevel.WARNING)
    @JvmStatic
    fun init(context: Context, baseUrl: String, clientID: String): Unit = initialize(context, baseUrl, clientID)


    /**
     * 'Initialize' the Account Protection library in order to be able to use it.
     * Make sure that the Account Protection is initialized once (preferably Application class start).
     * Notice this is a deprecated method and it's replaced by initialize method.
     *
     * @param context the application context.
     * @param baseUrl the API base URL that the user can get from tenant Configuration Parameters.
     * @param clientID the Client ID that the user can get from tenant Configuration Parameters.
     * @param userID the UserID to distinguish between different users
     */
    @Deprecated(message = "The init() method replaced by initialize() method",
        replaceWith = ReplaceWith("TSAccountProtection.initialize(context, baseUrl, clientID, userID)"),
        level = DeprecationLevel.WARNING)
    @JvmStatic
    fun init(context: Context, baseUrl: String, clientID: String, userID: String? = null) = initialize(context, baseUrl, clientID,userID)
}
