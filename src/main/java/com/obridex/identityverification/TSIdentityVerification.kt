package com.obridex.identityverification

import android.content.Context
import com.obridex.identityverification.api.TSIDVInitializerManager
import com.obridex.identityverification.api.TSIDVManager
import com.obridex.identityverification.exceptions.TSIdentityVerificationInitializeException
import com.obridex.identityverification.ui.smartui.manager.TSIDVSmartUIManager

/**
 * Public facade. Every call is forwarded to an internal manager, so the SDK state lives in those
 * singletons rather than here.
 */
object TSIdentityVerification {

    /**
     * **The entry point to Transmit Security SDK**
     * should be used to initialise the SDK with needed parameters.
     *
     * This function will trigger the initialization of the SDK,
     * This method must be calls in Application lifecycle method(like onCreate() method)
     * before start() or startWithSmartUI((startToken) functions
     *
     * @param context                       The application context
     * @param clientID                      One of the app login parameters that can be obtained from Transmit Security appâ€™s application page
     * @param baseUrl                       The base url of the Transmit Security application.
     */
    @JvmStatic
    fun initialize(context: Context, clientID: String, baseUrl: String) {
        TSIDVInitializerManager.initialize(context, clientID, baseUrl)
    }


    /**
     * Version without baseURL that uses the default one
     */
    @JvmStatic
    fun initialize(context: Context, clientID: String) {
        // A null base URL keeps whatever baseUrl is already set: the default URL, or the one from
        // an earlier initialize call.
        TSIDVInitializerManager.initialize(context, clientID, null)
    }


    /**
     * The entry point to Transmit Security SDK
     * ## Should be used to initialise the SDK with the given parameters from strings.xml file
     *
     * This function will trigger the initialization of the SDK,
     * This method must be calls in Application lifecycle method(like onCreate() method)
     * before start() or startWithSmartUI((startToken) functions
     *
     * @param context The application context
     */
    @Throws(TSIdentityVerificationInitializeException::class)
    @JvmStatic
    fun initializeSDK(context: Context) {
        // Both resources are checked before throwing, so one exception lists every missing name.
        val missingParameters = mutableListOf<String>()

        // getIdentifier returns 0 for a missing resource, and getString then throws. Any failure
        // is mapped to null and reported as missing.
        val clientID = try {
            context.getString(
                context.resources.getIdentifier(
                    "transmit_security_client_id", "string", context.packageName
                )
            )
        } catch (e: Throwable) {
            null
        }
        // An empty string counts as missing, the same as an absent resource.
        if (clientID.isNullOrEmpty()) {
            missingParameters.add("transmit_security_client_id")
        }

        val baseURL = try {
            context.getString(
                context.resources.getIdentifier(
                    "transmit_security_base_url", "string", context.packageName
                )
            )
        } catch (e: Throwable) {
            null
        }
        // The base URL is required on this path, unlike the two-argument initialize, which falls
        // back to the default.
        if (baseURL.isNullOrEmpty()) {
            missingParameters.add("transmit_security_base_url")
        }

        when {
            missingParameters.isNotEmpty() -> {
                throw TSIdentityVerificationInitializeException(missingParameters)
            }
            else -> {
                // clientID cannot be null here, because a null or empty value would have been
                // added to missingParameters and thrown above.
                TSIDVInitializerManager.initialize(
                    context = context, clientID = clientID!!, baseUrl = baseURL
                )
            }
        }
    }

    /**
     * Starts the Digital ID Verification flow
     *
     * @param context    The application context
     * @param startToken A unique string that identifies the verification session.
     */
    @JvmStatic
    fun start(context: Context, startToken: String) {
        TSIDVManager.start(context, startToken)
    }

    /**
     * Starts the Digital ID Verification flow
     *
     * @param context    The application context
     * @param startToken A unique string that identifies the verification session.
     */
    @JvmStatic
    fun startWithSmartUI(context: Context, startToken: String) {
        // This goes through TSIDVSmartUIManager, not TSIDVManager. It does not set the token that
        // recapture() reuses, and its status goes to listeners added with
        // registerForStatusMosaicUI.
        TSIDVSmartUIManager.start(context, startToken)
    }


    /**
     * Starts the Undetectable Verification flow (Face Auth)
     *
     * @param context    The application context
     * @param deviceSessionId A string that identifies the verification session.
     */
    @JvmStatic
    fun startFaceAuth(context: Context, deviceSessionId: String) {
        TSIDVManager.startFaceAuth(context, deviceSessionId)
    }


    /**
     * Triggers the re-capture of all the user images.
     * Uses the last startToken that was passed to start(context, startToken).
     *
     * @param context    The application context
     */
    @JvmStatic
    fun recapture(context: Context) {
        // Reuses the token from the most recent start() only.
        TSIDVManager.recapture(context)
    }

    /**
     * Registers the developer to get updates about the verification status during the Digital ID Verification flow.
     *
     * @param identityVerificationCallback    A valid identity verification listener
     */
    @JvmStatic
    fun registerForStatus(identityVerificationCallback: ITSIdentityVerificationStatus) {
        // Both register methods go through the same notification manager, wrapped in different
        // callback types.
        TSIDVManager.registerForStatus(identityVerificationCallback)
    }


    /**
     * Registers the developer to get updates about the verification status during the Undetectable Verification flow.
     *
     * @param faceAuthCallback    A valid face auth listener
     */
    @JvmStatic
    fun registerForFaceAuthStatus(faceAuthCallback: ITSFaceAuthenticationStatus) {
        TSIDVManager.registerForFaceAuthStatus(faceAuthCallback)
    }

    /**
     ** Registers the developer to get updates about the mosaicUI verification status
     *
     * @param identityVerificationCallback - A valid identity verification mosaicUI listener
     */
    @JvmStatic
    fun registerForStatusMosaicUI(identityVerificationCallback: ITSIdentityVerificationMosaicUIStatus) {
        TSIDVSmartUIManager.addSmartUIListener(identityVerificationCallback)
    }
}
