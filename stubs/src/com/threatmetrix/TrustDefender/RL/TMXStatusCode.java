// Stand-in for the ThreatMetrix device-profiling SDK (com.threatmetrix.TrustDefender.RL), which no
// registry serves: the status codes that a profiling run ends with.
package com.threatmetrix.TrustDefender.RL;

public enum TMXStatusCode {
    TMX_OK("Profile completed"),
    TMX_NotYet("Profile not yet completed"),
    TMX_Connection_Error("No connection to the profiling server"),
    TMX_Internal_Error("Profiling failed inside the SDK"),
    TMX_Interrupted_Error("Profiling was cancelled");

    private final String desc;

    TMXStatusCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
