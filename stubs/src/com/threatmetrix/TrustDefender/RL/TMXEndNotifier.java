// Stand-in for the ThreatMetrix device-profiling SDK (com.threatmetrix.TrustDefender.RL), which no
// registry serves: told when a profiling run ends.
package com.threatmetrix.TrustDefender.RL;

public interface TMXEndNotifier {
    void complete(TMXProfilingHandle.Result result);
}
