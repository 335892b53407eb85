/*
 * Shows the info tips screen, with InfoTipsPresenter as its presenter and this activity as the
 * view it calls back. The close action ends the activity through onBackPressed. Ready-line results
 * are bundled under fixed keys and passed to ChoiceNotificationActivity.
 */
package com.eldetec.avis.views.activities;

import android.os.Bundle;

import com.eldetec.avis.choiceflow.activity.ChoiceNotificationActivity;
import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.presenter.InfoTipsPresenter;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.views.interfaces.InfoTipsView;
import com.lorviren.androidapp.R;

public class InfoTipsActivity extends BaseActivity implements InfoTipsView {
  private InfoTipsPresenter infoTipsPresenter;

  @Override
  public int getActivityLayout() {
    return R.layout.activity_info_tips;
  }

  @Override
  protected BaseActivityPresenter onCreateActivityPresenter() {
    infoTipsPresenter = new InfoTipsPresenter(this);
    return infoTipsPresenter;
  }

  @Override
  public void onCloseInfoTipsViewClick() {
    onBackPressed();
  }

  @Override
  public void loadChoiceReadyLineScreen(ReadyLineResponseInfo result, boolean isSecureLot, CarRentalDetail readyLineServiceRequest, String vehicleClass) {
    // The keys here must match the ones ChoiceNotificationActivity reads: vehicleList,
    // isSecureLot, readyLineServiceRequest and reservationCarClass.
    Bundle bundle = new Bundle();
    bundle.putParcelable("vehicleList", result);
    bundle.putBoolean("isSecureLot", isSecureLot);
    bundle.putParcelable("readyLineServiceRequest", readyLineServiceRequest);
    bundle.putString("reservationCarClass",vehicleClass);
    start(ChoiceNotificationActivity.class, bundle);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // onCloseInfoTipsViewClick also goes through here, so the close button and hardware back both
    // end in finish.
    finish();
  }
}
