package co.ixleza.sdk

import java.util.HashMap

/**
 * One tracked event: its name, whether it is a conversion, and its parameters.
 */
internal interface ParamsProvider {
    fun toMap(): HashMap<String, String>

    fun isConversion(): Boolean

    fun name(): String
}
