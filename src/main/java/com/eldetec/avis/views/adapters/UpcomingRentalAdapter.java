/*
 * Shows upcoming reservations as RecyclerView rows, one for each ReservationResponseDetails in the
 * list it is given. Binding a row fills in the pickup location, dates, confirmation number,
 * vehicle and pickup button, picks the calendar icon on the pickup text, and wires each tappable
 * view to the matching UpcomingReservationPresenter callback with that row's reservation. The list
 * is kept by reference and read at bind time, so its owner must notify the adapter after changing
 * it.
 */
package com.eldetec.avis.views.adapters;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.presenter.UpcomingReservationPresenter;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.PermissionUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.lorviren.androidapp.R;

import java.util.List;

public class UpcomingRentalAdapter extends RecyclerView.Adapter<UpcomingRentalAdapter.UpcomingRentalHolder> {

    /**
     * Used to inflate rows, read strings and drawables, and check calendar permission and events.
     */
    private AppCompatActivity mContext;

    private List<ReservationResponseDetails> reservationResponseDetailsList;
    private UpcomingReservationPresenter mUpcomingReservationPresenter;

    public UpcomingRentalAdapter(AppCompatActivity applicationContext, List<ReservationResponseDetails> reservationResponseList,
                                 UpcomingReservationPresenter upcomingReservationPresenter) {
        this.mContext = applicationContext;
        this.reservationResponseDetailsList = reservationResponseList;
        this.mUpcomingReservationPresenter = upcomingReservationPresenter;
    }

    @Override
    public UpcomingRentalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses row_upcoming_reservation; viewType is ignored because there is one kind
        // of row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_upcoming_reservation, parent, false);
        return new UpcomingRentalHolder(view);
    }

    @Override
    public void onBindViewHolder(UpcomingRentalHolder holder, int position) {
        ReservationResponseDetails reservationResponseDetails = reservationResponseDetailsList.get(position);
        // A null entry binds nothing, so a recycled holder keeps the previous reservation's
        // content and listeners.
        if (reservationResponseDetails != null) {
            setText(holder, reservationResponseDetails);
            setCalendarIcon(holder, reservationResponseDetails);
            setReservationViewClickListeners(holder, reservationResponseDetails);
        }
    }

    private void setCalendarIcon(UpcomingRentalHolder holder, ReservationResponseDetails reservationResponseDetails) {
        // The filled green icon shows only when calendar permission is granted and isEventNotExist
        // returns false; otherwise the add-to-calendar icon shows. The drawable goes in the left
        // slot of the pickup text.
        if (PermissionUtil.isCalendarPermissionGranted(mContext) && ! CalenderUtils.isEventNotExist(mContext, reservationResponseDetails)) {
            Drawable rightDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_calendar_green_fill);
            holder.rentalPickupText.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
        } else {
            Drawable rightDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_add_to_calendar);
            holder.rentalPickupText.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
        }
    }

    private void setReservationViewClickListeners(UpcomingRentalHolder holder, final ReservationResponseDetails reservationResponseDetails) {
        // Listeners are set again on every bind so a recycled holder forwards the reservation it
        // now shows, not an earlier one.
        holder.rentalViewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUpcomingReservationPresenter.onViewDetailsClick(reservationResponseDetails);
            }
        });
        holder.rentalModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUpcomingReservationPresenter.onModifyClick(reservationResponseDetails);
            }
        });
        holder.pickUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUpcomingReservationPresenter.onPickUpClick(reservationResponseDetails);
            }
        });
        // Tapping anywhere on this container opens details, the same as the view-details link.
        holder.upcomingResvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUpcomingReservationPresenter.onViewDetailsClick(reservationResponseDetails);
            }
        });
        // The pickup text also acts as the calendar button, whose icon setCalendarIcon chooses.
        holder.rentalPickupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUpcomingReservationPresenter.onAddToCalendarClick(reservationResponseDetails);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the list's size, so the list must not be null.
        return reservationResponseDetailsList.size();
    }

    /**
     * Update UI on invalidated list
     *
     * @param helper                    holderHelper
     * @param reservationResponseDetail upcomingReservationResponse details
     */
    private void setText(final UpcomingRentalHolder helper, ReservationResponseDetails reservationResponseDetail) {
        // Fills each part of the row, then on every bind hides the button container and shows the
        // reservation container.
        setLocation(reservationResponseDetail, helper);
        setDates(reservationResponseDetail, helper);
        setConfirmationNumber(reservationResponseDetail, helper);
        setVehicleDetails(reservationResponseDetail, helper);
        setPickUpButton(reservationResponseDetail, helper);
        helper.rentalUpcomingRentalLayout.setVisibility(View.GONE);
        helper.upcomingResvLayout.setVisibility(View.VISIBLE);
    }

    private void setPickUpButton(ReservationResponseDetails reservationResponseDetail, UpcomingRentalHolder helper) {
        // The button shows only when reservation options exist and allow checkout; missing options
        // hide it.
        if (reservationResponseDetail.getReservationOptions() != null && reservationResponseDetail.getReservationOptions().isAllowCheckout()) {
            helper.pickUp.setVisibility(View.VISIBLE);
        } else {
            helper.pickUp.setVisibility(View.GONE);
        }
    }

    private void setConfirmationNumber(ReservationResponseDetails reservationResponseDetail, UpcomingRentalHolder helper) {
        // The confirmation label is joined straight to the number, with no separator added here.
        // Without basic details or a number the text is not set, and a recycled row keeps its old
        // value.
        if (reservationResponseDetail.getBasicDetails() != null && !TextUtils.isEmpty(reservationResponseDetail.getBasicDetails().getConfirmationNumber()))
            helper.reservationConfirmationNumber.setText(mContext.getResources().getString(R.string.txt_confirmation).concat(reservationResponseDetail.getBasicDetails().getConfirmationNumber()));
    }

    private void setDates(ReservationResponseDetails reservationResponseDetail, UpcomingRentalHolder helper) {
        if (reservationResponseDetail.getBasicDetails() != null) {
            // Both pickup and return times are needed; if either is empty, the pickup text is
            // hidden and the days text is left as it was. Missing basic details change neither
            // view.
            if (!TextUtils.isEmpty(reservationResponseDetail.getBasicDetails().getPickupDateTime()) && !TextUtils.isEmpty(reservationResponseDetail.getBasicDetails().getReturnDateTime())) {
                String reservationDays = UIUtil.getFormattedDatesString(reservationResponseDetail.getBasicDetails().getPickupDateTime(), reservationResponseDetail.getBasicDetails().getReturnDateTime());
                helper.rentalDays.setText(TextUtils.isEmpty(reservationDays) ? "" : reservationDays);
                helper.rentalPickupText.setVisibility(View.VISIBLE);
                String pickUpTime = UIUtil.getFormattedDateTimeUpcomingReservation(reservationResponseDetail.getBasicDetails().getPickupDateTime(), mContext);
                // The pickup text is the pick-up label, a colon, a space and the formatted pickup
                // time, which is formatted again for the concatenation; an empty formatted time
                // gives empty text.
                helper.rentalPickupText.setText(TextUtils.isEmpty(pickUpTime) ? "" : mContext.getResources().getString(R.string.txt_pick_up).concat(mContext.getResources().getString(R.string.txt_colon)).concat(mContext.getResources().getString(R.string.txt_single_space)).concat(UIUtil.getFormattedDateTimeUpcomingReservation(reservationResponseDetail.getBasicDetails().getPickupDateTime(), mContext)));
            } else {
                helper.rentalPickupText.setVisibility(View.GONE);
            }
        }
    }

    private void setVehicleDetails(ReservationResponseDetails reservationResponseDetail, UpcomingRentalHolder helper) {
        if (reservationResponseDetail.getVehicle() != null) {
            // A vehicle shows the vehicle area and its divider; its name and image are then shown
            // or hidden separately.
            helper.rlVehicleLayout.setVisibility(View.VISIBLE);
            helper.vehicleLayoutDivider.setVisibility(View.VISIBLE);
            // The vehicle's basic details are read without a null check, so any vehicle passed
            // here must have them.
            if (!TextUtils.isEmpty(reservationResponseDetail.getVehicle().getBasicDetails().getName())) {
                helper.rentalCarName.setVisibility(View.VISIBLE);
                // When a similar vehicle may be assigned, "or similar" follows the name.
                helper.rentalCarName.setText(reservationResponseDetail.getVehicle().getBasicDetails().isSimilarVehicleMayBeAssigned() ? reservationResponseDetail.getVehicle().getBasicDetails().getName().concat(mContext.getString(R.string.txt_single_space)).concat(mContext.getString(R.string.txt_or_similar)) : reservationResponseDetail.getVehicle().getBasicDetails().getName());
            } else {
                helper.rentalCarName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(reservationResponseDetail.getVehicle().getBasicDetails().getImageURL())) {
                helper.relativeVehicleLayout.setVisibility(View.VISIBLE);
                helper.rentalVehicleImage.setVisibility(View.VISIBLE);
                // PicassoUtil loads the image URL into the row's image view, with ic_no_photo
                // passed as the drawable argument.
                PicassoUtil.getInstance().showImage(reservationResponseDetail.getVehicle().getBasicDetails().getImageURL(), helper.rentalVehicleImage, true, R.drawable.ic_no_photo);
            } else {
                helper.rentalVehicleImage.setVisibility(View.GONE);
            }

        } else {
            // Without a vehicle, the area, name and image are hidden.
            helper.rlVehicleLayout.setVisibility(View.GONE);
            helper.rentalCarName.setVisibility(View.GONE);
            helper.rentalVehicleImage.setVisibility(View.GONE);
        }
    }

    private void setLocation(ReservationResponseDetails reservationResponseDetail, UpcomingRentalHolder helper) {
        // Without a pickup location, neither the location text nor the city text is set.
        if (reservationResponseDetail.getPickupLocation() != null) {
            if (!TextUtils.isEmpty(reservationResponseDetail.getPickupLocation().getName())) {
                // Location text is "name, code", or the name alone when there is no code, or the
                // code alone when there is no name; with neither, the old text stays. Name
                // "Central" and code "CTR" give "Central, CTR".
                String pickUpDetails = TextUtils.isEmpty(reservationResponseDetail.getPickupLocation().getCode()) ? reservationResponseDetail.getPickupLocation().getName() : reservationResponseDetail.getPickupLocation().getName().concat(", ").concat(reservationResponseDetail.getPickupLocation().getCode());
                helper.rentalLocation.setText(pickUpDetails);
            } else if (!TextUtils.isEmpty(reservationResponseDetail.getPickupLocation().getCode())) {
                helper.rentalLocation.setText(reservationResponseDetail.getPickupLocation().getCode());
            }
            if (reservationResponseDetail.getPickupLocation().getAddress() != null) {
                // City text is "city, stateCode", or the city alone when there is no state code, or
                // the state code alone (empty if there is none) when there is no city.
                if (!TextUtils.isEmpty(reservationResponseDetail.getPickupLocation().getAddress().getCity())) {
                    String pickUpCityDetail = TextUtils.isEmpty(reservationResponseDetail.getPickupLocation().getAddress().getStateCode()) ? reservationResponseDetail.getPickupLocation().getAddress().getCity() : reservationResponseDetail.getPickupLocation().getAddress().getCity().concat(", ").concat(reservationResponseDetail.getPickupLocation().getAddress().getStateCode());
                    helper.rentalCity.setText(pickUpCityDetail);
                } else {
                    helper.rentalCity.setText(reservationResponseDetail.getPickupLocation().getAddress().getStateCode());
                }
            }
        }
    }

    /**
     * Class to retain the view to prevent unnecessary call
     */
    static class UpcomingRentalHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one row, found once when the holder is created so binding does not search the
         * layout again.
         */
        private TextView rentalLocation;
        private TextView rentalDays;
        private TextView rentalCity;
        private TextView rentalPickupText;
        private TextView rentalCarName;
        private TextView reservationConfirmationNumber;
        private ImageView rentalVehicleImage;
        private LinearLayout rentalUpcomingRentalLayout;
        private TextView rentalViewDetails;
        private TextView rentalModify;
        private RelativeLayout rlVehicleLayout;
        private View vehicleLayoutDivider;
        private RelativeLayout upcomingResvLayout;
        private RelativeLayout relativeVehicleLayout;
        private Button pickUp;

        /**
         * @param v view of the row
         */
        UpcomingRentalHolder(View v) {
            super(v);
            rentalLocation = (TextView) v.findViewById(R.id.txt_rental_location);
            rentalDays = (TextView) v.findViewById(R.id.txt_rental_days);
            rentalCity = (TextView) v.findViewById(R.id.txt_rental_city);
            rentalPickupText = (TextView) v.findViewById(R.id.txt_pick_up_text_rental);
            rentalCarName = (TextView) v.findViewById(R.id.txt_rental_car_name);
            // The txt_confirmation_number view is hidden when the row is created and not shown
            // again here; the confirmation text goes to txt_confirm_number.
            View txtConfirmationNumber = v.findViewById(R.id.txt_confirmation_number);
            txtConfirmationNumber.setVisibility(View.GONE);
            reservationConfirmationNumber = (TextView) v.findViewById(R.id.txt_confirm_number);
            rlVehicleLayout = (RelativeLayout) v.findViewById(R.id.rl_vehicle);
            rentalVehicleImage = (ImageView) v.findViewById(R.id.iv_rental_vehicle_image);
            rentalUpcomingRentalLayout = (LinearLayout) v.findViewById(R.id.ll_upcoming_button_container);
            rentalViewDetails = (TextView) v.findViewById(R.id.tv_rental_view_details);
            rentalModify = (TextView) v.findViewById(R.id.tv_rental_modify);
            vehicleLayoutDivider = v.findViewById(R.id.divider_vehicle);
            // Uses the same R.id.rl_vehicle as rlVehicleLayout, so both fields hold the same view.
            relativeVehicleLayout = (RelativeLayout) v.findViewById(R.id.rl_vehicle);
            pickUp = (Button) v.findViewById(R.id.btn_pick_up);
            upcomingResvLayout = (RelativeLayout) v.findViewById(R.id.ll_upcoming_resv_button_container);
        }
    }
}
