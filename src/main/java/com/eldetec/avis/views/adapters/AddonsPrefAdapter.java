/*
 * Shows a list of add-on products as rows with a display name, an icon and a checkbox, and reports
 * the user's checkbox changes to a listener. Binding fills each ProductsViewHolder from the
 * displayed list. The row's checkbox carries the bound ProductsDetails as its tag, so a click can
 * read which product it belongs to. Each click records the change in a separate list that lives as
 * long as the adapter, and that whole list is passed to the listener after every toggle. Products
 * whose code appears in a coverage-type resource array also get an info icon that opens a
 * formatted explanation.
 */
package com.eldetec.avis.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.presenter.EditPrefsInfoPresenter;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAddonListView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class AddonsPrefAdapter extends RecyclerView.Adapter<AddonsPrefAdapter.ProductsViewHolder> {

    private Context mContext;
    /**
     * mProductsDetailsList is what the rows display. mProductList holds only products the user has
     * toggled, one entry per code, each with its latest checked state.
     */
    private List<ProductsDetails> mProductsDetailsList, mProductList;
    /**
     * Assigned from an EditPrefsInfoPresenter parameter, so that presenter type has to implement
     * IAddonListView for this assignment to compile.
     */
    private IAddonListView iAddonListView;

    public AddonsPrefAdapter(Context context, List<ProductsDetails> avisPrefProducts, EditPrefsInfoPresenter iAddonListView) {
        this.mContext = context;
        this.mProductsDetailsList = avisPrefProducts;
        this.iAddonListView = iAddonListView;
        // initialize the product list
        this.mProductList = new ArrayList<>();
    }

    @Override
    public ProductsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_pref_products, parent, false);
        return new ProductsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ProductsViewHolder holder, int position) {
        holder.setData(mProductsDetailsList.get(position));
    }

    @Override
    public int getItemCount() {
        return mProductsDetailsList.size();
    }

    class ProductsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextViewWithInfoIcon tvProductName;
        private CheckBox cbSelectButton;
        private ImageView ivProduct;

        ProductsViewHolder(View itemView) {
            super(itemView);
            tvProductName = itemView.findViewById(R.id.tv_product_name);
            cbSelectButton = itemView.findViewById(R.id.btn_select_product);
            cbSelectButton.setOnClickListener(this);
            ivProduct = itemView.findViewById(R.id.product_icon);
        }

        private void setData(ProductsDetails productsProfile) {
            boolean flag = false;

            // The name falls back in order: the product's own name, then UIUtil's lookup by code,
            // then the raw code. For example, an empty name and a code UIUtil has no name for
            // leaves the code itself as the label.
            String productCode = productsProfile.getProductCode();
            String productName = null;
            if (!TextUtils.isEmpty(productsProfile.getProductName())) {
                productName = productsProfile.getProductName();
            } else if (!TextUtils.isEmpty(UIUtil.getProductName(productsProfile.getProductCode()))) {
                productName = UIUtil.getProductName(productsProfile.getProductCode());
            } else {
                productName = productsProfile.getProductCode();

            }
            // A case-insensitive match of the code against the combined coverages codes decides
            // whether the label gets the inline info icon markup.
            String[] productCodeArrayList = mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code);
            for (String s : productCodeArrayList) {
                if (s.equalsIgnoreCase(productsProfile.getProductCode())) {
                    flag = true;
                    break;
                }
            }

            if (productName != null) {
                if (flag) {
                    tvProductName.setText(productName.concat(" ").concat("[img src=ic_info/]"), R.style.HeadingSmall_Gray);
                } else
                    tvProductName.setText((productName), R.style.HeadingSmall_Gray);
            }
            Boolean isProductSelected = productsProfile.getOptedInProfile();
            Drawable drawable = UIUtil.getProductDrawable(productCode);
            // When no drawable exists for the code, the ImageView is left untouched and keeps
            // whatever it held before.
            if (drawable != null) {
                ivProduct.setImageDrawable(drawable);
            }
            tvProductName.setTag(productsProfile.getProductCode());
            String finalProductName = productName;

            // mContext is cast to Activity only when the icon is tapped, so the adapter has to be
            // built with an Activity context. The message uses the name captured at bind time.
            tvProductName.setonInfoIconClickListener((data, view, viewPosY, viewHeight) -> {
                ViewMoreInfo.moreInfoScreen((Activity) mContext, getCountryByCode(data.toString(), finalProductName), view, viewPosY, viewHeight);
            });
            // A null opt-in value shows as unchecked. setChecked does not fire the click listener,
            // so binding never reports to iAddonListView; only user taps do.
            cbSelectButton.setChecked(null != isProductSelected && isProductSelected);
            // The tag is replaced on every bind, so a recycled holder's click always reads the
            // product now shown in that row.
            cbSelectButton.setTag(productsProfile);

        }

        /**
         * Finds the first exact, case-sensitive match of protectionType in the codes array and
         * uses that position in the parallel message array, so the two arrays must stay in the
         * same order. For codes {A, B, C} and "B", the loop stops at index 1, and message[1] is
         * formatted with protectionCode filling its placeholder.
         */
        private String getCountryByCode(String protectionType, String protectionCode) {
            String[] productCodeArrayList = mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code);
            int index = -1;
            for (String s : productCodeArrayList) {
                index += 1;
                if (s.equals(protectionType)) {
                    break;
                }
            }
            return String.format(mContext.getResources().getStringArray(
                    R.array.combined_coverages_protection_type_code_message)[index],
                    protectionCode);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_select_product:
                    onSelectButtonClick(v);
                    break;

            }
        }

        /**
         * Builds a fresh ProductsDetails holding only the code and the new checked state. If an
         * entry with the same code (ignoring case) already exists, its state is updated instead.
         * For example, ticking then unticking X leaves one entry X=false rather than removing it.
         */
        private void onSelectButtonClick(View v) {
            v.getParent();
            CheckBox tag = (CheckBox) v;
            ProductsDetails details = (ProductsDetails) v.getTag();
            ProductsDetails productsDetails = new ProductsDetails();
            productsDetails.setProductCode(details.getProductCode());
            productsDetails.setOptedInProfile(tag.isChecked());

            boolean isProductExist = false;
            for (int index = 0; index < mProductList.size(); index++) {
                if (mProductList.get(index).getProductCode().equalsIgnoreCase(details.getProductCode())) {
                    mProductList.get(index).setOptedInProfile(tag.isChecked());
                    isProductExist = true;
                }
            }
            if (!isProductExist) {
                mProductList.add(productsDetails);
            }

            // The full accumulated list of toggled products is sent on every click, not just the
            // product that changed.
            iAddonListView.setAddonList(mProductList);
        }

    }
}
