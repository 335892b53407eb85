/*
 * Builds a request header named "flow_id" that carries the given flow id string.
 */
package a

import com.obridex.idosdk.network.startjourney.FlowIdRequestHeader

internal object FlowIdRequestHeaderMapper : (String) -> FlowIdRequestHeader {
    override fun invoke(value: String): FlowIdRequestHeader {
        return FlowIdRequestHeader("flow_id", value)
    }
}
