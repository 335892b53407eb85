/*
 * Backs a spinner of ancillary day choices built from strings. The closed view is drawn from
 * view_spinner, and dropdown rows come from the base ArrayAdapter layout. Taps on a dropdown row
 * are reported to the listener with the row position and a primary flag, so one listener can serve
 * more than one spinner.
 */
package com.eldetec.avis.splitbills.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorviren.androidapp.R;

import java.util.List;

public class CustomAncillarySpinnerAdapter extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<String> mList;
    private OnAncillaryDaySelectedListener mListener;
    /**
     * Passed back unchanged with every selection, so the listener can tell which of two spinners
     * fired.
     */
    private boolean isPrimary;

    public CustomAncillarySpinnerAdapter(Context context, int textViewResourceId, List<String> list,
                                         OnAncillaryDaySelectedListener listener, boolean primary) {
        super(context, textViewResourceId, list);
        mContext = context;
        mList = list;
        mListener = listener;
        isPrimary = primary;
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // The closed view is inflated only when there is no recycled row to reuse.
            convertView = inflater.inflate(R.layout.view_spinner, parent, false);
        }
        TextView txtVSpinnerRowTarget = convertView.findViewById(R.id.spinnerRowTarget);
        // Empty entries leave the row's existing text, which may be left over from an earlier item
        // when the row is recycled.
        if (getItem(position) != null && !TextUtils.isEmpty(mList.get(position))) {
            txtVSpinnerRowTarget.setText(mList.get(position));
        }
        return convertView;
    }

    @Override
    public View getDropDownView(final int position, View convertView, @NonNull ViewGroup parent) {
        // The base class builds the row from the layout resource given to the constructor. The
        // cast on the next line needs that layout's root to be a TextView.
        View rowView = super.getDropDownView(position, convertView, parent);
        TextView txtVSpinnerRowTarget = (TextView) rowView;
        if (!TextUtils.isEmpty(mList.get(position))) {
            txtVSpinnerRowTarget.setText(mList.get(position));
        }

        // The listener is set on every call and captures this position, so a recycled row always
        // reports the item it now shows.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps on a dropdown row report nothing.
                if (mListener != null) {
                    mListener.onAncillaryDaySelected(position, isPrimary);
                }
            }
        });
        return txtVSpinnerRowTarget;
    }

    public interface OnAncillaryDaySelectedListener {
        void onAncillaryDaySelected(int position, boolean isPrimary);
    }
}
