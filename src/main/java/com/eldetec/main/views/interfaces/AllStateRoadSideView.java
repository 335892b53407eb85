package com.eldetec.main.views.interfaces;

/**
 * Road side screen contract; it adds only a close callback to the base view.
 */
public interface AllStateRoadSideView extends IBaseView {

    /**
     * on tapping skip button
     */
    void onCloseViewClick();
}
