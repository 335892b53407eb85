package com.solretix.core;

import java.util.List;

/**
 * The challenge the access control server asked for: the UI type ("01" text, "02" single select,
 * "03" multi select, "04" out-of-band), the options of a select, and the whitelisting text (null
 * when the server offers no whitelisting).
 */
public class ChallengeResponse {
    private final String uiType;
    private final List<SelectOption> options;
    private final String whitelistingInfo;

    public ChallengeResponse(String uiType, List<SelectOption> options, String whitelistingInfo) {
        this.uiType = uiType;
        this.options = options;
        this.whitelistingInfo = whitelistingInfo;
    }

    public String getUiType() {
        return uiType;
    }

    public List<SelectOption> getOptions() {
        return options;
    }

    public String getWhitelistingInfo() {
        return whitelistingInfo;
    }
}
