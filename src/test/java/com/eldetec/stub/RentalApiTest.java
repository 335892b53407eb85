package com.eldetec.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.eldetec.main.CoreTestApp;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.requests.RetrieveReservationRequest;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.requests.WalkUpRentalEstimationRequest;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.WalkUpRentalEstimatesResponse;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.locations.LocationSearchResponse;
import com.eldetec.main.models.responses.rentals.RentalEstimateResponse;
import com.eldetec.main.models.responses.rentals.WalkUpRentalEstimatesReservationDetails;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.models.responses.vehicles.VehicleBasicDetails;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.BaseService;
import com.eldetec.main.network.services.CalculateSplitReservationService;
import com.eldetec.main.network.services.LocationSearchService;
import com.eldetec.main.network.services.RentalEstimateService;
import com.eldetec.main.network.services.ReservationService;
import com.eldetec.main.network.services.RetrieveReservationService;
import com.eldetec.main.network.services.ValidatePhoneNumberService;
import com.eldetec.main.network.services.WalkUpRentalEstimateService;
import com.eldetec.main.utils.MockUtil;
import com.eldetec.main.views.models.LocationData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.SplitRentalEstimateRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RentalSummaryResponse;
import com.eldetec.main.models.responses.splitbill.SplitEstimateResponse;
import com.eldetec.main.network.services.ReadyLineService;
import com.eldetec.main.network.services.RentalSplitBillEstimateService;
import com.eldetec.main.network.services.RentalSummaryService;
import com.eldetec.main.network.services.RetrieveProfileService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The rental API stand-in (RentalApiServer) reached through the app's own services in mock mode:
 * one call of each endpoint family, with the answers the app reads from them, and the errors the
 * app's error paths get.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class RentalApiTest {

    private static String baseUrl;

    @BeforeClass
    public static void startServer() throws IOException {
        baseUrl = RentalApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        RentalApiServer.stop();
    }

    @Before
    public void pointAppAtServer() {
        PreferenceManager.putBoolean(MockUtil.KEY_MOCK_ENABLE, true);
        PreferenceManager.putString("baseUrl", baseUrl);
        // The services hand answers on only while a screen is in the foreground.
        Robolectric.buildActivity(Activity.class).setup();
    }

    /** Starts the service and waits for what reaches its listener: the answer, or the error's ResponseInfo. */
    private static Object call(ServiceFactory factory) throws InterruptedException {
        List<Object> result = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        IResponseListener listener = new IResponseListener() {
            @Override
            public void onSuccessResponse(Object response) {
                result.add(response);
                done.countDown();
            }

            @Override
            public void onErrorResponse(Object error) {
                result.add(error);
                done.countDown();
            }

            @Override
            public void onFailureResponse(Throwable throwable) {
                result.add(throwable);
                done.countDown();
            }
        };
        factory.create(listener).startService();
        long end = System.currentTimeMillis() + 20_000;
        while (!done.await(20, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("no answer", System.currentTimeMillis() < end);
        }
        assertTrue(String.valueOf(result.get(0)), !(result.get(0) instanceof Throwable));
        return result.get(0);
    }

    private interface ServiceFactory {
        BaseService create(IResponseListener listener);
    }

    private static ResponseInfo error(Object answer) {
        assertTrue(String.valueOf(answer), answer instanceof ResponseInfo);
        return (ResponseInfo) answer;
    }

    @Test
    public void locationSearchFindsByKeywordAndRefusesUnknownCode() throws InterruptedException {
        LocationData search = new LocationData();
        search.setCode("harbor airport");
        search.setVehicleType("CAR");
        LocationSearchResponse found = (LocationSearchResponse) call(l -> new LocationSearchService(search, 1, l));
        assertEquals(1, found.getAirportLocationsList().size());
        LocationDetails airport = found.getAirportLocationsList().get(0);
        assertEquals("HCA", airport.getCode());
        assertEquals("Harbor City", airport.getAddress().getCity());

        LocationData unknown = new LocationData();
        unknown.setCode("ZZZ");
        ResponseInfo info = error(call(l -> new LocationSearchService(unknown, 0, l)));
        assertEquals("INVALID_LOCATION", info.getErrorType());
    }

    @Test
    public void profilePhoneNumberIsCheckedBeforeItIsSaved() throws InterruptedException {
        assertTrue(call(l -> new ValidatePhoneNumberService("2015550123", l)) instanceof Response);

        ResponseInfo info = error(call(l -> new ValidatePhoneNumberService("12", l)));
        assertEquals("INVALID_PHONE_NUMBER", info.getErrorType());
    }

    private static ReservationDetails trip(String location, String classCode) {
        ReservationDetails details = new ReservationDetails();
        details.setPickupLocationCode(location);
        details.setReturnLocationCode(location);
        details.setPickupDateTime("2031-03-02T10:00:00");
        details.setReturnDateTime("2031-03-05T10:00:00");
        details.setVehicleClassCode(classCode);
        details.setFirstName("Jordan");
        details.setLastName("Ellis");
        return details;
    }

    @Test
    public void createdReservationIsFoundByItsConfirmationNumber() throws InterruptedException {
        ReservationResponseDetails created = (ReservationResponseDetails) call(
                l -> new ReservationService(1, new ReservationRequest(trip("HCA", "C"), null, null), l));
        String confirmation = created.getBasicDetails().getConfirmationNumber();
        assertNotNull(confirmation);
        // three days of the intermediate class at 49.00
        assertEquals("147.00", created.getRates().getTotals().getCarRateTotal());

        ReservationDetails lookup = new ReservationDetails();
        lookup.setConfirmationNumber(confirmation);
        RetrieveReservationResponse retrieved = (RetrieveReservationResponse) call(
                l -> new RetrieveReservationService("Ellis", new RetrieveReservationRequest(lookup), l, false));
        assertEquals(confirmation, retrieved.getReservationDetails().getBasicDetails().getConfirmationNumber());
        assertEquals("C", retrieved.getReservationDetails().getBasicDetails().getVehicleClassCode());

        ResponseInfo info = error(call(
                l -> new RetrieveReservationService("Smith", new RetrieveReservationRequest(lookup), l, false)));
        assertEquals("RESERVATION_NOT_FOUND", info.getErrorType());
    }

    @Test
    public void rentalExtensionIsPricedFromTheNewReturnDate() throws InterruptedException {
        RentalRequestData rental = new RentalRequestData();
        rental.setRentalAgreementNumber("883201455");
        rental.setReturnDateTime("2026-12-21T10:00:00");
        RentalEstimateResponse estimate = (RentalEstimateResponse) call(
                l -> new RentalEstimateService(l, new RentalRequest(rental), "Ellis"));
        // Two more days make the five-day rental a week: the weekly rate (279.00) replaces five
        // daily ones; with two more days of its coverage and add-on, fees and tax, 136.97 more.
        assertEquals("279.00", estimate.getRateTotals().getBaseRate());
        assertEquals("136.97", estimate.getRateTotals().getAdditionalCharge());

        RentalRequestData unknown = new RentalRequestData();
        unknown.setRentalAgreementNumber("999");
        unknown.setReturnDateTime("2026-12-21T10:00:00");
        ResponseInfo info = error(call(l -> new RentalEstimateService(l, new RentalRequest(unknown), "Ellis")));
        assertEquals("RENTAL_NOT_FOUND", info.getErrorType());
    }

    @Test
    public void splitBillByDaysSharesTheReservationTotal() throws InterruptedException {
        SplitBillOptionsData split = new SplitBillOptionsData();
        split.setSplitOnBasis("DAYS");
        split.setSecondCardDays("1");
        ReservationDetails details = trip("HCA", "C");
        details.setSplitBillOptionsData(split);
        ReservationResponseDetails quote = (ReservationResponseDetails) call(
                l -> new CalculateSplitReservationService(new ReservationRequest(details, null, null), l));
        // one day of three on the second card, the rest on the first
        assertEquals("204.20", quote.getRates().getTotals().getReservationTotal());
        assertEquals("68.07", quote.getSplitBillOptions().getSecondCardAmount());
        assertEquals("136.13", quote.getSplitBillOptions().getPrimaryCardAmount());

        split.setSecondCardDays("3");
        ResponseInfo info = error(call(
                l -> new CalculateSplitReservationService(new ReservationRequest(details, null, null), l)));
        assertEquals("INVALID_SPLIT_DAYS", info.getErrorType());
    }

    @Test
    public void walkUpEstimateIsPricedForTheCarChosenAtTheLocation() throws InterruptedException {
        LocationDetails station = new LocationDetails();
        station.setCode("LKS");
        ReservationData data = new ReservationData();
        data.setPickUpLocation(station);
        data.setReturnLocation(station);
        Calendar when = Calendar.getInstance();
        when.set(2031, Calendar.MARCH, 2, 10, 0, 0);
        data.setPickUpDate(when.getTime());
        when.add(Calendar.DAY_OF_MONTH, 1);
        data.setReturnDate(when.getTime());
        WalkUpRentalEstimatesReservationDetails details = new WalkUpRentalEstimatesReservationDetails(data);
        VehicleBasicDetails car = new VehicleBasicDetails();
        car.setMvaNumber("61123454");
        Vehicle vehicle = new Vehicle();
        vehicle.setBasicDetails(car);
        details.setVehicle(vehicle);
        WalkUpRentalEstimationRequest request = new WalkUpRentalEstimationRequest();
        request.setRentalEstimatesReservationDetails(details);

        WalkUpRentalEstimatesResponse estimate = (WalkUpRentalEstimatesResponse) call(
                l -> new WalkUpRentalEstimateService(l, request));
        // a day of the economy car at 39.00, two per-day fees, sales tax
        assertEquals("39.00", estimate.getRateTotals().getBaseRate());
        assertEquals("44.86", estimate.getRateTotals().getTotalCharges());

        car.setMvaNumber("61123455");
        ResponseInfo info = error(call(l -> new WalkUpRentalEstimateService(l, request)));
        assertEquals("NOT_ELIGIBLE_FOR_EXCHANGE", info.getErrorType());
    }

    @Test
    public void profileIsReadForItsMemberAndLastNameOnly() throws InterruptedException {
        AuthenticationResponse profile = (AuthenticationResponse) call(l -> new RetrieveProfileService("Ellis", "A1B2C3", false, l));
        assertEquals("Jordan", profile.getCustomer().getPersonalDetails().getFirstName());
        assertEquals("A1B2C3", profile.getCustomer().getMembershipDetails().getMembershipId());

        ResponseInfo info = error(call(l -> new RetrieveProfileService("Smith", "A1B2C3", false, l)));
        assertEquals("PROFILE_NOT_FOUND", info.getErrorType());
    }

    @Test
    public void rentalAgreementIsReadByItsNumber() throws InterruptedException {
        RentalSummaryResponse summary = (RentalSummaryResponse) call(l -> new RentalSummaryService("883201455", l, true));
        RentalData rental = summary.getRentalSummary();
        assertEquals("883201455", rental.getDetails().getRentalAgreementNumber());
        assertEquals("HCA", rental.getPickupLocation().getCode());
        // the app sends the number behind its location prefix (receipts, parking)
        RentalSummaryResponse prefixed = (RentalSummaryResponse) call(l -> new RentalSummaryService("HC883201455", l, true));
        assertEquals("883201455", prefixed.getRentalSummary().getDetails().getRentalAgreementNumber());

        ResponseInfo info = error(call(l -> new RentalSummaryService("999", l, true)));
        assertEquals("RENTAL_NOT_FOUND", info.getErrorType());
    }

    @Test
    public void splitBillEstimateSharesTheTotalBetweenTwoCards() throws InterruptedException {
        SplitBillOptionsData split = new SplitBillOptionsData();
        split.setSplitOnBasis("AMOUNT");
        split.setSecondCardAmount("100");
        RentalRequestData rental = new RentalRequestData();
        rental.setRentalAgreementNumber("883201455");
        rental.setSplitBillOptions(split);
        SplitRentalEstimateRequest request = new SplitRentalEstimateRequest();
        request.setRentalRequestData(rental);
        SplitEstimateResponse estimate = (SplitEstimateResponse) call(l -> new RentalSplitBillEstimateService(l, request));
        SplitBillOptionsData shares = estimate.getSplitRentalData().getSplitBillOptions();
        assertEquals("100.00", shares.getSecondCardAmount());

        RentalSummaryResponse summary = (RentalSummaryResponse) call(l -> new RentalSummaryService("883201455", l, true));
        double total = Double.parseDouble(summary.getRentalSummary().getRateTotals().getTotalCharges());
        assertEquals(total - 100, Double.parseDouble(shares.getPrimaryCardAmount()), 0.005);

        split.setSecondCardAmount(String.valueOf(total + 1));
        ResponseInfo info = error(call(l -> new RentalSplitBillEstimateService(l, request)));
        assertEquals("INVALID_SPLIT_AMOUNT", info.getErrorType());
    }

    @Test
    public void walkUpReadyLineListsTheCarsAtTheLocation() throws InterruptedException {
        ReservationDetails details = new ReservationDetails();
        details.setPickupLocationCode("LKS");
        details.setReturnLocationCode("LKS");
        details.setPickupDateTime("2031-03-02T10:00:00");
        details.setReturnDateTime("2031-03-03T10:00:00");
        ReadyLineResponseInfo readyLine = (ReadyLineResponseInfo) call(
                l -> new ReadyLineService(l, new ReservationRequest(details, null, null)));
        List<Vehicle> cars = readyLine.getReadyLineVehiclesList();
        assertEquals(1, cars.size());
        assertEquals("61123454", cars.get(0).getBasicDetails().getMvaNumber());
    }
}
