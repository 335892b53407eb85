/*
 * Payload for a finished-processing event; status is the string complete unless the caller passes
 * another value.
 */
package com.obridex.identityverification.bi

import com.google.gson.annotations.SerializedName

data class ProcessingCompleteAttributes(@SerializedName("status") val status: String = "complete")
