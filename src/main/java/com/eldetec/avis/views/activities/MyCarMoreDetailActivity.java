/*
 * Shows a dialog with no title bar that holds a vehicle's name, plate and image above a tabbed
 * pager of detail pages. newInstance attaches the caller's bundle as arguments, and onCreate reads
 * the walk-up flag and a parcelled vehicle from them. initViews replaces that vehicle with the
 * current rental's vehicle unless the walk-up flag is set. The chosen vehicle feeds both the
 * DetailCarAdapter and the header views, and a placeholder image appears when the vehicle or its
 * basic details are missing.
 */
package com.eldetec.avis.views.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.eldetec.avis.views.adapters.DetailCarAdapter;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyCarMoreDetailActivity extends DialogFragment {
    /**
     * True when the arguments mark the walk-up flow; the vehicle from the bundle is then kept
     * instead of the current rental's.
     */
    private boolean isFromWalkUpConfirmView;
    /**
     * Holds the arguments of the instance most recently created; each instance loads its own
     * fragment arguments in onCreate, including system re-creations.
     */
    private static Bundle mBundle;
    /**
     * Read from the vehicle_data argument. Outside the walk-up flow, initViews overwrites it with
     * the rental's vehicle, and it may stay null.
     */
    private Vehicle mVehicle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        mBundle = getArguments();
        // Without arguments the flag stays false and the vehicle null, so initViews falls back to
        // the current rental.
        if (null != mBundle) {
            isFromWalkUpConfirmView = mBundle.getBoolean(AppConstants.IS_WALK_UP_FLOW, false);
            mVehicle = mBundle.getParcelable("vehicle_data");
        }

    }

    public static MyCarMoreDetailActivity newInstance(Bundle bundle) {
        MyCarMoreDetailActivity myCarMoreDetailActivity = new MyCarMoreDetailActivity();
        myCarMoreDetailActivity.setArguments(bundle);
        return myCarMoreDetailActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_car_more_detail, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        if (!isFromWalkUpConfirmView) {
            // Only a non-null rental that has a vehicle replaces mVehicle; otherwise the bundle's
            // vehicle, possibly null, remains.
            RentalData reservationData = RetrieveCurrentRentalsResponse.getRentalData();
            if (null != reservationData && null != reservationData.getVehicle()) {
                mVehicle = reservationData.getVehicle();
            }
        }
        ViewPager viewPager = view.findViewById(R.id.car_more_details_viewpager);
        // The adapter gets true and the chosen vehicle before the null check below, so it may
        // receive null.
        DetailCarAdapter detailCarAdapter = new DetailCarAdapter(getActivity(), getChildFragmentManager(), true, mVehicle);
        viewPager.setAdapter(detailCarAdapter);
        TabLayout tabLayout = view.findViewById(R.id.car_more_details_tabs);
        tabLayout.setupWithViewPager(viewPager);
        ImageView ivCarImage = view.findViewById(R.id.carImage);
        TextView tvCarName = (CustomTextView) view.findViewById(R.id.tv_detail_car_name);
        TextView tv_license_number = (CustomTextView) view.findViewById(R.id.tv_license_number);

        view.findViewById(R.id.iv_car_more_details_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        if (mVehicle != null && mVehicle.getBasicDetails() != null) {
            tvCarName.setText(mVehicle.getBasicDetails().getName());
            tv_license_number.setText(mVehicle.getBasicDetails().getLicensePlate());
            List<String> urls = new ArrayList<>();
            // Two candidate URLs go in this order, the vehicle image then the global image; both
            // drawable arguments passed to PicassoUtil are ic_no_photo.
            urls.add(mVehicle.getBasicDetails().getImageURL());
            urls.add(mVehicle.getBasicDetails().getGlobalImagesUrl());
            PicassoUtil.getInstance().showImage(urls, ivCarImage, true, R.drawable.ic_no_photo, R.drawable.ic_no_photo);
        } else {
            // When the vehicle or its basic details are missing, the name and plate keep their
            // layout text and only the no-photo image is set.
            ivCarImage.setImageResource(R.drawable.ic_no_photo);
        }
    }
}
