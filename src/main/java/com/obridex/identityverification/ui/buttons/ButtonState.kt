package com.obridex.identityverification.ui.buttons

/**
 * The take-picture button either waits for a click or shows its loader.
 */
internal sealed class ButtonState {
    object None : ButtonState()
    object Loading : ButtonState()
}
