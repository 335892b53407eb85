/*
 * Models a bound value as undefined, nullable text, or a BindState.
 */
package com.raltetia.core.model.databinding

sealed interface BindData {
    object Undefined : BindData
    data class Value(val text: String?) : BindData
    data class State(val state: BindState) : BindData
}
