/*
 * Runs the coverage and protection step of a reservation. It builds one accept/decline row per
 * coverage from CoverageModel and keeps the accepted coverage codes in coverageDataList. Toggling
 * a row updates the model and that list, then re-sends a reservation options request with the
 * selected codes. A successful response is copied into the shared ReservationData singleton and
 * loaded back into the model, and the rows and estimated total are rebuilt. When the bundle's
 * shouldKeepBackStack is true, toggles send nothing; the continue button sends the request, and
 * success hands control to the view's onContinueClick. onCreate must run before onResume and the
 * click handlers, because it finds every view they use.
 */
package com.eldetec.avis.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.CoverageModel;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationRatesDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ICoveragePresenter;
import com.eldetec.main.views.interfaces.ICoverageProtectionView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.TextViewWithImages;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the continue button, the presenter for the coverage view and the
 * listener for options request results.
 */
public class CoverageProtectionPresenter extends BaseFragmentPresenter implements View.OnClickListener, ICoveragePresenter, IRequestListener {

    private static final String TAG = CoverageProtectionPresenter.class.getSimpleName();
    private final CoverageModel mCoverageModel;
    private final ICoverageProtectionView mCoverageView;
    private Button continueBtn;
    private TextView mTVEstimatedTotal;
    private LinearLayout mLLEstimatedTotal, mCoverageProtectionLayout;
    /**
     * Holds the checkbox of the row being built at the moment. setCoverageEditable and
     * setColorAccent act on this field, so they are only correct inside the row loop after it has
     * been reassigned for the current row.
     */
    private CheckBox checkAcceptDecline;
    private ReservationActivity mReservationActivity;
    private Bundle mBundle;
    /**
     * Read from the bundle's shouldKeepBackStack flag and never changed afterwards; it decides
     * whether toggles send requests and where a successful response leads.
     */
    private boolean isFromConfirmAndPayScreen;
    private ReservationData mReservationData;
    private ReservationOptionsResponse reservationOptionsResponse;
    /**
     * Codes of the accepted coverages, sent as the selected coverages of each options request.
     * setCheckChange and setColorAccent add a code only if it is absent, so the list holds no
     * duplicates.
     */
    private List<String> coverageDataList = new ArrayList<>();
    /**
     * While true, callReservationOptionsService returns early and setContinueBtn leaves the button
     * untouched.
     */
    private boolean isSignUpProcess = false;

    public CoverageProtectionPresenter(ICoverageProtectionView view) {
        super(view);
        mCoverageModel = new CoverageModel(view.getContext(), this);
        mCoverageView = view;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View rootView) {
        super.onCreate(baseActivity, savedInstanceState, rootView);
        mReservationActivity = (ReservationActivity) baseActivity;
        mBundle = savedInstanceState;
        if (mBundle != null) {
            reservationOptionsResponse = ReservationData.getInstance().getReservationOptionsResponse();
            mCoverageModel.setProductsAndCoverageResposne(reservationOptionsResponse);
            isFromConfirmAndPayScreen = mBundle.getBoolean("shouldKeepBackStack");
        }
        mReservationData = ReservationData.getInstance();
        Resources mResources = mReservationActivity.getResources();
        mCoverageProtectionLayout = (LinearLayout) findView(rootView, R.id.ll_list_container);
        continueBtn = (Button) findView(rootView, R.id.btn_continue_coverage_selection);
        TextView txtAcceptDecline = (TextView) findView(rootView, R.id.txt_view_accept_decline);
        // The anonymous info line shows for an authenticated or recognised user, or once profile
        // info has been called.
        findView(rootView, R.id.tv_info_anonymous).setVisibility(AppUtil.isUserAuthOrRecognized() || BoolUtils.isProfileInfoCalled() ? View.VISIBLE : View.GONE);
        findView(rootView, R.id.rl_info_authenticated).setVisibility(View.GONE);
        findView(rootView, R.id.txt_view_msg_preferred_selection).setVisibility(AppUtil.isUserAuthOrRecognized() ? View.VISIBLE : View.GONE);
        findView(rootView, R.id.ll_accept_decline).setVisibility(View.GONE);
        mTVEstimatedTotal = (TextView) findView(rootView, R.id.est_total);
        mLLEstimatedTotal = (LinearLayout) findView(rootView, R.id.ll_est_total);
        txtAcceptDecline.setText(mResources.getString(R.string.txt_accept_decline_anonymous));
        continueBtn.setOnClickListener(this);
        // setContinueBtn changes nothing unless both the currency code and the estimated total are
        // already present.
        setContinueBtn(mReservationData.getCurrencyCode(), mReservationData.getEstimatedTotal());

        // When a coupon is set and the last response marks it as unsupported, a dialog tells the
        // user. The code and count are then cleared, so later requests built from ReservationData
        // carry no coupon.
        if(!TextUtils.isEmpty(mReservationData.getCouponCode()) && reservationOptionsResponse != null && reservationOptionsResponse.getReservationRatesDetails() != null && reservationOptionsResponse.getReservationRatesDetails().getCouponInfo() != null && reservationOptionsResponse.getReservationRatesDetails().getCouponInfo().isNonSupportedCoupon()) {
            showCouponNotSupportedDialog();
            mReservationData.setCouponCode(null);
            mReservationData.setCouponCount(0);
            BoolUtils.setNonCouponSelectedVehicle(true);
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside it; its only button dismisses it.
     */
    private void showCouponNotSupportedDialog() {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setMessage(mReservationActivity.getResources().getString(R.string.txt_not_supported_coupon_msg));
        dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        UIUtil.showAlertDialog(mReservationActivity, dialogData);
    }

    @Override
    public void onResume() {
        mCoverageView.onResumeListener();
        if (mBundle != null && mBundle.getBoolean("shouldKeepBackStack")) {
            continueBtn.setText(R.string.update);
            mLLEstimatedTotal.setVisibility(View.GONE);
        } else {
            if (mReservationData.getCurrencyCode() != null && mReservationData.getEstimatedTotal() != null) {
                setContinueBtn(mReservationData.getCurrencyCode(), mReservationData.getEstimatedTotal());
            }
        }
        addCoveragesAndProtections();
    }

    /**
     * Clears the container and inflates one row, followed by a 1-pixel separator, for each
     * coverage. If the model returns null or an empty list, or no inflater is available, the
     * container stays empty and the total coverage count is not updated.
     */
    private void addCoveragesAndProtections() {
        boolean isSavingApplied;
        removeAllCoveragesViews();
        LayoutInflater inflater = (LayoutInflater) mReservationActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        List<CoveragesDetails> coveragesAndProtections = mCoverageModel.getCoveragesAndProtections(isSignUpProcess);
        isSavingApplied = isSavingApplied();
        if (inflater != null && coveragesAndProtections != null && !coveragesAndProtections.isEmpty()) {
            mReservationData.setTotalCoverages(coveragesAndProtections.size());
            // removeDataFromRequest removes entries from coverageDataList, so it iterates this
            // copy. Removing from a list while looping over that same list would throw
            // ConcurrentModificationException.
            List<String> selectedCoveArrayList = new ArrayList<>(coverageDataList);
            for (final CoveragesDetails coverage : coveragesAndProtections) {
                // The no-argument model getters used further down in this iteration are read after
                // this call for the same coverage.
                mCoverageModel.setSelectCoverageStatus(coverage);
                removeDataFromRequest(selectedCoveArrayList, coverage);
                View view = inflater.inflate(R.layout.view_coverage_protection_anonymous, null);
                final TextView txtProductRate = (TextView) findView(view, R.id.txt_view_product_rate);
                checkAcceptDecline = (CheckBox) findView(view, R.id.checkbox_accept);
                TextView txtProductAccepted = (TextView) findView(view, R.id.txt_view_product_accepted);
                TextView discountApplied = (TextView) findView(view, R.id.tv_discount_applied);
                // The checked and selected states both come from the model's view of this
                // coverage.
                checkAcceptDecline.setChecked(mCoverageModel.isAnonymousCheckBoxSelected(coverage));
                checkAcceptDecline.setSelected(mCoverageModel.isAnonymousCheckBoxSelected(coverage));
                txtProductAccepted.setText(mCoverageModel.getProductAcceptedSubText(coverage));
                // setTxtProdRateColor may re-check the box from ReservationData's selected
                // coverages. Both helpers use the checkAcceptDecline field, so they must follow
                // its assignment above.
                setTxtProdRateColor(coverage, txtProductRate);
                setCoverageEditable(coverage, view);
                // The listener is attached only after the initial setChecked calls, so building a
                // row never fires a request.
                checkAcceptDecline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // An accepted coverage shows its rate in the accent colour and a declined
                        // one in warm gray.
                        txtProductRate.setTextColor(isChecked ? ContextCompat.getColor(mReservationActivity, R.color.colorAccent) : ContextCompat.getColor(mReservationActivity, R.color.color_warm_gray));
                        setCheckChange(isChecked, coverage);
                        sendReservationOptionService();
                    }
                });

                // The discount badge needs both the response's savings flag and this coverage's
                // own flag; a null flag counts as not applied.
                if (isSavingApplied && coverage.isSavingsApplied() != null && coverage.isSavingsApplied()) {
                    discountApplied.setVisibility(View.VISIBLE);
                } else {
                    discountApplied.setVisibility(View.GONE);
                }

                ImageView txtProductIcon = (ImageView) findView(view, R.id.img_view_product_icon);
                TextViewWithImages txtProductName = (TextViewWithImages) findView(view, R.id.txt_view_product_name);
                txtProductName.setTag(coverage.getCoveragesLabel());
                txtProductName.setmTextClickListner(new TextViewWithImages.ITextClickListner() {
                    @Override
                    public void onIconClick(Object object, int positionX, int positionY, TextView txtView) {
                        Bundle bundle = new Bundle();
                        // Coverage title is the text before the info icon tag
                        String coverage = txtView.getText().toString().substring(0, txtView.getText().toString().indexOf("[img src=ic_info/]"));
                        if (coverage.trim().equalsIgnoreCase(mReservationActivity.getString(R.string.txt_excess_reduction_title))) {
                            bundle.putString("CLICKABLE_TEXT", mReservationActivity.getString(R.string.txt_more_info));
                        }
                        ViewMoreInfo.moreInfoScreen(mReservationActivity, mCoverageModel.getCoverageMoreInfoString(object.toString(), coverage), txtView, positionX, positionY, bundle);
                    }
                });

                txtProductName.setText(mCoverageModel.getCoverageName());
                txtProductRate.setText(mCoverageModel.getTextForRate());
                txtProductIcon.setBackground(mCoverageModel.getImageDrawable());
                // This call sets the rate colour from the model and the current checked state,
                // overriding any colour set earlier in the loop.
                txtProductRate.setTextColor(mCoverageModel.getAnonProductRateColor(checkAcceptDecline.isChecked(), coverage));
                mCoverageProtectionLayout.addView(view);
                mCoverageProtectionLayout.addView(getViewSeparator());
            }
        }
    }

    // Drops codes of coverages that are no longer selected from the request list
    private void removeDataFromRequest(List<String> selectedCoveArrayList, CoveragesDetails coverage) {
        // Codes match case-insensitively, and a null selected flag counts as not selected.
        // Example: list [A, B] with B now unselected in the model leaves coverageDataList as [A].
        if (selectedCoveArrayList != null && !selectedCoveArrayList.isEmpty()) {
            for (String coverageCode : selectedCoveArrayList) {
                if (coverageCode.equalsIgnoreCase(coverage.getCoveragesCode()) && !Boolean.TRUE.equals(coverage.getCoveragesSelected())) {
                    coverageDataList.remove(coverageCode);
                }
            }
        }
    }

    /**
     * From confirm-and-pay nothing is sent here; the continue button sends the request instead.
     */
    private void sendReservationOptionService() {
        if (!isFromConfirmAndPayScreen) {
            callReservationOptionsService(coverageDataList);
        }
    }

    private void removeAllCoveragesViews() {
        if (mCoverageProtectionLayout.getChildCount() > 0) {
            mCoverageProtectionLayout.removeAllViews();
        }
    }

    private boolean isSavingApplied() {
        // True only when a response with reservation options exists and it marks savings as
        // applicable.
        return reservationOptionsResponse != null && reservationOptionsResponse.getReservationOptions() != null && reservationOptionsResponse.getReservationOptions().isSavingsApplicable();
    }

    /**
     * Notifies the model in both directions. Accepting adds the code once; declining removes it,
     * and removing an absent code does nothing.
     */
    private void setCheckChange(boolean isChecked, CoveragesDetails coverage) {
        if (isChecked) {
            mCoverageModel.isRadioBtnAcceptedClick(coverage);
            if (!coverageDataList.contains(coverage.getCoveragesCode()))
                coverageDataList.add(coverage.getCoveragesCode());
        } else {
            mCoverageModel.isRadioBtnDeclinedClick(coverage);
            coverageDataList.remove(coverage.getCoveragesCode());
        }
    }

    private void setCoverageEditable(CoveragesDetails coverage, View view) {
        // A null editable flag leaves both the checkbox and the row as they are. A false flag
        // disables the checkbox and fades the text container to 30% opacity.
        if (coverage.getCoveragesEditable() != null) {
            checkAcceptDecline.setEnabled(coverage.getCoveragesEditable());
            checkAcceptDecline.setEnabled(coverage.getCoveragesEditable());
            if (coverage.getCoveragesEditable()) {
                findView(view, R.id.ll_text_container).setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color.color_white));
            } else {
                findView(view, R.id.ll_text_container).setAlpha(.3f);
            }
        }
    }

    private void setTxtProdRateColor(CoveragesDetails coverage, TextView txtProductRateValue) {
        // Nothing happens unless ReservationData holds a selected-coverages list.
        if (ReservationData.getInstance().getSelectedCoverages() != null) {
            setColorAccent(coverage, txtProductRateValue);
        }
    }

    private void setColorAccent(CoveragesDetails coverage, TextView txtProductRateValue) {
        // Looks for this row's code (case-insensitive) in ReservationData's selected coverages. On
        // a match the checkbox follows the coverage's own selected flag. If the code is not yet in
        // coverageDataList, it is added, the rate turns accent and the scan stops; an
        // already-listed code lets the scan go on.
        for (int i = 0; i < ReservationData.getInstance().getSelectedCoverages().size(); i++) {
            if (coverage.getCoveragesCode().equalsIgnoreCase(ReservationData.getInstance().getSelectedCoverages().get(i).getCoveragesCode())) {
                checkAcceptDecline.setChecked(Boolean.TRUE.equals(coverage.getCoveragesSelected()));
                checkAcceptDecline.setSelected(Boolean.TRUE.equals(coverage.getCoveragesSelected()));
                if (!coverageDataList.contains(coverage.getCoveragesCode())) {
                    coverageDataList.add(coverage.getCoveragesCode());
                    txtProductRateValue.setTextColor(ContextCompat.getColor(mReservationActivity, R.color.colorAccent));
                    return;
                }
            }
        }
    }

    /**
     * Builds a full-width, 1-pixel-high warm gray divider that goes between rows.
     */
    private View getViewSeparator() {
        View view = new View(mReservationActivity);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color.color_warm_gray));
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_continue_coverage_selection) {
            if (isFromConfirmAndPayScreen) {
                callReservationOptionsService(coverageDataList);
            } else {
                mCoverageView.onContinueClick(mBundle);
            }
            mReservationData.setFromModifyRes(ReservationActivity.isFromModifyReservation);
            GATracker.getInstance().funnelStep3(mReservationData);
        }
    }

    private void callReservationOptionsService(List<String> selectedCoverageList) {
        // With no network, or during sign-up, nothing is sent and the button state is unchanged.
        if (mReservationActivity.isNetworkAvailable()) {
            if (isSignUpProcess)
                return;
            // The button stays disabled until onFailureResponse, or until setContinueBtn runs
            // after a success outside confirm-and-pay.
            continueBtn.setEnabled(false);
            // Cancelling any request still in flight first means only the latest toggle's request
            // is live.
            cancelRequest();
            if (mReservationData == null) return;
            ReservationDetails reservationDetails = new ReservationDetails(mReservationData, 0, false);
            reservationDetails.setApplyProfilePreferences(false);
            reservationDetails.setLoyaltyIndicator(mReservationData.getLoyaltyIndicator());

            ProductsDetails productsDetails = new ProductsDetails();

            List<ProductsDetails> safetySeats = mReservationData.getSafetySeats();
            List<ProductsDetails> boxesProducts = mReservationData.getBoxesProducts();
            List<ProductsDetails> generalProducts = mReservationData.getGeneralProducts();
            if (generalProducts == null)
                generalProducts = new ArrayList<>();
            // Each code becomes a CoveragesDetails holding only that code, and the same list is
            // stored in ReservationData. A null or empty list clears ReservationData's selection
            // and leaves the request's coverages unset.
            if (selectedCoverageList != null && !selectedCoverageList.isEmpty()) {
                List<CoveragesDetails> arrayList = new ArrayList<>();
                for (String code : selectedCoverageList) {
                    CoveragesDetails selectedCoveragesDetails = new CoveragesDetails();
                    selectedCoveragesDetails.setCoveragesCode(code);
                    arrayList.add(selectedCoveragesDetails);
                }
                reservationDetails.setSelectedCoverages(arrayList);
                mReservationData.setSelectedCoveragesData(arrayList);
            } else {
                mReservationData.setSelectedCoveragesData(null);
            }
            // Product lists from ReservationData are passed on only when non-empty, so empty lists
            // stay unset in the request.
            if (safetySeats != null && !safetySeats.isEmpty())
                productsDetails.setSafetySeats(safetySeats);

            if (boxesProducts != null && !boxesProducts.isEmpty())
                productsDetails.setBoxesProducts(boxesProducts);
            if (!generalProducts.isEmpty()) {
                productsDetails.setGeneralProducts(generalProducts);
            }
            reservationDetails.setSelectedProducts(productsDetails);
            ReservationOptionsRequest reservationOptionsRequest = new ReservationOptionsRequest(reservationDetails);
            ReservationOptionsService reservationRateService = new ReservationOptionsService(reservationOptionsRequest, this);
            // The result comes back through onSuccessResponse or onFailureResponse of this
            // presenter.
            startRequestWithCaptcha(reservationRateService);
        }
    }

    @Override
    public void onSuccessResponse(Object response) {
        if (response instanceof ReservationOptionsResponse) {
            reservationOptionsResponse = (ReservationOptionsResponse) response;
            ReservationRatesDetails reservationRatesDetails = reservationOptionsResponse.getReservationRatesDetails();
            String mCurrencyCode = reservationRatesDetails.getBasicDetails().getCurrencyCode();
            String mEstimatedPrice = reservationRatesDetails.getTotalDetails().getReservationTotal();
            mReservationData.setCurrencyCode(mCurrencyCode);
            mReservationData.setEstimatedTotal(mEstimatedPrice);
            mReservationData.setReservationOptionsResponse(reservationOptionsResponse);
            mReservationData.setDistanceDetails(reservationRatesDetails.getBasicDetails().getDistanceDetails());
            // Stores only the coverages flagged as selected; ReservationData's selected coverages
            // data is then replaced with the full coverage list from the response.
            addSelectedCoverageDetails();
            // Selected products are those of any group whose quantity is above zero.
            mReservationData.setSelectedProducts(getSelectedProductList());
            ReservationData.getInstance().setSelectedCoveragesData(reservationOptionsResponse.getCoveragesDetails());
            mReservationData.setTotalDetails(reservationRatesDetails.getTotalDetails());
            mReservationData.setTaxes(reservationRatesDetails.getTaxesDetails());
            mReservationData.setPrepayInfo(reservationRatesDetails.getPrepayInfo());
            mReservationData.setFees(reservationRatesDetails.getFeesDetails());
            mReservationData.setReservationOptions(reservationOptionsResponse.getReservationOptions());
            mReservationData.setFulfillmentDetails(reservationOptionsResponse.getFulfillmentDetails());
            // The IMS status is saved only when it reports down, so a later up status does not
            // overwrite the stored values.
            if (reservationOptionsResponse.getImsStatus() != null && reservationOptionsResponse.getImsStatus().isImsDown()) {
                PreferenceManager.putBoolean("isIMSStatus", reservationOptionsResponse.getImsStatus().isImsDown());
                PreferenceManager.putObject("imsStatus", reservationOptionsResponse.getImsStatus());
            }

            // Outside confirm-and-pay the rows are rebuilt from the new response and the total is
            // shown again; from confirm-and-pay the view moves on.
            if (!isFromConfirmAndPayScreen) {
                updateCoveragesList();
                setContinueBtn(mCurrencyCode, mEstimatedPrice);
            } else {
                mCoverageView.onContinueClick(mBundle);
            }
        }
    }

    private void addSelectedCoverageDetails() {
        // Example: coverages A (true), B (false) and C (null) give the list [A]; a null coverage
        // list gives an empty one.
        List<CoveragesDetails> selectedCoveList = new ArrayList<>();
        if (reservationOptionsResponse.getCoveragesDetails() != null) {
            for (CoveragesDetails coverageDetails : reservationOptionsResponse.getCoveragesDetails()) {
                if (Boolean.TRUE.equals(coverageDetails.getCoveragesSelected())) {
                    selectedCoveList.add(coverageDetails);
                }
            }
        }
        mReservationData.setSelectedCoverages(selectedCoveList);
    }

    private List<ProductsDetails> setSelectedProduct(ProductsDetails product, List<ProductsDetails> selectedProd) {
        // The quantity string is parsed as an int, so null, "0" and negative values are skipped;
        // non-numeric text throws NumberFormatException.
        if (product.getQuantity() != null && Integer.parseInt(product.getQuantity()) > 0) {
            selectedProd.add(product);
        }
        return selectedProd;
    }

    private List<ProductsDetails> getSelectedProductList() {
        // Products are gathered in the order general, safety seats, then boxes, and each group may
        // be null or empty.
        List<ProductsDetails> selectedProd = new ArrayList<>();
        if (reservationOptionsResponse.getProductsList() != null) {
            List<ProductsDetails> generalProd = reservationOptionsResponse.getProductsList().getGeneralProducts();
            List<ProductsDetails> safetySeats = reservationOptionsResponse.getProductsList().getSafetySeats();
            List<ProductsDetails> boxesProds = reservationOptionsResponse.getProductsList().getBoxesProducts();

            if (generalProd != null && !generalProd.isEmpty()) {
                for (ProductsDetails product : generalProd) {
                    setSelectedProduct(product, selectedProd);
                }
            }
            if (safetySeats != null && !safetySeats.isEmpty()) {
                for (ProductsDetails product : safetySeats) {
                    setSelectedProduct(product, selectedProd);
                }
            }

            if (boxesProds != null && !boxesProds.isEmpty()) {
                for (ProductsDetails product : boxesProds) {
                    setSelectedProduct(product, selectedProd);
                }
            }
        }
        return selectedProd;
    }


    private void setContinueBtn(String mCurrencyCode, String mEstimatedPrice) {
        // The parameters only gate this call; the shown total is read from ReservationData, which
        // onSuccessResponse fills with the same values just before.
        if (mCurrencyCode != null && mEstimatedPrice != null && !isSignUpProcess) {
            continueBtn.setEnabled(true);
            continueBtn.setText(mReservationActivity.getString(R.string.txt_btn_continue));
            mLLEstimatedTotal.setVisibility(View.VISIBLE);
            mTVEstimatedTotal.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mReservationData.getEstimatedTotal()));
        }
    }

    private void updateCoveragesList() {
        // The model is loaded with the latest response before the rows are rebuilt from it.
        if (mCoverageModel != null)
            mCoverageModel.setProductsAndCoverageResposne(reservationOptionsResponse);
        addCoveragesAndProtections();
    }

    @Override
    public void updateContinueButton(boolean isEnable) {
    }

    @Override
    public void updateContinueButton(String estimatedTotalValue) {
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        LogUtil.e(TAG, throwable.getMessage());
        continueBtn.setEnabled(true);
        super.onFailureResponse(throwable);
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }
}
