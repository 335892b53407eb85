/*
 * Defines the closed set of node kinds a static link can contain, so kotlinx.serialization can
 * encode and decode them polymorphically by type name.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class StaticLinkChildren {
    /**
     * Each SerialName is the type label written in the data, so changing it breaks decoding of
     * existing payloads.
     */
    @Serializable
    @SerialName("BasicText")
    data class BasicText(val node: BasicTextModel) : StaticLinkChildren()

    /**
     * Column and Row hold StaticLinkChildren again, so nested trees of any depth decode
     * recursively.
     */
    @Serializable
    @SerialName("Column")
    data class Column(val node: ColumnModel<StaticLinkChildren>) : StaticLinkChildren()

    @Serializable
    @SerialName("Row")
    data class Row(val node: RowModel<StaticLinkChildren>) : StaticLinkChildren()

    @Serializable
    @SerialName("StaticImage")
    data class StaticImage(val node: StaticImageModel) : StaticLinkChildren()
}
