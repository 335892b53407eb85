/*
 * Displays a list of RentalData as cards inflated from the row_upcoming_reservation layout,
 * filling each card's location, dates, agreement number, vehicle and action buttons when it is
 * bound. Binding runs setText, whose helpers each fill one part of the row from the rental's
 * nested objects and skip a part whose data is absent; it then attaches listeners that pass the
 * bound rental to CurrentRentalsPresenter.onViewDetailsClick. The return button appears only when
 * the device location and the return location's coordinates are both known and
 * AppUtil.isWithinFiveMiles accepts them. Otherwise hideReturnButton collapses it and gives the
 * summary button new layout params.
 */
package com.eldetec.avis.views.adapters;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.presenter.CurrentRentalsPresenter;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.lorviren.androidapp.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class CurrentRentalAdapter extends RecyclerView.Adapter<CurrentRentalAdapter.ViewHolder> {
    /**
     * The list is held by reference, not copied, and getItemCount and binding read it directly, so
     * the caller's changes to it show on the next bind.
     */
    private List<RentalData> mRentalList;
    /**
     * Serves as the context for inflating rows and for loading drawables and strings.
     */
    private HomeActivity mActivity;
    /**
     * Receives the detail clicks from both the card and the summary button.
     */
    private CurrentRentalsPresenter mCurrentRentalsPresenter;

    /**
     * <p>Constructor instantiates data to initialize adapter</p>
     *
     * @param rentalList      : the rentals to show
     * @param homeActivity    : activity from where adapter is initiated
     * @param rentalPresenter : presenter for handling click events
     */
    public CurrentRentalAdapter(HomeActivity homeActivity, List<RentalData> rentalList, CurrentRentalsPresenter rentalPresenter) {
        mRentalList = rentalList;
        mActivity = homeActivity;
        mCurrentRentalsPresenter = rentalPresenter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.row_upcoming_reservation, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RentalData rentalData = mRentalList.get(position);
        // A null entry is skipped: no text is set and no listeners are attached for that position.
        if (rentalData != null) {
            setText(holder, rentalData);
            setReservationViewClickListeners(holder, rentalData);
        }
    }

    /**
     * Listeners are set again on every bind, so each one captures the rental now at this position.
     * They replace the listener that the ViewHolder constructor put on these two views.
     */
    private void setReservationViewClickListeners(final ViewHolder holder, final RentalData rentalData) {

        holder.rentalSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCurrentRentalsPresenter.onViewDetailsClick(rentalData);
            }
        });

        holder.currentRentalCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCurrentRentalsPresenter.onViewDetailsClick(rentalData);
            }
        });
    }

    private void setText(ViewHolder holder, RentalData rentalData) {
        setLocation(rentalData, holder);
        setDates(rentalData, holder);
        setRANumber(rentalData, holder);
        setVehicleDetails(rentalData, holder);
        setRentalButtons(rentalData, holder);
        // The button container is made visible on every bind, after the other parts of the row are
        // filled.
        holder.rentalUpcomingRentalLayout.setVisibility(View.VISIBLE);
    }

    private void setRANumber(RentalData rentalData, ViewHolder holder) {
        // Both the details and a non-empty agreement number are required. For example, "A123" is
        // shown as "Rental Agreement #A123".
        if (rentalData.getDetails() != null && !TextUtils.isEmpty(rentalData.getDetails().getRentalAgreementNumber())) {
            String rentalAgreementNum = String.format("Rental Agreement #%s", rentalData.getDetails().getRentalAgreementNumber());
            holder.rentalConfirmationNumber.setText(rentalAgreementNum);
        }
    }

    private void setDates(RentalData rentalData, ViewHolder holder) {
        if (rentalData.getDetails() != null) {

            // A date range is shown only when both the pickup and return strings are present, and
            // the two are formatted together by UIUtil.
            if (!TextUtils.isEmpty(rentalData.getDetails().getPickupDateTime()) &&
                    !TextUtils.isEmpty(rentalData.getDetails().getReturnDateTime())) {
                String pickDate = UIUtil.getFormattedDatesString(rentalData.getDetails().getPickupDateTime(), rentalData.getDetails().getReturnDateTime());
                // A null or empty formatted result is shown as an empty string.
                holder.rentalDays.setText(TextUtils.isEmpty(pickDate) ? "" : pickDate);
            }
        }
    }

    private void setVehicleDetails(RentalData rentalData, ViewHolder holder) {
        if (rentalData.getVehicle() != null) {
            // The vehicle name controls both the name label and the connected-car icon. Without a
            // name, both are GONE even when feature data exists.
            if (rentalData.getVehicle().getBasicDetails() != null && !TextUtils.isEmpty(rentalData.getVehicle().getBasicDetails().getName())) {
                holder.rentalCarName.setVisibility(View.VISIBLE);
                holder.rentalCarName.setText(rentalData.getVehicle().getBasicDetails().getName());
                holder.connectedCarImage.setVisibility(View.VISIBLE);
                // Each icon gets a content description that matches its drawable, so screen
                // readers announce whether the car is connected.
                holder.connectedCarImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                // If the features are missing, the car is treated as not connected.
                if (rentalData.getVehicle().getFeatures() != null && rentalData.getVehicle().getFeatures().isConnectedCar()) {
                    holder.connectedCarImage.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_connected_car));
                    holder.connectedCarImage.setContentDescription(mActivity.getString(R.string.txt_connected_car_title));
                } else {
                    holder.connectedCarImage.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.ic_non_connected_car));
                    holder.connectedCarImage.setContentDescription(mActivity.getString(R.string.txt_non_connected));
                }
            } else {
                holder.rentalCarName.setVisibility(View.GONE);
                holder.connectedCarImage.setVisibility(View.GONE);
            }
            // The vehicle image is hidden before every load. No code in this adapter makes it
            // visible again; that is left to PicassoUtil.
            holder.rentalVehicleImage.setVisibility(View.GONE);
            if (rentalData.getVehicle().getBasicDetails() != null) {
                List<String> images = new ArrayList<>();
                // Both URLs are added in this order, even when they are null or empty. ic_no_photo
                // is passed for both drawable arguments.
                images.add(rentalData.getVehicle().getBasicDetails().getImageURL());
                images.add(rentalData.getVehicle().getBasicDetails().getGlobalImagesUrl());

                PicassoUtil.getInstance().showImage(images, holder.rentalVehicleImage,
                        true, R.drawable.ic_no_photo, R.drawable.ic_no_photo);
            } else {
                holder.rentalVehicleImage.setVisibility(View.GONE);
            }
        } else {
            holder.rentalVehicleImage.setVisibility(View.GONE);
            holder.rentalCarName.setVisibility(View.GONE);
        }

    }

    private void setLocation(RentalData rentalData, ViewHolder holder) {
        // The name and code are joined as "name, code", so name "Airport" with code "XYZ" shows
        // "Airport, XYZ". An empty name falls back to the code alone, and when both are empty the
        // label text is not set.
        if (rentalData.getPickupLocation() != null) {
            if (!TextUtils.isEmpty(rentalData.getPickupLocation().getName())) {
                holder.rentalLocation.setText(TextUtils.isEmpty(rentalData.getPickupLocation().getCode()) ?
                        rentalData.getPickupLocation().getName() :
                        rentalData.getPickupLocation().getName().concat(", ").concat(rentalData.getPickupLocation().getCode()));
            } else if (!TextUtils.isEmpty(rentalData.getPickupLocation().getCode())) {
                holder.rentalLocation.setText(rentalData.getPickupLocation().getCode());
            }
            if (rentalData.getPickupLocation().getAddress() != null) {
                // City "Denver" with state code "CO" shows "Denver, CO". An empty city shows the
                // state code by itself, which may itself be empty.
                if (!TextUtils.isEmpty(rentalData.getPickupLocation().getAddress().getCity())) {
                    holder.rentalCity.setText(TextUtils.isEmpty(rentalData.getPickupLocation().getAddress().getStateCode()) ?
                            rentalData.getPickupLocation().getAddress().getCity() : rentalData.getPickupLocation().getAddress().getCity()
                            .concat(", ").concat(rentalData.getPickupLocation().getAddress().getStateCode()));
                } else {
                    holder.rentalCity.setText(rentalData.getPickupLocation().getAddress().getStateCode());
                }
            }
        }
    }

    private void setRentalButtons(RentalData rentalData, ViewHolder holder) {
        // Without rental options, the return button and divider keep their current visibility. The
        // summary label below is set in every case.
        if (rentalData.getRentalOptions() != null) {
            // The return button is shown only when the user is within five miles of the return location
            if (rentalData.getReturnLocation() != null && rentalData.getReturnLocation().getBasicDetails() != null &&
                    rentalData.getReturnLocation().getBasicDetails().isOnLocation()) {
                // Zero marks an unknown coordinate: a missing device location or a missing return
                // address leaves its pair at 0.
                double currentLat = 0;
                double currentLon = 0;
                if (AppUtil.getLocation() != null) {
                    currentLat = AppUtil.getLocation().getLatitude();
                    currentLon = AppUtil.getLocation().getLongitude();
                }
                double returnLat = 0;
                double returnLon = 0;
                if (rentalData.getReturnLocation() != null && rentalData.getReturnLocation().getAddress() != null) {
                    returnLat = rentalData.getReturnLocation().getAddress().getLatitude();
                    returnLon = rentalData.getReturnLocation().getAddress().getLongitude();
                }
                // Any coordinate exactly equal to 0 hides the button without calling
                // isWithinFiveMiles. For example, current (40.7, -74.0) and return (40.7, 0.0)
                // hide it. The distance check receives 5 as its first argument.
                if(currentLat != 0 && currentLon != 0 && returnLat != 0 && returnLon != 0 &&
                        AppUtil.isWithinFiveMiles(5, new LatLng(currentLat, currentLon), new LatLng(returnLat, returnLon))){
                    holder.rentalReturn.setVisibility(View.VISIBLE);
                    holder.viewDivider.setVisibility(View.VISIBLE);
                    // The label is set each time the button is shown.
                    holder.rentalReturn.setText(mActivity.getResources().getString(R.string.return_car));
                }else{
                    hideReturnButton(holder);
                }
            } else {
                hideReturnButton(holder);
            }
        }
        holder.rentalSummary.setText(mActivity.getResources().getString(R.string.txt_view_rental));
    }

    /**
     * Collapses the return button and its divider, then gives the summary new params: wrap-content
     * width, match-parent height, weight 2 and horizontal centering.
     */
    private void hideReturnButton(ViewHolder holder){
        holder.rentalReturn.setVisibility(View.GONE);
        holder.viewDivider.setVisibility(View.GONE);
        LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        detailParams.weight = 2f;
        detailParams.gravity = Gravity.CENTER_HORIZONTAL;
        holder.rentalSummary.setLayoutParams(detailParams);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; its current size is returned on each call.
        return mRentalList.size();
    }

    /**
     * Looks up every row view once per inflated layout, so later binds do not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CardView currentRentalCV;
        private TextView rentalLocation, rentalDays, rentalCity, rentalCarName, rentalConfirmationNumber, rentalSummary, rentalReturn;
        private ImageView rentalVehicleImage, connectedCarImage;
        private LinearLayout rentalUpcomingRentalLayout;
        private View viewDivider;

        public ViewHolder(View itemView) {

            super(itemView);

            currentRentalCV = itemView.findViewById(R.id.card_view_container);
            rentalLocation = itemView.findViewById(R.id.txt_rental_location);
            rentalDays = itemView.findViewById(R.id.txt_rental_days);
            rentalCity = itemView.findViewById(R.id.txt_rental_city);
            rentalCarName = itemView.findViewById(R.id.txt_rental_car_name);
            rentalConfirmationNumber = itemView.findViewById(R.id.txt_confirmation_number);
            rentalVehicleImage = itemView.findViewById(R.id.iv_rental_vehicle_image);
            rentalUpcomingRentalLayout = itemView.findViewById(R.id.ll_upcoming_button_container);
            rentalSummary = itemView.findViewById(R.id.tv_rental_view_details);
            rentalReturn = itemView.findViewById(R.id.tv_rental_modify);
            connectedCarImage = itemView.findViewById(R.id.iv_connected_car);
            viewDivider = itemView.findViewById(R.id.divider_car);

            // The holder listens on all three views, but setReservationViewClickListeners later
            // replaces it on the card and the summary. After a bind, only rentalReturn still
            // reaches this onClick.
            rentalReturn.setOnClickListener(this);

            currentRentalCV.setOnClickListener(this);

            rentalSummary.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_rental_modify:
                    break;
            }
        }
    }
}
