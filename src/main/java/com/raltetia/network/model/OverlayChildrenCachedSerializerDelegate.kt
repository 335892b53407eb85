/*
 * Supplies a kotlinx.serialization serializer for the sealed OverlayChildren type through a
 * no-argument function object, so callers get it by invoking the object. When encoding, the
 * serializer picks the subtype from the value's runtime class. When decoding, it picks the subtype
 * whose serial name matches the one in the input. A subtype that is absent from the two lists
 * below cannot be encoded or decoded through this serializer.
 */
package com.raltetia.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

// Builds the polymorphic serializer for the sealed OverlayChildren hierarchy.
@OptIn(InternalSerializationApi::class)
object OverlayChildrenCachedSerializerDelegate : () -> KSerializer<OverlayChildren> {
    /**
     * Every call builds a new SealedClassSerializer instance. The class array and the serializer
     * array are matched by position, so a new subtype needs an entry in both at the same index. If
     * the two arrays differ in length, the constructor throws. The first argument becomes the base
     * type's serial name in the descriptor.
     */
    override fun invoke(): KSerializer<OverlayChildren> = SealedClassSerializer(
        "com.raltetia.network.model.OverlayChildren",
        OverlayChildren::class,
        arrayOf(
            OverlayChildren.AccessibilityGroupedColumn::class,
            OverlayChildren.AccessibilityGroupedRow::class,
            OverlayChildren.BasicText::class,
            OverlayChildren.CarouselDistribution::class,
            OverlayChildren.CloseButton::class,
            OverlayChildren.Column::class,
            OverlayChildren.GroupedDistribution::class,
            OverlayChildren.OneByOneDistribution::class,
            OverlayChildren.ProgressControl::class,
            OverlayChildren.ProgressIndicator::class,
            OverlayChildren.RichText::class,
            OverlayChildren.Row::class,
            OverlayChildren.StaticImage::class,
            OverlayChildren.StaticLink::class,
            OverlayChildren.When::class,
        ),
        arrayOf(
            OverlayChildren.AccessibilityGroupedColumn.serializer(),
            OverlayChildren.AccessibilityGroupedRow.serializer(),
            OverlayChildren.BasicText.serializer(),
            OverlayChildren.CarouselDistribution.serializer(),
            OverlayChildren.CloseButton.serializer(),
            OverlayChildren.Column.serializer(),
            OverlayChildren.GroupedDistribution.serializer(),
            OverlayChildren.OneByOneDistribution.serializer(),
            OverlayChildren.ProgressControl.serializer(),
            OverlayChildren.ProgressIndicator.serializer(),
            OverlayChildren.RichText.serializer(),
            OverlayChildren.Row.serializer(),
            OverlayChildren.StaticImage.serializer(),
            OverlayChildren.StaticLink.serializer(),
            OverlayChildren.When.serializer(),
        ),
    )
}
