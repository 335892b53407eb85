/*
 * Lists add-ons that can be bought in a RecyclerView and lets the user toggle each one. Tapping a
 * row's button flips the checked flag in that row's PurchaseAddonsData and rebinds the row. It
 * also updates a list of chosen products that the adapter owns, then hands that whole list to the
 * presenter. setData draws the row from its data: the button's selected state, a product icon, a
 * name with an inline info icon, and a per-day price. Tapping the info icon opens a more-info
 * popup whose text comes from two paired string arrays.
 */
package com.eldetec.avis.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.presenter.PurchaseAddonPresenter;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.PurchaseAddonsData;
import com.eldetec.main.views.widgets.TextViewWithImages;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAddonsAdapter extends RecyclerView.Adapter<PurchaseAddonsAdapter.AddOnsViewHolder> {

    /**
     * Must be an Activity, because the info-icon click casts it to one to open the popup.
     */
    private final Context mContext;
    private final List<PurchaseAddonsData> mPurchaseAddonsDataList;
    private final PurchaseAddonPresenter mPurchaseAddonPresenter;
    /**
     * Starts empty and is shared by all rows; only onAddOnClicked adds or removes entries.
     */
    private final List<ProductsDetails> mProductsDetails;

    public PurchaseAddonsAdapter(Context context,
                                 List<PurchaseAddonsData> purchaseAddonsDataList, PurchaseAddonPresenter presenter) {
        this.mContext = context;
        this.mPurchaseAddonsDataList = purchaseAddonsDataList;
        this.mPurchaseAddonPresenter = presenter;
        mProductsDetails = new ArrayList<>();
    }

    @Override
    public AddOnsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_purchase_addons_items,
                parent, false);
        return new AddOnsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddOnsViewHolder holder, int position) {
        holder.setData(mPurchaseAddonsDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mPurchaseAddonsDataList.size();
    }

    class AddOnsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView mIvProduct;
        private final TextViewWithImages mTvName;
        private final TextView mTvPricePerDay;
        private final ImageView mIbtnProduct;

        AddOnsViewHolder(View view) {
            super(view);
            mIvProduct = view.findViewById(R.id.iv_product_icon);
            mTvName = view.findViewById(R.id.tv_purchase_addons_item_name);
            mTvPricePerDay = view.findViewById(R.id.tv_price_per_day);
            mIbtnProduct = view.findViewById(R.id.ibtn_product);
            mIbtnProduct.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.ibtn_product:
                    // The position is read at tap time, so it follows any moves since the row was
                    // bound.
                    onAddOnClicked(getAdapterPosition());
                    break;
                default:
                    break;
            }
        }

        /**
         * Flips the row's checked state; a checked add-on joins the chosen products (quantity 1),
         * an unchecked one leaves them, and the presenter prices the whole choice.
         */
        private void onAddOnClicked(int adapterPosition) {
            PurchaseAddonsData data = mPurchaseAddonsDataList.get(adapterPosition);
            // A null flag counts as unchecked, so the first tap checks the add-on.
            boolean checked = data.getChecked() == null || !data.getChecked();
            data.setChecked(checked);
            // Rebinding makes setData redraw the button's selected state from the new flag.
            notifyItemChanged(adapterPosition);
            if (checked) {
                ProductsDetails product = new ProductsDetails();
                product.setProductCode(data.getCode());
                product.setProductName(UIUtil.getProductName(data.getCode()));
                // Each checked add-on enters the chosen list with quantity "1".
                product.setQuantity("1");
                mProductsDetails.add(product);
            } else {
                // Walks backwards so that removing an entry does not shift the ones still to be
                // checked; every entry whose code matches, ignoring case, is removed.
                for (int i = mProductsDetails.size() - 1; i >= 0; i--) {
                    if (mProductsDetails.get(i).getProductCode().equalsIgnoreCase(data.getCode())) {
                        mProductsDetails.remove(i);
                    }
                }
            }
            // The presenter gets the adapter's own list after every tap, whether the add-on was
            // checked or unchecked.
            mPurchaseAddonPresenter.addSelectedProducts(mProductsDetails);
        }


        void setData(PurchaseAddonsData purchaseAddonsData) {
            if (purchaseAddonsData != null) {
                final String productCode = purchaseAddonsData.getCode();
                // A null flag shows the button as unselected.
                mIbtnProduct.setSelected(purchaseAddonsData.getChecked() != null && purchaseAddonsData.getChecked());

                // When the code is empty, the icon and the name are cleared, so no info icon is
                // shown for this bind.
                if (!TextUtils.isEmpty(productCode)) {
                    mIvProduct.setImageDrawable(UIUtil.getProductDrawable(productCode));

                    // The bracketed suffix names the ic_info image for TextViewWithImages; the
                    // same string, suffix included, is later formatted into the more-info text.
                    final String productName = UIUtil.getProductName(productCode) + "  [img src=ic_info/]";
                    mTvName.setText(productName);
                    mTvName.setmTextClickListner(new TextViewWithImages.ITextClickListner() {
                        @Override
                        public void onIconClick(Object tag, int locationX, int locationY, TextView view) {
                            // The popup is placed at the coordinates of the tapped icon.
                            ViewMoreInfo.moreInfoScreen((Activity) mContext, getMoreInfoByCode
                                    (productCode, productName), view, locationX, locationY);
                        }
                    });
                } else {
                    mIvProduct.setImageDrawable(null);
                    mTvName.setText("");
                }

                if (!TextUtils.isEmpty(purchaseAddonsData.getPricePerDay())) {
                    // The per-day label from resources is appended to the formatted price.
                    String price = UIUtil.setPriceUnit(purchaseAddonsData.getCurrency(),
                            purchaseAddonsData.getPricePerDay()) + mContext.getResources().getString(R.string.per_day);
                    mTvPricePerDay.setText(price);
                } else {
                    // An empty price shows the market text instead.
                    mTvPricePerDay.setText(mContext.getString(R.string.txt_market));
                }
            }
        }

        private String getMoreInfoByCode(String code, String productName) {

            // The two arrays are paired by index: the position of the code in the first array
            // picks the message pattern in the second.
            String[] productTypeCodeList = mContext.getResources().getStringArray(
                    R.array.combined_coverages_protection_type_code);

            int i = -1;
            for (String type : productTypeCodeList) {
                i++;
                if (type.equals(code)) {
                    break;
                }
            }

            // The chosen pattern is formatted with the product name as its single argument.
            return String.format(mContext.getResources().getStringArray(
                    R.array.combined_coverages_protection_type_code_message)[i],
                    productName);
        }
    }
}
