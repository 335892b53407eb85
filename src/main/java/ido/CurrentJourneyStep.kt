/*
 * Immutable record of one journey step's identifiers, session data, ticket, control flow and SDK
 * instructions.
 */
package ido

import com.obridex.idosdk.ControlFlow
import com.obridex.idosdk.TSIdoInstruction
import com.obridex.idosdk.network.startjourney.TicketId

/**
 * Every property is nullable except assert, which defaults to "action"; data-class equality and
 * copy cover all twelve.
 */
data class CurrentJourneyStep(
    val uid:String?,
    val assertion_id:String?,
    val fch:String?,
    val assert:String = "action",
    val deviceId:String?,
    val sessionId:String?,
    val action:String?,
    val journeyStepId:String?,
    val ticket:TicketId?,
    val rawTicketId:String?,
    val controlFlow:ControlFlow?,
    val sdkInstructions:List<TSIdoInstruction>?)
