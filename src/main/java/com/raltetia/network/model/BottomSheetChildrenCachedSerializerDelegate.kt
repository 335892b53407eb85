/*
 * Builds a kotlinx.serialization sealed-class serializer for BottomSheetChildren from its fifteen
 * subtypes and their serializers. The object is itself a no-argument function. Each invoke() call
 * runs the delegated lambda body and constructs a new SealedClassSerializer. That serializer
 * exposes the given serial name in its descriptor and hands each value to the serializer of the
 * matching subtype, whether encoding or decoding.
 */
package com.raltetia.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer

/**
 * The opt-in is needed because the SealedClassSerializer constructor is marked
 * InternalSerializationApi.
 */
@OptIn(InternalSerializationApi::class)
private object BottomSheetChildrenCachedSerializerDelegate : () -> KSerializer<out Any> by {
    /**
     * The two arrays pair up by index, so each subclass and its serializer must sit at the same
     * position. The constructor rejects arrays of different lengths, so a new subtype has to be
     * added to both arrays.
     */
    SealedClassSerializer(
        "com.raltetia.network.model.BottomSheetChildren",
        BottomSheetChildren::class,
        arrayOf(
            BottomSheetChildren.AccessibilityGroupedColumn::class,
            BottomSheetChildren.AccessibilityGroupedRow::class,
            BottomSheetChildren.BasicText::class,
            BottomSheetChildren.CarouselDistribution::class,
            BottomSheetChildren.CloseButton::class,
            BottomSheetChildren.Column::class,
            BottomSheetChildren.GroupedDistribution::class,
            BottomSheetChildren.OneByOneDistribution::class,
            BottomSheetChildren.ProgressControl::class,
            BottomSheetChildren.ProgressIndicator::class,
            BottomSheetChildren.RichText::class,
            BottomSheetChildren.Row::class,
            BottomSheetChildren.StaticImage::class,
            BottomSheetChildren.StaticLink::class,
            BottomSheetChildren.When::class
        ),
        arrayOf(
            BottomSheetChildren.AccessibilityGroupedColumn.serializer(),
            BottomSheetChildren.AccessibilityGroupedRow.serializer(),
            BottomSheetChildren.BasicText.serializer(),
            BottomSheetChildren.CarouselDistribution.serializer(),
            BottomSheetChildren.CloseButton.serializer(),
            BottomSheetChildren.Column.serializer(),
            BottomSheetChildren.GroupedDistribution.serializer(),
            BottomSheetChildren.OneByOneDistribution.serializer(),
            BottomSheetChildren.ProgressControl.serializer(),
            BottomSheetChildren.ProgressIndicator.serializer(),
            BottomSheetChildren.RichText.serializer(),
            BottomSheetChildren.Row.serializer(),
            BottomSheetChildren.StaticImage.serializer(),
            BottomSheetChildren.StaticLink.serializer(),
            BottomSheetChildren.When.serializer()
        )
    )
}
