/*
 * Lists the vehicles waiting on a walk-up rental ready line, one card per vehicle. The constructor
 * takes the vehicle list, currency code and secure-lot flag from a ReadyLineResponseInfo and also
 * stores the currency in the ReservationData singleton. Binding fills the shared text first, then
 * the front tile (image, seats, doors, luggage, class) and the back tile (features, parking space,
 * mileage, fuel). Tapping either the button or the whole card passes the bound vehicle and the
 * adapter-wide early-pickup flag, currency and secure-lot flag to the listener, then logs an
 * analytics event. The listener comes from a setter, not the constructor.
 */
package com.eldetec.avis.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.analytics.GAConstants;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class WalkUpRentalReadyLineAdapter extends RecyclerView.Adapter<WalkUpRentalReadyLineAdapter.ReadyLineHolder> {

    private Context mContext;
    private List<Vehicle> mReadyLineVehiclesLists;
    private ExchangeUpgradeClickListener mExchangeUpgradeClickListener;
    /**
     * Chooses which currency source getAmountWithCurrency uses and is passed unchanged to every
     * click callback.
     */
    private boolean mIsPickUpEarly;
    /**
     * Currency from the ready-line response; prices use it only in early-pickup mode.
     */
    private String mCurrencyCode;
    /**
     * Stays false unless the response carries the full rental, pickup location and
     * supported-services chain; gates the parking-space row.
     */
    private boolean mIsSecureLot;

    /**
     * Must be called before any row can be tapped, since both click handlers call the listener
     * without a null check.
     */
    public void setExchangeUpgradeClickListener(ExchangeUpgradeClickListener exchangeUpgradeClickListener) {
        this.mExchangeUpgradeClickListener = exchangeUpgradeClickListener;
    }

    public interface ExchangeUpgradeClickListener {
        void onExchangeUpgradeClick(Vehicle vehicle, boolean isPickUpEarly, String currencyCode, boolean isSecureLot);
    }


    public WalkUpRentalReadyLineAdapter(Context context, ReadyLineResponseInfo responseInfo,
                                        boolean isPickUpEarly) {
        this.mContext = context;
        this.mIsPickUpEarly = isPickUpEarly;
        ReservationData reservationData = ReservationData.getInstance();

        // With a null response the list stays null and getItemCount reports zero, so no row is
        // ever bound.
        if (responseInfo != null) {
            this.mReadyLineVehiclesLists = responseInfo.getReadyLineVehiclesList();
            this.mCurrencyCode = responseInfo.getCurrencyCode();
            // The same currency is written to ReservationData so code reading that singleton sees
            // what this adapter uses.
            reservationData.setCurrencyCode(responseInfo.getCurrencyCode());
            if (null != responseInfo.getRentalData() &&
                    null != responseInfo.getRentalData().getPickupLocation() &&
                    null != responseInfo.getRentalData().getPickupLocation().getSupportedServices()) {
                mIsSecureLot = responseInfo.getRentalData().getPickupLocation().getSupportedServices().isSecureLot();
            }
        }
    }

    @NonNull
    @Override
    public ReadyLineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent; RecyclerView adds the view itself.
        return new ReadyLineHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.walk_up_rental_ready_line_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ReadyLineHolder holder, final int position) {
        final Vehicle vehicle = mReadyLineVehiclesLists.get(position);
        // A null entry skips all view setup, so a recycled holder keeps its old content, yet the
        // handlers below are still attached and pass null on; sendGATracking accepts a null
        // vehicle.
        if (vehicle != null) {
            setupCommonView(holder, vehicle);
            setUpFrontTile(vehicle, holder);
            setUpBackTile(vehicle, holder);

        }
        // The button and the card behave the same; each captures the vehicle fetched in this bind
        // rather than looking it up by position at click time.
        holder.rlExchangeUpgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExchangeUpgradeClickListener.onExchangeUpgradeClick(vehicle, mIsPickUpEarly, mCurrencyCode, mIsSecureLot);
                sendGATracking(vehicle);
            }
        });
        holder.cvViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExchangeUpgradeClickListener.onExchangeUpgradeClick(vehicle, mIsPickUpEarly, mCurrencyCode, mIsSecureLot);
                sendGATracking(vehicle);
            }
        });

    }

    private void setupCommonView(@NonNull final ReadyLineHolder holder, Vehicle vehicle) {
        // Builds "year color name" with each part optional and year and color followed by a single
        // space, so "2021", "Black" and "Sedan" give "2021 Black Sedan", while a missing name
        // leaves a trailing space.
        StringBuilder vehicleName = new StringBuilder();


        if (vehicle.getFeatures() != null && !TextUtils.isEmpty(vehicle.getFeatures().getYear())) {
            vehicleName.append(vehicle.getFeatures().getYear()).append(mContext.getString(R.string.txt_single_space));
        }
        if (vehicle.getFeatures() != null && !TextUtils.isEmpty(vehicle.getFeatures().getColor())) {
            vehicleName.append(vehicle.getFeatures().getColor()).append(mContext.getString(R.string.txt_single_space));
        }
        if (vehicle.getBasicDetails() != null && !TextUtils.isEmpty(vehicle.getBasicDetails().getName())) {
            vehicleName.append(vehicle.getBasicDetails().getName());
        }
        holder.vehicleTypeFront.setText(vehicleName);
        holder.tvReadyLineExchangeUpgradeFront.setText(mContext.getResources()
                .getString(R.string.txt_select));
        // A null amount, including when basic details are absent, becomes an empty string inside
        // the estimate format.
        holder.tvReadyLineEstTotalFront.setText(String.format(mContext.getString(R.string.txt_estimate),
                getAmountWithCurrency((vehicle.getBasicDetails() != null ? vehicle.getBasicDetails().getAmount() : null))));


        // Both branches make the icon visible and differ only in drawable and spoken description,
        // so screen readers always hear one of the two labels.
        holder.ivConnectedCar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        if (vehicle.getFeatures() != null && vehicle.getFeatures().isConnectedCar()) {
            holder.ivConnectedCar.setVisibility(View.VISIBLE);
            holder.ivConnectedCar.setImageDrawable(ContextCompat.getDrawable(mContext,
                    R.drawable.ic_connected_car));
            holder.ivConnectedCar.setContentDescription(mContext.getString(R.string.txt_connected_car_title));
        } else {
            holder.ivConnectedCar.setVisibility(View.VISIBLE);
            holder.ivConnectedCar.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_non_connected_car));
            holder.ivConnectedCar.setContentDescription(mContext.getString(R.string.txt_non_connected));
        }
    }

    /**
     * Double.toString sets the text handed on, so 45.5 gives "45.5" and 45.0 gives "45.0".
     */
    private String getAmountWithCurrency(Double price) {
        return price != null ? getAmountWithCurrency(Double.toString(price)) : "";
    }

    /**
     * Early pickup formats with the ready-line currency; otherwise the currency comes from the
     * statically held current rental, and if that rental, its details or its currency code is null
     * the amount is returned with no currency at all.
     */
    private String getAmountWithCurrency(String amount) {
        if (mIsPickUpEarly) {
            return UIUtil.setPriceUnit(mCurrencyCode, amount);
        } else {
            return RetrieveCurrentRentalsResponse.getRentalData() == null ||
                    RetrieveCurrentRentalsResponse.getRentalData().getDetails() == null ||
                    RetrieveCurrentRentalsResponse.getRentalData().getDetails().getCurrencyCode() == null ? amount :
                    UIUtil.setPriceUnit(RetrieveCurrentRentalsResponse.getRentalData().getDetails().getCurrencyCode(), amount);
        }
    }

    private void setUpFrontTile(Vehicle vehicle, @NonNull final ReadyLineHolder holder) {
        if (vehicle.getBasicDetails() != null) {
            // The vehicle's own image URL goes first and the global image URL second; neither is
            // checked for null or empty here.
            List<String> urlList = new ArrayList<>();
            urlList.add(vehicle.getBasicDetails().getImageURL());
            urlList.add(vehicle.getBasicDetails().getGlobalImagesUrl());

            PicassoUtil.getInstance().showImage(urlList, holder.ivRentalVehicleImageReadyline, true,
                    R.drawable.ic_no_photo, R.drawable.ic_no_photo);
        } else {
            holder.ivRentalVehicleImageReadyline.setImageResource(R.drawable.ic_no_photo);
        }

        // Seats, doors and luggage follow one rule: shown with the value and a spoken description
        // when present, removed with GONE otherwise so the remaining rows close up.
        if (vehicle.getFeatures() != null && !TextUtils.isEmpty(vehicle.getFeatures().getSeats())) {
            holder.llReadyLineSeats.setVisibility(View.VISIBLE);
            holder.tvReadyLineSeatValue.setText(vehicle.getFeatures().getSeats());
            // The label string is appended straight after the value with no separator added here,
            // so "5" is followed directly by the seats string.
            holder.tvReadyLineSeatValue.setContentDescription(vehicle.getFeatures().getSeats() +
                    AppUtil.getAppContext().getResources().getString(R.string.txt_seats));

        } else {
            holder.llReadyLineSeats.setVisibility(View.GONE);
        }

        if (vehicle.getFeatures() != null && !TextUtils.isEmpty(vehicle.getFeatures().getDoors())) {
            holder.llReadyLineDoor.setVisibility(View.VISIBLE);
            holder.tvReadyLineDoorValue.setText(vehicle.getFeatures().getDoors());
            holder.tvReadyLineDoorValue.setContentDescription(vehicle.getFeatures().getDoors() +
                    AppUtil.getAppContext().getResources().getString(R.string.txt_door));
        } else {
            holder.llReadyLineDoor.setVisibility(View.GONE);
        }
        // Luggage needs features, a luggage-capacity object and a non-empty large-suitcase count
        // before the row shows.
        if (vehicle.getFeatures() != null && vehicle.getFeatures().getLuggageCapacity() != null && !TextUtils.isEmpty(vehicle.getFeatures().getLuggageCapacity().getLargeSuitcase())) {
            holder.llReadyLineLuggage.setVisibility(View.VISIBLE);
            holder.tvReadyLineLuggageValue.setText(vehicle.getFeatures().getLuggageCapacity().getLargeSuitcase());
            holder.tvReadyLineLuggageValue.setContentDescription(vehicle.getFeatures().getLuggageCapacity()
                    .getLargeSuitcase() + AppUtil.getAppContext().getResources().getString(R.string.txt_luggages));
        } else {
            holder.llReadyLineLuggage.setVisibility(View.GONE);
        }
        // Passes null when basic details are missing rather than leaving the previous row's class
        // name.
        holder.tvReadyCarFront.setText(vehicle.getBasicDetails() != null ? vehicle.getBasicDetails().getClassName() : null);
    }

    private void setUpBackTile(final Vehicle vehicle, final ReadyLineHolder holder) {
        holder.feature1.setText((vehicle.getFeatures() != null ? vehicle.getFeatures().getWalkUpRentalFeatures() : null));

        // Parking space shows only at secure-lot locations; when hidden it uses INVISIBLE and
        // keeps its slot in the layout, whereas the mileage and fuel rows use GONE and give up
        // their space.
        if (mIsSecureLot && vehicle.getBasicDetails() != null &&
                !TextUtils.isEmpty(vehicle.getBasicDetails().getParkingSpace())) {
            holder.space.setVisibility(View.VISIBLE);
            holder.spaceValue.setText(vehicle.getBasicDetails().getParkingSpace());
        } else {
            holder.space.setVisibility(View.INVISIBLE);
        }
        if (vehicle.getOdometer() != null && !TextUtils.isEmpty(vehicle.getOdometer().getStartingMileage())) {
            holder.mileage.setVisibility(View.VISIBLE);
            holder.mileageValue.setText(vehicle.getOdometer().getStartingMileage());
            // Units equal to "MILES" in any letter case choose the mileage label; anything else,
            // null included, chooses kilometres, and either label is followed by the colon string.
            holder.tvMileageTitle.setText("MILES".equalsIgnoreCase(vehicle.getOdometer().getUnits())
                    ? mContext.getString(R.string.txt_mileage).concat(mContext.getString(R.string.txt_colon))
                    : mContext.getString(R.string.txt_kilometres).concat(mContext.getString(R.string.txt_colon)));
        } else {
            holder.mileage.setVisibility(View.GONE);
        }
        // The fuel row needs the whole fuel and pickup-details chain plus a non-empty value.
        if (vehicle.getFuel() != null && vehicle.getFuel().getPickupFuelDetails() != null
                && !TextUtils.isEmpty(vehicle.getFuel().getPickupFuelDetails().getValue())) {
            holder.fuel.setVisibility(View.VISIBLE);
            holder.fuelValue.setText(vehicle.getFuel().getPickupFuelDetails().getValue());
        } else {
            holder.fuel.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        // Guards against the null list left when the constructor received no response.
        return mReadyLineVehiclesLists == null ? 0 : mReadyLineVehiclesLists.size();
    }

    /**
     * Looks up every child view once per inflated row so binding only sets values; being static,
     * it holds no reference to the adapter.
     */
    static class ReadyLineHolder extends RecyclerView.ViewHolder {
        private CustomTextView vehicleTypeFront;
        private ImageView ivRentalVehicleImageReadyline;
        private LinearLayout llReadyLineSeats;
        private LinearLayout llReadyLineDoor;
        private LinearLayout llReadyLineLuggage;
        private CustomTextView tvReadyLineSeatValue;
        private CustomTextView tvReadyLineDoorValue;
        private CustomTextView tvReadyLineLuggageValue;
        private CustomTextView tvReadyCarFront;
        private CustomTextView tvReadyLineEstTotalFront;
        private CustomTextView tvReadyLineExchangeUpgradeFront;
        private CustomTextView feature1;
        private LinearLayout space;
        private LinearLayout mileage;
        private LinearLayout fuel;
        private CustomTextView spaceValue;
        private CustomTextView mileageValue;
        private CustomTextView fuelValue;
        private CustomTextView tvMileageTitle;
        private RelativeLayout rlExchangeUpgradeButton;
        private CardView cvViewContainer;
        private ImageView ivConnectedCar;

        ReadyLineHolder(@NonNull final View itemView) {
            super(itemView);

            spaceValue = itemView.findViewById(R.id.tv_readyline_space_value);
            mileageValue = itemView.findViewById(R.id.tv_readyline_mileage_value);
            fuelValue = itemView.findViewById(R.id.tv_readyline_fuel_value);
            space = itemView.findViewById(R.id.ll_readyline_space);
            mileage = itemView.findViewById(R.id.ll_readyline_mileage);
            fuel = itemView.findViewById(R.id.ll_readyline_fuel);
            vehicleTypeFront = itemView.findViewById(R.id.tv_readyline_vehicle_type_front);
            tvMileageTitle = itemView.findViewById(R.id.tv_readyline_mileage_title);
            ivConnectedCar = itemView.findViewById(R.id.iv_connected_car);

            ivRentalVehicleImageReadyline = itemView.findViewById(R.id.iv_rental_vehicle_image_readyline);
            llReadyLineDoor = itemView.findViewById(R.id.ll_readyline_door);
            llReadyLineLuggage = itemView.findViewById(R.id.ll_readyline_luggage);
            llReadyLineSeats = itemView.findViewById(R.id.ll_readyline_seats);
            tvReadyLineDoorValue = itemView.findViewById(R.id.tv_readyline_door_value);
            tvReadyLineLuggageValue = itemView.findViewById(R.id.tv_readyline_luggage_value);
            tvReadyLineSeatValue = itemView.findViewById(R.id.tv_readyline_seat_value);
            tvReadyCarFront = itemView.findViewById(R.id.tv_readyline_car_type);
            tvReadyLineEstTotalFront = itemView.findViewById(R.id.tv_readyline_est_total_front);
            tvReadyLineExchangeUpgradeFront = itemView.findViewById(R.id.tv_readyline_exchange_upgrade_front);
            feature1 = itemView.findViewById(R.id.tv_readyline_vehicle_features_1);
            rlExchangeUpgradeButton = itemView.findViewById(R.id.rl_exchange_upgrade_button);
            cvViewContainer = itemView.findViewById(R.id.card_view_container);

        }

    }

    /**
     * Collects analytics custom dimensions keyed by fixed index numbers, adding location and
     * vehicle values only when their parent objects exist. The membership id fills index 1 and is
     * passed again as the event's third argument along with the value 1.
     */
    private void sendGATracking(Vehicle vehicle) {
        ReservationData reservationData = ReservationData.getInstance();
        SparseArray<String> dimensions = new SparseArray<>();
        String membershipId = AppUtil.getMembershipId();
        dimensions.put(1, membershipId);
        if (reservationData.getPickUpLocation() != null) {
            dimensions.put(33, reservationData.getPickUpLocation().getAddress().getCountryCode());
            dimensions.put(6, reservationData.getPickUpLocation().getCode());
        }
        // Vehicle can be null here because click handlers are attached even for null list entries.
        if (vehicle != null) {
            if (vehicle.getBasicDetails() != null) {
                dimensions.put(65, vehicle.getBasicDetails().getMvaNumber());
                dimensions.put(28, vehicle.getBasicDetails().getName());
                dimensions.put(96, vehicle.getBasicDetails().getVehicleClassCode());
            }
            if (vehicle.getFeatures() != null) {
                dimensions.put(102, vehicle.getFeatures().getYear());
            }
        }
        GATracker.getInstance().trackEvent("Avis Now Events", GAConstants.ACTION_DATA_WALKUP_SELECTVEHICLE,
                membershipId, 1L, dimensions);
    }
}
