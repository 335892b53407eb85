/*
 * Adapter that fills rental tiles on the home screen, and every row shows the same reservation:
 * all rows read the one ReservationResponseDetails given to the constructor, while the row count
 * comes only from the size of the string list. Each bind refreshes the user's coordinates from
 * AppUtil, writes the location and date texts, and works out resTileStep from the reservation
 * options and the user's distance to the pickup point. setInfoTipsBanner and the later choose-car
 * block in onBindViewHolder both write resTileStep during one bind, so the later block's value
 * wins. Click listeners pass taps to HomePresenter and send analytics events.
 */
package com.eldetec.avis.views.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.eldetec.avis.presenter.HomePresenter
import com.eldetec.avis.views.activities.HomeActivity
import com.eldetec.main.constants.AppConstants
import com.eldetec.main.models.responses.ReservationResponseDetails
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.utils.LogUtil
import com.eldetec.main.utils.UIUtil
import com.eldetec.main.views.widgets.CustomTextView
import com.lorviren.androidapp.R
import com.google.android.gms.maps.model.LatLng

/**
 * The activity is used both for resources and as the Context given to each holder, and the
 * presenter gets every user action from the tile.
 */
class UpComingReservationTileAdapter(
    private val mHomeActivity: HomeActivity, private val mPresenter: HomePresenter,
    private var list: List<String>, private val reservationResponseDetails: ReservationResponseDetails
) : RecyclerView.Adapter<UpComingReservationTileAdapter.UpComingRentalTilesHolder>() {
    /**
     * Tile step from the most recent bind of any row, not only the row being tapped; the info tips
     * listener reads it when tapped, not when bound.
     */
    private var resTileStep = AppConstants.RES_TILE_STEPS.STEP_0_DEFAULT
    /**
     * 0.0 in either coordinate means the location is unknown, and every proximity and choose-car
     * check tests for that. The fields keep their last values when a later bind finds no location.
     */
    private var userLat: Double = 0.toDouble()
    private var userLon: Double = 0.toDouble()
    /**
     * Written on every bind from the expanded vehicle image's visibility through
     * setExpandViewCarVehicle.
     */
    private var isExpandVehicleVisible: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpComingRentalTilesHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_upcoming_rental_tiles, parent, false)
        // Inflated without attaching to the parent, since RecyclerView attaches the row itself.
        return UpComingRentalTilesHolder(view, mHomeActivity, mPresenter)
    }

    override fun onBindViewHolder(holder: UpComingRentalTilesHolder, position: Int) {
        // Only NullPointerException is caught, for example from a missing pickupLocation or
        // basicDetails. Fields and listeners after the failing line are skipped for that bind, so
        // a recycled holder can keep texts and listeners from an earlier bind.
        try {
            // getLocation is called again for each coordinate, so these lines assume it still
            // returns the same non-null value.
            if (AppUtil.getLocation() != null) {
                userLat = AppUtil.getLocation().latitude
                userLon = AppUtil.getLocation().longitude
            }

            // Shows "name, code" when the code is non-empty, for example name "Central" and code
            // "C1" give "Central, C1". A null or empty code shows just the name.
            holder.tvLocationName?.text = if (TextUtils.isEmpty(reservationResponseDetails.pickupLocation.code))
                reservationResponseDetails.pickupLocation.name
            else
                reservationResponseDetails.pickupLocation.name + ", " + reservationResponseDetails.pickupLocation.code
            // Each date field calls its formatter twice, once to test and once to show. A null or
            // empty result (TextUtils.isEmpty is true for both) leaves the field as "".
            holder.tvPickUpDateTime?.text = if (!TextUtils.isEmpty(
                    UIUtil.getDateTimeResTile(
                        reservationResponseDetails.basicDetails.pickupDateTime, mHomeActivity
                    )
                )
            )
                UIUtil.getDateTimeResTile(
                    reservationResponseDetails.basicDetails.pickupDateTime, mHomeActivity
                )
            else
                ""


            // Weekday and month of pickup for the expanded view, with the same empty fallback.
            holder.tvExpandPickUpDayMonth?.text = if (!TextUtils.isEmpty(
                    UIUtil.getWeekDayAndMonth(
                        reservationResponseDetails.basicDetails.pickupDateTime, mHomeActivity
                    )
                )
            )
                UIUtil.getWeekDayAndMonth(
                    reservationResponseDetails.basicDetails.pickupDateTime, mHomeActivity
                )
            else
                ""

            // Return date gets the same weekday-and-month treatment as pickup.
            holder.tvExpandDropDayMonth?.text = if (!TextUtils.isEmpty(
                    UIUtil.getWeekDayAndMonth(
                        reservationResponseDetails.basicDetails.returnDateTime, mHomeActivity
                    )
                )
            )
                UIUtil.getWeekDayAndMonth(
                    reservationResponseDetails.basicDetails.returnDateTime, mHomeActivity
                )
            else
                ""


            // Day-of-month numbers for pickup and return in the expanded layout.
            holder.tvExpandPickupDate?.text = if (!TextUtils.isEmpty(
                    UIUtil.getDayOfMonth(
                        reservationResponseDetails.basicDetails.pickupDateTime, mHomeActivity
                    )
                )
            )
                UIUtil.getDayOfMonth(
                    reservationResponseDetails.basicDetails.pickupDateTime, mHomeActivity
                )
            else
                ""

            holder.tvExpandDropDate?.text = if (!TextUtils.isEmpty(
                    UIUtil.getDayOfMonth(
                        reservationResponseDetails.basicDetails.returnDateTime, mHomeActivity
                    )
                )
            )
                UIUtil.getDayOfMonth(
                    reservationResponseDetails.basicDetails.returnDateTime, mHomeActivity
                )
            else
                ""


            // Time parts need no activity, unlike the date formatters above.
            holder.tvExpandPickupTime?.text = if (!TextUtils.isEmpty(
                    UIUtil.getTimeOfDate(reservationResponseDetails.basicDetails.pickupDateTime)
                )
            )
                UIUtil.getTimeOfDate(reservationResponseDetails.basicDetails.pickupDateTime)
            else
                ""

            holder.tvExpandDropTime?.text = if (!TextUtils.isEmpty(
                    UIUtil.getTimeOfDate(reservationResponseDetails.basicDetails.returnDateTime)
                )
            )
                UIUtil.getTimeOfDate(reservationResponseDetails.basicDetails.returnDateTime)
            else
                ""

            // Same "name, code" rule as the collapsed label, applied to pickup and return
            // locations.
            holder.tvExpandPickUpLoc?.text = if (TextUtils.isEmpty(reservationResponseDetails.pickupLocation.code))
                reservationResponseDetails.pickupLocation.name
            else
                reservationResponseDetails.pickupLocation.name + ", " + reservationResponseDetails.pickupLocation.code
            holder.tvExpandDropOffLoc?.text = if (TextUtils.isEmpty(reservationResponseDetails.returnLocation.code))
                reservationResponseDetails.returnLocation.name
            else
                reservationResponseDetails.returnLocation.name + ", " + reservationResponseDetails.returnLocation.code

            // Modify opens the reservation details through the presenter before logging the tap.
            holder.tvEditModify?.setOnClickListener { view ->
                mPresenter.onViewDetailsClick(reservationResponseDetails)
                mPresenter.GATrackerForPreRental(
                    "Home", "Data_TapModify_UpcomingRentalTile",
                    "PreRental"
                )
            }

            // The info tips banner shows only when both the choice location and secure lot checks
            // pass; otherwise it is removed from the layout.
            holder.viewInfoAndTips?.visibility = if (AppUtil.isChoiceLocation(reservationResponseDetails) &&
                AppUtil.isSecureLot(reservationResponseDetails)
            )
                View.VISIBLE
            else
                View.GONE
            // Banner content is built only when the banner is shown. Any resTileStep it sets is
            // overwritten further down in this bind.
            if (holder.viewInfoAndTips != null && holder.viewInfoAndTips?.visibility == View.VISIBLE) {
                setInfoTipsBanner(holder)
            }

            // Records whether the expanded vehicle image is currently visible.
            setExpandViewCarVehicle(holder.ivVehicleExpand != null && holder.ivVehicleExpand?.visibility == View.VISIBLE)

            // Expand or collapse is read from the detail view's visibility at tap time, not from a
            // field. A visible panel collapses; a hidden or missing panel expands. The presenter
            // is told the new state each time.
            holder.tvTapForMore?.setOnClickListener { v ->

                if (null != holder.viewExpandVehicleDetail && holder.viewExpandVehicleDetail?.visibility == View.VISIBLE) {

                    if (null != holder.viewExpandVehicleDetail) {
                        holder.viewExpandVehicleDetail?.visibility = View.GONE
                    }
                    if (null != holder.rlCollapsedVehicleDetails) {
                        holder.rlCollapsedVehicleDetails?.visibility = View.VISIBLE
                    }
                    if (null != holder.tvLocationName) {
                        holder.tvLocationName?.visibility = View.VISIBLE
                    }
                    if (null != holder.tvEditModify) {
                        holder.tvEditModify?.visibility = View.GONE
                    }
                    if (null != holder.tvTapForMore) {
                        holder.tvTapForMore?.text = mHomeActivity.resources.getText(R.string.txt_tap_more)
                    }
                    // The red up-arrow shows only in the collapsed state; expanding removes every
                    // compound drawable.
                    holder.tvTapForMore?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_arrow_up_red, 0, 0, 0)
                    mPresenter.isExpandVehicleVisible(false)
                } else {

                    if (null != holder.viewExpandVehicleDetail) {
                        holder.viewExpandVehicleDetail?.visibility = View.VISIBLE
                    }
                    if (null != holder.rlCollapsedVehicleDetails) {
                        holder.rlCollapsedVehicleDetails?.visibility = View.GONE
                    }
                    if (null != holder.tvLocationName) {
                        holder.tvLocationName?.visibility = View.GONE
                    }
                    if (null != holder.tvEditModify) {
                        holder.tvEditModify?.visibility = View.VISIBLE
                    }
                    if (null != holder.tvTapForMore) {
                        holder.tvTapForMore?.text = mHomeActivity.resources.getText(R.string.txt_show_less)
                    }
                    holder.tvTapForMore?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    mPresenter.isExpandVehicleVisible(true)
                    // Only expanding is logged; collapsing sends no analytics.
                    mPresenter.GATrackerForPreRental(
                        "Home", "Data_TapForMore_UpcomingRentalTile",
                        "PreRental"
                    )
                }
            }

            // Passes resTileStep as it is at tap time, which may come from a later bind of another
            // row.
            holder.viewInfoAndTips?.setOnClickListener { view ->
                mPresenter.startInfoTipsActivity(reservationResponseDetails, resTileStep)
                mPresenter.GATrackerForPreRental(
                    "Home", "Data_Click_InfoTips_UpcomingRentalTile",
                    "PreRental"
                )
            }
            // Default title; replaced below only when the choose-car option applies.
            holder.tvResTileTitle?.text = mHomeActivity.resources.getString(R.string.txt_my_upcoming_reservation)
            // Choose-car flow: offer car selection only when the user is near the pickup location
            if (reservationResponseDetails.reservationOptions != null &&
                reservationResponseDetails.reservationOptions.isAllowCheckoutChooseCar &&
                AppUtil.isPickUpLatLongAvailable(reservationResponseDetails)
            ) {
                holder.tvResTileTitle?.text = mHomeActivity.resources.getString(R.string.txt_res_tile_title)
                if (userLat != 0.0 && userLon != 0.0 &&
                    reservationResponseDetails.pickupLocation.address != null &&
                    AppUtil.isWithinProximityRadius(
                        AppUtil.getProximityRadius(reservationResponseDetails),
                        LatLng(userLat, userLon),
                        LatLng(
                            reservationResponseDetails.pickupLocation.address.latitude.toDouble(),
                            reservationResponseDetails.pickupLocation.address.longitude.toDouble()
                        )
                    )
                ) {
                    // Near the pickup point: the choose-car action is shown and the step moves to
                    // choosing a car.
                    resTileStep = AppConstants.RES_TILE_STEPS.STEP_2_CHOOSE_CAR
                    holder.tvChooseMyCar?.visibility = View.VISIBLE
                    mPresenter.GATrackerForPreRental(
                        "Home",
                        "Data_UpcomingRentalTile_Displayed",
                        "InProximity"
                    )
                } else {
                    // Too far, or location unknown: the step is directions and the choose-car
                    // action is hidden.
                    resTileStep = AppConstants.RES_TILE_STEPS.STEP_1_DIRECTION
                    holder.tvChooseMyCar?.visibility = View.GONE
                    mPresenter.GATrackerForPreRental(
                        "Home",
                        "Data_UpcomingRentalTile_Displayed",
                        "NotInProximity"
                    )
                }
            } else {
                // No choose-car option, or no pickup coordinates: the step resets to default and
                // tvChooseMyCar's visibility is left unchanged.
                resTileStep = AppConstants.RES_TILE_STEPS.STEP_0_DEFAULT
            }

            // The listener is attached even when the button is hidden. The ready-line service runs
            // only with a known location, but the tap is logged either way.
            holder.tvChooseMyCar?.setOnClickListener {
                if (userLat != 0.0 && userLon != 0.0) {
                    mPresenter.callReadyLineService(reservationResponseDetails, LatLng(userLat, userLon))

                }
                mPresenter.GATrackerForPreRental(
                    "Home", "Data_Click_ChooseYourCar_Home",
                    "InProximity"
                )
            }
        } catch (e: NullPointerException) {
            // Logged with an empty tag; the tile keeps whatever was bound before the exception.
            LogUtil.e("", "NullPointer Exception: " + e.message)
        }

    }

    /**
     * Sets the banner image, message and step. If checkout is allowed but choose-car is not, it
     * shows step one and the default step. If choose-car is allowed and pickup coordinates exist,
     * it shows step two when near and step one otherwise. Null options, or any other combination,
     * leave the banner as it was.
     */
    private fun setInfoTipsBanner(holder: UpComingRentalTilesHolder) {
        if (reservationResponseDetails.reservationOptions != null) {
            if (reservationResponseDetails.reservationOptions.isAllowCheckout &&
                !reservationResponseDetails.reservationOptions.isAllowCheckoutChooseCar
            ) {
                holder.ivCircleProgress?.setImageDrawable(
                    UIUtil.getDrawable(mHomeActivity, R.drawable.info_tips_circle_step_one)
                )
                holder.tvRentalStepMessage?.text = mHomeActivity.resources.getString(R.string.txt_info_and_tips)
                resTileStep = AppConstants.RES_TILE_STEPS.STEP_0_DEFAULT
                mPresenter.GATrackerForPreRental(
                    "Home",
                    "Data_InfoTips_UpcomingRentalTile_Displayed",
                    "PreRental"
                )
            } else if (reservationResponseDetails.reservationOptions.isAllowCheckoutChooseCar &&
                AppUtil.isPickUpLatLongAvailable(reservationResponseDetails)
            ) {
                // Same proximity test as in onBindViewHolder, so both places agree on the step for
                // one location.
                if (userLat != 0.0 && userLon != 0.0 &&
                    reservationResponseDetails.pickupLocation.address != null &&
                    AppUtil.isWithinProximityRadius(
                        AppUtil.getProximityRadius(reservationResponseDetails),
                        LatLng(userLat, userLon),
                        LatLng(
                            reservationResponseDetails.pickupLocation.address.latitude.toDouble(),
                            reservationResponseDetails.pickupLocation.address.longitude.toDouble()
                        )
                    )
                ) {
                    // Ready state: step-two image with the rental-ready message.
                    resTileStep = AppConstants.RES_TILE_STEPS.STEP_2_CHOOSE_CAR
                    holder.ivCircleProgress?.setImageDrawable(
                        UIUtil.getDrawable(
                            mHomeActivity,
                            R.drawable.info_tips_circle_step_two
                        )
                    )
                    holder.tvRentalStepMessage?.text = mHomeActivity.resources.getString(R.string.txt_your_rental_ready)
                    mPresenter.GATrackerForPreRental(
                        "Home",
                        "Data_InfoTips_UpcomingRentalTile_Displayed",
                        "InProximity"
                    )
                } else {
                    // Choose-car is possible but the user is not near: step-one image and
                    // directions step.
                    holder.ivCircleProgress?.setImageDrawable(
                        UIUtil.getDrawable(
                            mHomeActivity,
                            R.drawable.info_tips_circle_step_one
                        )
                    )
                    holder.tvRentalStepMessage?.text = mHomeActivity.resources.getString(R.string.txt_today_is_your_rental)
                    resTileStep = AppConstants.RES_TILE_STEPS.STEP_1_DIRECTION
                    mPresenter.GATrackerForPreRental(
                        "Home",
                        "Data_InfoTips_UpcomingRentalTile_Displayed",
                        "NotInProximity"
                    )
                }
            }
        }
    }

    /**
     * Only the list's size is used; its strings are never read, so N entries give N identical
     * tiles.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Finds every child view once per holder. Each lookup is cast to a nullable type, so a layout
     * without that id gives null, not a crash, and every use above goes through safe calls.
     */
    class UpComingRentalTilesHolder(private val view: View, private val context: Context, private val mHomePresenter: HomePresenter) :
        RecyclerView.ViewHolder(view) {
        val tvResTileTitle: CustomTextView? = view.findViewById<View>(R.id.txt_upcoming_res) as CustomTextView?
        val tvLocationName: CustomTextView? = view.findViewById<View>(R.id.txt_loc_name) as CustomTextView?
        val tvPickUpDateTime: CustomTextView? = view.findViewById<View>(R.id.txt_pickup_date_time) as CustomTextView?
        private val ivVehicle: ImageView? = view.findViewById<View>(R.id.img_vehicle) as ImageView?
        val tvTapForMore: CustomTextView? = view.findViewById<View>(R.id.txt_tap_for_more) as CustomTextView?
        val tvChooseMyCar: CustomTextView? = view.findViewById<View>(R.id.txt_choose_my_car) as CustomTextView?
        val ivCircleProgress: ImageView? = view.findViewById<View>(R.id.iv_circle_progress) as ImageView?
        val tvRentalStepMessage: CustomTextView? = view.findViewById<View>(R.id.txt_rental_step_message) as CustomTextView?
        val tvEditModify: CustomTextView? = view.findViewById<View>(R.id.txt_edit_modify) as CustomTextView?
        val rlCollapsedVehicleDetails: View? = view.findViewById<View>(R.id.rl_collapsed_car_details) as View?
        val viewExpandVehicleDetail: View? = view.findViewById<View>(R.id.rl_vehicle_expand_detail) as View?
        val viewInfoAndTips: View? = view.findViewById<View>(R.id.view_info_and_Tips) as View?
        val tvExpandPickUpLoc: CustomTextView? = view.findViewById<View>(R.id.tv_pick_up_loc_expand) as CustomTextView?
        val tvExpandDropOffLoc: CustomTextView? = view.findViewById<View>(R.id.tv_drop_off_loc_expand) as CustomTextView?
        val tvExpandPickUpDayMonth: CustomTextView? = view.findViewById<View>(R.id.tv_expand_pickup_day_month) as CustomTextView?
        val tvExpandDropDayMonth: CustomTextView? = view.findViewById<View>(R.id.tv_expand_drop_day_month) as CustomTextView?
        val tvExpandPickupDate: CustomTextView? = view.findViewById<View>(R.id.tv_expand_pickup_date) as CustomTextView?
        val tvExpandDropDate: CustomTextView? = view.findViewById<View>(R.id.tv_expand_drop_date) as CustomTextView?
        val tvExpandPickupTime: CustomTextView? = view.findViewById<View>(R.id.tv_expand_pickup_time) as CustomTextView?
        val tvExpandDropTime: CustomTextView? = view.findViewById<View>(R.id.tv_expand_drop_time) as CustomTextView?

        val ivVehicleExpand: ImageView? = view.findViewById<View>(R.id.img_vehicle_expand) as ImageView?

    }

    /**
     * Parameter shadows the field, so the explicit this is needed for the assignment.
     */
    private fun setExpandViewCarVehicle(isExpandVehicleVisible : Boolean) {
        this.isExpandVehicleVisible = isExpandVehicleVisible
    }
}
