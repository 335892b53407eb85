/*
 * Converts four position strings to and from enum constants with kotlinx.serialization; each
 * @SerialName, not the private string, sets the JSON value.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class FlexChildFlexPosition(private val string: String) {
    @SerialName("center")
    Center("center"),
    @SerialName("flex-start")
    FlexStart("flex-start"),
    @SerialName("flex-end")
    FlexEnd("flex-end"),
    @SerialName("stretch")
    Stretch("stretch"),
}
