/*
 * Backs a spinner of Day items, showing each item's day text. The closed view comes from
 * view_spinner, and dropdown rows come from the base ArrayAdapter layout. Taps on a dropdown row
 * report the position, that day's count and a primary flag to the listener. The constructor is
 * package-private, so only classes in this package can create it.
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

import com.eldetec.main.models.Day;
import com.lorviren.androidapp.R;

import java.util.List;

public class CustomDaysSpinnerAdapter extends ArrayAdapter<Day> {

    private final Context mContext;
    private final List<Day> mListDays;
    private final OnProCovDaySelectedListener mListener;
    /**
     * Passed back with each selection so a shared listener can tell the primary spinner from the
     * other one.
     */
    private boolean isPrimary;

    CustomDaysSpinnerAdapter(Context context, int textViewResourceId, List<Day> listDays,
                             OnProCovDaySelectedListener listener, boolean primary) {
        super(context, textViewResourceId, listDays);
        mContext = context;
        mListDays = listDays;
        this.mListener = listener;
        isPrimary = primary;
    }

    @Override
    public Day getItem(int position) {
        return mListDays.get(position);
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
        // A null Day or an empty day text leaves the row text untouched.
        if (getItem(position) != null && !TextUtils.isEmpty(mListDays.get(position).getDayString())) {
            txtVSpinnerRowTarget.setText(mListDays.get(position).getDayString());
        }
        return convertView;
    }

    @Override
    public View getDropDownView(final int position, View convertView, @NonNull ViewGroup parent) {
        // The base class inflates the constructor's layout resource, whose root must be a TextView
        // for the cast on the next line to work.
        View rowView = super.getDropDownView(position, convertView, parent);
        TextView txtVSpinnerRowTarget = (TextView) rowView;
        if (!TextUtils.isEmpty(mListDays.get(position).getDayString())) {
            txtVSpinnerRowTarget.setText(mListDays.get(position).getDayString());
        }

        // The listener is set again on each call with this position, so rows that get reused
        // report the right day.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The day count is read from the list when the tap happens, not when the row
                    // is built.
                    mListener.onProCovDaySelected(position, mListDays.get(position).getDayCount(), isPrimary);
                }
            }
        });
        return txtVSpinnerRowTarget;
    }

    public interface OnProCovDaySelectedListener {
        void onProCovDaySelected(int position, int daysCount, boolean isPrimary);
    }
}
