/*
 * Builds a wait-for-ticket control flow from journey JSON, adding a raw ticket id string and an
 * optional structured TicketId to the shared ControlFlow fields. The companion parser logs any
 * exception and returns null. Otherwise it returns a flow even when the raw ticket id is empty.
 */
package com.obridex.idosdk

import com.obridex.idosdk.network.startjourney.EscapeDescription
import com.obridex.idosdk.network.startjourney.TicketId
import com.ts.coresdk.TSLog
import org.json.JSONObject

class WaitForTicketControlFlow(
    assertionId: String,
    type: String?,
    escapes: List<EscapeDescription>?,
    rawJson: JSONObject,
    val ticketId: TicketId?,
    val rawTicketId: String,
    ) : ControlFlow(
    assertionId, type, escapes, rawJson
) {

    companion object WaitForTicketControlFlowCompanion {
        private const val TICKET_ID = "ticket_id"
        private const val RAW_TICKET_ID = "raw_ticket_id"

        fun parseWaitForTicketFlow(json: JSONObject): WaitForTicketControlFlow? {
            // Stays null unless the construction below completes, because the catch leaves it
            // unset.
            var waitForTicketFlow: WaitForTicketControlFlow? = null

            try {
                val assertionId = json.getString("assertion_id")
                val type = json.optString("type")
                val escapes = ControlFlow.parseEscapes(json)

                // A missing raw_ticket_id becomes an empty string rather than an error.
                val rawTicketId = json.optString(RAW_TICKET_ID)

                var ticketId: TicketId? = null
                // A missing or non-object ticket_id leaves ticketId null.
                val jsonTicketId = json.optJSONObject(TICKET_ID)

                if (json.optString(RAW_TICKET_ID) != null) {
                    // Value, format and alt each fall back to an empty string, so an empty
                    // ticket_id object still produces a TicketId.
                    if (jsonTicketId != null) {
                        val value = jsonTicketId.optString("value")
                        val format = jsonTicketId.optString("format")
                        val alt = jsonTicketId.optString("alt")
                        ticketId = TicketId(value, format, alt)
                    }
                }
                waitForTicketFlow = WaitForTicketControlFlow(
                    assertionId,
                    type,
                    escapes,
                    json,
                    ticketId,
                    rawTicketId,
                )

            } catch (e: Exception) {
                TSLog.e(
                    IdoSDKModule.context,
                    IdoSDKModule, message = "Error parsing wait for ticket control flow",
                    e
                )
            }

            return waitForTicketFlow
        }
    }
}
