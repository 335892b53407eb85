/*
 * RecyclerView adapter that lists rental locations, one row per LocationDetails, with a name, an
 * address line, a distance and an optional highlighted row. Each LocationHolder looks up its views
 * once and fills them on every bind through setText, then setSelected paints the highlight for the
 * row whose index equals selectedPosition. Taps go back to the IWalkUpLocationView given to the
 * constructor: the tag in the name asks for location details, and a tap anywhere on the row asks
 * for the ready-line service. setSelectedPosition only stores the index, so the highlight moves
 * only when the rows are bound again.
 */
package com.eldetec.avis.views.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.views.interfaces.IWalkUpLocationView
import com.eldetec.main.views.models.LocationData
import com.eldetec.main.views.widgets.TextViewWithImages
import com.eldetec.main.models.responses.locations.LocationDetails
import com.lorviren.androidapp.R

class WalkRentalLocationAdapter(
    private var locationList: List<LocationDetails>?,
    walkUpLocationView: IWalkUpLocationView
) :
    RecyclerView.Adapter<WalkRentalLocationAdapter.LocationHolder>() {

    /**
     * Set in the adapter's init block and handed to every holder made in onCreateViewHolder.
     */
    private var mWalkUpLocationView: IWalkUpLocationView?

    private var selectedPosition = -1

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }


    class LocationHolder(
        private var view: View,
        private var mWalkUpLocationView: IWalkUpLocationView?
    ) : RecyclerView.ViewHolder(view) {

        private var name: TextViewWithImages? = null
        private var address: TextView? = null
        private var distance: TextView? = null
        private var parentLayout: LinearLayout? = null
        private var location: LocationDetails? = null

        fun setText(location: LocationDetails?) {
            this.location = location
            name?.text = location?.name + AppUtil.getAppResources()
                .getString(R.string.txt_single_space) + "[img src=ic_info/]"
            address?.text = location?.address?.addressLine1 +
                    AppUtil.getAppResources().getString(R.string.txt_comma_space) +
                    location?.address?.stateCode +
                    AppUtil.getAppResources().getString(R.string.txt_single_space) +
                    location?.address?.postalCode
            // The distance falls back to "0" when relativeDistance or its value is null, so a
            // value of "2.5" shows as "2.5" followed by the short miles string, and a missing
            // value shows as "0" followed by it.
            distance?.text =
                (location?.relativeDistance?.value ?: "0") +
                        AppUtil.getAppResources().getString(R.string.txt_miles_short_key)

            // The callback sends only the location code, with vehicleType left null on purpose.
            name?.setmTextClickListner(
                { clickableIndex: Any, startTagIndex: Int, endTagIndex: Int, view: TextView ->
                    mWalkUpLocationView?.callLocationDetails(
                        LocationData().also {
                            it.code = location?.code
                            it.vehicleType = null
                        }
                    )
                })

            parentLayout?.setOnClickListener {
                // This needs the bound location to be non-null, because the non-null assertion
                // throws when the row was bound with a null item.
                mWalkUpLocationView?.callReadyLineService(location!!)
            }
        }

        /**
         * Runs on every bind, so a recycled holder loses the highlight of the row it showed
         * before.
         */
        fun setSelected(flag: Boolean) {
            parentLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    AppUtil.getAppContext()!!,
                    if (flag) R.color.color_transparent_10 else R.color.color_transparent
                )
            )
        }

        init {
            name = view.findViewById(R.id.tv_location_name)
            address = view.findViewById(R.id.tv_location_address)
            distance = view.findViewById(R.id.tv_location_distance)
            parentLayout = view.findViewById<LinearLayout>(R.id.row_location_walk_up)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationHolder {
        val v: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_location_walk_up, parent, false)
        return LocationHolder(v, mWalkUpLocationView)
    }

    override fun onBindViewHolder(holder: LocationHolder, position: Int) {
        // When locationList is null, getItemCount returns 0 and this is never reached.
        holder.setText(locationList?.get(position))
        holder.setSelected(position == selectedPosition)

    }

    override fun getItemCount(): Int {
        return locationList?.size ?: 0
    }

    init {
        mWalkUpLocationView = walkUpLocationView
    }
}
