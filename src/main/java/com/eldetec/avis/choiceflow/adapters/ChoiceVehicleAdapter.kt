/*
 * Binds a list of ready-line vehicles into RecyclerView rows and routes row taps to dialogs and to
 * the hosting view. For each row, onBindViewHolder fills the shared, front and back parts from the
 * Vehicle at that position, then attaches the exchange/upgrade, details and safety-info tap
 * handlers. The exchange/upgrade tap opens ChoiceAlertDialog with the adapter as its listener, so
 * the dialog's confirm comes back through confirmBtnClicked to IChoiceVehicleView, and the same
 * tap is reported to GATracker. Some state lives in the adapter and is shared by every row: the
 * safety-prompt flag, the tax-excluded flag and the last opened dialogs, so one row's binding or
 * tap can change what later taps report.
 */
package com.eldetec.avis.choiceflow.adapters

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.eldetec.avis.choiceflow.dialogs.ChoiceAlertDialog
import com.eldetec.avis.choiceflow.dialogs.ChoiceViewDetailsDialog
import com.eldetec.avis.choiceflow.interfaces.IChoiceVehicleView
import com.eldetec.avis.views.activities.BaseActivity
import com.eldetec.avis.views.widgets.ViewMoreInfo
import com.eldetec.main.analytics.GATracker
import com.eldetec.main.models.ReadyLineResponseInfo
import com.eldetec.main.models.requests.CarRentalDetail
import com.eldetec.main.models.responses.vehicles.Vehicle
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.utils.PicassoUtil
import com.eldetec.main.utils.UIUtil
import com.eldetec.main.views.widgets.CustomTextView
import com.eldetec.main.views.widgets.TextViewWithInfoIcon
import com.lorviren.androidapp.R

/**
 * Reads all of its data from mReadyLineResponse and the constructor flags. mReadyLineResponse must
 * be non-null before the RecyclerView asks for a count or a binding, because both force-unwrap it.
 * mContext is likewise unwrapped whenever a dialog, string or color is needed.
 */
class ChoiceVehicleAdapter(private val mContext: BaseActivity?, private var mReadyLineResponse: ReadyLineResponseInfo?,
                           private var mIsSecureLot: Boolean, private var mIChoiceVehicleView:
                           IChoiceVehicleView, private var mCurrencyCode: String,
                           private var mReadyLineRequest: CarRentalDetail?,
                           private var mIsFromNotification: Boolean, private var mIsPickUpEarly: Boolean) :
        RecyclerView.Adapter<ChoiceVehicleAdapter.ReadyLineHolder>(), ChoiceAlertDialog.DialogCrossImageListener {

    /**
     * Holds the most recently created alert dialog, replaced on each exchange/upgrade tap. The
     * shown code never sets it back to null, so isChoiceDialog stays true once any row has been
     * tapped.
     */
    private var choiceAlertDialog: ChoiceAlertDialog? = null
    private var choiceViewDetailsDialog: ChoiceViewDetailsDialog? = null
    /**
     * Starts false and is only ever set to true in the shown code. After any bound row is an
     * upgrade with taxes excluded, the host view has been told so, and that does not change when
     * other rows bind.
     */
    private var isTaxFeesExcluded: Boolean = false
    /**
     * Written in two places: binding a five-star row sets it to true, and each exchange/upgrade
     * tap recomputes it. The analytics call reads whatever value it holds at that moment.
     */
    private var showSafetyPrompt : Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ReadyLineHolder(LayoutInflater.from(mContext)
            .inflate(R.layout.row_choice_vehicle_available, parent, false))

    /**
     * Listeners are set again on every bind because holders are recycled. Each lambda captures the
     * vehicle for the current position, so a reused row never acts on the vehicle it showed
     * before.
     */
    override fun onBindViewHolder(holder: ReadyLineHolder, position: Int) {

        val vehicle = mReadyLineResponse!!.readyLineVehiclesList[position]

        setUpCommonView(holder, vehicle)
        setUpFrontTile(vehicle, holder)
        setUpBackTile(vehicle, holder)

        holder.rlExchangeUpgradeButton.setOnClickListener {

            val bundle = Bundle()
            bundle.putParcelable("vehicle_data", vehicle)
            // showSafetyPrompt is one flag shared by all rows. At click time it reflects whether
            // any vehicle in the response is five-star, narrowed by the response's safety eligibility.
            showSafetyPrompt =  mReadyLineResponse!!.isSafetyEligible() &&
                    mReadyLineResponse!!.readyLineVehiclesList.any { AppUtil.isFiveStarRating(it) }

            // The dialog gets two different safety values: whether this vehicle is five-star, and
            // the response-wide prompt flag computed just above.
            choiceAlertDialog = ChoiceAlertDialog.newInstance(mContext, bundle, this,
                    mIsSecureLot, mCurrencyCode, mIsPickUpEarly, AppUtil.isFiveStarRating(vehicle), showSafetyPrompt)
            choiceAlertDialog?.show(mContext!!.supportFragmentManager, ChoiceAlertDialog::class.java.simpleName)

            // Tracking runs after show() and uses the flag value just recomputed. That makes the
            // analytics safety-prompt value match what the dialog received.
            trackGAExchangeUpgradeButton(vehicle)
        }

        holder.tvTapForDetails.setOnClickListener {

            val bundle = Bundle()
            bundle.putParcelable("vehicle_data", vehicle)

            choiceViewDetailsDialog = ChoiceViewDetailsDialog.newInstance(bundle)
            choiceViewDetailsDialog?.show(mContext!!.supportFragmentManager, ChoiceViewDetailsDialog::class.java.simpleName)
        }

        // The info icon opens a rating explanation anchored to the icon view, sized with the width
        // and height the widget reports.
        holder.ivSafetyInfo.setonInfoIconClickListener { view, infoIconView, width, height ->
            ViewMoreInfo.moreInfoScreen(mContext!!, mContext.getString(R.string.txt_rating_info), infoIconView, width, height)
        }

    }

    /**
     * Fills the parts that do not depend on the front or back tile. It also drives the upgrade
     * banner and the early-pickup row, and may notify the host view about excluded taxes.
     */
    private fun setUpCommonView(holder: ReadyLineHolder, vehicle: Vehicle) {
        val imgRightArrowFront = UIUtil.getDrawable(mContext, R.drawable.ic_right_arrow_red_choice)

        imgRightArrowFront?.let {
            holder.tvTapForDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, it, null)
        }
        // Builds the title from year, color and name, skipping empty parts, with txt_single_space
        // after each of year and color. For example, year "2023", an empty color and name "Sedan"
        // give "2023", the space string, then "Sedan".
        val vehicleName = StringBuilder()

        if (!TextUtils.isEmpty(vehicle.features.year)) {
            vehicleName.append(vehicle.features.year)
            vehicleName.append(AppUtil.getAppResources().getString(R.string.txt_single_space))
        }
        if (!TextUtils.isEmpty(vehicle.features.color)) {
            vehicleName.append(vehicle.features.color)
            vehicleName.append(AppUtil.getAppResources().getString(R.string.txt_single_space))
        }
        if (!TextUtils.isEmpty(vehicle.basicDetails.name)) {
            vehicleName.append(vehicle.basicDetails.name)
        }

        holder.vehicleTypeFront.text = vehicleName
        if ((vehicle.features != null) && (vehicle.features.isConnectedCar)) {
            holder.vehicleTypeFront.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_connected_car, 0)
            // The accessibility description is the vehicle name followed by connected or
            // non-connected wording, so a screen reader hears the connectivity that the icon
            // shows.
            holder.vehicleTypeFront.contentDescription = vehicleName.append(mContext!!.getString(R.string.txt_connected_car_title))
        } else {
            holder.vehicleTypeFront.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_non_connected_car, 0)
            holder.vehicleTypeFront.contentDescription = vehicleName.append(mContext!!.getString(R.string.txt_non_connected))
        }

        // Runs after the title is set and before the tax check. The tax check only reads
        // checkoutFees, so the order does not change its outcome.
        setUpgradeBannerView(holder, vehicle)
        setCarUpgradeView(holder, vehicle)

        val checkoutFees = vehicle.checkoutFees
        // Force-unwraps isCarUpgrade through checkoutFees, so a vehicle without checkout fees or
        // without that value throws here.
        if (checkoutFees?.isCarUpgrade!! && vehicle.checkoutFees.isTaxFeesExcluded) {
            isTaxFeesExcluded = true
            isTaxFeesExcluded()
        }

    }

    /**
     * Fills the front face: image, capacity chips, class name and safety badge. Each capacity chip
     * is hidden with GONE when its value is empty, so the remaining chips close up.
     */
    private fun setUpFrontTile(vehicle: Vehicle, holder: ReadyLineHolder) {
        if (vehicle.basicDetails != null) {
            // Passes both image URLs in this order, so imageURL comes before globalImagesUrl. The
            // same placeholder is given for both placeholder arguments of showImage.
            val alternateUrls = ArrayList<String?>()
            alternateUrls.add(vehicle.basicDetails.imageURL)
            alternateUrls.add(vehicle.basicDetails.globalImagesUrl)

            PicassoUtil.getInstance().showImage(alternateUrls, holder.ivRentalVehicleImageReadyLine,
                    true, R.drawable.ic_no_photo, R.drawable.ic_no_photo)
        } else {
            holder.ivRentalVehicleImageReadyLine.setImageResource(R.drawable.ic_no_photo)
        }


        if (!TextUtils.isEmpty(vehicle.features.seats)) {
            holder.llReadyLineSeats.visibility = View.VISIBLE
            holder.tvReadyLineSeatValue.text = vehicle.features.seats
            holder.tvReadyLineSeatValue.contentDescription = vehicle.features.seats + AppUtil.getAppContext().resources.getString(R.string.txt_seats)
        } else {
            holder.llReadyLineSeats.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(vehicle.features.doors)) {
            holder.llReadyLineDoor.visibility = View.VISIBLE
            holder.tvReadyLineDoorValue.text = vehicle.features.doors
            holder.tvReadyLineDoorValue.contentDescription = vehicle.features.doors + AppUtil.getAppContext().resources.getString(R.string.txt_door)
        } else {
            holder.llReadyLineDoor.visibility = View.GONE
        }

        if (vehicle.features.luggageCapacity != null) {
            if (!TextUtils.isEmpty(vehicle.features.luggageCapacity.largeSuitcase)) {
                holder.llReadyLineLuggage.visibility = View.VISIBLE
                holder.tvReadyLineLuggageValue.text = vehicle.features.luggageCapacity.largeSuitcase
                holder.tvReadyLineLuggageValue.contentDescription = vehicle.features.luggageCapacity.largeSuitcase + AppUtil.getAppContext().resources.getString(R.string.txt_luggages)
            } else {
                holder.llReadyLineLuggage.visibility = View.GONE
            }
        } else {
            holder.llReadyLineLuggage.visibility = View.GONE
        }

        holder.tvReadyCarFront.text = vehicle.basicDetails.className

        // A five-star row turns the shared prompt flag on as soon as it binds, before any tap.
        // Non-five-star rows never turn it off.
        if(AppUtil.isFiveStarRating(vehicle)) {
            showSafetyPrompt = true
            holder.rlSafetyRating.visibility = View.VISIBLE
            holder.ivSafetyInfo.setText(" [img src=ic_info/]", R.style.HeadingMedium_Gray)
        } else{
            holder.rlSafetyRating.visibility = View.GONE
        }

    }

    /**
     * Fills the back face: features, parking space, mileage and fuel. Each line shows only when
     * its source value is present.
     */
    private fun setUpBackTile(vehicle: Vehicle, holder: ReadyLineHolder) {
        holder.feature1.text = vehicle.features.walkUpRentalFeatures

        //Showing space only if it's a secure lot
        if (mIsSecureLot && vehicle.basicDetails != null && !TextUtils.isEmpty(vehicle.basicDetails.parkingSpace)) {
            holder.space.visibility = View.VISIBLE
            holder.spaceValue.text = vehicle.basicDetails.parkingSpace
        } else {
            // INVISIBLE rather than GONE keeps the space row's room in the layout, so the back
            // tile keeps the same shape on and off secure lots.
            holder.space.visibility = View.INVISIBLE
        }

        if (vehicle.odometer != null && !TextUtils.isEmpty(vehicle.odometer.startingMileage)) {
            holder.mileage.visibility = View.VISIBLE
            holder.mileageValue.text = vehicle.odometer.startingMileage
            // Only a units value equal to "MILES", ignoring case, picks the mileage label. Any
            // other value, including null, gets the kilometres label.
            holder.tvMileageTitle.text = if ("MILES".equals(vehicle.odometer.units, ignoreCase = true))
                AppUtil.getAppResources().getString(R.string.txt_mileage) + AppUtil.getAppResources().getString(R.string.txt_colon)
            else
                AppUtil.getAppResources().getString(R.string.txt_kilometres) + AppUtil.getAppResources().getString(R.string.txt_colon)
        } else {
            holder.mileage.visibility = View.GONE
        }

        if (vehicle.fuel != null && vehicle.fuel.pickupFuelDetails != null && !TextUtils.isEmpty(vehicle.fuel.pickupFuelDetails.value)) {
            holder.fuel.visibility = View.VISIBLE
            holder.fuelValue.text = vehicle.fuel.pickupFuelDetails.value
        } else {
            holder.fuel.visibility = View.GONE
        }
    }

    /**
     * Decides the upgrade banner style and the confirm button text. Three outcomes are possible:
     * complimentary upgrade, priced upgrade, or no banner with the plain confirm text.
     */
    private fun setUpgradeBannerView(holder: ReadyLineHolder, vehicle: Vehicle) {
        val strConfirm = mContext?.getString(R.string.txt_want_car)
        // A free upgrade takes precedence over a paid upgrade. Only the paid-upgrade branch adds
        // a price to the button text.
        if (vehicle.checkoutFees.isFreeUpgradeApplied) {
            holder.btnConfirm.text = strConfirm
            holder.lblUpgrade.visibility = View.VISIBLE
            holder.rlUpgradeBanner.setBackgroundResource(R.drawable.complimentary_upgrade_selection)
            holder.tvUpgradeHeader.text = mContext?.getString(R.string.txt_choice_complimentary_upgrade)
        } else if (vehicle.checkoutFees?.isCarUpgrade!! && vehicle.checkoutFees.isShowUpgradePrice) {
            holder.lblUpgrade.visibility = View.VISIBLE
            holder.rlUpgradeBanner.setBackgroundResource(R.drawable.upgrade_selection)
            holder.tvUpgradeHeader.text = mContext?.getString(R.string.txt_choice_upgrade)

            // The per-day suffix is left out only for an early pickup whose charge is not per day.
            // A normal checkout always shows the per-day suffix.
            if (mIsPickUpEarly) {
                if (vehicle.checkoutFees.isPerDayPrice) {
                    // Text is the confirm string, then " (+", then the price unit with all spaces
                    // removed, then an optional per-day string, then ")". For example, a
                    // price-unit string "$ 12" becomes "(+$12" followed by the suffix and the
                    // closing bracket.
                    holder.btnConfirm.text = strConfirm!! +
                            String.format(" (+%s",
                                    UIUtil.setPriceUnit(vehicle.basicDetails!!.currencyCode,
                                            vehicle.checkoutFees!!.upgradeCharge!!.toString()).replace(" ", "")) +
                            mContext?.getString(R.string.per_day_upgrade_price) + ')'
                } else {
                    holder.btnConfirm.text = strConfirm!! +
                            String.format(" (+%s",
                                    UIUtil.setPriceUnit(vehicle.basicDetails!!.currencyCode,
                                            vehicle.checkoutFees!!.upgradeCharge!!.toString()).replace(" ", "")) + ')'
                }
            } else {
                holder.btnConfirm.text = strConfirm!! +
                        String.format(" (+%s",
                                UIUtil.setPriceUnit(vehicle.basicDetails!!.currencyCode,
                                        vehicle.checkoutFees!!.upgradeCharge!!.toString()).replace(" ", "")) +
                        mContext?.getString(R.string.per_day_upgrade_price) + ')'
            }

        } else {
            holder.lblUpgrade.visibility = View.GONE
            holder.btnConfirm.text = strConfirm
        }
    }

    /**
     * The early-pickup charge row appears only for a non-upgrade vehicle with a non-empty
     * earlyPickupCharge. An upgrade always hides it, so a row never shows both an upgrade price
     * and an early-pickup charge.
     */
    private fun setCarUpgradeView(holder: ReadyLineHolder, vehicle: Vehicle) {

        if (vehicle.checkoutFees.isCarUpgrade == false) {
            if (TextUtils.isEmpty(vehicle.checkoutFees.earlyPickupCharge)) {
                holder.llEarlyPickUp.visibility = View.GONE
            } else {
                setEarlyPickUpCharge(holder, vehicle)
            }
        } else {
            holder.llEarlyPickUp.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return mReadyLineResponse!!.readyLineVehiclesList.size
    }

    /**
     * Called by ChoiceAlertDialog through DialogCrossImageListener, because the adapter passes
     * itself when creating the dialog. It hands the chosen vehicle and the prompt flag on to the
     * host view.
     */
    override fun confirmBtnClicked(vehicleItem: Vehicle, isShowSafetyPrompt : Boolean) {
        mIChoiceVehicleView.callConfirmRentalService(vehicleItem, isShowSafetyPrompt)
    }

    /**
     * Looks up every row view once when the row is inflated. Binding then only sets values and
     * visibility on these fields.
     */
    class ReadyLineHolder(view: View) : RecyclerView.ViewHolder(view) {
        val lblUpgrade: View = view.findViewById(R.id.upgrade_banner)
        val ivRentalVehicleImageReadyLine: ImageView = view.findViewById(R.id.iv_rental_vehicle_image_readyline)

        val vehicleTypeFront: CustomTextView = view.findViewById(R.id.tv_readyline_vehicle_type_front)

        val fuelValue: CustomTextView = view.findViewById(R.id.tv_readyline_fuel_value)
        val mileageValue: CustomTextView = view.findViewById(R.id.tv_readyline_mileage_value)
        val spaceValue: CustomTextView = view.findViewById(R.id.tv_readyline_space_value)

        val fuel: LinearLayout = view.findViewById(R.id.ll_readyline_fuel)
        val space: LinearLayout = view.findViewById(R.id.ll_readyline_space)
        val mileage: LinearLayout = view.findViewById(R.id.ll_readyline_mileage)

        val feature1: CustomTextView = view.findViewById(R.id.tv_readyline_vehicle_features_1)
        val tvReadyCarFront: CustomTextView = view.findViewById(R.id.tv_readyline_car_type)

        val tvReadyLineSeatValue: CustomTextView = view.findViewById(R.id.tv_readyline_seat_value)
        val tvReadyLineLuggageValue: CustomTextView = view.findViewById(R.id.tv_readyline_luggage_value)
        val tvReadyLineDoorValue: CustomTextView = view.findViewById(R.id.tv_readyline_door_value)
        val llReadyLineDoor: LinearLayout = view.findViewById(R.id.ll_readyline_door)
        val llReadyLineLuggage: LinearLayout = view.findViewById(R.id.ll_readyline_luggage)
        val llReadyLineSeats: LinearLayout = view.findViewById(R.id.ll_readyline_seats)
        val rlExchangeUpgradeButton: RelativeLayout = view.findViewById(R.id.rl_exchange_upgrade_button)
        val tvMileageTitle: CustomTextView = view.findViewById(R.id.tv_readyline_mileage_title)
        val btnConfirm: CustomTextView = view.findViewById(R.id.tv_readyline_exchange_upgrade_front)
        val tvPickUpCharge: CustomTextView = view.findViewById(R.id.tv_pickup_charge)

        val llEarlyPickUp: LinearLayout = view.findViewById(R.id.ll_cv_early_pickup)

        val tvTapForDetails: CustomTextView = view.findViewById(R.id.txt_tap_for_details)
        val tvUpgradeHeader: CustomTextView = view.findViewById(R.id.tv_upgrade_header)
        val rlUpgradeBanner: RelativeLayout = view.findViewById(R.id.rl_upgrade_banner)
        val rlSafetyRating: View  = view.findViewById(R.id.rl_safety_rating_view)
        val ivSafetyInfo: TextViewWithInfoIcon = view.findViewById(R.id.iv_star_rating_info)
    }

    /**
     * Formats the early-pickup message with the charge and colors just the amount part. It finds
     * that part by splitting the message on a currency marker and measuring the text before it.
     */
    private fun setEarlyPickUpCharge(holder: ReadyLineHolder, vehicle: Vehicle) {

        holder.llEarlyPickUp.visibility = View.VISIBLE
        val strAdded = AppUtil.getAppResources().getString(R.string.txt_early_checkout_msg_android,
                getAmountWithCurrency(vehicle.checkoutFees.earlyPickupCharge))

        val isoAmt: Array<String>

        if (!TextUtils.isEmpty(mCurrencyCode)) {
            if (mCurrencyCode.equals("USD", true)) {
                // USD splits on a literal "$", so isoAmt[0] is the text before the first "$". For
                // any other non-empty code, the code itself is used as the split pattern.
                isoAmt = strAdded.split("\\$".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            } else {
                isoAmt = strAdded.split(mCurrencyCode.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            }
        } else {
            // With no currency code, the message is split on the charge text, so isoAmt[0] ends
            // where the amount begins.
            isoAmt = strAdded.split(vehicle.checkoutFees.earlyPickupCharge.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        }

        val ss = SpannableString(strAdded)

        if (!TextUtils.isEmpty(mCurrencyCode)) {
            if (mCurrencyCode.equals("USD", true)) {
                // The USD span starts one character before "$" and ends after the full price-unit
                // length. For example, with "Add $10" the prefix "Add " has length 4, so the span
                // starts at 3 and ends at 4 plus the price-unit length.
                ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext!!, R.color.text_color_primary)),
                        isoAmt[0].length - 1, isoAmt[0].length +
                        UIUtil.setPriceUnit(mCurrencyCode, vehicle.checkoutFees.earlyPickupCharge).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                // For non-USD codes the span starts the charge length plus one before the code and
                // ends after the code. This covers an amount written before the currency code.
                ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext!!, R.color.text_color_primary)),
                        isoAmt[0].length - (vehicle.checkoutFees.earlyPickupCharge.length + 1), isoAmt[0].length + mCurrencyCode.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            // Without a code, the span starts where the charge begins and reaches one character
            // past its length.
            ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext!!, R.color.text_color_primary)),
                    isoAmt[0].length, isoAmt[0].length + vehicle.checkoutFees.earlyPickupCharge.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        holder.tvPickUpCharge.text = ss

    }

    /**
     * Uses the adapter-wide currency code, not the vehicle's own basicDetails currency code.
     */
    private fun getAmountWithCurrency(amount: String): String {
        return UIUtil.setPriceUnit(mCurrencyCode, amount)
    }


    /**
     * Dismisses only the last alert dialog the adapter created. Earlier dialogs are not tracked
     * once the field has been replaced.
     */
    fun dismissChoiceDialog() {
        if (choiceAlertDialog != null && choiceAlertDialog != null) {
            choiceAlertDialog?.dismiss()
        }
    }

    val isChoiceDialog: Boolean
        get() {
            return choiceAlertDialog != null
        }

    /**
     * Chooses one of four event actions from two yes/no values: upgrade or exchange, and early or
     * normal checkout. A missing checkoutFees counts as exchange.
     */
    private fun trackGAExchangeUpgradeButton(vehicle: Vehicle) {

        val eventAction = if (vehicle.checkoutFees != null && vehicle.checkoutFees.isCarUpgrade)
            if (mIsPickUpEarly) "Data_EarlyCheckout_ReadylineView_ViewUpgradeCar"
            else "Data_Checkout_ReadylineView_ViewUpgradeCar"
        else
            if (mIsPickUpEarly) "Data_EarlyCheckout_ReadylineView_ViewExchangeCar"
            else "Data_Checkout_ReadylineView_ViewExchangeCar"

        trackGAReadyLine(eventAction, vehicle)
    }

    /**
     * Forwards the adapter-wide flag, not the current row's value. It is reached only when that
     * flag has just been set to true.
     */
    private fun isTaxFeesExcluded() {
        mIChoiceVehicleView.isTaxFeesExcluded(isTaxFeesExcluded)
    }

    private fun trackGAReadyLine(eventAction: String, vehicle: Vehicle) {
        val appCustomDimensions = SparseArray<String>()
        // One value is used both as a dimension and as the event label. It is the confirmation
        // number for early pickup and the rental agreement number otherwise; the dimension index
        // changes to match.
        val confirmationNumber = if (mIsPickUpEarly) mReadyLineRequest?.confirmationNumber else mReadyLineRequest?.rentalAgreementNumber
        if (mIsPickUpEarly) appCustomDimensions.put(11, confirmationNumber)  //Confirmation Number
        else appCustomDimensions.put(40, confirmationNumber) //Rental Agreement Number
        appCustomDimensions.put(1, AppUtil.getMembershipId())//Membership Id
        appCustomDimensions.put(65, vehicle.basicDetails.mvaNumber)//MVA Number
        appCustomDimensions.put(6, mReadyLineRequest?.pickUpLocationCode)//Location Code

        // An upgrade reports its charge as text, and an exchange reports the txt_zero string. Key
        // 39 below is filled whenever a charge exists, whether or not the vehicle is an upgrade.
        if (vehicle.checkoutFees != null && vehicle.checkoutFees.isCarUpgrade) {
            appCustomDimensions.put(81, "Upgrade")//Package Selected
            appCustomDimensions.put(103, vehicle.checkoutFees.upgradeCharge.toString())
        } else {
            appCustomDimensions.put(81, "Exchange")//Package Selected
            appCustomDimensions.put(103, AppUtil.getAppResources().getString(R.string.txt_zero)) //Upgraded Cost
        }
        if (vehicle.checkoutFees != null && vehicle.checkoutFees.upgradeCharge != null)
            appCustomDimensions.put(39, vehicle.checkoutFees.upgradeCharge.toString())//Upgraded Cost

        if (mIsFromNotification)
            appCustomDimensions.put(106, "Push") //Notification Name
        else
            appCustomDimensions.put(106, "UpcomingRes") //Notification Name

        appCustomDimensions.put(70, "Choice") //Rental Speed

        // Safety rating, safety eligibility and the safety prompt flag
        appCustomDimensions.put(130, AppUtil.getSafetyRating(vehicle))
        appCustomDimensions.put(131, mReadyLineResponse?.isSafetyEligible().toString())
        // True only when this vehicle is not five-star and the shared prompt flag is on, meaning
        // another vehicle in the list triggered the prompt.
        appCustomDimensions.put(132, (!AppUtil.isFiveStarRating(vehicle) && showSafetyPrompt).toString())

        GATracker.getInstance().trackEvent("Avis Now Events", eventAction, confirmationNumber, 1, appCustomDimensions)
    }


}
