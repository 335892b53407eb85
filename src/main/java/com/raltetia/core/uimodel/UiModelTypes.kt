/*
 * UI-side types built from the layout models: the UiModel node hierarchy, the text and button
 * contracts that composables read, and enums mostly mirroring their domain counterparts.
 */
package com.raltetia.core.uimodel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment

/** A node of the rendered tree: what toUiModel makes of a LayoutModel. */
sealed class UiModel {
    abstract val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?
}

interface TextUiModelContract {
    val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?
    val styling: List<BasicStateBlockUiModel<TextStylingUiModel>>
}

/**
 * ButtonComponent reads these lists by breakpoint index and draws the children in a row; any node
 * that offers these members can be drawn as a button.
 */
interface ButtonUiModelContract {
    val properties: List<BasicStateBlockUiModel<GeneralPropertiesUiModel>>?
    val horizontalArrangements: List<BasicStateBlockUiModel<Arrangement.Horizontal>>
    val verticalAlignments: List<BasicStateBlockUiModel<Alignment.Vertical>>
    val children: List<UiModel>
}

/**
 * Has Clip in addition to the four ContainerOverflowModel values.
 */
enum class OverflowUiModel { Visible, Hidden, Scroll, Auto, Clip }

enum class ActionUiModel { Url, CaptureOnly }

enum class SignalTypeUiModel { SignalResponse, SignalGatedResponse }

enum class ProgressionDirectionUiModel { Forward, Backward }

enum class TextTransformUiModel { Capitalize, Lowercase, None, UpperCase }

enum class AnimationType { FadeInOutWithTween }

enum class OrderableWhenUiCondition { Is, IsNot, IsBelow, IsAbove }

enum class EqualityWhenUiCondition { Is, IsNot }

enum class BreakPointUiModel {
    Landscape, Portrait, Mobile, Desktop;

    companion object {
        fun from(name: String): BreakPointUiModel? = entries.firstOrNull { it.name.equals(name, ignoreCase = true) }
    }
}

enum class BindStateUiModel {
    IndicatorPosition;

    companion object {
        /**
         * Uses valueOf, so an unknown or differently cased name throws IllegalArgumentException,
         * unlike BreakPointUiModel.from, which ignores case and returns null.
         */
        fun from(name: String): BindStateUiModel = valueOf(name)
    }
}

/**
 * Undefined carries nothing, Value holds a literal text and State names a piece of component
 * state.
 */
sealed class BindDataUiModel {
    object Undefined : BindDataUiModel()
    data class Value(val text: String) : BindDataUiModel()
    data class State(val state: BindStateUiModel) : BindDataUiModel()
}
