package com.eldetec.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.eldetec.main.CoreTestApp;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.requests.SplitRentalEstimateRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RentalSummaryResponse;
import com.eldetec.main.models.responses.splitbill.SplitEstimateResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.BaseService;
import com.eldetec.main.network.services.ReadyLineService;
import com.eldetec.main.network.services.RentalSplitBillEstimateService;
import com.eldetec.main.network.services.RentalSummaryService;
import com.eldetec.main.network.services.RetrieveProfileService;
import com.eldetec.main.utils.MockUtil;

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
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * PENDING (src/test/pending is not compiled): calls whose answers the app's Gson can't read yet,
 * because two models declare a JSON field twice - DiscountCodesEP redeclares companyName and
 * discountCode of DiscountCodes, SplitEstimateResponse redeclares responseInfo of Response - and
 * Gson refuses such a class ("declares multiple JSON fields"). AuthenticationResponse, RentalData
 * (RentalSummaryResponse, ReadyLineResponseInfo, RentalDetailsResponse) reach DiscountCodesEP.
 * With those redeclared fields dropped (and DiscountCodesEP's accessors and parcel lines for them,
 * which DiscountCodes has), these four pass; then move this file to src/test/java.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class RentalApiPendingTest {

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
