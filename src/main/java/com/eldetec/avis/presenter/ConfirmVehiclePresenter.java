package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ConfirmExchangeUpgradeService;
import com.eldetec.main.network.services.EarlyCheckoutService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.interfaces.IBaseView;

/**
 * Confirming a car of the ready line on the home screen: picking it up early (argument "pickup"
 * true, as the ready line passes its early pick-up flag), or exchanging the rental's car for it. The car comes in "vehicle_data", the secure-lot
 * flag in "secureLoc". A confirmed car opens the my-car tab with the new rental.
 */
public class ConfirmVehiclePresenter extends BaseConfirmVehiclePresenter implements View.OnClickListener, IRequestListener {

    private HomeActivity mHomeActivity;
    private ReservationResponseDetails mReservationData;
    private boolean isExchange;
    private CardDetails mSecondaryCard;

    public ConfirmVehiclePresenter(IBaseView baseView) {
        super(baseView);
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedBundle, View rootView) {
        super.onCreate(baseActivity, savedBundle, rootView);
        mHomeActivity = (HomeActivity) baseActivity;
        if (savedBundle != null) {
            isExchange = !savedBundle.getBoolean("pickup", false);
            isSecureLot = savedBundle.getBoolean("secureLoc", false);
            mVehicle = savedBundle.getParcelable("vehicle_data");
            mReservationData = savedBundle.getParcelable("reservation_data");
            setVehicleFields(isSecureLot);
        }
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mBtnConfirm) {
            callEarlyCheckoutReadyLineService();
        }
    }

    /**
     * Sends the confirmation of the car: an exchange of the rental's car, or the early pick-up.
     * Also called again after the profile's card was updated.
     */
    public void callEarlyCheckoutReadyLineService() {
        if (mVehicle == null || !mHomeActivity.isNetworkAvailable()) {
            return;
        }
        RentalRequestData requestData = new RentalRequestData();
        // The exchange names the rental in progress; the early pick-up names the reservation.
        RentalData rental = RetrieveCurrentRentalsResponse.getRentalData();
        if (isExchange && rental != null && rental.getDetails() != null) {
            requestData.setRentalAgreementNumber(rental.getDetails().getRentalAgreementNumber());
            requestData.setRentalAgreementPrefix(rental.getDetails().getRentalAgreementPrefix());
        } else if (!isExchange && mReservationData != null && mReservationData.getBasicDetails() != null) {
            requestData.setConfirmationNumber(mReservationData.getBasicDetails().getConfirmationNumber());
        }
        if (mVehicle.getBasicDetails() != null) {
            requestData.setParkingSpace(mVehicle.getBasicDetails().getParkingSpace());
            requestData.setMva(mVehicle.getBasicDetails().getMvaNumber());
        }
        if (mVehicle.getCheckoutFees() != null && mVehicle.getCheckoutFees().isCarUpgrade()
                && mVehicle.getCheckoutFees().getUpgradeCharge() != null) {
            requestData.setUpsellPrice(String.valueOf(mVehicle.getCheckoutFees().getUpgradeCharge()));
        }
        if (mSecondaryCard != null) {
            requestData.setSecondaryCard(mSecondaryCard);
        }
        iConfirmVehicleView.showProgress(true, this);
        if (isExchange) {
            startRequest(new ConfirmExchangeUpgradeService(this, new RentalRequest(requestData)));
        } else {
            startRequest(new EarlyCheckoutService(this, new RentalRequest(requestData)));
        }
    }

    /**
     * The second card that pays the upgrade charge of a split bill.
     */
    public void setSecondaryCard(CardDetails card) {
        mSecondaryCard = card;
    }

    public void trackGAForCustomerAssistance() {
        GATracker.getInstance().trackEvent("Customer Assistance", "Confirm Car Selection",
                TextUtils.isEmpty(AppUtil.getMembershipId()) ? "Anonymous" : AppUtil.getMembershipId());
    }

    @Override
    public void onSuccessResponse(Object response) {
        iConfirmVehicleView.dismissProgress();
        if (response instanceof RentalDetailsResponse && ((RentalDetailsResponse) response).getRentalData() != null) {
            RetrieveCurrentRentalsResponse.setRentalData(((RentalDetailsResponse) response).getRentalData());
            retrieveReservationList();
            retrieveRentalsList();
            mHomeActivity.openMyCarFragment();
        }
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }
}
