/*
 * Shows rental dashboard rows, one per product code string, with text and icon looked up from the
 * code and a click that forwards the code to the presenter. Empty codes produce blank rows with no
 * click handling. The XMR row can trigger a one-time popup anchored on a hidden view in its row,
 * and the roadside assistance row shows a get-help button.
 */
package com.eldetec.avis.views.adapters;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.presenter.RentalDashboardPresenter;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.widgets.PopupWindowBuilder;
import com.lorviren.androidapp.R;

import java.util.List;

public class RentalDashboardAdapter extends RecyclerView.Adapter<RentalDashboardAdapter.RentalDashboardHolder> {

    private List<String> productList;
    private HomeActivity mContext;
    private RentalDashboardPresenter mRentalDashboardPresenter;

    @Override
    public RentalDashboardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_rental_dashboard, parent, false);
        return new RentalDashboardHolder(view);
    }

    @Override
    public void onBindViewHolder(RentalDashboardHolder holder, int position) {
        // Blank codes clear text, icon and click listener, so a recycled holder does not keep the
        // previous row's content or action.
        if (!TextUtils.isEmpty(productList.get(position))) {
            setText(holder, productList.get(position));
            setReservationViewClickListeners(holder, productList.get(position));
        } else {
            holder.rentalProductRowText.setText(null);
            holder.rentalProductRowImage.setImageDrawable(null);
            holder.rentalRow.setOnClickListener(null);
        }
    }

    public RentalDashboardAdapter(HomeActivity context, List<String> productList, RentalDashboardPresenter rentalDashboardPresenter) {
        mContext = context;
        this.productList = productList;
        mRentalDashboardPresenter = rentalDashboardPresenter;
    }

    private void setText(RentalDashboardHolder holder, String productCode) {
        holder.rentalProductRowText.setText(AppUtil.getRentalDashboardString(mContext, productCode));
        holder.rentalProductRowImage.setImageDrawable(AppUtil.getRentalDashboardDrawable(mContext, productCode));
        // XMR is matched ignoring case, but the roadside code must match exactly.
        if (productCode.equalsIgnoreCase("XMR")) {
            showPopupMessage(holder);
        }
        if (productCode.equals("REQUEST_ROADSIDE_ASSISTANCE")) {
            // The button is hidden again for other codes because holders are reused across rows.
            holder.btnGetHelp.setVisibility(View.VISIBLE);
        } else {
            holder.btnGetHelp.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the popup window message once, while the stored flag is still set.
     */
    private void showPopupMessage(RentalDashboardHolder holder) {
        // The preference defaults to true, so the popup shows on the first bind ever. The flag is
        // cleared before the delayed post, so later binds, even within the 500 ms wait, never show
        // it again, unless the row is gone when the wait ends, in which case the flag is restored.
        if(PreferenceManager.getBoolean("RENTAL_ADD_ADDON_POPUP_SHOWN", true)){
            PreferenceManager.putBoolean("RENTAL_ADD_ADDON_POPUP_SHOWN", false);
            // The position is taken now so the delayed check can tell whether the holder has been
            // rebound to another row in the meantime.
            final int position = holder.getAdapterPosition();
            // The Handler posts to the looper of the thread running this method, and runOnUiThread
            // then makes sure the popup work runs on the main thread.
            new Handler().postDelayed(() -> mContext.runOnUiThread(() -> {
                if (holder.getAdapterPosition() != position || !ViewCompat.isAttachedToWindow(holder.popUpView)) {
                    PreferenceManager.putBoolean("RENTAL_ADD_ADDON_POPUP_SHOWN", true);
                    return;
                }
                String title = mContext.getString(R.string.txt_enhance_your_rental_experience);
                String button = mContext.getString(R.string.txt_got_it);
                // The popup is anchored on the row's hidden view and uses the top animation style.
                new PopupWindowBuilder(mContext)
                        .setTitleText(title)
                        .setButtonText(button)
                        .setAnimationStyle(R.style.PopupAnimationTop)
                        .build().show(holder.popUpView);
            }), 500);
        }
    }

    /**
     * The lambda captures this row's code, so each bind replaces the previous listener with one
     * for the new code.
     */
    private void setReservationViewClickListeners(RentalDashboardHolder rentalDashboardHolder, String productCode) {
        rentalDashboardHolder.rentalRow.setOnClickListener(
                view -> mRentalDashboardPresenter.onItemClick(productCode)
        );
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * Static, so it holds no reference to the adapter and only caches the row's views.
     */
    static class RentalDashboardHolder extends RecyclerView.ViewHolder {

        private TextView rentalProductRowText, popUpView;
        private ImageView rentalProductRowImage;
        private RelativeLayout rentalRow;
        private Button btnGetHelp;

        RentalDashboardHolder(View itemView) {
            super(itemView);

            rentalProductRowText = itemView.findViewById(R.id.txt_product_name);
            rentalProductRowImage = itemView.findViewById(R.id.img_product_icon);
            rentalRow = itemView.findViewById(R.id.ll_product_layout);
            popUpView = itemView.findViewById(R.id.view_not_visible);
            btnGetHelp = itemView.findViewById(R.id.btn_get_help);

        }
    }
}
