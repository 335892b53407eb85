/*
 * Feeds a spinner with make and model entries, showing each entry's description. A description
 * equal to the preferred-make hint string, ignoring case, is drawn in the hint color. Every other
 * row uses the text colors the layout was inflated with, which are cached in the row's tag so a
 * recycled row can switch back. The drop-down list uses ArrayAdapter's own rows with the
 * description put in.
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

import androidx.core.content.ContextCompat;

import com.eldetec.main.models.responses.MakeModelDetails;
import com.lorviren.androidapp.R;

import java.util.List;

public class MakeModelAdapter extends ArrayAdapter<MakeModelDetails> {

    private final Context mContext;
    private final List<MakeModelDetails> mMakeDataList;

    public MakeModelAdapter(Context pContext, int pTextViewResourceId,
                            List<MakeModelDetails> payments) {
        super(pContext, pTextViewResourceId, payments);
        mContext = pContext;
        mMakeDataList = payments;
    }

    @Override
    public MakeModelDetails getItem(int pPosition) {
        return mMakeDataList.get(pPosition);
    }

    @Override
    public View getView(int pPosition, View pCovertView, ViewGroup pParent) {
        View row = pCovertView;
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            row = inflater.inflate(R.layout.view_spinner, pParent, false);
            // Saved once per inflated row, so a recycled row that last showed the hint color can
            // be restored to its original colors.
            row.setTag(((TextView) row.findViewById(R.id.spinnerRowTarget)).getTextColors());
        }
        TextView spinnerRowTarget = row.findViewById(R.id.spinnerRowTarget);
        // Rows for null entries or empty descriptions keep whatever text and color a recycled row
        // already had.
        if (getItem(pPosition) != null) {
            if (!TextUtils.isEmpty(mMakeDataList.get(pPosition).getMakeModelDescription())) {
                if (mMakeDataList.get(pPosition).getMakeModelDescription().equalsIgnoreCase(mContext.getString(R.string.txt_hint_preferred_make))) {
                    spinnerRowTarget.setText(mMakeDataList.get(pPosition).getMakeModelDescription());
                    spinnerRowTarget.setTextColor(ContextCompat.getColor(mContext, R.color.color_hint));
                } else {
                    spinnerRowTarget.setText(mMakeDataList.get(pPosition).getMakeModelDescription());
                    spinnerRowTarget.setTextColor((ColorStateList) row.getTag());
                }
            }
        }

        return row;
    }

    @Override
    public View getDropDownView(int pPosition, View pConvertView, ViewGroup pParent) {
        // ArrayAdapter builds this row from the resource id given to the constructor, so that
        // layout's root must be a TextView for the cast; the description replaces the default
        // toString text.
        TextView row = (TextView) super.getDropDownView(pPosition, pConvertView, pParent);
        if (!TextUtils.isEmpty(mMakeDataList.get(pPosition).getMakeModelDescription()))
            row.setText(mMakeDataList.get(pPosition).getMakeModelDescription());
        return row;
    }
}
