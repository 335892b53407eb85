/*
 * Keeps a NetworkLayoutRootSchema as JSON text nested inside a single string field of the
 * enclosing document. deserialize parses that text with NetworkLayoutRoot's generated serializer
 * and copies breakpoints and layout into a new schema, and serialize rebuilds a NetworkLayoutRoot
 * from the same two properties and writes it back as text.
 */
package com.raltetia.network.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json

@Suppress("TooGenericExceptionCaught","unused")
object NetworkLayoutRootSchemaSerializer : KSerializer<NetworkLayoutRootSchema> {

    private val strategy: KSerializer<NetworkLayoutRoot> =
        NetworkLayoutRoot.serializer()

    /**
     * A STRING primitive descriptor makes the enclosing format read and write this value as one
     * string, not as an object.
     */
    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor(
            "NetworkLayoutRootSchema",
            PrimitiveKind.STRING,
        )

    override fun deserialize(decoder: Decoder): NetworkLayoutRootSchema {
        val string = decoder.decodeString()
        // Parsing ignores unknown keys and accepts lenient JSON, so extra fields in the nested
        // text don't fail the decode.
        val newInstance: NetworkLayoutRoot = Json {
            ignoreUnknownKeys = true
            isLenient = true
        }.decodeFromString(strategy, string)
        return NetworkLayoutRootSchema(newInstance.breakpoints, newInstance.layout)
    }

    override fun serialize(encoder: Encoder, value: NetworkLayoutRootSchema) {
        val deserialized = value.let { NetworkLayoutRoot(it.breakpoints, it.layout) }
        // Writing uses the default Json settings, so the output is strict JSON holding only
        // NetworkLayoutRoot's properties.
        encoder.encodeString(Json.encodeToString(strategy, deserialized))
    }
}
