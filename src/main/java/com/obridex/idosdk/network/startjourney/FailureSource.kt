/*
 * Holds two nullable strings, action_type and type, for a failure source.
 */
package com.obridex.idosdk.network.startjourney

data class FailureSource(
    val action_type: String?,
    val type: String?
)
