package com.eldetec.avis.choiceflow.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.eldetec.avis.views.adapters.DetailCarAdapter;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Details dialog with a tabbed pager plus name, plate and image. The vehicle is read from the
 * fragment arguments, so each instance shows the vehicle it was created with.
 */
public class ChoiceViewDetailsDialog extends DialogFragment {
    private ImageView ivCar;
    private CustomTextView tvCarName, tvCarLicense;
    @SuppressLint("StaticFieldLeak")
    private Vehicle vehicleItem;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        // This may be null if the key is absent. setVehicleData tolerates that, but the adapter
        // receives the same value.
        Bundle args = getArguments();
        if (args != null) {
            vehicleItem = args.getParcelable("vehicle_data");
        }
    }

    /**
     * Creates a new instance of the dialog.
     *
     * @return the dialog with the given bundle as arguments
     */
    public static ChoiceViewDetailsDialog newInstance(Bundle bundle) {
        ChoiceViewDetailsDialog fragment = new ChoiceViewDetailsDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_car_more_detail, container, false);
        initViews(view);
        return view;
    }

    /**
     * Binds the views, sets up the detail tabs and fills in the vehicle data.
     *
     * @param view View
     */
    private void initViews(View view) {
        ViewPager moreDetailViewPager = view.findViewById(R.id.car_more_details_viewpager);
        // The child fragment manager keeps the tab pages nested in this dialog's lifecycle.
        moreDetailViewPager.setAdapter(new DetailCarAdapter(getActivity(), getChildFragmentManager(), true, vehicleItem));
        TabLayout moreDetailCarTabs = view.findViewById(R.id.car_more_details_tabs);
        // This must follow setAdapter so the tabs are built from the adapter's pages.
        moreDetailCarTabs.setupWithViewPager(moreDetailViewPager);
        ivCar = view.findViewById(R.id.carImage);
        tvCarName = view.findViewById(R.id.tv_detail_car_name);
        tvCarLicense = view.findViewById(R.id.tv_license_number);
        View imgCarDetailClose = view.findViewById(R.id.iv_car_more_details_close);
        imgCarDetailClose.setOnClickListener(view1 -> dismiss());
        setVehicleData();
    }

    /**
     * This method will set vehicle details
     */
    private void setVehicleData() {
        // A missing vehicle or basic details shows only the placeholder image, and name and plate
        // keep their layout text.
        if (vehicleItem != null && vehicleItem.getBasicDetails() != null) {
            tvCarName.setText(vehicleItem.getBasicDetails().getName());
            tvCarLicense.setText(vehicleItem.getBasicDetails().getLicensePlate());
            List<String> imageList = new ArrayList<>();
            imageList.add(vehicleItem.getBasicDetails().getImageURL());
            imageList.add(vehicleItem.getBasicDetails().getGlobalImagesUrl());
            PicassoUtil.getInstance().showImage(imageList, ivCar, true, R.drawable.ic_no_photo, R.drawable.ic_no_photo);
        } else {
            ivCar.setImageResource(R.drawable.ic_no_photo);
        }
    }
}
