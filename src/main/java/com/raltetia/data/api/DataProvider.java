package com.raltetia.data.api;

/** The repositories that the offer screens' view models need. */
public interface DataProvider {
    RoktLayoutRepository getLayoutRepository();
    RoktEventRepository getEventRepository();
    RoktDiagnosticRepository getDiagnosticRepository();
    RoktSignalViewedRepository getRoktSignalViewedRepository();
}
