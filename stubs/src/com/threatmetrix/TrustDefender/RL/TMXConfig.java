// Stand-in for the ThreatMetrix device-profiling SDK (com.threatmetrix.TrustDefender.RL), which no
// registry serves: the settings of the profiler (organisation id, profiling host, context).
package com.threatmetrix.TrustDefender.RL;

import android.content.Context;

public class TMXConfig {
    private String orgId;
    private String fpServer;
    private Context context;

    public TMXConfig setOrgId(String orgId) {
        this.orgId = orgId;
        return this;
    }

    public TMXConfig setFPServer(String fpServer) {
        this.fpServer = fpServer;
        return this;
    }

    public TMXConfig setContext(Context context) {
        this.context = context;
        return this;
    }



}
