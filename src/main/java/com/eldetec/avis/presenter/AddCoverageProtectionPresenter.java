/*
 * Drives the screen where a renter adds coverages and protections to an existing rental. On
 * creation it reads the rental and the existing reservation options from the intent extras, and
 * builds the adapter list by matching each insurance code on the rental against the coverage
 * details in the options response. Coverages the renter already accepted appear selected and
 * locked. The review button stays hidden until `updateButton` finds more selected coverages than
 * were already accepted. A click sends every listed coverage, marked YES or NO, to
 * `AddOnsPriceService`, and a success carrying both charges hands a bundle to the view for the
 * review step.
 */
package com.eldetec.avis.presenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.views.activities.AddCoverageProtectionActivity;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.adapters.AddCoverageProtectionAdapter;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.AddOnsPriceRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.rentals.AddOnsPriceResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.network.services.AddOnsPriceService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAddCoverageProtectionView;
import com.eldetec.main.views.widgets.CustomButton;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Action class of Add Coverage and Protection Activity
 */

public class AddCoverageProtectionPresenter extends BaseActivityPresenter implements View.OnClickListener {

    private CustomButton mBtnReviewChanges;
    private RecyclerView mRvCoverageProtection;
    private AddCoverageProtectionActivity mAddCoverageProtectionActivity;
    private RentalData mRentalData;
    private Vehicle mVehicle;
    private AddCoverageProtectionAdapter mAddCoverageProtectionAdapter;
    /**
     * Read from the intent extras, defaulting to false. It decides whether `mVehicle` is read and
     * whether an upgrade charge goes into the request.
     */
    private boolean isExchangeUpgradeFlow;
    /**
     * View callbacks used for progress and for navigating to the review screen.
     */
    private final IAddCoverageProtectionView mIAddCoverageProtectionView;
    /**
     * Existing reservation options whose coverage details decide which of the rental's insurances
     * can be shown.
     */
    private ReservationOptionsResponse mExtReservationOptionsResponse;

    public AddCoverageProtectionPresenter(IAddCoverageProtectionView iAddCoverageProtectionView) {
        super(iAddCoverageProtectionView);
        mIAddCoverageProtectionView = iAddCoverageProtectionView;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle argument) {
        // The order matters: `setRentalData` must fill both data fields before `setAdapter` builds
        // the list from them, and `init` must find the views before `setAdapter` and
        // `setButtonVisibility` use them.
        super.onCreate(baseActivity, argument);
        mAddCoverageProtectionActivity = (AddCoverageProtectionActivity) baseActivity;
        GATracker.getInstance().trackScreen("Add Coverages and Protections");
        setRentalData();
        configureToolBar();
        init();
        setAdapter();
        setButtonVisibility(false);
    }

    public void setRentalData() {
        Bundle bundle = mAddCoverageProtectionActivity.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("rentalResponseDetails")) {
                mRentalData = bundle.getParcelable("rentalResponseDetails");
            }
            if (bundle.containsKey("existingReservationOptionsResponseDetails")) {
                mExtReservationOptionsResponse = bundle.getParcelable("existingReservationOptionsResponseDetails");
            }
            // The vehicle extra is only read in the exchange/upgrade flow, so `mVehicle` stays
            // null otherwise.
            isExchangeUpgradeFlow = bundle.getBoolean("isCarExchangeUpgradeFlow", false);
            if (isExchangeUpgradeFlow) {
                if (bundle.containsKey("vehicle_data")) {
                    mVehicle = bundle.getParcelable("vehicle_data");
                }
            }
        }

        // Without both the rental and the options response there is nothing to match, so the
        // activity is asked to finish.
        if (mExtReservationOptionsResponse == null || mRentalData == null) {
            mAddCoverageProtectionActivity.finish();
        }
    }

    private void configureToolBar() {
        mAddCoverageProtectionActivity.configureToolbar();
        mAddCoverageProtectionActivity.setToolbarTitle(mAddCoverageProtectionActivity.getString(R.string.txt_accept_decline_anonymous));
    }

    public void init() {
        mRvCoverageProtection = findView(mAddCoverageProtectionActivity, R.id.rv_coverage_and_protections_list);
        mBtnReviewChanges = findView(mAddCoverageProtectionActivity, R.id.btn_review_changes);
        mBtnReviewChanges.setOnClickListener(this);
    }

    private void setAdapter() {
        mAddCoverageProtectionAdapter = new AddCoverageProtectionAdapter(mAddCoverageProtectionActivity, getCoveragesList());
        mRvCoverageProtection.setLayoutManager(new LinearLayoutManager(mAddCoverageProtectionActivity));
        mRvCoverageProtection.addItemDecoration(new DividerItemDecoration(mAddCoverageProtectionActivity));
        mRvCoverageProtection.setAdapter(mAddCoverageProtectionAdapter);
    }

    /**
     * Builds the adapter list from the rental's insurances, in that order, taking the first
     * options entry whose code matches ignoring case. Insurances with no match are skipped, and
     * the same `CoveragesDetails` objects are flagged and added. Example: rental insurances
     * [LDW=YES, PAI=NO] against options [PAI, LDW, SLI] give [LDW selected and locked, PAI
     * unselected and editable], and SLI is left out.
     */
    private List<CoveragesDetails> getCoveragesList() {
        List<CoveragesDetails> coveragesListForAdapter = new ArrayList<>();
        List<Insurance> insuranceList = mRentalData.getInsurances();
        for (Insurance insurance : insuranceList) {
            // An empty or missing options list leaves the result empty.
            if (!UIUtil.isEmptyList(mExtReservationOptionsResponse.getCoveragesDetails())) {
                for (CoveragesDetails coveragesDetails : mExtReservationOptionsResponse.getCoveragesDetails()) {
                    if (coveragesDetails.getCoveragesCode().equalsIgnoreCase(insurance.getCode())) {
                        // Any value other than "YES" in any letter case, null included, counts as
                        // not selected.
                        boolean isCoverageSelected = "YES".equalsIgnoreCase(insurance.getCoverageValue());
                        coveragesDetails.setCoveragesSelected(isCoverageSelected);
                        // Coverages already accepted are made non-editable, so the user can only
                        // add coverages and never remove them here.
                        coveragesDetails.setCoveragesEditable(!isCoverageSelected);
                        coveragesListForAdapter.add(coveragesDetails);
                        break;
                    }

                }
            }

        }
        return coveragesListForAdapter;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_review_changes:
                // The adapter is built during `onCreate`; the guard keeps a click before then from
                // reaching `getAllCoveragesList`.
                if (mAddCoverageProtectionAdapter != null) {
                    callConfirmCoverageService(getAllCoveragesList());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Recomputes whether the review button is shown from the current selections in the adapter.
     */
    public void updateButton() {
        setButtonVisibility(isButtonEnabled());
    }

    // update button visibility
    private void setButtonVisibility(boolean visibility) {
        mBtnReviewChanges.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void callConfirmCoverageService(List<Insurance> selectedCoveragesList) {
        // Without a network connection nothing is sent and no progress is shown.
        if (mAddCoverageProtectionActivity.isNetworkAvailable()) {
            mIAddCoverageProtectionView.showProgress(true);
            RentalRequestData rentalRequestData = new RentalRequestData();
            rentalRequestData.setRentalAgreementNumber(mRentalData.getDetails().getRentalAgreementNumber());
            rentalRequestData.setSelectedCoverages(selectedCoveragesList);
            rentalRequestData.setPickupLocationCode(mRentalData.getPickupLocation().getCode());
            // An upgrade charge is added only in the exchange flow, and only when the new
            // vehicle's checkout fees mark it as an upgrade.
            if (isExchangeUpgradeFlow && isCarUpgrade()) {
                rentalRequestData.setAdditionalPerDay(mVehicle.getCheckoutFees().getUpgradeCharge());
            }
            sendConfirmCoverageRequest(rentalRequestData);
        }
    }

    private void sendConfirmCoverageRequest(RentalRequestData rentalRequestData) {
        AddOnsPriceRequest addOnsPriceRequest = new AddOnsPriceRequest();
        addOnsPriceRequest.setRental(rentalRequestData);
        // The presenter is passed as the listener, so the outcome arrives in `onSuccessResponse`
        // or `onErrorResponse`.
        AddOnsPriceService addOnsPriceService = new AddOnsPriceService(addOnsPriceRequest, AddOnsPriceService.EstimateServiceType.COVERAGE_TYPE, this);
        startRequest(addOnsPriceService);
    }

    @Override
    public void onSuccessResponse(Object responseObject) {
        super.onSuccessResponse(responseObject);
        mIAddCoverageProtectionView.dismissProgress();

        if (responseObject instanceof AddOnsPriceResponse) {
            trackAddProtectionsCoveragesGA("Success_Checkout_AddCoverages_Review", null);
            AddOnsPriceResponse addOnsPriceResponse = (AddOnsPriceResponse) responseObject;
            // Navigation needs both the new and the original coverage charges. If either is null
            // the progress is dismissed and the screen stays put.
            if (addOnsPriceResponse.getNewCoveragesCharge() != null && addOnsPriceResponse.getOriginalCoveragesCharge() != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("AddOnsPriceResponse", addOnsPriceResponse);
                bundle.putBoolean("isCarExchangeUpgradeFlow", isExchangeUpgradeFlow);
                // The exchange vehicle is preferred when it was supplied; otherwise the rental's
                // own vehicle goes to the review screen.
                Vehicle vehicle = (isExchangeUpgradeFlow && mVehicle != null) ? mVehicle : mRentalData.getVehicle();
                bundle.putParcelable("vehicle_data", vehicle);
                bundle.putParcelable("rentalResponseDetails", mRentalData);
                mIAddCoverageProtectionView.onReviewChangesClick(bundle);
            }
        }
    }

    @Override
    public void onErrorResponse(Object responseObject) {
        super.onErrorResponse(responseObject);
        // The error object is treated as a `ResponseInfo` so its code and message can go into the
        // failed event.
        trackAddProtectionsCoveragesGA("Fail_Checkout_AddCoverages_Review", (ResponseInfo) responseObject);
    }

    /**
     * Returns null when the adapter has no list; otherwise it returns only the selected coverages,
     * each as a YES `Insurance`. It feeds the button check and the analytics value.
     */
    private ArrayList<Insurance> getSelectedCoveragesList() {
        ArrayList<Insurance> selectedCoveragesList = null;
        List<CoveragesDetails> coveragesDetails = mAddCoverageProtectionAdapter.getCoverageProtectionsList();
        if (coveragesDetails != null) {
            selectedCoveragesList = new ArrayList<>();
            for (CoveragesDetails coveragesDetail : coveragesDetails) {
                if (coveragesDetail.getCoveragesSelected() != null && coveragesDetail.getCoveragesSelected()) {
                    Insurance insurance = new Insurance();
                    insurance.setCode(coveragesDetail.getCoveragesCode());
                    insurance.setCoverageValue("YES");
                    selectedCoveragesList.add(insurance);
                }
            }
        }

        return selectedCoveragesList;
    }

    /**
     * Unlike the selected-only list, this keeps every adapter row and marks it YES or NO. A null
     * selection flag counts as NO, so the request covers each shown coverage.
     */
    private ArrayList<Insurance> getAllCoveragesList() {
        ArrayList<Insurance> allCoveragesList = null;
        List<CoveragesDetails> allCoveragesDetails = mAddCoverageProtectionAdapter.getCoverageProtectionsList();
        if (allCoveragesDetails != null) {
            allCoveragesList = new ArrayList<>();
            for (CoveragesDetails insuranceDetail: allCoveragesDetails) {
                Insurance insurance = new Insurance();
                insurance.setCode(insuranceDetail.getCoveragesCode());
                boolean isInsuranceSelected = insuranceDetail.getCoveragesSelected() != null && insuranceDetail.getCoveragesSelected();
                insurance.setCoverageValue(isInsuranceSelected ? "YES" : "NO");
                allCoveragesList.add(insurance);
            }
        }

        return allCoveragesList;
    }

    /**
     * Counts the rental's YES insurances that match an options entry. Each matching pair adds one,
     * so an options list that repeats a code counts that insurance more than once. The button
     * shows only when the selected count is larger. Example: one accepted coverage, which stays
     * selected because it is locked, gives 1 < 1, so the button is hidden; selecting one more
     * gives 1 < 2, so it is shown.
     */
    private boolean isButtonEnabled() {
        int count = 0;
        List<Insurance> existingInsuranceList = mRentalData.getInsurances();
        if (!UIUtil.isEmptyList(existingInsuranceList)) {
            for (Insurance insurance : existingInsuranceList) {
                for (CoveragesDetails coveragesDetails :mExtReservationOptionsResponse.getCoveragesDetails()) {
                    if (insurance.getCode().equalsIgnoreCase(coveragesDetails.getCoveragesCode())) {
                        if (!TextUtils.isEmpty(insurance.getCoverageValue()) && insurance.getCoverageValue().equalsIgnoreCase("YES")) {
                           count ++;
                        }
                    }
                }
            }
        }

        List<Insurance> selectedInsuranceList = getSelectedCoveragesList();
        // A null selected list counts as zero selections.
        return (count < (selectedInsuranceList != null ? selectedInsuranceList.size() : 0));
    }



    private boolean isCarUpgrade() {
        // Each link in the chain is null-checked, so a missing vehicle or missing fees means no
        // upgrade.
        return mVehicle != null && mVehicle.getCheckoutFees() != null && mVehicle.getCheckoutFees().isCarUpgrade();
    }

    private void trackAddProtectionsCoveragesGA(String action, ResponseInfo errorInfo) {
        // Analytics dimensions keyed by index. The error code and message are added only when an
        // error is passed in.
        SparseArray<String> dimensions = new SparseArray<>();
        String confirmationNum = mRentalData.getDetails().getRentalAgreementNumber();
        dimensions.put(1, AppUtil.getMembershipId());
        dimensions.put(40, confirmationNum);
        dimensions.put(6, mRentalData.getPickupLocation().getCode());
        dimensions.put(58, AppUtil.getGASelectedCoverageValueString(mAddCoverageProtectionActivity, getSelectedCoveragesList()));
        if (errorInfo != null) {
            dimensions.put(29, String.valueOf(errorInfo.getErrorCode()));
            dimensions.put(49, errorInfo.getErrorMessage());
        }

        GATracker.getInstance().trackEvent("Avis Now Events", action, confirmationNum, 1L, dimensions);
    }

    /**
     * Draws the `grey_divider` drawable under each visible row. No item offsets are reserved, so
     * the divider is painted over the top edge of the next row instead of adding space.
     */
    class DividerItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable mDivider;

        private DividerItemDecoration(Context context) {
            mDivider = context.getResources().getDrawable(R.drawable.grey_divider, null);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            // The divider spans the list's width inside its left and right padding.
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                // Each divider starts at the child's bottom edge and uses the drawable's intrinsic
                // height.
                int top = child.getBottom();
                int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

}
