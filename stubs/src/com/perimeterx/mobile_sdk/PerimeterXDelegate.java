// Stand-in for the PerimeterX (HUMAN) mobile SDK (com.perimeterx.mobile_sdk), which no registry serves: the delegate
// through which the SDK reports challenges, blocked requests and new request headers to the app.
package com.perimeterx.mobile_sdk;

import java.util.HashMap;

public interface PerimeterXDelegate {
    void perimeterxChallengeCancelledHandler(String appId);

    void perimeterxChallengeSolvedHandler(String appId);

    void perimeterxRequestBlockedHandler(String url, String appId);

    void perimeterxHeadersWereUpdated(HashMap<String, String> headers, String appId);
}
