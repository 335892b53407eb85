package com.eldetec.main.network;

import android.app.Application;

import com.eldetec.main.utils.AppUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;

/**
 * The native app's captcha client (reCAPTCHA Enterprise): tokens for the protected calls, and the
 * one-time code of a sign-in. The client is fetched once with the app's site key and kept for the
 * process, as the app shell's captcha module keeps it. Sending the code is the client's
 * "challenge_account" action for the verifier token (e-mail or phone) the sign-in answered;
 * checking it is its "verify_account" action, whose verification token carries the typed code to
 * the sign-in's assessment, where the server compares it with the code it sent.
 */
public final class EnterpriseToken {

    private static RecaptchaTasksClient client;
    /** The verifier token that the last challenge sent a code to. */
    private static String challengedVerifier;

    private EnterpriseToken() {
    }

    private interface ClientCall {
        void run(RecaptchaTasksClient client);
    }

    public static void initializeReCaptcha() {
        withClient(c -> {
        }, null);
    }

    private static void withClient(ClientCall call, IEnterpriseTokenListener listener) {
        if (client != null) {
            call.run(client);
            return;
        }
        Recaptcha.fetchTaskClient((Application) AppUtil.getAppContext().getApplicationContext(), AppUtil.getEnterpriseSiteKey())
                .addOnSuccessListener(fetched -> {
                    client = fetched;
                    call.run(fetched);
                })
                .addOnFailureListener(e -> fail(listener, e));
    }

    private static void fail(IEnterpriseTokenListener listener, Exception e) {
        if (listener != null) {
            listener.onEnterpriseTokenFailure(e instanceof ApiException ? (ApiException) e
                    : new ApiException(new Status(CommonStatusCodes.ERROR, e.getMessage())));
        }
    }

    /** Sends the one-time code to the e-mail or phone the verifier token stands for. */
    public static void sendVerificationCode(String verifierToken, IEnterpriseTokenListener listener) {
        withClient(c -> c.executeTask(RecaptchaAction.custom("challenge_account"))
                .addOnSuccessListener(token -> {
                    challengedVerifier = verifierToken;
                    listener.onEnterpriseTokenSuccess("");
                })
                .addOnFailureListener(e -> fail(listener, e)), listener);
    }

    /** Checks the one-time code the user typed: the verification token goes to the assessment. */
    public static void verifyOTP(String code, IEnterpriseTokenListener listener) {
        if (challengedVerifier == null) {
            fail(listener, new ApiException(new Status(CommonStatusCodes.DEVELOPER_ERROR, "No code was sent")));
            return;
        }
        withClient(c -> c.executeTask(RecaptchaAction.custom("verify_account"))
                .addOnSuccessListener(token -> listener.onEnterpriseTokenSuccess(token + ":" + code.trim()))
                .addOnFailureListener(e -> fail(listener, e)), listener);
    }

    public static void getEnterpriseToken(String action, String trackServiceName, IEnterpriseTokenListener listener) {
        RecaptchaAction recaptchaAction = "LOGIN".equals(action) ? RecaptchaAction.LOGIN
                : "ACCOUNT_SIGNUP".equals(action) ? RecaptchaAction.SIGNUP : RecaptchaAction.custom(action.toLowerCase());
        withClient(c -> c.executeTask(recaptchaAction)
                .addOnSuccessListener(listener::onEnterpriseTokenSuccess)
                .addOnFailureListener(e -> fail(listener, e)), listener);
    }
}
