/*
 * Holds offer totals, breakpoints and viewable item counts; viewableItems cannot be reassigned
 * from outside.
 */
package com.raltetia.core.uimodel

public class ComponentState(
    public val currentOffer: Int,
    public val totalOffer: Int,
    public val breakpoints: List<Int>,
    viewableItems: List<Int>
) {
    public var viewableItems: List<Int> = viewableItems
        private set
}
