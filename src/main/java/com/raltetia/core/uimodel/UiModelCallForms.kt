/*
 * Gives the UI model transforms a second call style. Each function here only forwards to the
 * same-named function in the other form, receiver to plain or plain to receiver, with the same
 * arguments; toUiModel adds only a default. The differing argument count keeps each forwarding
 * call from resolving back to its own wrapper.
 */
package com.raltetia.core.uimodel

import com.raltetia.core.model.databinding.BindData
import com.raltetia.core.model.layout.BasicStateBlockModel
import com.raltetia.core.model.layout.BorderPropertiesModel
import com.raltetia.core.model.layout.BreakPointModel
import com.raltetia.core.model.layout.ContainerOverflowModel
import com.raltetia.core.model.layout.ContainerShadowModel
import com.raltetia.core.model.layout.FlexPositionModel
import com.raltetia.core.model.layout.GeneralPropertiesModel
import com.raltetia.core.model.layout.HorizontalAlignSelf
import com.raltetia.core.model.layout.LinkOpenTarget
import com.raltetia.core.model.layout.VerticalAlignSelf

// The receiver forms of the UI model transforms, for the callers that use them.

fun ContainerOverflowModel?.transformOverflow() = transformOverflow(this)

/**
 * The shadow and border blocks are optional, and the dark flag is passed through unchanged.
 */
fun BasicStateBlockModel<GeneralPropertiesModel>.transformBlockStateContainerProperties(
    containerShadowProperties: BasicStateBlockModel<ContainerShadowModel>?,
    borderProperties: BasicStateBlockModel<BorderPropertiesModel>?,
    isDarkModeEnabled: Boolean,
) = transformBlockStateContainerProperties(this, containerShadowProperties, borderProperties, isDarkModeEnabled)

fun BindData.transformBindingData() = transformBindingData(this)

fun LinkOpenTarget?.getLinkTarget() = getLinkTarget(this)

fun BasicStateBlockModel<FlexPositionModel>.transformBlockStateVerticalAlignments() = transformBlockStateVerticalAlignments(this)

fun BasicStateBlockModel<GeneralPropertiesModel>.transformBlockStateGeneralProperties(isDarkModeEnabled: Boolean) =
    transformBlockStateGeneralProperties(this, isDarkModeEnabled)

fun GeneralPropertiesModel.transformGeneralProperties(isDarkModeEnabled: Boolean) = transformGeneralProperties(this, isDarkModeEnabled)

fun Map<BreakPointModel, Int>?.transformBreakpoints() = transformBreakpoints(this)

fun VerticalAlignSelf?.getVerticalSelfAlignment() = getVerticalSelfAlignment(this)

fun HorizontalAlignSelf?.getHorizontalSelfAlignment() = getHorizontalSelfAlignment(this)

fun toBoxUiModel(
    uiModel: UiModel,
    backgroundPropertiesModel: com.raltetia.core.model.layout.BackgroundPropertiesModel,
    isDarkTheme: Boolean,
) = uiModel.toBoxUiModel(backgroundPropertiesModel, isDarkTheme)

@androidx.compose.runtime.Composable
fun overflow(
    modifier: androidx.compose.ui.Modifier,
    overflow: OverflowUiModel,
    orientation: androidx.compose.foundation.gestures.Orientation,
) = modifier.overflow(overflow, orientation)

/**
 * The receiver is the pseudo-state, so a call reads as pseudoState.getStateBlockElement(index,
 * list) and gives null in the same cases as the three-argument form.
 */
fun <T> PseudoState.getStateBlockElement(index: Int, list: List<BasicStateBlockUiModel<T>>?): T? =
    getStateBlockElement(this, index, list)

/**
 * Dark mode defaults to false, so callers that omit it get the non-dark transform.
 */
fun toUiModel(layout: com.raltetia.core.model.layout.LayoutModel, isDarkModeEnabled: Boolean = false) = layout.toUiModel(isDarkModeEnabled)

fun getDistributionUiModel(uiModel: UiModel) = uiModel.getDistributionUiModel()
