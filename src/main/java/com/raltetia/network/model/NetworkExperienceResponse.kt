/*
 * Kotlinx-serialization data classes into which the experience response and its nested parts are
 * decoded. The response holds a session id, a token and a placement context, plus a placement list
 * and a plugin list. Both lists default to null, so a payload may leave either one out. A
 * placement holds slots, a slot may hold an offer, and an offer holds one creative with its
 * response options and copy. No enum here carries a SerialName, so each value must be spelled
 * exactly as its constant name. A field without a default must be present in the JSON, or decoding
 * fails.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

/** The experience call's answer: the placements (older form) or the layout plugins. */
@Serializable
data class NetworkExperienceResponse(
    val sessionId: String,
    val token: String,
    val placementContext: NetworkPlacementContext,
    val placements: List<NetworkPlacement>? = null,
    val plugins: List<NetworkPluginContainer>? = null,
)

@Serializable
data class NetworkPlacementContext(
    val roktTagId: String,
    val pageInstanceGuid: String,
    val token: String,
)

/**
 * Slots default to an empty list, so a placement with no slots key decodes with none instead of
 * failing. The layout code, offer layout code, selector and configurables stay null when absent.
 */
@Serializable
data class NetworkPlacement(
    val id: String,
    val instanceGuid: String,
    val token: String,
    val placementLayoutCode: NetworkPlacementLayoutCode? = null,
    val offerLayoutCode: String? = null,
    val targetElementSelector: String? = null,
    val placementConfigurables: Map<String, String>? = null,
    val slots: List<NetworkSlot> = emptyList(),
)

@Serializable
enum class NetworkPlacementLayoutCode { LightBoxLayout, EmbeddedLayout, OverlayLayout, BottomSheetLayout }

@Serializable
data class NetworkSlot(
    val instanceGuid: String,
    val token: String,
    val offer: NetworkOffer? = null,
)

@Serializable
data class NetworkOffer(
    val campaignId: String,
    val creative: NetworkCreative,
)

/**
 * Response options here are an ordered list, and copy maps string keys to text.
 */
@Serializable
data class NetworkCreative(
    val referralCreativeId: String,
    val instanceGuid: String,
    val token: String,
    val responseOptions: List<NetworkResponseOption> = emptyList(),
    val copy: Map<String, String> = emptyMap(),
)

/**
 * Unlike NetworkCreative, response options are keyed by string in a map. Images and links are
 * keyed the same way, and each map is empty when absent.
 */
@Serializable
data class NetworkCreativeLayout(
    val referralCreativeId: String,
    val instanceGuid: String,
    val token: String,
    val responseOptions: Map<String, NetworkResponseOption> = emptyMap(),
    val copy: Map<String, String> = emptyMap(),
    val images: Map<String, NetworkCreativeImage> = emptyMap(),
    val links: Map<String, NetworkCreativeLink> = emptyMap(),
)

@Serializable
data class NetworkCreativeImage(
    val light: String? = null,
    val dark: String? = null,
    val alt: String? = null,
    val title: String? = null,
)

@Serializable
data class NetworkCreativeLink(val url: String, val title: String)

/**
 * Only the id, guid, token, signal type, both labels and isPositive are required. The action,
 * success label, url and ignoreBranch stay null when missing.
 */
@Serializable
data class NetworkResponseOption(
    val id: String,
    val action: NetworkAction? = null,
    val instanceGuid: String,
    val token: String,
    val signalType: NetworkSignalType,
    val shortLabel: String,
    val longLabel: String,
    val shortSuccessLabel: String? = null,
    val isPositive: Boolean,
    val url: String? = null,
    val ignoreBranch: Boolean? = null,
)

@Serializable
enum class NetworkAction { Url, CaptureOnly }

@Serializable
enum class NetworkSignalType { SignalResponse, SignalGatedResponse }

/**
 * The schema field is decoded by the NetworkLayoutSchemaSerializer named in its annotation, not by
 * a generated serializer.
 */
@Serializable
data class NetworkLayoutVariant(
    val layoutVariantId: String,
    val moduleName: String,
    @Serializable(with = NetworkLayoutSchemaSerializer::class) val layoutVariantSchema: LayoutVariantSchemaModel,
)

@Serializable
data class NetworkPageContext(val pageInstanceGuid: String, val token: String)

@Serializable
data class NetworkPluginContainerV2(val plugin: NetworkPlugin)

@Serializable
data class NetworkOptions(val useDiagnosticEvents: Boolean)
