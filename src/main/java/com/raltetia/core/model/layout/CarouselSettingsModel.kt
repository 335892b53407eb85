/*
 * Pairs a carousel's viewableItems list with its peekThroughSize list, and compares, hashes and
 * prints the two by value.
 */
package com.raltetia.core.model.layout

class CarouselSettingsModel(
    val viewableItems: List<Int>,
    val peekThroughSize: List<PeekThroughSizeModel>,
) {
    /**
     * Two settings are equal only when both lists hold equal elements in the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarouselSettingsModel) return false

        if (viewableItems != other.viewableItems) return false
        if (peekThroughSize != other.peekThroughSize) return false

        return true
    }

    /**
     * For example, if viewableItems hashes to 3, the result is 31*3 plus the hash of
     * peekThroughSize.
     */
    override fun hashCode(): Int {
        var result = viewableItems.hashCode()
        result = 31 * result + peekThroughSize.hashCode()
        return result
    }

    override fun toString(): String {
        return "CarouselSettingsModel(viewableItems=$viewableItems, peekThroughSize=$peekThroughSize)"
    }
}
