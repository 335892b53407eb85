/*
 * Merges an incoming style into an accumulated one, field by field, one level deep for each
 * styling group. General properties recurse into their four groups. The leaf groups take each
 * whole field from the receiver when it is non-null, and from accumulated otherwise. A receiver
 * can override an inherited value but cannot clear it, since a null field falls through. Container
 * properties have their own merge here and are not part of the general-properties recursion.
 */
package com.raltetia.network.model

// Cascading styles: each value set on the receiver wins, the ones it leaves out come from the
// accumulated value. Two nulls give null.

fun NetworkGeneralProperties?.additiveDeepCopy(accumulated: NetworkGeneralProperties?): NetworkGeneralProperties? =
    if (this == null && accumulated == null) {
        // Null is returned only when both sides are null.
        null
    } else {
        // If only one side is present, the result is still a new object whose groups are each
        // merged against null.
        NetworkGeneralProperties(
            dimension = this?.dimension.additiveDeepCopy(accumulated?.dimension),
            spacing = this?.spacing.additiveDeepCopy(accumulated?.spacing),
            flexChild = this?.flexChild.additiveDeepCopy(accumulated?.flexChild),
            background = this?.background.additiveDeepCopy(accumulated?.background),
        )
    }

fun DimensionStylingProperties?.additiveDeepCopy(accumulated: DimensionStylingProperties?): DimensionStylingProperties? =
    if (this == null && accumulated == null) {
        null
    } else {
        // For example, a receiver with width 100 over an accumulated width 50 and height 20 gives
        // width 100 and height 20.
        DimensionStylingProperties(
            minWidth = this?.minWidth ?: accumulated?.minWidth,
            maxWidth = this?.maxWidth ?: accumulated?.maxWidth,
            width = this?.width ?: accumulated?.width,
            minHeight = this?.minHeight ?: accumulated?.minHeight,
            maxHeight = this?.maxHeight ?: accumulated?.maxHeight,
            height = this?.height ?: accumulated?.height,
        )
    }

fun SpacingStylingProperties?.additiveDeepCopy(accumulated: SpacingStylingProperties?): SpacingStylingProperties? =
    if (this == null && accumulated == null) {
        null
    } else {
        // padding, margin and offset are each taken whole from one side and not merged inside.
        SpacingStylingProperties(
            padding = this?.padding ?: accumulated?.padding,
            margin = this?.margin ?: accumulated?.margin,
            offset = this?.offset ?: accumulated?.offset,
        )
    }

fun FlexChildStylingProperties?.additiveDeepCopy(accumulated: FlexChildStylingProperties?): FlexChildStylingProperties? =
    if (this == null && accumulated == null) {
        null
    } else {
        FlexChildStylingProperties(
            weight = this?.weight ?: accumulated?.weight,
            order = this?.order ?: accumulated?.order,
            alignSelf = this?.alignSelf ?: accumulated?.alignSelf,
        )
    }

fun BackgroundStylingProperties?.additiveDeepCopy(accumulated: BackgroundStylingProperties?): BackgroundStylingProperties? =
    if (this == null && accumulated == null) {
        null
    } else {
        BackgroundStylingProperties(
            backgroundColor = this?.backgroundColor ?: accumulated?.backgroundColor,
            backgroundImage = this?.backgroundImage ?: accumulated?.backgroundImage,
        )
    }

fun ContainerStylingProperties?.additiveDeepCopy(accumulated: ContainerStylingProperties?): ContainerStylingProperties? =
    if (this == null && accumulated == null) {
        null
    } else {
        // shadow and gap are taken whole from one side, like the other fields.
        ContainerStylingProperties(
            justifyContent = this?.justifyContent ?: accumulated?.justifyContent,
            alignItems = this?.alignItems ?: accumulated?.alignItems,
            overflow = this?.overflow ?: accumulated?.overflow,
            shadow = this?.shadow ?: accumulated?.shadow,
            gap = this?.gap ?: accumulated?.gap,
        )
    }
