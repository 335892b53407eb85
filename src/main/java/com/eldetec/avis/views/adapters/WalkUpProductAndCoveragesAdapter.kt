/*
 * RecyclerView adapter that shows add-on and coverage items, each with an image, a name carrying
 * an info tag, a per-day rate and a select checkbox. Selection lives on each
 * AddOnsAndCoveragesData through isItemSelected, so recycled rows show the right state and the
 * caller can read the choices back through getItemList. An identity set records which items have
 * already been bound. Only the first bind copies the profile default isOptedInProfile into the
 * checkbox and the model. Tapping the info tag looks up explanatory text by item code in two
 * matching string arrays and opens ViewMoreInfo.
 */
package com.eldetec.avis.views.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eldetec.avis.views.widgets.ViewMoreInfo
import com.eldetec.main.models.AddOnsAndCoveragesData
import com.eldetec.main.models.getItemImages
import com.eldetec.main.views.widgets.TextViewWithImages
import com.lorviren.androidapp.R
import java.util.Collections
import java.util.IdentityHashMap

class WalkUpProductAndCoveragesAdapter(
    private var mItemList: List<AddOnsAndCoveragesData>?,
    private var mContext: Context?
) : RecyclerView.Adapter<WalkUpProductAndCoveragesAdapter.ItemHolder>() {
    /**
     * The leading space separates the tag from the name, and the same string is searched for later
     * to cut the plain name back out of the displayed text.
     */
    private val infoImage = " [img src=ic_info/]"

    /**
     * Identity rather than equals is used, so two equal but distinct objects count separately, and
     * a list rebuilt with new objects takes the profile defaults again.
     */
    private val mInitializedItems: MutableSet<AddOnsAndCoveragesData> =
        Collections.newSetFromMap(IdentityHashMap())

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mContainerView: View? = null
        private var ivItemImage: ImageView? = null
        private var txtItemName: TextViewWithImages? = null
        private var txtItemRate: TextView? = null
        private var cbSelectButton: CheckBox? = null
        private var txtAccepted: TextViewWithImages? = null

        fun setData(dataItem: AddOnsAndCoveragesData) {
            //Set Name
            txtItemName?.text = dataItem.itemName + infoImage
            txtItemName?.tag = dataItem.itemCode

            //Set Image
            ivItemImage?.setImageDrawable(
                getItemImages(
                    dataItem.itemCode ?: ""
                )
            )

            //Set Rate
            txtItemRate?.text =
                String.format("%s%s", dataItem.itemRate, mContext?.getString(R.string.per_day))

            // Hidden by default here, and setCoverageEditable may show it again for a disabled
            // item.
            txtAccepted?.visibility = View.GONE

            // The checkbox takes the profile flag on the first bind of an item. Later binds show
            // the selection kept on the model.
            if (mInitializedItems.add(dataItem)) {
                // First bind: an item with isOptedInProfile true starts checked and is marked
                // selected on the model too.
                cbSelectButton?.isChecked = dataItem.isOptedInProfile

                // Set Default Selected Item
                dataItem.isItemSelected = cbSelectButton!!.isChecked
            } else {
                // Later binds trust the model, so a user's untick survives scrolling.
                cbSelectButton?.isChecked = dataItem.isItemSelected
            }

            txtItemRate?.setTextColor(
                mContext!!.getColor(
                    if (cbSelectButton!!.isChecked) {
                        R.color.colorPrimary
                    } else {
                        R.color.color_cool_gray
                    }
                )
            )

            // Set again on every bind so the listener writes to the item now bound, not to an item
            // this holder showed earlier. The checkbox toggles before the click listener runs, so
            // isChecked already holds the new state.
            cbSelectButton?.setOnClickListener {
                dataItem.isItemSelected = cbSelectButton!!.isChecked
                txtItemRate?.setTextColor(
                    mContext!!.getColor(
                        if (cbSelectButton!!.isChecked) {
                            R.color.colorPrimary
                        } else {
                            R.color.color_cool_gray
                        }
                    )
                )
            }

            // The name is taken as the text before the info suffix, so "Roadside [img
            // src=ic_info/]" gives "Roadside".
            txtItemName?.setmTextClickListner(
                { clickableIndex: Any, startTagIndex: Int, endTagIndex: Int, view: TextView ->
                    val name: String =
                        view.text.toString()
                            .substring(0, view.text.toString().indexOf(infoImage))
                    ViewMoreInfo.moreInfoScreen(
                        mContext as Activity,
                        getCountryByCode(clickableIndex.toString(), name),
                        view,
                        startTagIndex, endTagIndex
                    )
                })

            setCoverageEditable(dataItem)

        }

        // Walks the code array, counting as it goes, and stops at the first match. For example,
        // codes A, B, C and code B give index 1. If no code matches, the index ends on the last
        // entry. That index picks the same entry from the message array, and the coverage name is
        // filled into that message's format.
        private fun getCountryByCode(code: String, coverageName: String): String {
            val arrayOfCode =
                mContext?.resources!!.getStringArray(R.array.combined_coverages_protection_type_code)
            var coverageIndex = -1

            for (codeValue in arrayOfCode) {
                ++coverageIndex
                if (codeValue == code) {
                    break
                }
            }

            // The code array and the message array must list entries in the same order for the
            // index to line up.
            val useDetailText =
                mContext?.resources!!.getStringArray(R.array.combined_coverages_protection_type_code_message)[coverageIndex]

            return String.format(useDetailText, coverageName)
        }

        /*
         * Enables or disables the coverage checkbox and shows the selection note
         * when the item is not editable
         */
        private fun setCoverageEditable(item: AddOnsAndCoveragesData) {
            // A disabled item cannot be toggled, gets a light gray background, and shows its
            // selectionNote when one is present.
            cbSelectButton?.isEnabled = item.isItemEnabled
            if (item.selectionNote != null && !item.isItemEnabled) {
                txtAccepted?.text = item.selectionNote
                txtAccepted?.visibility = View.VISIBLE
            } else {
                txtAccepted?.visibility = View.GONE
            }

            mContainerView?.setBackgroundColor(
                mContext!!.getColor(
                    if (item.isItemEnabled)
                        R.color.color_white
                    else
                        R.color.color_light_gray
                )
            )
        }

        init {
            mContainerView = itemView.findViewById(R.id.ll_text_container)
            ivItemImage = itemView.findViewById(R.id.img_view_product_icon)
            txtItemName = itemView.findViewById(R.id.txt_view_product_name)
            txtItemRate = itemView.findViewById(R.id.txt_view_product_rate)
            cbSelectButton = itemView.findViewById(R.id.checkbox_accept)
            txtAccepted = itemView.findViewById(R.id.txt_view_product_accepted)
        }
    }

    override fun onBindViewHolder(viewHolder: ItemHolder, position: Int) {
        // Only reached when getItemCount is above 0, which needs mItemList to be non-null.
        viewHolder.setData(mItemList!![position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        // Inflates with the adapter's own context, not the parent's.
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.view_coverage_protection_anonymous, parent, false)
        return ItemHolder(view)
    }

    override fun getItemCount(): Int {
        return mItemList?.size ?: 0
    }

    /**
     * Returns the same list the rows edit, so callers see each item's isItemSelected.
     */
    fun getItemList(): List<AddOnsAndCoveragesData>? {
        return mItemList
    }

}
