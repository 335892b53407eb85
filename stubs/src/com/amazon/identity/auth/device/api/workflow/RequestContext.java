// Stand-in for the Login with Amazon SDK (com.amazon.identity.auth.device), which no registry
// serves. A plain sign-in stand-in: there is no Amazon account service here, so an authorization
// ends with an error and a sign-out succeeds (nobody is signed in).
// The context that authorization results are delivered to, through its registered listeners.
package com.amazon.identity.auth.device.api.workflow;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;

import java.util.ArrayList;
import java.util.List;

public class RequestContext {

    private final Context context;
    private final List<AuthorizeListener> listeners = new ArrayList<>();

    private RequestContext(Context context) {
        this.context = context;
    }

    public static RequestContext create(Context context) {
        return new RequestContext(context);
    }


    public void registerListener(AuthorizeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(AuthorizeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Called when the app returns to the foreground; nothing is pending here.
     */
    public void onResume() {
    }

    /**
     * Hands an authorization error to every registered listener.
     */
    public void deliverError(AuthError error) {
        for (AuthorizeListener listener : new ArrayList<>(listeners)) {
            listener.onError(error);
        }
    }
}
