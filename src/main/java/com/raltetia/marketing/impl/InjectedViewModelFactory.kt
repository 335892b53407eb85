/*
 * Returns a factory that builds a MarketingOfferViewModel from the DataProvider's repositories and
 * the offer and plugin ids of initialState, whatever class it is asked for.
 */
package com.raltetia.marketing.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.raltetia.core.di.CommonProvider
import com.raltetia.data.api.DataProvider
import com.raltetia.marketing.impl.ui.MarketingOfferState
import com.raltetia.marketing.impl.ui.MarketingOfferViewModel

/** Builds the view model of one offer screen from the SDK's repositories. */
fun injectedViewModelFactory(
    dataProvider: DataProvider,
    commonProvider: CommonProvider,
    initialState: MarketingOfferState,
): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
    // Because of erasure, the cast is not checked here. Asking this factory for another ViewModel
    // class fails only where the caller uses the result.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        MarketingOfferViewModel(
            dataProvider.layoutRepository,
            dataProvider.eventRepository,
            dataProvider.diagnosticRepository,
            dataProvider.roktSignalViewedRepository,
            initialState.offerId,
            initialState.pluginId,
        ) as T
}
