/*
 * Describes a column container in the layout tree: its styling blocks, a groupDescendants flag and
 * its read-only children. Supplies value-based equals, hashCode and toString over all ten fields
 * in one fixed order, so distinct instances built from equal values compare and hash alike. Unlike
 * the carousel, every field here is public and children is a read-only List.
 */
package com.raltetia.core.model.layout

/**
 * Only properties and breakpoints override LayoutModel members. The nullable lists stand for
 * settings that may be absent, while alignments, arrangements and children must always be given.
 */
class ColumnModel(
    override val properties: List<BasicStateBlockModel<GeneralPropertiesModel>>?,
    override val breakpoints: Map<BreakPointModel, Int>?,
    val alignments: List<BasicStateBlockModel<FlexPositionModel>>,
    val arrangements: List<BasicStateBlockModel<FlexPositionModel>>,
    val borderPropertiesModels: List<BasicStateBlockModel<BorderPropertiesModel>>?,
    val groupDescendants: Boolean,
    val shadows: List<BasicStateBlockModel<ContainerShadowModel>>?,
    val overflow: List<BasicStateBlockModel<ContainerOverflowModel>>?,
    val gaps: List<BasicStateBlockModel<Float>>?,
    val children: List<LayoutModel>
) : LayoutModel() {
    /**
     * Compares the fields in declaration order and returns false at the first mismatch. Because
     * ColumnModel is final, only another ColumnModel can be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ColumnModel) return false

        if (properties != other.properties) return false
        if (breakpoints != other.breakpoints) return false
        if (alignments != other.alignments) return false
        if (arrangements != other.arrangements) return false
        if (borderPropertiesModels != other.borderPropertiesModels) return false
        // groupDescendants is the only primitive field, so it is compared by value directly.
        if (groupDescendants != other.groupDescendants) return false
        if (shadows != other.shadows) return false
        if (overflow != other.overflow) return false
        if (gaps != other.gaps) return false
        if (children != other.children) return false

        return true
    }

    /**
     * Uses the same field order as equals with the multiplier 31, and null fields hash to 0.
     */
    override fun hashCode(): Int {
        var result = properties.hashCode()
        result = 31 * result + breakpoints.hashCode()
        result = 31 * result + alignments.hashCode()
        result = 31 * result + arrangements.hashCode()
        result = 31 * result + borderPropertiesModels.hashCode()
        // Encodes the flag as 1 or 0: with a running result of 5 and groupDescendants true this
        // gives 31*5+1 = 156, and with false it gives 155.
        result = 31 * result + (if (groupDescendants) 1 else 0)
        result = 31 * result + shadows.hashCode()
        result = 31 * result + overflow.hashCode()
        result = 31 * result + gaps.hashCode()
        result = 31 * result + children.hashCode()
        return result
    }

    /**
     * Prints all ten fields, calling toString on each child in children.
     */
    override fun toString(): String {
        return "ColumnModel(properties=$properties, breakpoints=$breakpoints, alignments=$alignments, arrangements=$arrangements, borderPropertiesModels=$borderPropertiesModels, groupDescendants=$groupDescendants, shadows=$shadows, overflow=$overflow, gaps=$gaps, children=$children)"
    }
}
