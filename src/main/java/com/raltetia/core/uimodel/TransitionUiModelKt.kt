/*
 * Maps a layout transition to its UI form. FadeInOut splits its duration in half, with integer
 * division: exit runs at once and enter waits for exit to finish. For example, 600 gives an exit
 * of 300 at delay 0 and an enter of 300 at delay 300.
 */
@file:JvmName("TransitionUiModelKt")

package com.raltetia.core.uimodel

import com.raltetia.core.model.layout.TransitionModel

fun TransitionModel.toTransitionUiModel(): TransitionUiModel =
    when (this) {
        is TransitionModel.FadeInOut -> TransitionUiModel(
            enterDuration = this.duration / 2,
            exitDuration = this.duration / 2,
            enterDelay = this.duration / 2,
            exitDelay = 0,
            enterAnimationType = AnimationType.FadeInOutWithTween,
            exitAnimationType = AnimationType.FadeInOutWithTween,
        )
    }
