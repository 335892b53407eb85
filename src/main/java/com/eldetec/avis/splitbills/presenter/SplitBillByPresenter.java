/*
 * Drives the screen where the user chooses how a bill is split, and all of its setup happens in
 * onCreate. It casts the host activity, reads the shared ReservationData singleton and titles the
 * toolbar. It then pulls rental data and split options from the launching intent's extras, and
 * only after that builds the tabbed pager, so the tab adapter gets whatever rental data was found.
 * When the rental's split options carry a basis, the pager opens on tab 0 for "AMOUNT" and on tab
 * 1 for any other non-empty basis.
 */
package com.eldetec.avis.splitbills.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.splitbills.activities.SplitBillByActivity;
import com.eldetec.avis.splitbills.adapters.SplitBillByTabAdapter;
import com.eldetec.avis.splitbills.interfaces.ISplitBillByView;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CustomViewPager;
import com.lorviren.androidapp.R;
import com.google.android.material.tabs.TabLayout;

public class SplitBillByPresenter extends BaseActivityPresenter {

    private SplitBillByActivity mSplitBillByActivity;
    private RentalData mRentalData;
    private ReservationData mReservationData;

    /**
     * constructor with view instance of SplitBillBy
     *
     * @param iView ISplitBillByView
     */
    public SplitBillByPresenter(ISplitBillByView iView) {
        super(iView);
    }

    /**
     * This method initializes the SplitBillByActivity Reference.
     *
     * @param activity <SplitBillByActivity>
     * @param bundle   <Intent> bundle
     */
    @Override
    public void onCreate(BaseActivity activity, Bundle bundle) {
        super.onCreate(activity, bundle);
        // The cast requires the caller to pass a SplitBillByActivity; any other BaseActivity
        // throws ClassCastException here.
        mSplitBillByActivity = (SplitBillByActivity) activity;
        mReservationData = ReservationData.getInstance();
        configureToolbar();
        // This must run before initViews, because initViews hands mRentalData to the tab adapter
        // and reads its split options to pick the starting tab.
        initSplitType();
        initViews();
    }

    /*
     * initialise intent data from bundle
     * */
    private void initSplitType() {
        Bundle bundle = mSplitBillByActivity.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("rentalData")) {
                mRentalData = bundle.getParcelable("rentalData");
            }
            if (bundle.containsKey("splitBillOptionData")) {
                SplitBillOptionsData splitBillOptionsData = bundle.getParcelable("splitBillOptionData");
                // When both rental data and options are present, the options go on the rental.
                // Only when rental data is absent are they stored on the reservation singleton.
                // Null options are ignored in both cases.
                if (splitBillOptionsData != null && mRentalData != null) {
                    mRentalData.setSplitBillOptions(splitBillOptionsData);
                } else if (mReservationData != null && splitBillOptionsData != null) {
                    mReservationData.setSplitBillOptionsData(splitBillOptionsData);
                }
            }
        }
    }

    /**
     * Used to configure the toolbar
     */
    private void configureToolbar() {
        mSplitBillByActivity.configureToolbar();
        mSplitBillByActivity.setToolbarTitle(mSplitBillByActivity.getString(R.string.title_split_payment_option));
        mSplitBillByActivity.setToolbarTitleGravity(Gravity.CENTER);
    }

    /**
     * used to initialize views
     */
    private void initViews() {
        CustomViewPager viewPager = (CustomViewPager) findView(mSplitBillByActivity, R.id.viewpager_designate_payments);
        SplitBillByTabAdapter splitBillByTabAdapter = new SplitBillByTabAdapter(mSplitBillByActivity, mSplitBillByActivity.getSupportFragmentManager(), mRentalData);
        viewPager.setAdapter(splitBillByTabAdapter);
        TabLayout tabLayout = (TabLayout) findView(mSplitBillByActivity, R.id.tab_designate_payment);
        tabLayout.setupWithViewPager(viewPager);
        // The pager keeps its default tab when there is no rental data, no split options, or an
        // empty basis, which is the case in a reservation-only flow.
        if ((null != mRentalData) && (mRentalData.getSplitBillOptions() != null) && !TextUtils.isEmpty(mRentalData.getSplitBillOptions().getSplitOnBasis())) {
            // The comparison is case-sensitive, so a basis of "amount" selects tab 1, not tab 0.
            if ("AMOUNT".equals(mRentalData.getSplitBillOptions().getSplitOnBasis())) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        }
    }
}
