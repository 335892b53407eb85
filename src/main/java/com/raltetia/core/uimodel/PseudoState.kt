/*
 * Groups four interaction flags, each false by default.
 */
package com.raltetia.core.uimodel

data class PseudoState(
    val isPressed: Boolean = false,
    val isFocused: Boolean = false,
    val isHovered: Boolean = false,
    val isDisabled: Boolean = false,
)
