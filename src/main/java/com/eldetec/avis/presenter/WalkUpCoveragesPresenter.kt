/*
 * Presenter for the walk-up rental coverages step. onCreate takes the host activity and the shared
 * ReservationData, binds the views, then fills a RecyclerView with coverage rows built from the
 * stored reservation options response. The continue button logs two analytics events, copies the
 * checked rows into ReservationData.selectedCoverages and loads the payment options fragment.
 * onCreate must run before any click, because getSelectedCoverages force-unwraps the adapter that
 * setAdapter creates.
 */
package com.eldetec.avis.presenter

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldetec.avis.views.activities.BaseActivity
import com.eldetec.avis.views.activities.WalkUpRentalActivity
import com.eldetec.avis.views.adapters.WalkUpProductAndCoveragesAdapter
import com.eldetec.avis.views.fragments.WalkUpRentalPaymentOptionsFragment
import com.eldetec.main.analytics.GAConstants
import com.eldetec.main.models.AddOnsAndCoveragesData
import com.eldetec.main.models.getCoveragesList
import com.eldetec.main.models.responses.CoveragesDetails
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.views.interfaces.IBaseView
import com.eldetec.main.views.models.ReservationData
import com.eldetec.main.views.widgets.CustomDividerItemDecoration
import com.eldetec.main.views.widgets.CustomTextView
import com.lorviren.androidapp.R

class WalkUpCoveragesPresenter(mbaseView: IBaseView) : BaseFragmentPresenter(mbaseView) {
    private var mWalkRentalActivity: WalkUpRentalActivity? = null
    private var mTxtPrefSelection: CustomTextView? = null
    private var mRvCoveragesList: RecyclerView? = null
    private var mBtnContinue: Button? = null
    private var mTxtSubTitel: CustomTextView? = null
    private var mTxtHeading: TextView? = null
    private var mCoveragesList: List<AddOnsAndCoveragesData>? = null
    private var mAdapter: WalkUpProductAndCoveragesAdapter? = null
    private var mReservationData: ReservationData? = null

    override fun onCreate(activity: BaseActivity?, savedInstanceState: Bundle?, mBaseView: View?) {
        super.onCreate(activity, savedInstanceState, mBaseView)
        // The unchecked cast throws if the host is not a WalkUpRentalActivity or is null, so this
        // presenter only works inside that activity.
        mWalkRentalActivity = activity as WalkUpRentalActivity
        mReservationData = ReservationData.getInstance()
        // initViews must come first: setAdapter writes to mRvCoveragesList, and while that is
        // still null the safe calls there silently do nothing.
        initViews(mBaseView)
        setAdapter()
    }

    private fun initViews(mBaseView: View?) {
        mTxtPrefSelection = findView<View>(mBaseView, R.id.txt_addon_pref_selection) as CustomTextView?
        mTxtSubTitel = findView<View>(mBaseView, R.id.tv_addons_preselected) as CustomTextView?
        mTxtSubTitel?.text = mWalkRentalActivity?.getString(R.string.txt_coverages_protections_preselected)
        mTxtPrefSelection?.visibility = View.VISIBLE
        mRvCoveragesList = findView<View>(mBaseView, R.id.rv_products_list) as RecyclerView?

        mWalkRentalActivity?.setToolbarTitle(AppUtil.getAppResources().getString(R.string.title_select_add_ons))
        mBtnContinue = findView<View>(mBaseView, R.id.btn_continue) as Button?
        mBtnContinue?.setOnClickListener(clickListener)

        mTxtHeading = findView<View>(mBaseView, R.id.txt_heading) as TextView?
        mTxtHeading?.text = mWalkRentalActivity?.getString(R.string.txt_accept_decline_anonymous)
        // This call replaces the title set a few lines above, so the toolbar ends up showing the
        // accept/decline text.
        mWalkRentalActivity?.setToolbarTitle(mWalkRentalActivity?.getString(R.string.txt_accept_decline_anonymous))

    }

    /**
     * Get the list of selected coverages.
     *
     * @return - selected coverages.
     */
    private fun getSelectedCoverages(): List<CoveragesDetails> {
        // Throws NullPointerException if setAdapter has not yet assigned mAdapter.
        val coverageDetailsList = mAdapter?.getItemList()!!
        val selectedCoveragesList: MutableList<CoveragesDetails> = ArrayList()
        var coveragesDetails: CoveragesDetails?
        for (data in coverageDetailsList) {
            // Only checked rows are copied. Each copy is always marked selected, and the row's
            // enabled flag becomes its editable flag, so two checked rows out of five give a list
            // of two.
            if (data.isItemSelected) {
                coveragesDetails = CoveragesDetails()
                coveragesDetails.coveragesCode = data.itemCode
                coveragesDetails.coveragesName = data.itemName
                coveragesDetails.setCoveragesSelected(data.isItemSelected)
                coveragesDetails.setCoveragesEditable(data.isItemEnabled)
                coveragesDetails.coveragesSelectionNote = data.selectionNote
                selectedCoveragesList.add(coveragesDetails)
            }
        }
        return selectedCoveragesList
    }

    /**
     * Set the adapter to the recycler view container
     */
    private fun setAdapter() {

        /*Getting coverages data from reservationOption API response*/
        var coverageDetailsList: List<CoveragesDetails>? = null
        // Without an options response the list stays null and is passed to getCoveragesList as is.
        if (mReservationData?.reservationOptionsResponse != null) {
            coverageDetailsList = mReservationData?.reservationOptionsResponse?.coveragesDetails
        }

        mCoveragesList = getCoveragesList(coverageDetailsList)

        // The adapter receives the same list object kept in mCoveragesList, and
        // getSelectedCoverages later reads the user's choices back through getItemList.
        mAdapter = WalkUpProductAndCoveragesAdapter(mCoveragesList, mWalkRentalActivity?.getContext())
        mRvCoveragesList?.layoutManager = LinearLayoutManager(mWalkRentalActivity)
        mRvCoveragesList?.addItemDecoration(CustomDividerItemDecoration(mWalkRentalActivity))
        mRvCoveragesList?.adapter = mAdapter
    }

    /**
     * Both events are logged before the selection is saved. The coverage value in trackGA comes
     * from the full response list rather than from selectedCoverages, so this order does not
     * change what is sent.
     */
    private val clickListener = View.OnClickListener { v: View? ->
        trackGA(GAConstants.ACTION_DATA_WALKUP_CONFIRM_COVERAGES)
        trackGA(GAConstants.ACTION_SUCCESS_WALKUP_DISPLAY_PAYMENTMETHOD)

        mReservationData?.selectedCoverages = getSelectedCoverages()
        mWalkRentalActivity?.loadFragment(WalkUpRentalPaymentOptionsFragment(), null)
    }

    /**
     * GA logging, keyed by custom dimension index
     */
    private fun trackGA(action: String) {
        // Keys are custom dimension indices, and values may be null when reservation fields are
        // missing. For the confirm-coverages action the map holds four entries (6, 58, 23, 20);
        // for any other action it holds only the pick-up location under 6.
        val analyticsMap = SparseArray<String>()
        analyticsMap.put(6, mReservationData?.pickUpLocation?.code)
        if (action == GAConstants.ACTION_DATA_WALKUP_CONFIRM_COVERAGES) {
            analyticsMap.put(58, AppUtil.getGACoverageValueString(mWalkRentalActivity,
                    mReservationData?.reservationOptionsResponse?.coveragesDetails))
            analyticsMap.put(23, mReservationData?.getRateCode())
            analyticsMap.put(20, mReservationData?.discountCouponCode)
        }
        WalkUpRentalActivity.trackWalkUpEventOnGA(action, analyticsMap)
    }


    override fun onResume() {
        super.onResume()
        // Sets the accept/decline title again each time the screen resumes, matching the title
        // left at the end of initViews.
        mWalkRentalActivity?.setToolbarTitle(AppUtil.getAppResources().getString(R.string.txt_accept_decline_anonymous))
    }


}
