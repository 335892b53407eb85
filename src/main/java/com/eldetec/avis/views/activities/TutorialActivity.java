/*
 * Hosts the tutorial screen and lets TutorialPresenter choose where it ends: loadLoginScreen opens
 * LoginActivity with an isFromTutorial flag, and loadHomeScreen opens HomeActivity. Both call
 * finish, so back from the next screen does not return here.
 */
package com.eldetec.avis.views.activities;

import android.content.Intent;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.presenter.TutorialPresenter;
import com.eldetec.main.views.interfaces.ITutorialView;
import com.lorviren.androidapp.R;

public class TutorialActivity extends BaseActivity implements ITutorialView {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_tutorial;
    }

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        return new TutorialPresenter(this);
    }

    @Override
    public void loadLoginScreen() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("isFromTutorial", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void loadHomeScreen() {
        start(HomeActivity.class);
        finish();
    }
}
