package com.eldetec.avis.views.fragments;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.CarDetailPresenter;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.lorviren.androidapp.R;

public class CarDetailFragment extends BaseFragment {

    /**
     * Static, so shared by all instances. The presenter reads whatever vehicle the latest
     * newInstance call stored.
     */
    private static Vehicle mVehicle;

    public static CarDetailFragment newInstance(Vehicle vehicle) {
        mVehicle = vehicle;
        return new CarDetailFragment();
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new CarDetailPresenter(this, mVehicle);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_car_deatils;
    }

}
