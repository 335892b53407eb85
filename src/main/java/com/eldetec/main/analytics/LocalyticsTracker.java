/*
 * Wraps the Localytics SDK in a singleton that initialize() creates once. Creating it sets up
 * automatic integration and registers the Firebase messaging token for push. Session,
 * customer-identity and in-app message calls are static and call the SDK directly. The event and
 * custom-dimension methods need the instance from getInstance(), which throws until initialize()
 * has run. Every reporting method uploads right after recording, and most skip empty input.
 */
package com.eldetec.main.analytics;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.eldetec.main.utils.LogUtil;
import com.google.firebase.messaging.FirebaseMessaging;
import com.localytics.androidx.Localytics;

import java.util.Map;

public class LocalyticsTracker {

    private static final String TAG = LocalyticsTracker.class.getSimpleName();
    /**
     * Set once by initialize() and never reset.
     */
    private static LocalyticsTracker localyticsTracker;

    /*
     * Initializes LocalyticsTracker (should be called from Application class onCreate())
     * */
    public static void initialize(Application application) {
        // A second call throws instead of integrating the SDK again.
        if (localyticsTracker != null) {
            throw new IllegalStateException("Redundant call to Localytics Tracker initialize()");
        }
        localyticsTracker = new LocalyticsTracker(application);
    }

    private LocalyticsTracker(Application application) {
        Localytics.autoIntegrate(application);

        // The token arrives asynchronously, possibly after the constructor returns. If the task
        // fails, no push id is set.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                String token = task.getResult();
                Localytics.setPushRegistrationId(token);
                LogUtil.d("TAG", "TAG TOKEN received");
            }
        });
    }

    /**
     * Returns singleton instance (call to initialize() should happen prior)
     *
     * @return {@link LocalyticsTracker}
     */
    public static LocalyticsTracker getInstance() {
        // if initialize() is not called, raise IllegalStateException
        if (localyticsTracker == null) {
            throw new IllegalStateException("Call to LocalyticsTracker.initialize() pending");
        }
        return localyticsTracker;
    }

    /**
     * Dismisses any shown in-app message and detaches the display activity before closing the
     * session, then uploads the pending data.
     */
    public static void pause() {
        LogUtil.e(TAG, "called pause()");
        Localytics.dismissCurrentInAppMessage();
        Localytics.clearInAppMessageDisplayActivity();
        Localytics.closeSession();
        Localytics.upload();
    }

    /**
     * A null activity does nothing, so no session is opened.
     */
    public static void resume(Activity activity) {
        if (activity != null) {
            LogUtil.e(TAG, "called resume()");
            Localytics.openSession();
            Localytics.upload();
            Localytics.setInAppMessageDisplayActivity(activity);
            // Passes the activity's launch intent so the SDK can check it for test mode.
            Localytics.handleTestMode(activity.getIntent());
        }
    }

    /**
     * A null or empty id is ignored. Otherwise it sets the customer id and tags a login event.
     */
    public static void registerLocalytics(String customer_id) {
        if (!TextUtils.isEmpty(customer_id)) {
            LogUtil.e(TAG, "called registerLocalytics()");
            Localytics.setCustomerId(customer_id);
            Localytics.tagEvent("Logged In User");
            Localytics.upload();
        }
    }

    /**
     * Has no guard: it always clears the customer id with null and tags an anonymous-user event.
     */
    public static void unRegisterLocalytics() {
        LogUtil.e(TAG, "called unRegisterLocalytics()");
        Localytics.setCustomerId(null);
        Localytics.tagEvent("Anonymous User");
        Localytics.upload();
    }

    public void trackEvent(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            LogUtil.e(TAG, "Tracking empty event-" + eventName);
            Localytics.tagEvent(eventName);
            Localytics.upload();
        }
    }

    /**
     * Tracks event with given properties in {@link Map}.
     *
     * @param eventName  String
     * @param properties {@link Map}
     */
    public void trackEvent(String eventName, Map<String, String> properties) {
        // A null or empty properties map drops the event entirely, so events without properties
        // must use the single-argument overload.
        if (!TextUtils.isEmpty(eventName) && properties != null && !properties.isEmpty()) {
            LogUtil.e(TAG, "called trackEvent()");
            Localytics.tagEvent(eventName, properties);
            Localytics.upload();
        }
    }

    /**
     * Tracks event with given vars, with given customer value increment.
     *
     * @param eventName            String
     * @param properties           {@link Map}
     * @param customerValueIncrease long
     */
    public void trackEvent(String eventName, Map<String, String> properties, long customerValueIncrease) {
        // Same checks as above; the customer value increase is passed to the SDK unchanged.
        if (!TextUtils.isEmpty(eventName) && properties != null && !properties.isEmpty()) {
            LogUtil.e(TAG, "called trackEvent()");
            Localytics.tagEvent(eventName, properties, customerValueIncrease);
            Localytics.upload();
        }
    }

    /**
     * Tracks a given custom dimension.
     *
     * @param dimension int - dimension number
     * @param value     String - dimension value
     */
    public void trackCustomDimension(int dimension, String value) {
        // An empty value is dropped; the dimension index is not checked here.
        if (!TextUtils.isEmpty(value)) {
            Localytics.setCustomDimension(dimension, value);
            Localytics.upload();
        }
    }
}
