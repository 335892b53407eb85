/*
 * Provides the shared result handling for network services. Subclasses build their own Retrofit
 * call and pass each callback to handleOnResponseData or handleOnFailure. Those handlers store the
 * listener, response, names and error in fields; while the app is in the background they stop and
 * set a flag, so that sendResponseData can replay the same delivery later. On success, the stored
 * session, token, trusted-device and user-state preferences are updated before the listener is
 * told, and each outcome is also sent to analytics. Because all this state belongs to the
 * instance, one service object handles one pending result at a time.
 */
package com.eldetec.main.network.services;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;

import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.interfaces.IObserverUserStateChange;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.ForegroundUtil;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.views.models.ReservationData;
import com.lorviren.androidapp.R;

import okhttp3.Headers;
import retrofit2.Response;

public abstract class BaseService {

    /**
     * When true, any changed user state from the server is stored as "ANONYMOUS" instead of the
     * reported value.
     */
    private boolean isDoNotSaveUserState;
    /**
     * This is set when a result arrives while the app is in the background, and sendResponseData
     * consumes it.
     */
    private boolean isNeedToResendResponseData;
    private Response<? extends com.eldetec.main.models.Response> response;
    private IResponseListener mResponseListener;
    private String mServiceName;
    private String mTrackServiceName;
    private Throwable mThrowable;
    private boolean isFailureCase;
    private IObserverUserStateChange iObserverUserStateChange;
    private boolean isServiceCancelled;

    public abstract void startService();
    public abstract void cancelService();
    public abstract boolean isMockEnabled();

    public void setDoNotSaveUserState(boolean isDoNotSaveUserState) {
        this.isDoNotSaveUserState = isDoNotSaveUserState;
    }

    public BaseService() {
    }

    /**********************************************************************************************
     * 99999991 - used as the error code for the no response case
     *********************************************************************************************/
    private void handleNoResponse(String serviceName) {
        // Uses mResponseListener, which handleOnResponseData sets before calling here. It builds a
        // synthetic error ResponseInfo, so the listener's error path handles a missing body like a
        // server error.
        ResponseInfo info = new ResponseInfo();
        info.setErrorCode(99999991);
        Resources resources = AppUtil.getAppResources();
        info.setErrorMessage(resources.getString(R.string.msg_no_response_from_server));
        info.setServiceName(serviceName);
        trackResponse("Failed Transactions", serviceName, info);
        mResponseListener.onErrorResponse(info);
    }

    /**
     * The trusted device ID, session ID and auth token are each written only when the server sends
     * a non-empty value that differs, ignoring case, from the stored one. A blank value therefore
     * never erases a stored one.
     */
    private void updatePrefData(ResponseInfo info, boolean isLogoutService, String trackServiceName) {
        String sessionId = info.getSessionId();
        String tokenId = info.getAuthTokenId();
        String preUserState = info.getUserState();
        String trustedDeviceID = info.getTrustedDeviceId();

        if (!TextUtils.isEmpty(trustedDeviceID) && !trustedDeviceID.equalsIgnoreCase(AppUtil.getTrustedDeviceID())) {
            PreferenceManager.putString("trustedDeviceId", trustedDeviceID);
        }

        if (!TextUtils.isEmpty(sessionId) && !sessionId.equalsIgnoreCase(AppUtil.getSessionId())) {
            PreferenceManager.putString("sessionId", sessionId);
        }
        if (!TextUtils.isEmpty(tokenId) && !tokenId.equalsIgnoreCase(AppUtil.getAuthTokenId())) {
            PreferenceManager.putString("tokenId", tokenId);
        }

        // Example: a signed-in user gets "ANONYMOUS" from a call that is not logout. App data is
        // cleared, the state is saved, the observer is notified, and the method returns early.
        if (!TextUtils.isEmpty(preUserState) && !preUserState.equalsIgnoreCase(PreferenceManager.getString("userState"))) {
            if (isDoNotSaveUserState) {
                PreferenceManager.putString("userState", "ANONYMOUS");
            } else if (AppUtil.isUserAuthOrRecognized()) {
                if ("ANONYMOUS".equalsIgnoreCase(preUserState) && !isLogoutService) {
                    AppUtil.removeData();
                    trackResponse("Success Transactions", trackServiceName, null);
                    PreferenceManager.putString("userState", preUserState);
                    if (iObserverUserStateChange != null) {
                        iObserverUserStateChange.notifyStateChange(info);
                    }
                    return;
                }
                PreferenceManager.putString("userState", preUserState);
            } else {
                // A user who is neither authenticated nor recognized is stored as "ANONYMOUS",
                // even when the server reports some other state.
                PreferenceManager.putString("userState", "ANONYMOUS");
            }
        }
    }


    public void handleOnResponseData(IResponseListener listener, Response<? extends com.eldetec.main.models.Response> retrofitResponse,
                                     String serviceName, String trackServiceName) {
        // The arguments are stored first, so that sendResponseData can repeat this call with the
        // same inputs.
        response = retrofitResponse;
        mResponseListener = listener;
        mServiceName = serviceName;
        mTrackServiceName = trackServiceName;

        /** if its in background then return from there, when app comes to foreground
         *  resume parsing the data **/


        if(!ForegroundUtil.isAppInForeground()) {
            isNeedToResendResponseData = true;
            return;
        }

        isNeedToResendResponseData = false;

        // This check comes after the resend flag is cleared, so responses for mock-enabled or
        // cancelled services are dropped for good, without delivery or tracking.
        if(isMockEnabled() || isServiceCancelled) {
            return;
        }

        // A true result means the response is usable, not empty.
        if (checkEmptyResponse()) {
            Headers headers = retrofitResponse.headers();
            // Any Set-Cookie header value is saved through AppUtil before the body is handled.
            String cookie = headers.get("Set-Cookie");
            if (!TextUtils.isEmpty(cookie)) {
                AppUtil.setCookieValue(cookie);
            }
            ResponseInfo info = response.body().getResponseInfo();
            // The IMS status and preferences are updated before onSuccessResponse, so the listener
            // already sees the new session values.
            if (info.getSuccess()) {
                updateIMSStatus(response, serviceName);
                // Logout is detected by comparing serviceName with LogoutService's simple name,
                // ignoring case; a null name becomes "" and never matches.
                updatePrefData(info, LogoutService.class.getSimpleName().equalsIgnoreCase(TextUtils.isEmpty(serviceName) ? "" : serviceName), mTrackServiceName);
                mResponseListener.onSuccessResponse(response.body());
                trackResponse("Success Transactions", trackServiceName, null);
            } else {
                // A failure while the user is signed in or recognized, with the server state
                // "ANONYMOUS", is handled as an expired session. Local data is cleared and only
                // the observer is notified; onErrorResponse is not called on this path.
                if (AppUtil.isUserAuthOrRecognized() && !TextUtils.isEmpty(info.getUserState()) && info.getUserState().equals("ANONYMOUS")) {
                    AppUtil.removeDataOnSessionExpire();
                    info.setServiceName(serviceName);
                    trackResponse("Failed Transactions", trackServiceName, info);
                    // Only for the IMS status and profile services does an unauthorized token show
                    // a toast and set the error type to "UNAUTHORIZED_TOKEN" before the observer
                    // sees the info.
                    if (IMSStatusService.TAG.equalsIgnoreCase(serviceName) || RetrieveProfileService.TAG.equalsIgnoreCase(serviceName)) {
                        if (AppUtil.isAnonymousRecognizedOrUnauthorizedToken(info)) {
                            ToastUtil.showLongToast(AppUtil.getAppContext(), AppUtil.getAppContext().getResources().getString(R.string.txt_unauthorized_token));
                            info.setErrorType("UNAUTHORIZED_TOKEN");
                        }
                    }
                    if (iObserverUserStateChange != null) {
                        iObserverUserStateChange.notifyStateChange(info);
                    }
                    return;
                } else {
                    info.setServiceName(serviceName);
                    mResponseListener.onErrorResponse(info);
                    trackResponse("Failed Transactions", trackServiceName, info);
                }
            }
        } else {
            handleNoResponse(serviceName);
        }
    }

    /**
     * Acts only for the three named services. The body is cast to that service's response type, so
     * serviceName must match the body's class. It stores both the down flag and the whole status
     * object.
     */
    private void updateIMSStatus(Response<? extends com.eldetec.main.models.Response> response, String serviceName) {
        if(serviceName.equalsIgnoreCase(RetrieveReservationService.class.getSimpleName())) {
            RetrieveReservationResponse resposne = (RetrieveReservationResponse) response.body();
            if(resposne != null && resposne.getImsStatus() !=null) {
                PreferenceManager.putBoolean("isIMSStatus", resposne.getImsStatus().isImsDown());
                PreferenceManager.putObject("imsStatus", resposne.getImsStatus());
            }
        }
        if(serviceName.equalsIgnoreCase(FindVehiclesToBookService.class.getSimpleName())) {
            FindVehiclesToBookResponse response1 = (FindVehiclesToBookResponse) response.body();
            if(response1 != null && response1.getImsStatus() !=null) {
                PreferenceManager.putBoolean("isIMSStatus", response1.getImsStatus().isImsDown());
                PreferenceManager.putObject("imsStatus", response1.getImsStatus());
            }
        }
        if(serviceName.equalsIgnoreCase(ReservationOptionsService.class.getSimpleName())) {
            ReservationOptionsResponse resposne = (ReservationOptionsResponse) response.body();
            if(resposne != null && resposne.getImsStatus() !=null) {
                PreferenceManager.putBoolean("isIMSStatus", resposne.getImsStatus().isImsDown());
                PreferenceManager.putObject("imsStatus", resposne.getImsStatus());
            }
        }
    }

    /**
     * On the foreground path only the listener is stored; the throwable is kept only when delivery
     * is deferred.
     */
    public void handleOnFailure(IResponseListener listener, Throwable throwable) {
        mResponseListener = listener;

        if(!ForegroundUtil.isAppInForeground()) {
            mThrowable = throwable;
            isNeedToResendResponseData = true;
            isFailureCase = true;
            return;
        }

        isNeedToResendResponseData = false;

        // A cancelled service gets no failure callback, though the resend flag was already
        // cleared.
        if(isServiceCancelled) {
            return;
        }

        mResponseListener.onFailureResponse(throwable);
    }

    /**********************************************************************************************
     * Track Response event to google analytics
     *********************************************************************************************/
    private void trackResponse(String category, String serviceName, ResponseInfo info) {
        // Sends one analytics event with value 1, where the action is the service name. With info,
        // the label is the error type if it is non-empty, otherwise the numeric code, and the code
        // and message go into custom dimensions 29 and 49. Without info, the label is the wizard
        // number. Dimension 1 gets the wizard number only for non-anonymous users, and dimension
        // 67 always gets the service name.
        SparseArray<String> customDimension = new SparseArray<>();
        String wizardNumber = getWizardNumber();
        String errorCode = wizardNumber;
        String eventLabel;
        if (null != info) {
            String code = String.valueOf(info.getErrorCode());
            eventLabel = !TextUtils.isEmpty(info.getErrorType()) ? info.getErrorType() : code;
            customDimension.put(29, code);
            customDimension.put(49, info.getErrorMessage());
        } else {
            eventLabel = errorCode;
        }
        if (!"Anonymous".equalsIgnoreCase(wizardNumber)) {
            customDimension.put(1, wizardNumber);
        }
        customDimension.put(67, serviceName);
        GATracker.getInstance().trackEvent(category, serviceName, eventLabel, 1L, customDimension);
    }

    private String getWizardNumber() {
        // For a signed-in or recognized user this prefers the AppUtil membership ID and falls back
        // to ReservationData's when that is empty. Otherwise it returns "Anonymous", which
        // trackResponse keeps out of dimension 1.
        if (AppUtil.isUserAuthOrRecognized()) {
            return TextUtils.isEmpty(AppUtil.getMembershipId()) ? ReservationData.getInstance().getMembershipID() : AppUtil.getMembershipId();
        } else {
            return "Anonymous";
        }
    }

    private boolean checkEmptyResponse() {
        // Despite the name, true means usable: the response, its body and the body's ResponseInfo
        // are all non-null.
        return (null != response && response.body() != null && response.body().getResponseInfo() != null);
    }

    public void setServiceCancelled(boolean serviceCancelled) {
        // Once this is true, both handlers return without notifying the listener.
        isServiceCancelled = serviceCancelled;
    }

    /**
     * Call this when the app returns to the foreground. The flag is cleared before the replay; if
     * the app is still in the background, the handler sets it again, so the result is neither lost
     * nor delivered twice.
     */
    public void sendResponseData() {

        if(isNeedToResendResponseData) {
            isNeedToResendResponseData = false;
            if(isFailureCase) {
                handleOnFailure(mResponseListener,mThrowable);
            } else {
                handleOnResponseData(mResponseListener,response,mServiceName,mTrackServiceName);
            }
        }
    }

    /**
     * Only one observer is held, and a later registration replaces the earlier one. It is notified
     * when the user state falls to "ANONYMOUS" on either the success or the failure path.
     */
    public void registerObserver(IObserverUserStateChange change) {
        this.iObserverUserStateChange = change;
    }
}
