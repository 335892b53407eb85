/*
 * Composes the SDK's placements and handles their link effects. RoktEmbeddedContent draws an
 * execute's view model inside a Widget. RoktModalContent gets or creates a view model keyed by
 * execute id and plugin id, loads the saved layout, acts on its effects and sends LayoutUnLoaded
 * when it leaves composition; both wrap their layouts in RoktProviders. handleUrlEffect turns link
 * requests into open effects and the results of opening into view-model events, with openUrl
 * reporting failures as UrlError.
 */
package com.raltetia.roktsdk.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.raltetia.core.compose.calculateCurrentBreakpoint
import com.raltetia.core.compose.calculateWindowSize
import com.raltetia.core.di.LocalCommonProvider
import com.raltetia.core.di.LocalFontFamilyStoreProvider
import com.raltetia.core.di.LocalPluginIdProvider
import com.raltetia.core.ui.BaseContract
import com.raltetia.core.uicomponent.BottomSheetComponent
import com.raltetia.core.uicomponent.Component
import com.raltetia.core.uimodel.BottomSheetUiModel
import com.raltetia.core.uimodel.OverlayUiModel
import com.raltetia.core.utilities.findActivity
import com.raltetia.data.api.localDataProvider
import com.raltetia.roktsdk.PartnerDataInfo
import com.raltetia.roktsdk.Rokt
import com.raltetia.roktsdk.RoktSdkContract
import com.raltetia.roktsdk.di.LocalSdkProvider
import com.raltetia.roktsdk.ui.overlay.OverlayScreen

/** Provides the SDK's object graph and the plugin id to the layout below. */
@Composable
private fun RoktProviders(pluginId: String, content: @Composable () -> Unit) {
    // Draws nothing at all before init has set the component.
    val component = Rokt.roktImplementation.component ?: return
    // One component object serves as four providers, and the font store comes from it too.
    CompositionLocalProvider(
        LocalSdkProvider provides component,
        LocalCommonProvider provides component,
        localDataProvider provides component,
        LocalFontFamilyStoreProvider provides component.fontFamilyStore,
        LocalPluginIdProvider provides pluginId,
        content = content,
    )
}

/** An embedded placement, drawn in a Widget from the execute's view model. */
@Composable
fun RoktEmbeddedContent(viewModel: RoktViewModel) {
    val state by viewModel.viewState.collectAsState()
    // Nothing is drawn until the view model publishes its first state.
    val current = state ?: return
    RoktProviders(current.pluginId) {
        val activity = LocalContext.current.findActivity()
        // Window size and breakpoint come from the hosting activity, found from the composition's
        // context.
        val sdkState = rememberRoktSdkState(
            windowSize = activity.calculateWindowSize(),
            breakpoint = activity.calculateCurrentBreakpoint(current.componentState.breakpoints),
        )
        Component(
            model = current.component,
            breakpointIndex = sdkState.breakpoint,
            componentState = current.componentState,
            onEventSent = viewModel::setEvent,
            windowSize = sdkState.windowSize,
            distributionContent = { model, modifier ->
                DistributionComponent(model, sdkState.breakpoint, sdkState, current.componentState, viewModel::setEvent, modifier)
            },
        )
        // Inside the providers, so LayoutLoaded is sent only when a component exists, and only
        // once per composition.
        LaunchedEffect(Unit) { viewModel.setEvent(BaseContract.Event.LayoutLoaded) }
    }
}

/** The overlay or bottom sheet of a placement, drawn in RoktModalActivity from the saved experience. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RoktModalContent(pluginId: String, partnerDataInfo: PartnerDataInfo, activity: Activity) {
    // Keyed by execute id plus plugin id, so a recreated activity gets the stored view model back
    // and two plugins of one execute get separate ones; the factory runs only when no view model
    // is stored for the key.
    val viewModel: RoktViewModel = viewModel(
        key = partnerDataInfo.executeId + pluginId,
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                Rokt.roktImplementation.createViewModel(partnerDataInfo, pluginId) as T
        },
    )
    val context = LocalContext.current
    // Captured when the LaunchedEffect starts, so a later theme change doesn't reload the layout.
    val isDark = isSystemInDarkTheme()
    LaunchedEffect(viewModel) {
        viewModel.setEvent(BaseContract.Event.LoadSavedLayout(isDark))
        // Collects for as long as this composition lives; any effect other than FinishActivity
        // goes to handleUrlEffect, which ignores non-link effects.
        viewModel.effect.collect { effect ->
            if (effect is RoktSdkContract.Effect.FinishActivity) activity.finish() else viewModel.handleUrlEffect(effect, context)
        }
    }
    DisposableEffect(viewModel) {
        // Fires when the content leaves composition or the view model instance changes.
        onDispose { viewModel.setEvent(BaseContract.Event.LayoutUnLoaded) }
    }
    val state by viewModel.viewState.collectAsState()
    val current = state ?: return
    // Sent once the first state exists, even when the component is missing and nothing below is
    // drawn.
    LaunchedEffect(Unit) { viewModel.setEvent(BaseContract.Event.LayoutLoaded) }
    RoktProviders(current.pluginId) {
        when (val model = current.component) {
            is OverlayUiModel -> OverlayScreen(
                uiModel = model,
                componentState = current.componentState,
                onEventSent = viewModel::setEvent,
            )
            is BottomSheetUiModel -> {
                val sdkState = rememberRoktSdkState(
                    windowSize = activity.calculateWindowSize(),
                    breakpoint = activity.calculateCurrentBreakpoint(current.componentState.breakpoints),
                )
                // Dismissing the sheet sends DismissSelection, and the sheet opens fully expanded,
                // skipping the half-open state.
                ModalBottomSheet(
                    onDismissRequest = { viewModel.setEvent(BaseContract.Event.DismissSelection) },
                    sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
                    containerColor = model.backgroundColor ?: androidx.compose.ui.graphics.Color.Unspecified,
                    scrimColor = model.backDropBackgroundColor,
                ) {
                    BottomSheetComponent(
                        uiModel = model,
                        breakpointIndex = sdkState.breakpoint,
                        componentState = current.componentState,
                        onEventSent = viewModel::setEvent,
                        content = { distribution, modifier ->
                            DistributionComponent(distribution, sdkState.breakpoint, sdkState, current.componentState, viewModel::setEvent, modifier)
                        },
                    )
                }
            }
            else -> Unit
        }
    }
}

/**
 * The link effects of a placement: internal links open and report CustomTabClosed when the app
 * comes back; external links open and report UrlOpenedSuccessfully; a link that can't be opened
 * reports UrlError. Returns false for any other effect.
 */
fun RoktViewModel.handleUrlEffect(effect: RoktSdkContract.Effect, context: Context): Boolean {
    // For HandleInternalUrl a response takes precedence; otherwise the event must be present,
    // which the private constructor guarantees.
    when (effect) {
        is RoktSdkContract.Effect.HandleInternalUrl ->
            setEffect(effect.response?.let { ResponseOpenUrlInternalEffect(it) } ?: UrlSelectionInternalEffect(requireNotNull(effect.event)))
        is RoktSdkContract.Effect.HandleExternalUrl ->
            setEffect(effect.response?.let { ResponseOpenUrlExternalEffect(it) } ?: { RoktSdkContract.Effect.OpenUrlExternal(effect.url, effect.moveToNextOffer) })
        is RoktSdkContract.Effect.OpenUrlInternal -> if (openUrl(context, effect.url)) {
            // Opening a custom tab or browser pauses the app, so the observer waits for that pause
            // and the next resume to report the tab as closed.
            val lifecycle = ProcessLifecycleOwner.get().lifecycle
            lifecycle.addObserver(object : LifecycleEventObserver {
                // addObserver replays events up to the current state, including ON_RESUME when the
                // app is resumed, so without this flag CustomTabClosed would be sent at once.
                private var paused = false

                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_PAUSE) paused = true
                    if (event == Lifecycle.Event.ON_RESUME && paused) {
                        // Removed before the event is sent, so each opened link reports
                        // CustomTabClosed at most once.
                        lifecycle.removeObserver(this)
                        setEvent(BaseContract.Event.CustomTabClosed(effect.moveToNextOffer))
                    }
                }
            })
        }
        is RoktSdkContract.Effect.OpenUrlExternal -> if (openUrl(context, effect.url)) {
            // External links report success as soon as the activity starts, without waiting for
            // the user to return.
            setEvent(BaseContract.Event.UrlOpenedSuccessfully(effect.moveToNextOffer))
        }
        else -> return false
    }
    // True for each of the four link effects, even when opening failed.
    return true
}

private fun RoktViewModel.openUrl(context: Context, url: String): Boolean =
    try {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context can be the application context,
        // which handleEffect passes when no activity is current.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (e: Exception) {
        // Any failure, such as no app handling the URL, is reported as UrlError, and the caller
        // then skips its follow-up.
        setEvent(BaseContract.Event.UrlError(e))
        false
    }
