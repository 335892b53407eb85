/*
 * Declares the endpoints of a remote rental, reservation and profile service as a Retrofit
 * interface. Each method maps to one HTTP verb and relative path. Retrofit builds the request from
 * the parameter annotations: @Path fills a placeholder, @Query adds a URL parameter, @Header sets
 * a request header, and @Body is serialized by the configured converter. Calling a method only
 * builds a Call, and nothing is sent until the caller executes or enqueues it; the parsed reply
 * arrives as the Call's type argument. Many calls carry a lastName and membershipId header pair,
 * and several also carry a gecData, gecKey and actionName header triple.
 */
package com.eldetec.main.network;

import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.Request;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.AccountActivationRequest;
import com.eldetec.main.models.requests.AddOnsPriceRequest;
import com.eldetec.main.models.requests.AuthenticationRequest;
import com.eldetec.main.models.requests.CancelRentalRequest;
import com.eldetec.main.models.requests.CancelReservationRequest;
import com.eldetec.main.models.requests.ConfirmVehicleRequest;
import com.eldetec.main.models.requests.DLScanVerificationRequest;
import com.eldetec.main.models.requests.ExpressExitRequest;
import com.eldetec.main.models.requests.FindCarRequest;
import com.eldetec.main.models.requests.FindVehiclesToBookRequest;
import com.eldetec.main.models.requests.GenericRequest;
import com.eldetec.main.models.requests.KBARequest;
import com.eldetec.main.models.requests.MakeModelRequest;
import com.eldetec.main.models.requests.PaymentWalletRequest;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.requests.ProfileRequestEP;
import com.eldetec.main.models.requests.ReadyLineRequest;
import com.eldetec.main.models.requests.RentalCreditCardUpdateRequest;
import com.eldetec.main.models.requests.RentalReceiptRequest;
import com.eldetec.main.models.requests.RentalRequest;
import com.eldetec.main.models.requests.ResendOTPRequest;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.requests.RetrievePastRentalsRequest;
import com.eldetec.main.models.requests.SplitRentalEstimateRequest;
import com.eldetec.main.models.requests.ValidateOTPRequest;
import com.eldetec.main.models.requests.ValidateUsernameRequest;
import com.eldetec.main.models.requests.VehicleFeatureRequest;
import com.eldetec.main.models.requests.WalkUpRentalEstimationRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.CancelRentalResponse;
import com.eldetec.main.models.responses.CancelReservationResponse;
import com.eldetec.main.models.responses.ConfigurationInfo;
import com.eldetec.main.models.responses.CouponCodeResponse;
import com.eldetec.main.models.responses.CourtesyBusResponse;
import com.eldetec.main.models.responses.CreateProfileResponse;
import com.eldetec.main.models.responses.DLScanVerificationResponse;
import com.eldetec.main.models.responses.DLVerificationResponse;
import com.eldetec.main.models.responses.DiscountCodeDetails;
import com.eldetec.main.models.responses.ExpressExitResponse;
import com.eldetec.main.models.responses.FindCarResponse;
import com.eldetec.main.models.responses.HelpCMSResponse;
import com.eldetec.main.models.responses.IMSStatusResponse;
import com.eldetec.main.models.responses.LogoutResponse;
import com.eldetec.main.models.responses.LoyaltyActivityResponse;
import com.eldetec.main.models.responses.MakeModelResponse;
import com.eldetec.main.models.responses.PaymentWalletResponse;
import com.eldetec.main.models.responses.ProfileCSDetailsResponse;
import com.eldetec.main.models.responses.ProfileRulesResponse;
import com.eldetec.main.models.responses.ReferenceDataResponse;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.ValidateUsernameResponse;
import com.eldetec.main.models.responses.WalkUpRentalEstimatesResponse;
import com.eldetec.main.models.responses.locations.LocationSearchResponse;
import com.eldetec.main.models.responses.rentals.AddOnsPriceResponse;
import com.eldetec.main.models.responses.rentals.AllStateRoadSideResponse;
import com.eldetec.main.models.responses.rentals.CounterProductPricingResponse;
import com.eldetec.main.models.responses.rentals.ParkWhizFirstResponse;
import com.eldetec.main.models.responses.rentals.RentalCreditCardUpdateResponse;
import com.eldetec.main.models.responses.rentals.RentalEstimateResponse;
import com.eldetec.main.models.responses.rentals.RentalSummaryResponse;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse;
import com.eldetec.main.models.responses.rentals.VehicleReturnResponse;
import com.eldetec.main.models.responses.rentals.WiFiHotSpotInfoResponse;
import com.eldetec.main.models.responses.splitbill.SplitEstimateResponse;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.models.responses.vehicles.GenerateOTPResponse;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit requires the base URL to end in a slash, and none of the paths below starts with one,
 * so each is appended after the base path. Each returned Call can run only once; clone it to send
 * the same request again.
 */
public interface IApiNetworkClient {

    //----------------------------------------------------------------------------------------------
    //                                         GET call
    //----------------------------------------------------------------------------------------------

    @GET("v2/coupons/code/{couponCode}")
    Call<CouponCodeResponse> couponCode(@Path("couponCode") String couponCode);

    @GET("v2/discounts/code/{discountCode}")
    Call<DiscountCodeDetails> discountCode(@Path("discountCode") String discountCode);

    /**
     * This call has no parameters, so the request is fixed apart from whatever the Retrofit client
     * setup adds.
     */
    @GET("v2/app/reference")
    Call<ReferenceDataResponse> referenceData();

    /**
     * The partner code, auth code and redirect URL go out as headers, while codeVerifier goes in
     * the query string. Retrofit leaves out a header or query parameter whose value is null, so a
     * null argument is dropped rather than sent empty.
     */
    @GET("v2/prime/login")
    Call<AuthenticationResponse> amazonPrimeLogin(
            @Header("partnerCode") String partnerCode,
            @Header("authCode") String authCode,
            @Header("redirectURL") String redirectURL,
            @Query("codeVerifier") String codeVerifier);

    /**
     * Service, lastName and membershipId travel as headers, not in the path. The reply is parsed
     * into AuthenticationResponse, the same type that login returns.
     */
    @GET("v2/profile")
    Call<AuthenticationResponse> retrieveProfile(
            @Header("service") String service,
            @Header("lastName") String lastName,
            @Header("membershipId") String membershipId);

    /**
     * This call takes the same three headers as retrieveProfile but sends them to the /limited
     * path. It parses the same AuthenticationResponse type, so callers read both results the same
     * way.
     */
    @GET("v2/profile/limited")
    Call<AuthenticationResponse> retrieveProfileLimited(
            @Header("service") String service,
            @Header("lastName") String lastName,
            @Header("membershipId") String membershipId);

    /**
     * This call has no parameters, so the request depends only on the client setup.
     */
    @GET("v2/profile/loyalty/activities")
    Call<LoyaltyActivityResponse> getLoyaltyActivity();


    /**
     * The location code is substituted into the path after URL-encoding.
     */
    @GET("v2/locations/{code}")
    Call<LocationSearchResponse> locationByCode(@Path("code") String code);

    /**
     * Both values are query parameters. For example, passing "Boston" and null yields
     * v2/locations?keyword=Boston, because the null vehicleType is left out.
     */
    @GET("v2/locations")
    Call<LocationSearchResponse> locationByKeyWord(
            @Query("keyword") String location,
            @Query("vehicleType") String vehicleType
    );

    /**
     * The coordinates are Strings, so the caller controls their formatting. For example, "42.36"
     * and "-71.05" give v2/locations/lat/42.36/long/-71.05, with radius and vehicleType then
     * appended as query parameters.
     */
    @GET("v2/locations/lat/{latitude}/long/{longitude}")
    Call<LocationSearchResponse> locationNearMe(
            @Path("latitude") String latitude,
            @Path("longitude") String longitude,
            @Query("radius") String radius,
            @Query("vehicleType") String vehicleType
    );

    /**
     * This call uses the same path template as locationNearMe. The two requests differ only in
     * their query parameters: this one sends vehicleType and searchType and no radius.
     */
    @GET("v2/locations/lat/{latitude}/long/{longitude}")
    Call<LocationSearchResponse> locationForWalkup(
            @Path("latitude") String latitude,
            @Path("longitude") String longitude,
            @Query("vehicleType") String vehicleType,
            @Query("searchType") String searchType
    );

    /**
     * This call has no parameters and returns an IMSStatusResponse.
     */
    @GET("v2/imsStatus")
    Call<IMSStatusResponse> getIMSStatus();

    /**
     * The confirmation number goes in the path, while service and lastName are sent as headers.
     */
    @GET("v2/reservations/{confirmationNumber}")
    Call<RetrieveReservationResponse> retrieveReservation(
            @Header("service") String service,
            @Header("lastName") String lastName,
            @Path("confirmationNumber") String confirmationNumber);

    /**
     * This call uses the base reservations path without a confirmation number. It parses the same
     * RetrieveReservationResponse type as the single-reservation lookup.
     */
    @GET("v2/reservations")
    Call<RetrieveReservationResponse> retrieveReservationList(
            @Header("service") String service,
            @Header("lastName") String lastName);


    /**
     * The Java parameter RentalStatus is sent under the query key status. The boolean minimumData
     * is written into the URL as the text true or false.
     */
    @GET("v2/rentals")
    Call<RetrieveCurrentRentalsResponse> getOpenRentals(
            @Header("lastName") String lastName,
            @Query("status") String RentalStatus,
            @Query("minimumData") boolean minimumData
    );

    /**
     * The agreement number fills the path, and allowSplitBill is appended as a true or false query
     * value.
     */
    @GET("v2/rentals/{rentalAgreementNumber}/agreement")
    Call<RentalSummaryResponse> getRentalSummary(@Path("rentalAgreementNumber") String rentalAgreementNumber,
                                                 @Query("allowSplitBill") boolean allowSplitBill);

    /**
     * Three parameter kinds meet here: lastName as a header, the agreement number in the path, and
     * pickupLocation as a query value. A null pickupLocation is left out of the URL.
     */
    @GET("v2/rentals/{rentalAgreementNumber}/detail")
    Call<RentalDetailsResponse> getRentalDetail(
            @Header("lastName") String lastName,
            @Path("rentalAgreementNumber") String rentalAgreementNumber,
            @Query("pickupLocation") String pickupLocation);


    /**
     * Only the agreement number in the path identifies the request; no identity headers are sent.
     */
    @GET("v2/rentals/pricing/{rentalAgreementNumber}")
    Call<CounterProductPricingResponse> getCounterProductPricing(@Path("rentalAgreementNumber") String rentalAgreementNumber);


    /**
     * lastUpdatedTime is passed through unchanged as a query String, so its format is whatever the
     * caller supplies.
     */
    @GET("v2/profile/configuration")
    Call<ConfigurationInfo> getAEMConfiguration(@Query("lastUpdatedTime") String lastUpdatedTime);

    @GET
    Call<JsonObject> getConfigurationJson(@Url String fileUrl);

    /**
     * The tokenType query is fixed in the path template, so every request carries tokenType=Rental
     * alongside the substituted raNumber.
     */
    @GET("v2/rentals/parkwhiz/token/{raNumber}?tokenType=Rental")
    Call<ParkWhizFirstResponse> getParkWhizPartnerInfo(@Path("raNumber") String raNumber);

    /**
     * The raNumber is substituted into the path; no headers are sent.
     */
    @GET("v2/rentals/getAllStateDetails/{raNumber}")
    Call<AllStateRoadSideResponse> getAllStateDetails(@Path("raNumber") String raNumber);

    /**
     * The client country code fills the path; the reply is a ProfileRulesResponse.
     */
    @GET("v2/profile/rules/{clientCountryCode}")
    Call<ProfileRulesResponse> getProfileRules(@Path("clientCountryCode") String clientCountryCode);


    /**
     * Both coordinates are path segments formatted by the caller, and service is sent as a header.
     */
    @GET("v2/busTracker/lat/{latitude}/long/{longitude}")
    Call<CourtesyBusResponse> getCourtesyBus(
            @Header("service") String service,
            @Path("latitude") String latitude,
            @Path("longitude") String longitude);

    /**
     * All three values are query parameters, and any that is null is omitted from the URL.
     */
    @GET("v2/prepay/terms-conditions")
    Call<HelpCMSResponse> helpCMSService(
            @Query("pickupLocationCode") String pickupLocationCode,
            @Query("mode") String mode,
            @Query("pickupCountryCode") String pickupCountryCode);

    /**
     * This is a POST. lastName and membershipId go as headers, and the ReservationRequest is
     * serialized as the JSON body.
     */
    @POST("v2/reservations/calculate/split")
    Call<ReservationResponseDetails> calculateReservationSplit(
            @Header("lastName") String lastName,
            @Header("membershipId") String membershipId,
            @Body ReservationRequest reservationRequest);

    //----------------------------------------------------------------------------------------------
    //                                        POST call
    //----------------------------------------------------------------------------------------------

    @POST("v3/reservations/vehicles")
    Call<FindVehiclesToBookResponse> findVehiclesToBookSearch(
            @Header("gecData") String gecData,
            @Header("gecKey") String gecKey,
            @Header("actionName") String actionName,
            @Header("service") String service,
            @Header("lastName") String lastName,
            @Header("membershipId") String membershipId,
            @Body FindVehiclesToBookRequest findVehiclesToBookRequest);

    /**
     * The service header and the gecData, gecKey and actionName triple accompany the
     * AuthenticationRequest body.
     */
    @POST("v2/login")
    Call<AuthenticationResponse> loginUser(
            @Header("service") String service,
            @Header("gecData") String gecData,
            @Header("gecKey") String gecKey,
            @Header("actionName") String actionName,
            @Body AuthenticationRequest request);

    /**
     * This call sends the header triple plus a ValidateUsernameRequest body, with no lastName or
     * membershipId.
     */
    @POST("v2/validateUserName")
    Call<ValidateUsernameResponse> validateUsername(
            @Header("gecData") String gecData,
            @Header("gecKey") String gecKey,
            @Header("actionName") String actionName,
            @Body ValidateUsernameRequest validateUsernameRequest);

    /**
     * This call POSTs to v2/rentals/create and parses RentalDetailsResponse, the same type most
     * rental-changing calls here return.
     */
    @POST("v2/rentals/create")
    Call<RentalDetailsResponse> earlyCheckout(
            @Header("lastName") String lastName,
            @Body RentalRequest rentalRequest);

    /**
     * This is a PUT to v2/rentals/confirm that carries only the lastName header beside the
     * ConfirmVehicleRequest body.
     */
    @PUT("v2/rentals/confirm")
    Call<RentalDetailsResponse> confirmRental(
            @Header("lastName") String lastName,
            @Body ConfirmVehicleRequest confirmVehicleRequest);


    /**
     * All five headers are Strings, so swapping two arguments still compiles but sends the wrong
     * headers. The order here is gecData, gecKey, actionName, lastName, membershipId.
     */
    @POST("v2/reservations/options")
    Call<ReservationOptionsResponse> reservationOptionsService(
            @Header("gecData") String gecData,
            @Header("gecKey") String gecKey,
            @Header("actionName") String actionName,
            @Header("lastName") String lastName,
            @Header("membershipId") String membershipId,
            @Body ReservationOptionsRequest reservationOptionsRequest);

    /**
     * This call POSTs to the same v2/reservations path as createReservation. The two differ in
     * body type, in the headers they carry and in the response type they parse.
     */
    @POST("v2/reservations")
    Call<CancelReservationResponse> cancelReservation(
            @Header("service") String service,
            @Header("lastName") String lastName,
            @Body CancelReservationRequest cancelReservationRequest);

    /**
     * Unlike most rental calls, this one carries no lastName header; only the RentalRequest body
     * is sent.
     */
    @PUT("v2/rentals/coverages")
    Call<RentalDetailsResponse> addCoveragesToRental(@Body RentalRequest rentalRequest);

    /**
     * This is a PUT that carries the header triple and a RentalCreditCardUpdateRequest body.
     */
    @PUT("v2/rentals/creditCard/update")
    Call<RentalCreditCardUpdateResponse> rentalUpdateCreditCard(
            @Header("gecData") String gecData,
            @Header("gecKey") String gecKey,
            @Header("actionName") String actionName,
            @Body RentalCreditCardUpdateRequest rentalCreditCardUpdateRequest);

    /**
     * Only the service header accompanies the CancelRentalRequest body.
     */
    @POST("v2/rentals/cancel")
    Call<CancelRentalResponse> cancelRental(
            @Header("service") String service,
            @Body CancelRentalRequest cancelRentalRequest);

    /**
     * The estimate call and walkUpRentalConfirm take the same WalkUpRentalEstimationRequest type,
     * so one built request can be sent to both. The estimate parses WalkUpRentalEstimatesResponse,
     * while the confirm parses RentalDetailsResponse.
     */
    @POST("v2/rentals/walkup/estimate")
    Call<WalkUpRentalEstimatesResponse> walkUpRentalEstimate(@Body WalkUpRentalEstimationRequest walkUpRentalEstimationRequest);

    /**
     * This is the confirm step paired with walkUpRentalEstimate.
     */
    @POST("v2/rentals/walkup/confirm")
    Call<RentalDetailsResponse> walkUpRentalConfirm(@Body WalkUpRentalEstimationRequest walkUpRentalEstimationRequest);

    /**
     * The lastName header plus a FindCarRequest body yields a FindCarResponse.
     */
    @POST("v2/rentals/vehicle/find")
    Call<FindCarResponse> findCar(
            @Header("lastName") String lastName,
            @Body FindCarRequest findCarRequest);

    /**
     * unlockVehicle, flashVehicle and lockVehicle share the lastName header, the
     * VehicleFeatureRequest body and the plain Response result. Only the last path segment tells
     * the three apart.
     */
    @POST("v2/rentals/vehicle/unlock")
    Call<Response> unlockVehicle(
            @Header("lastName") String lastName,
            @Body VehicleFeatureRequest vehicleFeatureRequest);

    /**
     * This uses the same shape as unlockVehicle, sent to the flash path.
     */
    @POST("v2/rentals/vehicle/flash")
    Call<Response> flashVehicle(
            @Header("lastName") String lastName,
            @Body VehicleFeatureRequest vehicleFeatureRequest);

    /**
     * This uses the same shape as unlockVehicle, sent to the lock path.
     */
    @POST("v2/rentals/vehicle/lock")
    Call<Response> lockVehicle(
            @Header("lastName") String lastName,
            @Body VehicleFeatureRequest vehicleFeatureRequest);

    /**
     * This call takes six parameters: five String headers and the body. The expected argument
     * order is lastName, membershipId, gecData, gecKey, actionName.
     */
    @POST("v2/profile/validate/drivingLicense")
    Call<DLScanVerificationResponse> dlScanVerification(
            @Header("lastName") String lastName,
            @Header("membershipId") String membershipId,
            @Header("gecData") String gecData,
            @Header("gecKey") String gecKey,
            @Header("actionName") String actionName,
            @Body DLScanVerificationRequest dlScanVerificationRequest);

    /**
     * This call posts a KBARequest to validate/KBA and parses the same DLScanVerificationResponse
     * type as dlScanVerification, without the header triple.
     */
    @POST("v2/profile/validate/KBA")
    Call<DLScanVerificationResponse> kiqVerification(
            @Header("lastName") String lastName,
            @Header("membershipId") String membershipId,
            @Body KBARequest kbaRequest);

    /**
     * Only the service header accompanies the PaymentWalletRequest body.
     */
    @POST("v2/wallet")
    Call<PaymentWalletResponse> walletService(
            @Header("service") String service,
            @Body PaymentWalletRequest paymentWalletRequest);


    /**
     * This call takes six String headers in the order service, lastName, membershipId, gecData,
     * gecKey, actionName. Swapping any two still compiles but sends the wrong headers.
     */
    @POST("v2/reservations")
    Call<ReservationResponseDetails> createReservation(
            @Header("service") String service,
            @Header("lastName") String lastName,
            @Header("membershipId") String membershipId,
            @Header("gecData") String gecData,
            @Header("gecKey") String gecKey,
            @Header("actionName") String actionName,
            @Body ReservationRequest createReservationrequest);

    /**
     * This is a PUT to the same path and with the same body type as createReservation, but it
     * carries no gecData, gecKey or actionName headers.
     */
    @PUT("v2/reservations")
    Call<ReservationResponseDetails> modifyReservation(
            @Header("service") String service,
            @Header("lastName") String lastName,
            @Header("membershipId") String membershipId,
            @Body ReservationRequest modifyReservationRequest);

    /**
     * This call creates a profile from a ProfileRequest and sends only the header triple, because
     * there is no membershipId yet to send.
     */
    @POST("v2/profile/create")
    Call<CreateProfileResponse> profileCreate(
            @Header("gecData") String gecData,
            @Header("gecKey") String gecKey,
            @Header("actionName") String actionName,
            @Body ProfileRequest profileRequest);

    /**
     * This call has no headers; only the ProfileRequest body is sent, and the reply is parsed as
     * AuthenticationResponse.
     */
    @POST("v2/profile/online")
    Call<AuthenticationResponse> profileOnline(@Body ProfileRequest profileRequest);

    /**
     * Of the triple, only gecKey is sent, together with membershipId; the body type is
     * ResendOTPRequest.
     */
    @POST("v2/login/OTPAssessment")
    Call<AuthenticationResponse> otpAssessment(
            @Header("gecKey") String gecKey,
            @Header("membershipId") String membershipId,
            @Body ResendOTPRequest resendOTPRequest);

    /**
     * This is a GET with no body, so everything travels in the four headers.
     */
    @GET("v2/login/resendOTP")
    Call<AuthenticationResponse> resendOTP(
            @Header("gecData") String gecData,
            @Header("gecKey") String gecKey,
            @Header("actionName") String actionName,
            @Header("membershipId") String membershipId);


    /**
     * The body is declared before the headers. Retrofit ignores parameter order, but callers must
     * pass the request first, then lastName, then membershipId.
     */
    @POST("v2/profile/validateOTP")
    Call<AuthenticationResponse> validateOTP(
            @Body ValidateOTPRequest validateOTPRequest,
            @Header("lastName") String lastName,
            @Header("membershipId") String membershipId);

    /**
     * The body sits in the middle of this signature. Arguments go lastName, membershipId, request,
     * then gecData, gecKey, actionName.
     */
    @POST("v2/profile/validate")
    Call<AuthenticationResponse> profileValidate(
            @Header("lastName") String lastName,
            @Header("membershipId") String membershipId,
            @Body AuthenticationRequest authenticationRequest,
            @Header("gecData") String gecData,
            @Header("gecKey") String gecKey,
            @Header("actionName") String actionName
    );

    /**
     * membershipId comes before lastName here, the reverse of calculateReservationSplit, so check
     * argument order when copying calls between them.
     */
    @POST("v2/rentals/receipt")
    Call<RentalDetailsResponse> retrieveRentalReceipt(
            @Header("membershipId") String membershipId,
            @Header("lastName") String lastName,
            @Body RentalReceiptRequest rentalReceiptRequest);

    /**
     * rentalEstimate, vehicleReturn, rentalExtend, earlyCheckout and exchangeUpgrade all send a
     * RentalRequest with lastName, so the request fields the caller fills decide what each one
     * receives.
     */
    @POST("v2/rentals/extend/estimate")
    Call<RentalEstimateResponse> rentalEstimate(
            @Header("lastName") String lastName,
            @Body RentalRequest rentalRequest);

    /**
     * This call POSTs the RentalRequest to the return path and parses a VehicleReturnResponse.
     */
    @POST("v2/rentals/return")
    Call<VehicleReturnResponse> vehicleReturn(
            @Header("lastName") String lastName,
            @Body RentalRequest rentalRequest
    );

    /**
     * This is a PUT, unlike the POST estimate, and it parses only the plain Response type.
     */
    @PUT("v2/rentals/extend")
    Call<Response> rentalExtend(
            @Header("lastName") String lastName,
            @Body RentalRequest rentalRequest);

    /**
     * The filter goes in the RetrievePastRentalsRequest body rather than in query parameters.
     */
    @POST("v2/rentals/closed")
    Call<RetrievePastRentalsResponse> retrievePastRentals(
            @Header("lastName") String lastName,
            @Body RetrievePastRentalsRequest retrievePastRentalsRequest);

    /**
     * This is a PUT with membershipId first, then lastName, then the ProfileRequest body.
     */
    @PUT("v2/profile/preferences/acceptTerms")
    Call<AuthenticationResponse> acceptPrefTermsUpdate(
            @Header("membershipId") String membershipId,
            @Header("lastName") String lastName,
            @Body ProfileRequest profileRequest);

    /**
     * This has the same shape as acceptPrefTermsUpdate, sent to the addOns preference path.
     */
    @PUT("v2/profile/preferences/addOns")
    Call<AuthenticationResponse> updateAddOns(
            @Header("membershipId") String membershipId,
            @Header("lastName") String lastName,
            @Body ProfileRequest profileRequest);

    /**
     * This name is overloaded, and Java picks the version by the static type of the body argument.
     * A ProfileRequest goes to v2/profile/emails with only membershipId, while a ProfileRequestEP
     * goes to v3/profile/update.
     */
    @PUT("v2/profile/emails")
    Call<AuthenticationResponse> updateEmails(
            @Header("membershipId") String membershipId,
            @Body ProfileRequest profileRequest);

    /**
     * Every ProfileRequestEP overload in this interface PUTs to v3/profile/update. Most take
     * membershipId then lastName; updateEmailPhone takes lastName first, and updateCC adds the
     * header triple.
     */
    @PUT("v3/profile/update")
    Call<AuthenticationResponse> updateEmails(
            @Header("membershipId") String membershipId,
            @Header("lastName") String lastName,
            @Body ProfileRequestEP profileRequestEP);

    /**
     * This is the ProfileRequest overload, which sends only membershipId.
     */
    @PUT("v2/profile/emailPhoneNum")
    Call<AuthenticationResponse> updateEmailPhone(
            @Header("membershipId") String membershipId,
            @Body ProfileRequest profileRequest);

    /**
     * lastName comes before membershipId in this version. Both are Strings, so reversing them
     * compiles but swaps the header values.
     */
    @PUT("v3/profile/update")
    Call<AuthenticationResponse> updateEmailPhone(
            @Header("lastName") String lastName,
            @Header("membershipId") String membershipId,
            @Body ProfileRequestEP profileRequestEP);

    /**
     * This is the ProfileRequest overload for phone numbers, which sends only membershipId.
     */
    @PUT("v2/profile/phoneNumbers")
    Call<AuthenticationResponse> updatePHNumber(
            @Header("membershipId") String membershipId,
            @Body ProfileRequest profileRequest);

    /**
     * This is the v3 overload, taking membershipId then lastName.
     */
    @PUT("v3/profile/update")
    Call<AuthenticationResponse> updatePHNumber(
            @Header("membershipId") String membershipId,
            @Header("lastName") String lastName,
            @Body ProfileRequestEP profileRequestEP);

    /**
     * This is the ProfileRequest overload for addresses, which sends only membershipId.
     */
    @PUT("v2/profile/personal/addresses")
    Call<AuthenticationResponse> updateAddress(
            @Header("membershipId") String membershipId,
            @Body ProfileRequest profileRequest);

    /**
     * This is the v3 overload for addresses, taking membershipId then lastName.
     */
    @PUT("v3/profile/update")
    Call<AuthenticationResponse> updateAddress(
            @Header("membershipId") String membershipId,
            @Header("lastName") String lastName,
            @Body ProfileRequestEP profileRequestEP);

    /**
     * Both updateCC versions carry the gecData, gecKey and actionName triple. This one omits
     * lastName.
     */
    @PUT("v2/profile/creditCards")
    Call<AuthenticationResponse> updateCC(
            @Header("membershipId") String membershipId,
            @Header("gecData") String gecData,
            @Header("gecKey") String gecKey,
            @Header("actionName") String actionName,
            @Body ProfileRequest profileRequest);

    /**
     * This v3 version adds lastName after membershipId, ahead of the triple.
     */
    @PUT("v3/profile/update")
    Call<AuthenticationResponse> updateCC(
            @Header("membershipId") String membershipId,
            @Header("lastName") String lastName,
            @Header("gecData") String gecData,
            @Header("gecKey") String gecKey,
            @Header("actionName") String actionName,
            @Body ProfileRequestEP profileRequestEP);

    /**
     * updateDL has only this ProfileRequest form in this interface.
     */
    @PUT("v2/profile/driversLicense")
    Call<AuthenticationResponse> updateDL(
            @Header("membershipId") String membershipId,
            @Header("lastName") String lastName,
            @Body ProfileRequest profileRequest);

    /**
     * This is the ProfileRequest overload for discounts, which sends only membershipId.
     */
    @PUT("v2/profile/personal/discounts")
    Call<AuthenticationResponse> updateDiscounts(
            @Header("membershipId") String membershipId,
            @Body ProfileRequest profileRequest);

    /**
     * This is the v3 overload for discounts, taking membershipId then lastName.
     */
    @PUT("v3/profile/update")
    Call<AuthenticationResponse> updateDiscounts(
            @Header("membershipId") String membershipId,
            @Header("lastName") String lastName,
            @Body ProfileRequestEP profileRequestEP);

    /**
     * From updateFtp through updatePassword the signatures match: membershipId, lastName,
     * ProfileRequest. Only the path differs.
     */
    @PUT("v2/profile/ftp")
    Call<AuthenticationResponse> updateFtp(
            @Header("membershipId") String membershipId,
            @Header("lastName") String lastName,
            @Body ProfileRequest profileRequest);

    /**
     * The path here is preferences/coverages.
     */
    @PUT("v2/profile/preferences/coverages")
    Call<AuthenticationResponse> updateCoverages(
            @Header("membershipId") String membershipId,
            @Header("lastName") String lastName,
            @Body ProfileRequest profileRequest);

    /**
     * The path here is preferences/rewards.
     */
    @PUT("v2/profile/preferences/rewards")
    Call<AuthenticationResponse> updateRewards(
            @Header("membershipId") String membershipId,
            @Header("lastName") String lastName,
            @Body ProfileRequest profileRequest);

    /**
     * The path here is preferences/locations.
     */
    @PUT("v2/profile/preferences/locations")
    Call<AuthenticationResponse> updateLocations(
            @Header("membershipId") String membershipId,
            @Header("lastName") String lastName,
            @Body ProfileRequest profileRequest);

    /**
     * This is the ProfileRequest overload of updateMakeModels; the ProfileRequestEP one follows.
     */
    @PUT("v2/profile/preferences/makeModels")
    Call<AuthenticationResponse> updateMakeModels(
            @Header("membershipId") String membershipId,
            @Header("lastName") String lastName,
            @Body ProfileRequest profileRequest);

    /**
     * This is the v3 overload, taking membershipId then lastName.
     */
    @PUT("v3/profile/update")
    Call<AuthenticationResponse> updateMakeModels(
            @Header("membershipId") String membershipId,
            @Header("lastName") String lastName,
            @Body ProfileRequestEP profileRequestEP);

    /**
     * The path here is basicDetails, with the same headers as the calls around it.
     */
    @PUT("v2/profile/basicDetails")
    Call<AuthenticationResponse> updateName(
            @Header("membershipId") String membershipId,
            @Header("lastName") String lastName,
            @Body ProfileRequest profileRequest);

    /**
     * The path here is preferences/communication.
     */
    @PUT("v2/profile/preferences/communication")
    Call<AuthenticationResponse> updateCommunication(
            @Header("membershipId") String membershipId,
            @Header("lastName") String lastName,
            @Body ProfileRequest profileRequest);

    /**
     * The path here is changePassword, and the reply is parsed as AuthenticationResponse.
     */
    @PUT("v2/profile/changePassword")
    Call<AuthenticationResponse> updatePassword(
            @Header("membershipId") String membershipId,
            @Header("lastName") String lastName,
            @Body ProfileRequest profileRequest);

    /**
     * This is a GET with no parameters.
     */
    @GET("v2/logout")
    Call<LogoutResponse> logoutUser();

    /**
     * This is a GET, so lastName and membershipId are the only inputs.
     */
    @GET("v2/profile/generateOTP")
    Call<GenerateOTPResponse> getOTP(@Header("lastName") String lastName, @Header("membershipId") String membershipId);

    /**
     * This is a POST whose body is the GenericRequest type, not a profile-specific request.
     */
    @POST("v2/profile/dlInitials")
    Call<DLVerificationResponse> drivingLicenseVerification(@Body GenericRequest genericRequest);

    /**
     * The phone number is URL-encoded into the path, so characters such as spaces become percent
     * escapes.
     */
    @GET("v2/profile/validatePhone/{phoneNumber}")
    Call<Response> validatePhoneNumber(@Path("phoneNumber") String phoneNumber);

    /**
     * This is a GET with no parameters, returning the plain Response type.
     */
    @GET("v2/profile/validateTrustId")
    Call<Response> validateTrustId();

    /**
     * The value is URL-encoded into the path, and the reply is a plain Response.
     */
    @GET("v2/profile/validateTrustedAwd/{trustedAwd}")
    Call<Response> ttAwdVerification(@Path("trustedAwd") String trustedAwd);

    /**
     * The agreement number is the only input.
     */
    @GET("v2/rentals/wifi/{rentalAgreementNumber}")
    Call<WiFiHotSpotInfoResponse> getWiFiHotSpotDetails(@Path("rentalAgreementNumber") String rentalAgreementNumber);

    /**
     * This is a POST with a MakeModelRequest body and no headers.
     */
    @POST("v2/profile/listMakeModels")
    Call<MakeModelResponse> makeModelList(@Body MakeModelRequest makeModelRequest);

    //----------------------------------------------------------------------------------------------
    //                                         PUT call
    //----------------------------------------------------------------------------------------------

    @PUT("v2/profile/expressConsent")
    Call<Response> expressConsent(@Body Request userDetails);

    /**
     * This is a POST with no headers; only the AccountActivationRequest body is sent.
     */
    @POST("v2/emailActivate")
    Call<Response> accountActivation(@Body AccountActivationRequest accountActivationRequest);

    //----------------------------------------------------------------------------------------------
    //                                         DELETE call
    //----------------------------------------------------------------------------------------------
    @GET("v2/profile/delete")
    Call<Response> profileDelete(
            @Header("membershipId") String membershipId,
            @Header("lastName") String lastName);

    /**
     * This is a PUT carrying an AuthenticationRequest body, parsed into AuthenticationResponse.
     */
    @PUT("v2/profile/unlink")
    Call<AuthenticationResponse> unlinkProfile(@Body AuthenticationRequest loginRequest);

    /**
     * This is a POST with no headers; only the ExpressExitRequest body is sent.
     */
    @POST("v2/rentals/expressExit/getQRCode")
    Call<ExpressExitResponse> expressExit(@Body ExpressExitRequest expressExitRequest);

    /**
     * This is a GET with no parameters.
     */
    @GET("v2/profile/getCsDetails")
    Call<ProfileCSDetailsResponse> getProfileCSDetails();

    /**
     * The four split-bill calls from here take the header triple and a SplitRentalEstimateRequest.
     * Each estimate parses SplitEstimateResponse, and its confirm parses RentalDetailsResponse.
     */
    @POST("v2/rentals/splitbill/estimate")
    Call<SplitEstimateResponse> estimateRentalSplit(
            @Header("gecData") String gecData,
            @Header("gecKey") String gecKey,
            @Header("actionName") String actionName,
            @Body SplitRentalEstimateRequest splitEstimateRequest);

    /**
     * This is the confirm partner of estimateRentalSplit, with the same headers and body type.
     */
    @POST("v2/rentals/splitbill/confirm")
    Call<RentalDetailsResponse> confirmSplitEstimate(
            @Header("gecData") String gecData,
            @Header("gecKey") String gecKey,
            @Header("actionName") String actionName,
            @Body SplitRentalEstimateRequest splitRentalConfirmRequest);

    /**
     * This is the extension variant of the split estimate.
     */
    @POST("v2/rentals/splitbill/extension/estimate")
    Call<SplitEstimateResponse> estimateRentalModifyReturnSplit(
            @Header("gecData") String gecData,
            @Header("gecKey") String gecKey,
            @Header("actionName") String actionName,
            @Body SplitRentalEstimateRequest splitEstimateRequest);

    /**
     * This is the extension variant of the split confirm.
     */
    @POST("v2/rentals/splitbill/extension/confirm")
    Call<RentalDetailsResponse> confirmRentalModifyReturnSplit(
            @Header("gecData") String gecData,
            @Header("gecKey") String gecKey,
            @Header("actionName") String actionName,
            @Body SplitRentalEstimateRequest splitRentalConfirmRequest);

    /**
     * The early-pickup pair uses the same body type as the other split calls but sends no headers.
     */
    @POST("v2/rentals/splitbill/earlyPickup/estimate")
    Call<SplitEstimateResponse> estimateEarlyPickUpSplit(@Body SplitRentalEstimateRequest splitEstimateRequest);

    /**
     * This is the confirm partner of estimateEarlyPickUpSplit.
     */
    @POST("v2/rentals/splitbill/earlyPickup/confirm")
    Call<RentalDetailsResponse> confirmEarlyPickUpSplit(@Body SplitRentalEstimateRequest splitRentalConfirmRequest);

    /**
     * This is a GET with the raNumber in the path, parsing RentalSummaryResponse as
     * getRentalSummary does.
     */
    @GET("v2/rentals/{raNumber}/unsplitBill")
    Call<RentalSummaryResponse> unsplitRental(@Path("raNumber") String raNumber);


    /**
     * A ReservationRequest body is parsed into ReadyLineResponseInfo, the same result type as
     * pickUpCarsReadyLine and changeCarsReadyLine.
     */
    @POST("v3/walkup/vehicles")
    Call<ReadyLineResponseInfo> walkUpReadyLine(
            @Header("lastName") String lastName,
            @Body ReservationRequest createReservationRequest);

    /**
     * This is a PUT of a RentalRequest with lastName, returning updated rental details.
     */
    @PUT("v2/rentals/vehicle")
    Call<RentalDetailsResponse> exchangeUpgrade(
            @Header("lastName") String lastName,
            @Body RentalRequest rentalRequest);

    /**
     * addOnsPrice and coveragesEstimate share the AddOnsPriceRequest body and AddOnsPriceResponse
     * result; only the path differs.
     */
    @POST("v2/rentals/add-ons/estimate")
    Call<AddOnsPriceResponse> addOnsPrice(
            @Header("lastName") String lastName,
            @Body AddOnsPriceRequest addOnsPriceRequest);

    /**
     * This is a PUT that applies add-ons from a RentalRequest, unlike the estimate, which takes an
     * AddOnsPriceRequest.
     */
    @PUT("v2/rentals/add-ons")
    Call<RentalDetailsResponse> addOns(
            @Header("lastName") String lastName,
            @Body RentalRequest createReservationRequest);

    /**
     * pickUpCarsReadyLine and changeCarsReadyLine share a ReadyLineRequest body and lastName
     * header; only the path differs.
     */
    @POST("v2/rentals/vehicles/pickup")
    Call<ReadyLineResponseInfo> pickUpCarsReadyLine(
            @Header("lastName") String lastName,
            @Body ReadyLineRequest vehicleCurrentRequest);

    /**
     * This has the same shape as pickUpCarsReadyLine, sent to the change path.
     */
    @POST("v2/rentals/vehicles/change")
    Call<ReadyLineResponseInfo> changeCarsReadyLine(
            @Header("lastName") String lastName,
            @Body ReadyLineRequest readyLineRequest);

    /**
     * This has the same shape as addOnsPrice, sent to the coverages estimate path.
     */
    @POST("v2/rentals/coverages/estimate")
    Call<AddOnsPriceResponse> coveragesEstimate(
            @Header("lastName") String lastName,
            @Body AddOnsPriceRequest addOnsPriceRequest);
}
