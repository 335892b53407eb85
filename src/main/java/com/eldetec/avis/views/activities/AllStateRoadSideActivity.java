/*
 * Hosts AllStateRoadSidePresenter, which BaseActivity.onCreate creates and starts after inflating
 * the layout.
 */
package com.eldetec.avis.views.activities;

import com.eldetec.avis.presenter.AllStateRoadSidePresenter;
import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.main.views.interfaces.AllStateRoadSideView;
import com.lorviren.androidapp.R;

/**
 * Roadside assistance for the rental in the extras ("rentalData").
 * Layout activity_all_state_road_side: iv_close_image, btn_continue_allstate (Button),
 * btn_speak_with_avis_agent (RelativeLayout).
 */
public class AllStateRoadSideActivity extends BaseActivity implements AllStateRoadSideView {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_all_state_road_side;
    }

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        return new AllStateRoadSidePresenter(this);
    }

    @Override
    public void onCloseViewClick() {
        // Closing simply ends this screen, returning to the one below it in the task.
        finish();
    }
}
