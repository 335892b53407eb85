/*
 * The sealed set of nodes allowed at the root of a layout variant schema. It has the same members
 * and SerialNames as OuterLayoutChildren, plus BottomSheet and Overlay. The two hierarchies are
 * separate classes, so a node of one cannot stand in for the other. A node type meant for both
 * places must be added to both. The root containers type their children as OuterLayoutChildren, so
 * nothing in this file lets a bottom sheet or overlay appear below the root.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The nodes a schema may hold at this place, each as {"type": name, "node": {...}}. */
@Serializable
sealed class OuterLayoutSchemaModel {
    /**
     * A root Column takes OuterLayoutChildren as children, not this class.
     */
    @Serializable
    @SerialName("Column")
    data class Column(val node: ColumnModel<OuterLayoutChildren>) : OuterLayoutSchemaModel()

    @Serializable
    @SerialName("Row")
    data class Row(val node: RowModel<OuterLayoutChildren>) : OuterLayoutSchemaModel()

    @Serializable
    @SerialName("StaticImage")
    data class StaticImage(val node: StaticImageModel) : OuterLayoutSchemaModel()

    @Serializable
    @SerialName("BasicText")
    data class BasicText(val node: BasicTextModel) : OuterLayoutSchemaModel()

    @Serializable
    @SerialName("StaticLink")
    data class StaticLink(val node: StaticLinkModel<StaticLinkChildren>) : OuterLayoutSchemaModel()

    @Serializable
    @SerialName("CloseButton")
    data class CloseButton(val node: CloseButtonModel<CloseButtonChildren>) : OuterLayoutSchemaModel()

    @Serializable
    @SerialName("RichText")
    data class RichText(val node: RichTextModel) : OuterLayoutSchemaModel()

    @Serializable
    @SerialName("OneByOneDistribution")
    data class OneByOneDistribution(val node: OneByOneDistributionModel) : OuterLayoutSchemaModel()

    @Serializable
    @SerialName("ProgressIndicator")
    data class ProgressIndicator(val node: ProgressIndicatorModel) : OuterLayoutSchemaModel()

    @Serializable
    @SerialName("CarouselDistribution")
    data class CarouselDistribution(val node: CarouselDistributionModel) : OuterLayoutSchemaModel()

    @Serializable
    @SerialName("GroupedDistribution")
    data class GroupedDistribution(val node: GroupedDistributionModel) : OuterLayoutSchemaModel()

    @Serializable
    @SerialName("ProgressControl")
    data class ProgressControl(val node: ProgressControlModel<ProgressControlChildren>) : OuterLayoutSchemaModel()

    @Serializable
    @SerialName("AccessibilityGroupedColumn")
    data class AccessibilityGroupedColumn(val node: AccessibilityGroupedColumnModel<AccessibilityGroupedLayoutChildren>) : OuterLayoutSchemaModel()

    @Serializable
    @SerialName("AccessibilityGroupedRow")
    data class AccessibilityGroupedRow(val node: AccessibilityGroupedRowModel<AccessibilityGroupedLayoutChildren>) : OuterLayoutSchemaModel()

    /**
     * The bottom sheet requires its settings and takes its children from BottomSheetChildren.
     */
    @Serializable
    @SerialName("BottomSheet")
    data class BottomSheet(val node: BottomSheetModel<BottomSheetChildren>) : OuterLayoutSchemaModel()

    /**
     * The overlay requires its settings and takes its children from OverlayChildren.
     */
    @Serializable
    @SerialName("Overlay")
    data class Overlay(val node: OverlayModel<OverlayChildren>) : OuterLayoutSchemaModel()

    /**
     * A root When has OuterLayoutChildren as children, so its branches cannot choose between a
     * bottom sheet and an overlay.
     */
    @Serializable
    @SerialName("When")
    data class When(val node: WhenModel<OuterLayoutChildren>) : OuterLayoutSchemaModel()
}
