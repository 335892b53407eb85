/*
 * A ticket id given as value, format and alt strings, each nullable.
 */
package com.obridex.idosdk.network.startjourney

data class TicketId(
    val value: String?,
    val format: String?,
    val alt: String?
)
