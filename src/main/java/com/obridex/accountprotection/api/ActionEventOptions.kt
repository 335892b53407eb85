package com.obridex.accountprotection.api

/**
 * Optional identifiers sent with a triggered action.
 */
interface ActionEventOptions {
    fun getClaimUserId(): String?
    fun getCorrelationId(): String?
    fun getReferenceUserId(): String?
}
