/*
 * Data for placements as delivered: each Placement holds slots, a slot may hold an offer, and an
 * offer's creative carries response options and copy texts. CreativeLayout holds the same creative
 * in keyed form and adds images and links.
 */
package com.raltetia.core.model.placement

data class PlacementContext(val roktTagId: String, val pageInstanceGuid: String, val token: String)

data class Placement(
    val id: String,
    val instanceGuid: String,
    val token: String,
    val placementLayoutCode: PlacementLayoutCode?,
    val offerLayoutCode: String?,
    val targetElementSelector: String?,
    val placementConfigurables: Map<String, String>?,
    val slots: List<Slot>,
)

enum class PlacementLayoutCode { LightBoxLayout, EmbeddedLayout, OverlayLayout, BottomSheetLayout }

/**
 * offer is nullable, so a slot can be empty.
 */
data class Slot(val instanceGuid: String, val token: String, val offer: Offer?)

data class Offer(val campaignId: String, val creative: Creative)

data class Creative(
    val referralCreativeId: String,
    val instanceGuid: String,
    val token: String,
    val responseOptions: List<ResponseOption>,
    val copy: Map<String, String>,
)

/**
 * Response options are keyed by string here, whereas Creative keeps them in a list.
 */
data class CreativeLayout(
    val referralCreativeId: String,
    val instanceGuid: String,
    val token: String,
    val responseOptions: Map<String, ResponseOption>,
    val copy: Map<String, String>,
    val images: Map<String, CreativeImage>,
    val links: Map<String, CreativeLink>,
)

/**
 * Light and dark image sources are separate fields, and both are nullable.
 */
data class CreativeImage(val light: String?, val dark: String?, val alt: String?, val title: String?)

data class CreativeLink(val url: String, val title: String)

/**
 * action, url and ignoreBranch may all be null; ignoreBranch is a nullable Boolean, so it has
 * three states.
 */
data class ResponseOption(
    val id: String,
    val action: Action?,
    val instanceGuid: String,
    val token: String,
    val signalType: SignalType,
    val shortLabel: String,
    val longLabel: String,
    val shortSuccessLabel: String,
    val isPositive: Boolean,
    val url: String?,
    val ignoreBranch: Boolean?,
)

enum class Action { Url, CaptureOnly }

enum class SignalType { SignalResponse, SignalGatedResponse }
