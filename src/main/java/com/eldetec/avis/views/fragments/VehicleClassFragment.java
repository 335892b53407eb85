package com.eldetec.avis.views.fragments;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.VehicleClassPresenter;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.views.interfaces.IVehicleClassView;
import com.lorviren.androidapp.R;

/**
 * Step of the booking flow (RES_FRAGMENT_INDEX.VEHICLE_CLASS): the vehicle classes found for the
 * trip; a class opens its vehicles (VEHICLE_SELECTION).
 * Layout fragment_vehicle_class: rv_vehicle_class (RecyclerView), tv_prices_taxes, chk_prices_taxes
 * (Switch), tv_surcharge_vehicle_class, view_exclusive_app_rate.
 */
public class VehicleClassFragment extends BaseFragment implements IVehicleClassView {

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_vehicle_class;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new VehicleClassPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof ReservationActivity) {
            ((ReservationActivity) getActivity()).setToolbarTitle(getString(R.string.title_select_vehicle_class));
            ((ReservationActivity) getActivity()).setReservationProgress(5);
        }
    }
}
