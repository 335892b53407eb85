/*
 * Converts network DTOs into core domain models for incoming experience, placement and init
 * responses, and converts domain event and diagnostic models into network requests. Each public
 * method on DomainMapper hands its argument to a private extension that walks the object tree and
 * maps nested objects field by field, with enums mapped through exhaustive when expressions. For
 * layout experiences, each plugin is mapped first. Its slots' layout-variant schemas are then
 * appended to the first variant container found depth-first in the plugin's outer layout. The
 * top-level transformContainerModel turns per-breakpoint styling lists into per-state blocks for a
 * LayoutContainerModel. The only state is the injected dataBinding, which both layout-schema
 * conversions receive.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.diagnostic.DiagnosticRequestModel
import com.raltetia.core.model.diagnostic.SeverityModel
import com.raltetia.core.model.event.EventRequestModel
import com.raltetia.core.model.event.EventTypeModel
import com.raltetia.core.model.init.FontItemModel
import com.raltetia.core.model.init.FontItemStyleModel
import com.raltetia.core.model.init.InitResponseModel
import com.raltetia.core.model.layout.BottomSheetModel
import com.raltetia.core.model.layout.CarouselModel
import com.raltetia.core.model.layout.ColumnModel
import com.raltetia.core.model.layout.ExperienceModel
import com.raltetia.core.model.layout.GroupedModel
import com.raltetia.core.model.layout.LayoutModel
import com.raltetia.core.model.layout.LayoutVariantContainerModel
import com.raltetia.core.model.layout.OneByOneModel
import com.raltetia.core.model.layout.OverlayModel
import com.raltetia.core.model.layout.RootModel
import com.raltetia.core.model.layout.RowModel
import com.raltetia.core.model.layout.WhenModel
import com.raltetia.core.model.placement.Action
import com.raltetia.core.model.placement.Creative
import com.raltetia.core.model.placement.CreativeImage
import com.raltetia.core.model.placement.CreativeLayout
import com.raltetia.core.model.placement.CreativeLink
import com.raltetia.core.model.placement.LayoutVariantModel
import com.raltetia.core.model.placement.Offer
import com.raltetia.core.model.placement.OfferLayout
import com.raltetia.core.model.placement.Placement
import com.raltetia.core.model.placement.PlacementContext
import com.raltetia.core.model.placement.PlacementLayoutCode
import com.raltetia.core.model.placement.ResponseOption
import com.raltetia.core.model.placement.SignalType
import com.raltetia.core.model.placement.Slot
import com.raltetia.core.model.placement.SlotLayout
import com.raltetia.core.model.plugin.PluginModel
import com.raltetia.data.api.RoktDataBinding
import com.raltetia.network.api.NetworkFontItem
import com.raltetia.network.api.NetworkFontItemStyle
import com.raltetia.network.api.NetworkInitResponse
import com.raltetia.network.model.NetworkAction
import com.raltetia.network.model.NetworkCreative
import com.raltetia.network.model.NetworkCreativeImage
import com.raltetia.network.model.NetworkCreativeLayout
import com.raltetia.network.model.NetworkCreativeLink
import com.raltetia.network.model.NetworkExperienceResponse
import com.raltetia.network.model.NetworkLayoutRootSchema
import com.raltetia.network.model.NetworkLayoutVariant
import com.raltetia.network.model.NetworkOffer
import com.raltetia.network.model.NetworkOfferLayout
import com.raltetia.network.model.NetworkPlacement
import com.raltetia.network.model.NetworkPlacementContext
import com.raltetia.network.model.NetworkPlacementLayoutCode
import com.raltetia.network.model.NetworkPlugin
import com.raltetia.network.model.NetworkResponseOption
import com.raltetia.network.model.NetworkSignalType
import com.raltetia.network.model.NetworkSlot
import com.raltetia.network.model.NetworkSlotLayout
import com.raltetia.network.model.diagnostic.NetworkDiagnosticRequest
import com.raltetia.network.model.diagnostic.NetworkSeverity
import com.raltetia.network.model.event.NetworkEventNameValue
import com.raltetia.network.model.event.NetworkEventRequest
import com.raltetia.network.model.event.NetworkEventType
import com.raltetia.core.model.layout.BasicStateBlockModel
import com.raltetia.core.model.layout.BreakPointModel
import com.raltetia.core.model.layout.LayoutContainerModel
import com.raltetia.network.model.BackgroundStylingProperties
import com.raltetia.network.model.BasicStateStylingBlock
import com.raltetia.network.model.BorderStylingProperties
import com.raltetia.network.model.ContainerStylingProperties
import com.raltetia.network.model.DimensionStylingProperties
import com.raltetia.network.model.FlexChildStylingProperties
import com.raltetia.network.model.FlexPosition
import com.raltetia.network.model.NetworkGeneralProperties
import com.raltetia.network.model.Overflow
import com.raltetia.network.model.Shadow
import com.raltetia.network.model.SpacingStylingProperties

/**
 * Holds no state besides dataBinding, so one instance can map any number of responses and requests
 * in turn; dataBinding is only forwarded to the layout schema conversions.
 */
class DomainMapper(private val dataBinding: RoktDataBinding) {
    /**
     * Yields null when the response has no plugins, so callers can tell a layout experience from a
     * placement experience.
     */
    fun getLayoutModel(experienceResponse: NetworkExperienceResponse) = experienceResponse.toLayoutsModel()

    /**
     * Yields null when the response has no placements; the same response can therefore be passed
     * to both this and getLayoutModel.
     */
    fun getPlacementsModel(experienceResponse: NetworkExperienceResponse) = experienceResponse.toPlacementsModel()

    /**
     * Pure field mapping with no validation; the event type is translated one to one.
     */
    fun getNetworkEventRequest(eventRequestModel: EventRequestModel) = eventRequestModel.toNetworkEventRequest()

    /**
     * Maps code, stack trace and extra information unchanged and only translates the severity
     * enum.
     */
    fun getNetworkDiagnosticRequest(diagnosticRequestModel: DiagnosticRequestModel) = diagnosticRequestModel.toNetworkDiagnosticRequest()

    /**
     * A null font list stays null rather than becoming empty, so consumers must still handle a
     * missing font list.
     */
    fun getInitModel(initResponse: NetworkInitResponse) =
        InitResponseModel(
            defaultLaunchDelayMilliseconds = initResponse.defaultLaunchDelayMilliseconds,
            defaultPerPlacementLaunchDelayMilliseconds = initResponse.clientTimeoutMilliseconds,
            initResponse.clientTimeoutMilliseconds,
            fonts = initResponse.fonts?.map { it.toFontItemModel() },
        )

    /**
     * A font without a style is treated as Normal; the other fields pass through as they are.
     */
    private fun NetworkFontItem.toFontItemModel(): FontItemModel =
        FontItemModel(
            fontName = this.fontName,
            fontUrl = this.fontUrl,
            fontStyle = this.fontStyle?.toFontStyle() ?: FontItemStyleModel.Normal,
            fontWeight = this.fontWeight,
            fontPostScriptName = this.fontPostScriptName,
        )

    /**
     * Exhaustive when, so a new network style value fails to compile until it is mapped here.
     */
    private fun NetworkFontItemStyle.toFontStyle(): FontItemStyleModel = when (this) {
        NetworkFontItemStyle.Normal -> FontItemStyleModel.Normal
        NetworkFontItemStyle.Italic -> FontItemStyleModel.Italic
        NetworkFontItemStyle.Bold -> FontItemStyleModel.Bold
    }

    /**
     * Each plugin is converted and then grafted in one chain. The graft reads the converted slots,
     * so it cannot run before toModel.
     */
    private fun NetworkExperienceResponse.toLayoutsModel(): ExperienceModel? {
        return (
            plugins?.let { plugins ->
                ExperienceModel.LayoutExperienceModel(
                    sessionId = this.sessionId,
                    token = this.token,
                    placementContext = this.placementContext.toPlacementContext(),
                    plugins = plugins.map { it.plugin.toModel().transformOuterLayoutSchemaAndAddChildren() },
                )
            }
            )
    }

    /**
     * Placements keep their list order; each is mapped with its own slots and optional offer.
     */
    private fun NetworkExperienceResponse.toPlacementsModel(): ExperienceModel? {
        return placements?.let { placements ->
            ExperienceModel.PlacementExperienceModel(
                sessionId = this.sessionId,
                token = this.token,
                placementContext = this.placementContext.toPlacementContext(),
                placements = placements.map { it.toModel() },
            )
        }
    }

    /**
     * Copies the three identifiers verbatim; the same context object is used for both experience
     * kinds.
     */
    private fun NetworkPlacementContext.toPlacementContext(): PlacementContext {
        return PlacementContext(
            roktTagId = this.roktTagId,
            pageInstanceGuid = this.pageInstanceGuid,
            token = this.token,
        )
    }

    /**
     * The outer schema's breakpoints are handed to every slot so each layout variant is built
     * against the same breakpoint map as the outer layout.
     */
    private fun NetworkPlugin.toModel(): PluginModel {
        // Kept in a local because it is read twice: once for the root model and once for its
        // breakpoints.
        val outerLayoutSchema = this.config.outerLayoutSchema
        return PluginModel(
            id = this.id,
            targetElementSelector = this.targetElementSelector,
            instanceGuid = this.config.instanceGuid,
            token = this.config.token,
            outerLayoutSchema = outerLayoutSchema.toModel(),
            slots = this.config.slots.map { it.toModel(breakpoints = outerLayoutSchema.breakpoints) },
        )
    }

    /**
     * A missing layout code stays null, while offerLayoutCode and placementConfigurables pass
     * through untouched.
     */
    private fun NetworkPlacement.toModel(): Placement {
        return Placement(
            id = this.id,
            instanceGuid = this.instanceGuid,
            token = this.token,
            placementLayoutCode = this.placementLayoutCode?.toModel(),
            offerLayoutCode = this.offerLayoutCode,
            targetElementSelector = this.targetElementSelector,
            placementConfigurables = this.placementConfigurables,
            slots = this.slots.map { it.toModel() },
        )
    }

    /**
     * Exhaustive mapping; both enums must keep the same four layout kinds.
     */
    private fun NetworkPlacementLayoutCode.toModel(): PlacementLayoutCode = when (this) {
        NetworkPlacementLayoutCode.LightBoxLayout -> PlacementLayoutCode.LightBoxLayout
        NetworkPlacementLayoutCode.EmbeddedLayout -> PlacementLayoutCode.EmbeddedLayout
        NetworkPlacementLayoutCode.OverlayLayout -> PlacementLayoutCode.OverlayLayout
        NetworkPlacementLayoutCode.BottomSheetLayout -> PlacementLayoutCode.BottomSheetLayout
    }

    /**
     * The offer is optional: a slot without one maps to a Slot with a null offer.
     */
    private fun NetworkSlot.toModel(): Slot {
        return Slot(
            instanceGuid = this.instanceGuid,
            token = this.token,
            offer = this.offer?.toModel(),
        )
    }

    /**
     * Unlike the placement Slot, this slot form also carries a layout variant, built with the
     * shared breakpoints.
     */
    private fun NetworkSlotLayout.toModel(breakpoints: Map<String, Int>?): SlotLayout {
        // Mapped once and reused, so the same OfferLayout instance goes into the SlotLayout and
        // into the variant schema's conversion.
        val offerLayout = this.offer?.toModel()
        return SlotLayout(
            instanceGuid = this.instanceGuid,
            token = this.token,
            offerLayout,
            layoutVariant = this.layoutVariant?.toModel(breakpoints = breakpoints, layout = offerLayout),
        )
    }

    /**
     * The campaign id is copied and the creative is mapped with its response options as a list.
     */
    private fun NetworkOffer.toModel(): Offer {
        return Offer(
            campaignId = this.campaignId,
            creative = this.creative.toModel(),
        )
    }

    /**
     * Same shape as the Offer mapping, but the creative uses the layout form with keyed maps.
     */
    private fun NetworkOfferLayout.toModel(): OfferLayout {
        return OfferLayout(
            campaignId = this.campaignId,
            creative = this.creative.toModel(),
        )
    }

    /**
     * breakpoints is null when the outer schema has none. layout is null when the slot carries
     * no offer.
     */
    private fun NetworkLayoutVariant.toModel(
        breakpoints: Map<String, Int>?,
        layout: OfferLayout?,
    ): LayoutVariantModel {
        // Module name and id are copied, and only the schema conversion uses breakpoints, the
        // offer layout and dataBinding.
        return LayoutVariantModel(
            layoutVariantId = this.layoutVariantId,
            moduleName = this.moduleName,
            layoutVariantSchema = this.layoutVariantSchema.toModel(
                breakpoints,
                layout,
                dataBinding = dataBinding,
            ),
        )
    }

    /**
     * Response options keep their list order; copy passes through unchanged.
     */
    private fun NetworkCreative.toModel(): Creative {
        return Creative(
            referralCreativeId = this.referralCreativeId,
            instanceGuid = this.instanceGuid,
            token = this.token,
            responseOptions = this.responseOptions.map { it.toModel() },
            copy = this.copy,
        )
    }

    /**
     * mapValues keeps every key, so lookups by key on response options, images and links work the
     * same after mapping.
     */
    private fun NetworkCreativeLayout.toModel(): CreativeLayout {
        return CreativeLayout(
            referralCreativeId = this.referralCreativeId,
            instanceGuid = this.instanceGuid,
            token = this.token,
            responseOptions = this.responseOptions.mapValues { (_, value) -> value.toModel() },
            copy = this.copy,
            images = this.images.mapValues { (_, value) -> value.toModel() },
            links = this.links.mapValues { (_, value) -> value.toModel() },
        )
    }

    /**
     * A missing shortSuccessLabel becomes an empty string, so the model field is never null; a
     * missing action stays null.
     */
    private fun NetworkResponseOption.toModel(): ResponseOption {
        return ResponseOption(
            id = this.id,
            action = this.action?.toModel(),
            instanceGuid = this.instanceGuid,
            token = this.token,
            signalType = this.signalType.toModel(),
            shortLabel = this.shortLabel,
            longLabel = this.longLabel,
            shortSuccessLabel = this.shortSuccessLabel ?: "",
            isPositive = this.isPositive,
            url = this.url,
            ignoreBranch = this.ignoreBranch,
        )
    }

    /**
     * Light and dark variants, alt text and title are copied without any fallback between them.
     */
    private fun NetworkCreativeImage.toModel(): CreativeImage {
        return CreativeImage(
            light = this.light,
            dark = this.dark,
            alt = this.alt,
            title = this.title,
        )
    }

    /**
     * URL and title are copied unchanged.
     */
    private fun NetworkCreativeLink.toModel(): CreativeLink {
        return CreativeLink(
            url = this.url,
            title = this.title,
        )
    }

    /**
     * Exhaustive mapping of the two action kinds.
     */
    private fun NetworkAction.toModel(): Action = when (this) {
        NetworkAction.Url -> Action.Url
        NetworkAction.CaptureOnly -> Action.CaptureOnly
    }

    /**
     * Exhaustive mapping of the two signal kinds.
     */
    private fun NetworkSignalType.toModel(): SignalType = when (this) {
        NetworkSignalType.SignalResponse -> SignalType.SignalResponse
        NetworkSignalType.SignalGatedResponse -> SignalType.SignalGatedResponse
    }

    /**
     * The outer layout is converted with the schema's own breakpoints and a null offer layout,
     * because the outer layout belongs to no single offer.
     */
    private fun NetworkLayoutRootSchema.toModel(): RootModel {
        return RootModel(
            layout = this.layout.toModel(
                this.breakpoints,
                null,
                dataBinding = dataBinding,
            ),
        )
    }

    /**
     * Mutates the found container in place and returns the same PluginModel, so the caller's
     * instance already holds the added children.
     */
    private fun PluginModel.transformOuterLayoutSchemaAndAddChildren(): PluginModel {
        // Only the first container found receives children. If none exists, the slots' variant
        // schemas are not added anywhere. Slots without a layout variant are skipped, and the new
        // children go after any existing ones.
        findLayoutVariantContainerNode(outerLayoutSchema.layout)
            ?.also { layoutVariantContainer ->
                layoutVariantContainer.children.addAll(
                    slots.mapNotNull { it.layoutVariant?.layoutVariantSchema },
                )
            }
        // Returned for chaining inside map; no copy is made.
        return this
    }

    // OneByOne, Carousel and Grouped nodes are returned as-is; other containers are searched depth-first.
    private fun findLayoutVariantContainerNode(layoutModel: LayoutModel): LayoutVariantContainerModel? {
        // The as? cast makes the result null for any matched node that is not a
        // LayoutVariantContainerModel. Leaf nodes and unlisted types end the search on that
        // branch.
        return when (layoutModel) {
            is OneByOneModel,
            is CarouselModel,
            is GroupedModel,
            -> layoutModel
            is ColumnModel -> iterateChildren(layoutModel.children)
            is BottomSheetModel -> iterateChildren(layoutModel.children)
            is OverlayModel -> iterateChildren(layoutModel.children)
            is RowModel -> iterateChildren(layoutModel.children)
            is WhenModel -> iterateChildren(layoutModel.children)
            else -> null
        } as? LayoutVariantContainerModel
    }

    /**
     * Search order is list order, so the first matching child wins. An empty list gives null.
     */
    private fun iterateChildren(children: List<LayoutModel>): LayoutVariantContainerModel? {
        // The return inside forEach is a non-local return from iterateChildren, so the loop stops
        // at the first match.
        children.forEach { child ->
            findLayoutVariantContainerNode(child)?.let { layoutVariantContainer ->
                return layoutVariantContainer
            }
        }
        // Reached only when no child or descendant holds a variant container.
        return null
    }

    /**
     * The model's token goes out as jwtToken. Attributes and metadata keep their order.
     */
    private fun EventRequestModel.toNetworkEventRequest(): NetworkEventRequest =
        NetworkEventRequest(
            sessionId = this.sessionId,
            eventType = this.eventType.toNetworkEventType(),
            parentGuid = this.parentGuid,
            jwtToken = this.token,
            pageInstanceGuid = this.pageInstanceGuid,
            instanceGuid = this.instanceGuid,
            objectData = this.objectData,
            attributes = this.attributes.map { NetworkEventNameValue(it.name, it.value) },
            metadata = this.metadata.map { NetworkEventNameValue(it.name, it.value) },
        )

    /**
     * Exhaustive when, so adding an EventTypeModel value breaks compilation until a network
     * counterpart is mapped.
     */
    private fun EventTypeModel.toNetworkEventType(): NetworkEventType = when (this) {
        EventTypeModel.SignalImpression -> NetworkEventType.SignalImpression
        EventTypeModel.SignalViewed -> NetworkEventType.SignalViewed
        EventTypeModel.SignalInitialize -> NetworkEventType.SignalInitialize
        EventTypeModel.SignalLoadStart -> NetworkEventType.SignalLoadStart
        EventTypeModel.SignalLoadComplete -> NetworkEventType.SignalLoadComplete
        EventTypeModel.SignalGatedResponse -> NetworkEventType.SignalGatedResponse
        EventTypeModel.SignalResponse -> NetworkEventType.SignalResponse
        EventTypeModel.SignalDismissal -> NetworkEventType.SignalDismissal
        EventTypeModel.SignalActivation -> NetworkEventType.SignalActivation
        EventTypeModel.CaptureAttributes -> NetworkEventType.CaptureAttributes
        EventTypeModel.SignalTimeOnSite -> NetworkEventType.SignalTimeOnSite
    }

    /**
     * The additional information is passed through as is; only severity needs translating.
     */
    private fun DiagnosticRequestModel.toNetworkDiagnosticRequest(): NetworkDiagnosticRequest =
        NetworkDiagnosticRequest(
            code = this.code,
            stackTrace = this.stackTrace,
            severity = this.severity.toNetworkSeverity(),
            additionalInformation = this.additionalInformation,
        )

    /**
     * The three severity levels map by name, one to one.
     */
    private fun SeverityModel.toNetworkSeverity(): NetworkSeverity = when (this) {
        SeverityModel.INFO -> NetworkSeverity.INFO
        SeverityModel.WARNING -> NetworkSeverity.WARNING
        SeverityModel.ERROR -> NetworkSeverity.ERROR
    }
}

/**
 * Builds a LayoutContainerModel from per-breakpoint styling lists, where index i of each list
 * belongs to breakpoint i and count sets how many breakpoints are produced. Lists that are shorter
 * or null yield null values at the missing indexes, because every read goes through getOrNull. For
 * example, with count 2 and one container styling block, index 1 gets an all-null justifyContent
 * block.
 */
@Suppress("LongParameterList")
fun transformContainerModel(
    breakpoints: Map<String, Int>? = null,
    children: List<LayoutModel> = emptyList(),
    count: Int,
    containerStylingProperties: List<BasicStateStylingBlock<out ContainerStylingProperties?>>?,
    backgroundStylingProperties: List<BasicStateStylingBlock<out BackgroundStylingProperties?>>?,
    borderStylingProperties: List<BasicStateStylingBlock<out BorderStylingProperties?>>? = null,
    dimensionStylingProperties: List<BasicStateStylingBlock<out DimensionStylingProperties?>>? = null,
    flexChildStylingProperties: List<BasicStateStylingBlock<out FlexChildStylingProperties?>>? = null,
    spacingStylingProperties: List<BasicStateStylingBlock<out SpacingStylingProperties?>>? = null,
    defaultDimensionStylingProperties: DimensionStylingProperties? = null,
): LayoutContainerModel {
    // The seven lists below each collect exactly count blocks, one per breakpoint index, so later
    // conversions can line them up by position.
    val justifyContentBlocks = mutableListOf<BasicStateStylingBlock<FlexPosition?>>()
    val alignItemsBlocks = mutableListOf<BasicStateStylingBlock<FlexPosition?>>()
    val borderBlocks = mutableListOf<BasicStateStylingBlock<BorderStylingProperties?>>()
    val containerOverflowBlocks = mutableListOf<BasicStateStylingBlock<Overflow?>>()
    val containerShadowBlocks = mutableListOf<BasicStateStylingBlock<Shadow?>>()
    val containerGapBlocks = mutableListOf<BasicStateStylingBlock<Float?>>()
    // Dimension, spacing, flex child and background are bundled per state here rather than kept as
    // separate lists.
    val generalPropertiesBlocks = mutableListOf<BasicStateStylingBlock<NetworkGeneralProperties>>()

    // With count 0 the loop does nothing, so every list stays empty and only the breakpoints and
    // sorted children carry data.
    for (i in 0 until count) {
        // justifyContent and alignItems come from the same container block, so one missing block
        // clears both for that index.
        justifyContentBlocks += BasicStateStylingBlock(
            default = containerStylingProperties?.getOrNull(i)?.default?.justifyContent,
            pressed = containerStylingProperties?.getOrNull(i)?.pressed?.justifyContent,
            hovered = containerStylingProperties?.getOrNull(i)?.hovered?.justifyContent,
            focussed = containerStylingProperties?.getOrNull(i)?.focussed?.justifyContent,
            disabled = containerStylingProperties?.getOrNull(i)?.disabled?.justifyContent,
        )

        // Read from the same index as justifyContent, so the two axes always describe the same
        // breakpoint.
        alignItemsBlocks += BasicStateStylingBlock(
            default = containerStylingProperties?.getOrNull(i)?.default?.alignItems,
            pressed = containerStylingProperties?.getOrNull(i)?.pressed?.alignItems,
            hovered = containerStylingProperties?.getOrNull(i)?.hovered?.alignItems,
            focussed = containerStylingProperties?.getOrNull(i)?.focussed?.alignItems,
            disabled = containerStylingProperties?.getOrNull(i)?.disabled?.alignItems,
        )

        // Border blocks are taken whole per state rather than field by field.
        borderBlocks += BasicStateStylingBlock(
            default = borderStylingProperties?.getOrNull(i)?.default,
            pressed = borderStylingProperties?.getOrNull(i)?.pressed,
            hovered = borderStylingProperties?.getOrNull(i)?.hovered,
            focussed = borderStylingProperties?.getOrNull(i)?.focussed,
            disabled = borderStylingProperties?.getOrNull(i)?.disabled,
        )

        // Overflow, shadow and gap are also read from containerStylingProperties, each state
        // independently.
        containerOverflowBlocks += BasicStateStylingBlock(
            default = containerStylingProperties?.getOrNull(i)?.default?.overflow,
            pressed = containerStylingProperties?.getOrNull(i)?.pressed?.overflow,
            hovered = containerStylingProperties?.getOrNull(i)?.hovered?.overflow,
            focussed = containerStylingProperties?.getOrNull(i)?.focussed?.overflow,
            disabled = containerStylingProperties?.getOrNull(i)?.disabled?.overflow,
        )

        // A null shadow in one state does not fall back to another state at this stage.
        containerShadowBlocks += BasicStateStylingBlock(
            default = containerStylingProperties?.getOrNull(i)?.default?.shadow,
            pressed = containerStylingProperties?.getOrNull(i)?.pressed?.shadow,
            hovered = containerStylingProperties?.getOrNull(i)?.hovered?.shadow,
            focussed = containerStylingProperties?.getOrNull(i)?.focussed?.shadow,
            disabled = containerStylingProperties?.getOrNull(i)?.disabled?.shadow,
        )

        // These raw gap values are later carried forward by toContainerGapStateModel.
        containerGapBlocks += BasicStateStylingBlock(
            default = containerStylingProperties?.getOrNull(i)?.default?.gap,
            pressed = containerStylingProperties?.getOrNull(i)?.pressed?.gap,
            hovered = containerStylingProperties?.getOrNull(i)?.hovered?.gap,
            focussed = containerStylingProperties?.getOrNull(i)?.focussed?.gap,
            disabled = containerStylingProperties?.getOrNull(i)?.disabled?.gap,
        )

        // Each state gets its own NetworkGeneralProperties object, even when all four of its
        // fields are null.
        generalPropertiesBlocks += BasicStateStylingBlock(
            default = NetworkGeneralProperties(
                // The first breakpoint may be overridden by an explicit default dimension
                dimension = if (i == 0 && defaultDimensionStylingProperties != null) {
                    // Only the default state of index 0 uses the override; the pressed, hovered,
                    // focussed and disabled states at index 0 still read
                    // dimensionStylingProperties.
                    defaultDimensionStylingProperties
                } else {
                    // When there is no override, or for later indexes, the value comes from the
                    // list, or null if that list is shorter.
                    dimensionStylingProperties?.getOrNull(i)?.default
                },
                spacing = spacingStylingProperties?.getOrNull(i)?.default,
                flexChild = flexChildStylingProperties?.getOrNull(i)?.default,
                background = backgroundStylingProperties?.getOrNull(i)?.default,
            ),
            pressed = NetworkGeneralProperties(
                dimension = dimensionStylingProperties?.getOrNull(i)?.pressed,
                spacing = spacingStylingProperties?.getOrNull(i)?.pressed,
                flexChild = flexChildStylingProperties?.getOrNull(i)?.pressed,
                background = backgroundStylingProperties?.getOrNull(i)?.pressed,
            ),
            hovered = NetworkGeneralProperties(
                dimension = dimensionStylingProperties?.getOrNull(i)?.hovered,
                spacing = spacingStylingProperties?.getOrNull(i)?.hovered,
                flexChild = flexChildStylingProperties?.getOrNull(i)?.hovered,
                background = backgroundStylingProperties?.getOrNull(i)?.hovered,
            ),
            focussed = NetworkGeneralProperties(
                dimension = dimensionStylingProperties?.getOrNull(i)?.focussed,
                spacing = spacingStylingProperties?.getOrNull(i)?.focussed,
                flexChild = flexChildStylingProperties?.getOrNull(i)?.focussed,
                background = backgroundStylingProperties?.getOrNull(i)?.focussed,
            ),
            disabled = NetworkGeneralProperties(
                dimension = dimensionStylingProperties?.getOrNull(i)?.disabled,
                spacing = spacingStylingProperties?.getOrNull(i)?.disabled,
                flexChild = flexChildStylingProperties?.getOrNull(i)?.disabled,
                background = backgroundStylingProperties?.getOrNull(i)?.disabled,
            ),
        )
    }

    // The arguments are positional except children, so their order must match the
    // LayoutContainerModel constructor.
    return LayoutContainerModel(
        generalPropertiesBlocks.toGeneralPropertiesBlockStateModel(),
        breakpoints.getBreakpoint(),
        toFlexPositionStateBlock(justifyContentBlocks),
        toFlexPositionStateBlock(alignItemsBlocks),
        toBorderPropertiesStateModel(borderBlocks),
        toContainerShadowStateModel(containerShadowBlocks),
        toContainerOverflowStateModel(containerOverflowBlocks),
        // A breakpoint before the first default gap gets a zero gap, so gaps keep their indexes.
        toContainerGapStateModel(containerGapBlocks).map { it ?: BasicStateBlockModel(0f) },
        children = children.sortedBy { child ->
            child.properties?.firstOrNull()?.default?.childPropertiesModel?.order ?: 0
        },
    )
}

// Keeps only the keys that name a known breakpoint
fun Map<String, Int>?.getBreakpoint(): Map<BreakPointModel, Int> =
    this?.filter { breakpoint ->
        BreakPointModel.from(breakpoint.key) != null
    }?.mapKeys { breakpoint ->
        BreakPointModel.from(breakpoint.key)!!
    }?.toMap() ?: mapOf()

// Missing values carry over from earlier blocks; missing states fall back to the default value
fun toContainerGapStateModel(properties: List<BasicStateStylingBlock<out Float?>>): List<BasicStateBlockModel<Float>?> {
    // These five values persist across the loop, so a state set at one breakpoint stays in force
    // for every later breakpoint until it is set again.
    var currentValue: Float? = null
    var currentPressedValue: Float? = null
    var currentHoveredValue: Float? = null
    var currentFocussedValue: Float? = null
    var currentDisabledValue: Float? = null

    // Output length always equals input length, and each entry lines up with its breakpoint index.
    return properties.map { block ->
        block.default?.let { currentValue = it }
        // The pressed, hovered, focussed and disabled updates below are independent of the
        // default, so a state value can be remembered before any default appears.
        block.pressed?.let { currentPressedValue = it }
        block.hovered?.let { currentHoveredValue = it }
        block.focussed?.let { currentFocussedValue = it }
        block.disabled?.let { currentDisabledValue = it }

        // No block is produced until some default has been seen. Example: blocks (default 4,
        // pressed 6), (hovered 2) and (default 10) give 4/6/4/4/4, then 4/6/2/4/4, then
        // 10/6/2/10/10, listing default, pressed, hovered, focussed and disabled.
        currentValue?.let { currentNonNullValue ->
            BasicStateBlockModel(
                default = currentNonNullValue,
                pressed = currentPressedValue ?: currentNonNullValue,
                hovered = currentHoveredValue ?: currentNonNullValue,
                focussed = currentFocussedValue ?: currentNonNullValue,
                disabled = currentDisabledValue ?: currentNonNullValue,
            )
        }
    }
}
