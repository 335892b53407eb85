/*
 * Plain data for the init answer: launch delays, a client timeout and an optional font list, each
 * font with a style, weight and optional PostScript name.
 */
package com.raltetia.core.model.init

data class InitResponseModel(
    val defaultLaunchDelayMilliseconds: Int,
    val defaultPerPlacementLaunchDelayMilliseconds: Int,
    val clientTimeoutMilliseconds: Int,
    val fonts: List<FontItemModel>?,
)

data class FontItemModel(
    val fontName: String,
    val fontUrl: String,
    val fontStyle: FontItemStyleModel,
    val fontWeight: Int,
    val fontPostScriptName: String?,
)

enum class FontItemStyleModel { Normal, Italic, Bold }
