/*
 * Builds one Retrofit call in the constructor from the pickup location code, mode and pickup
 * country code, and keeps it until startService enqueues it. The response or failure then goes to
 * the inherited handlers together with the listener given here. cancelService can stop the call at
 * any point before it finishes.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.models.responses.HelpCMSResponse;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.LogUtil;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Rental API call IApiNetworkClient.helpCMSService; the answer (HelpCMSResponse) reaches the listener through
 * BaseService; startService sends it.
 */
public class HelpCMSService extends BaseService {

    private static final String TAG = HelpCMSService.class.getSimpleName();
    /**
     * The call is built once per instance, and a Retrofit Call can be enqueued or executed only
     * once. So startService should run at most once per object, and each new help request needs a
     * new HelpCMSService.
     */
    private Call<HelpCMSResponse> mServiceCall;
    private final IResponseListener mResponseListener;

    public HelpCMSService(String pickupLocationCode, String mode, String pickupCountryCode, IResponseListener listener) {
        mResponseListener = listener;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        mServiceCall = api.helpCMSService(pickupLocationCode, mode, pickupCountryCode);
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        if (mServiceCall == null) {
            return;
        }
        mServiceCall.enqueue(new Callback<HelpCMSResponse>() {
            @Override
            public void onResponse(Call<HelpCMSResponse> call, retrofit2.Response<HelpCMSResponse> response) {
                handleOnResponseData(mResponseListener, response, TAG, "HelpCMS");
            }

            @Override
            public void onFailure(Call<HelpCMSResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // A null or already cancelled call needs no work, and returning early means repeated
        // cancels write the log only once.
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "HelpCMS request canceled.");
    }
}
