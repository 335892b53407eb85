package com.eldetec.main.network;

/**
 * Receives the result of a service call: the parsed body, the ResponseInfo of an error, or the
 * failure of the call itself.
 */
public interface IResponseListener {
    void onSuccessResponse(Object response);

    void onErrorResponse(Object errorResponse);

    void onFailureResponse(Throwable throwable);
}
