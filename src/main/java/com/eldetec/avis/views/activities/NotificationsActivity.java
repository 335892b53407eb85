/*
 * Routes a tapped push notification to the screen that matches its type. onCreate reads the
 * NotificationData extra and hands it to loadScreen. loadScreen either adds a
 * PurchaseAddonsFragment inside this activity or starts another activity with extras built from
 * the notification and then finishes. Missing data or an empty type falls back to SplashActivity.
 * The opened push is reported to Localytics, a back-stack listener re-resumes the top fragment on
 * every change, and onBackPressed leaves the add-on fragment through the reservation confirmation
 * screen or the home screen.
 */
package com.eldetec.avis.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldetec.avis.choiceflow.activity.ChoiceNotificationActivity;
import com.eldetec.avis.notification.NotificationData;
import com.eldetec.avis.views.fragments.BaseFragment;
import com.eldetec.avis.views.fragments.PurchaseAddonsFragment;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.lorviren.androidapp.R;
import com.localytics.androidx.Localytics;

public class NotificationsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureToolbar();
        // Only the extras bundle is checked here; a missing NOTIFICATION_DATA entry yields null,
        // which loadScreen also sends to the splash screen.
        if (getIntent() != null && getIntent().getExtras() != null) {
            NotificationData notificationData = (NotificationData) getIntent().getExtras().get("NOTIFICATION_DATA");
            loadScreen(notificationData);
        } else {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }

        // Runs on every launch, including branches that already called finish, because finish does
        // not stop onCreate from continuing.
        Localytics.handlePushNotificationOpened(getIntent());
        // The fragment add committed in loadScreen runs asynchronously, so this listener,
        // registered afterwards, still sees it.
        getSupportFragmentManager().addOnBackStackChangedListener(getListener());
    }

    private FragmentManager.OnBackStackChangedListener getListener() {
        return new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                // Re-runs onResume on whatever sits in the container after each stack change;
                // fragments that are not BaseFragment are left alone.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_notification_container);
                if (fragment instanceof BaseFragment) {
                    fragment.onResume();
                }
            }
        };
    }

    private void loadScreen(NotificationData notificationData) {
        if (notificationData != null && !TextUtils.isEmpty(notificationData.getType())) {
            String type = notificationData.getType();
            // Every type comparison ignores case, so reminder_ancillary_upsell matches as well.
            if ("REMINDER_ANCILLARY_UPSELL".equalsIgnoreCase(type)) {
                // The only type shown inside this activity; the notification travels to the
                // fragment through its arguments.
                Fragment fragment = new PurchaseAddonsFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("NOTIFICATION_DATA", notificationData);
                fragment.setArguments(bundle);
                addFragment(fragment);
            } else if ("CREDIT_CARD_EXCEPTION".equalsIgnoreCase(type)) {
                DBManager.getInstance(this);
                Intent intent = new Intent(this, EditAccountInfoActivity.class);
                Bundle bundle = new Bundle();
                // These extras open the editor on the saved card, mark the update as coming from a
                // push, and carry the confirmation number.
                bundle.putString("KEY_EDIT_CC", "SAVED_CREDIT_CARD");
                bundle.putBoolean("isUpdateFromPush", true);
                bundle.putString("confirmationNumber", notificationData.getConfirmationNumber());
                intent.putExtras(bundle);
                startActivityForResult(intent, 151);
                finish();
            } else if ("MOBILE_SELECT".equalsIgnoreCase(type)) {
                DBManager.getInstance(this);
                Bundle bundle = new Bundle();
                CarRentalDetail carRentalDetail = new CarRentalDetail();
                carRentalDetail.setConfirmationNumber(notificationData.getConfirmationNumber());
                carRentalDetail.setPickupLocationCountryCode(notificationData.getPickupLocationCountryCode());
                carRentalDetail.setPickUpLocationCode(notificationData.getPickUpLocationCode());
                // A base rate that is missing or not numeric is left unset.
                if (!TextUtils.isEmpty(notificationData.getBaseRate())) {
                    try {
                        carRentalDetail.setBaseRate(Double.parseDouble(notificationData.getBaseRate()));
                    } catch (NumberFormatException ignored) {
                    }
                }
                // The detail is marked as a choice location before it is parcelled for
                // ChoiceNotificationActivity.
                carRentalDetail.setChoiceLocation(true);

                bundle.putBoolean("isSecureLot", notificationData.isSecureLot());
                bundle.putParcelable("readyLineServiceRequest", carRentalDetail);
                bundle.putBoolean("isFromNotification", true);
                bundle.putString("reservationCarClass", notificationData.getReservationCarClass());
                // The bundle carries the detail under readyLineServiceRequest, together with the
                // secure-lot, from-notification and car-class values.
                start(ChoiceNotificationActivity.class, bundle);
                finish();
            } else if ("CURBSIDE_DROPOFF_OFFER".equalsIgnoreCase(type)) {
                // These four types share setIntent, which opens HomeActivity on tab 1. Only the
                // flag differs: curbside and mid-rental use PREVIOUS_IS_TOP, while check-in end
                // and travel disruption use REORDER_TO_FRONT.
                setIntent(notificationData, Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            } else if ("MIDRENTAL_ANCILLARY_UPSELL".equalsIgnoreCase(type)) {
                setIntent(notificationData, Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            } else if ("CHECKIN_END_NOTIFICATION".equalsIgnoreCase(type)) {
                setIntent(notificationData, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else if ("Travel_Disruption".equalsIgnoreCase(type)) {
                setIntent(notificationData, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            } else if ("REMINDER".equalsIgnoreCase(type)) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("NOTIFICATION_DATA", notificationData);
                // Tab 0 requires both values; a reminder with a confirmation number but an empty
                // last name opens tab 1.
                if (!TextUtils.isEmpty(notificationData.getConfirmationNumber()) && !TextUtils.isEmpty(notificationData.getLastName())) {
                    intent.putExtra("tab", 0);
                } else {
                    intent.putExtra("tab", 1);
                }
                startActivity(intent);
                finish();
            } else if ("RES_DISCOUNT_COUPON".equalsIgnoreCase(type)) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("IS_FROM_PUSH", true);
                // Empty values are left out, so HomeActivity receives only the discount extras the
                // push actually carried.
                if (!TextUtils.isEmpty(notificationData.getAwd())) {
                    intent.putExtra("AWD", notificationData.getAwd());
                }
                if (!TextUtils.isEmpty(notificationData.getCouponCode())) {
                    intent.putExtra("COUPON_CODE", notificationData.getCouponCode());
                }
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, SplashActivity.class);
                intent.putExtra("NOTIFICATION_DATA", notificationData);
                startActivity(intent);
                finish();
            }
        } else {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    /**
     * setFlags replaces any flags rather than adding to them; the method always selects tab 1 and
     * finishes this activity.
     */
    private void setIntent(NotificationData notificationData, int intent_flag) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(intent_flag);
        intent.putExtra("tab", 1);
        intent.putExtra("NOTIFICATION_DATA", notificationData);
        startActivity(intent);
        finish();
    }

    private void addFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The back-stack entry is what lets onBackPressed recognise the single added fragment
            // by its count of 1.
            transaction.addToBackStack(fragment.getClass().getName());
            transaction.add(R.id.frame_notification_container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_only_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow takes the same path as the system back button.
                onBackPressed();
                return true;
            case R.id.menu_assistance: {
                loadHelpScreen();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_notification_container);
        // With exactly one entry, the fragment on top is the add-on fragment added by loadScreen,
        // the only fragment this activity adds. Back then leaves through a new screen instead of
        // popping to an empty container.
        if (fragment != null && getSupportFragmentManager().getBackStackEntryCount() == 1) {
            PurchaseAddonsFragment purchaseAddonsFragment = (PurchaseAddonsFragment) fragment;
            // If the fragment holds a reservation response, that response is shown on the
            // confirmation screen; otherwise the home screen opens.
            if (purchaseAddonsFragment.getReservationResponse() != null) {
                loadResConfirmScreen(purchaseAddonsFragment.getReservationResponse());
            } else {
                loadHomeScreen();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void loadHomeScreen() {
        // CLEAR_TASK combined with NEW_TASK starts HomeActivity as the root of a fresh task,
        // removing the activities beneath it.
        start(HomeActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
    }

    private void loadResConfirmScreen(ReservationResponseDetails reservationData) {
        Intent intent = new Intent(this, ReservationCompleteActivity.class);
        intent.putExtra("reservationresponse", reservationData);
        // This flag tells ReservationCompleteActivity that it was reached from a notification.
        intent.putExtra("isFromNotification", true);
        startActivity(intent);
        finish();
    }

    private void loadHelpScreen() {
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("KeyReferrerScreenName", "NotificationScreen");
        startActivity(intent);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_notification;
    }
}
