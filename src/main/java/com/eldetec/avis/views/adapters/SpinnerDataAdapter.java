/*
 * Adapts a list of strings for a spinner, showing each in the text view of the view_spinner
 * layout. Strings that match the year, month or card-type hint resources, ignoring case, are drawn
 * in the hint color. Every other string gets the text view's original colors back, which are saved
 * on the view the first time it is seen.
 */
package com.eldetec.avis.views.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.eldetec.avis.views.activities.BaseActivity;
import com.lorviren.androidapp.R;

import java.util.List;

public class SpinnerDataAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final List<String> countryData;

    public SpinnerDataAdapter(BaseActivity context, int resource, List<String> countryData) {
        super(context, resource, countryData);
        this.context = context;
        this.countryData = countryData;
    }


    @Override
    public String getItem(int position) {
        // Reads from the same list given to the superclass, so items and count agree.
        return countryData.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View contentView, @NonNull ViewGroup parent) {
        View row = contentView;
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.view_spinner, parent, false);
        }
        TextView textView = (TextView) row.findViewById(R.id.spinnerRowTarget);
        // Saves the layout's original colors in the view's tag once, so a recycled row that was
        // tinted as a hint can be restored later.
        if (textView.getTag(R.id.spinnerRowTarget) == null) {
            textView.setTag(R.id.spinnerRowTarget, textView.getTextColors());
        }
        // A null or empty item leaves the row's previous text and color as they were.
        if (getItem(position) != null && !TextUtils.isEmpty(getItem(position))) {
            if (getItem(position).equalsIgnoreCase(context.getString(R.string.txt_hint_year))){
                textView.setText(getItem(position));
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_hint));
            }else if(getItem(position).equalsIgnoreCase(context.getString(R.string.txt_hint_month))){
                textView.setText(getItem(position));
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_hint));
            }else if(getItem(position).equalsIgnoreCase(context.getString(R.string.txt_hint_card_type))){
                textView.setText(getItem(position));
                textView.setTextColor(ContextCompat.getColor(context, R.color.color_hint));
            }else {
                textView.setText(getItem(position));
                textView.setTextColor((ColorStateList) textView.getTag(R.id.spinnerRowTarget));
            }
        }
        return row;
    }

    @Override
    public View getDropDownView(int position, View contentView, @NonNull ViewGroup parent) {
        // Uses ArrayAdapter's own drop-down view; the cast needs that layout's root to be a
        // TextView, and hint entries are not tinted here.
        TextView row = (TextView) super.getDropDownView(position, contentView, parent);
        if (!TextUtils.isEmpty(getItem(position))) {
            row.setText(getItem(position));
        }
        return row;
    }
}
