// Stand-in for Google's reCAPTCHA Enterprise Android SDK (com.google.android.recaptcha.RecaptchaTasksClient), which
// Maven Central does not serve. No reCAPTCHA server is reached: each call gives a new opaque random token.
package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Base64;

public final class RecaptchaTasksClient {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final String siteKey;

    RecaptchaTasksClient(String siteKey) {
        this.siteKey = siteKey;
    }

    public Task<String> executeTask(RecaptchaAction action) {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return Tasks.forResult(action.getAction() + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes));
    }
}
