// Stand-in for the Localytics SDK (com.localytics.androidx.MessagingListenerV2), which no registry serves: the
// listener the app asks about in-app messages.
package com.localytics.androidx;

public interface MessagingListenerV2 {
    boolean localyticsShouldDelaySessionStartInAppMessages();
}
