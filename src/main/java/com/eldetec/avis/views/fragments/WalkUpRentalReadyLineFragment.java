package com.eldetec.avis.views.fragments;

import android.Manifest;

import androidx.annotation.NonNull;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.WalkUpRentalReadyLinePresenter;
import com.eldetec.main.utils.PermissionUtil;
import com.eldetec.main.views.interfaces.IWalkUpRentalReadyLineView;
import com.lorviren.androidapp.R;

/**
 * Walk-up rental: the cars waiting in the ready line of the chosen location, on a map and in a
 * list (WalkUpRentalActivity.loadFragment).
 * Layout fragment_walk_up_rental_ready_line: tv_location_name, tv_available_now, tv_all_cars
 * (CustomTextView), available_car_rv (RecyclerView) and the map, a SupportMapFragment
 * &lt;fragment&gt; with the id map_fragment.
 */
public class WalkUpRentalReadyLineFragment extends BaseFragment implements IWalkUpRentalReadyLineView {

    private static final int LOCATION_PERMISSION_CODE = 123;

    private WalkUpRentalReadyLinePresenter mPresenter;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_walk_up_rental_ready_line;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mPresenter = new WalkUpRentalReadyLinePresenter(this);
        return mPresenter;
    }

    @Override
    public void askForLocationPermission() {
        PermissionUtil.askPermissionInFragment(this, getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, LOCATION_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_CODE) {
            mPresenter.onRequestPermissionsResult(requestCode, grantResults);
        }
    }
}
