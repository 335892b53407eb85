/*
 * Returns the viewable item count for an index, defaulting to 1 and never dropping below 1.
 */
@file:JvmName("DistributionUiModelKt")

package com.raltetia.core.uimodel

fun getViewableItems(
    index: Int,
    viewableItemsList: List<Int>
) = if (viewableItemsList.isEmpty()) {
    1
} else {
    // Indexes past the end reuse the last entry, so index 5 on [2, 0] yields 0, then coerced to 1.
    viewableItemsList[if (index > viewableItemsList.size - 1) {
        viewableItemsList.size - 1
    } else {
        index
    }].coerceAtLeast(1)
}
