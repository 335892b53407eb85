/*
 * Lists the node types allowed as children inside an offer's layout variant, with the serial name
 * selecting the subclass. Column, Row and When recurse into this same type. The two
 * accessibility-grouped containers switch their children to AccessibilityGroupedLayoutChildren.
 * Serial names must be unique within the sealed class; a duplicate fails when the serializer is
 * built.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The nodes a schema may hold at this place, each as {"type": name, "node": {...}}. */
@Serializable
sealed class LayoutVariantChildren {
    @Serializable
    @SerialName("Column")
    data class Column(val node: ColumnModel<LayoutVariantChildren>) : LayoutVariantChildren()

    @Serializable
    @SerialName("Row")
    data class Row(val node: RowModel<LayoutVariantChildren>) : LayoutVariantChildren()

    @Serializable
    @SerialName("StaticImage")
    data class StaticImage(val node: StaticImageModel) : LayoutVariantChildren()

    @Serializable
    @SerialName("DataImage")
    data class DataImage(val node: DataImageModel) : LayoutVariantChildren()

    @Serializable
    @SerialName("BasicText")
    data class BasicText(val node: BasicTextModel) : LayoutVariantChildren()

    @Serializable
    @SerialName("StaticLink")
    data class StaticLink(val node: StaticLinkModel<StaticLinkChildren>) : LayoutVariantChildren()

    @Serializable
    @SerialName("CloseButton")
    data class CloseButton(val node: CloseButtonModel<CloseButtonChildren>) : LayoutVariantChildren()

    @Serializable
    @SerialName("CreativeResponse")
    data class CreativeResponse(val node: CreativeResponseModel<CreativeResponseChildren>) : LayoutVariantChildren()

    @Serializable
    @SerialName("RichText")
    data class RichText(val node: RichTextModel) : LayoutVariantChildren()

    /**
     * Children of a grouped column decode as AccessibilityGroupedLayoutChildren, not as this type.
     */
    @Serializable
    @SerialName("AccessibilityGroupedColumn")
    data class AccessibilityGroupedColumn(val node: AccessibilityGroupedColumnModel<AccessibilityGroupedLayoutChildren>) : LayoutVariantChildren()

    @Serializable
    @SerialName("AccessibilityGroupedRow")
    data class AccessibilityGroupedRow(val node: AccessibilityGroupedRowModel<AccessibilityGroupedLayoutChildren>) : LayoutVariantChildren()

    /**
     * The branches of When hold children from this same set.
     */
    @Serializable
    @SerialName("When")
    data class When(val node: WhenModel<LayoutVariantChildren>) : LayoutVariantChildren()
}
