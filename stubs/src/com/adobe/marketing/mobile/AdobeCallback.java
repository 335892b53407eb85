// Stand-in for Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile.AdobeCallback), which no registry
// serves: the completion callback of MobileCore calls.
package com.adobe.marketing.mobile;

public interface AdobeCallback<T> {
    void call(T value);
}
