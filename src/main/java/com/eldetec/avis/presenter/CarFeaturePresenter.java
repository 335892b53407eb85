/*
 * Shows the selected vehicle's feature lists in a two-column grid. createFeatureList flattens four
 * category lists, comfort, connectivity, convenience and safety in that fixed order, into one list
 * where each non-empty category adds a header item followed by one item per feature string.
 * initRecyclerAdapter then attaches an adapter and a GridLayoutManager to the recycler view bound
 * in onCreate. When the vehicle, its features or its feature groups are missing, nothing is
 * attached to the recycler view.
 */
package com.eldetec.avis.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.adapters.CarFeatureRecyclerAdapter;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.models.FeatureItem;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class CarFeaturePresenter extends BaseFragmentPresenter {

    private Vehicle mVehicle;
    private List<FeatureItem> featureItems;
    private RentalData mRentalData;
    private RecyclerView featureRecyclerView;
    private CarFeatureRecyclerAdapter carFeatureRecyclerAdapter;
    private Context mContext;

    public CarFeaturePresenter(IBaseView baseView, Vehicle mSelectedCar) {
        super(baseView);
        mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
        this.mVehicle = mSelectedCar;
        // The context comes from the view interface at construction, not from the holder view
        // later.
        mContext = baseView.getContext();
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View holder) {
        super.onCreate(activity, savedInstanceState, holder);
        featureRecyclerView = (RecyclerView) findView(holder, R.id.recycler_feature);
        // The recycler view must be bound first because initRecyclerAdapter configures it.
        initView();
    }

    private void initView() {
        // Each link of the chain is checked here because createFeatureList dereferences features
        // and feature groups with no null checks of its own.
        if (mVehicle != null && mVehicle.getFeatures() != null && mVehicle.getFeatures().getVehicleFeatures() != null) {
            createFeatureList();
            initRecyclerAdapter();
        }
    }

    private void initRecyclerAdapter() {
        if (!UIUtil.isEmptyList(featureItems)) {
            carFeatureRecyclerAdapter = new CarFeatureRecyclerAdapter(featureItems);
            // Two spans per row, so a one-span item takes half the width.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
            featureRecyclerView.setLayoutManager(layoutManager);
            featureRecyclerView.setAdapter(carFeatureRecyclerAdapter);
            // For example, a type-0 item followed by three other items lays out as one full row,
            // one row of two and one half-filled row.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // view type 0 rows span the full width
                    return (carFeatureRecyclerAdapter.getItemViewType(position) == 0) ? 2 : 1;
                }
            });
        }
    }

    private void createFeatureList() {
        // A fresh list each call, so items never pile up across calls.
        featureItems = new ArrayList<>();
        // The order of these four checks sets the on-screen order of the categories.
        if (!UIUtil.isEmptyList(mVehicle.getFeatures().getVehicleFeatures().getComfort())) {
            getFeatureItem(mVehicle.getFeatures().getVehicleFeatures().getComfort(), mContext.getString(R.string.txt_comfort));
        }

        if (!UIUtil.isEmptyList(mVehicle.getFeatures().getVehicleFeatures().getConnectivity())) {
            getFeatureItem(mVehicle.getFeatures().getVehicleFeatures().getConnectivity(), mContext.getString(R.string.txt_connectivity));
        }

        if (!UIUtil.isEmptyList(mVehicle.getFeatures().getVehicleFeatures().getConvenience())) {
            getFeatureItem(mVehicle.getFeatures().getVehicleFeatures().getConvenience(), mContext.getString(R.string.txt_convenience));
        }

        if (!UIUtil.isEmptyList(mVehicle.getFeatures().getVehicleFeatures().getSafety())) {
            getFeatureItem(mVehicle.getFeatures().getVehicleFeatures().getSafety(), mContext.getString(R.string.txt_safety));
        }
    }

    /**
     * Appends to featureItems and returns nothing: for a list such as two strings under the
     * comfort title, it adds three items, the header first and then each string in list order.
     */
    private void getFeatureItem(List<String> list, String headerTitle) {
        if (!UIUtil.isEmptyList(list)) {
            FeatureItem featureItem = new FeatureItem();
            featureItem.setName(headerTitle);
            featureItem.setHeader(true);
            featureItems.add(featureItem);
            // Each string becomes its own non-header item as given, duplicates included.
            for (String item : list) {
                FeatureItem featureItemData = new FeatureItem();
                featureItemData.setName(item);
                featureItemData.setHeader(false);
                featureItems.add(featureItemData);
            }
        }
    }
}
