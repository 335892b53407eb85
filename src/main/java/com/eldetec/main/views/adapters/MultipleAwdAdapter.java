/*
 * Builds each row in code as a padded, full-width TextView and keeps the choice in the shared
 * DialogData, so any holder of that object reads the selection from it. Binding compares each
 * number case-insensitively with the data's disabled and selected values to grey out or bold the
 * row.
 */
package com.eldetec.main.views.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.views.models.DialogData;

import java.util.List;

/**
 * The discount numbers (AWD) a member can choose from, each under its heading. A tap selects the
 * number into the dialog data; the disabled one can't be chosen.
 */
public class MultipleAwdAdapter extends RecyclerView.Adapter<MultipleAwdAdapter.AwdViewHolder> {

    private final Context mContext;
    private final List<String> mAwdData;
    private final List<String> mHeaderData;
    private final DialogData mDialogData;

    public MultipleAwdAdapter(Context context, List<String> awdData, List<String> headerData, DialogData dialogData) {
        mContext = context;
        mAwdData = awdData;
        mHeaderData = headerData;
        mDialogData = dialogData;
    }

    @NonNull
    @Override
    public AwdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(mContext);
        // Converts 12 dp to pixels: at density 2.0 the padding is 24 px.
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AwdViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull AwdViewHolder holder, int position) {
        final String awd = mAwdData.get(position);
        // Headings pair with numbers by position; a null heading list, or one shorter than the
        // numbers, leaves those rows with the number alone.
        String header = mHeaderData != null && position < mHeaderData.size() ? mHeaderData.get(position) : null;
        holder.row.setText(header != null ? header + "\n" + awd : awd);
        // equalsIgnoreCase returns false for a null argument, so when no disabled or selected
        // value is set, no row is greyed or bold.
        boolean disabled = awd != null && awd.equalsIgnoreCase(mDialogData.getDisabledAwd());
        boolean selected = awd != null && awd.equalsIgnoreCase(mDialogData.getSelectedAwd());
        holder.row.setEnabled(!disabled);
        holder.row.setTextColor(disabled ? Color.GRAY : Color.BLACK);
        holder.row.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.row.setOnClickListener(v -> {
            if (!disabled) {
                mDialogData.setSelectedAwd(awd);
                // Rebinding every row moves the bold from the previous choice to the new one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null number list yields an empty list instead of a crash.
        return mAwdData == null ? 0 : mAwdData.size();
    }

    static class AwdViewHolder extends RecyclerView.ViewHolder {
        final TextView row;

        AwdViewHolder(TextView row) {
            super(row);
            this.row = row;
        }
    }
}
