/*
 * Drives the walk-up add-ons selection screen. onCreate binds to the host WalkUpRentalActivity and
 * the shared ReservationData instance, finds the views, then fills the list from the reservation's
 * general products. When Continue is tapped, only the selected items are copied into
 * ReservationData.generalProducts. The flow then moves to the coverages screen if protection
 * coverages exist, or straight to payment options if not. Analytics events are sent for each
 * branch.
 */
package com.eldetec.avis.presenter

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.eldetec.avis.views.activities.BaseActivity
import com.eldetec.avis.views.activities.WalkUpRentalActivity
import com.eldetec.avis.views.adapters.WalkUpProductAndCoveragesAdapter
import com.eldetec.avis.views.fragments.WalkUpCoveragesFragment
import com.eldetec.avis.views.fragments.WalkUpRentalPaymentOptionsFragment
import com.eldetec.main.analytics.GAConstants
import com.eldetec.main.models.AddOnsAndCoveragesData
import com.eldetec.main.models.getAddOnsList
import com.eldetec.main.models.responses.ProductsDetails
import com.eldetec.main.utils.AppUtil
import com.eldetec.main.utils.UIUtil
import com.eldetec.main.views.interfaces.IWalkUpAddOnView
import com.eldetec.main.views.models.ReservationData
import com.eldetec.main.views.widgets.CustomDividerItemDecoration
import com.eldetec.main.views.widgets.CustomTextView
import com.lorviren.androidapp.R

/**
 * This class acts as a presenter for adding add-ons
 * implements [BaseFragmentPresenter]
 *
 */
class WalkUpAddOnPresenter(baseView: IWalkUpAddOnView?) :
    BaseFragmentPresenter(baseView) {
    private var mTxtPrefSelection: CustomTextView? = null
    private var mRvProductList: RecyclerView? = null
    private var mWalkRentalActivity: WalkUpRentalActivity? = null
    private var addOnsAdapter: WalkUpProductAndCoveragesAdapter? = null
    private var mReservationData: ReservationData? = null
    private var mProductList: List<AddOnsAndCoveragesData>? = null
    private var mBtnContinue: Button? = null

    override fun onCreate(activity: BaseActivity?, savedInstanceState: Bundle?, mBaseView: View?) {
        super.onCreate(activity, savedInstanceState, mBaseView)
        // The host must be a WalkUpRentalActivity; any other activity, or null, makes this cast
        // throw.
        mWalkRentalActivity = activity as WalkUpRentalActivity
        mReservationData = ReservationData.getInstance()
        // initViews has to run before setAdapter, because setAdapter attaches the layout manager
        // and adapter to the RecyclerView found there.
        initViews(mBaseView)
        setAdapter()
    }

    private fun setAdapter() {
        // Throws if the options response, its products list or ReservationData's response is
        // missing. The same list object goes to the adapter, and getGeneralProducts later reads
        // isItemSelected from it.
        mProductList = getAddOnsList(
            mReservationData!!.reservationOptionsResponse!!.productsList!!.generalProducts,
            mWalkRentalActivity?.context
        )
        addOnsAdapter =
            WalkUpProductAndCoveragesAdapter(
                mProductList,
                mWalkRentalActivity?.context
            )
        mRvProductList?.layoutManager = LinearLayoutManager(mWalkRentalActivity)
        mRvProductList?.addItemDecoration(CustomDividerItemDecoration(mWalkRentalActivity))
        mRvProductList?.adapter = addOnsAdapter
    }

    private fun initViews(mBaseView: View?) {
        mBtnContinue = findView(mBaseView, R.id.btn_continue)
        mTxtPrefSelection = findView(mBaseView, R.id.txt_addon_pref_selection)
        mTxtPrefSelection?.visibility = View.VISIBLE
        mRvProductList = findView(mBaseView, R.id.rv_products_list)
        mWalkRentalActivity?.setToolbarTitle(AppUtil.getAppResources().getString(R.string.title_select_add_ons))
        mBtnContinue?.setOnClickListener {
            trackGA(GAConstants.ACTION_DATA_WALKUP_CONFIRM_ADDONS)
            // The stored general products are replaced with just the current selection before any
            // navigation.
            mReservationData?.generalProducts = getGeneralProducts()

            // If coverages exist, the coverages screen opens. Otherwise payment options open, and
            // both a coverages-fail and a payment-success event are logged.
            if (UIUtil.isProtectionCoveragesExist(
                    mReservationData?.reservationOptionsResponse?.productsList,
                    mReservationData?.reservationOptionsResponse?.coveragesDetails,
                    "coverages_details"
                )
            ) {
                mWalkRentalActivity?.loadFragment(WalkUpCoveragesFragment(), null)
                trackGA(GAConstants.ACTION_SUCCESS_WALKUP_DISPLAY_COVERAGES)
            } else {
                mWalkRentalActivity?.loadFragment(WalkUpRentalPaymentOptionsFragment(), null)
                trackGA(GAConstants.ACTION_FAIL_WALKUP_DISPLAY_COVERAGES)
                trackGA(GAConstants.ACTION_SUCCESS_WALKUP_DISPLAY_PAYMENTMETHOD)
            }
        }
    }

    /**
     * This method is used to get the general products selected in the list
     */
    private fun getGeneralProducts(): MutableList<ProductsDetails> {
        val mItemList = mProductList
        val mGeneralProductsList: MutableList<ProductsDetails> =
            ArrayList()
        // Relies on setAdapter having set mProductList. For example, with three items where only
        // the second is selected, the result is one ProductsDetails carrying that item's code and
        // name, with optedInProfile true.
        for (data in mItemList!!) {
            if (data.isItemSelected) {
                val generalProductDetails = ProductsDetails()
                generalProductDetails.productCode = data.itemCode
                generalProductDetails.productName = data.itemName
                generalProductDetails.optedInProfile = data.isItemSelected
                generalProductDetails.productEditable = data.isItemEnabled
                generalProductDetails.optedInProfile = data.isItemSelected
                mGeneralProductsList.add(generalProductDetails)
            }
        }
        return mGeneralProductsList
    }

    /**
     * Every action is sent with a SparseArray. Only the coverages-success action gets an entry at
     * key 34, built from all general products in the response, not just the selected ones. Every
     * other action sends it empty.
     */
    private fun trackGA(action: String) {
        val trackingData = SparseArray<String>()
        if (action == GAConstants.ACTION_SUCCESS_WALKUP_DISPLAY_COVERAGES) {
            val products = mReservationData!!.reservationOptionsResponse!!.productsList!!.generalProducts
            trackingData.put(
                34,
                AppUtil.getGAAddOnsValueString(mWalkRentalActivity, products)
            )
        }
        WalkUpRentalActivity.trackConfirmEventOnGA(action, trackingData)
    }
    override fun onResume() {
        super.onResume()
        // The title is set again on each resume, not only in initViews, so it shows again whenever
        // this screen returns to the foreground.
        mWalkRentalActivity?.setToolbarTitle(AppUtil.getAppResources().getString(R.string.title_select_add_ons))
    }
}
