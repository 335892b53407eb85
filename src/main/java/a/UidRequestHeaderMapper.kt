package a

import com.obridex.idosdk.network.startjourney.UidRequestHeader

/**
 * Builds a request header named "uid" that carries the given uid string.
 */
internal object UidRequestHeaderMapper : (String) -> UidRequestHeader {
    override fun invoke(value: String): UidRequestHeader {
        return UidRequestHeader("uid", value)
    }
}
