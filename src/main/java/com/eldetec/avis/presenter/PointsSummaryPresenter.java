/*
 * Fills the loyalty points summary screen from the launching intent. onCreate reads the activity
 * list and a total-points string from extras, sets up the toolbar, then runs initView before
 * setTotalPoints, because the latter uses the views initView finds. The list and the total card
 * are each hidden when their data is missing.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.PointsSummaryActivity;
import com.eldetec.avis.views.adapters.PointsSummaryAdapter;
import com.eldetec.main.models.responses.LoyaltyActivityData;
import com.eldetec.main.models.responses.LoyaltyActivityResponse;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;

import java.util.List;

public class PointsSummaryPresenter extends BaseActivityPresenter {
    private CustomTextView mTotalPointsValue;
    private CardView mCVTotalPoints;
    private PointsSummaryActivity pointsSummaryActivity;
    /**
     * Stays null when the intent has no "loyaltyActivityResponse" extra; initView treats null like
     * an empty list.
     */
    private List<LoyaltyActivityData> loyaltyActivityDataList;

    public PointsSummaryPresenter(IBaseView baseView) {
        super(baseView);
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // The host must be a PointsSummaryActivity, or the cast throws ClassCastException.
        pointsSummaryActivity = (PointsSummaryActivity) activity;

        LoyaltyActivityResponse loyaltyActivityResponse = pointsSummaryActivity.getIntent().getParcelableExtra("loyaltyActivityResponse");
        if (loyaltyActivityResponse != null) {
            loyaltyActivityDataList = loyaltyActivityResponse.getLoyaltyActivityData();
        }

        pointsSummaryActivity.configureToolbar();
        pointsSummaryActivity.setToolbarTitle(pointsSummaryActivity.getString(R.string.points_summary));

        initView();
        setTotalPoints();
    }

    private void initView() {
        mTotalPointsValue = findView(pointsSummaryActivity, R.id.tv_total_points_value);
        mCVTotalPoints = findView(pointsSummaryActivity, R.id.cv_total_points);
        RecyclerView recyclerView = findView(pointsSummaryActivity, R.id.rv_points_summary);
        recyclerView.setLayoutManager(new LinearLayoutManager(pointsSummaryActivity));

        // A null or empty list hides the recycler view, and no adapter is set.
        if(loyaltyActivityDataList != null && !loyaltyActivityDataList.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new PointsSummaryAdapter(pointsSummaryActivity, loyaltyActivityDataList));
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void setTotalPoints() {
        String totalPoints = pointsSummaryActivity.getIntent().getStringExtra("totalLoyaltyPoints");
        // TextUtils.isEmpty treats a missing extra and an empty string alike, so the total card
        // hides in both cases.
        if(!TextUtils.isEmpty(totalPoints)) {
            mCVTotalPoints.setVisibility(View.VISIBLE);
            mTotalPointsValue.setText(totalPoints);
        } else {
            mCVTotalPoints.setVisibility(View.GONE);
        }
    }
}
