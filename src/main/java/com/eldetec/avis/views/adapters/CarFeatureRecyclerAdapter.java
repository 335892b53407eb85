/*
 * Shows a flat list of car features split into sections, where header items and plain feature
 * items use different row layouts. getItemViewType maps each item's header flag to a view type,
 * and onCreateViewHolder inflates the matching layout. onBindViewHolder then casts the holder by
 * the same flag.
 */
package com.eldetec.avis.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.views.models.FeatureItem;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;

import java.util.List;

public class CarFeatureRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FeatureItem> featureItemList;

    public CarFeatureRecyclerAdapter(List<FeatureItem> featureItemList) {
        this.featureItemList = featureItemList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 means a header and any other value a feature row; this must stay in step
        // with getItemViewType.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_feature_header, parent, false);
            return new HeaderHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_feature_row, parent, false);
            return new ItemHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast relies on getItemViewType having chosen the holder from this same isHeader
        // flag. The item's flag must not change without the adapter being notified.
        if (featureItemList.get(position).isHeader()) {
            HeaderHolder headerHolder = ((HeaderHolder) holder);
            headerHolder.txtHeader.setText(featureItemList.get(position).getName());
            // The divider is hidden for a header at the top of the list and shown for later ones.
            // It is set both ways because header holders are recycled across positions.
            headerHolder.dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        } else {
            ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.txtItemName.setText(featureItemList.get(position).getName());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return featureItemList.get(position).isHeader() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return featureItemList.size();
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        CustomTextView txtHeader;
        View dividerView;

        private HeaderHolder(View itemView) {
            super(itemView);
            txtHeader = itemView.findViewById(R.id.txt_header);
            dividerView = itemView.findViewById(R.id.view_divider);
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        CustomTextView txtItemName;

        private ItemHolder(View itemView) {
            super(itemView);
            txtItemName = itemView.findViewById(R.id.txt_feature_name);
        }
    }
}
