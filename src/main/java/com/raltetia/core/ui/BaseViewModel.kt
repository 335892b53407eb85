package com.raltetia.core.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * MVI base: events are queued and handled one at a time by handleEvents, the latest state is held
 * in viewState (null until a first success state), and one-off effects go through effect.
 */
abstract class BaseViewModel<Event, UiState, Effect> : ViewModel() {
    private val events = Channel<Event>(Channel.UNLIMITED)
    private val effects = Channel<Effect>(Channel.UNLIMITED)
    private val state = MutableStateFlow<UiState?>(null)

    val viewState: StateFlow<UiState?> = state.asStateFlow()
    val effect: Flow<Effect> = effects.receiveAsFlow()

    private val errorHandler = CoroutineExceptionHandler { _, throwable -> handleError(throwable) }

    init {
        viewModelScope.launch {
            for (event in events) {
                try {
                    handleEvents(event)
                } catch (e: Exception) {
                    handleError(e)
                }
            }
        }
    }

    abstract suspend fun handleEvents(event: Event)

    open fun handleError(exception: Throwable) {}

    fun setEvent(event: Event) {
        events.trySend(event)
    }

    fun setSuccessState(newState: UiState) {
        state.value = newState
    }

    fun setEffect(builder: () -> Effect) {
        effects.trySend(builder())
    }

    protected fun safeLaunch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(errorHandler, block = block)

    /** Like safeLaunch, but a failure is swallowed instead of reaching handleError again. */
    protected fun safeLaunchWithCatch(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch {
            try {
                block()
            } catch (_: Exception) {
            }
        }

    protected suspend fun <T> call(flow: Flow<T>, completion: suspend (T) -> Unit) {
        flow.catch { handleError(it) }.collect { completion(it) }
    }
}
