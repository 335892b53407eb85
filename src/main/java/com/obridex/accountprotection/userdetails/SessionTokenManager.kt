/*
 * Holds the current session token and answers token requests from callbacks. An empty or expired
 * token makes requests wait in a queue, and an expired one first triggers a single collection
 * restart. New tokens arrive through setSessionToken, from the user details flow, and that call
 * drains the queue. The tokenRefreshAttempted flag means one failed renewal answers the next
 * expired request with "" and then allows renewal again.
 */
package com.obridex.accountprotection.userdetails

import android.content.Context
import com.obridex.accountprotection.jwt.JwtDecoder
import com.obridex.accountprotection.collection.CollectionManager
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.ts.coresdk.TSLog
import java.lang.ref.SoftReference

internal object SessionTokenManager {

    private val callbacks = mutableListOf<WeakCallback>()

    private var sessionToken: String = ""

    private var tokenRefreshAttempted = false

    /**
     * An empty argument is ignored and queued callbacks keep waiting, while an expired one clears
     * the stored token and still notifies them with "".
     */
    fun setSessionToken(token: String) {
        if (token.isNotEmpty()) {
            var newToken = token
            val isExpired = JwtDecoder.isExpired(token = newToken)
            if (isExpired) {
                newToken = ""
            }
            sessionToken = newToken

            notifyAllCallbacks()
        }
    }

    /**
     * For example, with an expired token and no earlier attempt, the callback is queued and
     * collection restarts. A second request before a new token arrives gets "" right away and
     * resets the flag.
     */
    fun requestSessionToken(context: Context, callback: ISessionTokenCallback) {
        if (sessionToken.isEmpty()) {
            synchronized(callbacks) { callbacks.add(WeakCallback(callback)) }
        } else if (JwtDecoder.isExpired(sessionToken)) {
            if (!tokenRefreshAttempted) {
                TSLog.i(context, TSModuleInfoRiskIDImp, "Renew session token")
                synchronized(callbacks) { callbacks.add(WeakCallback(callback)) }
                requestTokenRenewal(context)
            } else {
                TSLog.i(context, TSModuleInfoRiskIDImp, "Already tried to refresh the token")
                notifyCallback(callback, "")
            }
        } else {
            notifyCallback(callback, sessionToken)
        }
    }

    fun isTokenEmpty(): Boolean {
        return sessionToken.isEmpty()
    }

    private fun notifyCallback(callback: ISessionTokenCallback, token: String) {
        // Every delivery, even of "", clears the flag, so a later expired request may renew again.
        tokenRefreshAttempted = false
        callback.onSessionToken(token)
    }

    private fun requestTokenRenewal(context: Context) {
        tokenRefreshAttempted = true
        val collectionManager = CollectionManager.getInstance(context)
        collectionManager.restartCollection()
    }

    /**
     * Callbacks whose referents were cleared are skipped. The whole queue is emptied before
     * notifying, so each callback fires at most once.
     */
    private fun notifyAllCallbacks() {
        // The copy is taken under the lock and callbacks run outside it, so a callback can call
        // requestSessionToken without deadlocking on the list.
        val pending = synchronized(callbacks) {
            val copy = callbacks.toList()
            callbacks.clear()
            copy
        }
        for (weakCallback in pending) {
            val callback = weakCallback.callbackRef.get()
            callback?.let {
                notifyCallback(it, sessionToken)
            }
        }
    }

    /**
     * The callback is held through a SoftReference, so a queued callback with no other references
     * may be collected and silently skipped.
     */
    private class WeakCallback(callback: ISessionTokenCallback) {
        val callbackRef: SoftReference<ISessionTokenCallback> = SoftReference(callback)

        override fun equals(other: Any?): Boolean {
            return if (other is WeakCallback) {
                val callback = callbackRef.get()
                val otherCallback = other.callbackRef.get()
                // Cleared references never count as equal
                callback != null && otherCallback != null && callback == otherCallback
            } else {
                false
            }
        }

        override fun hashCode(): Int {
            // A constant hash stays consistent with equals, whose result changes once a reference
            // is cleared.
            return 1
        }
    }
}
