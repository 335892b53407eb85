/*
 * Runs each collector on the inherited executor, all writing into one shared record, and waits up
 * to six seconds on the background thread before reporting success. A CountDownLatch sized to the
 * number of collectors is counted down once per collector: when a synchronous collector returns
 * true, when an asynchronous one calls back, or when a collector throws. After the wait,
 * onPostExecute calls the TaskCallback.
 */
package com.obridex.accountprotection.collection.collector;

import android.content.Context;

import com.obridex.accountprotection.collection.core.Collector;
import com.obridex.accountprotection.collection.foreground.BackgroundTask;
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp;
import com.ts.coresdk.TSLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Helper class for running collector tasks.
 */
public class CollectorTask extends BackgroundTask<Collector, Boolean> {

    private Context context;
    private CollectorTask.TaskCallback callback;

    private static final String logTag = "com.obridex.accountprotection.collection.b.b";

    /**
     * Shared by all collectors of this run; they add their fields to it concurrently.
     */
    private PayloadBase.JsonRecord payload;

    public CollectorTask(Context context, TaskCallback callback, PayloadBase.JsonRecord payload) {
        super();
        this.context = context;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    protected Boolean doInBackground(Collector... collectors) {
        CountDownLatch countDownLatch;

        TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "Starting task with " + collectors.length + " collectors");
        boolean success;
        success = false;
        // With zero collectors the latch starts at zero and await returns at once.
        countDownLatch = new CountDownLatch(collectors.length);
        for (Collector collector : collectors) {
            TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "Executing collector " + collector.toString());

            // If the executor refuses a collector, the task returns false at once and collectors
            // already submitted keep running without being waited for.
            if (!executor.submit(new CollectorRunnable(context, countDownLatch, collector, payload)))
                return false;
        }
        try {
            // The return value of await is not checked: after six seconds the task goes on whether
            // or not every collector counted down, and success then reflects only whether the
            // executor was cancelled.
            countDownLatch.await(6L, TimeUnit.SECONDS);
            TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "All collectors completed");
            success = !executor.isCancelled();
        } catch (InterruptedException e) {
            // An interrupted wait leaves success false.
            TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Thread was interrupted!", e);
        }

        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // The success value is not passed to the callback.
        callback.onComplete();
    }

    private static class CollectorRunnable implements Runnable {

        private Context context;
        private CountDownLatch latch;
        private Collector collector;
        private PayloadBase.JsonRecord payload;
        /**
         * Keeps a collector from counting the latch down twice, so one slow collector can't be
         * masked by another finishing twice.
         */
        private final AtomicBoolean finished = new AtomicBoolean(false);

        public CollectorRunnable(Context context, CountDownLatch latch, Collector collector, PayloadBase.JsonRecord payload) {
            this.context = context;
            this.latch = latch;
            this.collector = collector;
            this.payload = payload;
        }

        @Override
        public void run() {
            try {
                boolean bLocked;
                // The callback counts down the latch once when a collector returning false
                // completes.
                bLocked = collector.collect(payload, new Collector.CollectorCallback() {
                    @Override
                    public void onCollected(PayloadBase.JsonRecord results) {
                        CollectorRunnable.this.finish();
                    }
                });

                // An asynchronous collector does not count down the latch here.
                if (!bLocked)
                    return;
            } catch (Throwable e) {
                try {
                    TSLog.e(context, TSModuleInfoRiskIDImp.INSTANCE, "Failed to execute collector " + collector.getId(), e);
                } finally {
                    // Called in finally so the latch still counts down if logging throws.
                    finish();
                }
                return;
            }
            // Reached only when collect returned true, that is, a synchronous collector.
            finish();
        }

        private void finish() {
            // Example: a collector that calls onCollected and then returns true reaches finish
            // twice; the first call sets the flag and counts down, the second returns here.
            if (!finished.compareAndSet(false, true))
                return;
            latch.countDown();
            TSLog.d(context, TSModuleInfoRiskIDImp.INSTANCE, "Collector " + collector + " complete, " + latch.getCount() + " remain.");
        }
    }

    public interface TaskCallback {
        void onComplete();
    }
}
