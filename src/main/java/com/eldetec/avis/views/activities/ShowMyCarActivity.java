package com.eldetec.avis.views.activities;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.presenter.ShowMyCarPresenter;
import com.lorviren.androidapp.R;

/**
 * The prompt that the car is assigned, with a way to the my-car tab.
 * Layout activity_show_my_car: title, body (CustomTextView), not_now and view_my_car.
 */
public class ShowMyCarActivity extends BaseActivity {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_show_my_car;
    }

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        return new ShowMyCarPresenter(this);
    }
}
