/*
 * Shows a gas or parking location finder for two flows, chosen from the fragment arguments: the
 * walk-up rental flow, driven by WalkUpLocationPresenter, and the plain finder, driven by
 * FindGasParkingPresenter. One presenter field holds whichever presenter was built. Each lifecycle
 * or result callback checks isFromWalkUp and casts that field back, so the flag must not change
 * after the presenter is created. The presenters call back into this view to ask for location
 * permission, open external directions, show location details, update the saved card, or move the
 * walk-up host to its ready-line screen.
 */
package com.eldetec.avis.views.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.FindGasParkingPresenter;
import com.eldetec.avis.presenter.WalkUpLocationPresenter;
import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.avis.views.activities.LocationDetailsActivity;
import com.eldetec.avis.views.activities.WalkUpRentalActivity;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.utils.PermissionUtil;
import com.eldetec.main.views.interfaces.IFindGasParkingView;
import com.lorviren.androidapp.R;
import com.google.android.gms.maps.model.LatLng;

public class FindGasParkingFragment extends BaseFragment implements IFindGasParkingView {

    /**
     * Set from the isFromWalkRentalActivity argument in onCreate. It is unboxed by the presenter
     * factory and by every callback below, so it must be set before the presenter is built.
     */
    private Boolean isFromWalkUp;
    private BaseFragmentPresenter mFindGasParkingPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromWalkUp = bundle.getBoolean("isFromWalkRentalActivity") ? true:false;
        }
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mFindGasParkingPresenter =  isFromWalkUp ? new WalkUpLocationPresenter(this) : new FindGasParkingPresenter(this) ;
        return mFindGasParkingPresenter;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_find_gas_parking;
    }


    @Override
    public void askForLocationPermission(boolean isGas) {
        // When no rationale is needed, the system prompt is shown directly. Otherwise a dialog
        // first explains the need, with message text chosen by isGas. Both paths use request code
        // 123, whose result reaches onRequestPermissionsResult.
        if (!PermissionUtil.shouldShowPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION))
            PermissionUtil.askPermissionInFragment(this, getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, 123);
        else
            PermissionUtil.askPermissionWithRationale(this, getActivity(), getActivity().getResources().getString(R.string.txt_permission_required),
                    getActivity().getString(R.string.btn_txt_confirm), getActivity().getString(R.string.btn_text_cancel),
                    getActivity().getString(isGas ? R.string.txt_permission_gas : R.string.txt_permission_parking),
                    Manifest.permission.ACCESS_FINE_LOCATION, 123);

    }

    @Override
    public void openMapActivity(LatLng latLng) {
        Intent mapIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://maps.google.com/maps?daddr=" + latLng.latitude + getString(R.string.txt_comma) + latLng.longitude));
        if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(mapIntent);
        }
    }

    @Override
    public void openLocationDetailScreen(LocationDetails locationDetails, Bundle bundle) {
        Intent intent = new Intent(getActivity(), LocationDetailsActivity.class);
        bundle.putParcelable("location_details", locationDetails);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void loadCreditCardProfileUpdate() {
        Intent intent;
        if (getActivity() != null) {
            intent = new Intent(getActivity(), EditAccountInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_EDIT_CC", "SAVED_CREDIT_CARD");
            intent.putExtras(bundle);
            // onActivityResult matches request code 151 to resume the walk-up ready-line call once
            // the account screen returns.
            startActivityForResult(intent, 151);
        }
    }

    @Override
    public void openReadyLineFragment(Bundle bundle) {
        if (getActivity() != null && getActivity() instanceof WalkUpRentalActivity) {
            ((WalkUpRentalActivity) getActivity()).loadFragment(new WalkUpRentalReadyLineFragment(), bundle);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,final String[] permissions,final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the plain finder's presenter receives permission results; in the walk-up flow they
        // are not forwarded.
        if (!isFromWalkUp)
        ((FindGasParkingPresenter) mFindGasParkingPresenter).onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On an OK result, initiate the GPS again
        if (resultCode == Activity.RESULT_OK && !isFromWalkUp) {
            ((FindGasParkingPresenter) mFindGasParkingPresenter).initiateGPS();
        } else if (requestCode == 151 && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)) {
            // skip the ready line service when coming back from the edit account screen
            if (!BoolUtils.isFromEditAccountBack())
                ((WalkUpLocationPresenter) mFindGasParkingPresenter).callReadyLineService(WalkUpLocationPresenter.Companion.getMLocation());
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // GPS updates stop whenever the fragment stops, and the flow flag decides which presenter
        // owns them.
        if (isFromWalkUp)
        ((WalkUpLocationPresenter)mFindGasParkingPresenter).stopGPS();
        else
            ((FindGasParkingPresenter) mFindGasParkingPresenter).stopGPS();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isFromWalkUp)
            ((WalkUpLocationPresenter) mFindGasParkingPresenter).removeMap();
        else
        ((FindGasParkingPresenter)mFindGasParkingPresenter).removeMap();
    }

}
