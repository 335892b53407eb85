/*
 * Bundles four optional styling groups into one immutable value; any group left unset stays null.
 */
package com.raltetia.network.model

data class NetworkGeneralProperties(
    val dimension: DimensionStylingProperties? = null,
    val spacing: SpacingStylingProperties? = null,
    val flexChild: FlexChildStylingProperties? = null,
    val background: BackgroundStylingProperties? = null
)
