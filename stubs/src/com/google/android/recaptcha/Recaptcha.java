// Stand-in for Google's reCAPTCHA Enterprise Android SDK (com.google.android.recaptcha.Recaptcha), which Maven Central
// does not serve. fetchTaskClient fails for a blank site key, as the SDK fails for an unknown one; otherwise it gives a
// client that reaches no server.
package com.google.android.recaptcha;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Recaptcha {
    private Recaptcha() {
    }

    public static Task<RecaptchaTasksClient> fetchTaskClient(Application application, String siteKey) {
        if (siteKey == null || siteKey.trim().isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Invalid site key"));
        }
        return Tasks.forResult(new RecaptchaTasksClient(siteKey));
    }
}
