/*
 * Endpoints of RentalApiServer (stand-in for the rental API server) for locations, app
 * configuration, discount and coupon codes, sign-in (a plain stand-in: the data set's member and
 * password, OTP and partner sign-in) and the member profile with its sections. Answers are computed
 * from the request and RentalApiState; the JSON keys are those of the app's Gson models.
 */
package com.eldetec.stub;

import static com.eldetec.stub.RentalApiState.array;
import static com.eldetec.stub.RentalApiState.find;
import static com.eldetec.stub.RentalApiState.findElement;
import static com.eldetec.stub.RentalApiState.lastName;
import static com.eldetec.stub.RentalApiState.membershipId;
import static com.eldetec.stub.RentalApiState.obj;
import static com.eldetec.stub.RentalApiState.required;
import static com.eldetec.stub.RentalApiState.str;

import com.eldetec.stub.RentalApiServer.ApiError;
import com.eldetec.stub.RentalApiServer.Call;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class RentalApiRoutes {

    private final RentalApiState state;

    RentalApiRoutes(RentalApiState state) {
        this.state = state;
    }

    void register(RentalApiServer api) {
        // locations
        api.route("GET", "v2/locations/lat/{lat}/long/{long}", "LocationSearchService", this::locationsNear);
        api.route("GET", "v2/locations/{code}", "LocationSearchService", this::locationByCode);
        api.route("GET", "v2/locations", "LocationSearchService", this::locationsByKeyword);
        api.route("GET", "v2/busTracker/lat/{lat}/long/{long}", "BusTrackerService", this::busTracker);
        // app and configuration
        api.route("GET", "v2/app/reference", "ReferenceDataService", c -> referenceData());
        api.route("GET", "v2/imsStatus", "IMSStatusService", c -> obj("imsStatus", imsStatus()));
        api.route("GET", "v2/profile/configuration", "AemConfigService", this::configuration);
        api.route("GET", "content/configuration.json", "ConfigAndContentService", this::configurationJson);
        api.route("GET", "v2/prepay/terms-conditions", "HelpCMSService", this::prepayTerms);
        api.route("GET", "v2/profile/rules/{country}", "ProfileRulesService", this::profileRules);
        // discounts
        api.route("GET", "v2/coupons/code/{code}", "CouponCodeService", this::coupon);
        api.route("GET", "v2/discounts/code/{code}", "DiscountCodeService", this::discount);
        api.route("GET", "v2/profile/validateTrustedAwd/{awd}", "TTAWDVerificationService", this::trustedAwd);
        // sign-in
        api.route("POST", "v2/login", "LoginService", this::login);
        api.route("GET", "v2/prime/login", "AmazonLoginService", this::partnerLogin);
        api.route("POST", "v2/validateUserName", "ValidateUsernameService", this::validateUserName);
        api.route("POST", "v2/login/OTPAssessment", "OtpAssessmentService", this::otpAssessment);
        api.route("GET", "v2/login/resendOTP", "ResendOTPService", this::resendOtp);
        api.route("GET", "v2/profile/generateOTP", "GenerateOTPService", this::sendOtp);
        api.route("POST", "v2/profile/validateOTP", "ValidateOTPService", this::validateOtp);
        api.route("POST", "v2/profile/validate", "ProfileValidateService", this::profileValidate);
        api.route("PUT", "v2/profile/unlink", "UnlinkAmazonAccService", this::unlink);
        api.route("GET", "v2/logout", "LogoutService", this::logout);
        api.route("POST", "v2/emailActivate", "AccountActivationService", this::activate);
        // profile
        api.route("GET", "v2/profile", "RetrieveProfileService", this::retrieveProfile);
        api.route("GET", "v2/profile/limited", "RetrieveProfileService", this::retrieveProfile);
        api.route("GET", "v2/profile/loyalty/activities", "LoyaltyActivityService", this::loyaltyActivity);
        api.route("GET", "v2/profile/getCsDetails", "ProfileCSDetailService", this::csDetails);
        api.route("POST", "v2/profile/listMakeModels", "MakeModelService", this::makeModels);
        api.route("GET", "v2/profile/validatePhone/{phone}", "ValidatePhoneNumberService", this::validatePhone);
        api.route("GET", "v2/profile/validateTrustId", "ValidateTrustIdService", this::validateTrustId);
        api.route("GET", "v2/profile/delete", "ProfileDeleteService", this::deleteProfile);
        api.route("POST", "v2/profile/create", "CreateProfileService", this::createProfile);
        api.route("POST", "v2/profile/online", "ProfileOnlineService", this::profileOnline);
        api.route("PUT", "v2/profile/expressConsent", "ExpressConsentService", this::expressConsent);
        api.route("PUT", "v2/profile/changePassword", "ProfileUpdateService", this::changePassword);
        api.route("PUT", "v3/profile/update", "ProfileUpdateService", this::updateEnhanced);
        for (String section : new String[]{"preferences/acceptTerms", "preferences/addOns", "preferences/coverages",
                "preferences/rewards", "preferences/locations", "preferences/makeModels", "preferences/communication",
                "emails", "emailPhoneNum", "phoneNumbers", "personal/addresses", "personal/discounts", "creditCards",
                "driversLicense", "ftp", "basicDetails"}) {
            api.route("PUT", "v2/profile/" + section, "ProfileUpdateService", c -> updateSections(c, section));
        }
        api.route("POST", "v2/profile/dlInitials", "DrivingLicenseVerificationService", this::dlInitials);
        api.route("POST", "v2/profile/validate/drivingLicense", "DLScanVerificationService", this::dlScan);
        api.route("POST", "v2/profile/validate/KBA", "KBAService", this::kba);
    }

    // ---------------------------------------------------------------------------------------------
    // Locations

    private JsonObject locationByCode(Call c) {
        return obj("location", state.locationDetails(state.location(c.path(0)), null));
    }

    /** Locations whose code, name, city, state, postal code or street hold every word of the keyword. */
    private JsonObject locationsByKeyword(Call c) {
        String keyword = c.query("keyword");
        if (keyword == null || keyword.isBlank()) {
            throw new ApiError(1002, "INVALID_SEARCH", "Enter a city, airport or address to search");
        }
        String[] words = keyword.toLowerCase(Locale.ROOT).split("[\\s,]+");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : state.data.getAsJsonArray("locations")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject a = l.getAsJsonObject("address");
            String text = String.join(" ", str(l, "code"), str(l, "name"), str(a, "city"), str(a, "stateCode"),
                    str(a, "postalCode"), str(a, "addressLine1"), str(l, "locationType")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                all &= w.isEmpty() || text.contains(w);
            }
            if (all) {
                hits.add(l);
            }
        }
        return grouped(hits, null, null, false);
    }

    /** Locations within the radius (miles, 25 by default) of the point, nearest first. */
    private JsonObject locationsNear(Call c) {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(c.path(0));
            lon = Double.parseDouble(c.path(1));
        } catch (NumberFormatException e) {
            throw new ApiError(1003, "INVALID_COORDINATES", "The position is not a latitude and longitude");
        }
        String r = c.query("radius") == null ? "" : c.query("radius").replaceAll("[^0-9.]", "");
        double radius = r.isEmpty() ? 25 : Double.parseDouble(r);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : state.data.getAsJsonArray("locations")) {
            JsonObject l = e.getAsJsonObject();
            if (RentalApiState.miles(lat, lon, RentalApiState.lat(l), RentalApiState.lon(l)) <= radius) {
                hits.add(l);
            }
        }
        hits.sort(Comparator.comparingDouble(l -> RentalApiState.miles(lat, lon, RentalApiState.lat(l), RentalApiState.lon(l))));
        boolean walkup = c.query("searchType") != null;
        if (hits.isEmpty()) {
            throw new ApiError(1004, "NO_LOCATION_FOUND", "No locations were found near you");
        }
        return grouped(hits, lat, lon, walkup);
    }

    private JsonObject grouped(List<JsonObject> hits, Double lat, Double lon, boolean walkup) {
        if (hits.isEmpty()) {
            throw new ApiError(1004, "NO_LOCATION_FOUND", "No locations match the search");
        }
        List<JsonObject> airports = new ArrayList<>();
        List<JsonObject> others = new ArrayList<>();
        List<JsonObject> walkups = new ArrayList<>();
        for (JsonObject l : hits) {
            Double d = lat == null ? null : RentalApiState.miles(lat, lon, RentalApiState.lat(l), RentalApiState.lon(l));
            JsonObject details = state.locationDetails(l, d);
            (l.get("airportLocation").getAsBoolean() ? airports : others).add(details);
            if (l.getAsJsonObject("supportedServices").get("avisNow").getAsBoolean()) {
                walkups.add(details.deepCopy());
            }
        }
        JsonObject answer = obj("airportLocations", array(airports), "commercialLocations", array(others));
        if (walkup) {
            answer.add("walkupLocations", array(walkups));
        }
        return answer;
    }

    /** Courtesy buses of the nearest airport with bus tracking: positions on the way to it. */
    private JsonObject busTracker(Call c) {
        double lat = Double.parseDouble(c.path(0));
        double lon = Double.parseDouble(c.path(1));
        JsonObject best = null;
        double bestMiles = Double.MAX_VALUE;
        for (JsonElement e : state.data.getAsJsonArray("locations")) {
            JsonObject l = e.getAsJsonObject();
            double m = RentalApiState.miles(lat, lon, RentalApiState.lat(l), RentalApiState.lon(l));
            if (l.getAsJsonObject("supportedServices").get("busTracking").getAsBoolean() && m < bestMiles) {
                best = l;
                bestMiles = m;
            }
        }
        if (best == null || bestMiles > 10) {
            throw new ApiError(1005, "NO_BUS_SERVICE", "No courtesy bus serves this area");
        }
        double blat = RentalApiState.lat(best);
        double blon = RentalApiState.lon(best);
        JsonArray buses = new JsonArray();
        for (int i = 2; i >= 1; i--) { // the next bus (nearest the caller) first
            double f = i / 3.0;
            double bl = blat + (lat - blat) * f;
            double bo = blon + (lon - blon) * f;
            int minutes = (int) Math.ceil(RentalApiState.miles(lat, lon, bl, bo) / 20.0 * 60) + 2;
            buses.add(obj("busId", str(best, "code") + "-" + i,
                    "geoCoordinates", obj("latitude", String.format(Locale.US, "%.5f", bl), "longitude", String.format(Locale.US, "%.5f", bo)),
                    "estimatedTimeOfArrival", String.valueOf(minutes)));
        }
        return obj("buses", buses, "closestBusStop", obj("latitude", String.format(Locale.US, "%.5f", blat + 0.001),
                "longitude", String.format(Locale.US, "%.5f", blon + 0.001)), "location", state.locationDetails(best, bestMiles));
    }

    // ---------------------------------------------------------------------------------------------
    // App and configuration

    private JsonObject referenceData() {
        JsonArray countries = new JsonArray();
        for (JsonElement e : state.data.getAsJsonArray("locations")) {
            String cc = str(e.getAsJsonObject(), "countryCode");
            if (!countries.contains(RentalApiState.text(cc))) {
                countries.add(cc);
            }
        }
        return obj("allowQuantum", false, "countries", countries, "rewardPartners", state.data.getAsJsonArray("rewardPartners").deepCopy(),
                "makes", state.data.getAsJsonArray("makes").deepCopy());
    }

    private JsonObject imsStatus() {
        return obj("allowCaptcha", true, "allowCS", true, "imsDown", false, "primeDayInd", false, "getMore", false,
                "enableTrustedFlowForAwd", false, "roktEnable", true);
    }

    private JsonObject configuration(Call c) {
        return obj("content", obj("copyrightNotice", "(c) 2026 Example Rentals", "configurationURL",
                c.base + "content/configuration.json", "lastUpdatedTime", c.query("lastUpdatedTime")));
    }

    /** The configuration file the app loads from the configuration URL: links per region. */
    private JsonObject configurationJson(Call c) {
        JsonObject regions = new JsonObject();
        for (String r : new String[]{"us", "au", "nz", "emea", "ca_FR"}) {
            regions.addProperty(r, c.base + "content/" + r + "/terms.html");
        }
        return obj("appURL", obj("termsOfUse", regions, "loyaltyTerms", c.base + "content/loyalty-terms.html",
                "allStateURL", c.base + "roadside/"));
    }

    private JsonObject prepayTerms(Call c) {
        String code = c.query("pickupLocationCode");
        if (code == null || code.isEmpty()) {
            throw new ApiError(400, "MISSING_FIELD", "The request has no pick-up location");
        }
        JsonObject l = state.location(code);
        String mode = c.query("mode") == null ? "PREPAY" : c.query("mode");
        return obj("termsnCondition", "<p>" + mode + " terms for " + str(l, "name") + " (" + str(l, "countryCode")
                + "): a prepaid rental is charged at booking; a cancellation more than 24 hours before pick-up refunds"
                + " all but a fee of " + ("CA".equals(str(l, "countryCode")) ? "CAD" : "USD") + " 50.00.</p>");
    }

    private JsonObject profileRules(Call c) {
        String country = c.path(0).toUpperCase(Locale.ROOT);
        boolean us = country.startsWith("US");
        JsonArray coverages = new JsonArray();
        for (JsonElement e : state.data.getAsJsonArray("coverages")) {
            JsonObject o = e.getAsJsonObject();
            coverages.add(obj("code", str(o, "code"), "name", str(o, "name"), "selected", false));
        }
        JsonArray products = new JsonArray();
        JsonArray productCodes = new JsonArray();
        JsonArray coverageCodes = new JsonArray();
        for (JsonElement e : state.data.getAsJsonArray("addOns")) {
            JsonObject o = e.getAsJsonObject();
            products.add(obj("code", str(o, "code"), "name", str(o, "name"), "type", str(o, "type")));
            productCodes.add(str(o, "code"));
        }
        coverages.forEach(e -> coverageCodes.add(str(e.getAsJsonObject(), "code")));
        // The trusted-traveller enrolment (licence scan and knowledge questions) where licences carry the barcode it reads.
        boolean trusted = RentalApiData.byKey(state.data.getAsJsonArray("trustedTravelerCountries"), "countryCode", country) != null;
        JsonObject view = obj("enableTrustedFlow", trusted, "awdNumber", true, "city", true, "state", us || country.startsWith("CA"),
                "zipCode", true, "eReceipt", true, "makeModel", true, "pushPreference", true, "smsPreference", us,
                "coveragesList", coverages, "productsList", products, "products", productCodes, "insurances", coverageCodes);
        return obj("profileRules", obj("viewProfile", view, "defaultValues", obj("emailPreference", !us, "eReceipt", true)),
                "imsStatus", imsStatus());
    }

    // ---------------------------------------------------------------------------------------------
    // Discounts

    private JsonObject coupon(Call c) {
        JsonObject cp = RentalApiData.byKey(state.data.getAsJsonArray("coupons"), "couponCode", c.path(0));
        if (cp == null) {
            throw new ApiError(1402, "INVALID_COUPON", "The coupon " + c.path(0) + " is not valid");
        }
        JsonObject info = obj("couponCode", str(cp, "couponCode"), "couponDescription", str(cp, "couponDescription"),
                "couponDiscountAmount", RentalApiState.money(cp.get("amount").getAsDouble()));
        return obj("couponInfo", info);
    }

    private JsonObject discount(Call c) {
        JsonObject d = RentalApiData.byKey(state.data.getAsJsonArray("discounts"), "discountCode", c.path(0));
        if (d == null) {
            throw new ApiError(1401, "INVALID_DISCOUNT_CODE", "The discount code " + c.path(0) + " is not valid");
        }
        return obj("discountCode", str(d, "discountCode"), "companyName", str(d, "companyName"),
                "discountPercentage", d.get("percent").getAsString());
    }

    private JsonObject trustedAwd(Call c) {
        discount(c);
        return new JsonObject();
    }

    // ---------------------------------------------------------------------------------------------
    // Sign-in

    /**
     * Password sign-in, or a biometric one with the touch id an earlier sign-in gave (refused once the
     * password changed since). An offline profile has no sign-in yet; a member whose devices must be
     * verified gets a one-time code unless the call comes from a device a code verified for them
     * (with the security details for the captcha client, or, for an untrusted device, the profile
     * without a session: the app then asks the profile service for the code).
     */
    private JsonObject login(Call c) {
        String user = find(c.body, "userId", "userName", "username", "loginId", "membershipId", "email", "emailAddress");
        String password = find(c.body, "password", "passWord");
        String id = state.memberFor(user);
        JsonObject entry = id == null ? null : state.memberEntries.get(id);
        if (password == null) {
            JsonObject touch = state.touchIds.get(String.valueOf(find(c.body, "biometricTokenId")));
            if (touch == null || !str(touch, "member").equals(id)) {
                throw new ApiError(30010, "BIOMETRIC_VALIDATION_FAILED", "Sign in with your password");
            }
            if (!str(touch, "password").equals(state.passwords.get(id))) {
                throw new ApiError(30011, "PASSWORD_CHANGED", "Your password was changed. Enter your new password to sign in.");
            }
            return profileAnswer(id, state.signIn(id));
        }
        if (entry != null && entry.has("offline") && !state.passwords.containsKey(id)) {
            throw new ApiError(30050, "OFFLINE_ACCOUNT", "Your profile has no online sign-in yet. Sign up to choose a user name"
                    + " and password, or call us at $0.");
        }
        if (id == null || !password.equals(state.passwords.get(id))) {
            throw new ApiError(30001, "INVALID_CREDENTIALS", "The username or password you entered is incorrect");
        }
        if (entry != null && entry.has("verifyDevice") && !id.equals(state.trustedDevices.get(c.header("trustedDeviceId")))) {
            state.otps.put(id, str(entry, "otp"));
            return obj("isDeviceTrusted", false, "securityDetails", securityDetails(id));
        }
        if (entry != null && entry.has("untrustedDevice") && !id.equals(state.trustedDevices.get(c.header("trustedDeviceId")))) {
            JsonObject answer = profileAnswer(id, null);
            answer.addProperty("isDeviceTrusted", false);
            return answer;
        }
        JsonObject info = state.signIn(id);
        if (Boolean.parseBoolean(find(c.body, "touchIdEnabled"))) {
            String touchId = "touch-" + java.util.UUID.randomUUID();
            state.touchIds.put(touchId, obj("member", id, "password", password));
            info.addProperty("touchId", touchId);
        }
        return profileAnswer(id, info);
    }

    /** Partner sign-in: the data set's partner authorisation code signs its member in. */
    private JsonObject partnerLogin(Call c) {
        String code = c.header("authCode");
        JsonObject member = state.data.getAsJsonObject("member");
        if (code == null || !code.equals(str(member, "amazonAuthCode"))) {
            throw new ApiError(30020, "PARTNER_LOGIN_FAILED", "The partner sign-in could not be completed");
        }
        String id = membershipId(member.getAsJsonObject("customer"));
        JsonObject customer = state.customer(id);
        JsonArray partners = customer.getAsJsonArray("partnerInfo");
        if (partners.isEmpty()) {
            JsonObject pd = customer.getAsJsonObject("personalDetails");
            partners.add(obj("partnerCode", c.header("partnerCode") == null ? "AMAZON" : c.header("partnerCode"),
                    "firstName", str(pd, "firstName"), "linkedProfile", true,
                    "email", str(pd.getAsJsonArray("emails").get(0).getAsJsonObject(), "email")));
        }
        return profileAnswer(id, state.signIn(id));
    }

    private JsonObject validateUserName(Call c) {
        String name = required(c.body, "user name", "userName", "username", "userId");
        String holder = state.memberFor(name);
        // Taken when an online sign-in (a member with a password) already answers to the name.
        boolean taken = holder != null && state.passwords.containsKey(holder);
        boolean malformed = !name.matches("[A-Za-z0-9._@-]{6,50}");
        return obj("invalidUser", taken || malformed, "userName", name);
    }

    /**
     * The assessment of a one-time code: the captcha client's verification token for the chosen
     * e-mail or phone carries the typed code after its last ':'. The right code trusts the device.
     */
    private JsonObject otpAssessment(Call c) {
        String id = state.member(c, true);
        String expected = state.otps.get(id);
        String token = String.valueOf(find(c.body, "token"));
        if (expected == null || !token.substring(token.lastIndexOf(':') + 1).equals(expected)) {
            throw new ApiError(30032, "INVALID_OTP", "The code you entered is incorrect");
        }
        state.otps.remove(id);
        JsonObject info = state.signIn(id);
        String device = "device-" + java.util.UUID.randomUUID();
        state.trustedDevices.put(device, id);
        info.addProperty("trustedDeviceId", device);
        return profileAnswer(id, info);
    }

    /** A new one-time code for the member: the e-mail and phone it can go to, with new verifier tokens. */
    private JsonObject resendOtp(Call c) {
        String id = state.member(c, true);
        JsonObject entry = state.memberEntries.get(id);
        state.otps.put(id, entry != null && entry.has("otp") ? str(entry, "otp") : state.data.getAsJsonObject("member").get("otp").getAsString());
        return obj("isDeviceTrusted", false, "securityDetails", securityDetails(id));
    }

    /** SecurityDetails JSON: the member's e-mail and phone, masked, each with a verifier token. */
    private JsonObject securityDetails(String id) {
        JsonObject pd = state.customer(id).getAsJsonObject("personalDetails");
        String email = str(pd.getAsJsonArray("emails").get(0).getAsJsonObject(), "email");
        String phone = str(pd.getAsJsonArray("phoneNumbers").get(0).getAsJsonObject(), "phoneNumber");
        JsonObject verifier = obj("emailAddress", obj("token", "email-" + state.next(), "value", maskEmail(email)),
                "phoneNumber", obj("token", "phone-" + state.next(), "value", "***" + phone.substring(phone.length() - 4)));
        return obj("membershipId", id, "verifier", verifier);
    }

    private JsonObject sendOtp(Call c) {
        String id = state.member(c, true);
        JsonObject customer = state.customer(id);
        String last = c.header("lastName");
        if (last != null && !last.equalsIgnoreCase(lastName(customer))) {
            throw new ApiError(30030, "PROFILE_NOT_FOUND", "No profile matches the name and member number");
        }
        JsonObject entry = state.memberEntries.get(id);
        state.otps.put(id, entry != null && entry.has("otp") ? str(entry, "otp") : state.data.getAsJsonObject("member").get("otp").getAsString());
        JsonObject pd = customer.getAsJsonObject("personalDetails");
        String email = str(pd.getAsJsonArray("emails").get(0).getAsJsonObject(), "email");
        String phone = str(pd.getAsJsonArray("phoneNumbers").get(0).getAsJsonObject(), "phoneNumber");
        return obj("otpSent", true, "maskedEmail", maskEmail(email),
                "maskedPhoneNumber", "***" + phone.substring(phone.length() - 4));
    }

    private static String maskEmail(String email) {
        return email.charAt(0) + "***" + email.substring(email.indexOf('@'));
    }

    private JsonObject validateOtp(Call c) {
        String id = state.member(c, true);
        String expected = state.otps.get(id);
        if (expected == null) {
            throw new ApiError(30031, "OTP_NOT_SENT", "Request a new code first");
        }
        String given = find(c.body, "otp", "otpCode", "code", "validateRequest", "verificationCode");
        if (!expected.equals(given)) {
            throw new ApiError(30032, "INVALID_OTP", "The code you entered is incorrect");
        }
        state.otps.remove(id);
        JsonObject info = state.signIn(id);
        state.trustedDevices.put(str(info, "trustedDeviceId"), id);
        return profileAnswer(id, info);
    }

    /**
     * Checks that a member number and last name (and the licence number, when sent) belong together:
     * sign-up of an existing member, the offline profile's step one.
     */
    private JsonObject profileValidate(Call c) {
        String id = c.header("membershipId");
        String last = c.header("lastName");
        if (id == null || !state.profiles.containsKey(id) || last == null || !last.equalsIgnoreCase(lastName(state.customer(id)))) {
            throw new ApiError(30030, "PROFILE_NOT_FOUND", "No profile matches the name and member number");
        }
        String licence = find(c.body, "driverLicenseNumber");
        if (licence != null && !licence.replaceAll("[^A-Za-z0-9]", "").equalsIgnoreCase(
                String.valueOf(str(state.customer(id).getAsJsonObject("driversLicense"), "licenseNumber")).replaceAll("[^A-Za-z0-9]", ""))) {
            throw new ApiError(30030, "PROFILE_NOT_FOUND", "No profile matches the member number, name and licence");
        }
        String password = find(c.body, "password");
        if (password != null && !password.equals(state.passwords.get(id))) {
            throw new ApiError(30001, "INVALID_CREDENTIALS", "The username or password you entered is incorrect");
        }
        return profileAnswer(id, password == null ? null : state.signIn(id));
    }

    private JsonObject unlink(Call c) {
        String id = state.member(c, true);
        state.customer(id).add("partnerInfo", new JsonArray());
        return profileAnswer(id, null);
    }

    private JsonObject logout(Call c) {
        String id = state.member(c, false);
        state.sessions.values().removeIf(v -> v.equals(id));
        state.lastSignedIn = null;
        return obj("responseInfo", obj("userState", "ANONYMOUS"));
    }

    private JsonObject activate(Call c) {
        String email = required(c.body, "e-mail address", "email", "emailAddress", "userName", "membershipId");
        String id = state.memberFor(email);
        if (id == null) {
            throw new ApiError(30030, "PROFILE_NOT_FOUND", "No profile has the e-mail address " + email);
        }
        state.customer(id).getAsJsonObject("membershipDetails").addProperty("activationStatus", true);
        return new JsonObject();
    }

    // ---------------------------------------------------------------------------------------------
    // Profile

    /**
     * AuthenticationResponse JSON: the profile, its editable lists, and the session (if any). A
     * preferred member has the enhanced profile: the lists also ride in the customer's
     * enhancedElements, each entry numbered by its position.
     */
    JsonObject profileAnswer(String id, JsonObject info) {
        JsonObject customer = state.customer(id);
        JsonObject pd = customer.getAsJsonObject("personalDetails");
        JsonObject tp = customer.getAsJsonObject("travelPreferences");
        JsonObject md = customer.getAsJsonObject("membershipDetails");
        boolean enhanced = md.has("preferredMember") && md.get("preferredMember").getAsBoolean();
        JsonObject lists = obj("emails", numbered(pd.getAsJsonArray("emails")), "phoneNumbers", numbered(pd.getAsJsonArray("phoneNumbers")),
                "address", numbered(pd.getAsJsonArray("address")), "discounts", numbered(tp.getAsJsonArray("discountCodes")),
                "cardDetails", numbered(customer.getAsJsonArray("cardDetails")), "makeModels", numbered(tp.getAsJsonArray("makeModelDetails")));
        JsonObject sent = customer.deepCopy();
        sent.getAsJsonObject("personalDetails").addProperty("fullName", (str(pd, "firstName") + " " + lastName(customer)).trim());
        // The analytics SDK's contact of the member (wkDetails): the primary e-mail and phone.
        sent.getAsJsonObject("personalDetails").add("wkDetails", obj("wkEmail", primary(lists, "emails", "email"),
                "wkPhoneNumber", primary(lists, "phoneNumbers", "phoneNumber")));
        // Every member's saved cards ride in enhancedElements; the enhanced profile's other lists too.
        sent.add("enhancedElements", enhanced ? lists.deepCopy() : obj("cardDetails", lists.getAsJsonArray("cardDetails").deepCopy()));
        JsonObject answer = lists;
        answer.add("customer", sent);
        for (Object[] kv : new Object[][]{{"allowQuantum", false}, {"allowProfileDeletion", true}, {"showEnhancedProfile", enhanced},
                {"showEnhancedModal", false}, {"isDeviceTrusted", true}, {"enableTrustedFlowForAwd", false},
                // The licence check where the country of residence's licences carry the barcode it reads.
                {"enableTrustedFlow", RentalApiData.byKey(state.data.getAsJsonArray("trustedTravelerCountries"), "countryCode",
                        str(pd, "countryCodeOfResidence")) != null}}) {
            answer.addProperty((String) kv[0], (Boolean) kv[1]);
        }
        answer.add("imsStatus", imsStatus());
        if (info != null) {
            answer.add("responseInfo", info);
        }
        return answer;
    }

    /** The value under key of the primary entry of one of profileAnswer's numbered lists (null for an empty list). */
    private static String primary(JsonObject lists, String list, String key) {
        for (JsonElement e : lists.getAsJsonArray(list)) {
            if (e.getAsJsonObject().has("primary") && e.getAsJsonObject().get("primary").getAsBoolean()) {
                return str(e.getAsJsonObject(), key);
            }
        }
        return null;
    }

    /** A copy of a stored list whose entries carry their position (1, 2, ...) and the first is primary unless one is. */
    private static JsonArray numbered(JsonArray list) {
        JsonArray out = new JsonArray();
        boolean anyPrimary = false;
        for (JsonElement e : list == null ? new JsonArray() : list) {
            anyPrimary |= e.getAsJsonObject().has("primary") && e.getAsJsonObject().get("primary").getAsBoolean();
        }
        for (JsonElement e : list == null ? new JsonArray() : list) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("positionInd", out.size() + 1);
            if (!anyPrimary) {
                o.addProperty("primary", out.isEmpty());
            }
            out.add(o);
        }
        return out;
    }

    private JsonObject retrieveProfile(Call c) {
        String id = state.member(c, true);
        String last = c.header("lastName");
        if (last != null && !last.equalsIgnoreCase(lastName(state.customer(id)))) {
            throw new ApiError(30030, "PROFILE_NOT_FOUND", "No profile matches the name and member number");
        }
        JsonObject answer = profileAnswer(id, null);
        if (c.path.endsWith("/limited")) {
            JsonObject customer = answer.getAsJsonObject("customer");
            customer.remove("cardDetails");
            customer.remove("driversLicense");
        }
        return answer;
    }

    /** Points earned by the member's closed rentals (10 points per whole amount spent). */
    private JsonObject loyaltyActivity(Call c) {
        String id = state.member(c, true);
        JsonArray activities = new JsonArray();
        for (JsonObject r : state.rentals.values()) {
            if (id.equals(str(r, "membershipId")) && "CLOSED".equals(str(r, "status"))) {
                RentalApiState.Quote q = RentalApiBooking.quoteOf(state, r);
                activities.add(obj("title", "Rental at " + str(state.location(str(r, "pickupLocation")), "name"),
                        "description", q.days + " days, " + str(q.car, "name"), "interactionType", "RENTAL",
                        "interactionDate", shownDate(str(r, "returnDateTime")), "pickupDate", shownDate(str(r, "pickupDateTime")),
                        "returnDate", shownDate(str(r, "returnDateTime")), "points", String.valueOf((int) Math.floor(q.subtotal()) * 10),
                        "rentalAgreementNumber", str(r, "rentalAgreementNumber")));
            }
        }
        JsonObject loyalty = state.customer(id).getAsJsonObject("loyaltyDetails");
        return obj("loyaltyActivityData", activities, "totalPoints", loyalty.get("totalPoints").getAsInt());
    }

    /** A date as the points summary shows it, e.g. "Oct 5, 2026". */
    private static String shownDate(String dateTime) {
        return java.time.LocalDateTime.parse(dateTime, RentalApiState.DATE_TIME)
                .format(java.time.format.DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US));
    }

    private JsonObject csDetails(Call c) {
        String id = state.member(c, false);
        return obj("csDetails", obj("transactionId", "CS" + state.next(), "membershipId", id, "phoneNumber", "555-0100"));
    }

    private JsonObject makeModels(Call c) {
        String make = find(c.body, "makeCode");
        String country = find(c.body, "countryCode");
        JsonArray list = new JsonArray();
        for (JsonElement e : state.data.getAsJsonArray("makeModels")) {
            JsonObject m = e.getAsJsonObject();
            if (make == null || make.equalsIgnoreCase(str(m, "makeCode"))) {
                JsonObject copy = m.deepCopy();
                copy.addProperty("countryCode", country == null ? "US" : country);
                list.add(copy);
            }
        }
        if (list.isEmpty()) {
            throw new ApiError(1501, "NO_MAKE_MODELS", "No models are offered for the make " + make);
        }
        return obj("makeModelDetails", list);
    }

    private JsonObject validatePhone(Call c) {
        String digits = c.path(0).replaceAll("[^0-9]", "");
        if (digits.length() < 10 || digits.length() > 15) {
            throw new ApiError(2001, "INVALID_PHONE_NUMBER", "The phone number " + c.path(0) + " is not valid");
        }
        return new JsonObject();
    }

    private JsonObject validateTrustId(Call c) {
        String id = state.member(c, true);
        if (!state.customer(id).getAsJsonObject("membershipDetails").get("profileTrusted").getAsBoolean()) {
            throw new ApiError(2002, "PROFILE_NOT_TRUSTED", "Your profile has not been verified");
        }
        return new JsonObject();
    }

    private JsonObject deleteProfile(Call c) {
        String id = state.member(c, true);
        String last = c.header("lastName");
        if (last != null && !last.equalsIgnoreCase(lastName(state.customer(id)))) {
            throw new ApiError(30030, "PROFILE_NOT_FOUND", "No profile matches the name and member number");
        }
        state.profiles.remove(id);
        state.passwords.remove(id);
        state.sessions.values().removeIf(v -> v.equals(id));
        if (id.equals(state.lastSignedIn)) {
            state.lastSignedIn = null;
        }
        // The member's sessions are closed with the profile: the caller is anonymous from now on.
        return obj("responseInfo", obj("userState", "ANONYMOUS"));
    }

    /** A new member from the sign-up form: a new member number, the given password. */
    private JsonObject createProfile(Call c) {
        JsonElement customer = c.body.get("customer");
        if (customer == null || !customer.isJsonObject()) {
            throw new ApiError(400, "MISSING_FIELD", "The request has no customer");
        }
        JsonObject req = customer.getAsJsonObject();
        String last = required(req, "last name", "lastName");
        String first = required(req, "first name", "firstName");
        String email = required(req, "e-mail address", "email");
        String userName = find(req, "userName");
        String password = find(c.body, "password", "newPassword");
        if (state.memberFor(email) != null || (userName != null && state.memberFor(userName) != null)) {
            throw new ApiError(2101, "PROFILE_ALREADY_EXISTS", "A profile with this e-mail address or user name already exists");
        }
        String id = "N" + state.next();
        JsonObject fresh = obj("membershipDetails", obj("membershipId", id, "maskedMembershipId", "****" + id.substring(id.length() - 2),
                        "userName", userName == null ? email : userName, "membershipTier", "STANDARD", "preferredMember", false,
                        "activationStatus", false, "profileCompletion", "0",
                        "profileTrusted", false, "creditCardEditAllowed", true),
                "personalDetails", obj("firstName", first, "lastName", last, "countryCodeOfResidence",
                        find(req, "countryCodeOfResidence") == null ? "US" : find(req, "countryCodeOfResidence"),
                        "emails", new JsonArray(), "phoneNumbers", new JsonArray(), "address", new JsonArray()),
                "communicationPreferences", obj("optedInEmailPromotions", false, "optedInEreceipt", true, "optedInPush", false, "optedInSMS", false),
                "loyaltyDetails", obj("eligibleForLoyalty", true, "optedIntoLoyalty", false, "totalPoints", 0),
                "travelPreferences", obj("corporateUser", false, "discountCodes", new JsonArray(), "makeModelDetails", new JsonArray()),
                "coverages", new JsonArray(), "products", new JsonArray(), "cardDetails", new JsonArray(), "partnerInfo", new JsonArray());
        state.profiles.put(id, fresh);
        mergeCustomer(fresh, req);
        JsonObject pd = fresh.getAsJsonObject("personalDetails");
        if (pd.getAsJsonArray("emails").isEmpty()) {
            pd.getAsJsonArray("emails").add(obj("email", email, "primary", true, "positionInd", 1));
        }
        fresh.getAsJsonObject("membershipDetails").addProperty("profileCompletion", profileCompletion(fresh));
        if (password != null) {
            state.passwords.put(id, password);
        }
        fresh.remove("passwordResetDetails");
        return obj("customer", fresh.deepCopy(), "csDetails", obj("transactionId", "CS" + state.next()));
    }

    /**
     * How much of the profile is filled in, in percent (the app parses it as a number): e-mail, phone,
     * address, driving licence and payment card, one sixth each; accepted terms complete it (100).
     */
    private static String profileCompletion(JsonObject customer) {
        JsonObject pd = customer.getAsJsonObject("personalDetails");
        int filled = 0;
        for (JsonElement part : new JsonElement[]{pd.get("emails"), pd.get("phoneNumbers"), pd.get("address"),
                customer.get("driversLicense"), customer.get("cardDetails")}) {
            boolean empty = part == null || part.isJsonNull() || (part.isJsonArray() && part.getAsJsonArray().isEmpty())
                    || (part.isJsonObject() && part.getAsJsonObject().size() == 0);
            filled += empty ? 0 : 1;
        }
        return String.valueOf(Math.round(filled * 100 / 6.0));
    }

    /** An offline profile gets its sign-in: user name and password. */
    private JsonObject profileOnline(Call c) {
        String id = find(c.body, "membershipId");
        if (id == null) {
            id = state.member(c, true);
        }
        if (!state.profiles.containsKey(id)) {
            throw new ApiError(30030, "PROFILE_NOT_FOUND", "No profile has the member number " + id);
        }
        String password = required(c.body, "password", "password", "newPassword");
        state.passwords.put(id, password);
        JsonObject md = state.customer(id).getAsJsonObject("membershipDetails");
        String userName = find(c.body, "userName");
        if (userName != null) {
            md.addProperty("userName", userName);
        }
        md.addProperty("activationStatus", true);
        return profileAnswer(id, state.signIn(id));
    }

    private JsonObject expressConsent(Call c) {
        String id = state.member(c, true);
        state.customer(id).getAsJsonObject("membershipDetails").addProperty("expressConsentTermsStatus", "ACCEPTED");
        return new JsonObject();
    }

    /**
     * The app sends passwordResetDetails: the current password as oldPassword, the new one as
     * password; a plain body names them currentPassword and newPassword.
     */
    private JsonObject changePassword(Call c) {
        String id = state.member(c, true);
        JsonElement reset = findElement(c.body, "passwordResetDetails");
        JsonElement sent = reset != null ? reset : c.body;
        String current = find(sent, "oldPassword", "currentPassword");
        String next = required(sent, "new password", "password", "newPassword");
        if (current == null || !current.equals(state.passwords.get(id))) {
            throw new ApiError(30040, "INVALID_CURRENT_PASSWORD", "The current password is incorrect");
        }
        if (next.length() < 8 || !next.matches(".*[0-9].*") || !next.matches(".*[A-Za-z].*")) {
            throw new ApiError(30041, "PASSWORD_RULES", "The password needs 8 characters with letters and numbers");
        }
        state.passwords.put(id, next);
        state.customer(id).getAsJsonObject("personalDetails").addProperty("passwordLastUpdated", java.time.LocalDate.now().toString());
        return profileAnswer(id, null);
    }

    private void mergeByCode(JsonObject customer, String list, JsonArray sent) {
        if (!customer.has(list) || !customer.get(list).isJsonArray()) {
            customer.add(list, new JsonArray());
        }
        JsonArray stored = customer.getAsJsonArray(list);
        for (JsonElement e : sent) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject old = RentalApiData.byKey(stored, "code", str(entry, "code"));
            if (old != null) {
                mergeCustomer(old, entry);
            } else {
                JsonObject known = RentalApiData.byKey(state.data.getAsJsonArray(list.equals("products") ? "addOns" : "coverages"), "code", str(entry, "code"));
                JsonObject added = entry.deepCopy();
                if (known != null && !added.has("name")) {
                    added.addProperty("name", str(known, "name"));
                }
                stored.add(added);
            }
        }
    }

    /** v2 section updates: the sections of the sent customer replace or update the stored ones. */
    private JsonObject updateSections(Call c, String section) {
        String id = state.member(c, true);
        JsonElement sent = c.body.get("customer");
        if (section.equals("preferences/acceptTerms") && (sent == null || !sent.isJsonObject())) {
            sent = new JsonObject(); // accepting the terms sends no profile section
        }
        if (sent == null || !sent.isJsonObject()) {
            throw new ApiError(400, "MISSING_FIELD", "The request has no customer");
        }
        JsonObject customer = state.customer(id);
        if (section.equals("personal/discounts") || section.equals("preferences/rewards")) {
            JsonElement codes = findElement(sent, "discountCodes");
            if (codes != null && codes.isJsonArray()) {
                checkDiscounts(codes.getAsJsonArray());
            }
        }
        if (section.equals("creditCards")) {
            JsonElement cards = sent.getAsJsonObject().get("cardDetails");
            if (cards != null && cards.isJsonArray()) {
                sent.getAsJsonObject().add("cardDetails", storedCards(cards.getAsJsonArray()));
            }
        }
        for (String list : new String[]{"coverages", "products"}) {
            // Coverage and add-on preferences come one changed entry at a time, by code.
            JsonElement entries = sent.getAsJsonObject().remove(list);
            if (entries != null && entries.isJsonArray()) {
                mergeByCode(customer, list, entries.getAsJsonArray());
            }
        }
        JsonElement favourite = findElement(sent, "favouriteLocation");
        if (favourite != null && favourite.isJsonObject()) {
            // The favourite location is kept as the location named by its code (none for an empty code).
            String code = str(favourite.getAsJsonObject(), "code");
            sent.getAsJsonObject().getAsJsonObject("travelPreferences").remove("favouriteLocation");
            if (code == null || code.isEmpty()) {
                customer.getAsJsonObject("travelPreferences").remove("favouriteLocation");
            } else {
                customer.getAsJsonObject("travelPreferences").add("favouriteLocation", state.locationDetails(state.location(code), null));
            }
        }
        JsonElement partner = sent.getAsJsonObject().remove("frequentTraveler");
        if (partner != null && partner.isJsonObject()) {
            // The app sends the partner as frequentTraveler and reads it as frequentTravelerProgram: one value,
            // enrolled while it names a partner.
            String code = str(partner.getAsJsonObject(), "partnerCode");
            partner.getAsJsonObject().addProperty("fTPEnrolled", code != null && !code.isEmpty());
            sent.getAsJsonObject().add("frequentTravelerProgram", partner);
        }
        mergeCustomer(customer, sent.getAsJsonObject());
        JsonObject md = customer.getAsJsonObject("membershipDetails");
        md.addProperty("profileCompletion", section.equals("preferences/acceptTerms") || "100".equals(str(md, "profileCompletion"))
                ? "100" : profileCompletion(customer));
        return profileAnswer(id, null);
    }

    /**
     * v3 updates: entries of e-mails, phones, addresses, discounts, cards or models, each added,
     * updated or deleted (operationType) at its position (positionInd); a primary entry makes the
     * others secondary.
     */
    private JsonObject updateEnhanced(Call c) {
        String id = state.member(c, true);
        JsonObject customer = state.customer(id);
        JsonObject pd = customer.getAsJsonObject("personalDetails");
        JsonObject tp = customer.getAsJsonObject("travelPreferences");
        JsonObject[] owners = {pd, pd, pd, tp, customer, tp};
        String[] sentKeys = {"emails", "phoneNumbers", "address", "discounts", "cardDetails", "makeModels"};
        String[] storedKeys = {"emails", "phoneNumbers", "address", "discountCodes", "cardDetails", "makeModelDetails"};
        for (int k = 0; k < sentKeys.length; k++) {
            if (c.body.has(sentKeys[k]) && c.body.get(sentKeys[k]).isJsonArray()) {
                if (!owners[k].has(storedKeys[k])) {
                    owners[k].add(storedKeys[k], new JsonArray());
                }
                applyOperations(owners[k].getAsJsonArray(storedKeys[k]), c.body.getAsJsonArray(sentKeys[k]), sentKeys[k]);
            }
        }
        if (c.body.has("customer") && c.body.get("customer").isJsonObject()) {
            mergeCustomer(customer, c.body.getAsJsonObject("customer"));
        }
        return profileAnswer(id, null);
    }

    /** The card type names of the app's card type codes. */
    private static final Map<String, String> CARD_NAMES = Map.of("CX", "Visa", "CM", "MasterCard", "CA", "American Express",
            "CS", "Discover", "CD", "Diner's Club International", "CJ", "JCB");

    private void applyOperations(JsonArray stored, JsonArray sent, String key) {
        for (JsonElement e : sent) {
            JsonObject entry = e.getAsJsonObject().deepCopy();
            String op = str(entry, "operationType") == null ? "ADD" : str(entry, "operationType").toUpperCase(Locale.ROOT);
            entry.remove("operationType");
            entry.remove("transactionProfiler");
            int pos = entry.has("positionInd") ? entry.get("positionInd").getAsInt() : -1;
            entry.remove("positionInd");
            if (key.equals("discounts")) {
                checkDiscounts(RentalApiState.array(List.of(entry)));
                JsonObject known = RentalApiData.byKey(state.data.getAsJsonArray("discounts"), "discountCode", str(entry, "discountCode"));
                if (known != null && (str(entry, "companyName") == null || str(entry, "companyName").isEmpty())) {
                    entry.addProperty("companyName", str(known, "companyName"));
                }
            }
            if (key.equals("cardDetails") && !op.equals("DELETE")) {
                entry = state.maskedCard(entry);
                String name = CARD_NAMES.get(String.valueOf(str(entry, "cardTypeCode")));
                if (name != null && str(entry, "cardType") == null) {
                    entry.addProperty("cardType", name);
                }
            }
            if (!op.equals("ADD") && (pos < 1 || pos > stored.size())) {
                throw new ApiError(400, "INVALID_POSITION", "No entry is at position " + pos);
            }
            if (op.equals("DELETE")) {
                stored.remove(pos - 1);
                continue;
            }
            if (op.equals("ADD")) {
                stored.add(entry);
            } else {
                mergeCustomer(stored.get(pos - 1).getAsJsonObject(), entry);
            }
            if (entry.has("primary") && entry.get("primary").getAsBoolean()) {
                JsonObject chosen = op.equals("ADD") ? stored.get(stored.size() - 1).getAsJsonObject() : stored.get(pos - 1).getAsJsonObject();
                for (JsonElement other : stored) {
                    other.getAsJsonObject().addProperty("primary", other == chosen);
                }
            }
        }
    }

    private void checkDiscounts(JsonArray codes) {
        for (JsonElement e : codes) {
            String code = e.isJsonObject() ? str(e.getAsJsonObject(), "discountCode") : e.getAsString();
            if (code != null && RentalApiData.byKey(state.data.getAsJsonArray("discounts"), "discountCode", code) == null) {
                throw new ApiError(1401, "INVALID_DISCOUNT_CODE", "The discount code " + code + " is not valid");
            }
        }
    }

    /** Cards as the profile keeps them: the number masked to its last four digits, a token for it. */
    private JsonArray storedCards(JsonArray sent) {
        JsonArray out = new JsonArray();
        for (JsonElement e : sent) {
            JsonObject card = state.maskedCard(e.getAsJsonObject());
            out.add(card);
        }
        return out;
    }

    /** Copies the sent sections into the stored customer: objects field by field, lists whole. */
    static void mergeCustomer(JsonObject stored, JsonObject sent) {
        for (Map.Entry<String, JsonElement> en : sent.entrySet()) {
            JsonElement v = en.getValue();
            if (v == null || v.isJsonNull() || en.getKey().equals("passwordResetDetails")) {
                continue;
            }
            JsonElement old = stored.get(en.getKey());
            if (v.isJsonObject() && old != null && old.isJsonObject()) {
                mergeCustomer(old.getAsJsonObject(), v.getAsJsonObject());
            } else {
                stored.add(en.getKey(), v.deepCopy());
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Driving licence checks

    /** The sent licence number must match the profile's (letters and digits, from the start). */
    private JsonObject dlInitials(Call c) {
        String id = state.member(c, true);
        String sent = required(c.body, "driving licence", "driverLicense").replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ROOT);
        String stored = str(state.customer(id).getAsJsonObject("driversLicense"), "licenseNumber")
                .replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ROOT);
        if (sent.length() < 3 || !stored.startsWith(sent)) {
            throw new ApiError(2301, "DL_MISMATCH", "The licence details do not match your profile");
        }
        String awd = find(c.body, "awd");
        if (awd != null && RentalApiData.byKey(state.data.getAsJsonArray("discounts"), "discountCode", awd) == null) {
            throw new ApiError(1401, "INVALID_DISCOUNT_CODE", "The discount code " + awd + " is not valid");
        }
        return new JsonObject();
    }

    /**
     * A scanned licence: the barcode of its back (AAMVA fields: DAQ number, DCS / DAC names, DBB
     * birth date, DAG / DAI / DAJ / DAK address) gives the person, and knowledge questions are built
     * from its address; the answers (KBA) confirm the identity.
     */
    private JsonObject dlScan(Call c) {
        JsonElement docs = c.body.get("documents");
        String barcode = docs == null ? null : find(docs, "backImage");
        Map<String, String> f = new java.util.HashMap<>();
        for (String line : String.valueOf(barcode).split("[\\r\\n]+")) {
            line = line.replaceFirst("^ANSI .*?DL(?=D[A-Z]{2})", "");
            if (line.length() > 3 && line.substring(0, 3).matches("D[A-Z]{2}")) {
                f.put(line.substring(0, 3), line.substring(3).trim());
            }
        }
        if (docs == null || find(docs, "frontImage") == null || f.get("DAQ") == null || f.get("DAI") == null) {
            throw new ApiError(2302, "DL_SCAN_FAILED", "The licence could not be read; scan the front again");
        }
        String tracking = "TRK" + state.next();
        String city = f.get("DAI");
        JsonArray options = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (String name : new String[]{"Lakeside", "Maple Valley", city, "None of the above"}) {
            if (!seen.contains(name)) {
                seen.add(name);
                options.add(obj("id", String.valueOf(seen.size()), "option", name));
            }
        }
        JsonArray questions = new JsonArray();
        questions.add(obj("id", "Q1", "question", "In which city have you lived?", "type", "SINGLE",
                "helpText", "Choose one", "creditHeaderQAOptionList", options));
        state.otps.put("kba:" + tracking, String.valueOf(seen.indexOf(city) + 1));
        String dob = f.getOrDefault("DBB", "");
        if (dob.matches("\\d{8}")) {
            dob = dob.substring(4) + "-" + dob.substring(0, 2) + "-" + dob.substring(2, 4);
        }
        String country = f.getOrDefault("DCG", "USA").startsWith("CA") ? "CA" : "US";
        JsonObject address = obj("addressLine1", f.get("DAG"), "city", city, "stateCode", f.get("DAJ"),
                "postalCode", f.getOrDefault("DAK", "").replaceAll("^(\\d{5})\\d*$", "$1"), "countryCode", country, "primary", true);
        JsonArray addresses = new JsonArray();
        addresses.add(address);
        state.scans.put(tracking, obj("personalDetails", obj("firstName", f.get("DAC"), "lastName", f.get("DCS"),
                        "dateOfBirth", dob, "countryCodeOfResidence", country, "address", addresses),
                "driversLicense", obj("licenseNumber", f.get("DAQ"), "stateCode", f.get("DAJ"), "countryCode", country,
                        "dateOfBirth", dob)));
        // A signed-in member's licence edit: a licence in the member's name replaces the profile's, no questions asked.
        String member = state.member(c, false);
        JsonElement edit = c.body.get("editDriversLicense");
        if (member != null && edit != null && edit.getAsBoolean()) {
            if (!String.valueOf(f.get("DCS")).equalsIgnoreCase(lastName(state.customer(member)))) {
                throw new ApiError(2305, "TT_DL_GENERAL_VERIFICATION_FAILURE", "The licence is not in the member's name");
            }
            state.otps.remove("kba:" + tracking);
            JsonObject scanned = state.scans.remove(tracking);
            state.customer(member).add("driversLicense", scanned.get("driversLicense").deepCopy());
            return obj("verificationStatus", "VERIFIED", "trackingId", tracking, "trustedUser", true, "customer", scanned);
        }
        return obj("verificationStatus", "pending", "trackingId", tracking,
                "creditHeaderCheckKBA", obj("questionSetId", "QS" + state.next(), "sessionID", tracking, "creditHeaderCheckQA", questions));
    }

    /** The answers to the knowledge questions: right, the scanned person is verified (a signed-in member's profile trusted). */
    private JsonObject kba(Call c) {
        String tracking = required(c.body, "tracking id", "trackingId", "sessionID");
        String expected = state.otps.remove("kba:" + tracking);
        JsonObject scanned = state.scans.remove(tracking);
        if (expected == null || scanned == null) {
            throw new ApiError(2303, "KBA_EXPIRED", "The questions have expired; scan the licence again");
        }
        if (!expected.equals(find(c.body, "answer"))) {
            throw new ApiError(2304, "TT_KIQ_FAILURE", "Your answers could not be verified. Enter your details to continue.");
        }
        String id = state.member(c, false);
        if (id != null) {
            state.customer(id).getAsJsonObject("membershipDetails").addProperty("profileTrusted", true);
        }
        return obj("verificationStatus", "VERIFIED", "trackingId", tracking, "trustedUser", true, "customer", scanned);
    }

}
