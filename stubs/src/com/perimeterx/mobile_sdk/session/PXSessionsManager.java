/*
 * Stand-in for PerimeterX's mobile SDK session manager (a vendor AAR that no public registry
 * serves). Only the members this project's callers use: j_2, the time the session started, which
 * a.TouchEventRecorder measures touch times from. Here the session starts when the class loads.
 */
package com.perimeterx.mobile_sdk.session;

import java.util.Date;

public final class PXSessionsManager {

    public static Date j_2 = new Date();

    private PXSessionsManager() {
    }
}
