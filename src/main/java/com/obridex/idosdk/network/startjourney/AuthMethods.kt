/*
 * Holds a single authentication method type as an immutable value.
 */
package com.obridex.idosdk.network.startjourney

internal data class AuthMethods(
    val type: String
)
