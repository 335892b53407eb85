package crypto

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.session.CryptoSession
import com.ts.coresdk.crypto.session.TSCryptoSessionCallback
import com.ts.coresdk.crypto.session.TSCryptoSessionError

/**
 * Base of the journey servers: it knows the server, the app and the resource, and can open a
 * crypto session (key exchange) before a request, which then travels encrypted in that session.
 */
abstract class CryptoSessionProvider<T : Any>(
    open val context: Context,
    open val serverUrl: String,
    open val appId: String,
    open val resourceUri: String?
) {

    /** Receives a server's answer: the body (with the session it came in) or an error code and text. */
    interface CryptoSessionCallback {
        fun onResult(result: String?, cryptoSession: CryptoSession?)
        fun onResult(code: Int?, message: String?)
        fun onSuccess(result: String?)
        fun onSuccess(result: String?, cryptoSession: CryptoSession)
        fun onError(code: Int?, message: String?)
    }

    /**
     * Opens a crypto session with the payload's headers, then sends the payload in it. A failed
     * key exchange reaches the callback's onError.
     */
    fun startCryptoSession(payload: T, headers: List<Any>, callback: CryptoSessionCallback?, moduleInfo: ITSModuleInfo) {
        val session = CryptoSession()
        session.startCryptoSession(context, serverUrl, appId, resourceUri, moduleInfo, headers,
            object : TSCryptoSessionCallback<String> {
                override fun onSuccess(result: String) {
                    TSLog.d(context, moduleInfo, "Crypto session started")
                    internalSendDataToServer(payload, callback, moduleInfo, session)
                }

                override fun onError(error: TSCryptoSessionError) {
                    TSLog.e(context, moduleInfo, "Crypto session failed: ${error.errorMessage}")
                    callback?.onError(null, error.errorMessage)
                }
            })
    }

    abstract fun internalSendDataToServer(
        payload: T,
        callback: CryptoSessionCallback?,
        moduleInfo: ITSModuleInfo,
        cryptoSession: CryptoSession?
    )
}
