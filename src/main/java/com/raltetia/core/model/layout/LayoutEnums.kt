/*
 * Enums for the layout schema's named values: breakpoints, flex positions, overflow, borders,
 * background and image scaling, sizing, self-alignment, text styling, link targets and predicate
 * conditions.
 */
package com.raltetia.core.model.layout

enum class BreakPointModel {
    Landscape, Portrait, Mobile, Desktop;

    companion object {
        /**
         * Compares names without regard to case, so "mobile" and "MOBILE" both give Mobile, and an
         * unknown name gives null instead of the exception valueOf would throw.
         */
        fun from(name: String): BreakPointModel? = entries.firstOrNull { it.name.equals(name, ignoreCase = true) }
    }
}

enum class FlexPositionModel { FlexStart, Center, FlexEnd }
enum class ContainerOverflowModel { Visible, Hidden, Scroll, Auto }
enum class BorderStyleModel { Solid, Dashed }
enum class BackgroundImagePositionModel { Top, Right, Bottom, Left, Center, TopRight, TopLeft, BottomLeft, BottomRight }
enum class BackgroundImageScaleTypeModel { Crop, Fill, Fit }
enum class ImageScaleTypeModel { Crop, Fill, Fit }
enum class Height { WrapContent, FillContent }
enum class Width { WrapContent, FillContent }
enum class HorizontalAlignSelf { Start, Center, End }
enum class VerticalAlignSelf { Top, Center, Bottom }
enum class HorizontalTextAlign { Left, Right, Center, Justify, Start, End }
enum class BaselineTextAlign { Baseline, Sub, Super }
enum class FontStyleModel { Normal, Italic }
enum class FontWeightModel { W100, W200, W300, W400, W500, W600, W700, W800, W900 }
enum class TextDecorationModel { Underline, StrikeThrough, None }
enum class TextTransform { Capitalize, Lowercase, None, UpperCase }
enum class LinkOpenTarget { Internally, Externally, Passthrough }
enum class ProgressionDirectionModel { Forward, Backward }
/**
 * Ordered values also take the IsBelow and IsAbove comparisons; EqualityCondition below keeps only
 * Is and IsNot for values with no order.
 */
enum class OrderableCondition { Is, IsNot, IsBelow, IsAbove }
enum class EqualityCondition { Is, IsNot }
