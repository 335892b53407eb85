/*
 * Pairs a failure source with a failure reason, either of which may be null.
 */
package com.obridex.idosdk.network.startjourney

data class FailureData(
    val source: FailureSource?,
    val reason: FailureReason?
)
