package com.eldetec.avis.views.activities;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.presenter.SplashPresenter;
import com.eldetec.main.views.interfaces.ISplashView;
import com.lorviren.androidapp.R;

/**
 * The launcher. SplashPresenter decides, about a second after start (or after the mock
 * environment dialog in mock mode), between the tutorial and the home screen. This screen then
 * finishes, so back does not return to it.
 * Layout activity_splash: the splash art only; no view is looked up.
 */
public class SplashActivity extends BaseActivity implements ISplashView {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        return new SplashPresenter(this);
    }

    @Override
    public void loadTutorialScreen() {
        start(TutorialActivity.class);
        finish();
    }

    @Override
    public void loadHomeScreen() {
        start(HomeActivity.class);
        finish();
    }
}
