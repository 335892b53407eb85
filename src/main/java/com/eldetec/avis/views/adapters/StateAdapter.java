/*
 * Adapts a list of StateData for a spinner, showing each state's name in the view_spinner layout.
 * The hint entry, matched case-insensitively against the state/province hint resource, is drawn in
 * the hint color. Other names use the default colors taken from the most recently inflated row and
 * kept in one field shared by all rows.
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

import com.eldetec.main.views.models.StateData;
import com.lorviren.androidapp.R;

import java.util.List;

public class StateAdapter extends ArrayAdapter<StateData> {

    private final Context mContext;
    private final List<StateData> mStateDataList;
    /**
     * Set only when a new row is inflated, so it stays null until getView first inflates one, and
     * until then other names keep whatever color the view already has.
     */
    private ColorStateList mDefaultTextColors;

    public StateAdapter(Context context, int resource, List<StateData> countryData) {
        super(context, resource, countryData);
        this.mContext = context;
        this.mStateDataList = countryData;
    }


    @Override
    public StateData getItem(int position) {
        return mStateDataList.get(position);

    }

    @NonNull
    @Override
    public View getView(int position, View contentView, @NonNull ViewGroup parent) {
        View row = contentView;
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            row = inflater.inflate(R.layout.view_spinner, parent, false);
            mDefaultTextColors = ((TextView) row.findViewById(R.id.spinnerRowTarget)).getTextColors();
        }
        TextView textView = (TextView) row.findViewById(R.id.spinnerRowTarget);
        // A null item or an empty name leaves the row's previous text and color unchanged.
        if (getItem(position) != null && !TextUtils.isEmpty(mStateDataList.get(position).getStateName())) {
            if(mStateDataList.get(position).getStateName().equalsIgnoreCase(mContext.getString(R.string.txt_hint_state_province))){
                textView.setText(mStateDataList.get(position).getStateName());
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_hint));
            }else{
                textView.setText(mStateDataList.get(position).getStateName());
                if (mDefaultTextColors != null) {
                    textView.setTextColor(mDefaultTextColors);
                }
            }

        }
        return row;
    }

    @Override
    public View getDropDownView(int position, View contentView, @NonNull ViewGroup parent) {
        // The drop-down row comes from ArrayAdapter itself and is relabeled only when the name is
        // non-empty.
        TextView row = (TextView) super.getDropDownView(position, contentView, parent);
        if (!TextUtils.isEmpty(mStateDataList.get(position).getStateName())) {
            row.setText(mStateDataList.get(position).getStateName());
        }
        return row;
    }
}
