/*
 * Shows a list of redeemable loyalty products, each row with a select box and, for some product
 * codes, a quantity or day counter. Selections and counter taps are reported to the
 * ILoyaltyPointsView it was given. The adapter holds the points balance and a selected total that
 * callers set through setTotalPoints. Every holder it creates is kept so that a new total can
 * re-check all rows at once. Binding runs setData, which reads the product's redemption figures
 * and restores any saved selection, then disable, which greys out a row whose price would push the
 * total past the balance.
 */
package com.eldetec.avis.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.RedemptionDetails;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ILoyaltyPointsView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyAdapter extends RecyclerView.Adapter<LoyaltyAdapter.Holder> {

    private Context mContext;
    private List<ProductsDetails> products;
    private ILoyaltyPointsView mView;
    /**
     * Points already committed by the current selection, supplied through setTotalPoints; it stays
     * 0 until that is first called.
     */
    private int totalPoints;
    /**
     * Points the user can spend, fixed at construction and compared against totalPoints plus a
     * row's unit price.
     */
    private int pointsBalance;
    /**
     * Every holder made by onCreateViewHolder is added and none is removed, so setTotalPoints also
     * reaches rows that are off screen or waiting for reuse.
     */
    private List<Holder> holders;

    public LoyaltyAdapter(ILoyaltyPointsView pView, List<ProductsDetails> pProducts, int pPointsBalance) {
        mContext = pView.getContext();
        products = pProducts;
        mView = pView;
        pointsBalance = pPointsBalance;
        holders = new ArrayList<>();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.view_redeem_points, parent, false);

        // Return a new holder instance
        Holder viewHolder = new Holder(contactView);
        holders.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // setData must run before disable, because disable compares the pricePoints that setData
        // parses against the remaining balance.
        holder.setData(products.get(position));
        holder.disable();
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Stores the new selected total and re-runs the balance check on each created holder, so rows
     * that became affordable are enabled again and rows that no longer fit are greyed.
     */
    public void setTotalPoints(int pTotalPoints) {
        totalPoints = pTotalPoints;
        for (Holder helper : holders) {
            helper.disable();
        }
    }

    /**
     * Binds one product row; its fields carry the counter state between clicks and stay with the
     * holder when it is recycled for another product.
     */
    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout mParent;
        private ImageView mIVPlaceHolder;
        private TextViewWithInfoIcon mTVProductName;
        private TextView mTVPrice;
        private TextView mTVTotalPoints;
        private CheckBox mCBSelected;
        private LinearLayout mLLNoOfDaysLayout;
        private TextView mTVNoOfDays;
        private ImageButton mIBAdd;
        private ImageButton mIBMinus;
        /**
         * At most one of these two flags is true, as chosen by product code in setCounter;
         * together they decide whether a counter is shown and how its text reads.
         */
        private boolean showDaysCounter;
        private boolean showSafetyCounter;
        /**
         * Chosen quantity or day count, kept between 1 and maxCount by the plus and minus handlers
         * and reset to 1 when the row is unchecked.
         */
        private int itemCounter;
        private int maxCount;
        private int pricePoints;
        /**
         * When true, the next checkbox callback is not reported to mView; that callback clears it.
         */
        private boolean isPreSelect;


        Holder(View itemView) {
            super(itemView);
            mParent = (RelativeLayout) itemView.findViewById(R.id.parent);
            mIVPlaceHolder = (ImageView) itemView.findViewById(R.id.iv_placeholder);
            mTVProductName = (TextViewWithInfoIcon) itemView.findViewById(R.id.tv_name);
            mTVPrice = (TextView) itemView.findViewById(R.id.tv_points_per_day);
            mTVTotalPoints = (TextView) itemView.findViewById(R.id.tv_total_points);
            mCBSelected = (CheckBox) itemView.findViewById(R.id.cb_accept);
            mLLNoOfDaysLayout = (LinearLayout) itemView.findViewById(R.id.layout_no_of_days);
            mTVNoOfDays = (TextView) itemView.findViewById(R.id.tv_no_of_days);
            mIBAdd = (ImageButton) itemView.findViewById(R.id.btn_plus);
            mIBMinus = (ImageButton) itemView.findViewById(R.id.btn_minus);

            showDaysCounter = false;
            showSafetyCounter = false;
            itemCounter = 1;

            setListeners();
        }


        /**
         * Plus raises the counter only while it is below maxCount, and minus lowers it only while
         * it is above 1. Each accepted tap refreshes the counter text and row total before
         * notifying mView, re-enables the opposite button, and disables the tapped one at the
         * limit. For example, with maxCount 3 and a count of 2, plus makes it 3, reports the tap,
         * and greys out plus.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_plus) {
                if (itemCounter < maxCount) {
                    itemCounter++;
                    setCounterNumber();
                    setTotalPoints();
                    mView.onPlusTap(getAdapterPosition());
                    mIBMinus.setEnabled(true);
                    mIBMinus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_minus_red));

                    if (itemCounter >= maxCount) {
                        mIBAdd.setEnabled(false);
                        mIBAdd.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_add_disable));
                    }
                }
            } else if (id == R.id.btn_minus) {
                if (itemCounter > 1) {
                    itemCounter--;
                    setCounterNumber();
                    setTotalPoints();
                    mView.onMinusTap(getAdapterPosition());
                    mIBAdd.setEnabled(true);
                    mIBAdd.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_add_red));

                    if (itemCounter <= 1) {
                        mIBMinus.setEnabled(false);
                        mIBMinus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_remove_disable));

                    }
                }
            }
        }

        /**
         * Integer.parseInt throws NumberFormatException if the redeemable quantity or points
         * string is not a whole number. With no redemption details, only a log line is written and
         * the row's views are not touched.
         */
        private void setData(ProductsDetails product) {
            RedemptionDetails redemption = product.getRedemptionDetails();
            if (redemption == null) {
                LogUtil.d("Redemption is null", product.getProductName());
                return;
            }
            maxCount = Integer.parseInt(redemption.getRedeemableQuantity());
            pricePoints = Integer.parseInt(redemption.getPoints());

            Drawable img = UIUtil.getProductDrawable(product.getProductCode());
            if (img != null) {
                mIVPlaceHolder.setImageDrawable(img);
            }

            setCounter(product);

            // The info icon opens a message looked up by product code, and the cast needs mContext
            // to be an Activity.
            mTVProductName.setonInfoIconClickListener((sender, view, x, y) ->
                    ViewMoreInfo.moreInfoScreen((Activity) mContext,
                            getCountryByCode(product.getProductCode(), product.getProductName()), view,
                            x, y));
            mTVProductName.setTag(product.getProductCode());

            // A redeemed quantity other than "0" means the product was already chosen, so its
            // selection and count are restored. Otherwise, a box still checked from a recycled row
            // is cleared with isPreSelect set, so mView is not told; the callback still resets the
            // counter to 1 and hides it.
            if (!redemption.getRedeemedQuantity().equals("0")) {
                setPreSelect(product);
            } else if (mCBSelected.isChecked()) {
                isPreSelect = true;
                mCBSelected.setChecked(false);
            }
            setTextColor();
        }

        /**
         * Greys out the row when this product's unit price added to the selected total would
         * exceed the balance. With a balance of 1000 and a total of 800, a price of 300 gives
         * 1100, so the row is disabled; a price of 200 gives exactly 1000 and the row stays
         * enabled.
         */
        private void disable() {
            if (pricePoints + totalPoints > pointsBalance) {
                disable(true);
            } else {
                disable(false);
            }
        }

        private void setPreSelect(ProductsDetails product) {
            // Makes the next checkbox callback skip mView.onCheckChange, so restoring a saved
            // selection is not reported as a user change. An already checked box fires no callback,
            // so onCheck is called directly to show or hide this product's counter.
            boolean wasChecked = mCBSelected.isChecked();
            isPreSelect = !wasChecked;
            // The count is set before the box is checked, so the check callback shows and totals
            // the restored quantity.
            itemCounter = Integer.parseInt(product.getRedemptionDetails().getRedeemedQuantity());
            mCBSelected.setChecked(true);
            if (wasChecked) {
                onCheck(true);
            }
            // Rewrites the price and counter texts now that itemCounter holds the restored count.
            setCounter(product);
        }

        /**
         * Both flags are cleared first because a recycled holder may still carry them from another
         * product. FRD gets a per-day price and a day counter; CBS, CIS and CSS get a plain
         * quantity counter. Any other code gets no counter, and an ic_info image tag is appended
         * to its name.
         */
        private void setCounter(ProductsDetails product) {
            RedemptionDetails redemption = product.getRedemptionDetails();
            showDaysCounter = false;
            showSafetyCounter = false;

            switch (product.getProductCode()) {
                case "FRD":
                    mTVPrice.setText(mContext.getString(R.string.txt_points_per_day_android, redemption.getPoints()));
                    showDaysCounter = true;
                    mTVProductName.setText(product.getProductName(), R.style.BodyDefault_Active);
                    setCounterNumber();
                    break;
                case "CBS":    // handled in next case
                case "CIS":    // handled in next case
                case "CSS":
                    mTVProductName.setText(product.getProductName(), R.style.BodyDefault_Active);
                    showSafetyCounter = true;
                    mTVPrice.setText(mContext.getString(R.string.txt_points_android, redemption.getPoints()));
                    setCounterNumber();
                    break;
                default:
                    mTVProductName.setText(product.getProductName() + " [img src=ic_info/]", R.style.BodyDefault_Active);

                    mTVPrice.setText(mContext.getString(R.string.txt_points_android, redemption.getPoints()));
                    break;
            }
        }

        /**
         * Day counters use the singular string for 1 and the plural one otherwise, quantity
         * counters show the bare number, and rows with neither flag keep their text.
         */
        private void setCounterNumber() {
            if (showDaysCounter) {
                if (itemCounter == 1) {
                    mTVNoOfDays.setText(mContext.getResources().getString(R.string.txt_points_day_android, itemCounter));
                } else {
                    mTVNoOfDays.setText(mContext.getResources().getString(R.string.txt_points_days_android, itemCounter));
                }

            } else if (showSafetyCounter) {
                mTVNoOfDays.setText(String.valueOf(itemCounter));
            }
        }

        /**
         * Finds pCode's index in one string array and formats the entry at the same index of a
         * second array with pCountry, so both arrays must list codes in the same order. If pCode
         * is absent, the loop runs to the end and pos is the last index.
         */
        private String getCountryByCode(String pCode, String pCountry) {
            String[] array = mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code);
            int pos = -1;
            for (String code : array) {
                pos++;
                if (code.equals(pCode)) {
                    break;
                }
            }

            return String.format(mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code_message)[pos], pCountry);
        }

        private void setTextColor() {
            if (mCBSelected.isChecked()) {
                mTVPrice.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            } else {
                mTVPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_cool_gray));
            }
        }

        /**
         * Row total is the unit points times the counter; for example, 250 points at a count of 3
         * shows 750.
         */
        private void setTotalPoints() {
            int total = Integer.parseInt(products.get(getAdapterPosition()).getRedemptionDetails().getPoints()) * itemCounter;
            mTVTotalPoints.setText(mContext.getResources().getString(R.string.txt_points_total_android, total));
        }

        /**
         * When disabling, an unchecked row is greyed and all its controls are turned off. A
         * checked row keeps its checkbox and minus but loses plus, so the user can lower or drop
         * it but not raise it. Enabling restores the white background and every control through
         * setListeners.
         */
        private void disable(boolean pDisable) {
            if (pDisable) {
                if (!mCBSelected.isChecked()) {
                    mParent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_light_gray));
                    removeListeners();
                }

                mIBAdd.setEnabled(false);
                mIBAdd.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_add_disable));
            } else {
                mParent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_white));
                setListeners();
            }
        }

        /**
         * Enables every control, then turns off minus at a count of 1 or plus at maxCount. When
         * maxCount is 1, only minus is turned off here, and onClick's own check keeps the count
         * from passing maxCount.
         */
        private void setListeners() {
            mCBSelected.setEnabled(true);
            mIBAdd.setEnabled(true);
            mIBMinus.setEnabled(true);
            mIBMinus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_minus_red));
            mIBAdd.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_icon_add_red));

            // Setting the listener replaces any earlier one, so repeated calls from disable do not
            // stack callbacks.
            mCBSelected.setOnCheckedChangeListener((pCompoundButton, pChecked) -> {
                if (!isPreSelect) {
                    mView.onCheckChange(pChecked, getAdapterPosition(), itemCounter);
                }
                // Clearing the flag here limits the suppression to the single callback that
                // follows a pre-select.
                isPreSelect = false;
                onCheck(pChecked);
                setTextColor();
            });
            mIBAdd.setOnClickListener(this);
            mIBMinus.setOnClickListener(this);

            if (itemCounter <= 1) {
                mIBMinus.setEnabled(false);
                mIBMinus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_remove_disable));
            } else if (itemCounter >= maxCount) {
                mIBAdd.setEnabled(false);
                mIBAdd.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_add_disable));
            }
        }

        /**
         * A checked counter product shows its counter and total, and at maxCount both buttons are
         * turned off. In every other case the count resets to 1 and the counter and total are
         * hidden, so unchecking forgets the chosen quantity.
         */
        private void onCheck(boolean pChecked) {
            if (pChecked && (showDaysCounter || showSafetyCounter)) {
                mLLNoOfDaysLayout.setVisibility(View.VISIBLE);
                mTVTotalPoints.setVisibility(View.VISIBLE);
                setCounterNumber();

                if (itemCounter >= maxCount) {
                    mIBAdd.setEnabled(false);
                    mIBAdd.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_add_disable));

                    mIBMinus.setEnabled(false);
                    mIBMinus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_remove_disable));
                }

                setTotalPoints();
            } else {
                itemCounter = 1;
                mLLNoOfDaysLayout.setVisibility(View.GONE);
                mTVTotalPoints.setVisibility(View.GONE);
            }
        }

        /**
         * Only disables the controls and swaps their icons; the listeners stay attached and act
         * again once setListeners enables the views.
         */
        private void removeListeners() {
            mCBSelected.setEnabled(false);
            mIBAdd.setEnabled(false);
            mIBMinus.setEnabled(false);
            mIBMinus.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_remove_disable));
            mIBAdd.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_add_disable));
        }
    }
}
