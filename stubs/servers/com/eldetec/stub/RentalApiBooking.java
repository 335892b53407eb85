/*
 * Endpoints of RentalApiServer (stand-in for the rental API server) for reservations (vehicle search,
 * options, create, modify, retrieve, cancel, split calculation, wallet), rentals (list, agreement,
 * details, receipt, pick-up, car exchange, add-ons and coverages, extension, return, cancel, remote
 * car features, express exit, partner tokens), split bills and walk-up rentals with the ready line.
 * Prices come from RentalApiState.Quote; reservations and rentals are kept in RentalApiState.
 */
package com.eldetec.stub;

import static com.eldetec.stub.RentalApiState.array;
import static com.eldetec.stub.RentalApiState.codes;
import static com.eldetec.stub.RentalApiState.date;
import static com.eldetec.stub.RentalApiState.find;
import static com.eldetec.stub.RentalApiState.findElement;
import static com.eldetec.stub.RentalApiState.money;
import static com.eldetec.stub.RentalApiState.obj;
import static com.eldetec.stub.RentalApiState.picks;
import static com.eldetec.stub.RentalApiState.required;
import static com.eldetec.stub.RentalApiState.str;

import com.eldetec.stub.RentalApiServer.ApiError;
import com.eldetec.stub.RentalApiServer.Call;
import com.eldetec.stub.RentalApiState.Pick;
import com.eldetec.stub.RentalApiState.Quote;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class RentalApiBooking {

    private final RentalApiState state;

    RentalApiBooking(RentalApiState state) {
        this.state = state;
    }

    void register(RentalApiServer api) {
        // reservations
        api.route("POST", "v3/reservations/vehicles", "FindVehiclesToBookService", this::findVehicles);
        api.route("POST", "v2/reservations/options", "ReservationOptionsService", this::reservationOptions);
        api.route("POST", "v2/reservations/calculate/split", "CalculateSplitReservationService", this::calculateSplit);
        api.route("POST", "v2/reservations", "ReservationService", this::createOrCancelReservation);
        api.route("PUT", "v2/reservations", "ReservationService", this::modifyReservation);
        api.route("GET", "v2/reservations/{confirmationNumber}", "RetrieveReservationService", this::retrieveReservation);
        api.route("GET", "v2/reservations", "RetrieveReservationService", this::reservationList);
        api.route("POST", "v2/wallet", "WalletService", this::wallet);
        // rentals
        api.route("GET", "v2/rentals", "RetrieverCurrentRentalListService", this::openRentals);
        api.route("POST", "v2/rentals/closed", "RetrievePastRentalsService", this::pastRentals);
        api.route("GET", "v2/rentals/{ra}/agreement", "RentalSummaryService", c -> obj("rental", rentalData(rental(c.path(0)))));
        api.route("GET", "v2/rentals/{ra}/detail", "RentalDetailService", this::rentalDetail);
        api.route("POST", "v2/rentals/receipt", "RentalReceiptService", this::receipt);
        api.route("GET", "v2/rentals/pricing/{ra}", "CounterProductPricingService", this::counterPricing);
        api.route("GET", "v2/rentals/wifi/{ra}", "WiFiHotSpotInfoService", this::wifi);
        api.route("GET", "v2/rentals/parkwhiz/token/{ra}", "ParkWhizFirstService", this::parkingToken);
        api.route("GET", "v2/rentals/getAllStateDetails/{ra}", "AllStateRoadSideService", this::roadside);
        api.route("POST", "v2/rentals/create", "EarlyCheckoutService", this::earlyCheckout);
        api.route("PUT", "v2/rentals/confirm", "ConfirmRentalService", this::confirmRental);
        api.route("PUT", "v2/rentals/vehicle", "ConfirmExchangeUpgradeService", this::exchangeCar);
        api.route("PUT", "v2/rentals/add-ons", "ConfirmAddOnsService", c -> changeExtras(c, "products", "selectedProducts"));
        api.route("PUT", "v2/rentals/coverages", "RentalAddCoveragesService", c -> changeExtras(c, "coverages", "selectedCoverages"));
        api.route("POST", "v2/rentals/add-ons/estimate", "AddOnsPriceService", c -> extrasEstimate(c, "products", "selectedProducts"));
        api.route("POST", "v2/rentals/coverages/estimate", "AddOnsPriceService", c -> extrasEstimate(c, "coverages", "selectedCoverages"));
        api.route("POST", "v2/rentals/extend/estimate", "RentalEstimateService", this::extendEstimate);
        api.route("PUT", "v2/rentals/extend", "RentalExtendService", this::extend);
        api.route("POST", "v2/rentals/return", "VehicleReturnService", this::returnCar);
        api.route("POST", "v2/rentals/cancel", "CancelRentalService", this::cancelRental);
        api.route("PUT", "v2/rentals/creditCard/update", "RentalCreditCardUpdateService", this::updateCard);
        api.route("POST", "v2/rentals/vehicle/find", "FindCarService", this::findCar);
        api.route("POST", "v2/rentals/vehicle/unlock", "VehicleUnlockService", c -> carFeature(c, "unlockDoors"));
        api.route("POST", "v2/rentals/vehicle/flash", "VehicleFlashService", c -> carFeature(c, "flashLights"));
        api.route("POST", "v2/rentals/vehicle/lock", "VehicleLockService", c -> carFeature(c, "lockDoors"));
        api.route("POST", "v2/rentals/expressExit/getQRCode", "ExpressExitService", this::expressExit);
        // split bill
        api.route("POST", "v2/rentals/splitbill/estimate", "RentalSplitBillEstimateService", c -> splitEstimate(c, false));
        api.route("POST", "v2/rentals/splitbill/extension/estimate", "RentalSplitBillEstimateService", c -> splitEstimate(c, true));
        api.route("POST", "v2/rentals/splitbill/earlyPickup/estimate", "RentalSplitBillEstimateService", c -> splitEstimate(c, false));
        api.route("POST", "v2/rentals/splitbill/confirm", "RentalSplitBillConfirmService", c -> splitConfirm(c, false));
        api.route("POST", "v2/rentals/splitbill/extension/confirm", "RentalSplitBillConfirmService", c -> splitConfirm(c, true));
        api.route("POST", "v2/rentals/splitbill/earlyPickup/confirm", "RentalSplitBillConfirmService", c -> splitConfirm(c, false));
        api.route("GET", "v2/rentals/{ra}/unsplitBill", "RentalUnsplitService", this::unsplit);
        // walk-up and ready line
        api.route("POST", "v3/walkup/vehicles", "ReadyLineService", this::walkUpReadyLine);
        api.route("POST", "v2/rentals/vehicles/pickup", "ReadyLineService", c -> readyLine(c, false));
        api.route("POST", "v2/rentals/vehicles/change", "ReadyLineService", c -> readyLine(c, true));
        api.route("POST", "v2/rentals/walkup/estimate", "WalkUpRentalEstimateService", this::walkUpEstimate);
        api.route("POST", "v2/rentals/walkup/confirm", "WalkUpRentalConfirmationService", this::walkUpConfirm);
    }

    // ---------------------------------------------------------------------------------------------
    // Reservations

    /** The trip of a request: locations, dates, class, extras and codes, wherever the request keeps them. */
    private JsonObject trip(JsonObject body, boolean needClass) {
        JsonObject t = new JsonObject();
        String pickup = required(body, "pick-up location", "pickupLocationCode", "pickUpLocationCode");
        t.addProperty("pickupLocation", pickup);
        String ret = find(body, "returnLocationCode", "dropOffLocationCode");
        t.addProperty("returnLocation", ret == null ? pickup : ret);
        t.addProperty("pickupDateTime", date(find(body, "pickupDateTime", "pickUpDateTime"), "pick-up date").format(RentalApiState.DATE_TIME));
        t.addProperty("returnDateTime", date(find(body, "returnDateTime", "dropOffDateTime"), "return date").format(RentalApiState.DATE_TIME));
        String cls = find(body, "vehicleClassCode", "carClassCode", "classCode");
        if (needClass && cls == null) {
            throw new ApiError(400, "MISSING_FIELD", "The request has no vehicle class");
        }
        if (cls != null) {
            t.addProperty("classCode", cls);
        }
        t.add("products", codes(picks(findElement(body, "selectedProducts"))));
        t.add("coverages", codes(picks(findElement(body, "selectedCoverages"))));
        String discount = find(body, "discountCode", "awd");
        if (discount == null) {
            String dc = find(body, "discountCouponCode");
            if (dc != null && RentalApiData.byKey(state.data.getAsJsonArray("discounts"), "discountCode", dc) != null) {
                discount = dc;
            }
        }
        String coupon = find(body, "couponCode");
        String dc = find(body, "discountCouponCode");
        if (coupon == null && dc != null && !dc.equalsIgnoreCase(discount == null ? "" : discount)) {
            coupon = dc;
        }
        if (discount != null) {
            t.addProperty("discountCode", discount);
        }
        if (coupon != null) {
            t.addProperty("couponCode", coupon);
        }
        String rate = find(body, "rateCode");
        t.addProperty("rateCode", rate == null ? "RETAIL" : rate);
        return t;
    }

    static Quote quoteOf(RentalApiState state, JsonObject rec) {
        String cls = str(rec, "classCharged") != null ? str(rec, "classCharged") : str(rec, "classCode");
        return state.new Quote(str(rec, "pickupLocation"), str(rec, "returnLocation"), cls,
                date(str(rec, "pickupDateTime"), "pick-up date"), date(str(rec, "returnDateTime"), "return date"),
                picks(rec.get("products")), picks(rec.get("coverages")), str(rec, "discountCode"), str(rec, "couponCode"));
    }

    private JsonObject findVehicles(Call c) {
        JsonObject t = trip(c.body, false);
        LocalDateTime from = date(str(t, "pickupDateTime"), "pick-up date");
        if (from.isBefore(LocalDateTime.now().minusHours(1))) {
            throw new ApiError(1202, "PAST_PICKUP_DATE", "The pick-up time has passed");
        }
        JsonArray list = new JsonArray();
        JsonObject cheapest = null;
        Quote first = null;
        for (JsonElement e : state.data.getAsJsonArray("vehicles")) {
            JsonObject cls = e.getAsJsonObject();
            t.addProperty("classCode", str(cls, "code"));
            Quote q = quoteOf(state, t);
            if (first == null) {
                first = q;
            }
            JsonObject v = state.vehicle(cls, null, q, str(t, "rateCode"));
            JsonArray regular = new JsonArray();
            regular.add(v);
            int count = 0;
            for (JsonElement f : state.data.getAsJsonArray("fleet")) {
                JsonObject car = f.getAsJsonObject();
                count += str(car, "classCode").equals(str(cls, "code")) && str(car, "location").equalsIgnoreCase(str(t, "pickupLocation")) ? 1 : 0;
            }
            JsonObject data = obj("basicDetails", obj("name", str(cls, "name"), "classCode", str(cls, "code"),
                    "categoryName", str(cls, "name"), "currencyCode", q.currency, "lowestPrice", money(q.base - q.discount),
                    "lowestPriceIncTaxesAndFees", money(q.total()), "vehicleCount", count), "regularVehicles", regular);
            if (q.coupon != null) {
                // with a coupon, the class's cars are the coupon's
                data.remove("regularVehicles");
                data.add("couponVehicles", regular);
                data.add("vehiclesNotEligibleForCoupon", new JsonArray());
            }
            list.add(data);
            if (cheapest == null) {
                cheapest = v;
            }
        }
        String age = find(c.body, "age");
        boolean underAge = age != null && age.matches("\\d+") && Integer.parseInt(age) < 25;
        JsonObject answer = obj("vehicleList", list, "imsStatus", obj("imsDown", false, "allowCaptcha", false),
                "bookingInfo", obj("underAgeFeeIsApplicable", underAge, "showPreselectedRates", false,
                        "priceIncludingTaxesAndFees", true, "loyaltyEligibility", "ELIGIBLE",
                        "reservationDays", String.valueOf(first.days)));
        if (first.coupon != null) {
            answer.add("couponInfo", couponInfo(first));
        }
        if (first.discountCode != null) {
            answer.add("discountInfo", obj("discountCode", first.discountCode));
        }
        return answer;
    }

    private static JsonObject couponInfo(Quote q) {
        return obj("couponCode", str(q.coupon, "couponCode"), "couponDescription", str(q.coupon, "couponDescription"),
                "couponDiscountAmount", money(q.coupon.get("amount").getAsDouble()), "nonSupportedCoupon", false);
    }

    /** Add-ons and coverages offered for a class and trip, with the rates of the trip. */
    private JsonObject reservationOptions(Call c) {
        JsonObject t = rentalOrNull(find(c.body, "rentalAgreementNumber"));
        if (t == null) {
            t = trip(c.body, true);
            // a booked reservation's extras that the request does not name stay as booked
            String conf = find(c.body, "confirmationNumber");
            JsonObject booked = conf == null ? null : state.reservations.get(conf.toUpperCase(Locale.ROOT));
            if (booked != null && findElement(c.body, "selectedProducts") == null) {
                t.add("products", booked.get("products"));
            }
            if (booked != null && findElement(c.body, "selectedCoverages") == null) {
                t.add("coverages", booked.get("coverages"));
            }
        }
        Quote q = quoteOf(state, t);
        JsonObject products = obj("generalProducts", new JsonArray(), "safetySeats", new JsonArray(), "boxesProducts", new JsonArray());
        List<Pick> chosen = picks(t.get("products"));
        for (JsonElement e : state.data.getAsJsonArray("addOns")) {
            JsonObject a = e.getAsJsonObject();
            double perDay = a.get("pricePerDay").getAsDouble();
            boolean picked = chosen.stream().anyMatch(p -> p.code.equalsIgnoreCase(str(a, "code")));
            products.getAsJsonArray(str(a, "type")).add(obj("code", str(a, "code"), "name", str(a, "name"), "type", str(a, "type"),
                    "pricePerDay", money(perDay), "priceForEntireRental", money(perDay * q.days), "currency", q.currency,
                    "maximumQuantityAllowed", str(a, "maximumQuantityAllowed"), "quantity", picked ? "1" : "0",
                    "noOfDays", String.valueOf(q.days), "perDayFeeApplicable", true, "editable", true));
        }
        JsonArray coverages = new JsonArray();
        List<Pick> covered = picks(t.get("coverages"));
        for (JsonElement e : state.data.getAsJsonArray("coverages")) {
            JsonObject a = e.getAsJsonObject();
            double perDay = a.get("pricePerDay").getAsDouble();
            coverages.add(obj("code", str(a, "code"), "name", str(a, "name"), "pricePerDay", money(perDay),
                    "priceForEntireRental", money(perDay * q.days), "currency", q.currency, "editable", true,
                    "selected", covered.stream().anyMatch(p -> p.code.equalsIgnoreCase(str(a, "code"))),
                    "perDayFeeApplicable", true));
        }
        // points the member could redeem on this reservation (none redeemed yet)
        String member = state.member(c, false);
        String points = member == null ? "0" : str(state.customer(member).getAsJsonObject("loyaltyDetails"), "totalPoints");
        JsonObject rates = ratesDetails(q, t);
        rates.getAsJsonObject("totalDetails").add("redemptionTotals", obj("totalPointsRedeemed", "0", "pointsBalance", points,
                "actualPoints", points));
        return obj("productsList", products, "coveragesDetails", coverages, "reservationRatesDetails", rates,
                "reservationOptions", reservationFlags(true, q.from), "imsStatus", obj("imsDown", false, "allowCaptcha", false),
                "splitBillOptions", obj("allowSplitBill", true));
    }

    private static JsonObject ratesDetails(Quote q, JsonObject t) {
        JsonObject r = obj("basicDetails", basicDetails(q, t), "totalDetails", q.reservationTotals(), "feesDetails", q.fees(),
                "taxesDetails", q.taxes());
        if (q.coupon != null) {
            r.add("couponInfo", couponInfo(q));
        }
        return r;
    }

    private static JsonObject basicDetails(Quote q, JsonObject t) {
        LocalDateTime from = q.from;
        JsonObject b = obj("currencyCode", q.currency, "rateCode", str(t, "rateCode") == null ? "RETAIL" : str(t, "rateCode"),
                "confirmationNumber", str(t, "confirmationNumber"), "pickupDateTime", str(t, "pickupDateTime"),
                "returnDateTime", str(t, "returnDateTime"), "vehicleClassCode", str(q.car, "code"),
                "reservationDays", String.valueOf(q.hours / 24), "reservationHours", String.valueOf(q.hours % 24),
                "pastPickupDateTime", from.isBefore(LocalDateTime.now()), "eToll",
                picks(t.get("products")).stream().anyMatch(p -> p.code.equals("TOL")), "loyaltyEligibility", "ELIGIBLE",
                "distanceDetails", obj("distanceUnit", "MI", "unlimitedUnitsIncluded", true, "unitsIncluded", "UNLIMITED"));
        JsonElement split = t.get("splitBillOptions");
        if (split != null && split.isJsonObject() && str(split.getAsJsonObject(), "secondCardDays") != null) {
            b.addProperty("splitReservationDays", str(split.getAsJsonObject(), "secondCardDays"));
        }
        return b;
    }

    /** What the app may do with a reservation; pick-up before the time (early checkout) opens a day ahead. */
    private static JsonObject reservationFlags(boolean open, LocalDateTime pickup) {
        boolean soon = open && pickup.isBefore(LocalDateTime.now().plusHours(24));
        return obj("allowCancel", open, "allowModify", open, "showCancel", open, "showModify", open,
                "allowPayPal", false, "allowWallet", true, "suppressDisplayRate", false, "allowCheckout", soon,
                "allowCheckoutChooseCar", soon, "allowLoyalty", true, "savingsApplicable", false, "flightInfoMandatory", false);
    }

    /** ReservationResponseDetails JSON of a stored reservation. */
    private JsonObject reservationAnswer(JsonObject rec) {
        Quote q = quoteOf(state, rec);
        JsonObject cls = state.vehicleClass(str(rec, "classCode"));
        boolean open = "BOOKED".equals(str(rec, "status"));
        JsonObject customer = obj("firstName", str(rec, "firstName"), "lastName", str(rec, "lastName"),
                "membershipId", str(rec, "membershipId"), "primaryEmail", str(rec, "email"),
                "emails", rec.has("email") ? array(List.of(obj("email", str(rec, "email"), "primary", true))) : new JsonArray(),
                "phoneNumbers", rec.has("phone") ? array(List.of(obj("phoneNumber", str(rec, "phone"), "primary", true))) : new JsonArray());
        JsonObject rates = obj("totals", q.reservationTotals(), "fees", q.fees());
        rates.getAsJsonObject("totals").add("redemptionTotals", obj("totalPointsRedeemed", "0"));
        JsonObject a = obj("basicDetails", basicDetails(q, rec),
                "pickupLocation", state.locationDetails(q.pickup, null), "returnLocation", state.locationDetails(q.dropOff, null),
                "vehicle", state.vehicle(cls, null, q, str(rec, "rateCode")), "customerInfo", customer, "rates", rates,
                "taxes", q.taxes(), "products", productGroups(q), "coverages", array(q.coverageList),
                "reservationOptions", reservationFlags(open, q.from), "status", str(rec, "status"),
                "imsStatus", obj("imsDown", false, "allowCaptcha", false));
        // booked as a guest in a member's name: the member may add the member number
        a.getAsJsonObject("reservationOptions").addProperty("allowAddWizardNumber", open && !rec.has("membershipId")
                && state.profiles.values().stream().anyMatch(p -> str(rec, "lastName").equalsIgnoreCase(RentalApiState.lastName(p))
                && String.valueOf(str(rec, "firstName")).equalsIgnoreCase(str(p.getAsJsonObject("personalDetails"), "firstName"))));
        if (q.coupon != null) {
            a.add("coupon", couponInfo(q));
        }
        if (q.discountCode != null || q.coupon != null) {
            a.add("discounts", obj("discountCode", q.discountCode, "couponDiscountAmount", money(q.discount)));
        }
        if (rec.has("splitBillOptions")) {
            a.add("splitBillOptions", rec.get("splitBillOptions").deepCopy());
        }
        if (rec.has("prepayInfo")) {
            a.add("prepayInfo", rec.get("prepayInfo").deepCopy());
        }
        return a;
    }

    private String confirmationNumber(String countryCode) {
        String digits = String.format(Locale.ROOT, "07%06d", 300000 + state.next());
        int sum = 0;
        for (char ch : digits.toCharArray()) {
            sum += ch - '0';
        }
        return digits + countryCode + (sum % 10);
    }

    /** Fills the traveller of a reservation from the request, else from the signed-in profile. */
    private void traveller(Call c, JsonObject rec) {
        String member = state.member(c, false);
        JsonObject profile = member == null ? null : state.customer(member);
        JsonObject pd = profile == null ? null : profile.getAsJsonObject("personalDetails");
        String last = find(c.body, "lastName");
        if (last == null) {
            last = c.header("lastName");
        }
        if (last == null && pd != null) {
            last = str(pd, "lastName");
        }
        if (last == null) {
            throw new ApiError(400, "MISSING_FIELD", "The request has no last name");
        }
        String first = find(c.body, "firstName");
        rec.addProperty("lastName", last);
        rec.addProperty("firstName", first != null ? first : pd == null ? null : str(pd, "firstName"));
        String email = find(c.body, "emailAddress", "email");
        if (email == null && pd != null) {
            email = str(pd.getAsJsonArray("emails").get(0).getAsJsonObject(), "email");
        }
        if (email != null) {
            rec.addProperty("email", email);
        }
        String phone = find(c.body, "phoneNumber");
        if (phone != null) {
            rec.addProperty("phone", phone);
        }
        if (member != null && pd != null && last.equalsIgnoreCase(str(pd, "lastName"))) {
            rec.addProperty("membershipId", member);
        }
    }

    private JsonObject createOrCancelReservation(Call c) {
        // one path for both: the app names the cancel call in its "service" header; a request
        // without a trip is a cancellation too
        String service = c.header("service");
        if ((service != null && service.toLowerCase(Locale.ROOT).contains("cancel"))
                || find(c.body, "pickupLocationCode", "pickUpLocationCode") == null) {
            return cancelReservation(c);
        }
        JsonObject rec = trip(c.body, true);
        quoteOf(state, rec);
        if (date(str(rec, "pickupDateTime"), "pick-up date").isBefore(LocalDateTime.now().minusHours(1))) {
            throw new ApiError(1202, "PAST_PICKUP_DATE", "The pick-up time has passed");
        }
        traveller(c, rec);
        JsonElement split = findElement(c.body, "splitBillOptionsData");
        if (split == null) {
            split = findElement(c.body, "splitBillOptions");
        }
        if (split != null && split.isJsonObject()) {
            rec.add("splitBillOptions", split.deepCopy());
        }
        JsonElement prepay = c.body.get("passThruPrepayInfo");
        if (prepay != null && prepay.isJsonObject()) {
            rec.add("prepayInfo", prepay.deepCopy());
        }
        String conf = confirmationNumber(str(state.location(str(rec, "pickupLocation")), "countryCode"));
        rec.addProperty("confirmationNumber", conf);
        rec.addProperty("status", "BOOKED");
        state.reservations.put(conf, rec);
        return obj("reservationDetails", reservationAnswer(rec));
    }

    private JsonObject reservationFor(String conf, String lastName) {
        JsonObject rec = conf == null ? null : state.reservations.get(conf.toUpperCase(Locale.ROOT));
        if (rec == null || (lastName != null && !lastName.equalsIgnoreCase(str(rec, "lastName")))) {
            throw new ApiError(3001, "RESERVATION_NOT_FOUND", "No reservation matches the confirmation number and last name");
        }
        return rec;
    }

    private JsonObject cancelReservation(Call c) {
        String conf = required(c.body, "confirmation number", "confirmationNumber");
        JsonObject rec = reservationFor(conf, c.header("lastName") != null ? c.header("lastName") : find(c.body, "lastName"));
        if (!"BOOKED".equals(str(rec, "status"))) {
            throw new ApiError(3002, "RESERVATION_NOT_ACTIVE", "The reservation " + conf + " can no longer be cancelled");
        }
        rec.addProperty("status", "CANCELLED");
        String cancellation = "X" + state.next();
        rec.addProperty("cancellationNumber", cancellation);
        int points = 0;
        JsonElement redeemed = findElement(rec, "pointsRedeemed");
        if (redeemed != null && redeemed.isJsonPrimitive()) {
            points = redeemed.getAsInt();
        }
        return obj("confirmationNumber", conf, "cancellationNumber", cancellation, "loyaltyPointsRefunded", points);
    }

    private JsonObject modifyReservation(Call c) {
        String conf = required(c.body, "confirmation number", "confirmationNumber");
        JsonObject rec = reservationFor(conf, c.header("lastName"));
        if (!"BOOKED".equals(str(rec, "status"))) {
            throw new ApiError(3002, "RESERVATION_NOT_ACTIVE", "The reservation " + conf + " can no longer be changed");
        }
        JsonObject changed = trip(c.body, false);
        if (!changed.has("classCode")) {
            changed.addProperty("classCode", str(rec, "classCode"));
        }
        // extras the request does not name stay as booked
        if (findElement(c.body, "selectedProducts") == null) {
            changed.add("products", rec.get("products"));
        }
        if (findElement(c.body, "selectedCoverages") == null) {
            changed.add("coverages", rec.get("coverages"));
        }
        quoteOf(state, changed);
        for (String k : changed.keySet()) {
            rec.add(k, changed.get(k));
        }
        String email = find(c.body, "emailAddress", "email");
        if (email != null) {
            rec.addProperty("email", email);
        }
        // a signed-in member of that name changing a reservation booked as a guest adds the member number
        String member = state.member(c, false);
        if (member != null && !rec.has("membershipId") && str(rec, "lastName").equalsIgnoreCase(RentalApiState.lastName(state.customer(member)))) {
            rec.addProperty("membershipId", member);
        }
        return obj("reservationDetails", reservationAnswer(rec));
    }

    private JsonObject retrieveReservation(Call c) {
        JsonObject rec = reservationFor(c.path(0), c.header("lastName"));
        if ("CANCELLED".equals(str(rec, "status"))) {
            throw new ApiError(3003, "RESERVATION_CANCELLED", "The reservation " + c.path(0) + " was cancelled");
        }
        JsonObject details = reservationAnswer(rec);
        return obj("reservationDetails", details, "imsStatus", obj("imsDown", false, "allowCaptcha", false));
    }

    /** The signed-in member's booked reservations, soonest first. */
    private JsonObject reservationList(Call c) {
        String id = state.member(c, true);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject rec : state.reservations.values()) {
            if (id.equals(str(rec, "membershipId")) && "BOOKED".equals(str(rec, "status"))) {
                mine.add(rec);
            }
        }
        mine.sort((a, b) -> str(a, "pickupDateTime").compareTo(str(b, "pickupDateTime")));
        List<JsonObject> out = new ArrayList<>();
        mine.forEach(r -> out.add(reservationAnswer(r)));
        return obj("reservationDetailsList", array(out), "imsStatus", obj("imsDown", false, "allowCaptcha", false));
    }

    /** The reservation's price split over two cards, by days or by amount. */
    private JsonObject calculateSplit(Call c) {
        JsonObject rec = trip(c.body, true);
        traveller(c, rec);
        JsonElement split = findElement(c.body, "splitBillOptionsData");
        if (split == null) {
            split = findElement(c.body, "splitBillOptions");
        }
        if (split == null || !split.isJsonObject()) {
            throw new ApiError(400, "MISSING_FIELD", "The request has no split options");
        }
        Quote q = quoteOf(state, rec);
        rec.add("splitBillOptions", splitOptions(q, split.getAsJsonObject(), q.total(), null));
        rec.addProperty("status", "QUOTE");
        return reservationAnswer(rec);
    }

    /** A wallet checkout for the amount sent: a request token and the checkout's ids. */
    private JsonObject wallet(Call c) {
        String amount = find(c.body, "amount", "subtotal");
        if (amount == null) {
            throw new ApiError(400, "MISSING_FIELD", "The request has no amount");
        }
        double value = Double.parseDouble(amount);
        if (value <= 0) {
            throw new ApiError(4001, "INVALID_AMOUNT", "The amount must be above zero");
        }
        String currency = find(c.body, "currencyCode");
        long n = state.next();
        JsonObject wallet = obj("amount", money(value), "currencyCode", currency == null ? "USD" : currency,
                "requestToken", "WT-" + n, "merchantCheckoutId", "MC-" + n, "requestId", "RQ-" + n,
                "callbackUrl", c.base + "wallet/callback/" + n, "expressCheckoutType", find(c.body, "expressCheckoutType"));
        return obj("walletDetails", wallet);
    }

    // ---------------------------------------------------------------------------------------------
    // Rentals

    /** The rental of an agreement number as the app sends it: bare, or behind its location prefix ("HC883201455"). */
    private JsonObject rentalOrNull(String ra) {
        if (ra == null) {
            return null;
        }
        String number = ra.trim().replaceFirst("^[A-Za-z]+\\s*", "");
        String prefix = ra.trim().substring(0, ra.trim().length() - number.length()).trim();
        JsonObject r = state.rentals.get(number);
        return r != null && (prefix.isEmpty() || prefix.equalsIgnoreCase(str(r, "rentalAgreementPrefix"))) ? r : null;
    }

    private JsonObject rental(String ra) {
        JsonObject r = rentalOrNull(ra);
        if (r == null) {
            throw new ApiError(5001, "RENTAL_NOT_FOUND", "No rental has the agreement number " + ra);
        }
        return r;
    }

    private JsonObject rentalOf(Call c) {
        String ra = find(c.body, "rentalAgreementNumber", "raNumber");
        if (ra == null) {
            throw new ApiError(400, "MISSING_FIELD", "The request has no rental agreement number");
        }
        JsonObject r = rental(ra);
        String last = c.header("lastName");
        if (last != null && str(r, "lastName") != null && !last.equalsIgnoreCase(str(r, "lastName"))) {
            throw new ApiError(5001, "RENTAL_NOT_FOUND", "No rental has the agreement number " + ra);
        }
        return r;
    }

    private static JsonObject open(JsonObject r) {
        if (!"OPEN".equals(str(r, "status"))) {
            throw new ApiError(5002, "RENTAL_NOT_OPEN", "The rental " + str(r, "rentalAgreementNumber") + " is closed");
        }
        return r;
    }

    /** RentalData JSON of a stored rental. */
    JsonObject rentalData(JsonObject r) {
        Quote q = quoteOf(state, r);
        boolean isOpen = "OPEN".equals(str(r, "status"));
        JsonObject car = state.fleetCar(str(r, "mva"));
        String rented = str(r, "classCode");
        JsonObject vehicle = state.vehicle(state.vehicleClass(car == null ? rented : str(car, "classCode")), car, q, "RETAIL");
        JsonObject details = obj("confirmationNumber", str(r, "confirmationNumber"),
                "rentalAgreementPrefix", str(r, "rentalAgreementPrefix"), "rentalAgreementNumber", str(r, "rentalAgreementNumber"),
                "gateExitCompleted", r.has("gateExitCompleted") && r.get("gateExitCompleted").getAsBoolean(),
                "pickupDateTime", str(r, "pickupDateTime"), "returnDateTime", str(r, "returnDateTime"),
                "totalCharge", Math.round(q.total() * 100) / 100.0, "currencyCode", q.currency,
                "carGroupCharged", str(q.car, "code"), "carGroupRented", car == null ? rented : str(car, "classCode"),
                "lengthOfRental", String.valueOf(q.days),
                "discountCode", q.discountCode, "status", str(r, "status"));
        JsonObject pickupServices = q.pickup.getAsJsonObject("supportedServices");
        JsonObject options = obj("avisNowRental", pickupServices.get("avisNow").getAsBoolean(), "allowChangeCar", isOpen,
                "allowConfirmCar", isOpen && !r.has("vehicleConfirmed"), "allowCancelRental", isOpen && !r.has("vehicleConfirmed"),
                "allowReturnCar", isOpen, "allowRentalReceipt", !isOpen && !r.has("receiptPending"), "allowExtendRental", isOpen,
                "allowModifyReturn", isOpen, "showModifyReturn", isOpen, "showReturnCar", isOpen, "allowAddXM", isOpen,
                "allowConnectedCarFeatures", isOpen && car != null, "isRCKEnableCar", isOpen && car != null,
                "allowBusTracking", pickupServices.get("busTracking").getAsBoolean(), "showGasParking", isOpen,
                "showParkingSpace", isOpen, "expressGateExit", isOpen, "allowWiFi", isOpen, "coveragesAvailable", isOpen,
                "allowParking", isOpen, "allowAllState", isOpen, "allowDLValidation", false, "paymentType", "CREDIT_CARD");
        // an assigned car not yet confirmed is announced after sign-in
        options.addProperty("allowCarAssignmentNotification", isOpen && car != null && !r.has("vehicleConfirmed"));
        JsonObject products = productGroups(q);
        // every coverage of the data set: the ones the rental has are "YES", the others can be added
        JsonArray insurances = new JsonArray();
        for (JsonElement e : state.data.getAsJsonArray("coverages")) {
            JsonObject def = e.getAsJsonObject();
            JsonObject cov = q.coverageList.stream().filter(c -> str(c, "code").equals(str(def, "code"))).findFirst().orElse(null);
            JsonObject ins = obj("code", str(def, "code"), "name", str(def, "name"), "pricePerDay", money(def.get("pricePerDay").getAsDouble()),
                    "noOfDays", String.valueOf(q.days), "coverageValue", cov == null ? "NO" : "YES");
            if (cov != null) {
                ins.addProperty("priceForEntireRental", str(cov, "priceForEntireRental"));
                ins.addProperty("totalCharges", str(cov, "totalCharges"));
            }
            insurances.add(ins);
        }
        boolean wifi = picks(r.get("products")).stream().anyMatch(p -> p.code.equals("ICW"));
        options.addProperty("addons", !isOpen ? null : wifi ? "WIFI_ADDED" : "ADDONS_AVAILABLE");
        double paid = r.has("paid") ? r.get("paid").getAsDouble() : 0;
        JsonObject data = obj("pickupLocation", state.locationDetails(q.pickup, null), "returnLocation", state.locationDetails(q.dropOff, null),
                "vehicle", vehicle, "details", details, "rentalOptions", options, "rateTotals", q.rateTotals(),
                "insurances", insurances, "ratesInfo", q.ratesInfo(), "yourRates", q.fees(), "products", products,
                "fees", obj("taxableFees", q.fees(), "nonTaxableFees", new JsonArray()),
                "paymentInfo", obj("amountDue", money(q.total() - paid), "prePaidAmount", money(paid),
                        "primaryMethodofPayment", "CREDIT_CARD"),
                "safetyEligible", true);
        JsonObject profile = state.customer(str(r, "membershipId"));
        if (r.has("cardDetails")) {
            data.add("cardDetails", rentalCard(r.getAsJsonObject("cardDetails")));
        } else if (profile != null && !profile.getAsJsonArray("cardDetails").isEmpty()) {
            data.add("cardDetails", rentalCard(profile.getAsJsonArray("cardDetails").get(0).getAsJsonObject()));
        }
        if (r.has("splitBillOptions")) {
            data.add("splitBillOptions", r.get("splitBillOptions").deepCopy());
        } else {
            data.add("splitBillOptions", obj("allowSplitBill", isOpen));
        }
        if (isOpen && car != null) {
            data.add("wifiDetails", wifiDetails(car));
        }
        if (car != null && r.has("mileage")) {
            long start = Long.parseLong(str(car, "odometer"));
            JsonObject odometer = vehicle.getAsJsonObject("odometer");
            odometer.addProperty("odometerOut", String.valueOf(start));
            odometer.addProperty("odometerIn", String.valueOf(start + Long.parseLong(str(r, "mileage"))));
            basic(vehicle).addProperty("totalMilesDriven", str(r, "mileage"));
        }
        if (car != null && r.has("fuelAtReturn")) {
            vehicle.getAsJsonObject("fuel").addProperty("fuelReadingAtReturn", str(r, "fuelAtReturn"));
        }
        return data;
    }

    /** The card a rental is charged to, with its number as the rental shows it (masked). */
    private static JsonObject rentalCard(JsonObject card) {
        JsonObject c = card.deepCopy();
        c.addProperty("ccNumber", str(card, "mskCNumber"));
        return c;
    }

    private static JsonObject basic(JsonObject vehicle) {
        return vehicle.getAsJsonObject("basicDetails");
    }

    /** The chosen add-ons by kind (ProductsDetails / ProductsList JSON). */
    private static JsonObject productGroups(Quote q) {
        JsonObject products = obj("generalProducts", new JsonArray(), "safetySeats", new JsonArray(), "boxesProducts", new JsonArray());
        for (JsonObject p : q.productList) {
            products.getAsJsonArray(str(p, "type")).add(p);
        }
        return products;
    }

    /** RentalDetailsResponse JSON (the rental under both keys the app's responses use). */
    private JsonObject rentalAnswer(JsonObject r) {
        JsonObject data = rentalData(r);
        return obj("rental", data, "rentalData", data.deepCopy(), "currencyCode", str(data.getAsJsonObject("details"), "currencyCode"));
    }

    private JsonObject openRentals(Call c) {
        String id = state.member(c, true);
        String status = c.query("status") == null ? "OPEN" : c.query("status").toUpperCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : state.rentals.values()) {
            if (id.equals(str(r, "membershipId")) && (status.equals("ALL") || status.equals(str(r, "status")))) {
                JsonObject d = rentalData(r);
                if ("true".equals(c.query("minimumData"))) {
                    d.remove("ratesInfo");
                    d.remove("yourRates");
                }
                out.add(d);
            }
        }
        return obj("rentalList", array(out), "allowRentalTiles", !out.isEmpty());
    }

    private JsonObject pastRentals(Call c) {
        String id = state.member(c, true);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : state.rentals.values()) {
            if (id.equals(str(r, "membershipId")) && "CLOSED".equals(str(r, "status"))) {
                out.add(rentalData(r));
            }
        }
        out.sort((a, b) -> str(b.getAsJsonObject("details"), "returnDateTime")
                .compareTo(str(a.getAsJsonObject("details"), "returnDateTime")));
        return obj("rentals", array(out));
    }

    private JsonObject rentalDetail(Call c) {
        JsonObject r = rental(c.path(0));
        String pickup = c.query("pickupLocation");
        if (pickup != null && !pickup.isEmpty() && !pickup.equalsIgnoreCase(str(r, "pickupLocation"))) {
            throw new ApiError(5001, "RENTAL_NOT_FOUND", "No rental " + c.path(0) + " was picked up at " + pickup);
        }
        return rentalAnswer(r);
    }

    /**
     * The receipt of a closed rental, sent to the e-mail given (kept with the rental): the rental,
     * its customer, and the receipt as a PDF document (bytes, as the app's Gson reads a byte[]).
     */
    private JsonObject receipt(Call c) {
        JsonObject r = rentalOf(c);
        if ("OPEN".equals(str(r, "status"))) {
            throw new ApiError(5003, "RECEIPT_NOT_AVAILABLE", "The receipt is available once the car is returned");
        }
        String email = find(c.body, "email", "emailAddress");
        JsonArray sent = r.has("receiptsSent") ? r.getAsJsonArray("receiptsSent") : new JsonArray();
        sent.add(obj("email", email, "receiptNumber", "R" + state.next()));
        r.add("receiptsSent", sent);
        JsonObject answer = rentalAnswer(r);
        JsonObject rental = answer.getAsJsonObject("rental");
        rental.addProperty("receiptNumber", str(sent.get(sent.size() - 1).getAsJsonObject(), "receiptNumber"));
        JsonObject profile = state.customer(str(r, "membershipId"));
        JsonObject customer = profile == null ? obj("personalDetails", obj("firstName", str(r, "firstName"), "lastName", str(r, "lastName")))
                : obj("personalDetails", profile.get("personalDetails").deepCopy(), "membershipDetails", profile.get("membershipDetails").deepCopy(),
                        "travelPreferences", profile.get("travelPreferences").deepCopy());
        rental.add("customer", customer);
        JsonObject d = rental.getAsJsonObject("details");
        JsonObject pd = customer.getAsJsonObject("personalDetails");
        List<String> lines = List.of("Rental receipt " + str(rental, "receiptNumber"),
                "Rental agreement " + str(d, "rentalAgreementPrefix") + str(d, "rentalAgreementNumber"),
                "Customer " + str(pd, "firstName") + " " + str(pd, "lastName"),
                "Picked up " + str(d, "pickupDateTime") + " at " + str(rental.getAsJsonObject("pickupLocation"), "name"),
                "Returned " + str(d, "returnDateTime") + " at " + str(rental.getAsJsonObject("returnLocation"), "name"),
                "Vehicle " + str(basic(rental.getAsJsonObject("vehicle")), "name") + ", " + str(d, "lengthOfRental"),
                "Total charges " + str(d, "currencyCode") + " " + money(d.get("totalCharge").getAsDouble()));
        JsonArray bytes = new JsonArray();
        for (byte b : pdf(lines)) {
            bytes.add(b);
        }
        rental.add("pdfRawData", bytes);
        answer.add("rentalData", rental.deepCopy());
        return answer;
    }

    /** A one-page PDF document with the lines given (Helvetica, top to bottom). */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 56 780 Td\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder doc = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(doc.length());
            doc.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = doc.length();
        doc.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        offsets.forEach(o -> doc.append(String.format(Locale.ROOT, "%010d 00000 n \n", o)));
        doc.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return doc.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** Add-ons that can still be bought at the counter for the rental's remaining days. */
    private JsonObject counterPricing(Call c) {
        JsonObject r = open(rental(c.path(0)));
        Quote q = quoteOf(state, r);
        List<Pick> have = picks(r.get("products"));
        JsonArray list = new JsonArray();
        for (JsonElement e : state.data.getAsJsonArray("addOns")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.has("counter")) {
                continue;
            }
            boolean owned = have.stream().anyMatch(p -> p.code.equalsIgnoreCase(str(a, "code")));
            list.add(obj("code", str(a, "code"), "name", str(a, "name"), "description", str(a, "name") + " for "
                    + q.days + " days", "pricePerDay", money(a.get("pricePerDay").getAsDouble()), "currency", q.currency,
                    "selected", owned));
        }
        return obj("products", list);
    }

    private static JsonObject wifiDetails(JsonObject car) {
        String mva = str(car, "mva");
        return obj("wifiName", "CAR-" + mva.substring(mva.length() - 4), "wifiPass", "wk" + new StringBuilder(mva).reverse());
    }

    private JsonObject wifi(Call c) {
        JsonObject r = open(rental(c.path(0)));
        JsonObject car = state.fleetCar(str(r, "mva"));
        if (car == null) {
            throw new ApiError(5004, "WIFI_NOT_AVAILABLE", "This car has no hotspot");
        }
        return obj("wifiDetails", wifiDetails(car));
    }

    private JsonObject parkingToken(Call c) {
        JsonObject r = open(rental(c.path(0)));
        return obj("partnerResponse", obj("partnerId", "PARK-" + str(r, "pickupLocation"),
                "partnerToken", Integer.toHexString((str(r, "rentalAgreementNumber") + state.next()).hashCode())));
    }

    private JsonObject roadside(Call c) {
        JsonObject r = open(rental(c.path(0)));
        return obj("allStateDetails", obj("partnerCode", "RSA", "arsToken", "ars-" + str(r, "rentalAgreementNumber") + "-" + state.next(),
                "arsSession", "sess-" + state.next()));
    }

    /** A rental from a reservation: a new agreement number and a free car of the class. */
    private JsonObject earlyCheckout(Call c) {
        String conf = required(c.body, "confirmation number", "confirmationNumber");
        JsonObject res = reservationFor(conf, c.header("lastName"));
        if (!"BOOKED".equals(str(res, "status"))) {
            throw new ApiError(3002, "RESERVATION_NOT_ACTIVE", "The reservation " + conf + " can no longer be picked up");
        }
        JsonObject car = chosenCar(c.body, str(res, "pickupLocation"));
        if (car == null) {
            car = freeCar(str(res, "pickupLocation"), str(res, "classCode"), null);
        }
        JsonObject r = res.deepCopy();
        r.remove("status");
        if (date(str(res, "pickupDateTime"), "pick-up date").isAfter(LocalDateTime.now())) {
            r.addProperty("pickupDateTime", LocalDateTime.now().withSecond(0).withNano(0).format(RentalApiState.DATE_TIME));
        }
        if (daily(str(car, "classCode")) > daily(str(res, "classCode"))) {
            r.addProperty("classCode", str(car, "classCode"));
        }
        String ra = "88" + (3300000 + state.next());
        r.addProperty("rentalAgreementNumber", ra);
        r.addProperty("rentalAgreementPrefix", str(res, "pickupLocation").substring(0, 2));
        r.addProperty("mva", str(car, "mva"));
        r.addProperty("status", "OPEN");
        if (!r.has("membershipId") && state.member(c, false) != null) {
            r.addProperty("membershipId", state.member(c, false));
        }
        state.rentals.put(ra, r);
        res.addProperty("status", "RENTED");
        res.addProperty("rentalAgreementNumber", ra);
        return rentalAnswer(r);
    }

    /** The car of the ready line the request names (by car number, else by parking space), if any. */
    private JsonObject chosenCar(JsonObject body, String location) {
        String mva = find(body, "mva", "mvaNumber");
        String space = find(body, "parkingSpace");
        for (JsonObject car : carsAt(location, null)) {
            if ((mva != null && mva.equals(str(car, "mva"))) || (mva == null && space != null && space.equalsIgnoreCase(str(car, "parkingSpace")))) {
                return car;
            }
        }
        if (mva != null || space != null) {
            throw new ApiError(6002, "NOT_ELIGIBLE_FOR_EXCHANGE", "The car you chose is no longer available");
        }
        return null;
    }

    private double daily(String classCode) {
        return state.vehicleClass(classCode).get("daily").getAsDouble();
    }

    /** A car of the class at the location that no open rental has; classCode null means any class. */
    private JsonObject freeCar(String location, String classCode, String exceptMva) {
        for (JsonElement e : state.data.getAsJsonArray("fleet")) {
            JsonObject car = e.getAsJsonObject();
            if (str(car, "location").equalsIgnoreCase(location) && (classCode == null || str(car, "classCode").equalsIgnoreCase(classCode))
                    && !str(car, "mva").equals(exceptMva) && !rentedOut(str(car, "mva"))) {
                return car;
            }
        }
        throw new ApiError(6001, "NO_CARS_AVAILABLE", "No car of this class is ready at the location");
    }

    private boolean rentedOut(String mva) {
        return state.rentals.values().stream().anyMatch(r -> "OPEN".equals(str(r, "status")) && mva.equals(str(r, "mva")));
    }

    private JsonObject confirmRental(Call c) {
        JsonObject r = open(rentalOf(c));
        String mva = find(c.body, "mva", "mvaNumber");
        if (mva != null && !mva.equals(str(r, "mva"))) {
            throw new ApiError(5005, "VEHICLE_MISMATCH", "The car " + mva + " is not the car of this rental");
        }
        r.addProperty("vehicleConfirmed", true);
        return rentalAnswer(r);
    }

    /** Another car for the rental: the car named by its number, or a free car of the class named. */
    private JsonObject exchangeCar(Call c) {
        JsonObject r = open(rentalOf(c));
        String mva = find(c.body, "mva", "mvaNumber");
        JsonObject car;
        if (mva != null && !mva.equals(str(r, "mva"))) {
            car = state.fleetCar(mva);
            if (car == null || rentedOut(mva) || !str(car, "location").equalsIgnoreCase(str(r, "pickupLocation"))) {
                throw new ApiError(6002, "NOT_ELIGIBLE_FOR_EXCHANGE", "The car " + mva + " is not available");
            }
        } else {
            String cls = find(c.body, "vehicleClassCode", "carClassCode");
            car = freeCar(str(r, "pickupLocation"), cls == null ? str(r, "classCode") : cls, str(r, "mva"));
        }
        double before = state.vehicleClass(str(r, "classCode")).get("daily").getAsDouble();
        double after = state.vehicleClass(str(car, "classCode")).get("daily").getAsDouble();
        if (after > before) {
            r.addProperty("classCharged", str(car, "classCode"));
        }
        r.addProperty("mva", str(car, "mva"));
        r.remove("vehicleConfirmed");
        return rentalAnswer(r);
    }

    private List<Pick> extrasOf(JsonObject body, String key) {
        JsonElement list = findElement(body, key);
        if (list == null) {
            throw new ApiError(400, "MISSING_FIELD", "The request has no " + key);
        }
        return picks(list);
    }

    /** The rental with the extras sent added to the ones it has (a code sent again takes the quantity sent). */
    private JsonObject withExtras(JsonObject r, Call c, String field, String key) {
        List<Pick> all = new ArrayList<>(picks(r.get(field)));
        for (Pick p : extrasOf(c.body, key)) {
            all.removeIf(have -> have.code.equalsIgnoreCase(p.code));
            all.add(p);
        }
        JsonObject changed = r.deepCopy();
        changed.add(field, codes(all));
        return changed;
    }

    private JsonObject changeExtras(Call c, String field, String key) {
        JsonObject r = open(rentalOf(c));
        Quote before = quoteOf(state, r);
        JsonObject changed = withExtras(r, c, field, key);
        Quote after = quoteOf(state, changed);
        r.add(field, changed.get(field));
        JsonObject answer = rentalAnswer(r);
        for (String k : new String[]{"rental", "rentalData"}) {
            answer.getAsJsonObject(k).getAsJsonObject("rateTotals").addProperty("additionalCharge", money(after.total() - before.total()));
        }
        return answer;
    }

    private JsonObject extrasEstimate(Call c, String field, String key) {
        JsonObject r = open(rentalOf(c));
        Quote before = quoteOf(state, r);
        JsonObject changed = withExtras(r, c, field, key);
        Quote after = quoteOf(state, changed);
        return obj("originalCoveragesCharge", insuranceCharge(before), "newCoveragesCharge", insuranceCharge(after),
                "rentalEstimate", obj("additionalCharge", money(after.total() - before.total()), "estimatedTotal", money(after.total()),
                        "currencyCode", after.currency), "rateTotals", after.rateTotals());
    }

    /** InsuranceCharge JSON: what a rental's coverages and add-ons come to. */
    private static JsonObject insuranceCharge(Quote q) {
        JsonArray insurances = new JsonArray();
        for (JsonObject cov : q.coverageList) {
            insurances.add(obj("code", str(cov, "code"), "name", str(cov, "name"), "pricePerDay", str(cov, "pricePerDay"),
                    "totalCharges", str(cov, "totalCharges"), "noOfDays", String.valueOf(q.days)));
        }
        return obj("timeAndMileage", money(q.base), "insuranceTotal", money(q.coverages), "productsTotal", money(q.products),
                "taxAndFeesTotal", money(q.fees + q.taxes), "totalCharges", money(q.total()), "currencyCode", q.currency,
                "estimatedAdditionalCharges", money(q.products + q.coverages), "insurances", insurances);
    }

    private JsonObject withNewReturn(JsonObject r, JsonObject body) {
        JsonObject changed = r.deepCopy();
        String when = required(body, "return date", "returnDateTime");
        changed.addProperty("returnDateTime", date(when, "return date").format(RentalApiState.DATE_TIME));
        String where = find(body, "returnLocationCode");
        if (where != null) {
            changed.addProperty("returnLocation", state.location(where).get("code").getAsString());
        }
        return changed;
    }

    private JsonObject extendEstimate(Call c) {
        JsonObject r = open(rentalOf(c));
        Quote before = quoteOf(state, r);
        Quote after = quoteOf(state, withNewReturn(r, c.body));
        JsonObject totals = after.rateTotals();
        totals.addProperty("additionalCharge", money(after.total() - before.total()));
        totals.addProperty("rentalExtensionFee", money(Math.max(0, after.base - before.base)));
        JsonObject answer = obj("rateTotals", totals);
        if (r.has("splitBillOptions")) {
            answer.add("splitBillOptions", r.get("splitBillOptions").deepCopy());
        }
        return answer;
    }

    private JsonObject extend(Call c) {
        JsonObject r = open(rentalOf(c));
        JsonObject changed = withNewReturn(r, c.body);
        quoteOf(state, changed);
        r.addProperty("returnDateTime", str(changed, "returnDateTime"));
        r.addProperty("returnLocation", str(changed, "returnLocation"));
        return new JsonObject();
    }

    /** Closes the rental: the return time sent (else now), the mileage and fuel read. */
    private JsonObject returnCar(Call c) {
        JsonObject r = open(rentalOf(c));
        String when = find(c.body, "returnDateTime");
        LocalDateTime at = when == null ? LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES) : date(when, "return date");
        if (!at.isAfter(date(str(r, "pickupDateTime"), "pick-up date"))) {
            throw new ApiError(1201, "INVALID_DATES", "The return must be after the pick-up");
        }
        r.addProperty("returnDateTime", at.format(RentalApiState.DATE_TIME));
        String where = find(c.body, "returnLocationCode");
        if (where != null) {
            r.addProperty("returnLocation", state.location(where).get("code").getAsString());
        }
        String mileage = find(c.body, "mileage");
        if (mileage != null) {
            r.addProperty("mileage", mileage);
        }
        String fuel = find(c.body, "fuelAtPickup", "fuelLevel");
        if (fuel != null) {
            r.addProperty("fuelAtReturn", fuel);
        }
        r.addProperty("status", "CLOSED");
        JsonObject data = rentalData(r);
        return obj("rental", data, "rentalData", data.deepCopy());
    }

    private JsonObject cancelRental(Call c) {
        JsonObject r = open(rentalOf(c));
        if (r.has("vehicleConfirmed")) {
            throw new ApiError(5006, "RENTAL_NOT_CANCELLABLE", "A rental whose car was confirmed can't be cancelled");
        }
        r.addProperty("status", "CANCELLED");
        String conf = str(r, "confirmationNumber");
        if (conf != null && state.reservations.containsKey(conf)) {
            state.reservations.get(conf).addProperty("status", "BOOKED");
        }
        return obj("rentalAgreementNumber", str(r, "rentalAgreementNumber"), "status", "CANCELLED");
    }

    private JsonObject updateCard(Call c) {
        JsonObject r = open(rentalOf(c));
        JsonElement card = findElement(c.body, "cardDetails");
        if (card == null || !card.isJsonObject()) {
            throw new ApiError(400, "MISSING_FIELD", "The request has no card");
        }
        JsonObject stored = state.maskedCard(card.getAsJsonObject());
        r.add("cardDetails", stored);
        return obj("cardDetails", rentalCard(stored));
    }

    private JsonObject carOf(JsonObject r) {
        JsonObject car = state.fleetCar(str(r, "mva"));
        if (car == null) {
            throw new ApiError(5007, "VEHICLE_NOT_CONNECTED", "This car can't be reached");
        }
        return car;
    }

    /** The car's place: its bay at the pick-up location. */
    private JsonObject findCar(Call c) {
        JsonObject r = open(rentalOf(c));
        JsonObject car = carOf(r);
        JsonObject l = state.location(str(car, "location"));
        int bay = Math.abs(str(car, "parkingSpace").hashCode()) % 100;
        return obj("latitude", String.format(Locale.US, "%.6f", RentalApiState.lat(l) + bay * 0.00001),
                "longitude", String.format(Locale.US, "%.6f", RentalApiState.lon(l) - bay * 0.00001),
                "parkingSpace", str(car, "parkingSpace"), "address", l.getAsJsonObject("address").deepCopy());
    }

    private JsonObject carFeature(Call c, String feature) {
        JsonObject r = open(rentalOf(c));
        JsonObject car = carOf(r);
        String mva = find(c.body, "mva", "mvaNumber");
        if (mva != null && !mva.equals(str(car, "mva"))) {
            throw new ApiError(5005, "VEHICLE_MISMATCH", "The car " + mva + " is not the car of this rental");
        }
        if (feature.equals("lockDoors") || feature.equals("unlockDoors")) {
            r.addProperty("doorsLocked", feature.equals("lockDoors"));
        }
        return obj("feature", feature, "mva", str(car, "mva"));
    }

    /**
     * The gate pass: rental, car and a time stamp, valid for five minutes, as a QR code (a PNG in
     * Base64). At a choice location the car the rental was given is its car; elsewhere the member
     * confirms the car first.
     */
    private JsonObject expressExit(Call c) {
        JsonObject r = open(rentalOf(c));
        boolean choice = state.location(str(r, "pickupLocation")).getAsJsonObject("supportedServices").get("choiceLocation").getAsBoolean();
        if (!choice && !r.has("vehicleConfirmed")) {
            throw new ApiError(5008, "VEHICLE_NOT_CONFIRMED", "Confirm your car before leaving");
        }
        long now = System.currentTimeMillis() / 1000;
        r.addProperty("gateExitCompleted", true);
        String pass = "EXIT|" + str(r, "rentalAgreementNumber") + "|" + str(r, "mva") + "|" + now;
        return obj("qrcodeRead", qrCode(pass), "timefactor", "300");
    }

    /** The text as a QR code: a PNG, 4 pixels a module, in Base64. */
    private static String qrCode(String text) {
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 0, 0);
            int scale = 4;
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth() * scale, m.getHeight() * scale,
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) {
                    img.setRGB(x, y, m.get(x / scale, y / scale) ? 0x000000 : 0xFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", png);
            return java.util.Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (com.google.zxing.WriterException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Split bill

    /**
     * The split of an amount over two cards: by days (the second card pays the last days' share), by
     * amount (the second card pays the amount sent) or by item (ANCILLARIES: the days of each add-on
     * and coverage sent for the second card; ANCILLARIES_DAYS: those and the car's share of the days
     * sent); the first card pays the rest. Both cards come back with their amounts, the first card
     * being the one given (the rental's) or else the one sent as primary.
     */
    private JsonObject splitOptions(Quote q, JsonObject sent, double total, JsonObject primaryCard) {
        JsonObject o = sent.deepCopy();
        String basis = str(sent, "splitOnBasis") == null ? "AMOUNT" : str(sent, "splitOnBasis").toUpperCase(Locale.ROOT);
        double second;
        if (basis.startsWith("DAY") || basis.equals("ANCILLARIES_DAYS")) {
            String days = str(sent, "secondCardDays");
            int d = days == null || days.isBlank() ? 0 : Integer.parseInt(days.trim());
            if (d < 1 || d >= q.days) {
                throw new ApiError(7001, "INVALID_SPLIT_DAYS", "The second card can pay from 1 to " + (q.days - 1) + " days");
            }
            second = basis.startsWith("DAY") ? total * d / q.days : total * itemShare(q, sent, d) / (q.subtotal() + q.fees);
        } else if (basis.equals("ANCILLARIES")) {
            second = total * itemShare(q, sent, 0) / (q.subtotal() + q.fees);
            if (second <= 0) {
                throw new ApiError(7004, "INVALID_SPLIT_ITEMS", "Choose the days of at least one item for the second card");
            }
        } else {
            String amount = str(sent, "secondCardAmount");
            second = amount == null ? 0 : Double.parseDouble(amount.trim());
            if (second <= 0 || second >= total) {
                throw new ApiError(7002, "INVALID_SPLIT_AMOUNT", "The second card can pay between 0.01 and " + money(total - 0.01));
            }
        }
        second = Math.round(second * 100) / 100.0;
        JsonArray cards = new JsonArray();
        JsonObject first = primaryCard == null ? null : primaryCard.deepCopy();
        JsonObject other = null;
        JsonElement sentCards = sent.get("cardDetails");
        if (sentCards != null && sentCards.isJsonArray()) {
            for (JsonElement e : sentCards.getAsJsonArray()) {
                JsonObject card = e.getAsJsonObject();
                boolean primary = card.has("primary") && card.get("primary").getAsBoolean();
                if (primary && first == null) {
                    first = state.maskedCard(card);
                } else if (!primary) {
                    other = state.maskedCard(card);
                }
            }
        }
        if (first != null) {
            first.addProperty("primary", true);
            first.addProperty("amount", money(total - second));
            cards.add(first);
        }
        if (other != null) {
            other.addProperty("primary", false);
            other.addProperty("amount", money(second));
            cards.add(other);
        }
        o.add("cardDetails", cards);
        o.addProperty("allowSplitBill", true);
        o.addProperty("splitOnBasis", basis);
        o.addProperty("secondCardAmount", money(second));
        o.addProperty("primaryCardAmount", money(total - second));
        return o;
    }

    /** The second card's share before tax: its days of the car and fees, and its days of each item sent. */
    private static double itemShare(Quote q, JsonObject sent, int carDays) {
        double share = (q.base - q.discount + q.fees) * carDays / q.days;
        JsonElement items = findElement(sent, "splitOnAncillaries");
        if (items == null || !items.isJsonObject()) {
            return share;
        }
        List<JsonObject> priced = new ArrayList<>(q.productList);
        priced.addAll(q.coverageList);
        for (String kind : new String[]{"products", "coverages"}) {
            JsonElement list = items.getAsJsonObject().get(kind);
            if (list == null || !list.isJsonArray()) {
                continue;
            }
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                String code = str(item, "code") != null ? str(item, "code") : str(item, "wizardCode");
                String days = str(item, "noOfDays");
                for (JsonObject p : priced) {
                    if (code != null && days != null && !days.isBlank() && code.equalsIgnoreCase(str(p, "code"))) {
                        int n = Math.min(Integer.parseInt(days.trim()), q.days);
                        String qty = str(p, "quantity");
                        share += Double.parseDouble(str(p, "pricePerDay")) * n * (qty == null ? 1 : Integer.parseInt(qty));
                    }
                }
            }
        }
        return share;
    }

    /** The card a rental is paid with: its own, else the member's first card. */
    private JsonObject paymentCard(JsonObject r) {
        if (r.has("cardDetails")) {
            return r.getAsJsonObject("cardDetails");
        }
        JsonObject profile = state.customer(str(r, "membershipId"));
        return profile == null || profile.getAsJsonArray("cardDetails").isEmpty() ? null
                : profile.getAsJsonArray("cardDetails").get(0).getAsJsonObject();
    }

    /** The rental as the split leaves it: with the new return (extension) or the add-ons sent, and both cards' shares. */
    private JsonObject splitRequest(Call c, boolean extension, JsonObject[] changedOut) {
        JsonObject r = open(rentalOf(c));
        JsonElement sent = findElement(c.body, "splitBillOptions");
        if (sent == null || !sent.isJsonObject()) {
            throw new ApiError(400, "MISSING_FIELD", "The request has no split options");
        }
        JsonObject changed = extension ? withNewReturn(r, c.body) : r.deepCopy();
        if (findElement(c.body, "selectedProducts") != null) {
            changed = withExtras(changed, c, "products", "selectedProducts");
        }
        Quote q = quoteOf(state, changed);
        changed.add("splitBillOptions", splitOptions(q, sent.getAsJsonObject(), q.total(), paymentCard(r)));
        changedOut[0] = r;
        return changed;
    }

    private JsonObject splitEstimate(Call c, boolean extension) {
        JsonObject[] original = new JsonObject[1];
        JsonObject changed = splitRequest(c, extension, original);
        JsonObject data = rentalData(changed);
        return obj("splitRentalData", data, "rental", data.deepCopy());
    }

    private JsonObject splitConfirm(Call c, boolean extension) {
        JsonObject[] original = new JsonObject[1];
        JsonObject changed = splitRequest(c, extension, original);
        JsonObject r = original[0];
        r.add("splitBillOptions", changed.get("splitBillOptions"));
        if (changed.has("products")) {
            r.add("products", changed.get("products"));
        }
        r.addProperty("returnDateTime", str(changed, "returnDateTime"));
        r.addProperty("returnLocation", str(changed, "returnLocation"));
        return rentalAnswer(r);
    }

    private JsonObject unsplit(Call c) {
        JsonObject r = open(rental(c.path(0)));
        if (!r.has("splitBillOptions")) {
            throw new ApiError(7003, "BILL_NOT_SPLIT", "The bill of this rental is not split");
        }
        r.remove("splitBillOptions");
        return obj("rental", rentalData(r));
    }

    // ---------------------------------------------------------------------------------------------
    // Walk-up and ready line

    /**
     * The ready line: each car priced for the trip at its own class. With a class to compare (the
     * reserved or rented one), a car of a dearer class is an upgrade for the difference of the daily
     * rates (a day), another one an exchange; picking up before the reservation's time costs the
     * class's hourly rate for the hours early.
     */
    private JsonObject readyLineAnswer(List<JsonObject> cars, JsonObject trip, String classCode, long hoursEarly, JsonObject rental) {
        List<JsonObject> vehicles = new ArrayList<>();
        String currency = "USD";
        for (JsonObject car : cars) {
            JsonObject t = trip.deepCopy();
            t.addProperty("classCode", str(car, "classCode"));
            t.remove("classCharged");
            Quote q = quoteOf(state, t);
            currency = q.currency;
            JsonObject v = state.vehicle(state.vehicleClass(str(car, "classCode")), car, q, "RETAIL");
            JsonObject fees = new JsonObject();
            boolean upgrade = classCode != null && daily(str(car, "classCode")) > daily(classCode);
            fees.addProperty("carUpgrade", upgrade);
            if (upgrade) {
                fees.addProperty("upgradeCharge", money(daily(str(car, "classCode")) - daily(classCode)));
                fees.addProperty("showUpgradePrice", true);
                fees.addProperty("perDayPrice", true);
                fees.addProperty("taxFeesExcluded", true);
            } else if (hoursEarly > 0) {
                fees.addProperty("earlyPickupCharge", money(hoursEarly * state.vehicleClass(str(car, "classCode")).get("hourly").getAsDouble()));
            }
            v.add("checkoutFees", fees);
            vehicles.add(v);
        }
        if (vehicles.isEmpty()) {
            throw new ApiError(6001, "NO_CARS_AVAILABLE", "No cars are ready at this location");
        }
        JsonObject answer = obj("readyLineVehiclesList", array(vehicles), "exchangeReadylineCount", vehicles.size(),
                "exchangeReadylineName", "Ready line", "currencyCode", currency, "safetyEligible", true);
        if (rental != null) {
            answer.add("rental", rentalData(rental));
        }
        return answer;
    }

    private List<JsonObject> carsAt(String location, String exceptMva) {
        List<JsonObject> cars = new ArrayList<>();
        for (JsonElement e : state.data.getAsJsonArray("fleet")) {
            JsonObject car = e.getAsJsonObject();
            if (str(car, "location").equalsIgnoreCase(location) && !rentedOut(str(car, "mva")) && !str(car, "mva").equals(exceptMva)) {
                cars.add(car);
            }
        }
        return cars;
    }

    /** Cars ready at the walk-up location, each priced for the trip sent at its class. */
    private JsonObject walkUpReadyLine(Call c) {
        JsonObject t = trip(c.body, false);
        state.location(str(t, "pickupLocation"));
        return readyLineAnswer(carsAt(str(t, "pickupLocation"), null), t, null, 0, null);
    }

    /**
     * Cars to pick up a reservation early with (the confirmation number sent), or to change the
     * rental's car for (the agreement number sent); the user must be at the location (within a mile).
     */
    private JsonObject readyLine(Call c, boolean change) {
        String ra = find(c.body, "rentalAgreementNumber", "raNumber");
        JsonObject r = null;
        JsonObject trip;
        long hoursEarly = 0;
        if (change || ra != null) {
            r = open(rentalOf(c));
            trip = r;
        } else {
            String conf = required(c.body, "confirmation number", "confirmationNumber");
            trip = reservationFor(conf, c.header("lastName"));
            if (!"BOOKED".equals(str(trip, "status"))) {
                throw new ApiError(3002, "RESERVATION_NOT_ACTIVE", "The reservation " + conf + " can no longer be picked up");
            }
            LocalDateTime pickup = date(str(trip, "pickupDateTime"), "pick-up date");
            hoursEarly = Math.max(0, (ChronoUnit.MINUTES.between(LocalDateTime.now(), pickup) + 59) / 60);
        }
        String lat = find(c.body, "latitude");
        String lon = find(c.body, "longitude");
        JsonObject l = state.location(str(trip, "pickupLocation"));
        if (lat != null && lon != null
                && RentalApiState.miles(Double.parseDouble(lat), Double.parseDouble(lon), RentalApiState.lat(l), RentalApiState.lon(l)) > 1) {
            throw new ApiError(6003, "READYLINE_PROXIMITY_ERROR", "Go to " + str(l, "name") + " to choose your car");
        }
        String classCode = str(trip, "classCharged") != null ? str(trip, "classCharged") : str(trip, "classCode");
        List<JsonObject> cars = carsAt(str(trip, "pickupLocation"), r != null ? str(r, "mva") : null);
        return readyLineAnswer(cars, trip, classCode, hoursEarly, r);
    }

    /** The trip of a walk-up request with the car chosen from the ready line. */
    private JsonObject walkUpTrip(Call c) {
        JsonObject t = trip(c.body, false);
        JsonElement groups = findElement(c.body, "selectedProducts");
        if (groups != null && groups.isJsonObject()) {
            List<Pick> all = new ArrayList<>();
            for (Map.Entry<String, JsonElement> group : groups.getAsJsonObject().entrySet()) {
                all.addAll(picks(group.getValue()));
            }
            t.add("products", codes(all));
        }
        String mva = find(c.body, "mvaNumber", "mva");
        if (mva == null) {
            throw new ApiError(400, "MISSING_FIELD", "The request has no car");
        }
        JsonObject car = state.fleetCar(mva);
        if (car == null || rentedOut(mva) || !str(car, "location").equalsIgnoreCase(str(t, "pickupLocation"))) {
            throw new ApiError(6002, "NOT_ELIGIBLE_FOR_EXCHANGE", "The car " + mva + " is no longer available");
        }
        t.addProperty("classCode", str(car, "classCode"));
        t.addProperty("mva", mva);
        return t;
    }

    /** The member's saved card with this token, if any. */
    private JsonObject savedCard(String member, String token) {
        JsonObject profile = member == null || token == null ? null : state.customer(member);
        if (profile != null) {
            for (JsonElement e : profile.getAsJsonArray("cardDetails")) {
                if (token.equals(str(e.getAsJsonObject(), "creditCardToken"))) {
                    return e.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    private JsonObject walkUpEstimate(Call c) {
        Quote q = quoteOf(state, walkUpTrip(c));
        return obj("rateTotals", q.rateTotals(), "listSurcharges", q.fees());
    }

    private JsonObject walkUpConfirm(Call c) {
        JsonObject t = walkUpTrip(c);
        quoteOf(state, t);
        JsonElement card = findElement(c.body, "cardDetails");
        if (card == null || !card.isJsonObject()) {
            throw new ApiError(400, "MISSING_FIELD", "The request has no card");
        }
        traveller(c, t);
        String ra = "88" + (3300000 + state.next());
        t.addProperty("rentalAgreementNumber", ra);
        t.addProperty("rentalAgreementPrefix", str(t, "pickupLocation").substring(0, 2));
        t.addProperty("status", "OPEN");
        t.addProperty("vehicleConfirmed", true);
        JsonObject saved = savedCard(state.member(c, false), str(card.getAsJsonObject(), "creditCardToken"));
        t.add("cardDetails", saved != null ? saved : state.maskedCard(card.getAsJsonObject()));
        if (!t.has("membershipId") && state.member(c, false) != null) {
            t.addProperty("membershipId", state.member(c, false));
        }
        state.rentals.put(ra, t);
        return rentalAnswer(t);
    }
}
