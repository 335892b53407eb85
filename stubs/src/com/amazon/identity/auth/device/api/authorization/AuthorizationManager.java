// Stand-in for the Login with Amazon SDK (com.amazon.identity.auth.device), which no registry
// serves. A plain sign-in stand-in: there is no Amazon account service here, so an authorization
// ends with an error and a sign-out succeeds (nobody is signed in).
// Authorization and sign-out.
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public final class AuthorizationManager {

    private AuthorizationManager() {
    }

    /**
     * Tells the listeners of the request's context that no Amazon sign-in is available.
     */
    public static void authorize(AuthorizeRequest request) {
        request.getRequestContext().deliverError(
                new AuthError("Login with Amazon is not available", AuthError.ERROR_TYPE.ERROR_UNKNOWN));
    }

    public static void signOut(Context context, Listener<Void, AuthError> listener) {
        listener.onSuccess(null);
    }
}
