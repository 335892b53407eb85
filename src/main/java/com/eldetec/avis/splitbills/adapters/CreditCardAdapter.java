/*
 * Backs a credit-card spinner with a list of strings. The closed spinner reuses a view_spinner row
 * when one is offered, while each dropdown row is inflated fresh from view_splitbill_spinner.
 * Empty entries leave the row text as it was.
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

import com.eldetec.avis.views.activities.BaseActivity;
import com.lorviren.androidapp.R;

import java.util.List;

public class CreditCardAdapter extends ArrayAdapter<String> {

    private final Context mContext;
    private final List<String> mCCList;

    public CreditCardAdapter(BaseActivity context, int textViewResourceId, List<String> ccList) {
        super(context, textViewResourceId, ccList);
        mContext = context;
        mCCList = ccList;
    }

    @Override
    public String getItem(int position) {
        // Reads the list given to the constructor directly, so later changes to that list show up
        // here.
        return mCCList.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The closed view is inflated only when there is no recycled row to reuse.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.view_spinner, parent, false);
        }
        TextView txtVSpinnerRowTarget = convertView.findViewById(R.id.spinnerRowTarget);
        // A null or empty entry skips setText, so a recycled row keeps the text of the item it
        // showed before.
        if (getItem(position) != null && !TextUtils.isEmpty(getItem(position))) {
            String strItem = getItem(position);
            if (strItem.equalsIgnoreCase(mContext.getString(R.string.txt_add_new_card))) {
                txtVSpinnerRowTarget.setText(strItem);
            } else {
                txtVSpinnerRowTarget.setText(strItem);
            }
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // convertView is ignored, so each dropdown row is inflated again every time.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rowView = inflater.inflate(R.layout.view_splitbill_spinner, parent, false);
        TextView txtVSpinnerRowTarget = rowView.findViewById(R.id.tv_spinner);
        if (!TextUtils.isEmpty(getItem(position))) {
            txtVSpinnerRowTarget.setText(getItem(position));
        }
        // The inner TextView is returned as the row view instead of the inflated layout.
        return txtVSpinnerRowTarget;
    }
}
