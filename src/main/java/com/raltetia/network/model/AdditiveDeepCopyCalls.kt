/*
 * Plain two-argument forms of the cascade, where incoming is the receiver whose set values win
 * over accumulated.
 */
package com.raltetia.network.model

// The same cascade in the plain-call form that the general-properties mapper uses.

fun additiveDeepCopy(incoming: NetworkGeneralProperties?, accumulated: NetworkGeneralProperties?) = incoming.additiveDeepCopy(accumulated)

/**
 * Each overload only delegates to the extension form, so both forms give the same result.
 */
fun additiveDeepCopy(incoming: DimensionStylingProperties?, accumulated: DimensionStylingProperties?) = incoming.additiveDeepCopy(accumulated)

fun additiveDeepCopy(incoming: SpacingStylingProperties?, accumulated: SpacingStylingProperties?) = incoming.additiveDeepCopy(accumulated)

fun additiveDeepCopy(incoming: FlexChildStylingProperties?, accumulated: FlexChildStylingProperties?) = incoming.additiveDeepCopy(accumulated)

fun additiveDeepCopy(incoming: BackgroundStylingProperties?, accumulated: BackgroundStylingProperties?) = incoming.additiveDeepCopy(accumulated)
