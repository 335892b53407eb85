/*
 * Carries a LayoutVariantSchemaModel as JSON text inside one string field of the enclosing
 * document. Both directions build a Json that uses modalModule, so polymorphic ModalModel values
 * resolve to ModalBreakpointSchemaModel. Reading also ignores unknown keys and accepts lenient
 * syntax, while writing otherwise keeps the default settings.
 */
package com.raltetia.network.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass

@Suppress("TooGenericExceptionCaught", "unused")
object NetworkLayoutSchemaSerializer : KSerializer<LayoutVariantSchemaModel> {

    // ModalBreakpointSchemaModel is registered as a ModalModel subtype; without it the inner
    // document's polymorphic ModalModel values can't be read or written.
    private val modalModule = SerializersModule {
        polymorphic(ModalModel::class) {
            subclass(ModalBreakpointSchemaModel::class)
        }
    }

    /**
     * The outer encoder sees only a string, and the nested structure lives inside it.
     */
    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor(
            "NetworkLayoutRootSchema",
            PrimitiveKind.STRING,
        )

    override fun deserialize(decoder: Decoder): LayoutVariantSchemaModel {
        val string = decoder.decodeString()
        // Each direction builds its own Json, so modalModule must be set in both places. Unknown
        // keys and lenient syntax are accepted only on this reading side.
        return Json {
            serializersModule = modalModule
            ignoreUnknownKeys = true
            isLenient = true
        }.decodeFromString(LayoutVariantSchemaModel.serializer(), string)
    }

    override fun serialize(encoder: Encoder, value: LayoutVariantSchemaModel) {
        // Polymorphic ModalModel values are written with the default "type" discriminator, which
        // deserialize reads back through the same module.
        encoder.encodeString(
            Json { serializersModule = modalModule }.encodeToString(LayoutVariantSchemaModel.serializer(), value),
        )
    }
}
