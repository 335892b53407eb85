/*
 * Starts the app from the splash screen. It reads display metrics and initialises the database
 * manager, then either opens the mock-environment dialog or clears mock preferences and continues.
 * Next it resets app-wide first-run flags and starts a background service. After a one-second
 * delay, onAfterSplash routes recognised users home, US-locale guests to the tutorial, and
 * everyone else home.
 */
package com.eldetec.avis.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.dialogs.MockEnvironmentDialog;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.network.services.OnClearFromRecentService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.ForegroundUtil;
import com.eldetec.main.utils.MockUtil;
import com.eldetec.main.views.interfaces.ISplashView;

/**
 * Splash view - presenter class.
 *
 */
public class SplashPresenter extends BaseActivityPresenter {
    private ISplashView mSplashView;

    public SplashPresenter(ISplashView splashView) {
        super(splashView);
        this.mSplashView = splashView;
    }


    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The database manager is created before the base presenter's onCreate runs.
        DBManager.getInstance(baseActivity);
        super.onCreate(baseActivity, savedInstanceState);
        if (MockUtil.isMockEnable()) {
            // In mock mode onAfterSplash is not called here; this presenter is passed to the
            // dialog as its callback.
            new MockEnvironmentDialog().setCallBack(baseActivity, this);
        } else {
            MockUtil.clearMockPreferences();
            onAfterSplash();
        }
        AppUtil.removeProfileDataOfAnonymous();
        // These flags are set after the branch, but because routing is delayed they are already in
        // place when it runs.
        AppConstants.KEY_IS_FROM_SPLASH = true;
        AppConstants.KEY_IS_FIRST_TIME_ACCOUNT = true;
        AppConstants.KEY_IS_FIRST_TIME_RENTAL = true;
        Intent intent = new Intent(baseActivity, OnClearFromRecentService.class);
        baseActivity.startService(intent);
    }


    public void onAfterSplash() {
        // A Handler created without a looper posts to the current thread's looper, here after 1000
        // ms.
        new Handler().postDelayed(() -> {
            ForegroundUtil.askLocationPermission = true;
            ForegroundUtil.askCalendarPermission = true;
            if (AppUtil.isUserAuthOrRecognized()) {
                mSplashView.loadHomeScreen();
            } else {
                String mCurrentCountryCode = AppUtil.getClientLocaleCountryCode();
                // The comparison ignores case, so "us" also leads to the tutorial.
                if (mCurrentCountryCode.equalsIgnoreCase("US")) {
                    mSplashView.loadTutorialScreen();
                } else {
                    mSplashView.loadHomeScreen();
                }
            }
        }, 1000);
    }

}
