package com.obridex.identityverification.ui.smartui.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the smart UI view model for one start token.
 */
internal class TSIDVSmartUIViewModelFactory(
    private val application: Application,
    private val startToken: String
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        TSIDVSmartUIViewModel(application, startToken) as T
}
