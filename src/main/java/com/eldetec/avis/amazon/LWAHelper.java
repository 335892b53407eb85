/*
 * Runs a Login with Amazon authorization-code flow with proof key parameters and passes the
 * resulting code to a backend login request. The constructor starts authorization at once by
 * registering this object on the RequestContext and calling AuthorizationManager.authorize. The
 * SDK reports back through onSuccess, onError or onCancel, and each of these unregisters the
 * listener and posts its work to the activity's UI thread. Success builds an AmazonLoginService
 * from the authorization code, the stored code verifier and the redirect URI, and starts it
 * through the presenter, with responses going to the supplied response listener. Errors show a
 * dialog, and a qualifying cancellation notifies the LWA listener.
 */
package com.eldetec.avis.amazon;

import android.text.TextUtils;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.eldetec.avis.presenter.BasePresenter;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.main.amazon.CodeChallengeUtil;
import com.eldetec.main.amazon.ILWAListener;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.AmazonLoginService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.DialogData;
import com.lorviren.androidapp.R;

public class LWAHelper extends AuthorizeListener implements IRequestListener {
    private static String TAG = "LWAHelper";
    private BasePresenter basePresenter;
    /**
     * Not called directly here; it is handed to AmazonLoginService to receive the backend login
     * response.
     */
    private IResponseListener responseListener;
    private BaseActivity mBaseActivity;
    /**
     * Shared instance holding the verifier whose challenge went out in authorize; onSuccess reads
     * the verifier back from it.
     */
    private CodeChallengeUtil mCodeChallenge;
    private ILWAListener mLWAListener;
    /**
     * The SDK delivers authorize results to listeners registered on this context; if it is null,
     * the flow never starts.
     */
    private RequestContext mRequestContext;

    public LWAHelper(BasePresenter basePresenter, IResponseListener responseListener, ILWAListener mLWAListener, RequestContext mRequestContext, BaseActivity mBaseActivity) {
        this.basePresenter = basePresenter;
        this.responseListener = responseListener;
        this.mLWAListener = mLWAListener;
        this.mRequestContext = mRequestContext;
        this.mBaseActivity = mBaseActivity;
        // The field has no initializer, so it is always null here and the shared instance is
        // always taken.
        if (this.mCodeChallenge == null) {
            this.mCodeChallenge = CodeChallengeUtil.getInstance();
        }
        // Authorization begins as soon as the helper is created
        startLoginWithAmazon();
    }

    private void startLoginWithAmazon() {
        // If either is null, no listener is registered and no request is sent, so no callback ever
        // arrives.
        if (this.mRequestContext != null && this.mCodeChallenge != null) {
            // Registered before authorize so that the result is delivered to this object.
            this.mRequestContext.registerListener(this);
            // Generates the verifier/challenge pair before the challenge and method are read for
            // the request below.
            this.mCodeChallenge.generateProofKeyParameters();
            // Asks only for the profile scope and for an authorization code rather than a token;
            // the code goes to AmazonLoginService in onSuccess.
            AuthorizationManager.authorize(new AuthorizeRequest.Builder(this.mRequestContext).addScopes(ProfileScope.profile()).forGrantType(AuthorizeRequest.GrantType.AUTHORIZATION_CODE).withProofKeyParameters(this.mCodeChallenge.getCodeChallenge(), this.mCodeChallenge.getCodeChallengeMethod()).build());
        }
    }

    @Override // com.amazon.identity.auth.device.api.authorization.AuthorizeListener, com.amazon.identity.auth.device.api.authorization.APIListener
    public void onSuccess(final AuthorizeResult authorizeResult) {
        // Unregistering in each callback detaches this object once a result arrives; the UI calls
        // that follow are posted to the activity's UI thread.
        this.mRequestContext.unregisterListener(this);
        this.mBaseActivity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (authorizeResult != null) {
                    // Progress is shown here, and this class dismisses it only in onError and
                    // onCancel.
                    LWAHelper.this.mBaseActivity.showProgress(true);
                    // Pairs the code and redirect URI with the verifier that matches the challenge
                    // sent in authorize, as proof key exchange requires.
                    AmazonLoginService service = new AmazonLoginService(authorizeResult.getAuthorizationCode(), LWAHelper.this.mCodeChallenge.getCodeVerifier(), authorizeResult.getRedirectURI(), LWAHelper.this.responseListener);
                    LWAHelper.this.basePresenter.startRequest(service);
                } else {
                    // A null result only logs: no progress is shown and no request starts.
                    LogUtil.i(LWAHelper.TAG, "authorizeResult is null");
                }
            }
        });
    }

    @Override // com.amazon.identity.auth.device.api.authorization.AuthorizeListener, com.amazon.identity.auth.device.api.authorization.APIListener
    public void onError(final AuthError authError) {
        this.mRequestContext.unregisterListener(this);
        this.mBaseActivity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Dismissed first, even when authError is null.
                LWAHelper.this.mBaseActivity.dismissProgress();
                if (authError != null) {
                    LogUtil.e(LWAHelper.TAG, authError.toString());
                    // The dialog appears only if the message is non-empty; otherwise the error is
                    // only logged.
                    LWAHelper.this.lwaErrorDialog(authError.getMessage());
                } else {
                    LogUtil.e(LWAHelper.TAG, "authError is null");
                }
            }
        });
    }

    @Override // com.amazon.identity.auth.device.api.authorization.AuthorizeListener
    public void onCancel(final AuthCancellation authCancellation) {
        this.mRequestContext.unregisterListener(this);
        this.mBaseActivity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (authCancellation != null) {
                    LWAHelper.this.mBaseActivity.dismissProgress();
                    AuthCancellation.Cause cause = authCancellation.getCause();
                    String description = authCancellation.getDescription();
                    // Example: cause FAILED_AUTHENTICATION with description "x" calls
                    // onLWADecline. The same cause with an empty description, or any other cause,
                    // returns after only dismissing progress.
                    if (cause != null && AuthCancellation.Cause.FAILED_AUTHENTICATION.equals(cause) && !TextUtils.isEmpty(description)) {
                        LWAHelper.this.mLWAListener.onLWADecline();
                        return;
                    }
                    return;
                }
                // A null cancellation leaves progress as it was and only logs.
                LogUtil.e(LWAHelper.TAG, "authCancellation is null");
            }
        });
    }

    @Override // com.eldetec.main.network.IRequestListener
    public void onCancelRequest() {
        // Request cancellation from the network layer is forwarded to the presenter.
        this.basePresenter.cancelRequest();
    }

    private void lwaErrorDialog(String message) {
        // TextUtils.isEmpty covers both null and "", and in either case no dialog is shown.
        if (!TextUtils.isEmpty(message)) {
            DialogData dialogData = new DialogData();
            dialogData.setMessage(message);
            // The OK button text is read from the app context, while the dialog itself is shown on
            // the activity.
            dialogData.setPositiveBtnText(AppUtil.getAppContext().getString(R.string.txt_btn_ok));
            UIUtil.showAlertDialog(this.mBaseActivity, dialogData);
        }
    }
}
