/*
 * Lists the node types allowed inside an accessibility-grouped column or row, using kotlinx
 * polymorphic serialization over a sealed class. The serial name selects the subclass. This set
 * has no grouped column or row of its own. Column, Row and When keep their children in this same
 * set, so nothing nested in a group can open a further group. It adds ProgressIndicator and
 * ProgressControl, which the layout-variant sets do not list.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The nodes a schema may hold at this place, each as {"type": name, "node": {...}}. */
@Serializable
sealed class AccessibilityGroupedLayoutChildren {
    /**
     * Children decode with this same type, so every depth inside a group stays within the grouped
     * set.
     */
    @Serializable
    @SerialName("Column")
    data class Column(val node: ColumnModel<AccessibilityGroupedLayoutChildren>) : AccessibilityGroupedLayoutChildren()

    @Serializable
    @SerialName("Row")
    data class Row(val node: RowModel<AccessibilityGroupedLayoutChildren>) : AccessibilityGroupedLayoutChildren()

    @Serializable
    @SerialName("StaticImage")
    data class StaticImage(val node: StaticImageModel) : AccessibilityGroupedLayoutChildren()

    @Serializable
    @SerialName("DataImage")
    data class DataImage(val node: DataImageModel) : AccessibilityGroupedLayoutChildren()

    @Serializable
    @SerialName("BasicText")
    data class BasicText(val node: BasicTextModel) : AccessibilityGroupedLayoutChildren()

    @Serializable
    @SerialName("RichText")
    data class RichText(val node: RichTextModel) : AccessibilityGroupedLayoutChildren()

    @Serializable
    @SerialName("StaticLink")
    data class StaticLink(val node: StaticLinkModel<StaticLinkChildren>) : AccessibilityGroupedLayoutChildren()

    @Serializable
    @SerialName("CreativeResponse")
    data class CreativeResponse(val node: CreativeResponseModel<CreativeResponseChildren>) : AccessibilityGroupedLayoutChildren()

    @Serializable
    @SerialName("CloseButton")
    data class CloseButton(val node: CloseButtonModel<CloseButtonChildren>) : AccessibilityGroupedLayoutChildren()

    /**
     * The progress nodes can appear only inside a grouped container among the three node sets
     * here.
     */
    @Serializable
    @SerialName("ProgressIndicator")
    data class ProgressIndicator(val node: ProgressIndicatorModel) : AccessibilityGroupedLayoutChildren()

    @Serializable
    @SerialName("ProgressControl")
    data class ProgressControl(val node: ProgressControlModel<ProgressControlChildren>) : AccessibilityGroupedLayoutChildren()

    /**
     * The When node's branches hold children from this grouped set.
     */
    @Serializable
    @SerialName("When")
    data class When(val node: WhenModel<AccessibilityGroupedLayoutChildren>) : AccessibilityGroupedLayoutChildren()
}
