/*
 * Application subclass that installs multidex, then in onCreate stores itself in a static field
 * and initializes preferences, the device ID, SQLCipher native libraries, analytics trackers,
 * Picasso and Quantum Metric, in a fixed order. Static getters read resources and the base context
 * from that stored instance, so they work only after onCreate has run. Quantum Metric recording is
 * started and stopped through static methods. The first start also registers a session listener
 * that builds the replay URL returned by getQuantumUrl.
 */
package com.eldetec.avis;

import android.content.Context;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.eldetec.main.analytics.FireBaseTracker;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.analytics.IxlezaSdkTracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.network.PerimeterXManager;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.ForegroundUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.google.firebase.FirebaseApp;
import com.quantummetric.instrument.QuantumMetric;
import com.quantummetric.instrument.SessionCookieOnChangeListener;
import com.squareup.picasso.Picasso;

import net.sqlcipher.database.SQLiteDatabase;

public class AvisApp extends MultiDexApplication {
    /**
     * Set in onCreate. The static getters dereference it, so calling them before then throws a
     * NullPointerException.
     */
    private static AvisApp avisAppInstance;
    /**
     * Builder returned by initialize in onCreate. startQuantumMetric calls start on it, so it must
     * not run before onCreate.
     */
    private static QuantumMetric.Builder quantumMetric;
    /**
     * Null until the session listener's first onChange, then a search URL carrying the latest
     * session cookie value.
     */
    private static String quantumUrl;
    /**
     * stopQuantumMetric never clears this, so a stop followed by a new start keeps the one
     * listener already registered.
     */
    private static boolean sessionListenerAdded;
    private static final String TAG = AvisApp.class.getSimpleName();

    @Override // android.content.ContextWrapper
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup so the static getters already return this instance while
        // it runs.
        avisAppInstance = this;
        registerActivityLifecycleCallbacks(new ForegroundUtil());
        PreferenceManager.getInstance();
        AppUtil.setUniqueDeviceID(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // SQLCipher needs its native libraries loaded before any encrypted database is opened.
        SQLiteDatabase.loadLibs(this);
        GATracker.initialize(this);
        PerimeterXManager.start(this);
        // Picasso allows the singleton to be set only once, before any default instance exists; a
        // second call throws IllegalStateException.
        Picasso picasso = new Picasso.Builder(this).build();
        Picasso.setSingletonInstance(picasso);
        PicassoUtil.initialize(this);
        FirebaseApp.initializeApp(this);
        FireBaseTracker.initialize(this);
        LocalyticsTracker.initialize(this);
        IxlezaSdkTracker.Companion.ixlezaSdkInitialize(this);
        // Keeps the returned builder; startQuantumMetric later calls start on it.
        quantumMetric = QuantumMetric.initialize("sampleco", "QUANTUM_METRIC_API_KEY", this);
    }

    private static void startSessionChangeListener() {
        QuantumMetric.addSessionCookieOnChangeListener(new SessionCookieOnChangeListener() {
            @Override // com.quantummetric.instrument.SessionCookieOnChangeListener
            protected void onChange(String quantumSessionValue, String quantumUserValue) {
                // Every cookie change rebuilds the URL, placing the new session value at the %s;
                // the user cookie is only logged.
                AvisApp.quantumUrl = String.format("https://sampleco.quantummetric.example/#/users/search?qmSessionCookie=%s&ts=last_30_days&autoreplay=true", quantumSessionValue);
                LogUtil.d(AvisApp.TAG, "Quantum Session:" + quantumSessionValue + " UserCookie:" + quantumUserValue);
            }
        });
    }

    public static Resources getAvisResources() {
        return avisAppInstance.getResources();
    }

    public static Context getAvisContext() {
        // Returns the base context the app was attached with, not the Application object itself.
        return avisAppInstance.getBaseContext();
    }

    public static void startQuantumMetric() {
        LogUtil.e(TAG, "Quantum Metric Session Started.");
        quantumMetric.start();
        // The session listener is added only on the first call.
        if (!sessionListenerAdded) {
            sessionListenerAdded = true;
            startSessionChangeListener();
        }
    }

    public static void stopQuantumMetric() {
        // Stops through the static API rather than the stored builder; the listener flag stays
        // set.
        QuantumMetric.stop();
    }

    public static String getQuantumUrl() {
        // Null until a session cookie change has been reported after startQuantumMetric.
        return quantumUrl;
    }
}
