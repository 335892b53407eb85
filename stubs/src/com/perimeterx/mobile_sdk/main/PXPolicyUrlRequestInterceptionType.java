// Stand-in for the PerimeterX (HUMAN) mobile SDK (com.perimeterx.mobile_sdk.main.PXPolicyUrlRequestInterceptionType),
// which no registry serves.
package com.perimeterx.mobile_sdk.main;

public enum PXPolicyUrlRequestInterceptionType {
    NONE, INTERCEPT_AND_RETRY_REQUEST, INTERCEPT_WITH_DELAYED_RESPONSE
}
