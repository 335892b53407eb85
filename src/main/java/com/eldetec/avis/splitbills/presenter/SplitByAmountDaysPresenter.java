/*
 * Lets a user split a rental bill between two cards, either by typing an amount for each card or
 * by picking a number of rental days for each card from two spinners. onCreate reads the rental
 * data and split type from the fragment arguments, picks the currency code, binds views, and then
 * initSplitType sets up whichever mode applies. Edits to either field or spinner update the other
 * card's share and send an estimate request. A successful estimate shows each card's total and
 * enables the confirm button, which sends a confirm request and hands the returned split options
 * to the view. If the rental is already split on a different basis, a dialog asks first, and
 * declining restores the stored split and switches tabs. The shared fields totalAmount, totalDays,
 * secondaryCardAmount, secondaryCardDays and several flags link these steps.
 */
package com.eldetec.avis.splitbills.presenter;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.splitbills.activities.SplitBillByActivity;
import com.eldetec.avis.splitbills.adapters.CustomAncillarySpinnerAdapter;
import com.eldetec.avis.splitbills.fragments.SplitByAmountDaysFragment;
import com.eldetec.avis.splitbills.interfaces.ISplitAmountDayView;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.dialogs.ConfirmCardRemovalDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.requests.SplitRentalEstimateRequest;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CardDetailsEP;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.splitbill.SplitEstimateResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.RentalSplitBillConfirmService;
import com.eldetec.main.network.services.RentalSplitBillEstimateService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IKeyBoardDownListener;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CustomButton;
import com.eldetec.main.views.widgets.CustomEditText;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Implements every listener the screen needs, including the network callbacks and the removal
 * dialog's button callback, so each event comes back to this one instance and works on the same
 * fields.
 */
public class SplitByAmountDaysPresenter extends BaseFragmentPresenter implements
        View.OnClickListener, AdapterView.OnItemSelectedListener, IRequestListener,
        TextView.OnEditorActionListener, View.OnFocusChangeListener, IKeyBoardDownListener, CustomAncillarySpinnerAdapter.OnAncillaryDaySelectedListener,
        ConfirmCardRemovalDialog.OnCardRemovalEventListener {

    /**
     * Cast to SplitByAmountDaysFragment in onCreate, so the view passed in must be that fragment.
     */
    private ISplitAmountDayView mISplitAmountDayView;
    /**
     * Built by initDaysArray: index i holds the label for i + 1 days. onAncillaryDaySelected
     * indexes both lists with the same arithmetic.
     */
    private List<String> mPrimaryCardDays, mSecCardDays;
    private ImageView mImgPrimaryCardType, mImgSecondaryCardType, mImgPrimarySplitArrow, mImgSecondarySplitArrow;
    private CustomButton mBtnConfirm;
    private CustomEditText mEdtPrimaryAmount, mEdtSecondaryAmount;
    private CustomTextView mTxtPrimaryCardNo, mTxtSecondaryCardNo, mTxtSplitTypeInfo, mTxtRentalDuration,
            mTxtPrimaryTotalValue, mTxtSecondaryTotalValue, mTxtPrimaryCardDays, mTxtSecondaryCardDays;
    private Spinner mSpnPrimaryDays, mSpnSecondaryDays;
    private FrameLayout mFramePrimaryCard, mFrameSecondaryCard;
    /**
     * totalDays stays -1 until initDaysArray sets it. secondaryCardDays keeps the days value from
     * the last estimate call, and the confirm request reuses it.
     */
    private int totalDays = -1, secondaryCardDays;
    /**
     * Parsed from the rental's total charges. It is the upper bound for both amount fields and the
     * base for the remaining-amount calculation.
     */
    private double totalAmount = 0;
    private String splitByType;
    private String currencySymbol;
    private SplitBillByActivity mSplitBillActivity;
    /**
     * isSplitBillDialogShown makes the next primary spinner selection skip the estimate.
     * isValueSelectedForAlreadySplit records that the user accepted the basis-change dialog.
     * isSavedCard is set by getSecondaryCardList and passed on with the confirm result.
     */
    private boolean isSplitBillDialogShown, isFragmentVisibleToUser, isValueSelectedForAlreadySplit, isSavedCard;
    /**
     * secondaryCardAmount is sent as the second card's amount. The two initial amounts come from
     * any existing split and fill the amount fields on setup.
     */
    private double secondaryCardAmount, initialAmountOnPrimaryCard, initialAmountOnSecondaryCard;
    private RentalData mRentalData;
    /**
     * Tab index to select when the user declines the basis-change dialog. getDialogString sets it.
     */
    private int splitTabValue;
    /**
     * Captured in each watcher's beforeTextChanged so the field can be put back when a new value
     * goes above the total.
     */
    private String previousPrimaryAmount, previousSecondaryAmount;
    /**
     * Kept as fields so initEditTextsWithListeners can remove the old watcher before adding a new
     * one. It runs again when initSplitType is repeated after a declined dialog.
     */
    private PrimaryAmountTextChangeListener primaryAmountTextChangeListener;
    private SecondaryAmountTextChangeListener secondaryAmountTextChangeListener;

    public SplitByAmountDaysPresenter(ISplitAmountDayView iSplitAmountDayView) {
        super(iSplitAmountDayView);
        mISplitAmountDayView = iSplitAmountDayView;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstance, View rootView) {
        super.onCreate(baseActivity, savedInstance, rootView);

        // The host activity must be SplitBillByActivity. It supplies strings, network checks, the
        // fragment manager and the tab layout.
        mSplitBillActivity = (SplitBillByActivity) baseActivity;
        // The arguments hold the rental as a parcelable under "rentalData" and the mode under
        // "split_by_type". The mode is later compared with "Amount" and "Days".
        if (((SplitByAmountDaysFragment) mISplitAmountDayView).getArguments() != null) {
            Bundle bundle = Objects.requireNonNull(((SplitByAmountDaysFragment) mISplitAmountDayView).getArguments());
            mRentalData = bundle.getParcelable("rentalData");
            Bundle arguments = Objects.requireNonNull(((SplitByAmountDaysFragment) mISplitAmountDayView).getArguments());
            splitByType = arguments.getString("split_by_type");
        }

        AppUtil.getClientLocaleCountryCode();
        AppUtil.getClientLanguageCode();
        Locale.getDefault();
        // Uses the rental's currency code as the symbol when present, otherwise "USD". The same
        // value is used as the price prefix and also decides the cursor shift in
        // getModifiedDstart.
        if (mRentalData.getDetails() != null && !TextUtils.isEmpty(mRentalData.getDetails().getCurrencyCode())) {
            currencySymbol = mRentalData.getDetails().getCurrencyCode();
        } else {
            currencySymbol = "USD";
        }

        // Views must be bound before initSplitType fills them. The click and spinner listeners are
        // attached only after the initial values and adapters are in place.
        initViews(rootView);
        initSplitType();
        initListeners();
        initKeyboardListener(rootView);
    }

    /**
     * Updated by the global layout listener in initKeyboardListener and read by onKeyboardDown.
     */
    boolean isKeyboardShowing = false;

    /**
     * Watches every layout pass of the content view and compares the visible window frame with the
     * full root height to tell whether a soft keyboard is covering the screen.
     */
    private void initKeyboardListener(View rootView) {
        RelativeLayout contentView = rootView.findViewById(R.id.relative_amount_days);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // check keyboard state
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentView.getRootView().getHeight();// r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    if (!isKeyboardShowing) {
                        isKeyboardShowing = true;
                    }
                } else {
                    if (isKeyboardShowing) {
                        isKeyboardShowing = false;
                    }
                }
            }
        });
    }

    /**
     * Binds every widget used by both modes. The confirm button starts disabled and is enabled
     * only when an estimate comes back with both card totals.
     */
    private void initViews(View rootView) {
        mTxtRentalDuration = (CustomTextView) findView(rootView, R.id.txt_rental_days);
        mTxtSplitTypeInfo = (CustomTextView) findView(rootView, R.id.txt_split_type_info);
        mImgPrimaryCardType = (ImageView) findView(rootView, R.id.img_primary_card_type);
        mImgSecondaryCardType = (ImageView) findView(rootView, R.id.img_secondary_card_type);
        mTxtPrimaryCardNo = (CustomTextView) findView(rootView, R.id.txt_primary_card_number);
        mTxtSecondaryCardNo = (CustomTextView) findView(rootView, R.id.txt_secondary_card_number);
        mSpnPrimaryDays = (Spinner) findView(rootView, R.id.sp_split_by_days);
        mSpnSecondaryDays = (Spinner) findView(rootView, R.id.sp_split_by_days_secondary);
        mImgPrimarySplitArrow = (ImageView) findView(rootView, R.id.img_split_days_arrow);
        mImgSecondarySplitArrow = (ImageView) findView(rootView, R.id.img_split_days_arrow_secondary);
        mEdtPrimaryAmount = (CustomEditText) findView(rootView, R.id.edt_primary_card_amount);
        mEdtSecondaryAmount = (CustomEditText) findView(rootView, R.id.edt_secondary_card_amount);
        mFramePrimaryCard = (FrameLayout) findView(rootView, R.id.frame_spinner_primary);
        mFrameSecondaryCard = (FrameLayout) findView(rootView, R.id.frame_sppiner_secondary);
        mBtnConfirm = (CustomButton) findView(rootView, R.id.btn_confirm);
        mBtnConfirm.setEnabled(false);
        mTxtPrimaryTotalValue = (CustomTextView) findView(rootView, R.id.tv_primary_total_value);
        mTxtSecondaryTotalValue = (CustomTextView) findView(rootView, R.id.tv_secondary_total_value);

        // Limits both amount fields to two decimal places. currencySymbol must already be set,
        // which onCreate does before calling this.
        mEdtPrimaryAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, currencySymbol)});
        mEdtSecondaryAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, currencySymbol)});

        mTxtPrimaryCardDays = (CustomTextView) findView(rootView, R.id.txt_primary_card_days);
        mTxtSecondaryCardDays = (CustomTextView) findView(rootView, R.id.txt_secondary_card_days);
    }

    /**
     * The trailing boolean marks the adapter as primary (true) or secondary (false). The adapter
     * passes it back as isPrimary in onAncillaryDaySelected.
     */
    private void initAdapters() {
        CustomAncillarySpinnerAdapter customAncillarySpinnerAdapter =
                new CustomAncillarySpinnerAdapter(mSplitBillActivity, R.layout.view_spinner_row, mPrimaryCardDays, this, true);
        mSpnPrimaryDays.setAdapter(customAncillarySpinnerAdapter);

        customAncillarySpinnerAdapter = new CustomAncillarySpinnerAdapter(mSplitBillActivity, R.layout.view_spinner_row, mSecCardDays, this, false);
        mSpnSecondaryDays.setAdapter(customAncillarySpinnerAdapter);
    }

    /**
     * Sets totalAmount from the total charges with Double.parseDouble, which throws on non-numeric
     * text. It then picks the mode: exactly "Amount" gives the amount split, and any other value
     * gives the days split. onButtonClick calls it again to restore the screen.
     */
    private void initSplitType() {
        if (mRentalData != null) {
            totalAmount = Double.parseDouble(mRentalData.getRateTotals().getTotalCharges());
            populateCardDataAndAmount();
        }

        if (splitByType.equals("Amount")) {
            initAmountSplit();
        } else {
            initDaysSplit();
        }
    }

    /**
     * Fills the card icons, masked numbers and starting amounts only when the split options hold
     * exactly two cards, index 0 being primary and 1 secondary. For the icon, the type code is
     * preferred over the type name. A missing amount puts the whole total on the primary card and
     * zero on the secondary. With any other card count, the initial amounts keep their previous
     * values.
     */
    private void populateCardDataAndAmount() {
        SplitBillOptionsData splitBillOptions = mRentalData.getSplitBillOptions();
        if (splitBillOptions == null) return;

        if (!AppUtil.isEmpty(splitBillOptions.getCardDetails()) && splitBillOptions.getCardDetails().size() == 2) {
            if (!TextUtils.isEmpty(splitBillOptions.getCardDetails().get(0).getCardTypeCode())) {
                UIUtil.setCCIcon(mImgPrimaryCardType, splitBillOptions.getCardDetails().get(0).getCardTypeCode());
            } else if (!TextUtils.isEmpty(splitBillOptions.getCardDetails().get(0).getCardType())) {
                UIUtil.setCCIcon(mImgPrimaryCardType, splitBillOptions.getCardDetails().get(0).getCardType());
            }

            if (!TextUtils.isEmpty(splitBillOptions.getCardDetails().get(1).getCardTypeCode())) {
                UIUtil.setCCIcon(mImgSecondaryCardType, splitBillOptions.getCardDetails().get(1).getCardTypeCode());
            } else if (!TextUtils.isEmpty(splitBillOptions.getCardDetails().get(1).getCardType())) {
                UIUtil.setCCIcon(mImgSecondaryCardType, splitBillOptions.getCardDetails().get(1).getCardType());
            }

            mTxtPrimaryCardNo.setText(splitBillOptions.getCardDetails().get(0).getMaskedCreditCardNo());
            mTxtSecondaryCardNo.setText(splitBillOptions.getCardDetails().get(1).getMaskedCreditCardNo());

            if (!TextUtils.isEmpty(splitBillOptions.getCardDetails().get(0).getAmount())) {
                initialAmountOnPrimaryCard = Double.parseDouble(splitBillOptions.getCardDetails().get(0).getAmount());
            } else {
                initialAmountOnPrimaryCard = totalAmount;
            }

            if (!TextUtils.isEmpty(splitBillOptions.getCardDetails().get(1).getAmount())) {
                initialAmountOnSecondaryCard = Double.parseDouble(splitBillOptions.getCardDetails().get(1).getAmount());
            } else {
                initialAmountOnSecondaryCard = 0;
            }
        }

    }

    /**
     * Shows the two amount fields and hides the day spinners and rental duration. The fields are
     * filled from the initial amounts before the listeners are attached. The total labels show the
     * existing split when both card amounts are present, otherwise the full total on the primary
     * card and zero on the secondary. It reads card index 1, so the split options must hold at
     * least two cards.
     */
    private void initAmountSplit() {
        mTxtSplitTypeInfo.setText(mSplitBillActivity.getString(R.string.txt_info_split_by_amount));
        mTxtRentalDuration.setVisibility(View.GONE);
        mFramePrimaryCard.setVisibility(View.GONE);
        mEdtPrimaryAmount.setVisibility(View.VISIBLE);
        mFrameSecondaryCard.setVisibility(View.GONE);
        mEdtSecondaryAmount.setVisibility(View.VISIBLE);
        setAmountToView(mEdtPrimaryAmount, initialAmountOnPrimaryCard);
        setAmountToView(mEdtSecondaryAmount, initialAmountOnSecondaryCard);

        initEditTextsWithListeners();

        SplitBillOptionsData splitBillOptions = mRentalData.getSplitBillOptions();
        String primaryAmount = splitBillOptions.getCardDetails().get(0).getAmount();
        String secondaryAmount = splitBillOptions.getCardDetails().get(1).getAmount();
        if (!TextUtils.isEmpty(primaryAmount) && !TextUtils.isEmpty(secondaryAmount)) {
            mTxtPrimaryTotalValue.setText(UIUtil.setPriceUnit(currencySymbol, primaryAmount));
            mTxtSecondaryTotalValue.setText(UIUtil.setPriceUnit(currencySymbol, secondaryAmount));
        } else {
            mTxtPrimaryTotalValue.setText(UIUtil.setPriceUnit(currencySymbol, mRentalData.getRateTotals().getTotalCharges()));
            mTxtSecondaryTotalValue.setText(UIUtil.setPriceUnit(currencySymbol, mSplitBillActivity.getString(R.string.decimal_zero)));
        }

    }

    /**
     * Builds the day lists before the adapters that display them, then shows the spinners in place
     * of the amount fields. The day labels use the plural suffix for 0 or more than 1 and the
     * singular for exactly 1.
     */
    private void initDaysSplit() {
        initDaysArray();
        initAdapters();

        mTxtRentalDuration.setText(UIUtil.getRentalDaysText(mRentalData, mSplitBillActivity));

        mTxtRentalDuration.setVisibility(View.VISIBLE);
        mTxtSplitTypeInfo.setText(mSplitBillActivity.getString(R.string.txt_info_split_by_rental_days));
        mFramePrimaryCard.setVisibility(View.VISIBLE);
        mEdtPrimaryAmount.setVisibility(View.GONE);
        mFrameSecondaryCard.setVisibility(View.VISIBLE);
        mEdtSecondaryAmount.setVisibility(View.GONE);

        if (mRentalData.getSplitBillOptions() != null && !UIUtil.isEmptyList(mRentalData.getSplitBillOptions().getCardDetails())) {
            if (!TextUtils.isEmpty(mRentalData.getSplitBillOptions().getSplitOnBasis())) {
                if (mRentalData.getSplitBillOptions().getSplitOnBasis().equals("DAYS")) {
                    // Throws NumberFormatException if the stored second-card days is not an
                    // integer.
                    int sndCardDays = Integer.parseInt(mRentalData.getSplitBillOptions().getSecondCardDays());
                    // For example, totalDays 5 with 2 days stored on the second card labels the
                    // primary card with 3 and the plural suffix. totalDays 3 with 2 stored gives 1
                    // and the singular suffix.
                    if (totalDays - sndCardDays > 1 || (totalDays - sndCardDays) == 0) {
                        mTxtPrimaryCardDays.setText(String.valueOf(totalDays - sndCardDays).concat(mSplitBillActivity.getString(R.string.txt_days_val)));
                    } else {
                        mTxtPrimaryCardDays.setText(String.valueOf(totalDays - sndCardDays).concat(mSplitBillActivity.getString(R.string.txt_day_val)));
                    }
                    if (sndCardDays > 1 || sndCardDays == 0) {
                        mTxtSecondaryCardDays.setText(String.valueOf(sndCardDays).concat(mSplitBillActivity.getString(R.string.txt_days_val)));
                    } else {
                        mTxtSecondaryCardDays.setText(String.valueOf(sndCardDays).concat(mSplitBillActivity.getString(R.string.txt_day_val)));
                    }
                } else {
                    // An existing split on another basis is shown as all days on the primary card
                    // and 0 on the secondary.
                    if (totalDays > 1 || totalDays == 0) {
                        mTxtPrimaryCardDays.setText(String.valueOf(totalDays).concat(mSplitBillActivity.getString(R.string.txt_days_val)));
                    } else {
                        mTxtPrimaryCardDays.setText(String.valueOf(totalDays).concat(mSplitBillActivity.getString(R.string.txt_day_val)));
                    }

                    mTxtSecondaryCardDays.setText(String.valueOf(0).concat(mSplitBillActivity.getString(R.string.txt_days_val)));
                }
            } else {
                if (totalDays > 1 || totalDays == 0) {
                    mTxtPrimaryCardDays.setText(String.valueOf(totalDays).concat(mSplitBillActivity.getString(R.string.txt_days_val)));
                } else {
                    mTxtPrimaryCardDays.setText(String.valueOf(totalDays).concat(mSplitBillActivity.getString(R.string.txt_day_val)));
                }

                mTxtSecondaryCardDays.setText(String.valueOf(0).concat(mSplitBillActivity.getString(R.string.txt_days_val)));
            }
        }

        SplitBillOptionsData splitBillOptions = mRentalData.getSplitBillOptions();
        // The stored card totals are reused only when the existing split is by days and matches
        // this mode, ignoring case, so "Days" matches "DAYS". In every other case the primary card
        // shows the full charges and the secondary zero.
        if (splitBillOptions != null && splitByType.equalsIgnoreCase(splitBillOptions.getSplitOnBasis()) && splitBillOptions.getSplitOnBasis().equals("DAYS")) {
            String primaryAmount = splitBillOptions.getCardDetails().get(0).getAmount();
            String secondaryAmount = splitBillOptions.getCardDetails().get(1).getAmount();
            if (!TextUtils.isEmpty(primaryAmount) && !TextUtils.isEmpty(secondaryAmount)) {
                mTxtPrimaryTotalValue.setText(UIUtil.setPriceUnit(currencySymbol, primaryAmount));
                mTxtSecondaryTotalValue.setText(UIUtil.setPriceUnit(currencySymbol, secondaryAmount));
            } else {
                mTxtPrimaryTotalValue.setText(UIUtil.setPriceUnit(currencySymbol, mRentalData.getRateTotals().getTotalCharges()));
                mTxtSecondaryTotalValue.setText(UIUtil.setPriceUnit(currencySymbol, mSplitBillActivity.getString(R.string.decimal_zero)));
            }
        } else {
            mTxtPrimaryTotalValue.setText(UIUtil.setPriceUnit(currencySymbol, mRentalData.getRateTotals().getTotalCharges()));
            mTxtSecondaryTotalValue.setText(UIUtil.setPriceUnit(currencySymbol, mSplitBillActivity.getString(R.string.decimal_zero)));
        }

    }

    /**
     * Attaches the editor, focus and back-key callbacks to both fields. Each previous-amount field
     * is seeded from the stored split. Any earlier watcher is removed first, so repeated calls
     * leave one watcher per field.
     */
    private void initEditTextsWithListeners() {
        mEdtPrimaryAmount.setOnEditorActionListener(this);
        mEdtPrimaryAmount.setOnFocusChangeListener(this);
        mEdtPrimaryAmount.setOnEditTextBackListener(this);
        previousPrimaryAmount = mRentalData.getSplitBillOptions().getCardDetails().get(0).getAmount();
        if (primaryAmountTextChangeListener != null) {
            mEdtPrimaryAmount.removeTextChangedListener(primaryAmountTextChangeListener);
        }
        primaryAmountTextChangeListener = new PrimaryAmountTextChangeListener();
        mEdtPrimaryAmount.addTextChangedListener(primaryAmountTextChangeListener);

        mEdtSecondaryAmount.setOnEditorActionListener(this);
        mEdtSecondaryAmount.setOnFocusChangeListener(this);
        mEdtSecondaryAmount.setOnEditTextBackListener(this);
        previousSecondaryAmount = mRentalData.getSplitBillOptions().getCardDetails().get(1).getAmount();
        if (secondaryAmountTextChangeListener != null) {
            mEdtSecondaryAmount.removeTextChangedListener(secondaryAmountTextChangeListener);
        }
        secondaryAmountTextChangeListener = new SecondaryAmountTextChangeListener();
        mEdtSecondaryAmount.addTextChangedListener(secondaryAmountTextChangeListener);
    }

    /**
     * Stores the requested values before anything else, so that a later Yes in the dialog can send
     * them through callEstimateServiceRequest. The dialog is shown only when the rental already
     * has a split on a different basis and the user has not accepted the change since the fragment
     * last became visible. Otherwise the request goes out at once.
     */
    private void callEstimateService(double sndCardAmt, int sndCardDays) {
        secondaryCardAmount = sndCardAmt;
        secondaryCardDays = sndCardDays;
        if (mRentalData.getSplitBillOptions() != null) {
            String splitOnBasis = mRentalData.getSplitBillOptions().getSplitOnBasis();
            if (!TextUtils.isEmpty(splitOnBasis) && !splitOnBasis.equalsIgnoreCase(splitByType) && !isValueSelectedForAlreadySplit) {
                ConfirmCardRemovalDialog confirmCardRemovalDialog = ConfirmCardRemovalDialog.newInstance();
                confirmCardRemovalDialog.setDialogTitle(mSplitBillActivity.getString(getDialogString(splitOnBasis)));
                confirmCardRemovalDialog.setListener(this);
                confirmCardRemovalDialog.show(mSplitBillActivity.getSupportFragmentManager(), "");
                isSplitBillDialogShown = true;
            } else {
                callEstimateServiceRequest();
            }
        } else {
            callEstimateServiceRequest();
        }
    }

    /**
     * Maps the existing basis to the dialog message and, as a side effect, sets the tab index used
     * if the user declines: AMOUNT gives 0, DAYS gives 1, and anything else also gives 1.
     */
    private int getDialogString(String splitOnBasis) {
        if (splitOnBasis.equalsIgnoreCase("AMOUNT")) {
            splitTabValue = 0;
            return R.string.txt_error_split_amount;
        }
        if (splitOnBasis.equalsIgnoreCase("DAYS")) {
            splitTabValue = 1;
            return R.string.txt_error_split_saved_days;
        } else {
            splitTabValue = 1;
            return R.string.txt_error_split_itemised;
        }
    }

    /**
     * Does nothing when there is no network. Otherwise it builds the request from the agreement
     * and current split values, shows progress, disables confirm while the estimate is pending,
     * and sends it. The reply arrives in onSuccessResponse as a SplitEstimateResponse.
     */
    private void callEstimateServiceRequest() {
        if (mSplitBillActivity.isNetworkAvailable()) {
            RentalRequestData mRentalRequestData = getRentalRequest();
            SplitBillOptionsData splitBillOptionsData = getSplitBillOptionObject();
            mRentalRequestData.setSplitBillOptions(splitBillOptionsData);

            SplitRentalEstimateRequest mSplitRentalRequest = new SplitRentalEstimateRequest();
            mSplitRentalRequest.setRentalRequestData(mRentalRequestData);
            mISplitAmountDayView.showProgress(true, this);
            RentalSplitBillEstimateService mRentalDetailsService = new RentalSplitBillEstimateService(this, mSplitRentalRequest, false);
            mBtnConfirm.setEnabled(false);
            startRequestWithCaptcha(mRentalDetailsService);
        }
    }

    /**
     * Copies the agreement number and prefix. The pickup location code is added only when the
     * rental has a pickup location.
     */
    private RentalRequestData getRentalRequest() {
        RentalRequestData data = new RentalRequestData();
        data.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
        data.setRentalAgreementPrefix(mRentalData.getDetails().getRentalAgreementPrefix());
        if (mRentalData.getPickupLocation() != null) {
            data.setPickupLocationCode(mRentalData.getPickupLocation().getCode());
        }
        return data;
    }

    /**
     * "Amount" mode sends basis AMOUNT with the second card's amount (for example 40.5 becomes
     * "40.5"). "Days" mode sends DAYS with the second card's day count. Any other mode leaves the
     * basis unset. Only the secondary card is listed.
     */
    private SplitBillOptionsData getSplitBillOptionObject() {
        SplitBillOptionsData optionsData = new SplitBillOptionsData();
        optionsData.setAllowSplitBill(true);
        if (splitByType.equals("Amount")) {
            optionsData.setSplitOnBasis("AMOUNT");
            optionsData.setSecondCardAmount(String.valueOf(secondaryCardAmount));
        } else if (splitByType.equals("Days")) {
            optionsData.setSplitOnBasis("DAYS");
            optionsData.setSecondCardDays(String.valueOf(secondaryCardDays));
        }
        optionsData.setCardDetails(getSecondaryCardList());

        return optionsData;
    }

    /**
     * Builds a one-entry list describing the secondary card, marked non-primary. The customer
     * comes from the in-memory profile, or from the database if that is null. A saved card whose
     * masked number matches overrides the expiry (reformatted) and billing address. If it also has
     * a non-empty token, the token is added and isSavedCard becomes true. When several saved cards
     * match, the last one wins.
     */
    private List<CardDetails> getSecondaryCardList() {
        // Reset on every build so that a match from an earlier request cannot carry over.
        isSavedCard = false;
        Customer customer = CustomerProfileData.getInstance().getCustomer();
        if (customer == null) {
            customer = DBManager.getCustomer();
        }
        List<CardDetailsEP> savedCards = (customer != null && customer.getEnhancedElements() != null) ?
                customer.getEnhancedElements().getCardDetails() : null;
        CardDetails cardDetails = new CardDetails();
        CardDetails secondaryCard = mRentalData.getSplitBillOptions().getCardDetails().get(1);
        List<CardDetails> secondaryCardList = new ArrayList<>();

        cardDetails.setBillingAddress(secondaryCard.getBillingAddress());
        cardDetails.setExpirationDate(secondaryCard.getExpirationDate());

        if (!AppUtil.isEmpty(savedCards)) {
            for (CardDetails card : savedCards) {
                if (card.getMaskedCreditCardNo().equals(secondaryCard.getMaskedCreditCardNo())) {
                    if (card.getCreditCardToken() != null && !card.getCreditCardToken().isEmpty()) {
                        cardDetails.setCreditCardToken(card.getCreditCardToken());
                        isSavedCard = true;
                    }
                    cardDetails.setExpirationDate(UIUtil.getFormattedMonthYear(card.getExpirationDate()));
                    cardDetails.setBillingAddress(card.getBillingAddress());
                }
            }
        }

        cardDetails.setCardTypeCode(secondaryCard.getCardTypeCode());
        cardDetails.setMaskedCreditCardNo(secondaryCard.getMaskedCreditCardNo());
        cardDetails.setSecurityCode(secondaryCard.getSecurityCode());
        cardDetails.setCardNumber(secondaryCard.getCardNumber());
        cardDetails.setPrimary(false);

        secondaryCardList.add(cardDetails);
        return secondaryCardList;
    }

    /**
     * Sets totalDays from the rental length, treating an empty string as 0. The loop runs from 1
     * to totalDays - 1, so each list gets totalDays - 1 labels and is empty when totalDays is 1 or
     * less. For example, totalDays 4 gives labels for 1 (singular suffix), 2 and 3 (plural
     * suffix).
     */
    private void initDaysArray() {
        totalDays = 0;
        if (mRentalData != null && mRentalData.getDetails() != null && mRentalData.getDetails().getLengthOfRental() != null) {
            totalDays = mRentalData.getDetails().getLengthOfRental().equals("") ? 0 : Integer.parseInt(mRentalData.getDetails().getLengthOfRental());
        }

        mPrimaryCardDays = new ArrayList<>();
        mSecCardDays = new ArrayList<>();

        for (int i = 1; i < totalDays; i++) {
            if (i == 1) {
                mPrimaryCardDays.add(i + mSplitBillActivity.getString(R.string.txt_day_val));
                mSecCardDays.add(i + mSplitBillActivity.getString(R.string.txt_day_val));
            } else {
                mPrimaryCardDays.add(i + mSplitBillActivity.getString(R.string.txt_days_val));
                if (i != totalDays) {
                    mSecCardDays.add(i + mSplitBillActivity.getString(R.string.txt_days_val));
                }
            }
        }
    }

    /**
     * The arrow icons and day labels are made clickable so they open their spinner. onClick routes
     * each one.
     */
    private void initListeners() {
        mImgPrimarySplitArrow.setOnClickListener(this);
        mImgSecondarySplitArrow.setOnClickListener(this);
        mSpnPrimaryDays.setOnItemSelectedListener(this);
        mSpnSecondaryDays.setOnItemSelectedListener(this);
        mTxtPrimaryCardDays.setOnClickListener(this);
        mTxtSecondaryCardDays.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    /**
     * Arrow and label clicks open the matching spinner. The confirm button runs validation and
     * then the confirm request.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_split_days_arrow:
            case R.id.txt_primary_card_days:
                mSpnPrimaryDays.performClick();
                break;
            case R.id.img_split_days_arrow_secondary:
            case R.id.txt_secondary_card_days:
                mSpnSecondaryDays.performClick();
                break;
            case R.id.btn_confirm:
                checkEnteredValuesAndCallConfirmService();
                break;
        }
    }

    /**
     * Clears the selected row's own text, so the separate day labels show the choice. A primary
     * selection at position p means p + 1 days on the primary card, so the secondary card gets
     * totalDays - (p + 1): with 5 days and p = 1, that is 2 and 3.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        if (view != null) {
            TextView textView = (TextView) view;
            textView.setText(null);
        }
        if (position == totalDays) {
            mBtnConfirm.setEnabled(false);
        }
        // A selection on the secondary spinner, or one made while the dialog flag is set, only
        // clears the flag. After a dialog, exactly one primary selection is skipped.
        if (adapterView.getId() == R.id.sp_split_by_days && !isSplitBillDialogShown) {
            callEstimateService(0, totalDays - (position + 1));
        } else {
            isSplitBillDialogShown = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /**
     * The same callback handles both services, told apart by the response type. An estimate with
     * at least two card entries shows both totals, enables confirm and logs a success event. A
     * confirm response with card details is passed to the view along with isSavedCard. Missing
     * rental data or split options return after progress is dismissed.
     */
    @Override
    public void onSuccessResponse(Object object) {
        super.onSuccessResponse(object);
        mISplitAmountDayView.dismissProgress();

        if (object instanceof SplitEstimateResponse) {
            SplitEstimateResponse splitEstimateResponse = (SplitEstimateResponse) object;
            if (splitEstimateResponse.getSplitRentalData() == null || splitEstimateResponse.getSplitRentalData().getSplitBillOptions() == null)
                return;
            if (!AppUtil.isEmpty(splitEstimateResponse.getSplitRentalData().getSplitBillOptions().getCardDetails())
                    && splitEstimateResponse.getSplitRentalData().getSplitBillOptions().getCardDetails().size() > 1) {

                mTxtPrimaryTotalValue.setText(UIUtil.setPriceUnit(currencySymbol, splitEstimateResponse
                        .getSplitRentalData().getSplitBillOptions().getCardDetails().get(0).getAmount()));
                mTxtSecondaryTotalValue.setText(UIUtil.setPriceUnit(currencySymbol, splitEstimateResponse
                        .getSplitRentalData().getSplitBillOptions().getCardDetails().get(1).getAmount()));
                mBtnConfirm.setEnabled(true);
                sendGATrackingForSplitBillFlow("Success_Rental_Summary_SplitByAmount", null);
            }

        } else if (object instanceof RentalDetailsResponse) {
            RentalDetailsResponse rentalDetailsResponse = (RentalDetailsResponse) object;
            if (rentalDetailsResponse.getRentalData() == null || rentalDetailsResponse.getRentalData().getSplitBillOptions() == null)
                return;
            if (rentalDetailsResponse.getRentalData().getSplitBillOptions().getCardDetails() != null) {
                mISplitAmountDayView.onConfirmRequest(rentalDetailsResponse.getRentalData().getSplitBillOptions(), isSavedCard);
            }
        }

    }

    /**
     * Treats the error object as ResponseInfo and logs a failure event. The event is chosen by
     * comparing the reporting service's name with the simple class names of the estimate and
     * confirm services.
     */
    @Override
    public void onErrorResponse(Object object) {
        super.onErrorResponse(object);
        mISplitAmountDayView.dismissProgress();
        ResponseInfo responseInfo = (ResponseInfo) object;
        String serviceFrom = responseInfo.getServiceName();
        if (!TextUtils.isEmpty(serviceFrom) && serviceFrom.equalsIgnoreCase((RentalSplitBillEstimateService.class.getSimpleName())))
            sendGATrackingForSplitBillFlow("Failure_Rental_Summary_SplitByAmount", responseInfo);
        else if (!TextUtils.isEmpty(serviceFrom) && serviceFrom.equalsIgnoreCase((RentalSplitBillConfirmService.class.getSimpleName())))
            sendGATrackingForSplitBillFlow("Failure_Rental_Summary_Confirm_SplitBill", responseInfo);
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        super.onFailureResponse(throwable);
        mISplitAmountDayView.dismissProgress();
    }

    /**
     * Only the Done action does anything: it hides the keyboard, validates the field's raw text,
     * updates the other field, and checks both values before estimating. It returns true for every
     * action, so the default editor handling never runs.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            UIUtil.hideSoftKeyboard(mSplitBillActivity);
            if (textView.getId() == R.id.edt_primary_card_amount) {
                if (checkIfAmountEnteredIsValid(Objects.requireNonNull(mEdtPrimaryAmount.getText()).toString())) {
                    calculateRemainingAmountAndSetValue(UIUtil.getOnlyAmountEntered(Objects.requireNonNull(mEdtPrimaryAmount.getText()).toString(), currencySymbol), true);
                    checkEnteredValuesAndCallEstimateService();
                }
            } else if (textView.getId() == R.id.edt_secondary_card_amount) {
                if (checkIfAmountEnteredIsValid(Objects.requireNonNull(mEdtSecondaryAmount.getText()).toString())) {
                    calculateRemainingAmountAndSetValue(UIUtil.getOnlyAmountEntered(Objects.requireNonNull(mEdtSecondaryAmount.getText()).toString(), currencySymbol), false);
                    checkEnteredValuesAndCallEstimateService();
                }
            }

        }

        return true;
    }


    /**
     * Both parsed amounts must be above zero and below the total. A value of zero or less, or one
     * equal to the whole bill, shows the invalid-amount dialog. A value above the total disables
     * confirm. Otherwise the estimate is sent with the secondary amount and 0 days. For example,
     * with a total of 100, 60 and 40 send 40, while 100 and 0 show the dialog.
     */
    private void checkEnteredValuesAndCallEstimateService() {
        String primaryCardAmountEntered = UIUtil.getOnlyAmountEntered(Objects.requireNonNull(mEdtPrimaryAmount.getText()).toString(), currencySymbol);
        double primaryCardEnteredAmount = UIUtil.getDoubleValueFromLocalizedValue(primaryCardAmountEntered);
        String secondaryCardAmountEntered = UIUtil.getOnlyAmountEntered(Objects.requireNonNull(mEdtSecondaryAmount.getText()).toString(), currencySymbol);
        double secondaryCardEnteredAmount = UIUtil.getDoubleValueFromLocalizedValue(secondaryCardAmountEntered);

        if (primaryCardEnteredAmount <= 0 || secondaryCardEnteredAmount <= 0 || primaryCardEnteredAmount == totalAmount || secondaryCardEnteredAmount == totalAmount) {
            showInvalidAmountDialog();
        } else if (primaryCardEnteredAmount > totalAmount || secondaryCardEnteredAmount > totalAmount) {
            mBtnConfirm.setEnabled(false);
        } else {
            callEstimateService(secondaryCardEnteredAmount, 0);
        }
    }

    /**
     * Days mode confirms straight away, using the secondaryCardDays stored by the last estimate
     * call. Amount mode repeats the estimate checks and stores the secondary amount before
     * confirming, because the confirm request reads it from the field.
     */
    private void checkEnteredValuesAndCallConfirmService() {
        if (!splitByType.equals("Amount")) {
            confirmSplitDetails();
            return;
        }
        String primaryCardAmountEntered = UIUtil.getOnlyAmountEntered(Objects.requireNonNull(mEdtPrimaryAmount.getText()).toString(), currencySymbol);
        double primaryCardEnteredAmount = UIUtil.getDoubleValueFromLocalizedValue(primaryCardAmountEntered);
        String secondaryCardAmountEntered = UIUtil.getOnlyAmountEntered(Objects.requireNonNull(mEdtSecondaryAmount.getText()).toString(), currencySymbol);
        double secondaryCardEnteredAmount = UIUtil.getDoubleValueFromLocalizedValue(secondaryCardAmountEntered);

        if (primaryCardEnteredAmount <= 0 || secondaryCardEnteredAmount <= 0 || primaryCardEnteredAmount == totalAmount || secondaryCardEnteredAmount == totalAmount) {
            showInvalidAmountDialog();
        } else if (primaryCardEnteredAmount > totalAmount || secondaryCardEnteredAmount > totalAmount) {
            mBtnConfirm.setEnabled(false);
        } else {
            secondaryCardAmount = secondaryCardEnteredAmount;
            confirmSplitDetails();
        }
    }

    /**
     * Removes every character that is not a letter, digit, dot or comma, and then the currency,
     * before using the text. Losing focus updates the other card's field from this one. Gaining
     * focus opens the keyboard and either clears a zero value or moves the cursor to the end.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String primaryCardEnteredAmount = Objects.requireNonNull(mEdtPrimaryAmount.getText()).toString().replaceAll("[^a-zA-Z0-9.,]", "");
        String secondaryCardEnteredAmount = Objects.requireNonNull(mEdtSecondaryAmount.getText()).toString().replaceAll("[^a-zA-Z0-9.,]", "");
        String primaryCardAmountEntered = UIUtil.getOnlyAmountEntered(primaryCardEnteredAmount, currencySymbol);
        String secondaryCardAmountEntered = UIUtil.getOnlyAmountEntered(secondaryCardEnteredAmount, currencySymbol);
        if (!hasFocus) {
            if (v.getId() == R.id.edt_primary_card_amount) {
                calculateRemainingAmountAndSetValue(primaryCardAmountEntered, true);
            } else {
                calculateRemainingAmountAndSetValue(secondaryCardAmountEntered, false);
            }
        } else {
            if (v.getId() == R.id.edt_primary_card_amount) {
                UIUtil.showSoftKeyboard(mSplitBillActivity, mEdtPrimaryAmount);
                checkAmountAndSetCursorPosition(primaryCardAmountEntered, mEdtPrimaryAmount);
            } else {
                UIUtil.showSoftKeyboard(mSplitBillActivity, mEdtSecondaryAmount);
                checkAmountAndSetCursorPosition(secondaryCardAmountEntered, mEdtSecondaryAmount);
            }
        }
    }

    /**
     * A value of zero is cleared so the user starts typing on an empty field. Any other value
     * keeps its text, with the cursor placed after the last character.
     */
    private void checkAmountAndSetCursorPosition(String amountEntered, CustomEditText customEditText) {
        double enteredAmount = UIUtil.getDoubleValueFromLocalizedValue(amountEntered);
        if (enteredAmount == 0) {
            customEditText.setText("");
        } else {
            customEditText.setSelection(customEditText.getText().length());
        }
    }

    /**
     * Returns early only when the fragment is not visible and the keyboard is not showing.
     * Validation reads the field's full text, while the update uses the amount the event passes
     * in. A valid value updates the other field and goes through the estimate checks.
     */
    @Override
    public void onKeyboardDown(CustomEditText customEditText, String onlyAmountEntered) {
        if (!isFragmentVisibleToUser && !isKeyboardShowing) return;
        onlyAmountEntered = UIUtil.getOnlyAmountEntered(onlyAmountEntered, currencySymbol);
        if (customEditText.getId() == R.id.edt_primary_card_amount) {
            if (checkIfAmountEnteredIsValid(Objects.requireNonNull(mEdtPrimaryAmount.getText()).toString())) {
                calculateRemainingAmountAndSetValue(onlyAmountEntered, true);
                checkEnteredValuesAndCallEstimateService();
            }

        } else if (customEditText.getId() == R.id.edt_secondary_card_amount) {
            if (checkIfAmountEnteredIsValid(Objects.requireNonNull(mEdtSecondaryAmount.getText()).toString())) {
                calculateRemainingAmountAndSetValue(onlyAmountEntered, false);
                checkEnteredValuesAndCallEstimateService();
            }
        }
    }

    /**
     * Empty text or a lone "." counts as 0 and resets the edited field to a formatted zero. An
     * amount at or above the total leaves both fields unchanged. Otherwise the other field gets
     * the total minus the amount, and the edited field is rewritten with two decimals. For
     * example, a total of 120 with 45.5 on the primary sets the secondary to 74.50 and the primary
     * to 45.50.
     */
    private void calculateRemainingAmountAndSetValue(String onlyAmountEntered, boolean isPrimaryCardAmountFocused) {
        if (onlyAmountEntered.length() <= 0 || onlyAmountEntered.equals(".")) {
            onlyAmountEntered = "0";
            if (isPrimaryCardAmountFocused) {
                setAmountToView(mEdtPrimaryAmount, UIUtil.getDoubleValueFromLocalizedValue("0"));
            } else {
                setAmountToView(mEdtSecondaryAmount, UIUtil.getDoubleValueFromLocalizedValue("0"));
            }
        }

        double enteredAmount = UIUtil.getDoubleValueFromLocalizedValue(onlyAmountEntered);
        if (enteredAmount >= totalAmount) {
            return;
        }
        double remainingAmount = totalAmount - UIUtil.getDoubleValueFromLocalizedValue(onlyAmountEntered);

        if (isPrimaryCardAmountFocused) {
            setAmountToView(mEdtSecondaryAmount, remainingAmount);
        } else {
            setAmountToView(mEdtPrimaryAmount, remainingAmount);
        }
        if (isPrimaryCardAmountFocused) {
            setAmountToView(mEdtPrimaryAmount, UIUtil.getDoubleValueFromLocalizedValue(onlyAmountEntered));
        } else {
            setAmountToView(mEdtSecondaryAmount, UIUtil.getDoubleValueFromLocalizedValue(onlyAmountEntered));
        }
    }

    /**
     * Builds the same request as callEstimateServiceRequest but sends it to the confirm service.
     * Confirm stays enabled, and the reply arrives in onSuccessResponse as a
     * RentalDetailsResponse. Offline it does nothing.
     */
    private void confirmSplitDetails() {
        if (mSplitBillActivity.isNetworkAvailable()) {
            RentalRequestData mRentalRequestData = getRentalRequest();
            SplitBillOptionsData splitBillOptionsData = getSplitBillOptionObject();
            mRentalRequestData.setSplitBillOptions(splitBillOptionsData);
            SplitRentalEstimateRequest mSplitRentalRequest = new SplitRentalEstimateRequest();
            mSplitRentalRequest.setRentalRequestData(mRentalRequestData);
            mISplitAmountDayView.showProgress(true, this);
            RentalSplitBillConfirmService mRentalDetailsService = new RentalSplitBillConfirmService(this, mSplitRentalRequest, false);
            startRequestWithCaptcha(mRentalDetailsService);
        }
    }

    /**
     * A pick at position p on one spinner moves the other to index totalDays - (p + 2), so the two
     * day counts add up to totalDays. For example, with 5 days a primary pick at index 1 (2 days)
     * selects secondary index 2 (3 days). Both day labels are updated directly.
     */
    @Override
    public void onAncillaryDaySelected(int position, boolean isPrimary) {
        if (isPrimary) {
            UIUtil.hideSpinnerDropDown(mSpnPrimaryDays);
            mSpnPrimaryDays.setSelection(position);
            mSpnSecondaryDays.setSelection(totalDays - (position + 2));
            mTxtPrimaryCardDays.setText(mPrimaryCardDays.get(position));
            mTxtSecondaryCardDays.setText(mSecCardDays.get(totalDays - (position + 2)));
        } else {
            UIUtil.hideSpinnerDropDown(mSpnSecondaryDays);
            mSpnSecondaryDays.setSelection(position);
            mSpnPrimaryDays.setSelection(totalDays - (position + 2));
            mTxtSecondaryCardDays.setText(mSecCardDays.get(position));
            mTxtPrimaryCardDays.setText(mPrimaryCardDays.get(totalDays - (position + 2)));
        }

        // A spinner already at position 0 does not report setSelection(0) as a new selection, so
        // position 0 calls the estimate here. The secondary card gets totalDays - 1 days after a
        // primary pick, or 1 day after a secondary pick.
        if (position == 0) {
            callEstimateService(0, isPrimary ? totalDays - (position + 1) : position + 1);
        }
    }

    /**
     * Rounds to two decimals and adds the currency prefix. Setting the text also fires the field's
     * watcher, which restores the previous text if the new value is above the total.
     */
    private void setAmountToView(CustomEditText editText, double amount) {
        String amt = UIUtil.roundOffTo2DecPlaces(String.valueOf(amount));
        editText.setText(UIUtil.setPriceUnit(currencySymbol, amt));
    }

    /**
     * Yes clears the skip flag, sends the values stored by callEstimateService, and marks the
     * change as accepted so later edits skip the dialog until the fragment is shown again. No
     * restores the screen from the stored split and selects the tab chosen by getDialogString. The
     * flag left set makes the next primary spinner selection skip its estimate.
     */
    @Override
    public void onButtonClick(boolean isYesButton) {
        if (isYesButton) {
            isSplitBillDialogShown = false;
            callEstimateServiceRequest();
            isValueSelectedForAlreadySplit = true;
        } else {
            isValueSelectedForAlreadySplit = false;
            isSplitBillDialogShown = true;
            initSplitType();
            ((TabLayout) mSplitBillActivity.findViewById(R.id.tab_designate_payment)).getTabAt(splitTabValue).select();
        }
    }

    /**
     * Sends an analytics event with the agreement number as its label and a value of 1. Custom
     * parameters go into a SparseArray under integer keys, and the error code and message are
     * added only when an error is passed.
     */
    private void sendGATrackingForSplitBillFlow(String name, ResponseInfo errorResponse) {
        SparseArray<String> paramMap = new SparseArray<>();
        String rentalAgreementNo = mRentalData.getDetails().getRentalAgreementNumber();
        paramMap.put(1, AppUtil.getMembershipId());
        paramMap.put(40, rentalAgreementNo);
        if (errorResponse != null) {
            paramMap.put(29, String.valueOf(errorResponse.getErrorCode()));
            paramMap.put(49, errorResponse.getErrorMessage());
        }
        GATracker.getInstance().trackEvent(
                "Avis Now Events",
                name,
                rentalAgreementNo,
                1L,
                paramMap);
    }

    /**
     * Shows a one-button alert whose message comes from the amount-zero string, used whenever an
     * amount is rejected.
     */
    private void showInvalidAmountDialog() {
        DialogData dialogData = new DialogData();
        dialogData.setTitleIcon(R.drawable.ic_alert);
        dialogData.setPositiveBtnText(mSplitBillActivity.getString(R.string.txt_btn_ok));
        dialogData.setMessage(mSplitBillActivity.getString(R.string.txt_alert_amount_zero));
        UIUtil.showAlertDialog(mSplitBillActivity, dialogData);
    }

    /**
     * Rejects text that is exactly "0", ".", blank, or contains no digit at all. Text such as 0.00
     * passes here, and the zero test in checkEnteredValuesAndCallEstimateService rejects it later.
     */
    private boolean checkIfAmountEnteredIsValid(String amountEntered) {
        if (amountEntered.trim().equals("0") || amountEntered.trim().equals(".") || amountEntered.trim().equals("") || !amountEntered.matches(".*\\d.*")) {
            showInvalidAmountDialog();
            return false;
        } else return true;
    }

    /**
     * Each time the fragment becomes visible, the accepted flag is cleared, so the basis-change
     * dialog can appear again.
     */
    public void setUserVisibility(boolean isVisibleToUser) {
        isFragmentVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            isValueSelectedForAlreadySplit = false;
        }
    }

    // Custom input filter to restrict user entering
    // Beyond two decimal places
    private class DecimalDigitsInputFilter implements InputFilter {

        /**
         * Maximum digits allowed after the decimal separator. initViews passes 2.
         */
        private int decimalDigits;
        private String currencySymbol;


        public DecimalDigitsInputFilter(int decimalDigits, String currencySymbol) {
            this.decimalDigits = decimalDigits;
            this.currencySymbol = currencySymbol;
        }

        /**
         * Strips the currency from the existing text and adjusts the edit position with
         * getModifiedDstart. The end of the replaced range, not its start, is passed on as the
         * position. A null return accepts the input and "" drops it.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String dest1 = UIUtil.getOnlyAmountEntered(dest.toString(), currencySymbol);
            int dstart1 = getModifiedDstart(currencySymbol, dend);
            return getFilter(source, dstart1, dest1, decimalDigits);
        }
    }

    // Shifts the cursor position past the currency prefix shown for USD
    private int getModifiedDstart(String currency, int dstart) {
        // For example, a position of 7 becomes 5 for USD. Other currencies keep the position
        // unchanged.
        if ("USD".equalsIgnoreCase(currency)) {
            dstart--;
            dstart--;
        }
        return dstart;
    }

    /**
     * The decimal separator depends on locale: a comma for French, a dot otherwise. Typing the
     * other separator is dropped. The first separator already in the text is found, and if one
     * exists a second separator is refused, and an edit at or before it is accepted.
     */
    private CharSequence getFilter(CharSequence source, int dstart, String dest, int decimalDigits){
        int dlen = dest.length();

        if ((UIUtil.isFrenchLocale() && source.equals(".")) || (!UIUtil.isFrenchLocale() && source.equals(","))) {
            return "";
        }

        int dotPos = -1;
        for (int i = 0; i < dlen; i++) {
            char c = dest.charAt(i);
            if ((UIUtil.isFrenchLocale() && c == ',') || (!UIUtil.isFrenchLocale() && c == '.')) {
                dotPos = i;
                break;
            }
        }

        if (dotPos >= 0) {

            if ((!UIUtil.isFrenchLocale() && source.equals(".")) || source.equals(",")) {
                return "";
            }

            if (dstart <= dotPos) return null;

            // An edit after the separator is refused once the fractional part has decimalDigits
            // characters. For example, "12.3" accepts one more digit, while "12.34" accepts none.
            if (dest.substring(dotPos + 1).length() >= decimalDigits) {
                return "";
            }
        }

        return null;
    }

    /**
     * Captures the text before each change. If the new value parses above the total, the old text
     * is put back. That setText runs the watcher again, but the restored value is not above the
     * total, so it stops there. Unparseable text is left as typed. For example, with a total of
     * 100, typing "105" after "10" puts back "10".
     */
    private class PrimaryAmountTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousPrimaryAmount = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                double givenBalance = UIUtil.getDoubleValueFromLocalizedValue(UIUtil.getOnlyAmountEntered(s.toString(), currencySymbol));
                if (givenBalance > totalAmount) {
                    mEdtPrimaryAmount.setText(previousPrimaryAmount);
                }
            } catch (NumberFormatException nfe) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Does the same for the secondary field. It has its own previous-amount field, so the two
     * inputs restore independently.
     */
    private class SecondaryAmountTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousSecondaryAmount = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                double givenBalance = UIUtil.getDoubleValueFromLocalizedValue(UIUtil.getOnlyAmountEntered(s.toString(), currencySymbol));
                if (givenBalance > totalAmount) {
                    mEdtSecondaryAmount.setText(previousSecondaryAmount);
                }
            } catch (NumberFormatException nfe) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
