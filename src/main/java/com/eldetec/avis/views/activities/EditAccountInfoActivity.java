/*
 * Shows either the account-details fragment or the credit-card fragment, chosen by the launch
 * extras, and also serves as a logout screen when started with LOGOUT_LOGIN set. Back and every
 * menu item other than assistance go through closeNow, which either logs out or hands Back to the
 * fragment it created. Logout runs an Amazon sign-out, a server logout through LogoutService, or
 * both. The sign-out callbacks and the logout responses lead to removeData, which is guarded to
 * run once. It wipes stored user state, deletes the user database and restarts at home in a fresh
 * task.
 */
package com.eldetec.avis.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.eldetec.avis.views.fragments.CreditCardInfoFragment;
import com.eldetec.avis.views.fragments.EditAccountInfoFragment;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.DBUser;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.LogoutResponse;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.LogoutService;
import com.eldetec.main.utils.AppUtil;
import com.lorviren.androidapp.R;

import java.util.Objects;

/**
 * Hosts the edit account and credit card fragments and handles logging the user out.
 */
public class EditAccountInfoActivity extends BaseActivity implements IRequestListener, IResponseListener {

    private EditAccountInfoFragment editAccountInfoFragment;
    private CreditCardInfoFragment creditCardInfoFragment;
    private Bundle bundle;
    /**
     * True when the launch extras mark an update from a push; leaving the screen then also starts
     * the home activity.
     */
    private boolean mIsFromPush;
    /**
     * Set when the logout request is sent; error and failure responses check it and clear it, so
     * they trigger cleanup only for that request and only once.
     */
    private boolean isLogoutServiceCalled = false;
    /**
     * Lets removeData run at most once, even when both the Amazon sign-out and the server logout
     * complete.
     */
    private boolean isDataRemoved = false;
    /**
     * Taken from the LOGOUT_LOGIN extra; it selects the cancel-only menu and turns closing the
     * screen into a logout.
     */
    public boolean mIsLogoutUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        setContentView(R.layout.activity_edit_account);
        configureToolbar();
        isHomeBack(false);
        AppUtil.drawBehindStatusBar(getWindow(), this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey("isUpdateFromPush"))
                    mIsFromPush = bundle.getBoolean("isUpdateFromPush");
                if (bundle.containsKey("LOGOUT_LOGIN"))
                    mIsLogoutUser = bundle.getBoolean("LOGOUT_LOGIN");
                // KEY_EDIT takes precedence over KEY_EDIT_CC when both are present; if neither is
                // present with a non-empty value, no fragment is added.
                if (bundle.containsKey("KEY_EDIT") && !TextUtils.isEmpty(
                        bundle.getString("KEY_EDIT"))) {
                    editAccountInfoFragment = new EditAccountInfoFragment();
                    editAccountInfoFragment.setArguments(bundle);
                    replaceFragment(editAccountInfoFragment);
                } else if (bundle.containsKey("KEY_EDIT_CC") && !TextUtils.isEmpty(
                        bundle.getString("KEY_EDIT_CC"))) {
                    // The text stored under KEY_EDIT_CC becomes a boolean key set to true: an
                    // extra of "abc" adds abc = true to the arguments the fragment receives.
                    bundle.putBoolean(bundle.getString("KEY_EDIT_CC"), true);
                    creditCardInfoFragment = new CreditCardInfoFragment();
                    creditCardInfoFragment.setArguments(bundle);
                    replaceFragment(creditCardInfoFragment);
                }
            }
        }
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_edit_account;
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.frame_edit_account_container, fragment);
        // Each replacement is pushed on the back stack with no name, so popping it plays the fade
        // animations in reverse.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back never uses the default handling; closeNow chooses between logging out, the
        // fragment's own back handling and finish.
        closeNow();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // A user being logged out gets only a cancel item; otherwise the confirm-selection menu is
        // shown.
        if (mIsLogoutUser)
            menuInflater.inflate(R.menu.menu_only_cancel, menu);
        else
            menuInflater.inflate(R.menu.menu_confirm_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_assistance) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName", "EditAccountScreen");
            intent.putExtra("SCREEN NAME", getScreenTitle());
            startActivity(intent);
        } else {
            // Every item other than assistance closes the screen the same way Back does, and the
            // method always reports the item as handled.
            closeNow();
        }
        return true;
    }

    private void closeNow() {
        // Set before branching, so it is set even when closing turns into a logout.
        BoolUtils.setIsFromEditAccountBack(true);
        if (mIsLogoutUser)
            logoutApp();
        else {
            // Home is started first; the fragment back handling or finish below still runs
            // afterwards.
            if (mIsFromPush)
                startActivity(new Intent(this, HomeActivity.class));
            // These tests repeat the ones in onCreate, so the fragment used here is the one
            // created there and is not null.
            if (bundle != null && bundle.containsKey("KEY_EDIT") && !TextUtils
                    .isEmpty(bundle.getString("KEY_EDIT")))
                editAccountInfoFragment.onBackPressed();
            else if (bundle != null && bundle.containsKey("KEY_EDIT_CC")
                    && !TextUtils
                    .isEmpty(bundle.getString("KEY_EDIT_CC")))
                creditCardInfoFragment.onBackPressed();
            else
                finish();
        }

    }

    private void logoutApp() {
        Customer customer = CustomerProfileData.getInstance().getCustomer();
        // An Amazon login signs out only through Amazon: no server logout is sent, and removeData
        // comes from the sign-out callback.
        if (AppUtil.isLoginWithAmazon()) {
            logoutThroughAmazon();
        } else {
            // A linked partner profile does both the Amazon sign-out and the server logout. Only
            // the first completion path to reach removeData clears the data.
            if (customer != null && customer.getPartnerInfoList() != null && !customer.getPartnerInfoList().isEmpty() && customer.getPartnerInfoList().get(0).isLinkedProfile()) {
                logoutThroughAmazon();
                sendLogoutRequest();
            } else {
                sendLogoutRequest();
            }
        }
    }

    private void logoutThroughAmazon() {
        // Success and error are handled the same way, because the user counts as signed out either
        // way; the work is posted to the UI thread so that removeData and the activity switch run
        // there.
        AuthorizationManager.signOut(getApplicationContext(), new Listener<Void, AuthError>() {
            @Override
            public void onSuccess(Void response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppConstants.IS_AMAZON_LOGIN = false;
                        CustomerProfileData.getInstance().setCustomer(null);
                        removeData();
                    }
                });
            }

            @Override
            public void onError(AuthError authError) {
                runOnUiThread(new Runnable() {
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


    @Override
    public void onCancelRequest() {

    }

    private void sendLogoutRequest() {
        // Marked before the service starts so that a later error or failure response is recognised
        // as belonging to the logout.
        isLogoutServiceCalled = true;
        showProgress(true);
        new LogoutService(this)
                .startService();
    }

    private void removeData() {
        if (isDataRemoved)
            return;
        isDataRemoved = true;
        // With keep-me-signed-in set, the membership id and any non-empty biometric id are written
        // under their own keys; otherwise both keys are removed.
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
        PreferenceManager.removeValue("primeDayIndicator");
        AppUtil.removeRCKDigitalKey();
        BoolUtils.setIsRetrieveResCalledFromHome(false);
        BoolUtils.setIsShowPickUpOnHome(false);
        BoolUtils.setIsShowExpressExitDialog(true);
        BoolUtils.setIsCurrentRentalServiceCalled(false);
        LocalyticsTracker.unRegisterLocalytics();
        DBUser dbUser = new DBUser(getApplicationContext());
        // The screen switch waits for the database delete to complete. The database instance is
        // then cleared, and the new-task and clear-task flags replace the whole current task with
        // home.
        dbUser.deleteData(new DBUser.DBListener() {
            @Override
            public void onComplete() {
                DBManager.clearInstance();
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onSuccessResponse(Object responseObject) {
        // Only a LogoutResponse triggers cleanup (instanceof also rules out null); any other
        // success object is ignored and the progress indicator stays up.
        if (responseObject != null && responseObject instanceof LogoutResponse) {
            dismissProgress();
            removeData();
        }
    }

    @Override
    public void onErrorResponse(Object responseObject) {
        dismissProgress();
        // A failed logout request still clears local data, so the user is logged out on the device
        // even when the server call fails.
        if (isLogoutServiceCalled) {
            isLogoutServiceCalled = false;
            removeData();
        }
    }

    private String getScreenTitle() {
        // requireNonNull throws NullPointerException when the container holds no fragment, for
        // example when neither edit extra was given.
        Fragment currentFragment = Objects.requireNonNull(getSupportFragmentManager().findFragmentById(R.id.frame_edit_account_container));
        // AppUtil.getScreenName maps the fragment's simple class name to the title passed on to
        // the help screen.
        return AppUtil.getScreenName(currentFragment.getClass().getSimpleName());
    }

    @Override
    public void onFailureResponse(Throwable error) {
        dismissProgress();
        if (isLogoutServiceCalled) {
            isLogoutServiceCalled = false;
            removeData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here as well in case the activity is destroyed while the logout request is
        // still pending.
        dismissProgress();
    }
}
