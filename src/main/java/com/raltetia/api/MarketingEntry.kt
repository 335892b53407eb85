package com.raltetia.api

import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.raltetia.core.compose.FeatureEntry
import com.raltetia.core.ui.BaseContract

/**
 * The offer feature: one offer of the placement per destination "marketing/{offerId}", reached
 * from the distributions (carousel, grouped, one by one).
 */
abstract class MarketingEntry : FeatureEntry {
    override val featureRoute: String = "$ROUTE/{$ARG_OFFER_ID}"

    override val arguments: List<NamedNavArgument> = listOf(
        navArgument(ARG_OFFER_ID) {
            type = NavType.IntType
            defaultValue = 0
        },
    )

    fun destination(offerId: Int): String = "$ROUTE/$offerId"

    @Composable
    abstract override fun Composable(
        index: Int,
        onClick: (Boolean) -> Unit,
        onEvent: (BaseContract.Event) -> Unit,
    )

    // Same JVM signature as the NavGraphBuilder.composable extension of FeatureEntry, hence the name.
    @JvmName("composableInBuilder")
    fun composable(
        builder: NavGraphBuilder,
        navController: NavHostController,
        features: Map<Class<out FeatureEntry>, FeatureEntry>,
        viewableOffers: Int,
        onMarketingCartStateChanged: (Boolean) -> Unit,
        onEventSent: (BaseContract.Event) -> Unit,
    ) {
        builder.composable(navController, features, viewableOffers, onMarketingCartStateChanged, onEventSent)
    }

    private companion object {
        const val ROUTE = "marketing"
        const val ARG_OFFER_ID = "offerId"
    }
}
