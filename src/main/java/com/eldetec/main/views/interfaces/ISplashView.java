package com.eldetec.main.views.interfaces;

/**
 * Splash contract: leads either to the tutorial or straight to the home screen.
 */
public interface ISplashView extends IBaseView {

    /**
     * Open Tutorial Screen
     */
    void loadTutorialScreen();

    /**
     * Open Home Screen
     */
    void loadHomeScreen();
}
