// Stand-in for Adobe Experience Platform Mobile SDK's Target extension (com.adobe.marketing.mobile.Target), which no
// registry serves: the EXTENSION handle and the third-party id, which is only kept (no Target server is reached).
package com.adobe.marketing.mobile;

public final class Target {
    public static final Class<? extends Extension> EXTENSION = TargetExtension.class;
    private static volatile String thirdPartyId;

    private Target() {
    }

    public static void setThirdPartyId(String id) {
        thirdPartyId = id;
    }

    public static String getThirdPartyId() {
        return thirdPartyId;
    }

    static final class TargetExtension extends Extension {
    }
}
