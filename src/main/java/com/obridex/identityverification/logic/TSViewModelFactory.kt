package com.obridex.identityverification.logic

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionProvider

/**
 * Builds the wizard's view model with the flow type and the provider chosen by the activity.
 */
internal class TSViewModelFactory(
    private val application: Application,
    private val initializeType: TSIDVViewModel.InitializeType?,
    private val cameraImageDetectionProvider: TSCameraImageDetectionProvider
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        TSIDVViewModel(application, initializeType, cameraImageDetectionProvider) as T
}
