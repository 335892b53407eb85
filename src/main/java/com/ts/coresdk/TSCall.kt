package com.ts.coresdk

import okhttp3.Request

/**
 * An invocation of a Retrofit method that sends a request to a web-server and returns a response.
 * Each call yields its own HTTP request and response pair. Use [clone] to make multiple
 * calls with the same parameters to the same web server.
 *
 * Calls may be executed synchronously with [execute], or asynchronously with [enqueue]. In
 * either case the call can be canceled at any time with [cancel].
 *
 */
public interface TSCall<T> {

    /**
     * Immediately closes the socket connection if it's currently held. Use this to interrupt an
     * in-flight request from any thread. It's the caller's responsibility to close the request body
     * and response body streams; otherwise resources may be leaked.
     *
     * This method is safe to be called concurrently, but provides limited guarantees. If a transport
     * layer connection has been established (e.g. HTTP/2 stream) this terminates that connection.
     * This may require blocking I/O to clean up specific protocols, such as HTTP/2. If the call has
     * not yet established a connection, that connection will fail to be established.
     *
     * Canceling a call that is already complete has no effect.
     */
    public fun cancel()

    /**
     * Returns true if [cancel] was called.
     */
    public fun isCanceled(): Boolean

    /**
     * Returns the original request that initiated this call.
     */
    public fun request(): Request


    /**
     * Runs the request synchronously on the calling thread and returns its response. Per
     * isExecuted, running one call more than once is an error, so use clone to repeat it.
     */
    public fun execute(): TSNetworkResponse<T>

    /**
     * Schedules the request to be executed at some point in the future.
     *
     * The [dispatcher][okhttp3.OkHttpClient.dispatcher] defines when the request will run: usually immediately unless there
     * are several other requests currently being executed.
     *
     * This client will later call back `callback` with either an HTTP response or a failure
     * exception. If you `cancel` a request before it completes the callback will not be invoked.
     *
     * @throws IllegalStateException when the call has already been executed.
     */
    public fun enqueue(callback: TSCallback<T>)

    /**
     * Returns a fresh call with the same parameters. It can be executed or enqueued even after
     * this one has been used.
     */
    public fun clone(): TSCall<T>

    /**
     * Returns true if this call has been either [executed][execute] or [enqueued][enqueue]. It is an error to execute a call more than once.
     */
    public fun isExecuted(): Boolean

}
