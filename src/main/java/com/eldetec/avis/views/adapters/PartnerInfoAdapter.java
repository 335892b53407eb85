/*
 * Feeds a spinner with partner info entries, showing each entry's partner name, with position 0
 * drawn in the inactive style. The closed view reuses any recycled row it is given, and the
 * drop-down list uses ArrayAdapter's own rows with the name put in.
 */
package com.eldetec.avis.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eldetec.main.views.models.PartnerInfoData;
import com.lorviren.androidapp.R;

import java.util.List;

public class PartnerInfoAdapter extends ArrayAdapter<PartnerInfoData> {

    private final Context mContext;
    private final List<PartnerInfoData> mPartnerInfoDataList;

    public PartnerInfoAdapter(Context pContext, int pTextViewResourceId,
                              List<PartnerInfoData> payments) {
        super(pContext, pTextViewResourceId, payments);
        mContext = pContext;
        mPartnerInfoDataList = payments;
    }

    @Override
    public PartnerInfoData getItem(int pPosition) {
        return mPartnerInfoDataList.get(pPosition);
    }

    @Override
    public View getView(int pPosition, View pCovertView, ViewGroup pParent) {
        View row = pCovertView;
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            row = inflater.inflate(R.layout.view_spinner, pParent, false);
        }
        TextView spinnerRowTarget = row.findViewById(R.id.spinnerRowTarget);
        // Null entries or empty names leave the row's current text in place.
        if (getItem(pPosition) != null) {
            if (!TextUtils.isEmpty(mPartnerInfoDataList.get(pPosition).getPartnerName())) {
                spinnerRowTarget.setText(mPartnerInfoDataList.get(pPosition).getPartnerName());
            }
        }

        // Only position 0 changes the text appearance; no other position sets a style of its own.
        if (pPosition == 0) {
            spinnerRowTarget.setTextAppearance(R.style.BodyDefault_Inactive);
        }

        return row;
    }

    @Override
    public View getDropDownView(int pPosition, View pConvertView, ViewGroup pParent) {
        // The drop-down row comes from the constructor's resource id, whose root must be a
        // TextView for the cast; the partner name replaces the default toString text.
        TextView row = (TextView) super.getDropDownView(pPosition, pConvertView, pParent);
        if (!TextUtils.isEmpty(mPartnerInfoDataList.get(pPosition).getPartnerName()))
            row.setText(mPartnerInfoDataList.get(pPosition).getPartnerName());
        return row;
    }
}
