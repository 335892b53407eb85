package com.raltetia.core.model.databinding

/** Values a layout reads from the placement's state rather than from the offer's copy. */
enum class BindState { IndicatorPosition }
