package com.obridex.accountprotection.collection.foreground;

import android.os.Handler;
import android.os.Looper;

/**
 * This is a utility class to help run a long running task using an {@link ExecutorService}
 * under the hood while providing developers with a simple <code>onPreExecute</code>, <code>doInBackground</code>
 * and <code>onPostExecute</code> callbacks that allow them to update the UI upon completion of heavy lifting work.
 * @param <Params> The parameter type used for <code>doInBackground</code>
 * @param <Result> The parameter type that will be passed into <code>onPostExecute</code> at the completion of <code>doInBackground</code>
 */
public abstract class BackgroundTask<Params, Result> {
    /**
     * One per task, so stopping it in cancel() leaves the work of every other task running.
     */
    public final TaskExecutor executor = new TaskExecutor();
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    enum TaskState {
        Idle, Busy, Done, Stopped
    }

    /**
     * Idle becomes Busy on execute(), Stopped on cancel(), and Done after the main-thread post.
     * execute() does nothing in any state other than Idle, so a task instance runs at most once.
     */
    private TaskState state = TaskState.Idle;

    /**
     * This is an early call back that can be used to sanely initialize UI elements before the
     * {@link #doInBackground(Object[])} call is made. It is safe to modify the UI in this callback.
     */
    protected void onPreExecute() {

    }

    /**
     * This is where all work done off the main thread is contained. {@link android.os.AsyncTask}'s
     * <code>doInBackground</code> method should be treated in the same manner.
     * @param params Parameters of the operation to be performed.
     * @return The result of the operation.
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * This is a callback that will be executed on the <b>main thread</b> immediately following
     * the <code>doInBackground</code> blocking call. This is where the UI should typically be updated
     * @param result The result of the background operation.
     */
    protected void onPostExecute(Result result) {

    }

    /**
     * Calling this method will stop the <code>BackgroundTask</code>}. Calling <code>cancel()</code>
     * <b>does not</b> terminate the background thread if <code>doInBackground()</code> is
     * <b>currently</b> executing but will inhibit the execution of <code>onPostExecute()</code>
     */
    public synchronized void cancel() {
        this.state = TaskState.Stopped;
        // The executor is this task's own. Once it is stopped, TaskExecutor.execute() refuses
        // any further work of this task.
        executor.stop();
    }

    /**
     * This will execute a task and return immediately. <code>onPreExecute</code>
     * will be executed before the <code>BackgroundTask</code>}'s lifecycle continues and results will be
     * communicated with the <code>onPostExecute</code>.
     * @param params Parameters of the operation to be performed. You will use these in <code>doInBackground()</code>.
     */
    public final synchronized void execute(Params... params)  {
        if (state != TaskState.Idle) { return; }
        state = TaskState.Busy;

        // Runs on the caller's thread, before the work is submitted.
        onPreExecute();

        executor.execute(new Runnable() {
            public void run() {
                // During the background lifecycle, users should perform all work intensive operations here.
                final Result result = BackgroundTask.this.doInBackground(params);
                // The result is delivered through the main looper. The Stopped check happens
                // there, at delivery time, so a cancel() that arrives before then still suppresses
                // onPostExecute.
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (BackgroundTask.this.state != TaskState.Stopped) {
                            BackgroundTask.this.onPostExecute(result);
                        }
                        // We have now finished the background lifecycle and finished processing
                        BackgroundTask.this.state = TaskState.Done;
                    }
                });
            }
        });
    }
}
