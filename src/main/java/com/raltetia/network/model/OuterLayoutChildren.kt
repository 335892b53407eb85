/*
 * The sealed set of nodes that may appear as children below the root of a layout. Each subclass
 * wraps one model in its node field, and its SerialName is the value that selects it during
 * polymorphic decoding. Column, Row and When take OuterLayoutChildren again, so the tree can nest
 * to any depth. StaticLink, CloseButton, ProgressControl and the accessibility groups switch to
 * their own child sets. Renaming a SerialName stops payloads that use the old name from decoding.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The nodes a schema may hold at this place, each as {"type": name, "node": {...}}. */
@Serializable
sealed class OuterLayoutChildren {
    @Serializable
    @SerialName("Column")
    data class Column(val node: ColumnModel<OuterLayoutChildren>) : OuterLayoutChildren()

    @Serializable
    @SerialName("Row")
    data class Row(val node: RowModel<OuterLayoutChildren>) : OuterLayoutChildren()

    @Serializable
    @SerialName("StaticImage")
    data class StaticImage(val node: StaticImageModel) : OuterLayoutChildren()

    @Serializable
    @SerialName("BasicText")
    data class BasicText(val node: BasicTextModel) : OuterLayoutChildren()

    /**
     * Link children come from StaticLinkChildren, not from this class.
     */
    @Serializable
    @SerialName("StaticLink")
    data class StaticLink(val node: StaticLinkModel<StaticLinkChildren>) : OuterLayoutChildren()

    @Serializable
    @SerialName("CloseButton")
    data class CloseButton(val node: CloseButtonModel<CloseButtonChildren>) : OuterLayoutChildren()

    @Serializable
    @SerialName("RichText")
    data class RichText(val node: RichTextModel) : OuterLayoutChildren()

    @Serializable
    @SerialName("OneByOneDistribution")
    data class OneByOneDistribution(val node: OneByOneDistributionModel) : OuterLayoutChildren()

    @Serializable
    @SerialName("ProgressIndicator")
    data class ProgressIndicator(val node: ProgressIndicatorModel) : OuterLayoutChildren()

    @Serializable
    @SerialName("CarouselDistribution")
    data class CarouselDistribution(val node: CarouselDistributionModel) : OuterLayoutChildren()

    @Serializable
    @SerialName("GroupedDistribution")
    data class GroupedDistribution(val node: GroupedDistributionModel) : OuterLayoutChildren()

    @Serializable
    @SerialName("ProgressControl")
    data class ProgressControl(val node: ProgressControlModel<ProgressControlChildren>) : OuterLayoutChildren()

    @Serializable
    @SerialName("AccessibilityGroupedColumn")
    data class AccessibilityGroupedColumn(val node: AccessibilityGroupedColumnModel<AccessibilityGroupedLayoutChildren>) : OuterLayoutChildren()

    @Serializable
    @SerialName("AccessibilityGroupedRow")
    data class AccessibilityGroupedRow(val node: AccessibilityGroupedRowModel<AccessibilityGroupedLayoutChildren>) : OuterLayoutChildren()

    /**
     * Each branch of a When holds nodes of this same set, so a conditional section can contain
     * anything a Column can.
     */
    @Serializable
    @SerialName("When")
    data class When(val node: WhenModel<OuterLayoutChildren>) : OuterLayoutChildren()
}
