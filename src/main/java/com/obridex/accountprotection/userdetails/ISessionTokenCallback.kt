package com.obridex.accountprotection.userdetails

/**
 * Receives the current session token.
 */
interface ISessionTokenCallback {
    fun onSessionToken(sessionToken: String)
}
