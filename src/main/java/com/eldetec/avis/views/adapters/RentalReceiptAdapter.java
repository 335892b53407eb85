/*
 * Shows a receipt as rows of fee name and amount, each row taken directly from one FeesDetails in
 * the given list, so the row count is the list size.
 */
package com.eldetec.avis.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.models.responses.FeesDetails;
import com.lorviren.androidapp.R;

import java.util.List;

public class RentalReceiptAdapter extends RecyclerView.Adapter<RentalReceiptAdapter.ReceiptViewHolder> {
    private List<FeesDetails> mFeesDetailsList;

    /**
     * The list is kept by reference, so changes to it show once the adapter is notified.
     */
    public RentalReceiptAdapter(List<FeesDetails> feesDetailsList) {
        this.mFeesDetailsList = feesDetailsList;
    }

    @Override
    public ReceiptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_productos_row, parent, false);
        return new ReceiptViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReceiptViewHolder holder, int position) {
        // Both fields are set on every bind, so a recycled row never keeps the previous fee's
        // text; no formatting is applied to the amount here.
        FeesDetails feesDetails = mFeesDetailsList.get(position);
        holder.txtName.setText(feesDetails.getName());
        holder.txtAmount.setText(feesDetails.getAmount());
    }

    @Override
    public int getItemCount() {
        return mFeesDetailsList.size();
    }

    class ReceiptViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName;
        private TextView txtAmount;

        ReceiptViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.tv_product_name);
            txtAmount = itemView.findViewById(R.id.tv_product_value);
        }
    }
}
