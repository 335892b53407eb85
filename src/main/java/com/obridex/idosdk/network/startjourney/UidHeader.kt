/*
 * A uid header whose type defaults to ephemeral_uid when omitted.
 */
package com.obridex.idosdk.network.startjourney

data class UidHeader(
    val uid: String,
    val type: String = "ephemeral_uid"
)
