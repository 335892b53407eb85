/*
 * Screen for applying loyalty points to a booking. Checkbox changes and plus or minus taps are
 * forwarded unchanged to LoyaltyPointsPresenter. onApplyButtonClick pops the back stack once when
 * its arguments ask for it. The presenter is told when the fragment detaches.
 */
package com.eldetec.avis.views.fragments;

import android.os.Bundle;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.LoyaltyPointsPresenter;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.views.interfaces.ILoyaltyPointsView;
import com.lorviren.androidapp.R;

import java.util.Objects;

/**
 * Fragment showing all the loyalty points details of the customer.
 */
public class LoyaltyPointsFragment extends BaseFragment implements ILoyaltyPointsView {

    /**
     * Created in onCreateFragmentPresenter; every forwarding method and onDetach use it without a
     * null check.
     */
    private LoyaltyPointsPresenter mLoyaltyPointsPresenter;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_loyality_points;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GATracker.getInstance().trackScreen("Shop: Selection Reward Points");
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mLoyaltyPointsPresenter = new LoyaltyPointsPresenter(this);
        return mLoyaltyPointsPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        Objects.requireNonNull(getActivity());
        ((BaseActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.title_apply_points));
    }

    @Override
    public void onCheckChange(boolean isChecked, int type, int areUserPoints) {
        mLoyaltyPointsPresenter.onCheckChange(isChecked, type, areUserPoints);
    }

    @Override
    public void onPlusTap(int type) {
        mLoyaltyPointsPresenter.onPlusTap(type);

    }

    @Override
    public void onMinusTap(int type) {
        mLoyaltyPointsPresenter.onMinusTap(type);
    }


    /*
     * Pops the back stack once when the arguments ask to keep it.
     * */
    @Override
    public void onApplyButtonClick(Bundle args) {
        if (null != args) {
            if (args.getBoolean("shouldKeepBackStack")) {
                // The flag is cleared before popping, so if the same args bundle is passed again
                // it will not pop a second screen.
                args.putBoolean("shouldKeepBackStack", false);
                Objects.requireNonNull(getActivity());
                // The pop runs at once instead of being queued, so the previous screen is back
                // before this method returns.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Called after super.onDetach, so the presenter learns of the detach last.
        mLoyaltyPointsPresenter.onDetach();
    }
}
