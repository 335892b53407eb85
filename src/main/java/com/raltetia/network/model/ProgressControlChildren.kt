/*
 * Lists the node kinds a progress control may hold, each wrapping its model; kotlinx.serialization
 * chooses the subclass by the serial name in the data.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Child nodes supported inside a progress control.
 */
@Serializable
public sealed class ProgressControlChildren {
    @Serializable
    @SerialName("BasicText")
    public data class BasicText(val node: BasicTextModel) : ProgressControlChildren()
    /**
     * Column, Row and When take this sealed type as their child type, so nesting may repeat any of
     * these five kinds.
     */
    @Serializable
    @SerialName("Column")
    public data class Column(val node: ColumnModel<ProgressControlChildren>) : ProgressControlChildren()
    @Serializable
    @SerialName("Row")
    public data class Row(val node: RowModel<ProgressControlChildren>) : ProgressControlChildren()
    @Serializable
    @SerialName("StaticImage")
    public data class StaticImage(val node: StaticImageModel) : ProgressControlChildren()
    @Serializable
    @SerialName("When")
    public data class When(val node: WhenModel<ProgressControlChildren>) : ProgressControlChildren()
}
