/*
 * Lists rental products so their charges can be split between a primary and a secondary payment
 * card, with isPrimary choosing which card's share the rows edit. One-time-fee rows show a radio
 * button that puts the whole item on this card. Per-day rows show a spinner of day counts. Each
 * choice writes primary and secondary day counts back into the shared ProductsDetails objects and
 * then notifies the listener. While isEstimateHit is set, these writes are skipped.
 * updateDaysDropdown narrows the spinner choices and rebinds every row.
 */
package com.eldetec.avis.splitbills.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.models.Day;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.ReservationData;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SplitPaymentItemizedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list reference is kept as is, and the click callbacks change its items in
     * place, so the caller sees every day split written here.
     */
    private List<ProductsDetails> productsLists;
    private Context mContext;
    private ReservationData mReservationData;
    private RentalData mRentalData;

    private OnDaysSelectedListener listener;
    /**
     * Number of rental days to split; it starts at 1 and is replaced in initTotalDays. The day
     * options and the "all on one card" values are built from it.
     */
    private int totalDays;
    /**
     * Spinner options for the primary side; the spinner adapter keeps this same list object, so
     * updateDaysDropdown clears and refills it rather than replacing it.
     */
    private List<Day> primaryCardDays;
    private List<Day> secCardDays;
    private boolean isPrimary;
    /**
     * While true, the radio and spinner callbacks return at once, leaving the products and
     * listener untouched.
     */
    private boolean isEstimateHit;
    /**
     * When true, the primary side is locked: its radio is disabled, its days text is grey, its
     * arrow is hidden and tapping the text does not open the spinner.
     */
    private boolean isAncillaryDaysSplit;

    private String currencyCode;

    /**
     * initTotalDays must run before initDaysArray, because the option count comes from totalDays.
     * The currency code comes from the reservation singleton when one exists, otherwise from the
     * rental details.
     */
    public SplitPaymentItemizedAdapter(List<ProductsDetails> productsLists, Context mContext,
                                       RentalData rentalData, OnDaysSelectedListener listener, boolean isPrimary) {
        this.productsLists = productsLists;
        this.mContext = mContext;
        this.mReservationData = ReservationData.getInstance();
        this.mRentalData = rentalData;
        this.listener = listener;
        primaryCardDays = new ArrayList<>();
        secCardDays = new ArrayList<>();
        initTotalDays();
        initDaysArray();
        currencyCode = mReservationData != null ? mReservationData.getCurrencyCode()
                : (mRentalData.getDetails().getCurrencyCode());
        this.isPrimary = isPrimary;
    }

    /**
     * Rental details win over the reservation. An empty length gives 0, and a numeric string such
     * as "3" gives 3. Integer.parseInt throws NumberFormatException on any other text. If neither
     * source applies, the value stays 1.
     */
    private void initTotalDays() {
        totalDays = 1;
        if (mRentalData != null && mRentalData.getDetails() != null && mRentalData.getDetails().getLengthOfRental() != null) {
            totalDays = mRentalData.getDetails().getLengthOfRental().equals("") ? 0 : Integer.parseInt(mRentalData.getDetails().getLengthOfRental());
        } else if (mReservationData != null && !TextUtils.isEmpty(mReservationData.getSplitReservationDays())) {
            totalDays = Integer.parseInt(mReservationData.getSplitReservationDays());
        }
    }

    private void initDaysArray() {

        // With zero days, both option lists stay empty.
        if (totalDays == 0) return;

        // The loop is inclusive, so it builds totalDays + 1 options. For 3 days these are 0, 1, 2
        // and 3, and only 1 uses the singular day suffix.
        for (int i = 0; i <= totalDays; i++) {
            primaryCardDays.add(new Day(i + (i == 1 ? mContext.getString(R.string.txt_day_val) : mContext.getString(R.string.txt_days_val)), i));
            secCardDays.add(new Day(i + ((i == 1 ? mContext.getString(R.string.txt_day_val) : mContext.getString(R.string.txt_days_val))), i));
        }
    }

    @SuppressLint({"InflateParams", "RecyclerView"})
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 inflates the one-time-fee layout; every other value gets the per-day layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reservation_itemized_one_time_fee,
                    parent, false);
            return new OneTimeFeeItemHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reservation_itemized_per_day,
                    parent, false);
            return new PerDayItemCostHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast is valid only because onCreateViewHolder built the holder from this same view
        // type.
        if (holder.getItemViewType() == 1) {
            initOneTimeFeeItemLayout((OneTimeFeeItemHolder) holder, position);
        } else {
            initPerDayItemCostLayout((PerDayItemCostHolder) holder, position);
        }
    }

    private void initOneTimeFeeItemLayout(OneTimeFeeItemHolder holder, int position) {
        ProductsDetails product = productsLists.get(position);
        holder.txtOneTimeFeeProductTitle.setText(getProductName(product));
        if (!TextUtils.isEmpty(product.getProductPricePerDay()) && product.isOneTimeFeeApplicable()) {
            holder.txtOneTimeFeeProductCost.setText(String.format(mContext.getString(R.string.txt_one_time_fee), UIUtil.setPriceUnit(currencyCode, product.getProductPricePerDay())));
        }

        // The radio is disabled only on the primary side during an ancillary split; the other two
        // branches both enable it.
        if (isAncillaryDaysSplit && isPrimary) {
            holder.radioPrimaryCard.setEnabled(false);
        } else if (isAncillaryDaysSplit && !isPrimary) {
            holder.radioPrimaryCard.setEnabled(true);
        } else {
            holder.radioPrimaryCard.setEnabled(true);
        }

        // The old listener is removed first. Otherwise, setChecked on a recycled holder would fire
        // the listener of the row it last showed and overwrite that product's days.
        holder.radioPrimaryCard.setOnCheckedChangeListener(null);
        // The product's secondary days decide the checked state. With 0 secondary days, the radio
        // is checked on the primary side; with more than 0, it is checked on the secondary side.
        boolean isSecCardDaysSelected = product.getSecondaryCardDays() > 0;
        if (!isSecCardDaysSelected && isPrimary) {
            holder.radioPrimaryCard.setChecked(true);
        } else if (isSecCardDaysSelected && !isPrimary) {
            holder.radioPrimaryCard.setChecked(true);
        } else {
            holder.radioPrimaryCard.setChecked(false);
        }

        holder.radioPrimaryCard.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isEstimateHit) return;

            // Checking the radio on the secondary side moves all totalDays to the secondary card.
            // Any other change sets 0, which leaves the item on the primary card. The position
            // used is the one captured when the row was bound.
            int secCardDays = isChecked && !isPrimary ? totalDays : 0;
            productsLists.get(position).setSecondaryCardDays(secCardDays);
            if (listener != null) {
                listener.onDaysSelected();
            }
        });
    }

    /**
     * Falls back to the product code when the name is empty, and to an empty string when both are
     * empty.
     */
    private String getProductName(ProductsDetails product) {
        String productName = product.getProductName();
        if (TextUtils.isEmpty(productName)) {
            productName = TextUtils.isEmpty(product.getProductCode()) ? "" :
                    product.getProductCode();
        }
        return productName;
    }

    public void setIsEstimateHit(boolean isEstimateHit) {
        this.isEstimateHit = isEstimateHit;
    }

    private void initPerDayItemCostLayout(PerDayItemCostHolder holder, int position) {
        ProductsDetails product = productsLists.get(position);
        holder.txtItemTitle.setText(getProductName(product));
        holder.txtItemTotalCost.setText(UIUtil.setPriceUnit(currencyCode,
                AppUtil.getAppResources().getString(R.string.txt_zeros)));
        // This text is only a placeholder; the block at the end of this method replaces it with
        // the product's stored day count.
        holder.productDays.setText(isPrimary ? String.format(Locale.getDefault(), "%d Days", totalDays)
                : String.format(Locale.getDefault(), "%d Days", 0));

        // Tapping the days text opens the hidden spinner. On the primary side this is blocked
        // during an ancillary split; on the secondary side it always opens.
        holder.productDays.setOnClickListener(view -> {
            if (isPrimary && !isAncillaryDaysSplit) {
                holder.mSpSelectedDays.performClick();
            } else if (!isPrimary) {
                holder.mSpSelectedDays.performClick();
            }

        });
        // Each side's callback stores the chosen count for its own card and the remainder for the
        // other card, so both always add up to totalDays. For example, with 5 days and 2 picked on
        // the primary side, the product gets primary 2 and secondary 3. The row index is read from
        // getAdapterPosition when the callback runs.
        CustomDaysSpinnerAdapter spDaysSpinnerAdapter = isPrimary ? new CustomDaysSpinnerAdapter(mContext,
                R.layout.view_spinner_row, primaryCardDays, (pos, index, isSelected) -> {

            if (isEstimateHit) return;

            UIUtil.hideSpinnerDropDown(holder.mSpSelectedDays);
            holder.productDays.setText(primaryCardDays.get(pos).getDayString());
            int selectedDay = primaryCardDays.get(pos).getDayCount();
            productsLists.get(holder.getAdapterPosition()).setPrimaryCardDays(selectedDay);
            productsLists.get(holder.getAdapterPosition()).setSecondaryCardDays(totalDays - selectedDay);

            if (listener != null) {
                listener.onDaysSelected();
            }

        }, true) : new CustomDaysSpinnerAdapter(mContext, R.layout.view_spinner_row, secCardDays,
                (pos, index, isSelected) -> {

                    if (isEstimateHit) return;

                    UIUtil.hideSpinnerDropDown(holder.mSpSelectedDays);
                    holder.productDays.setText(secCardDays.get(pos).getDayString());
                    int selectedDay = secCardDays.get(pos).getDayCount();
                    productsLists.get(holder.getAdapterPosition()).setPrimaryCardDays(totalDays - selectedDay);
                    productsLists.get(holder.getAdapterPosition()).setSecondaryCardDays(selectedDay);

                    if (listener != null) {
                        listener.onDaysSelected();
                    }

                }, true);

        holder.mSpSelectedDays.setAdapter(spDaysSpinnerAdapter);

        // The per-day price is shown only for products that have a price and are not one-time
        // fees.
        if (!TextUtils.isEmpty(product.getProductPricePerDay()) && !product.isOneTimeFeeApplicable()) {
            holder.txtPerDayCost.setText(String.format(mContext.getString(R.string.txt_per_day_fee),
                    UIUtil.setPriceUnit(currencyCode, product.getProductPricePerDay())));
        }

        // The final text comes from this side's stored count on the product, so a rebind after a
        // selection shows the saved split.
        if (isPrimary) {
            String text = product.getPrimaryCardDays() == 1
                    ? product.getPrimaryCardDays() + mContext.getString(R.string.txt_day_val)
                    : product.getPrimaryCardDays() + mContext.getString(R.string.txt_days_val);
            holder.productDays.setText(text);
            holder.productDays.setTextColor(isAncillaryDaysSplit ? mContext.getColor(R.color.color_warm_gray)
                    : mContext.getColor(R.color.color_dark_gray));
            holder.imgDaysArrow.setVisibility(isAncillaryDaysSplit ? View.GONE : View.VISIBLE);
        } else {
            String text = product.getSecondaryCardDays() == 1
                    ? product.getSecondaryCardDays() + mContext.getString(R.string.txt_day_val)
                    : product.getSecondaryCardDays() + mContext.getString(R.string.txt_days_val);
            holder.productDays.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        return productsLists.size();
    }

    // 1: one-time fee row, 2: per-day row
    @Override
    public int getItemViewType(int position) {
        // A one-time fee takes priority; a product with neither flag set falls back to the per-day
        // layout.
        ProductsDetails productsDetails = productsLists.get(position);

        if (productsDetails.isOneTimeFeeApplicable()) {
            return 1;
        } else if (productsDetails.isPerDayFeeApplicable()) {
            return 2;
        } else {
            return 2;
        }
    }

    /**
     * Reduces each side's options to at most two entries: an intermediate count, kept only when
     * selectedDay is neither 0 nor totalDays, followed by the full totalDays. For example, with 5
     * days and selectedDay 2: the primary side from the spinner gets "2 days, 5 days"; the
     * secondary side from the spinner gets the remainder, "3 days, 5 days"; and the primary side
     * not from the spinner gets only "5 days".
     */
    public void updateDaysDropdown(int selectedDay, boolean fromSpinner) {

        primaryCardDays.clear();
        secCardDays.clear();

        if (selectedDay != 0 && selectedDay != totalDays) {
            if (fromSpinner && isPrimary) {
                primaryCardDays.add(new Day(selectedDay
                        + (selectedDay != 1 ? mContext.getString(R.string.txt_days_val) : mContext.getString(R.string.txt_day_val)), selectedDay));
            } else if (!isPrimary) {
                if (fromSpinner) {
                    secCardDays.add(new Day((totalDays - selectedDay)
                            + (totalDays - selectedDay != 1 ? mContext.getString(R.string.txt_days_val) : mContext.getString(R.string.txt_day_val)), totalDays - selectedDay));
                } else {
                    secCardDays.add(new Day(selectedDay + (selectedDay != 1 ? mContext.getString(R.string.txt_days_val) : mContext.getString(R.string.txt_day_val)), selectedDay));
                }
            }
        }

        if (isPrimary) {
            // The full-length option always uses the plural suffix, even when totalDays is 1.
            primaryCardDays.add(new Day(totalDays + mContext.getString(R.string.txt_days_val), totalDays));
        } else {
            secCardDays.add(new Day(totalDays + mContext.getString(R.string.txt_days_val), totalDays));
        }
        // Rebinds every row so each spinner and days label reflects the new options.
        notifyDataSetChanged();
    }

    /**
     * No rebind happens here; the new lock state appears only on the next bind, such as the one
     * triggered by updateDaysDropdown.
     */
    public void setIsAncillaryDaysSplit(boolean isAncillaryDaysSplit) {
        this.isAncillaryDaysSplit = isAncillaryDaysSplit;
    }

    class OneTimeFeeItemHolder extends RecyclerView.ViewHolder {
        TextView txtOneTimeFeeProductTitle, txtOneTimeFeeProductCost, txtItemCost;
        RadioButton radioPrimaryCard;

        OneTimeFeeItemHolder(View itemView) {
            super(itemView);
            radioPrimaryCard = itemView.findViewById(R.id.radio_item_unchecked);
            txtOneTimeFeeProductTitle = itemView.findViewById(R.id.txt_one_time_fee_product_title);
            txtOneTimeFeeProductCost = itemView.findViewById(R.id.txt_one_time_fee);
            txtItemCost = itemView.findViewById(R.id.txt_item_cost);
        }
    }

    class PerDayItemCostHolder extends RecyclerView.ViewHolder {
        TextView txtItemTitle, txtItemTotalCost, txtPerDayCost, productDays;
        Spinner mSpSelectedDays;
        ImageView imgDaysArrow;

        PerDayItemCostHolder(View itemView) {
            super(itemView);
            txtItemTitle = itemView.findViewById(R.id.txt_item_title);
            txtPerDayCost = itemView.findViewById(R.id.txt_per_days);
            txtItemTotalCost = itemView.findViewById(R.id.txt_item_cost);
            mSpSelectedDays = itemView.findViewById(R.id.sp_split_by);
            productDays = itemView.findViewById(R.id.txt_product_days_selected);
            imgDaysArrow = itemView.findViewById(R.id.img_split_days_arrow_card);
        }
    }

    /**
     * Called after a product's split between the two cards has been written into the shared list.
     */
    public interface OnDaysSelectedListener {
        void onDaysSelected();
    }
}
