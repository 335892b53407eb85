/*
 * Lists the root node types of a layout variant. It has the same serial names and node classes as
 * LayoutVariantChildren, so one JSON node decodes at either level. The containers' children are
 * typed LayoutVariantChildren, so this type appears only at the root. Adding a node type here
 * without adding it to LayoutVariantChildren lets it appear at the root but makes it fail to
 * decode when nested.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The nodes a schema may hold at this place, each as {"type": name, "node": {...}}. */
@Serializable
sealed class LayoutVariantSchemaModel {
    /**
     * Below the root, children decode as LayoutVariantChildren.
     */
    @Serializable
    @SerialName("Column")
    data class Column(val node: ColumnModel<LayoutVariantChildren>) : LayoutVariantSchemaModel()

    @Serializable
    @SerialName("Row")
    data class Row(val node: RowModel<LayoutVariantChildren>) : LayoutVariantSchemaModel()

    @Serializable
    @SerialName("StaticImage")
    data class StaticImage(val node: StaticImageModel) : LayoutVariantSchemaModel()

    @Serializable
    @SerialName("DataImage")
    data class DataImage(val node: DataImageModel) : LayoutVariantSchemaModel()

    @Serializable
    @SerialName("BasicText")
    data class BasicText(val node: BasicTextModel) : LayoutVariantSchemaModel()

    @Serializable
    @SerialName("StaticLink")
    data class StaticLink(val node: StaticLinkModel<StaticLinkChildren>) : LayoutVariantSchemaModel()

    @Serializable
    @SerialName("CreativeResponse")
    data class CreativeResponse(val node: CreativeResponseModel<CreativeResponseChildren>) : LayoutVariantSchemaModel()

    @Serializable
    @SerialName("CloseButton")
    data class CloseButton(val node: CloseButtonModel<CloseButtonChildren>) : LayoutVariantSchemaModel()

    @Serializable
    @SerialName("RichText")
    data class RichText(val node: RichTextModel) : LayoutVariantSchemaModel()

    /**
     * The grouped containers take their children from AccessibilityGroupedLayoutChildren, just as
     * they do one level down.
     */
    @Serializable
    @SerialName("AccessibilityGroupedColumn")
    data class AccessibilityGroupedColumn(val node: AccessibilityGroupedColumnModel<AccessibilityGroupedLayoutChildren>) : LayoutVariantSchemaModel()

    @Serializable
    @SerialName("AccessibilityGroupedRow")
    data class AccessibilityGroupedRow(val node: AccessibilityGroupedRowModel<AccessibilityGroupedLayoutChildren>) : LayoutVariantSchemaModel()

    @Serializable
    @SerialName("When")
    data class When(val node: WhenModel<LayoutVariantChildren>) : LayoutVariantSchemaModel()
}
