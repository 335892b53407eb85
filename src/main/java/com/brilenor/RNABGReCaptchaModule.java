/*
 * Exposes Google reCAPTCHA to JavaScript as the React Native module "RNABGReCaptcha". initClient
 * must succeed first: it fetches a tasks client for a site key and keeps it in a static field
 * shared by every instance of the module. execute, challengeAccount and verifyAccount each check
 * that field and reject with RN_EXECUTE_FAILED while it is null. Otherwise they run one reCAPTCHA
 * task and settle the promise from its success or failure listener.
 */
package com.brilenor;

import android.app.Application;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;

public class RNABGReCaptchaModule extends ReactContextBaseJavaModule {


    /**
     * Static and reassigned by every constructor, so it holds the context of the most recently
     * built instance.
     */
    private static ReactApplicationContext context;
    /**
     * Stays null until the first successful fetch and then lives for the whole process, so later
     * instances reuse it.
     */
    private static RecaptchaTasksClient recaptchaClient;

    public RNABGReCaptchaModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "RNABGReCaptcha";
    }


    @ReactMethod
    public void initClient(String siteKey, Promise promise) {
        // Once a client exists, the siteKey of later calls is ignored and the promise resolves
        // true at once. Calls made before any fetch completes each start their own fetch, and the
        // last to succeed replaces the field.
        if (recaptchaClient == null) {
            Recaptcha.fetchTaskClient((Application) context.getApplicationContext(), siteKey)
                    .addOnSuccessListener(recaptchaTasksClient -> {
                        recaptchaClient = recaptchaTasksClient;
                        promise.resolve(true);
                    }).addOnFailureListener(exception -> {
                        promise.reject("EXCEPTION_ERROR", exception.getMessage());
                    });
        } else {
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void execute(String recaptchaAction, Promise promise) {
        if (recaptchaClient == null) {
            promise.reject("RN_EXECUTE_FAILED", "Initialize client first", (Throwable) null);
            return;
        }
        RecaptchaAction action;
        // Only "signup" and "login" map to built-in actions; any other name becomes a custom
        // action, so "checkout" runs as custom("checkout").
        switch (recaptchaAction) {
            case "signup":
                action = RecaptchaAction.SIGNUP;
                break;
            case "login":
                action = RecaptchaAction.LOGIN;
                break;
            default:
                action = RecaptchaAction.custom(recaptchaAction);
                break;
        }
        recaptchaClient.executeTask(action)
                .addOnSuccessListener(token -> promise.resolve(token))
                .addOnFailureListener(exception -> promise.reject("EXCEPTION_ERROR", exception.getMessage()));
    }

    @ReactMethod
    public void challengeAccount(String siteKey, Promise promise) {
        if (recaptchaClient == null) {
            promise.reject("RN_EXECUTE_FAILED", "Initialize client first", (Throwable) null);
            return;
        }
        // Resolves true and drops the token, unlike verifyAccount.
        recaptchaClient.executeTask(RecaptchaAction.custom("challenge_account"))
                .addOnSuccessListener(r -> promise.resolve(true))
                .addOnFailureListener(exception -> promise.reject("EXCEPTION_ERROR", exception.getMessage()));
    }

    @ReactMethod
    public void verifyAccount(String siteKey, Promise promise) {
        if (recaptchaClient == null) {
            promise.reject("RN_EXECUTE_FAILED", "Initialize client first", (Throwable) null);
            return;
        }
        recaptchaClient.executeTask(RecaptchaAction.custom("verify_account"))
            .addOnSuccessListener(token -> promise.resolve(token))
            .addOnFailureListener(exception -> promise.reject("EXCEPTION_ERROR", exception.getMessage()));
    }
}
