package com.eldetec.avis.views.fragments;

import android.os.Bundle;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.VehicleCategoryPresenter;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.views.interfaces.IVehicleCategoryView;
import com.lorviren.androidapp.R;

/**
 * Step of the booking flow (RES_FRAGMENT_INDEX.VEHICLE_SELECTION): the vehicles of the chosen
 * class, each with its rates; once the options of the chosen vehicle are in, the flow goes on to
 * the add-ons and coverages.
 * Layout fragment_vehicle_category: rv_vehicle_category (RecyclerView), ll_member_id,
 * ll_inclusive_taxes, ll_cc_transaction (LinearLayout), tv_surcharge_vehicle_class.
 */
public class VehicleCategoryFragment extends BaseFragment implements IVehicleCategoryView {

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_vehicle_category;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new VehicleCategoryPresenter(this);
    }

    @Override
    public void onSelectionClick(Bundle bundle, ReservationOptionsResponse reservationOptionsResponse) {
        if (getActivity() != null && bundle != null && bundle.getBoolean("shouldKeepBackStack")) {
            // a class changed from the review is re-rated (the presenter's rate call): back to the review
            getActivity().getSupportFragmentManager().popBackStack(AppConstants.RES_FRAGMENT_INDEX.VEHICLE_CLASS.name(),
                    androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (getActivity() != null) {
            ((ReservationActivity) getActivity()).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.SELECT_ADDONS, bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof ReservationActivity) {
            ((ReservationActivity) getActivity()).setToolbarTitle(getString(R.string.title_select_vehicle));
            ((ReservationActivity) getActivity()).setReservationProgress(6);
        }
    }
}
