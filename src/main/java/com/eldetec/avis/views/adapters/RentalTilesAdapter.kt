/*
 * Shows one rental as tiles in a RecyclerView. The item count comes from a list of strings, but
 * every position binds the same RentalData. onBindViewHolder fills each tile from that rental and
 * wires taps to HomeActivity screens and analytics events. The adapter also answers the express
 * exit dialog. onCallDLVerification sends a driving licence verification request through the
 * presenter while a progress view is shown. Each response closes the progress view, and a
 * DLVerificationResponse opens the certification screen. The field isExpressVisible is rewritten
 * on every bind and read through isExpressViewVisible.
 */
package com.eldetec.avis.views.adapters

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldetec.avis.presenter.HomePresenter
import com.eldetec.avis.views.activities.AllStateRoadSideActivity
import com.eldetec.avis.views.activities.ExpressExitCertificationActivity
import com.eldetec.avis.views.activities.ExpressExitPassActivity
import com.eldetec.avis.views.activities.HomeActivity
import com.eldetec.avis.views.activities.InfoTipsActivity
import com.eldetec.main.analytics.GATracker
import com.eldetec.main.models.requests.GenericRequest
import com.eldetec.main.models.responses.DLVerificationResponse
import com.eldetec.main.models.responses.rentals.RentalData
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse
import com.eldetec.main.network.IRequestListener
import com.eldetec.main.network.IResponseListener
import com.eldetec.main.network.services.DrivingLicenseVerificationService
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.utils.LogUtil
import com.eldetec.main.utils.PicassoUtil
import com.eldetec.main.utils.UIUtil
import com.eldetec.main.views.interfaces.IExpressCallBack
import com.eldetec.main.views.widgets.CustomButton
import com.eldetec.main.views.widgets.CustomTextView
import com.lorviren.androidapp.R
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * The constructor list only sets how many tiles exist, and rentalData supplies their content. The
 * adapter implements the callback and listener interfaces so that the express dialog and the
 * verification service report back to it.
 */
class RentalTilesAdapter(
        private val mHomeActivity: HomeActivity,
        private val mPresenter: HomePresenter, private var list: List<String>, private val rentalData: RentalData)
    : RecyclerView.Adapter<RentalTilesAdapter.RentalTilesHolder>(), IExpressCallBack, IRequestListener, IResponseListener {
    /**
     * Holds whether the express exit button was visible after the most recent bind, so the last
     * tile bound decides the value.
     */
    private var isExpressVisible: Boolean = false
    /**
     * Called to fill in the view holder
     *
     * @param holder   The holder to be filled in
     * @param position The position of the corresponding item
     */
    override fun onBindViewHolder(holder: RentalTilesHolder, position: Int) {
        // Several chains here dereference without a null check, such as rentalData.details and
        // vehicle.basicDetails. A null stops the bind at that step, and views and listeners after
        // it are not set for this pass. The catch only logs it.
        try {
            setVehicleName(holder)
            // While the presenter flag is set, the shimmer starts and is hidden 2000 ms later by a
            // Handler on the current thread's looper. Otherwise it is hidden at once.
            if (mPresenter.isShimmerNeedToShow) {
                holder.shimmerView?.startShimmer()
                // Stop the shimmer effect after two seconds
                Handler().postDelayed({ holder.shimmerView?.hideShimmer() }, 2000L)
            } else
                holder.shimmerView?.hideShimmer()
            // With agreement number 12345, the text becomes the txt_ra string followed by "
            // #12345".
            holder.tvRaNumber?.text = String.format("%s #%s", mHomeActivity.getString(R.string.txt_ra), rentalData.details.rentalAgreementNumber)
            // TextUtils.isEmpty treats both null and "" as empty, so the whole space block is
            // hidden in either case.
            if (!TextUtils.isEmpty(rentalData.vehicle.basicDetails.parkingSpace)) {
                holder.tvSpaceNumber?.text = rentalData.vehicle.basicDetails.parkingSpace
                holder.mainSpaceView?.visibility = View.VISIBLE
            } else {
                holder.mainSpaceView?.visibility = View.GONE
            }
            // This local list hides the constructor's list and holds at most one URL. imageURL is
            // preferred and globalImagesUrl is the fallback. If both are null, the list passed to
            // PicassoUtil is empty.
            val list = ArrayList<String>()
            if(rentalData.vehicle?.basicDetails?.imageURL!=null){
                list.add(rentalData.vehicle?.basicDetails?.imageURL!!)
            }else if(rentalData.vehicle?.basicDetails?.globalImagesUrl!=null){
                list.add(rentalData.vehicle?.basicDetails?.globalImagesUrl!!)
            }
            PicassoUtil.getInstance().showImage(list, holder.imgVehicle,
                    true, R.drawable.ic_no_photo, R.drawable.ic_no_photo)
            // The !! throws when the plate is null, which jumps to the catch and skips every step
            // below.
            holder.tvLicensePlate?.text = rentalData.vehicle?.basicDetails?.licensePlate!!
            // The "your car is ready" text needs three things: details present, gate exit not yet
            // done, and car assignment notification allowed. Any other case shows the plain "my
            // car" text.
            if (rentalData.details != null
                    && !rentalData.details.isGateExitCompleted
                    && rentalData.rentalOptions != null
                    && rentalData.rentalOptions.isAllowCarAssignmentNotification) {
                holder.tvMyCarText?.text = mHomeActivity.getString(R.string.txt_your_car_ready)
            } else{
                holder.tvMyCarText?.text = mHomeActivity.getString(R.string.txt_my_car)
            }
            // The button shows only when rentalOptions exists and allows express gate exit. The
            // next line copies that outcome into isExpressVisible.
            holder.expressExitBtnView?.visibility = if (rentalData.rentalOptions != null && rentalData.rentalOptions.isExpressGateExit) View.VISIBLE else View.GONE
            setExpressExitVisibility(holder.expressExitBtnView != null && holder.expressExitBtnView?.visibility == View.VISIBLE)
            // Stores rentalData through RetrieveCurrentRentalsResponse.setRentalData before asking
            // HomeActivity to open the My Car fragment, then logs the tap.
            holder.txtViewMoreDetail?.setOnClickListener {
                RetrieveCurrentRentalsResponse.setRentalData(rentalData)
                mHomeActivity.openMyCarFragment()
                GATracker.getInstance().sendGATrackingRentalTilesGateExit(rentalData, "Home", "Home Rental", "Data_TapForMore_OnRental", AppUtil.getMembershipId())
            }
            // Collapses the tile back: the collapsed details and tap text come back, and the
            // expanded block and its close icon are hidden.
            holder.imCloseExpand?.setOnClickListener {
                holder.txtViewMoreDetail?.visibility=View.VISIBLE
                holder.collapsedView?.visibility=View.VISIBLE
                holder.imCloseExpand?.visibility=View.GONE
                holder.expandView?.visibility=View.GONE
            }
            // Inside this lambda, this is the adapter, so the dialog calls back into
            // onCallDLVerification or loadExpressExitCertificate. The dialog opens only when
            // rentalOptions is non-null.
            holder.expressExitBtnView?.setOnClickListener {
                GATracker.getInstance().sendGATrackingRentalTilesGateExit(rentalData, "Home", "Avis Now Events", "Data_ExpressGateExitPass_Home", AppUtil.getMembershipId())
                rentalData.rentalOptions?.let {

                    UIUtil.showCreateExpressExitPassDialog(rentalData, mHomeActivity, this, rentalData.rentalOptions.allowDLValidation(), "Home" , AppUtil.getMembershipId())

                }
            }
            holder.tvViewFullScreen?.setOnClickListener {
                mHomeActivity.startActivity(Intent(mHomeActivity, ExpressExitPassActivity::class.java))
            }
            // Info and tips needs all three conditions: a choice pickup location, a secure
            // location, and gate exit not yet completed.
            holder.viewInfoAndTips?.visibility = if (AppUtil.isChoiceLocation(rentalData.pickupLocation) && AppUtil.isSecureLocation(rentalData) && !rentalData.details.isGateExitCompleted  ) View.VISIBLE else View.GONE
            // A visible panel always shows the step-three progress image and the all-set message,
            // and logs a display event on each bind.
            if(holder.viewInfoAndTips?.visibility == View.VISIBLE) {
                holder.ivCircleProgress?.setImageDrawable(UIUtil.getDrawable(mHomeActivity,R.drawable.info_tips_circle_step_three))
                GATracker.getInstance().sendGATrackingRentalTilesGateExit(rentalData, "Home", "Home Rental", "Data_InfoTips_OnRentalTile_Displayed", "OnRental")
                holder.tvRentalStepMessage?.text = mHomeActivity.resources.getString(R.string.txt_info_and_tips_all_set) }
            if(holder.viewInfoAndTips?.visibility == View.VISIBLE){
                // The whole rental is passed to InfoTipsActivity as a Parcelable under the key
                // "rentalData".
                holder.viewInfoAndTips?.setOnClickListener {
                    val bundle=Bundle()
                    bundle.putParcelable("rentalData", rentalData)
                    val intent=Intent(mHomeActivity,InfoTipsActivity::class.java)
                    intent.putExtras(bundle)
                    mHomeActivity.startActivity(intent)
                }
            }

            // Roadside assistance shows only when rentalOptions allows it. The display event is
            // sent on every bind while it is visible, but the click listener below is attached
            // whatever the visibility.
            holder.viewRoadSideAssistance?.visibility = if(rentalData.rentalOptions != null && rentalData.rentalOptions.isAllowAllState) View.VISIBLE else View.GONE
            if(holder.viewRoadSideAssistance?.visibility == View.VISIBLE){
                GATracker.getInstance().sendAllStateGATracking("Home","Data_AllState_Displayed","Home",rentalData, "Home")}
            holder.viewRoadSideAssistance?.setOnClickListener {
                GATracker.getInstance().sendAllStateGATracking("Home","Data_Click_AllState","Home",rentalData, "Home")
                val intent=Intent(mHomeActivity,AllStateRoadSideActivity::class.java)
                mHomeActivity.startActivity(intent)
            }
        } catch (npe: NullPointerException) {
            LogUtil.e("TAG", "NullPointer Exception")
        }

    }

    /**
     * Does nothing when vehicle is null. A null features object counts as non-connected, which
     * picks the non-connected icon on the right and its content description. A fresh StringBuilder
     * each call means the description holds only one string.
     */
    private fun setVehicleName(holder: RentalTilesHolder) {
        if (rentalData.vehicle != null) {
            if (rentalData.vehicle.basicDetails != null) {
                holder.tvVehicleName?.text = rentalData.vehicle.basicDetails.name
            }
            val connectedCarDescription: StringBuilder = StringBuilder()
            if (rentalData.vehicle.features != null && rentalData.vehicle.features.isConnectedCar) {
                holder.tvVehicleName?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_connected_car, 0)
                holder.tvVehicleName?.setContentDescription(connectedCarDescription.append(mHomeActivity.getString(R.string.txt_connected_car_title)))
            } else {
                holder.tvVehicleName?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_non_connected_car, 0)
                holder.tvVehicleName?.setContentDescription(connectedCarDescription.append(mHomeActivity.getString(R.string.txt_non_connected)))

            }
        }

    }

    /**
     * Called once per bind with the visibility just applied to the express exit button.
     */
    private fun setExpressExitVisibility(expressExitVisible: Boolean) {
        isExpressVisible = expressExitVisible
    }


    val isExpressViewVisible: Boolean
        get() = isExpressVisible

    /**
     * An empty list yields no tiles even though rentalData is present.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Called to create a new holder
     *
     * @param parent   The view group that contains the holder
     * @param viewType The type of holder
     * @return An initialized holder for a rental tile
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RentalTilesHolder {
        // Inflates with attachToRoot false because RecyclerView attaches the item view itself. The
        // activity and presenter are handed to the holder.
        return RentalTilesHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_rental_tiles, parent, false), mHomeActivity,
                mPresenter)
    }

    /**
     * Without a network connection nothing happens: no progress view and no request. Otherwise the
     * presenter starts the service with this adapter as its listener, so the outcome arrives in
     * one of the response methods below.
     */
    private fun callDLVerification(drivingLicenseInitials: String) {
        if (mHomeActivity.isNetworkAvailable) {
            mPresenter.mHomeView.showProgress(true, this)
            val drivingLicenseVerificationRequest = GenericRequest()
            drivingLicenseVerificationRequest.setDLVerificationReq(drivingLicenseInitials)
            mPresenter.startRequest(DrivingLicenseVerificationService(drivingLicenseVerificationRequest, this))
        }
    }

    /**
     * The result returns to HomeActivity's onActivityResult with request code 157. The rental and
     * the screen name "HomeRental" travel as extras.
     */
    private fun loadCertificateScreen() {
        val intent = Intent(mHomeActivity, ExpressExitCertificationActivity::class.java)
        intent.putExtra("rentalData", rentalData)
        intent.putExtra("SCREEN NAME", "HomeRental")
        mHomeActivity.startActivityForResult(intent, 157)
    }

    /**
     * to call Driving License verification Service API
     *
     * @param drivingLicenseNumer Driving License number
     */
    override fun onCallDLVerification(drivingLicenseNumer: String) {
        // Reached from the express exit dialog once the user supplies licence details.
        callDLVerification(drivingLicenseNumer)
    }

    override fun loadExpressExitCertificate() {
        // Dialog path that opens the certification screen directly, with no verification request.
        loadCertificateScreen()
    }

    /**
     * This method is used to get success response from server
     *
     * @param successResponse Success response callBack
     */
    override fun onSuccessResponse(successResponse: Any?) {
        // The progress view is closed before anything else on every outcome. Only a
        // DLVerificationResponse leads on to the certification screen, and any other object just
        // ends the wait.
        mPresenter.mHomeView.dismissProgress()
        if (successResponse is DLVerificationResponse) {
            GATracker.getInstance().sendGATrackingRentalTilesGateExit(rentalData, "HomeRental", "Avis Now Events", "Data_ExpressGateExitPass_ViewNow", AppUtil.getMembershipId())
            loadCertificateScreen()
        }
    }

    /**
     * This method is used to get Failure response from server
     *
     * @param failure Failure response callBack
     */
    override fun onFailureResponse(failure: Throwable?) {
        // A failure only closes the progress view, and nothing is shown to the user from here.
        mPresenter.mHomeView.dismissProgress()
    }

    /**
     * This method is used to get error response from server
     *
     * @param errorResponse Error response callBack
     */
    override fun onErrorResponse(errorResponse: Any?) {
        // Error handling is left to the presenter, and the progress view is closed afterwards.
        mPresenter.onErrorResponse(errorResponse)
        mPresenter.mHomeView.dismissProgress()
    }

    override fun onCancelRequest() {
        // A cancelled request only closes the progress view.
        mPresenter.mHomeView.dismissProgress()
    }


    /**
     * Holder for the views of a single rental tile
     */
    class RentalTilesHolder(private val view: View, private val context: Context, private val mHomePresenter: HomePresenter) : RecyclerView.ViewHolder(view) {
        /**
         * Every view is looked up once when the holder is built and is nullable, so an id missing
         * from the layout gives null and the adapter's safe calls skip it.
         */
        private val viewExpressPass: View? = view.findViewById(R.id.view_express_pass)
        val expressExitBtnView: View? = view.findViewById(R.id.ll_express_gate_exit)
        val imCloseExpand: ImageView? = view.findViewById(R.id.iv_more_info_close)
        val expandView: View? = view.findViewById(R.id.rl_vehicle_expand_detail)
        val collapsedView: View? = view.findViewById(R.id.rl_vehicle_collapsed_details)
        val txtViewMoreDetail: TextView? = view.findViewById(R.id.tv_tap_detail)
        //Bundle Views
        private val tvBundleName: CustomTextView? = view.findViewById(R.id.tv_bundle_name)
        private val tvBundleProducts: CustomTextView? = view.findViewById(R.id.tv_bundle_products)
        private val tvBundleSavePrice: CustomTextView? = view.findViewById(R.id.tv_bundle_save_price)
        private val btnAddAncillary: CustomButton? = view.findViewById(R.id.btn_add_ancillary)

        val tvViewFullScreen: TextView? = view.findViewById(R.id.tv_express_exit)
        val tvVehicleName: TextView? = view.findViewById(R.id.txt_name)
        val tvRaNumber: TextView? = view.findViewById(R.id.txt_ra_number)
        val imgVehicle: ImageView? = view.findViewById(R.id.img_vehicle)
        val tvSpaceNumber: TextView? = view.findViewById(R.id.txt_space_value)
        val tvLicensePlate: TextView? = view.findViewById(R.id.txt_licence_plate_number)
        private val viewSpaceNum: View? = view.findViewById(R.id.view_space_num)
        val shimmerView: ShimmerFrameLayout? = view.findViewById(R.id.shimmer_view)
        val mainSpaceView: View? = view.findViewById(R.id.view_main_space)
        val tvMyCarText: TextView? = view.findViewById(R.id.mycar)
        val ivCircleProgress : ImageView ?= view.findViewById(R.id.iv_circle_progress)
        val tvRentalStepMessage : TextView?= view.findViewById(R.id.txt_rental_step_message)
        val viewInfoAndTips : View? = view.findViewById(R.id.view_info_and_Tips)
        val viewRoadSideAssistance : View? = view.findViewById(R.id.view_RoadSide_Assistance)

    }
}
