/*
 * Shows a list of strings in a Spinner. The closed spinner is drawn with the view_spinner layout,
 * and the dropdown rows use the resource passed to the constructor.
 */
package com.eldetec.avis.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorviren.androidapp.R;

import java.util.List;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {


    private final Context mContext;
    /**
     * Kept so that items can be read directly by position.
     */
    private final List<String> mList;


    public CustomSpinnerAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        mContext = context;
        mList = objects;
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated only when there is none to reuse. A null or empty item leaves the
        // TextView's text as it was.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_spinner, parent, false);
        }

        TextView grTarget = (TextView) convertView.findViewById(R.id.spinnerRowTarget);
        if (getItem(position) != null) {

            if (!TextUtils.isEmpty(mList.get(position))) {
                grTarget.setText(mList.get(position));
            }
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // super builds the row from the constructor's resource, whose root must be a TextView for
        // this cast to succeed.
        TextView grTarget = (TextView) super.getDropDownView(position, convertView, parent);
        if (!TextUtils.isEmpty(mList.get(position))) {
            grTarget.setText(mList.get(position));
        }
        return grTarget;
    }
}
