/*
 * Provides the shared screen setup and row rendering for the add wizard's review-and-confirm
 * screen, and leaves the data loading to subclasses since the class is abstract. onCreate casts
 * the host activity, sets its toolbar and title, and then binds every label, container and arrow
 * drawable through initViews, so those fields stay null until onCreate has run. Subclasses then
 * call setHeadingMessage, and call inflateViews with one of the bound containers and a list of
 * ItemValues to add one row per item with its name, existing cost and modified cost. inflateViews
 * reads mCurrency, which this class never assigns, so it has to be set before non-discount rows
 * are inflated.
 */
package com.eldetec.avis.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.avis.views.activities.AddWizardReviewAndConfirmActivity;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.interfaces.IWizardReviewConfirm;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;

import java.util.List;

/**
 * Base Presenter class for AddWizardReviewAndConfirmActivity
 */
public abstract class BaseReviewAndConfirmPresenter extends BaseActivityPresenter {

    /**
     * All view fields below are bound in initViews and are null before onCreate has run.
     */
    CustomTextView mTvHeading;
    // Buttons
    CompoundButtonView mCompoundButtonView;
    // Vehicle
    CustomTextView mTvVehicleExtAmt, mTvVehicleModAmt;
    // Add-Ons
    CustomTextView mTvAddOnExtAmt, mTvAddOnModAmt;
    LinearLayout mAdOnsContainer;

    // Coverage
    CustomTextView mTvCoverageModAmt, mTvCoverageExtAmt;
    LinearLayout mCoveragesContainer;
    // Discounts
    CustomTextView mTvDiscountExtAmt, mTvDiscountModAmt;
    LinearLayout mDiscountContainer;
    View mDiscountMainContainerView;

    // Fees and taxes
    CustomTextView mTvFeesAndTaxExtAmt, mTvFeesAndTaxModAmt;
    LinearLayout mFeesAndTaxContainer;
    // Estimated Total
    CustomTextView mTvEstimatedTotalExtAmt, mTvEstimatedTotalModAmt;
    /**
     * Both arrow drawables are loaded once in initViews and are not read anywhere in this class.
     */
    Drawable mUpArrow;
    Drawable mDownArrow;
    /**
     * Currency unit passed to UIUtil.setPriceUnit for every non-discount row in inflateViews.
     */
    String mCurrency;

    /**
     * Host activity, set in onCreate; every findView call and the inflater lookup go through it.
     */
    AddWizardReviewAndConfirmActivity mAddWizardReviewAndConfirmActivity;

    IWizardReviewConfirm mIWizardReviewConfirm;

    BaseReviewAndConfirmPresenter(IBaseView iBaseView) {
        super(iBaseView);
        // The cast runs at construction, so a view that does not implement IWizardReviewConfirm
        // fails here with ClassCastException.
        mIWizardReviewConfirm = (IWizardReviewConfirm) iBaseView;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState) {
        super.onCreate(baseActivity, savedInstanceState);
        // Only AddWizardReviewAndConfirmActivity can host this presenter, because any other
        // BaseActivity fails this cast.
        mAddWizardReviewAndConfirmActivity = (AddWizardReviewAndConfirmActivity) baseActivity;
        mAddWizardReviewAndConfirmActivity.configureToolbar();
        mAddWizardReviewAndConfirmActivity.
                setToolbarTitle(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_review_and_confirm));
        // Views are bound last, and this must finish before a subclass calls setHeadingMessage or
        // inflateViews.
        initViews();
    }

    /**
     * This method initialize Views
     */
    private void initViews() {
        mTvHeading = (CustomTextView) findView(mAddWizardReviewAndConfirmActivity, R.id.txt_heading);
        // Initialize Compound Button
        mCompoundButtonView = (CompoundButtonView) findView(mAddWizardReviewAndConfirmActivity, R.id.ll_buttons);

        // Bottom compound button view
        mCompoundButtonView.setButtonText(R.string.btn_txt_confirm, R.string.txt_btn_cancel);
        // Vehicle
        mTvVehicleExtAmt = (CustomTextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_vehicle_ext_amt);
        mTvVehicleModAmt = (CustomTextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_vehicle_amt);
        // Add-Ons
        mTvAddOnExtAmt = (CustomTextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_add_ons_ext_amt);
        mTvAddOnModAmt = (CustomTextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_add_ons_amt);

        // Coverage
        mTvCoverageModAmt = (CustomTextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_cov_amt);
        mTvCoverageExtAmt = (CustomTextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_cov_ext_amount);

        // Discounts
        mTvDiscountExtAmt = (CustomTextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_discounts_ext_value);

        mTvDiscountModAmt = (CustomTextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_discounts_value);
        // Fees and taxes
        mTvFeesAndTaxExtAmt = (CustomTextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_fees_taxes_ext_value);
        mTvFeesAndTaxModAmt = (CustomTextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_fees_taxes_value);
        // Estimated Total
        mTvEstimatedTotalExtAmt = (CustomTextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_estimated_total_ext_amt);
        mTvEstimatedTotalModAmt = (CustomTextView) findView(mAddWizardReviewAndConfirmActivity, R.id.tv_estimated_total_mod_amt);
        // Add-Ons
        mAdOnsContainer = (LinearLayout) findView(mAddWizardReviewAndConfirmActivity, R.id.ll_addons_container);
        // Covarages
        mCoveragesContainer = (LinearLayout) findView(mAddWizardReviewAndConfirmActivity, R.id.ll_cov_container);
        // Discounts
        mDiscountContainer = (LinearLayout) findView(mAddWizardReviewAndConfirmActivity, R.id.ll_discounts_container);
        // Fees and taxes
        mFeesAndTaxContainer = (LinearLayout) findView(mAddWizardReviewAndConfirmActivity, R.id.ll_fees_taxes_container);
        //discounts main container view
        mDiscountMainContainerView = findView(mAddWizardReviewAndConfirmActivity, R.id.rl_discounts);

        // The drawables are fetched from the activity, so its theme and resources apply.
        mUpArrow = UIUtil.getDrawable(mAddWizardReviewAndConfirmActivity, R.drawable.ic_up);
        mDownArrow = UIUtil.getDrawable(mAddWizardReviewAndConfirmActivity, R.drawable.ic_down_arrow_small);
    }

    /**
     * This method adds heading message of activity
     */
    void setHeadingMessage(String headingMessage) {
        // Calling this before onCreate hits a null mTvHeading.
        mTvHeading.setText(headingMessage);
    }

    /**
     * @param linearLayout    : LinearLayout inside which is departmentsList to get added.
     * @param departmentsList : List which is showing
     */
    void inflateViews(LinearLayout linearLayout,
                      List<ItemValues> departmentsList) {
        // An empty list adds no rows. Existing children are never removed, so calling this twice
        // on one container appends the rows twice.
        if (UIUtil.isEmptyList(departmentsList))
            return;

        for (ItemValues itemsValue : departmentsList) {
            // The inflater is fetched again for each item, from the application context; if it is
            // null, that item gets no row.
            LayoutInflater inflater = (LayoutInflater)
                    mAddWizardReviewAndConfirmActivity.getApplicationContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                TextView tvName, tvExisting, tvModified;
                // The row is inflated with no parent, so it only joins the layout when addView
                // runs below.
                View view = inflater.inflate(R.layout.view_add_wiz_modify_item_row, null);
                View modifyView = view.findViewById(R.id.ll_item);
                View savingsView = view.findViewById(R.id.ll_savings_applied_item);

                // Each row layout holds two variants. A savings-applied item shows the savings
                // variant and hides the normal one, and the three TextViews come from whichever
                // variant is visible.
                if (itemsValue.isSavingsApplied()) {
                    modifyView.setVisibility(View.GONE);
                    savingsView.setVisibility(View.VISIBLE);

                    tvName = view.findViewById(R.id.tv_savings_applied_name);
                    tvExisting = view.findViewById(R.id.tv_savings_applied_item_ext_amt);
                    tvModified = view.findViewById(R.id.tv_savings_applied_item_mod_amt);
                } else {
                    modifyView.setVisibility(View.VISIBLE);
                    savingsView.setVisibility(View.GONE);

                    tvName = view.findViewById(R.id.tv_name);
                    tvExisting = view.findViewById(R.id.tv_item_ext_amt);
                    tvModified = view.findViewById(R.id.tv_item_mod_amt);
                }
                // Name
                tvName.setText(itemsValue.getName());
                // Amount
                if (linearLayout.equals(mDiscountContainer)) {
                    // For Discount
                    tvExisting.setText(TextUtils.isEmpty(itemsValue.getExistingCost()) ? "NA" : itemsValue.getExistingCost());
                    // The discount branch is chosen by comparing the container with
                    // mDiscountContainer. Discount rows show both costs as given, and "NA" when a
                    // cost is null or empty.
                    tvModified.setText(TextUtils.isEmpty(itemsValue.getModifiedCost()) ? "NA" : itemsValue.getModifiedCost());
                } else {
                    // For others
                    tvExisting.setText(
                            UIUtil.setPriceUnit(mCurrency,
                                    TextUtils.isEmpty(itemsValue.getExistingCost()) ? "0.00" : itemsValue.getExistingCost()));
                    // Other rows replace a null or empty cost with "0.00" before the currency unit
                    // is added, so an item without costs still shows a formatted zero.
                    tvModified.setText(
                            UIUtil.setPriceUnit(mCurrency,
                                    TextUtils.isEmpty(itemsValue.getModifiedCost()) ? "0.00" : itemsValue.getModifiedCost()));
                }
                // Rows are appended in list order below any rows already in the container.
                linearLayout.addView(view);
            }
        }
    }

    /**
     * Holder for one review row. Costs are kept and shown as strings and are never parsed. As a
     * non-static inner class, it can only be created through a presenter instance.
     */
    class ItemValues {

        private String name;
        private String existingCost;
        private String modifiedCost;
        /**
         * Defaults to false, which selects the normal row variant in inflateViews.
         */
        private boolean isSavingsApplied;

        String getName() {
            return name;
        }

        void setName(String name) {
            this.name = name;
        }

        String getExistingCost() {
            return existingCost;
        }

        void setExistingCost(String existingCost) {
            this.existingCost = existingCost;
        }

        String getModifiedCost() {
            return modifiedCost;
        }

        void setModifiedCost(String modifiedCost) {
            this.modifiedCost = modifiedCost;
        }

        boolean isSavingsApplied() {
            return isSavingsApplied;
        }

        void setSavingsApplied(boolean savingsApplied) {
            isSavingsApplied = savingsApplied;
        }
    }
}
