package com.dynatrace.agent.compose.userinteraction.sensor

import androidx.compose.ui.Modifier

/**
 * Marks a composable with the name of the function that draws it, so that a touch on it can be
 * named after that function. It changes neither layout nor drawing.
 */
data class DTFunctionNameModifier(val functionName: String) : Modifier.Element
