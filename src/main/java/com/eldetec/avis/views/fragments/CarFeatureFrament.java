/*
 * Shows the features of one vehicle. newInstance stores the vehicle in the arguments, and
 * onCreateFragmentPresenter reads it back to build the CarFeaturePresenter.
 */
package com.eldetec.avis.views.fragments;

import android.os.Bundle;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.CarFeaturePresenter;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.lorviren.androidapp.R;

public class CarFeatureFrament extends BaseFragment {

    /**
     * The vehicle goes in the fragment arguments, so each instance shows the vehicle it was
     * created with.
     */
    public static CarFeatureFrament newInstance(Vehicle vehicle) {
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreateFragmentPresenter.
        bundle.putParcelable("vehicle_data", vehicle);
        CarFeatureFrament fragment = new CarFeatureFrament();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        // With no arguments, the presenter receives a null vehicle.
        return new CarFeaturePresenter(this, getArguments() != null ? (Vehicle) getArguments().getParcelable("vehicle_data") : null);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_car_features;
    }

}
