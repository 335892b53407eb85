/*
 * Holds one journey service response: JSON data, step id, client response options keyed by name,
 * token and any SDK error.
 */
package com.obridex.idosdk

import org.json.JSONObject

data class TSIdoServiceResponse(

    @Deprecated(message = "Use responseData instead", replaceWith = ReplaceWith("responseData"))
    val data: Any?,

    val responseData: JSONObject?,

    val journeyStepId: String?,

    val clientResponseOptions: Map<String, TSIdoClientResponseOption>?,

    val token: String?,

    val errorData: TSIdoSdkError?

)
