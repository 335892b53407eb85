/*
 * Builds a request header named "citadel_payload" that carries the given payload unchanged, and
 * writes a debug log line when the payload's status matches the success key.
 */
package a

import android.content.Context
import com.obridex.idosdk.IdoSDKModule
import com.obridex.idosdk.device.model.CitadelPayload
import com.obridex.idosdk.device.model.CitadelPayloadStatus
import com.obridex.idosdk.network.startjourney.CitadelHeader
import com.ts.coresdk.TSLog

internal class CitadelHeaderMapper(private val context: Context) : (CitadelPayload) -> CitadelHeader {
    override fun invoke(payload: CitadelPayload): CitadelHeader {
        val header = CitadelHeader("citadel_payload", payload)
        // This check only controls the log line; the header is built and returned the same way for
        // any status.
        if (payload.status == CitadelPayloadStatus.Success.key) {
            TSLog.d(context, IdoSDKModule, "Citadel payload sent")
        }
        return header
    }
}
