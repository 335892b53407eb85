package com.eldetec.avis.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.notification.NotificationData;
import com.eldetec.avis.splitbills.activities.ReviewSplitBillActivity;
import com.eldetec.avis.splitbills.interfaces.ISplitBillEstimateView;
import com.eldetec.avis.splitbills.widgets.SplitBillEstimateView;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.avis.views.adapters.RentalAddOnsAdapter;
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.avis.views.fragments.RentalDashBoardFragment;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.AddOnsPriceRequest;
import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.requests.SplitOnAncillaries;
import com.eldetec.main.models.requests.SplitRentalEstimateRequest;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.WiFiDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.AddOnsPriceResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RentalEstimateData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.rentals.WiFiHotSpotInfoResponse;
import com.eldetec.main.models.responses.splitbill.SplitEstimateResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.AddOnsPriceService;
import com.eldetec.main.network.services.ConfirmAddOnsService;
import com.eldetec.main.network.services.ExpressConsentService;
import com.eldetec.main.network.services.RentalDetailService;
import com.eldetec.main.network.services.RentalSplitBillConfirmService;
import com.eldetec.main.network.services.RentalSplitBillEstimateService;
import com.eldetec.main.network.services.WiFiHotSpotInfoService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.CustomAlertDialog;
import com.eldetec.main.views.interfaces.IRentalAddOnsView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.PurchaseAddonsData;
import com.lorviren.androidapp.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as request listener for every service it starts, click handler for the Confirm button and
 * card rows, and callback target of the embedded SplitBillEstimateView; the fields below are the
 * state those three roles share.
 */
public class RentalAddOnsPresenter extends BaseFragmentPresenter implements IRequestListener, View.OnClickListener, ISplitBillEstimateView {

    private static final String TAG = RentalAddOnsPresenter.class.getSimpleName();
    private IRentalAddOnsView mRentalAddOnsView;
    private RelativeLayout mRlEstimateDetails;
    private RelativeLayout mLLSplitBillView;
    private Button mBtnConfirm;
    private RentalAddOnsAdapter mRentalAddOnsAdapter;
    /**
     * Rows the adapter shows; this same list object is handed to RentalAddOnsAdapter, so after
     * initViews it is cleared and refilled in place rather than reassigned.
     */
    private List<PurchaseAddonsData> mAddonsDataList;
    private String mRaNumber;
    private String mPickupLocationCode;
    private RentalData mRentalData;
    /**
     * Products sent for pricing and confirmation, deduplicated before each pricing call; null
     * until the first selection, and read by the confirm, split-bill and analytics code.
     */
    private List<ProductsDetails> mSelectedAddonsDataList;
    /**
     * Snapshot of the first rows shown, kept apart from mAddonsDataList so that list can be
     * cleared on each repricing while names, prices and display order are still read from here.
     */
    private List<PurchaseAddonsData> mAddonsResponseList;
    /**
     * Products passed in the arguments bundle in the dashboard flow; the source for addonsList.
     */
    private ArrayList<PurchaseAddonsData> mProductList;
    private TextView mTvTotalChargeValue;
    private TextView mTvNewEstimateValue;
    /**
     * Set when the screen was opened from a notification; unlike mNotificationData it stays true,
     * so the confirm dialog still knows to go to the dashboard after the rental has loaded.
     */
    private boolean isFromPush;
    private String mCurrencyCode;
    private LinearLayout mRLBottomLayout;
    private String mCampaignType;
    private NotificationData mNotificationData;
    private HomeActivity mHomeActivity;
    private boolean showWifiDialog;
    /**
     * Additional charge from the last price response as raw text, "0" when the response had none;
     * parsed as a number when a split request is built.
     */
    private String addCharge;
    /**
     * Adapter position of the add-on whose checkbox started the pending pricing call, so a failed
     * or offline call can flip it back; -1 means there is nothing to revert.
     */
    private int selctedAddOnPosition = -1;
    private TextView mTVCardMsg;
    private View mCardContainer;
    private View mModifyCardBtnContainer;

    private SplitBillEstimateView splitBillEstimateView;
    /**
     * Mirrors the split toggle; while true a successful pricing call is followed by a split
     * estimate and split tracking labels gain the _SplitBill suffix.
     */
    private boolean isSplitBillToggleChecked;
    private SplitBillOptionsData mSplitEstimateOptions;
    /**
     * Whether a second card has been chosen since the toggle last changed; setSecondaryCard uses
     * it to recognise a return from the card screen without a choice.
     */
    private boolean isSecondaryCardAdded;

    /**
     * Call whose failure updateUIOnRequestFail should undo; set just before the pricing and split
     * estimate requests and reset to NONE on every success and error.
     */
    private API_IDENTIFIER currentApiIdentifier = API_IDENTIFIER.NONE;
    /**
     * Split basis sent in the last split request, kept for the analytics split-method dimension.
     */
    private String splitOnBasisType;
    /**
     * Amount on the second card from the last successful split estimate, reported together with
     * totalAmount as a percentage in confirm tracking.
     */
    private Double secondaryCardAmount;
    /**
     * True when the second card was sent as a saved-card token; set as a side effect of
     * getSecondaryCardList.
     */
    private boolean isSavedCard;
    /**
     * Estimated rental total from the last price response.
     */
    private double totalAmount;
    /**
     * The additional charge formatted with the currency, shown on screen and repeated in the
     * success dialog text.
     */
    private String additionalAmount;

    /**
     * Add-on row passed to checkExpressConsentStatus, held until the consent call succeeds and it
     * is added to the selection.
     */
    private PurchaseAddonsData wifiPurchaseAddon;
    private CustomAlertDialog expressConsentAlertDialog;
    /**
     * Set by the accept button of the consent dialog and cleared by cancel;
     * showExpressConsentDialog returns its value as it stands when the dialog is built.
     */
    private boolean acceptClicked;

    @SuppressWarnings("unused")
    private enum API_IDENTIFIER {
        ADD_ONS_PRICING,
        ADD_ONS_SPLITBILL_ESTIMATE,
        ADD_ONS_SPLITBILL_CONFIRM,
        NONE
    }

    public RentalAddOnsPresenter(IRentalAddOnsView iRentalAddOnsView) {
        super(iRentalAddOnsView);
        this.mRentalAddOnsView = iRentalAddOnsView;
    }

    /**
     * Binds the views and fills the list. The estimate panel and Confirm start hidden and only
     * appear once a price response reports a selection. Must run after onCreate has read
     * mNotificationData, mRentalData and mProductList, since they choose where the rows come from.
     */
    private void initViews(View view) {
        RecyclerView lvAddonsList = findView(view, R.id.rv_addons_list);
        TextView txtTotalEstimate = findView(view, R.id.tv_total_cost);
        mRlEstimateDetails = findView(view, R.id.rl_estimate_details);
        mRlEstimateDetails.setVisibility(View.GONE);
        txtTotalEstimate.setText(mHomeActivity.getString(R.string.txt_additional_charge));
        mTvTotalChargeValue = findView(view, R.id.tv_total_cost_value);
        TextView txtNewEstimate = findView(view, R.id.tv_new_estimated_cost);
        txtNewEstimate.setText(mHomeActivity.getString(R.string.txt_new_estimated_total));
        mTvNewEstimateValue = findView(view, R.id.tv_new_estimated_cost_value);
        TextView txtCostDesc = findView(view, R.id.tv_cost_description);
        txtCostDesc.setText(mHomeActivity.getString(R.string.txt_taxes_and_fees));
        mBtnConfirm = findView(view, R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(this);
        mBtnConfirm.setVisibility(View.GONE);

        // A push entry takes the rows from the notification; otherwise they are rebuilt from the
        // bundle's product list and an upsell view event is sent. In the push flow that view event
        // is sent from onSuccessResponse once the rental details arrive.
        if (null != mNotificationData) {
            mAddonsDataList = mNotificationData.getAddonsData();
        } else {
            mAddonsDataList = addonsList();
            trackUpsellViewOnLoad(mRentalData, mAddonsDataList);
        }

        // With no rows, neither the adapter nor the snapshot is created and the list stays blank.
        if (!UIUtil.isEmptyList(mAddonsDataList)) {
            // creating addons data list object for constant addons value
            mAddonsResponseList = new ArrayList<>();
            // addAll copies the references, not the rows, so later clearing of mAddonsDataList
            // leaves this snapshot's contents intact.
            mAddonsResponseList.addAll(mAddonsDataList);
            mRentalAddOnsAdapter = new RentalAddOnsAdapter(mHomeActivity, mAddonsDataList, this);
            lvAddonsList.setAdapter(mRentalAddOnsAdapter);
            lvAddonsList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }

        mRLBottomLayout = findView(view, R.id.ll_estimate_total_split_container);
        mLLSplitBillView = findView(view, R.id.ln_layout_split_bill_view);
        mCardContainer = findView(view, R.id.cv_credit_card_container);
        mModifyCardBtnContainer = findView(view, R.id.ll_modify_card_btn_container);
        mTVCardMsg = findView(view, R.id.tv_credit_card_msg);
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle bundle, View view) {
        super.onCreate(baseActivity, bundle, view);
        mHomeActivity = (HomeActivity) baseActivity;
        LogUtil.e(TAG, "Screen name tracked");
        GATracker.getInstance().trackScreen("Purchase Add Ons");
        if (bundle != null) {
            mNotificationData = bundle.getParcelable("NOTIFICATION_DATA");
            mRentalData = bundle.getParcelable("rentalData");
            mProductList = bundle.getParcelableArrayList("COUNTER_PROD_LIST");
            if (null != mNotificationData) {
                isFromPush = true;
                mRaNumber = mNotificationData.getRaNum();
                mPickupLocationCode = mNotificationData.getPickUpLocationCode();
                mCurrencyCode = mNotificationData.getCurrencyCode();
                mCampaignType = mNotificationData.getType();
                // The request is asynchronous, so initViews still runs right after it and the
                // rental data arrives later in onSuccessResponse.
                callRentalDetailsService(mNotificationData);
            } else {
                if (mRentalData != null && !UIUtil.isEmptyList(mProductList)) {
                    mRaNumber = mRentalData.getDetails().getRentalAgreementNumber();
                    mPickupLocationCode = mRentalData.getPickupLocation().getCode();
                    mCurrencyCode = mRentalData.getDetails().getCurrencyCode();
                }
            }
            initViews(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keyed on mNotificationData, which becomes null once a push flow's rental details load,
        // so a later resume in that flow hides the bottom view as well.
        if (null == mNotificationData) {
            mHomeActivity.hideBottomView();
        }
        mHomeActivity.showView(R.id.rl_tool_bar);
        mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.title_add_rental_extras));
    }

    /**
     * Called with the current selection whenever a checkbox changes, and by
     * addWifiToSelectedProduct with position -1. It records the position first so that, when
     * offline, uncheckAddOnInList can flip that checkbox back; a null list while online does
     * nothing. Otherwise it deduplicates the selection, marks pricing as the pending call and
     * posts the rental number, pickup location and products to the price service. For example,
     * checking the row at position 2 while offline toggles row 2 back and removes it from the
     * adapter's selection.
     */
    public void addSelectedProducts(List<ProductsDetails> selectedAddonsDataList, int isCheckedItem) {
        selctedAddOnPosition = isCheckedItem;

        if (mHomeActivity.isNetworkAvailable()) {
            if (null == selectedAddonsDataList) {
                return;
            }
            mRentalAddOnsView.showProgress(true, this);
            AddOnsPriceRequest addOnsPriceRequest = new AddOnsPriceRequest();
            RentalRequestData rentalRequestData = new RentalRequestData();
            rentalRequestData.setRentalAgreementNumber(mRaNumber);
            rentalRequestData.setPickupLocationCode(mPickupLocationCode);
            mSelectedAddonsDataList = new ArrayList<>();
            mSelectedAddonsDataList = selectedAddonsDataList;
            // Must run before the products are put on the request, since it replaces
            // mSelectedAddonsDataList with a new deduplicated list.
            removeDuplicateProducts();
            currentApiIdentifier = API_IDENTIFIER.ADD_ONS_PRICING;
            rentalRequestData.setSelectedProducts(mSelectedAddonsDataList);
            addOnsPriceRequest.setRental(rentalRequestData);
            startRequest(new AddOnsPriceService(addOnsPriceRequest, AddOnsPriceService.EstimateServiceType.ADDON_TYPE, this));
        } else {
            uncheckAddOnInList();
        }

    }

    /**
     * Sends one upsell view event listing every offered add-on. Each row becomes a label built by
     * UIUtil.getLabels from its code, a quantity of "1" and its daily price, and the labels are
     * joined with commas, so three rows give label1,label2,label3. Nothing is sent without rental
     * data. The joined text also goes into custom dimension 105.
     */
    private void trackUpsellViewOnLoad(RentalData rentalData, List<PurchaseAddonsData> mAddonsDataList) {
        if (rentalData != null) {
            StringBuilder sb = new StringBuilder();
            for (PurchaseAddonsData addonsData : mAddonsDataList) {
                List<String> strs = new ArrayList<>();
                strs.add(addonsData.getCode());
                strs.add("1");
                strs.add(addonsData.getPricePerDay());
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(UIUtil.getLabels(strs));
            }
            String strLabels = sb.toString();
            GATracker.getInstance().trackEvent("Upsell_Rental", "View_Upsell_Addons", strLabels, 1,
                    getCustomDimensions(rentalData, strLabels, true));
        }
    }

    /**
     * Fetches the rental named in the notification, joining its prefix and number into one string,
     * e.g. prefix "AB" and number "123" give "AB123". Offline or without notification data nothing
     * is requested and the rental stays unknown.
     */
    private void callRentalDetailsService(NotificationData notificationData) {
        if (mHomeActivity.isNetworkAvailable() && null != notificationData) {
            UIUtil.showProgressBar(mHomeActivity, false, this);
            String raNum = notificationData.getRaPrefix() + notificationData.getRaNum();
            startRequest(new RentalDetailService(this, raNum, notificationData.getPickUpLocationCode()));
        }
    }

    /**
     * Asks for the hotspot credentials using the bare agreement number, without the prefix used by
     * the details call. The answer is shown by showWifiDetailsDialog only when both the name and
     * the password are non-empty.
     */
    public void callWiFiDetailsService() {
        if (!mHomeActivity.isNetworkAvailable()) {
            return;
        }
        mRentalAddOnsView.showProgress(true);
        startRequest(new WiFiHotSpotInfoService(this, mRaNumber));
    }


    /**
     * Builds fresh rows from the bundle's product list, copying code, name, selection, daily price
     * and description and setting the rental currency on each. Null entries are skipped, and a
     * null or empty source gives null rather than an empty list. ICW_A rows get no name; any other
     * row with an empty name gets one derived from its code through getProductName.
     */
    private List<PurchaseAddonsData> addonsList() {
        List<PurchaseAddonsData> mPurchaseAddonsDataList = null;
        PurchaseAddonsData addonsDataList;
        if (!UIUtil.isEmptyList(mProductList)) {
            mPurchaseAddonsDataList = new ArrayList<>();
            for (PurchaseAddonsData addonsData : mProductList) {
                if (addonsData != null) {
                    addonsDataList = new PurchaseAddonsData();
                    addonsDataList.setCode(addonsData.getCode());
                    if (!addonsData.getCode().equalsIgnoreCase("ICW_A")) {
                        addonsDataList.setName(getProductName(addonsData.getName(), addonsData.getCode()));
                    }
                    addonsDataList.setSelected(addonsData.isSelected());
                    addonsDataList.setPricePerDay(addonsData.getPricePerDay());
                    addonsDataList.setCurrency(mCurrencyCode);
                    addonsDataList.setProductDesc(addonsData.getProductDesc());
                    mPurchaseAddonsDataList.add(addonsDataList);
                }
            }
        }
        return mPurchaseAddonsDataList;
    }

    /**
     * Shows or hides the totals according to whether anything is selected. With no selection the
     * estimate panel, Confirm, bottom bar and split bill view are hidden, and hideSplitBillUI also
     * drops the split view and its toggle state. With a selection, an empty charge is treated as
     * "0" before formatting, so a response without an additional charge still shows a price.
     */
    private void updateUI(String addOnCharge, String estimateTotal) {

        if (UIUtil.isEmptyList(mSelectedAddonsDataList)) {
            mRlEstimateDetails.setVisibility(View.GONE);
            mBtnConfirm.setVisibility(View.GONE);
            mRLBottomLayout.setVisibility(View.GONE);
            hideSplitBillUI();
        } else {
            mRlEstimateDetails.setVisibility(View.VISIBLE);
            mRLBottomLayout.setVisibility(View.VISIBLE);
            mBtnConfirm.setVisibility(View.VISIBLE);
            addCharge = addOnCharge;
            if (TextUtils.isEmpty(addCharge)) {
                addCharge = "0";
            }
            additionalAmount = UIUtil.setPriceUnit(mCurrencyCode, addCharge);
            mTvTotalChargeValue.setText(additionalAmount);
            mTvNewEstimateValue.setText(UIUtil.setPriceUnit(mCurrencyCode, estimateTotal));

            // The split option only appears when the formatted charge is not exactly "0.00" and
            // the rental's split options allow it; mRentalData is read here, so it has to be
            // loaded before the first price response.
            if (!TextUtils.isEmpty(additionalAmount) && !additionalAmount.equalsIgnoreCase("0.00")) {

                if (mRentalData.getSplitBillOptions() != null && mRentalData.getSplitBillOptions().getAllowSplitBill()) {
                    showSplitBillUI();
                }
            }
            mBtnConfirm.setText(mHomeActivity.getString(R.string.btn_txt_confirm));
        }
    }

    /**
     * Appends the consented hotspot product to the current selection and reprices. Position -1 is
     * passed because no checkbox press started this call, so a failure has nothing to flip back.
     * If the product was already selected, removeDuplicateProducts drops the second copy again.
     */
    private void addWifiToSelectedProduct(ProductsDetails productsDetails) {

        if (!mHomeActivity.isNetworkAvailable()) {
            return;
        }

        if (productsDetails == null) {
            return;
        }

        if (UIUtil.isEmptyList(mSelectedAddonsDataList)) {
            mSelectedAddonsDataList = new ArrayList<>();
        }
        mSelectedAddonsDataList.add(productsDetails);
        addSelectedProducts(mSelectedAddonsDataList, -1);

    }

    /**
     * Keeps the first occurrence of each product in its original order, comparing through
     * List.contains and so through ProductsDetails.equals; for example [A, B, A] becomes [A, B].
     */
    private void removeDuplicateProducts() {
        List<ProductsDetails> productsDetailsList = new ArrayList<>();
        for (ProductsDetails productsDetail : mSelectedAddonsDataList) {
            if (!productsDetailsList.contains(productsDetail)) {
                productsDetailsList.add(productsDetail);
            }
        }
        mSelectedAddonsDataList = productsDetailsList;
    }

    @Override
    public void onSuccessResponse(Object responseObject) {
        mRentalAddOnsView.dismissProgress();
        currentApiIdentifier = API_IDENTIFIER.NONE;
        if (responseObject instanceof AddOnsPriceResponse) {
            // Pricing succeeded, so there is no checkbox left to revert.
            selctedAddOnPosition = -1;
            AddOnsPriceResponse addOnsPriceResponse = (AddOnsPriceResponse) responseObject;
            RentalEstimateData rentalEstimateData = addOnsPriceResponse.getRentalEstimate();
            // The estimated total text is parsed as a double, e.g. "245.60" gives 245.6; it later
            // feeds the split percentage dimension.
            totalAmount = Double.parseDouble(rentalEstimateData.getEstimatedTotal());
            updateUI(rentalEstimateData.getAdditionalCharge(), rentalEstimateData.getEstimatedTotal());
            updateAddonListAdapter();
            // With the split toggle on, each repricing is followed by a new split estimate so the
            // card amounts match the new selection.
            if (isSplitBillToggleChecked) {
                callAddOnsEstimateWithSplitBillService();
            }
        } else if (null != mNotificationData && responseObject instanceof RentalDetailsResponse) {
            RentalDetailsResponse rentalDetailsResponse = (RentalDetailsResponse) responseObject;
            mRentalData = rentalDetailsResponse.getRentalData();
            if (mRentalData != null) {
                RetrieveCurrentRentalsResponse.setRentalData(mRentalData);
                trackUpsellViewOnLoad(mRentalData, mAddonsDataList);
                trackCurbSideDropOffLocalytics(mRentalData, mAddonsDataList);
                mNotificationData = null;
            }
        } else if (null == mNotificationData && responseObject instanceof RentalDetailsResponse) {
            handleConfirmAddonResponse(responseObject);
        } else if (responseObject instanceof WiFiHotSpotInfoResponse) {
            WiFiDetails wifiDetails = ((WiFiHotSpotInfoResponse) responseObject).getmWiFiDetails();
            if (wifiDetails != null && !TextUtils.isEmpty(wifiDetails.getWifiName()) && !TextUtils.isEmpty(wifiDetails.getWifiPass())) {
                showWifiDetailsDialog(wifiDetails);
            }

        } else if (responseObject instanceof SplitEstimateResponse) {

            final SplitEstimateResponse splitEstimateResponse = (SplitEstimateResponse) responseObject;
            if ((splitEstimateResponse.getSplitRentalData() != null) && (splitEstimateResponse.getSplitRentalData().getSplitBillOptions() != null) && splitEstimateResponse.getSplitRentalData().getSplitBillOptions().getCardDetails() != null && splitEstimateResponse.getSplitRentalData().getSplitBillOptions().getCardDetails().size() > 1) {
                secondaryCardAmount = UIUtil.getAmountOnSecondaryCard(splitEstimateResponse.getSplitRentalData().getSplitBillOptions().getCardDetails());
                mSplitEstimateOptions = splitEstimateResponse.getSplitRentalData().getSplitBillOptions();
                mBtnConfirm.setEnabled(true);
                if (null != splitBillEstimateView && splitBillEstimateView.getSplitBillToggle().isChecked()) {
                    sendGATracking("Success_Onrent_GetEstimate", null, true, false);
                    splitBillEstimateView.onEstimateSuccess(splitEstimateResponse.getSplitRentalData().getSplitBillOptions(), mCurrencyCode);
                }
            }
        } else if (responseObject instanceof Response) {
            sendGATracking("Success_Onrent_AddWiFi_AcceptCCTerms", null, false, false);
            handleExpressConsentResponse();
        }
    }

    /**
     * Sends a LocalyticsTracker event for the push flow with the first CSD row's daily price and
     * the notification's currency, return location and return fields. Each value is put only when
     * non-empty, so the map may hold any subset of the keys. Nothing is sent once
     * mNotificationData is null, which is why the caller runs this before clearing it.
     */
    private void trackCurbSideDropOffLocalytics(RentalData rentalData, List<PurchaseAddonsData> mAddonsDataList) {
        if (rentalData != null) {
            String curbsideValue = null;
            for (PurchaseAddonsData addonsData : mAddonsDataList) {
                if (addonsData.getCode().equals("CSD")) {
                    curbsideValue = addonsData.getPricePerDay();
                    break;
                }
            }
            if (null != mNotificationData) {
                HashMap<String, String> map = new HashMap<>();
                if (!TextUtils.isEmpty(curbsideValue)) {
                    map.put("Amount", curbsideValue);
                }
                if (!TextUtils.isEmpty(mNotificationData.getCurrencyCode())) {
                    map.put("Currency Code", mNotificationData.getCurrencyCode());
                }
                if (!TextUtils.isEmpty(mNotificationData.getDropOffLocationCode())) {
                    map.put("Return Location Code", mNotificationData.getDropOffLocationCode());
                }
                if (!TextUtils.isEmpty(mNotificationData.getRentalReturnHour())) {
                    map.put("Rental Return Date", mNotificationData.getRentalReturnHour());
                }
                if (!TextUtils.isEmpty(mNotificationData.getRaNum())) {
                    map.put("Rental Return Hour", mNotificationData.getRaNum());
                }
                if (!TextUtils.isEmpty(mNotificationData.getRentalDropOffLocation())) {
                    map.put("Return Location", mNotificationData.getRentalDropOffLocation());
                }
                LocalyticsTracker.getInstance().trackEvent("Curbside Drop Off Purchased", map);
            }
        }
    }

    /**
     * Consent was recorded, so the dialog is closed and the held row is marked selected and turned
     * into a product with quantity "1" and the opted-in profile flag before being added and
     * priced. wifiPurchaseAddon must have been set by checkExpressConsentStatus before the consent
     * call.
     */
    private void handleExpressConsentResponse() {
        if (null != expressConsentAlertDialog) {
            expressConsentAlertDialog.dismiss();
        }
        ProductsDetails productsDetails = new ProductsDetails();
        wifiPurchaseAddon.setSelected(true);
        productsDetails.setProductCode(wifiPurchaseAddon.getCode());
        productsDetails.setProductName(wifiPurchaseAddon.getName());
        productsDetails.setOptedInProfile(Boolean.TRUE);
        productsDetails.setQuantity("1");
        addWifiToSelectedProduct(productsDetails);
    }

    /**
     * Handles the updated rental after purchase: gathers its general, safety seat and box products
     * into one list, sends one product success event, tracks the confirmation screen and the
     * purchase, then shows the success dialog. A response with no rental data or no products
     * object shows nothing and sends nothing.
     */
    private void handleConfirmAddonResponse(Object dataObject) {
        RentalData rentalData = ((RentalDetailsResponse) dataObject).getRentalData();
        CharSequence confirmAddOnsMsg = "";
        List<ProductsDetails> productsDetailsList = new ArrayList<>();
        if (rentalData != null) {
            if (rentalData.getProductsList() != null) {

                if (!AppUtil.isEmpty(rentalData.getProductsList().getGeneralProducts())) {
                    productsDetailsList.addAll(rentalData.getProductsList().getGeneralProducts());
                }

                if (!AppUtil.isEmpty(rentalData.getProductsList().getSafetySeats())) {
                    productsDetailsList.addAll(rentalData.getProductsList().getSafetySeats());
                }

                if (!AppUtil.isEmpty(rentalData.getProductsList().getBoxesProducts())) {
                    productsDetailsList.addAll(rentalData.getProductsList().getBoxesProducts());
                }

                // Only one product event is sent even if several codes are present; the else-if
                // order gives XMR priority over CSD and CSD over ICW.
                if (!productsDetailsList.isEmpty()) {
                    if (containsProductCode(productsDetailsList, "XMR")) {
                        sendGATracking("Success_Onrent_AddXM", null, true, true);
                    } else if (containsProductCode(productsDetailsList, "CSD")) {
                        sendGATracking("Success_Onrent_AddCurbside", null, true, true);

                    } else if (containsProductCode(productsDetailsList, "ICW")) {
                        sendGATracking("Success_Onrent_AddWiFi", null, true, true);

                    }

                }
                GATracker.getInstance().trackScreen("Purchase Add Ons Confirmation");
                upSellGATracking("Success_Purchased_Ancillary");
                // The message starts empty and getAddOnsMessage appends a paragraph for each
                // selected product.
                confirmAddOnsMsg = getAddOnsMessage(rentalData, confirmAddOnsMsg);
                showConfirmAddonsDialog(rentalData, getAddOnsSuccessDialogMessage(confirmAddOnsMsg));

            }
        }
    }

    /**
     * Rebuilds the visible rows after each successful pricing. One fresh row per known code is
     * prepared and, for each selected product, marked checked and given a description; then rows
     * are filled with name and daily price from the snapshot and added in the snapshot's order.
     * Rows with any other code are dropped. Because the adapter holds mAddonsDataList itself, the
     * list is cleared and refilled in place and notifyDataSetChanged redraws it.
     */
    private void updateAddonListAdapter() {
        mAddonsDataList.clear();
        PurchaseAddonsData addonsData_XM;
        PurchaseAddonsData addonsData_CUR;
        PurchaseAddonsData addonsData_WF;
        PurchaseAddonsData addonsData_WF_ANCILLARY;


        // creating object of XMR addons
        addonsData_XM = new PurchaseAddonsData();
        addonsData_XM.setCode("XMR");
        // creating object of CUR addons
        addonsData_CUR = new PurchaseAddonsData();
        addonsData_CUR.setCode("CSD");
        // creating object of ICW addons
        addonsData_WF = new PurchaseAddonsData();
        addonsData_WF.setCode("ICW");

        addonsData_WF_ANCILLARY = new PurchaseAddonsData();
        addonsData_WF_ANCILLARY.setCode("ICW_A");

        if (mSelectedAddonsDataList != null && !mSelectedAddonsDataList.isEmpty()) {
            // Each matching selected product also sends a per-product estimate success event.
            for (ProductsDetails productsDetails : mSelectedAddonsDataList) {
                if (productsDetails.getProductCode().equalsIgnoreCase("XMR")) {
                    addonsData_XM.setProductDesc(String.format(mRentalAddOnsView.getContext().getString(R.string.txt_addons_desc_android), getProductName(productsDetails.getProductName(), productsDetails.getProductCode())));
                    addonsData_XM.setSelected(true);
                    addonsData_XM.setChecked(Boolean.TRUE);
                    sendGATracking("Success_Onrent_GetEstimateXM", null, false, false);
                } else if (productsDetails.getProductCode().equalsIgnoreCase("CSD")) {
                    // The CSD description needs the return location name; without a return
                    // location the row is still checked but gets no description.
                    LocationDetails returnLocation = mRentalData.getReturnLocation();
                    if (returnLocation != null) {
                        addonsData_CUR.setProductDesc(mRentalAddOnsView.getContext().getString(R.string.txt_curbside_desc_android, getProductName(productsDetails.getProductName(), productsDetails.getProductCode()), returnLocation.getName()));
                    }
                    addonsData_CUR.setSelected(true);
                    addonsData_CUR.setChecked(Boolean.TRUE);
                    sendGATracking("Success_Onrent_GetEstimateCurbside", null, false, false);

                } else if (productsDetails.getProductCode().equalsIgnoreCase("ICW")) {
                    addonsData_WF.setProductDesc(mRentalAddOnsView.getContext().getString(R.string.txt_wifi_desc_android));
                    addonsData_WF.setSelected(true);
                    addonsData_WF.setChecked(Boolean.TRUE);
                    sendGATracking("Success_Onrent_GetEstimateWiFi", null, false, false);

                } else if (productsDetails.getProductCode().equalsIgnoreCase("ICW_A")) {
                    // ICW_A rows only carry the selection state; they get no description, name or
                    // price.
                    addonsData_WF_ANCILLARY.setSelected(true);
                    addonsData_WF_ANCILLARY.setChecked(Boolean.TRUE);
                }
            }
        }

        // Only codes present in the snapshot produce rows, so a selected product that was not
        // originally offered is not shown.
        for (PurchaseAddonsData addonsData : mAddonsResponseList) {
            if (addonsData.getCode().equalsIgnoreCase("XMR")) {
                // adding XMR addon data to mAddonsDataList from mAddonsResponseList
                addonsData_XM.setName(getProductName(addonsData.getName(), addonsData.getCode()));
                addonsData_XM.setPricePerDay(addonsData.getPricePerDay());
                mAddonsDataList.add(addonsData_XM);
            } else if (addonsData.getCode().equalsIgnoreCase("CSD")) {
                // adding CUR addon data to mAddonsDataList from mAddonsResponseList
                addonsData_CUR.setName(getProductName(addonsData.getName(), addonsData.getCode()));
                addonsData_CUR.setPricePerDay(addonsData.getPricePerDay());
                mAddonsDataList.add(addonsData_CUR);
            } else if (addonsData.getCode().equalsIgnoreCase("ICW")) {
                // adding ICW addon data to mAddonsDataList from mAddonsResponseList
                addonsData_WF.setName(getProductName(addonsData.getName(), addonsData.getCode()));
                addonsData_WF.setPricePerDay(addonsData.getPricePerDay());
                mAddonsDataList.add(addonsData_WF);
            } else if (addonsData.getCode().equalsIgnoreCase("ICW_A")) {
                // adding ICW_A addon data to mAddonsDataList
                mAddonsDataList.add(addonsData_WF_ANCILLARY);
            }
        }
        mRentalAddOnsAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the given name unless it is empty, then falls back to a name looked up from the
     * code, and to "" when the code is empty too.
     */
    private String getProductName(String name, String code) {
        if (TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(code)) {
                name = UIUtil.getProductName(code);
            } else {
                name = "";
            }
        }
        return name;
    }

    /**
     * Case-insensitive match on product code; an empty list gives false.
     */
    private boolean containsProductCode(List<ProductsDetails> productsDetailsList, String code) {
        for (ProductsDetails productsDetails : productsDetailsList) {
            if (productsDetails.getProductCode().equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Unchecks the split bill toggle, if the split bill view is shown.
     */
    private void updateSplitbillToggleState() {
        if (null != splitBillEstimateView) {
            splitBillEstimateView.getSplitBillToggle().setChecked(false);
        }
    }

    @Override
    public void onCancelRequest() {
        // Cancelling is handled like a failure so the pending call's UI is rolled back.
        cancelRequest();
        updateUIOnRequestFail();
    }

    /*
    error code for calling methods
       1. AddOnsPriceService        : 1
       2. ConfirmAddOnsService      : 2
       3. WiFiHotSpotInfoService    : 3
       4. ExpressConsentService     : 4
    * */
    @Override
    public void onErrorResponse(Object errorObject) {
        // The error object is cast to ResponseInfo and its service name picks the analytics
        // handling; the numbers passed to trackFailEvent follow the table above, and the split
        // confirm service reuses 2 with the split flag set.
        super.onErrorResponse(errorObject);
        // setting the state to default after response error.
        currentApiIdentifier = API_IDENTIFIER.NONE;

        updateUIOnRequestFail();

        if (null != errorObject) {
            ResponseInfo errorResponse = (ResponseInfo) errorObject;
            String serviceName = errorResponse.getServiceName();
            LogUtil.e(TAG, "Error in " + serviceName);
            if (!TextUtils.isEmpty(serviceName) &&
                    serviceName.equalsIgnoreCase(AddOnsPriceService.class.getSimpleName())) {
                trackFailEvent(errorResponse, 1, false);

            } else if (!TextUtils.isEmpty(serviceName) &&
                    serviceName.equalsIgnoreCase(ConfirmAddOnsService.class.getSimpleName())) {
                trackFailEvent(errorResponse, 2, false);
                upSellGATracking("Fail_Purchased_Ancillary");

            } else if (!TextUtils.isEmpty(serviceName) &&
                    serviceName.equalsIgnoreCase(WiFiHotSpotInfoService.class.getSimpleName())) {
                trackFailEvent(errorResponse, 3, false);

            } else if (!TextUtils.isEmpty(serviceName) &&
                    serviceName.equalsIgnoreCase(ExpressConsentService.class.getSimpleName())) {
                trackFailEvent(errorResponse, 4, false);
            } else if (!TextUtils.isEmpty(serviceName) &&
                    serviceName.equalsIgnoreCase(RentalSplitBillEstimateService.class.getSimpleName())) {
                sendGATracking("Fail_Onrent_GetEstimate", errorResponse, true, false);
                // When AppUtil.showEnhancedProfile() is false and isUserEP() is false, a failed
                // split estimate turns the toggle off again.
                if (!AppUtil.showEnhancedProfile()) {
                    if(null != splitBillEstimateView && !splitBillEstimateView.isUserEP()) {
                        splitBillEstimateView.getSplitBillToggle().setChecked(false);
                    }
                }
            } else if (!TextUtils.isEmpty(serviceName) && serviceName.equalsIgnoreCase(RentalSplitBillConfirmService.class.getSimpleName())) {
                trackFailEvent(errorResponse, 2, true);

            }
        }
    }

    /**
     * Sends one failure event per selected product, choosing the label from serviceType and the
     * product code; types 3 and 4 use a single label whatever the product. With nothing selected
     * no event is sent, even for the hotspot and consent failures.
     */
    private void trackFailEvent(ResponseInfo errorResponse, int serviceType, boolean splitBill) {
        if (null != mSelectedAddonsDataList) {
            for (ProductsDetails productsDetails : mSelectedAddonsDataList) {
                String gaLabel = null;
                if (serviceType == 1) {
                    if (productsDetails.getProductCode().equalsIgnoreCase("XMR")) {
                        gaLabel = "Fail_Onrent_GetEstimateXM";
                    } else if (productsDetails.getProductCode().equalsIgnoreCase("CSD")) {
                        gaLabel = "Fail_Onrent_GetEstimateCurbside";

                    } else if (productsDetails.getProductCode().equalsIgnoreCase("ICW")) {
                        gaLabel = "Fail_Onrent_GetEstimateWiFi";

                    }

                } else if (serviceType == 2) {
                    if (productsDetails.getProductCode().equalsIgnoreCase("XMR")) {
                        gaLabel = "Fail_Onrent_AddXM";
                    } else if (productsDetails.getProductCode().equalsIgnoreCase("CSD")) {
                        gaLabel = "Fail_Onrent_AddCurbside";

                    } else if (productsDetails.getProductCode().equalsIgnoreCase("ICW")) {
                        gaLabel = "Fail_Onrent_AddWiFi";

                    }

                } else if (serviceType == 3) {
                    gaLabel = "Fail_Onrent_ViewWiFiPassword";

                } else if (serviceType == 4) {
                    gaLabel = "Fail_Onrent_AddWiFi_AcceptCCTerms";

                }
                sendGATracking(gaLabel, errorResponse, splitBill, false);
            }
        }
    }

    /**
     * Shows the non-cancelable success dialog, titled with the purchased product names. Its OK
     * merges the fees, coupon, rates, insurances, products and rate fields of the returned rental
     * into mRentalData instead of replacing it, so other fields keep their values, and rental
     * options are copied only when present. The merged rental is published to the shared store,
     * and the screen then goes to a new dashboard for a push entry or pops back otherwise.
     */
    private void showConfirmAddonsDialog(final RentalData rentalData, CharSequence msgTxt) {
        LogUtil.e(TAG, "Inside show confirm Add on dialog");
        DialogData dialogData = new DialogData();
        dialogData.setTitle(mHomeActivity.getString(R.string.txt_title_addons_added_successfully_android, getMessageString()));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setCancelable(false);
        dialogData.setGravity(true);
        dialogData.setMessage(msgTxt);
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After success response, set rentalData to retrieveAllrental
                mRentalData.setFees(rentalData.getFees());
                mRentalData.setCoupon(rentalData.getCoupon());
                mRentalData.setRateTotals(rentalData.getRateTotals());
                mRentalData.setRatesInfo(rentalData.getRatesInfo());
                mRentalData.setInsurances(rentalData.getInsurances());
                mRentalData.setProductsList(rentalData.getProductsList());
                mRentalData.setYourRate(rentalData.getYourRate());
                mRentalData.setRentalSummaryData(null);
                mRentalData.setRentalSummaryFlow(false);
                if (rentalData.getRentalOptions() != null) {
                    mRentalData.setRentalOptions(rentalData.getRentalOptions());
                }

                RetrieveCurrentRentalsResponse.setRentalData(mRentalData);

                if (isFromPush) {
                    RentalDashBoardFragment fragment = new RentalDashBoardFragment();
                    mHomeActivity.replaceFragmentWithoutAnimation(fragment, R.id.layout_container);
                } else {
                    mHomeActivity.getSupportFragmentManager().popBackStack();
                }
            }
        });
        UIUtil.showAlertDialog(mHomeActivity, dialogData);
    }

    /**
     * Joins the fixed opening text, the formatted additional charge in the accent color, a space,
     * the second fixed text and the per-product paragraphs. additionalAmount comes from the last
     * updateUI call, so it matches the price shown when Confirm was pressed.
     */
    private CharSequence getAddOnsSuccessDialogMessage(CharSequence addOnsMsg) {
        return TextUtils.concat(mHomeActivity.getString(R.string.txt_sirius_act_android1),
                UIUtil.makeStringColored(ContextCompat.getColor(mHomeActivity, R.color.text_color_accent),
                        additionalAmount),
                mHomeActivity.getString(R.string.txt_single_space),
                mHomeActivity.getString(R.string.txt_sirius_act_android2),
                addOnsMsg);
    }

    /**
     * Appends a paragraph, separated by a blank line, for each selected XMR, CSD or ICW product in
     * selection order; other codes add nothing. An ICW product also sets showWifiDialog when the
     * returned rental carries hotspot details.
     */
    private CharSequence getAddOnsMessage(RentalData rentalData, CharSequence confirmAddOnsMsg) {
        if (mSelectedAddonsDataList != null) {
            for (ProductsDetails productsDetails : mSelectedAddonsDataList) {
                if (productsDetails.getProductCode().equalsIgnoreCase("XMR")) {
                    confirmAddOnsMsg = TextUtils.concat(confirmAddOnsMsg, "\n\n", mHomeActivity.getString(R.string.txt_addXM_success_alert_desc2, getProductName(productsDetails.getProductName(), productsDetails.getProductCode())));
                } else if (productsDetails.getProductCode().equalsIgnoreCase("CSD")) {
                    confirmAddOnsMsg = TextUtils.concat(confirmAddOnsMsg, "\n\n", UIUtil.fromHtml(mHomeActivity.getResources().getString(R.string.txt_msg_addons_curbside_android)));
                } else if (productsDetails.getProductCode().equalsIgnoreCase("ICW")) {
                    if (null != rentalData && null != rentalData.getWiFiDetails()) {
                        showWifiDialog = true;
                    }
                    confirmAddOnsMsg = TextUtils.concat(confirmAddOnsMsg, "\n\n", mHomeActivity.getString(R.string.txt_msg_addons_wifi, getProductName(productsDetails.getProductName(), productsDetails.getProductCode())));
                }
            }
        }
        return confirmAddOnsMsg;
    }

    /**
     * this method will update the UI on the basis of current api identifier.
     */
    private void updateUIOnRequestFail() {
        switch (currentApiIdentifier) {
            // A failed price call reverts the checkbox that started it.
            case ADD_ONS_PRICING:
                uncheckAddOnInList();
                break;
            // A failed split estimate leaves Confirm disabled, since no valid split amounts exist.
            case ADD_ONS_SPLITBILL_ESTIMATE:
                mBtnConfirm.setEnabled(false);
                break;
            case ADD_ONS_SPLITBILL_CONFIRM:
                break;

            case NONE:

                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // A split charge is reviewed first: the review asks for the password, confirms it,
                // and its OK comes back to the add-ons screen as request 101.
                if (null != splitBillEstimateView && splitBillEstimateView.getSplitBillToggle().isChecked()) {
                    Intent review = new Intent(mHomeActivity, ReviewSplitBillActivity.class);
                    review.putExtra("splitBillOf", "splitBillRentalAddOnsScreen");
                    review.putExtra("rentalData", mRentalData);
                    review.putExtra("splitBillOptionsData", mSplitEstimateOptions);
                    review.putExtra("splitBillRentalRequest", new Gson().toJson(getRentalRequestData()));
                    review.putExtra("splitBillTwoFactorAuthBundle", getBundleDataForTwoFactorAuth());
                    ((Fragment) mRentalAddOnsView).startActivityForResult(review, 101);
                } else {
                    showTwoFactorAuthDialog();
                }
                break;

            // Both the card row and its change link open the card screen for the split bill.
            case R.id.cv_add_credit_card:
            case R.id.tv_change:
                mRentalAddOnsView.loadSplitBillCreditcardScreen();
                break;

            default:
                break;
        }
    }

    /**
     * Reverts the checkbox at selctedAddOnPosition by toggling its checked flag, redraws that row
     * and removes the row's product from the adapter's selection. Nothing happens when no position
     * is pending (-1) or the list is empty.
     */
    private void uncheckAddOnInList() {
        if (selctedAddOnPosition == -1) {
            return;
        }

        if (UIUtil.isEmptyList(mAddonsDataList)) {
            return;
        }

        mAddonsDataList.get(selctedAddOnPosition).setChecked(!mAddonsDataList.get(selctedAddOnPosition).getChecked());
        mRentalAddOnsAdapter.notifyItemChanged(selctedAddOnPosition);
        mRentalAddOnsAdapter.removeProduct(mAddonsDataList.get(selctedAddOnPosition));
    }

    /**
     * Confirm without a split goes through two-factor auth here (a split one through the review
     * screen's). On success, the split or plain confirm call is chosen from the toggle state.
     */
    private void showTwoFactorAuthDialog() {
        TwoFactorAuthDialog twoFactorAuthDialog = new TwoFactorAuthDialog();
        twoFactorAuthDialog.setPresenter(this);
        twoFactorAuthDialog.setArguments(getBundleDataForTwoFactorAuth());
        twoFactorAuthDialog.setView(mRentalAddOnsView);

        twoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object result) {

                // The toggle is read when authentication succeeds, not when the dialog was opened.
                if (null != splitBillEstimateView && splitBillEstimateView.getSplitBillToggle().isChecked()) {
                    callConfirmAddOnsWithSplitBillService();
                } else {
                    callConfirmAddOnsService();
                }
            }

            @Override
            public void onTwoFactorAuthFail(Object result) {

            }
        });

        twoFactorAuthDialog.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
            @Override
            public void onCancel() {

            }
        });
        twoFactorAuthDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * Joins the names of selected XMR, CSD and ICW products with the localized "and" text between
     * them, e.g. products A and B give A, the and-text, then B. It uses getProductName() as is,
     * without the code-based fallback, and returns "" when nothing is selected.
     */
    private String getMessageString() {
        String messageStr = "";
        if (null != mSelectedAddonsDataList) {
            for (ProductsDetails productsDetails : mSelectedAddonsDataList) {
                if (productsDetails.getProductCode().equalsIgnoreCase("XMR")) {
                    if (!TextUtils.isEmpty(messageStr)) {
                        messageStr = messageStr.concat(mHomeActivity.getString(R.string.txt_and));
                    }
                    messageStr = messageStr.concat(productsDetails.getProductName());

                } else if (productsDetails.getProductCode().equalsIgnoreCase("CSD") ||
                        productsDetails.getProductCode().equalsIgnoreCase("ICW")) {
                    if (!TextUtils.isEmpty(messageStr)) {
                        messageStr = messageStr.concat(mHomeActivity.getString(R.string.txt_and));
                    }
                    messageStr = messageStr.concat(productsDetails.getProductName());
                }
            }
        }
        return messageStr;
    }

    /**
     * Receives the card chosen on the card screen. Returning without a card before any was chosen
     * turns the split toggle off. A chosen card is marked as added; when isUserEP() is true it
     * only updates the split view's list, otherwise it is stored on the rental and a new split
     * estimate is requested, so the split view must exist here. A null card after one was already
     * added changes nothing.
     */
    public void setSecondaryCard(CardDetails secondaryCard) {


        if (isSecondaryCardAdded == false && secondaryCard == null) {
            updateSplitbillToggleState();
            /**
             * {This return will be called when we navigat to creditcard Screen and without card selection we are returning back to the split card screen.
             * if we want to update estimate then remove this return}.
             */
            return;
        } else if (null != secondaryCard) {
            isSecondaryCardAdded = true;
            if (splitBillEstimateView.isUserEP()) {
                splitBillEstimateView.updateListAndUI(secondaryCard);
            } else {
                mRentalData.setSecondaryCard(secondaryCard);
                callAddOnsEstimateWithSplitBillService();
            }
        }
    }

    /**
     * Builds the fingerprint and password prompt texts, both naming the selected products through
     * getMessageString; the same bundle is given to the local dialog and to the split bill screen.
     */
    private Bundle getBundleDataForTwoFactorAuth() {
        Bundle bundle = new Bundle();
        bundle.putString("fpDesc", mHomeActivity.getString(R.string.txt_msg_curbside_auth_fp_android, getMessageString()));
        bundle.putString("pwdDesc", mHomeActivity.getString(R.string.txt_msg_curbside_auth_pwd_android, getMessageString()));
        return bundle;
    }


    /**
     * Posts the deduplicated selection for purchase; offline or with nothing selected no request
     * is made. onSuccessResponse handles its result in the RentalDetailsResponse branch.
     */
    private void callConfirmAddOnsService() {
        if (mHomeActivity.isNetworkAvailable() && !UIUtil.isEmptyList(mSelectedAddonsDataList)) {
            UIUtil.showProgressBar(mHomeActivity, true);
            final RentalRequestData rentalRequestData = new RentalRequestData();
            rentalRequestData.setRentalAgreementNumber(mRaNumber);
            rentalRequestData.setPickupLocationCode(mPickupLocationCode);
            rentalRequestData.setSelectedProducts(mSelectedAddonsDataList);
            RentalRequest rentalRequest = new RentalRequest(rentalRequestData);
            startRequest(new ConfirmAddOnsService(rentalRequest, this));
        }
    }

    // keys are GA custom dimension indexes
    private SparseArray<String> getCustomDimensions(RentalData rentalData, String
            addOnsMessage, boolean isUpSellView) {
        // Dimension 1 always holds the membership id and 81, 108 and 106 fixed or flow values; 40,
        // 6 and 12 come from the rental only when present, and 109 only with a campaign type. The
        // label text goes into 105 for an upsell view and into 92 otherwise, so view and purchase
        // events report it under different dimensions.
        SparseArray<String> dimensionsMap = new SparseArray<>();
        dimensionsMap.put(1, AppUtil.getMembershipId());
        if (null != rentalData) {
            if (null != rentalData.getDetails()) {
                dimensionsMap.put(40, rentalData.getDetails().getRentalAgreementNumber());
            }
            if (null != rentalData.getPickupLocation()) {
                dimensionsMap.put(6, rentalData.getPickupLocation().getCode() == null ? "" : rentalData.getPickupLocation().getCode());
            }
            if (null != rentalData.getReturnLocation()) {
                dimensionsMap.put(12, rentalData.getReturnLocation().getCode() == null ? "" : rentalData.getReturnLocation().getCode());
            }
        }
        dimensionsMap.put(81, "Rental upsell");
        if (!isUpSellView) {
            dimensionsMap.put(92, addOnsMessage);
        } else {
            dimensionsMap.put(105, addOnsMessage);
        }
        dimensionsMap.put(108, "Rental");
        if (!TextUtils.isEmpty(mCampaignType)) {
            dimensionsMap.put(109, mCampaignType);
        }
        dimensionsMap.put(106, isFromPush ? "Push" : "Add-ons");
        return dimensionsMap;
    }

    /**
     * Shows the hotspot name and password; OK pops the screen off the back stack. showWifiDialog
     * is cleared first so the dialog counts as shown.
     */
    private void showWifiDetailsDialog(WiFiDetails wifiScreenDetails) {
        showWifiDialog = false;
        if (null != wifiScreenDetails) {
            DialogData addonDialog = UIUtil.showRentalWifiDetailsDialog(mHomeActivity, wifiScreenDetails.getWifiName(), wifiScreenDetails.getWifiPass());
            addonDialog.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mHomeActivity.getSupportFragmentManager().popBackStack();
                }
            });
            UIUtil.showAlertDialog(mHomeActivity, addonDialog);
            sendGATracking("Success_Onrent_ViewWiFiPassword", null, false, false);
        }
    }

    /**
     * Sends one event under the fixed category with the agreement number as its label value.
     * Rental fields come from the shared RetrieveCurrentRentalsResponse store, not from
     * mRentalData, and an error adds its code and message as dimensions 29 and 49.
     */
    private void sendGATracking(String label, ResponseInfo
            responseInfo, boolean isSplitBillEvent, boolean isConfirmEvent) {
        SparseArray<String> map = new SparseArray<>();
        String raNum = null;
        RentalData rentalData = RetrieveCurrentRentalsResponse.getRentalData();
        if (rentalData != null) {
            raNum = rentalData.getDetails().getRentalAgreementNumber();

            if (rentalData.getPickupLocation() != null) {
                map.put(33, rentalData.getPickupLocation().getAddress().getCountryCode());
            }
            if (null != rentalData.getDetails()) {
                String pickUpDateTime = CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString(rentalData.getDetails().getPickupDateTime()));
                map.put(13, pickUpDateTime);
            }

            if (rentalData.getVehicle() != null && rentalData.getVehicle().getBasicDetails() != null) {
                map.put(65, rentalData.getVehicle().getBasicDetails().getMvaNumber());
            }
            if (rentalData.getReturnLocation() != null) {
                if (!TextUtils.isEmpty(rentalData.getReturnLocation().getCode())) {
                    map.put(12, rentalData.getReturnLocation().getCode());
                }
            }
        }
        map.put(1, AppUtil.getMembershipId());
        map.put(40, raNum);
        if (responseInfo != null) {
            map.put(29, String.valueOf(responseInfo.getErrorCode()));
            map.put(49, responseInfo.getErrorMessage());
        }

        // Split events only get the suffix while the toggle is on, e.g. Success_Onrent_AddXM
        // becomes Success_Onrent_AddXM_SplitBill. A successful split confirm also reports the
        // second card's share of totalAmount, whether it was a saved card, the split method and
        // the flow name.
        if (isSplitBillEvent && isSplitBillToggleChecked) {
            label = label + "_SplitBill";

            if (responseInfo == null && isConfirmEvent) {
                map.put(116, UIUtil.getAveragePercentageAppliedOnSecondaryCard(totalAmount, secondaryCardAmount));
                map.put(118, isSavedCard ? "Saved Card" : "New Card");
                map.put(117, UIUtil.getSplitBillMethodForGA(splitOnBasisType, true));
                map.put(119, "Split Bill Rental Flow - (Add Rental Extra)");
            }
        }

        GATracker.getInstance().trackEvent(
                "Avis Now Events",
                label,
                raNum,
                1,
                map);
    }

    /**
     * Sends a purchase result event whose label lists each selected product as code, daily price
     * and quantity, using "1" when the quantity is empty, joined by commas; with nothing selected
     * the label is empty. The same text goes into dimension 92.
     */
    private void upSellGATracking(String label) {
        StringBuilder sb = new StringBuilder();
        if (!UIUtil.isEmptyList(mSelectedAddonsDataList)) {
            for (ProductsDetails productsDetails : mSelectedAddonsDataList) {
                List<String> strs = new ArrayList<>();
                strs.add(productsDetails.getProductCode());
                strs.add(productsDetails.getProductPricePerDay());

                if (!TextUtils.isEmpty(productsDetails.getQuantity())) {
                    strs.add(productsDetails.getQuantity());
                } else {
                    strs.add("1");
                }
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(UIUtil.getLabels(strs));
            }
        }
        GATracker.getInstance().trackEvent("Upsell_Rental", label,
                sb.toString(), 1, getCustomDimensions(RetrieveCurrentRentalsResponse.getRentalData(), sb.toString(), false));
    }

    /**
     * Holds the given row for later and returns true at once unless the stored member status is
     * NOT_ACCEPTED; in that case the consent dialog is shown and its result returned.
     */
    public boolean checkExpressConsentStatus(PurchaseAddonsData purchaseAddonsData) {
        wifiPurchaseAddon = purchaseAddonsData;
        if ("NOT_ACCEPTED".equalsIgnoreCase(DBManager.getInstance(mHomeActivity).getMembershipDetails().getExpressConsentTermsStatus())) {
            return showExpressConsentDialog();
        }
        return true;
    }

    /**
     * Builds and shows the consent dialog and returns acceptClicked as it stands at that moment.
     * Accept starts the consent call and sets the flag; cancel tracks the refusal, clears the flag
     * and closes the dialog. The display event is sent each time the dialog is built, and the
     * dialog is stored so the consent success can dismiss it. Without an activity nothing is
     * shown.
     */
    private boolean showExpressConsentDialog() {
        if (null != mHomeActivity) {
            DialogData addonDialog = new DialogData();
            addonDialog.setCancelable(true);
            addonDialog.setTitleIcon(R.drawable.ic_express_car);
            addonDialog.setTitle(mHomeActivity.getString(R.string.txt_express_consent_dialog_title_wifi));
            addonDialog.setMessage(getExpressConsentMsg());
            addonDialog.setAcceptClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callExpressConsentService();
                    acceptClicked = true;
                }
            });
            addonDialog.setPositiveBtnText(mHomeActivity.getString(R.string.btn_txt_accept));
            addonDialog.setNegativeBtnText(AppUtil.getAppContext().getResources().getString(R.string.btn_text_cancel));
            addonDialog.setNegativeBtnClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendGATracking("Data_Onrent_AddWifi_CancelCCTerms", null, false, false);
                    acceptClicked = false;
                    dialog.dismiss();
                }
            });
            sendGATracking("Success_Onrent_AddWiFi_DisplayCCTerms", null, false, false);
            expressConsentAlertDialog = UIUtil.getAlertDialog(mHomeActivity, addonDialog);
        }
        return acceptClicked;
    }

    /**
     * Records consent; offline it does nothing and the held row is not added. Success arrives in
     * the Response branch of onSuccessResponse.
     */
    private void callExpressConsentService() {
        if (mHomeActivity.isNetworkAvailable()) {
            mRentalAddOnsView.showProgress(true);
            startRequest(new ExpressConsentService(this));
        }
    }

    private SpannableStringBuilder getExpressConsentMsg() {
        // Makes the consent text with two tappable spans, privacy notice and terms, both drawn
        // without underline. Each click clears the highlight color and opens the matching page for
        // the country of residence.
        ClickableSpan privacyNotice = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                TextView tv = (TextView) view;
                tv.setHighlightColor(Color.TRANSPARENT);
                launchTermsConditionActivity(UIUtil.getPrivacyTermsURL(AppUtil.getCountryCodeOfResidence()), false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan tnc = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                TextView tv = (TextView) view;
                tv.setHighlightColor(Color.TRANSPARENT);
                launchTermsConditionActivity(UIUtil.getSigUpTermsURL(AppUtil.getCountryCodeOfResidence()), true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        return UIUtil.getSpannableMessage(mHomeActivity, R.string.txt_express_consent_dialog_msg, R.string.privacy_notice, R.string.terms_android, privacyNotice, tnc);
    }

    private void launchTermsConditionActivity(String urlPdf, boolean isTermsAndCond) {
        // The isTermsAndCond flag sets both the "IS PDF URL" extra and the toolbar title, so the
        // terms page is opened as a PDF and the privacy notice as a plain page.
        Intent intent = new Intent(mHomeActivity, TermsConditionsWebViewActivity.class);
        intent.putExtra("EXPRESS_CONSENT_URL", urlPdf);
        intent.putExtra("IS PDF URL", isTermsAndCond);
        if (isTermsAndCond) {
            intent.putExtra("toolbarTitle", mHomeActivity.getString(R.string.title_terms_and_conditions));
        } else {
            intent.putExtra("toolbarTitle", mHomeActivity.getString(R.string.privacy_notice));
        }
        intent.putExtra("isFromExpressDialog", true);
        mRentalAddOnsView.loadWebViewScreen(intent);
    }

    public CharSequence getWifiDescription() {
        // Returns the hotspot row description with its clickable policy phrase in the primary
        // color, followed by a full stop; the click opens a fixed policy page in the web view
        // screen.
        ClickableSpan wifiClickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mHomeActivity, TermsConditionsWebViewActivity.class);
                intent.putExtra("EXPRESS_CONSENT_URL", "https://www.carrental.example/acceptableusepolicy");
                intent.putExtra("IS PDF URL", false);
                intent.putExtra("toolbarTitle", mHomeActivity.getString(R.string.txt_wifi_desc_android_click));
                mRentalAddOnsView.loadWebViewScreen(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        return UIUtil.getSpannableText(mHomeActivity, R.string.txt_wifi_desc_android, R.string.txt_wifi_desc_android_click, wifiClickable, R.color.colorPrimary)
                .append(mHomeActivity.getResources().getString(R.string.txt_full_stop));
    }

    /**
     * This method is used to set credit card number and details.
     */
    public void setCreditCardNumber(Intent data) {
        if (data != null && data.hasExtra("CREDIT_CARD_NUMBER")) {
            String primaryCardNumber = data.getStringExtra("CREDIT_CARD_NUMBER");

            if (!TextUtils.isEmpty(primaryCardNumber)) {
                // The new primary number is stored on the rental and its payment type reset to
                // DEFAULT_PAYMENT, so setCreditCardData falls to the card message; the rental is
                // then republished to the shared store.
                if (mRentalData != null) {
                    mRentalData.getCardDetails().setCcNumber(primaryCardNumber);
                    if (mRentalData.getRentalOptions() != null) {
                        mRentalData.getRentalOptions().setPaymentType("DEFAULT_PAYMENT");
                    }
                }
                RetrieveCurrentRentalsResponse.setRentalData(mRentalData);
                setCreditCardData(primaryCardNumber);
            }
        }
    }

    /**
     * This method sets the details of the credit card in view
     */
    private void setCreditCardData(String primaryCardNumber) {
        boolean isVisible = false;
        if (mRentalData != null && mRentalData.getRentalOptions() != null && mRentalData.getRentalOptions().getPaymentType() != null) {
            isVisible = true;
            // Made visible first; the prepay case hides it again with INVISIBLE, which keeps its
            // space in the layout.
            mModifyCardBtnContainer.setVisibility(View.VISIBLE);
            String msg = null;
            switch (mRentalData.getRentalOptions().getPaymentType()) {
                case "CENTRAL_BILL_PAYMENT":
                case "DIRECT_BILL_PAYMENT":
                    msg = mHomeActivity.getString(R.string.txt_billing_method_direct_bill);
                    break;
                case "PREPAY_PAYMENT":
                    msg = mHomeActivity.getString(R.string.txt_billing_method_pre_pay);
                    mModifyCardBtnContainer.setVisibility(View.INVISIBLE);
                    break;
                // Any other payment type shows the card message only with a non-empty number;
                // otherwise msg stays null and the whole card container is hidden.
                default:
                    if (!TextUtils.isEmpty(primaryCardNumber)) {
                        msg = String.format(mHomeActivity.getString(R.string.txt_credit_card_rental_message), primaryCardNumber);
                    }
                    break;
            }

            if (msg != null) {
                mTVCardMsg.setText(msg);
            } else {
                isVisible = false;
            }
        }
        mCardContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailureResponse(Throwable error) {
        // Transport failures roll back the pending call's UI the same way as a cancellation.
        super.onFailureResponse(error);
        updateUIOnRequestFail();
    }

    /**
     * Wraps the rental's second card in a one-element list for the split request, or returns null
     * when none is set. The expiry is joined as month/year, e.g. "08" and "27" give "08/27". A
     * non-empty token is sent and sets isSavedCard; otherwise the flag is cleared. The card is
     * always marked non-primary.
     */
    private List<CardDetails> getSecondaryCardList() {
        if (mRentalData.getSecondaryCard() == null) {
            return null;
        }
        List<CardDetails> cardDetailsList = new ArrayList<>();
        CardDetails secondaryCard = new CardDetails();
        CardDetails temp = mRentalData.getSecondaryCard();

        secondaryCard.setCardTypeCode(temp.getCardTypeCode());
        secondaryCard.setExpirationDate(temp.getExpMonth() + "/" + temp.getExpYear());
        if (temp.getCreditCardToken() != null && !temp.getCreditCardToken().isEmpty()) {
            secondaryCard.setCreditCardToken(temp.getCreditCardToken());
            isSavedCard = true;
        } else
            isSavedCard = false;
        secondaryCard.setSecurityCode(temp.getSecurityCode());
        secondaryCard.setCardNumber(temp.getCardNumber());
        secondaryCard.setBillingAddress(temp.getBillingAddress());
        secondaryCard.setPrimary(false);
        cardDetailsList.add(secondaryCard);
        return cardDetailsList;
    }

    /**
     * Requests card amounts for the current selection; Confirm is disabled until the estimate
     * succeeds, and the pending marker lets a cancel or transport failure keep it disabled.
     * Offline nothing happens and Confirm keeps its state.
     */
    private void callAddOnsEstimateWithSplitBillService() {
        if (!mHomeActivity.isNetworkAvailable()) {
            return;
        }
        mRentalAddOnsView.showProgress(true, this);
        mBtnConfirm.setEnabled(false);
        RentalRequestData rentalRequestData = getRentalRequestData();

        SplitRentalEstimateRequest splitRentalEstimateRequest = new SplitRentalEstimateRequest();
        splitRentalEstimateRequest.setRentalRequestData(rentalRequestData);
        currentApiIdentifier = API_IDENTIFIER.ADD_ONS_SPLITBILL_ESTIMATE;
        startRequestWithCaptcha(new RentalSplitBillEstimateService(this, splitRentalEstimateRequest, false));
    }

    /**
     * Builds the split request from mRentalData and the selection; mRentalData and its split
     * options must be non-null. An empty split basis means the rental is not split yet, so the
     * second card takes the whole additional charge plus whatever it already carries, as an AMOUNT
     * split: addCharge "12.50" with 20.0 already on the second card gives "32.5". An existing
     * split keeps its basis through updateSplitBillOptionObject.
     */
    private RentalRequestData getRentalRequestData() {
        //creating object for the Rental Request data.
        RentalRequestData rentalRequestData = new RentalRequestData();
        rentalRequestData.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
        rentalRequestData.setPickupLocationCode(mRentalData.getPickupLocation().getCode());
        rentalRequestData.setRentalAgreementPrefix(mRentalData.getDetails().getRentalAgreementPrefix());

        SplitBillOptionsData splitBillOptions = new SplitBillOptionsData();
        splitBillOptions.setAllowSplitBill(true);
        splitBillOptions.setCardDetails(getSecondaryCardList());

        if (TextUtils.isEmpty(mRentalData.getSplitBillOptions().getSplitOnBasis())) {
            //when adding addons for single rental(non split rental)
            double amount = Double.parseDouble(addCharge) + UIUtil.getSecondaryCardAmountForAlreadySplitRental(mRentalData);
            splitBillOptions.setSplitOnBasis("AMOUNT");
            splitBillOptions.setSecondCardAmount(amount + "");
        } else {
            //when adding addons for split rental

            updateSplitBillOptionObject(splitBillOptions);
        }
        rentalRequestData.setSplitBillOptions(splitBillOptions);
        splitOnBasisType = splitBillOptions.getSplitOnBasis(); //required for GA tracking
        rentalRequestData.setSelectedProducts(mSelectedAddonsDataList);
        return rentalRequestData;
    }

    /**
     * Creates the split view once and reuses it on later repricings. It starts with the rental's
     * second card, index 1 of the split card list, when that list holds more than one card,
     * otherwise with none; the primary card comes from the rental.
     */
    private void showSplitBillUI() {
        mLLSplitBillView.setVisibility(View.VISIBLE);
        if (null == splitBillEstimateView) {
            //creating object for the split bill estimate view.
            splitBillEstimateView = new SplitBillEstimateView(mHomeActivity, null,
                    mRentalData.getSplitBillOptions() != null && !AppUtil.isEmpty(mRentalData.getSplitBillOptions().getCardDetails())
                            && mRentalData.getSplitBillOptions().getCardDetails().size() > 1
                            ? mRentalData.getSplitBillOptions().getCardDetails().get(1) : null);
            splitBillEstimateView.setISplitBillEstimateView(this);

            splitBillEstimateView.setActivity(mHomeActivity);
            splitBillEstimateView.setPrimaryCard(mRentalData.getCardDetails());

            //adding layout parms
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            splitBillEstimateView.setLayoutParams(layoutParams);

            //adding splitBillEstimate view to the main view
            mLLSplitBillView.addView(splitBillEstimateView);
        }
    }

    /**
     * Removes the split view and resets the toggle state and Confirm, so showing it again builds a
     * fresh view.
     */
    private void hideSplitBillUI() {
        mLLSplitBillView.removeAllViews();
        splitBillEstimateView = null;
        isSplitBillToggleChecked = false;
        mBtnConfirm.setEnabled(true);
        mLLSplitBillView.setVisibility(View.GONE);
    }

    @Override
    public void onToggleCheckedChanged(boolean mIsChecked) {
        mBtnConfirm.setEnabled(!mIsChecked);
        isSplitBillToggleChecked = mIsChecked;
        isSecondaryCardAdded = false;
        GATracker.getInstance().trackEvent(
                "Avis Now Events",
                mIsChecked ? "Toggle - (Checked) (Add Rental Extra)" : "Toggle - (Unchecked) (Add Rental Extra)",
                mRentalData.getDetails().getRentalAgreementNumber()
        );
    }

    @Override
    public void onSecondaryEditClicked() {
        mRentalAddOnsView.loadSplitBillCreditcardScreen();
    }

    @Override
    public void onAddNewCardClicked() {
        splitBillEstimateView.toNotCallEstimateApi(true);
        splitBillEstimateView.setSelectedItemForDropdown();
        mRentalAddOnsView.loadSplitBillCreditcardScreen();
    }

    @Override
    public void callEstimateService(CardDetails responseCard) {
        mRentalData.setSecondaryCard(responseCard);
        isSecondaryCardAdded = true;
        callAddOnsEstimateWithSplitBillService();
    }

    /**
     * Buys the selection with split options rebuilt by getRentalRequestData from the current
     * charge and basis; offline nothing is sent.
     */
    private void callConfirmAddOnsWithSplitBillService() {
        if (mHomeActivity.isNetworkAvailable()) {
            UIUtil.showProgressBar(mHomeActivity, true);
            RentalRequestData rentalRequestData = getRentalRequestData();
            SplitRentalEstimateRequest splitRentalEstimateRequest = new SplitRentalEstimateRequest();
            splitRentalEstimateRequest.setRentalRequestData(rentalRequestData);
            startRequestWithCaptcha(new RentalSplitBillConfirmService(this, splitRentalEstimateRequest, false));
        }
    }

    /**
     * Fills the given split bill options from the split basis of the current rental.
     */
    private void updateSplitBillOptionObject(SplitBillOptionsData splitBillOptions) {
        // The caller only gets here with a non-empty basis, so the switch below never sees null.
        String temp = mRentalData.getSplitBillOptions().getSplitOnBasis();
        splitBillOptions.setSplitOnBasis(mRentalData.getSplitBillOptions().getSplitOnBasis());

        SplitOnAncillaries splitOnAncillaries = new SplitOnAncillaries();
        if ((mRentalData.getSplitBillOptions() != null) && (mRentalData.getSplitBillOptions().getSplitOnAncillaries() != null)
                && (!AppUtil.isEmpty(mRentalData.getSplitBillOptions().getSplitOnAncillaries().getProductsDetailsList()))) {
            // The rental's existing ancillary list is copied into a new list, so adding the new
            // products leaves the rental's own list unchanged.
            splitOnAncillaries.setProductsDetailsList(new ArrayList<ProductsDetails>(mRentalData.getSplitBillOptions().getSplitOnAncillaries().getProductsDetailsList()));
        } else {
            splitOnAncillaries.setProductsDetailsList(new ArrayList<ProductsDetails>());
        }

        // Any basis other than the four cases leaves only the basis copied, with no amount, days
        // or ancillaries set.
        switch (temp) {
            case "AMOUNT": {
                // AMOUNT adds the new charge to what the second card already carries, the same sum
                // used for an unsplit rental.
                double amount = Double.parseDouble(addCharge) + UIUtil.getSecondaryCardAmountForAlreadySplitRental(mRentalData);
                splitBillOptions.setSecondCardAmount(amount + "");
                break;
            }
            case "ANCILLARIES":
            case "DAYS":
            case "ANCILLARIES_DAYS": {

                // A DAYS or ANCILLARIES_DAYS split gives each new product the rental's second-card
                // day count, and a plain DAYS split is sent as ANCILLARIES_DAYS since it now also
                // lists products.
                if (temp.equals("DAYS") || temp.equals("ANCILLARIES_DAYS")) {
                    for (ProductsDetails productsDetails : mSelectedAddonsDataList) {
                        ProductsDetails productsDetailsObject = new ProductsDetails();
                        productsDetailsObject.setProductCode(productsDetails.getProductCode());
                        productsDetailsObject.setProductName(productsDetails.getProductName());
                        productsDetailsObject.setNoOfDays(mRentalData.getSplitBillOptions().getSecondCardDays());
                        splitOnAncillaries.getProductsDetailsList().add(productsDetailsObject);
                    }

                    if (temp.equals("DAYS"))
                        splitBillOptions.setSplitOnBasis("ANCILLARIES_DAYS");
                    else
                        splitBillOptions.setSplitOnBasis(temp);
                    splitBillOptions.setSecondCardDays(mRentalData.getSplitBillOptions().getSecondCardDays());
                } else {
                    splitBillOptions.setSecondCardDays(""); // SET SECONDARY CARD DAYS TO BLANK because in this case we have swapped the ancillaries.
                    splitBillOptions.setSplitOnBasis(temp); // same as original
                    // For ANCILLARIES each new product goes to the second card for the full rental
                    // length.
                    for (ProductsDetails productsDetails : mSelectedAddonsDataList) {
                        ProductsDetails productsDetailsObject = new ProductsDetails();
                        productsDetailsObject.setProductCode(productsDetails.getProductCode());
                        productsDetailsObject.setProductName(productsDetails.getProductName());
                        productsDetailsObject.setNoOfDays(mRentalData.getDetails().getLengthOfRental());
                        splitOnAncillaries.getProductsDetailsList().add(productsDetailsObject);
                    }
                }
                splitBillOptions.setSplitOnAncillaries(splitOnAncillaries);
                break;
            }
        }
    }
}
