/*
 * Lets the user choose products to redeem with loyalty points, sends the choice to
 * ReservationOptionsService, then copies the new quote into the shared ReservationData. onCreate
 * binds the views and reads the points figures. onResume resets the running total and rebuilds the
 * adapter, which has to happen before its callbacks onCheckChange, onPlusTap and onMinusTap can
 * edit mLoyaltyProductList and totalPoints. The apply button builds a request from those products
 * plus the unchanged non-loyalty ones. A successful reply is split into selected products,
 * coverages and totals before the view continues with the bundle from onCreate.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.adapters.LoyaltyAdapter;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.RedemptionDetails;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationRatesDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ILoyaltyPointsView;
import com.eldetec.main.views.models.ReservationData;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * LoyaltyPointsPresenter implements the business logic for redeeming loyalty points on products.
 */
public class LoyaltyPointsPresenter extends BaseFragmentPresenter implements IRequestListener {

    /**
     * Shared reservation state, taken from ReservationData.getInstance() in onCreate. It is read
     * for the initial points figures and updated from each options reply.
     */
    private ReservationData mReservationData;

    /**
     * Actual points from the redemption totals, parsed once in onCreate and passed to every
     * adapter built in setDataToAdapter.
     */
    private int pointsBalance;

    /**
     * Running points total of the selected products. It is reset to 0 on every onResume and shown
     * on the apply button.
     */
    private int totalPoints;
    private ILoyaltyPointsView mView;
    /**
     * Products that can be bought with points and carry redemption details. It is rebuilt in
     * setDataToAdapter and indexed by adapter position in the tap handlers.
     */
    private List<ProductsDetails> mLoyaltyProductList;

    /**
     * Suggested redemption products that fail the points test. They are sent back unchanged as
     * general products on apply.
     */
    private List<ProductsDetails> mNonLoyaltyProductList;
    private LoyaltyAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private Button mBtnApply;
    /**
     * Arguments bundle from onCreate, handed back to the view after a successful apply.
     */
    private Bundle mBundle;


    public LoyaltyPointsPresenter(ILoyaltyPointsView view) {
        super(view);
        mView = view;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle bundle, View view) {
        super.onCreate(baseActivity, bundle, view);
        mBundle = bundle;
        mReservationData = ReservationData.getInstance();
        mRecyclerView = (RecyclerView) findView(view, R.id.rv_redeem_points);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mView.getContext()));
        mBtnApply = (Button) findView(view, R.id.btn_continue_selection);

        // The chain assumes every nested object is present, and a non-numeric value throws
        // NumberFormatException. This field takes the actual points, while the label below shows
        // the separate points balance string.
        pointsBalance = Integer.valueOf(mReservationData.getReservationOptionsResponse().getReservationRatesDetails().getTotalDetails().getRedemptionTotals()
                .getActualPoints());
        String availablePoint = mReservationData.getReservationOptionsResponse().getReservationRatesDetails().getTotalDetails().getRedemptionTotals()
                .getPointsBalance();

        ((TextView) findView(view, R.id.tv_points_available)).setText(baseActivity.getResources().
                getString(R.string.txt_points_available_android, Integer.parseInt(availablePoint)));

        // totalPoints still holds its field default here. onResume resets it, and setDataToAdapter
        // may relabel the button.
        mBtnApply.setText(mView.getContext().getResources().getString(R.string.txt_apply_with_points_android, totalPoints));

        mBtnApply.setOnClickListener(v -> onApplyButtonClick());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting before setDataToAdapter stops totals from a previous visit from adding up.
        // setDataToAdapter may then seed it from the server's redeemed total.
        totalPoints = 0;
        setDataToAdapter();
    }

    private void setDataToAdapter() {
        List<ProductsDetails> suggestedProductsDetails = new ArrayList<>();
        // Without a response or products list, neither list is rebuilt and the adapter is left as
        // it was.
        if (mReservationData.getReservationOptionsResponse() != null && mReservationData.getReservationOptionsResponse().getProductsList() != null) {
            List<ProductsDetails> suggestedRedemptionProducts = mReservationData.getReservationOptionsResponse().getProductsList().getSuggestedRedemptionProducts();
            if (!UIUtil.isEmptyList(suggestedRedemptionProducts)) {
                suggestedProductsDetails.addAll(suggestedRedemptionProducts);
            }
            mLoyaltyProductList = new ArrayList<>();
            mNonLoyaltyProductList = new ArrayList<>();

            for (ProductsDetails details : suggestedProductsDetails) {
                // Example: a product whose purchase-with value contains "POINTS" but has no
                // redemption details goes to the non-loyalty list.
                if (details.getProductPurchaseWith().contains("POINTS") && details.getRedemptionDetails() != null) {
                    mLoyaltyProductList.add(details);
                } else {
                    mNonLoyaltyProductList.add(details);
                }
            }
            // A new adapter is made on every resume, so any state the previous adapter held is
            // dropped.
            mAdapter = new LoyaltyAdapter(mView, mLoyaltyProductList, pointsBalance);
            mRecyclerView.setAdapter(mAdapter);

            // When the server already reports redeemed points, they become the starting total, so
            // the button reflects earlier redemptions. The check is a string comparison with "0".
            if (!mReservationData.getReservationOptionsResponse().getReservationRatesDetails().getTotalDetails().getRedemptionTotals()
                    .getTotalPointsRedeemed().equals("0")) {

                totalPoints = Integer.parseInt(mReservationData.getReservationOptionsResponse().getReservationRatesDetails().getTotalDetails().
                        getRedemptionTotals().getTotalPointsRedeemed());
                mBtnApply.setText(mView.getContext().getResources().getString(R.string.txt_apply_with_points_android, totalPoints));
            }
        }
    }


    /**
     * Called for a product's checkbox, and pos must index mLoyaltyProductList. Checking adds one
     * unit's points and sets both quantity fields to "1". Unchecking removes points times the
     * given quantity and sets both to "0". Example: a 500-point product unchecked at quantity 3
     * lowers the total by 1500.
     */
    public void onCheckChange(boolean checked, int pos, int quantity) {
        if (checked) {
            totalPoints += Integer.parseInt(mLoyaltyProductList.get(pos).getRedemptionDetails().getPoints());
            mLoyaltyProductList.get(pos).setQtty("1");
            mLoyaltyProductList.get(pos).setQuantity("1");

        } else {
            totalPoints -= Integer.parseInt(mLoyaltyProductList.get(pos).getRedemptionDetails().getPoints()) * quantity;
            mLoyaltyProductList.get(pos).setQtty("0");
            mLoyaltyProductList.get(pos).setQuantity("0");
        }
        mBtnApply.setText(mView.getContext().getResources().getString(R.string.txt_apply_with_points_android, totalPoints));
        shouldDisableField(totalPoints);
    }

    /**
     * Adds one unit's points, then raises the redeemed quantity held in the redemption details by
     * one and writes the new count to both it and the product quantity. Example: 200 points and
     * redeemed quantity "2" add 200 and set both counts to "3". The Qtty field is not touched
     * here.
     */
    public void onPlusTap(int pos) {
        totalPoints += Integer.parseInt(mLoyaltyProductList.get(pos).getRedemptionDetails().getPoints());
        mBtnApply.setText(mView.getContext().getResources().getString(R.string.txt_apply_with_points_android, totalPoints));
        int quantity = Integer.valueOf(mLoyaltyProductList.get(pos).getRedemptionDetails().getRedeemedQuantity());
        mLoyaltyProductList.get(pos).getRedemptionDetails().setRedeemedQuantity(String.valueOf(quantity + 1));
        mLoyaltyProductList.get(pos).setQuantity(String.valueOf(quantity + 1));

        shouldDisableField(totalPoints);
    }

    /**
     * Mirror of onPlusTap. Example: 200 points and redeemed quantity "3" subtract 200 and set both
     * counts to "2".
     */
    public void onMinusTap(int pos) {
        totalPoints -= Integer.parseInt(mLoyaltyProductList.get(pos).getRedemptionDetails().getPoints());
        mBtnApply.setText(mView.getContext().getResources().getString(R.string.txt_apply_with_points_android, totalPoints));
        int quantity = Integer.valueOf(mLoyaltyProductList.get(pos).getRedemptionDetails().getRedeemedQuantity());
        mLoyaltyProductList.get(pos).getRedemptionDetails().setRedeemedQuantity(String.valueOf(quantity - 1));
        mLoyaltyProductList.get(pos).setQuantity(String.valueOf(quantity - 1));
        shouldDisableField(totalPoints);
    }

    /**
     * Passes the running total to the adapter after every change. It needs mAdapter, so it cannot
     * be used after onDetach.
     */
    private void shouldDisableField(int totalPoints) {
        mAdapter.setTotalPoints(totalPoints);
    }

    private void onApplyButtonClick() {
        callReservationOptionsService();
    }

    private void callReservationOptionsService() {
        // Cancels any pending options request before starting a new one, so only the latest
        // selection is sent.
        cancelRequest();
        mView.showProgress(true, LoyaltyPointsPresenter.this);
        if (mReservationData == null) {
            return;
        }
        ReservationDetails reservationDetails = new ReservationDetails(true,
                mReservationData);
        reservationDetails.setVehicleClassCode(
                mReservationData.getVehicle().getBasicDetails().getVehicleClassCode());
        reservationDetails.setApplyProfilePreferences(Boolean.FALSE);
        // An empty coupon code or partner id is sent as null rather than as an empty string.
        reservationDetails
                .setDiscountCouponCode(!TextUtils.isEmpty(mReservationData
                        .getDiscountCouponCode()) ? mReservationData
                        .getDiscountCouponCode() : null);
        reservationDetails
                .setPartnerId(!TextUtils.isEmpty(mReservationData.getPartnerID()) ? mReservationData
                        .getPartnerID() : null);

        ProductsDetails productsRequest = new ProductsDetails();
        // Both lists start empty so the loops below can add to them.
        productsRequest.setGeneralProducts(new ArrayList<>());
        productsRequest.setSafetySeats(new ArrayList<>());

        for (ProductsDetails details : mLoyaltyProductList) {
            // Each loyalty product is copied into a fresh request object carrying only code,
            // quantity, type and redemption details. The redeemed quantity comes from Qtty, which
            // only onCheckChange sets, while the quantity comes from the quantity field.
            ProductsDetails requestDetails = new ProductsDetails();
            requestDetails.setProductCode(details.getProductCode());
            requestDetails.setQuantity(details.getQuantity());
            requestDetails.setProductType(details.getProductType());

            RedemptionDetails redemptionDetails = new RedemptionDetails();
            redemptionDetails.setRedeemedQuantity(details.getQtty());
            redemptionDetails.setPoints(details.getRedemptionDetails().getPoints());
            requestDetails.setRedemptionDetails(redemptionDetails);
            // child seat products go into the safety seats list
            if (details.getProductCode().equals("CIS") || details.getProductCode().equals("CSS")
                    || details.getProductCode().equals("CBS")) {
                productsRequest.getSafetySeats().add(requestDetails);
            } else {
                productsRequest.getGeneralProducts().add(requestDetails);
            }

        }

        // Non-loyalty products are added as received, not copied.
        for (ProductsDetails details : mNonLoyaltyProductList) {
            productsRequest.getGeneralProducts().add(details);
        }

        reservationDetails.setLoyaltyIndicator(mReservationData.getLoyaltyIndicator());
        reservationDetails.setSelectedCoverages(mReservationData.getSelectedCoveragesData());
        reservationDetails.setSelectedProducts(productsRequest);
        ReservationOptionsRequest request = new ReservationOptionsRequest(
                reservationDetails);
        // Sent with captcha handling. The reply arrives in onSuccessResponse or onFailureResponse.
        startRequestWithCaptcha(new ReservationOptionsService(request, this));
    }

    /**
     * Stores the reply, rebuilds the derived reservation data, then closes the progress and passes
     * mBundle to the view. The cast assumes the reply is a ReservationOptionsResponse.
     */
    @Override
    public void onSuccessResponse(Object object) {
        super.onSuccessResponse(object);
        mReservationData.setReservationOptionsResponse((ReservationOptionsResponse) object);
        setReservationData(object);
        mView.dismissProgress();
        mView.onApplyButtonClick(mBundle);
    }

    /**
     * Does nothing for other object types. Otherwise it overwrites the shared reservation data
     * from the reply. Every product and coverage list is replaced, so a reply without a products
     * list clears previous selections.
     */
    private void setReservationData(Object data) {
        if (data instanceof ReservationOptionsResponse) {
            ReservationOptionsResponse response = (ReservationOptionsResponse) data;
            ReservationData.getInstance().setReservationOptionsResponse(response);
            ReservationRatesDetails reservationRatesDetails = response.getReservationRatesDetails();
            String currencyCode = reservationRatesDetails.getBasicDetails().getCurrencyCode();
            String estimatedTotal = reservationRatesDetails.getTotalDetails().getReservationTotal();
            mReservationData.setCurrencyCode(currencyCode);
            mReservationData.setEstimatedTotal(estimatedTotal);
            mReservationData.setDistanceDetails(reservationRatesDetails.getBasicDetails().getDistanceDetails());
            mReservationData.setFulfillmentDetails(response.getFulfillmentDetails());

            // The IMS status is saved only when it reports down. An up status leaves any earlier
            // saved values in place.
            if (response.getImsStatus() != null && response.getImsStatus().isImsDown()) {
                PreferenceManager.putBoolean("isIMSStatus", response.getImsStatus().isImsDown());
                PreferenceManager.putObject("imsStatus", response.getImsStatus());
            }
            if (response.getSplitBillOptions() != null) {
                // Split bill options are created on first need so the allow flag can be set on
                // them.
                if (mReservationData.getSplitBillOptionsData() == null) {
                    mReservationData.setSplitBillOptionsData(new SplitBillOptionsData());
                }
                mReservationData.getSplitBillOptionsData().setAllowSplitBill(response.getSplitBillOptions().getAllowSplitBill());
                mReservationData.setSplit(response.getSplitBillOptions().getAllowSplitBill());
            }
            List<ProductsDetails> selectedProducts = new ArrayList<>();
            List<ProductsDetails> boxesProduct = new ArrayList<>();
            List<ProductsDetails> safeSeat = new ArrayList<>();
            List<ProductsDetails> selectedGeneralProducts = new ArrayList<>();
            List<ProductsDetails> selectedRedemptionProducts = new ArrayList<>();
            if (response.getProductsList() != null) {
                List<ProductsDetails> generalList = response.getProductsList().getGeneralProducts();
                List<ProductsDetails> safeSeatList = response.getProductsList().getSafetySeats();
                List<ProductsDetails> boxesList = response.getProductsList().getBoxesProducts();
                List<ProductsDetails> redemptionList = response.getProductsList().getRedemptionProducts();
                if (generalList != null && !generalList.isEmpty()) {
                    for (ProductsDetails details : generalList) {
                        // Only products with a positive parsed quantity count as selected.
                        // Example: general quantities "0" and "2" select only the second. A null
                        // quantity is skipped, and a non-numeric one throws NumberFormatException.
                        if (details.getQuantity() != null
                                && Integer.parseInt(details.getQuantity()) > 0) {
                            // selectedProducts gathers general, safety seat and boxes products,
                            // but not redemption ones, which are kept in their own list.
                            selectedProducts.add(details);
                            selectedGeneralProducts.add(details);
                        }
                    }
                }
                if (safeSeatList != null && !safeSeatList.isEmpty()) {
                    for (ProductsDetails details : safeSeatList) {
                        if (details.getQuantity() != null
                                && Integer.parseInt(details.getQuantity()) > 0) {
                            selectedProducts.add(details);
                            safeSeat.add(details);
                        }
                    }
                }
                if (boxesList != null && !boxesList.isEmpty()) {
                    for (ProductsDetails details : boxesList) {
                        if (details.getQuantity() != null
                                && Integer.parseInt(details.getQuantity()) > 0) {
                            selectedProducts.add(details);
                            boxesProduct.add(details);
                        }
                    }
                }
                if (redemptionList != null && !redemptionList.isEmpty()) {
                    for (ProductsDetails details : redemptionList) {
                        if (details.getQuantity() != null
                                && Integer.parseInt(details.getQuantity()) > 0) {
                            selectedRedemptionProducts.add(details);
                        }
                    }
                }
            }
            mReservationData.setBoxesProducts(boxesProduct);
            mReservationData.setSafetySeats(safeSeat);
            mReservationData.setGeneralProducts(selectedGeneralProducts);
            mReservationData.setSelectedRedemptionProducts(selectedRedemptionProducts);
            List<CoveragesDetails> selectedCoverages = new ArrayList<>();
            if (response.getCoveragesDetails() != null) {
                for (CoveragesDetails coveragesDetails : response.getCoveragesDetails()) {
                    // getCoveragesSelected returns a Boolean, and the null check avoids unboxing a
                    // missing flag.
                    if (coveragesDetails.getCoveragesSelected() != null && coveragesDetails.getCoveragesSelected()) {
                        selectedCoverages.add(coveragesDetails);
                    }
                }
            }

            mReservationData.setSelectedProducts(selectedProducts);
            mReservationData.setSelectedCoverages(selectedCoverages);
            mReservationData.setTotalDetails(reservationRatesDetails.getTotalDetails());
            mReservationData.setTaxes(reservationRatesDetails.getTaxesDetails());
            mReservationData.setPrepayInfo(reservationRatesDetails.getPrepayInfo());
            mReservationData.setFees(reservationRatesDetails.getFeesDetails());
            mReservationData.setReservationOptions(response.getReservationOptions());
        }
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        super.onFailureResponse(throwable);
        // Closes the progress after the base handling of the failure.
        mView.dismissProgress();
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /**
     * Clears the list and drops the adapter. The tap handlers and shouldDisableField use mAdapter,
     * so they must not run after this.
     */
    public void onDetach() {
        mRecyclerView.removeAllViews();
        mAdapter = null;
        mRecyclerView.setAdapter(null);
    }
}
