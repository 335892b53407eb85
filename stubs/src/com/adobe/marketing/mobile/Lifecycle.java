// Stand-in for Adobe Experience Platform Mobile SDK's Lifecycle extension (com.adobe.marketing.mobile.Lifecycle), which no
// registry serves: only the EXTENSION class handle that MobileCore.registerExtensions takes.
package com.adobe.marketing.mobile;

public final class Lifecycle {
    public static final Class<? extends Extension> EXTENSION = LifecycleExtension.class;

    private Lifecycle() {
    }

    static final class LifecycleExtension extends Extension {
    }
}
