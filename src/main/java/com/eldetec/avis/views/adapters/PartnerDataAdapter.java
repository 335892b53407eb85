/*
 * Feeds a spinner with partner entries, showing each partner's name. Position 0 is drawn in the
 * inactive style, and its row is tagged so it is never reused for another position. The drop-down
 * list uses ArrayAdapter's own rows with the partner name put in.
 */
package com.eldetec.avis.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eldetec.main.views.models.PartnerData;
import com.lorviren.androidapp.R;

import java.util.List;

public class PartnerDataAdapter extends ArrayAdapter<PartnerData> {

    private final Context mContext;
    private final List<PartnerData> mPartnerDataList;

    public PartnerDataAdapter(Context pContext, int pTextViewResourceId,
                              List<PartnerData> payments) {
        super(pContext, pTextViewResourceId, payments);
        mContext = pContext;
        mPartnerDataList = payments;
    }

    @Override
    public PartnerData getItem(int pPosition) {
        return mPartnerDataList.get(pPosition);
    }

    @Override
    public View getView(int pPosition, View pCovertView, ViewGroup pParent) {
        View row = pCovertView;
        // Inflates when there is no recycled row to reuse, or the recycled row has the inactive style.
        if (row == null || row.getTag(R.id.spinnerRowTarget) != null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            row = inflater.inflate(R.layout.view_spinner, pParent, false);
        }
        TextView spinnerRowTarget = row.findViewById(R.id.spinnerRowTarget);
        // Null entries or empty names leave the row's current text in place.
        if (getItem(pPosition) != null) {
            if (!TextUtils.isEmpty(mPartnerDataList.get(pPosition).getPartnerName())){
                spinnerRowTarget.setText(mPartnerDataList.get(pPosition).getPartnerName());
            }
        }

        // The tag records that this row now carries the inactive style, which makes the check
        // before inflation build a fresh row instead of reusing it for a later position.
        if(pPosition == 0){
            spinnerRowTarget.setTextAppearance(R.style.BodyDefault_Inactive);
            row.setTag(R.id.spinnerRowTarget, Boolean.TRUE);
        }

        return row;
    }

    @Override
    public View getDropDownView(int pPosition, View pConvertView, ViewGroup pParent) {
        // The drop-down row comes from the constructor's resource id, whose root must be a
        // TextView for the cast; the partner name replaces the default toString text, and position
        // 0 is not restyled here.
        TextView row = (TextView) super.getDropDownView(pPosition, pConvertView, pParent);
        if (!TextUtils.isEmpty(mPartnerDataList.get(pPosition).getPartnerName()))
            row.setText(mPartnerDataList.get(pPosition).getPartnerName());
        return row;
    }
}
