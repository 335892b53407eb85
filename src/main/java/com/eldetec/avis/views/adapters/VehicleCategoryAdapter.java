/*
 * Binds each Vehicle of the given list to a row and passes the row's button taps to
 * VehicleCategoryPresenter together with that vehicle. The AppRate flag is fixed at construction.
 * It decides for every row whether the select button or the pay buttons are shown. Prices are
 * formatted with the currency code passed in.
 */
package com.eldetec.avis.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.presenter.VehicleCategoryPresenter;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.lorviren.androidapp.R;

import java.util.List;

/**
 * The vehicles of one class to choose from: name, class, picture and the two ways to book (pay
 * now, pay at the counter) with the estimated total of each, each shown when the vehicle has
 * that rate. With the AppRate coupon
 * applied the vehicle is just selected.
 * Row layout view_vehicle_category: tv_vehicle_name, tv_vehicle_class, iv_vehicle_image,
 * btn_pay_now, btn_pay_at_counter, btn_select.
 */
public class VehicleCategoryAdapter extends RecyclerView.Adapter<VehicleCategoryAdapter.VehicleViewHolder> {

    private final Context mContext;
    /**
     * The list is kept as passed in; after changing it, a notify call is needed so the rows and
     * getItemCount stay in step.
     */
    private final List<Vehicle> mVehicles;
    private final VehicleCategoryPresenter mPresenter;
    private final String mCurrencyCode;
    /**
     * Fixed for the adapter's life; switching modes needs a new adapter.
     */
    private final boolean isAppRateApplied;

    public VehicleCategoryAdapter(Context context, List<Vehicle> vehicles, VehicleCategoryPresenter presenter,
                                  String currencyCode, boolean isAppRateApplied) {
        mContext = context;
        mVehicles = vehicles;
        mPresenter = presenter;
        mCurrencyCode = currencyCode;
        this.isAppRateApplied = isAppRateApplied;
    }

    @NonNull
    @Override
    public VehicleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the row its layout params.
        return new VehicleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_vehicle_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VehicleViewHolder holder, int position) {
        Vehicle vehicle = mVehicles.get(position);
        holder.tvName.setText(vehicle.getBasicDetails().getName());
        holder.tvClass.setText(vehicle.getBasicDetails().getClassName());
        // A null or empty URL gets the placeholder directly. Setting it in the else branch also
        // clears the picture a recycled row showed before.
        if (!TextUtils.isEmpty(vehicle.getBasicDetails().getImageURL())) {
            PicassoUtil.getInstance().showImage(vehicle.getBasicDetails().getImageURL(), holder.ivImage, true,
                    R.drawable.ic_no_photo, R.drawable.ic_no_photo);
        } else {
            holder.ivImage.setImageResource(R.drawable.ic_no_photo);
        }
        // Visibility is set both ways on every bind because rows are recycled. Example: with
        // AppRate off, pay-now present and pay-later null, pay now shows, the counter button is
        // gone, and select is gone.
        holder.btnPayNow.setVisibility(!isAppRateApplied && vehicle.getPayNowRateInfo() != null ? View.VISIBLE : View.GONE);
        holder.btnPayAtCounter.setVisibility(!isAppRateApplied && vehicle.getPayLaterRateInfo() != null ? View.VISIBLE : View.GONE);
        // The text is set even when AppRate hides the button. When a rate is missing, a recycled
        // row keeps its old text, but that button is hidden.
        if (vehicle.getPayNowRateInfo() != null) {
            holder.btnPayNow.setText(mContext.getString(R.string.txt_pay_now_amount, price(vehicle.getPayNowRateInfo().getAmount())));
        }
        if (vehicle.getPayLaterRateInfo() != null) {
            holder.btnPayAtCounter.setText(mContext.getString(R.string.txt_pay_at_counter_amount, price(vehicle.getPayLaterRateInfo().getAmount())));
        }
        holder.btnSelect.setVisibility(isAppRateApplied ? View.VISIBLE : View.GONE);
        // The listeners are rebound on each bind, so they capture the vehicle now in this
        // position, not the one first bound to the recycled holder.
        holder.btnPayNow.setOnClickListener(v -> mPresenter.onPayNowClick(vehicle));
        holder.btnPayAtCounter.setOnClickListener(v -> mPresenter.onPayAtCounterClick(vehicle));
        holder.btnSelect.setOnClickListener(v -> mPresenter.onSelectClick(vehicle));
    }

    /** The estimated total of a rate in the class's currency. */
    private String price(String amount) {
        // trim drops any leading or trailing spaces from setPriceUnit's result before it is placed
        // in the button text.
        return UIUtil.setPriceUnit(mCurrencyCode, amount).trim();
    }

    @Override
    public int getItemCount() {
        return mVehicles.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding needs no findViewById.
     */
    static class VehicleViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvClass;
        final ImageView ivImage;
        final Button btnPayNow;
        final Button btnPayAtCounter;
        final Button btnSelect;

        VehicleViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_vehicle_name);
            tvClass = itemView.findViewById(R.id.tv_vehicle_class);
            ivImage = itemView.findViewById(R.id.iv_vehicle_image);
            btnPayNow = itemView.findViewById(R.id.btn_pay_now);
            btnPayAtCounter = itemView.findViewById(R.id.btn_pay_at_counter);
            btnSelect = itemView.findViewById(R.id.btn_select);
        }
    }
}
