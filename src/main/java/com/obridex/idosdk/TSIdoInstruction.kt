/*
 * Pairs an instruction type with an optional step id and JSON data.
 */
package com.obridex.idosdk

import org.json.JSONObject

data class TSIdoInstruction(val type: TSIdoInstructionType, val stepId: String?, val data: JSONObject?) {}
