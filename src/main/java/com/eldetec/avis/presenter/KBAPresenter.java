/*
 * Wraps a KBAService so that a caller's IResponseListener receives its results. startKBAService
 * builds and starts the service with this presenter as its listener, and
 * stopDLScanVerificationService cancels it and clears the reference so it can be started again.
 * The service field is the only state that changes, and it guards against starting twice.
 */
package com.eldetec.avis.presenter;

import com.eldetec.main.models.requests.KBARequest;
import com.eldetec.main.models.responses.DLScanVerificationResponse;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.BaseService;
import com.eldetec.main.network.services.KBAService;
import com.eldetec.main.utils.AppUtil;

/**
 * Runs the KBA service and forwards its responses to the listener
 */
public class KBAPresenter implements IResponseListener {

    private final IResponseListener mResponseListener;
    private final KBARequest mKbaRequest;
    private KBAService mKBAService;
    private final String mKiqHeaderSessionId;


    public KBAPresenter(IResponseListener iResponseListener, KBARequest kbaRequest, String kiqHeaderSessionId) {
        mResponseListener = iResponseListener;
        mKbaRequest = kbaRequest;
        mKiqHeaderSessionId = kiqHeaderSessionId;
    }

    /**
     * Starts the KBA Service
     */
    public void startKBAService() {
        // Runs only with a request and no live service, so repeated calls start one service until
        // it is stopped.
        if (null != mKbaRequest && mKBAService == null) {
            mKBAService = new KBAService(this, mKbaRequest, mKiqHeaderSessionId);
            mKBAService.setServiceCancelled(false);
            // User state is not saved when AppUtil reports the user as neither authenticated nor
            // recognized.
            mKBAService.setDoNotSaveUserState(!AppUtil.isUserAuthOrRecognized());
            mKBAService.startService();
        }
    }

    /**
     * Stops the KBA Service
     */
    public void stopDLScanVerificationService() {
        BaseService service = mKBAService;
        if (null != service) {
            service.setServiceCancelled(true);
            mKBAService.cancelService();
            mKBAService = null;
        }
    }

    @Override
    public void onSuccessResponse(Object response) {
        // Success payloads of any other type are dropped, while error and failure callbacks are
        // passed on unchanged.
        if (response instanceof DLScanVerificationResponse) {
            mResponseListener.onSuccessResponse(response);
        }
    }

    @Override
    public void onErrorResponse(Object errorMessage) {
        mResponseListener.onErrorResponse(errorMessage);
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        mResponseListener.onFailureResponse(throwable);
    }
}
