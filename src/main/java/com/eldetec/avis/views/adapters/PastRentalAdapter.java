/*
 * Binds past rentals to rows of a RecyclerView list, one RentalData per row. Each bind goes from
 * onBindViewHolder to setText, which runs a chain of setters for the pickup location, dates,
 * rental agreement number, vehicle, button labels, benefits label and total charge. Each setter
 * looks only at its own part of the data. The Holder looks up its views once and sends taps on the
 * receipt and rebook labels to a RentalViewClickListener, which must be registered with
 * setOnItemClickListener before any tap. The list is used as given by the activity and read by
 * position on every bind.
 */
package com.eldetec.avis.views.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.ReservationData;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class PastRentalAdapter extends RecyclerView.Adapter<PastRentalAdapter.Holder> {

    /**
     * Held as passed in, not copied; getItemCount and each bind read it directly, so the caller's
     * changes show only after the adapter is notified.
     */
    private List<RentalData> mRentalList;
    /**
     * Used to inflate rows and to resolve the string resources the setters need.
     */
    private HomeActivity mActivity;
    /**
     * Null until setOnItemClickListener is called; Holder.onClick calls it without a null check,
     * so it must be set before rows can be tapped.
     */
    private RentalViewClickListener rentalViewClickListener;

    public PastRentalAdapter(HomeActivity activity, List<RentalData> rentalList) {
        mRentalList = rentalList;
        mActivity = activity;
    }

    public void setOnItemClickListener(RentalViewClickListener listener) {
        rentalViewClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.row_upcoming_reservation, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // A null entry is skipped, so no setter runs for that row.
        RentalData rentalData = mRentalList.get(position);
        if (rentalData != null) {
            setText(holder, rentalData);
        }
    }

    @Override
    public int getItemCount() {
        return mRentalList.size();
    }

    private void setText(Holder holder, RentalData rentalData) {
        // The setters run in this order on each bind, but each one writes only its own views, so
        // the order does not change the result.
        setLocation(rentalData, holder);
        setDates(rentalData, holder);
        setRANumber(rentalData, holder);
        setVehicleDetails(rentalData, holder);
        setRentalButtons(rentalData, holder);
        setAmazonAWD(rentalData, holder);
        setTotalSummary(rentalData, holder);

        // The button row is shown on every bind of a non-null entry.
        holder.rentalUpcomingRentalLayout.setVisibility(View.VISIBLE);
    }

    private void setAmazonAWD(RentalData rentalData, Holder holder) {

        // The first divider and the benefits label both follow this one flag, so they are shown or
        // hidden together; missing rental data or details count as false.
        boolean isAmazonBenefits = rentalData != null && rentalData.getDetails() != null && rentalData.getDetails().isAmazonAWDRental();
        holder.totalSummaryDiv1.setVisibility(isAmazonBenefits ? View.VISIBLE : View.GONE);
        holder.amazonBenefits.setVisibility(!isAmazonBenefits ? View.GONE : View.VISIBLE);
    }

    private void setRANumber(RentalData rentalData, Holder holder) {
        if (rentalData.getDetails() != null && !TextUtils.isEmpty(rentalData.getDetails().getRentalAgreementNumber())) {
            // The inner format turns the label into a pattern, because %%s survives as %s; a label
            // L and number 123 give "L #123".
            holder.rentalConfirmationNumber.setText(String.format(
                    String.format("%s #%%s", mActivity.getString(R.string.txt_ra)),
                    rentalData.getDetails().getRentalAgreementNumber()));
        } else {
            // Cleared rather than left alone, because a recycled row may still hold another
            // rental's number.
            holder.rentalConfirmationNumber.setText("");
        }
    }

    private void setDates(RentalData rentalData, Holder holder) {
        if (rentalData.getDetails() != null && !TextUtils.isEmpty(rentalData.getDetails().getPickupDateTime())
                && !TextUtils.isEmpty(rentalData.getDetails().getReturnDateTime())) {
            // Both times must be non-empty before formatting; an empty result from the formatter
            // is shown as an empty string.
            String dates = UIUtil.getFormattedDatesString(rentalData.getDetails().getPickupDateTime(), rentalData.getDetails().getReturnDateTime());
            holder.rentalDays.setText(TextUtils.isEmpty(dates) ? "" : dates);
        } else {
            holder.rentalDays.setText("");
        }
    }

    private void setVehicleDetails(RentalData rentalData, Holder holder) {
        if (rentalData.getVehicle() != null) {

            // When a vehicle is present, its basic details are read without a null check, so they
            // must be set.
            if (!(TextUtils.isEmpty(rentalData.getVehicle().getBasicDetails().getName()))) {
                holder.rentalCarName.setVisibility(View.VISIBLE);
                holder.rentalCarName.setText(rentalData.getVehicle().getBasicDetails().getName());
            } else {
                holder.rentalCarName.setVisibility(View.GONE);
            }

            // The image is hidden first, and shown again only when there is a URL to load.
            holder.rentalVehicleImage.setVisibility(View.GONE);
            if (TextUtils.isEmpty(rentalData.getVehicle().getBasicDetails().getImageURL()) &&
                    TextUtils.isEmpty(rentalData.getVehicle().getBasicDetails().getGlobalImagesUrl())) {
                holder.rentalVehicleImage.setVisibility(View.GONE);
            } else {
                // Both URLs go into the list, the image URL first, even when one of them is empty;
                // loading is skipped only when both are empty.
                List<String> imageUrl = new ArrayList<>();
                imageUrl.add(rentalData.getVehicle().getBasicDetails().getImageURL());
                imageUrl.add(rentalData.getVehicle().getBasicDetails().getGlobalImagesUrl());
                holder.rentalVehicleImage.setVisibility(View.VISIBLE);

                // The no-photo drawable is passed along with the URL list and the image view.
                PicassoUtil.getInstance().showImage(imageUrl, holder.rentalVehicleImage, true, R.drawable.ic_no_photo);
            }

        } else {
            holder.rentalVehicleImage.setVisibility(View.GONE);
            holder.rentalCarName.setVisibility(View.GONE);
        }
    }

    private void setLocation(RentalData rentalData, Holder holder) {
        if (rentalData.getPickupLocation() != null) {
            if (!TextUtils.isEmpty(rentalData.getPickupLocation().getName())) {
                // Name N and code C give "N, C"; a name alone gives "N"; with no name, the code
                // alone is shown.
                holder.rentalLocation.setText(TextUtils.isEmpty(rentalData.getPickupLocation().getCode()) ? rentalData.getPickupLocation().getName() :
                        rentalData.getPickupLocation().getName().concat(", ").concat(rentalData.getPickupLocation().getCode()));
            } else if (!TextUtils.isEmpty(rentalData.getPickupLocation().getCode())) {
                holder.rentalLocation.setText(rentalData.getPickupLocation().getCode());
            }

            if (rentalData.getPickupLocation().getAddress() != null && !TextUtils.isEmpty(rentalData.getPickupLocation().getAddress().getCity())) {
                // City X with state S gives "X, S"; without a state only the city is shown, and
                // without a city the line is cleared.
                holder.rentalCity.setText(TextUtils.isEmpty(rentalData.getPickupLocation().getAddress().getStateCode()) ? rentalData.getPickupLocation().getAddress().getCity() :
                        rentalData.getPickupLocation().getAddress().getCity().concat(", ").concat(rentalData.getPickupLocation().getAddress().getStateCode()));
            } else {
                holder.rentalCity.setText("");
            }
        }
    }

    private void setRentalButtons(RentalData rentalData, Holder holder) {
        if (rentalData.getRentalOptions() != null) {
            // When receipts are allowed, the view-receipt text is used as is; otherwise the
            // get-receipt text is upper-cased. With no options, the label keeps its current text.
            if (rentalData.getRentalOptions().isAllowRentalReceipt()) {
                holder.rentalViewGetReceipt.setText(mActivity.getResources().getString(R.string.view_receipt));
            } else {
                holder.rentalViewGetReceipt.setText(mActivity.getResources().getString(R.string.get_receipt).toUpperCase());
            }
        }
        // The rebook label is set on every bind, whatever the options say.
        holder.rentalRebook.setText(mActivity.getResources().getString(R.string.txt_rebook));
    }

    private void setTotalSummary(RentalData rentalData, Holder holder) {
        if (rentalData.getDetails() != null) {
            holder.rlTotalSummary.setVisibility(View.VISIBLE);
            holder.totalSummaryDiv2.setVisibility(View.VISIBLE);
            // The total charge is turned into a string and passed with the currency code to the
            // price formatter.
            holder.totalSummaryAmount.setText(UIUtil.setPriceUnit(rentalData.getDetails().getCurrencyCode(),
                    String.valueOf(rentalData.getDetails().getTotalCharge())));
        } else {
            holder.rlTotalSummary.setVisibility(View.GONE);
            holder.totalSummaryDiv2.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up each row view once and handles taps on the two action labels of its row.
     */
    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView rentalLocation, rentalDays, rentalCity, rentalCarName, rentalConfirmationNumber, rentalViewGetReceipt, rentalRebook;
        private ImageView rentalVehicleImage;
        private View totalSummaryDiv1, totalSummaryDiv2;
        private TextView amazonBenefits, totalSummaryAmount;
        private RelativeLayout rlTotalSummary;

        private LinearLayout rentalUpcomingRentalLayout;


        Holder(View itemView) {

            super(itemView);

            rentalLocation = (TextView) itemView.findViewById(R.id.txt_rental_location);
            rentalDays = (TextView) itemView.findViewById(R.id.txt_rental_days);
            rentalCity = (TextView) itemView.findViewById(R.id.txt_rental_city);
            rentalCarName = (TextView) itemView.findViewById(R.id.txt_rental_car_name);
            rentalConfirmationNumber = (TextView) itemView.findViewById(R.id.txt_confirmation_number);
            rentalVehicleImage = (ImageView) itemView.findViewById(R.id.iv_rental_vehicle_image);

            rentalUpcomingRentalLayout = (LinearLayout) itemView.findViewById(R.id.ll_upcoming_button_container);
            rentalViewGetReceipt = (TextView) itemView.findViewById(R.id.tv_rental_view_details);
            rentalRebook = (TextView) itemView.findViewById(R.id.tv_rental_modify);

            totalSummaryDiv1 = itemView.findViewById(R.id.total_summary_divider_1);
            amazonBenefits = (TextView) itemView.findViewById(R.id.txt_amazon_benefits);
            totalSummaryDiv2 = itemView.findViewById(R.id.total_summary_divider_2);
            totalSummaryAmount = (TextView) itemView.findViewById(R.id.tv_total_summary_amount);
            rlTotalSummary = (RelativeLayout) itemView.findViewById(R.id.rl_total_summary);

            rentalViewGetReceipt.setOnClickListener(this);
            rentalRebook.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.tv_rental_view_details:
                    // getAdapterPosition gives the row's current position, which is
                    // RecyclerView.NO_POSITION when the item is no longer in the adapter.
                    rentalViewClickListener.onReceiptClick(getAdapterPosition(), v);
                    break;

                case R.id.tv_rental_modify:
                    // The shared reservation data is reset before the listener runs, so the rebook
                    // callback sees freshly reset reservation data.
                    ReservationData.getInstance().reset();
                    rentalViewClickListener.onRebookClick(getAdapterPosition(), v);
                    break;
            }
        }
    }

    /**
     * Each callback gets the tapped row's position and the tapped view.
     */
    public interface RentalViewClickListener {
        void onReceiptClick(int position, View view);

        void onRebookClick(int position, View view);
    }
}
