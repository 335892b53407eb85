// Stand-in for Adobe Experience Platform Mobile SDK's Assurance extension (com.adobe.marketing.mobile.Assurance), which no
// registry serves: only the EXTENSION class handle that MobileCore.registerExtensions takes.
package com.adobe.marketing.mobile;

public final class Assurance {
    public static final Class<? extends Extension> EXTENSION = AssuranceExtension.class;

    private Assurance() {
    }

    static final class AssuranceExtension extends Extension {
    }
}
