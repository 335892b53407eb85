/*
 * Holds mutable static SDK settings; the string fields start empty, while pushConfig and pushToken
 * start null.
 */
package a;

import com.obridex.idosdk.PushConfig;

public final class SdkConfig {
    public static String sessionId = "";
    public static String clientId = "";
    public static PushConfig pushConfig;
    public static String baseUrl = "";
    public static String pushToken;
}
