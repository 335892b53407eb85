package com.eldetec.main.views.interfaces;

import android.content.Intent;
import android.os.Bundle;

import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.responses.rentals.RentalData;

/**
 * Rental dashboard contract; nearly every method opens another screen for the current rental,
 * passing RentalData, a Bundle or an Intent.
 */
public interface IRentalDashBoardView extends IBaseView {

    /**
     * open Modify rental screen
     *
     * @param rentalData
     */
    void loadModifyRentalScreen(RentalData rentalData);

    /**
     * load home screen
     */
    void loadHomeScreen();

    /**
     * load help screen
     */
    void loadHelpScreen(RentalData rentalData);

    /**
     * open find my car screen
     *
     * @param bundle
     */
    void loadFindMyCarScreen(Bundle bundle);

    /**
     * open coverage protection screen
     */
    void loadCoverageProtection(Bundle bundle);

    /**
     * open insurance card screen
     */
    void loadInsuranceCardScreen(RentalData mRentalSummaryData);

    /**
     * open parking screen
     *
     * @param latitude
     * @param longitude
     */
    void loadFindParkingScreen(String latitude, String longitude);

    /**
     * open gas stations screen
     */
    void loadFindGasScreen(String latitude, String longitude);

    /**
     * Express exitCertification Activity screen
     */
    void loadExpressExitCertificationActivity(RentalData data);

    /**
     * The card screen takes the rental and the ischange flag as given.
     */
    void loadCreditCardScreen(RentalData rentalData, boolean ischange);

    /**
     * open road side screen
     */
    void loadAllStateRoadSideScreen(RentalData rentalData);

    /**
     * open split bill screen
     */
    void loadSplitBillScreen(RentalData rentalData, SplitBillOptionsData splitBillData);

    /**
     * load remember screen
     *
     * @param rentalData
     */
    void loadRememberScreen(RentalData rentalData);

    void loadWebViewScreen(Intent intent);

    /**
     * The extras Bundle is handed to the add-ons screen as is.
     */
    void loadRentalAddOnsScreen(Bundle bundleExtras);

    /**
     * Unlike the upcoming reservation view, this variant also takes a navigateFrom tag after the
     * agreement.
     */
    void loadChoiceReadyLineScreen(boolean isDropOff, ReadyLineResponseInfo responseInfo,
                                   CarRentalDetail carRentalDetail, String erentalAgreement,
                                   String navigateFrom);

}
