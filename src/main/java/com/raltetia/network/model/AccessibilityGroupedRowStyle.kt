/*
 * Serializable set of optional styling groups (container, background, border, dimension, flex
 * child, spacing). Each defaults to null, so decoding accepts input that omits any of them and
 * leaves the missing groups null.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
public data class AccessibilityGroupedRowStyle(
    public val container: ContainerStylingProperties? = null,
    public val background: BackgroundStylingProperties? = null,
    public val border: BorderStylingProperties? = null,
    public val dimension: DimensionStylingProperties? = null,
    public val flexChild: FlexChildStylingProperties? = null,
    public val spacing: SpacingStylingProperties? = null,
)
