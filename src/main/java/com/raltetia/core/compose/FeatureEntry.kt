/*
 * Describes a navigation destination that supplies its route, arguments, deep links and two
 * rendering overloads. Its default `NavGraphBuilder` extensions register that route and draw the
 * feature inside it. One extension renders the feature once at index 0. The other stacks
 * `viewableOffers` copies in a column, each given its own index. The navigation controller,
 * features map and callbacks pass through unchanged to the rendering call.
 */
package com.raltetia.core.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.raltetia.core.ui.BaseContract

public interface FeatureEntry {

    /**
     * Used as the route when the destination is registered, so it must be unique within the graph.
     */
    public val featureRoute: String
    public val arguments: List<NamedNavArgument>
    /**
     * Defaults to empty, so a feature gets no deep links unless it overrides this.
     */
    public val deepLinks: List<NavDeepLink>
        get() = emptyList()

    /**
     * Rendering overload with navigation state, the one both extensions below call. The `features`
     * map is keyed by implementing class.
     */
    @Composable
    public fun Composable(
        navController: NavHostController,
        features: Map<Class<out FeatureEntry>, FeatureEntry>,
        backStackEntry: NavBackStackEntry,
        index: Int,
        onFeatureDone: (shouldShowModal: Boolean) -> Unit,
        onEvent: (BaseContract.Event) -> Unit,
    )

    /**
     * Rendering overload that receives only the index and callbacks, with no navigation state.
     */
    @Composable
    public fun Composable(
        index: Int,
        onFeatureDone: (shouldShowModal: Boolean) -> Unit,
        onEvent: (BaseContract.Event) -> Unit,
    )

    /**
     * Registers the destination with its arguments and deep links. It renders the feature once,
     * always with index 0.
     */
    public fun NavGraphBuilder.composable(
        navController: NavHostController,
        features: Map<Class<out FeatureEntry>, FeatureEntry>,
        onFeatureDone: (Boolean) -> Unit,
        onEvent: (BaseContract.Event) -> Unit,
    ) {
        composable(
            route = featureRoute,
            arguments = arguments,
            deepLinks = deepLinks
        ) { backStackEntry ->
            Composable(
                index = 0,
                navController = navController,
                features = features,
                backStackEntry = backStackEntry,
                onFeatureDone = onFeatureDone,
                onEvent = onEvent
            )
        }
    }

    /**
     * Renders the feature `viewableOffers` times, top to bottom, in one column. A count of 3
     * yields indices 0, 1 and 2. Zero or a negative count gives an empty range and an empty
     * column.
     */
    public fun NavGraphBuilder.composable(
        navController: NavHostController,
        features: Map<Class<out FeatureEntry>, FeatureEntry>,
        viewableOffers: Int,
        onFeatureDone: (shouldShowModal: Boolean) -> Unit,
        onEvent: (BaseContract.Event) -> Unit,
    ) {
        composable(
            route = featureRoute,
            arguments = arguments,
            deepLinks = deepLinks
        ) { backStackEntry ->
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                for (index: Int in 0 until viewableOffers) {
                    // Every copy shares the same back stack entry, controller and callbacks, so
                    // only `index` tells them apart.
                    Composable(
                        index = index,
                        navController = navController,
                        features = features,
                        backStackEntry = backStackEntry,
                        onFeatureDone = onFeatureDone,
                        onEvent = onEvent
                    )
                }
            }
        }
    }
}
