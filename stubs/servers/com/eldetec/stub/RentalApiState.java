/*
 * In-memory state and pricing of RentalApiServer (stand-in for the rental API server): the data set
 * of RentalApiData, the member profiles, sign-in sessions, reservations, rentals and receipts that
 * the app changes during a run, and the JSON pieces (locations, vehicles, rate totals) that the
 * answers are built from, computed from the request and the data set.
 */
package com.eldetec.stub;

import com.eldetec.stub.RentalApiServer.ApiError;
import com.eldetec.stub.RentalApiServer.Call;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

final class RentalApiState {

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    final JsonObject data;
    /** membershipId -> Customer (the profile the app reads and updates) */
    final Map<String, JsonObject> profiles = new LinkedHashMap<>();
    /** membershipId -> password */
    final Map<String, String> passwords = new LinkedHashMap<>();
    /** session or token id -> membershipId */
    final Map<String, String> sessions = new LinkedHashMap<>();
    /** confirmation number -> stored reservation (ReservationResponseDetails keys plus "status") */
    final Map<String, JsonObject> reservations = new LinkedHashMap<>();
    /** rental agreement number -> rental record (RentalApiData "rentals" keys plus what was changed) */
    final Map<String, JsonObject> rentals = new LinkedHashMap<>();
    /** OTP codes sent: membershipId -> code */
    final Map<String, String> otps = new LinkedHashMap<>();
    /** membershipId -> its entry in the data set's "members" (flags such as verifyDevice, offline) */
    final Map<String, JsonObject> memberEntries = new LinkedHashMap<>();
    /** trusted device id (given once a one-time code passed) -> membershipId */
    final Map<String, String> trustedDevices = new LinkedHashMap<>();
    /** licence scan tracking id -> the person its barcode gave (until the knowledge questions are answered) */
    final Map<String, JsonObject> scans = new LinkedHashMap<>();
    /** touch id (biometric sign-in token) -> {"member", "password" it was given with} */
    final Map<String, JsonObject> touchIds = new LinkedHashMap<>();
    String lastSignedIn;
    private final AtomicLong counter = new AtomicLong(1000);

    RentalApiState(JsonObject data) {
        this.data = data;
        JsonObject member = data.getAsJsonObject("member");
        JsonObject customer = member.getAsJsonObject("customer").deepCopy();
        String id = membershipId(customer);
        profiles.put(id, customer);
        passwords.put(id, member.get("password").getAsString());
        customer.getAsJsonObject("travelPreferences").add("favouriteLocation",
                locationDetails(location(member.get("favouriteLocation").getAsString()), null));
        for (JsonElement e : data.getAsJsonArray("members")) {
            addMember(e.getAsJsonObject(), member.getAsJsonObject("customer"));
        }
        // a rental picked up some days before the start (at its minute, so that a return at once is
        // charged those days at any time of day), for some days
        LocalDateTime minute = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        for (JsonElement e : data.getAsJsonArray("rentals")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            if (r.has("pickedUpDaysAgo")) {
                LocalDateTime from = minute.minusDays(r.remove("pickedUpDaysAgo").getAsLong());
                r.addProperty("pickupDateTime", from.format(DATE_TIME));
                r.addProperty("returnDateTime", from.plusDays(r.remove("days").getAsLong()).format(DATE_TIME));
            }
            r.addProperty("membershipId", id);
            rentals.put(r.get("rentalAgreementNumber").getAsString(), r);
        }
        // the reservations, picked up some hours from the start (at the hour) or some days from it
        // (at 10:00), for some days
        LocalDateTime hour = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
        for (JsonElement e : data.getAsJsonArray("reservations")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            LocalDateTime from = r.has("pickupInHours") ? hour.plusHours(r.remove("pickupInHours").getAsLong())
                    : hour.truncatedTo(ChronoUnit.DAYS).withHour(10).plusDays(r.remove("pickupInDays").getAsLong());
            r.addProperty("pickupDateTime", from.format(DATE_TIME));
            r.addProperty("returnDateTime", from.plusDays(r.remove("days").getAsLong()).format(DATE_TIME));
            if (r.remove("ofMember").getAsBoolean()) {
                r.addProperty("membershipId", id);
            }
            r.addProperty("status", "BOOKED");
            reservations.put(r.get("confirmationNumber").getAsString(), r);
        }
    }

    /** A member of the data set's "members": the first member's profile with its own name, contacts and number. */
    private void addMember(JsonObject entry, JsonObject template) {
        JsonObject customer = template.deepCopy();
        String id = str(entry, "membershipId");
        JsonObject md = customer.getAsJsonObject("membershipDetails");
        md.addProperty("membershipId", id);
        md.addProperty("maskedMembershipId", "****" + id.substring(id.length() - 2));
        md.addProperty("userName", str(entry, "userName"));
        JsonObject pd = customer.getAsJsonObject("personalDetails");
        pd.addProperty("firstName", str(entry, "firstName"));
        pd.addProperty("lastName", str(entry, "lastName"));
        pd.getAsJsonArray("emails").get(0).getAsJsonObject().addProperty("email", str(entry, "email"));
        pd.getAsJsonArray("phoneNumbers").get(0).getAsJsonObject().addProperty("phoneNumber", str(entry, "phoneNumber"));
        if (entry.has("licenseNumber")) {
            customer.getAsJsonObject("driversLicense").addProperty("licenseNumber", str(entry, "licenseNumber"));
        }
        customer.add("cardDetails", new JsonArray());
        profiles.put(id, customer);
        memberEntries.put(id, entry);
        if (entry.has("password")) {
            passwords.put(id, str(entry, "password"));
        }
    }

    long next() {
        return counter.incrementAndGet();
    }

    // ---------------------------------------------------------------------------------------------
    // JSON helpers

    /**
     * The first value under one of the keys, anywhere in the tree (depth first), as text; for a list
     * of values, its first.
     */
    static String find(JsonElement tree, String... keys) {
        for (String key : keys) {
            JsonElement e = findElement(tree, key);
            if (e != null && e.isJsonArray() && !e.getAsJsonArray().isEmpty()) {
                e = e.getAsJsonArray().get(0);
            }
            if (e != null && e.isJsonPrimitive()) {
                String s = e.getAsString();
                if (!s.isEmpty()) {
                    return s;
                }
            }
        }
        return null;
    }

    static JsonElement findElement(JsonElement tree, String key) {
        if (tree == null || tree.isJsonNull() || tree.isJsonPrimitive()) {
            return null;
        }
        if (tree.isJsonObject()) {
            JsonObject o = tree.getAsJsonObject();
            JsonElement direct = o.get(key);
            if (direct != null && !direct.isJsonNull()) {
                return direct;
            }
            for (Map.Entry<String, JsonElement> en : o.entrySet()) {
                JsonElement f = findElement(en.getValue(), key);
                if (f != null) {
                    return f;
                }
            }
        } else {
            for (JsonElement e : tree.getAsJsonArray()) {
                JsonElement f = findElement(e, key);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static String required(JsonElement tree, String what, String... keys) {
        String v = find(tree, keys);
        if (v == null) {
            throw new ApiError(400, "MISSING_FIELD", "The request has no " + what);
        }
        return v;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            String k = (String) keyValues[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v != null) {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    static LocalDateTime date(String text, String what) {
        if (text == null) {
            throw new ApiError(400, "MISSING_FIELD", "The request has no " + what);
        }
        String t = text.trim().replace(' ', 'T');
        try {
            if (t.length() == 16) {
                t = t + ":00";
            }
            if (t.length() > 19) {
                t = t.substring(0, 19);
            }
            return LocalDateTime.parse(t, DATE_TIME);
        } catch (RuntimeException e) {
            throw new ApiError(400, "INVALID_DATE", "The " + what + " '" + text + "' is not a date and time");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Members and sign-in

    static String membershipId(JsonObject customer) {
        return customer.getAsJsonObject("membershipDetails").get("membershipId").getAsString();
    }

    static String lastName(JsonObject customer) {
        return customer.getAsJsonObject("personalDetails").get("lastName").getAsString();
    }

    /** The member a user id names: membership id, user name, or an e-mail of the profile. */
    String memberFor(String userId) {
        if (userId == null) {
            return null;
        }
        for (Map.Entry<String, JsonObject> en : profiles.entrySet()) {
            JsonObject c = en.getValue();
            if (userId.equalsIgnoreCase(en.getKey())
                    || userId.equalsIgnoreCase(str(c.getAsJsonObject("membershipDetails"), "userName"))) {
                return en.getKey();
            }
            for (JsonElement e : c.getAsJsonObject("personalDetails").getAsJsonArray("emails")) {
                if (userId.equalsIgnoreCase(str(e.getAsJsonObject(), "email"))) {
                    return en.getKey();
                }
            }
        }
        return null;
    }

    /** Opens a session for the member; returns the ResponseInfo that carries it to the app. */
    JsonObject signIn(String membershipId) {
        String sessionId = UUID.randomUUID().toString();
        String tokenId = UUID.randomUUID().toString();
        sessions.put(sessionId, membershipId);
        sessions.put(tokenId, membershipId);
        lastSignedIn = membershipId;
        return obj("sessionId", sessionId, "authTokenId", tokenId, "userState", "AUTHENTICATED",
                "trustedDeviceId", "device-" + membershipId.toLowerCase(Locale.ROOT));
    }

    /**
     * The signed-in member of a call: the membershipId header when it names a member, else a header
     * carrying a session or token id, else the member signed in last (the app is one user at a time).
     */
    String member(Call call, boolean required) {
        String id = call.header("membershipId");
        if (id != null && profiles.containsKey(id)) {
            return id;
        }
        for (String v : call.headers.values()) {
            for (String part : v.split("[;,= ]")) {
                if (sessions.containsKey(part)) {
                    return sessions.get(part);
                }
            }
        }
        if (lastSignedIn != null) {
            return lastSignedIn;
        }
        if (required) {
            throw new ApiError(401, "UNAUTHORIZED_TOKEN", "Please sign in to continue");
        }
        return null;
    }

    JsonObject customer(String membershipId) {
        return profiles.get(membershipId);
    }

    // ---------------------------------------------------------------------------------------------
    // Locations

    JsonObject location(String code) {
        JsonObject l = RentalApiData.byKey(data.getAsJsonArray("locations"), "code", code);
        if (l == null) {
            throw new ApiError(1001, "INVALID_LOCATION", "No location has the code " + code);
        }
        return l;
    }

    /** LocationDetails JSON; distanceKm is given for searches around a point. */
    JsonObject locationDetails(JsonObject l, Double distanceMiles) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"code", "name", "phoneNumber", "hoursOfOperation", "locationType"}) {
            d.addProperty(k, str(l, k));
        }
        d.addProperty("airportLocation", l.get("airportLocation").getAsBoolean());
        d.addProperty("inHouseLocation", l.getAsJsonObject("supportedServices").get("inHouseLocation").getAsBoolean());
        d.add("address", l.getAsJsonObject("address").deepCopy());
        d.add("supportedServices", l.getAsJsonObject("supportedServices").deepCopy());
        d.add("holidayHoursOfOperation", l.getAsJsonArray("holidayHoursOfOperation").deepCopy());
        d.add("basicDetails", obj("onLocation", l.getAsJsonObject("supportedServices").get("onLocation").getAsBoolean(),
                "locationCode", str(l, "code"), "countryCode", str(l, "countryCode"),
                "currencyCode", currency(l), "locationName", str(l, "name")));
        d.addProperty("proximityRadius", "25");
        d.add("directions", directions(l));
        if (distanceMiles != null) {
            d.add("relativeDistance", obj("unit", "MI", "value", String.format(Locale.US, "%.1f", distanceMiles)));
        }
        return d;
    }

    /** The steps to the location's lot (Directions JSON): for every member, and for preferred members. */
    private static JsonObject directions(JsonObject l) {
        JsonObject a = l.getAsJsonObject("address");
        JsonObject services = l.getAsJsonObject("supportedServices");
        JsonArray general = new JsonArray();
        JsonArray preferred = new JsonArray();
        String arrive = services.get("busTracking").getAsBoolean()
                ? "Take the courtesy bus from the terminal to " + str(l, "name")
                : "Drive to " + str(a, "addressLine1") + ", " + str(a, "city");
        general.add(arrive);
        preferred.add(arrive);
        general.add("Go to the rental counter with your licence and card");
        general.add("Collect your car in the lot at " + str(a, "addressLine1"));
        preferred.add(services.get("secureLot").getAsBoolean()
                ? "Go straight to the lot: your space number is on the board" : "Go straight to the lot");
        preferred.add("Show your rental agreement at the exit booth");
        return obj("generalDirection", general, "preferredDirections", preferred);
    }

    static String currency(JsonObject location) {
        return "CA".equals(str(location, "countryCode")) ? "CAD" : "USD";
    }

    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double r = 3958.8;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static double lat(JsonObject l) {
        return l.getAsJsonObject("address").get("latitude").getAsDouble();
    }

    static double lon(JsonObject l) {
        return l.getAsJsonObject("address").get("longitude").getAsDouble();
    }

    // ---------------------------------------------------------------------------------------------
    // Vehicles and prices

    JsonObject vehicleClass(String code) {
        JsonObject v = RentalApiData.byKey(data.getAsJsonArray("vehicles"), "code", code);
        if (v == null) {
            throw new ApiError(1101, "INVALID_VEHICLE_CLASS", "No vehicle class has the code " + code);
        }
        return v;
    }

    JsonObject fleetCar(String mva) {
        return RentalApiData.byKey(data.getAsJsonArray("fleet"), "mva", mva);
    }

    /** A chosen add-on or coverage: code and quantity. */
    static final class Pick {
        final String code;
        final int quantity;

        Pick(String code, int quantity) {
            this.code = code;
            this.quantity = quantity;
        }
    }

    /**
     * Codes picked in a list whose items are codes or objects with "code" (and "quantity"); an
     * object of such lists (general products, safety seats, boxes) counts as all of them.
     */
    static List<Pick> picks(JsonElement list) {
        List<Pick> out = new ArrayList<>();
        if (list != null && list.isJsonObject()) {
            for (Map.Entry<String, JsonElement> group : list.getAsJsonObject().entrySet()) {
                out.addAll(picks(group.getValue()));
            }
            return out;
        }
        if (list == null || !list.isJsonArray()) {
            return out;
        }
        for (JsonElement e : list.getAsJsonArray()) {
            if (e.isJsonPrimitive()) {
                out.add(new Pick(e.getAsString(), 1));
            } else if (e.isJsonObject() && e.getAsJsonObject().has("code")) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("selected") && o.get("selected").isJsonPrimitive() && !o.get("selected").getAsBoolean()) {
                    continue;
                }
                if ("NO".equalsIgnoreCase(str(o, "coverageValue"))) {
                    continue;
                }
                String q = str(o, "quantity");
                int qty = q == null || q.isEmpty() ? 1 : Integer.parseInt(q.trim());
                if (qty > 0) {
                    out.add(new Pick(str(o, "code"), qty));
                }
            }
        }
        return out;
    }

    static JsonArray codes(List<Pick> picks) {
        JsonArray a = new JsonArray();
        for (Pick p : picks) {
            a.add(obj("code", p.code, "quantity", String.valueOf(p.quantity)));
        }
        return a;
    }

    static List<Pick> picksOfRecord(JsonObject record, String key) {
        return picks(record.get(key));
    }

    /**
     * The price of a rental: time and mileage from the class's hourly, daily and weekly rates for
     * the length, add-ons and coverages per day, a one-way fee, location fees, a discount or coupon,
     * and sales tax. The pieces are kept so that each answer can show the ones its model has.
     */
    final class Quote {
        final JsonObject pickup;
        final JsonObject dropOff;
        final JsonObject car;
        final LocalDateTime from;
        final LocalDateTime to;
        final int days;
        final long hours;
        final double base;
        final double products;
        final double coverages;
        final double oneWay;
        final double discount;
        final double taxes;
        final double fees;
        final List<JsonObject> feeList = new ArrayList<>();
        final List<JsonObject> productList = new ArrayList<>();
        final List<JsonObject> coverageList = new ArrayList<>();
        final String currency;
        final String discountCode;
        final JsonObject coupon;

        Quote(String pickupCode, String returnCode, String classCode, LocalDateTime from, LocalDateTime to,
              List<Pick> addOns, List<Pick> covers, String discountCode, String couponCode) {
            this.pickup = location(pickupCode);
            this.dropOff = location(returnCode == null ? pickupCode : returnCode);
            this.car = vehicleClass(classCode);
            this.from = from;
            this.to = to;
            if (!to.isAfter(from)) {
                throw new ApiError(1201, "INVALID_DATES", "The return must be after the pick-up");
            }
            long minutes = ChronoUnit.MINUTES.between(from, to);
            this.hours = (minutes + 59) / 60;
            // a day is 24 hours with a 29-minute grace period
            this.days = (int) Math.max(1, (minutes - 29 + 1439) / 1440);
            double daily = car.get("daily").getAsDouble();
            double weekly = car.get("weekly").getAsDouble();
            double hourly = car.get("hourly").getAsDouble();
            double t;
            if (hours < 24) {
                t = Math.min(hours * hourly, daily);
            } else {
                t = (days / 7) * weekly + Math.min((days % 7) * daily, weekly);
            }
            this.base = t;
            double p = 0;
            for (Pick pick : addOns) {
                JsonObject a = RentalApiData.byKey(data.getAsJsonArray("addOns"), "code", pick.code);
                if (a == null) {
                    throw new ApiError(1301, "INVALID_ADD_ON", "No add-on has the code " + pick.code);
                }
                double each = a.get("pricePerDay").getAsDouble() * days * pick.quantity;
                p += each;
                productList.add(obj("code", pick.code, "name", str(a, "name"), "type", str(a, "type"),
                        "quantity", String.valueOf(pick.quantity), "pricePerDay", money(a.get("pricePerDay").getAsDouble()),
                        "priceForEntireRental", money(each), "totalCharges", money(each), "noOfDays", String.valueOf(days),
                        "perDayFeeApplicable", true, "oneTimeFeeApplicable", false));
            }
            this.products = p;
            double c = 0;
            for (Pick pick : covers) {
                JsonObject a = RentalApiData.byKey(data.getAsJsonArray("coverages"), "code", pick.code);
                if (a == null) {
                    throw new ApiError(1302, "INVALID_COVERAGE", "No coverage has the code " + pick.code);
                }
                double each = a.get("pricePerDay").getAsDouble() * days;
                c += each;
                coverageList.add(obj("code", pick.code, "name", str(a, "name"), "selected", true,
                        "pricePerDay", money(a.get("pricePerDay").getAsDouble()), "priceForEntireRental", money(each),
                        "totalCharges", money(each), "noOfDays", String.valueOf(days), "perDayFeeApplicable", true));
            }
            this.coverages = c;
            this.oneWay = str(pickup, "code").equalsIgnoreCase(str(dropOff, "code")) ? 0
                    : 25 + 0.75 * miles(lat(pickup), lon(pickup), lat(dropOff), lon(dropOff));
            double d = 0;
            JsonObject disc = discountCode == null ? null
                    : RentalApiData.byKey(data.getAsJsonArray("discounts"), "discountCode", discountCode);
            if (discountCode != null && disc == null) {
                throw new ApiError(1401, "INVALID_DISCOUNT_CODE", "The discount code " + discountCode + " is not valid");
            }
            this.discountCode = disc == null ? null : discountCode;
            if (disc != null) {
                d += base * disc.get("percent").getAsDouble() / 100.0;
            }
            JsonObject cp = couponCode == null ? null
                    : RentalApiData.byKey(data.getAsJsonArray("coupons"), "couponCode", couponCode);
            if (couponCode != null && cp == null) {
                throw new ApiError(1402, "INVALID_COUPON", "The coupon " + couponCode + " is not valid");
            }
            if (cp != null && days < cp.get("minimumDays").getAsInt()) {
                throw new ApiError(1403, "COUPON_NOT_APPLICABLE", "The coupon " + couponCode + " needs a rental of "
                        + cp.get("minimumDays").getAsInt() + " days or more");
            }
            this.coupon = cp;
            if (cp != null) {
                d += Math.min(cp.get("amount").getAsDouble(), base - d);
            }
            this.discount = d;
            double f = 0;
            List<JsonElement> feeDefs = new ArrayList<>();
            data.getAsJsonArray("fees").forEach(feeDefs::add);
            if (pickup.get("airportLocation").getAsBoolean()) {
                data.getAsJsonArray("airportFees").forEach(feeDefs::add);
            }
            for (JsonElement e : feeDefs) {
                JsonObject def = e.getAsJsonObject();
                double amount = def.has("percent") ? (base - d) * def.get("percent").getAsDouble()
                        : def.get("perDay").getAsDouble() * days;
                f += amount;
                feeList.add(obj("name", str(def, "name"), "amount", money(amount)));
            }
            if (oneWay > 0) {
                f += oneWay;
                feeList.add(obj("name", "One-way fee", "amount", money(oneWay)));
            }
            this.fees = f;
            this.taxes = (base - d + p + c + f) * data.get("taxRate").getAsDouble();
            this.currency = currency(pickup);
        }

        double subtotal() {
            return base - discount + products + coverages;
        }

        double total() {
            return subtotal() + fees + taxes;
        }

        /** RateTotals JSON */
        JsonObject rateTotals() {
            return obj("baseRate", money(base), "timeAndMilage", money(base), "optionsTotal", money(products + coverages),
                    "discountTotal", money(discount), "estimatedSubtotal", money(subtotal()),
                    "estimatedSubtotalCharges", money(subtotal()), "salesTax", money(taxes),
                    "salesTaxAmount", money(taxes), "taxAndFeesTotal", money(fees + taxes),
                    "netCharges", money(total()), "totalCharges", money(total()), "totalChargeAmount", money(total()),
                    "amountDue", money(total()), "currencyCode", currency);
        }

        /** ReservationRatesDetails-style totals ("totals" of the rates of a reservation) */
        JsonObject reservationTotals() {
            return obj("carRateTotal", money(base), "productsTotal", money(products), "coveragesTotal", money(coverages),
                    "feesAndTaxesTotal", money(fees + taxes), "discountTotal", money(discount),
                    "reservationTotal", money(total()), "revenueReservationTotal", money(subtotal()), "currencyCode", currency);
        }

        /** RatesInfo JSON: the class's rates */
        JsonObject ratesInfo() {
            return obj("hourly", money(car.get("hourly").getAsDouble()), "daily", money(car.get("daily").getAsDouble()),
                    "weekly", money(car.get("weekly").getAsDouble()), "additionalDailyRate",
                    money(car.get("daily").getAsDouble()), "mileageCharges", "UNLIMITED", "mileageUnits", "MI");
        }

        JsonObject taxes() {
            return obj("type", "Sales tax", "amount", money(taxes));
        }

        JsonArray fees() {
            return array(feeList);
        }
    }

    /** Vehicle JSON for a class (and a particular car of the fleet, when one is given). */
    JsonObject vehicle(JsonObject cls, JsonObject car, Quote quote, String rateCode) {
        JsonObject basic = obj("name", str(cls, "makeModel"), "className", str(cls, "name"),
                "classCode", str(cls, "code"), "vehicleClassCode", str(cls, "code"), "categoryName", str(cls, "name"),
                "make", str(cls, "make"), "model", str(cls, "model"), "similarVehicleMayBeAssigned", car == null,
                "couponEligible", true, "rateCode", rateCode);
        if (quote != null) {
            basic.addProperty("currencyCode", quote.currency);
            basic.addProperty("amount", money(quote.subtotal()));
            basic.addProperty("lowestPrice", money(quote.base - quote.discount));
            basic.addProperty("lowestPriceIncTaxesAndFees", money(quote.total()));
            basic.addProperty("reservationDays", String.valueOf(quote.hours / 24));
            basic.addProperty("reservationHours", String.valueOf(quote.hours % 24));
        }
        JsonObject features = obj("doors", str(cls, "doors"), "seats", str(cls, "seats"),
                "transmissionType", str(cls, "transmissionType"), "milesPerGallons", str(cls, "mpg"),
                "airConditioned", true, "bluetoothEquipped", true, "smokeFree", true,
                "luggageCapacity", obj("largeBags", str(cls, "bags"), "smallBags", "1"));
        JsonObject v = obj("basicDetails", basic, "features", features, "vehiclePreferred", false,
                "currencyCode", quote == null ? null : quote.currency,
                "payLaterRateInfo", obj("rateCode", rateCode, "amount", quote == null ? null : money(quote.total())),
                "payNowRateInfo", obj("rateCode", "PP" + rateCode, "amount", quote == null ? null : money(quote.total() * 0.9)),
                "checkoutFees", obj("earlyPickupCharge", "0.00", "upgradeCharge", "0.00", "carUpgrade", false));
        if (car != null) {
            basic.addProperty("mvaNumber", str(car, "mva"));
            basic.addProperty("licensePlate", str(car, "licensePlate"));
            basic.addProperty("parkingSpace", str(car, "parkingSpace"));
            basic.addProperty("name", str(cls, "make") + " " + str(cls, "model"));
            basic.addProperty("similarVehicleMayBeAssigned", false);
            features.addProperty("color", str(car, "color"));
            features.addProperty("year", str(car, "year"));
            features.addProperty("parkingSpace", str(car, "parkingSpace"));
            features.addProperty("connectedCar", true);
            features.add("connectedCarFeatures", obj("lockDoors", true, "unlockDoors", true, "flashLights", true, "findCar", true));
            v.add("odometer", obj("startingMileage", str(car, "odometer"), "units", "MILES"));
            JsonObject fuel = obj("level", str(car, "fuel"), "description", "Fuel level", "unit", "EIGHTHS", "value", str(car, "fuel"));
            v.add("fuel", obj("pickupFuelDetails", fuel, "currentFuelDetails", fuel.deepCopy(),
                    "fuelReadingAtPickup", str(car, "fuel")));
        }
        return v;
    }

    /**
     * A card as the server keeps it: the number masked to its last four digits (also as its number,
     * as the payment screens compare cards by number), a token, no security code.
     */
    JsonObject maskedCard(JsonObject sent) {
        JsonObject card = sent.deepCopy();
        String number = str(card, "cardNumber") != null ? str(card, "cardNumber") : str(card, "ccNumber");
        card.remove("securityCode");
        // a number sent masked is a card the server already keeps (as a split's second card)
        if (number != null && !number.matches(".*[*Xx].*")) {
            String digits = number.replaceAll("[^0-9]", "");
            if (digits.length() < 12 || digits.length() > 19) {
                throw new ApiError(2201, "INVALID_CARD", "The card number is not valid");
            }
            String last4 = digits.substring(digits.length() - 4);
            card.remove("cardNumber");
            card.remove("ccNumber");
            card.addProperty("lastFourDigits", last4);
            card.addProperty("mskCNumber", "*".repeat(digits.length() - 4) + last4);
            card.addProperty("cardNumber", str(card, "mskCNumber"));
            card.addProperty("creditCardToken", "tok-" + next() + "-" + last4);
        }
        return card;
    }

    static JsonPrimitive text(String s) {
        return new JsonPrimitive(s);
    }
}
