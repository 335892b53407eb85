/*
 * Shows loyalty activity entries in a RecyclerView, one LoyaltyActivityData per row.
 * onBindViewHolder hands each entry to Holder.setData. setData hides every text view, then shows
 * only those whose value is non-empty, and picks the row icon from the entry's interaction type.
 * The context supplies the layout inflater and the icon drawables.
 */
package com.eldetec.avis.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.models.responses.LoyaltyActivityData;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;

import java.util.List;

public class PointsSummaryAdapter extends RecyclerView.Adapter<PointsSummaryAdapter.Holder> {

    private Context mContext;
    /**
     * Used as passed in; its size is the item count, and each bind reads it by position.
     */
    private List<LoyaltyActivityData> mLoyaltyActivityDataList;

    public PointsSummaryAdapter(Context context, List<LoyaltyActivityData> loyaltyActivityDataList) {
        mContext = context;
        mLoyaltyActivityDataList = loyaltyActivityDataList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_points_summary, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Entries are passed on without a null check, so the list must not hold nulls.
        holder.setData(mLoyaltyActivityDataList.get(position));
    }


    @Override
    public int getItemCount() {
        return mLoyaltyActivityDataList.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private ImageView ivActivityImage;
        private CustomTextView txtTitle;
        private CustomTextView txtDescription;
        private CustomTextView txtPickupReturnDate;
        private CustomTextView txtRaNumber;
        private CustomTextView txtPoints;
        private CustomTextView txtInteractionDate;

        Holder(View itemView) {
            super(itemView);

            txtTitle = (CustomTextView) itemView.findViewById(R.id.tv_title);
            txtPoints = (CustomTextView) itemView.findViewById(R.id.tv_points);
            txtInteractionDate = (CustomTextView) itemView.findViewById(R.id.tv_interaction_date);
            txtDescription = (CustomTextView) itemView.findViewById(R.id.tv_description);
            txtPickupReturnDate = (CustomTextView) itemView.findViewById(R.id.tv_pickup_return_date);
            txtRaNumber = (CustomTextView) itemView.findViewById(R.id.tv_ra_number);
            ivActivityImage = (ImageView) itemView.findViewById(R.id.iv_activity);
        }

        private void setData(LoyaltyActivityData data) {
            // All six text views are hidden first, so a recycled row never keeps a field from an
            // earlier entry; each field below is shown again only when its value is non-empty.
            txtTitle.setVisibility(View.GONE);
            txtPoints.setVisibility(View.GONE);
            txtInteractionDate.setVisibility(View.GONE);
            txtDescription.setVisibility(View.GONE);
            txtPickupReturnDate.setVisibility(View.GONE);
            txtRaNumber.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(data.getTitle())) {
                txtTitle.setText(data.getTitle());
                txtTitle.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(data.getDescription())) {
                txtDescription.setText(data.getDescription());
                txtDescription.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(data.getPoints())) {
                txtPoints.setText(data.getPoints());
                txtPoints.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(data.getInteractionDate())) {
                txtInteractionDate.setText(data.getInteractionDate());
                txtInteractionDate.setVisibility(View.VISIBLE);
            }

            // Both dates are needed: pickup A and return B show as "A-B", and if either is empty
            // the line stays hidden.
            if (!TextUtils.isEmpty(data.getPickupDate()) &&
                    !TextUtils.isEmpty(data.getReturnDate())) {
                txtPickupReturnDate.setText(data.getPickupDate() + "-" + data.getReturnDate());
                txtPickupReturnDate.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(data.getRentalAgreementNumber())) {
                // Agreement number 123 shows as "Rental #123"; the prefix is written in code
                // rather than taken from resources.
                txtRaNumber.setText(String.format("Rental #%s", data.getRentalAgreementNumber()));
                txtRaNumber.setVisibility(View.VISIBLE);
            }

            // The six listed bonus and earn types get the points icon; any other type falls
            // through to the car icon.
            switch (data.getInteractionType()) {
                case "MOBILE_FIRST_LOGIN_EARN_NON_RENTAL_BONUS":
                case "ELIGIBLE_RENTAL_NON_RENTAL_BONUS":
                case "MOBILE_VEHICLE_RETURN_EARN_NON_RENTAL_BONUS":
                case "ELIGIBLE_RENTAL_EARN_RENTAL_BONUS":
                case "CONTACT_CALL_EARN":
                case "THIRD_PARTY_EARN":
                    ivActivityImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_loyalty_points_red));
                    break;
                default:
                    ivActivityImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_car));
                    break;
            }
        }

    }
}
