package com.raltetia.data.impl.repository.mapper

import com.raltetia.network.model.BasicStateStylingBlock

/** Picks one property out of every state of a styling block. */
fun <T, R> BasicStateStylingBlock<T>.toBasicStateStylingBlock(selector: T.() -> R?): BasicStateStylingBlock<R?> =
    BasicStateStylingBlock(
        default = default.selector(),
        pressed = pressed?.selector(),
        hovered = hovered?.selector(),
        focussed = focussed?.selector(),
        disabled = disabled?.selector(),
    )

/** Whether a node sits inside an offer (a layout variant) or in the placement's outer layout. */
enum class LayoutType { INNER, OUTER }
