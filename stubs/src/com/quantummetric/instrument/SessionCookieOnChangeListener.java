// Stand-in for the Quantum Metric SDK's session-cookie listener (private vendor repository).
package com.quantummetric.instrument;

public abstract class SessionCookieOnChangeListener {
    protected abstract void onChange(String sessionCookie, String userCookie);
}
