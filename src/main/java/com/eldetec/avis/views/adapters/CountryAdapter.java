/*
 * Adapts a list of CountryData for a spinner, showing each country's name both in the selected row
 * and in the drop-down.
 */
package com.eldetec.avis.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eldetec.main.views.models.CountryData;
import com.lorviren.androidapp.R;

import java.util.List;

public class CountryAdapter extends ArrayAdapter<CountryData> {
    private final Context mContext;
    private final List<CountryData> mCountryDataList;

    public CountryAdapter(Context context, int textViewResourceId, List<CountryData> countryDataList) {
        super(context, textViewResourceId, countryDataList);
        mContext = context;
        mCountryDataList = countryDataList;
    }

    @Override
    public CountryData getItem(int position) {
        // Reads mCountryDataList directly by position; an out-of-range position throws
        // IndexOutOfBoundsException.
        return mCountryDataList.get(position);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Reuses convertView when one is given and inflates view_spinner otherwise. With an empty
        // name, the row keeps any text it held before.
        View row = convertView;
        if (row == null){
            row = LayoutInflater.from(mContext).inflate(R.layout.view_spinner, parent, false);
        }
        TextView spinnerRowTarget = row.findViewById(R.id.spinnerRowTarget);
        if(getItem(position) != null && !TextUtils.isEmpty(mCountryDataList.get(position).getCountryName()))
            spinnerRowTarget.setText(mCountryDataList.get(position).getCountryName());
        return row;
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        // The base adapter builds this row from the constructor's resource id, and the cast
        // requires that layout to be a bare TextView. As in getView, the name is read straight
        // from mCountryDataList at this position.
        TextView text = (TextView) super.getDropDownView(position, convertView, parent);
        if(!TextUtils.isEmpty(mCountryDataList.get(position).getCountryName()))
            text.setText(mCountryDataList.get(position).getCountryName());
        return text;
    }
}
