/*
 * Builds a request header under the fixed name "mobile_approve" that carries the given mobile
 * approve header as its value, unchanged.
 */
package a

import com.obridex.idosdk.network.startjourney.MobileApproveHeader
import com.obridex.idosdk.network.startjourney.MobileApproveRequestHeader

internal object MobileApproveRequestHeaderMapper : (MobileApproveHeader) -> MobileApproveRequestHeader {
    override fun invoke(value: MobileApproveHeader): MobileApproveRequestHeader {
        return MobileApproveRequestHeader("mobile_approve", value)
    }
}
