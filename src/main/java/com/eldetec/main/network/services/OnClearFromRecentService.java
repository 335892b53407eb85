package com.eldetec.main.network.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.eldetec.main.utils.LogUtil;

/**
 * Started by the splash screen so that the app learns when the user swipes it away from the recent
 * tasks; it then stops itself.
 */
public class OnClearFromRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogUtil.d("OnClearFromRecentService", "Task removed");
        stopSelf();
    }
}
