/*
 * Sets up the location, date and time confirmation screen in round-trip or one-way mode. It then
 * runs the inherited discount checks, depending on the codes held in the shared reservation.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.main.views.interfaces.IConfirmSelectionView;
import com.eldetec.main.views.models.ReservationData;

public class RoundTripPresenter extends BaseLocationDateTimePresenter {

    private boolean isRoundTrip;

    public RoundTripPresenter(IConfirmSelectionView view, boolean isRoundTrip) {
        super(view);
        this.isRoundTrip = isRoundTrip;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View parentView) {
        super.onCreate(baseActivity, savedInstanceState, parentView);
        initViews(parentView, isRoundTrip);
        // checkAWD runs only when no discount coupon code is set, and checkInAppCouponCode only
        // when an in-app code is set, so both can run.
        if (TextUtils.isEmpty(ReservationData.getInstance().getDiscountCouponCode())) {
            checkAWD();
        }
        if(!TextUtils.isEmpty(ReservationData.getInstance().getInAppCouponCode())){
            checkInAppCouponCode();
        }
    }

    public void onBackPressed() {
        // Cancels the inherited pending request when the user goes back.
        cancelRequest();
    }
}
