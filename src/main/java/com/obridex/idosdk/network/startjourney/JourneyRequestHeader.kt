/*
 * Common base type for flow-id and mobile-approve request headers, each supplying a type string
 * plus optional crypto values.
 */
package com.obridex.idosdk.network.startjourney

import com.google.gson.annotations.SerializedName

abstract class JourneyRequestHeader {

    @get:SerializedName("type")
    abstract val type: String

    /**
     * The values from scheme down to data are nullable, and both subclasses default them to null.
     */
    @get:SerializedName("scheme")
    abstract val scheme: Int?

    @get:SerializedName("y")
    abstract val y: String?

    @get:SerializedName("iv")
    abstract val iv: String?

    @get:SerializedName("crypto_session_id")
    abstract val cryptoSessionId: String?

    @get:SerializedName("echo_y")
    abstract val data: String?
}
