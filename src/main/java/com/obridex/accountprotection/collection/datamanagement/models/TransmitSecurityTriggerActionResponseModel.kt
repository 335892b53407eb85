/*
 * Wraps an action token string and returns it unchanged from token() to satisfy the public
 * response interface.
 */
package com.obridex.accountprotection.collection.datamanagement.models

import com.obridex.accountprotection.TransmitSecurityTriggerActionResponse

internal class TransmitSecurityTriggerActionResponseModel(private val token: String) :
    TransmitSecurityTriggerActionResponse {
    override fun token(): String {
        return token
    }
}
