// Stand-in for Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile.MobilePrivacyStatus), which no
// registry serves.
package com.adobe.marketing.mobile;

public enum MobilePrivacyStatus {
    OPT_IN, OPT_OUT, UNKNOWN
}
