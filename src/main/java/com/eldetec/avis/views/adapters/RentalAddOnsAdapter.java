/*
 * Lists rental add-on products with icon, name, price and description, and keeps a side list of
 * ProductsDetails that follows which add-ons the user has checked. A tap on a row's select button
 * flips its checked flag, rebinds the row, and then either adds a product record for it or removes
 * the records with its code, after which the whole side list is handed to the presenter with the
 * row position. The ICW add-on must also pass the presenter's express-consent check before it can
 * stay checked. The ICW_A row has no select button and instead asks the presenter for Wi-Fi
 * details when tapped.
 */
package com.eldetec.avis.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.presenter.RentalAddOnsPresenter;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.PurchaseAddonsData;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RentalAddOnsAdapter extends RecyclerView.Adapter<RentalAddOnsAdapter.AddOnsViewHolder> {

    private Context mContext;
    private List<PurchaseAddonsData> mPurchaseAddonsDataList;
    /**
     * Starts empty and gains records only from taps in this adapter, so add-ons that are checked
     * when the list is first shown are not in it until toggled.
     */
    private List<ProductsDetails> mProductsDetails;
    private RentalAddOnsPresenter mRentalAddonPresenter;
    private static final String TAG = RentalAddOnsAdapter.class.getSimpleName();

    public RentalAddOnsAdapter(Context context, List<PurchaseAddonsData> purchaseAddonsDataList, RentalAddOnsPresenter rentalAddonPresenter) {
        mContext = context;
        mPurchaseAddonsDataList = purchaseAddonsDataList;
        mRentalAddonPresenter = rentalAddonPresenter;
        mProductsDetails = new ArrayList<>();
    }

    @Override
    public AddOnsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View productsView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_purchase_addons_items, parent, false);

        return new AddOnsViewHolder(productsView);
    }

    @Override
    public void onBindViewHolder(AddOnsViewHolder holder, int adapterPosition) {
        holder.setData(mPurchaseAddonsDataList.get(adapterPosition));
    }

    @Override
    public int getItemCount() {
        return mPurchaseAddonsDataList.size();
    }

    /**
     * Removes every record whose product code equals the add-on's code ignoring case, so
     * duplicates for that code go too; the iterator lets entries be removed during the loop.
     */
    public void removeProduct(PurchaseAddonsData purchaseAddonsData) {
        Iterator<ProductsDetails> iterator = mProductsDetails.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getProductCode().equalsIgnoreCase(purchaseAddonsData.getCode())) {
                iterator.remove();
            }
        }
    }

    class AddOnsViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

        private TextViewWithInfoIcon mTvName;
        private TextView mTvPricePerDay, mTvProdDesc;
        private ImageView mIvProduct, mIbtnSelectCb;
        private RelativeLayout mPurchaseAddons;
        private final TextView mTvCSDMsg;

        AddOnsViewHolder(View itemView) {
            super(itemView);
            mIvProduct = itemView.findViewById(R.id.iv_product_icon);
            mTvName = itemView.findViewById(R.id.tv_purchase_addons_item_name);
            mTvPricePerDay = itemView.findViewById(R.id.tv_price_per_day);
            mTvProdDesc = itemView.findViewById(R.id.tv_addons_desc);
            mIbtnSelectCb = itemView.findViewById(R.id.ibtn_product);
            mPurchaseAddons = itemView.findViewById(R.id.rl_purchase_addons);
            mTvCSDMsg = itemView.findViewById(R.id.tv_csd_service_msg);

            mTvProdDesc.setMovementMethod(LinkMovementMethod.getInstance());
            mIbtnSelectCb.setOnClickListener(this);

        }

        /**
         * Toggles the flag first, treating null as unchecked. For ICW that is not already selected
         * it then asks the presenter for consent; if consent is refused, the flag is forced back
         * to false, the row is rebound and the side list is left untouched. Example: an unchecked
         * ICW row tapped without consent ends unchecked with no product record added.
         */
        private void onAddOnClicked(int adapterPosition) {
            boolean checked = mPurchaseAddonsDataList.get(adapterPosition).getChecked() != null ?
                    mPurchaseAddonsDataList.get(adapterPosition).getChecked() : false;
            mPurchaseAddonsDataList.get(adapterPosition).setChecked(!checked);
            notifyItemChanged(adapterPosition);

            PurchaseAddonsData purchaseAddonsData = mPurchaseAddonsDataList.get(adapterPosition);
            if (purchaseAddonsData.getCode().equalsIgnoreCase("ICW") && !purchaseAddonsData.isSelected()){
                boolean isExpressConsentDone = mRentalAddonPresenter.checkExpressConsentStatus(purchaseAddonsData);
                if (isExpressConsentDone) {
                    onCheckedItem(adapterPosition);
                } else {
                    mPurchaseAddonsDataList.get(adapterPosition).setChecked(false);
                    notifyItemChanged(adapterPosition);
                }
            } else {
                onCheckedItem(adapterPosition);
            }
        }

        void setData(PurchaseAddonsData data) {
            if (data != null) {
                mIbtnSelectCb.setTag(data);
                String code = data.getCode();
                if (!TextUtils.isEmpty(code)) {
                    mIvProduct.setImageDrawable(UIUtil.getProductDrawable(code));
                    if (code.equalsIgnoreCase("CSD")) {
                        mTvCSDMsg.setVisibility(View.VISIBLE);
                    }

                    // Falls back to a name looked up from the code when the data has no name.
                    String productName = !TextUtils.isEmpty(data.getName()) ? data.getName() : UIUtil.getProductName(code);
                    // ICW_A rows hide the select button and make the whole row clickable instead,
                    // which routes taps to the Wi-Fi details call.
                    if (code.equalsIgnoreCase("ICW_A")) {
                        mTvName.setText(productName, R.style.HeadingSmall_Gray);
                        mIbtnSelectCb.setVisibility(View.GONE);
                        mPurchaseAddons.setOnClickListener(this);
                    } else {
                        // Other rows get an info-icon marker appended to the name; a tap on that
                        // icon opens the coverage message for this code at the reported position,
                        // which needs mContext to be an Activity.
                        mTvName.setText(productName + "  [img src=ic_info/]", R.style.HeadingSmall_Gray);

                        mTvName.setonInfoIconClickListener((source, view, xPos, yPos) -> ViewMoreInfo.moreInfoScreen((Activity) mContext, getMoreInfoByCode(code, productName), view, xPos, yPos));

                        mIbtnSelectCb.setVisibility(View.VISIBLE);
                    }

                    mIbtnSelectCb.setSelected(data.isSelected());

                    // Price text is the currency-formatted daily price plus the per-day suffix;
                    // GSO and FSO with no price show the market text instead.
                    if (!TextUtils.isEmpty(data.getPricePerDay())) {
                        String price = UIUtil.setPriceUnit(data.getCurrency(), data.getPricePerDay());
                        price = price.concat(mContext.getResources()
                                .getString(R.string.per_day));
                        mTvPricePerDay.setText(price);
                    } else if (code.equalsIgnoreCase("GSO") || code.equalsIgnoreCase("FSO")) {
                        mTvPricePerDay.setText(mContext.getString(R.string.txt_market));
                    }
                    // A null description hides the field, while an empty one keeps it visible; for
                    // ICW the presenter's Wi-Fi description replaces the raw text, but only when
                    // the raw text is not empty.
                    if (data.getProductDesc() != null) {
                        mTvProdDesc.setVisibility(View.VISIBLE);
                        if (code.equalsIgnoreCase("ICW")) {
                            if (!TextUtils.isEmpty(data.getProductDesc())) {
                                CharSequence wifiDescription = mRentalAddonPresenter.getWifiDescription();
                                mTvProdDesc.setText(wifiDescription);
                            }
                        } else {
                            mTvProdDesc.setText(data.getProductDesc());
                        }
                    } else {
                        mTvProdDesc.setVisibility(View.GONE);
                    }

                    // A null checked flag counts as unchecked; unchecked rows hide the description
                    // set above and gray out the price, so the description shows only on checked
                    // rows.
                    boolean checked = data.getChecked() != null ? data.getChecked() : false;
                    mIbtnSelectCb.setSelected(checked);

                    if (!checked) {
                        mTvProdDesc.setVisibility(View.GONE);
                        mTvPricePerDay.setTextColor(ContextCompat.getColor(mContext, R.color.color_cool_gray));
                    } else {
                        mTvPricePerDay.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_accent));
                    }
                }
            }
        }

        /**
         * Reads the two resource arrays as parallel lists: the index of the matching key selects
         * the message, which is then formatted with the product name. Example: for keys [A, B, C]
         * and code B the loop breaks with the index at 1, so message 1 is used.
         */
        private String getMoreInfoByCode(String code, String infoName) {
            String[] keyArray = mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code);
            int valueIndex = -1;
            for (String key : keyArray) {
                valueIndex++;
                if (key.equals(code)) {
                    break;
                }

            }
            // gets info message
            String[] valueArray = mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code_message);
            return String.format(valueArray[valueIndex], infoName);
        }

        /**
         * Needs the checked flag to be non-null, which onAddOnClicked ensures by setting it before
         * the call. Checked adds one new record with quantity 1 and opted-in set; unchecked drops
         * all records with the code; either way the presenter receives the full current list.
         */
        void onCheckedItem(int adapterPosition) {
            PurchaseAddonsData dataItem = mPurchaseAddonsDataList.get(adapterPosition);
            LogUtil.e(TAG, dataItem.getCode() + " Selected " + mPurchaseAddonsDataList.get(adapterPosition).getChecked());
            if (mPurchaseAddonsDataList.get(adapterPosition).getChecked()) {
                mProductsDetails.add(getGeneralProducts(dataItem));
            } else {
                removeProduct(dataItem);
            }
            mRentalAddonPresenter.addSelectedProducts(mProductsDetails, adapterPosition);
        }

        private ProductsDetails getGeneralProducts(PurchaseAddonsData data) {
            ProductsDetails products = new ProductsDetails();
            products.setProductCode(data.getCode());
            products.setProductName(data.getName());
            products.setOptedInProfile(true);
            products.setQuantity("1");
            return products;
        }

        /**
         * The row layout has this listener only on ICW_A rows, while every row's select button has
         * it.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_purchase_addons:
                    mRentalAddonPresenter.callWiFiDetailsService();
                    break;
                case R.id.ibtn_product:
                    onAddOnClicked(getAdapterPosition());
                    break;
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            buttonView.setContentDescription(isChecked ? AppUtil.getAppResources().getString(R.string.txt_yes) : AppUtil.getAppResources().getString(R.string.txt_no));
        }
    }
}
