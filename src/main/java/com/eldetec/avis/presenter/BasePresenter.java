/*
 * Shared base for presenters: it starts network services, handles their results and keeps app-wide
 * preferences, static holders and the local database in step with the server. startRequest
 * registers the presenter as observer, stores the service in mBaseService and starts it. Most
 * calls pass their own anonymous listener, and the presenter's own callbacks route errors and
 * failures to handlers that show dialogs and send analytics. retrieveProfile starts a chain: the
 * profile result stores flags and the customer, then callOtherBackgroundService fans out to
 * profile rules, favourite location, make-model, reservation and rental requests, whose results
 * reach screens through local broadcasts. onCreate must run first, because callbacks and dialogs
 * use mBaseActivity.
 */
package com.eldetec.avis.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.eldetec.avis.AvisApp;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.ShowMyCarActivity;
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.main.analytics.FireBaseTracker;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.analytics.IxlezaSdkTracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.DBUser;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.interfaces.IObserverUserStateChange;
import com.eldetec.main.models.requests.MakeModel;
import com.eldetec.main.models.requests.MakeModelRequest;
import com.eldetec.main.models.requests.RetrieveReservationRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.ConfigurationInfo;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.EnhancedElements;
import com.eldetec.main.models.responses.IMSStatus;
import com.eldetec.main.models.responses.IMSStatusResponse;
import com.eldetec.main.models.responses.MakeModelDetails;
import com.eldetec.main.models.responses.MakeModelResponse;
import com.eldetec.main.models.responses.PartnerInfo;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ProfileRules;
import com.eldetec.main.models.responses.ProfileRulesResponse;
import com.eldetec.main.models.responses.ReferenceDataResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.locations.LocationSearchResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.EnterpriseToken;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.AemConfigService;
import com.eldetec.main.network.services.BaseService;
import com.eldetec.main.network.services.ConfigAndContentService;
import com.eldetec.main.network.services.GenerateOTPService;
import com.eldetec.main.network.services.IMSStatusService;
import com.eldetec.main.network.services.LocationSearchService;
import com.eldetec.main.network.services.MakeModelService;
import com.eldetec.main.network.services.ProfileRulesService;
import com.eldetec.main.network.services.ReferenceDataService;
import com.eldetec.main.network.services.RetrieveProfileService;
import com.eldetec.main.network.services.RetrieveReservationService;
import com.eldetec.main.network.services.RetrieverCurrentRentalListService;
import com.eldetec.main.network.services.ValidateTrustIdService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.ForegroundUtil;
import com.eldetec.main.utils.LocalyticsUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.MakeModelDetailsUtil;
import com.eldetec.main.utils.NotificationUtils;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.utils.UserPreferences;
import com.eldetec.main.views.dialogs.PasswordExpireCustomDialog;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.interfaces.ICustomAlertDialog;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.LocationData;
import com.eldetec.main.views.models.UserData;
import com.lorviren.androidapp.R;
import com.raltetia.roktsdk.Rokt;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLProtocolException;

/**
 * Subclasses get the request plumbing, the shared error and failure dialogs and the follow-up
 * profile requests. The class implements IResponseListener so its own callbacks can serve as a
 * listener, and notifyStateChange fulfils IObserverUserStateChange.
 */
public abstract class BasePresenter implements IResponseListener, IObserverUserStateChange {
    private static final String TAG = "BasePresenter";
    /**
     * Tag ids passed to Rokt init. initializeRoktSDK picks one of the two by client country.
     */
    private static final String ROKT_TAG_ID_US_A = "ROKT_TAG_ID_US_PLACEHOLDER";
    private static final String ROKT_TAG_ID_CA_A = "ROKT_TAG_ID_CA_PLACEHOLDER";
    /**
     * Holds the most recently started service. Each startRequest overwrites it, so cancelRequest
     * only reaches the last one started, and earlier requests that are still in flight keep
     * running.
     */
    BaseService mBaseService;
    private IBaseView mBaseView;
    private BaseActivity mBaseActivity;
    /**
     * Stops maintenance dialogs from stacking. It is set when the maintenance or update dialog is
     * shown, and cleared by the maintenance dialog's cancel button or its clickable number.
     */
    private boolean isDialogVisible;

    /**
     * Package-private, so only presenters in this package can extend it. The view is used for
     * progress, alerts and as a fallback context.
     */
    BasePresenter(IBaseView view) {
        mBaseView = view;
    }

    /**
     * Call this before any request whose callback touches mBaseActivity, such as broadcasts,
     * dialogs and DB updates. It also records the current screen name through AppUtil.
     */
    public void onCreate(BaseActivity activity) {
        mBaseActivity = activity;
        String currentScreenName = getCurrentActivityFragment();
        AppUtil.setCurrentClassName(currentScreenName);
    }

    /**
     * Returns the simple class name of the last entry in the support fragment manager's list.
     * Example: an activity holding two fragments gives the second fragment's class name. With no
     * fragments it falls back to the activity context's class name, or an empty string when the
     * context is null.
     */
    public String getCurrentActivityFragment() {
        List<Fragment> fragments;
        if (mBaseActivity.getSupportFragmentManager().getFragments() != null && mBaseActivity.getSupportFragmentManager().getFragments().size() != 0) {
            fragments = mBaseActivity.getSupportFragmentManager().getFragments();
            if (fragments.isEmpty()) {
                return "";
            }
            return fragments.get(fragments.size() - 1).getClass().getSimpleName();
        }
        return mBaseActivity.getContext() != null ? mBaseActivity.getContext().getClass().getSimpleName() : "";
    }

    protected <T extends View> T findView(Activity activity, int viewId) {
        View content = activity.findViewById(android.R.id.content);
        return findView(content, viewId);
    }

    /**
     * The cast is unchecked, so a view of the wrong type only fails as ClassCastException where
     * the caller uses it. A missing id throws IllegalStateException that names the resource.
     */
    protected <T extends View> T findView(View content, int viewId) {
        View view = content.findViewById(viewId);
        if (view == null) {
            throw new IllegalStateException("Layout must contain view with id: " + content.getContext().getResources().getResourceName(viewId));
        } else {
            return (T) view;
        }
    }

    /**
     * Shows the view's network error and returns false when offline. Callers are expected to stop
     * on false.
     */
    public boolean onNetworkCheck(final IBaseView view) {
        if (!UIUtil.isNetworkAvailable(view.getContext())) {
            view.showNetworkError();
            return false;
        }
        return true;
    }


    /**
     * The splash flag is consumed here: it is reset and the call returns, so only the first call
     * after splash is skipped and the next one goes through. A request is only sent when both the
     * stored membership id and the last name are non-empty.
     */
    public void retrieveProfile() {
        if (BoolUtils.isProfileRetrieveCalledFromSplash()) {
            BoolUtils.setIsProfileRetrieveCalledFromSplash(false);
            return;
        }
        String membership = AppUtil.getMembershipId();
        String lastName = AppUtil.getLastName();
        if (!TextUtils.isEmpty(membership) && !TextUtils.isEmpty(lastName)) {
            LocalyticsTracker.registerLocalytics(membership);
            final UserData userData = new UserData();
            userData.setMembershipId(membership);
            userData.setLastName(lastName);
            sendRetrieveProfileRequest(userData);
        }
    }

    /**
     * Refreshes reference data at most about once a day. It requests when the version-update flag
     * is set, when no timestamp is stored, when 86400 seconds have passed, or when no AirlineInfo
     * is cached. Example: stored at 10:00 yesterday and checked at 09:59 today gives 86340
     * seconds, so no request unless another condition holds.
     */
    public void referenceDataService() {
        long time = PreferenceManager.getLong("ReferenceData", -1);
        boolean isVersionUpdate = PreferenceManager.getBoolean("versionUpdate", true);
        if (isVersionUpdate || time == -1 || (Calendar.getInstance().getTimeInMillis() - time) / 1000 >= 86400 || PreferenceManager.getObject("AirlineInfo", ReferenceDataResponse.class) == null) {
            // The timestamp is written before the request starts and the error and failure
            // callbacks do nothing. A failed request therefore suppresses the time-based retry for
            // a day, although a missing AirlineInfo or the version flag still triggers one.
            PreferenceManager.putLong("ReferenceData", Calendar.getInstance().getTimeInMillis());
            startRequest(new ReferenceDataService(new IResponseListener() {
                @Override
                public void onSuccessResponse(Object response) {
                    if (response != null) {
                        ReferenceDataResponse referenceDataResponse = (ReferenceDataResponse) response;
                        // The server flag decides whether the application class starts or stops
                        // its metric capture.
                        if (referenceDataResponse.isAllowQuantum())
                            AvisApp.startQuantumMetric();
                        else
                            AvisApp.stopQuantumMetric();
                        // versionUpdate is cleared only on success, so the forced refresh repeats
                        // on each call until one response arrives.
                        PreferenceManager.putBoolean("versionUpdate", false);
                        PreferenceManager.putObject("AirlineInfo", referenceDataResponse);
                        // The discount code is only written when non-empty, so an older stored
                        // code stays when the response has none.
                        if (referenceDataResponse.getPromotionalInfo() != null && !TextUtils.isEmpty(referenceDataResponse.getPromotionalInfo().getDiscountCode()))
                            PreferenceManager.putString("mobileexclusiveawd", referenceDataResponse.getPromotionalInfo().getDiscountCode());
                    }
                }

                @Override
                public void onErrorResponse(Object errorResponse) {

                }

                @Override
                public void onFailureResponse(Throwable e) {

                }
            }));
        }
    }

    /**
     * Marks the profile service as running until an outcome arrives. Success, failure and
     * non-maintenance errors clear the flag, but it stays set while the maintenance dialog is
     * shown.
     */
    private void sendRetrieveProfileRequest(final UserData userData) {
        BoolUtils.setIsProfileServiceRunning(true);
        startRequest(new RetrieveProfileService(userData.getLastName(), userData.getMembershipId(), false, new IResponseListener() {

            @Override
            public void onSuccessResponse(Object response) {
                BoolUtils.setIsProfileServiceRunning(false);
                if (response != null) {
                    AuthenticationResponse authenticationResponse = (AuthenticationResponse) response;
                    // Server flags are stored before setCustomerDetails launches the follow-up
                    // requests.
                    handleProfileRetrieveResponse(authenticationResponse);
                    setCustomerDetails(authenticationResponse);
                }
            }

            @Override
            public void onErrorResponse(Object errorResponse) {

                ResponseInfo responseInfo = (ResponseInfo) errorResponse;
                // The maintenance dialog is shown only with a message, in the foreground, with an
                // activity attached and no dialog already up. Any other error is handled like a
                // failure: the flag is cleared and the rentals broadcast still goes out so
                // receivers get a signal without data.
                if (!TextUtils.isEmpty(responseInfo.getErrorMessage()) && !TextUtils.isEmpty(responseInfo.getErrorType())
                        && responseInfo.getErrorType().equalsIgnoreCase("MAINTENANCE_ERROR") && ForegroundUtil.isAppInForeground() && mBaseActivity != null && !isDialogVisible) {
                    UIUtil.hideSoftKeyboard(mBaseActivity);
                    showMaintenanceDialog(responseInfo.getErrorMessage());
                } else {
                    BoolUtils.setIsProfileServiceRunning(false);
                    sendCurrentRentalBroadcast();
                }

            }

            @Override
            public void onFailureResponse(Throwable error) {
                BoolUtils.setIsProfileServiceRunning(false);
                sendCurrentRentalBroadcast();
            }
        }));
    }

    /**
     * Copies feature flags from the profile response into preferences. The IMS status is written
     * only when it reports down. Here a later "up" status does not overwrite the stored one;
     * imsStatusService writes the flag in both states.
     */
    public void handleProfileRetrieveResponse(AuthenticationResponse authenticationResponse) {
        if (authenticationResponse.isAllowQuantum())
            AvisApp.startQuantumMetric();
        else
            AvisApp.stopQuantumMetric();
        PreferenceManager.putBoolean("showEnhancedProfile", authenticationResponse.isShowEnhancedProfile());
        PreferenceManager.putBoolean("showEnhancedModal", authenticationResponse.isShowEnhancedModal());
        PreferenceManager.putBoolean("enableTrustedFlow", authenticationResponse.isEnableTrustedFlow());
        PreferenceManager.putBoolean("enableTrustedFlowForAwd", authenticationResponse.isEnableTrustedFlowForAwd());
        PreferenceManager.putBoolean("allowProfileDeletion", authenticationResponse.isAllowProfileDeletion());
        if (authenticationResponse.getImsStatus() != null && authenticationResponse.getImsStatus().isImsDown()) {
            PreferenceManager.putBoolean("isIMSStatus", authenticationResponse.getImsStatus().isImsDown());
            PreferenceManager.putObject("imsStatus", authenticationResponse.getImsStatus());
        }
    }

    /**
     * Nothing happens when the response has no customer. Otherwise the customer goes to
     * UserPreferences and the DB, then the follow-up requests, the tier broadcast and analytics
     * run.
     */
    private void setCustomerDetails(AuthenticationResponse authenticationResponse) {
        final Customer customer = authenticationResponse.getCustomer();
        if (customer != null) {
            UserPreferences.getInstance().setCustomer(customer);
            // The update completes through a callback that rebuilds the DBManager singleton around
            // the new customer. The order is clear, set, then getInstance to recreate it.
            new DBUser(mBaseActivity).updateData(customer, () -> {
                DBManager.clearInstance();
                DBManager.setCustomer(customer);
                DBManager.getInstance(mBaseActivity);
            });
            handleDaysRemainZeroOnPasswordExpire();
            callOtherBackgroundService(customer);
            // The MY_AVIS_USER broadcast is limited to US/CA clients that are authenticated or
            // recognised, have membership details, and whose tier matches the expected string
            // ignoring case.
            if (AppUtil.isClientCountryUSCA() && AppUtil.isUserAuthOrRecognized() && customer.getMembershipDetails() != null) {
                String membershipTier = customer.getMembershipDetails().getMembershipTier();
                if (!TextUtils.isEmpty(membershipTier) && membershipTier.equalsIgnoreCase("My Avis Member")) {
                    LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(new Intent("MY_AVIS_USER"));
                }
            }
            FireBaseTracker.getInstance().trackFAUserProperty(customer);

            // The static flag is reset before tracking, so only the first profile refresh after it
            // is set reports the already-logged-in event.
            if (AppConstants.KEY_IS_FROM_BACKGROUND) {
                AppConstants.KEY_IS_FROM_BACKGROUND = false;
                if (customer.getPersonalDetails() != null && customer.getPersonalDetails() != null && customer.getPersonalDetails().getWkDetails() != null) {
                    IxlezaSdkTracker.Companion.getInstance().trackAlreadyLoggedIn(customer.getPersonalDetails().getWkDetails());
                }
            }
        }
    }

    /**
     * Stores the customer in CustomerProfileData, then starts dependent requests. Profile rules,
     * favourite location and make-model all need a non-empty country of residence. The Localytics
     * dimensions, reservations and rentals run for every customer. With the enhanced profile the
     * whole make-model list is synced through sendMakeModel; otherwise only the first saved
     * make-model with a code is fetched.
     */
    public void callOtherBackgroundService(Customer customer) {
        CustomerProfileData.getInstance().setCustomer(customer);
        PersonalDetails personalDetails = customer.getPersonalDetails();
        TravelPreferences travelPreferences = customer.getTravelPreferences();
        EnhancedElements enhancedElements = customer.getEnhancedElements();
        if (personalDetails != null) {
            String countryCode = personalDetails.getCountryCodeOfResidence();
            if (!TextUtils.isEmpty(countryCode)) {
                sendProfileRuleRequest(countryCode);
                if (travelPreferences != null) {
                    LocationDetails favouriteLocation = travelPreferences.getFavouriteLocation();
                    if (favouriteLocation != null && favouriteLocation.getCode() != null) {
                        sendLocationSearchByCode(favouriteLocation.getCode());
                    }
                }
                if (AppUtil.showEnhancedProfile()) {
                    sendMakeModel(enhancedElements, countryCode);
                } else {
                    List<MakeModelDetails> makeModels = null;
                    if (travelPreferences != null) {
                        makeModels = travelPreferences.getMakeModelDetails();
                    }
                    if (makeModels != null && !makeModels.isEmpty()) {
                        final MakeModelDetails mTempMakeModelDetails = makeModels.get(0);
                        if (mTempMakeModelDetails != null && mTempMakeModelDetails.getMakeModelCode() != null)
                            sendMakeModelRequest(countryCode, mTempMakeModelDetails);
                    }
                }
            }
        }
        LocalyticsUtil.sendCustomDimensions(customer);
        // true marks this as a background call, so the pickup broadcast carries KEY_SHOW_FLYOUT
        // true.
        retrieveReservations(true);
        retrieveRentals();
    }

    /**
     * Only a ProfileRulesResponse result is handled. Errors, failures and other result types are
     * dropped, leaving the earlier cached rules in place.
     */
    private void sendProfileRuleRequest(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            startRequest(new ProfileRulesService(countryCode, new IResponseListener() {
                @Override
                public void onSuccessResponse(Object result) {
                    if (result instanceof ProfileRulesResponse) {
                        handleProfileResponse(result);
                    }
                }

                @Override
                public void onErrorResponse(Object errorResponse) {

                }

                @Override
                public void onFailureResponse(Throwable error) {

                }
            }));
        }
    }

    /**
     * Cached rules are replaced only when the response carries rules. Both the static holder and
     * the ProfileRules preference get the new value.
     */
    private void handleProfileResponse(Object result) {
        ProfileRulesResponse profileRulesResponse = (ProfileRulesResponse) result;
        ProfileRules profileRules = profileRulesResponse.getProfileRules();
        if (profileRules != null) {
            ProfileRulesResponse.setProfileRulesResponse(profileRulesResponse);
            PreferenceManager.removeValue("ProfileRules");
            PreferenceManager.putObject("ProfileRules", profileRules);
        }
    }

    void sendMakeModelRequest(String countryCode, MakeModelDetails makeModel) {
        hitMakeModelService(countryCode, makeModel);
    }

    /**
     * Syncs the local make-model cache with the server list. Entries the server no longer lists
     * are passed to deleteMakeModelIfNotExist, then every server entry whose code is not yet
     * cached is fetched. Example: cache keys A and B, server list B and C gives only a request for
     * C. An empty cache fetches every entry. An empty server list clears the cache, and a null
     * enhancedElements leaves it untouched.
     */
    void sendMakeModel(EnhancedElements enhancedElements, String countryCode) {
        if (enhancedElements != null) {
            List<MakeModelDetails> updatedModels;
            Hashtable<String, MakeModelDetails> modelHashtable = MakeModelDetailsUtil.getMakeModelHashtable();
            updatedModels = enhancedElements.getMakeModels();
            if (!UIUtil.isEmptyList(updatedModels)) {
                MakeModelDetailsUtil.deleteMakeModelIfNotExist(modelHashtable, updatedModels);
                for (MakeModelDetails makeModel : updatedModels) {
                    String makeModelCode = makeModel.getMakeModelCode();
                    if (!modelHashtable.isEmpty()) {
                        if (!TextUtils.isEmpty(makeModelCode))
                            if (!modelHashtable.containsKey(makeModelCode))
                                hitMakeModelService(countryCode, makeModel);
                    } else {
                        // With an empty cache an entry with an empty code also reaches
                        // hitMakeModelService, which ignores it.
                        hitMakeModelService(countryCode, makeModel);
                    }
                }
            } else {
                MakeModelDetailsUtil.clearMakeModels();
            }
        }
    }

    /**
     * Sends one request for a single make-model code. The first detail returned takes the position
     * and primary flag of the requested entry. Without the enhanced profile the cache is cleared
     * before each add, so it holds only the latest model. With it, additions accumulate.
     */
    private void hitMakeModelService(String countryCode, final MakeModelDetails makeModelDetails) {
        if (makeModelDetails == null || TextUtils.isEmpty(makeModelDetails.getMakeModelCode())) {
            return;
        }
        final MakeModelRequest makeModelRequest = new MakeModelRequest();
        com.eldetec.main.models.requests.MakeModel makeModel = new MakeModel();
        makeModel.setCountryCode(countryCode);
        makeModel.setMakeModelCode(makeModelDetails.getMakeModelCode());
        makeModelRequest.setMakeModel(makeModel);
        startRequest(new MakeModelService(makeModelRequest, new IResponseListener() {
            @Override
            public void onSuccessResponse(Object response) {
                if (response instanceof MakeModelResponse) {
                    MakeModelResponse makeModelResponse = (MakeModelResponse) response;
                    List<MakeModelDetails> makeModelDetailsList;
                    makeModelDetailsList = makeModelResponse.getMakeModelDetails();
                    if (makeModelDetailsList != null && !makeModelDetailsList.isEmpty()) {
                        final MakeModelDetails fullModelDetails = makeModelDetailsList.get(0);
                        fullModelDetails.setPositionInd(makeModelDetails.getPositionInd());
                        fullModelDetails.setPrimary(makeModelDetails.isPrimary());
                        if (!AppUtil.showEnhancedProfile()) {
                            MakeModelDetailsUtil.clearMakeModels();
                        }
                        MakeModelDetailsUtil.addMakeModel(fullModelDetails);
                    }
                }
            }

            @Override
            public void onErrorResponse(Object errorResponse) {

            }

            @Override
            public void onFailureResponse(Throwable e) {

            }
        }));
    }

    /**
     * Foreground variant: the pickup broadcast carries KEY_SHOW_FLYOUT false.
     */
    public void retrieveReservationList() {
        retrieveReservations(false);
    }


    /**
     * On success the response goes into the static holder and BROADCAST_PICKUP is sent. Errors and
     * failures send no broadcast, so receivers hear nothing in those cases.
     */
    private void retrieveReservations(final boolean isBackgroundCall) {
        RetrieveReservationRequest retrieveReservationRequest = new RetrieveReservationRequest(null);
        startRequest(new RetrieveReservationService(null, retrieveReservationRequest, new IResponseListener() {
            @Override
            public void onSuccessResponse(Object response) {
                if (response != null) {
                    RetrieveReservationResponse retrieveReservationResponse = (RetrieveReservationResponse) response;
                    RetrieveReservationResponse.setRetrieveReservationResponse(retrieveReservationResponse);
                    Intent reservationIntent = new Intent("BROADCAST_PICKUP");
                    reservationIntent.putExtra("KEY_SHOW_FLYOUT", isBackgroundCall);
                    LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(reservationIntent);
                }
            }

            @Override
            public void onErrorResponse(Object errorResponse) {

            }

            @Override
            public void onFailureResponse(Throwable error) {

            }
        }, true));

    }

    public void retrieveRentalsList() {
        retrieveRentals();
    }

    /**
     * The running flag is set before the request. A non-null success, a non-null error and any
     * failure clear it. A null success or null error response leaves it set. Every non-null
     * outcome ends in BROADCAST_RENTALS, either directly or through onSuccessRetrieveRentals.
     */
    private void retrieveRentals() {
        BoolUtils.setIsCurrentRentalServiceRunning(true);
        startRequest(new RetrieverCurrentRentalListService(new IResponseListener() {
            @Override
            public void onSuccessResponse(Object response) {
                if (response != null) {
                    BoolUtils.setIsCurrentRentalServiceRunning(false);
                    RetrieveCurrentRentalsResponse retrieveCurrentRentalsResponse = (RetrieveCurrentRentalsResponse) response;
                    onSuccessRetrieveRentals(retrieveCurrentRentalsResponse);
                }
            }

            @Override
            public void onErrorResponse(Object errorResponse) {
                if (errorResponse != null) {
                    BoolUtils.setIsCurrentRentalServiceRunning(false);
                    sendCurrentRentalBroadcast();
                }
            }

            @Override
            public void onFailureResponse(Throwable error) {
                BoolUtils.setIsCurrentRentalServiceRunning(false);
                sendCurrentRentalBroadcast();
            }
        }));
    }

    /**
     * Chooses the current rental. With no earlier selection it takes the first rental; otherwise
     * checkRentalDetails keeps the earlier one by agreement number. An empty or null list clears
     * the selection. The rentals broadcast is sent in every case at the end.
     */
    private void onSuccessRetrieveRentals(RetrieveCurrentRentalsResponse response) {
        List<RentalData> rentalsList;
        rentalsList = response.getRentals();
        if (rentalsList != null && !rentalsList.isEmpty()) {
            RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(response);
            RentalData rentalData;
            if (RetrieveCurrentRentalsResponse.getRentalData() == null) {
                rentalData = response.getRentals().get(0);
            } else {
                rentalData = checkRentalDetails(response.getRentals(), RetrieveCurrentRentalsResponse.getRentalData());
            }
            RetrieveCurrentRentalsResponse.setRentalData(rentalData);
            // An active-rental event is tracked only when the chosen rental carries a discount
            // code.
            if (rentalData.getDetails() != null && !TextUtils.isEmpty(rentalData.getDetails().getDiscountCode())) {
                mBaseActivity.trackActiveRentalEvent(rentalData.getDetails().getDiscountCode());
                LogUtil.e(TAG, "Tracked Active Rental with discount code : " + rentalData.getDetails().getDiscountCode());
            }
            // An int is used as a flag so it can be combined with |=. 0 lets the car screen open,
            // 1 means a pending reminder blocks it.
            int isShowViewMycarTile = 0;
            boolean isViewMyCar = PreferenceManager.getBoolean("viewmycar", true);

            // The auto-open is only considered for authenticated users whose viewmycar preference
            // is still true (the default) and whose rental allows car assignment notifications.
            if (AppUtil.isUserAuthenticated() && isViewMyCar && rentalData.getRentalOptions() != null && rentalData.getRentalOptions().isAllowCarAssignmentNotification()) {
                boolean showExpressConsentReminder = PreferenceManager.getBoolean("expressConsentDialogShow", false);

                String expressTermsStatus;

                // The car screen is skipped while the express consent or notification reminders are pending
                isShowViewMycarTile = showExpressConsentReminder && DBManager.getInstance(mBaseActivity).getMembershipDetails() != null && !TextUtils.isEmpty(expressTermsStatus = DBManager.getInstance(mBaseActivity).getMembershipDetails().getExpressConsentTermsStatus()) && expressTermsStatus.equalsIgnoreCase("NOT_ACCEPTED") ? 1 : 0;

                // && binds tighter than ||, and the ternary comes last. So the result is 0 when
                // notificationDialog is stored false, or when push preferences are absent or opted
                // in and system notifications are on; otherwise it is 1. Example:
                // notificationDialog still true, opted in, notifications disabled gives 1, and the
                // screen is skipped.
                isShowViewMycarTile |= !PreferenceManager.getBoolean("notificationDialog", true) || (DBManager.getInstance(mBaseActivity).getCommunicationPreferences() == null || DBManager.getInstance(mBaseActivity).getCommunicationPreferences().getOptedInPush()) && NotificationUtils.checkIsNotificationEnabled(mBaseActivity) ? 0 : 1;
                // The car screen opens only when AppUtil.allowTileToShow is false and no reminder
                // is pending. viewmycar is then stored false, so it opens once.
                if (!AppUtil.allowTileToShow() && isShowViewMycarTile == 0) {
                    Intent intentHome = new Intent(mBaseActivity, ShowMyCarActivity.class);
                    intentHome.putExtra("rentalData", rentalData);
                    mBaseActivity.startActivity(intentHome);
                    PreferenceManager.putBoolean("viewmycar", false);
                }
            }
            // Trip-status dimensions are sent only when there is at least one rental.
            LocalyticsUtil.sendCustomDimTripStatusToLocalytics();
        } else {
            RetrieveCurrentRentalsResponse.setRentalData(null);
        }
        sendCurrentRentalBroadcast();
    }

    /**
     * Needs mBaseActivity for LocalBroadcastManager, so it depends on onCreate having run.
     */
    private void sendCurrentRentalBroadcast() {
        Intent intent = new Intent("BROADCAST_RENTALS");
        LocalBroadcastManager.getInstance(mBaseActivity).sendBroadcast(intent);
    }

    /**
     * Keeps the earlier selected rental if its agreement number is still in the list. Each
     * non-matching entry visited before a match stores the first rental and sets the express-exit
     * flag true. A match stores that entry, sets the flag false and stops. Example: earlier
     * agreement X, list [Y, X] ends with X and false. With [Y, Z] it ends with Y and true. An
     * empty list or a null earlier rental returns the stored selection unchanged.
     */
    private RentalData checkRentalDetails(List<RentalData> rentalsList, RentalData rentalData) {
        if (rentalsList != null && !rentalsList.isEmpty() && rentalData != null) {
            for (int i = 0; i < rentalsList.size(); i++) {
                if (rentalsList.get(i).getDetails() != null && rentalData.getDetails() != null && !TextUtils.isEmpty(rentalsList.get(i).getDetails().getRentalAgreementNumber()) && rentalsList.get(i).getDetails().getRentalAgreementNumber().equals(rentalData.getDetails().getRentalAgreementNumber())) {
                    RetrieveCurrentRentalsResponse.setRentalData(rentalsList.get(i));
                    BoolUtils.setIsShowExpressExitDialog(false);
                    break;
                } else {
                    RetrieveCurrentRentalsResponse.setRentalData(rentalsList.get(0));
                    BoolUtils.setIsShowExpressExitDialog(true);
                }
            }
        }
        return RetrieveCurrentRentalsResponse.getRentalData();
    }

    /**
     * Skips when the code is empty or equals the cached favourite's code ignoring case, so a
     * favourite is only fetched again when it changes. A response without location details leaves
     * the cached one.
     */
    void sendLocationSearchByCode(String code) {
        LocationDetails pref = PreferenceManager.getObject("FavoriteLocation", LocationDetails.class);
        String prefCode = pref != null ? pref.getCode() : null;
        if (!TextUtils.isEmpty(code) && !code.equalsIgnoreCase(prefCode)) {
            LocationData savedLocationData = new LocationData();
            savedLocationData.setCode(code);
            startRequest(new LocationSearchService(savedLocationData, 0,
                    new IResponseListener() {
                        @Override
                        public void onSuccessResponse(Object result) {
                            if (result instanceof LocationSearchResponse) {
                                LocationSearchResponse locationSearchResponse = (LocationSearchResponse) result;
                                LocationDetails location = locationSearchResponse.getLocationDetails();
                                if (location != null) {
                                    PreferenceManager.putObject("FavoriteLocation", location);
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(Object errorResponse) {

                        }

                        @Override
                        public void onFailureResponse(Throwable error) {

                        }
                    }));
        }
    }


    /**
     * Registers the service and resets its cancel flag like startRequest, but does not call
     * startService.
     */
    public void startRequestWithCaptcha(final BaseService baseService) {
        if (baseService != null) {
            mBaseService = baseService;
            mBaseService.registerObserver(this);
            mBaseService.setServiceCancelled(false);
        }
    }

    /**
     * A null service is ignored. The observer registration and the reset of the cancel flag come
     * before startService.
     */
    public void startRequest(final BaseService baseService) {
        if (baseService != null) {
            mBaseService = baseService;
            mBaseService.registerObserver(this);
            mBaseService.setServiceCancelled(false);
            mBaseService.startService();
        }
    }

    /**
     * The cancelled flag is set before cancelService, and only the service in mBaseService is
     * affected.
     */
    public void cancelRequest() {
        if (mBaseService != null) {
            mBaseService.setServiceCancelled(true);
            mBaseService.cancelService();
        }
    }

    /**
     * No-op hook that subclasses override to handle results of services that use the presenter
     * itself as listener.
     */
    @Override
    public void onSuccessResponse(Object response) {
        //method to override
    }

    @Override
    public void onErrorResponse(Object response) {
        handleErrorResponse(response);
    }

    @Override
    public void onFailureResponse(Throwable error) {
        handleFailureResponse(error);
    }

    /**
     * Checks run in order: force upgrade, maintenance, password expired, password changed, error
     * code 242, then a generic alert. A maintenance error that fails its guards (background, no
     * activity, dialog already up) falls through to the later checks. A null response only
     * dismisses progress.
     */
    private void handleErrorResponse(Object response) {
        mBaseView.dismissProgress();
        String errorText;
        if (response != null) {
            ResponseInfo respError = (ResponseInfo) response;
            String errorMessage, errorType;
            errorMessage = respError.getErrorMessage();
            errorType = respError.getErrorType();
            int errorCode = respError.getErrorCode();

            if (!TextUtils.isEmpty(errorMessage) && !TextUtils.isEmpty(errorType) && respError.getErrorType().equalsIgnoreCase("APP_FORCE_UPGRADE")) {
                showUpdateDialog(errorMessage);
            } else if (!TextUtils.isEmpty(errorMessage) && !TextUtils.isEmpty(errorType) && respError.getErrorType().equalsIgnoreCase("MAINTENANCE_ERROR") && ForegroundUtil.isAppInForeground() && mBaseActivity != null && !isDialogVisible) {
                UIUtil.hideSoftKeyboard(mBaseActivity);
                showMaintenanceDialog(errorMessage);
            } else if (!TextUtils.isEmpty(errorType) && errorType.equalsIgnoreCase("PASSWORD_EXPIRED")) {
                showPasswordExpireDialog(errorMessage);
            } else if (!TextUtils.isEmpty(errorType) && errorType.equalsIgnoreCase("PASSWORD_CHANGED")) {
                showTwoFactorAuthDialog(errorMessage);
            } else if (errorCode == 242) {
                // Breaks the message after each full stop. Example: "A. B." becomes "A.\nB.\n",
                // and trim gives "A.\nB.".
                errorMessage = errorMessage.replaceAll("\\.\\s?", "\\.\n");
                mBaseView.showAlertDialog(errorMessage.trim());
                mBaseView.dismissProgress();
            } else {
                // The server message is used unless it is empty or equals the no-response string.
                // Then the customer-call message is used, or an empty string when no activity is
                // attached.
                if (!TextUtils.isEmpty(errorMessage) && !errorMessage.equalsIgnoreCase(AppUtil.getAppResources().getString(R.string.msg_no_response_from_server))) {
                    errorText = errorMessage;
                } else {
                    errorText = mBaseActivity != null ? mBaseActivity.getString(R.string.msg_error_customer_call) : "";
                }
                // The alert is suppressed while AppUtil reports a perimeter SDK block, but the
                // error is still sent to Firebase.
                if (!AppUtil.isPerimeterSdkBlockRequest()) {
                    mBaseView.showAlertDialog(errorText);
                    mBaseView.dismissProgress();
                }
                FireBaseTracker.getInstance().trackFireBaseErrorEvent(respError, errorText);
            }
        }
    }

    /**
     * Sorts the throwable into a category, shows the matching alert, then reports to GA and
     * Firebase. A "Socket Closed" SocketException and an IOException whose message is "Canceled"
     * are checked first; they show no alert and leave the error type empty. Timeout, SSL/unknown
     * host, connection exceptions and the catch-all follow in that order.
     */
    private void handleFailureResponse(Throwable error) {
        mBaseView.dismissProgress();
        String errorText;
        String errorType;
        SparseArray<String> params = new SparseArray<>();
        String membershipNumber = AppUtil.getMembershipId();
        // The membership id goes into params key 1 only for authenticated or recognised users.
        // Otherwise the event label becomes Anonymous.
        if (AppUtil.isUserAuthOrRecognized() && !TextUtils.isEmpty(membershipNumber))
            params.put(1, membershipNumber);
        else
            membershipNumber = "Anonymous";
        if (error instanceof SocketException && "Socket Closed".equalsIgnoreCase(error.getMessage())) {
            errorText = "Socket Closed";
            errorType = "";
            LogUtil.e(TAG, "Socket Closed");
        } else if (error instanceof IOException && "Canceled".equalsIgnoreCase(error.getMessage())) {
            errorText = "Canceled";
            errorType = "";
            LogUtil.e(TAG, "Canceled");
        } else if (error instanceof SocketTimeoutException || error instanceof TimeoutException) {
            errorType = "network error";
            params.put(29, String.valueOf(99999991));
            params.put(49, AppUtil.getAppResources().getString(R.string.msg_generic_issue));
            mBaseView.showAlertDialog(99999994);
            errorText = AppUtil.getAppResources().getString(R.string.msg_generic_issue);
        } else if (error instanceof SSLProtocolException || error instanceof UnknownHostException) {
            errorType = "network error";
            params.put(29, String.valueOf(99999992));
            params.put(49, AppUtil.getAppResources().getString(R.string.msg_network_issue));
            mBaseView.showAlertDialog(1);
            errorText = AppUtil.getAppResources().getString(R.string.msg_network_issue);
        } else if (AppUtil.checkConnectionException(error)) {
            errorType = "network error";
            params.put(29, String.valueOf(99999991));
            params.put(49, AppUtil.getAppResources().getString(R.string.msg_connection_exception_issue));
            mBaseView.showAlertDialog(2);
            errorText = AppUtil.getAppResources().getString(R.string.msg_connection_exception_issue);
        } else {
            errorType = "network error";
            params.put(29, String.valueOf(99999994));
            params.put(49, AppUtil.getAppResources().getString(R.string.msg_failure_from_server));
            mBaseView.showAlertDialog(99999994);
            errorText = AppUtil.getAppResources().getString(R.string.msg_failure_from_server);
        }
        // Sent for every failure, including the closed and cancelled cases, which show no alert.
        GATracker.getInstance().trackEvent("Failed Transactions",
                "Failed Transactions", membershipNumber, 1L, params);
        // Firebase receives the throwable's message when there is one, together with the error
        // type chosen above.
        ResponseInfo respError = new ResponseInfo();
        if (error.getMessage() != null) {
            respError.setErrorMessage(error.getMessage());
        }
        respError.setErrorType(errorType);
        FireBaseTracker.getInstance().trackFireBaseErrorEvent(respError, errorText);
    }

    public void callConfigAndContentService() {
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        final String lastUpdated = CalenderUtils.covertDateToString("yyyy-MM-dd", today);
        startRequest(new AemConfigService(lastUpdated, new IResponseListener() {
            @Override
            public void onSuccessResponse(Object response) {
                if (response instanceof ConfigurationInfo) {
                    ConfigurationInfo configurationInfo = (ConfigurationInfo) response;
                    if (configurationInfo.getContent() != null) {
                        PreferenceManager.putString("copyright", configurationInfo.getContent().getCopyrightNotice());
                        PreferenceManager.putLong("configurationUpdateTime", Calendar.getInstance().getTimeInMillis());
                        final ConfigAndContentService configAndContentService = new ConfigAndContentService(configurationInfo.getContent().getConfigurationURL());
                        startRequest(configAndContentService);
                    }
                }
            }

            @Override
            public void onErrorResponse(Object errorResponse) {

            }

            @Override
            public void onFailureResponse(Throwable error) {

            }
        }, AppUtil.isUserAuthOrRecognized()));
    }

    /**
     * Builds a non-cancelable dialog with Call and Cancel buttons. When the message contains the
     * token $0 and the text from getMessageWithCustomerCareNumber contains a digit, the first
     * match of the number pattern becomes a bold clickable link. That match is also the number
     * dialled by Call. Otherwise Call opens the dialer with an empty number.
     */
    public void showMaintenanceDialog(String message) {
        isDialogVisible = true;
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setTitleIcon(R.drawable.ic_icon_maintenance_inapp);
        final String phNo;
        dialogData.setGravity(true);
        dialogData.setTitle(mBaseActivity.getString(R.string.txt_maintenance_error_in_app));
        // Matches optional digits, a dash, optional digits, then more dashes and digits. Example:
        // "call 12-34-56 now" gives "12-34-56". A lone dash also matches, since every digit run is
        // optional.
        final String expression = "((\\d)*([-])(\\d)*)([-])*(\\d)*";

        if (message.contains("$0") && mBaseActivity.getMessageWithCustomerCareNumber(message).matches(".*\\d+.*")) {
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(mBaseActivity.getMessageWithCustomerCareNumber(message));
            phNo = matcher.find() ? matcher.group() : "";
            // indexOf finds the first occurrence in the expanded text. With no match phNo is
            // empty, so the span runs from 0 to 0 and covers nothing.
            int startPosition = mBaseActivity.getMessageWithCustomerCareNumber(message).indexOf(phNo);
            int endPosition = phNo.length() + startPosition;

            SpannableString spanString = new SpannableString(
                    mBaseActivity.getMessageWithCustomerCareNumber(message));
            // Tapping the number opens the dialer and clears isDialogVisible; it does not dismiss
            // the dialog.
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    UIUtil.openDialerScreen(mBaseActivity, phNo);
                    isDialogVisible = false;

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setTypeface(Typeface.DEFAULT_BOLD);
                    ds.setColor(ContextCompat.getColor(mBaseActivity, R.color.text_color_accent));
                }
            };
            // SPAN_INCLUSIVE_INCLUSIVE makes text inserted at either edge of the number part of
            // the link.
            spanString.setSpan(clickSpan, startPosition, endPosition,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            dialogData.setMessage(spanString);
        } else {
            phNo = "";
            dialogData.setMessage(mBaseActivity.getMessageWithCustomerCareNumber(message));
        }
        dialogData.setPositiveBtnText(mBaseActivity.getString(R.string.txt_call));
        dialogData.setPositiveBtnClick((dialog, which) -> {
            UIUtil.openDialerScreen(mBaseActivity, phNo);
            dialog.dismiss();
        });
        dialogData.setNegativeBtnText(mBaseActivity.getString(R.string.btn_text_cancel));
        dialogData.setNegativeBtnClick((dialog, which) -> {
            dialog.dismiss();
            isDialogVisible = false;
        });
        UIUtil.showAlertDialog(mBaseActivity, dialogData);
    }

    /**
     * Falls back to the view's context when onCreate has not run; the cast requires that context
     * to be a BaseActivity. The dialog cannot be cancelled, and its only button opens the store
     * listing through a market URI.
     */
    private void showUpdateDialog(String message) {
        if (mBaseActivity == null)
            mBaseActivity = (BaseActivity) mBaseView.getContext();
        isDialogVisible = true;
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setTitleIcon(R.drawable.ic_icon_info);
        dialogData.setGravity(true);
        dialogData.setTitle(mBaseActivity.getString(R.string.txt_new_version));
        dialogData.setMessage(message);
        dialogData.setPositiveBtnText(mBaseActivity.getString(R.string.update).toUpperCase());
        dialogData.setPositiveBtnClick((dialog, which) -> mBaseActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.lorviren.androidapp"))));
        UIUtil.showAlertUpdateDialog(mBaseActivity, dialogData);
    }

    /**
     * Its single button opens EditAccountInfoActivity in password mode. Unlike
     * openEditPasswordScreen, it passes no LOGOUT_LOGIN extra.
     */
    private void showPasswordExpireDialog(String errorMessage) {
        PasswordExpireCustomDialog passwordExpireCustomDialog = new PasswordExpireCustomDialog(mBaseActivity);
        passwordExpireCustomDialog.setAlertImage(R.drawable.shield);
        passwordExpireCustomDialog.setDialogMessage(errorMessage);
        passwordExpireCustomDialog.setSingleButton(mBaseActivity.getString(R.string.btn_txt_set_new_password), () -> {
            final Intent intent = new Intent(mBaseActivity, EditAccountInfoActivity.class);
            final Bundle bundle = new Bundle();
            bundle.putString("KEY_EDIT", "PWD");
            intent.putExtras(bundle);
            mBaseActivity.startActivity(intent);
        });
        passwordExpireCustomDialog.show();
    }

    /**
     * Acts only for authenticated or recognised users, and reads the customer from
     * CustomerProfileData. The days value is parsed as an int, so a non-numeric string throws
     * NumberFormatException. Zero opens the password screen with logout requested.
     */
    void handleDaysRemainZeroOnPasswordExpire() {
        if (AppUtil.isUserAuthOrRecognized()) {
            Customer customer = CustomerProfileData.getInstance().getCustomer();
            if ((customer != null) && (customer.getPersonalDetails() != null) && customer.getPersonalDetails().getDaysRemainToResetPassword() != null && Integer.parseInt(customer.getPersonalDetails().getDaysRemainToResetPassword()) == 0) {
                openEditPasswordScreen(customer, true);
            }
        }
    }

    /**
     * Shows progress while a trust id is validated. Success opens the password editor with
     * LOGOUT_LOGIN set to the argument. An error with last name and membership id present requests
     * an OTP instead. A failure only hides progress.
     */
    void openEditPasswordScreen(Customer customerData, boolean isLogoutNeedToCall) {
        if (mBaseActivity == null)
            mBaseActivity = (BaseActivity) mBaseView.getContext();
        mBaseActivity.showProgress(true);
        IResponseListener responseListener = new IResponseListener() {
            @Override
            public void onSuccessResponse(Object response) {
                mBaseActivity.dismissProgress();
                final Intent intent = new Intent(mBaseActivity, EditAccountInfoActivity.class);
                final Bundle bundle = new Bundle();
                bundle.putString("KEY_EDIT", "PWD");
                bundle.putBoolean("LOGOUT_LOGIN", isLogoutNeedToCall);
                intent.putExtras(bundle);
                mBaseActivity.startActivity(intent);
            }

            @Override
            public void onErrorResponse(Object errorResponse) {
                mBaseActivity.dismissProgress();
                if (errorResponse != null && customerData.getPersonalDetails() != null && customerData.getMembershipDetails() != null && !TextUtils.isEmpty(customerData.getPersonalDetails().getLastName()) && !TextUtils.isEmpty(customerData.getMembershipDetails().getMembershipId())) {
                    sendGenerateOTPRequest(customerData.getPersonalDetails().getLastName(), customerData.getMembershipDetails().getMembershipId());
                }
            }

            @Override
            public void onFailureResponse(Throwable error) {
                mBaseActivity.dismissProgress();
            }
        };
        startRequest(new ValidateTrustIdService(responseListener));
    }

    /**
     * Opens the email/phone editor with request code 155. After 500 ms it calls openMyAccount,
     * which requires mBaseActivity to be a HomeActivity or the cast throws. The no-arg Handler
     * binds to the calling thread's Looper, so this must run on a thread that has one, such as the
     * main thread.
     */
    void openEditAccountScreen() {
        if (mBaseActivity == null)
            mBaseActivity = (BaseActivity) mBaseView.getContext();
        Intent intent = new Intent(mBaseActivity, EditAccountInfoActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString("KEY_EDIT", "EDIT_EMIAL_PHONE");
        intent.putExtras(bundle);
        mBaseActivity.startActivityForResult(intent, 155);
        Handler handler = new Handler();
        handler.postDelayed(() -> ((HomeActivity) mBaseActivity).openMyAccount(), 500);
    }

    /**
     * Skipped when offline. The service is given this presenter as its first argument.
     */
    private void sendGenerateOTPRequest(String lastName, String membershipNumber) {
        if (mBaseActivity.isNetworkAvailable()) {
            GenerateOTPService generateOTPService = new GenerateOTPService(this, lastName, membershipNumber);
            startRequest(generateOTPService);
        }
    }

    /**
     * The same message fills both the fpDesc and pwdDesc arguments. A successful two-factor result
     * stores the customer through setCustomerData. Failure and cancel do nothing. The dialog is
     * shown on the activity's support fragment manager under TAG.
     */
    private void showTwoFactorAuthDialog(String errorMessage) {
        if (mBaseActivity == null)
            mBaseActivity = (BaseActivity) mBaseView.getContext();
        TwoFactorAuthDialog twoFactorAuth = new TwoFactorAuthDialog(true);
        Bundle bundle = new Bundle();
        bundle.putString("fpDesc", errorMessage);
        bundle.putString("pwdDesc", errorMessage);
        twoFactorAuth.setArguments(bundle);
        twoFactorAuth.setPresenter(this);
        twoFactorAuth.setView(mBaseView);
        twoFactorAuth.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object authenticationResponse) {
                setCustomerData(authenticationResponse);
            }

            @Override
            public void onTwoFactorAuthFail(Object errorResponse) {
            }
        });
        twoFactorAuth.setTwoFactorCancelListener(() -> {

        });
        twoFactorAuth.show(mBaseActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * The response is cast without a check, so it must be an AuthenticationResponse. When the
     * first partner entry is unlinked, only login preferences are set. Otherwise the membership id
     * preference is stored and the caches and DB are refreshed through handleCustomerResponse.
     */
    private void setCustomerData(Object response) {

        AuthenticationResponse authenticationResponse = (AuthenticationResponse) response;
        if (authenticationResponse.getCustomer() != null) {
            Customer customer = authenticationResponse.getCustomer();
            if (customer != null) {
                if (isProfileNotLinkedWithAmazon(customer.getPartnerInfoList())) {
                    setAmazonLoginData(customer, authenticationResponse);
                } else {
                    AppUtil.setUserLoginPrefData(customer, authenticationResponse.getResponseInfo());
                    PreferenceManager.putString("membershipIdKey", AppUtil.getMembershipId());
                    handleCustomerResponse(authenticationResponse);
                }
            }
        }
    }

    /**
     * Only the first partner entry is examined. The result is true when that entry is not linked,
     * and an empty list gives false.
     */
    public boolean isProfileNotLinkedWithAmazon(List<PartnerInfo> partnerInfos) {
        boolean isProfileLinked = false;
        if (!AppUtil.isEmpty(partnerInfos)) {
            isProfileLinked = !partnerInfos.get(0).isLinkedProfile();
        }
        return isProfileLinked;
    }

    /**
     * Sets the customer holder and the static login flag in AppConstants before saving the login
     * preferences.
     */
    public void setAmazonLoginData(Customer customer, AuthenticationResponse authenticationResponse) {
        CustomerProfileData.getInstance().setCustomer(customer);
        AppConstants.IS_AMAZON_LOGIN = true;
        AppUtil.setUserLoginPrefData(customer, authenticationResponse.getResponseInfo());
    }

    /**
     * Stored customer info is cleared before the new customer is saved, so fields from an earlier
     * user do not survive. Unlike the profile path, the DB gets an insert rather than an update.
     */
    public void handleCustomerResponse(AuthenticationResponse result) {
        if (result != null && result.getCustomer() != null) {
            Customer customer = result.getCustomer();
            UserPreferences.clearCustomerInfo();
            UserPreferences.getInstance().setCustomer(customer);
            callDBUpdate(customer);
            CustomerProfileData.getInstance().setCustomer(customer);
        }
    }

    /**
     * The completion callback rebuilds the DBManager singleton the same way as the profile path:
     * clear, set customer, recreate.
     */
    private void callDBUpdate(Customer res) {
        new DBUser(mBaseActivity).insertData(res, () -> {
            DBManager.clearInstance();
            DBManager.setCustomer(res);
            DBManager.getInstance(mBaseActivity);
        });
    }

    /**
     * Non-cancelable alert with one OK button, whose click goes to CustomAlertDialogClickDelegate
     * and reloads the tab. The message takes the spannable form under the same $0-and-digit test
     * as the maintenance dialog.
     */
    private void showErrorDialogNonDismissible(String message) {
        DialogData dialogData = new DialogData();
        dialogData.setIcon(R.drawable.ic_alert);
        if (message.contains("$0") && mBaseActivity.getMessageWithCustomerCareNumber(message).matches(".*\\d+.*")) {
            dialogData.setMessage(mBaseActivity.getSpannableMessage(message));
        } else {
            dialogData.setMessage(mBaseActivity.getMessageWithCustomerCareNumber(message));
        }
        dialogData.setPositiveBtnText(mBaseActivity.getString(R.string.txt_btn_ok));
        dialogData.setCancelable(false);
        dialogData.setiCustomAlertDialog(new CustomAlertDialogClickDelegate());
        UIUtil.showAlertDialog(mBaseActivity, dialogData);
    }

    /**
     * An unauthorized-token state reloads the current tab without a dialog. Any other state shows
     * the non-dismissible error, using the customer-call text when the message is empty.
     */
    @Override
    public void notifyStateChange(ResponseInfo respError) {
        mBaseView.dismissProgress();
        String errorMessage = respError.getErrorMessage();
        if (respError.getErrorType() != null && "UNAUTHORIZED_TOKEN".equalsIgnoreCase(respError.getErrorType())) {
            if (mBaseActivity != null) {
                mBaseActivity.reloadTab();
            }
        } else {
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = mBaseActivity.getString(R.string.msg_error_customer_call);
            }
            showErrorDialogNonDismissible(errorMessage);
        }
    }

    /**
     * Needs network. When the response has a status, every flag is stored before reCAPTCHA and
     * Rokt are initialised, so initializeRoktSDK reads the isRoktEnabled value just written. A
     * response without a status changes nothing.
     */
    public void imsStatusService() {
        if (mBaseActivity.isNetworkAvailable()) {
            final IMSStatusService imsStatusService = new IMSStatusService(new IResponseListener() {
                @Override
                public void onSuccessResponse(Object result) {
                    IMSStatusResponse imsStatusResponse = (IMSStatusResponse) result;
                    if (imsStatusResponse.getImsStatus() != null) {
                        IMSStatus imsStatus = imsStatusResponse.getImsStatus();
                        PreferenceManager.putBoolean("isIMSStatus", imsStatus.isImsDown());
                        PreferenceManager.putBoolean("primeDayIndicator", imsStatus.isPrimeDayInd());
                        PreferenceManager.putObject("imsStatus", imsStatus);
                        PreferenceManager.putObject("getMore", imsStatus.isGetMore());
                        PreferenceManager.putBoolean("isAllowRecaptcha", imsStatus.isAllowCaptcha());
                        PreferenceManager.putBoolean("allowCS", imsStatus.isAllowCS());
                        PreferenceManager.putBoolean("isImsCalled", true);
                        PreferenceManager.putBoolean("enableTrustedFlowForAwd", imsStatus.isEnableTrustedFlowForAwd());
                        PreferenceManager.putBoolean("isRoktEnabled", imsStatus.isRoktEnabled());
                        EnterpriseToken.initializeReCaptcha();
                        initializeRoktSDK();
                    }
                }

                @Override
                public void onErrorResponse(Object errorResponse) {

                }

                @Override
                public void onFailureResponse(Throwable error) {

                }
            });
            startRequest(imsStatusService);

        }
    }

    /**
     * Runs only when the stored Rokt flag is true. US is checked before CA, and clients in any
     * other country get no init.
     */
    public void initializeRoktSDK() {
        if (PreferenceManager.getBoolean("isRoktEnabled", false)) {
            if (AppUtil.isClientCountryUS()) {
                Rokt.INSTANCE.init(ROKT_TAG_ID_US_A, AppUtil.getAppVersion(), mBaseActivity);
                LogUtil.e(TAG, "Rokt SDK initialised with ROKT_TAG_ID_US_A");
            } else if (AppUtil.isClientCountryCA()) {
                Rokt.INSTANCE.init(ROKT_TAG_ID_CA_A, AppUtil.getAppVersion(), mBaseActivity);
                LogUtil.e(TAG, "Rokt SDK initialised with ROKT_TAG_ID_CA_A");
            }
        }
    }

    /**
     * Private inner class that reaches the outer mBaseActivity. The OK click reloads the tab only
     * when an activity is attached.
     */
    private class CustomAlertDialogClickDelegate implements ICustomAlertDialog {
        @Override
        public void onPositiveBtnClick() {
            if (mBaseActivity != null) {
                mBaseActivity.reloadTab();
            }
        }
    }
}
