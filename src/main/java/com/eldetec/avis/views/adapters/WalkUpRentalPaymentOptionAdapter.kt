/*
 * Shows the saved credit cards in a RecyclerView, one row each with a card-type icon, a name and
 * the masked number, and a checkbox that acts as a single-choice selector. The selection lives in
 * adapter fields that every view holder shares: the chosen card and the checkbox currently showing
 * it. Each bind rebuilds the row's checked state from the chosen card, because holders are
 * recycled. Each user click, and the one-time auto-selection of a primary card, is reported to the
 * presenter through onItemClick.
 */
package com.eldetec.avis.views.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.eldetec.avis.presenter.WalkUpRentalPaymentOptionPresenter
import com.eldetec.main.models.responses.CardDetailsEP
import com.eldetec.main.utils.UIUtil
import com.lorviren.androidapp.R

class WalkUpRentalPaymentOptionAdapter(private val mContext: Context, private val mCreCardList: List<CardDetailsEP>, private val rentalPaymentOptionPresenter: WalkUpRentalPaymentOptionPresenter) : RecyclerView.Adapter<WalkUpRentalPaymentOptionAdapter.CreditCardViewHolder>() {

    /**
     * Each bind gives the checkbox a fresh id (100, then 101, and so on), so the click handler can
     * compare ids to tell whether the clicked box is the one already remembered.
     */
    private var checkBoxId = 100
    private var selectedCheckbox: CheckBox? = null
    private var selectedCard: CardDetailsEP? = null
    /**
     * Once true, after the auto-selection or any click, setChecked stops auto-selecting, even if
     * the user later unchecks every card.
     */
    private var selectionMade = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreditCardViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.view_walkup_rental_credit_card_options_row, parent, false)
        return CreditCardViewHolder(view)
    }

    override fun onBindViewHolder(holder: CreditCardViewHolder, position: Int) {
        holder.setData(position)
    }

    override fun getItemCount(): Int {
        return mCreCardList.size
    }

    inner class CreditCardViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        private val imgCCType: ImageView = view.findViewById(R.id.iv_cc_type)
        private val tvCCNickName: TextView = view.findViewById(R.id.tv_primary_cc)
        private val tvCCNumber: TextView = view.findViewById(R.id.tv_cc_number)
        private val cbSelectButton: CheckBox = view.findViewById(R.id.btn_select_card)

        fun setData(position: Int) {
            val mItem: CardDetailsEP = mCreCardList[position]
            val ccType = mItem.cardTypeCode
            UIUtil.setCCIcon(imgCCType, ccType)
            // If the nickname is null or empty, the row shows the card type instead.
            if (!mItem.nickName.isNullOrEmpty()) {
                tvCCNickName.text = mItem.nickName
            } else {
                tvCCNickName.text = mItem.cardType
            }
            tvCCNumber.text = mItem.maskedCreditCardNo
            cbSelectButton.id = checkBoxId++
            if (selectedCheckbox === cbSelectButton && selectedCard !== mItem) selectedCheckbox = null
            // The checked state comes from identity (===) with the remembered card rather than
            // from the view, so it survives recycling.
            cbSelectButton.isChecked = selectedCard === mItem
            if (cbSelectButton.isChecked) selectedCheckbox = cbSelectButton
            // Runs after the state is restored, so auto-selection only applies while no card is
            // selected.
            setChecked(mItem, cbSelectButton)
            cbSelectButton.setOnClickListener {
                // CheckBox has already toggled itself when the listener runs, so isChecked is the
                // new state.
                if (cbSelectButton.isChecked) {
                    // When a different box was checked, it is unchecked so that at most one row
                    // stays checked.
                    if (null == selectedCheckbox || selectedCheckbox!!.id != cbSelectButton.id) {
                        if (null != selectedCheckbox) {
                            selectedCheckbox!!.isChecked = false
                        }
                        selectedCheckbox?.invalidate()
                    }
                    selectedCheckbox = cbSelectButton
                    selectedCard = mItem
                } else {
                    // Unchecking the selected box clears the selection entirely.
                    selectedCheckbox = null
                    selectedCard = null
                }
                selectionMade = true
                // The presenter is told about deselection as well as selection, with the card from
                // this row.
                rentalPaymentOptionPresenter.onItemClick(cbSelectButton.isChecked, mItem)
            }
            cbSelectButton.tag = mItem
        }

        /**
         * The primary card is auto-selected only while nothing has been selected yet, so the first primary
         * card bound wins. It is reported to the presenter as if it had been clicked.
         */
        private fun setChecked(creditCard: CardDetailsEP, checkbox: CheckBox?) {
            if (!selectionMade && null == selectedCard && creditCard.isPrimary) {
                checkbox?.isChecked = true
                selectedCheckbox = checkbox
                selectedCard = creditCard
                selectionMade = true
                rentalPaymentOptionPresenter.onItemClick(true, creditCard)
            }
        }
    }
}
