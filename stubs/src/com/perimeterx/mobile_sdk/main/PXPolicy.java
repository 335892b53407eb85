// Stand-in for the PerimeterX (HUMAN) mobile SDK's policy (com.perimeterx.mobile_sdk.main.PXPolicy), which no registry
// serves: the settings an app hands to PerimeterX.start, kept as given.
package com.perimeterx.mobile_sdk.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Setters store values as given; setDomains copies the list per app id, so later edits to the
 * caller's list leave the policy unchanged.
 */
public class PXPolicy {
    private PXStorageMethod storageMethod = PXStorageMethod.SHARED_PREFERENCES;
    private PXPolicyUrlRequestInterceptionType urlRequestInterceptionType = PXPolicyUrlRequestInterceptionType.NONE;
    private boolean doctorCheckEnabled = true;
    private final Map<String, ArrayList<String>> domains = new HashMap<>();

    public PXStorageMethod getStorageMethod() {
        return storageMethod;
    }

    public void setStorageMethod(PXStorageMethod storageMethod) {
        this.storageMethod = storageMethod;
    }

    public PXPolicyUrlRequestInterceptionType getUrlRequestInterceptionType() {
        return urlRequestInterceptionType;
    }

    public void setUrlRequestInterceptionType(PXPolicyUrlRequestInterceptionType type) {
        this.urlRequestInterceptionType = type;
    }

    public void setDoctorCheckEnabled(boolean enabled) {
        this.doctorCheckEnabled = enabled;
    }

    public boolean isDoctorCheckEnabled() {
        return doctorCheckEnabled;
    }

    public void setDomains(ArrayList<String> domainList, String appId) {
        domains.put(appId, new ArrayList<>(domainList));
    }

    public ArrayList<String> getDomains(String appId) {
        return domains.get(appId);
    }
}
