/*
 * Holds the enter and exit durations, delays and animation types for one transition. Only the
 * enter duration and the two animation types are public.
 */
package com.raltetia.core.uimodel

data class TransitionUiModel(
    val enterDuration: Int,
    private val exitDuration: Int,
    private val enterDelay: Int,
    private val exitDelay: Int,
    val enterAnimationType: AnimationType,
    val exitAnimationType: AnimationType,
)
