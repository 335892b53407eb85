package com.raltetia.core.uimodel

/**
 * The subclass alone tells a percentage size from a fixed one.
 */
sealed class PeekThroughSizeUiModel(val value: Float) {
    class Percentage(value: Float) : PeekThroughSizeUiModel(value)
    class Fixed(value: Float) : PeekThroughSizeUiModel(value)
}
