/*
 * Models the node kinds allowed under a close button as a sealed hierarchy, and
 * kotlinx.serialization picks each subclass by its SerialName discriminator.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class CloseButtonChildren {
    @Serializable
    @SerialName("Column")
    data class Column(val node: ColumnModel<CloseButtonChildren>) : CloseButtonChildren()

    @Serializable
    @SerialName("Row")
    data class Row(val node: RowModel<CloseButtonChildren>) : CloseButtonChildren()

    @Serializable
    @SerialName("BasicText")
    data class BasicText(val node: BasicTextModel) : CloseButtonChildren()

    @Serializable
    @SerialName("StaticImage")
    data class StaticImage(val node: StaticImageModel) : CloseButtonChildren()
}
