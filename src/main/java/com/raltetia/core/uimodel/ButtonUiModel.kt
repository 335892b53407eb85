/*
 * Converts a core ButtonModel into the matching UI model for one of its four kinds: close,
 * response, static link or progress control. Per-index arrangements, alignments, children and
 * per-state container properties are transformed first, with shadows and borders matched to
 * properties by position. When the first properties block's default state has a background image,
 * every state's background is cleared from the container properties and the finished button is
 * wrapped with toBoxUiModel instead. Small mappers convert response options, actions, signal types
 * and progression directions between core and UI enums.
 */
package com.raltetia.core.uimodel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment
import com.raltetia.core.model.layout.BackgroundPropertiesModel
import com.raltetia.core.model.layout.ButtonModel
import com.raltetia.core.model.layout.ProgressionDirectionModel
import com.raltetia.core.model.placement.Action
import com.raltetia.core.model.placement.ResponseOption
import com.raltetia.core.model.placement.SignalType

@Suppress("LongMethod")
fun ButtonModel.toButtonUiModel(
    isDarkModeEnabled: Boolean,
): UiModel {
    // Each arrangement is paired with the gap at the same index, and getOrNull gives null when
    // gaps is null or shorter; with three arrangements and two gaps, the third arrangement gets no
    // gap.
    val horizontalArrangements = arrangements.mapIndexed { index, arrangement ->
        transformBlockStateHorizontalArrangements(arrangement, gaps?.getOrNull(index))
    }
    val verticalAlignments = alignments.map {
        transformBlockStateVerticalAlignments(
            it,
        )
    }
    // Children are converted recursively with the same dark-mode flag.
    val children = children.map { it.toUiModel(isDarkModeEnabled) }
    // Only the first block's default state decides whether wrapping happens; a background image
    // set only in a pressed state or in a later block does not trigger it.
    val backgroundImage = properties?.firstOrNull()?.default?.background?.backgroundImage
    // With a background image the button is wrapped in a box that draws the background,
    // so the background is removed from the button's own container properties.
    val containerProperties = backgroundImage?.let {
        // Every state of every block is cleared, not just the first block, so no state repaints
        // the background under the box.
        properties?.mapIndexed { index, block ->
            val default = block.default.copy(background = null)
            val pressed = block.pressed?.copy(background = null)
            val hovered = block.hovered?.copy(background = null)
            val focussed = block.focussed?.copy(background = null)
            val disabled = block.disabled?.copy(background = null)

            val updated = block.copy(
                default = default,
                pressed = pressed,
                hovered = hovered,
                focussed = focussed,
                disabled = disabled,
            )
            // Shadows and borders are matched to blocks by index; a block past the end of either
            // list gets null for it.
            transformBlockStateContainerProperties(
                updated,
                shadows?.getOrNull(index),
                borderPropertiesModels?.getOrNull(index),
                isDarkModeEnabled,
            )
        }
    } ?: properties?.mapIndexed { index, it ->
        transformBlockStateContainerProperties(
            it,
            shadows?.getOrNull(index),
            borderPropertiesModels?.getOrNull(index),
            isDarkModeEnabled,
        )
    }
    // The clearing above worked on copies, so properties still holds the original background,
    // which each branch passes to toBoxUiModel.
    return when (this) {
        is ButtonModel.Close -> {
            val uiModel = CloseButtonUiModel(
                properties = containerProperties,
                horizontalArrangements,
                verticalAlignments,
                children = children,
            )
            backgroundImage?.let {
                // The cast holds here because backgroundImage was read from this same background,
                // so it cannot be null.
                uiModel.toBoxUiModel(
                    properties?.firstOrNull()?.default?.background as BackgroundPropertiesModel,
                    isDarkModeEnabled,
                )
            } ?: uiModel
        }

        is ButtonModel.Response -> {
            // The response option goes through transformResponseOption and openTarget through
            // getLinkTarget.
            val uiModel = ResponseButtonUiModel(
                properties = containerProperties,
                horizontalArrangements,
                verticalAlignments,
                children = children,
                responseOption = transformResponseOption(responseOption),
                getLinkTarget(openTarget),
            )
            backgroundImage?.let {
                uiModel.toBoxUiModel(
                    properties?.firstOrNull()?.default?.background as BackgroundPropertiesModel,
                    isDarkModeEnabled,
                )
            } ?: uiModel
        }

        is ButtonModel.StaticLink -> {
            val uiModel = StaticLinkUiModel(
                properties = containerProperties,
                horizontalArrangements,
                verticalAlignments,
                children = children,
                src,
                getLinkTarget(openTarget),
            )
            backgroundImage?.let {
                uiModel.toBoxUiModel(
                    properties?.firstOrNull()?.default?.background as BackgroundPropertiesModel,
                    isDarkModeEnabled,
                )
            } ?: uiModel
        }

        is ButtonModel.ProgressControl -> {
            val uiModel = ProgressControlUiModel(
                properties = containerProperties,
                horizontalArrangements,
                verticalAlignments,
                direction = getProgressControlDirection(direction),
                children = children,
            )
            backgroundImage?.let {
                uiModel.toBoxUiModel(
                    properties?.firstOrNull()?.default?.background as BackgroundPropertiesModel,
                    isDarkModeEnabled,
                )
            } ?: uiModel
        }
    }
}

/**
 * A null option gives null; otherwise every field is copied as is, and only the action and signal
 * type are converted to their UI enums.
 */
fun transformResponseOption(responseOption: ResponseOption?): ResponseOptionUiModel? {
    return responseOption?.let {
        ResponseOptionUiModel(
            id = it.id,
            action = it.action.toActionUiModel(),
            instanceGuid = it.instanceGuid,
            token = it.token,
            signalType = it.signalType.toSignalUiModel(),
            shortLabel = it.shortLabel,
            longLabel = it.longLabel,
            shortSuccessLabel = it.shortSuccessLabel,
            isPositive = it.isPositive,
            url = it.url,
            ignoreBranch = it.ignoreBranch,
        )
    }
}

private fun SignalType.toSignalUiModel() = when (this) {
    SignalType.SignalGatedResponse -> SignalTypeUiModel.SignalGatedResponse
    SignalType.SignalResponse -> SignalTypeUiModel.SignalResponse
}

/**
 * The receiver is nullable, so a response option without an action keeps a null action.
 */
private fun Action?.toActionUiModel(): ActionUiModel? = when (this) {
    Action.Url -> ActionUiModel.Url
    Action.CaptureOnly -> ActionUiModel.CaptureOnly
    null -> null
}

/**
 * Reverses toSignalUiModel, so a signal type can round-trip between core and UI models.
 */
fun SignalTypeUiModel.toSignalTypeModel(): SignalType = when (this) {
    SignalTypeUiModel.SignalGatedResponse -> SignalType.SignalGatedResponse
    SignalTypeUiModel.SignalResponse -> SignalType.SignalResponse
}

/**
 * Maps each direction one-to-one with no default branch, so a new core direction fails to compile
 * here until it is handled.
 */
private fun getProgressControlDirection(direction: ProgressionDirectionModel): ProgressionDirectionUiModel =
    when (direction) {
        ProgressionDirectionModel.Backward -> ProgressionDirectionUiModel.Backward
        ProgressionDirectionModel.Forward -> ProgressionDirectionUiModel.Forward
    }
