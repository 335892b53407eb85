// Stand-in for the ThreatMetrix device-profiling SDK (com.threatmetrix.TrustDefender.RL), which no
// registry serves: the options of one profiling run (its session id).
package com.threatmetrix.TrustDefender.RL;

public class TMXProfilingOptions {
    private String sessionID;

    public TMXProfilingOptions setSessionID(String sessionID) {
        this.sessionID = sessionID;
        return this;
    }

    public String getSessionID() {
        return sessionID;
    }
}
