/*
 * Holds a required default value plus optional per-interaction-state overrides, covariant in T.
 */
package com.raltetia.core.model.layout

data class BasicStateBlockModel<out T>(
    val default: T,
    val pressed: T? = null,
    val hovered: T? = null,
    val focussed: T? = null,
    val disabled: T? = null,
)
