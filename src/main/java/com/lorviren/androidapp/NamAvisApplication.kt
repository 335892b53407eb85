/*
 * Application entry point that builds the React Native host and starts the analytics, monitoring,
 * bot-protection and identity SDKs when the process starts. onCreate runs Callback.onCreate first,
 * then registers Adobe extensions, and only then calls super.onCreate and loads native libraries
 * with SoLoader. It then initializes TSIdo, starts PerimeterX with this class as its delegate, and
 * integrates Localytics. The PerimeterX delegate callbacks at the end forward challenge outcomes
 * and updated headers to the shared PerimeterXModule, which relays them into the JavaScript side.
 */
package com.lorviren.androidapp

import android.app.Application
import android.util.Log
import com.adobe.marketing.mobile.Assurance
import com.adobe.marketing.mobile.Identity
import com.adobe.marketing.mobile.Lifecycle
import com.adobe.marketing.mobile.LoggingMode
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.MobilePrivacyStatus
import com.adobe.marketing.mobile.Target
import com.dynatrace.android.callback.Callback
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.soloader.SoLoader
import com.brilenor.PerimeterXModule
import com.brilenor.PerimeterXPackage
import com.brilenor.QuickActionsPackage
import com.brilenor.RNABGCardinalSdkPackage
import com.brilenor.RNABGReCaptchaPackage
import com.brilenor.RNMiTekSnapPackage
import com.brilenor.ScreenshotBlockerPackage
import com.brilenor.SoftInputPackage
import com.localytics.androidx.Localytics
import com.localytics.androidx.MessagingListenerV2Adapter
import com.adobe.marketing.mobile.reactnative.target.RCTAEPTargetPackage
import com.perimeterx.mobile_sdk.PerimeterX
import com.perimeterx.mobile_sdk.PerimeterXDelegate
import com.perimeterx.mobile_sdk.main.PXPolicy
import com.perimeterx.mobile_sdk.main.PXPolicyUrlRequestInterceptionType
import com.perimeterx.mobile_sdk.main.PXStorageMethod
import com.raltetia.reactnativesdk.RoktEmbeddedViewPackage
import com.obridex.idosdk.TSIdo
import io.invertase.firebase.app.ReactNativeFirebaseAppPackage
import java.util.UUID

class NamAvisApplication : Application(), ReactApplication, PerimeterXDelegate {

    /**
     * Created once with the Application, so the package list and flags below are fixed for the
     * life of the process.
     */
    override val reactNativeHost: ReactNativeHost =
            object : DefaultReactNativeHost(this) {
                // Autolinked packages from PackageList come first; the packages below are appended
                // by hand, and each must appear only once or its native modules would be
                // registered twice.
                override fun getPackages(): ArrayList<ReactPackage> =
                        PackageList(this).packages.apply {
                            add(PerimeterXPackage())
                            add(ReactNativeFirebaseAppPackage())
                            add(RoktEmbeddedViewPackage())
                            add(RNABGReCaptchaPackage())
                            add(RNABGCardinalSdkPackage())
                            add(RNMiTekSnapPackage())
                            add(ScreenshotBlockerPackage())
                            add(SoftInputPackage())
                            add(QuickActionsPackage())
                            add(RCTAEPTargetPackage()) // Add the native Target package
                        }

                // Entry module path passed to the React Native host for loading the JavaScript
                // bundle.
                override fun getJSMainModuleName(): String = "src/main"

                // Developer support is disabled regardless of build type, so the app runs from its
                // bundled JavaScript.
                override fun getUseDeveloperSupport(): Boolean = false

                // The old architecture is kept here even though the activity delegate reads the
                // Fabric flag separately.
                override val isNewArchEnabled: Boolean = false
                override val isHermesEnabled: Boolean = true
            }

    /**
     * Getter runs on every access and asks DefaultReactHost for a host built from the same
     * reactNativeHost.
     */
    override val reactHost: ReactHost
        get() = DefaultReactHost.getDefaultReactHost(applicationContext, reactNativeHost)

    /**
     * Order matters: the Dynatrace callback is set up before anything else, including
     * super.onCreate, so startup work is observed.
     */
    override fun onCreate() {
        // Initialize Dynatrace before anything else
        Callback.onCreate(this)

        // Initialize Adobe Mobile SDK
        MobileCore.setApplication(this)
        MobileCore.setLogLevel(LoggingMode.ERROR) // Set log level

        // The lambda runs after the extensions have registered, so privacy status, configuration
        // and the Target ID are set only once registration completes, not inline.
        MobileCore.registerExtensions(
                listOf(Identity.EXTENSION, Lifecycle.EXTENSION, Assurance.EXTENSION, Target.EXTENSION)
            ) {
            // Callback executed after SDK is registered
            MobileCore.setPrivacyStatus(MobilePrivacyStatus.OPT_IN)

            // Configure Target with property token
            MobileCore.updateConfiguration(mapOf("target.propertyToken" to "YOUR_TARGET_PROPERTY_TOKEN"))

            // Configure Adobe SDK with app ID
            MobileCore.configureWithAppID("YOUR_ADOBE_APP_ID")

            // Set a random third-party ID for Target
            try {
                // A fresh UUID is generated on every process start, so the third-party ID differs
                // between launches.
                val thirdPartyId = UUID.randomUUID().toString()
                Target.setThirdPartyId(thirdPartyId)
            } catch (e: Exception) {
                // A failure here is only logged; startup continues without a third-party ID.
                Log.e("AdobeTargetInit", "Error setting third-party ID: ${e.message}")
            }
        }

        // Called after Adobe registration is requested, so the SDK already has the Application
        // when React Native setup begins.
        super.onCreate()
        // Native libraries must be loadable before the React host starts; false means no
        // exopackage loading.
        SoLoader.init(this, false)

        try {
            // Initialization errors are printed and swallowed so the app still starts without this
            // SDK.
            TSIdo.initializeSDK(applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Stores PerimeterX data in a DataStore, turns off the doctor check, and sets interception
        // to NONE, so updated headers reach the app through perimeterxHeadersWereUpdated.
        val policy = PXPolicy().apply {
            storageMethod = PXStorageMethod.DATA_STORE
            urlRequestInterceptionType = PXPolicyUrlRequestInterceptionType.NONE
            setDoctorCheckEnabled(false)
        }
        try {
            // Domains are set before start in the same try, so a failure in setDomains also skips
            // PerimeterX.start.
            policy.setDomains(arrayListOf("api1.rental.example", "www.rental.example"), "YOUR_PERIMETERX_APP_ID")
            PerimeterX.start(this, "YOUR_PERIMETERX_APP_ID", this, policy)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Initialize Localytics with default settings
        Localytics.integrate(this)

        // Returning true holds back in-app messages at session start until further conditions are
        // met.
        Localytics.setMessagingListener(object : MessagingListenerV2Adapter() {
            override fun localyticsShouldDelaySessionStartInAppMessages(): Boolean {
                // Return true from this callback to have In-App Messages withheld
                // until additional conditions are met.
                return true
            }
        });
    }

    /**
     * Cancelled and solved challenges are both forwarded to the shared module's matching handler.
     */
    override fun perimeterxChallengeCancelledHandler(appId: String) {
        PerimeterXModule.shared.handleChallengeCancelledEvent()
    }

    override fun perimeterxChallengeSolvedHandler(appId: String) {
        PerimeterXModule.shared.handleChallengeSolvedEvent()
    }

    /**
     * Blocked-request notifications are ignored.
     */
    override fun perimeterxRequestBlockedHandler(url: String?, appId: String) {}

    override fun perimeterxHeadersWereUpdated(headers: HashMap<String, String>, appId: String) {
        // Headers are dropped when no shared module exists yet, for example before the React
        // module has been created.
        if (PerimeterXModule.shared != null) {
            PerimeterXModule.shared.handleUpdatedHeaders(headers)
        }
    }
}
