package com.eldetec.avis.views.activities;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.presenter.ExpressExitPassPresenter;
import com.lorviren.androidapp.R;

/**
 * The express exit pass (QR code, rental agreement, vehicle, expiry) shown at the gate.
 * Layout activity_express_exit_pass: the toolbar block, btn_close, iv_barcode_image,
 * rl_parking_space, rl_ra_number, rl_vehicle_name, tv_expire_time, tv_express_ra_number,
 * tv_ra_number_value, tv_res_user, tv_space_value, tv_vehicle_name.
 */
public class ExpressExitPassActivity extends BaseActivity {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_express_exit_pass;
    }

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        return new ExpressExitPassPresenter(this);
    }
}
