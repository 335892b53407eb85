/*
 * Lists locations in a RecyclerView, showing each one's name and address, open state and distance,
 * and highlighting a single selected row. A tap on the row or on the directions view records that
 * position as selected and reports to IFindGasParkingInterface. The row tap passes its adapter
 * position, and the directions tap passes the location's position. setSelectedPosition lets the
 * caller choose the highlighted row as well. The highlight itself is applied only while a row is
 * being bound, by comparing the row's position with selectedPosition.
 */
package com.eldetec.avis.views.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.interfaces.IFindGasParkingInterface;
import com.eldetec.main.views.models.GasParkingLocationData;
import com.lorviren.androidapp.R;

import java.util.List;

public class GasParkingAdapter extends RecyclerView.Adapter<GasParkingAdapter.GasParkingHolder> {

    /**
     * -1 means no row is selected, because no bound position can equal it.
     */
    private int selectedPosition = -1;
    private List<GasParkingLocationData> mLocationsList;
    private IFindGasParkingInterface listener;

    public GasParkingAdapter(List<GasParkingLocationData> locationsList, IFindGasParkingInterface listener) {
        this.mLocationsList = locationsList;
        this.listener = listener;
    }

    @Override
    public GasParkingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_find_gas_location, parent, false);
        return new GasParkingHolder(v);
    }

    @Override
    public void onBindViewHolder(GasParkingHolder holder, final int position) {
        holder.setText(mLocationsList.get(position));
        // Every bind repaints the background, so a recycled row drops a highlight it no longer
        // owns.
        holder.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return mLocationsList.size();
    }

    /**
     * Only stores the index. Rows show the change when they are next bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    class GasParkingHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView name, openNow, direction, distance;
        private LinearLayout parentLayout;
        /**
         * The item bound last, kept so that a directions tap can read its position.
         */
        private GasParkingLocationData location;

        GasParkingHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_location_name);
            openNow = itemView.findViewById(R.id.tv_open_now);
            direction = itemView.findViewById(R.id.tv_navigate);
            distance = itemView.findViewById(R.id.tv_distance);
            direction.setOnClickListener(this);
            parentLayout = itemView.findViewById(R.id.row_find_gas);
            parentLayout.setOnClickListener(this);
        }

        void setText(GasParkingLocationData gasParkingLocatioData) {
            location = gasParkingLocatioData;
            // Name "Station" with address "12 Main St" shows "Station 12 Main St". Without an
            // address, only the name is shown.
            if (!TextUtils.isEmpty(gasParkingLocatioData.getAddress())) {
                name.setText(gasParkingLocatioData.getName() + " " + gasParkingLocatioData.getAddress());
            }else{
                name.setText(gasParkingLocatioData.getName());
            }
            // isOpenNow is a nullable Boolean. Null hides the label but keeps its space
            // (INVISIBLE), while a missing distance below collapses its view (GONE).
            if (gasParkingLocatioData.isOpenNow() != null) {
                openNow.setVisibility(View.VISIBLE);
                if(gasParkingLocatioData.isOpenNow()) {
                    openNow.setText(AppUtil.getAppContext().getString(R.string.txt_open_now));
                }else{
                    openNow.setText(AppUtil.getAppContext().getString(R.string.txt_closed));
                }
            } else {
                openNow.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(gasParkingLocatioData.getDistance())) {
                distance.setVisibility(View.VISIBLE);
                distance.setText(gasParkingLocatioData.getDistance());
            } else {
                distance.setVisibility(View.GONE);
            }
        }

        void setSelected(boolean selected) {
            if (selected) {
                // The selected row gets the color_transparent_10 background, and every other row
                // gets color_transparent.
                parentLayout.setBackgroundColor(ContextCompat.getColor(AppUtil.getAppContext(), R.color.color_transparent_10));
            } else {
                parentLayout.setBackgroundColor(ContextCompat.getColor(AppUtil.getAppContext(), R.color.color_transparent));
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.row_find_gas:
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while updates are
                    // pending, and that value is stored and passed on unchanged. The new selection
                    // shows only after the rows are rebound.
                    selectedPosition = getAdapterPosition();
                    listener.onParentClick(getAdapterPosition());
                    break;
                case R.id.tv_navigate:
                    selectedPosition = getAdapterPosition();
                    listener.onDirectionClick(location.getPosition());
                    break;
            }
        }
    }
}
