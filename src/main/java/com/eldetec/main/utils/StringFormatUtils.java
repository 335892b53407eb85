/*
 * Formats display strings and encodes byte arrays as Base64 text.
 */
package com.eldetec.main.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.Base64;
import java.util.Locale;

public class StringFormatUtils {

    /**
     * Title-cases each space-separated word before the first '[': "red car (abc) [x]" becomes "Red
     * Car (ABC) ", always with a trailing space; empty or null input gives "".
     */
    public static String convertToLowerCase(String mmCode){
        if(!TextUtils.isEmpty(mmCode)) {
            mmCode =  mmCode.split("\\[")[0]; // keep only the part before the first '['
            String[] splitString = mmCode.split(" ");
            StringBuilder stringBuilder = new StringBuilder();
            for (String string : splitString) {
                if (string.startsWith("(")) { // words in parentheses are fully upper-cased
                    string = string.toUpperCase();
                } else if (!string.isEmpty()) {
                    string = string.substring(0,1).toUpperCase() + string.substring(1).toLowerCase(Locale.getDefault());
                }
                stringBuilder.append(string);
                stringBuilder.append(" ");
            }
            return stringBuilder.toString();
        }else{
            return "";
        }
    }

    public static String convertByteArrayToBase64Encode(byte [] bitmap){
        if(bitmap != null){
            String signature;
            // Both branches give padded Base64 on a single line with no line breaks, so the output
            // is the same on every API level; null input returns null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                signature = Base64.getEncoder().encodeToString(bitmap);
            } else {
                signature = android.util.Base64.encodeToString( bitmap , android.util.Base64.NO_WRAP);

            }

            return signature;
        }

        return null;
    }

}
