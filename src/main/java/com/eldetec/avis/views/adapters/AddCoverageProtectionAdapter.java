/*
 * Binds a list of CoveragesDetails to checkbox rows and writes each checkbox change back into that
 * list before asking the presenter to update its button. A single CoverageModel serves every row:
 * setData first points it at the row's coverage, then reads the name, rate, image and selection
 * from it, so that order must be kept. getCoverageProtectionsList returns the same list the
 * listeners change, which is how callers read the selections.
 */
package com.eldetec.avis.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.presenter.AddCoverageProtectionPresenter;
import com.eldetec.avis.views.activities.AddCoverageProtectionActivity;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.models.CoverageModel;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;

import java.util.List;

public class AddCoverageProtectionAdapter extends RecyclerView.Adapter<AddCoverageProtectionAdapter.CoverageProtectionViewHolder> {

    /**
     * Built with the activity and a null second argument and shared by all rows, so its getters
     * reflect whichever coverage was set last.
     */
    private final CoverageModel mCoverageModel;
    private AddCoverageProtectionActivity mAddCoverageProtectionActivity;
    private AddCoverageProtectionPresenter mAddCoverageProtectionPresenter;
    private List<CoveragesDetails> mCoveragesDetailsList;

    public AddCoverageProtectionAdapter(AddCoverageProtectionActivity addCoverageProtectionActivity, List<CoveragesDetails> coveragesDetailsList) {
        mAddCoverageProtectionActivity = addCoverageProtectionActivity;
        mCoveragesDetailsList = coveragesDetailsList;
        mCoverageModel = new CoverageModel(addCoverageProtectionActivity, null);
        // The presenter is read once here, so the activity must already hold the one that should
        // receive updateButton calls.
        mAddCoverageProtectionPresenter = mAddCoverageProtectionActivity.getPresenter();
    }

    @Override
    public CoverageProtectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(mAddCoverageProtectionActivity).inflate(R.layout.view_coverage_protection_anonymous, viewGroup, false);
        return new CoverageProtectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CoverageProtectionViewHolder coverageProtectionViewHolder, int position) {
        coverageProtectionViewHolder.setData(mCoveragesDetailsList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of failing.
        return mCoveragesDetailsList != null ? mCoveragesDetailsList.size() : 0;
    }

    public List<CoveragesDetails> getCoverageProtectionsList() {
        return mCoveragesDetailsList;
    }

    class CoverageProtectionViewHolder extends RecyclerView.ViewHolder {

        private View mContainerView;
        private TextViewWithInfoIcon txtProductName;
        private TextView txtProductRate;
        private CustomTextView txtAccepted;
        private ImageView ivProduct;
        private CheckBox cbSelectButton;

        CoverageProtectionViewHolder(View coverageProtectionView) {
            super(coverageProtectionView);
            mContainerView = coverageProtectionView.findViewById(R.id.ll_text_container);
            ivProduct = coverageProtectionView.findViewById(R.id.img_view_product_icon);
            txtProductName = (coverageProtectionView.findViewById(R.id.txt_view_product_name));
            txtProductRate = (coverageProtectionView.findViewById(R.id.txt_view_product_rate));
            cbSelectButton = coverageProtectionView.findViewById(R.id.checkbox_accept);
            txtAccepted = coverageProtectionView.findViewById(R.id.txt_view_product_accepted);
        }

        /**
         * The model's rate, name and image getters used below take no argument and depend on this
         * first call.
         */
        private void setData(final CoveragesDetails coveragesDetails, int position) {
            mCoverageModel.setSelectCoverageStatus(coveragesDetails);
            txtProductName.setTag(coveragesDetails.getCoveragesLabel());
            // The tag is set before setChecked, so a listener left from an earlier bind of this
            // recycled holder reads this row's position and writes this row's item.
            cbSelectButton.setTag(position);
            // Both the selected and checked states take the model's answer for this coverage.
            cbSelectButton.setSelected(mCoverageModel.isAnonymousCheckBoxSelected(coveragesDetails));
            cbSelectButton.setChecked(mCoverageModel.isAnonymousCheckBoxSelected(coveragesDetails));
            setCoverageEditable(coveragesDetails);
            // Rate text follows the check state on every bind and again whenever the box changes.
            txtProductRate.setTextColor(cbSelectButton.isChecked() ?
                    ContextCompat.getColor(mAddCoverageProtectionActivity, R.color.colorAccent) :
                    ContextCompat.getColor(mAddCoverageProtectionActivity, R.color.color_warm_gray));
            // Clicking the info icon passes the label stored as the tag and the name text shown at
            // click time to build the more-info content.
            txtProductName.setonInfoIconClickListener((tag, view, x, y) -> ViewMoreInfo.moreInfoScreen(mAddCoverageProtectionActivity,
                    mCoverageModel.getCoverageMoreInfoString(tag.toString(), txtProductName.getText()), view, x, y));
            cbSelectButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    txtProductRate.setTextColor(isChecked ?
                            ContextCompat.getColor(mAddCoverageProtectionActivity, R.color.colorAccent) :
                            ContextCompat.getColor(mAddCoverageProtectionActivity, R.color.color_warm_gray));
                    // Position comes from the tag, not the bound argument, so it follows the
                    // holder's latest bind. Example: a holder rebound from row 0 to row 3 updates
                    // item 3.
                    Integer position = (Integer) cbSelectButton.getTag();
                    CoveragesDetails coveragesDetails1 = mCoveragesDetailsList.get(position);
                    coveragesDetails1.setCoveragesSelected(isChecked);
                    // Runs after the item is updated, so the presenter sees the new selection.
                    mAddCoverageProtectionPresenter.updateButton();
                }
            });

            // Name, rate and image are set last, after the listeners, from the model state chosen
            // at the start of this method.
            txtProductName.setText(mCoverageModel.getCoverageName(), R.style.coverage_protection_product_name);
            txtProductRate.setText(mCoverageModel.getTextForRate());
            ivProduct.setBackground(mCoverageModel.getImageDrawable());
        }

        private void setCoverageEditable(CoveragesDetails coveragesDetails) {
            // When the editable flag is null, the row is shown as editable with no accepted text.
            if (coveragesDetails.getCoveragesEditable() != null) {
                // A non-null flag drives three things together. Example: false disables the
                // checkbox, shows the model's accepted sub-text and uses the light gray
                // background; true enables it on white.
                cbSelectButton.setEnabled(coveragesDetails.getCoveragesEditable());
                txtAccepted.setText(mCoverageModel.getProductAcceptedSubText(coveragesDetails));
                mContainerView.setBackgroundColor(coveragesDetails.getCoveragesEditable() ?
                        ContextCompat.getColor(mAddCoverageProtectionActivity, R.color.color_white) :
                        ContextCompat.getColor(mAddCoverageProtectionActivity, R.color.color_light_gray));
            } else {
                cbSelectButton.setEnabled(true);
                txtAccepted.setText("");
                mContainerView.setBackgroundColor(ContextCompat.getColor(mAddCoverageProtectionActivity, R.color.color_white));
            }
        }
    }
}
