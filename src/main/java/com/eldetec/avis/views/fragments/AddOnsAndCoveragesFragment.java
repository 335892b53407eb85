/*
 * Hosts the add-ons and coverages step of the reservation flow inside ReservationActivity. On
 * continue it either pops back to the earlier screen or replaces itself with the coverage
 * protection step, depending on the shouldKeepBackStack flag in the bundle from the presenter. On
 * each resume it sets the toolbar title, its gravity and the reservation progress.
 */
package com.eldetec.avis.views.fragments;

import android.os.Bundle;
import android.view.Gravity;

import com.eldetec.avis.presenter.AddOnsAndCoveragesPresenter;
import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.views.interfaces.IAddOnView;
import com.lorviren.androidapp.R;

public class AddOnsAndCoveragesFragment extends BaseFragment implements IAddOnView {

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_addons_and_coverages;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GATracker.getInstance().trackScreen("Select Protections & Add Ons");
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new AddOnsAndCoveragesPresenter(this);
    }

    @Override
    public void onContinueClick(final Bundle bundle) {
        // A null bundle or a detached fragment makes the click do nothing.
        if(bundle != null && getActivity() != null) {
            // When the caller asked to keep the back stack, pops back to the earlier screen
            // instead of opening the coverages step. The flag is reset to false in the given bundle.
            if(bundle.getBoolean("shouldKeepBackStack")) {
                // If the caller reuses this bundle, a later continue will advance to the coverages
                // step instead of popping again.
                bundle.putBoolean("shouldKeepBackStack", false);
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            } else {
                ((ReservationActivity) getActivity()).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.COVERAGE_PROTECTION, bundle);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            // Centers the title only when the arguments hold shouldKeepBackStack set to true; in
            // every other case, including no arguments, it is start-aligned.
            activity.setToolbarTitleGravity((getArguments() != null && getArguments().containsKey("shouldKeepBackStack") && getArguments().getBoolean("shouldKeepBackStack")) ? Gravity.CENTER : Gravity.START);
            activity.setToolbarTitle(getResources().getString(R.string.title_add_ons));
            ((ReservationActivity) activity).setReservationProgress(7);
        }
    }
}
