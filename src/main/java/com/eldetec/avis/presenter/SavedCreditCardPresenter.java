/*
 * Builds the list of saved payment cards for the customer held in the shared profile and reports
 * the one tapped. When the customer's enhanced elements have card details, a row is inflated for
 * each supported card type. Otherwise only the first entry of the plain card list is shown, if its
 * type is supported. Each row shows an icon, the nickname or else the card type name, and the
 * masked number; tapping it sends the view a bundle flagged as a saved card, carrying that card.
 * When a row is added, the container is shown for authenticated or recognized users and hidden
 * otherwise. With no rows, its visibility is left untouched.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.SavedCreditCardActivity;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CardDetailsEP;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IPaymentInfoView;
import com.lorviren.androidapp.R;

public class SavedCreditCardPresenter extends BaseFragmentPresenter {

    private IPaymentInfoView iPaymentInfoView;
    private SavedCreditCardActivity savedCreditCardActivity;
    /**
     * Replaced with a new bundle on each tap, so it holds only the latest selection.
     */
    private Bundle mBundle;

    public SavedCreditCardPresenter(IPaymentInfoView paymentInfoView) {
        super(paymentInfoView);
        this.iPaymentInfoView = paymentInfoView;

    }

    @Override
    public void onCreate(BaseActivity baseActivity,
                         Bundle savedInstanceState, View parentView) {
        super.onCreate(baseActivity, savedInstanceState, parentView);
        // The cast requires the host to be a SavedCreditCardActivity, and that activity is also
        // the context used to inflate rows.
        savedCreditCardActivity = (SavedCreditCardActivity) baseActivity;
        initViews(parentView);
    }

    private void initViews(View parentView) {

        LinearLayout linearLayoutSavedCards = (LinearLayout) findView(parentView, R.id.ll_saved_cards);
        setSavedCCView(linearLayoutSavedCards);
    }

    private void setSavedCCView(final LinearLayout linearLayoutSavedCards) {
        boolean isSupportedCardAdded = false; //tracks whether any supported card was added to the saved card section

        Customer customer = CustomerProfileData.getInstance().getCustomer();

        // A null customer adds no rows and leaves the container as it is.
        if (customer != null) {

            // The enhanced list is used whenever it is non-empty; the plain list is consulted only
            // when the enhanced one is missing or empty.
            if (customer.getEnhancedElements() != null
                    && !UIUtil.isEmptyList(customer.getEnhancedElements().getCardDetails())) {

                for (final CardDetailsEP cardDetails : customer.getEnhancedElements().getCardDetails()) {
                    final String cardType = cardDetails.getCardTypeCode();
                    // Unsupported types are skipped without a row, and if none is supported, the
                    // visibility is not changed.
                    if (CardUtil.isSavedCardSupported(cardType)) {

                        isSupportedCardAdded = true;

                        // Inflated with no parent, so the row root's layout attributes from XML
                        // are not applied; addView gives it the container's default parameters.
                        final View cardRow = LayoutInflater.from(savedCreditCardActivity).
                                inflate(R.layout.view_saved_credit_card_row, null, false);
                        final ImageView carType = (ImageView) findView(cardRow, R.id.iv_cc_type);
                        final TextView carNickName = (TextView) findView(cardRow, R.id.tv_cc_nickname);
                        final TextView carNumber = (TextView) findView(cardRow, R.id.tv_cc_number);


                        //Populate Card Data
                        UIUtil.setCCIcon(carType, cardType);
                        if (!TextUtils.isEmpty(cardDetails.getNickName())) {
                            carNickName.setText(cardDetails.getNickName());
                        } else {
                            // Falls back to the card type name when the nickname is null or empty.
                            carNickName.setText(cardDetails.getCardType());
                        }
                        carNumber.setText(cardDetails.getMaskedCreditCardNo());


                        //handle Card Selection
                        cardRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {

                                mBundle = new Bundle();
                                mBundle.putBoolean("SAVED_CREDIT_CARD", true);
                                // The loop variable is final and captured per row, so each
                                // listener sends its own row's card.
                                mBundle.putParcelable("SAVED_CREDIT_CARD_DATA", cardDetails);
                                iPaymentInfoView.onSavedCardClick(mBundle);

                            }
                        });

                        //Add Card to Layout
                        linearLayoutSavedCards.addView(cardRow);
                    }
                }

                //Show Saved Card Section if there is at least 1 card in the list
                if (isSupportedCardAdded) {
                    linearLayoutSavedCards.setVisibility(AppUtil.isUserAuthOrRecognized() ?
                            View.VISIBLE : View.GONE);
                }
            } else if (customer.getCardDetails() != null && !customer.getCardDetails().isEmpty()
                    && customer.getCardDetails().get(0) != null) {
                // Only the first entry of the plain list is used; any later entries get no row.
                final CardDetails cardDetails = customer.getCardDetails().get(0);
                final String cardType = cardDetails.getCardTypeCode();
                if (CardUtil.isSavedCardSupported(cardType)) {

                    final View cardRow = LayoutInflater.from(savedCreditCardActivity).
                            inflate(R.layout.view_credit_card_row_payment, null, false);
                    final ImageView carType = (ImageView) findView(cardRow, R.id.iv_cc_type);
                    final TextView carNickName = (TextView) findView(cardRow, R.id.tv_cc_nickname);
                    final TextView carNumber = (TextView) findView(cardRow, R.id.tv_cc_number);
                    findView(cardRow, R.id.cc_divider);


                    //Populate Card Data
                    UIUtil.setCCIcon(carType, cardType);
                    if (!TextUtils.isEmpty(cardDetails.getNickName())) {
                        carNickName.setText(cardDetails.getNickName());
                    } else {
                        carNickName.setText(cardDetails.getCardType());
                    }
                    carNumber.setText(cardDetails.getMaskedCreditCardNo());



                    //handle Card Selection
                    cardRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {

                            mBundle = new Bundle();
                            mBundle.putBoolean("SAVED_CREDIT_CARD", true);
                            mBundle.putParcelable("SAVED_CREDIT_CARD_DATA", cardDetails);
                            iPaymentInfoView.onSavedCardClick(mBundle);

                        }
                    });

                    //Add Card to Layout
                    linearLayoutSavedCards.addView(cardRow);

                    // Set right after the single row is added, so this branch needs no added flag.
                    linearLayoutSavedCards.setVisibility(AppUtil.isUserAuthOrRecognized() ?
                            View.VISIBLE : View.GONE);
                }

            }

        }

    }
}
