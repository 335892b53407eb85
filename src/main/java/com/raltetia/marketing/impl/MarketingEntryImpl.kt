/*
 * Two Compose entry points show the marketing offer screen: one takes an offer id directly, the
 * other reads it from a navigation back stack entry. Both read data, common and plugin-id
 * providers from composition locals and build a view model factory seeded with a
 * MarketingOfferState. They then obtain a MarketingOfferViewModel under a key that combines plugin
 * id and offer id, and pass it with the callbacks to MarketingOfferScreen.
 */
package com.raltetia.marketing.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.raltetia.api.MarketingEntry
import com.raltetia.core.compose.FeatureEntry
import com.raltetia.core.di.LocalCommonProvider
import com.raltetia.core.di.LocalPluginIdProvider
import com.raltetia.core.ui.BaseContract
import com.raltetia.data.api.localDataProvider
import com.raltetia.marketing.impl.ui.MarketingOfferScreen
import com.raltetia.marketing.impl.ui.MarketingOfferState
import com.raltetia.marketing.impl.ui.MarketingOfferViewModel

class MarketingEntryImpl : MarketingEntry() {
    @Composable
    override fun Composable(
        offerId: Int,
        onFeatureDone: (shouldShowModal: Boolean) -> Unit,
        onEventSent: (BaseContract.Event) -> Unit
    ) {
        val dataProvider = localDataProvider.current
        val commonProvider = LocalCommonProvider.current
        val pluginId = LocalPluginIdProvider.current
        // Both remember and viewModel use this key, so a different plugin or offer gets its own
        // factory and its own stored view model.
        val key = pluginId + offerId

        // The factory is rebuilt only when the key changes, capturing the providers current at
        // that moment.
        val viewModelFactory = remember(key) {
            injectedViewModelFactory(
                dataProvider = dataProvider,
                commonProvider = commonProvider,
                initialState = MarketingOfferState(offerId, pluginId)
            )
        }

        // The factory runs only when no view model is stored yet under this key, so initialState
        // takes effect on first creation only.
        val viewModel: MarketingOfferViewModel = viewModel(key = key, factory = viewModelFactory)

        MarketingOfferScreen(
            viewModel = viewModel,
            onFeatureDone = onFeatureDone,
            onEvent = onEventSent,
        )
    }

    @Composable
    override fun Composable(
        navController: NavHostController,
        features: Map<Class<out FeatureEntry>, FeatureEntry>,
        backStackEntry: NavBackStackEntry,
        position: Int,
        onFeatureDone: (Boolean) -> Unit,
        onEvent: (BaseContract.Event) -> Unit
    ) {
        val dataProvider = localDataProvider.current
        val commonProvider = LocalCommonProvider.current
        val pluginId = LocalPluginIdProvider.current
        // Position is added to the navigation argument, so argument 10 at position 2 gives offer
        // 12; a missing "offerId" key reads as 0.
        val offerId = backStackEntry.arguments?.getInt("offerId")!! + position
        val key = pluginId + offerId

        val viewModelFactory = remember(key) {
            injectedViewModelFactory(
                dataProvider = dataProvider,
                commonProvider = commonProvider,
                initialState = MarketingOfferState(offerId = offerId, pluginId = pluginId),
            )
        }

        val viewModel: MarketingOfferViewModel = viewModel(key = key, factory = viewModelFactory)

        MarketingOfferScreen(
            viewModel = viewModel,
            onFeatureDone = onFeatureDone,
            onEvent = onEvent,
        )
    }
}
