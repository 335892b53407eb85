package com.eldetec.main.network.services;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.utils.LogUtil;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Downloads the app's content configuration (the JSON at the configuration URL) and keeps it in the
 * "configuration" preference, where UIUtil.getUrlConfig reads the web links from, and the roadside
 * assistance site's address in "allStateUrl" (AppUtil.getAllStateUrl). The answer is no
 * rental API model, so nobody is told; a failure leaves the stored configuration as it was.
 */
public class ConfigAndContentService extends BaseService {

    private static final String TAG = ConfigAndContentService.class.getSimpleName();
    private final Call<JsonObject> mServiceCall;

    public ConfigAndContentService(String configurationUrl) {
        mServiceCall = ApiNetworkClient.getNetworkClient(new AuthHeaders()).getConfigurationJson(configurationUrl);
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
        mServiceCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    PreferenceManager.putString("configuration", response.body().toString());
                    // the roadside assistance site (AppUtil.getAllStateUrl) is one of its links
                    JsonObject links = response.body().getAsJsonObject("appURL");
                    if (links != null && links.has("allStateURL")) {
                        PreferenceManager.putString("allStateUrl", links.get("allStateURL").getAsString());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                LogUtil.e(TAG, "Configuration download failed", t);
            }
        });
    }

    @Override
    public void cancelService() {
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
    }
}
