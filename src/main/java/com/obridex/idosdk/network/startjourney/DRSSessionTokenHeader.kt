/*
 * Wraps one DRS session token string, nested inside DRSSessionTokenRequestHeader.
 */
package com.obridex.idosdk.network.startjourney

internal data class DRSSessionTokenHeader(
    val token: String
)
