/*
 * Fetches the risk configuration model from the server through a service interface carrying
 * Retrofit's HTTP annotations, created by TSNetworkManager. fetchConfigFromServer creates the
 * service against the runtime base URL and fills the request with the Android ID, client ID and
 * device build details. It then runs the request and returns the body of a successful response, or
 * null. TSConfigCallback adapts the asynchronous TSCallback form of the same response type to
 * ConfigResultListener, reporting either a success body or a failure.
 */
package com.obridex.accountprotection.collection.configuration.providers

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.obridex.accountprotection.collection.configuration.ConfigurationManager
import com.obridex.accountprotection.collection.configuration.providers.models.TSRiskIDConfigurationModel
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.obridex.accountprotection.userdetails.TSRuntimeParamsManager
import com.ts.coresdk.TSCall
import com.ts.coresdk.TSCallback
import com.ts.coresdk.TSLog
import com.ts.coresdk.TSNetworkManager
import com.ts.coresdk.TSNetworkResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

internal object TSRiskIDConfigurationServerProvider {

    /**
     * Receives the outcome of a callback-style fetch: a parsed configuration on success, and no
     * detail on failure.
     */
    interface ConfigResultListener {
        fun onSuccess(config: TSRiskIDConfigurationModel)
        fun onFailure()
    }

    private class TSConfigCallback(
        private val context: Context,
        private val callback: ConfigResultListener
    ) : TSCallback<TSRiskIDConfigurationModel> {

        /**
         * Only the Success variant counts as a result; any other response passed to success() is
         * logged and reported as a failure. The try also covers the listener calls, so an
         * exception thrown from onSuccess leads to onFailure as well.
         */
        override fun success(response: TSNetworkResponse<TSRiskIDConfigurationModel>) {
            try {
                if (response is TSNetworkResponse.Success) {
                    TSLog.d(
                        context = context,
                        tsModuleInfo = TSModuleInfoRiskIDImp,
                        message = "response config from server with success - ${(response as TSNetworkResponse.Success<TSRiskIDConfigurationModel>).body}"
                    )

                    val config = response.body
                    callback.onSuccess(config)

                } else {
                    TSLog.e(
                        context = context,
                        tsModuleInfo = TSModuleInfoRiskIDImp,
                        message = "response config from server with error - $response",
                        throwable = null,
                    )

                    callback.onFailure()
                }

            } catch (th: Throwable) {
                TSLog.e(
                    context = context,
                    tsModuleInfo = TSModuleInfoRiskIDImp,
                    message = "response config from server with error - ",
                    throwable = th,
                )

                callback.onFailure()
            }
        }

        /**
         * An error response reaches the listener only as the failure call, and nothing is logged
         * here.
         */
        override fun error(response: TSNetworkResponse<*>) {
            callback.onFailure()
        }
    }

    /**
     * The annotations map onto the request as a GET on "conf" relative to the base URL, with the
     * Android ID in an "Android_Id" header and the rest as query parameters. For example, for
     * client "abc" on API level 34, the query is clientId=abc&package=<app
     * package>&build=34&type=android&model=...&manufacture=...
     */
    internal interface TSConfigApiService {
        @GET("conf")
        fun fetchConfig(
            @Header("Android_Id") androidId: String,
            @Query("clientId") clientId: String,
            @Query("package") packageName: String,
            @Query("build") build: Int,
            @Query("type") type: String,
            @Query("model") model: String,
            @Query("manufacture") manufacture: String
        ): TSCall<TSRiskIDConfigurationModel>
    }

    suspend fun fetchConfigFromServer(context: Context, clientId: String): TSRiskIDConfigurationModel? {
        try {
            // The cast to a nullable type lets a null service pass through; fetchApi is then null
            // and the function returns null. forbiddenUrls is taken from the device event ignore
            // list of ConfigurationManager.
            val configApi = TSNetworkManager.create(
                context = context,
                moduleInfoCoreImp = TSModuleInfoRiskIDImp,
                baseUrl = TSRuntimeParamsManager.baseUrl,
                forbiddenUrls = ConfigurationManager.getInstance(context).deviceEventIgnoreList,
                service = TSConfigApiService::class.java
            ) as TSConfigApiService?

            TSLog.d(
                context = context,
                tsModuleInfo = TSModuleInfoRiskIDImp,
                message = "@@@ fetch config from server"

            )
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            TSLog.d(
                context = context,
                tsModuleInfo = TSModuleInfoRiskIDImp,
                message = "@@@ configApi is $configApi"
            )
            // build is the SDK_INT of the running device, for example 34 on Android 14. type is
            // always the fixed string "android".
            val fetchApi = configApi?.fetchConfig(
                androidId,
                clientId,
                context.packageName,
                Build.VERSION.SDK_INT,
                "android",
                Build.MODEL,
                Build.MANUFACTURER
            )

            fetchApi?.let { api ->
                TSLog.d(
                    context = context,
                    tsModuleInfo = TSModuleInfoRiskIDImp,
                    message = "@@@ after ccreating fetchApi"
                )
                // execute() hands the response back to this frame rather than through a callback.
                // Only a Success contributes a body; any other variant leaves responseBody null.
                val response = api.execute()
                val responseBody: TSRiskIDConfigurationModel?
                TSLog.d(
                    context = context,
                    tsModuleInfo = TSModuleInfoRiskIDImp,
                    message = "@@@ fetchConfig 1"
                )
                responseBody = if (response is TSNetworkResponse.Success) {
                    TSLog.d(
                        context = context,
                        tsModuleInfo = TSModuleInfoRiskIDImp,
                        message = "@@@ fetchConfig 2"
                    )
                    (response as TSNetworkResponse.Success<TSRiskIDConfigurationModel>).body
                } else {
                    TSLog.d(
                        context = context,
                        tsModuleInfo = TSModuleInfoRiskIDImp,
                        message = "@@@ fetchConfig 3"
                    )
                    null
                }
                // A non-null body is returned at once. Every other path falls through to the
                // trailing log and the final null.
                responseBody?.let {
                    return it
                }
            }
            TSLog.d(
                context = context,
                tsModuleInfo = TSModuleInfoRiskIDImp,
                message = "@@@ fetchConfig 4"
            )

        } catch (th: Throwable) {
            // Exceptions from service creation, the cast or execute() are logged when they carry a
            // message, and the function then returns null.
            th.message?.let { message ->
                TSLog.e(
                    context = context,
                    tsModuleInfo = TSModuleInfoRiskIDImp,
                    message = message,
                    throwable = th,
                )
            }
        }

        return null
    }
}
