/*
 * Lets the user split a rental's or a reservation's charges between a primary and a secondary
 * credit card, item by item and by rental days. On create it takes rental data from the fragment
 * arguments, or the shared reservation singleton when the arguments carry the reservation key. It
 * binds both card sections, fills a days spinner for vehicle and fees in each section, and builds
 * one list of ancillaries that both item adapters display. Spinner and adapter selections rewrite
 * each item's primary and secondary day counts, then send an estimate request for rentals or a
 * calculate request for reservations. Responses refresh the totals and enable the confirm button.
 * If a saved split is not itemized, a confirmation dialog must be accepted first, and the
 * selection is replayed afterwards.
 */
package com.eldetec.avis.splitbills.presenter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.splitbills.activities.SplitBillByActivity;
import com.eldetec.avis.splitbills.adapters.CustomAncillarySpinnerAdapter;
import com.eldetec.avis.splitbills.adapters.SplitPaymentItemizedAdapter;
import com.eldetec.avis.splitbills.fragments.SplitPaymentItemizedFragment;
import com.eldetec.avis.splitbills.interfaces.ISplitPaymentItemizedView;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.dialogs.ConfirmCardRemovalDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.requests.SplitOnAncillaries;
import com.eldetec.main.models.requests.SplitRentalEstimateRequest;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CardDetailsEP;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.splitbill.SplitEstimateResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.CalculateSplitReservationService;
import com.eldetec.main.network.services.RentalSplitBillConfirmService;
import com.eldetec.main.network.services.RentalSplitBillEstimateService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CustomButton;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the listener for four sources: per-item day changes from the item adapters, day picks
 * from the vehicle-and-fees spinner adapters, the yes/no buttons of the confirmation dialog, and
 * the network request callbacks. Most methods branch on whether mRentalData or mReservationData is
 * set, and the code expects exactly one of them to be non-null.
 */
public class SplitPaymentItemizedPresenter extends BaseFragmentPresenter implements SplitPaymentItemizedAdapter.OnDaysSelectedListener, CustomAncillarySpinnerAdapter.OnAncillaryDaySelectedListener, ConfirmCardRemovalDialog.OnCardRemovalEventListener, IRequestListener {

    private CustomTextView mTvPrimaryAmount;
    private CustomTextView mTvSecondaryAmount;
    private ImageView mIvPrimaryCCIcon;
    private ImageView mIvSecondaryCCIcon;
    private CustomTextView mTvPrimaryCCNumber;
    private CustomTextView mTvSecondaryCCNumber;
    private RecyclerView mRvPrimaryItems;
    private RecyclerView mRvSecondaryItems;
    private LinearLayout mLLPrimaryVehicleAndFees;
    private LinearLayout mLLSecondaryVehicleAndFees;
    private CustomTextView mTxtSecondaryVehicleFeesDays;
    private CustomTextView mTxtPrimaryVehicleFeesDays;
    private SplitPaymentItemizedAdapter mSplitPrimaryPaymentItemizedAdapter;
    private SplitPaymentItemizedAdapter mSplitSecondaryPaymentItemizedAdapter;
    private Spinner mSpnPrimaryVehicleFeesDays;
    private Spinner mSpnSecondaryVehicleFeesDays;
    /**
     * Last position picked in each vehicle-and-fees spinner, or -1 before any pick. They are kept
     * so that onButtonClick can replay a pick that was held back while the confirmation dialog was
     * open.
     */
    private int primarySpinnerValue = -1, secondarySpinnerValue = -1;
    /**
     * Spinner labels for 1 to totalDays - 1 days. Position p stands for p + 1 days, and the
     * request builders parse the leading number of the selected label back into an int.
     */
    private List<String> mListDays;
    /**
     * Length of the rental in days, set by initTotalDays before any spinner or item is built.
     * Every primary/secondary split of an item adds up to this value.
     */
    private int totalDays;
    /**
     * Split-eligible items shown by both adapters. The two adapters hold this same list instance,
     * so each entry's primary and secondary day counts are the single source for both sections and
     * for every request payload.
     */
    private List<ProductsDetails> productList;
    /**
     * Reservation coverages that are included or have no selection note. They are never shown in
     * the adapters, but their secondary days are set and they are appended to the coverage list of
     * a reservation ancillary split.
     */
    private List<ProductsDetails> includedProductList;
    /**
     * True once the vehicle days are split together with the ancillaries. It makes the request
     * builders send ANCILLARIES_DAYS with the spinner's day count, rather than ANCILLARIES with no
     * days.
     */
    private boolean isAncillaryDaysSelected;
    private SplitBillOptionsData mSplitBillOptionsData;
    /**
     * Set by getSecondaryCardList when the secondary card matches a stored profile card that has a
     * token. It is passed to the view on confirm and reported in tracking as saved or new card.
     */
    private boolean isSavedCard;
    /**
     * Split basis of the last request built, recorded only for the tracking events sent when the
     * response arrives.
     */
    private String splitOnBasisType;
    /**
     * Amount on the secondary card from the last successful response. The tracking methods use it
     * to work out the share of the total charged to that card.
     */
    private double secondaryCardAmount;
    /**
     * Tab index picked by getDialogString when the dialog is shown. onButtonClick selects that tab
     * if the user declines the dialog.
     */
    private int splitTabValue;
    /**
     * Marks which action the dialog is holding back: "PDS" replays the primary spinner pick, "SDS"
     * replays the secondary one, and null means an estimate triggered by an item adapter.
     */
    private String spinnerUpdateValue;
    /**
     * Becomes true once the user accepts the confirmation dialog, so that later changes skip it.
     * It is cleared on resume and when the dialog is declined, so the dialog shows again.
     */
    private boolean isValueSelectedForAlreadySplit;
    private String currencyCode;
    private ISplitPaymentItemizedView mISplitPaymentItemizedView;
    private CustomButton mBtnConfirm;
    /**
     * Rental source, read from the fragment arguments. When set, it takes precedence in every
     * branch over the reservation source.
     */
    private RentalData mRentalData;
    /**
     * Reservation source, taken from the ReservationData singleton. The request builders and the
     * response handler write split results back into its split options.
     */
    private ReservationData mReservationData;

    /**
     * Keeps the view under its interface type as well as handing it to the base class. Later code
     * casts it to the fragment, and casts its context to the host activity.
     */
    public SplitPaymentItemizedPresenter(ISplitPaymentItemizedView iSplitPaymentItemizedView) {
        super(iSplitPaymentItemizedView);
        this.mISplitPaymentItemizedView = iSplitPaymentItemizedView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen asks for confirmation again before a saved non-itemized split
        // is changed.
        isValueSelectedForAlreadySplit = false;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View rootView) {
        super.onCreate(activity, savedInstanceState, rootView);

        // The rental key is checked first. For reservations only the presence of the key matters,
        // because the data itself comes from the singleton rather than from the argument value. If
        // neither key is present, both sources stay null.
        if (((SplitPaymentItemizedFragment) mISplitPaymentItemizedView).getArguments() != null && ((SplitPaymentItemizedFragment) mISplitPaymentItemizedView).getArguments().containsKey("rentalData")) {
            mRentalData = ((SplitPaymentItemizedFragment) mISplitPaymentItemizedView).getArguments().getParcelable("rentalData");
            if (mRentalData != null) {
                mSplitBillOptionsData = mRentalData.getSplitBillOptions();
            }
        } else if (((SplitPaymentItemizedFragment) mISplitPaymentItemizedView).getArguments() != null && ((SplitPaymentItemizedFragment) mISplitPaymentItemizedView).getArguments().containsKey("reservationData")) {
            mReservationData = ReservationData.getInstance();
            if (mReservationData != null) {
                mSplitBillOptionsData = mReservationData.getSplitBillOptionsData();
            }
        }

        // initView must run before initListeners, because the listeners attach to mBtnConfirm,
        // which initView looks up.
        initView(rootView);
        initListeners();
    }

    /**
     * Both card sections reuse the same child layout, so each child is looked up inside its own
     * section view. The two sections therefore get separate icon, number, list and
     * vehicle-and-fees views even though the ids are the same.
     */
    private void initView(View parentView) {
        mTvPrimaryAmount = findView(parentView, R.id.tv_primary_total_value);
        mTvSecondaryAmount = findView(parentView, R.id.tv_secondary_total_value);
        mBtnConfirm = findView(parentView, R.id.btn_confirm);

        View primarySplitView = findView(parentView, R.id.ll_primary_split_view);
        View secondarySplitView = findView(parentView, R.id.ll_secondary_split_section);

        CustomTextView mTvPrimaryPayment = findView(primarySplitView, R.id.tv_payment_method);
        mTvPrimaryPayment.setText(AppUtil.getAppResources().getString(R.string.txt_primary_credit_card));
        mIvPrimaryCCIcon = findView(primarySplitView, R.id.iv_card_type);
        mTvPrimaryCCNumber = findView(primarySplitView, R.id.tv_cc_number);
        mRvPrimaryItems = findView(primarySplitView, R.id.rv_selected_items);
        mLLPrimaryVehicleAndFees = findView(primarySplitView, R.id.layout_vehicle_and_fees);

        CustomTextView mTvSecondaryPayment = findView(secondarySplitView, R.id.tv_payment_method);
        mTvSecondaryPayment.setText(AppUtil.getAppResources().getString(R.string.txt_secondary_credit_card));
        mIvSecondaryCCIcon = findView(secondarySplitView, R.id.iv_card_type);
        mTvSecondaryCCNumber = findView(secondarySplitView, R.id.tv_cc_number);
        mRvSecondaryItems = findView(secondarySplitView, R.id.rv_selected_items);
        mLLSecondaryVehicleAndFees = findView(secondarySplitView, R.id.layout_vehicle_and_fees);


        // totalDays must be known before initVehicleAndFees, because the day labels, the spinner
        // list and the saved split positions are all computed from it.
        initTotalDays();

        initVehicleAndFees();
        // Without split options or card details, no card icon, amount or item list is set up, and
        // both item adapters stay unassigned.
        if (this.mSplitBillOptionsData != null && !AppUtil.isEmpty(this.mSplitBillOptionsData.getCardDetails())) {
            // Provisional currency code. The rental or reservation branch below replaces it with
            // an empty-string fallback.
            currencyCode = mReservationData != null ? mReservationData.getCurrencyCode() : mRentalData.getDetails().getCurrencyCode();
            if (mReservationData != null) {
                String title = "";
                if (!TextUtils.isEmpty(this.mSplitBillOptionsData.getSplitOnBasis())) {
                    title = AppUtil.getAppResources().getString(R.string.txt_split_bill_modify_itemized_title);
                    Spannable wordtoSpan = new SpannableString(title);
                    // Bolds the first 11 characters of the modify title. The title line is shown
                    // only when the reservation already has a split basis, and is hidden
                    // otherwise.
                    wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, 0);
                    findView(parentView, R.id.txt_split_type_info1).setVisibility(View.VISIBLE);
                    ((CustomTextView) findView(parentView, R.id.txt_split_type_info1)).setText(wordtoSpan);
                } else {
                    findView(parentView, R.id.txt_split_type_info1).setVisibility(View.GONE);
                }
                currencyCode = !TextUtils.isEmpty(mReservationData.getCurrencyCode()) ? mReservationData.getCurrencyCode() : "";
                ((CustomTextView) findView(parentView, R.id.txt_rental_days)).setText(UIUtil.getReservationDaysText(mReservationData, (ReservationActivity) mISplitPaymentItemizedView.getContext()));
                setDataToUI();
            }

            if (mRentalData != null) {
                currencyCode = mRentalData.getDetails() != null ? mRentalData.getDetails().getCurrencyCode() : "";
                ((CustomTextView) findView(parentView, R.id.txt_rental_days)).setText(UIUtil.getRentalDaysText(mRentalData, (SplitBillByActivity) mISplitPaymentItemizedView.getContext()));
                setDataToUI();
            }

            // Built after the card views so that the adapters and the ancillary lists reflect any
            // split already saved in the options.
            initRecyclerView();
        }
    }

    /**
     * Reads the split options again from whichever source is set and treats card 0 as primary and
     * card 1 as secondary, so both cards must be present. The icon uses the card type code when
     * there is one and falls back to the card type name.
     */
    private void setDataToUI() {
        SplitBillOptionsData splitBillOptions = null;
        if (mRentalData != null) {
            splitBillOptions = mRentalData.getSplitBillOptions();
        } else
            splitBillOptions = mReservationData.getSplitBillOptionsData();

        if (!TextUtils.isEmpty(splitBillOptions.getCardDetails().get(0).getCardTypeCode())) {
            UIUtil.setCCIcon(mIvPrimaryCCIcon, splitBillOptions.getCardDetails().get(0).getCardTypeCode());
        } else if (!TextUtils.isEmpty(splitBillOptions.getCardDetails().get(0).getCardType())) {
            UIUtil.setCCIcon(mIvPrimaryCCIcon, splitBillOptions.getCardDetails().get(0).getCardType());
        }

        if (!TextUtils.isEmpty(splitBillOptions.getCardDetails().get(1).getCardTypeCode())) {
            UIUtil.setCCIcon(mIvSecondaryCCIcon, splitBillOptions.getCardDetails().get(1).getCardTypeCode());
        } else if (!TextUtils.isEmpty(splitBillOptions.getCardDetails().get(1).getCardType())) {
            UIUtil.setCCIcon(mIvSecondaryCCIcon, splitBillOptions.getCardDetails().get(1).getCardType());
        }

        StringBuilder primaryCCNumber = new StringBuilder(splitBillOptions.getCardDetails().get(0).getMaskedCreditCardNo());
        StringBuilder secondaryCCNumber = new StringBuilder(splitBillOptions.getCardDetails().get(1).getMaskedCreditCardNo());
        // Shows only the last four characters of each masked number after four asterisks. For
        // example, a masked number ending in 1234 is shown as ****1234. The masked number needs at
        // least four characters.
        mTvPrimaryCCNumber.setText(String.format("%s%s", "****", primaryCCNumber.subSequence(primaryCCNumber.length() - 4, primaryCCNumber.length())));
        mTvSecondaryCCNumber.setText(String.format("%s%s", "****", secondaryCCNumber.subSequence(secondaryCCNumber.length() - 4, secondaryCCNumber.length())));

        String primaryAmount, secondaryAmount;
        primaryAmount = splitBillOptions.getCardDetails().get(0).getAmount();
        secondaryAmount = splitBillOptions.getCardDetails().get(1).getAmount();

        // The stored per-card amounts are shown only when both are present and the basis is
        // ANCILLARIES_DAYS, ANCILLARIES or DAYS. For any other case, such as a basis of AMOUNT,
        // the whole total is shown on the primary card and zero on the secondary card.
        if (TextUtils.isEmpty(primaryAmount)
                || TextUtils.isEmpty(secondaryAmount)
                || !(splitBillOptions.getSplitOnBasis().equals("ANCILLARIES_DAYS")
                || splitBillOptions.getSplitOnBasis().equals("ANCILLARIES") || splitBillOptions.getSplitOnBasis().equals("DAYS"))) {
            String totalCharges;
            if (mRentalData != null) {
                totalCharges = mRentalData.getRateTotals().getTotalCharges();
            } else {
                totalCharges = mReservationData.getEstimatedTotal();
            }

            mTvPrimaryAmount.setText(UIUtil.setPriceUnit(currencyCode, totalCharges));
            mTvSecondaryAmount.setText(UIUtil.setPriceUnit(currencyCode, mISplitPaymentItemizedView.getContext().getString(R.string.decimal_zero)));
        } else {
            mTvPrimaryAmount.setText(UIUtil.setPriceUnit(currencyCode, primaryAmount));
            mTvSecondaryAmount.setText(UIUtil.setPriceUnit(currencyCode, secondaryAmount));
        }
    }

    /**
     * Falls back to 1 when neither source supplies details, and to 0 when the length string is
     * empty. Integer.parseInt throws NumberFormatException on a non-numeric length.
     */
    private void initTotalDays() {
        totalDays = 1;
        if (mRentalData != null && mRentalData.getDetails() != null) {
            totalDays = !TextUtils.isEmpty(mRentalData.getDetails().getLengthOfRental()) ? Integer.parseInt(mRentalData.getDetails().getLengthOfRental()) : 0;
        } else if (mReservationData != null) {
            totalDays = !TextUtils.isEmpty(mReservationData.getSplitReservationDays()) ? Integer.parseInt(mReservationData.getSplitReservationDays()) : 0;
        }
    }

    /**
     * Sets up the vehicle-and-fees row in each card section and hides its per-day text. Tapping
     * the day label opens the hidden spinner. The default shows all days on the primary card and 0
     * on the secondary card. When the saved basis is DAYS or ANCILLARIES_DAYS, it shows the saved
     * split instead.
     */
    private void initVehicleAndFees() {
        ((CustomTextView) findView(this.mLLPrimaryVehicleAndFees, R.id.txt_item_title)).setText(mISplitPaymentItemizedView.getContext().getString(R.string.txt_vehicle_and_fees));
        findView(this.mLLPrimaryVehicleAndFees, R.id.txt_per_days).setVisibility(View.GONE);
        ((CustomTextView) findView(this.mLLSecondaryVehicleAndFees, R.id.txt_item_title)).setText(mISplitPaymentItemizedView.getContext().getString(R.string.txt_vehicle_and_fees));
        findView(this.mLLSecondaryVehicleAndFees, R.id.txt_per_days).setVisibility(View.GONE);
        mTxtPrimaryVehicleFeesDays = findView(this.mLLPrimaryVehicleAndFees, R.id.txt_product_days_selected);
        mSpnPrimaryVehicleFeesDays = findView(this.mLLPrimaryVehicleAndFees, R.id.sp_split_by);
        ImageView primaryArrow = findView(this.mLLPrimaryVehicleAndFees, R.id.img_split_days_arrow_card);

        // The day text stands in for the spinner, so a click on it is forwarded to open the
        // primary spinner's dropdown.
        mTxtPrimaryVehicleFeesDays.setOnClickListener(v -> mSpnPrimaryVehicleFeesDays.performClick());

        mTxtPrimaryVehicleFeesDays.setText(String.valueOf(totalDays).concat(mISplitPaymentItemizedView.getContext().getString(R.string.txt_days_val)));

        mTxtSecondaryVehicleFeesDays = findView(this.mLLSecondaryVehicleAndFees, R.id.txt_product_days_selected);
        mSpnSecondaryVehicleFeesDays = findView(this.mLLSecondaryVehicleAndFees, R.id.sp_split_by);
        ImageView secondaryArrow = findView(this.mLLSecondaryVehicleAndFees, R.id.img_split_days_arrow_card);

        mTxtSecondaryVehicleFeesDays.setOnClickListener(v -> mSpnSecondaryVehicleFeesDays.performClick());

        // A fresh split starts with nothing on the secondary card, shown as 0 with the plural
        // label.
        mTxtSecondaryVehicleFeesDays.setText("0".concat(mISplitPaymentItemizedView.getContext().getString(R.string.txt_days_val)));

        // Example: with totalDays 5 and secondCardDays 2, the primary shows 3 days and the
        // secondary shows 2 days. The singular label is used when a count is 1, and also when it
        // is negative. secondCardDays must parse as an int here, because there is no empty check.
        if (mRentalData != null && (isAncillaryDaysSplit() || isDaysSplit())) {

            int secondCardDays = Integer.parseInt(mRentalData.getSplitBillOptions().getSecondCardDays());
            int primaryCardDays = totalDays - secondCardDays;
            mTxtPrimaryVehicleFeesDays.setText(String.valueOf(primaryCardDays).concat(mISplitPaymentItemizedView.getContext().getString(primaryCardDays <= 1 && primaryCardDays != 0 ? R.string.txt_day_val : R.string.txt_days_val)));

            mTxtSecondaryVehicleFeesDays.setText(String.valueOf(secondCardDays).concat(mISplitPaymentItemizedView.getContext().getString(secondCardDays <= 1 && secondCardDays != 0 ? R.string.txt_day_val : R.string.txt_days_val)));
        } else if (mReservationData != null && (isAncillaryDaysSplit() || isDaysSplit())) {
            int secondCardDays = Integer.parseInt(mReservationData.getSplitBillOptionsData().getSecondCardDays());
            int primaryCardDays = totalDays - secondCardDays;
            mTxtPrimaryVehicleFeesDays.setText(String.valueOf(primaryCardDays).concat(mISplitPaymentItemizedView.getContext().getString(primaryCardDays <= 1 && primaryCardDays != 0 ? R.string.txt_day_val : R.string.txt_days_val)));

            mTxtSecondaryVehicleFeesDays.setText(String.valueOf(secondCardDays).concat(mISplitPaymentItemizedView.getContext().getString(secondCardDays <= 1 && secondCardDays != 0 ? R.string.txt_day_val : R.string.txt_days_val)));
        }

        // The spinner adapters must be attached before setAlreadySplitDataToUI sets positions on
        // them.
        initDaysSpinnerForVehicleAndFees();

        setAlreadySplitDataToUI();
    }

    /**
     * Converts a saved day-based split into spinner positions, using position = days - 1. Example:
     * totalDays 5 and secondCardDays 2 give primary position 2 (3 days) and secondary position 1
     * (2 days). If either position would be negative, for instance with 0 secondary days, both
     * spinners are left alone.
     */
    private void setAlreadySplitDataToUI() {
        if (mRentalData != null && isAncillaryDaysSplit()) {

            int secondCardDays = !TextUtils.isEmpty(mRentalData.getSplitBillOptions().getSecondCardDays()) ? Integer.parseInt(mRentalData.getSplitBillOptions().getSecondCardDays()) : 0;

            int selectedPrimaryCardDays = totalDays - secondCardDays - 1;
            int selectedSecondaryCardDays = secondCardDays - 1;

            if (selectedPrimaryCardDays >= 0 && selectedSecondaryCardDays >= 0) {
                mSpnPrimaryVehicleFeesDays.setSelection(selectedPrimaryCardDays, false);

                mSpnSecondaryVehicleFeesDays.setSelection(selectedSecondaryCardDays, false);
            }
            // A saved ANCILLARIES_DAYS split keeps later requests sending day counts, while a DAYS
            // split clears the flag.
            isAncillaryDaysSelected = true;
        } else if (mRentalData != null && isDaysSplit()) {
            isAncillaryDaysSelected = false;

            int secondCardDays = !TextUtils.isEmpty(mRentalData.getSplitBillOptions().getSecondCardDays()) ? Integer.parseInt(mRentalData.getSplitBillOptions().getSecondCardDays()) : 0;

            int selectedPrimaryCardDays = totalDays - secondCardDays - 1;
            int selectedSecondaryCardDays = secondCardDays - 1;

            if (selectedPrimaryCardDays >= 0 && selectedSecondaryCardDays >= 0) {
                mSpnPrimaryVehicleFeesDays.setSelection(selectedPrimaryCardDays, false);

                mSpnSecondaryVehicleFeesDays.setSelection(selectedSecondaryCardDays, false);
            }
        }

        // These reservation checks run independently of the rental ones above. When the rental is
        // set, the rental-first checks return the rental basis here too.
        if (mReservationData != null && isAncillaryDaysSplit()) {

            int secondCardDays = !TextUtils.isEmpty(mReservationData.getSplitBillOptionsData().getSecondCardDays()) ? Integer.parseInt(mReservationData.getSplitBillOptionsData().getSecondCardDays()) : 0;

            int selectedPrimaryCardDays = totalDays - secondCardDays - 1;
            int selectedSecondaryCardDays = secondCardDays - 1;

            if (selectedPrimaryCardDays >= 0 && selectedSecondaryCardDays >= 0) {
                mSpnPrimaryVehicleFeesDays.setSelection(selectedPrimaryCardDays, false);

                mSpnSecondaryVehicleFeesDays.setSelection(selectedSecondaryCardDays, false);
            }
            isAncillaryDaysSelected = true;
        } else if (mReservationData != null && isDaysSplit()) {
            isAncillaryDaysSelected = false;

            int secondCardDays = !TextUtils.isEmpty(mReservationData.getSplitBillOptionsData().getSecondCardDays()) ? Integer.parseInt(mReservationData.getSplitBillOptionsData().getSecondCardDays()) : 0;

            int selectedPrimaryCardDays = totalDays - secondCardDays - 1;
            int selectedSecondaryCardDays = secondCardDays - 1;

            if (selectedPrimaryCardDays >= 0 && selectedSecondaryCardDays >= 0) {
                mSpnPrimaryVehicleFeesDays.setSelection(selectedPrimaryCardDays, false);

                mSpnSecondaryVehicleFeesDays.setSelection(selectedSecondaryCardDays, false);
            }
        }
    }

    /**
     * Lists 1 to totalDays - 1 days, so each card can carry at least one day. For totalDays 4 the
     * entries are 1 day, 2 days and 3 days. With totalDays 1 the list is empty, and with 0 no
     * adapter is set. The last argument tells each spinner adapter whether its callback reports
     * the primary section.
     */
    private void initDaysSpinnerForVehicleAndFees() {
        if (totalDays > 0) {
            mListDays = new ArrayList<>();
            for (int i = 1; i < totalDays; i++) {
                mListDays.add(i + mISplitPaymentItemizedView.getContext().getString(i == 1 ? R.string.txt_day_val : R.string.txt_days_val));
            }

            CustomAncillarySpinnerAdapter primaryAdapter = new CustomAncillarySpinnerAdapter(mISplitPaymentItemizedView.getContext(), R.layout.view_spinner_row, mListDays, this, true);
            mSpnPrimaryVehicleFeesDays.setAdapter(primaryAdapter);

            CustomAncillarySpinnerAdapter secondaryAdapter = new CustomAncillarySpinnerAdapter(mISplitPaymentItemizedView.getContext(), R.layout.view_spinner_row, mListDays, this, false);
            mSpnSecondaryVehicleFeesDays.setAdapter(secondaryAdapter);

        }
    }

    /**
     * True only when the basis equals DAYS exactly, case included. A null options object or an
     * empty basis gives false, and the rental source is consulted first whenever it is set.
     */
    private boolean isDaysSplit() {
        if (mRentalData != null) {
            return !(mRentalData.getSplitBillOptions() == null
                    || TextUtils.isEmpty(mRentalData.getSplitBillOptions().getSplitOnBasis())
                    || !mRentalData.getSplitBillOptions().getSplitOnBasis().equals("DAYS"));
        }
        return !(mReservationData.getSplitBillOptionsData() == null
                || TextUtils.isEmpty(mReservationData.getSplitBillOptionsData().getSplitOnBasis())
                || !mReservationData.getSplitBillOptionsData().getSplitOnBasis().equals("DAYS"));
    }

    /**
     * Starts both item lists empty and makes each RecyclerView non-scrolling with nested scrolling
     * off, so that the rows lay out inside the surrounding screen. Both adapters receive the same
     * productList, and the boolean tells each adapter whether it is the primary section.
     */
    private void initRecyclerView() {
        productList = new ArrayList<>();
        includedProductList = new ArrayList<>();


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mISplitPaymentItemizedView.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvPrimaryItems.setLayoutManager(linearLayoutManager);
        mRvPrimaryItems.setNestedScrollingEnabled(false);
        mRvPrimaryItems.setHasFixedSize(true);
        if (mRentalData != null)
            mSplitPrimaryPaymentItemizedAdapter = new SplitPaymentItemizedAdapter(this.productList, mISplitPaymentItemizedView.getContext(), mRentalData, this, true);
        else
            mSplitPrimaryPaymentItemizedAdapter = new SplitPaymentItemizedAdapter(this.productList, mISplitPaymentItemizedView.getContext(), null, this, true);
        mRvPrimaryItems.setAdapter(mSplitPrimaryPaymentItemizedAdapter);

        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(mISplitPaymentItemizedView.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvSecondaryItems.setLayoutManager(linearLayoutManagers);
        mRvSecondaryItems.setNestedScrollingEnabled(false);
        mRvSecondaryItems.setHasFixedSize(true);
        if (mRentalData != null)
            mSplitSecondaryPaymentItemizedAdapter = new SplitPaymentItemizedAdapter(this.productList, mISplitPaymentItemizedView.getContext(), mRentalData, this, false);
        else
            mSplitSecondaryPaymentItemizedAdapter = new SplitPaymentItemizedAdapter(this.productList, mISplitPaymentItemizedView.getContext(), null, this, false);
        mRvSecondaryItems.setAdapter(mSplitSecondaryPaymentItemizedAdapter);

        // Fills the shared list from the source first, and then overlays any saved per-item split.
        // Reservations are skipped entirely when they have no selected products list.
        if (mRentalData != null) {
            initAncillariesFromRental();
            updateAncillariesFromAlreadySplit();
        } else {
            if (mReservationData.getSelectedProducts() != null) {
                initAncillariesFromReservation();
                updateAncillariesFromAlreadySplit();
            }
        }


    }

    /**
     * For ANCILLARIES or ANCILLARIES_DAYS bases, copies the saved per-item days onto the list
     * entries and refreshes both adapters. For ANCILLARIES_DAYS it also hands the primary day
     * count to both adapters. For example, totalDays 7 with secondCardDays 3 passes 4, flagged as
     * primary.
     */
    private void updateAncillariesFromAlreadySplit() {

        int selectedDaysPrimary;

        if (mRentalData != null && !TextUtils.isEmpty(mRentalData.getSplitBillOptions().getSplitOnBasis()) && (mRentalData.getSplitBillOptions().getSplitOnBasis().equals("ANCILLARIES_DAYS") || mRentalData.getSplitBillOptions().getSplitOnBasis().equals("ANCILLARIES"))) {
            checkIfProductIsSplitAndUpdate();
            checkIfInsuranceIsSplitAndUpdate();

        }
        if (mReservationData != null && !TextUtils.isEmpty(mReservationData.getSplitBillOptionsData().getSplitOnBasis()) && (mReservationData.getSplitBillOptionsData().getSplitOnBasis().equals("ANCILLARIES_DAYS") || mReservationData.getSplitBillOptionsData().getSplitOnBasis().equals("ANCILLARIES"))) {
            checkIfProductIsSplitAndUpdate();
            checkIfInsuranceIsSplitAndUpdate();

        }

        mSplitPrimaryPaymentItemizedAdapter.notifyDataSetChanged();
        mSplitSecondaryPaymentItemizedAdapter.notifyDataSetChanged();

        if (isAncillaryDaysSplit()) {
            isAncillaryDaysSelected = true;
            int secondCardDays = Integer.parseInt(mRentalData != null ? mRentalData.getSplitBillOptions().getSecondCardDays() : mReservationData.getSplitBillOptionsData().getSecondCardDays());

            selectedDaysPrimary = totalDays - secondCardDays;

            mSplitPrimaryPaymentItemizedAdapter.updateDaysDropdown(selectedDaysPrimary, true);
            mSplitSecondaryPaymentItemizedAdapter.updateDaysDropdown(selectedDaysPrimary, true);

            mSplitPrimaryPaymentItemizedAdapter.setIsAncillaryDaysSplit(true);
            mSplitSecondaryPaymentItemizedAdapter.setIsAncillaryDaysSplit(true);
        }
    }

    /**
     * Matches each saved coverage to a list entry by comparing the coverage code with the entry's
     * product code. The saved day count is the secondary card's share. For example, totalDays 5
     * and noOfDays 2 set primary 3 and secondary 2. Coverages without a day count leave the entry
     * at its default.
     */
    private void checkIfInsuranceIsSplitAndUpdate() {

        if (mRentalData != null && mRentalData.getSplitBillOptions().getSplitOnAncillaries() != null && !AppUtil.isEmpty(mRentalData.getSplitBillOptions().getSplitOnAncillaries().getCoveragesList())) {
            for (Insurance coverage : mRentalData.getSplitBillOptions().getSplitOnAncillaries().getCoveragesList()) {
                for (ProductsDetails insurance : this.productList) {
                    if (insurance.getProductCode().equals(coverage.getCode()) && !TextUtils.isEmpty(coverage.getNoOfDays())) {

                        int noOfDays = Integer.parseInt(coverage.getNoOfDays());
                        insurance.setPrimaryCardDays(totalDays - noOfDays);
                        insurance.setSecondaryCardDays(noOfDays);
                    }
                }
            }
        }

        if (mReservationData != null && mReservationData.getSplitBillOptionsData().getSplitOnAncillaries() != null && !AppUtil.isEmpty(mReservationData.getSplitBillOptionsData().getSplitOnAncillaries().getCoveragesList())) {
            for (Insurance coverage : mReservationData.getSplitBillOptionsData().getSplitOnAncillaries().getCoveragesList()) {
                for (ProductsDetails insurance : this.productList) {
                    if (insurance.getProductCode().equals(coverage.getCode()) && !TextUtils.isEmpty(coverage.getNoOfDays())) {

                        int noOfDays = Integer.parseInt(coverage.getNoOfDays());
                        insurance.setPrimaryCardDays(totalDays - noOfDays);
                        insurance.setSecondaryCardDays(noOfDays);
                    }
                }
            }
        }

    }

    /**
     * Same overlay for saved products, matched by product code, with the saved noOfDays taken as
     * the secondary card's days and the rest of totalDays left on the primary.
     */
    private void checkIfProductIsSplitAndUpdate() {

        if (mRentalData != null && mRentalData.getSplitBillOptions().getSplitOnAncillaries() != null && !AppUtil.isEmpty(mRentalData.getSplitBillOptions().getSplitOnAncillaries().getProductsDetailsList())) {
            for (ProductsDetails product : mRentalData.getSplitBillOptions().getSplitOnAncillaries().getProductsDetailsList()) {
                for (ProductsDetails productsDetails1 : this.productList) {
                    if (productsDetails1.getProductCode().equals(product.getProductCode()) && !TextUtils.isEmpty(product.getNoOfDays())) {

                        int noOfDays = Integer.parseInt(product.getNoOfDays());
                        productsDetails1.setPrimaryCardDays(totalDays - noOfDays);
                        productsDetails1.setSecondaryCardDays(noOfDays);
                    }
                }
            }
        }

        if (mReservationData != null && mReservationData.getSplitBillOptionsData().getSplitOnAncillaries() != null && !AppUtil.isEmpty(mReservationData.getSplitBillOptionsData().getSplitOnAncillaries().getProductsDetailsList())) {
            for (ProductsDetails product : mReservationData.getSplitBillOptionsData().getSplitOnAncillaries().getProductsDetailsList()) {
                for (ProductsDetails productsDetails1 : this.productList) {
                    if (productsDetails1.getProductCode().equals(product.getProductCode()) && !TextUtils.isEmpty(product.getNoOfDays())) {

                        int noOfDays = Integer.parseInt(product.getNoOfDays());
                        productsDetails1.setPrimaryCardDays(totalDays - noOfDays);
                        productsDetails1.setSecondaryCardDays(noOfDays);
                    }
                }
            }
        }

    }

    /**
     * True only for a non-empty basis equal to ANCILLARIES_DAYS, case included, checking the
     * rental source first.
     */
    private boolean isAncillaryDaysSplit() {
        if (mRentalData != null) {
            return !(mRentalData.getSplitBillOptions() == null
                    || TextUtils.isEmpty(mRentalData.getSplitBillOptions().getSplitOnBasis())
                    || !mRentalData.getSplitBillOptions().getSplitOnBasis().equals("ANCILLARIES_DAYS"));
        }

        return !(mReservationData.getSplitBillOptionsData() == null
                || TextUtils.isEmpty(mReservationData.getSplitBillOptionsData().getSplitOnBasis())
                || !mReservationData.getSplitBillOptionsData().getSplitOnBasis().equals("ANCILLARIES_DAYS"));
    }

    /**
     * Starts every reservation item with all days on the primary card. A selected product is
     * listed only when its split-ineligible flag is present and false, so a null flag leaves it
     * out. The product flag is set to true here because the request builders separate products
     * from coverages on it.
     */
    private void initAncillariesFromReservation() {

        if (!AppUtil.isEmpty(mReservationData.getSelectedProducts())) {
            for (ProductsDetails productsDetails : mReservationData.getSelectedProducts()) {
                productsDetails.setProduct(true);
                productsDetails.setPrimaryCardDays(totalDays);
                productsDetails.setSecondaryCardDays(0);
                if (productsDetails.getSplitIneligible() != null && !productsDetails.getSplitIneligible())
                    this.productList.add(productsDetails);
            }
        }

        // Coverages are turned into list entries with the product flag set to false. Those with a
        // non-empty note other than INCLUDED, compared without regard to case, become splittable
        // rows. The rest are kept aside in includedProductList.
        if (mReservationData != null && !AppUtil.isEmpty(mReservationData.getSelectedCoverages())) {
            for (CoveragesDetails coveragesDetails : mReservationData.getSelectedCoverages()) {
                ProductsDetails productsDetails = new ProductsDetails();
                productsDetails.setProductName(coveragesDetails.getCoveragesName());
                productsDetails.setProductPricePerDay(coveragesDetails.getCoveragesPricePerDay());
                productsDetails.setProductCode(coveragesDetails.getCoveragesCode());
                productsDetails.setPrimaryCardDays(totalDays);
                productsDetails.setSecondaryCardDays(0);
                productsDetails.setProduct(false);
                if (!TextUtils.isEmpty(coveragesDetails.getCoveragesSelectionNote())
                        && !coveragesDetails.getCoveragesSelectionNote().equalsIgnoreCase("INCLUDED")) {
                    this.productList.add(productsDetails);
                } else {
                    includedProductList.add(productsDetails);
                }
            }
        }

        mSplitPrimaryPaymentItemizedAdapter.notifyDataSetChanged();
        mSplitSecondaryPaymentItemizedAdapter.notifyDataSetChanged();
    }

    /**
     * Per-day items are added before one-time-fee items, which sets the row order in both
     * sections.
     */
    private void initAncillariesFromRental() {
        addPerDayPriceApplicableProducts();

        addOneTimeFeeApplicableInsurances();

        mSplitPrimaryPaymentItemizedAdapter.notifyDataSetChanged();
        mSplitSecondaryPaymentItemizedAdapter.notifyDataSetChanged();
    }

    /**
     * The second pass passes false to checkIfQuantityIsValidAndAdd, so it adds products flagged
     * for a one-time fee. Rental insurances are converted and added only when a one-time fee
     * applies, and they carry both fee flags for the request payload.
     */
    private void addOneTimeFeeApplicableInsurances() {
        if (mRentalData != null && mRentalData.getProductsList() != null && !AppUtil.isEmpty(mRentalData.getProductsList().getGeneralProducts())) {
            for (ProductsDetails productsDetails : mRentalData.getProductsList().getGeneralProducts()) {
                checkIfQuantityIsValidAndAdd(productsDetails, false);
            }
        }

        if (mReservationData != null && mReservationData.getGeneralProducts() != null && !AppUtil.isEmpty(mReservationData.getGeneralProducts())) {
            for (ProductsDetails productsDetails : mReservationData.getGeneralProducts()) {
                checkIfQuantityIsValidAndAdd(productsDetails, false);
            }
        }

        if (mRentalData != null && mRentalData.getProductsList() != null && !AppUtil.isEmpty(mRentalData.getProductsList().getSafetySeats())) {
            for (ProductsDetails productsDetails : mRentalData.getProductsList().getSafetySeats()) {
                checkIfQuantityIsValidAndAdd(productsDetails, false);
            }
        }

        if (mReservationData != null && mReservationData.getSafetySeats() != null && !AppUtil.isEmpty(mReservationData.getSafetySeats())) {
            for (ProductsDetails productsDetails : mRentalData.getProductsList().getSafetySeats()) {
                checkIfQuantityIsValidAndAdd(productsDetails, false);
            }
        }

        if (mRentalData != null && mRentalData.getProductsList() != null && !AppUtil.isEmpty(mRentalData.getProductsList().getBoxesProducts())) {
            for (ProductsDetails productsDetails : mRentalData.getProductsList().getBoxesProducts()) {
                checkIfQuantityIsValidAndAdd(productsDetails, false);
            }
        }

        if (mReservationData != null && mReservationData.getBoxesProducts() != null && !AppUtil.isEmpty(mReservationData.getBoxesProducts())) {
            for (ProductsDetails productsDetails : mRentalData.getProductsList().getBoxesProducts()) {
                checkIfQuantityIsValidAndAdd(productsDetails, false);
            }
        }

        if (mRentalData != null && !AppUtil.isEmpty(mRentalData.getInsurances())) {
            for (Insurance insurance : mRentalData.getInsurances()) {
                ProductsDetails productsDetails = new ProductsDetails();
                productsDetails.setProductName(insurance.getName());
                productsDetails.setProductPricePerDay(insurance.getPricePerDay());
                productsDetails.setProductCode(insurance.getCode());
                productsDetails.setWizardCode(insurance.getWizardCode());
                productsDetails.setPrimaryCardDays(totalDays);
                productsDetails.setSecondaryCardDays(0);
                productsDetails.setProduct(false);
                if (insurance.isOneTimeFeeApplicable()) {
                    productsDetails.setPerDayFeeApplicable(insurance.isPerDayFeeApplicable());
                    productsDetails.setOneTimeFeeApplicable(insurance.isOneTimeFeeApplicable());
                    this.productList.add(productsDetails);
                }
            }
        }

        if (mReservationData != null && !AppUtil.isEmpty(mReservationData.getSelectedCoverages())) {
            for (CoveragesDetails coveragesDetails : mReservationData.getSelectedCoverages()) {
                ProductsDetails productsDetails = new ProductsDetails();
                productsDetails.setProductName(coveragesDetails.getCoveragesName());
                productsDetails.setProductPricePerDay(coveragesDetails.getCoveragesPricePerDay());
                productsDetails.setProductCode(coveragesDetails.getCoveragesCode());
                productsDetails.setPrimaryCardDays(totalDays);
                productsDetails.setSecondaryCardDays(0);
                productsDetails.setProduct(false);
                this.productList.add(productsDetails);
            }
        }
    }

    /**
     * The first pass adds products flagged for a per-day fee, and then adds coverages through
     * checkIfCoverageIsDeclined when the source has any.
     */
    private void addPerDayPriceApplicableProducts() {

        if (mRentalData != null && mRentalData.getProductsList() != null && !AppUtil.isEmpty(mRentalData.getProductsList().getGeneralProducts())) {
            for (ProductsDetails productsDetails : mRentalData.getProductsList().getGeneralProducts()) {
                checkIfQuantityIsValidAndAdd(productsDetails, true);
            }
        }

        if (mReservationData != null && mReservationData.getGeneralProducts() != null && !AppUtil.isEmpty(mReservationData.getGeneralProducts())) {
            for (ProductsDetails productsDetails : mReservationData.getGeneralProducts()) {
                checkIfQuantityIsValidAndAdd(productsDetails, true);
            }
        }

        if (mRentalData != null && mRentalData.getProductsList() != null && !AppUtil.isEmpty(mRentalData.getProductsList().getSafetySeats())) {
            for (ProductsDetails productsDetails : mRentalData.getProductsList().getSafetySeats()) {
                checkIfQuantityIsValidAndAdd(productsDetails, true);
            }
        }

        if (mReservationData != null && mReservationData.getSafetySeats() != null && !AppUtil.isEmpty(mReservationData.getSafetySeats())) {
            for (ProductsDetails productsDetails : mReservationData.getSafetySeats()) {
                checkIfQuantityIsValidAndAdd(productsDetails, true);
            }
        }

        if (mRentalData != null && mRentalData.getProductsList() != null && !AppUtil.isEmpty(mRentalData.getProductsList().getBoxesProducts())) {
            for (ProductsDetails productsDetails : mRentalData.getProductsList().getBoxesProducts()) {
                checkIfQuantityIsValidAndAdd(productsDetails, true);
            }
        }

        if (mReservationData != null && mReservationData.getBoxesProducts() != null && !AppUtil.isEmpty(mReservationData.getBoxesProducts())) {
            for (ProductsDetails productsDetails : mRentalData.getProductsList().getBoxesProducts()) {
                checkIfQuantityIsValidAndAdd(productsDetails, false);
            }
        }

        if (mRentalData != null && !AppUtil.isEmpty(mRentalData.getInsurances())) {
            checkIfCoverageIsDeclined();
        }


        if (mReservationData != null && !AppUtil.isEmpty(mReservationData.getSelectedCoverages())) {
            checkIfCoverageIsDeclined();
        }
    }

    /**
     * A rental insurance becomes a per-day row only when a per-day fee applies and its status is
     * non-empty and not Declined, compared without regard to case, so an empty status keeps it
     * out. Reservation coverages are added with no such filter.
     */
    private void checkIfCoverageIsDeclined() {
        if (mRentalData != null) {
            for (Insurance insurance : mRentalData.getInsurances()) {
                ProductsDetails productsDetails = new ProductsDetails();
                productsDetails.setProductName(insurance.getName());
                productsDetails.setProductPricePerDay(insurance.getPricePerDay());
                productsDetails.setProductCode(insurance.getCode());
                productsDetails.setWizardCode(insurance.getWizardCode());
                productsDetails.setPrimaryCardDays(totalDays);
                productsDetails.setSecondaryCardDays(0);
                productsDetails.setProduct(false);
                if (insurance.isPerDayFeeApplicable()) {
                    productsDetails.setPerDayFeeApplicable(insurance.isPerDayFeeApplicable());
                    productsDetails.setOneTimeFeeApplicable(insurance.isOneTimeFeeApplicable());
                    if (!TextUtils.isEmpty(insurance.getStatusIndicator()) && !insurance.getStatusIndicator().equalsIgnoreCase("Declined")) {
                        this.productList.add(productsDetails);
                    }
                }
            }
        }

        if (mReservationData != null) {
            for (CoveragesDetails coveragesDetails : mReservationData.getSelectedCoverages()) {
                ProductsDetails productsDetails = new ProductsDetails();
                productsDetails.setProductName(coveragesDetails.getCoveragesName());
                productsDetails.setProductPricePerDay(coveragesDetails.getCoveragesPricePerDay());
                productsDetails.setProductCode(coveragesDetails.getCoveragesCode());
                productsDetails.setPrimaryCardDays(totalDays);
                productsDetails.setSecondaryCardDays(0);
                productsDetails.setProduct(false);
                this.productList.add(productsDetails);
            }
        }
    }

    /**
     * An item counts only when its quantity is non-empty and differs from the zero string
     * resource. The passed object itself is marked as a product and reset to full primary days
     * even if neither fee condition then adds it, so the split is written into the source's own
     * item objects.
     */
    private void checkIfQuantityIsValidAndAdd(ProductsDetails product, boolean isPerDay) {
        if (!TextUtils.isEmpty(product.getQuantity()) && !product.getQuantity().equals(AppUtil.getAppResources().getString(R.string.txt_zero))) {
            product.setProduct(true);
            product.setPrimaryCardDays(totalDays);
            product.setSecondaryCardDays(0);
            if (isPerDay && product.isPerDayFeeApplicable())
                this.productList.add(product);

            if (!isPerDay && product.isOneTimeFeeApplicable())
                this.productList.add(product);

        }
    }

    /**
     * Confirm stays disabled until an estimate or calculate response enables it, and each new
     * request disables it again.
     */
    private void initListeners() {
        mBtnConfirm.setOnClickListener(v -> onConfirmBtnClicked());

        mBtnConfirm.setEnabled(false);
    }

    /**
     * A rental is confirmed through a network call. A reservation instead hands the options back
     * to the view, where getReservationRequest and the calculate response have already updated
     * them, and marks the singleton as split.
     */
    private void onConfirmBtnClicked() {
        if (mRentalData != null) {
            callConfirmSplitBillService();
        } else {
            mISplitPaymentItemizedView.onConfirmRequest(this.mSplitBillOptionsData, false, false);
            ReservationData.getInstance().setSplit(true);
        }
    }

    /**
     * Returns quietly when the host activity reports no network. Otherwise it sends the agreement
     * identifiers with options built from the current item list. The RentalDetailsResponse that
     * comes back is handled in onSuccessResponse.
     */
    private void callConfirmSplitBillService() {
        if (mReservationData != null && !((ReservationActivity) mISplitPaymentItemizedView.getContext()).isNetworkAvailable())
            return;
        if (mRentalData != null && !((SplitBillByActivity) mISplitPaymentItemizedView.getContext()).isNetworkAvailable())
            return;
        mISplitPaymentItemizedView.showProgress(true, this);
        RentalRequestData rentalRequestData = getRentalRequest();
        rentalRequestData.setSplitBillOptions(getSplitBillOptionData());
        SplitRentalEstimateRequest splitRentalEstimateRequest = new SplitRentalEstimateRequest();
        splitRentalEstimateRequest.setRentalRequestData(rentalRequestData);
        RentalSplitBillConfirmService splitBillSummaryService = new RentalSplitBillConfirmService(this, splitRentalEstimateRequest, false);
        startRequestWithCaptcha(splitBillSummaryService);

    }

    /**
     * Called by an item adapter after an item's days change. For a rental whose saved basis is not
     * itemized and not yet accepted, it shows the dialog with no spinner marker, so that accepting
     * runs the estimate. Otherwise it flags both adapters as estimating and sends the matching
     * request. The reservation path never shows the dialog.
     */
    @Override
    public void onDaysSelected() {
        if (mRentalData != null) {
            if (mRentalData.getSplitBillOptions() != null) {
                String basis = mRentalData.getSplitBillOptions().getSplitOnBasis();

                if (checkIfSplitOnBasisIsNotItemized(basis) && !isValueSelectedForAlreadySplit) {
                    spinnerUpdateValue = null;
                    showSplitBillDialog(basis);
                    return;
                }
            }

            // The flag change and refresh are queued with post on each list's view instead of
            // running directly inside the adapter's callback.
            mRvPrimaryItems.post(() -> {
                mSplitPrimaryPaymentItemizedAdapter.setIsEstimateHit(true);
                mSplitPrimaryPaymentItemizedAdapter.notifyDataSetChanged();
            });

            mRvSecondaryItems.post(() -> {
                mSplitSecondaryPaymentItemizedAdapter.setIsEstimateHit(true);
                mSplitSecondaryPaymentItemizedAdapter.notifyDataSetChanged();
            });

            callEstimateService();
        } else if (mReservationData != null) {
            mRvPrimaryItems.post(() -> {
                mSplitPrimaryPaymentItemizedAdapter.setIsEstimateHit(true);
                mSplitPrimaryPaymentItemizedAdapter.notifyDataSetChanged();
            });

            mRvSecondaryItems.post(() -> {
                mSplitSecondaryPaymentItemizedAdapter.setIsEstimateHit(true);
                mSplitSecondaryPaymentItemizedAdapter.notifyDataSetChanged();
            });

            callCalculateSplitApi();
        }

    }

    /**
     * Called by a spinner adapter with the picked position. The position is stored before any
     * dialog check so that onButtonClick can replay it.
     */
    @Override
    public void onAncillaryDaySelected(int selectedItemPosition, boolean isPrimarySection) {
        if (isPrimarySection) {
            primarySpinnerValue = selectedItemPosition;

            checkIfAlreadySplitForPrimary(selectedItemPosition);
        } else {
            checkIfAlreadySplitForSecondary(selectedItemPosition);
        }
    }

    /**
     * Rental only: a saved non-itemized basis holds the pick behind the dialog, with the marker
     * PDS, until the user answers.
     */
    private void checkIfAlreadySplitForPrimary(int selectedItemPosition) {
        if (mRentalData != null && mRentalData.getSplitBillOptions() != null) {
            String basis = mRentalData.getSplitBillOptions().getSplitOnBasis();

            if (checkIfSplitOnBasisIsNotItemized(basis) && !isValueSelectedForAlreadySplit) {
                spinnerUpdateValue = "PDS";
                showSplitBillDialog(basis);
                return;
            }
        }

        updatePrimarySpinnerValue(selectedItemPosition);
    }

    /**
     * Mirror of the primary check. The position is stored first and the marker is SDS.
     */
    private void checkIfAlreadySplitForSecondary(int selectedItemPosition) {
        secondarySpinnerValue = selectedItemPosition;
        if (mRentalData != null && mRentalData.getSplitBillOptions() != null) {
            String basis = mRentalData.getSplitBillOptions().getSplitOnBasis();

            if (checkIfSplitOnBasisIsNotItemized(basis) && !isValueSelectedForAlreadySplit) {
                spinnerUpdateValue = "SDS";
                showSplitBillDialog(basis);
                return;
            }
        }

        updateSecondarySpinnerValue(selectedItemPosition);
    }

    /**
     * True for any non-empty basis other than the two ancillary ones, compared without regard to
     * case. For example, AMOUNT or DAYS give true, and an empty basis gives false.
     */
    private boolean checkIfSplitOnBasisIsNotItemized(String basis) {
        return !TextUtils.isEmpty(basis) && !basis.equalsIgnoreCase("ANCILLARIES_DAYS") && !basis.equalsIgnoreCase("ANCILLARIES");
    }

    /**
     * getDialogString also sets splitTabValue, so it must run before the user can decline. The
     * dialog is shown on the host activity's fragment manager for whichever source is set.
     */
    private void showSplitBillDialog(String splitOnBasis) {
        ConfirmCardRemovalDialog confirmDialog = ConfirmCardRemovalDialog.newInstance();
        confirmDialog.setDialogTitle(mISplitPaymentItemizedView.getContext().getString(getDialogString(splitOnBasis)));
        confirmDialog.setListener(this);
        if (mRentalData != null)
            confirmDialog.show(((SplitBillByActivity) mISplitPaymentItemizedView.getContext()).getSupportFragmentManager(), "");
        else if (mReservationData != null)
            confirmDialog.show(((ReservationActivity) mISplitPaymentItemizedView.getContext()).getSupportFragmentManager(), "");
    }

    /**
     * AMOUNT maps to tab 0 with the amount message. DAYS maps to tab 1 with the saved-days
     * message. Any other basis maps to tab 1 with the itemised message.
     */
    private int getDialogString(String basis) {
        if (basis.equalsIgnoreCase("AMOUNT")) {
            splitTabValue = 0;
            return R.string.txt_error_split_amount;
        } else if (basis.equalsIgnoreCase("DAYS")) {
            splitTabValue = 1;
            return R.string.txt_error_split_saved_days;
        } else {
            splitTabValue = 1;
            return R.string.txt_error_split_itemised;
        }
    }

    /**
     * Closes both dropdowns first. Accepting sets the flag so that later changes skip the dialog,
     * and then replays the held-back action: a spinner pick for PDS or SDS, otherwise an estimate.
     * Declining clears the flag and, for rentals, selects the stored tab. requireNonNull throws if
     * the tab layout has no tab at that index.
     */
    @Override
    public void onButtonClick(boolean flag) {
        UIUtil.hideSpinnerDropDown(mSpnPrimaryVehicleFeesDays);
        UIUtil.hideSpinnerDropDown(mSpnSecondaryVehicleFeesDays);
        if (flag) {
            isValueSelectedForAlreadySplit = true;

            if (!TextUtils.isEmpty(spinnerUpdateValue)) {
                if (spinnerUpdateValue.equalsIgnoreCase("PDS")) {
                    updatePrimarySpinnerValue(primarySpinnerValue);
                } else if (spinnerUpdateValue.equalsIgnoreCase("SDS")) {
                    updateSecondarySpinnerValue(secondarySpinnerValue);
                }
            } else {
                callEstimateService();
            }
        } else {
            isValueSelectedForAlreadySplit = false;
            if (mRentalData != null) {
                TabLayout tabLayout = ((SplitBillByActivity) mISplitPaymentItemizedView.getContext()).findViewById(R.id.tab_designate_payment);
                TabLayout.Tab tab = tabLayout.getTabAt(splitTabValue);
                Objects.requireNonNull(tab).select();
            }
        }
    }

    /**
     * Position p gives the primary card p + 1 days and moves the secondary spinner to position
     * totalDays - (p + 2). For example, totalDays 5 and p 1 give primary 2 days and secondary
     * position 2, which is 3 days. Items with a one-time fee are placed entirely on the secondary
     * card. Every other item follows the vehicle split.
     */
    private void updatePrimarySpinnerValue(int primarySpinnerValue) {
        this.mSplitPrimaryPaymentItemizedAdapter.setIsAncillaryDaysSplit(true);
        this.mSplitSecondaryPaymentItemizedAdapter.setIsAncillaryDaysSplit(true);
        isAncillaryDaysSelected = true;
        UIUtil.hideSpinnerDropDown(mSpnPrimaryVehicleFeesDays);
        mSpnPrimaryVehicleFeesDays.setSelection(primarySpinnerValue);
        mSpnSecondaryVehicleFeesDays.setSelection(totalDays - (primarySpinnerValue + 2));
        mTxtPrimaryVehicleFeesDays.setText(mListDays.get(primarySpinnerValue));
        mTxtSecondaryVehicleFeesDays.setText(mListDays.get(totalDays - (primarySpinnerValue + 2)));
        for (int i = 0; i < this.productList.size(); i++) {
            if (this.productList.get(i).isOneTimeFeeApplicable()) {
                this.productList.get(i).setSecondaryCardDays(totalDays);
                this.productList.get(i).setPrimaryCardDays(0);
            } else {
                this.productList.get(i).setPrimaryCardDays(primarySpinnerValue + 1);
                this.productList.get(i).setSecondaryCardDays(totalDays - (primarySpinnerValue + 1));
            }
        }

        // True tells both adapters that the count passed is the primary card's days.
        this.mSplitPrimaryPaymentItemizedAdapter.updateDaysDropdown(primarySpinnerValue + 1, true);
        this.mSplitSecondaryPaymentItemizedAdapter.updateDaysDropdown(primarySpinnerValue + 1, true);


        if (mRentalData != null)
            callEstimateService();
        else if (mReservationData != null) {
            callCalculateSplitApi();
        }
    }

    /**
     * Mirror of the primary update, with the picked position taken as the secondary card's days.
     * For example, totalDays 6 and p 2 give secondary 3 days and primary position 2, which is 3
     * days.
     */
    private void updateSecondarySpinnerValue(int secondarySpinnerValue) {

        this.mSplitPrimaryPaymentItemizedAdapter.setIsAncillaryDaysSplit(true);
        this.mSplitSecondaryPaymentItemizedAdapter.setIsAncillaryDaysSplit(true);

        isAncillaryDaysSelected = true;
        UIUtil.hideSpinnerDropDown(mSpnSecondaryVehicleFeesDays);
        mSpnSecondaryVehicleFeesDays.setSelection(secondarySpinnerValue);
        mSpnPrimaryVehicleFeesDays.setSelection(totalDays - (secondarySpinnerValue + 2));
        mTxtSecondaryVehicleFeesDays.setText(mListDays.get(secondarySpinnerValue));
        mTxtPrimaryVehicleFeesDays.setText(mListDays.get(totalDays - (secondarySpinnerValue + 2)));
        for (int i = 0; i < this.productList.size(); i++) {
            if (this.productList.get(i).isOneTimeFeeApplicable()) {
                this.productList.get(i).setSecondaryCardDays(totalDays);
                this.productList.get(i).setPrimaryCardDays(0);
            } else {
                this.productList.get(i).setSecondaryCardDays(secondarySpinnerValue + 1);
                this.productList.get(i).setPrimaryCardDays(totalDays - (secondarySpinnerValue + 1));
            }
        }

        // False tells both adapters that the count passed is the secondary card's days.
        this.mSplitPrimaryPaymentItemizedAdapter.updateDaysDropdown(secondarySpinnerValue + 1, false);
        this.mSplitSecondaryPaymentItemizedAdapter.updateDaysDropdown(secondarySpinnerValue + 1, false);


        if (mRentalData != null)
            callEstimateService();
        else if (mReservationData != null) {
            callCalculateSplitApi();
        }
    }

    /**
     * Sends nothing, and shows no progress, when the reservation host reports no network.
     * Otherwise it marks both adapters as estimating and disables confirm until the response
     * arrives.
     */
    private void callCalculateSplitApi() {

        if (((ReservationActivity) mISplitPaymentItemizedView.getContext()).isNetworkAvailable()) {
            this.mSplitPrimaryPaymentItemizedAdapter.setIsEstimateHit(true);
            this.mSplitSecondaryPaymentItemizedAdapter.setIsEstimateHit(true);
            mISplitPaymentItemizedView.showProgress(true, this);
            mBtnConfirm.setEnabled(false);
            startRequest(new CalculateSplitReservationService(getReservationRequest(), this));
        }
    }

    /**
     * Builds the calculate request from the reservation singleton. Dates are formatted as
     * yyyy-MM-dd'T'HH:mm:ss. Age and country of residence are added only when a customer profile
     * is loaded. The savings flag is set only when it is true.
     */
    private ReservationRequest getReservationRequest() {
        ReservationDetails reservationDetails = new ReservationDetails(this.mReservationData, 0, true);

        reservationDetails.setPickupDateTime(CalenderUtils.covertDateToString("yyyy-MM-dd'T'HH:mm:ss", this.mReservationData.getPickUpDate()));
        reservationDetails.setReturnDateTime(CalenderUtils.covertDateToString("yyyy-MM-dd'T'HH:mm:ss", this.mReservationData.getReturnDate()));

        Customer customer = CustomerProfileData.getInstance().getCustomer();
        if (customer != null && customer.getPersonalDetails() != null) {
            reservationDetails.setAge(String.valueOf(customer.getPersonalDetails().getAge()));
            reservationDetails.setCountryCodeOfResidence(customer.getPersonalDetails().getCountryCodeOfResidence());
        }

        reservationDetails.setLoyaltyIndicator(this.mReservationData.getLoyaltyIndicator());
        reservationDetails.setVehicleClassCode(this.mReservationData.getVehicle().getBasicDetails().getVehicleClassCode());
        reservationDetails.setApplyProfilePreferences(false);
        reservationDetails.setDiscountCouponCode(this.mReservationData.getDiscountCouponCode());
        reservationDetails.setPickupLocationCode(this.mReservationData.getPickUpLocation().getCode());
        reservationDetails.setLastName(this.mReservationData.getLastName());
        reservationDetails.setRateCode(this.mReservationData.getRateCode());

        if (mReservationData.getReservationOptions() != null && mReservationData.getReservationOptions().isSavingsApplicable()) {
            reservationDetails.setSavingsApplicable(mReservationData.getReservationOptions().isSavingsApplicable());
        }

        // The reservation's own general products are used when there are any. Only when that list
        // is null or empty is a request list rebuilt from the entries flagged as products, copying
        // code, type and quantity.
        List<ProductsDetails> products = mReservationData.getGeneralProducts();
        if (products == null)
            products = new ArrayList<>();

        if (products.size() == 0) {
            for (ProductsDetails productsDetails : this.productList) {
                if (productsDetails.isProduct()) {
                    ProductsDetails requestDetails = new ProductsDetails();
                    requestDetails.setProductCode(productsDetails.getProductCode());
                    requestDetails.setProductType(productsDetails.getProductType());
                    requestDetails.setQuantity(productsDetails.getQuantity());
                    products.add(requestDetails);
                }
            }
        }

        if (products.size() > 0) {
            ProductsDetails productsDetails = new ProductsDetails();
            productsDetails.setGeneralProducts(products);
            reservationDetails.setSelectedProducts(productsDetails);
        }

        // Each basis and day choice is written both to the request's new options and to the
        // singleton's options. Confirming a reservation hands back the singleton's options, so the
        // two must stay in step.
        SplitBillOptionsData splitBillOptionsData = new SplitBillOptionsData();
        splitBillOptionsData.setAllowSplitBill(true);
        mReservationData.getSplitBillOptionsData().setAllowSplitBill(true);

        // With no items to split, the request is a plain DAYS split. The secondary days come from
        // the leading number of the selected secondary label, so 3 days becomes 3.
        if (AppUtil.isEmpty(this.productList)) {
            splitBillOptionsData.setSplitOnBasis("DAYS");
            mReservationData.getSplitBillOptionsData().setSplitOnBasis("DAYS");
            int secondCardDays;
            secondCardDays = Integer.parseInt(mListDays.get(mSpnSecondaryVehicleFeesDays.getSelectedItemPosition()).split("\\s+")[0]);
            splitBillOptionsData.setSecondCardDays(String.valueOf(secondCardDays));
            mReservationData.getSplitBillOptionsData().setSecondCardDays(String.valueOf(secondCardDays));

        } else if (isAncillaryDaysSelected || TextUtils.isEmpty(mReservationData.getSplitBillOptionsData().getSplitOnBasis())
                || !(mReservationData.getSplitBillOptionsData().getSplitOnBasis().equals("DAYS"))) {

            // Reached when the spinner days were changed, or when the saved basis is empty or not
            // DAYS. ANCILLARIES_DAYS sends the spinner's secondary days. ANCILLARIES sends an
            // empty day value and passes -1, which puts no days of the included coverages on the
            // secondary card.
            if (isAncillaryDaysSelected) {
                splitBillOptionsData.setSplitOnBasis("ANCILLARIES_DAYS");
                mReservationData.getSplitBillOptionsData().setSplitOnBasis("ANCILLARIES_DAYS");
                int secondCardDays = Integer.parseInt(mListDays.get(mSpnSecondaryVehicleFeesDays.getSelectedItemPosition()).split("\\s+")[0]);
                splitBillOptionsData.setSecondCardDays(String.valueOf(secondCardDays));
                mReservationData.getSplitBillOptionsData().setSecondCardDays(String.valueOf(secondCardDays));
                addIncludedProductsToEnd(secondCardDays);
            } else {
                splitBillOptionsData.setSplitOnBasis("ANCILLARIES");
                mReservationData.getSplitBillOptionsData().setSplitOnBasis("ANCILLARIES");
                splitBillOptionsData.setSecondCardDays("");
                mReservationData.getSplitBillOptionsData().setSecondCardDays("");
                addIncludedProductsToEnd(-1);
            }


            setAncillarySplitObject(splitBillOptionsData);
        } else {
            // Reached when there are items, the saved basis is DAYS and the spinners are
            // untouched. The request is still sent as ANCILLARIES_DAYS with the spinner's
            // secondary days.
            splitBillOptionsData.setSplitOnBasis("ANCILLARIES_DAYS");
            mReservationData.getSplitBillOptionsData().setSplitOnBasis("ANCILLARIES_DAYS");
            int secondCardDays = Integer.parseInt(mListDays.get(mSpnSecondaryVehicleFeesDays.getSelectedItemPosition()).split("\\s+")[0]);
            splitBillOptionsData.setSecondCardDays(String.valueOf(secondCardDays));
            mReservationData.getSplitBillOptionsData().setSecondCardDays(String.valueOf(secondCardDays));
            addIncludedProductsToEnd(secondCardDays);
            setAncillarySplitObject(splitBillOptionsData);
        }

        reservationDetails.setSplitBillOptionsData(splitBillOptionsData);
        // Recorded for the tracking event sent when the calculate response or error arrives.
        splitOnBasisType = splitBillOptionsData.getSplitOnBasis();
        return new ReservationRequest(reservationDetails);
    }

    /**
     * Only sets secondary days on the included coverages: a positive count is copied as it is, and
     * zero or -1 gives 0. Their primary days are not changed.
     */
    private void addIncludedProductsToEnd(int secondaryCardDays) {
        if (!AppUtil.isEmpty(includedProductList)) {

            if (secondaryCardDays > 0) {
                for (ProductsDetails productsDetails : includedProductList) {
                    productsDetails.setSecondaryCardDays(secondaryCardDays);
                }
            } else {
                for (ProductsDetails productsDetails : includedProductList) {
                    productsDetails.setSecondaryCardDays(0);
                }
            }
        }
    }

    /**
     * Converts each list entry into its payload form, with noOfDays set to the secondary card's
     * days. Products keep quantity and type, and coverages become Insurance objects. Included
     * coverages are appended after them. Each list is attached only when it is non-empty. The same
     * result goes into both the request options and the singleton's options.
     */
    private void setAncillarySplitObject(SplitBillOptionsData splitBillOptionsData) {
        List<ProductsDetails> splitProducts = new ArrayList<>();
        List<Insurance> splitInsurances = new ArrayList<>();

        for (ProductsDetails productsDetails : productList) {

            if (productsDetails.isProduct()) {
                ProductsDetails productsDetails1 = new ProductsDetails();
                productsDetails1.setProductCode(productsDetails.getProductCode());
                productsDetails1.setProductName(productsDetails.getProductName());
                productsDetails1.setNoOfDays(String.valueOf(productsDetails.getSecondaryCardDays()));
                productsDetails1.setQuantity(productsDetails.getQuantity());
                productsDetails1.setProductType(productsDetails.getProductType());
                splitProducts.add(productsDetails1);
            } else {
                Insurance coveragesDetails = new Insurance();
                coveragesDetails.setCode(productsDetails.getProductCode());
                coveragesDetails.setName(productsDetails.getProductName());
                coveragesDetails.setNoOfDays(String.valueOf(productsDetails.getSecondaryCardDays()));
                splitInsurances.add(coveragesDetails);
            }

        }

        for (ProductsDetails productsDetails : includedProductList) {

            if (!productsDetails.isProduct()) {
                Insurance coveragesDetails = new Insurance();
                coveragesDetails.setCode(productsDetails.getProductCode());
                coveragesDetails.setName(productsDetails.getProductName());
                coveragesDetails.setNoOfDays(String.valueOf(productsDetails.getSecondaryCardDays()));
                splitInsurances.add(coveragesDetails);
            }

        }
        SplitOnAncillaries splitOnAncillaries = new SplitOnAncillaries();


        if (splitProducts.size() > 0) {
            splitOnAncillaries.setProductsDetailsList(splitProducts);
        }

        if (splitInsurances.size() > 0) {
            splitOnAncillaries.setCoveragesList(splitInsurances);
        }
        mReservationData.getSplitBillOptionsData().setSplitOnAncillaries(splitOnAncillaries);
        splitBillOptionsData.setSplitOnAncillaries(splitOnAncillaries);
    }

    /**
     * Rental estimate request. It is skipped when the host reports no network. The basis is
     * recorded for tracking before sending, and confirm stays disabled until the estimate
     * succeeds.
     */
    private void callEstimateService() {
        if (((SplitBillByActivity) mISplitPaymentItemizedView.getContext()).isNetworkAvailable()) {
            this.mSplitPrimaryPaymentItemizedAdapter.setIsEstimateHit(true);
            this.mSplitSecondaryPaymentItemizedAdapter.setIsEstimateHit(true);
            mISplitPaymentItemizedView.showProgress(true, this);
            RentalRequestData rentalRequestData = getRentalRequest();
            SplitBillOptionsData splitBillOptionsData = getSplitBillOptionData();
            rentalRequestData.setSplitBillOptions(splitBillOptionsData);
            splitOnBasisType = splitBillOptionsData.getSplitOnBasis();
            SplitRentalEstimateRequest splitRentalEstimateRequest = new SplitRentalEstimateRequest();
            splitRentalEstimateRequest.setRentalRequestData(rentalRequestData);
            RentalSplitBillEstimateService placeRentalService = new RentalSplitBillEstimateService(this, splitRentalEstimateRequest, false);
            mBtnConfirm.setEnabled(false);
            startRequestWithCaptcha(placeRentalService);

        }
    }

    /**
     * Identifies the rental by agreement number and prefix. The pickup location code is added only
     * when the rental has a pickup location.
     */
    private RentalRequestData getRentalRequest() {
        RentalRequestData rentalRequestData = new RentalRequestData();
        rentalRequestData.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
        rentalRequestData.setRentalAgreementPrefix(mRentalData.getDetails().getRentalAgreementPrefix());

        if (mRentalData.getPickupLocation() != null) {
            rentalRequestData.setPickupLocationCode(mRentalData.getPickupLocation().getCode());
        }

        return rentalRequestData;
    }

    /**
     * Rental version of the basis choice in getReservationRequest. It does not add included
     * coverages, it sets both payload lists even when they are empty, and it carries the fee
     * flags. Coverages are identified by wizard code instead of code. Only the secondary card is
     * attached.
     */
    private SplitBillOptionsData getSplitBillOptionData() {
        SplitBillOptionsData splitBillOptionsData = new SplitBillOptionsData();
        splitBillOptionsData.setAllowSplitBill(true);
        if (AppUtil.isEmpty(this.productList)) {
            splitBillOptionsData.setSplitOnBasis("DAYS");
            int secondCardDays;
            secondCardDays = Integer.parseInt(mListDays.get(mSpnSecondaryVehicleFeesDays.getSelectedItemPosition()).split("\\s+")[0]);
            splitBillOptionsData.setSecondCardDays(String.valueOf(secondCardDays));
        } else if (isAncillaryDaysSelected || TextUtils.isEmpty(mRentalData.getSplitBillOptions().getSplitOnBasis())
                || !(mRentalData.getSplitBillOptions().getSplitOnBasis().equals("DAYS"))) {

            if (isAncillaryDaysSelected) {
                splitBillOptionsData.setSplitOnBasis("ANCILLARIES_DAYS");
                int secondCardDays = Integer.parseInt(mListDays.get(mSpnSecondaryVehicleFeesDays.getSelectedItemPosition()).split("\\s+")[0]);
                splitBillOptionsData.setSecondCardDays(String.valueOf(secondCardDays));

            } else {
                splitBillOptionsData.setSplitOnBasis("ANCILLARIES");
                splitBillOptionsData.setSecondCardDays("");
            }
        } else {
            splitBillOptionsData.setSplitOnBasis("ANCILLARIES_DAYS");
            int secondCardDays = Integer.parseInt(mListDays.get(mSpnSecondaryVehicleFeesDays.getSelectedItemPosition()).split("\\s+")[0]);
            splitBillOptionsData.setSecondCardDays(String.valueOf(secondCardDays));
        }

        splitBillOptionsData.setCardDetails(getSecondaryCardList());

        List<ProductsDetails> splitProducts = new ArrayList<>();
        List<Insurance> splitInsurances = new ArrayList<>();

        for (ProductsDetails productsDetails : productList) {

            if (productsDetails.isProduct()) {
                ProductsDetails productsDetails1 = new ProductsDetails();
                productsDetails1.setProductCode(productsDetails.getProductCode());
                productsDetails1.setProductName(productsDetails.getProductName());
                productsDetails1.setOneTimeFeeApplicable(productsDetails.isOneTimeFeeApplicable());
                productsDetails1.setPerDayFeeApplicable(productsDetails.isPerDayFeeApplicable());
                productsDetails1.setNoOfDays(String.valueOf(productsDetails.getSecondaryCardDays()));
                splitProducts.add(productsDetails1);
            } else {
                Insurance coveragesDetails = new Insurance();
                coveragesDetails.setWizardCode(productsDetails.getWizardCode());
                coveragesDetails.setName(productsDetails.getProductName());
                coveragesDetails.setOneTimeFeeApplicable(productsDetails.isOneTimeFeeApplicable());
                coveragesDetails.setPerDayFeeApplicable(productsDetails.isPerDayFeeApplicable());
                coveragesDetails.setNoOfDays(String.valueOf(productsDetails.getSecondaryCardDays()));

                splitInsurances.add(coveragesDetails);
            }

        }

        SplitOnAncillaries splitOnAncillaries = new SplitOnAncillaries();
        splitOnAncillaries.setProductsDetailsList(splitProducts);
        splitOnAncillaries.setCoveragesList(splitInsurances);

        splitBillOptionsData.setSplitOnAncillaries(splitOnAncillaries);

        return splitBillOptionsData;
    }

    /**
     * Builds a one-card list describing the secondary card, index 1 of the rental's options. The
     * customer comes from the profile singleton, or from the database when the profile has none. A
     * stored card with the same masked number supplies expiration and billing address, and, when
     * it has one, a token that sets isSavedCard. With several matches, the last one wins.
     */
    private List<CardDetails> getSecondaryCardList() {
        isSavedCard = false;
        CardDetails cardDetails;
        List<CardDetails> cardsList = null;
        Customer customer = CustomerProfileData.getInstance().getCustomer();
        if (customer == null) {
            customer = DBManager.getCustomer();
        }
        List<CardDetailsEP> existingCards = null;
        if (customer != null && customer.getEnhancedElements() != null) {
            existingCards = customer.getEnhancedElements().getCardDetails();
        }

        cardDetails = new CardDetails();
        CardDetails secondaryCard = mRentalData.getSplitBillOptions().getCardDetails().get(1);
        cardsList = new ArrayList<>();
        cardDetails.setBillingAddress(secondaryCard.getBillingAddress());
        cardDetails.setExpirationDate(secondaryCard.getExpirationDate());
        if (existingCards != null) {
            for (CardDetailsEP card : existingCards) {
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
        cardsList.add(cardDetails);
        return cardsList;
    }

    /**
     * Every response closes the progress view and clears the adapters' estimating state. The
     * response type then says which call answered: a split estimate for rentals, rental details
     * after confirm, or reservation details after calculate.
     */
    @Override
    public void onSuccessResponse(Object response) {
        super.onSuccessResponse(response);

        mISplitPaymentItemizedView.dismissProgress();

        notifyDataChangedAndEstimateStateChange();

        if (response instanceof SplitEstimateResponse) {
            SplitEstimateResponse splitEstimateResponse = (SplitEstimateResponse) response;

            if (splitEstimateResponse.getSplitRentalData() != null && splitEstimateResponse.getSplitRentalData().getSplitBillOptions() != null) {
                mBtnConfirm.setEnabled(true);
                // The secondary card amount is worked out from the returned card list and kept for
                // the estimate tracking event.
                secondaryCardAmount = UIUtil.getAmountOnSecondaryCard(splitEstimateResponse.getSplitRentalData().getSplitBillOptions().getCardDetails());

                SplitBillOptionsData splitBillOptionsData = splitEstimateResponse.getSplitRentalData().getSplitBillOptions();

                mTvPrimaryAmount.setText(UIUtil.setPriceUnit(mRentalData.getDetails().getCurrencyCode(), splitBillOptionsData.getCardDetails().get(0).getAmount()));
                mTvSecondaryAmount.setText(UIUtil.setPriceUnit(mRentalData.getDetails().getCurrencyCode(), splitBillOptionsData.getCardDetails().get(1).getAmount()));


                // The success event for rentals carries no error, so the share, card and method
                // values are sent with it.
                sendGATrackingForSplitBillEstimate("Success_Rental_Summary_SplitByItemise", null);


            }
        } else if (response instanceof RentalDetailsResponse) {
            RentalDetailsResponse rentalData = (RentalDetailsResponse) response;

            // After confirm, the returned options go to the view along with whether the secondary
            // card was a saved one.
            if (rentalData.getRentalData() != null && rentalData.getRentalData().getSplitBillOptions() != null && rentalData.getRentalData().getSplitBillOptions().getCardDetails() != null)
                mISplitPaymentItemizedView.onConfirmRequest(rentalData.getRentalData().getSplitBillOptions(), isSavedCard, true);

        } else if (response instanceof ReservationResponseDetails) {
            ReservationResponseDetails splitEstimateResponse = (ReservationResponseDetails) response;

            if (splitEstimateResponse.getSplitBillOptions() != null && splitEstimateResponse.getSplitBillOptions() != null) {
                mBtnConfirm.setEnabled(true);
                SplitBillOptionsData splitBillOptionsData1 = splitEstimateResponse.getSplitBillOptions();
                if (!TextUtils.isEmpty(splitBillOptionsData1.getSecondCardAmount())) {
                    secondaryCardAmount = Double.parseDouble(splitBillOptionsData1.getSecondCardAmount());
                }
                // The calculate result is merged into the singleton's options, because confirming
                // a reservation hands those options back instead of calling a service.
                SplitBillOptionsData splitBillOptionsData = this.mReservationData.getSplitBillOptionsData();
                List<CardDetails> cards = splitBillOptionsData.getCardDetails();

                // Per-card amounts are copied only when exactly two cards are stored. Otherwise
                // the display lines below read whatever amounts the cards already had.
                if (!AppUtil.isEmpty(cards) && cards.size() == 2) {
                    cards.get(0).setAmount(splitBillOptionsData1.getPrimaryCardAmount());
                    cards.get(1).setAmount(splitBillOptionsData1.getSecondCardAmount());
                }

                splitBillOptionsData.setPrimaryCardAmount(splitBillOptionsData1.getPrimaryCardAmount());
                splitBillOptionsData.setSecondCardAmount(splitBillOptionsData1.getSecondCardAmount());
                splitBillOptionsData.setSplitOnBasis(splitBillOptionsData1.getSplitOnBasis());
                splitBillOptionsData.setAllowSplitBill(splitBillOptionsData1.getAllowSplitBill());
                splitBillOptionsData.setSplitOnAncillaries(splitBillOptionsData1.getSplitOnAncillaries());
                mTvPrimaryAmount.setText(UIUtil.setPriceUnit(this.mReservationData.getCurrencyCode(), splitBillOptionsData.getCardDetails().get(0).getAmount()));

                mTvSecondaryAmount.setText(UIUtil.setPriceUnit(this.mReservationData.getCurrencyCode(), splitBillOptionsData.getCardDetails().get(1).getAmount()));

                sendGATrackingForSplitBillCalculate("Success_Estimate_SplitBill", response, true);

            }
        }
    }

    /**
     * Refreshes both lists and clears the estimating flag that each request set before it was
     * sent. It runs on success, error, failure and cancel alike.
     */
    private void notifyDataChangedAndEstimateStateChange() {
        mSplitPrimaryPaymentItemizedAdapter.notifyDataSetChanged();
        mSplitSecondaryPaymentItemizedAdapter.notifyDataSetChanged();
        this.mSplitPrimaryPaymentItemizedAdapter.setIsEstimateHit(false);
        this.mSplitSecondaryPaymentItemizedAdapter.setIsEstimateHit(false);
    }

    /**
     * The error is expected to be a ResponseInfo. Its service name, compared with the simple class
     * names without regard to case, decides which tracking event is sent. Other services send
     * none.
     */
    @Override
    public void onErrorResponse(Object response) {
        super.onErrorResponse(response);
        mISplitPaymentItemizedView.dismissProgress();
        notifyDataChangedAndEstimateStateChange();
        ResponseInfo responseInfo = (ResponseInfo) response;
        String serviceName = responseInfo.getServiceName();
        if (!TextUtils.isEmpty(serviceName) && serviceName.equalsIgnoreCase(RentalSplitBillEstimateService.class.getSimpleName())) {
            sendGATrackingForSplitBillEstimate("Failure_Rental_Summary_SplitByItemise", responseInfo);
        } else if (!TextUtils.isEmpty(serviceName) && serviceName.equalsIgnoreCase(CalculateSplitReservationService.class.getSimpleName())) {
            sendGATrackingForSplitBillCalculate("SplitBillCalculate", response, false);
        }
    }

    /**
     * A thrown failure only resets the adapters here, and sends no tracking event.
     */
    @Override
    public void onFailureResponse(Throwable throwable) {
        super.onFailureResponse(throwable);
        notifyDataChangedAndEstimateStateChange();
    }

    /**
     * Cancelling the running request also resets the adapters' estimating state, so the rows do
     * not stay in their estimating state.
     */
    @Override
    public void onCancelRequest() {
        cancelRequest();
        notifyDataChangedAndEstimateStateChange();
    }

    /**
     * Tracks a rental estimate under the rental agreement number. Failures add the error code and
     * message. Successes add the secondary card's share of the total charges, saved versus new
     * card, the split method from splitOnBasisType, and a flow label. The total charges string
     * must parse as a double.
     */
    private void sendGATrackingForSplitBillEstimate(String action, ResponseInfo error) {
        SparseArray<String> params = new SparseArray<>();
        String confirmationNumber = mRentalData.getDetails().getRentalAgreementNumber();

        params.put(1, AppUtil.getMembershipId());
        params.put(40, confirmationNumber);

        if (error != null) {
            params.put(29, String.valueOf(error.getErrorCode()));
            params.put(49, error.getErrorMessage());
        }

        if (error == null) {
            params.put(116,
                    UIUtil.getAveragePercentageAppliedOnSecondaryCard(Double.parseDouble(mRentalData.getRateTotals().getTotalCharges()), secondaryCardAmount));
            params.put(118, isSavedCard ? "Saved Card" : "New Card");
            params.put(117, UIUtil.getSplitBillMethodForGA(splitOnBasisType, true));
            params.put(119, "Split Bill Rental Flow - (Rental Summary)");
        }

        GATracker.getInstance().trackEvent("Avis Now Events", action, confirmationNumber, 1L, params);
    }

    /**
     * Reservation calculate tracking. A failure sends the error code, message and split method,
     * labelled with the error code. A success sends the method, membership id, secondary share of
     * the estimated total, card kind, flow label and both returned card amounts, labelled with the
     * confirmation number or an empty string.
     */
    private void sendGATrackingForSplitBillCalculate(String action, Object response, boolean isSuccess) {
        SparseArray<String> params = new SparseArray<>();

        if (!isSuccess) {
            ResponseInfo info = (ResponseInfo) response;
            params.put(29, String.valueOf(info.getErrorCode()));
            params.put(49, info.getErrorMessage());
            params.put(117, UIUtil.getSplitBillMethodForReservationGA(splitOnBasisType));
            GATracker.getInstance().trackEvent("Failed Transactions", action, String.valueOf(info.getErrorCode()), 1l, params);
        }

        if (isSuccess) {

            params.put(117, UIUtil.getSplitBillMethodForReservationGA(splitOnBasisType));
            params.put(1, AppUtil.getMembershipId());
            params.put(116,
                    UIUtil.getAveragePercentageAppliedOnSecondaryCard(Double.parseDouble(mReservationData.getEstimatedTotal()), secondaryCardAmount));
            params.put(118, isSavedCard ? "Saved Card" : "New Card");
            params.put(119, "Reservation Flow - (Create)");

            // A success event is sent only from the reservation branch of onSuccessResponse, so
            // the response can be cast to ReservationResponseDetails here.
            ReservationResponseDetails responseDetails = (ReservationResponseDetails) response;
            params.put(126, responseDetails.getSplitBillOptions().getPrimaryCardAmount());
            params.put(127, responseDetails.getSplitBillOptions().getSecondCardAmount());
            GATracker.getInstance().trackEvent("Ecommerce", action, (!TextUtils.isEmpty(mReservationData.getConfirmationNumber()) ? mReservationData.getConfirmationNumber() : ""), 1l, params);

        }
    }

}
