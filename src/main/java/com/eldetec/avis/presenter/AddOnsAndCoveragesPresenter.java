/*
 * The presenter keeps its own three selection lists, seeded from ReservationData in onCreate and
 * replaced through the setters, which write each list straight back to ReservationData. Every
 * pricing goes through callReservationOptionsService, which stores the lists, checks the network,
 * builds the request and shows progress. onSuccessResponse then saves the returned options,
 * totals, taxes and fees, rebuilds the selected-products list and refreshes the savings banner.
 * The isContinuing flag ties a continue tap to the next successful response, so the view moves on
 * only once that pricing has arrived.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.adapters.AddOnsCoverageProtectionDetailsAdapter;
import com.eldetec.avis.views.adapters.AncillaryBundleAdapter;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.responses.BundleDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ProductsList;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.views.interfaces.IAddOnView;
import com.eldetec.main.views.models.ReservationData;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The add-ons step of the booking flow: the products of the chosen vehicle (general products,
 * safety seats, boxes) and the ancillary bundles. The adapters hand the selections back here;
 * coming from confirm-and-pay (argument "shouldKeepBackStack") every change is priced at once
 * with the reservation options service, otherwise on continue, which then leads on.
 * Ids of fragment_addons_and_coverages: sv_addons (NestedScrollView), rv_products,
 * rv_ancillary_bundles (RecyclerView), tv_savings_banner (TextView), btn_continue.
 */
public class AddOnsAndCoveragesPresenter extends BaseFragmentPresenter implements IRequestListener {

    private final IAddOnView mAddOnView;
    private ReservationActivity mReservationActivity;
    private ReservationData mReservationData;
    private Bundle mBundle;
    /**
     * Read once from the bundle in onCreate, it decides in onContinue whether continue moves on at
     * once or prices first.
     */
    private boolean isFromConfirmPay;
    /**
     * Only ever set to true here, so once set it stays true for this presenter.
     */
    private boolean isSNCDialogVisible;
    /**
     * True from a continue tap's pricing request until its success response; any newer pricing
     * clears it.
     */
    private boolean isContinuing;
    private NestedScrollView mScrollView;
    private TextView mTvSavingsBanner;
    /**
     * These start empty, and onCreate and the setters only assign non-null lists, so the request
     * and storeSelection never see null.
     */
    private List<ProductsDetails> mGeneralProducts = new ArrayList<>();
    private List<ProductsDetails> mSafetySeatsProducts = new ArrayList<>();
    private List<ProductsDetails> mBoxesProducts = new ArrayList<>();

    public AddOnsAndCoveragesPresenter(IAddOnView addOnView) {
        super(addOnView);
        mAddOnView = addOnView;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle bundle, View view) {
        super.onCreate(baseActivity, bundle, view);
        mReservationActivity = (ReservationActivity) baseActivity;
        mReservationData = ReservationData.getInstance();
        // A missing bundle becomes an empty one, so the flag below reads false and onContinueClick
        // always gets a bundle.
        mBundle = bundle != null ? bundle : new Bundle();
        isFromConfirmPay = mBundle.getBoolean("shouldKeepBackStack", false);
        mScrollView = findView(view, R.id.sv_addons);
        mTvSavingsBanner = findView(view, R.id.tv_savings_banner);

        // These are shallow copies: the list objects are new, but the ProductsDetails in them are
        // shared with ReservationData.
        if (mReservationData.getGeneralProducts() != null) {
            mGeneralProducts = new ArrayList<>(mReservationData.getGeneralProducts());
        }
        if (mReservationData.getSafetySeats() != null) {
            mSafetySeatsProducts = new ArrayList<>(mReservationData.getSafetySeats());
        }
        if (mReservationData.getBoxesProducts() != null) {
            mBoxesProducts = new ArrayList<>(mReservationData.getBoxesProducts());
        }
        // The offered products come from the last pricing response kept in ReservationData; with
        // none, both the product and bundle lists are empty.
        ReservationOptionsResponse offered = mReservationData.getReservationOptionsResponse();
        List<ProductsDetails> products = offeredProducts(offered != null ? offered.getProductsList() : null);
        RecyclerView rvProducts = findView(view, R.id.rv_products);
        rvProducts.setLayoutManager(new LinearLayoutManager(mReservationActivity));
        rvProducts.setAdapter(new AddOnsCoverageProtectionDetailsAdapter(mReservationActivity, products, this, mReservationActivity));

        RecyclerView rvBundles = findView(view, R.id.rv_ancillary_bundles);
        List<BundleDetails> bundles = offered != null && offered.getBundleDetails() != null
                ? offered.getBundleDetails() : new ArrayList<>();
        // With no bundles the list is hidden, but it still gets an adapter.
        rvBundles.setVisibility(bundles.isEmpty() ? View.GONE : View.VISIBLE);
        rvBundles.setLayoutManager(new LinearLayoutManager(mReservationActivity, LinearLayoutManager.HORIZONTAL, false));
        rvBundles.setAdapter(new AncillaryBundleAdapter(mReservationActivity, this, bundles));

        // The banner starts from the selection saved in ReservationData, not from the three lists
        // copied above.
        setBannerVisibility(mReservationData.getSelectedProducts());
        findView(view, R.id.btn_continue).setOnClickListener(v -> onContinue());
    }

    /**
     * The products offered for the vehicle: the general ones each in a row, the safety seats in
     * one "BOB" row and the boxes in one "BOX" row, whose counters the adapter opens.
     */
    private List<ProductsDetails> offeredProducts(ProductsList productsList) {
        List<ProductsDetails> products = new ArrayList<>();
        // Without an offer the list is empty, and the ReservationData details and total are left
        // untouched.
        if (productsList == null) {
            return products;
        }
        if (productsList.getGeneralProducts() != null) {
            products.addAll(productsList.getGeneralProducts());
        }
        // These are stored before the checks below, so they are passed on even when null or empty.
        mReservationData.setSafetySeatsDetails(productsList.getSafetySeats());
        mReservationData.setBoxesProductsDetails(productsList.getBoxesProducts());
        // For example, general products A and B, two seats and no boxes give three rows: A, B and
        // one BOB row holding both seats. totalProducts is then 2 + 2 + 0 = 4, counting each seat
        // and box rather than the group rows.
        if (productsList.getSafetySeats() != null && !productsList.getSafetySeats().isEmpty()) {
            products.add(group("BOB", R.string.txt_child_safety_seats, productsList.getSafetySeats(), null));
        }
        if (productsList.getBoxesProducts() != null && !productsList.getBoxesProducts().isEmpty()) {
            products.add(group("BOX", R.string.txt_storage_boxes, null, productsList.getBoxesProducts()));
        }
        // the review shows its add-ons card while products are offered
        mReservationData.setTotalProducts(size(productsList.getGeneralProducts())
                + size(productsList.getSafetySeats()) + size(productsList.getBoxesProducts()));
        return products;
    }

    /**
     * A missing list counts as zero products.
     */
    private static int size(List<ProductsDetails> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Builds a row of its own: only the code, name, editable flag and the two nested lists are
     * set, one of which the callers pass as null.
     */
    private ProductsDetails group(String code, int name, List<ProductsDetails> seats, List<ProductsDetails> boxes) {
        ProductsDetails group = new ProductsDetails();
        group.setProductCode(code);
        group.setProductName(mReservationActivity.getString(name));
        group.setProductEditable(true);
        group.setBobProducts(seats);
        group.setBoxesProducts(boxes);
        return group;
    }

    /**
     * Prices the chosen products before the next step (from confirm-and-pay they are priced on
     * every change already).
     */
    private void onContinue() {
        // Here the view moves on at once, with the current lists saved as the selection and no
        // request sent.
        if (isFromConfirmPay) {
            storeSelection();
            mAddOnView.onContinueClick(mBundle);
        } else {
            // The flag is set after the call because the call clears it. Swapping the two lines
            // would leave it false, and the success response would not move the view on.
            callReservationOptionsService(mBoxesProducts, mSafetySeatsProducts, mGeneralProducts);
            isContinuing = true;
        }
    }

    /**
     * Writes the three lists themselves back, not copies, and rebuilds the selected products in
     * the order general, seats, boxes. For example, 1 general product and 2 seats give a list of
     * 3.
     */
    private void storeSelection() {
        mReservationData.setGeneralProducts(mGeneralProducts);
        mReservationData.setSafetySeats(mSafetySeatsProducts);
        mReservationData.setBoxesProducts(mBoxesProducts);
        List<ProductsDetails> selected = new ArrayList<>(mGeneralProducts);
        selected.addAll(mSafetySeatsProducts);
        selected.addAll(mBoxesProducts);
        mReservationData.setSelectedProducts(selected);
    }

    public boolean isFromConfirmPay() {
        return isFromConfirmPay;
    }

    /*
     * The adapter hands each change of the selection here; it is kept in ReservationData at once,
     * where the adapter's rows restore their state from when they are bound again.
     */
    public void setGeneralProducts(List<ProductsDetails> generalProducts) {
        // A null list is replaced by an empty one.
        mGeneralProducts = generalProducts != null ? generalProducts : new ArrayList<>();
        mReservationData.setGeneralProducts(mGeneralProducts);
    }

    public void setSafetySeatsProducts(List<ProductsDetails> safetySeatsProducts) {
        mSafetySeatsProducts = safetySeatsProducts != null ? safetySeatsProducts : new ArrayList<>();
        mReservationData.setSafetySeats(mSafetySeatsProducts);
    }

    public void setSelectedBoxesProducts(List<ProductsDetails> boxesProducts) {
        mBoxesProducts = boxesProducts != null ? boxesProducts : new ArrayList<>();
        mReservationData.setBoxesProducts(mBoxesProducts);
    }

    /**
     * The codes of the products sold at a discount with this reservation.
     */
    public List<String> getDiscountedProducts() {
        // Only general products are looked at, so seats and boxes never appear in the result.
        List<String> codes = new ArrayList<>();
        for (ProductsDetails product : mGeneralProducts) {
            if (!TextUtils.isEmpty(product.getDiscountAmount())) {
                codes.add(product.getProductCode());
            }
        }
        return codes;
    }

    /**
     * The savings banner shows while a selected product carries savings.
     */
    public void setBannerVisibility(List<ProductsDetails> selectedProducts) {
        // The loop stops at the first product whose flag is TRUE. A null flag counts as false, and
        // so does a null list.
        boolean savings = false;
        if (selectedProducts != null) {
            for (ProductsDetails product : selectedProducts) {
                if (Boolean.TRUE.equals(product.isSavingsApplied())) {
                    savings = true;
                    break;
                }
            }
        }
        // The banner view is bound in onCreate, so this needs onCreate to have run.
        mTvSavingsBanner.setVisibility(savings ? View.VISIBLE : View.GONE);
    }

    public boolean isSNCDialogVisible() {
        return isSNCDialogVisible;
    }

    /**
     * The snow-chain warning is shown once per screen.
     */
    public void setSNCDialogVisible() {
        isSNCDialogVisible = true;
    }

    public void scrollViewToBottom() {
        // Posting runs the scroll on a later turn of the UI thread's queue, after pending layout
        // changes.
        mScrollView.post(() -> mScrollView.fullScroll(View.FOCUS_DOWN));
    }

    /**
     * A bundle was added (add) or removed; the prices are asked for again.
     */
    public void checkBundleData(BundleDetails bundleDetails, boolean add, int position) {
        // Removing stores null and position -1.
        mReservationData.setSelectedBundle(add ? bundleDetails : null);
        mReservationData.setSelectedBundlePosition(add ? position : -1);
        callReservationOptionsService(mBoxesProducts, mSafetySeatsProducts, mGeneralProducts);
    }

    public void callReservationOptionsService(List<ProductsDetails> boxesProducts, List<ProductsDetails> safetySeats,
                                              List<ProductsDetails> generalProducts) {
        // This form prices without scrolling.
        callReservationOptionsService(false, boxesProducts, safetySeats, generalProducts);
    }

    /**
     * Prices the reservation with the given selections; scrollToBottom keeps the newly priced
     * item in view.
     */
    public void callReservationOptionsService(boolean scrollToBottom, List<ProductsDetails> boxesProducts,
                                              List<ProductsDetails> safetySeats, List<ProductsDetails> generalProducts) {
        // A new pricing replaces an earlier continue; onContinue sets the flag again after this call.
        isContinuing = false;
        // The lists are stored before the network check, so the selection is kept even when no
        // request can be sent.
        setSelectedBoxesProducts(boxesProducts);
        setSafetySeatsProducts(safetySeats);
        setGeneralProducts(generalProducts);
        if (!mReservationActivity.isNetworkAvailable()) {
            mAddOnView.showNetworkError();
            return;
        }
        // The request is built from ReservationData, so the bundle stored by checkBundleData goes
        // into the same request as these lists.
        ReservationDetails reservationDetails = new ReservationDetails(mReservationData, 0, true);
        reservationDetails.setApplyProfilePreferences(false);
        ProductsDetails selectedProducts = new ProductsDetails();
        selectedProducts.setGeneralProducts(mGeneralProducts);
        selectedProducts.setSafetySeats(mSafetySeatsProducts);
        selectedProducts.setBoxesProducts(mBoxesProducts);
        reservationDetails.setSelectedProducts(selectedProducts);
        reservationDetails.setSelectedCoverages(mReservationData.getSelectedCoverages());
        mAddOnView.showProgress(true, this);
        // This presenter is the listener, so the result arrives in onSuccessResponse.
        startRequestWithCaptcha(new ReservationOptionsService(new ReservationOptionsRequest(reservationDetails), this));
        // The scroll is posted right after the request is sent, not when the prices arrive.
        if (scrollToBottom) {
            scrollViewToBottom();
        }
    }

    @Override
    public void onSuccessResponse(Object response) {
        mAddOnView.dismissProgress();
        // Any other response type only dismisses the progress.
        if (response instanceof ReservationOptionsResponse) {
            ReservationOptionsResponse optionsResponse = (ReservationOptionsResponse) response;
            mReservationData.setReservationOptionsResponse(optionsResponse);
            // storeSelection runs before the banner refresh below, which reads the rebuilt
            // selected-products list.
            storeSelection();
            // Totals, taxes and fees are updated only when the response has both rate and total
            // details; otherwise the earlier values stay.
            if (optionsResponse.getReservationRatesDetails() != null
                    && optionsResponse.getReservationRatesDetails().getTotalDetails() != null) {
                mReservationData.setTotalDetails(optionsResponse.getReservationRatesDetails().getTotalDetails());
                mReservationData.setEstimatedTotal(optionsResponse.getReservationRatesDetails().getTotalDetails().getReservationTotal());
                mReservationData.setTaxes(optionsResponse.getReservationRatesDetails().getTaxesDetails());
                mReservationData.setFees(optionsResponse.getReservationRatesDetails().getFeesDetails());
            }
            setBannerVisibility(mReservationData.getSelectedProducts());
            // Only a continue tap whose pricing was not overtaken by a newer one moves the view
            // on. The flag is cleared first, so a later response does not move it again.
            if (isContinuing) {
                isContinuing = false;
                mAddOnView.onContinueClick(mBundle);
            }
        }
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }
}
