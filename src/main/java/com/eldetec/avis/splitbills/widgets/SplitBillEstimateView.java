/*
 * Compound view for paying with a second credit card: a toggle, a spinner of secondary cards and a
 * two-row panel of estimated amounts. The constructor inflates the layout, creates the presenter
 * and wires listeners. Callers must then call setActivity and setISplitBillEstimateView; until the
 * activity is set, toggle changes are ignored and no adapter is built. Turning the toggle on shows
 * the spinner for qualifying users, or asks the listener to add a new card. Picking a card updates
 * the header and asks the listener for an estimate, whose result comes back through
 * onEstimateSuccess.
 */
package com.eldetec.avis.splitbills.widgets;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.eldetec.avis.splitbills.adapters.CreditCardAdapter;
import com.eldetec.avis.splitbills.interfaces.ISplitBillEstimateView;
import com.eldetec.avis.splitbills.presenter.SplitBillEstimateViewPresenter;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;

public class SplitBillEstimateView extends ConstraintLayout {

    private Switch splitBillToggle;

    private LinearLayout layoutCardDropDown;

    private Spinner secondaryCardDropDown;

    /**
     * Read by the presenter so that the primary card is left out of the secondary list.
     */
    private CardDetails primaryCard = null;

    private TextView mTVCardNumber;
    private TextView mTVSavedCard;
    private ImageView mIVCCType;
    private LinearLayout mLLSplitEstimateView;
    private TextView mTVCCPrimaryCard;
    private TextView mTVPrimaryAmount;
    private TextView mTVCCSecondaryCard;
    private TextView mTVSecondaryAmount;
    private ImageView mTVCCSecondaryEdit;
    private BaseActivity mActivity;
    private ArrayAdapter<String> secondaryCardAdapter;
    /**
     * Position of the last real card chosen in the spinner. It is not updated for the add-new
     * entry or for a suppressed selection, so setSelectedItemForDropdown can return to it.
     */
    private int lastCreditCardItemPositionSelected;
    /**
     * One-shot flag: the next real card selection skips the header update and the estimate call,
     * then clears the flag.
     */
    private boolean toNotCallEstimateApi;
    private SplitBillEstimateViewPresenter splitBillEstimateViewPresenter;
    private ISplitBillEstimateView iSplitBillEstimateView;

    public SplitBillEstimateView(Context context, AttributeSet attrs) {
        // Two-argument constructor used for layout inflation; it starts with no existing secondary
        // card.
        this(context, attrs, null);
    }

    public SplitBillEstimateView(Context context, AttributeSet attrs, CardDetails existingSecondaryCard) {
        super(context, attrs);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // Attaching the layout to this view lets the findViewById calls in init find its
            // children.
            inflater.inflate(R.layout.view_split_bill_layout, this, true);
        }
        // The presenter is created before init so that the listeners it wires can use it.
        splitBillEstimateViewPresenter = new SplitBillEstimateViewPresenter(this, existingSecondaryCard);
        init();
    }

    public void setActivity(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * Initialises the reference to the {@link ISplitBillEstimateView}
     *
     * @param listener {@link ISplitBillEstimateView}
     */
    public void setISplitBillEstimateView(ISplitBillEstimateView listener) {
        iSplitBillEstimateView = listener;
    }

    /**
     * Gets the reference to the Primary {@link  CardDetails}
     *
     * @return {@link CardDetails}
     */
    public CardDetails getPrimaryCard() {
        return primaryCard;
    }

    /**
     * Initialises the reference to the Primary {@link  CardDetails}
     *
     * @param primaryCard {@link CardDetails}
     */
    public void setPrimaryCard(CardDetails primaryCard) {
        this.primaryCard = primaryCard;
    }

    /**
     * Initialise views automatically when creating this SplitBillEstimateView
     */
    private void init() {
        TextViewWithInfoIcon textViewWithInfoIcon = findViewById(R.id.tv_pay_two_credit_cards);
        textViewWithInfoIcon.setText(AppUtil.getAppResources().getString(R.string.txt_pay_with_another_credit_card), R.style.BodySmall_WarmGray);

        splitBillToggle = findViewById(R.id.split_opt_in);
        layoutCardDropDown = findViewById(R.id.layout_credit_card_dropdown);
        secondaryCardDropDown = (Spinner) findViewById(R.id.spinner);
        mIVCCType = (ImageView)findViewById(R.id.iv_dropdown_cc_type);
        mTVCardNumber = (TextView)findViewById(R.id.tv_cc_number_txt);
        mTVSavedCard = (TextView)findViewById(R.id.tv_saved_txt);
        mLLSplitEstimateView = (LinearLayout)findViewById(R.id.ll_split_estimate_view);
        mTVCCPrimaryCard = (TextView)findViewById(R.id.tv_primary_cc_number);
        mTVPrimaryAmount = (TextView)findViewById(R.id.edt_card_amount);
        mTVCCSecondaryCard = (TextView)findViewById(R.id.tv_secondary_cc_number);
        mTVCCSecondaryEdit = (ImageView) findViewById(R.id.iv_secondary_edit);
        mTVSecondaryAmount = (TextView)findViewById(R.id.tv_secondary_amount);
        initListener();
    }

    /**
     * <p>
     * use to initialise Listener for views
     */
    private void initListener() {
        splitBillToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggle changes before setActivity are dropped entirely, including the listener
                // notification.
                if(mActivity == null) {
                    return;
                }

                if (isChecked) {
                    performCheckedOperation();
                } else {
                    layoutCardDropDown.setVisibility(GONE);
                    mLLSplitEstimateView.setVisibility(GONE);
                }
                // Once the activity is set, the listener must be set too, since every toggle
                // change is reported here.
                iSplitBillEstimateView.onToggleCheckedChanged(isChecked);
            }
        });

        secondaryCardDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Without a row view, the selection is ignored.
                if (view == null) {
                    return;
                }
                ((TextView)view).setText(null);
                CardDetails cardDetails = splitBillEstimateViewPresenter.getSelectedCard(position);
                // A null card means the add-new entry was chosen.
                if (null == cardDetails) {
                    iSplitBillEstimateView.onAddNewCardClicked();
                } else {
                    // Only a real card selection consumes the flag; choosing the add-new entry
                    // leaves it set.
                    if(toNotCallEstimateApi) {
                        toNotCallEstimateApi = false;
                        return;
                    }
                    lastCreditCardItemPositionSelected = position;
                    updateUIForSelectedCard(cardDetails);
                    iSplitBillEstimateView.callEstimateService(cardDetails);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mTVCCSecondaryEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iSplitBillEstimateView.onSecondaryEditClicked();
            }
        });
    }

    /**
     * This method is used to perform the Checked Operations , When Split Toggle is Checked.
     */
    private void performCheckedOperation() {
        if (splitBillEstimateViewPresenter.checkEPUser()) {
            mTVCCSecondaryEdit.setVisibility(View.GONE);
            layoutCardDropDown.setVisibility(VISIBLE);
            // The adapter is built only once here, and later toggles reuse it; updateListAndUI is
            // what rebuilds it.
            if (secondaryCardAdapter==null) {
                // Null means no manually added card leads the list.
                initAdapter(null);
            }
            secondaryCardDropDown.setAdapter(secondaryCardAdapter);
        } else {
            layoutCardDropDown.setVisibility(GONE);
            // Users who don't qualify for the dropdown go straight to the add-card flow.
            iSplitBillEstimateView.onAddNewCardClicked();
        }
    }

    /*
     * initialise cardType and Name to adapter
     * */
    private void initAdapter(CardDetails cardDetails) {
        // Without an activity, the adapter stays as it was, which is null on first use.
        if(mActivity == null) {
            return;
        }

        secondaryCardAdapter = new CreditCardAdapter(mActivity, R.layout.view_spinner_row, splitBillEstimateViewPresenter.initAdapterData(cardDetails));
        secondaryCardAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * initialise adapter to spinner after new card was added
     */
    public void updateListAndUI(CardDetails cardDetails) {
        // Rebuilding with the new card puts its label at position 0.
        initAdapter(cardDetails);
        secondaryCardDropDown.setAdapter(secondaryCardAdapter);
        // Selecting position 0 picks the card just added, which updates the header and requests an
        // estimate unless the suppression flag is set.
        secondaryCardDropDown.setSelection(0, true);
    }

    /**
     * initialise estimates calculated to UI
     * @param splitBillOptionsData
     * @param currencyUnit
     */
    public void onEstimateSuccess(SplitBillOptionsData splitBillOptionsData, String currencyUnit) {
        mLLSplitEstimateView.setVisibility(VISIBLE);
        // Each returned card fills the primary or the secondary row by its primary flag. When
        // several cards are not primary, the last one fills the secondary row.
        for (CardDetails mCardDetails : splitBillOptionsData.getCardDetails()) {
            if (mCardDetails.isPrimary()){
                initUICard(mCardDetails,mTVCCPrimaryCard,mTVPrimaryAmount,currencyUnit);
            } else {
                initUICard(mCardDetails,mTVCCSecondaryCard,mTVSecondaryAmount,currencyUnit);
            }
        }
    }

    /**
     * Updates the {@link TextView} with calculated Amount based on CardType
     *@param cardDetails {@link CardDetails}
     * @param tvCCNumber {@link TextView}
     * @param tvAmount {@link TextView}
     * @param currencyUnit {@link String}
     */
    private void initUICard(CardDetails cardDetails, TextView tvCCNumber, TextView tvAmount ,String currencyUnit) {
        String amountOn = mActivity.getString(R.string.txt_amount_on);
        // The label is the amount-on text followed by the full card number.
        String amountWithCardNumber = amountOn + cardDetails.getCardNumber();
        Spannable wordtoSpan = new SpannableString(amountWithCardNumber);
        // The accent color covers only the card-number part, from the end of the amount-on text to
        // the end of the label.
        wordtoSpan.setSpan(new ForegroundColorSpan(AppUtil.getAppResources().getColor(R.color.text_color_accent, null)), amountOn.length(), amountWithCardNumber.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCCNumber.setText(wordtoSpan);
        tvAmount.setText(UIUtil.setPriceUnit(currencyUnit, cardDetails.getAmount()));
    }

    /**
     * <p>
     * used to get the toggle button
     * @return split toggle
     */
    public Switch getSplitBillToggle() {
        return splitBillToggle;
    }

    /**
     * <p>
     * used to bind the selected item to UI
     * @param cardDetails
     */
    private void updateUIForSelectedCard(CardDetails cardDetails){
        mTVSavedCard.setText(cardDetails.getCardType());
        mTVCardNumber.setText(cardDetails.getMaskedCreditCardNo());
        // The card icon is chosen from the card's type code.
        UIUtil.setCCIcon(mIVCCType, cardDetails.getCardTypeCode());
    }

    /**
     * <p>
     * Used to check if user is an EP or not.
     * @return boolean
     */
    public boolean isUserEP(){
        // Re-evaluated on every call, so it reflects the current customer and the existing
        // secondary card.
        return splitBillEstimateViewPresenter.checkEPUser();
    }

    /**
     * <p>
     * Used to get the last selected item position
     * @return last selected position
     */
    public int getSelectedItemPosition() {
        return lastCreditCardItemPositionSelected;
    }

    /**
     * Flag to notify Adapter to not call Api, as the View is Updated manually
     * @param enable true to disable Estimate api, false otherwise
     */
    public void toNotCallEstimateApi(boolean enable) {
        // Setting this to true before a programmatic selection, such as
        // setSelectedItemForDropdown, keeps that selection from updating the header or calling the
        // estimate service.
        toNotCallEstimateApi = enable;
    }

    /**
     * To Set the selection of {@link #secondaryCardDropDown} to the previously selected Position
     */
    public void setSelectedItemForDropdown() {
        // Returns to the last real card chosen, for example after an add-new selection is
        // cancelled; this is 0 if no card was ever chosen.
        secondaryCardDropDown.setSelection(lastCreditCardItemPositionSelected);
    }

    /**
     * Sets the existing secondary card
     *
     * @param existingSecondaryCard {@link CardDetails}
     */
    public void setExistingSecondaryCard(CardDetails existingSecondaryCard) {
        // The card is used at the next list rebuild, which happens in updateListAndUI or on the
        // first toggle, since an adapter once built is reused.
        splitBillEstimateViewPresenter.setExistingSecondaryCard(existingSecondaryCard);
    }
}
