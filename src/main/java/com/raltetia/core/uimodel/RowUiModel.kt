package com.raltetia.core.uimodel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment

public class RowUiModel(
    public override val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?,
    public val horizontalArrangements: List<BasicStateBlockUiModel<Arrangement.Horizontal>>,
    public val verticalAlignments: List<BasicStateBlockUiModel<Alignment.Vertical>>,
    public val overflow: List<OverflowUiModel>,
    public val groupDescendants: Boolean,
    public val children: List<UiModel>
) : UiModel() {
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RowUiModel) return false

        if (properties != other.properties) return false
        if (horizontalArrangements != other.horizontalArrangements) return false
        if (verticalAlignments != other.verticalAlignments) return false
        if (overflow != other.overflow) return false
        if (groupDescendants != other.groupDescendants) return false
        // children compares the nested UiModel lists element by element, so a row's equality rests
        // on each child's own equals and reaches down the whole subtree.
        if (children != other.children) return false

        return true
    }

    /**
     * With properties null the seed is 0. Each later field is added after multiplying the running
     * value by 31, and groupDescendants adds 1 for true and 0 for false.
     */
    public override fun hashCode(): Int {
        var result = properties?.hashCode() ?: 0
        result = 31 * result + horizontalArrangements.hashCode()
        result = 31 * result + verticalAlignments.hashCode()
        result = 31 * result + overflow.hashCode()
        result = 31 * result + (if (groupDescendants) 1 else 0)
        result = 31 * result + children.hashCode()
        return result
    }

    public override fun toString(): String =
        "RowUiModel(" +
            "properties=$properties, " +
            "horizontalArrangements=$horizontalArrangements, " +
            "verticalAlignments=$verticalAlignments, " +
            "overflow=$overflow, " +
            "groupDescendants=$groupDescendants, " +
            "children=$children" +
            ")"
}
