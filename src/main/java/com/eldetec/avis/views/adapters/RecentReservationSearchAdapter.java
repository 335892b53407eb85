/*
 * Lists recent reservations in a RecyclerView. Each row shows a name, a confirmation number and a
 * date from a RecentResData, and reports taps on the whole row to the OnItemClickListener given at
 * construction. Rows read the list by position on each bind, and the list is used as passed in.
 */
package com.eldetec.avis.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.views.models.RecentResData;
import com.lorviren.androidapp.R;

import java.util.List;

public class RecentReservationSearchAdapter extends RecyclerView.Adapter<RecentReservationSearchAdapter.ReservationListViewHolder> {

    private Context mContext;
    private List<RecentResData> mReservationList;
    /**
     * Required at construction and called without a null check on every row tap.
     */
    private final OnItemClickListener mItemClickListener;

    public RecentReservationSearchAdapter(Context context, List<RecentResData> loyaltyActivityDataList, OnItemClickListener itemClickListener) {
        mContext = context;
        mReservationList = loyaltyActivityDataList;
        mItemClickListener = itemClickListener;
    }

    @Override
    public ReservationListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_search_res_list, parent, false);
        return new ReservationListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ReservationListViewHolder holder, int position) {
        holder.setData(mReservationList.get(position));
    }

    @Override
    public int getItemCount() {
        return mReservationList.size();
    }


    class ReservationListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlResItemView;
        private TextView tvResName, tvConfirmationNumber, tvPickUpReturnData;

        ReservationListViewHolder(View itemView) {
            super(itemView);

            rlResItemView = itemView.findViewById(R.id.rl_res_item_view);
            tvResName = itemView.findViewById(R.id.tv_res_name);
            tvConfirmationNumber = itemView.findViewById(R.id.tv_con_number);
            tvPickUpReturnData = itemView.findViewById(R.id.tv_res_pickup_return_date);

        }

        void setData(RecentResData recentResData) {
            if (recentResData != null) {
                tvResName.setText(recentResData.getReservationName());
                // The confirmation label is joined directly to the number, so any spacing between
                // them has to come from the resource.
                tvConfirmationNumber.setText(mContext.getString(R.string.txt_confirmation) + recentResData.getConfirmationNumber());
                tvPickUpReturnData.setText(recentResData.getReservationDate());

                // A new listener is attached on each bind, so it carries this row's current data
                // rather than the data of an earlier bind.
                rlResItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mItemClickListener.onItemClick(recentResData);
                    }
                });
            }
        }
    }

    /**
     * Receives the tapped row's data object itself rather than its position.
     */
    public interface OnItemClickListener {
        void onItemClick(RecentResData recentResData);
    }
}
