/*
 * Feeds a RecyclerView with one card per vehicle category. Each card shows the category name, a
 * "from" price, how many vehicles the category covers and an image. A tap hands the item to the
 * listener and logs a Firebase select-category event. Whether the price row appears at all depends
 * on booking info held by the ReservationData singleton. Which price is shown, with or without
 * taxes and fees, depends on the flag set through setTaxesAndFees, which also copies that flag
 * into ReservationData and does not notify the adapter, so rows already bound keep their old price
 * until rebound.
 */
package com.eldetec.avis.views.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.analytics.FireBaseTracker;
import com.eldetec.main.models.responses.vehicles.BasicDetails;
import com.eldetec.main.models.responses.vehicles.BookingInfo;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.models.responses.vehicles.VehicleData;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.ReservationData;
import com.lorviren.androidapp.R;

import java.util.List;

public class VehicleClassAdapter extends RecyclerView.Adapter<VehicleClassAdapter.VehicleClassViewHolder> {
    private Context mContext;
    private List<VehicleData> mVehicleClassList;
    private IVehicleClassItemClickListener mClassItemClickListener;
    /**
     * Makes getVehiclePrice prefer the tax-inclusive amount; stays false until setTaxesAndFees is
     * called.
     */
    private boolean isIncludeTaxesFees;
    /**
     * Last category tapped, overwritten on every click and read nowhere else in this adapter.
     */
    private VehicleData mVehicleData;

    /**
     * The list reference is stored as given, so later changes by the caller appear once the
     * adapter is notified.
     */
    public VehicleClassAdapter(Context context, List<VehicleData> vehicleClassList,
                               IVehicleClassItemClickListener classItemClickListener) {
        this.mContext = context;
        this.mClassItemClickListener = classItemClickListener;
        this.mVehicleClassList = vehicleClassList;
    }

    @NonNull
    @Override
    public VehicleClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View holderView =
                LayoutInflater.from(mContext).inflate(R.layout.view_vehicle_class, parent, false);
        return new VehicleClassViewHolder(holderView);
    }

    @Override
    public void onBindViewHolder(@NonNull final VehicleClassViewHolder holder, int position) {
        // Binds using the position argument.
        holder.setData(mVehicleClassList.get(position), position);

        holder.rlVehicleClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the holder's position at click time instead of the bound one, since items
                // may have moved since binding; NO_POSITION means the holder no longer maps to an
                // item, so the click is ignored.
                int clickedPosition = holder.getAdapterPosition();
                if (clickedPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                mVehicleData = mVehicleClassList.get(clickedPosition);
                mClassItemClickListener.onClassItemClick(mVehicleData);
                FireBaseTracker.getInstance().trackFirebaseSelectCategory(mVehicleData,
                        clickedPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVehicleClassList.size();
    }

    class VehicleClassViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlVehicleClass;
        private TextView tvVehicleCategory;
        private TextView tvMinimumPrice;
        private ImageView ivVehicleImage;
        private TextView tvVehicleCount;

        VehicleClassViewHolder(View itemView) {
            super(itemView);

            rlVehicleClass = itemView.findViewById(R.id.rl_vehicle_class);
            tvVehicleCategory = itemView.findViewById(R.id.tv_vehicle_category);
            tvMinimumPrice = itemView.findViewById(R.id.tv_minimum_price);
            ivVehicleImage = itemView.findViewById(R.id.iv_vehicle_image);
            tvVehicleCount = itemView.findViewById(R.id.tv_vehicle_count);
        }

        void setData(VehicleData vehicleData, int position) {
            // With null basic details nothing below runs, so a recycled holder keeps the text and
            // image of the row it showed before.
            BasicDetails basicDetails = vehicleData.getBasicDetails();
            if (basicDetails != null) {
                if (!TextUtils.isEmpty(basicDetails.getCategoryName())) {
                    tvVehicleCategory.setText(basicDetails.getCategoryName());
                } else {
                    tvVehicleCategory.setText("");
                }

                SpannableStringBuilder vehiclePrice = getVehiclePrice(vehicleData);

                // The price row needs both the booking-wide flag and a non-empty price;
                // getVehiclePrice returns null when neither price exists, which TextUtils.isEmpty
                // treats as empty, hiding the row.
                if (getPriceIncludingTaxesAndFees() && !TextUtils.isEmpty(vehiclePrice)) {
                    tvMinimumPrice.setVisibility(View.VISIBLE);
                    tvMinimumPrice.setText(vehiclePrice);
                } else {
                    tvMinimumPrice.setVisibility(View.GONE);
                }

                int vehicleCount = basicDetails.getVehicleCount();

                // Zero and one both get the singular label; a count of 3 gives "3", a single
                // space, then the plural string.
                if (vehicleCount > 1) {
                    tvVehicleCount.setText(vehicleCount + mContext.getString(R.string.txt_single_space)
                            + mContext.getString(R.string.txt_vehicles));
                } else {
                    tvVehicleCount.setText(vehicleCount + mContext.getString(R.string.txt_single_space)
                            + mContext.getString(R.string.txt_vehicle));
                }

                setVehicleImage(basicDetails.getLowestPriceVehicleImageURL(), position);
            }
        }

        /**
         * Builds the "from" label followed by the formatted amount and colours only the amount.
         * The caller has already checked basic details for null. The tax-inclusive amount is used
         * when isIncludeTaxesFees is set and it is present, otherwise the base lowest price. With
         * an empty currency code no amount is formatted, so the result is the bare label with a
         * zero-length span.
         */
        private SpannableStringBuilder getVehiclePrice(VehicleData vehicleData) {
            String strFrom = mContext.getString(R.string.txt_from);
            String strPrice = "";
            SpannableStringBuilder ssbMinimumPrice;

            if (TextUtils.isEmpty(vehicleData.getBasicDetails().getLowestPriceIncTaxesAndFees())
                    && TextUtils.isEmpty(vehicleData.getBasicDetails().getLowestPrice())) {
                return null;
            } else {
                if (!TextUtils.isEmpty(vehicleData.getBasicDetails().getCurrencyCode())) {
                    if (isIncludeTaxesFees && !TextUtils.isEmpty(
                            vehicleData.getBasicDetails().getLowestPriceIncTaxesAndFees())) {
                        strPrice = UIUtil.setPriceUnit(vehicleData.getBasicDetails().getCurrencyCode(),
                                vehicleData.getBasicDetails().getLowestPriceIncTaxesAndFees());
                    } else if (!TextUtils.isEmpty(vehicleData.getBasicDetails().getLowestPrice())) {
                        strPrice = UIUtil.setPriceUnit(vehicleData.getBasicDetails().getCurrencyCode(),
                                vehicleData.getBasicDetails().getLowestPrice());
                    }

                    // Non-USD prices get a space between the label and the amount
                    if (!vehicleData.getBasicDetails().getCurrencyCode().equalsIgnoreCase("USD")) {
                        strFrom = strFrom.concat(mContext.getString(R.string.txt_single_space));
                    }
                }

                ssbMinimumPrice = new SpannableStringBuilder(strFrom + strPrice);

                // The span starts right after the label, space included; for a four-character
                // label on a non-USD price it runs from index 5 to the end.
                ssbMinimumPrice.setSpan(new ForegroundColorSpan(
                        ResourcesCompat.getColor(mContext.getResources(), R.color.text_color_accent, null)),
                        strFrom.length(), ssbMinimumPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return ssbMinimumPrice;
        }

        /**
         * Reads the booking-wide flag from the last find-vehicles response in ReservationData;
         * with no response or no booking info the price row is hidden.
         */
        private boolean getPriceIncludingTaxesAndFees() {
            ReservationData reservationData = ReservationData.getInstance();

            FindVehiclesToBookResponse findVehiclesToBookResponse =
                    reservationData.getFindVehiclesToBookResponse();

            if (findVehiclesToBookResponse != null) {
                BookingInfo bookingInfo = findVehiclesToBookResponse.getBookingInfo();
                if (bookingInfo != null) {
                    return bookingInfo.isPriceIncludingTaxesAndFees();
                }
            }

            return false;
        }

        private void setVehicleImage(String vehicleImagePath, int position) {
            // An empty path sets the placeholder directly so a recycled holder never keeps the
            // previous row's image; otherwise the loader gets the same drawable as both
            // placeholder and error image.
            if (!TextUtils.isEmpty(vehicleImagePath)) {
                PicassoUtil.getInstance().showImage(vehicleImagePath, ivVehicleImage, true, R.drawable.ic_no_photo,
                        R.drawable.ic_no_photo);
            } else {
                ivVehicleImage.setImageResource(R.drawable.ic_no_photo);
            }
        }
    }

    /**
     * Keeps the choice locally for getVehiclePrice and in ReservationData; callers must refresh
     * the adapter themselves for bound rows to change.
     */
    public void setTaxesAndFees(boolean includeTaxesFees) {
        isIncludeTaxesFees = includeTaxesFees;
        ReservationData.getInstance().setShowPriceIncludedTax(isIncludeTaxesFees);
    }

    /**
     * Implemented by the host to receive the tapped category's VehicleData.
     */
    public interface IVehicleClassItemClickListener {
        void onClassItemClick(VehicleData vehicleData);
    }
}
