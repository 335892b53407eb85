/*
 * Holds one client response option: its type, id, label and optional JSON schema.
 */
package com.obridex.idosdk

import org.json.JSONArray

data class TSIdoClientResponseOption(val type: TSIdoClientResponseOptionType, val id: String, val label: String, val schema: JSONArray?) {}
