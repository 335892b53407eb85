/*
 * Describes a serializable tree of layout nodes: Column, Row and When wrap models typed over this
 * same sealed class, so nodes can nest recursively, while the other three wrap models with no such
 * type parameter.
 */
package com.raltetia.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because the class is sealed, the serializer knows every subclass and picks one by its SerialName
 * value when decoding.
 */
@Serializable
sealed class CreativeResponseChildren {

    // -- Flex Layouts --

    @Serializable
    @SerialName("Column")
    data class Column(val node: ColumnModel<CreativeResponseChildren>) : CreativeResponseChildren()

    @Serializable
    @SerialName("Row")
    data class Row(val node: RowModel<CreativeResponseChildren>) : CreativeResponseChildren()

    @Serializable
    @SerialName("When")
    data class When(val node: WhenModel<CreativeResponseChildren>) : CreativeResponseChildren()

    // -- Leaf Nodes --

    @Serializable
    @SerialName("BasicText")
    data class BasicText(val node: BasicTextModel) : CreativeResponseChildren()

    @Serializable
    @SerialName("StaticImage")
    data class StaticImage(val node: StaticImageModel) : CreativeResponseChildren()

    @Serializable
    @SerialName("DataImage")
    data class DataImage(val node: DataImageModel) : CreativeResponseChildren()
}
