package com.obridex.accountprotection.collection.foreground;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This is a class that is safe to use in the context of a Background task.
 * An {@link ExecutorService} is created together with each instance.
 */
public class TaskExecutor {
    /**
     * A cached pool creates threads on demand and reuses idle ones, with no upper bound on
     * concurrent tasks.
     */
    private ExecutorService pool;
    public TaskExecutor() {
        pool = Executors.newCachedThreadPool();
    }
    public boolean execute(Runnable runnable) {
        boolean added = false;
        // The pool doubles as the lock, so the shutdown check and the submission cannot interleave
        // with stop(). Returns false once stopped.
        synchronized (pool) {
            if (!pool.isShutdown()) {
                pool.execute(runnable);
                added = true;
            }
        }
        return added;
    }
    /**
     * Same as execute: false once the executor has been stopped.
     */
    public boolean submit(Runnable runnable) {
        return execute(runnable);
    }

    /**
     * True once stop() has been called.
     */
    public boolean isCancelled() {
        synchronized (pool) {
            return this.pool.isShutdown();
        }
    }

    public void stop() {
        synchronized (pool) {
            this.pool.shutdownNow();
        }
    }
    public boolean isTerminated() {
        synchronized (pool) {
            return this.pool.isTerminated();
        }
    }
}
