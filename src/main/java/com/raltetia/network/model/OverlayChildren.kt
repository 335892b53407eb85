/*
 * Defines which node kinds may appear as children of an overlay, so kotlinx.serialization can
 * decode a polymorphic tree. Each subclass wraps one model in `node`, and its SerialName is the
 * discriminator value that selects it. Column, Row and When take OverlayChildren again as their
 * type argument, so overlay content can nest to any depth, while other containers use their own
 * child types.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The polymorphic serializer is built from these nested subclasses, so a new kind needs its own
 * subclass here with a SerialName that no other subclass uses.
 */
@Serializable
sealed class OverlayChildren {

    /**
     * The accessibility grouped containers type their models with
     * AccessibilityGroupedLayoutChildren, so their children decode through that type rather than
     * OverlayChildren.
     */
    @Serializable
    @SerialName("AccessibilityGroupedColumn")
    data class AccessibilityGroupedColumn(
        val node: AccessibilityGroupedColumnModel<AccessibilityGroupedLayoutChildren>,
    ) : OverlayChildren()

    @Serializable
    @SerialName("AccessibilityGroupedRow")
    data class AccessibilityGroupedRow(
        val node: AccessibilityGroupedRowModel<AccessibilityGroupedLayoutChildren>,
    ) : OverlayChildren()

    @Serializable
    @SerialName("BasicText")
    data class BasicText(
        val node: BasicTextModel,
    ) : OverlayChildren()

    @Serializable
    @SerialName("CarouselDistribution")
    data class CarouselDistribution(
        val node: CarouselDistributionModel,
    ) : OverlayChildren()

    @Serializable
    @SerialName("CloseButton")
    data class CloseButton(
        val node: CloseButtonModel<CloseButtonChildren>,
    ) : OverlayChildren()

    /**
     * Changing this type argument changes which kinds a nested column may hold.
     */
    @Serializable
    @SerialName("Column")
    data class Column(
        val node: ColumnModel<OverlayChildren>,
    ) : OverlayChildren()

    @Serializable
    @SerialName("GroupedDistribution")
    data class GroupedDistribution(
        val node: GroupedDistributionModel,
    ) : OverlayChildren()

    @Serializable
    @SerialName("OneByOneDistribution")
    data class OneByOneDistribution(
        val node: OneByOneDistributionModel,
    ) : OverlayChildren()

    @Serializable
    @SerialName("ProgressControl")
    data class ProgressControl(
        val node: ProgressControlModel<ProgressControlChildren>,
    ) : OverlayChildren()

    @Serializable
    @SerialName("ProgressIndicator")
    data class ProgressIndicator(
        val node: ProgressIndicatorModel,
    ) : OverlayChildren()

    @Serializable
    @SerialName("RichText")
    data class RichText(
        val node: RichTextModel,
    ) : OverlayChildren()

    @Serializable
    @SerialName("Row")
    data class Row(
        val node: RowModel<OverlayChildren>,
    ) : OverlayChildren()

    @Serializable
    @SerialName("StaticImage")
    data class StaticImage(
        val node: StaticImageModel,
    ) : OverlayChildren()

    @Serializable
    @SerialName("StaticLink")
    data class StaticLink(
        val node: StaticLinkModel<StaticLinkChildren>,
    ) : OverlayChildren()

    /**
     * WhenModel is given OverlayChildren as its type argument, so whatever children it holds
     * decode through this same hierarchy.
     */
    @Serializable
    @SerialName("When")
    data class When(
        val node: WhenModel<OverlayChildren>,
    ) : OverlayChildren()
}
