/*
 * Gson deserializer that builds a TSIdoInstruction from a JSON object's "type", "step_id" and
 * optional "data" fields. If resolving the type or constructing the instruction throws, the error
 * is logged and null is returned instead.
 */
package d

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.obridex.idosdk.IdoSDKModule
import com.obridex.idosdk.TSIdoInstruction
import com.obridex.idosdk.TSIdoInstructionType
import com.ts.coresdk.TSLog
import org.json.JSONObject
import java.lang.reflect.Type

class InstructionDeserializer : JsonDeserializer<TSIdoInstruction?> {
    override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): TSIdoInstruction? {
        var result: TSIdoInstruction? = null

        element?.asJsonObject?.let { json ->
            val instructionTypeString = json["type"].asString
            val stepId = json["step_id"].asString
            // Absent "data" gives null here, so the instruction is built with a null payload.
            val instructionData = json.getAsJsonObject("data")
            try {
                val instructionType = TSIdoInstructionType.fromType(instructionTypeString)
                // The Gson object is converted to an org.json JSONObject by reparsing its string
                // form.
                result = TSIdoInstruction(instructionType, stepId, instructionData?.let { JSONObject(it.toString()) })
            } catch (throwable: Throwable) {
                TSLog.e(IdoSDKModule.context, IdoSDKModule, "Error parsing SDK instruction ", throwable)
            }
        }

        return result
    }
}
