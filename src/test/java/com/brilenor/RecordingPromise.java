/*
 * Records, under its own lock, how a React Promise was settled: every resolve and reject overload
 * goes to one settle method, which keeps the value, code and message. Settling twice throws, which
 * catches modules that answer a call more than once. Tests either read the public fields directly,
 * when a call settles before it returns, or call await, which waits up to five seconds while
 * running the main looper.
 */
package com.brilenor;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

/**
 * A Promise that records how it was settled (PromiseImpl.reject needs React Native's native code).
 */
public class RecordingPromise implements Promise {
    /**
     * Public so tests can read the outcome directly when a call has already settled it.
     */
    public boolean settled;
    public Object value;
    public String code;
    public String message;

    @Override public void resolve(Object value) { settle(value, null, null); }
    @Override public void reject(String code, String message) { settle(null, code, message); }
    /**
     * A null Throwable leaves the message null instead of throwing.
     */
    @Override public void reject(String code, Throwable e) { settle(null, code, e == null ? null : e.getMessage()); }
    @Override public void reject(String code, String message, Throwable e) { settle(null, code, message); }
    @Override public void reject(Throwable e) { settle(null, null, e.getMessage()); }
    @Override public void reject(Throwable e, WritableMap userInfo) { settle(null, null, e.getMessage()); }
    @Override public void reject(String code, WritableMap userInfo) { settle(null, code, null); }
    @Override public void reject(String code, Throwable e, WritableMap userInfo) { settle(null, code, e == null ? null : e.getMessage()); }
    @Override public void reject(String code, String message, WritableMap userInfo) { settle(null, code, message); }
    @Override public void reject(String code, String message, Throwable e, WritableMap userInfo) { settle(null, code, message); }
    @Override public void reject(String message) { settle(null, null, message); }

    /**
     * Synchronized, together with notifyAll, so a thread blocked in await wakes as soon as a
     * result arrives.
     */
    private synchronized void settle(Object value, String code, String message) {
        if (settled) {
            throw new IllegalStateException("settled twice");
        }
        settled = true;
        this.value = value;
        this.code = code;
        this.message = message;
        notifyAll();
    }

    public synchronized RecordingPromise await() throws InterruptedException {
        // After 5000 ms the promise is returned unsettled instead of throwing, so the caller's
        // assertions on its fields fail.
        long end = System.currentTimeMillis() + 5000;
        while (!settled && System.currentTimeMillis() < end) {
            // wait(50) gives up the lock while waiting; work posted to the main looper runs only
            // when it is idled, so each round idles it in case that work is what settles the
            // promise.
            wait(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        return this;
    }
}
