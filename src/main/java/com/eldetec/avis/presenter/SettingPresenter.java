package com.eldetec.avis.presenter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.SettingsActivity;
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.main.analytics.FireBaseTracker;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.DBUser;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.ConfigurationInfo;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.LogoutResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.AemConfigService;
import com.eldetec.main.network.services.ConfigAndContentService;
import com.eldetec.main.network.services.LogoutService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UserPreferences;
import com.eldetec.main.views.interfaces.ISettingsView;
import com.lorviren.androidapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * This class is used as a presenter for communicating with settings screen
 */
public class SettingPresenter extends BaseFragmentPresenter implements IRequestListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Used as the fragment-manager tag when the two-factor dialog is shown.
     */
    private static final String TAG = SettingPresenter.class.getSimpleName();

    /**
     * Set in onCreate by casting the host activity; the switch and logout button are looked up in
     * this activity.
     */
    private SettingsActivity mSettingsActivity;

    private ISettingsView mSettingsView;

    private Switch mFingerprintSwitch;
    private Button mLogoutButton;

    /**
     * True from sendLogoutRequest until the logout service answers, so an error or failure in that
     * window is treated as a finished logout rather than a biometric error.
     */
    private boolean isLogoutServiceCalled = false;

    public SettingPresenter(ISettingsView iView) {
        super(iView);
        this.mSettingsView = iView;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle bundle, View view) {
        super.onCreate(baseActivity, bundle, view);
        // The cast throws ClassCastException if this presenter is hosted by any activity other
        // than SettingsActivity.
        mSettingsActivity = (SettingsActivity) baseActivity;
        // Views must be found before initListeners runs, because it attaches listeners to the
        // fields set here.
        initViews(view);
        initListeners();
    }

    /**
     * To initialise all views
     */
    private void initViews(View view) {
        mFingerprintSwitch = (Switch) findView(mSettingsActivity, R.id.sw_details);
        // The switch starts checked only when the flag is set and a touch id exists, either in the
        // current profile or saved under "bioMetricKey"; for example, flag true with both ids
        // empty gives an unchecked switch. changeSwitchState keeps this from triggering
        // onCheckedChanged.
        changeSwitchState(PreferenceManager.getBoolean("isfingerprint", false) &&
                (!TextUtils.isEmpty(AppUtil.getUserTouchID()) ||
                        !TextUtils.isEmpty(PreferenceManager.getString("bioMetricKey"))));

        Spannable spannableAppVersion = new SpannableString(mSettingsActivity.getString(R.string.txt_app_version, AppUtil.getAppVersion()));
        // The span runs from 0 to the full length of the same formatted string, so the whole
        // version line is bold.
        spannableAppVersion.setSpan(new StyleSpan(Typeface.BOLD), 0,
                mSettingsActivity.getString(R.string.txt_app_version, AppUtil.getAppVersion()).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findView(view, R.id.tv_app_version)).setText(spannableAppVersion);

        // The year comes from the device clock at creation time, so the text follows the current
        // year.
        Spannable spannableAvisBudget = new SpannableString(mSettingsActivity.getString(R.string.txt_avis_budget_group
                , String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        spannableAvisBudget.setSpan(new StyleSpan(Typeface.BOLD), 0,
                mSettingsActivity.getString(R.string.txt_avis_budget_group, String.valueOf(Calendar.getInstance().get(Calendar.YEAR))).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findView(view, R.id.tv_avis_group)).setText(spannableAvisBudget);

        mLogoutButton = (Button) findView(mSettingsActivity, R.id.btn_logout);
        // The button is hidden only when the user is neither authenticated or recognized nor
        // logged in with Amazon.
        if (!AppUtil.isUserAuthOrRecognized() && !AppUtil.isLoginWithAmazon()) {
            mLogoutButton.setVisibility(View.GONE);
        } else {
            mLogoutButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * It changes the state of the fingerprint switch state it's for changing the programatically to
     * avoid any relistener
     *
     * @param isChecked true if checked
     */
    private void changeSwitchState(boolean isChecked) {
        // Detaching the listener before setChecked keeps programmatic changes from running
        // onCheckedChanged, which would otherwise reopen the dialog or wipe the stored ids; the
        // listener is reattached right after.
        mFingerprintSwitch.setOnCheckedChangeListener(null);
        mFingerprintSwitch.setChecked(isChecked);
        mFingerprintSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * This method is responsible to call intialize listeners
     */
    private void initListeners() {
        mFingerprintSwitch.setOnCheckedChangeListener(this);
        mLogoutButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mSettingsActivity.setToolbarTitle(mSettingsActivity.getResources().getString(R.string.settings));
        mSettingsActivity.setToolbarTitleGravity(Gravity.CENTER);
    }

    /**
     * This method is responsible to show the Two Factor dialog for verification
     */
    private void showTwoFactorAuthDialog() {
        TwoFactorAuthDialog twoFactorAuthDialog = new TwoFactorAuthDialog();
        twoFactorAuthDialog.setPresenter(this);
        Bundle bundle = new Bundle();
        bundle.putString("pwdDesc", mSettingsActivity.getString(R.string.txt_fingerprint_auth));
        bundle.putBoolean("touchIdEnabled", true);
        twoFactorAuthDialog.setArguments(bundle);
        twoFactorAuthDialog.setView(mSettingsView);
        // On success the switch is checked, the flag is saved and the touch id from the response
        // is stored; if the response or its info is null, the flag is still set but no id is
        // stored.
        twoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object successObject) {
                changeSwitchState(true);

                GATracker.getInstance().trackEvent("Settings", "Biometric", "Enable");
                PreferenceManager.putBoolean("isfingerprint", true);
                // The cast assumes the dialog passes an AuthenticationResponse; any other type
                // throws ClassCastException.
                AuthenticationResponse response = (AuthenticationResponse) successObject;
                if (response != null && response.getResponseInfo() != null) {
                    String hashToken = response.getResponseInfo().getTouchId();
                    AppUtil.setUserTouchID(hashToken);
                    if (!TextUtils.isEmpty(hashToken)) {
                        GATracker.accountGATracking("Success_AccountManagement_TouchIDOptin");
                    }
                }
            }

            @Override
            public void onTwoFactorAuthFail(Object failObject) {
                // Failure unchecks the switch and clears the flag, while cancel only unchecks the
                // switch and leaves the flag as it was.
                changeSwitchState(false);
                PreferenceManager.putBoolean("isfingerprint", false);
            }
        });

        twoFactorAuthDialog.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
            @Override
            public void onCancel() {
                changeSwitchState(false);
                GATracker.getInstance().trackEvent("Settings", "Biometric", "Cancel");
            }
        });
        twoFactorAuthDialog.show(mSettingsActivity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_logout) {
            Customer customer = DBManager.getCustomer();
            // There are three paths. An Amazon login signs out of Amazon and clears data without
            // calling the logout service. A customer whose first partner entry is a linked profile
            // gets an Amazon sign-out plus the logout service. Everyone else gets the logout
            // service only.
            if (AppUtil.isLoginWithAmazon()) {
                logoutThroughAmazon();
            } else if (customer != null &&
                    customer.getPartnerInfoList() != null &&
                    !customer.getPartnerInfoList().isEmpty() &&
                    customer.getPartnerInfoList().get(0).isLinkedProfile()) {
                // Nothing waits for this sign-out; sendLogoutRequest runs straight after it, and
                // the callbacks only reset the Amazon flag.
                AuthorizationManager.signOut(mSettingsActivity, new Listener<Void, AuthError>() {
                    public void onSuccess(Void response) {
                        AppConstants.IS_AMAZON_LOGIN = false;
                    }

                    public void onError(AuthError ae) {
                        AppConstants.IS_AMAZON_LOGIN = false;
                    }
                });
                sendLogoutRequest();
            } else {
                sendLogoutRequest();
            }
        }
    }

    /**
     * This method is called when Amazon user gets logged out
     */
    private void logoutThroughAmazon() {
        AuthorizationManager.signOut(mSettingsActivity,
                new Listener<Void, AuthError>() {
                    public void onSuccess(Void response) {
                        // The cleanup is posted to the UI thread because removeData ends by
                        // changing the view.
                        mSettingsActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppConstants.IS_AMAZON_LOGIN = false;
                                CustomerProfileData.getInstance().setCustomer(null);
                                removeData();
                                FireBaseTracker.getInstance().trackFALogoutEvent();
                            }
                        });
                    }

                    // The error path clears the same state as success, but it does not send the
                    // logout analytics event.
                    public void onError(AuthError ae) {
                        mSettingsActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppConstants.IS_AMAZON_LOGIN = false;
                                CustomerProfileData.getInstance().setCustomer(null);
                                removeData();
                            }
                        });
                    }
                });
    }

    /**
     * Calls the logout service; local data is removed once the service answers
     */
    private void sendLogoutRequest() {
        // The flag is set before the request starts so that any answer, including an error or
        // failure, ends in removeData.
        isLogoutServiceCalled = true;
        mSettingsView.showProgress(true, this);
        startRequest(new LogoutService(this));
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    @Override
    public void onSuccessResponse(Object object) {
        if (object != null) {
            if (object instanceof LogoutResponse) {
                // The return skips the dismissProgress below; removeData dismisses the progress
                // after the database has been deleted.
                isLogoutServiceCalled = false;
                removeData();
                FireBaseTracker.getInstance().trackFALogoutEvent();
                return;
            } else if (object instanceof ConfigurationInfo) {
                ConfigurationInfo configurationInfo = (ConfigurationInfo) object;
                if (configurationInfo.getContent() != null) {
                    PreferenceManager.putString("copyright",
                            configurationInfo.getContent().getCopyrightNotice());
                    PreferenceManager.putLong("configurationUpdateTime",
                            Calendar.getInstance().getTimeInMillis());
                    startRequest(new ConfigAndContentService(
                            configurationInfo.getContent().getConfigurationURL()));
                }
            }
        }
        mSettingsView.dismissProgress();
    }

    @Override
    public void onErrorResponse(Object object) {
        // While a logout is pending, any error still clears local data, so the user ends up logged
        // out locally.
        if (isLogoutServiceCalled) {
            isLogoutServiceCalled = false;
            removeData();
        } else {
            mSettingsView.dismissProgress();
            if (object != null) {
                // Other errors reset the switch and are tracked as a failed biometric enable, with
                // the error code and message as custom variables. The cast assumes the error
                // object is a ResponseInfo.
                super.onErrorResponse(object);
                changeSwitchState(false);
                ResponseInfo message = (ResponseInfo) object;
                SparseArray<String> customVarSparseArray = new SparseArray<>();
                customVarSparseArray.put(29, String.valueOf(message.getErrorCode()));
                customVarSparseArray.put(49, message.getErrorMessage());
                GATracker.getInstance().trackEvent("Settings", "Biometric", "Enable Failed"
                        , 1L, customVarSparseArray);
            }
        }
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        // This follows the same rule as onErrorResponse: a pending logout always clears local
        // data, and any other failure unchecks the switch.
        if (isLogoutServiceCalled) {
            isLogoutServiceCalled = false;
            removeData();
        } else {
            mSettingsView.dismissProgress();
            super.onFailureResponse(throwable);
            changeSwitchState(false);
        }
    }

    /**
     * This method is responsible to clear all data which is saved in local after logout
     */
    private void removeData() {
        // With keep-me-signed-in set, the membership id and any touch id are copied to their own
        // keys before the profile data is removed below, so they survive logout; otherwise both
        // keys are removed.
        if (PreferenceManager.getBoolean("KEEP_ME_SIGNED_IN", false)) {
            PreferenceManager.putString("membershipIdKey", AppUtil.getMembershipId());
            if (!TextUtils.isEmpty(AppUtil.getUserTouchID())) {
                PreferenceManager.putString("bioMetricKey", AppUtil.getUserTouchID());
            }
        } else {
            PreferenceManager.removeValue("bioMetricKey");
            PreferenceManager.removeValue("membershipIdKey");
        }

        AppUtil.removeProfileData();
        CustomerProfileData.getInstance().setCustomer(null);
        RetrievePastRentalsResponse.setRetrievePastRentalsResponse(null);
        RetrieveReservationResponse.setRetrieveReservationResponse(null);
        RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(null);
        RetrieveCurrentRentalsResponse.setRentalData(null);
        PreferenceManager.removeValue("recentReservations");
        PreferenceManager.removeValue("MakeModelDetails");
        PreferenceManager.removeValue("FavoriteLocation");
        PreferenceManager.putBoolean("viewmycar", true);
        PreferenceManager.putBoolean("presidentClubDialog", true);
        PreferenceManager.putBoolean("notificationDialog", true);
        PreferenceManager.removeValue("CURRENT_DATE");
        PreferenceManager.removeValue("GRACE_PERIOD_DATE");
        PreferenceManager.removeValue("showEnhancedProfile");
        PreferenceManager.removeValue("showEnhancedModal");
        PreferenceManager.removeValue("allowProfileDeletion");
        AppUtil.removeRCKDigitalKey();
        BoolUtils.setIsRetrieveResCalledFromHome(false);
        BoolUtils.setIsShowPickUpOnHome(false);
        BoolUtils.setIsShowExpressExitDialog(true);
        BoolUtils.setIsCurrentRentalServiceCalled(false);
        UserPreferences.clearCustomerInfo();
        LocalyticsTracker.unRegisterLocalytics();
        // Deletion completes through the listener. Only then is the database instance cleared,
        // configuration requested again (not forced), the home screen loaded and the progress
        // dismissed.
        new DBUser(mSettingsActivity).deleteData(new DBUser.DBListener() {
            @Override
            public void onComplete() {
                DBManager.clearInstance();
                callConfigAndContentService(false);
                mSettingsView.loadHomeScreen();
                mSettingsView.dismissProgress();
            }
        });
    }

    /**
     * This method is responsible to update the configuration data and handle the local data updating
     *
     * @param isForceUpdate whether the configuration update is forced
     */
    private void callConfigAndContentService(boolean isForceUpdate) {

        // Today's date is formatted as yyyy-MM-dd in the default locale and passed to the config
        // service, with this presenter as the listener.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        startRequest(new AemConfigService(simpleDateFormat.format(calendar.getTime()),
                this, isForceUpdate));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {

            // No biometric id stored yet: ask the user to authenticate with their password.
            if (TextUtils.isEmpty(AppUtil.getUserTouchID()) &&
                    TextUtils.isEmpty(PreferenceManager.getString("bioMetricKey"))) {
                GATracker.getInstance().trackEvent("Settings", "Biometric",
                        "Touch ID Not Set Up");
                showTwoFactorAuthDialog();
            } else {
                PreferenceManager.putBoolean("isfingerprint", true);
                GATracker.getInstance().trackEvent("Settings", "Biometric", "Prompt for Password");
                GATracker.accountGATracking("Success_AccountManagement_TouchIDOptin");
            }
        } else {
            // Unchecking removes both the saved key and the profile touch id, so turning the
            // switch on again always goes through the dialog.
            PreferenceManager.putBoolean("isfingerprint", false);
            PreferenceManager.removeValue("bioMetricKey");
            AppUtil.removeUserTouchID();
            GATracker.getInstance().trackEvent("Settings",
                    "Biometric", "Disable");
            GATracker.accountGATracking("Success_AccountManagement_TouchIDOptout");
        }
    }
}
