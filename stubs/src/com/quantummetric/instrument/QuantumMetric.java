// Stand-in for the Quantum Metric session-replay SDK (private vendor repository). Called members
// only: a session is started and stopped, its listeners get the session/user cookie values, and
// the OkHttp interceptor passes requests on unchanged (nothing is recorded or sent).
package com.quantummetric.instrument;

import android.app.Application;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Interceptor;

public final class QuantumMetric {
    private static final List<SessionCookieOnChangeListener> listeners = new ArrayList<>();
    private static String sessionCookie;
    private static String userCookie;

    private QuantumMetric() {
    }

    public static Builder initialize(String subscription, String uid, Application application) {
        return new Builder(subscription);
    }

    public static synchronized void addSessionCookieOnChangeListener(SessionCookieOnChangeListener listener) {
        listeners.add(listener);
        if (sessionCookie != null) {
            listener.onChange(sessionCookie, userCookie);
        }
    }

    public static synchronized void stop() {
        sessionCookie = null;
    }

    public static Interceptor getOkHttp3Interceptor() {
        return new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request());
            }
        };
    }

    private static synchronized void startSession() {
        sessionCookie = UUID.randomUUID().toString().replace("-", "");
        if (userCookie == null) {
            userCookie = UUID.randomUUID().toString().replace("-", "");
        }
        for (SessionCookieOnChangeListener l : new ArrayList<>(listeners)) {
            l.onChange(sessionCookie, userCookie);
        }
    }

    public static final class Builder {
        private final String subscription;

        Builder(String subscription) {
            this.subscription = subscription;
        }

        public void start() {
            startSession();
        }
    }
}
