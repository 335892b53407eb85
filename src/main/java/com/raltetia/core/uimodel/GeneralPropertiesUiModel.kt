/*
 * Bundles per-element Compose layout settings: optional weight, a Modifier, optional
 * self-alignment on each axis, and a match-parent-size flag. Equality, hashing and the string form
 * are written by hand over these five fields, giving the value semantics a data class would, so
 * models with equal settings compare and hash alike.
 */
package com.raltetia.core.uimodel

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

class GeneralPropertiesUiModel(
    val weight: Float?,
    val modifier: Modifier,
    val alignSelfVertical: Alignment.Vertical?,
    val alignSelfHorizontal: Alignment.Horizontal?,
    val matchParentSize: Boolean = false
) {
    /**
     * Null weights or alignments match only other nulls; the Modifier check relies on that
     * Modifier's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeneralPropertiesUiModel) return false
        if (weight != other.weight) return false
        if (modifier != other.modifier) return false
        if (alignSelfVertical != other.alignSelfVertical) return false
        if (alignSelfHorizontal != other.alignSelfHorizontal) return false
        return matchParentSize == other.matchParentSize
    }

    /**
     * Folds the fields with multiplier 31, using 0 for null fields and 1 or 0 for the flag,
     * mirroring the fields equals compares.
     */
    override fun hashCode(): Int {
        var result = weight?.hashCode() ?: 0
        result = 31 * result + modifier.hashCode()
        result = 31 * result + (alignSelfVertical?.hashCode() ?: 0)
        result = 31 * result + (alignSelfHorizontal?.hashCode() ?: 0)
        result = 31 * result + if (matchParentSize) 1 else 0
        return result
    }

    override fun toString(): String {
        return "GeneralPropertiesUiModel(" +
            "weight=$weight, " +
            "modifier=$modifier, " +
            "alignSelfVertical=$alignSelfVertical, " +
            "alignSelfHorizontal=$alignSelfHorizontal, " +
            "matchParentSize=$matchParentSize" +
            ")"
    }
}
