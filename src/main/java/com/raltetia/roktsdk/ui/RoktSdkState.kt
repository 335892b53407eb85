/*
 * Bundles what a placement screen shares with its distributions (a coroutine scope, a navigation
 * controller, the window size and breakpoint) with an observable index of the current offer.
 * rememberRoktSdkState creates the holder during composition and keeps the same instance across
 * recompositions while its inputs stay equal.
 */
package com.raltetia.roktsdk.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.DpSize
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.CoroutineScope

/** The state a placement screen hands to its distributions. */
class RoktSdkState(
    val coroutineScope: CoroutineScope,
    val navController: NavHostController,
    val windowSize: DpSize,
    val breakpoint: Int,
) {
    var currentOffer by mutableIntStateOf(0)
        private set

    fun onOfferChanged(offer: Int) {
        currentOffer = offer
    }
}

@Composable
fun rememberRoktSdkState(windowSize: DpSize, breakpoint: Int): RoktSdkState {
    val coroutineScope = rememberCoroutineScope()
    val navController = rememberNavController()
    // A change to any of the four keys builds a new instance, so currentOffer starts again at 0.
    return remember(coroutineScope, navController, windowSize, breakpoint) {
        RoktSdkState(coroutineScope, navController, windowSize, breakpoint)
    }
}

enum class AnimationState { Show, Hide }
