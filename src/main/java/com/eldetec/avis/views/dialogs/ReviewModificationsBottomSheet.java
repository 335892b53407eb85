package com.eldetec.avis.views.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.main.utils.UIUtil;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorviren.androidapp.R;

import java.util.List;

/**
 * The costs of a reservation before and after a modification, one row a cost (vehicle, products,
 * coverages, discount, fees and taxes, total, prepaid): the title, the existing cost and, when
 * there is one, the modified cost. The three lists are aligned by position.
 * Layout view_review_modifications: iv_close (ImageView) and ll_cost_rows (LinearLayout); each
 * row view_review_modification_row: tv_cost_title, tv_existing_cost, tv_modified_cost.
 */
public class ReviewModificationsBottomSheet extends BottomSheetDialogFragment {

    private List<String> mCostTitles;
    private List<String> mExistingCosts;
    private List<String> mModifiedCosts;
    private String mCurrencyCode;

    public static ReviewModificationsBottomSheet newInstance(Activity activity) {
        ReviewModificationsBottomSheet bottomSheet = new ReviewModificationsBottomSheet();
        bottomSheet.setArguments(new Bundle());
        return bottomSheet;
    }

    public void setCostTitles(List<String> costTitles) {
        mCostTitles = costTitles;
    }

    public void setExistingCosts(List<String> existingCosts) {
        mExistingCosts = existingCosts;
    }

    public void setModifiedCosts(List<String> modifiedCosts) {
        mModifiedCosts = modifiedCosts;
    }

    public void setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_review_modifications, container, false);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        LinearLayout rows = view.findViewById(R.id.ll_cost_rows);
        for (int i = 0; mCostTitles != null && i < mCostTitles.size(); i++) {
            View row = inflater.inflate(R.layout.view_review_modification_row, rows, false);
            ((TextView) row.findViewById(R.id.tv_cost_title)).setText(mCostTitles.get(i));
            ((TextView) row.findViewById(R.id.tv_existing_cost)).setText(
                    UIUtil.setPriceUnit(mCurrencyCode, mExistingCosts.get(i)));
            TextView modified = row.findViewById(R.id.tv_modified_cost);
            if (mModifiedCosts != null) {
                modified.setText(UIUtil.setPriceUnit(mCurrencyCode, mModifiedCosts.get(i)));
            } else {
                modified.setVisibility(View.GONE);
            }
            rows.addView(row);
        }
        return view;
    }
}
