package com.obridex.identityverification.ui.fragments;

import com.obridex.identityverification.logic.TSScreenState;

/**
 * A wizard fragment whose content can take a new screen state of its own type in place.
 */
public interface IUpdatingContent<SCREEN_STATE extends TSScreenState> {
    Class<SCREEN_STATE> getScreenStateType();

    void updateContent(SCREEN_STATE screenState);
}
