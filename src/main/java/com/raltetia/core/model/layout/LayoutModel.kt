/*
 * Defines the domain layout tree, in which every LayoutModel node carries per-state general
 * properties and an optional breakpoint map, and each concrete node adds container styling,
 * children, image data, progress indicator data or overlay settings. LayoutVariantContainerModel
 * groups the containers whose children list is mutable, so children can be appended after the node
 * is built. Plain holders such as LayoutContainerModel, OverlayWrapperModel and
 * ProgressIndicatorItemStyleModel are not nodes and cannot appear in a children list.
 * ExperienceModel, PredicateModel, TransitionModel and PeekThroughSizeModel are sealed, so a when
 * over them can cover every case without an else.
 */
package com.raltetia.core.model.layout

/** A node of the layout tree that the domain mappers build from the server schema. */
sealed class LayoutModel {
    /**
     * Null is allowed, so readers need a null check before indexing; the UI-side code in Component
     * uses orEmpty for the same case.
     */
    abstract val properties: List<BasicStateBlockModel<GeneralPropertiesModel>>?
    abstract val breakpoints: Map<BreakPointModel, Int>?
}

/** The nodes that take the slots' layout variants as their children: OneByOne, Carousel and Grouped. */
sealed class LayoutVariantContainerModel : LayoutModel() {
    /**
     * Alignments are required for every variant container, while shadows, gaps and borders may be
     * null.
     */
    abstract val alignments: List<BasicStateBlockModel<FlexPositionModel>>
    abstract val shadows: List<BasicStateBlockModel<ContainerShadowModel>>?
    abstract val gaps: List<BasicStateBlockModel<Float>>?
    abstract val borderPropertiesModels: List<BasicStateBlockModel<BorderPropertiesModel>>?
    abstract val children: MutableList<LayoutModel>
}

/** What transformContainerModel computes for any container node. */
class LayoutContainerModel(
    val properties: List<BasicStateBlockModel<GeneralPropertiesModel>>?,
    val breakpoints: Map<BreakPointModel, Int>?,
    val arrangements: List<BasicStateBlockModel<FlexPositionModel>>,
    val alignments: List<BasicStateBlockModel<FlexPositionModel>>,
    val borderPropertiesModels: List<BasicStateBlockModel<BorderPropertiesModel>>?,
    val shadows: List<BasicStateBlockModel<ContainerShadowModel>>?,
    val overflow: List<BasicStateBlockModel<ContainerOverflowModel>>?,
    val gaps: List<BasicStateBlockModel<Float>>?,
    val children: List<LayoutModel>,
)

/**
 * Wraps the single top-level node; the node's own type decides what kind of layout the root is.
 */
data class RootModel(val layout: LayoutModel)

/**
 * Unlike the variant containers, a row's children list is read-only, and a row also carries
 * groupDescendants and overflow.
 */
class RowModel(
    override val properties: List<BasicStateBlockModel<GeneralPropertiesModel>>?,
    override val breakpoints: Map<BreakPointModel, Int>?,
    val alignments: List<BasicStateBlockModel<FlexPositionModel>>,
    val arrangements: List<BasicStateBlockModel<FlexPositionModel>>,
    val borderPropertiesModels: List<BasicStateBlockModel<BorderPropertiesModel>>?,
    val groupDescendants: Boolean,
    val shadows: List<BasicStateBlockModel<ContainerShadowModel>>?,
    val overflow: List<BasicStateBlockModel<ContainerOverflowModel>>?,
    val gaps: List<BasicStateBlockModel<Float>>?,
    val children: List<LayoutModel>,
) : LayoutModel()

/**
 * Its parameter order differs from RowModel's (overflow comes before borders, and transition
 * before children), so positional construction must follow this list; gaps defaults to null and
 * may be left out.
 */
class OneByOneModel(
    override val properties: List<BasicStateBlockModel<GeneralPropertiesModel>>?,
    override val breakpoints: Map<BreakPointModel, Int>?,
    override val alignments: List<BasicStateBlockModel<FlexPositionModel>>,
    val arrangements: List<BasicStateBlockModel<FlexPositionModel>>,
    override val shadows: List<BasicStateBlockModel<ContainerShadowModel>>?,
    val overflow: List<BasicStateBlockModel<ContainerOverflowModel>>?,
    override val borderPropertiesModels: List<BasicStateBlockModel<BorderPropertiesModel>>?,
    val transition: TransitionModel,
    override val children: MutableList<LayoutModel>,
    override val gaps: List<BasicStateBlockModel<Float>>? = null,
) : LayoutVariantContainerModel()

/**
 * Not a node: extra alignment, arrangement and an optional background that an OverlayModel may
 * carry as overlayWrapper.
 */
class OverlayWrapperModel(
    val alignments: List<BasicStateBlockModel<FlexPositionModel>>,
    val arrangements: List<BasicStateBlockModel<FlexPositionModel>>,
    val background: List<BasicStateBlockModel<BackgroundPropertiesModel>>?,
)

/**
 * settings and overlayWrapper are both nullable, so an overlay may come without backdrop-close
 * settings or a wrapper.
 */
class OverlayModel(
    override val properties: List<BasicStateBlockModel<GeneralPropertiesModel>>?,
    override val breakpoints: Map<BreakPointModel, Int>?,
    val alignments: List<BasicStateBlockModel<FlexPositionModel>>,
    val arrangements: List<BasicStateBlockModel<FlexPositionModel>>,
    val shadows: List<BasicStateBlockModel<ContainerShadowModel>>?,
    val overflow: List<BasicStateBlockModel<ContainerOverflowModel>>?,
    val gaps: List<BasicStateBlockModel<Float>>?,
    val settings: OverlaySettings?,
    val borderPropertiesModels: List<BasicStateBlockModel<BorderPropertiesModel>>?,
    val overlayWrapper: OverlayWrapperModel?,
    val children: List<LayoutModel>,
) : LayoutModel()

/**
 * url is a ThemeUrlModel, which getUiThemeUrl resolves with the dark flag; alt may be null.
 */
class ImageModel(
    override val properties: List<BasicStateBlockModel<GeneralPropertiesModel>>?,
    override val breakpoints: Map<BreakPointModel, Int>?,
    val scaleType: ImageScaleTypeModel,
    val url: ThemeUrlModel,
    val alt: String?,
) : LayoutModel()

/**
 * Not a node: the look of one indicator item, including the text it shows.
 */
class ProgressIndicatorItemStyleModel(
    val properties: List<BasicStateBlockModel<GeneralPropertiesModel>>?,
    val alignments: List<BasicStateBlockModel<FlexPositionModel>>,
    val arrangements: List<BasicStateBlockModel<FlexPositionModel>>,
    val borderPropertiesModels: List<BasicStateBlockModel<BorderPropertiesModel>>?,
    val shadows: List<BasicStateBlockModel<ContainerShadowModel>>?,
    val gaps: List<BasicStateBlockModel<Float>>?,
    val text: TextModel,
)

/**
 * indicatorItem is required while the active and seen styles are optional; on the UI side,
 * ProgressIndicatorComponent falls back to the plain item for a missing style and reads
 * startPosition as one-based.
 */
class ProgressIndicatorModel(
    override val properties: List<BasicStateBlockModel<GeneralPropertiesModel>>?,
    override val breakpoints: Map<BreakPointModel, Int>?,
    val alignments: List<BasicStateBlockModel<FlexPositionModel>>,
    val arrangements: List<BasicStateBlockModel<FlexPositionModel>>,
    val borderPropertiesModels: List<BasicStateBlockModel<BorderPropertiesModel>>?,
    val shadows: List<BasicStateBlockModel<ContainerShadowModel>>?,
    val gaps: List<BasicStateBlockModel<Float>>?,
    val indicator: com.raltetia.core.model.databinding.BindData,
    val indicatorItem: ProgressIndicatorItemStyleModel,
    val activeIndicatorItem: ProgressIndicatorItemStyleModel?,
    val seenIndicatorItem: ProgressIndicatorItemStyleModel?,
    val startPosition: Int,
    val accessibilityHidden: Boolean,
) : LayoutModel()

data class OverlaySettings(val allowBackdropToClose: Boolean)

/**
 * Has the same single flag as OverlaySettings but is a separate type, so one cannot be passed
 * where the other is expected.
 */
data class BottomSheetSettings(val allowBackdropToClose: Boolean)

/**
 * Both variants share the session id, token and placement context; the layout variant adds plugins
 * and the placement variant adds placements.
 */
sealed class ExperienceModel {
    abstract val sessionId: String
    abstract val token: String
    abstract val placementContext: com.raltetia.core.model.placement.PlacementContext

    data class LayoutExperienceModel(
        override val sessionId: String,
        override val token: String,
        override val placementContext: com.raltetia.core.model.placement.PlacementContext,
        val plugins: List<com.raltetia.core.model.plugin.PluginModel>,
    ) : ExperienceModel()

    data class PlacementExperienceModel(
        override val sessionId: String,
        override val token: String,
        override val placementContext: com.raltetia.core.model.placement.PlacementContext,
        val placements: List<com.raltetia.core.model.placement.Placement>,
    ) : ExperienceModel()
}

sealed class PredicateModel {
    data class Breakpoint(val condition: OrderableCondition, val value: String) : PredicateModel()
    /**
     * This is the only predicate whose value may be null; the others always carry one.
     */
    data class Position(val condition: OrderableCondition, val value: String?) : PredicateModel()
    data class Progression(val condition: OrderableCondition, val value: String) : PredicateModel()
    /**
     * Dark mode has no order, so it takes an EqualityCondition with a Boolean rather than an
     * orderable condition with a string.
     */
    data class DarkModel(val condition: EqualityCondition, val value: Boolean) : PredicateModel()
}

sealed class TransitionModel {
    data class FadeInOut(val duration: Int) : TransitionModel()
}

/**
 * A peek-through size is either a fixed amount or a percentage, both held as Float.
 */
sealed class PeekThroughSizeModel {
    data class Fixed(val value: Float) : PeekThroughSizeModel()
    data class Percentage(val value: Float) : PeekThroughSizeModel()
}

data class Offset(val x: Int, val y: Int)

/** Margins and paddings in CSS order: top, end (right), bottom, start (left). */
data class Padding(val top: Int, val end: Int, val bottom: Int, val start: Int)
