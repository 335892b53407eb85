/*
 * Shows bundle offers in a RecyclerView, one row each, with the bundle name, an optional savings
 * label, the included coverages and products, and an add button. The adapter inflates each row and
 * passes the holder the item, the whole list and the row position. The holder reads the selected
 * bundle position and the currency code from the shared ReservationData singleton to pick the
 * button's icon and wording. A tap reports a select or deselect to the presenter and sets the
 * item's added flag, and the button's look follows selectedBundlePosition the next time the row is
 * bound.
 */
package com.eldetec.avis.views.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.eldetec.avis.presenter.AddOnsAndCoveragesPresenter
import com.eldetec.main.models.responses.BundleDetails
import com.eldetec.main.utils.UIUtil
import com.eldetec.main.views.models.ReservationData
import com.eldetec.main.views.widgets.CustomButton
import com.eldetec.main.views.widgets.CustomTextView
import com.lorviren.androidapp.R

/**
 * Positions handed to holders are indices into ancillaryList and are compared with
 * ReservationData's selectedBundlePosition, so both must refer to the same list order.
 */
class AncillaryBundleAdapter(private val context: Context, private val mPresenter: AddOnsAndCoveragesPresenter,
                             private var ancillaryList: List<BundleDetails>)
    : RecyclerView.Adapter<AncillaryBundleAdapter.AncillaryBundleHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AncillaryBundleHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.items_ancillary_bundle, parent, false)
        return AncillaryBundleHolder(view, context, mPresenter)
    }

    override fun onBindViewHolder(bundleHolder: AncillaryBundleHolder, position: Int) {
        // The whole list is passed so that the selected row can clear the added flag on every
        // other bundle.
        bundleHolder.setData(ancillaryList[position], ancillaryList, position)
    }

    override fun getItemCount(): Int = ancillaryList.size


    class AncillaryBundleHolder(private val view: View, private val context: Context,
                                private val mPresenter: AddOnsAndCoveragesPresenter) : RecyclerView.ViewHolder(view) {

        /**
         * Each view is nullable and every use is null-safe, so a view missing from the layout is
         * skipped rather than causing a crash.
         */
        private val tvBundleName: CustomTextView? = view.findViewById(R.id.tv_bundle_name)
        private val tvBundleSavePrice: CustomTextView? = view.findViewById(R.id.tv_bundle_save_price)
        private val tvBundleProducts: CustomTextView? = view.findViewById(R.id.tv_bundle_products)
        private val btnAddAncillary: CustomButton? = view.findViewById(R.id.btn_add_ancillary)

        fun setData(bundleDetails: BundleDetails, list: List<BundleDetails>, position: Int) {

            val productsList = mutableListOf<String>()
            tvBundleName?.text = bundleDetails.bundleName
            // The discount is compared as text, so only the exact string "0.00" hides the label,
            // and a value such as "0" still shows it; INVISIBLE keeps the row's layout space.
            if (bundleDetails.discountAmount == "0.00") {
                tvBundleSavePrice?.visibility = View.INVISIBLE
            } else {
                tvBundleSavePrice?.visibility = View.VISIBLE
                tvBundleSavePrice?.text = String.format(context.getString(R.string.txt_save_currency),
                        UIUtil.setPriceUnit(ReservationData.getInstance().currencyCode, bundleDetails.discountAmount))
            }

            // Coverage names are listed before product names, and a null or empty list adds
            // nothing.
            if (!bundleDetails.bundledCoverages.isNullOrEmpty()) {
                bundleDetails.bundledCoverages?.forEach { productsList.add(it.coveragesName) }
            }
            if (!bundleDetails.bundledProducts.isNullOrEmpty()) {
                bundleDetails.bundledProducts?.forEach { productsList.add(it.productName) }
            }
            tvBundleProducts?.text = UIUtil.getFormattedBundleProducts(context, productsList)

            // The selected row gets the check icon and the "added" wording, and every other row
            // gets no icon and the "add" wording.
            if (ReservationData.getInstance().selectedBundlePosition == position) {
                btnAddAncillary?.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_check_box_active, 0, 0, 0)
                if (isAUNZCurrency()) {
                    btnAddAncillary?.text = String.format(context.getString(R.string.txt_added_for_AU_NZ),
                            UIUtil.setPriceUnit(ReservationData.getInstance().currencyCode, bundleDetails.pricePerDay))
                } else {
                    btnAddAncillary?.text = String.format(context.getString(R.string.txt_added_for_per_day),
                            UIUtil.setPriceUnit(ReservationData.getInstance().currencyCode, bundleDetails.pricePerDay))
                }
                // The other bundles are deselected only while the selected row is being bound, not
                // when it is tapped.
                resetPositions(list, position)
            } else {
                btnAddAncillary?.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, 0, 0)
                if (isAUNZCurrency()) {
                    btnAddAncillary?.text = String.format(context.getString(R.string.txt_add_for_AU_NZ),
                            UIUtil.setPriceUnit(ReservationData.getInstance().currencyCode, bundleDetails.pricePerDay))
                } else {
                    btnAddAncillary?.text = String.format(context.getString(R.string.txt_add_for_per_day),
                            UIUtil.setPriceUnit(ReservationData.getInstance().currencyCode, bundleDetails.pricePerDay))
                }
            }

            // The listener keeps the position and item from this bind, so tapping the selected row
            // deselects it (false) and tapping any other row selects it (true), with the presenter
            // called before the flag changes.
            btnAddAncillary?.setOnClickListener {
                if (ReservationData.getInstance().selectedBundlePosition == position) {
                    mPresenter.checkBundleData(bundleDetails, false, position)
                    bundleDetails.setAdded(false)
                } else {
                    mPresenter.checkBundleData(bundleDetails, true, position)
                    bundleDetails.setAdded(true)
                }
            }
        }

        /**
         * For example, with three bundles and position 1, indices 0 and 2 are set to not added and
         * index 1 is left unchanged.
         */
        private fun resetPositions(bundleList: List<BundleDetails>, position: Int) {
            for (i in bundleList.indices) {
                // To deselect for other than selected position
                if (i != position) bundleList[i].setAdded(false)
            }
        }

        /**
         * Returns true only for the exact codes "AUD" or "NZD", and a null or empty code gives
         * false.
         */
        private fun isAUNZCurrency(): Boolean {
            return !TextUtils.isEmpty(ReservationData.getInstance().currencyCode) && (ReservationData.getInstance().currencyCode == "AUD" ||
                    ReservationData.getInstance().currencyCode == "NZD")
        }
    }
}
