// Stand-in for the ThreatMetrix device-profiling SDK (com.threatmetrix.TrustDefender.RL), which no
// registry serves. Profiling the device needs the vendor's native code and server, so a run here
// collects nothing: it ends at once, reporting that the profiling server could not be reached.
package com.threatmetrix.TrustDefender.RL;

public class TMXProfiling {

    private static final TMXProfiling INSTANCE = new TMXProfiling();

    private TMXConfig config;

    public static TMXProfiling getInstance() {
        return INSTANCE;
    }

    public void init(TMXConfig config) {
        this.config = config;
    }

    /**
     * Starts a run for the session id of the options; the notifier hears its end.
     */
    public TMXProfilingHandle profile(TMXProfilingOptions options, TMXEndNotifier notifier) {
        TMXProfilingHandle handle = new TMXProfilingHandle();
        TMXStatusCode status = config == null ? TMXStatusCode.TMX_NotYet : TMXStatusCode.TMX_Connection_Error;
        if (notifier != null) {
            notifier.complete(new TMXProfilingHandle.Result(options.getSessionID(), status));
        }
        return handle;
    }
}
