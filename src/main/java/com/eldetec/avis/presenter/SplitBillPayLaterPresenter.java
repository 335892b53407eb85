/*
 * Drives a pay-later screen where the user splits a reservation bill between two credit cards.
 * onCreate binds the views and listeners, reads the screen type from the arguments, and loads or
 * creates the SplitBillOptionsData held by the ReservationData singleton. The split switch then
 * either shows the card-picking UI or clears the split. A card picked from the saved list, or
 * added through the activity and reported to onNewCardAdded, goes through updateCardSelectionUI,
 * which puts it at index 0 (primary) or index 1 (secondary) of the options' card list. Once both
 * cards are present, the two amount editors appear, and confirming one amount derives the other
 * from the estimated total. The done button copies both amounts into the cards and passes mBundle
 * to the view.
 */
package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.eldetec.avis.splitbills.interfaces.OnNewCardAddedListener;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CardDetailsEP;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ISplitBillPayLaterView;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CustomButton;
import com.eldetec.main.views.widgets.CustomEditText;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the done, manual-entry and split-options views, the
 * checked-change listener for the split switch, and the new-card callback registered with
 * ReservationActivity.
 */
public class SplitBillPayLaterPresenter extends BaseFragmentPresenter implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, OnNewCardAddedListener {
    private View mBaseView;
    private ReservationActivity mReservationActivity;
    private TextView mTxtCreditCardHeader;
    private TextView mTxtCardHeader;
    private ISplitBillPayLaterView mPaymentInfoView;
    /**
     * mLLSelectCCHeader and mLLContainerCCHeader are both bound to container_cc_header in
     * initLayout, so they refer to the same view.
     */
    private LinearLayout layoutUseAnotherCardForAuthUser, layoutEnterCCForAnonymousUser, mLLSelectCCHeader,
            mLLContainerCCHeader, savedCardLayout;
    private ImageView mIvPrimaryCCType, mTvPrimaryEdtButton, mTvSecondaryEdtButton, mIvSecondaryCCType;
    /**
     * Starts as the fragment arguments and is replaced by a new Bundle on each saved-card tap or
     * manual-entry click; whatever it holds when done is pressed is what onPayLaterCompleted
     * receives.
     */
    private Bundle mBundle;
    private RelativeLayout mRlPrimarySelectedCard, mRlSecondarySelectedCard;
    private CustomEditText mTvPrimaryAmount;
    private CustomEditText mTvSecondaryAmount;
    private CustomTextView mTvPrimaryCCNumber, mTvSecondaryCCNumber;
    private View mViewPrimaryCardSelected, mViewSecondaryCardSelected, mViewPrimaryCardAmount, mViewSecondaryCardAmount;
    /**
     * The same instance is stored in ReservationData through setSplitBillOptionsData; its card
     * list keeps the primary card at index 0 and the secondary at index 1.
     */
    private SplitBillOptionsData mSplitBillOptionsData;
    private TextView mTxtPrimaryAmountSymbol, mTxtSecondaryAmountSymbol;
    /**
     * Holds the reservation currency code from getCurrencyCode; it is stripped out of typed
     * amounts and passed to UIUtil.setPriceUnit when amounts are shown.
     */
    private String currencySymbol;
    private CustomButton mCBtnDone;
    private Switch mSSplitToggle;
    /**
     * Either the value from the KEY_TYPE_PAYMENT_SCREEN argument, "PRIMARY_CC_SELECTION" or
     * "SEONDARY_CC_SELECTION" after an edit click, or null after the switch is turned off; it
     * decides which slot a saved-card tap fills once a card is already chosen.
     */
    private String mPaymentScreenType;
    private ScrollView mSVCreditCardSection;
    private CustomButton mBtnSplitBillPaymentOptions;
    private ReservationData mReservationData;
    private ImageView mImgPrimaryPaymentMethod, mImgSecondaryPaymentMethod;
    private Context mContext;

    public SplitBillPayLaterPresenter(ISplitBillPayLaterView paymentInfoView) {
        super(paymentInfoView);
        mPaymentInfoView = paymentInfoView;
        // The view's context is kept for the header strings set in showCardSelectionHeaderUI.
        mContext = paymentInfoView.getContext();
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View view) {
        super.onCreate(activity, bundle, view);
        // The cast requires the hosting activity to be a ReservationActivity; initListeners
        // registers this presenter with it as the new-card listener.
        mReservationActivity = (ReservationActivity) activity;
        this.mBundle = bundle;
        mReservationData = ReservationData.getInstance();
        mBaseView = view;
        currencySymbol = mReservationData.getCurrencyCode();
        // Without this argument mPaymentScreenType stays null, and the saved-card tap handler then
        // falls back on checking whether the primary panel is visible.
        if (mBundle != null && mBundle.containsKey("KEY_TYPE_PAYMENT_SCREEN")) {
            mPaymentScreenType = mBundle.getString("KEY_TYPE_PAYMENT_SCREEN");
        }
        // initLayout must run before initSplitBillOptionData, because the latter reads
        // mSSplitToggle, and the switch's listener is attached inside initLayout so that a
        // setChecked there already runs onCheckedChanged.
        initLayout();
        initSplitBillOptionData();
    }

    /**
     * When no options exist or their card list is empty, a fresh object with an empty list and
     * split allowed replaces the shared one. Otherwise the stored object is reused and the switch
     * is forced on, which through onCheckedChanged runs handleCheckTrueEvent and shows either both
     * card panels or the card list.
     */
    private void initSplitBillOptionData() {
        if (mReservationData.getSplitBillOptionsData() == null ||
                (mReservationData.getSplitBillOptionsData() != null
                        && AppUtil.isEmpty(mReservationData.getSplitBillOptionsData().getCardDetails()))) {
            mSplitBillOptionsData = new SplitBillOptionsData();
            mSplitBillOptionsData.setAllowSplitBill(true);
            mSplitBillOptionsData.setCardDetails(new ArrayList<>());
            mReservationData.setSplitBillOptionsData(mSplitBillOptionsData);
        } else {
            mSplitBillOptionsData = mReservationData.getSplitBillOptionsData();
            // setChecked only notifies the listener when the state actually changes, so an
            // already-checked switch does not repeat the GA event or the UI setup.
            if (!mSSplitToggle.isChecked()) {
                mSSplitToggle.setChecked(true);
            }
            if (mSplitBillOptionsData != null && !AppUtil.isEmpty(mReservationData.getSplitBillOptionsData().getCardDetails())
                    && mReservationData.getSplitBillOptionsData().getCardDetails().size() == 2) {
                if (!mSSplitToggle.isChecked()) {
                    mSSplitToggle.setChecked(true);
                }
            } else {
                // Reached with exactly one stored card (or any count other than two): the split
                // flag is raised so the next tap on a saved card can be routed as the secondary
                // choice.
                mReservationData.setSplit(true);
                mReservationData.setSplitBillOptionsData(mSplitBillOptionsData);
            }
        }
    }

    /**
     * Both card panels inflate the same child ids, so every lookup below is scoped to the panel
     * view rather than mBaseView, to tell primary widgets from secondary ones. The secondary
     * panel's symbol and amount views are found under the ids named "primary" because they are the
     * shared ids.
     */
    private void initLayout() {
        mSSplitToggle = findView(mBaseView, R.id.split_opt_in);
        mSVCreditCardSection = findView(mBaseView, R.id.sv_credit_card_section);
        mCBtnDone = findView(mBaseView, R.id.btn_done);
        mCBtnDone.setOnClickListener(this);
        mViewPrimaryCardSelected = findView(mBaseView, R.id.view_split_bill_primary_selected_cc);
        mViewSecondaryCardSelected = findView(mBaseView, R.id.view_split_bill_secondary_selected_cc);
        ((CustomTextView) mViewPrimaryCardSelected.findViewById(R.id.txt_title_card_method_type)).
                setText(AppUtil.getAppResources().getString(R.string.txt_primary_credit_card));
        mIvPrimaryCCType = mViewPrimaryCardSelected.findViewById(R.id.img_selected_card_type);
        mTvPrimaryCCNumber = mViewPrimaryCardSelected.findViewById(R.id.txt_selected_card_number);
        mTvPrimaryEdtButton = mViewPrimaryCardSelected.findViewById(R.id.txt_edit_card_detail);
        mTxtPrimaryAmountSymbol = mViewPrimaryCardSelected.findViewById(R.id.txt_amount_symbol_primary);
        mRlPrimarySelectedCard = mViewPrimaryCardSelected.findViewById(R.id.relative_selected_card);
        mImgPrimaryPaymentMethod = mViewPrimaryCardSelected.findViewById(R.id.iv_payment_method_type);
        ((CustomTextView) mViewSecondaryCardSelected.findViewById(R.id.txt_title_card_method_type)).
                setText(AppUtil.getAppResources().getString(R.string.txt_secondary_credit_card));
        mIvSecondaryCCType = mViewSecondaryCardSelected.findViewById(R.id.img_selected_card_type);
        mTvSecondaryCCNumber = mViewSecondaryCardSelected.findViewById(R.id.txt_selected_card_number);
        mTvSecondaryEdtButton = mViewSecondaryCardSelected.findViewById(R.id.txt_edit_card_detail);
        mTxtSecondaryAmountSymbol = mViewSecondaryCardSelected.findViewById(R.id.txt_amount_symbol_primary);
        mRlSecondarySelectedCard = mViewSecondaryCardSelected.findViewById(R.id.relative_selected_card);
        mImgSecondaryPaymentMethod = mViewSecondaryCardSelected.findViewById(R.id.iv_payment_method_type);
        mViewPrimaryCardAmount = (mViewPrimaryCardSelected.findViewById(R.id.view_split_bill_primary_amount));
        mViewSecondaryCardAmount = (mViewSecondaryCardSelected.findViewById(R.id.view_split_bill_primary_amount));
        mTvPrimaryAmount = mViewPrimaryCardSelected.findViewById(R.id.edt_card_amount);
        mTvSecondaryAmount = mViewSecondaryCardSelected.findViewById(R.id.edt_card_amount);
        // Only the secondary editor gets the DONE action; its editor listener below reacts to DONE
        // and NEXT alike.
        mTvSecondaryAmount.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mTxtCreditCardHeader = findView(mBaseView, R.id.tv_select_credit_card);
        mTxtCardHeader = findView(mBaseView, R.id.txt_header_cards);
        layoutUseAnotherCardForAuthUser = findView(mBaseView, R.id.ll_layout_authenticate_user);
        layoutEnterCCForAnonymousUser = findView(mBaseView, R.id.ll_anonymous_user_enter_cc);
        mLLSelectCCHeader = findView(mBaseView, R.id.container_cc_header);
        mLLContainerCCHeader = findView(mBaseView, R.id.container_cc_header);
        mBtnSplitBillPaymentOptions = findView(mBaseView, R.id.cb_split_payment_options);
        mBtnSplitBillPaymentOptions.setOnClickListener(this);
        // The estimated total is shown with its currency only when both the total and the currency
        // code are present; otherwise the value view is hidden instead of showing a partial price.
        if (!TextUtils.isEmpty(mReservationData.getEstimatedTotal()) && !TextUtils.isEmpty(mReservationData.getCurrencyCode())) {
            ((TextView) findView(mBaseView, R.id.tv_estimated_total_value)).setText(UIUtil.setPriceUnit(
                    mReservationData.getCurrencyCode(), mReservationData.getEstimatedTotal()));
        } else {
            findView(mBaseView, R.id.tv_estimated_total_value).setVisibility(View.GONE);
        }
        // Listeners are attached last, after every view they touch has been bound.
        initListeners();
    }

    private void initListeners() {
        mSSplitToggle.setOnCheckedChangeListener(this);
        // Registration is what lets a card entered on the manual-entry screen come back through
        // onNewCardAdded.
        mReservationActivity.setOnNewCardAddedListener(this);
        mTvPrimaryAmount.setOnFocusChangeListener((v, hasFocus) -> {
            // Removes everything except letters, digits, dots and commas, so spaces and symbol
            // characters added by setPriceUnit do not reach the numeric check; for example "$
            // 12.50" becomes "12.50".
            String amount = mTvPrimaryAmount.getText().toString().replaceAll("[^a-zA-Z0-9.,]", "");
            if (hasFocus) {
                UIUtil.showSoftKeyboard(mReservationActivity, mTvPrimaryAmount);
                checkAmountAndSetCursorPosition(amount, mTvPrimaryAmount);
            }
        });

        mTvSecondaryAmount.setOnFocusChangeListener((v, hasFocus) -> {
            String amount = mTvSecondaryAmount.getText().toString().replaceAll("[^a-zA-Z0-9.,]", "");
            if (hasFocus) {
                UIUtil.showSoftKeyboard(mReservationActivity, mTvSecondaryAmount);
                checkAmountAndSetCursorPosition(amount, mTvSecondaryAmount);
            }
        });

        // Validates the secondary amount when the keyboard confirms it. Zero shows the zero-amount
        // error and an amount at or above the estimated total shows the full-amount error, and
        // both disable done. Any other value derives the primary amount from it. Returning false
        // leaves the action unconsumed, so the keyboard's default handling still runs.
        mTvSecondaryAmount.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                // After the strip, the currency code is removed as well, so with currencySymbol
                // "USD" a shown "USD 40.00" becomes "USD40.00" and then "40.00".
                String amount = mTvSecondaryAmount.getText().toString().replaceAll("[^a-zA-Z0-9.,]", "")
                        .replace(currencySymbol, "");
                if (UIUtil.getDoubleValueFromLocalizedValue(amount) == 0) {
                    mViewSecondaryCardAmount.findViewById(R.id.tv_invalid_amount).setVisibility(View.VISIBLE);
                    ((CustomTextView) mViewSecondaryCardAmount.findViewById(R.id.tv_invalid_amount)).setText(mReservationActivity.getString(R.string.txt_zero_amount_error));
                    mTvSecondaryAmount.setBackgroundResource(R.drawable.border_red);
                    mCBtnDone.setEnabled(false);
                } else {
                    // The amount must stay strictly below the total: with a total of 100, entering
                    // 100 is rejected and 40 is accepted, so each card always carries part of the
                    // bill.
                    if (UIUtil.getDoubleValueFromLocalizedValue(amount) >= UIUtil.getDoubleValueFromLocalizedValue(mReservationData.getEstimatedTotal())) {
                        mViewSecondaryCardAmount.findViewById(R.id.tv_invalid_amount).setVisibility(View.VISIBLE);
                        ((CustomTextView) mViewSecondaryCardAmount.findViewById(R.id.tv_invalid_amount)).setText(mReservationActivity.getString(R.string.txt_full_amount_error));
                        mTvSecondaryAmount.setBackgroundResource(R.drawable.border_red);
                        mCBtnDone.setEnabled(false);
                    } else {
                        mCBtnDone.setEnabled(true);
                        // false marks the typed value as the secondary amount, so updateAmountToUI
                        // computes the primary as total minus this value.
                        updateAmountToUI(amount, false);
                        mViewSecondaryCardAmount.findViewById(R.id.tv_invalid_amount).setVisibility(View.GONE);
                        mTvSecondaryAmount.setBackgroundResource(R.color.color_white);
                        // Errors are cleared on both editors, because the other editor's amount
                        // has just been recomputed and is no longer the one that was flagged.
                        mViewPrimaryCardAmount.findViewById(R.id.tv_invalid_amount).setVisibility(View.GONE);
                        mTvPrimaryAmount.setBackgroundResource(R.color.color_white);
                    }
                }
            }
            return false;
        });

        // Mirror of the secondary handler for the primary editor, reacting to DONE and NEXT; a
        // valid value here recomputes the secondary amount instead.
        mTvPrimaryAmount.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                String amount = mTvPrimaryAmount.getText().toString().replaceAll("[^a-zA-Z0-9.,]", "")
                        .replace(currencySymbol, "");
                if (UIUtil.getDoubleValueFromLocalizedValue(amount) == 0) {
                    mViewPrimaryCardAmount.findViewById(R.id.tv_invalid_amount).setVisibility(View.VISIBLE);
                    ((CustomTextView) mViewPrimaryCardAmount.findViewById(R.id.tv_invalid_amount)).setText(mReservationActivity.getString(R.string.txt_zero_amount_error));
                    mTvPrimaryAmount.setBackgroundResource(R.drawable.border_red);
                    mCBtnDone.setEnabled(false);
                } else {
                    if (UIUtil.getDoubleValueFromLocalizedValue(amount) >= UIUtil.getDoubleValueFromLocalizedValue(mReservationData.getEstimatedTotal())) {
                        mViewPrimaryCardAmount.findViewById(R.id.tv_invalid_amount).setVisibility(View.VISIBLE);
                        ((CustomTextView) mViewPrimaryCardAmount.findViewById(R.id.tv_invalid_amount)).setText(mReservationActivity.getString(R.string.txt_full_amount_error));
                        mTvPrimaryAmount.setBackgroundResource(R.drawable.border_red);
                        mCBtnDone.setEnabled(false);
                    } else {
                        mCBtnDone.setEnabled(true);
                        // true marks the typed value as the primary amount, so the secondary
                        // becomes total minus this value.
                        updateAmountToUI(amount, true);
                        mViewSecondaryCardAmount.findViewById(R.id.tv_invalid_amount).setVisibility(View.GONE);
                        mTvSecondaryAmount.setBackgroundResource(R.color.color_white);
                        mViewPrimaryCardAmount.findViewById(R.id.tv_invalid_amount).setVisibility(View.GONE);
                        mTvPrimaryAmount.setBackgroundResource(R.color.color_white);
                    }
                }
            }
            return false;
        });

        // Each edit icon reopens card selection for its own slot.
        mTvPrimaryEdtButton.setOnClickListener(v -> {
            handleEditClickEvent(true);
        });
        mTvSecondaryEdtButton.setOnClickListener(v -> {
            handleEditClickEvent(false);
        });
    }

    private void handleEditClickEvent(boolean isPrimary) {
        // The saved-card tap handler only compares against "PRIMARY_CC_SELECTION", so any other
        // value, including this secondary one, routes the next saved card to index 1; the
        // manual-entry click forwards the value in its bundle.
        mPaymentScreenType = isPrimary ? "PRIMARY_CC_SELECTION"
                : "SEONDARY_CC_SELECTION";
        showCardListAndUIOnEdit(isPrimary);
    }

    private void showCardListAndUIOnEdit(boolean isPrimary) {
        // The toggle row, both card panels and the split-options button are hidden so that only
        // the card list and add-card row remain while a replacement is picked.
        findView(mBaseView, R.id.ll_splitbill_toggle_paylater).setVisibility(View.GONE);
        mViewPrimaryCardSelected.setVisibility(View.GONE);
        mViewSecondaryCardSelected.setVisibility(View.GONE);
        mBtnSplitBillPaymentOptions.setVisibility(View.GONE);
        showCardListAndAddCardOption(isPrimary);
    }

    private void initSplitAmountInputListener() {
        mTvPrimaryAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        mTvSecondaryAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        // The allowed range runs from the txt_zero string parsed as a number up to the estimated
        // total; the constructor parses both with Double.parseDouble, so a non-numeric total
        // throws here. InputFilterMinMax also limits decimals itself through checkDotPos.
        mTvPrimaryAmount.setFilters(new InputFilter[]{new InputFilterMinMax(AppUtil.getAppResources().getString(R.string.txt_zero), mReservationData.getEstimatedTotal())});
        mTvSecondaryAmount.setFilters(new InputFilter[]{new InputFilterMinMax(AppUtil.getAppResources().getString(R.string.txt_zero), mReservationData.getEstimatedTotal())});
    }

    /**
     * Called from either editor's focus listener despite the parameter name. A zero amount is
     * cleared so the user types a fresh number instead of editing around the zero. A non-zero
     * amount keeps its text, and the cursor is moved to the end in a posted runnable so that the
     * move runs after the focus change has finished placing the cursor.
     */
    private void checkAmountAndSetCursorPosition(String amount, CustomEditText mTvPrimaryAmount) {
        if (UIUtil.getDoubleValueFromLocalizedValue(amount) == 0) {
            mTvPrimaryAmount.setText("");
        } else {
            mTvPrimaryAmount.post(() -> mTvPrimaryAmount.setSelection(mTvPrimaryAmount.getText().length()));
        }
    }

    /**
     * Fills layoutSavedCC with one row per supported saved card, leaving out cards already chosen
     * for the split. With the enhanced profile active and a non-empty enhanced card list, every
     * enhanced card is considered; otherwise only the customer's first card is. A tap on a
     * non-expired row picks a slot and calls updateCardSelectionUI. Nothing is drawn when there is
     * no customer.
     */
    private void setSavedCCView(LinearLayout layoutSavedCC) {
        // FOR ENHANCE FUNCTIONALITY
        Customer mCustomer = CustomerProfileData.getInstance().getCustomer();
        if (mCustomer != null) {
            CardDetails primaryCardDetails = null;
            CardDetails secondaryCardDetails = null;
            if (mSplitBillOptionsData != null) {
                List<CardDetails> detailsList = mSplitBillOptionsData.getCardDetails();
                // The chosen cards are only known while split is on and the list is non-empty; a
                // single-entry list gives a primary and no secondary.
                if (ReservationData.getInstance().isSplit() && !AppUtil.isEmpty(detailsList)) {
                    primaryCardDetails = detailsList.get(0);
                    if (detailsList.size() > 1) {
                        secondaryCardDetails = detailsList.get(1);
                    }
                }
            }
            if (AppUtil.showEnhancedProfile() && mCustomer.getEnhancedElements() != null
                    && !UIUtil.isEmptyList(mCustomer.getEnhancedElements().getCardDetails())) {
                // The list is rebuilt from scratch, because this runs again after each selection
                // to drop the card just chosen.
                layoutSavedCC.removeAllViews();
                boolean oneOfCardsAdded = false;
                for (CardDetailsEP savedCard : mCustomer.getEnhancedElements().getCardDetails()) {
                    // Cards matching an already chosen card by their last four characters are
                    // skipped.
                    if (compareWithSavedCard(primaryCardDetails, secondaryCardDetails, savedCard)) continue;
                    // Show supported card types only
                    String cardType = savedCard.getCardTypeCode();
                    if (!CardUtil.isSavedCardSupported(cardType)) continue;

                    // Set for every row inflated, expired ones included, so the list can be shown
                    // even when all its rows are disabled.
                    oneOfCardsAdded = true;
                    @SuppressLint("InflateParams")
                    View childLayout = LayoutInflater.from(mReservationActivity).inflate(R.layout.view_credit_card_row_payment, null,
                            false);
                    ImageView ivCCType = findView(childLayout, R.id.iv_cc_type);
                    TextView tvCCNickName = findView(childLayout, R.id.tv_cc_nickname);
                    TextView tvCCNumber = findView(childLayout, R.id.tv_cc_number);
                    View divider = findView(childLayout, R.id.cc_divider);

                    UIUtil.setCCIcon(ivCCType, cardType);
                    if (!TextUtils.isEmpty(savedCard.getNickName())) {
                        tvCCNickName.setText(savedCard.getNickName());
                    } else {
                        tvCCNickName.setText(savedCard.getCardType());
                    }
                    tvCCNumber.setText(savedCard.getMaskedCreditCardNo());

                    if (!savedCard.isExpired()) {
                        childLayout.setOnClickListener(view -> {
                            mReservationData.setSelectedPaymentMethod(AppConstants.PAYMENT_METHODS.SAVED_CARD);
                            boolean isPrimaryCard;
                            // The slot depends on the current list. If the list has cards, the tap
                            // fills the primary slot only when mPaymentScreenType equals
                            // PRIMARY_CC_SELECTION, ignoring case. If the list is empty, it fills
                            // the primary slot when the primary panel is not visible. For example,
                            // the first tap on an empty list with a hidden panel fills the primary
                            // slot; after that the list holds one card and, with a null screen
                            // type, the next tap fills the secondary slot. Without split the card
                            // always goes to the secondary path.
                            if (ReservationData.getInstance().isSplit()
                                    && ((!AppUtil.isEmpty(mSplitBillOptionsData.getCardDetails())) ? !TextUtils.isEmpty(mPaymentScreenType)
                                    && mPaymentScreenType.equalsIgnoreCase("PRIMARY_CC_SELECTION")
                                    : mViewPrimaryCardSelected.getVisibility() != View.VISIBLE)) {
                                isPrimaryCard = true;
                            } else {
                                isPrimaryCard = false;
                            }

                            // A new bundle replaces the arguments, so the done button later
                            // forwards this card rather than the original arguments.
                            mBundle = new Bundle();
                            mBundle.putParcelable("SAVED_CREDIT_CARD_DATA", savedCard);
                            updateCardSelectionUI(mBundle, isPrimaryCard);
                            mReservationData.setPaymentType("CREDITCARD");
                        });
                    } else {
                        // An expired card's row is shown but disabled: its info area gets a 0.15
                        // layout weight, the expired label appears, the edit icon is hidden, and
                        // no click listener is set.
                        LinearLayout.LayoutParams llExparams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.15f);
                        findView(childLayout, R.id.rl_cc_info).setLayoutParams(llExparams);
                        findView(childLayout, R.id.tv_expired_cc).setVisibility(View.VISIBLE);
                        findView(childLayout, R.id.iv_edit).setVisibility(View.GONE);
                        childLayout.setEnabled(false);
                    }
                    layoutSavedCC.addView(childLayout);
                    // The divider is hidden under the card whose getPositionInd equals the size of
                    // the enhanced list and shown under every other card.
                    if (savedCard.getPositionInd() == mCustomer.getEnhancedElements().getCardDetails().size()) {
                        divider.setVisibility(View.GONE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                    }
                }
                // Visibility is only changed when a row was added; if every card was skipped, the
                // container keeps its earlier state although its rows were removed.
                if (oneOfCardsAdded) {
                    layoutSavedCC.setVisibility(AppUtil.isUserAuthOrRecognized() ? View.VISIBLE : View.GONE);
                }
            } else {
                // Fallback for profiles without enhanced elements: only the first stored card is
                // offered, and only when it is non-null.
                if (mCustomer.getCardDetails() != null && !mCustomer.getCardDetails().isEmpty() && mCustomer.getCardDetails().get(0) != null) {
                    layoutSavedCC.removeAllViews();
                    CardDetails savedCC = mCustomer.getCardDetails().get(0);
                    // Show supported card types only
                    String cardType = savedCC.getCardTypeCode();

                    // Here the full card numbers are compared, ignoring case, rather than the last
                    // four characters; returning after removeAllViews leaves the list empty.
                    if (primaryCardDetails != null && primaryCardDetails.getCardNumber() != null && primaryCardDetails.getCardNumber().equalsIgnoreCase(savedCC.getCardNumber()) ||
                            secondaryCardDetails != null && secondaryCardDetails.getCardNumber() != null && secondaryCardDetails.getCardNumber().equalsIgnoreCase(savedCC.getCardNumber())) {
                        // dont show card if already selected in split bill
                        return;
                    }

                    // An unsupported card type also ends the method with the list already emptied.
                    if (!CardUtil.isSavedCardSupported(cardType)) return;

                    @SuppressLint("InflateParams") View childLayout = LayoutInflater.from(mReservationActivity).inflate(R.layout.view_credit_card_row_payment, null,
                            false);
                    ImageView ivCCType = findView(childLayout, R.id.iv_cc_type);
                    TextView tvCCNickName = findView(childLayout, R.id.tv_cc_nickname);
                    TextView tvCCNumber = findView(childLayout, R.id.tv_cc_number);

                    UIUtil.setCCIcon(ivCCType, cardType);
                    if (!TextUtils.isEmpty(savedCC.getNickName())) {
                        tvCCNickName.setText(savedCC.getNickName());
                    } else {
                        tvCCNickName.setText(savedCC.getCardType());
                    }
                    tvCCNumber.setText(savedCC.getMaskedCreditCardNo());

                    if (!savedCC.isExpired()) {
                        childLayout.setOnClickListener(view -> {
                            mReservationData.setSelectedPaymentMethod(AppConstants.PAYMENT_METHODS.SAVED_CARD);

                            boolean isPrimaryCard;
                            if (ReservationData.getInstance().isSplit()
                                    && ((!AppUtil.isEmpty(mSplitBillOptionsData.getCardDetails())) ? !TextUtils.isEmpty(mPaymentScreenType)
                                    && mPaymentScreenType.equalsIgnoreCase("PRIMARY_CC_SELECTION")
                                    : mViewPrimaryCardSelected.getVisibility() != View.VISIBLE)) {
                                isPrimaryCard = true;
                            } else {
                                isPrimaryCard = false;
                            }
                            mBundle = new Bundle();
                            mBundle.putParcelable("SAVED_CREDIT_CARD_DATA", savedCC);
                            updateCardSelectionUI(mBundle, isPrimaryCard);
                            mReservationData.setPaymentType("CREDITCARD");
                        });
                    } else {
                        LinearLayout.LayoutParams llExparams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.15f);
                        findView(childLayout, R.id.rl_cc_info).setLayoutParams(llExparams);
                        findView(childLayout, R.id.tv_expired_cc).setVisibility(View.VISIBLE);
                        findView(childLayout, R.id.iv_edit).setVisibility(View.GONE);
                        childLayout.setEnabled(false);
                    }
                    layoutSavedCC.addView(childLayout);
                    // Unlike the enhanced branch, visibility is set whenever the single row was
                    // added, depending only on whether the user is authenticated or recognized.
                    layoutSavedCC.setVisibility(AppUtil.isUserAuthOrRecognized() ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Reports whether the saved card is one of the chosen split cards. A card counts as chosen
     * when the last four characters of its card number match those of the primary or secondary
     * card, or when the last four characters of its masked number match. For example, a chosen
     * primary with number ending "1234" hides a saved card whose number also ends "1234". A null
     * primary or secondary is ignored.
     */
    private boolean compareWithSavedCard(CardDetails primaryCardDetails, CardDetails secondaryCardDetails, CardDetailsEP savedCard) {
        return (primaryCardDetails != null &&
                ((!TextUtils.isEmpty(primaryCardDetails.getCardNumber()) && !TextUtils.isEmpty(savedCard.getCardNumber()) &&
                        primaryCardDetails.getCardNumber()
                                .substring(primaryCardDetails.getCardNumber().length() - 4)
                                .equals(savedCard.getCardNumber().substring(savedCard.getCardNumber().length() - 4)))
                        || (!TextUtils.isEmpty(primaryCardDetails.getMaskedCreditCardNo()) &&
                        primaryCardDetails.getMaskedCreditCardNo()
                                .substring(primaryCardDetails.getMaskedCreditCardNo().length() - 4)
                                .equals(savedCard.getMaskedCreditCardNo().substring(savedCard.getMaskedCreditCardNo().length() - 4))))
        ) ||
                (secondaryCardDetails != null &&
                        ((!TextUtils.isEmpty(secondaryCardDetails.getCardNumber()) && !TextUtils.isEmpty(savedCard.getCardNumber()) &&
                                secondaryCardDetails.getCardNumber()
                                        .substring(secondaryCardDetails.getCardNumber().length() - 4)
                                        .equals(savedCard.getCardNumber().substring(savedCard.getCardNumber().length() - 4)))
                                || (!TextUtils.isEmpty(secondaryCardDetails.getMaskedCreditCardNo()) &&
                                secondaryCardDetails.getMaskedCreditCardNo()
                                        .substring(secondaryCardDetails.getMaskedCreditCardNo().length() - 4)
                                        .equals(savedCard.getMaskedCreditCardNo().substring(savedCard.getMaskedCreditCardNo().length() - 4)))));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Amounts are written into the card entries before the bundle is handed back, so the
            // view sees the edited split.
            case R.id.btn_done:
                updateAmountsInCards();
                mPaymentInfoView.onPayLaterCompleted(mBundle);
                break;
            // The anonymous enter-card row and the authenticated manual button share one path that
            // opens manual card entry.
            case R.id.ll_anonymous_user_enter_cc:
            case R.id.ll_manual_button:
                mReservationData.setSelectedPaymentMethod(AppConstants.PAYMENT_METHODS.NEW_CARD);
                mBundle = new Bundle();
                mBundle.putBoolean("MANUAL_CREDIT_CARD", true);

                // With split on, the entry screen gets the current slot type or
                // "PRIMARY_SECONDARY_CC_SELECTION" when none is set, plus IS_PRIMARY_CC_SELECTION,
                // which is true while no card has been chosen yet.
                if (mReservationData.isSplit()) {
                    if (!TextUtils.isEmpty(mPaymentScreenType)) {
                        mBundle.putString("KEY_TYPE_PAYMENT_SCREEN", mPaymentScreenType);
                    } else {
                        String screenType = "PRIMARY_SECONDARY_CC_SELECTION";
                        mBundle.putString("KEY_TYPE_PAYMENT_SCREEN", screenType);
                    }
                    if (mSplitBillOptionsData != null) {
                        mBundle.putBoolean("IS_PRIMARY_CC_SELECTION"
                                , AppUtil.isEmpty(mSplitBillOptionsData.getCardDetails()));
                    }
                }
                mPaymentInfoView.onManualCreditCardClick(mBundle);
                mReservationData.setPaymentType("CREDITCARD");
                break;
            case R.id.cb_split_payment_options:
                // The shared options are stored before the itemized screen opens, so that screen
                // reads the cards and amounts picked here.
                ReservationData.getInstance().setSplitBillOptionsData(mSplitBillOptionsData);
                mReservationData.setFromModifyRes(ReservationActivity.isFromModifyReservation);
                mPaymentInfoView.openSplitBillItemized(mReservationData, mSplitBillOptionsData);
                break;
        }
    }

    /**
     * Copies both editor amounts into the two card entries, but only when exactly two cards are
     * present; otherwise the card entries are left as they are. Each editor's text is reduced to
     * its number by getOnlyAmountEntered. The split basis is then set to AMOUNT, and the options
     * are stored back into ReservationData.
     */
    private void updateAmountsInCards() {
        if (!AppUtil.isEmpty(mSplitBillOptionsData.getCardDetails()) && mSplitBillOptionsData.getCardDetails().size() == 2) {
            mSplitBillOptionsData.setAllowSplitBill(true);
            mSplitBillOptionsData.getCardDetails().get(0).setAmount(getOnlyAmountEntered(mTvPrimaryAmount.getText()
                    .toString(), currencySymbol));
            mSplitBillOptionsData.getCardDetails().get(1).setAmount(getOnlyAmountEntered(mTvSecondaryAmount.getText()
                    .toString(), currencySymbol));
        }
        mSplitBillOptionsData.setSplitOnBasis("AMOUNT");
        // With the basis set to AMOUNT just before, ancillary split data is cleared so that only
        // amounts describe the split.
        if (mSplitBillOptionsData.getSplitOnBasis().equalsIgnoreCase("AMOUNT")) {
            mSplitBillOptionsData.setSplitOnAncillaries(null);
        }
        ReservationData.getInstance().setSplitBillOptionsData(mSplitBillOptionsData);
    }

    /**
     * Turns shown text such as a currency-formatted price into a plain number string. French
     * locale keeps commas, because there they can separate decimals; other locales drop them, for
     * example "1,234.50" becomes "1234.50". The parameter shadows the currencySymbol field with
     * the same value passed in by updateAmountsInCards.
     */
    private String getOnlyAmountEntered(String amount, String currencySymbol) {
        String returnVal;
        if (UIUtil.isFrenchLocale()) {
            returnVal = amount.replaceAll("[^a-zA-Z0-9.,]", "");
        } else {
            returnVal = amount.replaceAll("[^a-zA-Z0-9.]", "");
        }
        // For USD the currency letters come before the number; for other codes the number comes
        // first and is cut where UIUtil.getFirstCharIndex points, unless that returns -1.
        if ("USD".equalsIgnoreCase(currencySymbol)) {
            // Skip the leading currency text and keep the number after it
            String prefix = returnVal.replaceAll("[^a-zA-Z]*$", "");
            // The prefix is the text up to and including its last letter, so "USD125.50" gives the
            // prefix "USD" and the substring "125.50"; with no letters, the prefix is empty and
            // the whole string is kept.
            return returnVal.substring(prefix.length() - 1 + 1).trim();
        } else {
            int firstNonDigitLocation = UIUtil.getFirstCharIndex(returnVal);
            if (firstNonDigitLocation != -1) {
                returnVal = returnVal.substring(0, firstNonDigitLocation);
            }
            return returnVal.trim();
        }
    }


    /**
     * Runs on user taps and also on programmatic setChecked calls that change the state. The GA
     * event and the split flag are updated before the UI, so the handlers below already see the
     * new split state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        sendGAEvents(isChecked);
        ReservationData.getInstance().setSplit(isChecked);
        if (isChecked) {
            handleCheckTrueEvent();
        } else {
            handleCheckFalseEvent();
        }
    }

    /**
     * Turning split off resets the grey background and first subtitle, empties the shared card
     * list, forgets the slot type, and hides every split view, including done, the card panels,
     * the amount rows and the keyboard.
     */
    private void handleCheckFalseEvent() {
        mSVCreditCardSection.setBackgroundColor(AppUtil.getAppResources().getColor(R.color.reservation_bg_color, null));
        ((TextView) findView(mBaseView, R.id.tv_sub_heading)).setText(AppUtil.getAppResources().getString(R.string.txt_split_bill_paylater_subtitle1));
        // Emptying the shared list means that turning the switch on again starts from card
        // selection rather than from the old pair.
        clearSplitBillObject();
        mPaymentScreenType = null;
        mCBtnDone.setVisibility(View.GONE);
        mCBtnDone.setEnabled(false);
        ReservationData.getInstance().setSplit(false);
        hideCardSelectionHeaderUI();
        mLLSelectCCHeader.setVisibility(View.GONE);
        layoutUseAnotherCardForAuthUser.setVisibility(View.GONE);
        layoutEnterCCForAnonymousUser.setVisibility(View.GONE);
        mViewPrimaryCardSelected.setVisibility(View.GONE);
        mViewSecondaryCardSelected.setVisibility(View.GONE);
        mBtnSplitBillPaymentOptions.setVisibility(View.GONE);
        mViewPrimaryCardAmount.setVisibility(View.GONE);
        mViewSecondaryCardAmount.setVisibility(View.GONE);
        UIUtil.hideSoftKeyboard(mReservationActivity);
    }

    /**
     * With two stored cards the panels and amounts are shown again; otherwise the card list opens
     * for choosing cards. When modifying a reservation that uses prepay, the done button is not
     * shown, the toggle row is hidden, and the card list is opened with the secondary header.
     */
    private void handleCheckTrueEvent() {
        if (!mSSplitToggle.isChecked()) {
            mSSplitToggle.setChecked(true);
        }
        if (!ReservationActivity.isFromModifyReservation || !mReservationData.isUsingPrepay()) {
            mCBtnDone.setVisibility(View.VISIBLE);
        }
        mSVCreditCardSection.setBackgroundColor(AppUtil.getAppResources().getColor(R.color.color_split_by_grey, null));
        if (ReservationActivity.isFromModifyReservation && mReservationData.isUsingPrepay()) {
            findView(mBaseView, R.id.ll_splitbill_toggle_paylater).setVisibility(View.GONE);
        }
        // Two stored cards restore the earlier selection. Done is enabled only if both amounts are
        // set and neither equals the whole total, as when coming back to the screen after a split
        // was entered.
        if (mReservationData.isSplit() && (!ReservationActivity.isFromModifyReservation || !mReservationData.isUsingPrepay()) &&
                mReservationData.getSplitBillOptionsData() != null &&
                !AppUtil.isEmpty(mReservationData.getSplitBillOptionsData().getCardDetails()) && mReservationData.getSplitBillOptionsData()
                .getCardDetails().size() == 2) {
            showCardSelection();
            if (checkAmountInSplitBillData() && isAmountSplitCompleted()) {
                mCBtnDone.setEnabled(true);
            }
        } else {
            // false here means the "card 2 of 2" header is shown, and showCardSelectionHeaderUI
            // does not raise the split flag.
            showCardListAndAddCardOption(!(ReservationActivity.isFromModifyReservation && mReservationData.isUsingPrepay()));
        }
    }

    /**
     * Plain string equality is used, so "250.00" against a total of "250.00" fails the check while
     * "250" would pass. Callers check checkAmountInSplitBillData first, so both amounts are
     * non-empty here.
     */
    private boolean isAmountSplitCompleted() {
        return !mReservationData.getSplitBillOptionsData().getCardDetails().get(1).getAmount().equals(mReservationData.getEstimatedTotal()) &&
                !mReservationData.getSplitBillOptionsData().getCardDetails().get(0).getAmount().equals(mReservationData.getEstimatedTotal());
    }

    /**
     * Authenticated or recognized users get their saved-card list plus a manual-entry button;
     * other users only get the enter-card row. Both rows send their clicks to onClick.
     */
    private void showCardListAndAddCardOption(boolean isPrimaryCard) {
        showCardSelectionHeaderUI(isPrimaryCard);
        if (AppUtil.isUserAuthOrRecognized()) {
            mLLSelectCCHeader.setVisibility(View.VISIBLE);
            savedCardLayout = findView(mBaseView, R.id.ll_saved_cards);
            LinearLayout layoutEnterCCManual = findView(mBaseView, R.id.ll_manual_button);
            ((CustomTextView) findView(mBaseView, R.id.tv_enter_manual_credit_card)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    UIUtil.getDrawable(mReservationActivity, R.drawable.ic_add_red_circle), null, null, null);
            layoutEnterCCManual.setOnClickListener(this);
            // savedCardLayout is only bound on this path; updateCardSelectionUI reuses it when it
            // refreshes the list after a primary pick.
            setSavedCCView(savedCardLayout);

        } else {
            layoutEnterCCForAnonymousUser.setOnClickListener(this);
            ((CustomTextView) findView(mBaseView, R.id.tv_enter_cc)).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    UIUtil.getDrawable(mReservationActivity, R.drawable.ic_add_red_circle), null, null, null);
        }
    }

    /**
     * Requires two cards in the list. Both panels are drawn, and the split-options button appears
     * only for reservations of two or more days: "1" hides it, "3" shows it, and an empty day
     * count counts as 0. Parsing uses Integer.parseInt, so a non-numeric day count throws.
     */
    private void showCardSelection() {
        initPrimaryCardUI(mSplitBillOptionsData.getCardDetails().get(0));
        initSecondaryCardUI(mSplitBillOptionsData.getCardDetails().get(1));
        int reservationDays = (!TextUtils.isEmpty(mReservationData.getReservationDays()) ? Integer.parseInt(mReservationData.getReservationDays()) : 0);
        mBtnSplitBillPaymentOptions.setVisibility(reservationDays < 2 ? View.GONE : View.VISIBLE);
        populateAmountInfoToUI();
        hideCardSelectionHeaderUI();
        UIUtil.hideSoftKeyboard(mReservationActivity);
    }

    private void initPrimaryCardUI(CardDetails cardDetails) {
        mViewPrimaryCardSelected.setVisibility(View.VISIBLE);
        UIUtil.setCCIcon(mIvPrimaryCCType, cardDetails.getCardTypeCode());
        // A masked number of at most four characters is taken as the last digits and padded with
        // twelve asterisks, so "1234" displays as "************1234"; longer masked numbers are
        // shown as given.
        if (!TextUtils.isEmpty(cardDetails.getMaskedCreditCardNo()) && cardDetails.getMaskedCreditCardNo().length() <= 4) {
            mTvPrimaryCCNumber.setText(new StringBuilder("************")
                    .append(cardDetails.getMaskedCreditCardNo()));
        } else {
            mTvPrimaryCCNumber.setText(cardDetails.getMaskedCreditCardNo());
        }
        mRlPrimarySelectedCard.setVisibility(View.VISIBLE);
        mImgPrimaryPaymentMethod.setVisibility(View.GONE);
    }

    /**
     * Besides drawing the secondary card, this shows both edit icons and switches the subtitle,
     * because a secondary card is only drawn once both cards are known.
     */
    private void initSecondaryCardUI(CardDetails cardDetails) {
        mViewSecondaryCardSelected.setVisibility(View.VISIBLE);
        UIUtil.setCCIcon(mIvSecondaryCCType, cardDetails.getCardTypeCode());
        if (!TextUtils.isEmpty(cardDetails.getMaskedCreditCardNo()) && cardDetails.getMaskedCreditCardNo().length() <= 4) {
            mTvSecondaryCCNumber.setText(new StringBuilder("************")
                    .append(cardDetails.getMaskedCreditCardNo()));
        } else {
            mTvSecondaryCCNumber.setText(cardDetails.getMaskedCreditCardNo());
        }
        mRlSecondarySelectedCard.setVisibility(View.VISIBLE);
        mImgSecondaryPaymentMethod.setVisibility(View.GONE);
        mTvPrimaryEdtButton.setVisibility(View.VISIBLE);
        mTvSecondaryEdtButton.setVisibility(View.VISIBLE);
        ((TextView) findView(mBaseView, R.id.tv_sub_heading))
                .setText(AppUtil.getAppResources().getString(R.string.txt_split_bill_paylater_subtitle2));
    }

    /**
     * Amounts are nulled on the two card objects before the list is emptied, which also affects
     * any other holder of those same objects. getCardDetails must be non-null for clear to work.
     */
    private void clearSplitBillObject() {
        if (!AppUtil.isEmpty(mSplitBillOptionsData.getCardDetails()) && mSplitBillOptionsData.getCardDetails().size() == 2) {
            mSplitBillOptionsData.getCardDetails().get(0).setAmount(null);
            mSplitBillOptionsData.getCardDetails().get(1).setAmount(null);
        }
        mSplitBillOptionsData.getCardDetails().clear();
        mSplitBillOptionsData.setSplitOnBasis("");
        mSplitBillOptionsData.setAllowSplitBill(true);
        ReservationData.getInstance().setSplitBillOptionsData(mSplitBillOptionsData);
    }

    private void showSameCardError() {
        mPaymentInfoView.showAlertDialog(AppUtil.getAppResources().getString(R.string.txt_error_same_cc));
    }

    /**
     * Places a chosen card into the split. Outside the modify-with-prepay case, a primary card is
     * inserted at index 0 and a secondary at index 1, keeping any amount already entered for the
     * replaced card, and the options are stored back. In the modify-with-prepay case the card is
     * appended as secondary and the screen completes at once.
     */
    private void updateCardSelectionUI(Bundle bundle, boolean isPrimaryCard) {
        if (bundle != null && bundle.containsKey("SAVED_CREDIT_CARD_DATA")) {
            CardDetails creditCard = bundle.getParcelable("SAVED_CREDIT_CARD_DATA");
            if (creditCard != null && (!ReservationActivity.isFromModifyReservation || !mReservationData.isUsingPrepay())) {
                // A fresh CardDetails is built so that the amount and primary flag set below do
                // not change the saved profile card.
                CardDetails cardDetails = getCardDetailsObject(creditCard);
                if (isPrimaryCard) {
                    // This can replace mSplitBillOptionsData with a new empty object when no cards
                    // are stored, and can switch the toggle on; that is why the list is checked
                    // again right after.
                    initSplitBillOptionData();
                    if (AppUtil.isEmpty(mSplitBillOptionsData.getCardDetails())) {
                        mSplitBillOptionsData.setCardDetails(new ArrayList<>());
                    }
                    // Replacing an existing primary keeps the amount already entered for it.
                    if (mSplitBillOptionsData.getCardDetails().size() >= 1 && mSplitBillOptionsData.getCardDetails().get(0) != null && mSplitBillOptionsData.getCardDetails().get(0).isPrimary()) {
                        cardDetails.setAmount(mSplitBillOptionsData.getCardDetails().get(0).getAmount());
                        cardDetails.setPrimary(true);
                        mSplitBillOptionsData.getCardDetails().remove(0);
                    }
                    cardDetails.setPrimary(true);
                    // Insertion at index 0 keeps the primary first: a list of [secondary B]
                    // becomes [A, B].
                    mSplitBillOptionsData.getCardDetails().add(0, cardDetails);
                    initPrimaryCardUI(cardDetails);
                    // With both cards present, the panels and done button are restored; with only
                    // the primary, the header moves to "card 2 of 2" and the saved list is
                    // rebuilt, now without the card just chosen.
                    if (!AppUtil.isEmpty(mSplitBillOptionsData.getCardDetails()) && mSplitBillOptionsData.getCardDetails().size() == 2) {
                        findView(mBaseView, R.id.ll_splitbill_toggle_paylater).setVisibility(View.VISIBLE);
                        mCBtnDone.setVisibility(View.VISIBLE);
                        showCardSelection();
                    } else {
                        showCardSelectionHeaderUI(false);
                        setSavedCCView(savedCardLayout);
                    }
                } else {
                    // A secondary card needs a primary already in the list; with an empty list the
                    // method returns without storing anything.
                    if (!AppUtil.isEmpty(mSplitBillOptionsData.getCardDetails())) {
                        if (mSplitBillOptionsData.getCardDetails().size() > 1 && mSplitBillOptionsData.getCardDetails().get(1) != null) {
                            // Replacing an existing secondary keeps its entered amount.
                            cardDetails.setAmount(mSplitBillOptionsData.getCardDetails().get(1).getAmount());
                            cardDetails.setPrimary(false);
                            mSplitBillOptionsData.getCardDetails().remove(1);
                        }
                        cardDetails.setPrimary(false);
                        mSplitBillOptionsData.getCardDetails().add(1, cardDetails);

                        if (mReservationData != null) {
                            int reservationDays = (!TextUtils.isEmpty(mReservationData.getReservationDays())
                                    ? Integer.parseInt(mReservationData.getReservationDays()) : 0);
                            mBtnSplitBillPaymentOptions.setVisibility(reservationDays < 2 ? View.GONE : View.VISIBLE);
                        }
                        initSecondaryCardUI(cardDetails);
                        populateAmountInfoToUI();
                        hideCardSelectionHeaderUI();
                        UIUtil.hideSoftKeyboard(mReservationActivity);
                        // The primary panel is redrawn as well, because an edit of the secondary
                        // card hid both panels in showCardListAndUIOnEdit.
                        if (!AppUtil.isEmpty(mSplitBillOptionsData.getCardDetails()) && mSplitBillOptionsData.getCardDetails().size() == 2) {
                            initPrimaryCardUI(mSplitBillOptionsData.getCardDetails().get(0));
                            findView(mBaseView, R.id.ll_splitbill_toggle_paylater).setVisibility(View.VISIBLE);
                        }
                    } else {
                        return;
                    }
                }
                ReservationData.getInstance().setSplitBillOptionsData(mSplitBillOptionsData);
            } else {
                // In the modify-with-prepay case, a non-null card is added as secondary and the
                // screen finishes right away; a null card changes nothing.
                boolean isDifferentCard = creditCard != null;

                if (isDifferentCard) {
                    CardDetails cardDetails = getCardDetailsObject(creditCard);
                    cardDetails.setPrimary(false);
                    mSplitBillOptionsData.setAllowSplitBill(true);
                    if (TextUtils.isEmpty(mSplitBillOptionsData.getSplitOnBasis())) {
                        mSplitBillOptionsData.setSplitOnBasis("AMOUNT");
                    }
                    // At most two cards are kept: an existing secondary is dropped before the new
                    // card is appended.
                    if (mSplitBillOptionsData.getCardDetails().size() == 2) {
                        mSplitBillOptionsData.getCardDetails().remove(1);
                    }
                    mSplitBillOptionsData.getCardDetails().add(cardDetails);
                    ReservationData.getInstance().setSplitBillOptionsData(mSplitBillOptionsData);
                    // mBundle, not the bundle passed in, is handed back; the saved-card tap has
                    // just set it to this card.
                    mPaymentInfoView.onPayLaterCompleted(mBundle);
                }
            }
        }
    }

    /**
     * Copies the payment fields from the given card into a new object. The expiration is built as
     * month, "/", year from getExpMonth and getExpYear. The amount and primary flag are not
     * copied; callers set them.
     */
    private CardDetails getCardDetailsObject(CardDetails creditCard) {
        CardDetails cardDetails = new CardDetails();
        String expirationDate = creditCard.getExpMonth() + "/" + creditCard.getExpYear();
        cardDetails.setExpirationDate(expirationDate);
        cardDetails.setCardTypeCode(creditCard.getCardTypeCode());
        cardDetails.setSecurityCode(creditCard.getSecurityCode());
        cardDetails.setCardNumber(creditCard.getCardNumber());
        cardDetails.setCreditCardToken(creditCard.getCreditCardToken());
        cardDetails.setBillingAddress(creditCard.getBillingAddress());
        cardDetails.setCardTypeCode(creditCard.getCardTypeCode());
        cardDetails.setMaskedCreditCardNo(creditCard.getMaskedCreditCardNo());
        cardDetails.setCardType(creditCard.getCardType());
        return cardDetails;
    }

    /**
     * Shows both amount rows. Stored amounts are restored when both cards already have one;
     * otherwise the whole estimated total goes to the primary editor and the txt_zeros string to
     * the secondary. For example, a total of 250.00 shows 250.00 and the zero amount. The input
     * filters are installed after the text is set.
     */
    private void populateAmountInfoToUI() {
        mViewPrimaryCardAmount.setVisibility(View.VISIBLE);
        mViewSecondaryCardAmount.setVisibility(View.VISIBLE);
        mTxtPrimaryAmountSymbol.setVisibility(View.VISIBLE);
        mTxtSecondaryAmountSymbol.setVisibility(View.VISIBLE);
        if (checkAmountInSplitBillData()) {
            if (!TextUtils.isEmpty(mReservationData.getCurrencyCode())) {
                // The primary amount only needs the currency code, while the secondary also needs
                // a total.
                mTvPrimaryAmount.setText(UIUtil.setPriceUnit(currencySymbol, mReservationData.getSplitBillOptionsData().getCardDetails().get(0).getAmount()));
            }
            if (!TextUtils.isEmpty(mReservationData.getCurrencyCode()) && !TextUtils.isEmpty(mReservationData.getEstimatedTotal())) {
                mTvSecondaryAmount.setText(UIUtil.setPriceUnit(currencySymbol, mReservationData.getSplitBillOptionsData().getCardDetails().get(1).getAmount()));
            }
        } else {
            if (!TextUtils.isEmpty(mReservationData.getCurrencyCode()) && !TextUtils.isEmpty(mReservationData.getEstimatedTotal())) {
                mTvPrimaryAmount.setText(UIUtil.setPriceUnit(currencySymbol, mReservationData.getEstimatedTotal()));
            }
            if (!TextUtils.isEmpty(mReservationData.getCurrencyCode()) && !TextUtils.isEmpty(mReservationData.getEstimatedTotal())) {
                mTvSecondaryAmount.setText(UIUtil.setPriceUnit(currencySymbol, mReservationActivity.getResources().getString(R.string.txt_zeros)));
            }
        }
        // Filters are installed after setText; InputFilter only checks later edits, not text set
        // before it was added.
        initSplitAmountInputListener();
    }

    /**
     * True when the shared options exist and both the first and second cards carry a non-empty
     * amount. Index 1 is read, so it is meant to run with two cards stored.
     */
    private boolean checkAmountInSplitBillData() {
        return mReservationData.getSplitBillOptionsData() != null && !AppUtil.isEmpty(mReservationData.getSplitBillOptionsData().getCardDetails()) &&
                !TextUtils.isEmpty(mReservationData.getSplitBillOptionsData().getCardDetails().get(0).getAmount()) &&
                !TextUtils.isEmpty(mReservationData.getSplitBillOptionsData().getCardDetails().get(1).getAmount());
    }

    /**
     * The add-card row depends on whether the user is authenticated or recognized. The primary
     * header also raises the split flag, so the next tap on a saved card sees split as on.
     */
    private void showCardSelectionHeaderUI(boolean isPrimary) {
        if (AppUtil.isUserAuthOrRecognized()) {
            layoutUseAnotherCardForAuthUser.setVisibility(View.VISIBLE);
            layoutEnterCCForAnonymousUser.setVisibility(View.GONE);
        } else {
            layoutEnterCCForAnonymousUser.setVisibility(View.VISIBLE);
            layoutUseAnotherCardForAuthUser.setVisibility(View.GONE);
        }
        mLLContainerCCHeader.setVisibility(View.VISIBLE);
        mTxtCardHeader.setVisibility(View.VISIBLE);
        if (isPrimary) {
            ReservationData.getInstance().setSplit(true);
            mTxtCardHeader.setText(mContext.getResources().getString(R.string.txt_card_1_of_2));
            mTxtCreditCardHeader.setText(mContext.getResources().getString(R.string.txt_select_primary_payment_method));
        } else {
            mTxtCardHeader.setText(mContext.getResources().getString(R.string.txt_card_2_of_2));
            mTxtCreditCardHeader.setText(mContext.getResources().getString(R.string.txt_select_secondary_payment_method));
        }
    }

    /**
     * Hides the headers and both add-card rows once a card pair is on screen.
     */
    private void hideCardSelectionHeaderUI() {
        layoutUseAnotherCardForAuthUser.setVisibility(View.GONE);
        mLLContainerCCHeader.setVisibility(View.GONE);
        mTxtCardHeader.setVisibility(View.GONE);
        layoutEnterCCForAnonymousUser.setVisibility(View.GONE);
    }

    /**
     * The added card is rejected with the same-card alert when it matches the card in the other
     * slot; otherwise it goes through the same placement as a saved-card tap.
     */
    @Override
    public void onNewCardAdded(Bundle bundle, boolean isPrimaryCard) {
        CardDetails newCard = bundle.getParcelable("SAVED_CREDIT_CARD_DATA");
        boolean isDifferentCard = isDiffCard(newCard, isPrimaryCard);
        if (isDifferentCard) {
            updateCardSelectionUI(bundle, isPrimaryCard);
        } else {
            showSameCardError();
        }
    }

    /**
     * Splits the estimated total given one confirmed amount. With isPrimary and a total of
     * "250.00", a primary amount of "100" yields a secondary of 150.0, and both editors are
     * rewritten with setPriceUnit. The rounded, formatted values with commas removed are kept as
     * primary and secondary card amounts on the options object. An empty amount, or one equal to
     * the total string, takes the else branch, where the amount is treated as the secondary one.
     */
    private void updateAmountToUI(String amount, boolean isPrimary) {
        // Grouping commas, as in "1,234.50" read back from a shown amount, are dropped first.
        amount = amount.replaceAll(",", "");
        if (isPrimary && !TextUtils.isEmpty(amount) && !amount.equals(mReservationData.getEstimatedTotal())) {
            // Leading zeros are stripped before parsing while a lone "0" is kept, so "007.5"
            // becomes "7.5".
            double secondaryAmount = Double.parseDouble(mReservationData.getEstimatedTotal()) - Double.parseDouble(amount
                    .replaceFirst("^0+(?!$)", ""));
            mTvSecondaryAmount.setText(UIUtil.setPriceUnit(currencySymbol, "" + secondaryAmount));
            mTvPrimaryAmount.setText(UIUtil.setPriceUnit(currencySymbol, amount));
            // These setters fill the options object's own amount fields; the card entries only get
            // their amounts when done runs updateAmountsInCards.
            mSplitBillOptionsData.setSecondCardAmount(UIUtil.currencyFormatter(UIUtil.roundOffTo2DecPlaces("" + secondaryAmount))
                    .replaceAll(",", ""));
            mSplitBillOptionsData.setPrimaryCardAmount(UIUtil.currencyFormatter(UIUtil.roundOffTo2DecPlaces(amount))
                    .replaceAll(",", ""));
        } else {
            double primaryAmount = Double.parseDouble(mReservationData.getEstimatedTotal()) - Double.parseDouble(amount
                    .replaceFirst("^0+(?!$)", ""));
            mTvSecondaryAmount.setText(UIUtil.setPriceUnit(currencySymbol, amount));
            mTvPrimaryAmount.setText(UIUtil.setPriceUnit(currencySymbol, "" + primaryAmount));
            mSplitBillOptionsData.setSecondCardAmount(UIUtil.currencyFormatter(UIUtil.roundOffTo2DecPlaces(amount))
                    .replaceAll(",", ""));
            mSplitBillOptionsData.setPrimaryCardAmount(UIUtil.currencyFormatter(UIUtil.roundOffTo2DecPlaces("" + primaryAmount))
                    .replaceAll(",", ""));
        }
        // The filters are installed again after the editors' text has been replaced.
        initSplitAmountInputListener();
        mCBtnDone.setVisibility(View.VISIBLE);
    }

    /**
     * Returns whether the new card differs from the card in the other slot. Adding a primary is
     * compared with index 1 only when two cards exist; adding a secondary is compared with index 0
     * whenever the list has a card. With no card to compare against, any card is accepted.
     */
    private boolean isDiffCard(CardDetails newCard, boolean isPrimary) {
        CardDetails existingCard = null;
        if (isPrimary && mSplitBillOptionsData != null && !AppUtil.isEmpty(mSplitBillOptionsData.getCardDetails())
                && mSplitBillOptionsData.getCardDetails().size() == 2) {
            existingCard = mSplitBillOptionsData.getCardDetails().get(1);
        } else if (!isPrimary && mSplitBillOptionsData != null && !AppUtil.isEmpty(mSplitBillOptionsData.getCardDetails())) {
            existingCard = mSplitBillOptionsData.getCardDetails().get(0);
        }
        // Compare against the card already chosen for the other slot
        if (existingCard != null) {
            // When both cards have tokens, the full card numbers must both be present and differ,
            // ignoring case; an empty number on either side counts as the same card.
            if (!TextUtils.isEmpty(newCard.getCreditCardToken()) && !TextUtils.isEmpty(existingCard.getCreditCardToken())) {
                return !TextUtils.isEmpty(newCard.getCardNumber()) && !TextUtils.isEmpty(existingCard.getCardNumber()) && !newCard.getCardNumber()
                        .equalsIgnoreCase(existingCard.getCardNumber());

            } else {
                // Without tokens, the cards differ when the last four characters of their card
                // numbers differ, or when those of their masked numbers differ. For example,
                // numbers ending "1234" and "5678" differ, while two cards ending "1234", with
                // masked numbers also ending "1234", are taken as the same card.
                return ((!TextUtils.isEmpty(newCard.getCardNumber()) && !TextUtils.isEmpty(existingCard.getCardNumber()))
                        && !(newCard.getCardNumber()
                        .substring(newCard.getCardNumber().length() - 4)
                        .equalsIgnoreCase(existingCard.getCardNumber()
                                .substring(existingCard.getCardNumber().length() - 4))))
                        || ((!TextUtils.isEmpty(newCard.getMaskedCreditCardNo()) && !TextUtils.isEmpty(existingCard.getMaskedCreditCardNo())) && !(newCard.getMaskedCreditCardNo()
                        .substring(newCard.getMaskedCreditCardNo().length() - 4)
                        .equalsIgnoreCase(existingCard.getMaskedCreditCardNo()
                                .substring(existingCard.getMaskedCreditCardNo().length() - 4))));
            }
        }
        return true;
    }

    /**
     * Limits how many digits can follow the decimal separator, counting either a dot or a comma as
     * that separator. Returning null keeps the typed text and returning "" drops it.
     */
    private class DecimalDigitsInputFilter implements InputFilter {
        private final int decimalDigits;

        DecimalDigitsInputFilter(int decimalDigits) {
            this.decimalDigits = decimalDigits;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // dotPos is the position of the first dot or comma in the current text, or -1 when
            // there is none.
            int dotPos = -1;
            int len = dest.length();
            for (int i = 0; i < len; i++) {
                char c = dest.charAt(i);
                if (c == '.' || c == ',') {
                    dotPos = i;
                    break;
                }
            }
            if (dotPos >= 0) {

                // protects against many dots
                if (source.equals(".") || source.equals(",")) {
                    return "";
                }
                // if the text is entered before the dot
                if (dend <= dotPos) {
                    return null;
                }
                // len - dotPos counts the separator plus the digits after it: with two digits
                // allowed, "12.5" (4 - 2 = 2) accepts one more digit, while "12.50" (5 - 2 = 3)
                // rejects any more.
                if (len - dotPos > decimalDigits) {
                    return "";
                }
            }

            return null;
        }
    }

    /**
     * Accepts a change only if the resulting number stays within min and max and has at most two
     * decimals. The check joins the current text and the typed text in that order, whatever the
     * cursor position: with a max of 100, typing "5" after "12" checks 125 and is rejected.
     */
    public class InputFilterMinMax implements InputFilter {

        private double min, max;

        InputFilterMinMax(String min, String max) {
            // Both bounds are parsed eagerly, so a non-numeric bound throws from the constructor
            // rather than from filter.
            this.min = Double.parseDouble(min);
            this.max = Double.parseDouble(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                String filterAmount = source.toString()
                        .replaceAll("[^a-zA-Z0-9.,]", "")
                        .replace(currencySymbol, "")
                        .replace("[^a-zA-Z]*$", "").replaceAll(",", "");
                String existingAmount = dest.toString()
                        .replaceAll("[^a-zA-Z0-9.,]", "")
                        .replace(currencySymbol, "").replaceAll(",", "");
                // Text that still fails to parse, for example because letters other than the
                // currency code remain, throws NumberFormatException and the edit is rejected.
                double input = Double.parseDouble(existingAmount + filterAmount);
                if (isInRange(min, max, input) && checkDotPos(source, dest, dend))
                    return null;
            } catch (NumberFormatException nfe) {
                return "";
            }
            return "";
        }

        /**
         * Applies the same separator rules as DecimalDigitsInputFilter with the limit fixed at two
         * decimals, returning a boolean instead of a replacement.
         */
        private boolean checkDotPos(CharSequence source, Spanned dest, int dend) {
            int dotPos = -1;
            int len = dest.length();
            for (int i = 0; i < len; i++) {
                char c = dest.charAt(i);
                if (c == '.' || c == ',') {
                    dotPos = i;
                    break;
                }
            }
            if (dotPos >= 0) {

                // protects against many dots
                if (source.equals(".") || source.equals(",")) {
                    return false;
                }
                // if the text is entered before the dot
                if (dend <= dotPos) {
                    return true;
                }
                if (len - dotPos > 2) {
                    return false;
                }
            }

            return true;
        }

        /**
         * The range is inclusive and does not depend on the order of the bounds: isInRange(0, 100,
         * 100) and isInRange(100, 0, 50) are both true.
         */
        private boolean isInRange(double a, double b, double c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }

    /**
     * Reports the switch change to GATracker. The label depends on whether the reservation already
     * has a confirmation number (the modify labels) or not (the create labels); the label text is
     * spelled as it stands. The event goes under "Ecommerce" with value 1, and custom dimension 1
     * is set to the membership id.
     */
    private void sendGAEvents(boolean isChecked) {
        String eventLabel;
        if (!TextUtils.isEmpty(mReservationData.getConfirmationNumber())) {
            eventLabel = isChecked ? "Toggle ON-PayLater-Modfiy Flow" :
                    "Toggle OFF-PayLater-Modfiy Flow";
        } else {
            eventLabel = isChecked ? "Toggle ON-PayLater-Create Flow" :
                    "Toggle OFF-PayLater-Create Flow";
        }
        SparseArray<String> gaCustomDimens = new SparseArray<>();
        gaCustomDimens.put(1,
                AppUtil.getMembershipId());
        GATracker.getInstance().trackEvent("Ecommerce",
                eventLabel, null,
                1L, gaCustomDimens);
    }
}
