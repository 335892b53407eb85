/*
 * Builds the labels for the secondary-card spinner and maps a chosen spinner position back to a
 * card. checkEPUser gates the list: the enhanced profile must be shown and the customer must have
 * saved cards, with either more than one saved card or an existing secondary card. initAdapterData
 * rebuilds the list in this order: the manually added card, the existing secondary card, the saved
 * cards except the primary, and a final add-new-card entry. getSelectedCard reads labels from that
 * same list, so it needs a prior initAdapterData call that actually built one.
 */
package com.eldetec.avis.splitbills.presenter;

import android.text.TextUtils;

import com.eldetec.avis.splitbills.widgets.SplitBillEstimateView;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CardDetailsEP;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.EnhancedElements;
import com.eldetec.main.utils.AppUtil;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SplitBillEstimateViewPresenter {

    private SplitBillEstimateView splitBillEstimateView;
    private Customer mCustomer;
    private List<String> mListCardTypeAndName;
    private List<CardDetailsEP> cardDetailsListEP;
    private CardDetails manuallyAddedCC;
    /**
     * Reference to the existing Secondary Card passed in by the caller
     */
    private CardDetails existingSecondaryCard;

    public SplitBillEstimateViewPresenter(SplitBillEstimateView splitBillEstimateView, CardDetails existingSecondaryCard) {
        this.splitBillEstimateView = splitBillEstimateView;
        // The customer is read from the profile singleton at construction and may be null;
        // checkEPUser then falls back to the database copy.
        this.mCustomer = CustomerProfileData.getInstance().getCustomer();
        this.existingSecondaryCard = existingSecondaryCard;
    }

    /**
     * is used to check if customer is Enhanced user or not
     *
     * @return Boolean
     */
    public boolean checkEPUser() {
        boolean result = false;
        if (AppUtil.showEnhancedProfile()) {
            if (mCustomer == null) {
                mCustomer = DBManager.getCustomer();
            }
            EnhancedElements enhancedElements = mCustomer.getEnhancedElements();
            if (enhancedElements != null && !AppUtil.isEmpty(enhancedElements.getCardDetails())) {
                // With exactly one saved card and no existing secondary card, the result stays
                // false, so such a user gets no dropdown.
                if (enhancedElements.getCardDetails().size() > 1 || existingSecondaryCard != null) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * checks whether it is EP user or not and builds the card list
     *
     * @return String List
     */
    public List<String> initAdapterData(CardDetails cardDetails) {
        initDataForSpinner(cardDetails);
        return mListCardTypeAndName;
    }

    /**
     * it is used to check If New card is added by user then add to the list
     */
    private void initDataForSpinner(CardDetails cardDetails) {
        // When this check fails, the list is not rebuilt, so initAdapterData returns the previous
        // list (null on the first call).
        if (checkEPUser() && mCustomer != null) {
            EnhancedElements enhancedElements = mCustomer.getEnhancedElements();
            if (enhancedElements != null) {
                // A fresh list each time means the positions are recomputed from scratch and match
                // the adapter built from this call.
                mListCardTypeAndName = new ArrayList<>();
                if (cardDetails != null) {
                    // Kept as the fallback that getSelectedCard returns when a label matches no
                    // existing or saved card.
                    manuallyAddedCC = cardDetails;
                    // Each label is the card type, a single-space resource string and the masked
                    // number. getSelectedCard depends on the masked number appearing inside the
                    // label.
                    mListCardTypeAndName.add(cardDetails.getCardType() + AppUtil.getAppResources().getString(R.string.txt_single_space) + cardDetails.getMaskedCreditCardNo());
                }
                if (existingSecondaryCard != null) {
                    mListCardTypeAndName.add(existingSecondaryCard.getCardType() + AppUtil.getAppResources().getString(R.string.txt_single_space) + existingSecondaryCard.getMaskedCreditCardNo());
                }
                createCCList(enhancedElements);
                mListCardTypeAndName.add(AppUtil.getAppResources().getString(R.string.txt_add_new_card));
            }
        }
    }

    /**
     * initialise credit card Details list to mListCardTypeAndName
     */
    private void createCCList(EnhancedElements enhancedElements) {
        cardDetailsListEP = enhancedElements.getCardDetails();
        // When the view has a primary card, saved cards whose number equals its ccNumber (ignoring
        // case) are left out. Otherwise, cards flagged primary are left out.
        if (splitBillEstimateView.getPrimaryCard() != null) {
            for (CardDetails cardDetails : cardDetailsListEP) {
                if (!cardDetails.getCardNumber().equalsIgnoreCase(splitBillEstimateView.getPrimaryCard().getCcNumber()))
                    mListCardTypeAndName.add(cardDetails.getCardType() + AppUtil.getAppResources().getString(R.string.txt_single_space) + cardDetails.getMaskedCreditCardNo());
            }
        } else {
            for (CardDetails cardDetails : cardDetailsListEP) {
                if (!cardDetails.isPrimary()) {
                    mListCardTypeAndName.add(cardDetails.getCardType() + AppUtil.getAppResources().getString(R.string.txt_single_space) + cardDetails.getMaskedCreditCardNo());
                }
            }
        }
    }

    /**
     * return Card Details based on selected position
     *
     * @return CardDetails
     */
    public CardDetails getSelectedCard(int position) {
        String item = mListCardTypeAndName.get(position);
        // The add-new entry returns null, which the view treats as a request to add a new card.
        if (item.equalsIgnoreCase(AppUtil.getAppResources().getString(R.string.txt_add_new_card))) {
            return null;
        }
        // The existing secondary card is checked before the saved cards, so if a saved card has
        // the same masked number, the existing card is returned.
        if (existingSecondaryCard != null && !TextUtils.isEmpty(existingSecondaryCard.getMaskedCreditCardNo()) && item.contains(existingSecondaryCard.getMaskedCreditCardNo())) {
            return existingSecondaryCard;
        }
        Iterator<CardDetailsEP> iterator = cardDetailsListEP.iterator();
        while (iterator.hasNext()) {
            CardDetails cardDetails = iterator.next();
            // This is a substring match, so when two saved cards share a masked number, the
            // earlier one in the list is returned.
            if (item.contains(cardDetails.getMaskedCreditCardNo())) {
                return cardDetails;
            }
        }
        // A label that matches neither the existing card nor any saved card must belong to the
        // manually added card.
        return manuallyAddedCC;
    }

    /**
     * Sets the existing secondary card
     *
     * @param existingSecondaryCard {@link CardDetails}
     */
    public void setExistingSecondaryCard(CardDetails existingSecondaryCard) {
        // The new card shows up only at the next initAdapterData call; the list built earlier is
        // left unchanged.
        this.existingSecondaryCard = existingSecondaryCard;
    }
}
