/*
 * Validates user-entered text fields with length checks and the platform's built-in email and
 * phone patterns.
 */
package com.eldetec.main.utils;

import android.text.TextUtils;
import android.util.Patterns;

public final class RegExUtil {

    public static boolean isValidEmail(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // any value containing * is accepted as valid
        else if (text.contains("*")) {
            return true;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(text).matches();
        }
    }
    /**
     * phoneStr must be non-null, because dashes are stripped before the emptiness check;
     * "555-123-4567" becomes "5551234567", whose 10 characters pass the minimum of 9.
     */
    public static boolean isValidPhone(String phoneStr) {
        phoneStr = phoneStr.replaceAll("-", "");
        if (TextUtils.isEmpty(phoneStr)) {
            return false;
        } else if (phoneStr.contains("*")) {
            // any value containing * is accepted as valid
            return true;
        } else {
            return !phoneStr.contains(".") && !phoneStr.contains(",") && Patterns.PHONE.matcher(phoneStr).matches() && phoneStr.length() >= 9;
        }
    }
    public static boolean isValidName(String name) {
        // Also rejects strings made only of whitespace.
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim());
    }
    public static boolean isValidUsername(String userName) {
        if (TextUtils.isEmpty(userName)) return false;
        return userName.length() >= 6;
    }
    
    public static boolean isValidAddress(String text) {
        return !TextUtils.isEmpty(text);
    }
    
    public static boolean isValidOTP(String otpStr) {
        // Accepts any code of four or more characters; no digit check is made.
        if(TextUtils.isEmpty(otpStr))
            return false;
        else return otpStr.length() > 3;
    }

}
