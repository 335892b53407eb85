/*
 * Serves as the rewards screen view for RewardsPresenter. Editing rewards, choosing a reward
 * partner and points redemption each replace layout_container with a new fragment. Each of those
 * transactions adds a back-stack entry named after this fragment, so back returns here. The point
 * summary and web view are opened as activities instead. On destroy, the shared banner-click flag
 * in BoolUtils is reset to null.
 */
package com.eldetec.avis.views.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.RewardsPresenter;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.TermsAndConditionActivity;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.views.interfaces.IRewardsView;
import com.lorviren.androidapp.R;

import java.util.Objects;

public class RewardsFragment extends BaseFragment implements IRewardsView {

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_rewards;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new RewardsPresenter(this);
    }

    /**
     * Narrows the host type to HomeActivity; the cast throws if the fragment is hosted elsewhere.
     */
    @Override
    protected HomeActivity getCurrentActivity() {
        return ((HomeActivity) super.getCurrentActivity());
    }

    @Override
    public void loadEditRewards() {
        EditRewardsFragment editRewardsFragment = new EditRewardsFragment();
        // requireNonNull makes a detached fragment throw NullPointerException immediately instead
        // of skipping the navigation.
        FragmentTransaction fragmentTransaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layout_container, editRewardsFragment);
        fragmentTransaction.addToBackStack(RewardsFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void loadSelectRewardPartner() {
        SelectRewardPartnerFragment selectRewardPartnerFragment = new SelectRewardPartnerFragment();
        FragmentTransaction fragmentTransaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layout_container, selectRewardPartnerFragment);
        fragmentTransaction.addToBackStack(RewardsFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void loadPointSummary(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void loadWebView(Bundle bundle) {
        start(TermsAndConditionActivity.class, bundle);
    }

    @Override
    public void loadPointsRedemption() {
        PointRedemptionFragment pointRedemptionFragment = new PointRedemptionFragment();
        FragmentTransaction fragmentTransaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
        // The four animations cover enter, exit, pop-enter and pop-exit, so both opening and going
        // back slide vertically.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_top, R.anim.slide_pop_out_bottom, R.anim.slide_pop_out_top);
        fragmentTransaction.replace(R.id.layout_container, pointRedemptionFragment);
        fragmentTransaction.addToBackStack(RewardsFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static banner-click flag to null each time this fragment is destroyed.
        BoolUtils.setIsBannerClickedFromHomeScreen(null);
    }
}
