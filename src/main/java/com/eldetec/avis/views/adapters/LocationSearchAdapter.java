/*
 * Lists location search results in a RecyclerView, one row per LocationDetails, showing its name,
 * a city, state, postal code and country line, its opening hours when present, and an icon chosen
 * by location type. Each view holder keeps the details it last bound, and taps on its info icon or
 * on the row container are passed to ILocationItemClickListener with those details.
 */
package com.eldetec.avis.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.lorviren.androidapp.R;

import java.util.List;

public class LocationSearchAdapter extends RecyclerView.Adapter<LocationSearchAdapter.LocationViewHolder> {
    private List<LocationDetails> mLocationDetailsList;
    private Context mContext;
    private ILocationItemClickListener mItemClickListener;

    public LocationSearchAdapter(Context mContext, List<LocationDetails> locationDetailsList, ILocationItemClickListener itemClickListener) {
        this.mContext = mContext;
        this.mLocationDetailsList = locationDetailsList;
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.view_location_list, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        // The guard skips binding when the list is null or empty; for a non-empty list the
        // position is used directly as an index.
        if (this.mLocationDetailsList != null && !this.mLocationDetailsList.isEmpty()) {
            holder.setData(mLocationDetailsList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return this.mLocationDetailsList.size();
    }

    public interface ILocationItemClickListener {
        void onItemInfoClick(LocationDetails locationDetails);

        void onItemClick(LocationDetails locationDetails);
    }

    /**
     * Acts as the click listener for both the info icon and the row container, and onClick tells
     * them apart by view id.
     */
    class LocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvLocationName;
        private TextView tvLocationAddress;
        private TextView tvLocationTiming;
        private ImageView mIvInfo;
        private ImageView mIvLocType;
        /**
         * Stays null until setData receives non-null details, and clicks are ignored while it is
         * null.
         */
        private LocationDetails locationDetails;
        private LinearLayout llContainer;

        LocationViewHolder(View view) {
            super(view);
            this.tvLocationName = view.findViewById(R.id.tv_location_name);
            this.tvLocationAddress = view.findViewById(R.id.tv_location_address);
            this.tvLocationTiming = view.findViewById(R.id.tv_location_timing);
            this.mIvInfo = view.findViewById(R.id.iv_info);
            this.mIvInfo.setOnClickListener(this);
            this.mIvLocType = view.findViewById(R.id.iv_loc);
            this.llContainer = view.findViewById(R.id.ll_location_container);
            this.llContainer.setOnClickListener(this);
        }

        void setData(LocationDetails locationDetails) {
            // A null item leaves every view and the stored details as they were from the previous
            // bind.
            if (locationDetails != null) {
                this.locationDetails = locationDetails;
                tvLocationName.setText(locationDetails.getName());
                Address address = locationDetails.getAddress();
                tvLocationAddress.setText(getLocationAddress(address));
                // Hours that are null or empty hide the line entirely, so the row does not keep an
                // empty gap.
                if (!TextUtils.isEmpty(locationDetails.getHoursOfOperation())) {
                    tvLocationTiming.setText(locationDetails.getHoursOfOperation());
                    tvLocationTiming.setVisibility(View.VISIBLE);
                } else {
                    tvLocationTiming.setVisibility(View.GONE);
                }
                String locationType = locationDetails.getLocationType();
                if (!TextUtils.isEmpty(locationType)) {
                    // Only the three listed type strings set an icon, matched exactly and
                    // case-sensitively; any other type, or an empty one, leaves the image
                    // unchanged, which on a recycled holder is the icon from the row it showed
                    // before.
                    switch (locationType) {
                        case "AIRPORT":
                            mIvLocType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_airport_loc));
                            break;
                        case "PASSENGER":
                            mIvLocType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_avis_location));
                            break;

                        case "COMMERCIAL":
                            mIvLocType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_truck_icon_white));
                            break;

                    }
                }
            }
        }

        /**
         * Builds the line from the trimmed parts, skipping any that are null or empty. Example:
         * city "Denver", state "CO", postal code "80202" and no country gives Denver, the comma
         * string and a space, then "CO", a space, "80202" and a trailing space; a null address
         * gives an empty string.
         */
        private String getLocationAddress(Address address) {
            String addressStr = "";
            if (address != null) {
                String city = address.getCity() != null ? address.getCity().trim() : "";
                String stateCode = address.getStateCode() != null ? address.getStateCode().trim() : "";
                String zip = address.getPostalCode() != null ? address.getPostalCode().trim() : "";
                String countryCode = address.getCountryCode() != null ? address.getCountryCode().trim() : "";
                if (!TextUtils.isEmpty(city)) {
                    addressStr = city + mContext.getResources().getString(R.string.txt_comma) + mContext.getResources().getString(R.string.txt_single_space);
                }
                if (!TextUtils.isEmpty(stateCode)) {
                    addressStr += stateCode + mContext.getResources().getString(R.string.txt_single_space);
                }
                if (!TextUtils.isEmpty(zip)) {
                    addressStr += zip + mContext.getResources().getString(R.string.txt_single_space);
                }
                if (!TextUtils.isEmpty(countryCode)) {
                    addressStr += countryCode;
                }
            }
            return addressStr;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Both branches pass the stored details, so a tap reports the item most recently bound
            // to this holder.
            if (id == R.id.iv_info) {
                if (locationDetails != null) {
                    mItemClickListener.onItemInfoClick(locationDetails);
                }
            } else if (id == R.id.ll_location_container) {
                if (locationDetails != null) {
                    mItemClickListener.onItemClick(locationDetails);
                }
            }

        }
    }
}
