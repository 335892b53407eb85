/*
 * Fixed values used by the style and node models, as enums and small sealed types. Enum constants
 * map through SerialName to lowercase or hyphenated JSON strings, so a payload holds
 * "wrap-content" or "top-right", never a Kotlin constant name. The sealed types are polymorphic:
 * each SerialName is the value that selects a subclass, and that subclass's fields follow in the
 * same object. The sealed types are dimensions, peek-through size, transitions and
 * when-predicates. A when-predicate pairs a kind with a condition and a value.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class Overflow { @SerialName("visible") Visible, @SerialName("hidden") Hidden, @SerialName("scroll") Scroll, @SerialName("auto") Auto }

@Serializable
enum class BorderStyle { @SerialName("solid") Solid, @SerialName("dashed") Dashed }

@Serializable
enum class BackgroundImagePosition {
    @SerialName("top") Top, @SerialName("right") Right, @SerialName("bottom") Bottom, @SerialName("left") Left,
    @SerialName("center") Center, @SerialName("top-right") TopRight, @SerialName("top-left") TopLeft,
    @SerialName("bottom-left") BottomLeft, @SerialName("bottom-right") BottomRight,
}

@Serializable
enum class BackgroundImageScale { @SerialName("crop") Crop, @SerialName("fit") Fit, @SerialName("fill") Fill }

/**
 * The serial names are the numeric weights written as text, from "100" for W100 through "900" for
 * W900.
 */
@Serializable
enum class FontWeight {
    @SerialName("100") W100, @SerialName("200") W200, @SerialName("300") W300, @SerialName("400") W400,
    @SerialName("500") W500, @SerialName("600") W600, @SerialName("700") W700, @SerialName("800") W800,
    @SerialName("900") W900,
}

@Serializable
enum class FontJustification {
    @SerialName("left") Left, @SerialName("right") Right, @SerialName("center") Center,
    @SerialName("justify") Justify, @SerialName("start") Start, @SerialName("end") End,
}

@Serializable
enum class FontBaselineAlignment { @SerialName("baseline") Baseline, @SerialName("sub") Sub, @SerialName("super") Super }

@Serializable
enum class FontStyle { @SerialName("normal") Normal, @SerialName("italic") Italic }

@Serializable
enum class TextTransform { @SerialName("none") None, @SerialName("lowercase") Lowercase, @SerialName("capitalize") Capitalize, @SerialName("uppercase") Uppercase }

@Serializable
enum class TextDecoration { @SerialName("none") None, @SerialName("underline") Underline, @SerialName("strike-through") StrikeThrough }

@Serializable
enum class LinkOpenTarget { @SerialName("internally") Internally, @SerialName("externally") Externally, @SerialName("passthrough") Passthrough }

@Serializable
enum class ProgressionDirection { @SerialName("forward") Forward, @SerialName("backward") Backward }

/**
 * Width and height share "wrap-content"; they differ only in "fit-width" versus "fit-height".
 */
@Serializable
enum class DimensionWidthFitValue { @SerialName("wrap-content") WrapContent, @SerialName("fit-width") FitWidth }

@Serializable
enum class DimensionHeightFitValue { @SerialName("wrap-content") WrapContent, @SerialName("fit-height") FitHeight }

/**
 * Fixed and Percentage carry a float, and Fit carries a fit enum. For example, a width given as
 * percentage with value 50 decodes to Percentage(50f).
 */
@Serializable
sealed class DimensionWidthValue {
    @Serializable @SerialName("fixed") data class Fixed(val value: Float) : DimensionWidthValue()
    @Serializable @SerialName("percentage") data class Percentage(val value: Float) : DimensionWidthValue()
    @Serializable @SerialName("fit") data class Fit(val value: DimensionWidthFitValue) : DimensionWidthValue()
}

@Serializable
sealed class DimensionHeightValue {
    @Serializable @SerialName("fixed") data class Fixed(val value: Float) : DimensionHeightValue()
    @Serializable @SerialName("percentage") data class Percentage(val value: Float) : DimensionHeightValue()
    @Serializable @SerialName("fit") data class Fit(val value: DimensionHeightFitValue) : DimensionHeightValue()
}

/**
 * A peek-through size has no fit option, only fixed or percentage.
 */
@Serializable
sealed class PeekThroughSize {
    @Serializable @SerialName("fixed") data class Fixed(val value: Float) : PeekThroughSize()
    @Serializable @SerialName("percentage") data class Percentage(val value: Float) : PeekThroughSize()
}

@Serializable
data class TransitionSettings(val duration: Int)

/**
 * The only transition is fade-in-out, whose settings hold an integer duration.
 */
@Serializable
sealed class Transition {
    @Serializable @SerialName("fade-in-out") data class FadeInOut(val settings: TransitionSettings) : Transition()
}

/**
 * The orderable conditions add is-below and is-above to the two equality conditions.
 */
@Serializable
enum class OrderableWhenCondition { @SerialName("is") Is, @SerialName("is-not") IsNot, @SerialName("is-below") IsBelow, @SerialName("is-above") IsAbove }

@Serializable
enum class EqualityWhenCondition { @SerialName("is") Is, @SerialName("is-not") IsNot }

/**
 * The value is a string even for is-below and is-above comparisons.
 */
@Serializable
data class OrderablePredicate(val condition: OrderableWhenCondition, val value: String)

@Serializable
data class EqualityPredicate(val condition: EqualityWhenCondition, val value: Boolean)

/**
 * Breakpoint, position and progression take an orderable predicate, and darkMode takes an equality
 * predicate with a Boolean. For example, darkMode with is-not and true is a valid predicate.
 */
@Serializable
sealed class WhenPredicate {
    @Serializable @SerialName("breakpoint") data class Breakpoint(val predicate: OrderablePredicate) : WhenPredicate()
    @Serializable @SerialName("position") data class Position(val predicate: OrderablePredicate) : WhenPredicate()
    @Serializable @SerialName("progression") data class Progression(val predicate: OrderablePredicate) : WhenPredicate()
    @Serializable @SerialName("darkMode") data class DarkMode(val predicate: EqualityPredicate) : WhenPredicate()
}
