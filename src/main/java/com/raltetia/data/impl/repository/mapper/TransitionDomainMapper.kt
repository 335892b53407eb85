/*
 * Maps a network Transition to its layout TransitionModel, passing the fade duration straight
 * through.
 */
package com.raltetia.data.impl.repository.mapper

import com.raltetia.core.model.layout.TransitionModel
import com.raltetia.network.model.Transition

fun Transition.toTransitionModel(): TransitionModel =
    when (this) {
        is Transition.FadeInOut -> TransitionModel.FadeInOut(this.settings.duration)
    }
