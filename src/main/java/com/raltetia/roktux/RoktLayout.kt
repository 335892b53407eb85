/*
 * Renders a layout described by an experience response string as Compose UI. The public overload
 * supplies the main and IO dispatchers. The second overload keeps the offer index and custom
 * states in saveable state keyed on a hash of the response. It builds a DIComponentViewModel in a
 * composable-scoped store owner, and DIComponentInjector exposes that model's component and pulls
 * a LayoutViewModel from it. The private RoktLayout collects the view state and effects, opens
 * URLs, runs the exit animation and reports lifecycle events back to the view model, while
 * updateSavedState writes the current offer index and custom states back into the saveable
 * holders.
 */
package com.raltetia.roktux

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.mapSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.raltetia.core.composablescoped.WithComposableScopedViewModelStoreOwner
import com.raltetia.roktux.component.LayoutUiModelFactory
import com.raltetia.roktux.di.layout.LocalFontFamilyProvider
import com.raltetia.roktux.di.layout.LocalLayoutComponent
import com.raltetia.roktux.event.RoktPlatformEventsWrapper
import com.raltetia.roktux.event.RoktUxEvent
import com.raltetia.roktux.utils.AnimationState
import com.raltetia.roktux.utils.InternalActivityResultContract
import com.raltetia.roktux.utils.calculateBreakpoint
import com.raltetia.roktux.utils.findActivity
import com.raltetia.roktux.utils.isSystemInDarkMode
import com.raltetia.roktux.utils.layoutExitAnimationModifier
import com.raltetia.roktux.utils.screenHeightInPixels
import com.raltetia.roktux.utils.userInteractionDetector
import com.raltetia.roktux.viewmodel.base.BaseContract
import com.raltetia.roktux.viewmodel.component.DIComponentViewModel
import com.raltetia.roktux.viewmodel.layout.LayoutContract
import com.raltetia.roktux.viewmodel.layout.LayoutViewModel
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.toImmutableMap
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

/**
 * Delegates to the dispatcher-taking overload with Dispatchers.Main and Dispatchers.IO, passing
 * every other argument through unchanged.
 */
@Composable
fun RoktLayout(
    experienceResponse: String,
    location: String,
    modifier: Modifier = Modifier,
    roktUxConfig: RoktUxConfig,
    startTimeStamp: Long = System.currentTimeMillis(),
    onUxEvent: (RoktUxEvent) -> Unit = {},
    onPlatformEvent: (RoktPlatformEventsWrapper) -> Unit = {},
) {
    RoktLayout(
        experienceResponse = experienceResponse,
        location = location,
        roktUxConfig = roktUxConfig,
        mainDispatcher = Dispatchers.Main,
        ioDispatcher = Dispatchers.IO,
        modifier = modifier,
        startTimeStamp = startTimeStamp,
        onUxEvent = onUxEvent,
        onPlatformEvent = onPlatformEvent,
    )
}

@Composable
fun RoktLayout(
    experienceResponse: String,
    location: String,
    roktUxConfig: RoktUxConfig,
    mainDispatcher: CoroutineDispatcher,
    ioDispatcher: CoroutineDispatcher,
    modifier: Modifier = Modifier,
    startTimeStamp: Long = System.currentTimeMillis(),
    onUxEvent: (RoktUxEvent) -> Unit = {},
    onPlatformEvent: (RoktPlatformEventsWrapper) -> Unit = {},
) {
    // The response's hash keys both the saveable state and the scoped store owner. A response
    // string with a different hash starts from the config defaults with a fresh store, while equal
    // strings share both.
    val hashKey = experienceResponse.hashCode().toString()

    val context = LocalContext.current

    val imageLoader =
        roktUxConfig.imageHandlingStrategy.getImageLoader(context)

    // Saved across configuration changes and process recreation. It starts from the configured
    // view state's offer index, or 0 when any link in that chain is null.
    val currentOffer =
        rememberSaveable(key = hashKey) {
            mutableIntStateOf(
                roktUxConfig.viewStateConfig
                    ?.viewState
                    ?.offerIndex ?: 0,
            )
        }

    // mapSaver stores the map as is and restores it with an unchecked cast, so the saved values
    // are assumed to be Int.
    val customState =
        rememberSaveable(
            key = hashKey,
            stateSaver =
                mapSaver(
                    save = { it },
                    restore = { it as Map<String, Int> },
                ),
        ) {
            mutableStateOf(
                roktUxConfig.viewStateConfig
                    ?.viewState
                    ?.customStates ?: emptyMap(),
            )
        }

    // Unlike the two holders above, this uses plain remember without the hash key. It is not
    // restored after recreation and keeps its first value for as long as this composable stays in
    // the composition.
    val offerCustomStates =
        remember {
            mutableStateOf(
                roktUxConfig.viewStateConfig
                    ?.viewState
                    ?.offerCustomStates ?: emptyMap(),
            )
        }

    // The layout is composed only when a ViewModelStoreOwner exists and the plugin is not marked
    // dismissed. Otherwise LayoutCompleted is sent straight away with the configured plugin id, or
    // an empty id.
    if (LocalViewModelStoreOwner.current != null &&
        roktUxConfig.viewStateConfig?.viewState?.pluginDismissed != true
    ) {
        WithComposableScopedViewModelStoreOwner(hashKey) {
            val offerIndex by currentOffer
            val customStates by customState
            val offerCustomStatesList by offerCustomStates
            // The factory is rebuilt with current values on each recomposition, but viewModel()
            // uses it only when the scoped store has no DIComponentViewModel yet. Later changes to
            // the offer index or states therefore do not reach an existing model.
            val diComponentViewModelFactory =
                DIComponentViewModel.DIComponentViewModelFactory(
                    experienceResponse,
                    location,
                    startTimeStamp,
                    onUxEvent,
                    onPlatformEvent,
                    remember(roktUxConfig) {
                        { roktUxConfig.viewStateConfig?.onViewStateChange?.invoke(it) }
                    },
                    imageLoader,
                    offerIndex,
                    customStates,
                    offerCustomStatesList,
                    roktUxConfig.handleUrlByApp,
                    roktUxConfig.edgeToEdgeDisplay,
                    mainDispatcher,
                    ioDispatcher,
                )

            val model =
                viewModel<DIComponentViewModel>(
                    factory = diComponentViewModelFactory,
                )

            // A missing font map becomes an empty persistent map, so the injector always receives
            // a non-null ImmutableMap.
            val fontMap =
                roktUxConfig.composeFontMap?.toImmutableMap()
                    ?: persistentMapOf()

            // The callback copies the layout's current offer index and custom states into the
            // saveable holders, so a newly built factory starts from them.
            DIComponentInjector(
                viewModel = model,
                fontMap = fontMap,
                modifier = modifier,
                colorMode = roktUxConfig.colorMode,
            ) { offers, customStates ->
                currentOffer.intValue = offers
                customState.value = customStates
            }
        }
    } else {
        onUxEvent(
            RoktUxEvent.LayoutCompleted(
                roktUxConfig.viewStateConfig?.viewState?.pluginId ?: "",
            ),
        )
    }
}

/**
 * Exposes the view model's component through LocalLayoutComponent and opens a store owner scoped
 * to that component. It then fetches the LayoutViewModel from the component and renders it.
 */
@Composable
private fun DIComponentInjector(
    viewModel: DIComponentViewModel,
    fontMap: ImmutableMap<String, FontFamily>,
    modifier: Modifier = Modifier,
    colorMode: ColorMode? = null,
    updateSavedState: (Int, Map<String, Int>) -> Unit,
) {
    CompositionLocalProvider(
        LocalLayoutComponent provides viewModel.component,
    ) {
        WithComposableScopedViewModelStoreOwner(viewModel.component) {
            RoktLayout(
                viewModel = viewModel.component.get(LayoutViewModel::class.java),
                fontMap = fontMap,
                modifier = modifier,
                colorMode = colorMode,
                updateSavedState = updateSavedState,
            )
        }
    }
}

/**
 * Collects the layout view state and one-off effects with lifecycle awareness and renders only the
 * Success state. It sends the LayoutInitialised, LayoutReady, LayoutInteractive and UserInteracted
 * events to the view model.
 */
@Composable
private fun RoktLayout(
    viewModel: LayoutViewModel,
    fontMap: ImmutableMap<String, FontFamily>,
    modifier: Modifier = Modifier,
    colorMode: ColorMode? = null,
    updateSavedState: (Int, Map<String, Int>) -> Unit,
) {
    val layoutComponent = LocalLayoutComponent.current
    val context = LocalContext.current
    val uiModelFactory =
        remember {
            layoutComponent.get(LayoutUiModelFactory::class.java)
        }

    val state = viewModel.viewState.collectAsStateWithLifecycle()
    // Stays Hidden until an external-URL effect switches it to Visible, which starts the exit
    // animation.
    val animateLayoutExit = rememberSaveable { mutableStateOf(AnimationState.Hidden) }
    // Cleared once the exit animation has finished
    val visible = rememberSaveable { mutableStateOf(true) }
    // Holds the action to run when the exit animation ends. The action resets itself to a no-op
    // after starting the activity, so the intent fires once per effect.
    val onLayoutExit = remember { mutableStateOf({}) }
    // The launcher's result is a function, and the callback simply invokes it.
    val customTabLauncher =
        rememberLauncherForActivityResult(
            contract = remember { InternalActivityResultContract() },
        ) { onResult ->
            onResult()
        }

    val currentUrlEffect =
        remember {
            mutableStateOf<LayoutContract.LayoutEffect.OpenUrlExternal?>(null)
        }

    val lifecycleOwner = LocalLifecycleOwner.current

    // The observer clears the pending external URL on each ON_RESUME. It is re-registered if the
    // lifecycle owner changes and removed on dispose.
    DisposableEffect(lifecycleOwner) {
        val observer =
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    currentUrlEffect.value = null
                }
            }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Internal URLs go straight to the activity-result launcher. An external URL is remembered,
    // the exit animation starts, and the ACTION_VIEW intent waits until the animation's end
    // callback calls onLayoutExit.
    LaunchedEffect(viewModel.effect) {
        viewModel.effect
            .onEach { effect ->
                when (effect) {
                    is LayoutContract.LayoutEffect.OpenUrlInternal -> {
                        customTabLauncher.launch(effect)
                    }

                    is LayoutContract.LayoutEffect.OpenUrlExternal -> {
                        currentUrlEffect.value = effect
                        animateLayoutExit.value = AnimationState.Visible
                        onLayoutExit.value = {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(effect.url)))
                            onLayoutExit.value = {}
                        }
                    }

                    else -> Unit
                }
            }.collect()
    }

    // Empty and Error render nothing, so the layout takes no space until a Success state arrives.
    when (val state = state.value) {
        BaseContract.BaseViewState.Empty -> {
        }

        is BaseContract.BaseViewState.Error -> {
        }

        is BaseContract.BaseViewState.Success -> {
            // Once the exit animation sets visible to false, nothing in this branch is composed
            // again, including the event effects below.
            if (visible.value) {
                LaunchedEffect(Unit) {
                    viewModel.setEvent(LayoutContract.LayoutEvent.LayoutReady)
                }

                // This runs during composition, so every recomposition pushes the current offer
                // index and custom states up to the caller.
                updateSavedState(
                    state.value.offerUiState.currentOfferIndex,
                    state.value.offerUiState.customState,
                )
                val hasUserInteracted = remember { mutableStateOf(false) }
                val isLayoutInteractive = remember { mutableStateOf(false) }

                // The built-in icon font is listed first. With map plus, a caller font under the
                // key rokt-icons replaces it.
                CompositionLocalProvider(
                    LocalFontFamilyProvider provides
                        (persistentMapOf("rokt-icons" to FontFamily(Font(R.font.rokt_icons))) + fontMap)
                            .toImmutableMap(),
                ) {
                    // The interaction detector sets a flag on the first user input, and global
                    // positioning marks the layout interactive once its coordinates are attached.
                    val baseModifier =
                        Modifier
                            .userInteractionDetector(state.value.model) {
                                hasUserInteracted.value = true
                            }.onGloballyPositioned { coordinates ->
                                isLayoutInteractive.value = coordinates.isAttached
                            }

                    // The exit animation uses the activity's screen height. When it finishes, it
                    // hides the layout and then runs the pending exit action, and the caller's
                    // modifier is chained after it.
                    val layoutExitAnimationModifier =
                        baseModifier
                            .layoutExitAnimationModifier(
                                state.value.model,
                                animateLayoutExit.value,
                                LocalContext.current.findActivity().screenHeightInPixels,
                            ) {
                                visible.value = false
                                onLayoutExit.value()
                            }.then(modifier)

                    // The breakpoint is computed from the activity using the offer's breakpoint
                    // list, and each UI event is forwarded unchanged to the view model.
                    uiModelFactory.CreateComposable(
                        state.value.model,
                        layoutExitAnimationModifier,
                        false,
                        state.value.offerUiState,
                        colorMode.isSystemInDarkMode(),
                        LocalContext.current.findActivity().calculateBreakpoint(
                            state.value.offerUiState.breakpoints,
                        ),
                    ) { event ->
                        viewModel.setEvent(event)
                    }
                }

                // The LaunchedEffect is keyed on Unit, so LayoutInteractive is sent once when the
                // flag first becomes true, not on each repositioning.
                if (isLayoutInteractive.value) {
                    LaunchedEffect(Unit) {
                        viewModel.setEvent(LayoutContract.LayoutEvent.LayoutInteractive)
                    }
                }
                // The LaunchedEffect is keyed on Unit, so UserInteracted is sent once after the
                // first detected interaction.
                if (hasUserInteracted.value) {
                    LaunchedEffect(Unit) {
                        viewModel.setEvent(LayoutContract.LayoutEvent.UserInteracted)
                    }
                }
            }
        }

        else -> {
        }
    }

    // Sent once when this composable enters the composition, whatever the view state is at the
    // time.
    LaunchedEffect(Unit) {
        viewModel.setEvent(LayoutContract.LayoutEvent.LayoutInitialised)
    }
}
