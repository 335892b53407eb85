// Stand-in for Google's reCAPTCHA Enterprise Android SDK (com.google.android.recaptcha.RecaptchaAction), which Maven
// Central does not serve: the predefined and custom action names.
package com.google.android.recaptcha;

public final class RecaptchaAction {
    public static final RecaptchaAction SIGNUP = new RecaptchaAction("signup");
    public static final RecaptchaAction LOGIN = new RecaptchaAction("login");

    private final String action;

    private RecaptchaAction(String action) {
        this.action = action;
    }

    public static RecaptchaAction custom(String action) {
        return new RecaptchaAction(action);
    }

    public String getAction() {
        return action;
    }
}
