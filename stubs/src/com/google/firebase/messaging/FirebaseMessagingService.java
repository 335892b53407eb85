// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging does not
// resolve). A plain Service whose two callbacks the app overrides; no push service calls them.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
