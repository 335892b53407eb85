package com.eldetec.avis.views.activities;

import android.content.Intent;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.presenter.ExpressExitCertificationPresenter;
import com.eldetec.main.models.responses.ExpressExitResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.views.interfaces.ICertificationView;
import com.lorviren.androidapp.R;

/**
 * The express exit certification for the rental in the extras; a granted exit opens the pass.
 * Layout activity_express_exit_certification: the toolbar block, tv_terms_condition
 * (CustomTextView) and cert_compound_buttons (CompoundButtonView).
 */
public class ExpressExitCertificationActivity extends BaseActivity implements ICertificationView {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_express_exit_certification;
    }

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        return new ExpressExitCertificationPresenter(this);
    }

    @Override
    public void loadExpressExitPassActivity(ExpressExitResponse response, RentalData rentalData) {
        Intent intent = new Intent(this, ExpressExitPassActivity.class);
        intent.putExtra("expExitResponse", response);
        intent.putExtra("rentalData", rentalData);
        startActivity(intent);
        // the caller (request 157) reloads the rental, now out of the lot
        setResult(RESULT_OK, new Intent().putExtra("isFromExpressExit", true));
        finish();
    }
}
