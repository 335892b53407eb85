// Stand-in for Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile), which no registry serves: the base
// type of the extensions MobileCore.registerExtensions takes. Extensions do no work here.
package com.adobe.marketing.mobile;

public abstract class Extension {
}
