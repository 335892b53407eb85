/*
 * Optional background color and image, both null unless set.
 */
package com.raltetia.core.model.layout

data class BackgroundPropertiesModel(
    val backgroundColor: ThemeColorModel? = null,
    val backgroundImage: BackgroundImageModel? = null,
)
