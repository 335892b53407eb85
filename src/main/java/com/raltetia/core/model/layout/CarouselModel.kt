/*
 * Holds a carousel container's styling blocks, its CarouselSettingsModel and a mutable list of
 * child layouts. Gives the carousel value-based equality, hashing and text output over all ten
 * constructor fields. equals, hashCode and toString walk the fields in the same order, so two
 * distinct carousel instances built from equal lists and settings compare equal and hash alike.
 */
package com.raltetia.core.model.layout

/**
 * Arrangements and overflow are private, so outside code cannot read them, yet both still take
 * part in equals, hashCode and toString. Children keeps the MutableList reference it was given, so
 * adding or removing items later changes this carousel's equality and hash code.
 */
class CarouselModel(
    override val properties: List<BasicStateBlockModel<GeneralPropertiesModel>>?,
    override val breakpoints: Map<BreakPointModel, Int>?,
    override val alignments: List<BasicStateBlockModel<FlexPositionModel>>,
    private val arrangements: List<BasicStateBlockModel<FlexPositionModel>>,
    override val shadows: List<BasicStateBlockModel<ContainerShadowModel>>?,
    private val overflow: List<BasicStateBlockModel<ContainerOverflowModel>>?,
    override val gaps: List<BasicStateBlockModel<Float>>?,
    override val borderPropertiesModels: List<BasicStateBlockModel<BorderPropertiesModel>>?,
    val settings: CarouselSettingsModel,
    override val children: MutableList<LayoutModel>,
) : LayoutVariantContainerModel() {
    /**
     * Returns true at once for the same instance, then compares field by field and stops at the
     * first difference. Lists and maps compare element by element, and == on two null fields
     * counts as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // CarouselModel is final, so only another CarouselModel passes this check.
        if (other !is CarouselModel) return false

        if (properties != other.properties) return false
        if (breakpoints != other.breakpoints) return false
        if (alignments != other.alignments) return false
        if (arrangements != other.arrangements) return false
        if (shadows != other.shadows) return false
        if (overflow != other.overflow) return false
        if (gaps != other.gaps) return false
        if (borderPropertiesModels != other.borderPropertiesModels) return false
        if (settings != other.settings) return false
        if (children != other.children) return false

        return true
    }

    /**
     * Folds each field's hash in with the multiplier 31, in the same field order as equals, so
     * equal carousels give equal hashes. For example, if properties hashes to 2 and breakpoints is
     * null, the first two steps give 2, then 31*2+0 = 62.
     */
    override fun hashCode(): Int {
        // A null field contributes 0, through Kotlin's hashCode on nullable values.
        var result = properties.hashCode()
        result = 31 * result + breakpoints.hashCode()
        result = 31 * result + alignments.hashCode()
        result = 31 * result + arrangements.hashCode()
        result = 31 * result + shadows.hashCode()
        result = 31 * result + overflow.hashCode()
        result = 31 * result + gaps.hashCode()
        result = 31 * result + borderPropertiesModels.hashCode()
        result = 31 * result + settings.hashCode()
        result = 31 * result + children.hashCode()
        return result
    }

    /**
     * Prints every field, including the two private ones and the whole children list, each through
     * its own toString.
     */
    override fun toString(): String {
        return "CarouselModel(properties=$properties, breakpoints=$breakpoints, alignments=$alignments, arrangements=$arrangements, shadows=$shadows, overflow=$overflow, gaps=$gaps, borderPropertiesModels=$borderPropertiesModels, settings=$settings, children=$children)"
    }
}
