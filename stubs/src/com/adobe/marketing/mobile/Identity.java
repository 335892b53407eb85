// Stand-in for Adobe Experience Platform Mobile SDK's Identity extension (com.adobe.marketing.mobile.Identity), which no
// registry serves: only the EXTENSION class handle that MobileCore.registerExtensions takes.
package com.adobe.marketing.mobile;

public final class Identity {
    public static final Class<? extends Extension> EXTENSION = IdentityExtension.class;

    private Identity() {
    }

    static final class IdentityExtension extends Extension {
    }
}
