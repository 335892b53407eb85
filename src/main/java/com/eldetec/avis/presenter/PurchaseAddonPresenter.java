/*
 * Drives the screen that offers add-ons for an existing reservation from a notification, in three
 * service round trips that all return through onSuccessResponse and are dispatched by response
 * type. On create it reads the notification data, retrieves the reservation by confirmation number
 * and last name, and fills the add-on list. addSelectedProducts then merges a selection into the
 * retrieved products and asks the options service to price it. That priced answer updates the
 * totals and enables Confirm, which sends the modify request. Retrieval must finish first, because
 * every later step reads the reservation state it stores; an UNAUTHORIZED_TOKEN error on the
 * modify call opens a two-factor dialog whose success resends it.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.notification.NotificationData;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.NotificationsActivity;
import com.eldetec.avis.views.adapters.PurchaseAddonsAdapter;
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.requests.RetrieveReservationRequest;
import com.eldetec.main.models.requests.TravelInfo;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationRatesDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.network.services.ReservationService;
import com.eldetec.main.network.services.RetrieveReservationService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IPurchaseAddonsView;
import com.eldetec.main.views.models.PurchaseAddonsData;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAddonPresenter extends BaseFragmentPresenter implements IRequestListener, View.OnClickListener {
    private Button mBtnConfirm;
    private NotificationsActivity mNotificationsActivity;
    private Bundle mNotificationDataBundle;
    private final IPurchaseAddonsView mPurchaseAddonsView;
    private TextView mTvNewEstimateValue, mTvTotalChargeValue;
    private ReservationDetails mReservationDetails;
    private ReservationResponseDetails mReservationResponseDetails;
    private FrequentTravelerProgram mFrequentTravelerProgram;
    private TravelInfo mTravelInfo;
    /**
     * Products total of the reservation as retrieved; later priced totals subtract it so the total
     * charge shows only the cost the selection adds.
     */
    private String mPreviousProductTotal;
    /**
     * Products the reservation had when retrieved. addSelectedProducts replaces the reservation's
     * products with a new object and never mutates this one, so each call rebuilds from these
     * originals instead of piling up earlier selections.
     */
    private ProductsDetails mProductsDetails;
    /**
     * Copied from the retrieved reservation's communication preferences and sent back unchanged on
     * modify; both stay false when the reservation has no preferences.
     */
    private boolean isOptedInEmail, isOptedInPush;
    /**
     * Names of the most recent selection; null until addSelectedProducts runs.
     */
    private ArrayList<String> mSelectedAddOns;
    /**
     * Gathers date, location, currency, totalAmount and addOns across the responses and is handed
     * whole to the confirmation screen.
     */
    private Bundle mSelectedAddOnsBundle;

    public PurchaseAddonPresenter(IPurchaseAddonsView purchaseAddonsView) {
        super(purchaseAddonsView);
        mPurchaseAddonsView = purchaseAddonsView;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View view) {
        super.onCreate(baseActivity, savedInstanceState, view);
        // The saved-state bundle doubles as the notification payload; initView reads from it
        // without a null check, so it must be non-null here.
        this.mNotificationDataBundle = savedInstanceState;
        mNotificationsActivity = (NotificationsActivity) baseActivity;
        // Created before initView because the responses it triggers write into this bundle.
        mSelectedAddOnsBundle = new Bundle();
        GATracker.getInstance().trackScreen("Purchase Add Ons");
        initView(view);
    }


    private void initView(View view) {
        RecyclerView recyclerView = (RecyclerView) findView(view, R.id.rv_addons_list);
        TextView tvTotalCost = (TextView) findView(view, R.id.tv_total_cost);
        tvTotalCost.setText(mNotificationsActivity.getString(R.string.txt_total_charge));
        TextView tvNewEstimatedCost = (TextView) findView(view, R.id.tv_new_estimated_cost);
        tvNewEstimatedCost.setText(mNotificationsActivity.getString(R.string.txt_new_total_charge));
        TextView tvCostDescription = (TextView) findView(view, R.id.tv_cost_description);
        tvCostDescription.setText(mNotificationsActivity.getString(R.string.txt_taxes_and_fees));
        mTvTotalChargeValue = (TextView) findView(view, R.id.tv_total_cost_value);
        mTvNewEstimateValue = (TextView) findView(view, R.id.tv_new_estimated_cost_value);
        mBtnConfirm = (Button) findView(view, R.id.btn_confirm);
        // Stays disabled through retrieval (which passes enable false) and is enabled only once
        // the options service has priced a selection.
        mBtnConfirm.setEnabled(false);
        mBtnConfirm.setOnClickListener(this);
        NotificationData notificationData = mNotificationDataBundle.getParcelable("NOTIFICATION_DATA");
        if (notificationData != null) {
            String confirmationNumber = notificationData.getConfirmationNumber();
            String lastName = notificationData.getLastName();
            // Without both values no retrieval is sent, mReservationDetails stays null, and
            // addSelectedProducts and Confirm then do nothing.
            if (!TextUtils.isEmpty(confirmationNumber) && !TextUtils.isEmpty(lastName))
                sendRetrieveReservationService(confirmationNumber, lastName);
            List<PurchaseAddonsData> purchaseAddonsData = notificationData.getAddonsData();
            // The adapter receives this presenter, which is how the list reaches
            // addSelectedProducts.
            PurchaseAddonsAdapter purchaseAddonsAdapter = new PurchaseAddonsAdapter(mNotificationsActivity, purchaseAddonsData, PurchaseAddonPresenter.this);
            recyclerView.setAdapter(purchaseAddonsAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            // Both totals show zero in the notification's currency until retrieval replaces them.
            mTvTotalChargeValue.setText(UIUtil.setPriceUnit(notificationData.getCurrencyCode(), "0.00"));
            mTvNewEstimateValue.setText(UIUtil.setPriceUnit(notificationData.getCurrencyCode(), "0.00"));
            mBtnConfirm.setText(mNotificationsActivity.getString(R.string.btn_txt_confirm));
        }
    }

    private void setConfirmButton(String currencyCode, String estimatedTotal, boolean enable) {
        if (mBtnConfirm != null) {
            mBtnConfirm.setEnabled(enable);
            mBtnConfirm.setText(UIUtil.setContinueBtn(currencyCode, estimatedTotal, mNotificationsActivity.getString(R.string.btn_txt_confirm), mNotificationsActivity.getString(R.string.txt_est_total)));
        }
    }

    private void sendRetrieveReservationService(String confirmationNumber, String lastName) {
        if (mNotificationsActivity.isNetworkAvailable()) {
            // Progress is dismissed in onSuccessResponse after the response is dispatched.
            mPurchaseAddonsView.showProgress(true, this);
            ReservationDetails reservationDetails = new ReservationDetails();
            reservationDetails.setConfirmationNumber(confirmationNumber);
            RetrieveReservationRequest retrieveReservationRequest = new RetrieveReservationRequest(reservationDetails);
            startRequest(new RetrieveReservationService(lastName, retrieveReservationRequest, this, false));
        }
    }


    /**
     * The add-ons chosen on the list join the reservation's own products, and the options service
     * prices the changed reservation (its answer enables Confirm).
     */
    public void addSelectedProducts(List<ProductsDetails> selected) {
        // Selections made before retrieval completes, or while offline, are dropped without a
        // request.
        if (mReservationDetails == null || !mNotificationsActivity.isNetworkAvailable()) {
            return;
        }
        ProductsDetails products = new ProductsDetails();
        List<ProductsDetails> general = new ArrayList<>();
        if (mProductsDetails != null) {
            if (mProductsDetails.getGeneralProducts() != null) {
                general.addAll(mProductsDetails.getGeneralProducts());
            }
            // Safety seats and boxes are carried over as they were; only the general products list
            // is extended.
            products.setSafetySeats(mProductsDetails.getSafetySeats());
            products.setBoxesProducts(mProductsDetails.getBoxesProducts());
        }
        // The selection is appended after the original products with no duplicate check; for
        // example, one original product plus two selected sends three general products.
        general.addAll(selected);
        products.setGeneralProducts(general);
        // Overwrites the reservation's products, which is also the object Confirm later sends to
        // the modify service.
        mReservationDetails.setSelectedProducts(products);
        // A new list each call, so only the last selection's names reach the confirmation bundle.
        mSelectedAddOns = new ArrayList<>();
        for (ProductsDetails product : selected) {
            mSelectedAddOns.add(product.getProductName());
        }
        mPurchaseAddonsView.showProgress(true, this);
        startRequest(new ReservationOptionsService(new ReservationOptionsRequest(mReservationDetails), this));
    }

    private void sendModifyReservationService(ReservationDetails reservationDetails) {
        if (mNotificationsActivity.isNetworkAvailable()) {
            mPurchaseAddonsView.showProgress(true, this);
            // Profile preferences are cleared, and the opt-ins go back in the request's formats:
            // push as the string "Y" or "N", email as a boolean.
            reservationDetails.setApplyProfilePreferences(null);
            reservationDetails.setOptedInPush(isOptedInPush ? "Y" : "N");
            reservationDetails.setOptedInEmailPromotions(isOptedInEmail);
            ReservationRequest request = new ReservationRequest(reservationDetails, mFrequentTravelerProgram, mTravelInfo);
            startRequest(new ReservationService(2, request, this));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Confirm does nothing until retrieval has produced the reservation details.
                if (mReservationDetails != null)
                    sendModifyReservationService(mReservationDetails);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /**
     * The checks are independent rather than else-if, and progress is dismissed after any
     * successful response, including types none of them match.
     */
    public void onSuccessResponse(Object response) {
        super.onSuccessResponse(response);

        if (response instanceof RetrieveReservationResponse) {
            handleRetrieveReservationResponse(response);
        }

        if (response instanceof ReservationOptionsResponse) {
            handleReservationOptionsResponse(response);
        }

        if (response instanceof ReservationResponseDetails) {
            handleReservationResponseDetails(response);
        }

        mPurchaseAddonsView.dismissProgress();

    }

    public void onErrorResponse(Object error) {
        // The error is cast directly, so anything other than a ResponseInfo or null would throw
        // here.
        ResponseInfo responseInfo = (ResponseInfo) error;
        // Only the modify call's service name with UNAUTHORIZED_TOKEN, both compared
        // case-insensitively, leads to two-factor; every other error goes to the base handling.
        if ((responseInfo != null) && (!TextUtils.isEmpty(responseInfo.getServiceName())) && (responseInfo.getServiceName().equalsIgnoreCase(ReservationService.class.getSimpleName()))
                && (!TextUtils.isEmpty(responseInfo.getErrorType())) && (responseInfo.getErrorType().equalsIgnoreCase("UNAUTHORIZED_TOKEN")))
        {
            // show 2FA dialog
            showTwoFactorAuthDialog();
        } else {
            super.onErrorResponse(error);
        }
    }

    /**
     * This method used to show 2FA dialog
     */
    private void showTwoFactorAuthDialog() {
        TwoFactorAuthDialog twoFactorAuthDialog = new TwoFactorAuthDialog();
        Bundle bundle = new Bundle();
        // The dialog reads these two descriptions from its arguments under the keys fpDesc and
        // pwdDesc.
        bundle.putString("fpDesc", mNotificationsActivity.getResources().getString(R.string.txt_authenticate_to_add_wizard));
        bundle.putString("pwdDesc", mNotificationsActivity.getResources().getString(R.string.txt_enter_your_password_add_wizard));
        twoFactorAuthDialog.setArguments(bundle);
        twoFactorAuthDialog.setPresenter(this);
        twoFactorAuthDialog.setView(mPurchaseAddonsView);

        twoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object responseInfo) {
                // Resends the same reservation details, including the products from the last
                // priced selection.
                sendModifyReservationService(mReservationDetails);
            }

            @Override
            public void onTwoFactorAuthFail(Object errorInfo) {

                if (errorInfo instanceof com.eldetec.main.models.responses.ResponseInfo) {
                    com.eldetec.main.models.responses.ResponseInfo error = (com.eldetec.main.models.responses.ResponseInfo) errorInfo;
                }
            }
        });

        twoFactorAuthDialog.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
            @Override
            public void onCancel() {

            }
        });
        twoFactorAuthDialog.show(mNotificationsActivity.getSupportFragmentManager(), "TAG");
    }

    private void handleReservationResponseDetails(Object response) {
        ReservationResponseDetails reservationResponseDetails;
        // mSelectedAddOns is set by addSelectedProducts, which must have run for Confirm to be
        // enabled.
        mSelectedAddOnsBundle.putStringArrayList("addOns", mSelectedAddOns);
        reservationResponseDetails = (ReservationResponseDetails) response;
        if (reservationResponseDetails != null) {
            // The confirmation screen and the tracking both read the nested reservation details,
            // not the outer response.
            ReservationResponseDetails reservationDetails = reservationResponseDetails.getReservationDetails();
            mPurchaseAddonsView.loadReservationConfirmation(mSelectedAddOnsBundle, reservationDetails);
            upsellGATracking("Confirm", reservationDetails.getBasicDetails().getConfirmationNumber());
        }
    }

    private void handleReservationOptionsResponse(Object response) {
        ReservationOptionsResponse reservationOptionsResponse = (ReservationOptionsResponse) response;
        // The IMS status is saved to preferences only when it reports down; a later up status is
        // not written here.
        if (reservationOptionsResponse.getImsStatus() != null && reservationOptionsResponse.getImsStatus().isImsDown()) {
            PreferenceManager.putBoolean("isIMSStatus", reservationOptionsResponse.getImsStatus().isImsDown());
            PreferenceManager.putObject("imsStatus", reservationOptionsResponse.getImsStatus());
        }
        ReservationRatesDetails reservationRatesDetails = reservationOptionsResponse.getReservationRatesDetails();
        if (reservationRatesDetails != null) {
            String currencyCode = reservationRatesDetails.getBasicDetails().getCurrencyCode();
            // Passing enable true is what unlocks Confirm once a selection has been priced.
            updateTotalOnUI(currencyCode, reservationRatesDetails.getTotalDetails().getProductsTotal(), reservationRatesDetails.getTotalDetails().getReservationTotal(), true);
            mSelectedAddOnsBundle.putString("currencyCode", currencyCode);
        }

    }

    private void handleRetrieveReservationResponse(Object response) {
        RetrieveReservationResponse reservationResponse;
        reservationResponse = (RetrieveReservationResponse) response;
        mReservationResponseDetails = reservationResponse.getReservationDetails();
        if (mReservationResponseDetails != null) {
            // Builds the request model from the response; its selected products become the
            // original products kept in mProductsDetails.
            mReservationDetails = new ReservationDetails(mReservationResponseDetails);
            mProductsDetails = mReservationDetails.getSelectedProducts();
            mFrequentTravelerProgram = mReservationResponseDetails.getFrequentTravelerProgram();
            mTravelInfo = mReservationResponseDetails.getTravelInfo();
            if (mReservationResponseDetails.getCommunicationPreferences() != null) {
                this.isOptedInEmail = mReservationResponseDetails.getCommunicationPreferences().getOptedInEmailPromotions();
                this.isOptedInPush = mReservationResponseDetails.getCommunicationPreferences().getOptedInPush();
            }
            String currencyCode = mReservationResponseDetails.getBasicDetails().getCurrencyCode();
            // Saved before updateTotalOnUI, which subtracts it on every later priced response.
            mPreviousProductTotal = mReservationResponseDetails.getRates().getTotals().getProductsTotal();
            // Passing "0.00" makes the total charge show zero for the unchanged reservation, while
            // the new estimate shows the current reservation total.
            updateTotalOnUI(currencyCode, "0.00", mReservationResponseDetails.getRates().getTotals().getReservationTotal(), false);
            if (mReservationDetails != null) {
                mSelectedAddOnsBundle.putString("date", mReservationDetails.getPickupDateTime());
                mSelectedAddOnsBundle.putString("location", mReservationResponseDetails.getPickupLocation().getName());
            }
        }
    }

    private void updateTotalOnUI(String currencyCode, String productsTotal, String reservationTotal, boolean enable) {
        // The check is an exact string match on "0.00". Any other value is parsed and reduced by
        // the retrieved products total; for example, 40.50 priced against 25.00 retrieved shows
        // 15.5 and stores it as totalAmount. A value that is not numeric throws here.
        if (!productsTotal.equalsIgnoreCase("0.00")) {
            Double productTotal = Double.parseDouble(productsTotal) - Double.parseDouble(mPreviousProductTotal);
            mTvTotalChargeValue.setText(UIUtil.setPriceUnit(currencyCode, productTotal.toString()));
            mSelectedAddOnsBundle.putString("totalAmount", productTotal.toString());
        } else {
            // In the zero case totalAmount is not written, so the bundle keeps any earlier value.
            mTvTotalChargeValue.setText(UIUtil.setPriceUnit(currencyCode, productsTotal));
        }
        mTvNewEstimateValue.setText(UIUtil.setPriceUnit(currencyCode, reservationTotal));
        setConfirmButton(currencyCode, reservationTotal, enable);
    }

    /**
     * Returns null until a retrieval response has arrived.
     */
    public ReservationResponseDetails getReservationResponseDetails() {
        return mReservationResponseDetails;
    }


    /**
     * This method is used to track the upsell
     */
    private void upsellGATracking(String action, String confirmationNumber) {
        StringBuilder upsell = new StringBuilder();
        // Iterates the products retrieved with the reservation, joining code, quantity and price
        // per day for each match, with a comma between products.
        if (mProductsDetails != null && mProductsDetails.getGeneralProducts() != null) {
            // only XMR and CSD products are tracked
            for (ProductsDetails productsDetails : mProductsDetails.getGeneralProducts()) {
                List<String> labelList = new ArrayList<>();
                if (productsDetails.getProductCode().equalsIgnoreCase("XMR") || productsDetails.getProductCode().equalsIgnoreCase("CSD")) {
                    labelList.add(productsDetails.getProductCode());
                    labelList.add(productsDetails.getQuantity());
                    labelList.add(productsDetails.getProductPricePerDay());
                    if (upsell.length() != 0) {
                        upsell.append(",");
                    }
                    upsell.append(UIUtil.getLabels(labelList));
                }
            }
        }
        // Each numeric key is paired with a value: membership id, confirmation number and a fixed
        // upsell label.
        SparseArray<String> eventMap = new SparseArray<String>();
        eventMap.put(1, AppUtil.getMembershipId());
        eventMap.put(11, confirmationNumber);
        eventMap.put(81, "Reservation upsell");
        GATracker.getInstance().trackEvent("Reservation_Reminder_Upsell", action, upsell.toString(), 1L, eventMap);
    }
}
