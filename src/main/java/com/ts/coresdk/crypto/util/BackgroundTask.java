package com.ts.coresdk.crypto.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A one-shot task in the manner of AsyncTask: onPreExecute runs on the calling thread,
 * doInBackground on a worker thread, and onPostExecute with its result on the main thread.
 */
public abstract class BackgroundTask {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ts-background-task");
        thread.setDaemon(true);
        return thread;
    });

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground(Object[] params);

    protected void onPostExecute(Object result) {
    }

    public final void execute(Void[] params) {
        onPreExecute();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final Object result = doInBackground(params);
            mainHandler.post(() -> onPostExecute(result));
        });
    }
}
