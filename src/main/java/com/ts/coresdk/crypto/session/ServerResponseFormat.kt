/*
 * Generic server reply holding an error code and message, typed headers and a string data field.
 */
package com.ts.coresdk.crypto.session

import com.google.gson.annotations.SerializedName

 /**
  * Gson needs the full type including T, or headers parse as maps.
  */
 data class ServerResponseFormat<T>(
    @SerializedName("error_code")
    val error_code: Int,
    @SerializedName("error_message")
    val error_message:String,
    @SerializedName("headers")
    val headers: List<T>,
    @SerializedName("data")
    var data: String
)
