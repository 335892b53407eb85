/*
 * Builds a request header under the fixed name "device" that carries the given device header as
 * its value, unchanged.
 */
package a

import com.obridex.idosdk.network.startjourney.DeviceHeader
import com.obridex.idosdk.network.startjourney.DeviceRequestHeader

internal object DeviceRequestHeaderMapper : (DeviceHeader) -> DeviceRequestHeader {
    override fun invoke(value: DeviceHeader): DeviceRequestHeader {
        return DeviceRequestHeader("device", value)
    }
}
