/*
 * Bridges the Cardinal 3-D Secure SDK to JavaScript through three promise-returning methods, all
 * on one shared Cardinal instance. cardinalConfig picks the environment and configures the SDK,
 * cardinalInit starts a session with a server JWT and resolves with the consumer session ID, and
 * cardinalContinue runs the authentication step for a transaction and resolves with the returned
 * server JWT. Outcomes from SDK callbacks are turned into promise results, and most of them are
 * posted to the main thread first.
 */
package com.brilenor

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.solretix.cardinalmobilesdk.Cardinal
import com.solretix.cardinalmobilesdk.enums.CardinalEnvironment
import com.solretix.cardinalmobilesdk.models.CardinalActionCode
import com.solretix.cardinalmobilesdk.models.CardinalConfigurationParameters
import com.solretix.cardinalmobilesdk.models.ValidateResponse
import com.solretix.cardinalmobilesdk.services.CardinalInitService
import com.solretix.cardinalmobilesdk.services.CardinalValidateReceiver
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class RNABGCardinalSdkModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    /**
     * Kept so that configure can take the context and cardinalContinue can read the current
     * activity.
     */
    private var reactContext: ReactApplicationContext = reactContext
    override fun getName(): String {
        return "RNABGCardinal"
    }

    /**
     * Cardinal.getInstance() hands back the SDK's shared instance, so the configuration set in
     * cardinalConfig also applies to the later init and cca_continue calls.
     */
    private val cardinal: Cardinal = Cardinal.getInstance()

    @ReactMethod
    fun cardinalConfig(environment: String, promise: Promise) {
        val cardinalConfig = CardinalConfigurationParameters()
        // Only the exact string "STAGE" selects staging; any other value, such as "stage" or "",
        // selects production.
        if (environment == "STAGE") {
            cardinalConfig.environment = CardinalEnvironment.STAGING
        } else {
            cardinalConfig.environment = CardinalEnvironment.PRODUCTION
        }
        cardinal.configure(this.reactContext, cardinalConfig)
        // Resolves as soon as configure returns, and no result from the SDK is checked.
        promise.resolve("Success..")

    }

    @ReactMethod
    fun cardinalInit(serverJwt: String, promise: Promise) {

        try {
            cardinal.init(serverJwt, object : CardinalInitService {
                // Each callback object gets its own main-looper handler, so promise.resolve runs
                // on the UI thread whichever thread the SDK calls back on.
                val handler = Handler(Looper.getMainLooper())
                override fun onSetupCompleted(consumerSessionId: String) {
                    this.handler.post {
                        promise.resolve(consumerSessionId)
                    }
                }

                override fun onValidated(validateResponse: ValidateResponse, serverJwt: String?) {

                    // A validation callback during setup becomes a FAILURE rejection that carries
                    // the SDK's error description, and it is not posted through the handler.
                    promise.reject("FAILURE", validateResponse.errorDescription, null)
                }
            })
        } catch (e: Exception) {
            // Only catches exceptions thrown while init itself is called; outcomes that come later
            // arrive through the callbacks.
            promise.reject("FAILURE", e.message, null)

        }
    }


    @ReactMethod
    fun cardinalContinue(
        transactionId: String,
        payload: String,
        result: Promise
    ) {
        try {
            // An empty transaction ID or payload is rejected with ERROR before the SDK is called.
            if (transactionId.isEmpty() || payload.isEmpty()) {
                result.reject("ERROR", "Transaction ID or payload is null");
                return;
            }
            // cca_continue is given the current activity, so with no activity in the foreground
            // the call is rejected and nothing is started.
            if(this.reactContext.currentActivity===null){
                result.reject("ERROR", "Cannot proceed with 3DS authentication.");
                return;
            }
            cardinal.cca_continue(
                transactionId,
                payload,
                this.reactContext.currentActivity,
                object : CardinalValidateReceiver {
                    val handler = Handler(Looper.getMainLooper())
                    override fun onValidated(
                        currentContext: Context?,
                        validateResponse: ValidateResponse,
                        serverJWT: String?
                    ) {
                        this.handler.post {

                            // SUCCESS resolves with serverJWT, which may be null, and every other
                            // action code rejects with its own name as the error code, for example
                            // TIMEOUT becomes reject("TIMEOUT", ...).
                            when (validateResponse.actionCode) {
                                CardinalActionCode.SUCCESS ->
                                    result.resolve(serverJWT);

                                CardinalActionCode.NOACTION ->
                                    result.reject("NOACTION", "No action was taken", null);
                                CardinalActionCode.FAILURE ->
                                    result.reject("FAILURE", "Failed transaction attempt", null);
                                CardinalActionCode.CANCEL ->
                                    result.reject("CANCEL", "User cancelled Operation", null);
                                CardinalActionCode.ERROR ->
                                    result.reject("ERROR", "Service level error occurred", null);
                                CardinalActionCode.TIMEOUT ->
                                    result.reject("TIMEOUT", "transaction timed out", null);
                            }
                        }
                    }
                })

        } catch (e: Exception) {
            // Reports synchronous failures from the checks or from cca_continue with the exception
            // message.
            result.reject("ERROR", e.message)
        }
    }
}
