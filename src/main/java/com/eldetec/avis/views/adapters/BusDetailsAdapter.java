/*
 * Shows upcoming courtesy buses with their estimated arrival time. The first row is styled as the
 * next bus and the rest as following buses. onBindViewHolder passes each holder, item and position
 * to setData, which does all the text and styling.
 */
package com.eldetec.avis.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.models.responses.CourtesyBus;
import com.lorviren.androidapp.R;

import java.util.List;

public class BusDetailsAdapter extends RecyclerView.Adapter<BusDetailsAdapter.Holder> {

    private List<CourtesyBus> mBusDetails;
    private Context mContext;

    public BusDetailsAdapter(List<CourtesyBus> busDetails, Context busContext) {
        mBusDetails = busDetails;
        mContext = busContext;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bus_details, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        setData(holder, mBusDetails.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mBusDetails.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private TextView txtBusDescription, txtBusTime;

        Holder(View itemView) {
            super(itemView);
            txtBusDescription = itemView.findViewById(R.id.description);
            txtBusTime = itemView.findViewById(R.id.bus_time);

        }
    }

    public void setData(Holder holder, CourtesyBus busDetails, int position) {

        // The arrival estimate is a string parsed as an integer only to choose the wording; a
        // non-integer value throws NumberFormatException. Values above 1 use the plural minutes
        // text, so "5" gets the plural and "1" or "0" the singular. The unparsed string is what
        // fills the format.
        if (Integer.parseInt(busDetails.getEstimatedTimeOfArrival()) > 1) {
            holder.txtBusTime.setText(String.format(mContext.getResources().getString(R.string.txt_approx_mins_android),
                busDetails.getEstimatedTimeOfArrival()));
        } else {
            holder.txtBusTime.setText(String.format(mContext.getResources().getString(R.string.txt_approx_min_android),
                busDetails.getEstimatedTimeOfArrival()));
        }
        // Position 0 gets the next-bus label with a red time; every other row gets the
        // following-bus label in gray. Both branches set the text and both styles, so a recycled
        // holder never keeps the first row's look.
        if (position == 0) {
            holder.txtBusDescription.setText(R.string.txt_next_courtesy_bus);
            TextViewCompat.setTextAppearance(holder.txtBusTime, R.style.HeadingSmall_Red);
            TextViewCompat.setTextAppearance(holder.txtBusDescription, R.style.HeadingSmall_Gray);
        } else {
            holder.txtBusDescription.setText(R.string.txt_following_bus);
            TextViewCompat.setTextAppearance(holder.txtBusTime, R.style.BodySmall_Gray);
            TextViewCompat.setTextAppearance(holder.txtBusDescription, R.style.BodySmall_Gray);
        }

    }
}
