package com.raltetia.core.uimodel

import com.raltetia.core.ui.LinkTarget

public class RichTextUiModel(
    public override val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?,
    public override val styling: List<BasicStateBlockUiModel<TextStylingUiModel>>,
    public val linkStyling: List<BasicStateBlockUiModel<TextStylingUiModel>>,
    public val linkTarget: LinkTarget
) : UiModel(), TextUiModelContract {
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RichTextUiModel) return false

        if (properties != other.properties) return false
        if (styling != other.styling) return false
        if (linkStyling != other.linkStyling) return false
        // linkTarget is compared by reference rather than with equals, while the three style lists
        // use element-wise list equality.
        if (linkTarget !== other.linkTarget) return false

        return true
    }

    public override fun hashCode(): Int {
        // A null properties list seeds the hash with 0; the remaining fields are folded in the
        // same order equals checks them.
        var result = properties?.hashCode() ?: 0
        result = 31 * result + styling.hashCode()
        result = 31 * result + linkStyling.hashCode()
        result = 31 * result + linkTarget.hashCode()
        return result
    }

    public override fun toString(): String =
        "RichTextUiModel(" +
            "properties=$properties, " +
            "styling=$styling, " +
            "linkStyling=$linkStyling, " +
            "linkTarget=$linkTarget" +
            ")"
}
