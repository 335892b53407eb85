/*
 * Wraps a DLScanVerificationService call built from the request given at construction, and passes
 * its outcome on to the listener given with it.
 */
package com.eldetec.avis.presenter;

import com.eldetec.main.models.requests.DLScanVerificationRequest;
import com.eldetec.main.models.responses.DLScanVerificationResponse;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.DLScanVerificationService;
import com.eldetec.main.utils.AppUtil;

public class ScanSkipDLPresenter implements IResponseListener {

    private final DLScanVerificationRequest mDLScanVerificationRequest;
    private final IResponseListener mResponseListener;
    /**
     * Set by start and cleared only by stop, so after one start, further starts do nothing until
     * stop is called.
     */
    private DLScanVerificationService mDLScanVerificationService;

    public ScanSkipDLPresenter(IResponseListener responseListener, DLScanVerificationRequest dLScanVerificationRequest) {
        this.mDLScanVerificationRequest = dLScanVerificationRequest;
        this.mResponseListener = responseListener;
    }

    public void startDLScanVerificationService() {
        // A null request makes this a no-op.
        if ((mDLScanVerificationRequest != null) && (mDLScanVerificationService == null)) {
            mDLScanVerificationService = new DLScanVerificationService(this,
                    mDLScanVerificationRequest);
            mDLScanVerificationService.setServiceCancelled(false);
            // The service is told not to save user state when the user is neither authenticated
            // nor recognized.
            mDLScanVerificationService.setDoNotSaveUserState(!AppUtil.isUserAuthOrRecognized());
            mDLScanVerificationService.startService();
        }
    }

    public void stopDLScanVerificationService() {
        if (mDLScanVerificationService != null) {
            mDLScanVerificationService.setServiceCancelled(true);
            mDLScanVerificationService.cancelService();
            mDLScanVerificationService = null;
        }
    }

    @Override
    public void onSuccessResponse(Object responseModel) {

        // Successes of any other type are dropped, so the listener only ever sees
        // DLScanVerificationResponse successes. Errors and failures pass through unfiltered.
        if (responseModel instanceof DLScanVerificationResponse) {
            mResponseListener.onSuccessResponse(responseModel);
        }
    }

    @Override
    public void onErrorResponse(Object responseErrorModel) {
        mResponseListener.onErrorResponse(responseErrorModel);
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        mResponseListener.onFailureResponse(throwable);
    }
}
