/*
 * Same scheme as FlexChildFlexPosition but with three constants, so "stretch" has no match here
 * and fails to decode.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class FlexPosition(private val string: String) {
    @SerialName("center")
    Center("center"),
    @SerialName("flex-start")
    FlexStart("flex-start"),
    @SerialName("flex-end")
    FlexEnd("flex-end"),
}
