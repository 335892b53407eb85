/*
 * Bottom sheet that shows one location's name, a compact address line, opening hours and a type
 * icon, and passes taps on the row or on the info icon to a caller-supplied listener. The
 * constructor inflates and wires the view once; initDialog then fills it for a given location and
 * shows it, so one sheet can be reused for different locations. The window does not dim the screen
 * behind it and uses a translucent status bar.
 */
package com.eldetec.avis.views.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldetec.avis.views.adapters.LocationSearchAdapter;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.lorviren.androidapp.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DetailsBottomSheet extends BottomSheetDialog implements View.OnClickListener {

    private final Context mContext;
    private TextView tvLocationName, tvLocationTiming, tvLocationAddress;
    /**
     * Set by initDialog; until then locationDetails is also null, so onClick ignores taps.
     */
    private LocationSearchAdapter.ILocationItemClickListener mAdapterClickListener;
    private LocationDetails locationDetails;
    private ImageView mIVLocType;

    public DetailsBottomSheet(Context context) {
        super(context);
        mContext = context;
        // The view is built in the constructor so the text and image views exist before initDialog
        // fills them.
        setUpView();
    }

    /**
     * This method is used to set up the view for Detail Bottom Sheet
     */
    private void setUpView() {
        LinearLayout llLocationContainer;
        ImageView ivInfo;
        View view;
        view = View.inflate(mContext, R.layout.view_location_list, null);
        tvLocationName = view.findViewById(R.id.tv_location_name);
        tvLocationAddress = view.findViewById(R.id.tv_location_address);
        tvLocationTiming = view.findViewById(R.id.tv_location_timing);
        mIVLocType = view.findViewById(R.id.iv_loc);
        llLocationContainer = view.findViewById(R.id.ll_location_container);
        ivInfo = view.findViewById(R.id.iv_info);
        llLocationContainer.setOnClickListener(this);
        ivInfo.setOnClickListener(this);
        setContentView(view);
        if (getWindow() != null) {
            // Clearing FLAG_DIM_BEHIND leaves the content behind the sheet undimmed.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * This method is used to init the dialog
     */
    public void initDialog(LocationDetails locationDetails, LocationSearchAdapter.ILocationItemClickListener adapterClickListener) {
        // The listener is stored before show so it is in place for the first tap.
        mAdapterClickListener = adapterClickListener;
        setData(locationDetails);
        show();
    }

    /**
     * This method is used to set data to the dialog
     */
    private void setData(LocationDetails locationDetails) {
        // locationDetails must not be null; its name is read without a check.
        tvLocationName.setText(locationDetails.getName());
        if (locationDetails.getAddress() != null) {
            // Builds the address line as city plus the comma and space strings, then state code
            // and postal code each followed by the space string, then country code. Empty parts
            // are skipped, so an address with only a city ends in the comma and space.
            String address = "";
            if (!TextUtils.isEmpty(locationDetails.getAddress().getCity())) {
                address = locationDetails.getAddress().getCity() + getContext().getResources().getString(R.string.txt_comma) +
                        getContext().getResources().getString(R.string.txt_single_space);
            }
            if (!TextUtils.isEmpty(locationDetails.getAddress().getStateCode())) {
                address += locationDetails.getAddress().getStateCode() + getContext().getResources().getString(R.string.txt_single_space);
            }
            if (!TextUtils.isEmpty(locationDetails.getAddress().getPostalCode())) {
                // Only the postal code is trimmed; the other parts are used as stored.
                address += locationDetails.getAddress().getPostalCode().trim() + getContext().getResources().getString(R.string.txt_single_space);
            }
            if (!TextUtils.isEmpty(locationDetails.getAddress().getCountryCode())) {
                address += locationDetails.getAddress().getCountryCode();
            }
            tvLocationAddress.setText(address);
            // The type icon is set only when there is an address and a non-empty type; otherwise
            // setImageDrawable is not called.
            if (!TextUtils.isEmpty(locationDetails.getLocationType())) {
                setLocationType(locationDetails.getLocationType());
            }
        } else {
            tvLocationAddress.setText("");
        }
        if (!TextUtils.isEmpty(locationDetails.getHoursOfOperation())) {
            tvLocationTiming.setText(locationDetails.getHoursOfOperation());
            tvLocationTiming.setVisibility(View.VISIBLE);
        } else {
            tvLocationTiming.setVisibility(View.GONE);
        }
        // Stored last so that clicks always refer to the location currently shown.
        this.locationDetails = locationDetails;

    }

    private void setLocationType(String type) {
        // The match is exact and case-sensitive; only these three values set an icon, and any
        // other value leaves the image as it was.
        switch (type) {
            case "COMMERCIAL": {
                mIVLocType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_truck_icon_red));
                break;
            }
            case "AIRPORT": {
                mIVLocType.setImageDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.ic_airport_loc_red));
                break;
            }
            case "PASSENGER": {
                mIVLocType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_avis_location_red));
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both tap targets do nothing until a location has been set.
        switch (view.getId()) {
            case R.id.iv_info:
                if (locationDetails != null) {
                    mAdapterClickListener.onItemInfoClick(locationDetails);
                }
                break;
            case R.id.ll_location_container:
                if (locationDetails != null) {
                    mAdapterClickListener.onItemClick(locationDetails);
                }
                break;
        }
    }
}
