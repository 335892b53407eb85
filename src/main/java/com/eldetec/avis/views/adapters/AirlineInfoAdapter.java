/*
 * Adapts a list of AirlineInfoData for a spinner, showing each airline's name both in the closed
 * spinner row and in its drop-down entries.
 */
package com.eldetec.avis.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eldetec.main.views.models.AirlineInfoData;
import com.lorviren.androidapp.R;

import java.util.List;

public class AirlineInfoAdapter extends ArrayAdapter<AirlineInfoData> {
    private final Context mContext;
    private final List<AirlineInfoData> mAirlineInfoDataList;

    public AirlineInfoAdapter(Context context, int textViewResourceId, List<AirlineInfoData> airlineInfoDataList) {
        super(context, textViewResourceId, airlineInfoDataList);
        mContext = context;
        mAirlineInfoDataList = airlineInfoDataList;
    }

    @Override
    public AirlineInfoData getItem(int position) {
        // Reads mAirlineInfoDataList directly by position; an out-of-range position throws
        // IndexOutOfBoundsException.
        return mAirlineInfoDataList.get(position);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Reuses the recycled row when one is given and inflates view_spinner only otherwise. An
        // empty or missing name leaves the row's previous text in place.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.view_spinner, parent, false);
        }
        TextView spinnerRowTarget = row.findViewById(R.id.spinnerRowTarget);
        if (getItem(position) != null && !TextUtils.isEmpty(mAirlineInfoDataList.get(position).getAirlineName())) {
            spinnerRowTarget.setText(mAirlineInfoDataList.get(position).getAirlineName());
        }
        return row;
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        // The row comes from ArrayAdapter, built from the resource id passed to the constructor,
        // and is cast to TextView. That layout's root must therefore be a TextView.
        TextView text = (TextView) super.getDropDownView(position, convertView, parent);
        if (!TextUtils.isEmpty(mAirlineInfoDataList.get(position).getAirlineName())) {
            text.setText(mAirlineInfoDataList.get(position).getAirlineName());
        }
        return text;
    }
}
