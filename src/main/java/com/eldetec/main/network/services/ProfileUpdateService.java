/*
 * Updates one part of a member's profile, with the endpoint chosen by UpdateType in the
 * constructor. One constructor takes a ProfileRequest and the other a ProfileRequestEP, and each
 * maps several types onto one API method. For most types the caller must call startService. For
 * ADD_CC, UPDATE_CC and DELETE_CC, withCaptcha builds the call, possibly after an EnterpriseToken
 * round trip, and starts it itself. Each sent call's answer goes to the inherited handlers with
 * the listener and the type's name as label, and cancelService sets a flag that stops a call not
 * yet sent.
 */
package com.eldetec.main.network.services;

import android.text.TextUtils;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.requests.ProfileRequestEP;
import com.eldetec.main.network.ApiNetworkClient;
import com.eldetec.main.network.AuthHeaders;
import com.eldetec.main.network.EnterpriseToken;
import com.eldetec.main.network.IApiNetworkClient;
import com.eldetec.main.network.IEnterpriseTokenListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.google.android.gms.common.api.ApiException;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Updates a section of the member's profile; the AuthenticationResponse with the updated profile
 * reaches the listener through BaseService (labelled with the update type).
 */
public class ProfileUpdateService extends BaseService {

    private static final String TAG = ProfileUpdateService.class.getSimpleName();
    private Call<AuthenticationResponse> mServiceCall;
    /**
     * Kept for the log label. It is set before the switch because a card update may send the
     * request before the constructor returns.
     */
    private final UpdateType updateType;
    private final IResponseListener mResponseListener;
    /**
     * Volatile so a cancel from another thread is seen by startService when the token callback
     * runs it. Once set, no call is enqueued, even one built later.
     */
    private volatile boolean mCanceled;

    /** A profile section update (PUT v2/profile/...), chosen by the update type. */
    public ProfileUpdateService(ProfileRequest request, String membershipId, String lastName, IResponseListener listener,
                                UpdateType updateType) {
        mResponseListener = listener;
        this.updateType = updateType;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // updateType must not be null, since a switch on a null enum throws NullPointerException.
        // The four email types share updateEmails and the eight phone and validation types share
        // updatePHNumber, so only the request and the log label differ between them.
        switch (updateType) {
            case ACCEPT_TERMS:
                mServiceCall = api.acceptPrefTermsUpdate(membershipId, lastName, request);
                break;
            case UPDATE_ADDONS:
                mServiceCall = api.updateAddOns(membershipId, lastName, request);
                break;
            case ADD_EMAIL:
            case UPDATE_EMAIL:
            case DELETE_EMAIL:
            case ADD_PRIMARY_EMAIL:
                mServiceCall = api.updateEmails(membershipId, request);
                break;
            case ADD_PHONE_EMAIL:
                mServiceCall = api.updateEmailPhone(membershipId, request);
                break;
            case ADD_PH_NUMBER:
            case UPDATE_PH_NUMBER:
            case DELETE_PH_NUMBER:
            case ADD_PRIMARY_PHONE:
            case VALIDATE_PH_NUMBER_ADD:
            case VALIDATE_PH_NUMBER_UPDATE:
            case VALIDATE_PREFERENCE_ADD_NUMBER:
            case VALIDATE_PREFERENCE_NUMBER:
                mServiceCall = api.updatePHNumber(membershipId, request);
                break;
            case ADD_ADDRESS:
            case UPDATE_ADDRESS:
            case DELETE_ADDRESS:
                mServiceCall = api.updateAddress(membershipId, request);
                break;
            case ADD_CC:
            case UPDATE_CC:
            case DELETE_CC:
                // Captcha-protected: the call is built with the token and starts itself.
                withCaptcha(token -> mServiceCall = api.updateCC(membershipId, token[0], token[1], token[2], request));
                break;
            case UPDATE_DL:
                mServiceCall = api.updateDL(membershipId, lastName, request);
                break;
            case ADD_DISCOUNT:
            case UPDATE_DISCOUNT:
            case DELETE_DISCOUNT:
            case AMAZON_LINK_PROFILE:
                mServiceCall = api.updateDiscounts(membershipId, request);
                break;
            case UPDATE_FTP:
                mServiceCall = api.updateFtp(membershipId, lastName, request);
                break;
            case UPDATE_COVERAGES:
                mServiceCall = api.updateCoverages(membershipId, lastName, request);
                break;
            case UPDATE_REWARDS:
                mServiceCall = api.updateRewards(membershipId, lastName, request);
                break;
            case UPDATE_LOCATIONS:
                mServiceCall = api.updateLocations(membershipId, lastName, request);
                break;
            case ADD_MAKE_MODELS:
            case UPDATE_MAKE_MODELS:
            case DELETE_MAKE_MODELS:
                mServiceCall = api.updateMakeModels(membershipId, lastName, request);
                break;
            case UPDATE_NAME:
                mServiceCall = api.updateName(membershipId, lastName, request);
                break;
            case UPDATE_COMMUNICATION:
                mServiceCall = api.updateCommunication(membershipId, lastName, request);
                break;
            case UPDATE_PWD:
                mServiceCall = api.updatePassword(membershipId, lastName, request);
                break;
            default:
                // DELETE_PROFILE goes through ProfileDeleteService: no call, start does nothing.
                break;
        }
    }

    /** The same updates in the v3 form (PUT v3/profile/update), one array section each. */
    public ProfileUpdateService(ProfileRequestEP request, String membershipId, String lastName, IResponseListener listener,
                                UpdateType updateType) {
        mResponseListener = listener;
        this.updateType = updateType;
        IApiNetworkClient api = ApiNetworkClient.getNetworkClient(new AuthHeaders());
        // Types this switch does not name, such as ACCEPT_TERMS, UPDATE_DL or DELETE_PROFILE, fall
        // to the default and send updateEmails.
        switch (updateType) {
            case ADD_PHONE_EMAIL:
                mServiceCall = api.updateEmailPhone(lastName, membershipId, request);
                break;
            case ADD_PH_NUMBER:
            case UPDATE_PH_NUMBER:
            case DELETE_PH_NUMBER:
            case ADD_PRIMARY_PHONE:
                mServiceCall = api.updatePHNumber(membershipId, lastName, request);
                break;
            case ADD_ADDRESS:
            case UPDATE_ADDRESS:
            case DELETE_ADDRESS:
                mServiceCall = api.updateAddress(membershipId, lastName, request);
                break;
            case ADD_CC:
            case UPDATE_CC:
            case DELETE_CC:
                // Same captcha flow as the first constructor, with the last name also passed.
                withCaptcha(token -> mServiceCall = api.updateCC(membershipId, lastName, token[0], token[1], token[2], request));
                break;
            case ADD_DISCOUNT:
            case UPDATE_DISCOUNT:
            case DELETE_DISCOUNT:
                mServiceCall = api.updateDiscounts(membershipId, lastName, request);
                break;
            case ADD_MAKE_MODELS:
            case UPDATE_MAKE_MODELS:
            case DELETE_MAKE_MODELS:
                mServiceCall = api.updateMakeModels(membershipId, lastName, request);
                break;
            default:
                mServiceCall = api.updateEmails(membershipId, lastName, request);
                break;
        }
    }

    /**
     * Card updates are captcha-protected as the other such services: the token is asked for first
     * when captcha is on, then the call is built with the token, site key and action (all three
     * left out without a token) and sent.
     */
    private void withCaptcha(java.util.function.Consumer<String[]> buildCall) {
        // The action is the enum name, "ACCOUNT_CARD_UPDATE", and is sent as the third value only
        // when a token came back.
        String gcAction = AppConstants.GC_ACTION_TYPE.ACCOUNT_CARD_UPDATE.name();
        if (AppUtil.isAllowCaptcha()) {
            EnterpriseToken.getEnterpriseToken(gcAction, "ProfileUpdate", new IEnterpriseTokenListener() {
                @Override
                public void onEnterpriseTokenSuccess(String token) {
                    // The array order is token, site key, action, matching token[0], token[1] and
                    // token[2] in the lambdas. An empty token yields new String[3], three nulls,
                    // so the call carries no captcha value. For example, token "abc" gives {"abc",
                    // site key, "ACCOUNT_CARD_UPDATE"}.
                    buildCall.accept(TextUtils.isEmpty(token) ? new String[3] : new String[]{token, AppUtil.getEnterpriseSiteKey(), gcAction});
                    // startService must follow the build in each branch, because the caller's own
                    // start may already have run while mServiceCall was null.
                    startService();
                }

                @Override
                public void onEnterpriseTokenFailure(ApiException exception) {
                    // A token failure still sends the update, just without captcha values.
                    buildCall.accept(new String[3]);
                    startService();
                }
            });
        } else {
            // With captcha off, the call is built and enqueued inside the constructor, before it
            // returns.
            buildCall.accept(new String[3]);
            startService();
        }
    }

    @Override
    public boolean isMockEnabled() {
        return false;
    }

    @Override
    public void startService() {
        // Card updates start themselves; a second start finds the call sent already.
        if (mCanceled || mServiceCall == null || mServiceCall.isExecuted()) {
            return;
        }
        mServiceCall.enqueue(new Callback<AuthenticationResponse>() {
            @Override
            public void onResponse(Call<AuthenticationResponse> call, retrofit2.Response<AuthenticationResponse> response) {
                // The label is the enum name, for example "UPDATE_CC".
                handleOnResponseData(mResponseListener, response, TAG, updateType.name());
            }

            @Override
            public void onFailure(Call<AuthenticationResponse> call, Throwable t) {
                handleOnFailure(mResponseListener, t);
            }
        });
    }

    @Override
    public void cancelService() {
        // The flag is set even when no call exists yet; this is the only way to stop a card update
        // whose token is still pending.
        mCanceled = true;
        if (mServiceCall == null || mServiceCall.isCanceled()) {
            return;
        }
        mServiceCall.cancel();
        LogUtil.e(TAG, "ProfileUpdate request canceled.");
    }

    /** The profile section a call updates. */
    public enum UpdateType {
        ACCEPT_TERMS,
        ADD_ADDRESS,
        ADD_CC,
        ADD_DISCOUNT,
        ADD_EMAIL,
        ADD_MAKE_MODELS,
        ADD_PHONE_EMAIL,
        ADD_PH_NUMBER,
        ADD_PRIMARY_EMAIL,
        ADD_PRIMARY_PHONE,
        AMAZON_LINK_PROFILE,
        DELETE_ADDRESS,
        DELETE_CC,
        DELETE_DISCOUNT,
        DELETE_EMAIL,
        DELETE_MAKE_MODELS,
        DELETE_PH_NUMBER,
        DELETE_PROFILE,
        UPDATE_ADDONS,
        UPDATE_ADDRESS,
        UPDATE_CC,
        UPDATE_COMMUNICATION,
        UPDATE_COVERAGES,
        UPDATE_DISCOUNT,
        UPDATE_DL,
        UPDATE_EMAIL,
        UPDATE_FTP,
        UPDATE_LOCATIONS,
        UPDATE_MAKE_MODELS,
        UPDATE_NAME,
        UPDATE_PH_NUMBER,
        UPDATE_PWD,
        UPDATE_REWARDS,
        VALIDATE_PH_NUMBER_ADD,
        VALIDATE_PH_NUMBER_UPDATE,
        VALIDATE_PREFERENCE_ADD_NUMBER,
        VALIDATE_PREFERENCE_NUMBER
    }
}
