/*
 * Wraps a single nullable type string for a failure reason.
 */
package com.obridex.idosdk.network.startjourney

data class FailureReason(
    val type: String?
)
