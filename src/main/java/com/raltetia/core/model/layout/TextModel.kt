/*
 * Describes a text layout node whose bound text, per-state styling, general properties and
 * breakpoints are shared by exactly two variants, since the sealed class admits no others. Basic
 * always passes a null link behavior, while Rich carries a link target and a separate link style
 * list.
 */
package com.raltetia.core.model.layout

import com.raltetia.core.model.databinding.BindData

public sealed class TextModel(
    override val properties: List<BasicStateBlockModel<GeneralPropertiesModel>>?,
    override val breakpoints: Map<BreakPointModel, Int>?,
    public val style: List<BasicStateBlockModel<TextStylingPropertiesModel>>,
    public val linkBehavior: LinkOpenTarget?,
    public val text: BindData,
) : LayoutModel() {
    /**
     * Plain text variant, for which linkBehavior is always null.
     */
    public class Basic(
        properties: List<BasicStateBlockModel<GeneralPropertiesModel>>?,
        breakpoints: Map<BreakPointModel, Int>?,
        style: List<BasicStateBlockModel<TextStylingPropertiesModel>>,
        text: BindData,
    ) : TextModel(
        properties = properties,
        breakpoints = breakpoints,
        style = style,
        linkBehavior = null,
        text = text,
    )

    /**
     * Only variant that can set linkBehavior and linkStyle, though linkBehavior may still be null.
     */
    public class Rich(
        properties: List<BasicStateBlockModel<GeneralPropertiesModel>>?,
        breakpoints: Map<BreakPointModel, Int>?,
        style: List<BasicStateBlockModel<TextStylingPropertiesModel>>,
        linkBehavior: LinkOpenTarget?,
        public val linkStyle: List<BasicStateBlockModel<TextStylingPropertiesModel>>,
        text: BindData,
    ) : TextModel(
        properties = properties,
        breakpoints = breakpoints,
        style = style,
        linkBehavior = linkBehavior,
        text = text,
    )
}
