/*
 * Models the node kinds a bottom sheet may hold as a closed polymorphic tree for
 * kotlinx.serialization. Each subclass wraps one model in its node property, and the serializer
 * picks the subclass from the type tag given by its SerialName. Column, Row and When pass
 * BottomSheetChildren back in as their type argument, so those nodes can nest this same set to any
 * depth.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because the class is sealed, the serializer knows every subclass at compile time; a tag not
 * listed here has no subclass to decode into.
 */
@Serializable
sealed class BottomSheetChildren {
    /**
     * The incoming type tag must match the SerialName string, not the class name. Renaming a class
     * keeps the wire format, but changing this string does not.
     */
    @Serializable @SerialName("AccessibilityGroupedColumn")
    data class AccessibilityGroupedColumn(val node: AccessibilityGroupedColumnModel<AccessibilityGroupedLayoutChildren>): BottomSheetChildren()
    @Serializable @SerialName("AccessibilityGroupedRow")
    data class AccessibilityGroupedRow(val node: AccessibilityGroupedRowModel<AccessibilityGroupedLayoutChildren>): BottomSheetChildren()
    @Serializable @SerialName("BasicText")
    data class BasicText(val node: BasicTextModel): BottomSheetChildren()
    @Serializable @SerialName("CarouselDistribution")
    data class CarouselDistribution(val node: CarouselDistributionModel): BottomSheetChildren()
    @Serializable @SerialName("CloseButton")
    data class CloseButton(val node: CloseButtonModel<CloseButtonChildren>): BottomSheetChildren()
    /**
     * This is a recursion point: a Column's children are themselves BottomSheetChildren.
     */
    @Serializable @SerialName("Column")
    data class Column(val node: ColumnModel<BottomSheetChildren>): BottomSheetChildren()
    @Serializable @SerialName("GroupedDistribution")
    data class GroupedDistribution(val node: GroupedDistributionModel): BottomSheetChildren()
    @Serializable @SerialName("OneByOneDistribution")
    data class OneByOneDistribution(val node: OneByOneDistributionModel): BottomSheetChildren()
    @Serializable @SerialName("ProgressControl")
    data class ProgressControl(val node: ProgressControlModel<ProgressControlChildren>): BottomSheetChildren()
    @Serializable @SerialName("ProgressIndicator")
    data class ProgressIndicator(val node: ProgressIndicatorModel): BottomSheetChildren()
    @Serializable @SerialName("RichText")
    data class RichText(val node: RichTextModel): BottomSheetChildren()
    @Serializable @SerialName("Row")
    data class Row(val node: RowModel<BottomSheetChildren>): BottomSheetChildren()
    @Serializable @SerialName("StaticImage")
    data class StaticImage(val node: StaticImageModel): BottomSheetChildren()
    @Serializable @SerialName("StaticLink")
    data class StaticLink(val node: StaticLinkModel<StaticLinkChildren>): BottomSheetChildren()
    /**
     * WhenModel takes this same type as its argument, so whatever it holds comes from this set
     * too.
     */
    @Serializable @SerialName("When")
    data class When(val node: WhenModel<BottomSheetChildren>): BottomSheetChildren()
}
