/*
 * Holds the payload of an error analytics event; Gson writes its three fields under the snake_case
 * keys shown.
 */
package com.obridex.identityverification.bi

import com.google.gson.annotations.SerializedName

data class ErrorEventAttributes(@SerializedName("error_name") val errorName: ErrorType,
                                @SerializedName("error_description") val errorDescription: String,
                                @SerializedName("step") val step: PageViewStep)
