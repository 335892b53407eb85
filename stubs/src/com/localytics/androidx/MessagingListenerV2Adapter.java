// Stand-in for the Localytics SDK (com.localytics.androidx.MessagingListenerV2Adapter), which no registry serves:
// a listener whose answers are the SDK defaults.
package com.localytics.androidx;

public class MessagingListenerV2Adapter implements MessagingListenerV2 {
    @Override
    public boolean localyticsShouldDelaySessionStartInAppMessages() {
        return false;
    }
}
